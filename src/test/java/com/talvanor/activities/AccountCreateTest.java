package com.talvanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talvanor.CustomApplication;
import com.talvanor.R;
import com.talvanor.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the account-creation form, and the account it creates on the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountCreateTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * setup runs the screen through create, start and resume, so the views and their listeners
     * exist before any test touches them.
     */
    private AccountCreate screen = Robolectric.buildActivity(AccountCreate.class).setup().get();

    private EditText field(int id, String text) {
        EditText field = screen.findViewById(id);
        field.setText(text);
        return field;
    }

    @Test
    public void registerIsEnabledOnlyWithACompleteFormAndTheTermsTicked() {
        Button register = screen.findViewById(R.id.accountCreate_Button_register);
        CheckBox terms = screen.findViewById(R.id.accountCreate_Checkbox_terms);
        // With every field empty, the button starts disabled.
        assertFalse(register.isEnabled());

        field(R.id.accountCreate_EditText_fullName, "Ada Reader");
        field(R.id.accountCreate_EditText_emailAddress, "ada@example.com");
        field(R.id.accountCreate_EditText_password, "secret1");
        EditText verify = field(R.id.accountCreate_EditText_passwordVerify, "secret1");
        // The zip field is still empty, yet the button enables, so zip is not one of the fields it
        // waits for.
        terms.setChecked(true);
        assertTrue(register.isEnabled());

        terms.setChecked(false);
        assertFalse(register.isEnabled());

        terms.setChecked(true);
        // A changed verify value counts only after focus moves on. After that, the button disables
        // again even with the terms ticked.
        verify.setText("secret2");
        verify.requestFocus();
        screen.findViewById(R.id.accountCreate_EditText_fullName).requestFocus();
        assertFalse(register.isEnabled());
    }

    @Test
    public void mismatchedPasswordsTurnRedWhenFocusLeavesThem() {
        EditText password = field(R.id.accountCreate_EditText_password, "secret1");
        EditText verify = field(R.id.accountCreate_EditText_passwordVerify, "secret2");
        // Moving focus from the password to its verify field keeps both black. Only leaving the
        // pair for the zip field turns both red.
        password.requestFocus();
        verify.requestFocus();
        assertEquals(Color.BLACK, password.getCurrentTextColor());

        screen.findViewById(R.id.accountCreate_EditText_zipCode).requestFocus();
        assertEquals(Color.RED, password.getCurrentTextColor());
        assertEquals(Color.RED, verify.getCurrentTextColor());
    }

    /** Fills the form as the user would and presses register. */
    private void register(String email, String password) {
        field(R.id.accountCreate_EditText_fullName, "Ada Reader");
        field(R.id.accountCreate_EditText_emailAddress, email);
        field(R.id.accountCreate_EditText_password, password);
        field(R.id.accountCreate_EditText_passwordVerify, password);
        field(R.id.accountCreate_EditText_zipCode, "98101");
        ((CheckBox) screen.findViewById(R.id.accountCreate_Checkbox_terms)).setChecked(true);
        screen.findViewById(R.id.accountCreate_Button_register).performClick();
    }

    @Test
    public void aNewAccountOpensTheTabsWithItsSession() throws Exception {
        CustomApplication app = (CustomApplication) screen.getApplication();
        register("new@example.com", "secret1");
        // Registration finishes in the background, so the looper is pumped until a token is set.
        StandInServer.waitFor(() -> app.getSessionToken() != null);

        // MainTabs is started for a result, so the for-result queue is read rather than the plain
        // one.
        assertEquals(MainTabs.class.getName(), shadowOf(screen).getNextStartedActivityForResult()
                .intent.getComponent().getClassName());
        assertEquals("new@example.com", app.getUserEmail());
        assertEquals("Ada Reader", app.getUserName());
        assertEquals("98101", app.getZipCode());
        // The email is also stored as the last login name in LOGIN_PREFERENCES.
        assertEquals("new@example.com", screen.getSharedPreferences("LOGIN_PREFERENCES", 0)
                .getString("LAST_LOGIN_USERNAME", null));
        // A login with the same password gives no result_type, showing the account exists with
        // that password.
        assertTrue(server.post("/Mobile/authenticateUser", "username", "new@example.com",
                "password", "secret1").isNull("result_type"));
    }

    @Test
    public void theServersFieldErrorsShowAsToasts() throws Exception {
        // Creating the account straight on the server first makes the form's email a duplicate.
        server.post("/Mobile/createUser", "username", "ada@example.com", "password", "secret1",
                "user_data", "{}");
        register("ada@example.com", "secret1");
        StandInServer.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("The email address 'ada@example.com' is already in use.",
                ShadowToast.getTextOfLatestToast());

        // A short email and password produce two more toasts, three in all, and neither a session
        // nor a new screen follows.
        register("ada", "abc");
        StandInServer.waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertTrue(ShadowToast.showedToast("The email address 'ada' is invalid."));
        assertTrue(ShadowToast.showedToast("There is a problem with the password."));
        assertNull(((CustomApplication) screen.getApplication()).getSessionToken());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
