package com.talvanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.talvanor.CustomApplication;
import com.talvanor.R;
import com.talvanor.StandInServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: logging in and the forgotten password, from the login screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Rule
    public StandInServer server = new StandInServer();

    private final CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();

    private JSONObject createAccount(String email) throws Exception {
        JSONObject userData = new JSONObject().put("FULL_NAME", "Ada Reader").put("ZIP", "98101")
                .put("EMAIL_ADDRESS", email).put("EMAIL_OPTIN_ALERTS", "1")
                .put("EMAIL_OPTIN_NEWS", "0");
        return server.post("/Mobile/createUser", "username", email, "password", "secret1",
                "user_data", userData.toString()).getJSONObject("output");
    }

    /** Clicks a button of the screen and returns the toast it leads to. */
    private static String toastAfterClicking(AccountLogin screen, int button) {
        // Counting first lets the wait tell a new toast apart from one shown earlier in the same
        // test.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(button).performClick();
        StandInServer.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rightPasswordOpensTheTabsWithTheSessionWrongOneToastsAndTheEmailIsKept()
            throws Exception {
        JSONObject account = createAccount("ada@example.com");
        AccountLogin screen = Robolectric.buildActivity(AccountLogin.class).setup().get();
        // A first screen, with no earlier login, starts with an empty email field.
        assertEquals("", screen.emailField.getText().toString());

        screen.emailField.setText("ada@example.com");
        screen.passwordField.setText("secret2");
        // A wrong password gives the bad-credentials toast and leaves neither a session nor a
        // started screen.
        assertEquals(screen.getString(R.string.accountLogin_badCredentials),
                toastAfterClicking(screen, R.id.accountLogin_Button_login));
        assertNull(app.getSessionToken());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.passwordField.setText("secret1");
        screen.findViewById(R.id.accountLogin_Button_login).performClick();
        StandInServer.waitFor(() -> app.getSessionToken() != null);
        // MainTabs is started for a result, so it appears in the for-result queue.
        assertEquals(MainTabs.class.getName(), shadowOf(screen).getNextStartedActivityForResult()
                .intent.getComponent().getClassName());
        assertEquals(Integer.toString(account.getInt("user_id")), app.getAccountId());
        assertEquals("ada@example.com", app.getUserEmail());
        assertEquals("Ada Reader", app.getUserName());
        assertEquals("98101", app.getZipCode());
        // News alerts come out off because the account was created with EMAIL_OPTIN_NEWS set to 0.
        assertFalse(app.isEmailNewsEnabled());

        // A new screen fills its email field with the email of the last successful login.
        AccountLogin next = Robolectric.buildActivity(AccountLogin.class).setup().get();
        assertEquals("ada@example.com", next.emailField.getText().toString());
    }

    @Test
    public void forgottenPasswordToastsCheckEmailNoSuchUserOrEnterEmail() throws Exception {
        createAccount("ada@example.com");
        AccountLogin screen = Robolectric.buildActivity(AccountLogin.class).setup().get();

        screen.emailField.setText("ada@example.com");
        assertEquals(screen.getString(R.string.accountLogin_checkEmailInstructions),
                toastAfterClicking(screen, R.id.accountLogin_Button_forgot));
        // 'abc' gets the no-such-user toast.
        screen.emailField.setText("abc");
        assertEquals(screen.getString(R.string.accountLogin_errorNoUser),
                toastAfterClicking(screen, R.id.accountLogin_Button_forgot));
        // ' ab ' gets the enter-email toast instead, so each of the three inputs leads to a
        // different toast.
        screen.emailField.setText(" ab ");
        assertEquals(screen.getString(R.string.accountLogin_enterEmail),
                toastAfterClicking(screen, R.id.accountLogin_Button_forgot));
    }

    @Test
    public void aNetworkErrorOffersRetryAndCancelClosesTheScreen() {
        // Nothing answers on loopback port 1, so the login request fails. The rule's after()
        // clears this property at the end of the test.
        System.setProperty("talvanor.server", "http://127.0.0.1:1");
        AccountLogin screen = Robolectric.buildActivity(AccountLogin.class).setup().get();
        screen.emailField.setText("ada@example.com");
        screen.passwordField.setText("secret1");
        screen.findViewById(R.id.accountLogin_Button_login).performClick();
        StandInServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Network Error...".contentEquals(
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();

        // The positive button retries: the dialog closes, then shows again when the retried
        // request fails too.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(error.isShowing());
        StandInServer.waitFor(error::isShowing);

        // The negative button closes the dialog, shows the try-again toast and finishes the
        // screen, with still no session.
        error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(error.isShowing());
        assertEquals("Please try again later.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertNull(app.getSessionToken());
    }
}
