package com.branetec.mobile.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.ExecutorDelivery;
import com.branetec.android.generated.v2.bean.Collection;
import com.branetec.mobile.library.checkout.api.v2.AssetCollectionResource;
import com.branetec.mobile.library.checkout.auth.SFNativeAppConfig;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFSdk;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.component.apis.branetec.responses.ShareGrant;
import com.branetec.mobile.library.component.apis.branetec.rest.social.SocialRequestBuilder;
import com.branetec.mobile.library.ui.branetec.BranetecLoginFactory;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;
import com.branetec.mobile.run.AppDriver;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Sharing an album (pict socialEdge/grant) with the request the library builds: the user's own
 * album is granted to a friend, an album that is not the user's is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareGrantTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private CSFSession user;
    private RequestQueue queue;

    @Before
    public void signIn() throws Exception {
        AppDriver.startServer();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e5510a1c0de0004");
        SettingsPreferences.setDefaultEnvironment(app, "prod");
        SFAppCredentials credentials = BranetecLoginFactory.getAppCredentials(app);
        SFSdk.init(app, credentials, new SFNativeAppConfig());
        SFSessionManager.getCurrentSessionOrCreateGuestSession(app);
        user = CSessionManager.accountLoginObservable(app, credentials, "demo@example.com", "demo1234".toCharArray())
                .blockingGet().getSession();
        // Volley's queue, answering on its own thread instead of the main looper.
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1, new ExecutorDelivery(Runnable::run));
        queue.start();
    }

    @After
    public void stop() {
        queue.stop();
        user.close();
    }

    private ShareGrant share(long albumId) throws Exception {
        long me = Long.parseLong(user.getUserId());
        ShareGrant grant = new ShareGrant(me, "VIEW", "Demo", 0, "friend@example.com", "Friend", me, "ALBUM");
        grant.addSharedItem(new ShareGrant.SharedItem("collection", "Album", "local", "1", null, albumId, me));
        RequestFuture<ShareGrant> answer = RequestFuture.newFuture();
        queue.add(SocialRequestBuilder.createCollectionsRequest_ShareCollection(grant, user, answer, answer));
        return answer.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void ownAlbumIsSharedAndAnotherIsRefused() throws Exception {
        Collection album = AssetCollectionResource.getInstance().post(user, new Collection());
        assertNotNull(share(album.getId()));
        try {
            share(album.getId() + 100000);
            fail("an album that is not the user's was shared");
        } catch (ExecutionException refused) {
            assertEquals(404, ((VolleyError) refused.getCause()).networkResponse.statusCode);
        }
    }
}
