package com.branetec.mobile.run;

import com.branetec.mobile.HpBranetecApp;
import com.yariksoffice.lingver.Lingver;

import java.lang.reflect.Field;

/**
 * The app's own Application for the start command and the job tests. Robolectric keeps static
 * state between the tests of one run, and the locale switcher may be set up only once per
 * process, so each test's fresh app first forgets the previous test's one.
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
        super.onCreate();
    }
}
