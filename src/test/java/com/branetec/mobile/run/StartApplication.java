package com.branetec.mobile.run;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.util.LruCache;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.library.checkout.api.v2.EndpointsResource;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.WalletManager;
import com.branetec.mobile.library.component.promomanager.PromoManager;
import com.yariksoffice.lingver.Lingver;

import io.reactivex.schedulers.Schedulers;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The app's own Application for the start command and the job tests. Robolectric keeps static
 * state between the tests of one run, and the locale switcher may be set up only once per
 * process, so each test's fresh app first forgets the previous test's one, and the sessions (signed
 * in or guest) that the previous test's app held in memory, and the discovery answers it cached
 * (they may name another test's server), whether an upgrade dialog was shown, the month's promo
 * and the wallet that a sign-in loaded, and the image loader the previous test's app built (its
 * threads are gone, so its loads would never answer): a new process
 * starts with none. A device always has an
 * ANDROID_ID (the app's guest key); Robolectric starts without one, so this one gets one.
 */
public class StartApplication extends HpBranetecApp implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        try {
            field(Lingver.class, "instance").set(null, null);
            // a session the previous test's app is still opening is let in first, then forgotten
            synchronized (CSessionManager.getInstance()) {
                for (String name : new String[] {"s_activeSession", "s_mostRecentGuestSession"}) {
                    field(CSessionManager.class, name).set(null, null);
                }
            }
            ((LruCache<?, ?>) field(CSessionManager.class, "s_sessionCache").get(null)).evictAll();
            field(AppUpgradeHelper.class, "instance").set(null, null);
            ((Map<?, ?>) field(EndpointsResource.class, "sEndpointsCacheMap").get(null)).clear();
            field(PromoManager.class, "instance").set(null, null);
            field(PicassoWrapper.class, "mInstance").set(null, null);
            Constructor<WalletManager> emptyWallet = WalletManager.class.getDeclaredConstructor();
            emptyWallet.setAccessible(true);
            field(WalletManager.class, "instance").set(null, emptyWallet.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5e5510a1c0de0002");
        super.onCreate();
    }

    /** A static field of c, made accessible. */
    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * Work the test left running (calls on the io threads) would post its answers to the main
     * looper after the test, where the next test's start runs them without an app: it is stopped,
     * and what it posted runs now, while this test's app is still there.
     */
    @Override
    public void afterTest(Method method) {
        Schedulers.shutdown();
        Schedulers.start();
        try {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (InterruptedException | RuntimeException e) {
            System.out.println("after " + method.getName() + ": " + e);
        }
    }
}
