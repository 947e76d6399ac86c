/*
 * Robolectric tests for the main tab host. One checks each of the four tabs' label, top icon, text
 * colour and the activity it opens, reading each indicator through shadows by its tag. The
 * expected values sit in parallel arrays indexed together. The other checks the back key: from
 * another tab it returns to the first, and on the first it finishes the tab host.
 */
package com.talvanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.talvanor.R;
import com.talvanor.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5, the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void fourTabsWithTheirLabelsIconsColoursAndScreens() {
        MainTabs tabs = Robolectric.buildActivity(MainTabs.class).setup().get();
        // The four arrays are parallel: index i gives one tab's tag, label, icon and screen, in
        // tab order.
        String[] tags = {"my_cards", "redeem", "purchase", "settings"};
        int[] labels = {R.string.mainTabs_myCards, R.string.mainTabs_redeem,
                R.string.mainTabs_purchase, R.string.mainTabs_settings};
        int[] icons = {R.drawable.navbar_mycardsicon, R.drawable.navbar_redeemicon,
                R.drawable.navbar_purchaseicon, R.drawable.navbar_settingsicon};
        Class<?>[] screens = {MyCards.class, CardRedeem.class, PurchaseCards.class, Settings.class};
        // Every label's text colour must equal the default colour of this colour list.
        int colour = tabs.getColorStateList(R.color.colors_main_tabs).getDefaultColor();

        for (int i = 0; i < tags.length; i++) {
            TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag(tags[i]);
            TextView indicator = (TextView) shadowOf(spec).getIndicatorAsView();
            assertEquals(tabs.getString(labels[i]), indicator.getText().toString());
            // Index 1 of the compound drawables is the top one, so each icon sits above its label.
            assertEquals(icons[i],
                    shadowOf(indicator.getCompoundDrawables()[1]).getCreatedFromResId());
            assertEquals(colour, indicator.getTextColors().getDefaultColor());
            assertEquals(screens[i].getName(),
                    shadowOf(spec).getContentAsIntent().getComponent().getClassName());
        }
        // The first tab, My cards, is selected at start.
        assertEquals(0, tabs.getTabHost().getCurrentTab());
    }

    @Test
    public void backOnAnotherTabReturnsToMyCardsAndBackThereFinishes() throws Exception {
        server.signIn("ada@example.com");
        MainTabs tabs = Robolectric.buildActivity(MainTabs.class).setup().get();
        // Tab 3 is Settings; its screen is opened by hand and given the tabs as parent so its back
        // key can reach them.
        tabs.getTabHost().setCurrentTab(3);
        Settings settings = StandInServer.open(Settings.class, new Intent());
        shadowOf(settings).setParent(tabs);

        settings.onBackPressed();
        // Back on a tab other than the first switches to tab 0 instead of finishing.
        assertEquals(0, tabs.getTabHost().getCurrentTab());
        assertFalse(tabs.isFinishing());

        MyCards myCards = StandInServer.open(MyCards.class, new Intent());
        shadowOf(myCards).setParent(tabs);
        // Waits until the list has loaded and its spinner is gone before pressing back.
        StandInServer.waitFor(() -> myCards.findViewById(R.id.myCards_LinearLayout_spinning)
                .getVisibility() == View.GONE);
        myCards.onBackPressed();
        // Back on My cards finishes the tab host itself.
        assertTrue(tabs.isFinishing());
    }
}
