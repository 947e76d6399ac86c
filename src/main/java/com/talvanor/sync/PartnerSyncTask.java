/*
 * Replaces the local partner and role tables with the partner list in an API result on a
 * background thread, then stores the partner version in shared preferences. The outcome reaches
 * the SyncListener through publishProgress and onProgressUpdate rather than onPostExecute, and
 * true is published only after every partner was saved. Cancellation is checked before any change
 * and before each partner, and a cancelled or failed run clears both tables.
 */
package com.talvanor.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.talvanor.logging.DebugLog;
import com.talvanor.models.PartnersDbHelper;
import com.talvanor.net.ApiResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PartnerSyncTask extends
        AsyncTask<ApiResult, Boolean, Integer>
{
    /**
     * The context serves the database helper, debug logging and shared preferences; the listener
     * receives the single published outcome.
     */
    private Context context;
    private SyncListener listener;

    public PartnerSyncTask(Context context, SyncListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns 0 on completion and -1 on cancellation or an unreadable partner list; only
     * partnerResults[0] is read.
     */
    private Integer syncPartners(ApiResult... partnerResults)
    {
        int result = 0;

        // Cancelled before starting: the tables are left as they were.
        if (isCancelled())
        {
            result = -1;
            publishProgress(false);
        } else
        {
            // Clean out all partners and roles
            PartnersDbHelper db = new PartnersDbHelper(context);
            // Both tables are emptied before parsing; a JSON error part way through empties them
            // again below and reports failure.
            db.clearPartners();
            db.clearPartnerRoles();

            try
            {
                // A missing output or partner_list key throws JSONException, which is caught below
                // and turns the run into a failure.
                JSONArray partners = partnerResults[0].getJson()
                        .getJSONObject("output").getJSONArray("partner_list");

                // Loop through all partners and insert new records
                for (int i = 0; i < partners.length(); i++)
                {
                    if (isCancelled())
                    {
                        DebugLog.logVerbose(getClass(), context, "CANCELING...............");
                        // Leaving the loop early makes the cancel check after it clear both
                        // tables.
                        break;
                    }

                    // partner_data is required on each partner, while its inner keys are optional
                    // and stored as null when absent.
                    JSONObject currentPartner = partners.getJSONObject(i);
                    JSONObject partnerData = currentPartner
                            .getJSONObject("partner_data");

                    DebugLog.logVerbose(getClass(), context, "Saving " + currentPartner.getString("description"));

                    // Insert basic partner data
                    db.insertPartner(
                            currentPartner.getInt("partner_id"),
                            currentPartner.getString("description"),
                            (partnerData.has("IDENTIFIER") ? partnerData
                                    .getString("IDENTIFIER") : null),
                            (partnerData.has("CARD_IMAGE") ? partnerData
                                    .getString("CARD_IMAGE") : null),
                            (partnerData.has("PHONE_NUMBER") ? partnerData
                                    .getString("PHONE_NUMBER") : null),
                            (partnerData.has("BALANCE_URL") ? partnerData
                                    .getString("BALANCE_URL") : null),
                            (partnerData.has("WEB_URL") ? partnerData
                                    .getString("WEB_URL") : null),
                            (partnerData.has("CARD_NUMBER_FORMAT") ? partnerData
                                    .getString("CARD_NUMBER_FORMAT") : null),
                            (partnerData.has("CARD_PIN_FORMAT") ? partnerData
                                    .getString("CARD_PIN_FORMAT") : null),
                            (currentPartner.has("items") ? currentPartner
                                    .getString("items") : null));

                    // Insert partner roles
                    JSONArray roles = currentPartner
                            .getJSONArray("partner_roles");
                    // Each role name is resolved by addPartnerRole; names not in the roles table
                    // add no link.
                    for (int j = 0; j < roles.length(); j++)
                    {
                        db.addPartnerRole(currentPartner.getInt("partner_id"),
                                roles.getString(j));
                    }
                }

            } catch (JSONException e)
            {
                e.printStackTrace();
                // Partners inserted before the error stay until the failure branch below clears
                // them.
                result = -1;
            }

            // A cancelled or unreadable run leaves empty tables rather than a partial list.
            if (isCancelled() || result < 0)
            {
                DebugLog.logVerbose(getClass(), context, "CANCELED!!!!!!!!!!!!!!!!!!");

                db.clearPartners();
                db.clearPartnerRoles();
                db.closeDatabases();

                result = -1;
                publishProgress(false);
            } else
            {
                // Closing resets the helper's cached handles before preferences are written.
                db.closeDatabases();

                // A missing partner_version is only printed: the saved tables are kept and success
                // is still published, but the stored version is not updated.
                try
                {
                    JSONObject output = partnerResults[0].getJson()
                            .getJSONObject("output");
                    int partnerVersion = output.getInt("partner_version");

                    // Store the version
                    SharedPreferences sp = context
                            .getSharedPreferences("VERSION_PREFERENCES", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("PARTNER_VERSION", partnerVersion);
                    editor.putBoolean("PARTNERS_DB_UPDATED_TO_TWO", true);
                    // commit blocks until the values are written; this runs on the background
                    // thread.
                    editor.commit();
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

                result = 0;
                // Each path through this method publishes exactly one value, which
                // onProgressUpdate relays.
                publishProgress(true);
            }
        }
        return result;
    }

    @Override
    protected final Integer doInBackground(ApiResult... partnerResults)
    {
        return syncPartners(partnerResults);
    }

    @Override
    protected final void onProgressUpdate(Boolean... result)
    {
        // Runs on the UI thread; only the first published value is passed on.
        listener.onSyncComplete(result[0]);
    }
}
