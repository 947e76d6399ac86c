package com.talvanor.activities;

import android.view.View;
import android.widget.LinearLayout;

import com.talvanor.R;
import com.talvanor.logging.DebugLog;

/**
 * Handles what should happen when someone indicates that they are sending
 * the card as a gift to another user.
 * 
 * 
 */
final class PurchaseDetailRecipientListener implements View.OnClickListener {

	/**
	 * The purchase details, containing recipient info
	 */
	private PurchaseDetail detail;
	
	/**
	 * Linear layout containing the linear layout that shows if a
	 * purchase is a gift
	 */
	private final LinearLayout recipientLayout;
	/**
	 * The part of the view that shows or hides other information
	 */
	private final LinearLayout giftLayout;
	
	/**
	 * Creates a new listener for the purchase. Hides or shows layout details
	 * depending on whether the gift is to be sent
	 * @param detail
	 * 			The detail screen to look at
	 * @param recipientLayout
	 * 			The view containing the linear layout that determines whether a purchase is a gift
	 * @param giftLayout
	 * 			The view containing details of the receiver of the gift
	 */
	PurchaseDetailRecipientListener(
			PurchaseDetail detail,
			LinearLayout recipientLayout,
			LinearLayout giftLayout) {
		this.detail = detail;
		this.recipientLayout = recipientLayout;
		this.giftLayout = giftLayout;
	}
	
	
	@Override
	public final void onClick(final View v) {
		// With no button checked, or an id not listed here, the layouts are left as they are.
		int id = this.detail.recipientGroup.getCheckedRadioButtonId();
		DebugLog.logVerbose(this.getClass(), this.detail, "ID: " + id);
		switch (id) {
			// Sending to yourself hides both the recipient fields and the gift fields.
			case R.id.purchaseDetail_RadioButton_me:
				this.recipientLayout.setVisibility(View.GONE);
				this.giftLayout.setVisibility(View.GONE);
				break;
			case R.id.purchaseDetail_RadioButton_gift:
				this.recipientLayout.setVisibility(View.VISIBLE);
				this.giftLayout.setVisibility(View.VISIBLE);
				break;
		}
	}

}
