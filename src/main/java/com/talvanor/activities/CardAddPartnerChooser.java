package com.talvanor.activities;

import android.content.Intent;
import android.os.Bundle;

import com.talvanor.CustomListActivity;
import com.talvanor.R;
import com.talvanor.a.RetailerListAdapter;
import com.talvanor.views.HintButton2;

/**
 * <p>
 * The card add partner chooser activity. This shows all partners that are
 * accessible via the card add form. The user will be expected to choose one of
 * the items listed in the resulting retailer list.
 * </p>
 * 
 * @see RetailerListAdapter
 * 
 */
public class CardAddPartnerChooser extends CustomListActivity {

	/** The standard creator. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partner_chooser);

		// Setups the top bar
		setTopBarTitle(R.string.cardAddTitle);

		((HintButton2) findViewById(R.id.top_bar_logo)).cancelHint();
		
		// Add the click listener to send the partner to the next class.
		getListView().setOnItemClickListener(new CardAddPartnerClick(this));

	}

	/**
	 * Calls the {@link RetailerListAdapter#close()} and then cleans up the
	 * superclass.
	 */
	@Override
	protected void onPause() {
		((RetailerListAdapter) getListAdapter()).close();
		// The adapter is closed on every pause. It is paired with the new adapter created in
		// onResume.
		super.onPause();
	}

	/**
	 * Startup the retailer list adapter and set the adapter for the list.
	 */
	@Override
	protected void onResume() {
		// A fresh adapter is created on each resume because the previous one was closed in
		// onPause.
		setListAdapter(new RetailerListAdapter(this, "CARD_MANAGEMENT", "ISSUER"));
		super.onResume();
	}

	/**
	 * If the user returns, via {@link CardAdd}, that the card was added
	 * successfully, then the entire chooser is finished.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only CardAdd's success result 0 closes the chooser. Result 1 returns the user to the
		// list.
		if (resultCode == 0) {
			finish();
		}

	}
}
