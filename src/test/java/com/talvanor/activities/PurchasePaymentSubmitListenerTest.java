/*
 * Drives PurchasePayment's Continue button under Robolectric, first with one bad field at a time
 * and then with a fully valid form. A refused field must turn red and start no activity. A valid
 * form must start PurchasePaymentConfirm. That intent carries every card, billing and recipient
 * value as string extras under the PurchaseConfirm prefix, and the ids as int extras.
 */
package com.talvanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import com.talvanor.StandInServer;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The payment form checks of job 15 (PurchasePayment's Continue button). */
@RunWith(RobolectricTestRunner.class)
public class PurchasePaymentSubmitListenerTest {

    /**
     * The extra-key prefixes: the screen is opened with its input under PAYMENT and is expected to
     * pass its output on under CONFIRM.
     */
    private static final String PAYMENT = "com.talvanor.activities.PurchasePayment.";
    private static final String CONFIRM = "com.talvanor.activities.PurchaseConfirm.";

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void eachBadFieldTurnsRedAndStartsNothingAndAGoodFormGoesToConfirm() throws Exception {
        server.signIn("ada@example.com");
        String item = "{\"item_id\":502,\"unit_price\":2000,\"description\":\"$20 Gift Card\"}";
        PurchasePayment payment = StandInServer.open(PurchasePayment.class, new Intent()
                .putExtra(PAYMENT + "extra_partner_id", 5).putExtra(PAYMENT + "extra_item_id", 502)
                .putExtra(PAYMENT + "extra_to_email", "ada@example.com").putExtra(PAYMENT + "extra_to_name", "Ada")
                .putExtra(PAYMENT + "credit_available", 400).putExtra(PAYMENT + "extra_item_json_obj", item));
        // A valid baseline for every text field, so each bad case below breaks exactly one field.
        payment.cardNumber.setText("4111111111111111");
        payment.cardCv2.setText("123");
        payment.firstName.setText("Ada");
        payment.lastName.setText("Reader");
        payment.address1.setText("1 Pike St");
        payment.address2.setText("Apt 2");
        payment.city.setText("Seattle");
        payment.zip.setText("98101");

        // Each pair is a field and a value it must refuse. These are card numbers of 9 or 21
        // digits or with spaces, a CV2 of two characters or with a letter, an empty required name
        // or address field, and a zip that is 4 long or holds a letter.
        Object[][] bad = {
            {payment.cardNumber, "123456789"}, {payment.cardNumber, "123456789012345678901"},
            {payment.cardNumber, "4111 1111 1111"}, {payment.cardCv2, "12"}, {payment.cardCv2, "12a"},
            {payment.firstName, ""}, {payment.lastName, ""}, {payment.address1, ""}, {payment.city, ""},
            {payment.zip, "9810"}, {payment.zip, "98l01"},
        };
        for (Object[] c : bad) {
            EditText field = (EditText) c[0];
            // The good text is kept and restored after the check, so the next case still has only
            // one bad field.
            String good = field.getText().toString();
            field.setText((String) c[1]);
            payment.findViewById(com.talvanor.R.id.purchasePayment_Button_next).performClick();
            assertEquals("'" + c[1] + "'", Color.RED, field.getCurrentTextColor());
            // getNextStartedActivity also removes what it returns, so null here means this click
            // started nothing.
            assertNull("'" + c[1] + "'", shadowOf(payment).getNextStartedActivity());
            field.setText(good);
        }

        // The test expects month index 2 to yield 03, year index 1 to be next year, and state
        // index 47 to be WA.
        payment.expirationMonth.setSelection(2);
        payment.expirationYear.setSelection(1);
        payment.state.setSelection(47);
        payment.findViewById(com.talvanor.R.id.purchasePayment_Button_next).performClick();
        // The 98l01 case left the zip red, and a valid submit must set it back to black.
        assertEquals(Color.BLACK, payment.zip.getCurrentTextColor());
        Intent confirm = shadowOf(payment).getNextStartedActivity();
        assertEquals(PurchasePaymentConfirm.class.getName(), confirm.getComponent().getClassName());
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        String[][] extras = {
            {"extra_cc_number", "4111111111111111"}, {"extra_cc_expiration", "03/" + nextYear},
            {"extra_cc_cv2", "123"}, {"extra_cc_fname", "Ada"}, {"extra_cc_lname", "Reader"},
            {"extra_cc_addy1", "1 Pike St"}, {"extra_cc_addy2", "Apt 2"}, {"extra_cc_city", "Seattle"},
            {"extra_cc_state", "WA"}, {"extra_cc_zip", "98101"}, {"extra_to_email", "ada@example.com"},
            {"extra_to_name", "Ada"}, {"extra_item_json_obj", item},
        };
        for (String[] e : extras) {
            assertEquals(e[0], e[1], confirm.getStringExtra(CONFIRM + e[0]));
        }
        assertEquals(5, confirm.getIntExtra(CONFIRM + "extra_partner_id", -1));
        assertEquals(502, confirm.getIntExtra(CONFIRM + "extra_item_id", -1));
        // The credit is passed on under the PurchasePayment prefix, not the PurchaseConfirm one.
        assertEquals(400, confirm.getIntExtra(PAYMENT + "credit_available", -1));
    }
}
