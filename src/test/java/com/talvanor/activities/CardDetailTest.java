package com.talvanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvanor.R;
import com.talvanor.StandInServer;
import com.talvanor.models.Card;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 12: a card's detail screen, editing it, presenting it and shopping online. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Sign-in answer for this test's user; its user_id and token authenticate every helper post
     * made through MyCardsTest.
     */
    private JSONObject session;

    @Before
    public void signIn() throws Exception {
        // Partner data is loaded first; the partner name, image and map and shop button assertions
        // below rely on it.
        server.syncPartners();
        session = server.signIn("ada@example.com");
    }

    /** Opens the detail screen as MyCardsItemClickListener does, with the card from the server. */
    private static CardDetail detail(JSONObject card) throws Exception {
        // The Card is built from the server's own JSON, so the screen sees the stored fields, with
        // the value in cents.
        return StandInServer.open(CardDetail.class,
                new Intent().putExtra("com.talvanor.activities.CardDetail.card", new Card(card)));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id the meter image was created from, so tests compare
     * R.drawable ids rather than bitmaps.
     */
    private static int meter(CardDetail screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.cardDetail_ImageView_tangoMeter)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void showsBalanceNotesAndMeterWithMapAndShopButtons() throws Exception {
        // A partner 2 card of 2500 cents; the extra pair is sent before the defaults and gives
        // card_data a JSON string whose DESCRIPTION is shown as the notes.
        CardDetail screen = detail(MyCardsTest.addCard(session, 2, "1111", 2500, "card_data",
                "{\"DESCRIPTION\":\"Birthday\"}"));
        // Cents are shown as dollars with two decimals: 2500 becomes $25.00.
        assertEquals("$25.00", text(screen, R.id.cardDetail_TextView_cardBalance));
        assertEquals("Birthday", text(screen, R.id.cardDetail_TextView_cardNotes));
        // Green here; the next test's card, with 0 cents and no notes, gets the white meter.
        assertEquals(R.drawable.tango_meter_green, meter(screen));
        // The partner's asset, cards/cedar_books.png, is 96 x 60; the layout's placeholder is 64 x 40.
        ImageView cardImage = screen.findViewById(R.id.cardDetail_ImageView_cardImage);
        // Checking the width alone is enough to tell the loaded image from the placeholder.
        assertEquals(96, ((BitmapDrawable) cardImage.getDrawable()).getBitmap().getWidth());
        // Partner 2 has both store locations and a web address, so both buttons are enabled.
        assertTrue(screen.findViewById(R.id.cardDetail_Button_showMap).isEnabled());
        assertTrue(screen.findViewById(R.id.cardDetail_Button_shop).isEnabled());
    }

    @Test
    public void mapNeedsLocationSupportShopNeedsAWebUrl() throws Exception {
        // Partner 3 has store locations but no web address, so map is enabled and shop is not.
        CardDetail coffee = detail(MyCardsTest.addCard(session, 3, "2222", 0));
        assertTrue(coffee.findViewById(R.id.cardDetail_Button_showMap).isEnabled());
        assertFalse(coffee.findViewById(R.id.cardDetail_Button_shop).isEnabled());
        // With no card_data the notes fall back to (N/A).
        assertEquals("(N/A)", text(coffee, R.id.cardDetail_TextView_cardNotes));
        assertEquals("Never", text(coffee, R.id.cardDetail_TextView_tangoMeter));
        assertEquals(R.drawable.tango_meter_white, meter(coffee));

        // Partner 5 is the reverse case: a web address but no location support.
        CardDetail pixel = detail(MyCardsTest.addCard(session, 5, "3333", 100));
        assertFalse(pixel.findViewById(R.id.cardDetail_Button_showMap).isEnabled());
        assertTrue(pixel.findViewById(R.id.cardDetail_Button_shop).isEnabled());
    }

    @Test
    public void editSendsTheNewValueAndNotesAndTheDetailShowsThem() throws Exception {
        CardDetail screen = detail(MyCardsTest.addCard(session, 2, "1111", 2500));
        // Edit is started for a result; the captured request is reused below to deliver the answer
        // back to this screen.
        screen.findViewById(R.id.cardDetail_Button_edit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // CardEdit is opened by hand with the very intent CardDetail built, since Robolectric does
        // not launch it.
        CardEdit edit = StandInServer.open(CardEdit.class, started.intent);
        // The edit screen shows the card's 2500 cents as $25.00.
        assertEquals("$25.00", edit.currentValue.getText().toString());

        // $4.99 must reach the server as 499 cents, checked below.
        edit.currentValue.setText("$4.99");
        edit.cardDescription.setText("Half spent");
        edit.findViewById(R.id.cardEdit_Button_save).performClick();
        // Saving is asynchronous; waiting until the screen finishes orders the toast and server
        // checks after the update.
        StandInServer.waitFor(edit::isFinishing);
        assertEquals("Card update successful.", ShadowToast.getTextOfLatestToast());
        // The server is re-read, so the assertions prove the update reached it and not just the
        // screen.
        JSONObject card = MyCardsTest.serverCards(session).getJSONObject(0);
        assertEquals(499, card.getInt("current_value"));
        assertEquals("Half spent", card.getString("description"));

        // Hands CardEdit's result code and data back to CardDetail as the system would on return;
        // the detail screen's new values are checked only after this delivery.
        shadowOf(screen).receiveResult(started.intent, shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        assertEquals("$4.99", text(screen, R.id.cardDetail_TextView_cardBalance));
        assertEquals("Half spent", text(screen, R.id.cardDetail_TextView_cardNotes));
    }

    @Test
    public void rewardCardEditsOnlyItsDescription() throws Exception {
        // Validating the seeded reward card with auto_bind true ties it to the signed-in user; the
        // output is the card, which then shows up as the user's first server card.
        JSONObject reward = MyCardsTest.post(session, "/Card/validate", "card_number", "6001000000000011",
                "card_pin", "1234", "partner_identifier", "TalvaNor", "auto_bind", "true").getJSONObject("output");
        // Opened directly under CardEdit's own extra key, not from the detail screen.
        CardEdit edit = StandInServer.open(CardEdit.class,
                new Intent().putExtra("com.talvanor.activities.CardEdit.card", new Card(reward)));
        // For a reward card only the description is editable; number, PIN and value are disabled.
        assertFalse(edit.cardNumber.isEnabled());
        assertFalse(edit.cardPin.isEnabled());
        assertFalse(edit.currentValue.isEnabled());
        assertTrue(edit.cardDescription.isEnabled());

        edit.cardDescription.setText("From work");
        edit.findViewById(R.id.cardEdit_Button_save).performClick();
        StandInServer.waitFor(edit::isFinishing);
        JSONObject card = MyCardsTest.serverCards(session).getJSONObject(0);
        assertEquals("From work", card.getString("description"));
        // The value stays at 2500 cents; only the description changed.
        assertEquals(2500, card.getInt("current_value"));
    }

    @Test
    public void presentShowsNumberPinValueAndTheServersBarcode() throws Exception {
        // card_pin goes in as an extra form pair; 1250 cents is shown as $12.50.
        CardDetail screen = detail(MyCardsTest.addCard(session, 2, "60351111", 1250, "card_pin", "0420"));
        screen.findViewById(R.id.cardDetail_Button_present).performClick();
        // The intent CardDetail started is fed to a new CardPresent, carrying the card the detail
        // screen put in it.
        CardPresent present = StandInServer.open(CardPresent.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("Card Number: 60351111", text(present, R.id.cardPresent_TextView_cardNum));
        assertEquals("Pin Number: 0420", text(present, R.id.cardPresent_TextView_pin));
        assertEquals("$12.50", text(present, R.id.cardPresent_TextView_value));
        // The retailer name comes from partner 2's synced data, not from any field posted for the
        // card.
        assertEquals("Cedar Books", text(present, R.id.cardPresent_TextView_retailer));

        ImageView barcode = present.findViewById(R.id.cardPresent_ImageView_barcode);
        // The layout's placeholder is 64 x 40; the server's barcode is 300 x 80.
        StandInServer.waitFor(() -> ((BitmapDrawable) barcode.getDrawable()).getBitmap().getWidth() == 300);
        // The barcode loads in the background, so the wait polls until the width changes from the
        // placeholder's 64 to the server's 300 before checking the height.
        assertEquals(80, ((BitmapDrawable) barcode.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void shopOpensThePartnersWebSite() throws Exception {
        // Partner 4's web address is the one the shop button should open.
        CardDetail screen = detail(MyCardsTest.addCard(session, 4, "5555", 100));
        screen.findViewById(R.id.cardDetail_Button_shop).performClick();
        // The button starts an ACTION_VIEW intent whose data is the partner's address, which the
        // system routes to a browser.
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://www.fernway.example"), browser.getData());
    }

    @Test
    public void aValueOfOnlyADollarSignLeavesTheValueAsItWas() throws Exception {
        // CardEdit is opened straight on a card of 2500 cents.
        CardEdit edit = StandInServer.open(CardEdit.class, new Intent().putExtra(
                "com.talvanor.activities.CardEdit.card", new Card(MyCardsTest.addCard(session, 2, "1111", 2500))));
        // A bare dollar sign holds no number; saving still finishes, and the server value stays
        // 2500 rather than turning into 0.
        edit.currentValue.setText("$");
        edit.findViewById(R.id.cardEdit_Button_save).performClick();
        StandInServer.waitFor(edit::isFinishing);
        assertEquals(2500, MyCardsTest.serverCards(session).getJSONObject(0).getInt("current_value"));
    }
}
