/*
 * Checks registration opened from the sign-in link. The test fills in the name and e-mail fields
 * and submits the short password "abc". It then waits for either the password field's error or the
 * error container to show, and checks that nobody is signed in. Next it retypes a longer password
 * and submits again. It waits for sign-in and then for the screen to finish, and checks that the
 * e-mail field shows no error.
 */
package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.ui.address.TextInputField;
import com.branetec.mobile.library.checkout.ui.login.PasswordInputLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration, opened from the sign-in screen, refuses a short password and creates the account. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void shortPasswordIsFlaggedThenTheAccountIsCreated() throws Exception {
        CLoginActivity login = CheckoutScreens.openLogin();
        login.findViewById(R.id.sign_up_text).performClick();
        CRegistrationActivity register = CheckoutScreens.follow(login, CRegistrationActivity.class);

        // Each custom field is reached through its inner input id: text_input_field for the text
        // fields and password_input_field for the password field.
        CheckoutScreens.type(register.findViewById(R.id.register_first_name), R.id.text_input_field, "Ada");
        CheckoutScreens.type(register.findViewById(R.id.register_last_name), R.id.text_input_field, "Lovelace");
        CheckoutScreens.type(register.findViewById(R.id.register_email_address), R.id.text_input_field, "ada@example.com");
        CheckoutScreens.type(register.findViewById(R.id.register_pd), R.id.password_input_field, "abc");
        register.findViewById(R.id.register_bn_submit).performClick();
        // The password layout and the error container are looked up after the submit, so the poll
        // below reads their current state.
        PasswordInputLayout password = register.findViewById(R.id.register_pd);
        View tooWeak = register.findViewById(R.id.sf_register_password_error_container);
        // Refused on the field by the app's own rule, or by the server (shown in the error line).
        assertTrue(CheckoutScreens.idleUntil(() -> ((TextInputLayout) password.findViewById(R.id.password_field_layout)).getError() != null
                || tooWeak.getVisibility() == View.VISIBLE, CheckoutScreens.WAIT_MS));
        // Still signed out after the refusal, so the short password did not create an account.
        assertFalse(CheckoutScreens.isUserLoggedIn());

        // Only the password is typed again; the name and e-mail fields keep their earlier values.
        CheckoutScreens.type(register.findViewById(R.id.register_pd), R.id.password_input_field, "analytical-engine");
        register.findViewById(R.id.register_bn_submit).performClick();
        assertTrue(CheckoutScreens.idleUntil(CheckoutScreens::isUserLoggedIn, CheckoutScreens.WAIT_MS));
        // The new account's session is handed back once the screen has moved the cart over.
        assertTrue(CheckoutScreens.idleUntil(register::isFinishing, CheckoutScreens.WAIT_MS));
        // A null error on the e-mail layout shows that the address was accepted on the successful
        // submit.
        TextInputField email = register.findViewById(R.id.register_email_address);
        assertTrue(((TextInputLayout) email.findViewById(R.id.input_field_layout)).getError() == null);
    }
}
