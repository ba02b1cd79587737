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
 * Sign-in, opened from the drawer, refuses a wrong password with its message on the password
 * field (the server answers INVALID_LOGIN_CREDENTIALS), then signs in with the right one.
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
        // The server's INVALID_LOGIN_CREDENTIALS answer puts the screen's message on the password
        // field; the banner is for other failures.
        assertTrue(CheckoutScreens.idleUntil(() -> ((TextInputLayout) passwordLayout).getError() != null
                || banner.getVisibility() == View.VISIBLE, CheckoutScreens.WAIT_MS));
        assertEquals(login.getString(R.string.login_error_text), String.valueOf(((TextInputLayout) passwordLayout).getError()));
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(login.isFinishing());
        assertFalse(CheckoutScreens.isUserLoggedIn());

        CheckoutScreens.signIn(login, CheckoutScreens.EMAIL, CheckoutScreens.PASSWORD);
        assertTrue(CheckoutScreens.idleUntil(login::isFinishing, CheckoutScreens.WAIT_MS));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(CheckoutScreens.isUserLoggedIn());
    }

}
