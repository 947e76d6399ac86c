/*
 * Validates the payment form when it is submitted. Each field is checked on its own: an invalid
 * field is turned red and shows a toast, and a valid one is turned black, so every error appears
 * in one pass. Only when every check passes does it pack the order details from PurchasePayment
 * and the form values into an Intent. It then starts PurchasePaymentConfirm for a result.
 */
package com.talvanor.activities;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.talvanor.InputValidator;
import com.talvanor.a.UsState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PurchasePaymentSubmitListener implements View.OnClickListener {
	
	private PurchasePayment payment;	
	
	PurchasePaymentSubmitListener(PurchasePayment payment) {
		this.payment = payment;
	}

	@Override
	public final void onClick(View view) {
		// Gathers failures across all checks. No check returns early, so several invalid fields
		// each get a red colour and their own toast in the same tap.
		boolean creditCardError = false;
		String creditCardString = payment.cardNumber.getText().toString();

		// Accepts only 10 to 20 digits, with no spaces or dashes. The ^ and $ anchors make find()
		// match the whole string, so "4111 1111 1111" fails on its spaces and a 9-digit number
		// fails on length.
		Pattern creditCardPattern = Pattern
				.compile("^\\d{10,20}$");
		Matcher creditCardMatcher = creditCardPattern
				.matcher(creditCardString);
		if (!creditCardMatcher.find()) {
			payment.cardNumber.setTextColor(Color.RED);
			Toast.makeText(payment, "The credit card number must be valid.", Toast.LENGTH_LONG).show();
			creditCardError = true;
		} else {
			payment.cardNumber.setTextColor(Color.BLACK);
		}

		// The CV2 only has to pass InputValidator.isNumeric. No length range is applied here.
		if (!InputValidator.isNumeric(payment.cardCv2
				.getText().toString())) {
			payment.cardCv2.setTextColor(Color.RED);
			Toast.makeText(payment, "The card's CV2 code must be valid.", Toast.LENGTH_LONG).show();
			creditCardError = true;
		} else {
			payment.cardCv2.setTextColor(Color.BLACK);
		}

		// Both name fields go through InputValidator.isNotEmpty. The address and city checks below
		// test length directly instead.
		if (!InputValidator.isNotEmpty(payment.firstName
				.getText().toString())) {
			payment.firstName.setTextColor(Color.RED);
			Toast.makeText(payment, "The first name must be valid.", Toast.LENGTH_LONG).show();
			creditCardError = true;
		} else {
			payment.firstName.setTextColor(Color.BLACK);
		}

		if (!InputValidator.isNotEmpty(payment.lastName.getText()
				.toString())) {
			payment.lastName.setTextColor(Color.RED);
			Toast.makeText(payment, "Te last name must be valid.", Toast.LENGTH_LONG).show();
			creditCardError = true;
		} else {
			payment.lastName.setTextColor(Color.BLACK);
		}

		if (payment.address1.getText().toString().length() <= 0) {
			payment.address1.setTextColor(Color.RED);
			Toast.makeText(payment, "The address must be valid.", Toast.LENGTH_LONG).show();
			creditCardError = true;
		} else {
			payment.address1.setTextColor(Color.BLACK);
		}

		if (payment.city.getText().toString().length() <= 0) {
			payment.city.setTextColor(Color.RED);
			Toast.makeText(payment, "The city must be valid.", Toast.LENGTH_LONG).show();
			creditCardError = true;
		} else {
			payment.city.setTextColor(Color.BLACK);
		}

		// The zip code must pass InputValidator.isFiveDigitNumber. The state spinner is not
		// validated.
		if (!InputValidator.isFiveDigitNumber(payment.zip
				.getText().toString())) {
			payment.zip.setTextColor(Color.RED);
			Toast.makeText(payment, "The zip code must be valid.", Toast.LENGTH_LONG).show();
			creditCardError = true;
		} else {
			payment.zip.setTextColor(Color.BLACK);
		}

		// No intent is built and nothing is launched unless every field passed. The user stays on
		// the form with the fields marked.
		if (!creditCardError) {
			Intent confirmIntent = new Intent(payment, PurchasePaymentConfirm.class);
			
        	// The first six extras pass the order details held by the payment screen straight
        	// through. They are not taken from the form.
        	confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_partner_id", payment.partnerId);
        	confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_item_id", payment.itemId);
        	confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_to_email", payment.toEmail);
        	confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_to_name", payment.toName);
        	confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_from_name", payment.fromName);
        	confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_from_message", payment.fromMessage);
			confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_number", payment.cardNumber.getText().toString());
			// The expiration is joined from the two spinner selections as "month/year". For
			// example, selections A and B give "A/B". The casts require both spinners to hold
			// Strings.
			String expiration = (String) payment.expirationMonth.getSelectedItem() + "/" + (String) payment.expirationYear.getSelectedItem();
			confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_expiration", expiration);
			confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_cv2", payment.cardCv2.getText().toString());
			confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_fname", payment.firstName.getText().toString());
			confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_lname", payment.lastName.getText().toString());
			confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_addy1", payment.address1.getText().toString());
			confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_addy2", payment.address2.getText().toString());
			confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_city", payment.city.getText().toString());
			// The state spinner holds UsState items and only their code is sent. If no item is
			// selected, getSelectedItem returns null and reading code throws.
			UsState usState = (UsState) payment.state.getSelectedItem();
			confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_state",	usState.code);
			confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_zip", payment.zip.getText().toString());
			confirmIntent.putExtra("com.talvanor.activities.PurchasePayment.credit_available", payment.creditAvailable);
			confirmIntent.putExtra("com.talvanor.activities.PurchaseConfirm.extra_item_json_obj", payment.itemJson);

			// Request code 0 routes the confirmation screen's result back to PurchasePayment's
			// onActivityResult.
			payment.startActivityForResult(confirmIntent, 0);
		}

	}
	
	
}
