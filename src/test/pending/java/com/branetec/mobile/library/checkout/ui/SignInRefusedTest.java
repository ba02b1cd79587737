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

/**
 * A1: sign-in refuses a wrong password, then accepts the right one. Waits for the stub server's
 * wrong-password answer to carry "errorid" (AccountsApi, server area): LoginErrorUtil reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRefusedTest {

    @Test
    public void wrongPasswordIsRefusedThenRightOneSignsIn() throws Exception {
        CLoginActivity login = CheckoutScreens.openLogin();

        CheckoutScreens.signIn(login, CheckoutScreens.EMAIL, "not-the-password");
        PasswordInputLayout password = login.findViewById(R.id.login_password);
        View passwordLayout = password.findViewById(R.id.password_field_layout);
        View banner = login.findViewById(R.id.sf_login_error_container);
        // The refusal shows either on the password field or, for other server answers, in the banner.
        assertTrue(CheckoutScreens.idleUntil(() -> ((TextInputLayout) passwordLayout).getError() != null
                || banner.getVisibility() == View.VISIBLE, CheckoutScreens.WAIT_MS));
        assertFalse(login.isFinishing());
        assertFalse(CheckoutScreens.isUserLoggedIn());

        CheckoutScreens.signIn(login, CheckoutScreens.EMAIL, CheckoutScreens.PASSWORD);
        assertTrue(CheckoutScreens.idleUntil(login::isFinishing, CheckoutScreens.WAIT_MS));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(CheckoutScreens.isUserLoggedIn());
    }

}
