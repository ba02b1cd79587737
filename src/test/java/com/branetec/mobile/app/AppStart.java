package com.branetec.mobile.app;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.run.AppDriver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;


import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

/** What the job tests share: the app started from its launcher against the stubs/ backend. */
final class AppStart {

    static final long WAIT_MS = 60_000;

    private AppStart() {
    }

    /**
     * Starts the app from the launcher, with a VIEW intent when deepLink is not null. The device's
     * user has allowed notifications, so the shop screens go on without the push permission prompt.
     */
    static MainActivity start(String deepLink) throws Exception {
        // the server's wallets hold no grant of a previous test
        AppDriver.startServer().forgetWallets();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent intent = AppDriver.launcherIntent(deepLink == null ? null : Uri.parse(deepLink));
        ActivityController<MainActivity> controller = AppDriver.launch(intent);
        return controller.get();
    }

    /** The fragment shown in the shell's main_container (null when none). */
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Waits until the fragment shown in main_container is of the given class. The clock moves a
     * frame at a time, so a closing drawer finishes its slide (the drawer's rows act once it is closed).
     */
    static boolean waitForScreen(MainActivity activity, Class<? extends Fragment> screen) {
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        return AppDriver.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
            return screen.isInstance(shown(activity));
        }, WAIT_MS);
    }

    /** Waits until the recycler view with this id, under root, shows at least one row. */
    static RecyclerView waitForRows(View root, int recyclerId) {
        RecyclerView[] found = new RecyclerView[1];
        AppDriver.idleUntil(() -> {
            found[0] = root.findViewById(recyclerId);
            return found[0] != null && found[0].getChildCount() > 0;
        }, WAIT_MS);
        return found[0];
    }

    /** The first shown view with the id under root (depth first), or null. */
    static View firstShown(View root, int id) {
        return AppDriver.firstShown(root, id);
    }

    /** The child of list (a row) that shows a text starting with the given one, or null. */
    static View rowWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.findByText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The home screen's first category tile title (a category the backend sent). */
    static String firstCategoryName(MainActivity activity) {
        waitForRows(activity.findViewById(R.id.main_container), R.id.home_category_recycler_view);
        View title = firstShown(activity.findViewById(R.id.main_container), R.id.category_title_top);
        return title == null ? null : ((android.widget.TextView) title).getText().toString();
    }

    /** Opens the drawer of the shell; false when it did not open. */
    static boolean openDrawer(MainActivity activity) {
        return AppDriver.openDrawer(activity);
    }

    /**
     * Signs the backend's user in through the drawer's sign-in row and the login screen it opens
     * (request 10190), handing the login screen's result back to the shell.
     */
    static ShadowActivity.IntentForResult signIn(MainActivity activity) {
        View drawer = activity.findViewById(R.id.navigation_drawer);
        AppDriver.idleUntil(() -> firstShown(drawer, R.id.drawer_fragment_session_loggedout_button_login) != null, WAIT_MS);
        firstShown(drawer, R.id.drawer_fragment_session_loggedout_button_login).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        AppDriver.signInOnLoginScreen(activity, login);
        return login;
    }

    /**
     * Signs in through the drawer, opens its Account list and taps the row with the given label;
     * each step must show within the wait.
     */
    static void openAccountRow(MainActivity activity, int labelId) {
        openAccountRow(activity, labelId, () -> { });
    }

    /** As openAccountRow, running signedIn once the user is signed in, before the Account list opens. */
    static void openAccountRow(MainActivity activity, int labelId, Runnable signedIn) {
        if (!openDrawer(activity)) {
            throw new AssertionError("the drawer did not open");
        }
        signIn(activity);
        View drawer = activity.findViewById(R.id.navigation_drawer);
        String label = activity.getString(labelId);
        if (!AppDriver.idleUntil(com.branetec.mobile.HpBranetecApp::isUserLoggedIn, WAIT_MS)
                || !AppDriver.idleUntil(() -> firstShown(drawer, R.id.drawer_fragment_optionslist_account) != null, WAIT_MS)) {
            throw new AssertionError("not signed in, or no Account row");
        }
        signedIn.run();
        firstShown(drawer, R.id.drawer_fragment_optionslist_account).performClick();
        if (!AppDriver.idleUntil(() -> AppDriver.findByText(drawer, label) != null, WAIT_MS)) {
            throw new AssertionError("no row " + label);
        }
        AppDriver.findByText(drawer, label).performClick();
    }
}
