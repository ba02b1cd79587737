package com.branetec.mobile.library.ui.myphotos.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.component.apis.instagram.InstagramRequestBuilder;
import com.branetec.mobile.library.ui.PhotosRun;
import com.branetec.mobile.library.ui.myphotos.MyPhotosPagerAdapter;
import com.branetec.mobile.run.StartApplication;
import com.branetec.stubserver.PhotoServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A signed-in user opens the Instagram tab of My Photos from the drawer and signs in to
 * Instagram on its web page (a local stand-in reached through the Instagram settings, as are the
 * token exchange and the media feed); the code the page hands back reaches the app, whose token
 * exchange stops at the hidden client secret.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class InstagramPhotosTest {

    private static final long WAIT_MS = PhotosRun.WAIT_MS;
    private PhotoServices mServices;

    @After
    public void tearDown() {
        PhotosRun.closeAll();
        if (LibraryObject.INSTANCE.getAppParams() != null) {
            LibraryObject.INSTANCE.getAppParams().setInstagramToken("");
        }
        System.clearProperty(InstagramRequestBuilder.INSTAGRAM_API_URL_PROPERTY);
        System.clearProperty(InstagramRequestBuilder.INSTAGRAM_GRAPH_URL_PROPERTY);
        if (mServices != null) {
            mServices.stop();
        }
    }

    @Test
    public void instagramSignInStopsAtTheHiddenClientSecret() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        mServices = PhotoServices.start(0);
        System.setProperty(InstagramRequestBuilder.INSTAGRAM_API_URL_PROPERTY, mServices.instagramUrl());
        System.setProperty(InstagramRequestBuilder.INSTAGRAM_GRAPH_URL_PROPERTY, mServices.instagramUrl());
        app.getSharedPreferences("AppParameters", Context.MODE_PRIVATE).edit()
                .putBoolean("SHARED_PREFS_TIME_SAVING_TIP_DONT_SHOW_AGAIN_KEY", true).commit();

        MainActivity activity = PhotosRun.startApp();
        PhotosRun.signIn(activity);
        PhotosRun.openMyPhotos(activity);
        View root = PhotosRun.shown(activity).getView();
        ViewPager pager = root.findViewById(R.id.my_photos_viewpager);
        int position = ((MyPhotosPagerAdapter) pager.getAdapter()).getTabPosition("Instagram");
        ((ViewGroup) ((ViewGroup) root.findViewById(R.id.my_photos_tabstrip)).getChildAt(0)).getChildAt(position).performClick();

        View[] login = new View[1];
        assertTrue(PhotosRun.idleUntil(() -> (login[0] = PhotosRun.firstShown(root, R.id.bInstagramLoginPageButton)) != null, WAIT_MS));
        login[0].performClick();
        WebView web = (WebView) PhotosRun.firstShown(root, R.id.instagram_login_page_webview);
        assertNotNull(web);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(mServices.instagramUrl() + "/oauth/authorize"));

        // The page (fetched here as the web view would) lets the user allow access; its link sends
        // the web view to the app's redirect address with the code.
        Matcher allow = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(page));
        assertTrue(allow.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, allow.group(1));

        // The code is traded together with the app's client secret, which the build holds hidden
        // under a placeholder key (StringEncryptor); it cannot be revealed, so the exchange is not
        // sent and the tab stays on its Instagram sign-in, signed out.
        PhotosRun.idleUntil(() -> false, 3_000);
        assertEquals("", LibraryObject.INSTANCE.getAppParams().getInstagramToken());
        assertNotNull(PhotosRun.firstShown(root, R.id.instagram_login_page_webview));
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
