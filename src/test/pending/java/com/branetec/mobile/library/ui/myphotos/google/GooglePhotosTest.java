package com.branetec.mobile.library.ui.myphotos.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleAssetManager;
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleOAuthManager;
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleUrlBuilder;
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleAlbumsResponse;
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.ui.PhotosRun;
import com.branetec.stubserver.PhotoServices;

import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * PH5: once Google sign-in hands back its server code, the app trades it for tokens at the token
 * endpoint and the Google tab's albums come from the Photos library API (both local stand-ins).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GooglePhotosTest {

    private static final long WAIT_MS = 60_000;
    private PhotoServices mServices;

    @After
    public void tearDown() {
        mServices.stop();
    }

    @Test
    public void signInCodeIsTradedForTokensAndAlbumsAreListed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        mServices = PhotoServices.start(0);
        GoogleUrlBuilder.setGOOGLE_PHOTOS_BASE_URL(mServices.googlePhotosBaseUrl());
        GoogleUrlBuilder.setGOOGLE_OAUTH_TOKEN_URL(mServices.googleTokenUrl());
        PhotosRun.start(app);
                assertFalse(new GoogleRootFragment().isLoggedIn());

        AtomicReference<Object> token = new AtomicReference<>();
        GoogleOAuthManager.Companion.getAccessToken(app, this, "server-auth-code",
                token::set, error -> token.set(error));
        assertTrue(PhotosRun.idleUntil(() -> token.get() != null, WAIT_MS));
        assertTrue(String.valueOf(token.get()), new GoogleRootFragment().isLoggedIn());

        AtomicReference<GoogleResponse> albums = new AtomicReference<>();
        new GoogleAssetManager().getAlbums(app, this, null, 20).subscribeOn(Schedulers.io())
                .subscribe(albums::set, Throwable::printStackTrace);
        assertTrue(PhotosRun.idleUntil(() -> albums.get() != null, WAIT_MS));
        List<String> names = new ArrayList<>();
        for (PhotoAlbum album : ((GoogleAlbumsResponse) albums.get()).getAlbums()) {
            names.add(album.getName());
        }
        assertEquals(List.of("Beach Weekend", "Garden"), names);
    }
}
