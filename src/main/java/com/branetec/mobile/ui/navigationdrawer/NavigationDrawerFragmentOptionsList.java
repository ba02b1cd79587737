/*
 * Builds the navigation drawer's option list and turns taps on it into screen changes.
 * onViewCreated binds the buttons, dividers and two expandable RecyclerView sub-lists, hides the
 * dev and deals entries, wires click listeners and starts an asynchronous shop-category load. Most
 * taps set isButtonClicked and call dismissDrawer, which closes the drawer and then, in
 * onDrawerClosed, picks a handler by matching the tapped view id. The session lookup in onResume
 * and the login and logout bus events show or hide the projects and account entries, while
 * notification and wallet events refresh the account option text. RxJava work is held in
 * mDisposable, and bus registrations made in onResume are undone in onPause.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.common.TSLSDataManager;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.checkout.SFCartManager;
import com.branetec.mobile.library.checkout.datamodel.shop.DealTile;
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.library.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.mobile.component.util.CBusProvider;
import com.branetec.mobile.library.checkout.ui.OrdersHistoryActivity;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.util.BusProvider;
import com.branetec.mobile.library.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.library.ui.navigationdrawer.NavigationDrawerUtils;
import com.branetec.mobile.library.ui.settings.ExternalPhotoSourceSettings;
import com.branetec.mobile.ui.dev.dev.DevFragment;
import com.branetec.mobile.ui.shop.HomeCategoryFragment;
import com.branetec.mobile.ui.shop.ProductFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NavigationDrawerFragmentOptionsList extends SFBaseFragment {
    /**
     * Set to true by every tap that goes through dismissDrawer; onDrawerClosed acts only while it
     * is true and resets it before acting, so each drawer close runs at most one action.
     */
    boolean isButtonClicked;
    /**
     * Starts false and no code here sets it, so setupDevMode hides the dev button and help divider
     * on every view creation.
     */
    private boolean isDevModeAvailable = false;
    private List<CategoryShopTile> mAccountCategorySubList = new ArrayList<>();
    private View mAccountCaret;
    private NavigationDrawerAccountAdapter mAccountOptionAdapter;
    private RecyclerView mAccountRecyclerView;
    private View mButtonAccount;
    private View mButtonDeals;
    private View mButtonDev;
    private View mButtonHelp;
    private View mButtonPhotos;
    private View mButtonProjects;
    private View mButtonShop;
    private CompositeDisposable mDisposable;
    private View mDividerAccount;
    private View mDividerDeals;
    private View mDividerHelp;
    private View mDividerProjects;
    private View mShopCaret;
    private NavigationDrawerShopAdapter mShopCategoryAdapter;
    /**
     * Replaced, never appended to, by filterCategoryShopTileList. Whether it is empty decides if
     * the shop button expands a category sub-list or navigates directly.
     */
    private List<CategoryShopTile> mShopCategorySubList = new ArrayList<>();
    private RecyclerView mShopRecyclerView;

    /**
     * Receives the external photo source status map and opens the photos screen with it. Both
     * outcomes launch MyPhotosFragment, so the screen opens even when the lookup fails.
     */
    class PhotoSourceOptionsObserver extends DisposableSingleObserver<HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus>> {
        PhotoSourceOptionsObserver() {
        }

        @Override
        public void onError(Throwable throwable) {
            // Falls back to the options map built from a null status map, so a failed lookup still
            // yields a usable photos screen.
            NavigationDrawerFragmentOptionsList.this.launchFragment(MyPhotosFragment.newInstance(ExternalPhotoSourceSettings.getExternalPhotoSourceOptionsMap(null, NavigationDrawerFragmentOptionsList.this.getContext())));
        }

        @Override
        public void onSuccess(HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> hashMap) {
            NavigationDrawerFragmentOptionsList.this.launchFragment(MyPhotosFragment.newInstance(hashMap));
        }
    }

    /**
     * viewId chooses the action; categoryShopTile matters only for the shop id and accountOption
     * only for the account id. If no drawer_layout is found, nothing runs and isButtonClicked
     * stays true until the next tap.
     */
    private void dismissDrawer(int viewId, CategoryShopTile categoryShopTile, String accountOption) {
        DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
            // The clicked option's action runs only once the drawer has closed.
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerClosed(View view) {
                    // The listener removes itself first, so a later open and close of the drawer
                    // does not repeat the action.
                    drawerLayout.removeDrawerListener(this);
                    // Two quick taps add two listeners; the first to run clears isButtonClicked,
                    // so the second falls through every branch and does nothing. The branches
                    // return after the first match.
                    if (viewId == mButtonDev.getId() && isButtonClicked) {
                        isButtonClicked = false;
                        handleButtonClickedDev();
                        return;
                    }
                    if (viewId == mButtonPhotos.getId() && isButtonClicked) {
                        isButtonClicked = false;
                        handleButtonClickedPhotos();
                        return;
                    }
                    if (viewId == mButtonShop.getId() && isButtonClicked) {
                        isButtonClicked = false;
                        handleButtonCLickedShop(categoryShopTile);
                        return;
                    }
                    if (viewId == mButtonDeals.getId() && isButtonClicked) {
                        isButtonClicked = false;
                        handleButtonClickedDeals();
                        return;
                    }
                    if (viewId == mButtonProjects.getId() && isButtonClicked) {
                        isButtonClicked = false;
                        handleButtonClickedSavedProjects();
                        return;
                    }
                    if (viewId == mButtonAccount.getId() && isButtonClicked) {
                        isButtonClicked = false;
                        handleButtonClickedAccount(accountOption);
                    }
                }

                @Override
                public void onDrawerOpened(View view) {
                }

                @Override
                public void onDrawerSlide(View view, float slideOffset) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
        }
    }

    /**
     * Keeps, in input order, only tiles whose displayAsMenuOption is true. If none qualify, the
     * list is empty and the shop button keeps its direct-navigation behaviour.
     */
    private void filterCategoryShopTileList(List<CategoryShopTile> list) {
        ArrayList arrayList = new ArrayList();
        for (CategoryShopTile next : list) {
            if (next.displayAsMenuOption()) {
                arrayList.add(next);
            }
        }
        this.mShopCategorySubList = arrayList;
    }

    /**
     * The lookup runs on the io scheduler and delivers to PhotoSourceOptionsObserver on the main
     * thread. It is added to mDisposable so onDestroyView cancels it before the fragment's views
     * go away.
     */
    private void getExternalPhotoSourceOptions() {
        this.mDisposable.add(ExternalPhotoSourceSettings.getExternalSourceOptions(getActivity()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new PhotoSourceOptionsObserver()));
    }

    /**
     * Runs on every onResume. All the work is in doOnSuccess, and subscribe's success handler is
     * empty. A null session only logs and leaves visibility as it was, and a failed lookup is
     * logged.
     */
    private void getSession() {
        this.mDisposable.add(CSessionManager.getInstance().getActiveSessionObservable(getContext()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(iSFSession -> {
            if (iSFSession != null) {
                setupUserOptions(iSFSession.isUser());
            } else {
                Logger.d("menu_update session null");
            }
        }).subscribe(iSFSession -> {
        }, throwable -> Logger.e("menu_update session lookup failed")));
    }

    /**
     * Checks the network first; offline, it shows the no-network dialog instead of navigating.
     * With categories loaded, it opens a ProductFragment named after the tapped tile. The shop
     * button passes a null tile only while the list is empty, and that case opens the category
     * home screen instead.
     */
    private void handleButtonCLickedShop(CategoryShopTile categoryShopTile) {
        if (HpBranetecApp.isNetworkAvailable()) {
            if (!this.mShopCategorySubList.isEmpty()) {
                launchFragment(ProductFragment.newInstance(categoryShopTile.getName()));
                return;
            }
            TrackingManager.getInstance().trackProductsSection();
            launchFragment(HomeCategoryFragment.newInstance());
            return;
        }
        BranetecDialogFragment.showNoNetworkErrorDialog(getActivity());
    }

    /**
     * Tracks the order-history visit before launching the history screen with no extra argument.
     */
    private void handleButtonClickMyOrdersListener() {
        TrackingManager.getInstance().trackOrderHistorySection(getActivity());
        // ORDER_HISTORY_REQUEST_CODE goes to the host activity's onActivityResult, because the intent
        // is started through the activity and not the fragment.
        getActivity().startActivityForResult(OrdersHistoryActivity.createOrderHistoryIntent(getContext(), null), SFCartManager.ORDER_HISTORY_REQUEST_CODE);
    }

    /**
     * Matching uses contains, so option text that still includes a label, such as one extended
     * with a count, still matches. My orders is tested before credits, and credits before
     * notifications. Text matching none of them does nothing.
     */
    private void handleButtonClickedAccount(String accountOption) {
        String myOrdersLabel = getString(com.branetec.mobile.library.R.string.drawer_main_button_my_orders);
        String creditsLabel = getString(com.branetec.mobile.library.R.string.drawer_main_button_credits);
        String notificationsLabel = getString(com.branetec.mobile.library.R.string.drawer_main_button_notifications);
        if (accountOption.contains(myOrdersLabel)) {
            handleButtonClickMyOrdersListener();
        } else if (accountOption.contains(creditsLabel)) {
            handleButtonClickedCredits();
        } else if (accountOption.contains(notificationsLabel)) {
            handleButtonClickedNotifications();
        }
    }

    /**
     * notAlreadyShown is false when the bottom back stack entry (index 0) has a name containing
     * the credits fragment's class name. With an empty stack or no activity it stays true. The
     * fragment is shown only inside MainActivity, but the tap is tracked in every case.
     */
    private void handleButtonClickedCredits() {
        NavigationDrawerFragmentCreditList navigationDrawerFragmentCreditList = new NavigationDrawerFragmentCreditList();
        FragmentActivity activity = getActivity();
        boolean notAlreadyShown = true;
        if (activity != null && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            notAlreadyShown = !getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getName().contains(NavigationDrawerFragmentCreditList.class.getName());
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showFragment(navigationDrawerFragmentCreditList, notAlreadyShown);
        }
        TrackingManager.getInstance().trackCreditsClicked(getActivity());
    }

    /**
     * Reuses ProductFragment with the fixed name "DEALS"; the deals button is hidden by
     * turnOffDeals in every onViewCreated.
     */
    private void handleButtonClickedDeals() {
        launchFragment(ProductFragment.newInstance("DEALS"));
    }

    private void handleButtonClickedDev() {
        launchFragment(new DevFragment());
    }

    /**
     * Help is not routed through dismissDrawer, so it runs immediately and leaves the drawer as it
     * is. Another RxBus subscriber of ShowHelpMenuEvent does the actual display.
     */
    private void handleButtonClickedHelp() {
        Logger.d(String.format("Launching help menu", new Object[0]));
        RxBus.getInstance().publish("ShowHelpMenuEvent", new Object());
        TrackingManager.getInstance().trackHelp(getActivity());
    }

    /**
     * Same back-stack check as credits, applied to NotificationsFragment's class name.
     */
    private void handleButtonClickedNotifications() {
        NotificationsFragment notificationsFragment = new NotificationsFragment();
        FragmentActivity activity = getActivity();
        boolean notAlreadyShown = true;
        if (activity != null && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            notAlreadyShown = !getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getName().contains(NotificationsFragment.class.getName());
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showFragment(notificationsFragment, notAlreadyShown);
        }
        TrackingManager.getInstance().trackNotificationsClicked(getActivity());
    }

    /**
     * Resets the PhotoPicker flag before the asynchronous source lookup. The photos fragment is
     * launched later, by PhotoSourceOptionsObserver.
     */
    private void handleButtonClickedPhotos() {
        PhotoPicker.getInstance().setIsPhotoPicker(false);
        getExternalPhotoSourceOptions();
    }

    /**
     * Everything here, tracking included, happens only inside MainActivity. Each tap builds a new
     * fragment instance with its own CompositeDisposable and ProjectDataManager.
     */
    private void handleButtonClickedSavedProjects() {
        if (getActivity() instanceof MainActivity) {
            boolean notAlreadyShown = true;
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // true ^ x equals !x: false when the bottom back stack entry already names the
                // saved-projects fragment.
                notAlreadyShown = true ^ getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getName().contains(NavigationDrawerFragmentSavedProjects.class.getName());
            }
            NavigationDrawerFragmentSavedProjects instance = NavigationDrawerFragmentSavedProjects.getInstance(new CompositeDisposable(), new ProjectDataManager(new ProjectResource()));
            ((MainActivity) getActivity()).showFragment(instance, notAlreadyShown);
            TrackingManager.getInstance().trackSavedProjectsClicked(getActivity());
        }
    }

    /**
     * Casts the host to SFActivity and always passes false as the second showFragment argument,
     * where the back-stack-checked handlers pass their computed flag.
     */
    private void launchFragment(Fragment fragment) {
        ((SFActivity) getActivity()).showFragment(fragment, false);
    }

    /**
     * Two chained requests: the app home response is fetched first, and its "deals" entry is
     * passed into the categories request. On success, filtering and list setup run on the main
     * thread. On failure, an appError event with reason menuCategoryLoadFail is reported and the
     * shop list stays empty. The subscribe call still supplies an error consumer, so RxJava does
     * not treat the error as unhandled.
     */
    private void makeCategorySubList() {
        TSLSDataManager tSLSDataManager = new TSLSDataManager(CommonSettingsPreferences.getAppLocale(getContext()));
        String flow = getString(com.branetec.mobile.library.R.string.sf_default_context);
        this.mDisposable.add(tSLSDataManager.getAppHomeResponseObservable(getContext(), flow).flatMap(bundle -> tSLSDataManager.getCategoriesDataObservable(getContext(), flow, (List<DealTile>) bundle.get("deals"))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(list -> {
            filterCategoryShopTileList(list);
            setupListView();
        }).doOnError(throwable -> {
            TrackingManager.getInstance().reportEvent(getContext(), "appError", new JSONObject().put("reason", "menuCategoryLoadFail"));
        }).subscribe(list -> {
        }, throwable -> {
        }));
    }

    /**
     * The three labels are added in a fixed order: my orders, credits, notifications. A tap on any
     * of them closes the drawer under the account button's id with a null tile, and
     * handleButtonClickedAccount picks the action from the option text.
     */
    private void setupAccountSubList() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(getString(com.branetec.mobile.library.R.string.drawer_main_button_my_orders));
        arrayList.add(getString(com.branetec.mobile.library.R.string.drawer_main_button_credits));
        arrayList.add(getString(com.branetec.mobile.library.R.string.drawer_main_button_notifications));
        this.mAccountOptionAdapter = new NavigationDrawerAccountAdapter(arrayList, accountOption -> {
            isButtonClicked = true;
            dismissDrawer(mButtonAccount.getId(), null, accountOption);
            return null;
        });
        this.mAccountRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.mAccountRecyclerView.setAdapter(this.mAccountOptionAdapter);
    }

    private void setupButtons(View view) {
        this.mButtonShop = view.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_optionslist_shop);
        this.mButtonPhotos = view.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_optionslist_photos);
        this.mButtonDev = view.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_optionslist_dev);
        this.mButtonDeals = view.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_optionslist_deals);
        this.mButtonProjects = view.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_optionslist_projects);
        this.mButtonHelp = view.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_optionslist_help);
        this.mButtonAccount = view.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_optionslist_account);
    }

    /**
     * Visibility 8 is View.GONE. The dev button and help divider are hidden together, so no
     * divider is left without its button.
     */
    private void setupDevMode() {
        if (!this.isDevModeAvailable) {
            this.mButtonDev.setVisibility(8);
            this.mDividerHelp.setVisibility(8);
        }
    }

    /**
     * Binds only the dividers toggled elsewhere: deals in turnOffDeals, help in setupDevMode, and
     * projects and account in setupUserOptions.
     */
    private void setupDividers(View view) {
        this.mDividerDeals = view.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_deals_divider);
        this.mDividerProjects = view.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_optionslist_projects_divider);
        this.mDividerHelp = view.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_optionslist_help_divider);
        this.mDividerAccount = view.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_optionslist_account_divider);
    }

    /**
     * Does nothing for an empty list, leaving the shop caret hidden and the button in
     * direct-navigation mode. Otherwise it attaches the adapter and shows the caret (0 is
     * View.VISIBLE), while the list's own visibility stays unchanged until the shop button toggles
     * it.
     */
    private void setupListView() {
        if (!this.mShopCategorySubList.isEmpty()) {
            // A category tap is tracked with its tile, and that tile is carried through
            // dismissDrawer to handleButtonCLickedShop.
            this.mShopCategoryAdapter = new NavigationDrawerShopAdapter(this.mShopCategorySubList, tile -> {
                isButtonClicked = true;
                TrackingManager.getInstance().trackMenuCategoryTap(getContext(), tile);
                dismissDrawer(mButtonShop.getId(), tile, null);
                return null;
            });
            this.mShopRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            this.mShopRecyclerView.setAdapter(this.mShopCategoryAdapter);
            this.mShopCaret.setVisibility(0);
        }
    }

    /**
     * Shop and account taps expand or collapse their sub-lists and turn the caret 180 degrees when
     * opening and 0 when closing. Help acts at once. Projects, dev, photos and deals close the
     * drawer first and act in onDrawerClosed.
     */
    private void setupOnClickListeners() {
        this.mButtonShop.setOnClickListener(view -> {
            // The shop button expands only when categories exist. Otherwise it behaves like the
            // plain buttons and navigates after the drawer closes.
            if (!mShopCategorySubList.isEmpty()) {
                if (mShopRecyclerView.getVisibility() == 0) {
                    mShopCaret.setRotation(0.0F);
                    mShopRecyclerView.setVisibility(8);
                } else {
                    mShopCaret.setRotation(180.0F);
                    mShopRecyclerView.setVisibility(0);
                }
            } else {
                isButtonClicked = true;
                dismissDrawer(view.getId(), null, null);
            }
        });
        this.mButtonAccount.setOnClickListener(view -> {
            if (mAccountRecyclerView.getVisibility() == 0) {
                mAccountCaret.setRotation(0.0F);
                mAccountRecyclerView.setVisibility(8);
            } else {
                mAccountCaret.setRotation(180.0F);
                mAccountRecyclerView.setVisibility(0);
            }
        });
        this.mButtonHelp.setOnClickListener(view -> handleButtonClickedHelp());
        this.mButtonProjects.setOnClickListener(view -> {
            isButtonClicked = true;
            dismissDrawer(view.getId(), null, null);
        });
        this.mButtonDev.setOnClickListener(view -> {
            isButtonClicked = true;
            dismissDrawer(view.getId(), null, null);
        });
        this.mButtonPhotos.setOnClickListener(view -> {
            isButtonClicked = true;
            dismissDrawer(view.getId(), null, null);
        });
        this.mButtonDeals.setOnClickListener(view -> {
            isButtonClicked = true;
            dismissDrawer(view.getId(), null, null);
        });
    }

    /**
     * The account caret is shown at once because its three options are fixed. The shop caret waits
     * for setupListView, after categories load.
     */
    private void setupSubList(View view) {
        this.mShopRecyclerView = (RecyclerView) view.findViewById(com.branetec.mobile.library.R.id.drawer_option_shop_category_recycler_view);
        this.mShopCaret = view.findViewById(com.branetec.mobile.library.R.id.drawer_option_shop_caret);
        this.mAccountRecyclerView = (RecyclerView) view.findViewById(com.branetec.mobile.library.R.id.drawer_option_account_recycler_view);
        View findViewById = view.findViewById(com.branetec.mobile.library.R.id.drawer_option_account_caret);
        this.mAccountCaret = findViewById;
        findViewById.setVisibility(0);
    }

    /**
     * Signed-in users see saved projects and account with their dividers; guests have all four set
     * to GONE. Logging distinguishes the two cases.
     */
    private void setupUserOptions(boolean isUser) {
        if (isUser) {
            Logger.d("menu_update isUser");
            this.mButtonProjects.setVisibility(0);
            this.mDividerProjects.setVisibility(0);
            this.mButtonAccount.setVisibility(0);
            this.mDividerAccount.setVisibility(0);
            return;
        }
        Logger.d("menu_update isGuest");
        this.mButtonProjects.setVisibility(8);
        this.mDividerProjects.setVisibility(8);
        this.mButtonAccount.setVisibility(8);
        this.mDividerAccount.setVisibility(8);
    }

    private void turnOffDeals() {
        this.mButtonDeals.setVisibility(8);
        this.mDividerDeals.setVisibility(8);
    }

    /**
     * A null adapter before setupAccountSubList is skipped. Any exception, for example from
     * getContext() while the fragment is detached, is only logged, so a bus event cannot crash the
     * drawer. Each call rewrites the notifications and credits entries with text built from
     * current counts.
     */
    private void updateAccountOptions() {
        try {
            NavigationDrawerAccountAdapter navigationDrawerAccountAdapter = this.mAccountOptionAdapter;
            if (navigationDrawerAccountAdapter != null) {
                navigationDrawerAccountAdapter.updateOptionText(getContext().getString(com.branetec.mobile.library.R.string.drawer_main_button_notifications), option -> NavigationDrawerUtils.getNotificationsStringWithUnreadCount(getContext()));
                this.mAccountOptionAdapter.updateOptionText(getContext().getString(com.branetec.mobile.library.R.string.drawer_main_button_credits), option -> NavigationDrawerUtils.getCreditsStringWithCount(getContext()));
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Handles the login and logout bus events by passing true or false straight to
     * setupUserOptions.
     */
    private void updateMainMenuOptions(boolean isUser) {
        setupUserOptions(isUser);
    }

    /**
     * Both analytics overrides return empty strings.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Created once per fragment instance. onDestroyView clears it, and it stays usable.
        this.mDisposable = new CompositeDisposable();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(com.branetec.mobile.library.R.layout.drawer_fragment_optionslist, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        RxBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here stops pending requests from calling back into views that are being
        // released.
        this.mDisposable.clear();
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        CBusProvider.getInstance().unregister(this);
        RxBus.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        CBusProvider.getInstance().register(this);
        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLogoutEvent, this, event -> {
            try {
                Logger.d("Acme logout event");
                updateMainMenuOptions(false);
            } catch (IllegalStateException e) {
                Logger.e("AcmeLogoutEvent - IllegalStateException");
            }
        });
        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLoginEvent, this, event -> {
            try {
                Logger.d("Acme login event");
                updateMainMenuOptions(true);
            } catch (IllegalStateException e) {
                Logger.e("AcmeLoginEvent - IllegalStateException");
            }
        });
        RxBus.getInstance().subscribeOnMainThread(RxBus.AccountNotificationsUpdatedEvent, this, event -> updateAccountOptions());
        RxBus.getInstance().subscribeOnMainThread(RxBus.WalletUpdatedEvent, this, event -> updateAccountOptions());
        getSession();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupButtons(view);
        setupDividers(view);
        setupSubList(view);
        setupDevMode();
        setupAccountSubList();
        turnOffDeals();
        setupOnClickListeners();
        makeCategorySubList();
    }
}
