package com.branetec.mobile.library.checkout.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.branetec.mobile.R;
import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.checkout.api.v2.EndpointsResource;
import com.branetec.mobile.library.checkout.auth.SFNativeAppConfig;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.SFSdk;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.ui.branetec.BranetecLoginFactory;
import com.branetec.mobile.library.ui.settings.LocaleManager;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;
import com.yariksoffice.lingver.Lingver;
import com.branetec.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/**
 * What the checkout and account job tests share: the library started against the stubs/ backend
 * as the app's start does it (discovery setting, SFSdk.init, LibraryObject.init), and typing.
 * The app's own start (MainActivity) is still out of the build, so the screens are opened with the
 * intents their callers build.
 */
final class CheckoutScreens {

    static final long WAIT_MS = 60_000;
    static final String EMAIL = "demo@example.com";
    static final String PASSWORD = "demo1234";

    private static StubServer server;

    private CheckoutScreens() {
    }

    /** Starts the backend once per JVM, points discovery at it and initialises the library. */
    static Context startLibrary() throws Exception {
        synchronized (CheckoutScreens.class) {
            if (server == null) {
                server = StubServer.start(0);
                Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
            }
        }
        System.setProperty(EndpointsResource.BASE_URL_PROPERTY, server.baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        // A device always has an ANDROID_ID (the guest key); Robolectric starts without one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e5510a1c0de0001");
        SettingsPreferences.setDefaultEnvironment(app, "prod");
        SFSdk.init(app, BranetecLoginFactory.getAppCredentials(app), new SFNativeAppConfig());
        LibraryObject.INSTANCE.init(app, R.raw.custom_material, "com.branetec.mobile");
        try {
            Lingver.getInstance();
        } catch (IllegalStateException notYet) {
            // The app's start sets the locale up before any screen opens (HpBranetecApp).
            new LocaleManager().init((Application) app);
        }
        return app;
    }

    /** Signs the seeded user in through the same call the sign-in screen makes. */
    static Context signedIn() throws Exception {
        Context app = startLibrary();
        CSessionManager.accountLoginObservable(app, BranetecLoginFactory.getAppCredentials(app), EMAIL,
                PASSWORD.toCharArray()).blockingGet();
        if (!isUserLoggedIn()) {
            throw new AssertionError("the seeded user did not sign in");
        }
        return app;
    }

    /** The sign-in screen as the app opens it (SFSessionManager.createLoginIntent). */
    static CLoginActivity openLogin() throws Exception {
        Context app = startLibrary();
        Intent intent = SFSessionManager.createLoginIntent(app, null);
        return Robolectric.buildActivity(CLoginActivity.class, intent).setup().get();
    }

    static boolean isUserLoggedIn() {
        return SFSessionManager.getActiveSession() != null && !SFSessionManager.getActiveSession().isGuest();
    }

    /** Types into the edit text of a text field widget (TextInputField or PasswordInputLayout). */
    static void type(View widget, int editTextId, String text) {
        ((EditText) widget.findViewById(editTextId)).setText(text);
    }

    static void signIn(CLoginActivity login, String email, String password) {
        type(login.findViewById(R.id.login_email), R.id.text_input_field, email);
        type(login.findViewById(R.id.login_password), R.id.password_input_field, password);
        login.findViewById(R.id.login_bn_login).performClick();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Starts the activity that `from` asked for last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        if (next == null || !type.getName().equals(next.intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + (next == null ? null : next.intent));
        }
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }
}
