package com.branetec.mobile.library.checkout.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.library.checkout.ui.payment.PaymentsActivity;
import com.branetec.mobile.library.checkout.internal.database.CDatabase;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.ui.navigationdrawer.NavigationDrawerFragmentMain;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import androidx.drawerlayout.widget.DrawerLayout;

import io.reactivex.Completable;

import android.util.LruCache;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the checkout and account job tests share: the app started from its launcher against the
 * stubs/ backend (AppDriver), the screens opened the way the program opens them (the drawer's
 * sign-in and account rows, the cart icon), and typing. startLibrary is the library start alone,
 * for the rule tests.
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
        System.setProperty(com.cymevo.jpegmini.LicenseConfig.LICENSE_URL_PROPERTY, server.baseUrl());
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

    /**
     * The app from its launcher (SplashScreenActivity, then MainActivity), signed out: Robolectric
     * keeps static state between the tests of one run, so the session a previous test opened (kept
     * in CSessionManager's statics, while its database is gone) is forgotten first.
     */
    static ActivityController<MainActivity> shell;
    private static int devices;

    static MainActivity startApp() throws Exception {
        // Work a previous test left running (a sign-in's follow-up calls) would reopen its session:
        // it is let finish, and what it posted runs, before the session is forgotten.
        Thread.sleep(1500);
        io.reactivex.schedulers.Schedulers.shutdown();
        io.reactivex.schedulers.Schedulers.start();
        shadowOf(Looper.getMainLooper()).idle();
        // The animation clock never runs backwards: a clock that an earlier test set forward
        // (typeNewCard) would hold every scroller of this test still, so it is read afresh.
        android.view.animation.AnimationUtils.currentAnimationTimeMillis();
        for (String field : new String[] {"s_activeSession", "s_mostRecentGuestSession"}) {
            Field f = CSessionManager.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field cache = CSessionManager.class.getDeclaredField("s_sessionCache");
        cache.setAccessible(true);
        ((LruCache<?, ?>) cache.get(null)).evictAll();
        Field database = CDatabase.class.getDeclaredField("s_instance");
        database.setAccessible(true);
        database.set(null, null);
        // The sessions are kept in the library's database, whose file outlives the test.
        RuntimeEnvironment.getApplication().deleteDatabase("branetec.db");
        // Each test is another device: the backend keys a guest to the device id, and a guest who
        // registers in one test would otherwise come back signed in in the next.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("5e5510a1c0de%04x", ++devices));
        // and the server's wallets hold no grant of a previous test (a test's grant is its own)
        AppDriver.startServer().forgetWallets();
        shell = AppDriver.launch(AppDriver.launcherIntent(null));
        return shell.get();
    }

    /** The sign-in screen that the drawer's sign-in row opens (request 10190). */
    static CLoginActivity openLoginFromDrawer(MainActivity main) {
        View drawer = main.findViewById(R.id.navigation_drawer);
        if (!AppDriver.idleUntil(() -> drawer.findViewById(R.id.drawer_fragment_session_loggedout_button_login) != null, WAIT_MS)) {
            throw new AssertionError("no sign-in row in the drawer: " + AppDriver.shownTexts(drawer) + " user " + isUserLoggedIn());
        }
        drawer.findViewById(R.id.drawer_fragment_session_loggedout_button_login).performClick();
        return follow(main, CLoginActivity.class);
    }

    /** Signs the seeded user in from the drawer and hands the login screen's result to the shell. */
    static MainActivity signedInApp() throws Exception {
        MainActivity main = startApp();
        View drawer = main.findViewById(R.id.navigation_drawer);
        AppDriver.idleUntil(() -> drawer.findViewById(R.id.drawer_fragment_session_loggedout_button_login) != null, WAIT_MS);
        drawer.findViewById(R.id.drawer_fragment_session_loggedout_button_login).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        CLoginActivity login = Robolectric.buildActivity(CLoginActivity.class, request.intent).setup().get();
        signIn(login, EMAIL, PASSWORD);
        if (!idleUntil(login::isFinishing, WAIT_MS) || !isUserLoggedIn()) {
            throw new AssertionError("the seeded user did not sign in: " + AppDriver.shownTexts(login.getWindow().getDecorView()));
        }
        shadowOf(main).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The drawer shows the signed-in user once it has rebuilt its rows.
        idleUntil(() -> AppDriver.findByText(drawer, "Hi") != null || AppDriver.shownTexts(drawer).isEmpty(), WAIT_MS);
        long settle = System.currentTimeMillis() + 1500;
        frames(main.findViewById(R.id.drawer_layout), () -> System.currentTimeMillis() > settle);
        return main;
    }

    /**
     * The user taps an order notification: the push listener reopens the shell (clear top) with
     * the order-history link (SFNotificationListener.sendNotification).
     */
    static void tapOrderNotification(MainActivity main) {
        Intent intent = new Intent(main, MainActivity.class);
        intent.putExtra("fromPushNotification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse("branetec://orderhistory"));
        shell.newIntent(intent);
    }

    /**
     * Puts a project in the cart the way a builder's order step does (AddToCartHelper.addToCart
     * with the skeleton project a builder saves).
     */
    static void addToCart(Activity from, String sku) {
        Project project = new Project();
        project.setProjectName(sku);
        project.setCommerceSku(sku);
        project.setVersion("2.0");
        project.setProjectMetadata(new ArrayList<>());
        new AddToCartHelper().addToCart(from, project, 1, Completable.complete()).blockingGet();
    }

    /**
     * Puts in the cart a project as a builder saves it at its order step: the product's one
     * surface, with no photo placed on it (an order of a project without surfaces is refused).
     */
    static void addDesignToCart(Activity from, String sku) {
        Project project = new Project();
        project.setProjectName(sku);
        project.setCommerceSku(sku);
        project.setVersion("2.0");
        project.setProjectMetadata(new ArrayList<>());
        com.branetec.mobile.library.checkout.datamodel.project.Surface surface =
                new com.branetec.mobile.library.checkout.datamodel.project.Surface();
        surface.setSurfaceNumber("1");
        surface.setSurfaceQuantity(1);
        surface.setSurfaceData(new com.branetec.mobile.library.checkout.datamodel.project.SurfaceData());
        com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory category =
                new com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory("front", sku);
        category.setSurfaces(new ArrayList<>(java.util.Collections.singletonList(surface)));
        project.setSurfaceCategories(new ArrayList<>(java.util.Collections.singletonList(category)));
        new AddToCartHelper().addToCart(from, project, 1, Completable.complete()).blockingGet();
    }

    /**
     * Ends a screen the way the system does once the user has left it for good: its onDestroy
     * runs (the upload screen stops listening to the order uploader there).
     */
    static void destroy(Activity screen) {
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(screen);
        system.callActivityOnStop(screen);
        system.callActivityOnDestroy(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo taken on the device: a JPEG in the app's files. */
    static File devicePhoto(Context context, String name) throws java.io.IOException {
        File photo = new File(context.getFilesDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(120, 90, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /**
     * Puts in the cart the product's one surface with a photo of the device placed on it (a photo
     * layer, as a builder saves it before the photo is uploaded).
     */
    static void addPhotoDesignToCart(Activity from, String sku, Uri photo) {
        Project project = new Project();
        project.setProjectName(sku);
        project.setCommerceSku(sku);
        project.setVersion("2.0");
        project.setProjectMetadata(new ArrayList<>());
        com.branetec.mobile.library.checkout.datamodel.project.SurfaceData data =
                new com.branetec.mobile.library.checkout.datamodel.project.SurfaceData();
        data.setLayeredItems(new ArrayList<>(java.util.Collections.singletonList(
                com.branetec.mobile.library.checkout.datamodel.project.LayerItem.objectFromData("{\"type\":\"photo\","
                        + "\"content\":{\"contentType\":\"UserPhoto\",\"userData\":{\"photo\":{\"source\":\"local\","
                        + "\"url\":\"" + photo + "\",\"thumbnailUrl\":\"" + photo + "\",\"width\":1200,\"height\":900}}}}"))));
        com.branetec.mobile.library.checkout.datamodel.project.Surface surface =
                new com.branetec.mobile.library.checkout.datamodel.project.Surface();
        surface.setSurfaceNumber("1");
        surface.setSurfaceQuantity(1);
        surface.setSurfaceData(data);
        com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory category =
                new com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory("front", sku);
        category.setSurfaces(new ArrayList<>(java.util.Collections.singletonList(surface)));
        project.setSurfaceCategories(new ArrayList<>(java.util.Collections.singletonList(category)));
        new AddToCartHelper().addToCart(from, project, 1, Completable.complete()).blockingGet();
    }

    /**
     * The cart shows the card that typeNewCard stored (the last digits typed, 4444) once the
     * payment row has reloaded.
     */
    static boolean showsStoredCard(ShoppingCartActivity cart) throws InterruptedException {
        return idleUntil(() -> texts(cart).stream().anyMatch(t -> t.contains("4444")), WAIT_MS);
    }

    /** Turns the payment stand-ins back to declining and removes the cards a test stored. */
    static void forgetCards() {
        com.braintreepayments.api.BraintreeStandIn.approveNextPayments(false);
        com.branetec.stubserver.AccountsApi.approveCardVerifications(false);
        com.branetec.stubserver.OrdersApi.approveCardCharges(false);
        Context app = RuntimeEnvironment.getApplication();
        com.branetec.mobile.library.checkout.internal.biz.PaymentMethodDataManager payments =
                new com.branetec.mobile.library.checkout.internal.biz.PaymentMethodDataManager();
        for (com.branetec.android.generated.v2.bean.Payment stored : payments.getPayments(app).blockingGet()) {
            payments.deletePayment(app, String.valueOf(stored.get_id())).blockingAwait();
        }
    }

    /**
     * Types a new card (with the shipping address as billing address) on the payment screen that
     * the cart's payment row opens (request 1001), and hands the screen's result back to the cart
     * once it has closed: the processor stand-in and the server take the card only if the test
     * approved it. The card form takes the century from the device clock, which is set to today
     * first.
     */
    static PaymentsActivity typeNewCard(ShoppingCartActivity cart) throws InterruptedException {
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        if (!idleUntil(() -> texts(cart).contains("Add a payment method"), WAIT_MS)) {
            throw new AssertionError("no payment row in " + texts(cart));
        }
        cart.findViewById(R.id.ccInfoDisplay).performClick();
        ShadowActivity.IntentForResult request = shadowOf(cart).peekNextStartedActivityForResult();
        PaymentsActivity payment = follow(cart, PaymentsActivity.class);
        View[] newCard = new View[1];
        if (!idleUntil(() -> (newCard[0] = AppDriver.findByText(payment.getWindow().getDecorView(), "Credit or debit card")) != null, WAIT_MS)) {
            throw new AssertionError("no card row in " + texts(payment));
        }
        newCard[0].performClick();
        if (!idleUntil(() -> payment.findViewById(R.id.billing_cardnum) != null && texts(payment).contains("1 Main St"), WAIT_MS)) {
            throw new AssertionError("no card form in " + texts(payment));
        }
        ((EditText) payment.findViewById(R.id.sf_billing_firstname)).setText("Demo");
        ((EditText) payment.findViewById(R.id.sf_billing_lastname)).setText("Shopper");
        ((EditText) payment.findViewById(R.id.billing_cardnum)).setText("5555555555554444");
        ((EditText) payment.findViewById(R.id.expiry_date)).setText("12/30");
        ((EditText) payment.findViewById(R.id.billing_cvv)).setText("123");
        payment.findViewById(R.id.done_header_bar_done).performClick();
        if (idleUntil(payment::isFinishing, WAIT_MS)) {
            shadowOf(cart).receiveResult(request.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        }
        return payment;
    }

    /** The cart that the shell's cart icon opens. */
    static ShoppingCartActivity openCart(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_item_cart);
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null || !ShoppingCartActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the cart icon opened " + next);
        }
        return Robolectric.buildActivity(ShoppingCartActivity.class, next).setup().get();
    }

    /**
     * Picks a new payment method (the row with this id) on the payment screen that the cart's
     * payment row opens (request 1001), and hands its result back to the cart.
     */
    static void choosePayment(ShoppingCartActivity cart, int rowId) throws InterruptedException {
        cart.findViewById(R.id.ccInfoDisplay).performClick();
        ShadowActivity.IntentForResult request = shadowOf(cart).peekNextStartedActivityForResult();
        PaymentsActivity payment = follow(cart, PaymentsActivity.class);
        if (!idleUntil(() -> shown(payment.getWindow().getDecorView(), rowId) != null, WAIT_MS)) {
            throw new AssertionError("no payment row in " + texts(payment));
        }
        payment.findViewById(rowId).performClick();
        if (!idleUntil(payment::isFinishing, WAIT_MS)) {
            throw new AssertionError("the payment screen stayed open: " + texts(payment));
        }
        shadowOf(cart).receiveResult(request.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        idleUntil(() -> false, 1500);
    }

    /**
     * Opens the drawer and taps the rows with these texts in turn (a group, then one of its rows);
     * the drawer's last row acts once the drawer has closed.
     */
    static void tapDrawerRow(MainActivity main, String... texts) {
        NavigationDrawerFragmentMain drawer = (NavigationDrawerFragmentMain)
                main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        DrawerLayout layout = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer();
        frames(layout, drawer::isDrawerOpen);
        View root = main.findViewById(R.id.navigation_drawer);
        for (String text : texts) {
            View[] row = new View[1];
            frames(layout, () -> (row[0] = AppDriver.findByText(root, text)) != null);
            if (row[0] == null) {
                throw new AssertionError("no drawer row " + text + " in " + AppDriver.shownTexts(root));
            }
            clickRow(row[0]);
        }
        frames(layout, () -> !drawer.isDrawerOpen());
    }

    /**
     * Runs frames until the condition holds: Robolectric draws none by itself, so each step moves
     * the clock by one frame and lets the drawer slide as a frame would.
     */
    static boolean frames(DrawerLayout layout, BooleanSupplier condition) {
        return AppDriver.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
            return condition.getAsBoolean();
        }, WAIT_MS);
    }

    /** Clicks the view, or the nearest clickable parent (a list row), or the list's item. */
    static void clickRow(View view) {
        View v = view;
        while (v != null) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        view.performClick();
    }

    /** The first shown view with this id under root (depth first), or null. */
    static View shown(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of an activity's window. */
    static List<String> texts(Activity activity) {
        return AppDriver.shownTexts(activity.getWindow().getDecorView());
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

    /** The sign-in screen as the app opens it: the drawer's sign-in row. */
    static CLoginActivity openLogin() throws Exception {
        return openLoginFromDrawer(startApp());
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

    /**
     * Runs the main looper until the condition holds (background work posts back to it); each
     * step moves the clock by one frame, so layout passes and short delays run.
     */
    static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /**
     * The next activity started for a result: Robolectric keeps one list of started activities
     * for the whole application, so plain starts left in it (the cart the shell opened) are passed.
     */
    static ShadowActivity.IntentForResult nextForResult(Activity from) throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        idleUntil(() -> {
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(from).peekNextStartedActivityForResult()) != null && started.requestCode < 0) {
                shadowOf(from).getNextStartedActivityForResult();
            }
            return (next[0] = started) != null;
        }, WAIT_MS);
        return next[0];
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
