/*
 * Drives Google sign-in across two activities. Clicking the tab's login button must start
 * GooglePhotoAccessActivity for a result; the test then builds that activity from the captured
 * intent, answers the chooser it starts, and hands its result back to MainActivity. The Photos and
 * token URLs come from system properties pointing at PhotoServices, and tearDown signs out and
 * clears them. The PlayServicesPresent shadow, together with the instrumented gms package, makes
 * the availability check report success.
 */
package com.branetec.mobile.library.ui.myphotos.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.component.apis.google.GooglePhotoAccessActivity;
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleUrlBuilder;
import com.branetec.mobile.library.ui.PhotosRun;
import com.branetec.mobile.library.ui.myphotos.MyPhotosPagerAdapter;
import com.branetec.mobile.run.StartApplication;
import com.branetec.stubserver.PhotoServices;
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

import java.util.ArrayList;
import java.util.List;

/**
 * From the drawer's My Photos, the Google tab's sign-in button opens the Google sign-in; once
 * the user picked an account, the app trades its server auth code for tokens at the token endpoint
 * and the tab lists the albums of the Google Photos library API (both local stand-ins, reached
 * through their settings).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = PlayServicesPresent.class,
        instrumentedPackages = "com.google.android.gms.common")
public class GooglePhotosTest {

    private static final long WAIT_MS = PhotosRun.WAIT_MS;
    /**
     * Null until the test starts the services, which is why tearDown checks it before calling
     * stop.
     */
    private PhotoServices mServices;

    @After
    public void tearDown() {
        PhotosRun.closeAll();
        // Signs out through the default client so that the next test begins signed out of Google.
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        System.clearProperty(GoogleUrlBuilder.GOOGLE_PHOTOS_URL_PROPERTY);
        System.clearProperty(GoogleUrlBuilder.GOOGLE_OAUTH_TOKEN_URL_PROPERTY);
        if (mServices != null) {
            mServices.stop();
        }
    }

    @Test
    public void signingInToGooglePhotosListsItsAlbums() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        mServices = PhotoServices.start(0);
        System.setProperty(GoogleUrlBuilder.GOOGLE_PHOTOS_URL_PROPERTY, mServices.googlePhotosBaseUrl());
        // Both URLs must be set before startApp so that the photo and token requests go to
        // PhotoServices.
        System.setProperty(GoogleUrlBuilder.GOOGLE_OAUTH_TOKEN_URL_PROPERTY, mServices.googleTokenUrl());
        // Set before startApp so the app starts with the time-saving tip's don't-show-again flag
        // already true.
        app.getSharedPreferences("AppParameters", Context.MODE_PRIVATE).edit()
                .putBoolean("SHARED_PREFS_TIME_SAVING_TIP_DONT_SHOW_AGAIN_KEY", true).commit();

        // There is no PhotosRun.signIn here; the Google tab is reached without the app sign-in.
        MainActivity activity = PhotosRun.startApp();
        PhotosRun.openMyPhotos(activity);
        View root = PhotosRun.shown(activity).getView();
        openTab(root, "Google");

        View[] login = new View[1];
        // The login button is stored in login[0] from inside the lambda for the click that
        // follows.
        assertTrue(PhotosRun.idleUntil(() -> (login[0] = PhotosRun.firstShown(root, R.id.google_login_fragment_login_button)) != null, WAIT_MS));
        login[0].performClick();

        // The sign-in activity opens Google's sign-in; the user picks an account there.
        ShadowActivity.IntentForResult access = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GooglePhotoAccessActivity.class.getName(), access.intent.getComponent().getClassName());
        // setup drives the activity through its start-up lifecycle, during which it starts its own
        // sign-in intent, captured next.
        GooglePhotoAccessActivity signIn = Robolectric.buildActivity(GooglePhotoAccessActivity.class, access.intent).setup().get();
        ShadowActivity.IntentForResult[] chooser = new ShadowActivity.IntentForResult[1];
        assertTrue(PhotosRun.idleUntil(() -> (chooser[0] = shadowOf(signIn).getNextStartedActivityForResult()) != null, WAIT_MS));
        // Returns RESULT_OK to the sign-in request with the account and the auth code that the app
        // will exchange at the token endpoint.
        shadowOf(signIn).receiveResult(chooser[0].intent, Activity.RESULT_OK,
                GoogleSignIn.answerSignIn(chooser[0].intent, "demo@example.com", "auth-code-1"));
        // The access activity must finish with RESULT_OK; its result intent is then delivered to
        // MainActivity as if the activity had returned.
        assertTrue(PhotosRun.idleUntil(signIn::isFinishing, WAIT_MS));
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        shadowOf(activity).receiveResult(access.intent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());

        // The grid starts with the app's own "All Photos" album, then the library's albums.
        List<String> titles = new ArrayList<>();
        // Titles are rebuilt on every poll until three show; the wait's result is ignored, and the
        // list equality below reports any mismatch.
        PhotosRun.idleUntil(() -> {
            titles.clear();
            for (View title : PhotosRun.allShown(root, R.id.tVMyPhotosAlbumsItemTitle)) {
                titles.add(((TextView) title).getText().toString());
            }
            return titles.size() == 3;
        }, WAIT_MS);
        assertEquals(List.of("All Photos", "Beach Weekend", "Garden"), titles);
    }

    /** Clicks the tab of the photo source with this title on the picker's tab strip. */
    static void openTab(View root, String title) {
        ViewPager pager = root.findViewById(R.id.my_photos_viewpager);
        // The position comes from the pager adapter by title and is not a fixed index.
        int position = ((MyPhotosPagerAdapter) pager.getAdapter()).getTabPosition(title);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.my_photos_tabstrip)).getChildAt(0);
        // getChildAt returns null for a position outside the strip, so this fails with an
        // assertion instead of a null click.
        assertNotNull(tabs.getChildAt(position));
        tabs.getChildAt(position).performClick();
    }
}
