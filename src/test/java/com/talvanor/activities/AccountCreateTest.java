package com.talvanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talvanor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4, the account-creation form. */
@RunWith(RobolectricTestRunner.class)
public class AccountCreateTest {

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
        assertFalse(register.isEnabled());

        field(R.id.accountCreate_EditText_fullName, "Ada Reader");
        field(R.id.accountCreate_EditText_emailAddress, "ada@example.com");
        field(R.id.accountCreate_EditText_password, "secret1");
        EditText verify = field(R.id.accountCreate_EditText_passwordVerify, "secret1");
        terms.setChecked(true);
        assertTrue(register.isEnabled());

        terms.setChecked(false);
        assertFalse(register.isEnabled());

        terms.setChecked(true);
        verify.setText("secret2");
        verify.requestFocus();
        screen.findViewById(R.id.accountCreate_EditText_fullName).requestFocus();
        assertFalse(register.isEnabled());
    }

    @Test
    public void mismatchedPasswordsTurnRedWhenFocusLeavesThem() {
        EditText password = field(R.id.accountCreate_EditText_password, "secret1");
        EditText verify = field(R.id.accountCreate_EditText_passwordVerify, "secret2");
        password.requestFocus();
        verify.requestFocus();
        assertEquals(Color.BLACK, password.getCurrentTextColor());

        screen.findViewById(R.id.accountCreate_EditText_zipCode).requestFocus();
        assertEquals(Color.RED, password.getCurrentTextColor());
        assertEquals(Color.RED, verify.getCurrentTextColor());
    }
}
