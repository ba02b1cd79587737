package com.branetec.mobile.ui.navigationdrawer;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.util.Pair;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.internal.abtesting.BranetecFirebaseRemoteConfig;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.util.busevents.navigationdrawer.OpenNavDrawerEvent;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * Drawer menu fragment. It owns the drawer toggle, keeps a logged-in or logged-out child in the
 * session container, and shows the update banner when any version check reports the app is behind.
 * mDrawerLayout and mDrawerToggle stay null until setupNavigationDrawer runs, so closeDrawer, the
 * enable and disable methods and onOptionsItemSelected need that call first.
 */
public class NavigationDrawerFragmentMain extends SFBaseFragment {

    public static final String OPEN_DRAWER_EVENT = "OpenNavDrawer";

    private View mFragmentContainerView;
    private View mDrawer_OnClickCatcher;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    private Fragment mSessionFragment;

    private void checkAppUpgrade(View mainView, ApplicationMetadata applicationMetadata, Catalog catalog) {
        AppUpgradeHelper appUpgradeHelper = AppUpgradeHelper.getInstance();

        // The three checks short-circuit in this order, so once one reports behind, the later
        // sources are not consulted.
        if (appUpgradeHelper.isCatalogVersionBehind(catalog, getContext())
        || appUpgradeHelper.isApplicationMetadataVersionBehind(applicationMetadata, getContext())
        || appUpgradeHelper.isRemoteConfigVersionBehind(BranetecFirebaseRemoteConfig.getInstance(), getContext())) {
            mainView.findViewById(R.id.kill_switch_container).setVisibility(View.VISIBLE);

            View updateButton = mainView.findViewById(R.id.navigation_drawer_update_now_button);
            FontUtils.setCustomFontBold(updateButton);
            updateButton.setOnClickListener((View v) -> {
                // A tracking failure is only logged, so the store still opens.
                try {
                    TrackingManager.getInstance().trackKillSwitchOptionSelected(getActivity(), "now",
                            applicationMetadata.getAndroidRequiredVersion(), "menu");
                } catch (Exception e) {
                    Logger.e(e);
                }

                appUpgradeHelper.goToStore(getActivity());
            });
        } else {
            // Hiding in the else branch means a later call with current versions clears a banner
            // shown earlier on this view.
            mainView.findViewById(R.id.kill_switch_container).setVisibility(View.GONE);
        }
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawers();
    }

    public void disableNavigationDrawer(View drawerView) {
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        drawerView.setVisibility(View.GONE);
    }

    public void enableNavigationDrawer(View drawerView) {
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        drawerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "DrawerMenu";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "MainDrawerMenu";
    }

    /**
     * A missing session counts as logged out. Only an active session whose isUser() is true gets
     * the logged-in fragment, and each call builds a new instance.
     */
    private Fragment getSessionFragmentForLoginState() {
        return ( SFSessionManager.getActiveSession() != null && SFSessionManager.getActiveSession().isUser() ) ?
                new NavigationDrawerFragmentSessionLoggedIn() :
                new NavigationDrawerFragmentSessionLoggedOut();
    }

    /**
     * Getter to access whether the main menu is currently open or closed
     */
    public boolean isDrawerOpen() {
        // mDrawerLayout is null before setupNavigationDrawer, so this reports closed instead of
        // throwing.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Whether the drawer indicator of the toggle is enabled.
     */
    public boolean isNavigationDrawerEnabled() {
        return mDrawerToggle.isDrawerIndicatorEnabled();
    }

    private void loadApplicationMetadata(final View mainView) {
        // Only an SFActivity host can load the metadata. With any other host, or on error, the
        // banner keeps whatever visibility the layout gave it. The callback captures mainView, so
        // it updates the view inflated by this onCreateView call.
        if(getActivity() != null && getActivity() instanceof SFActivity) {
            ((SFActivity)getActivity()).loadApplicationMetadata(new DisposableSingleObserver<Pair<ApplicationMetadata, Catalog>>() {
                @Override
                public void onError(Throwable e) {
                    Logger.e(e);
                }

                @Override
                public void onSuccess(Pair<ApplicationMetadata, Catalog> metadataCatalogPair) {
                    checkAppUpgrade(mainView, metadataCatalogPair.first, metadataCatalogPair.second);
                }
            });
        }
    }

    /**
     * Delegates to the onOptionsItemSelected method of mDrawerToggle; if it handled the item,
     * returns true, otherwise the event is processed in super as usual.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If the drawer toggle handled the item, do not allow normal processing.
        if(mDrawerToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hook just this fragment into the options menu, the session fragment will hook in to its own.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.drawer_fragment_main, container, false);

        // Click catcher to cover the content are when the drawer is open, disables onClick events there
        mDrawer_OnClickCatcher = mainView.findViewById(R.id.drawer_fragment_onclick_catcher);
        // This has to follow the lookup above, because setupOnClickListeners dereferences
        // mDrawer_OnClickCatcher.
        setupOnClickListeners();

        // onViewCreated runs after this method returns and sets this back to true, so true is the
        // value that holds.
        setHasOptionsMenu(false);

        // XML based custom font style setter
        FontUtils.setCustomFontRegularFromRoot((ViewGroup)mainView);

        loadApplicationMetadata(mainView);

        return mainView;
    }

    @Override
    public void onPause() {
        // Unregistering before super stops bus events from reaching a paused fragment. onResume
        // subscribes again, so each resume has one set of subscriptions.
        RxBus.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Events are subscribed here and unregistered in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume");

        // Rebuilding the session child on every resume picks up a login or logout that happened
        // while paused, when the bus events were not received.
        setupSessionFragment();
        subscribeEvents();
    }

    public void openDrawer() {
		try {
			mDrawerLayout.openDrawer(Gravity.START);
		} catch (Exception e) {
            // Failures are reported and swallowed, so a failed open never propagates into the bus
            // subscriber that called openDrawer.
            SplunkReporter.getInstance().reportAppErrorEvent("OpenDrawerFailed", NavigationDrawerFragmentMain.class.getSimpleName(), e.getMessage(), e);
		}
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setupNavigationDrawer(int fragmentId, DrawerLayout drawerLayout, ActionBar actionBar) {
        // For Fragments, getActivity can return null. If this happens stop executing this method.
        if(getActivity() == null)
            return;

        // isDrawerOpen checks this view against the drawer layout, so fragmentId must be this
        // fragment's own container in the activity layout.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setFocusableInTouchMode(false);

        // Set up the drawer shadow.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // Needed to show the drawer open icon (three lines) to the left of the action bar title.
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Set up the drawer toggle that reacts to the drawer opening and closing.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, 0, 0) {
            /**
             * Called when a drawer has settled in a completely closed state.
             *
             * @param drawerView Drawer view that is now closed
             */
            @Override
            public void onDrawerClosed(View drawerView) {
                // Make sure the help page is not left open so it's closed on next drawer open
                super.onDrawerClosed(drawerView);
                // These most likely are not viewable (well maybe privacy policy) but this ensures they are not.
                hidePrivacyMenuWithoutAnimation();
                hideHelpMenuWithoutAnimation();

                // The help and privacy hides run before this check. Only the options-menu refresh
                // needs an attached activity.
                if(!isAdded())
                    return;

                // Forces the options menus to update
                getActivity().invalidateOptionsMenu();
            }
            /**
             * Called when a drawer has settled in a completely open state.
             * The drawer is interactive at this point.
             *
             * @param drawerView Drawer view that is now open
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if(!isAdded())
                    return;

                // Forces the options menus to update
                getActivity().invalidateOptionsMenu();

                // This runs only once the drawer has fully opened, and has an effect only when the
                // current session child is the logged-in one.
                updatePrintsPromoMenu();
            }
        };

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // syncState reads the drawer's current state. Posting it lets the layout apply any
                // restored open or closed state first, so the indicator matches.
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle as drawer listener is what makes the open drawer clicks work.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    private void setupOnClickListeners() {
        /**
         * To make the fragment current catch the onClick events and prevent content under the
         * drawer from being clicked.
         */
        mDrawer_OnClickCatcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consume. Do not pass click up.
            }
        });
    }

    /**
     * Loads the correct child fragment for the logged in/out state to the navigation drawer session
     * area.
     */
    private void setupSessionFragment() {
        // For Fragments, getActivity can return null. If this happens stop executing this method.
        if(getActivity() == null)
            return;

        // Look for the session fragment container.
        View drawerLayout = getActivity().findViewById(com.branetec.mobile.R.id.drawer_layout);
        View userSessionContainer = drawerLayout.findViewById(R.id.drawer_fragment_session_container);

        // Do we have the UI fragment container?
        if(userSessionContainer != null) {
            // Load up the fragment.
            loadSessionFragment(getSessionFragmentForLoginState());
        }
    }

    /**
     * Replaces the fragment in the navigation drawer session area with the passed fragment specific
     * for the current login state.
     */
    private void loadSessionFragment(Fragment sessionFragment) {
        // The field changes even when no FragmentManager is available, so updatePrintsPromoMenu
        // follows the latest requested child.
        mSessionFragment = sessionFragment;
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().replace(R.id.drawer_fragment_session_container, mSessionFragment)
                    .commit();
        }
    }

    protected void subscribeEvents() {
        // There are two open-drawer subscriptions under different keys. This one uses
        // OPEN_DRAWER_EVENT and acts only on OpenNavDrawerEvent payloads; the one keyed
        // "OpenNavDrawerEvent" opens for any payload. A single post reaches only the subscription
        // whose key it was posted under.
        RxBus.getInstance().subscribeOnMainThread(OPEN_DRAWER_EVENT, this, new Consumer<Object>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Object event) {
                if(event instanceof OpenNavDrawerEvent)
                    openDrawer();
            }
        });

        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLogoutEvent, this, new Consumer<Object>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Object event) throws Exception {
                // An IllegalStateException while swapping the session child is logged and dropped.
                // The next onResume rebuilds the child from the active session.
                try {
                    Logger.d("Branetec logout event");
                    loadSessionFragment(new NavigationDrawerFragmentSessionLoggedOut());
                } catch (IllegalStateException ex) {
                    Logger.e("BranetecLogoutEvent - IllegalStateException");
                }
            }
        });

        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLoginEvent, this, new Consumer<Object>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Object event) throws Exception {
                try {
                    Logger.d("Branetec login event");
                    loadSessionFragment(new NavigationDrawerFragmentSessionLoggedIn());
                } catch (IllegalStateException ex) {
                    Logger.e("BranetecLoginEvent - IllegalStateException");
                }
            }
        });

        // Help and privacy are added into drawer_fragment_main with their class names as tags. The
        // hide methods look them up by those tags.
        RxBus.getInstance().subscribeOnMainThread("ShowHelpAndPrivacyMenuEvent", this, event -> showHelpAndPrivacyMenu(true));

        RxBus.getInstance().subscribeOnMainThread("ShowHelpMenuEvent", this, event -> showHelpMenu(true));

        RxBus.getInstance().subscribeOnMainThread("HideHelpMenuEvent", this, event -> hideHelpMenuWithAnimation());

        RxBus.getInstance().subscribeOnMainThread("OpenNavDrawerEvent", this, event -> openDrawer());
    }

    private void hideHelpMenuWithAnimation() {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // The lookup uses the tag given when help was added. With no match, nothing is
            // committed.
            Fragment help = fragmentManager.findFragmentByTag(NavigationDrawerFragmentHelp.class.getName());
            if(help != null) {
                fragmentTransaction.setCustomAnimations(R.anim.navigation_help_slidein, R.anim.navigation_help_slideout);
                fragmentTransaction.remove(help);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Hides the help menu without the transition animation, used when the nav drawer gets closed.
     */
    private void hideHelpMenuWithoutAnimation() {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment help = fragmentManager.findFragmentByTag(NavigationDrawerFragmentHelp.class.getName());
            if(help != null) {
                fragmentTransaction.remove(help);
                fragmentTransaction.commit();
            }
        }
    }

    private void hidePrivacyMenuWithoutAnimation() {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment privacy = fragmentManager.findFragmentByTag(NavigationDrawerFragmentPrivacy.class.getName());
            if(privacy != null) {
                fragmentTransaction.remove(privacy);
                fragmentTransaction.commit();
            }
        }
    }

    private void showHelpAndPrivacyMenu(boolean animate) {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (animate)
                fragmentTransaction.setCustomAnimations(R.anim.navigation_help_slidein, R.anim.navigation_help_slideout);

            // Privacy is added after help in the same transaction and container, so it sits above
            // help.
            fragmentTransaction.add(R.id.drawer_fragment_main, new NavigationDrawerFragmentHelp(), NavigationDrawerFragmentHelp.class.getName());
            fragmentTransaction.add(R.id.drawer_fragment_main, new NavigationDrawerFragmentPrivacy(), NavigationDrawerFragmentPrivacy.class.getName());
            fragmentTransaction.commit();
        }
    }

    private void showHelpMenu(boolean animate) {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            if (animate)
                fragmentTransaction.setCustomAnimations(R.anim.navigation_help_slidein, R.anim.navigation_help_slideout);

            fragmentTransaction.add(R.id.drawer_fragment_main, new NavigationDrawerFragmentHelp(), NavigationDrawerFragmentHelp.class.getName());
            fragmentTransaction.commit();
        }
    }

    private void updatePrintsPromoMenu() {
        if(mSessionFragment != null && mSessionFragment instanceof NavigationDrawerFragmentSessionLoggedIn)
            ((NavigationDrawerFragmentSessionLoggedIn) mSessionFragment).updatePromoStatus();
    }
}
