/*
 * Walks the purchase flow end to end under Robolectric against the server rule. The flow is: pick
 * a partner on PurchaseCards, choose a value on PurchaseDetail, pay on PurchasePayment when credit
 * falls short, and buy on PurchasePaymentConfirm. Each screen is opened by next() from the intent
 * the previous screen started, so the extras travel as the app built them. Results are checked on
 * screen, through toasts and started activities, and on the server through call(), which posts as
 * the session user. signIn() runs before each test and sets the session that call() signs with,
 * and a test may swap that session to act as another user.
 */
package com.talvanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvanor.R;
import com.talvanor.StandInServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 15, buying a card: PurchaseCards, PurchaseDetail, PurchasePayment, PurchasePaymentConfirm. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Holds the signed-in user's JSON, whose user_id and token call() reads; replacing it makes
     * call() act as someone else.
     */
    private JSONObject session;

    @Before
    public void signIn() throws Exception {
        server.syncPartners();
        session = server.signIn("ada@example.com");
    }

    /** Posts to the server with the session's Basic auth and returns the call's output. */
    private Object call(String path, String... form) throws Exception {
        // The base URL comes from the talvanor.server system property, the same one SplashTest
        // points elsewhere.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("talvanor.server") + path)
                .openConnection();
        // The Basic auth pair is the numeric user_id and the session token, not a password, and is
        // base64 encoded as user_id:token.
        String pair = session.getInt("user_id") + ":" + session.getString("token");
        c.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
        // user_id always leads the body. form gives names and values in turns, so it must have an
        // even length, and only the values are URL-encoded.
        StringBuilder body = new StringBuilder("user_id=" + session.getInt("user_id"));
        for (int i = 0; i < form.length; i += 2) {
            body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here on an error status, so a refused call fails the test. The
        // reply's output field may be a JSONObject or a JSONArray, and the caller casts it.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("output");
        }
    }

    private void redeemReward() throws Exception {
        // Validating this card with auto_bind gives the user 5000 cents of credit, as the first
        // test reads on PurchaseDetail. It also puts the card in the user's list.
        call("/Card/validate", "card_number", "6001000000000029", "card_pin", "2345",
                "partner_identifier", "TalvaNor", "auto_bind", "true");
    }

    private int credit() throws Exception {
        return ((JSONObject) call("/Mobile/getAvailableCreditAndAvailableItems"))
                .getInt("total_credit_available");
    }

    /** Clicks a button and returns the toast it brings, waiting for the server where it asks it. */
    private static String toastOf(Activity screen, int button) {
        // Counting toasts before the click means the wait ends only on a new toast, not one left
        // from before; a toast shown during the click already satisfies it.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(button).performClick();
        StandInServer.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the purchase tab and clicks the partner row with that name. */
    private static PurchaseCards choose(String partner) {
        PurchaseCards cards = StandInServer.open(PurchaseCards.class, new Intent());
        // Idling the main looper lets the list load and lay out its rows before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = cards.getListView();
        // Only rows laid out as children are searched, so the partner has to be among the visible
        // ones.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.partnerChooserItem_TextView_partnerDescription);
            if (partner.contentEquals(name.getText())) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return cards;
            }
        }
        // Reached when no visible row shows that name.
        throw new AssertionError(partner + " is not on sale");
    }

    /** Opens, inside the session, the screen the given one has just started. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // peek leaves the intent queued, and the wait covers screens that start the next one only
        // after a server reply.
        StandInServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Opening with the started intent passes on the extras exactly as the app built them.
        return StandInServer.open(screen, intent);
    }

    private static void fill(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void creditCoveringTheCardSkipsPaymentAndTheCardGoesToMyCards() throws Exception {
        // Redeeming first gives 5000 cents of credit, enough for the $50 value.
        redeemReward();
        // Two partners are on sale after the sync.
        assertEquals(2, StandInServer.open(PurchaseCards.class, new Intent()).getListAdapter().getCount());
        PurchaseDetail detail = next(choose("Pixel Loft"), PurchaseDetail.class);
        assertEquals(3, detail.valueSpinner.getAdapter().getCount());
        assertEquals(5000, detail.creditAvailable);

        detail.valueSpinner.setSelection(2); // $50, all of the credit
        detail.findViewById(R.id.purchaseDetail_Button_next).performClick();
        PurchasePaymentConfirm confirm = next(detail, PurchasePaymentConfirm.class);
        // The credit covers all 5000 cents, so the flow skipped PurchasePayment and charges
        // nothing.
        assertEquals(0, confirm.amountToCharge);
        assertEquals("Purchase successful.", toastOf(confirm, R.id.purchasePaymentConfirm_Button_purchase));
        Intent back = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MainTabs.class.getName(), back.getComponent().getClassName());

        JSONArray myCards = (JSONArray) call("/Mobile/cardsGetAllForUser");
        // Index 0 holds the redeemed card, so the purchase is the second entry.
        JSONObject bought = myCards.getJSONObject(1);
        assertEquals(5, bought.getInt("partner_id"));
        assertEquals(5000, bought.getInt("current_value"));
        // 5000 of credit less the 5000 price leaves 0.
        assertEquals(0, credit());
    }

    @Test
    public void shortCreditGoesThroughPaymentWhoseChargeTheStandInRefuses() throws Exception {
        // No reward is redeemed, so credit is 0 and the default $10 value sends the flow through
        // PurchasePayment.
        PurchaseDetail detail = next(choose("Pixel Loft"), PurchaseDetail.class);
        detail.findViewById(R.id.purchaseDetail_Button_next).performClick();
        PurchasePayment payment = next(detail, PurchasePayment.class);
        assertEquals("Ada Reader", ((TextView) payment.findViewById(R.id.purchasePayment_TextView_recipient))
                .getText().toString());
        assertEquals(NumberFormat.getCurrencyInstance().format(10f),
                ((TextView) payment.findViewById(R.id.purchasePayment_TextView_cardValue)).getText().toString());
        fill(payment, R.id.purchasePayment_EditText_creditCardNumber, "4111111111111111");
        fill(payment, R.id.purchasePayment_EditText_creditCardCV2, "123");
        fill(payment, R.id.purchasePayment_EditText_firstName, "Ada");
        fill(payment, R.id.purchasePayment_EditText_lastName, "Reader");
        fill(payment, R.id.purchasePayment_EditText_address1, "1 Pike St");
        fill(payment, R.id.purchasePayment_EditText_city, "Seattle");
        // A 3-digit zip must be refused with its toast and no next screen.
        fill(payment, R.id.purchasePayment_EditText_zip, "981");
        assertEquals("The zip code must be valid.", toastOf(payment, R.id.purchasePayment_Button_next));
        assertNull(shadowOf(payment).getNextStartedActivity());

        fill(payment, R.id.purchasePayment_EditText_zip, "98101");
        payment.findViewById(R.id.purchasePayment_Button_next).performClick();
        PurchasePaymentConfirm confirm = next(payment, PurchasePaymentConfirm.class);
        // With no credit, the whole 1000 cents is charged.
        assertEquals(1000, confirm.amountToCharge);
        assertEquals("There was an error with your payment information.",
                toastOf(confirm, R.id.purchasePaymentConfirm_Button_purchase));
        // The refused charge starts nothing and leaves the user with no cards at all.
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals(0, ((JSONArray) call("/Mobile/cardsGetAllForUser")).length());
    }

    @Test
    public void aGiftNeedsARecipientAndReachesThem() throws Exception {
        // The new user's output has a user_id and a token, so it can later replace session.
        JSONObject friend = server.post("/Mobile/createUser", "username", "bo@example.com",
                "password", "secret2", "user_data", "{}").getJSONObject("output");
        redeemReward();
        PurchaseDetail detail = next(choose("Pixel Loft"), PurchaseDetail.class);
        detail.findViewById(R.id.purchaseDetail_RadioButton_gift).performClick();
        assertEquals(View.VISIBLE,
                detail.findViewById(R.id.purchaseDetail_TableLayout_recipientFields).getVisibility());
        // With the gift option chosen but the recipient fields empty, Next is refused.
        assertEquals("The recipient must have a valid name.",
                toastOf(detail, R.id.purchaseDetail_Button_next));
        assertNull(shadowOf(detail).getNextStartedActivity());

        fill(detail, R.id.purchaseDetail_EditText_name, "Bo");
        fill(detail, R.id.purchaseDetail_EditText_email, "bo@example.com");
        fill(detail, R.id.purchaseDetail_EditText_message, "Enjoy");
        detail.findViewById(R.id.purchaseDetail_Button_next).performClick();
        PurchasePaymentConfirm confirm = next(detail, PurchasePaymentConfirm.class);
        assertEquals("Purchase successful.", toastOf(confirm, R.id.purchasePaymentConfirm_Button_purchase));
        // 5000 cents of credit less the 1000-cent gift leaves 4000, and the buyer keeps only the
        // redeemed card.
        assertEquals(4000, credit());
        assertEquals(1, ((JSONArray) call("/Mobile/cardsGetAllForUser")).length());
        session = friend; // the recipient's own cards now
        // call() now signs as the recipient, whose first card is the 1000-cent gift.
        JSONObject gift = ((JSONArray) call("/Mobile/cardsGetAllForUser")).getJSONObject(0);
        assertEquals(5, gift.getInt("partner_id"));
        assertEquals(1000, gift.getInt("current_value"));
    }

    @Test
    public void aSoldOutPartnerSaysSo() {
        choose("Songbird Music");
        // The toast may arrive after a server reply, hence the wait.
        StandInServer.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Sorry, we're currently out of Songbird Music cards. Please check back later!",
                ShadowToast.getTextOfLatestToast());
    }

    /** The device's contacts, as the picker's result is read back: one contact with one email. */
    public static final class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Paths under /contacts get the one contact row, id 7, and any other path is treated
            // as the email lookup.
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor contact = new MatrixCursor(new String[] {
                        ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                contact.addRow(new Object[] {"7", "Bo Reader"});
                return contact;
            }
            MatrixCursor email = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DATA});
            // args[0] is taken as the contact id: id 7 gets its matching email and any other id a
            // different one, so the right email proves the picked id reached the query.
            email.addRow(new Object[] {"7".equals(args[0]) ? "bo@example.com" : "nobody@example.com"});
            return email;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; the remaining overrides do nothing
            // because only queries are used.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPickedContactFillsTheRecipientsNameAndEmail() {
        // Registering under ContactsContract.AUTHORITY sends the screen's contact queries to
        // Contacts above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        PurchaseDetail detail = next(choose("Pixel Loft"), PurchaseDetail.class);
        detail.findViewById(R.id.purchaseDetail_RadioButton_gift).performClick();
        detail.findViewById(R.id.purchaseDetail_Button_contacts).performClick();
        // The contacts button must start a pick for a result, not a plain activity.
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());

        // Delivers a contact URI ending in id 7 as the pick result, which Contacts answers with
        // that contact's name and email.
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Bo Reader", detail.nameEdit.getText().toString());
        assertEquals("bo@example.com", detail.emailEdit.getText().toString());
    }
}
