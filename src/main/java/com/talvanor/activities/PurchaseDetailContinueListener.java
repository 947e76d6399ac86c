/*
 * Checks the purchase details form and opens the next purchase step for the item chosen in the
 * value spinner. When the gift option is selected, the recipient name, the email and the sender
 * name must pass validation; the first failure turns that field red, shows a toast and stops. The
 * item's id and unit price are read from the spinner's JSON object. If the available credit covers
 * the price, the confirm screen opens directly; otherwise the payment screen opens. Both intents
 * carry the same data under their own key prefixes, though both use the PurchasePayment key for
 * the credit extra.
 */
package com.talvanor.activities;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.talvanor.CustomApplication;
import com.talvanor.InputValidator;
import com.talvanor.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle the continue click and direct the user to payment or submit details.
 * 
 * 
 */
final class PurchaseDetailContinueListener implements View.OnClickListener {
	
	/**
	 * The details view data (field values) are contained in.
	 */
	private PurchaseDetail detail;
	
	/**
	 * Create a new page listener for the provide details view.
	 * @param detail
	 * 			The activity the details are contained within
	 */
	PurchaseDetailContinueListener(PurchaseDetail detail) {
		this.detail = detail;
	}
	
	@Override
	public final void onClick(final View v) {
		// make sure they filled in at least the required fields for a gift
		if (this.detail.recipientGroup.getCheckedRadioButtonId() == R.id.purchaseDetail_RadioButton_gift) {
			// Each check returns at once, so only one toast shows per click; a field turned red
			// here is never set back to another color by this method.
			if (!(InputValidator.isNotEmpty(this.detail.nameEdit.getText().toString()))) {
				this.detail.nameEdit.setTextColor(Color.RED);
				Toast.makeText(this.detail, "The recipient must have a valid name.", Toast.LENGTH_LONG).show();
				return;
			}
			if (!(InputValidator.isValidEmail(this.detail.emailEdit.getText().toString()))) {
				this.detail.emailEdit.setTextColor(Color.RED);
				Toast.makeText(this.detail, "The recipient must have a valid email address.", Toast.LENGTH_LONG).show();
				return;
			}
			if (!(InputValidator.isNotEmpty(this.detail.fromEdit.getText().toString()))) {
				this.detail.fromEdit.setTextColor(Color.RED);
				Toast.makeText(this.detail, "You must provide a valid 'from' name.", Toast.LENGTH_LONG).show();
				return;
			}
		}
			
		// build the intent for either payment or confirmation
		JSONObject itemSelected;
		try {
			// Each spinner item is read as a JSONObject; getInt throws JSONException if "item_id"
			// or "unit_price" is missing or not a number.
			itemSelected = (JSONObject) this.detail.valueSpinner.getSelectedItem();
			int itemId = itemSelected.getInt("item_id");
			int itemPrice = itemSelected.getInt("unit_price");
			Intent payIntent;
			// Equal amounts count as covered: with 2500 credit, a 2500 item goes straight to
			// confirm, while a 5000 item goes to payment.
			if (this.detail.creditAvailable >= itemPrice) {
				// skip the payment screen
				payIntent = new Intent(this.detail, PurchasePaymentConfirm.class);
				// The item travels as JSON text, since an intent extra cannot hold the JSONObject
				// itself.
				payIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_item_json_obj", itemSelected.toString());
				payIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_partner_id", this.detail.partnerId);
				payIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_item_id", itemId);
				payIntent.putExtra("com.talvanor.activities.PurchasePayment.credit_available", this.detail.creditAvailable);
				// Any other checked id, including none checked, takes the gift branch and sends
				// the typed recipient, sender and message; the "me" branch uses the account's own
				// email and name and sends no sender or message.
				if (this.detail.recipientGroup.getCheckedRadioButtonId() == R.id.purchaseDetail_RadioButton_me) {
					payIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_to_email", ((CustomApplication) this.detail.getApplication()).getUserEmail());
					payIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_to_name", ((CustomApplication) this.detail.getApplication()).getUserName());
				} else {
					payIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_to_email", this.detail.emailEdit.getText().toString());
					payIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_to_name", this.detail.nameEdit.getText().toString());
					payIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_from_name", this.detail.fromEdit.getText().toString());
					payIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_from_message", this.detail.messageEdit.getText().toString());
				}
			} else {
				// set up a payment activity
				payIntent = new Intent(this.detail, PurchasePayment.class);
				payIntent.putExtra("com.talvanor.activities.PurchasePayment.extra_item_json_obj", itemSelected.toString());
				payIntent.putExtra("com.talvanor.activities.PurchasePayment.extra_partner_id", this.detail.partnerId);
				payIntent.putExtra("com.talvanor.activities.PurchasePayment.extra_item_id", itemId);
				payIntent.putExtra("com.talvanor.activities.PurchasePayment.credit_available", this.detail.creditAvailable);
				if (this.detail.recipientGroup.getCheckedRadioButtonId() == R.id.purchaseDetail_RadioButton_me) {
					payIntent.putExtra("com.talvanor.activities.PurchasePayment.extra_to_email", ((CustomApplication) this.detail.getApplication()).getUserEmail());
					payIntent.putExtra("com.talvanor.activities.PurchasePayment.extra_to_name", ((CustomApplication) this.detail.getApplication()).getUserName());
				} else {
					payIntent.putExtra("com.talvanor.activities.PurchasePayment.extra_to_email", this.detail.emailEdit.getText().toString());
					payIntent.putExtra("com.talvanor.activities.PurchasePayment.extra_to_name", this.detail.nameEdit.getText().toString());
					payIntent.putExtra("com.talvanor.activities.PurchasePayment.extra_from_name", this.detail.fromEdit.getText().toString());
					payIntent.putExtra("com.talvanor.activities.PurchasePayment.extra_from_message", this.detail.messageEdit.getText().toString());
				}
			}
			// Request code 1 sets this result apart from the contact picker in
			// PurchaseDetailContactListener, which uses 0.
			this.detail.startActivityForResult(payIntent, 1);
		} catch (JSONException e) {
			// On a JSON error the trace is printed and no activity starts, so the click has no
			// visible effect.
			e.printStackTrace();
		}
		
	}

}
