package com.branetec.mobile.run;

import com.branetec.mobile.HpBranetecApp;
import android.provider.Settings;

import com.yariksoffice.lingver.Lingver;

import java.lang.reflect.Field;

/**
 * The app's own Application for the start command and the job tests. Robolectric keeps static
 * state between the tests of one run, and the locale switcher may be set up only once per
 * process, so each test's fresh app first forgets the previous test's one. A device always has
 * an ANDROID_ID (the app's guest key); Robolectric starts without one, so this one gets one.
 */
public class StartApplication extends HpBranetecApp {

    @Override
    public void onCreate() {
        try {
            Field instance = Lingver.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5e5510a1c0de0002");
        super.onCreate();
    }
}
