package com.talvanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talvanor.R;
import com.talvanor.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 8: adding a card through the partner chooser and the card form. */
@RunWith(RobolectricTestRunner.class)
public class CardAddTest {

    @Rule
    public StandInServer server = new StandInServer();

    private JSONObject session;

    @Before
    public void signIn() throws Exception {
        server.syncPartners();
        session = server.signIn("ada@example.com");
    }

    private static CardAdd form(int partnerId) {
        return StandInServer.open(CardAdd.class, new Intent()
                .putExtra("com.talvanor.activities.CardAdd.partner_id", partnerId));
    }

    private static void save(CardAdd form) {
        form.findViewById(R.id.cardAdd_Button_save).performClick();
        StandInServer.waitFor(form::isFinishing);
        assertEquals("Card added.", ShadowToast.getTextOfLatestToast());
        // The form finishes with result code 0. The chooser test passes this code back to the
        // chooser.
        assertEquals(0, shadowOf(form).getResultCode());
    }

    @Test
    public void chooserListsCardPartnersButTheIssuerAndClosesOnceACardIsAdded() throws Exception {
        CardAddPartnerChooser chooser = StandInServer.open(CardAddPartnerChooser.class, null);
        ListView list = chooser.getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.partnerChooserItem_TextView_partnerDescription)).getText().toString());
        }
        // Six partners in name order, Other among them.
        assertEquals(List.of("Cedar Books", "Fernway Outfitters", "Harbor Coffee Co.", "Juniper Market",
                "Other", "Pixel Loft"), names);

        // Clicking the first row starts CardAdd for a result. The form it opens carries partner id
        // 2.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        ShadowActivity.IntentForResult started = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(CardAdd.class.getName(), started.intent.getComponent().getClassName());
        CardAdd form = StandInServer.open(CardAdd.class, started.intent);
        assertEquals(2, form.partnerId);

        // '$4.99' is stored as 499 cents, so the dollar sign is dropped and the value is turned
        // into cents.
        form.currentValueField.setText("$4.99");
        form.cardNumberField.setText("6035 1111");
        form.cardPinField.setText("0420");
        form.cardNotesField.setText("Birthday");
        save(form);
        JSONObject card = MyCardsTest.serverCards(session).getJSONObject(0);
        assertEquals(2, card.getInt("partner_id"));
        assertEquals("6035 1111", card.getString("card_number"));
        assertEquals("0420", card.getString("card_pin"));
        assertEquals(499, card.getInt("current_value"));
        assertEquals("Birthday", card.getString("description"));

        assertFalse(chooser.isFinishing());
        // Handing the form's result back to the chooser makes it finish.
        shadowOf(chooser).receiveResult(started.intent, shadowOf(form).getResultCode(), null);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void otherFormSavesTheRetailerNameAsTheAlias() throws Exception {
        CardAdd form = form(8);
        // The Other form's retailer name is saved as the card's alias. With no value entered, the
        // card stores current_value 0.
        form.retailerNameField.setText("Corner Deli");
        form.cardNumberField.setText("77");
        save(form);
        JSONArray cards = MyCardsTest.serverCards(session);
        assertEquals(1, cards.length());
        assertEquals(8, cards.getJSONObject(0).getInt("partner_id"));
        assertEquals("Corner Deli", cards.getJSONObject(0).getString("alias"));
        assertEquals(0, cards.getJSONObject(0).getInt("current_value"));
    }

    @Test
    public void emptyRetailerNameAndCardNumberAreRefusedWithToasts() throws Exception {
        CardAdd form = form(8);
        // One click toasts both empty fields. The screen stays open, dialogId stays -1, and the
        // server holds no card.
        form.findViewById(R.id.cardAdd_Button_save).performClick();
        assertTrue(ShadowToast.showedToast(form.getString(R.string.cardAdd_error_retailer)));
        assertTrue(ShadowToast.showedToast(form.getString(R.string.cardAdd_error_cardNum)));
        assertFalse(form.isFinishing());
        assertEquals(-1, form.dialogId);
        assertEquals(0, MyCardsTest.serverCards(session).length());
    }

    @Test
    public void aPartnerWithNoRowOpensTheStandardForm() {
        // Partner 99 still gets the standard form, with its partner icon and without the retailer
        // name field.
        CardAdd form = form(99);
        assertNotNull(form.findViewById(R.id.cardAdd_ImageView_partnerIcon));
        assertNull(form.retailerNameField);
    }

    @Test
    public void aValueOfOnlyADollarSignSavesTheCardWithNoValue() throws Exception {
        CardAdd form = form(2);
        // A value of only '$' still saves, with current_value 0.
        form.currentValueField.setText("$");
        form.cardNumberField.setText("6035 2222");
        save(form);
        assertEquals(0, MyCardsTest.serverCards(session).getJSONObject(0).getInt("current_value"));
    }
}
