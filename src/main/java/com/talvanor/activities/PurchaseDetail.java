/*
 * Collects what to buy and who receives it: the card picture, a spinner of item values, a choice
 * between buying for yourself or as a gift, and the recipient's name, email and message fields.
 * onCreate binds the views and attaches the recipient, contact and next-button listeners. Each of
 * these listeners is given this activity, and the package-visible fields are what other classes in
 * the package can reach. onResume reads the intent extras each time, loads the partner's card
 * image from assets and attaches the spinner adapter only once. The spinner position survives
 * recreation through the saved-state bundle: onCreate or onRestoreInstanceState stores it, and it
 * is applied by whichever of them or onResume runs once an adapter exists.
 */
package com.talvanor.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.talvanor.CustomActivity;
import com.talvanor.CustomApplication;
import com.talvanor.R;
import com.talvanor.a.ItemListAdapter;
import com.talvanor.logging.DebugLog;
import com.talvanor.models.PartnersDbHelper;
import com.talvanor.views.HintButton2;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class PurchaseDetail extends CustomActivity {

	// Extras
	int partnerId = -1;
	/**
	 * Overwritten from the intent in onResume, where an absent extra gives 0, so -1 only holds
	 * before the first resume.
	 */
	int creditAvailable = -1;	// in cents
	
	// Views
	private ImageView cardImage;
	Spinner valueSpinner;
	private EditText deliveryEdit;
	EditText emailEdit;
	EditText fromEdit;
	EditText messageEdit;
	EditText nameEdit;
	RadioGroup recipientGroup;

	// Spinner contents
	private JSONArray itemsArray;
	
	// Object state
	private int spinnerPosition = -1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.logVerbose(getClass(), this, "onActivityResult");
		
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is handled as a contact pick. Any other code is ignored, as is a
		// cancelled pick.
		switch(requestCode) {
		case 0:	// contact
			if (resultCode == RESULT_OK) {
				// The returned Uri names the picked contact, so the query yields that one contact
				// row.
				Uri result = data.getData();
				Cursor contact = getContentResolver().query(result, null, null, null, null);
				if (contact.getCount() > 0) {
					contact.moveToFirst();
					// The contact's _ID is the key used to find its rows in the Email data table.
					String id = contact.getString(contact.getColumnIndex(Contacts._ID));
					String name = contact.getString(contact.getColumnIndex(Contacts.DISPLAY_NAME));
					String email = "";
		
					Cursor emailCursor = getContentResolver().query(Email.CONTENT_URI, null, Email.CONTACT_ID + " = ?", new String[] { id }, null);
					// Each email row overwrites the previous one, so the last row returned wins. A
					// contact with no email leaves "" and clears the email field.
					while (emailCursor.moveToNext()) {
						email = emailCursor.getString(emailCursor.getColumnIndex(Email.DATA));
					}
					emailCursor.close();
		
					// Name and email replace anything already typed.
					nameEdit.setText(name);
					emailEdit.setText(email);
				}
				contact.close();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.logVerbose(getClass(), this, "onCreate");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_detail2);
		
		setTopBarTitle(R.string.purchaseCard_title);
		
		cardImage = (ImageView) findViewById(R.id.purchaseDetail_ImageView_card);
		valueSpinner = (Spinner) findViewById(R.id.purchaseDetail_Spinner_value);
		deliveryEdit = (EditText) findViewById(R.id.purchaseDetail_EditText_delivery);
		emailEdit = (EditText) findViewById(R.id.purchaseDetail_EditText_email);
		fromEdit = (EditText) findViewById(R.id.purchaseDetail_EditText_from);
		messageEdit = (EditText) findViewById(R.id.purchaseDetail_EditText_message);
		nameEdit = (EditText) findViewById(R.id.purchaseDetail_EditText_name);
		LinearLayout recipientFields = (LinearLayout) findViewById(R.id.purchaseDetail_TableLayout_recipientFields);
		LinearLayout giverFields = (LinearLayout) findViewById(R.id.purchaseDetail_TableLayout_giverFields);
		RadioButton meRadio = (RadioButton) findViewById(R.id.purchaseDetail_RadioButton_me);
		RadioButton recipientRadio = (RadioButton) findViewById(R.id.purchaseDetail_RadioButton_gift);
		recipientGroup = (RadioGroup) findViewById(R.id.purchaseDetail_RadioGroup_recipient);
		Button contactsButton = (Button) findViewById(R.id.purchaseDetail_Button_contacts);
		Button nextButton = (Button) findViewById(R.id.purchaseDetail_Button_next);
		
		// One listener instance serves both radio buttons and is given both field groups.
		PurchaseDetailRecipientListener recipientHandler = new PurchaseDetailRecipientListener(this, recipientFields, giverFields);
		meRadio.setOnClickListener(recipientHandler);
		recipientRadio.setOnClickListener(recipientHandler);
		
		contactsButton.setOnClickListener(new PurchaseDetailContactListener(this));
		
		nextButton.setOnClickListener(new PurchaseDetailContinueListener(this));
		
		// Restore the saved spinner position, if any
		if (savedInstanceState != null) {
			// -1 is the "nothing saved" default, so only a real position replaces the field's
			// initial -1.
			int position = savedInstanceState.getInt("SPINNER_POSITION", -1);
			if (position >= 0) spinnerPosition = position;
		}
		
		CustomApplication application = (CustomApplication) getApplication();
		// The sender's name is prefilled from the name held by the application.
		fromEdit.setText(application.getUserName());
		
		HintButton2 logo = (HintButton2) findViewById(R.id.top_bar_logo);
		logo.cancelHint();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		DebugLog.logVerbose(getClass(), this, "onRestoreInstanceState");
		
		super.onRestoreInstanceState(savedInstanceState);
		
		// On recreation this runs after onCreate but before onResume, so the adapter is normally
		// still null here. The else branch then only stores the position, and onResume applies it
		// after attaching the adapter.
		final int pos = savedInstanceState.getInt("SPINNER_POSITION");
		spinnerPosition = pos;
		if (valueSpinner.getAdapter() != null) {
			DebugLog.logVerbose(getClass(), this, "setting spinner to " + spinnerPosition);
			valueSpinner.setSelection(spinnerPosition);
		} else {
			DebugLog.logVerbose(getClass(), this, "no spinner adapter for " + spinnerPosition);
		}
	}
	
	@Override
	protected void onResume() {
		DebugLog.logVerbose(getClass(), this, "onResume");

		super.onResume();
		
		// Intent data
		Intent dataIn = getIntent();
		// An absent partner id gives -1, which sends onResume into the "Bad partner id" branch
		// below.
		partnerId = dataIn.getIntExtra("com.talvanor.activities.PurchaseDetail.partner_id", -1);
		creditAvailable = dataIn.getIntExtra("com.talvanor.activities.PurchaseDetail.credit_available", 0);
		try {
			// If parsing fails, itemsArray keeps its previous value, which is null on the first
			// resume, and that value still goes to the adapter below.
			itemsArray = new JSONArray(dataIn.getStringExtra("com.talvanor.activities.PurchaseDetail.items"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (partnerId >= 0) {
			PartnersDbHelper db = new PartnersDbHelper(this);
			Cursor p = db.getPartnerById(partnerId);
			if (p.getCount() > 0) {
				p.moveToFirst();
				AssetManager am = getAssets();
				try {
					// The partner row's card_image column holds a path inside the app's assets.
					String path = p.getString(p.getColumnIndex("card_image"));
					InputStream is = am.open(path);
					Bitmap bmp = BitmapFactory.decodeStream(is);
					is.close();
					// decodeStream returns null for data it cannot decode; the image view then
					// keeps whatever it showed before.
					if (bmp != null) cardImage.setImageBitmap(bmp);
	
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			
			// Cursor and helper are opened and closed within each resume, so nothing stays open
			// between visits.
			p.close();
			db.close();
		} else {
			DebugLog.logDebug(getClass(), this, "Bad partner id: " + partnerId);
		}
		
		// Load value spinner only once...
		if (valueSpinner.getAdapter() == null) {
			valueSpinner.setAdapter(new ItemListAdapter(this, itemsArray));
			// With no saved position the adapter's default first selection stands.
			if (spinnerPosition != -1) {
				DebugLog.logVerbose(getClass(), this, "setting spinner to " + spinnerPosition);
				valueSpinner.setSelection(spinnerPosition);
			}	
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle icicle) {
		DebugLog.logVerbose(getClass(), this, "onSaveInstanceState");
		
		// With nothing selected the spinner reports -1, which onCreate ignores on restore and
		// onResume skips.
		icicle.putInt("SPINNER_POSITION", valueSpinner.getSelectedItemPosition());
		DebugLog.logVerbose(getClass(), this, "    saving spinner position as " + valueSpinner.getSelectedItemPosition());
		
		// The superclass call also stores the view hierarchy's own state.
		super.onSaveInstanceState(icicle);
	}
}
