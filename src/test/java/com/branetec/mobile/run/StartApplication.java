package com.branetec.mobile.run;

import android.provider.Settings;
import android.util.LruCache;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.yariksoffice.lingver.Lingver;

import java.lang.reflect.Field;

/**
 * The app's own Application for the start command and the job tests. Robolectric keeps static
 * state between the tests of one run, and the locale switcher may be set up only once per
 * process, so each test's fresh app first forgets the previous test's one, and the sessions (signed
 * in or guest) that the previous test's app held in memory: a new process starts with none. A
 * device always has an ANDROID_ID (the app's guest key); Robolectric starts without one, so this
 * one gets one.
 */
public class StartApplication extends HpBranetecApp {

    @Override
    public void onCreate() {
        try {
            Field instance = Lingver.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            for (String name : new String[] {"s_activeSession", "s_mostRecentGuestSession"}) {
                Field session = CSessionManager.class.getDeclaredField(name);
                session.setAccessible(true);
                session.set(null, null);
            }
            Field cache = CSessionManager.class.getDeclaredField("s_sessionCache");
            cache.setAccessible(true);
            ((LruCache<?, ?>) cache.get(null)).evictAll();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5e5510a1c0de0002");
        super.onCreate();
    }
}
