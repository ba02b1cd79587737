/*
 * Holds two checks. The first feeds FacebookResponseMapper a hand-built Graph page with no app
 * running; the second drives the whole Facebook tab. The UI test installs DeviceHttp, starts
 * PhotoServices, points the Graph URL property at it, and sets an SDK token after the app sign-in.
 * tearDown undoes the token, the property and the services, so later tests see none of them. Tab
 * positions are looked up by title through MyPhotosPagerAdapter.
 */
package com.branetec.mobile.library.ui.myphotos.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.component.apis.facebook.FacebookRequestBuilder;
import com.branetec.mobile.library.component.apis.facebook.FacebookResponseMapper;
import com.branetec.mobile.library.ui.PhotosRun;
import com.branetec.mobile.library.ui.myphotos.MyPhotosPagerAdapter;
import com.branetec.mobile.run.StartApplication;
import com.branetec.stubserver.PhotoServices;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A signed-in user who is signed in to Facebook (the Facebook login itself is a service this
 * build does not rebuild: the test signs the user in through the SDK's own token call) opens the
 * Facebook tab of My Photos from the drawer; its albums and an album's photos come from the Graph
 * API stand-in reached through the Facebook setting. The JVM's HttpURLConnection is given the
 * device's handling of the SDK's streaming mode on a GET (DeviceHttp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class FacebookPhotosTest {

    private static final long WAIT_MS = PhotosRun.WAIT_MS;
    /**
     * Only the UI test sets this, so it stays null in the mapper test; that is why tearDown checks
     * it before calling stop.
     */
    private PhotoServices mServices;

    @After
    public void tearDown() {
        PhotosRun.closeAll();
        // The current token and the Graph property both outlive the test unless they are cleared
        // here.
        AccessToken.setCurrentAccessToken(null);
        System.clearProperty(FacebookRequestBuilder.FACEBOOK_GRAPH_URL_PROPERTY);
        if (mServices != null) {
            mServices.stop();
        }
    }

    @Test
    public void aPhotoWithoutImagesIsLeftOutAndTheAlbumsOtherPhotosStay() throws Exception {
        // A page of two photos: p1 has an empty images array, while p2 has one image with source,
        // height and width.
        JSONObject page = new JSONObject().put("data", new JSONArray()
                .put(new JSONObject().put("id", "p1").put("images", new JSONArray()))
                .put(new JSONObject().put("id", "p2").put("images", new JSONArray().put(new JSONObject()
                        .put("source", "https://graph.example/p2.jpg").put("height", 480).put("width", 640)))));
        List<Photo> photos = FacebookResponseMapper.createFBPhotosFromResponse(page, "a1");
        // Mapping with album id "a1" drops p1, so one photo is left and its external id is p2.
        assertEquals(1, photos.size());
        assertEquals("p2", photos.get(0).getExternalId());
    }

    @Test
    public void facebookTabListsAlbumsAndAnAlbumsPhotos() throws Exception {
        // DeviceHttp is installed before any Graph request is made, and it skips repeat installs
        // within the JVM.
        DeviceHttp.install();
        Context app = RuntimeEnvironment.getApplication();
        mServices = PhotoServices.start(0);
        // Must be set before the tab loads so the app's Graph requests go to the local services.
        System.setProperty(FacebookRequestBuilder.FACEBOOK_GRAPH_URL_PROPERTY, mServices.facebookGraphUrl());
        // Set before startApp so the app starts with the time-saving tip's don't-show-again flag
        // already true.
        app.getSharedPreferences("AppParameters", Context.MODE_PRIVATE).edit()
                .putBoolean("SHARED_PREFS_TIME_SAVING_TIP_DONT_SHOW_AGAIN_KEY", true).commit();

        MainActivity activity = PhotosRun.startApp();
        PhotosRun.signIn(activity);
        // The token comes after the app sign-in and includes user_photos; its expiry is one hour
        // ahead (3,600,000 ms), so it stays valid for the run.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1", FacebookSdk.getApplicationId(), "1000001",
                List.of("public_profile", "email", "user_photos"), null, null, AccessTokenSource.TEST_USER,
                new Date(System.currentTimeMillis() + 3_600_000L), new Date(), null));
        PhotosRun.openMyPhotos(activity);
        View root = PhotosRun.shown(activity).getView();
        ViewPager pager = root.findViewById(R.id.my_photos_viewpager);
        MyPhotosPagerAdapter tabs = (MyPhotosPagerAdapter) pager.getAdapter();
        // The position is looked up by title, so the test still holds if the tab order changes.
        int position = tabs.getTabPosition("Facebook");
        ((ViewGroup) ((ViewGroup) root.findViewById(R.id.my_photos_tabstrip)).getChildAt(0)).getChildAt(position).performClick();

        // The pager keeps the neighbouring tabs' pages (the cloud's albums use the same rows): only
        // the Facebook page is read.
        List<String> titles = new ArrayList<>();
        View[] garden = new View[1];
        // Reads titles only from the Facebook tab's own page and rebuilds the list on every poll.
        // The wait's result is ignored; the list equality below reports what was seen instead.
        PhotosRun.idleUntil(() -> {
            titles.clear();
            for (View title : PhotosRun.allShown(tabs.getItem(position).getView(), R.id.tVMyPhotosAlbumsItemTitle)) {
                titles.add(((TextView) title).getText().toString());
                if ("Garden".contentEquals(((TextView) title).getText())) {
                    garden[0] = ((View) title.getParent()).findViewById(R.id.iVMyPhotosAlbumsItemImg);
                }
            }
            return titles.size() == 2;
        }, WAIT_MS);
        // Order matters here, because titles are collected in view order.
        assertEquals(List.of("Beach Weekend", "Garden"), titles);

        // garden[0] is set only if "Garden" was shown, and the assert above fails before this line
        // otherwise.
        garden[0].performClick();
        RecyclerView[] grid = new RecyclerView[1];
        // The wait needs the photo grid's adapter to hold exactly two items before it passes.
        assertTrue(PhotosRun.idleUntil(() -> (grid[0] = (RecyclerView) PhotosRun.firstShown(root, R.id.my_photos_fragment_photos_grid)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() == 2, WAIT_MS));
    }
}
