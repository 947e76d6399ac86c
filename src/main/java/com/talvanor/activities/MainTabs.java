/*
 * Hosts four tabs (my cards, redeem, purchase, settings), each an activity started from its own
 * intent, with custom text-and-icon indicators. Back on any tab but the first returns to the first
 * one; back on the first finishes the activity. CardRedeem forwards its back presses here.
 */
package com.talvanor.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.talvanor.HintHelper;
import com.talvanor.R;
import com.talvanor.logging.DebugLog;

public class MainTabs extends TabActivity {

	private TabHost tabHost;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_tabs);

		tabHost = getTabHost();

		tabHost.getTabWidget().setBackgroundResource(R.drawable.tabs_back);
		tabHost.getTabWidget().setPadding(0, 0, 0, 0);

		// The order of the addTab calls sets the tab indices; index 0, my cards, is where the back
		// handling below returns.
		tabHost.addTab(tabHost.newTabSpec("my_cards").setIndicator(createTabIndicator(R.string.mainTabs_myCards, R.drawable.navbar_mycardsicon)) //myCards icon here
				.setContent(new Intent().setClass(MainTabs.this, MyCards.class)));

		tabHost.addTab(tabHost.newTabSpec("redeem").setIndicator(createTabIndicator(R.string.mainTabs_redeem, R.drawable.navbar_redeemicon)) //redeem icon here
				.setContent(new Intent().setClass(MainTabs.this, CardRedeem.class)));

		tabHost.addTab(tabHost.newTabSpec("purchase").setIndicator(createTabIndicator(R.string.mainTabs_purchase, R.drawable.navbar_purchaseicon)) //purchase icon here
				.setContent(new Intent().setClass(MainTabs.this, PurchaseCards.class)));

		tabHost.addTab(tabHost.newTabSpec("settings").setIndicator(createTabIndicator(R.string.mainTabs_settings, R.drawable.navbar_settingsicon)) //settings icon here
				.setContent(new Intent().setClass(MainTabs.this, Settings.class)));

		tabHost.setCurrentTab(0);
	}
	
	private View createTabIndicator(final int textId, final int iconId) {

		// The tabs widget is passed only to get layout parameters; attachToRoot is false because
		// addTab attaches the view itself. The root of the tab_indicator layout must be a
		// TextView, or the cast fails.
		TextView tabIndicator = (TextView)this.getLayoutInflater().inflate(R.layout.tab_indicator, (TabWidget)findViewById(android.R.id.tabs), false);
		
		// The icon goes in the top position, above the label text.
		tabIndicator.setCompoundDrawablesWithIntrinsicBounds(null, (getResources().getDrawable(iconId)), null, null);
		tabIndicator.setText(textId);
		// The text colour comes from a colour state list, so it can follow the tab's selection
		// state.
		tabIndicator.setTextColor(getResources().getColorStateList(R.color.colors_main_tabs));
		HintHelper.styleViews(MainTabs.this, tabIndicator);
		
		return tabIndicator;
	}
	
	@Override
	public void onBackPressed() {
		
		DebugLog.logVerbose(getClass(), this, "outer back");
		// Back on any other tab returns to my cards without leaving the activity; only the first
		// tab finishes it.
		if(tabHost.getCurrentTab() != 0) {
			DebugLog.logVerbose(getClass(), this, "        not my cards");
			tabHost.setCurrentTab(0);
		}
		else {
			finish();
		}
	}
}
