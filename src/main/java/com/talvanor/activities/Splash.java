package com.talvanor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.talvanor.CustomActivity;
import com.talvanor.CustomApplication;
import com.talvanor.R;
import com.talvanor.dialogs.HintDialog;
import com.talvanor.logging.DebugLog;
import com.talvanor.net.ApiCallback;
import com.talvanor.net.ApiClient;
import com.talvanor.net.ApiResult;
import com.talvanor.sync.PartnerSyncTask;
import com.talvanor.sync.SyncListener;

import org.json.JSONException;

/**
 * The activity which opens when the application is launched. It shows the splash page until the
 * server is ready to serve requests, at which point the login screen is opened.
 * 
 */
public class Splash extends CustomActivity implements ApiCallback, SyncListener {
    /**
     * Set only when the handshake reports a partner version. onPause uses its presence to decide
     * whether the readiness flags are reset.
     */
    private PartnerSyncTask updateTask;
    /** Keeps track of when a dialog is showing in order to prevent activity
     * change while the dialog is on screen. */
    private boolean welcomeShowing = false;
    /** The welcome dialog has been cancelled by the user. */
    boolean cancelled = false;
    /** Keeps track of if the server is ready or not. */
    private boolean serviceReady = false;
    /** Keeps track if the app needs to download updated partner info. */
    private boolean partnerSyncing = false;
    /** Keeps track if the partner data download is complete. */
    private boolean partnerDbReady = false;
    
    /**
     * If the conditions are met, open the next activity. The conditions are
     * that any welcome dialog has been dismissed, the server is ready for
     * requests and any partner data download has finished.
     */
    final void proceedIfReady() {
        // All three conditions are needed. A welcome dialog that is still open, a handshake with
        // no reply yet, or a partner sync still running each holds the user on the splash screen.
        // This can be called more than once, so each caller must set its own flag first.
        if ((!welcomeShowing || cancelled) 
                && serviceReady
                && (!partnerSyncing || partnerDbReady)) {
            // Splash is not finished here, so it stays on the back stack under the login screen.
            Intent intent = new Intent(Splash.this, AccountLogin.class); 
            startActivity(intent);
        }
    }

    /**
     * Handles the handshake reply. A transport failure shows the retry dialog. A DB_ERROR or
     * INV_FIELD_DATA result, or a reply that cannot be parsed, closes the activity. Anything else
     * marks the service ready.
     */
    @Override
    public final void onResult(final ApiResult result) {
        if (result.hasException()) {
            // An error occurred during the handshake request.
            apiCall = result.getRequest();
            showDialog(11235);
        } else {
            try {
                final String resultType = result.getJson().getString("result_type");
                if (resultType.contentEquals("DB_ERROR") 
                        || resultType.contentEquals("INV_FIELD_DATA")) {
                    // an error occurred
                    Toast.makeText(this, "There was an error with the Gift Wallet servers. " 
                            + "Please try back later.", 
                            Toast.LENGTH_LONG).show();
                    DebugLog.logDebug(this.getClass(), this, resultType + " was returned from service.");
                    this.finish();
                } else {
                    // A missing "output" object or "tips_timeout" value throws JSONException,
                    // which ends in the parse-error toast and finish().
                    int tipsTimeout = result.getJson().getJSONObject("output").getInt("tips_timeout");
                    ((CustomApplication) this.getApplication()).setTipsTimeout(tipsTimeout);
                    serviceReady = true;
                    // When a partner version is present, the flags wait on the sync to finish and
                    // proceedIfReady runs from onSyncComplete.
                    if (result.getJson().getJSONObject("output").has("partner_version")) {
                        partnerSyncing = true;
                        apiCall = result.getRequest();
                        updateTask = new PartnerSyncTask(this, this);
                        updateTask.execute(result);
                    } else {
                        proceedIfReady();
                    }
                }
            } catch (JSONException jsonError) {
                // error parsing return data
                Toast.makeText(this, "There was an error with the response from " 
                        + "the Gift Wallet servers. Please try back later.", 
                        Toast.LENGTH_LONG).show();
                Log.e(this.getClass().getSimpleName(), "" + jsonError.getMessage());
                this.finish();
            }
        }
    }

    /**
     * A failed sync leaves partnerDbReady false while partnerSyncing stays true, and shows the
     * network error dialog, whose retry sends the handshake again.
     */
    @Override
    public final void onSyncComplete(Boolean result) {
        if (result) {
            partnerDbReady = true;
        } else {
            showDialog(11235);
        }
        proceedIfReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        switch(id) {
        case 0:
            dialog = new HintDialog(this, 4);
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    protected void onPause() {
        // The flags are reset only when a sync task was started. onResume then sends a new
        // handshake, which rebuilds the state.
        if (updateTask != null) {
            updateTask.cancel(true);
            welcomeShowing = false;
            cancelled = false;
            serviceReady = false;
            partnerSyncing = false;
            partnerDbReady = false;
        }
        super.onPause();
    }

    /**
     * Listeners are attached here and not in onCreateDialog, because dialogs are reused. The
     * AlertDialog buttons only exist after the dialog has been shown.
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        switch(id) {
        case 0:
            dialog.setOnCancelListener(new SplashCancelListener(this));
            break;
        case 11235:
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                    .setOnClickListener(new SplashRetryClick(this));
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setOnClickListener(new SplashExitClick(this));
            break;
        default:
            break;
        }
        super.onPrepareDialog(id, dialog);
    }
    
 
    @Override
    protected void onResume() {
        super.onResume();
        
        // Show the welcome dialog if first launch
        SharedPreferences prefs = this.getSharedPreferences("APP_PREFERENCES", MODE_PRIVATE);
        // The flag is saved before the dialog is shown, so the welcome dialog appears only once
        // even if the app is closed while it is showing.
        if (!prefs.getBoolean("WELCOME_HAS_BEEN_SHOWN", false)) {
            Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("WELCOME_HAS_BEEN_SHOWN", true);
            prefsEditor.commit();
            welcomeShowing = true;
            showDialog(0);
        }
        
        // Kick off the HANDSHAKE request
        SharedPreferences prefsVersion = this.getSharedPreferences("VERSION_PREFERENCES", MODE_PRIVATE);
        // Stays null, so once the database flag is set the handshake is sent without a version.
        // Otherwise version 1 is sent.
        Integer partnerVersion = null;
        if (prefsVersion.getBoolean("PARTNERS_DB_UPDATED_TO_TWO", false)) {
            ApiClient.handshake(this, this, partnerVersion);
        } else {
            // Request from server and write results to database
            ApiClient.handshake(this, this, Integer.valueOf(1));
        }

    }
    
}
