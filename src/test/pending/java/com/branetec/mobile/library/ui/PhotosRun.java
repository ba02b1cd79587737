package com.branetec.mobile.library.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.api.v2.EndpointsResource;
import com.branetec.mobile.library.checkout.auth.SFNativeAppConfig;
import com.branetec.mobile.library.checkout.checkout.SFSdk;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.ui.branetec.BranetecLoginFactory;
import com.branetec.mobile.library.ui.myphotos.MyPhotosActivity;
import com.branetec.mobile.library.ui.settings.LocaleManager;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;
import com.branetec.stubserver.StubServer;
import com.yariksoffice.lingver.Lingver;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * What the photos and settings job tests share: the library started as the app's process start
 * runs it, against the stubs/ backend, the backend's user signed in, and My Photos opened as a
 * builder's photo picker opens it.
 */
public final class PhotosRun {

    public static final long WAIT_MS = 60_000;
    private static StubServer sServer;

    private PhotosRun() {
    }

    /** Starts the backend once per JVM, points discovery at it and starts the library. */
    public static synchronized StubServer start(Context app) throws Exception {
        if (sServer == null) {
            sServer = StubServer.start(0);
            Runtime.getRuntime().addShutdownHook(new Thread(sServer::stop));
        }
        System.setProperty(EndpointsResource.BASE_URL_PROPERTY, sServer.baseUrl());
        SettingsPreferences.setDefaultEnvironment(app, "prod");
        SFSdk.init(app, BranetecLoginFactory.getAppCredentials(app), new SFNativeAppConfig());
        LibraryObject.INSTANCE.init(app, R.raw.custom_material, "com.branetec.mobile");
        try {
            Lingver.getInstance();
        } catch (IllegalStateException notYet) {
            // the app's onCreate starts the locale manager once per process
            new LocaleManager().init((Application) app.getApplicationContext());
        }
        return sServer;
    }

    /** Signs the backend's demo user in. */
    public static void signIn(Context app) {
        CSessionManager.accountLoginObservable(app, BranetecLoginFactory.getAppCredentials(app),
                "demo@example.com", "demo1234".toCharArray()).blockingGet();
    }

    public static MyPhotosActivity openMyPhotos() {
        return Robolectric.buildActivity(MyPhotosActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; false after timeoutMs. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
