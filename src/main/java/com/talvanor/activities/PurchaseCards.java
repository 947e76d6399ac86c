/*
 * Lists electronic retailers in a purchase tab and handles the reply to a request about partner
 * items and available credit. If the first partner in the reply has at least one item, onResult
 * opens PurchaseDetail with the partner id, the items as JSON text and the credit total. Otherwise
 * it looks up the partner's description in the local database and shows a sold-out toast. A failed
 * request leads to error dialog 11235. The list adapter is created on every resume and closed on
 * pause.
 */
package com.talvanor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.Toast;

import com.talvanor.CustomListActivity;
import com.talvanor.R;
import com.talvanor.a.RetailerListAdapter;
import com.talvanor.dialogs.HintDialog;
import com.talvanor.logging.DebugLog;
import com.talvanor.models.PartnersDbHelper;
import com.talvanor.net.ApiCallback;
import com.talvanor.net.ApiResult;
import com.talvanor.views.HintButton2;

import org.json.JSONException;

/**
 * This class is used to handle the functionality required to provide a
 * Purchase Card tab for the navigation tool bar.
 * 
 * @see com.talvanor.CustomListActivity
 *
 */
public class PurchaseCards extends CustomListActivity implements ApiCallback {
    
    
    // MEMBER variables
    /////////////////////
    int partnerId = -1;
    
    
    
    /**
     * Works on the reply for the partner held in partnerId.
     */
    @Override
	public final void onResult(final ApiResult result) 
	{
		// Closes the spinner whatever the outcome.
		dismissAsyncDialog();
		
		if(result.hasException())
		{
			DebugLog.logVerbose(getClass(), this, "EXCEPTION: "+ result.getException().getMessage());
			// The failed request is kept in apiCall so the error dialog's buttons can act on it.
			apiCall = result.getRequest();
			showDialog(11235);
		}
		else
		{
			// No result_type field means the server reported no error.
			if(result.getJson().isNull("result_type"))//no error reported
			{
				try
				{
					// Only element 0 of partner_items is checked, so a reply like partner_items
					// [{items: []}] counts as sold out.
					if (((result.getJson().getJSONObject("output").getJSONArray("partner_items").length() > 0) &&
						(result.getJson().getJSONObject("output").getJSONArray("partner_items")
								.getJSONObject(0).getJSONArray("items").length() > 0))) 
					{
						// received available item info. Create a purchase detail screen.
						final Intent intent = new Intent(PurchaseCards.this, PurchaseDetail.class);
						intent.putExtra("com.talvanor.activities.PurchaseDetail.partner_id", partnerId);
						// The items go into the intent as a JSON string, since an intent extra
						// cannot hold a JSONArray.
						intent.putExtra("com.talvanor.activities.PurchaseDetail.items", result.getJson().getJSONObject("output").getJSONArray("partner_items")
							.getJSONObject(0).getJSONArray("items").toString());
						// A missing total_credit_available throws JSONException before the
						// activity starts, so nothing is opened.
						intent.putExtra("com.talvanor.activities.PurchaseDetail.credit_available", result.getJson().getJSONObject("output").getInt("total_credit_available"));
						// Started with request code 0.
						startActivityForResult(intent, 0);					
					}
					else 
					{
						// show a toast that this card is sold out
						PartnersDbHelper pdb = new PartnersDbHelper(PurchaseCards.this);
						// Looks the partner up by partnerId to name it in the toast.
						Cursor pc = pdb.getPartnerById(partnerId);
						pc.moveToFirst();
						String desc = pc.getString(pc.getColumnIndex("description"));
						// Cursor and helper are closed before the toast is shown.
						pc.close();
						pdb.close();
						
						Toast.makeText(this, "Sorry, we're currently out of "+desc+" cards. Please check back later!", Toast.LENGTH_LONG).show();
					}
				}
				catch(JSONException e)
				{
					// Parse errors are only printed; the user sees nothing.
					e.printStackTrace();
				}
			}
			else
			{
				// A server-side error is only logged, together with the reply body.
				DebugLog.logVerbose(getClass(), this, "Error getting TC value and items:");
				DebugLog.logVerbose(getClass(), this, result.getJson().toString());
			}
		}
	}
    

	/**
	 * Pass-through to the parent tab activity
	 */
	@Override
	public void onBackPressed(){
	    // Back is handed to the hosting tab activity.
	    DebugLog.logVerbose(getClass(), this, "inner back");
		((TabActivity)getParent()).onBackPressed();
	}

    /**
     * Creates the activity for the first time
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.purchase_cards);
        
        setTopBarTitle(R.string.purchaseCard_title);
        
        
        // LISTENERS
        //////////////////////
        getListView().setOnItemClickListener(new PurchaseCardsItemClickListener(this));
        ((ImageButton)findViewById(R.id.top_bar_logo)).setOnClickListener(new PurchaseCardsDialogListener(this));
        
    }

    @Override 
    protected Dialog onCreateDialog(int dialogId) 
    {
        Dialog dialog = null;
        
        switch(dialogId) 
        {
            // Dialog 0 is a spinner that cannot be cancelled and is dismissed in onResult.
            case 0:
                ProgressDialog pd = new ProgressDialog(this);
                dialog = pd;
                
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            pd.setTitle("Please wait...");
	            pd.setMessage("Looking up your available reward dollars and finding cards for you to buy...");
	            pd.setCancelable(false);
	            break;
	        
	        case 1:
		        // Dialog 1 is HintDialog 2.
		        dialog = new HintDialog(this, 2);
                break;
                
            default:
                dialog = super.onCreateDialog(dialogId);
                break;
        }
        return(dialog);
    }

    /**
     * Prepares the dialog for usage, and sets the dialog button listeners.
     */
    @Override 
    protected void onPrepareDialog(int dialogId, Dialog dialog) 
    {
        switch (dialogId) 
        {
            // The error dialog's positive button gets PurchaseCardsRefreshListener and its
            // negative button PurchaseCardsErrorListener.
            case 11235:
                ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new PurchaseCardsRefreshListener(this));
                ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new PurchaseCardsErrorListener(this));
                break;

            default:
                break;
        }
        super.onPrepareDialog(dialogId, dialog);
    }

    /**
     * Called when the activity is paused.
     */
    @Override
    protected void onPause() 
    {
        // Closes the adapter that onResume created.
        super.onPause();
        ((RetailerListAdapter)getListAdapter()).close();
    }
    
    /**
     * Called when the activity is resumed.
     */
    @Override
    protected void onResume() 
    {
        // Pending dialogs are shown before the adapter is attached and before the parent's
        // onResume runs.
        showPendingDialog();// show pending dialogs
        
        // A new "RETAILER_ELECTRONIC" adapter is made on every resume, matching the close in
        // onPause.
        setListAdapter(new RetailerListAdapter(this, "RETAILER_ELECTRONIC", null));
        
        ((HintButton2)findViewById(R.id.top_bar_logo)).scheduleHint();
        
        super.onResume();
    }
    
    @Override
    public void onUserInteraction()
    {
        // Any user interaction schedules the logo hint again.
        super.onUserInteraction();
        
        ((HintButton2)findViewById(R.id.top_bar_logo)).scheduleHint();
    }

}
