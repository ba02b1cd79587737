package com.branetec.mobile.library.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.ui.myphotos.MyPhotosActivity;
import com.branetec.mobile.library.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.ui.navigationdrawer.NavigationDrawerFragmentMain;
import com.branetec.stubserver.StubServer;
import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the photos and settings job tests share: the app started from its launcher against the
 * stubs/ backend (AppDriver), the drawer opened and its rows clicked as a user does.
 */
public final class PhotosRun {

    public static final long WAIT_MS = 60_000;

    private PhotosRun() {
    }

    private static final List<ActivityController<?>> sStarted = new ArrayList<>();

    /** Starts the backend and the app from its launcher; the shell (MainActivity) is returned. */
    public static MainActivity startApp() throws Exception {
        AppDriver.startServer();
        // A device starts the providers the manifest declares before the app runs; Robolectric does
        // not, so the Facebook SDK's start-up provider is set up here as the system would.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.branetec.mobile.FacebookInitProvider");
        ActivityController<MainActivity> shell = AppDriver.launch(AppDriver.launcherIntent(null));
        sStarted.add(shell);
        return shell.get();
    }

    /**
     * Opens the photo picker with the intent a builder builds for it (BuilderNavigationManager:
     * MyPhotosActivity.newIntent), started from the shell.
     */
    public static MyPhotosActivity openPhotoPicker(MainActivity shell) {
        shell.startActivity(MyPhotosActivity.newIntent(shell));
        android.content.Intent next = shadowOf(shell).getNextStartedActivity();
        ActivityController<MyPhotosActivity> picker = Robolectric.buildActivity(MyPhotosActivity.class, next).setup();
        sStarted.add(picker);
        return picker.get();
    }

    /**
     * Closes the activities this run started, newest first, so that their screens let go of the
     * app-wide event buses before the next test (Robolectric keeps static state between tests).
     */
    public static void closeAll() {
        for (int i = sStarted.size() - 1; i >= 0; i--) {
            try {
                sStarted.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("closing " + sStarted.get(i).get() + ": " + e);
            }
        }
        sStarted.clear();
        // The session outlives the test too: a user signed in here is signed out, as Settings does,
        // so that the next test starts as a guest.
        try {
            ISFSession session = SFSessionManager.getActiveSessionNonBlocking();
            if (session != null && session.isUser()) {
                ((CSFSession) session).close();
                SFSessionManager.openGuestSession(RuntimeEnvironment.getApplication());
            }
        } catch (Exception e) {
            System.out.println("signing out: " + e);
        }
    }

    public static StubServer server() throws Exception {
        return AppDriver.startServer();
    }

    /** The fragment shown in the shell's main_container (null when none). */
    public static Fragment shown(androidx.fragment.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Opens the shell's drawer, moving the clock frame by frame as the slide needs. */
    public static boolean openDrawer(MainActivity activity) {
        return AppDriver.openDrawer(activity);
    }

    /** Opens My photos from the drawer's photos row and waits until it shows. */
    public static MyPhotosFragment openMyPhotos(MainActivity activity) {
        clickDrawerRow(activity, R.id.drawer_fragment_optionslist_photos);
        assertTrue(idleUntil(() -> shown(activity) instanceof MyPhotosFragment, WAIT_MS));
        return (MyPhotosFragment) shown(activity);
    }

    /** Clicks the drawer row with this id (under the drawer) and lets the drawer close. */
    public static void clickDrawerRow(MainActivity activity, int rowId) {
        if (!drawer(activity).isDrawerOpen()) {
            openDrawer(activity);
        }
        View drawerView = activity.findViewById(R.id.navigation_drawer);
        idleUntil(() -> firstShown(drawerView, rowId) != null, WAIT_MS);
        firstShown(drawerView, rowId).performClick();
        slide(activity, () -> !drawer(activity).isDrawerOpen());
    }

    private static NavigationDrawerFragmentMain drawer(MainActivity activity) {
        return (NavigationDrawerFragmentMain) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    private static boolean slide(MainActivity activity, BooleanSupplier done) {
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        return idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
            return done.getAsBoolean();
        }, WAIT_MS);
    }

    /** Signs the backend's user in through the drawer's sign-in row and the login screen. */
    public static void signIn(MainActivity activity) {
        openDrawer(activity);
        View drawerView = activity.findViewById(R.id.navigation_drawer);
        idleUntil(() -> firstShown(drawerView, R.id.drawer_fragment_session_loggedout_button_login) != null
                || firstShown(drawerView, R.id.drawer_fragment_session_loggedin_button_settings) != null, WAIT_MS);
        if (firstShown(drawerView, R.id.drawer_fragment_session_loggedout_button_login) == null) {
            // still signed in from an earlier test of this run (the session outlives the activity)
            return;
        }
        firstShown(drawerView, R.id.drawer_fragment_session_loggedout_button_login).performClick();
        AppDriver.signInOnLoginScreen(activity, shadowOf(activity).getNextStartedActivityForResult());
        idleUntil(HpBranetecApp::isUserLoggedIn, WAIT_MS);
    }

    /** Starts the activity the given one asked for last (as the system would) and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " to start, not " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The first shown view with the id under root (depth first), or null. */
    public static View firstShown(View root, int id) {
        return AppDriver.firstShown(root, id);
    }

    /** The shown views with the id under root, in layout order. */
    public static List<View> allShown(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    /** Runs the main looper until the condition holds; false after timeoutMs. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        return AppDriver.idleUntil(condition, timeoutMs);
    }
}
