/*
 * Opens the sign-in screen, types the shared test address and follows the forgot-password link
 * into the reset screen. It checks that the address carried over, that a malformed address
 * disables submit, and that a valid one enables it. Submitting is followed by polling for the
 * confirmation toast and checking that the address field is locked.
 */
package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.branetec.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgot password, opened from the sign-in screen, sends the reset mail for the typed address. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void resetInstructionsAreSentForTheTypedEmail() throws Exception {
        CLoginActivity login = CheckoutScreens.openLogin();
        // The login_email view is a container, and the text goes into its inner text_input_field.
        CheckoutScreens.type(login.findViewById(R.id.login_email), R.id.text_input_field, CheckoutScreens.EMAIL);
        login.findViewById(R.id.sf_login_forgot_pwd_link).performClick();

        CForgotPasswordActivity forgot = CheckoutScreens.follow(login, CForgotPasswordActivity.class);
        // The reset screen is prefilled with the address typed on the sign-in screen.
        assertEquals(CheckoutScreens.EMAIL,
                ((TextView) forgot.findViewById(R.id.forgot_password_email_address).findViewById(R.id.text_input_field)).getText().toString());
        CheckoutScreens.type(forgot.findViewById(R.id.forgot_password_email_address), R.id.text_input_field, "nobody");
        // "nobody" is not an address, so the submit button must stay disabled.
        assertFalse(forgot.findViewById(R.id.forgot_password_bn_submit).isEnabled());

        CheckoutScreens.type(forgot.findViewById(R.id.forgot_password_email_address), R.id.text_input_field, CheckoutScreens.EMAIL);
        assertTrue(forgot.findViewById(R.id.forgot_password_bn_submit).isEnabled());
        forgot.findViewById(R.id.forgot_password_bn_submit).performClick();

        // The expected toast text is resolved from the app's string resource.
        String sent = forgot.getString(R.string.sf_forgot_password_reset_instructions_sent_msg);
        // Polls until a toast with exactly that text has been shown or WAIT_MS runs out.
        assertTrue(CheckoutScreens.idleUntil(() -> ShadowToast.showedToast(sent), CheckoutScreens.WAIT_MS));
        // Once the request is sent, the address field is disabled.
        assertFalse(forgot.findViewById(R.id.forgot_password_email_address).isEnabled());
    }
}
