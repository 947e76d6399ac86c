/*
 * Checks the Settings tab under Robolectric. Its fields start from the signed-in session, Save
 * sends the profile, password, zip and email preference to the server, and the app object mirrors
 * only a save the server accepts. Each test signs in and opens a fresh screen first. Server state
 * is read back by logging in again through stored(), so a changed email or password shows up as
 * the credentials that now work. Logout must clear the session the app holds and start
 * AccountLogin.
 */
package com.talvanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import com.talvanor.CustomApplication;
import com.talvanor.R;
import com.talvanor.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 16, the settings tab: profile, password, zip, email preferences and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * The application object holds the mirrored session, which a save updates and logout clears.
     */
    private final CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
    private Settings screen;

    @Before
    public void openSettings() throws Exception {
        server.signIn("ada@example.com");
        screen = StandInServer.open(Settings.class, new Intent());
    }

    private String save() {
        // Only a toast newer than the click ends the wait, so an earlier save's toast is never
        // read twice.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(R.id.settings_Button_save).performClick();
        StandInServer.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The account's user_data on the server, read by logging in with that email and password. */
    private JSONObject stored(String email, String password) throws Exception {
        JSONObject answer = server.post("/Mobile/authenticateUser", "username", email, "password", password);
        // A null result_type marks a successful login; otherwise the reply is printed in the
        // failure message.
        assertTrue(answer.toString(), answer.isNull("result_type"));
        return answer.getJSONObject("output").getJSONObject("user_data");
    }

    @Test
    public void theFieldsShowTheSessionAndASaveReachesTheServerAndIsMirrored() throws Exception {
        assertEquals("Ada Reader", screen.nameEdit.getText().toString());
        assertEquals("ada@example.com", screen.emailEdit.getText().toString());
        assertEquals("98101", screen.zipEdit.getText().toString());
        assertEquals(R.id.settings_RadioButton_emailPrefBalance, screen.emailPrefsGroup.getCheckedRadioButtonId());

        screen.nameEdit.setText("Ada Lovelace");
        screen.emailEdit.setText("lovelace@example.com");
        screen.newPassword1Edit.setText("newpass1");
        screen.newPassword2Edit.setText("newpass1");
        screen.zipEdit.setText("98052");
        assertEquals("Your settings have been saved.", save());

        // Logging in with the new email and password proves both reached the server.
        JSONObject data = stored("lovelace@example.com", "newpass1");
        assertEquals("Ada Lovelace", data.getString("FULL_NAME"));
        assertEquals("98052", data.getString("ZIP"));
        assertEquals("Ada Lovelace", app.getUserName());
        assertEquals("lovelace@example.com", app.getUserEmail());
        assertEquals("98052", app.getZipCode());
    }

    @Test
    public void badPasswordsOrZipTurnRedWithTheirToastAndSendNothing() throws Exception {
        // Each row is the new password, its repeat, the zip and the expected toast. The rows cover
        // passwords that differ, a 3-character password, and empty passwords with a 4-digit zip.
        String[][] cases = {
            {"secret22", "secret23", "98101", "New passwords must match."},
            {"abc", "abc", "98101", "Passwords must be six characters or longer."},
            {"", "", "9810", "The zip code must be valid."},
        };
        for (String[] c : cases) {
            screen.newPassword1Edit.setText(c[0]);
            screen.newPassword2Edit.setText(c[1]);
            screen.zipEdit.setText(c[2]);
            assertEquals(c[3], save());
            // The password field turns red for password faults, and the zip field when the
            // passwords are left empty.
            EditText red = c[0].isEmpty() ? screen.zipEdit : screen.newPassword1Edit;
            assertEquals(c[3], Color.RED, red.getCurrentTextColor());
            // A shown dialog is taken as a request in flight, so none may appear.
            assertNull("no request in flight", ShadowDialog.getLatestDialog());
        }
        // The old password still works and the zip is unchanged, so nothing was saved.
        assertEquals("98101", stored("ada@example.com", "secret1").getString("ZIP"));
    }

    @Test
    public void theEmailPreferenceIsSentAsAlertsAndNewsFlags() throws Exception {
        // Each row maps a radio button to the stored EMAIL_OPTIN_ALERTS and EMAIL_OPTIN_NEWS
        // strings and to the app's two flags: everything is 1 and 1, none is 0 and 0, and balance
        // is 1 and 0.
        Object[][] cases = {
            {R.id.settings_RadioButton_emailPrefEverything, "1", "1", true, true},
            {R.id.settings_RadioButton_emailPrefNone, "0", "0", false, false},
            {R.id.settings_RadioButton_emailPrefBalance, "1", "0", true, false},
        };
        for (Object[] c : cases) {
            screen.findViewById((Integer) c[0]).performClick();
            assertEquals("Your settings have been saved.", save());
            JSONObject data = stored("ada@example.com", "secret1");
            assertEquals(c[1], data.getString("EMAIL_OPTIN_ALERTS"));
            assertEquals(c[2], data.getString("EMAIL_OPTIN_NEWS"));
            assertEquals(c[3], app.isEmailAlertsEnabled());
            assertEquals(c[4], app.isEmailNewsEnabled());
            // Reopening the tab must show the button that was just saved as checked.
            screen = StandInServer.open(Settings.class, new Intent()); // the tab shown again
            assertEquals(c[0], screen.emailPrefsGroup.getCheckedRadioButtonId());
        }
    }

    @Test
    public void logoutReturnsToLoginWithTheSessionCleared() {
        screen.findViewById(R.id.settings_Button_logout).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountLogin.class.getName(), login.getComponent().getClassName());
        assertNull(app.getSessionToken());
        assertNull(app.getAccountId());
    }

    @Test
    public void aSaveTheServerRefusesIsNotMirrored() throws Exception {
        // Another account already holds this email, so changing to it must be refused.
        server.post("/Mobile/createUser", "username", "bo@example.com", "password", "secret2");
        screen.nameEdit.setText("Ada Lovelace");
        screen.emailEdit.setText("bo@example.com");
        assertEquals("There was an error saving your settings.", save());
        // After the refusal, neither the app nor the server has the new name.
        assertEquals("Ada Reader", app.getUserName());
        assertEquals("ada@example.com", app.getUserEmail());
        assertEquals("Ada Reader", stored("ada@example.com", "secret1").getString("FULL_NAME"));
    }
}
