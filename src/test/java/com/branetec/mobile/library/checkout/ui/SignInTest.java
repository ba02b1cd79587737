/*
 * Checks that the sign-in button stays disabled while the e-mail is malformed and becomes enabled
 * once a well-formed one is typed.
 */
package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.ui.login.PasswordInputLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-in screen, opened from the drawer, keeps its button off until the e-mail is well formed. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInStaysOffUntilTheEmailIsWellFormed() throws Exception {
        CLoginActivity login = CheckoutScreens.openLogin();

        // The text has no "@", and the password is valid, so only the e-mail can keep the button
        // off.
        CheckoutScreens.type(login.findViewById(R.id.login_email), R.id.text_input_field, "demo.example.com");
        CheckoutScreens.type(login.findViewById(R.id.login_password), R.id.password_input_field, CheckoutScreens.PASSWORD);
        assertFalse(login.findViewById(R.id.login_bn_login).isEnabled());

        // Only the e-mail field changes between the two checks, so the enabled state follows from
        // it.
        CheckoutScreens.type(login.findViewById(R.id.login_email), R.id.text_input_field, CheckoutScreens.EMAIL);
        assertTrue(login.findViewById(R.id.login_bn_login).isEnabled());
    }
}
