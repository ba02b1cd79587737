/*
 * Drives the navigation drawer's help menu and the screens its rows open. Every test starts the
 * app and calls openHelpMenu, which opens the drawer, opens the help menu unless it is already
 * showing, and waits until the help fragment exists and its Terms row is shown. Tests then click a
 * row and wait for the expected fragment to become the shown screen. They read the page a web
 * screen loaded through Robolectric's WebView shadow, and read label texts through a small helper.
 * The privacy menu opens inside the drawer, so its rows are looked up under the drawer view again
 * after each click.
 */
package com.branetec.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.ui.acknowledgements.LibrariesFragment;
import com.branetec.mobile.library.ui.acknowledgements.LicensesFragment;
import com.branetec.mobile.library.ui.common.PrivacyNoticeWebView;
import com.branetec.mobile.library.ui.common.WebViewFragment;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.ui.navigationdrawer.NavigationDrawerFragmentHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * The drawer's Help row opens the help menu inside the drawer. Its Terms row, and its
 * Privacy menu's Privacy notice row, open the pages of the app's country. Acknowledgements
 * lists the libraries with their licences, and a licence button opens that licence's text. The
 * help menu offers Send feedback. Its Privacy row opens the privacy menu with the consent
 * preference centre.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpMenuTest {

    @Test
    public void helpRowOpensHelpMenu() throws Exception {
        // The test's only checks are the waits and asserts inside openHelpMenu.
        MainActivity activity = AppStart.start(null);
        openHelpMenu(activity);
    }

    @Test
    public void helpMenuOffersSendFeedback() throws Exception {
        View drawer = openHelpMenu(AppStart.start(null));
        // Send feedback is looked up under the drawer view that openHelpMenu returns, once its
        // Terms row has shown.
        assertTrue(AppStart.firstShown(drawer, R.id.drawer_fragment_help_cell_send_feedback) != null);
    }

    @Test
    public void privacyMenuOffersConsentPreferenceCentre() throws Exception {
        MainActivity activity = AppStart.start(null);
        View drawer = openHelpMenu(activity);
        // The privacy row opens a further menu inside the drawer rather than a new screen, so the
        // wait looks under the drawer for the preference centre row.
        AppStart.firstShown(drawer, R.id.drawer_fragment_help_cell_privacy).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppStart.firstShown(activity.findViewById(R.id.navigation_drawer),
                R.id.drawer_fragment_help_preference_center) != null, AppStart.WAIT_MS));
    }

    @Test
    public void termsAndPrivacyNoticeOpenTheCountrysPages() throws Exception {
        MainActivity activity = AppStart.start(null);
        String country = CommonSettingsPreferences.getAppLocale(activity).getCountry().toLowerCase(Locale.US);
        View drawer = openHelpMenu(activity);

        AppStart.firstShown(drawer, R.id.drawer_fragment_help_cell_terms).performClick();
        assertTrue(AppStart.waitForScreen(activity, WebViewFragment.class));
        assertEquals("https://help.branetec.example/" + country + "/terms", loadedUrl(activity));

        // The drawer is opened again after the terms screen. openHelpMenu handles a drawer that
        // still shows the help menu, and one that is back at its main list.
        drawer = openHelpMenu(activity);
        AppStart.firstShown(drawer, R.id.drawer_fragment_help_cell_privacy).performClick();
        // A one-element array carries the found row out of the lambda, so it can be clicked once
        // the wait ends.
        View[] notice = new View[1];
        assertTrue(AppDriver.idleUntil(() -> (notice[0] = AppStart.firstShown(
                activity.findViewById(R.id.navigation_drawer), R.id.drawer_fragment_help_cell_privacy_notice)) != null,
                AppStart.WAIT_MS));
        notice[0].performClick();
        assertTrue(AppStart.waitForScreen(activity, PrivacyNoticeWebView.class));
        assertEquals("https://help.branetec.example/" + country + "/privacy", loadedUrl(activity));
    }

    @Test
    public void acknowledgementsListLibrariesAndOpenALicence() throws Exception {
        MainActivity activity = AppStart.start(null);
        View drawer = openHelpMenu(activity);

        AppStart.firstShown(drawer, R.id.drawer_fragment_help_cell_acknowledgments).performClick();
        assertTrue(AppStart.waitForScreen(activity, LibrariesFragment.class));
        View screen = AppStart.shown(activity).getView();
        String libraries = text(screen, R.id.libraries_fragment_textview_libraries);
        String licences = text(screen, R.id.libraries_fragment_textview_library_licenses);
        // Each library name ends with a newline, so matching "\n" as well checks a whole entry and
        // not a prefix of a longer name.
        assertTrue(libraries, libraries.contains("RxJava and RxAndroid\n"));
        assertTrue(libraries, libraries.contains("zxcvbn4j\n"));
        // one licence a library, in the same order
        assertEquals(libraries.split("\n").length, licences.split("\n").length);
        assertTrue(licences, licences.contains("Apache 2.0\n"));
        assertTrue(text(screen, R.id.libraries_fragment_textview_license_apache).startsWith("Licensed under the Apache License"));

        // The MIT button opens a separate licence screen whose title and text are read from its
        // own view.
        screen.findViewById(R.id.libraries_fragment_button_view_license_mit).performClick();
        assertTrue(AppStart.waitForScreen(activity, LicensesFragment.class));
        View licence = AppStart.shown(activity).getView();
        assertEquals("MIT", text(licence, R.id.license_fragment_title));
        assertTrue(text(licence, R.id.license_fragment_description).startsWith("Permission is hereby granted"));
    }

    /** Opens the drawer and its help menu; answers the drawer's view. */
    private static View openHelpMenu(MainActivity activity) {
        assertTrue(AppStart.openDrawer(activity));
        View drawer = activity.findViewById(R.id.navigation_drawer);
        // Either row counts as ready: Help on the drawer's main list, or Terms if the help menu is
        // already showing.
        assertTrue(AppDriver.idleUntil(() -> AppStart.firstShown(drawer, R.id.drawer_fragment_optionslist_help) != null
                || AppStart.firstShown(drawer, R.id.drawer_fragment_help_cell_terms) != null, AppStart.WAIT_MS));
        // a drawer opened again may still show the help menu
        if (AppStart.firstShown(drawer, R.id.drawer_fragment_help_cell_terms) == null) {
            AppStart.firstShown(drawer, R.id.drawer_fragment_optionslist_help).performClick();
        }

        // The help fragment is accepted either as a child of any top-level fragment or as a
        // fragment added to the activity under its class name as tag.
        assertTrue(AppDriver.idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .anyMatch(f -> f instanceof NavigationDrawerFragmentHelp)
                || activity.getSupportFragmentManager().findFragmentByTag(NavigationDrawerFragmentHelp.class.getName()) != null,
                AppStart.WAIT_MS));
        // The fragment can exist before its rows are laid out, so the Terms row itself is waited
        // for before returning.
        assertTrue(AppDriver.idleUntil(() -> AppStart.firstShown(drawer, R.id.drawer_fragment_help_cell_terms) != null,
                AppStart.WAIT_MS));
        return drawer;
    }

    /** The page the shown web screen loaded. */
    private static String loadedUrl(MainActivity activity) {
        // Robolectric's WebView shadow records the URL passed to the last load. The web screen is
        // expected to hold its WebView under the wVDialog id.
        return shadowOf((WebView) AppStart.shown(activity).getView().findViewById(R.id.wVDialog)).getLastLoadedUrl();
    }

    private static String text(View root, int id) {
        // The cast and the call fail with an exception if the id is missing or is not a TextView,
        // which ends the test at that point.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
