package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.component.apis.google.GoogleOAuthActivity;
import com.branetec.mobile.library.ui.PhotosRun;
import com.branetec.mobile.run.StartApplication;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * On the login screen opened from the drawer, "Sign in with Google" asks for the terms, opens
 * the Google sign-in and sends the server auth code of the account picked there to the gateway.
 * The gateway cannot have a Google code checked by Google (the stubs/ backend refuses every code),
 * so the login screen shows its Google sign-in error and the user stays a guest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class GoogleSignInTest {

    private static final long WAIT_MS = PhotosRun.WAIT_MS;

    @After
    public void closeApp() {
        PhotosRun.closeAll();
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    @Test
    public void googleSignInRefusedByTheGatewayShowsTheError() throws Exception {
        MainActivity activity = PhotosRun.startApp();
        PhotosRun.openDrawer(activity);
        View drawer = activity.findViewById(R.id.navigation_drawer);
        assertTrue(PhotosRun.idleUntil(() -> PhotosRun.firstShown(drawer, R.id.drawer_fragment_session_loggedout_button_login) != null, WAIT_MS));
        PhotosRun.firstShown(drawer, R.id.drawer_fragment_session_loggedout_button_login).performClick();
        ShadowActivity.IntentForResult loginIntent = shadowOf(activity).getNextStartedActivityForResult();
        CLoginActivity login = Robolectric.buildActivity(CLoginActivity.class, loginIntent.intent).setup().get();

        // The button shows once the session's application settings allow Google sign-in.
        assertTrue(PhotosRun.idleUntil(() -> login.findViewById(R.id.google_sign_in_layout_login).getVisibility() == View.VISIBLE, WAIT_MS));
        // Google's button passes on the clicks of the button it holds.
        ((ViewGroup) login.findViewById(R.id.google_sign_in_button)).getChildAt(0).performClick();
        Fragment[] terms = new Fragment[1];
        assertTrue(PhotosRun.idleUntil(() -> (terms[0] = login.getSupportFragmentManager()
                .findFragmentByTag(TermsAndConditionDialogFragment.class.getSimpleName())) != null && terms[0].getView() != null, WAIT_MS));
        terms[0].getView().findViewById(R.id.terms_and_condition_dialog_switch).performClick();
        terms[0].getView().findViewById(R.id.terms_and_condition_dialog_continue_button).performClick();

        // The Google sign-in activity opens Google's sign-in, where the user picks an account.
        ShadowActivity.IntentForResult oauth = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(GoogleOAuthActivity.class.getName(), oauth.intent.getComponent().getClassName());
        GoogleOAuthActivity signIn = Robolectric.buildActivity(GoogleOAuthActivity.class, oauth.intent).setup().get();
        ShadowActivity.IntentForResult[] chooser = new ShadowActivity.IntentForResult[1];
        assertTrue(PhotosRun.idleUntil(() -> (chooser[0] = shadowOf(signIn).getNextStartedActivityForResult()) != null, WAIT_MS));
        shadowOf(signIn).receiveResult(chooser[0].intent, Activity.RESULT_OK,
                GoogleSignIn.answerSignIn(chooser[0].intent, "demo@example.com", "auth-code-2"));
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        shadowOf(login).receiveResult(oauth.intent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());

        TextView error = login.findViewById(R.id.error_login_text_view);
        View errorBox = login.findViewById(R.id.sf_login_error_container);
        assertTrue(PhotosRun.idleUntil(() -> errorBox.getVisibility() == View.VISIBLE
                && login.getString(R.string.sf_register_google_error).contentEquals(error.getText()), WAIT_MS));
        assertFalse(login.isFinishing());
        assertFalse(HpBranetecApp.isUserLoggedIn());
    }

    /** Google's sign-in screen coming back without data ends the sign-in as failed, not on a blank screen. */
    @Test
    public void aSignInScreenClosedWithoutDataEndsTheSignIn() throws Exception {
        GoogleOAuthActivity signIn = Robolectric.buildActivity(GoogleOAuthActivity.class).setup().get();
        ShadowActivity.IntentForResult[] chooser = new ShadowActivity.IntentForResult[1];
        assertTrue(PhotosRun.idleUntil(() -> (chooser[0] = shadowOf(signIn).getNextStartedActivityForResult()) != null, WAIT_MS));
        shadowOf(signIn).receiveResult(chooser[0].intent, Activity.RESULT_CANCELED, null);
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
    }

    /** On a screen of density 2 the button's text is 14sp, as on every screen, not twice that. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void theGoogleButtonTextKeepsItsSizeOnADenseScreen() throws Exception {
        CLoginActivity login = CheckoutScreens.openLogin();
        assertTrue(PhotosRun.idleUntil(() -> login.findViewById(R.id.google_sign_in_layout_login).getVisibility() == View.VISIBLE, WAIT_MS));

        TextView text = (TextView) ((ViewGroup) login.findViewById(R.id.google_sign_in_button)).getChildAt(0);
        assertEquals(14 * login.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
    }
}
