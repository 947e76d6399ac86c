/*
 * Robolectric tests for redeeming a reward card: they type a number and PIN, press redeem and read
 * the resulting toast, then ask the server directly for the user's credit to see whether it
 * changed. A seeded card first fails with a wrong PIN, then succeeds once, then is refused as
 * already redeemed, with the credit checked after each step. A second test points the server
 * property at an unreachable address to drive the retry and cancel paths of the error dialog.
 */
package com.talvanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.talvanor.R;
import com.talvanor.StandInServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14, redeeming a reward card on the redeem tab. */
@RunWith(RobolectricTestRunner.class)
public class CardRedeemTest {

    @Rule
    public StandInServer server = new StandInServer();

    /** Types a number and PIN, presses redeem and returns the toast the answer brings. */
    private static String redeem(CardRedeem screen, String number, String pin) {
        ((EditText) screen.findViewById(R.id.cardRedeem_EditText_number)).setText(number);
        ((EditText) screen.findViewById(R.id.cardRedeem_EditText_pin)).setText(pin);
        // The count is taken before the click, so the wait stops at the toast this press brings
        // and not an older one.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(R.id.cardRedeem_Button_redeem).performClick();
        StandInServer.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The server's credit for the signed-in user (a call made with the session's Basic auth). */
    private static int credit(JSONObject session) throws Exception {
        // The base address is the talvanor.server system property, the same one the network-error
        // test overrides.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("talvanor.server")
                + "/Mobile/getAvailableCreditAndAvailableItems").openConnection();
        // Basic auth is user_id:token from the session, Base64-encoded from UTF-8 bytes.
        String pair = session.getInt("user_id") + ":" + session.getString("token");
        c.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
        // setDoOutput makes the request a POST whose form body carries the user_id.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_id=" + session.getInt("user_id")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The answer is JSON; the credit is read from output.total_credit_available.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("output").getInt("total_credit_available");
        }
    }

    @Test
    public void aSeededCardRedeemsOnceIntoCreditAndAWrongPinIsRefused() throws Exception {
        JSONObject session = server.signIn("ada@example.com");
        CardRedeem screen = StandInServer.open(CardRedeem.class, new Intent());

        // Wrong PIN: refused, and the credit stays 0.
        assertEquals("The card number or pin are invalid.",
                redeem(screen, "6001000000000011", "9999"));
        assertEquals(0, credit(session));

        // Correct PIN: both input fields are cleared and the credit becomes 2500.
        assertEquals("Tango Card redemption successful.",
                redeem(screen, "6001000000000011", "1234"));
        assertEquals("", screen.numberText.getText().toString());
        assertEquals("", screen.pinText.getText().toString());
        assertEquals(2500, credit(session));

        // A repeat is refused and the credit stays 2500, so the card adds credit only once.
        assertEquals("You've already redeemed this card.",
                redeem(screen, "6001000000000011", "1234"));
        assertEquals(2500, credit(session));
    }

    @Test
    public void aNetworkErrorOffersRetryThenCancel() throws Exception {
        server.signIn("ada@example.com");
        CardRedeem screen = StandInServer.open(CardRedeem.class, new Intent());
        // Port 1 on the loopback address refuses connections, so each request fails; it is set
        // after the screen opens and still applies to the press.
        System.setProperty("talvanor.server", "http://127.0.0.1:1");
        screen.numberText.setText("6001000000000011");
        screen.pinText.setText("1234");
        screen.findViewById(R.id.cardRedeem_Button_redeem).performClick();
        // A progress dialog shows while the request runs; the wait ends when the latest alert
        // dialog is something else, the error dialog.
        StandInServer.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());

        // Retry hides the dialog first; the wait below sees it return.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(error.isShowing());
        StandInServer.waitFor(error::isShowing); // the request was sent again and failed again

        // Cancel ends the retries with a toast and leaves the typed number in place.
        error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(error.isShowing());
        assertEquals("Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals("6001000000000011", screen.numberText.getText().toString());
    }
}
