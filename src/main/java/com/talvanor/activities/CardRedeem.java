/*
 * Redeems a card by number and PIN as a tab inside MainTabs. Progress dialog 0 runs while a
 * request is pending. onResult dismisses it and branches. An exception keeps the request in
 * apiCall and shows dialog 11235, whose buttons onPrepareDialog sets to retry or dismiss. A null
 * result_type clears the fields for the next card. Otherwise result_type, and for CARD_INVALID the
 * server's output message, choose an error toast. The logo button opens hint dialog 1, and back
 * presses go to the parent tab activity.
 */
package com.talvanor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talvanor.CustomActivity;
import com.talvanor.HintHelper;
import com.talvanor.R;
import com.talvanor.dialogs.HintDialog;
import com.talvanor.logging.DebugLog;
import com.talvanor.net.ApiCallback;
import com.talvanor.net.ApiResult;
import com.talvanor.views.HintButton2;

import org.json.JSONException;

public class CardRedeem extends CustomActivity implements ApiCallback {

	EditText numberText;
	EditText pinText;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.card_redeem);
		
		setTopBarTitle(R.string.cardRedeem_screenTitle);
		
		numberText = (EditText)findViewById(R.id.cardRedeem_EditText_number);
		pinText = (EditText)findViewById(R.id.cardRedeem_EditText_pin);
		Button redeemButton = (Button)findViewById(R.id.cardRedeem_Button_redeem);
		
		numberText.requestFocus();
		HintHelper.styleViews(this, numberText, pinText, (TextView)findViewById(R.id.cardRedeem_TextView_numberLabel), (TextView)findViewById(R.id.cardRedeem_TextView_pinLabel));
		HintHelper.styleButtons(CardRedeem.this, redeemButton);

		redeemButton.setOnClickListener(new CardRedeemSubmitClick(CardRedeem.this));

		((ImageButton)findViewById(R.id.top_bar_logo)).setOnClickListener(new CardRedeemDialogClick(CardRedeem.this));
	}

	@Override
	public void onUserInteraction() {
		// Runs for every key, touch or trackball event the activity receives, so the logo hint is
		// rescheduled after any interaction as well as on resume.
		super.onUserInteraction();
		((HintButton2)findViewById(R.id.top_bar_logo)).scheduleHint();
	}

	@Override
	public void onResume() {
		super.onResume();
		((HintButton2)findViewById(R.id.top_bar_logo)).scheduleHint();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog d = null;

		switch(id) {

		case 0:

			ProgressDialog pd = new ProgressDialog(CardRedeem.this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Redeeming Tango Card...");
			pd.setCancelable(false);
			d = pd;

			break;

		case 1:
			// Id 1 is the hint dialog opened from the logo button's click handler.
			d = new HintDialog(CardRedeem.this, 1);
			break;

		default:
			d = super.onCreateDialog(id);
			break;
		}

		return d;

	}

	@Override
	protected void onPrepareDialog(int id, Dialog d) {

		switch(id) {

		case 11235:

			((AlertDialog)d).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new CardRedeemRetryClick(CardRedeem.this));
			((AlertDialog)d).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new CardRedeemErrorDismissClick(CardRedeem.this));

			break;
		}

		super.onPrepareDialog(id, d);
	}
	
	@Override
	public void onBackPressed() {
		
		DebugLog.logVerbose(getClass(), this, "inner back");
		((TabActivity)this.getParent()).onBackPressed();
	}

	@Override
	public final void onResult(ApiResult result) {

		dismissAsyncDialog();
		
		if(result.hasException()) {
			
			DebugLog.logVerbose(getClass(), this, "EXCEPTION: "+result.getException().getMessage());
			apiCall = result.getRequest(); // store api request for resubmit
			showDialog(11235);
		}
		else if(result.getJson().isNull("result_type")) {
			Toast.makeText(CardRedeem.this, "Tango Card redemption successful.", Toast.LENGTH_LONG).show();
			numberText.setText("");
			pinText.setText("");
			numberText.requestFocus();
		}
		else { // error
			// Defaults to "" so that a failed read of result_type falls through to the
			// unknown-problem toast.
			String type = "";
			try {
				type = result.getJson().getString("result_type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(type.contentEquals("INV_CREDENTIAL")) {
				Toast.makeText(CardRedeem.this, "The card number or pin are invalid.", Toast.LENGTH_LONG).show();
			}
			else if(type.contentEquals("CARD_INVALID")) {
				try {
					String cardInvalid = result.getJson().getJSONObject("output").getString("CARD_INVALID");
					// A substring match on the server's message text; any other message gets the
					// generic invalid-card toast. A JSONException here shows no toast at all.
					if (cardInvalid.contains("card already bound")) {
						Toast.makeText(CardRedeem.this, "You've already redeemed this card.", Toast.LENGTH_LONG).show();
					}
					else {
						Toast.makeText(CardRedeem.this, "The card is invalid.", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else {
				Toast.makeText(CardRedeem.this, "There was an unknown problem redeeming this Tango Card.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
