/*
 * Shows the user's saved projects in two tabs: one lists projects saved in the app, the other
 * lists projects saved on the web. Each tab is a paged RecyclerView fed by its own adapter. On
 * resume with the app tab selected, the catalog is fetched first, and only its success loads the
 * app list and wires the tab clicks. Web projects are fetched when the user switches to the web
 * tab and the web list is still empty. Editing a web project either opens it in a browser through
 * a landing URL, optionally after a leave-app dialog, or launches the in-app builder. A grey
 * overlay with a progress bar covers each asynchronous load, and every subscription is added to
 * the composite disposable injected through getInstance.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.paging.RxPagedListBuilder;
import androidx.paging.InitialPagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.onboarding.OnboardingLayout;
import com.branetec.mobile.library.builder.ui.onboarding.SaveProjectsUploadOnboardingLayout;
import com.branetec.mobile.library.builder.util.BooksBuilderUtils;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.builder.util.portability.ProjectPortabilityUtil;
import com.branetec.mobile.library.builder.util.portability.ProjectValidator;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectsDataSourceFactory;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.library.checkout.internal.biz.XChannelIdentityDataManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseListFragment;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.ui.viewModels.ActionBarViewModel;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.util.BuilderNavigationManager;
import com.branetec.mobile.library.ui.projects.ProjectAdapter;
import com.branetec.mobile.library.ui.projects.WebProjectsAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Instances should be made through getInstance so that mDisposables and mDataManager are set
 * before onViewCreated and onResume subscribe through them.
 */
public class NavigationDrawerFragmentSavedProjects extends SFBaseListFragment {


    /**
     * Assigned twice in onViewCreated, so after setup it holds the web list's manager; the app
     * adapter reads its manager from mProjectListView instead.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private ProjectAdapter mAdapter;
    private WebProjectsAdapter mWebAdapter;
    /**
     * Used as both the initial load hint and the page size in CONFIG, so the first request and
     * every later page ask for 10 projects.
     */
    private static final int MAX_RESULT = 10;
    /**
     * Fragment-manager tag for the portability dialog; handleDialogsOnCreate looks it up by this
     * tag.
     */
    private static final String SAVED_PROJECT_PORTABILITY_MORE_INFO_DIALOG = "PROJECT_PORTABILITY_MORE_INFO_DIALOG";
    /**
     * Serves as the fragment-manager tag of the leave-app dialog and as the boolean key in the
     * "AppParameters" preferences that stores the don't-show-again choice; changing the string
     * would leave saved choices under the old key.
     */
    private static final String WEB_PROJECT_LEAVE_APP_DIALOG = "WEB_PROJECT_DIALOG";
    private int mProjectCount = 0;
    private ProgressBar mProgressBar;
    private View mGreyOut;
    private View mNoProjectLayout;
    /**
     * View that displays links that take the user to the shop tab
     */
    private TextView mNoProjectLink;
    private RecyclerView mProjectListView;
    private RecyclerView mWebProjectListView;
    /**
     * Set by getInstance via setProjectManager; getProjectCount reads the count through it.
     */
    private ProjectDataManager mDataManager;
    private TextView mAppTabText;
    private View mAppTabIndicator;
    private TextView mWebTabText;
    private View mWebTabIndicator;
    /**
     * Starts true, so the app tab is the default; onResume refreshes only while it is true, and
     * handleTabSelected rewrites it on every tab click.
     */
    private boolean mAppProjectsShowing = true;
    private LinearLayout mPortabilityBanner;
    private TextView mPortabilityBannerText;
    private ActionBarViewModel mViewModel;
    /**
     * Built lazily by whichever of setupAdapter or setupWebAdapter runs first and then shared; the
     * web adapter receives it.
     */
    private ProjectPortabilityUtil projectPortabilityUtil;

    /**
     * Placeholders are off, so an emitted PagedList holds only loaded items and isEmpty() is true
     * exactly when the first page came back with no projects.
     */
    private static final PagedList.Config CONFIG = new PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(MAX_RESULT)
            .setPageSize(MAX_RESULT)
            .build();

    /**
     * Onboarding overlay that teaches the user the upload feature; null when it is not shown.
     */
    private OnboardingLayout mOnboardingLayout;

    /**
     * Handle backing out of the fragment while on the onboarding overlay,
     * specifically for {@link #onBackPressed}
     */
    private boolean backedOutFromOnboardingLayout(){
        //Special case. If we are showing the onboarding overlay and we click the back arrow,
        //then dismiss the onboarding overlay.
        if(mOnboardingLayout != null && mOnboardingLayout.getVisibility() == View.VISIBLE) {
            // Hiding the overlay consumes the back press, so the fragment stays on screen until
            // the next press.
            mOnboardingLayout.hideOnboarding();
            return true;
        }
        return false;
    }

    /**
     * Dismisses a dialog left over from a previous instance of this fragment, found by its tag.
     */
    private void dismissDialogOnCreate(String fragmentTag) {
        // Runs from onCreate, where the activity is already attached. A dialog with this tag found
        // at this point was shown by an earlier instance, and it is dismissed so that only dialogs
        // this instance opens remain.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // instanceof is false for null, so a missing tag goes to the else branch and only logs.
        if (fragment instanceof BranetecDialogFragment) {
            BranetecDialogFragment dialog = (BranetecDialogFragment) fragment;
            if (dialog != null) {
                Logger.d("Found and dismissing dialog: " + fragmentTag);
                dialog.dismiss();
            }
        } else {
            Logger.d("Did not find dialog: " + fragmentTag);
        }
    }

    /**
     * Creates the fragment with the disposables of the container and the project data manager.
     */
    public static NavigationDrawerFragmentSavedProjects getInstance(CompositeDisposable disposables,
                                                                    ProjectDataManager dataManager) {
        NavigationDrawerFragmentSavedProjects savedProjects = new NavigationDrawerFragmentSavedProjects();
        // Both setters run before the fragment is attached, so the fields are ready when the
        // lifecycle callbacks use them.
        savedProjects.setCompositeDisposables(disposables);
        savedProjects.setProjectManager(dataManager);
        return savedProjects;
    }

//*****************************************************************************
//*****************************************************************************
//  LIFE CYCLE METHODS
//*****************************************************************************
//*****************************************************************************

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    /**
     * The disposable belongs to the caller and receives every subscription made here; this class
     * never clears it.
     */
    public void setCompositeDisposables(CompositeDisposable compositeDisposables) {
        this.mDisposables = compositeDisposables;
    }

    public void setProjectManager(ProjectDataManager dataManager) {
        this.mDataManager = dataManager;
    }


    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Runs before any view exists, so it only touches the fragment manager.
        handleDialogsOnCreate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.saved_project_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.save_project_progress_bar);
        mGreyOut = view.findViewById(R.id.save_project_grey_out);
        mNoProjectLayout = view.findViewById(R.id.no_project_layout);
        TextView noProjectMessage = (TextView) view.findViewById(R.id.no_project_message);
        noProjectMessage.setTypeface(FontUtils.getBranetecFont(getContext()));
        mNoProjectLink = (TextView) view.findViewById(R.id.no_project_message_link);
        mNoProjectLink.setTypeface(FontUtils.getCustomFontBold(getContext()));
        // Tapping the empty-state link switches the host to its Shop tab through navigationToShop.
        mNoProjectLink.setOnClickListener(v -> navigationToShop());
        mProjectListView = (RecyclerView) view.findViewById(R.id.saved_projects_recycler_view);
        mProjectListView.setDrawingCacheEnabled(true);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mProjectListView.setLayoutManager(mLinearLayoutManager);
        mWebProjectListView = (RecyclerView) view.findViewById(R.id.web_saved_projects_recycler_view);
        mWebProjectListView.setDrawingCacheEnabled(true);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mWebProjectListView.setLayoutManager(mLinearLayoutManager);
        mAppTabText = view.findViewById(R.id.app_tab_text);
        mAppTabText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mAppTabIndicator = view.findViewById(R.id.app_tab_indicator);
        mWebTabText =  view.findViewById(R.id.web_tab_text);
        mWebTabText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mWebTabIndicator = view.findViewById(R.id.web_tab_indicator);
        mPortabilityBanner = view.findViewById(R.id.portability_banner);
        mPortabilityBannerText = view.findViewById(R.id.portability_banner_txt);
        mViewModel = new ViewModelProvider(this).get(ActionBarViewModel.class);
        // Banner visibility is decided later, once the session lookup finishes on the main thread.
        setupPortabilityBannerText();
        // A null bundle means a fresh creation, so the overlay is added only then; a restore skips
        // it.
        if (savedInstanceState == null) {
            setupOnboardingView();
        } else {
            Logger.d("Detected savedInstanceState is not null, skip onboarding view.");
        }
        // Both adapters are created here, but each is attached to its RecyclerView only when its
        // first non-initial page list arrives.
        setupAdapter();
        setupWebAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionBar();
        // Declares that this fragment takes part in the options menu on each resume.
        setHasOptionsMenu(true);
        //Get projects only when the app tab is currently selected
        if(mAppProjectsShowing) {
            // Every resume on the app tab refetches the catalog, reloads the app projects and
            // rewires the tab listeners; the web tab keeps its current list.
            getCatalogAndRefreshProjects();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the overlay when leaving; a load that finishes later calls hideBusy again on its
        // own.
        hideBusy();
    }

    private void updateActionBar() {
        // The title and back arrow are set only when the host is an SFActivity; other hosts keep
        // their own action bar.
        if(getActivity() instanceof SFActivity) {
            ((SFActivity) getActivity()).updateTitle(getString(R.string.saved_project_title));
            ((SFActivity) getActivity()).showBackArrow(true);
        }

    }

    /**
     * Always returns true: the press either closes the onboarding overlay or pops the parent back
     * stack.
     */
    public boolean onBackPressed() {
        if(!backedOutFromOnboardingLayout()) {
            if (getParentFragmentManager() != null) {
                getParentFragmentManager().popBackStack();
            }
        }
        return true;
    }

//*****************************************************************************
//*****************************************************************************
//  NON LIFE CYCLE METHODS
//*****************************************************************************
//*****************************************************************************

    private void getCatalogAndRefreshProjects() {
        // The overlay is cleared on error below, or on success by the loadProjects callbacks once
        // a list or a completion arrives.
        showBusy();
        mDisposables.add(CatalogDataManager.getInstance().getCatalogSingle(getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Catalog>() {
                    @Override
                    public void onSuccess(Catalog catalog) {
                        // The tabs are wired only after the catalog loads, so the user cannot
                        // switch to the web tab before app projects have been requested.
                        loadProjects();
                        setupTabListener();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.e(throwable);
                        Logger.e("Error retrieving catalog");
                        // The dialog's OK button triggers the activity's back press, which leaves
                        // this screen.
                        showLoadingError(getString(R.string.saved_project_loading_projects_error_txt));
                        hideBusy();
                    }
                })
        );
    }

    private void setupAdapter() {
        // Shared with setupWebAdapter; it needs the catalog and the active session as they are at
        // this moment.
        if(projectPortabilityUtil == null) {
            projectPortabilityUtil = new ProjectPortabilityUtil(getContext(),
                    CatalogDataManager.getInstance().getCatalog(),
                    SFSessionManager.getActiveSession(),new CSKUManager(),
                    new ProjectUtil(SplunkReporter.getInstance()),
                    new ProjectValidator(requireContext(), new BooksBuilderUtils()),
                    new CommonSettingsPreferences(),new AppUpgradeHelper());
        }
        // The app adapter gets the app list's layout manager, the same web-project click listener
        // as the web adapter, the shared disposables, and the change listener that drives the busy
        // overlay and reloads.
        mAdapter = new ProjectAdapter(R.layout.saved_projects_item_fragment,
                (LinearLayoutManager) mProjectListView.getLayoutManager(), getWebProjectClickListener(),
                mDisposables, getProjectChangeListener(), new DiffUtil.ItemCallback<Project>() {
            @Override
            public boolean areItemsTheSame(@NonNull Project oldItem, @NonNull Project newItem) {
                // Items count as the same only when both ids are present and equal ignoring case,
                // see isProjectSame.
                return isProjectSame(oldItem,newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull Project oldItem, @NonNull Project newItem) {
                // Contents are compared by serializing both projects to JSON with Gson, so any
                // difference in a serialized field marks the row as changed; each comparison
                // serializes two objects.
                return new Gson().toJson(oldItem).equals(new Gson().toJson(newItem));
            }
        }, getActivity());
        // Registering the adapter as a lifecycle observer lets it react to this fragment's
        // lifecycle events.
        getLifecycle().addObserver(mAdapter);
    }

    private void setupWebAdapter() {
        if(projectPortabilityUtil == null) {
            projectPortabilityUtil = new ProjectPortabilityUtil(getContext(),
                    CatalogDataManager.getInstance().getCatalog(),
                    SFSessionManager.getActiveSession(),new CSKUManager(),
                    new ProjectUtil(SplunkReporter.getInstance()),
                    new ProjectValidator(requireContext(), new BooksBuilderUtils()),
                    new CommonSettingsPreferences(),new AppUpgradeHelper());
        }
        // Both diff callbacks compare only ids, so a web project whose fields change but whose id
        // stays the same is not rebound.
        mWebAdapter = new WebProjectsAdapter(projectPortabilityUtil, new DiffUtil.ItemCallback<Project>() {
            @Override
            public boolean areItemsTheSame(@NonNull Project oldItem, @NonNull Project newItem) {
                return isProjectSame(oldItem,newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull Project oldItem, @NonNull Project newItem) {
                return isProjectSame(oldItem,newItem);
            }
        }, getWebProjectClickListener());
    }

    private boolean isProjectSame(Project oldItem, Project newItem) {
        // A null or empty id on either side makes the items different, so projects without ids are
        // never merged by the differ.
        if (oldItem.getId() == null || oldItem.getId().isEmpty() || newItem.getId() == null || newItem.getId().isEmpty())
            return false;
        // Case is ignored: ids "AB12" and "ab12" count as the same project.
        return oldItem.getId().equalsIgnoreCase(newItem.getId());
    }

    private WebProjectsAdapter.WebProjectsClickListener getWebProjectClickListener() {
        return new WebProjectsAdapter.WebProjectsClickListener() {
            @Override
            public void editWebProjectClicked(Project project) {
                // Without an edit URL the project cannot open on the web, so the else branch shows
                // a dismissible error.
                if (project.getEditProjectUrl() != null) {
                    // The id is appended with "&", so the edit URL is expected to carry a query
                    // already: edit URL "E?a=1" with id 42 becomes "E?a=1&projectId=42".
                    StringBuilder fullURL = new StringBuilder(project.getEditProjectUrl());
                    fullURL.append("&projectId=");
                    fullURL.append(project.getId());
                    String sku = ProjectUtil.getSkuFromProject(project);
                    SharedPreferences preferences = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
                    // The flag defaults to false, so the leave-app dialog shows until a user ticks
                    // don't-show-again.
                    boolean isNeverShowDialog = preferences.getBoolean(WEB_PROJECT_LEAVE_APP_DIALOG, false);
                    if (isNeverShowDialog) {
                        // With the dialog suppressed, the proceed event is tracked here as if the
                        // dialog's primary button had been pressed.
                        leaveAppToWebProject(fullURL.toString());
                        TrackingManager.getInstance().trackLeaveAppProceed(sku);
                    } else {
                        showLeavingAppDialog(fullURL.toString(), sku);
                    }
                    // The open-web-project event is tracked in both branches, whether or not the
                    // dialog appears.
                    TrackingManager.getInstance().trackAppOpenWebProject(TrackingUtil.getProductCategory(project));

                } else {
                    showSimpleLoadingError(getString(R.string.saved_project_loading_projects_error_txt));
                }
            }

            @Override
            public void editWebProjectInAppClicked(Project project) {
                // The builder opens only when the host is an SFActivity; otherwise the tap does
                // nothing and nothing is tracked.
                if (getBuilderNavigationManager() != null) {
                    TrackingManager.getInstance()
                            .trackContinueWebSavedProjectInApp(TrackingUtil.getProductCategory(project),
                                    ProjectUtil.getSkuFromProject(project));
                    getBuilderNavigationManager().launchBuilderForProject(project, BuilderUtils.BuilderLaunchedFrom.SAVED_PROJECTS_REORDER);
                }
            }

            @Override
            public void projectError() {
                Logger.e("Error opening project");
                showSimpleLoadingError(getString(R.string.saved_project_loading_projects_error_txt));
            }
        };
    }

    private void showLeavingAppDialog(String fullURL, String sku) {

        BranetecDialogFragment designChangedDialog = new BranetecDialogFragment();
        // Not cancelable, so the user must press one of the two buttons, and both of them report
        // tracking.
        designChangedDialog.setCancelable(false);
        designChangedDialog.setPrimaryButtonTextResourceId(R.string.web_projects_proceed);
        designChangedDialog.setSecondaryButtonTextResourceId(R.string.web_projects_cancel);
        designChangedDialog.setTitleTextResourceId(R.string.web_projects_leave_app);
        designChangedDialog.setMessageTextResourceId(R.string.web_projects_leave_app_msg);
        designChangedDialog.setDontShowAgainCheckBoxVisible(true);

        // This call sets the dialog's listener rather than returning one.
        getShowLeavingAppDialogListener(fullURL,sku,designChangedDialog);

        // Shown under the same tag as the preference key, so handleDialogsOnCreate can find and
        // dismiss it after recreation.
        designChangedDialog.show(getActivity().getSupportFragmentManager(), WEB_PROJECT_LEAVE_APP_DIALOG);

    }

    private BuilderNavigationManager getBuilderNavigationManager() {
        if(getActivity() instanceof SFActivity){
          return ((SFActivity) getActivity()).getBuilderNavigationManager();
        }
        return null;
    }

    private void getShowLeavingAppDialogListener(String fullURL, String sku, BranetecDialogFragment designChangedDialog) {
        designChangedDialog.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
            @Override
            public void clickedPrimaryButton(boolean checkBoxSelected) {
                // Ticking the box on either button saves the setting, so a user who cancels with
                // the box ticked will have later edits go straight to the browser.
                if (checkBoxSelected) {
                    saveNeverShowDialogSetting();
                }
                TrackingManager.getInstance().trackLeaveAppProceed(sku);
                leaveAppToWebProject(fullURL);
            }

            @Override
            public void clickedSecondaryButton(boolean checkBoxSelected) {
                if (checkBoxSelected) {
                    saveNeverShowDialogSetting();
                }
                TrackingManager.getInstance().trackLeaveAppCancel(sku);
                // The secondary button closes the dialog here; the primary branch goes on to
                // leaveAppToWebProject.
                designChangedDialog.dismiss();
            }
        });
    }

    private void saveNeverShowDialogSetting() {
        if (getContext() != null) {
            SharedPreferences.Editor editor = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE).edit();
            editor.putBoolean(WEB_PROJECT_LEAVE_APP_DIALOG, true);
            // apply() writes to disk asynchronously, while the in-memory preferences update at
            // once for the next read.
            editor.apply();
        }
    }

    private void leaveAppToWebProject(String fullURL) {
        // The overlay shown here is cleared in openProjectInWebBrowser, which runs on both the
        // success and the error path below.
        showBusy();
        XChannelIdentityDataManager xChannelIdentityDataManager = new XChannelIdentityDataManager();
        // The landing URL from the identity manager is opened on success; on failure the doOnError
        // step opens the unmodified edit URL instead, and the subscribe error handler only logs.
        mDisposables.add(xChannelIdentityDataManager.getLandingUrl(getContext(),fullURL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess( this::openProjectInWebBrowser)
                .doOnError(throwable -> openProjectInWebBrowser(fullURL))
                .subscribe(url -> { }, throwable -> Logger.e(throwable))
        );


    }

    private void openProjectInWebBrowser(String fullURL) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(fullURL));
        // The browser is started with an ACTION_VIEW intent for the URL, and the overlay is then
        // cleared.
        startActivity(intent);
        hideBusy();
    }

    /**
     * Show the onboarding overlay on top of the activity if the
     * settings_show_saved_projects_upload_onboarding flag is true
     */
    private void setupOnboardingView(){
        if(shouldShowOnboardingHelp()){
            // The overlay goes on the activity's decor root view, so it covers the whole window,
            // action bar included; backedOutFromOnboardingLayout lets the back arrow close it.
            mOnboardingLayout = new SaveProjectsUploadOnboardingLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mOnboardingLayout.setLayoutParams(params);
            ((ViewGroup) getActivity().getWindow().getDecorView().getRootView()).addView(mOnboardingLayout);
        }
    }

    private void setupPortabilityBannerText() {
        // The banner depends on the session's application metadata, so it is resolved off the main
        // thread and applied on it.
        mDisposables.add( SFSessionManager.getActiveSessionObservable(getContext())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableSingleObserver<ISFSession>() {
                @Override
                public void onSuccess(ISFSession session) {
                    AppUpgradeHelper upgradeHelper = new AppUpgradeHelper();
                    // The banner is shown only when a session exists and isCurrentAppVersionBehind
                    // reports that the app is not behind the portability cards' requirement; every
                    // other outcome, including an error, hides it.
                    if(session != null && !upgradeHelper.isCurrentAppVersionBehind(session.getApplicationMetaData().getProjectPortabilityCards(),
                            getContext(),true)) {
                        mPortabilityBanner.setVisibility(View.VISIBLE);
                        String msg1 = getString(R.string.save_projects_onboarding_message_1);
                        String moreInfo = getString(R.string.more_info_text);
                        String bannerTxt =  getString(R.string.saved_projects_portability_banner_text);

                        // %X prints the ARGB int as hex, and substring(2) drops the alpha pair for
                        // an HTML color: opaque 0xFF1A2B3C prints "FF1A2B3C" and becomes "1A2B3C".
                        String colorYellow = String.format("%X",getResources().getColor(R.color.sf_cnt_yellow)).substring(2);
                        String colorBlue = String.format("%X",getResources().getColor(R.color.primary_app_color)).substring(2);
                        mPortabilityBannerText.setTypeface(FontUtils.getCustomFontRegular(getContext()));
                        // Builds bold yellow lead text, the plain banner sentence, and a bold blue
                        // "more info" label, then renders them as spannable HTML.
                        mPortabilityBannerText.setText(Html.fromHtml("<strong><font color=\"#"+colorYellow+"\">" + msg1 + "</font></strong> "+bannerTxt+"  <strong><font color=\"#" + colorBlue+ "\">" +moreInfo + "</font></strong>"), TextView.BufferType.SPANNABLE);
                        // The whole banner, not just the "more info" words, opens the dialog.
                        mPortabilityBanner.setOnClickListener( v -> showPortabilityMoreInfoDialog());
                    } else {
                        mPortabilityBanner.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    mPortabilityBanner.setVisibility(View.GONE);
                }
            }));
    }

    private void showPortabilityMoreInfoDialog() {
        BranetecDialogFragment portabilityMoreInfoDialog = new BranetecDialogFragment();
        // Unlike the leave-app dialog, this one can be cancelled, and both of its buttons only
        // dismiss it.
        portabilityMoreInfoDialog.setCancelable(true);
        portabilityMoreInfoDialog.setPrimaryButtonTextResourceId(R.string.ok_upper_case);
        portabilityMoreInfoDialog.setTitleTextResourceId(R.string.saved_projects_portability_more_info_title);
        portabilityMoreInfoDialog.setMessageTextResourceId(R.string.saved_projects_portabiiity_more_info_msg);
        portabilityMoreInfoDialog.setDontShowAgainCheckBoxVisible(false);

        portabilityMoreInfoDialog.setDialogFragmentListener(
                new BranetecDialogFragment.DialogFragmentListener() {
                    @Override
                    public void clickedPrimaryButton(boolean checkBoxSelected) {
                        portabilityMoreInfoDialog.dismiss();
                    }

                    @Override
                    public void clickedSecondaryButton(boolean checkBoxSelected) {
                        portabilityMoreInfoDialog.dismiss();
                    }});

        portabilityMoreInfoDialog.show(getActivity().getSupportFragmentManager(), SAVED_PROJECT_PORTABILITY_MORE_INFO_DIALOG);

    }
    /**
     * Check stored AppParameters preference to see if the onboarding overlay should appear.
     */
    private boolean shouldShowOnboardingHelp(){
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("AppParameters",Context.MODE_PRIVATE);
        // A missing key reads as true, so the overlay shows until something stores false under
        // this key.
        return sharedPreferences.getBoolean("settings_show_saved_projects_upload_onboarding", true);
    }

    private ProjectAdapter.ProjectChangeListener getProjectChangeListener() {
        return new ProjectAdapter.ProjectChangeListener() {
            @Override
            public void onProjectChange() {
                // Called as a change starts; the busy overlay stays until the reload delivers a
                // list or the error callback hides it.
                showBusy();
            }

            @Override
            public void onProjectChanged() {
                // A finished change reloads the app list, which hides the overlay when the page
                // arrives, and tells MainActivity so its home screen projects refresh.
                loadProjects();
                updateHomeScreenProjects();
            }

            @Override
            public void onProjectChangeError() {
                hideBusy();
            }
        };
    }

    private void updateHomeScreenProjects() {
        // instanceof is false for a null activity, so a detached fragment skips the update.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).handleProjectUpdate();
        }
    }

    private void getProjectCount() {
        // On success the count is stored and the app projects load. An empty result or an error
        // shows the app tab's empty state instead.
        mDisposables.add(mDataManager.getProjectCountObservable(getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableMaybeObserver<Integer>() {
                    @Override
                    public void onComplete() {
                        hideBusy();
                        handleDisplayLogic(true, true);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        hideBusy();
                        handleDisplayLogic(true, true);
                        Logger.e("Error retrieving project count", e);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull Integer count) {

                        mProjectCount = count;
                        loadProjects();
                    }
                })
        );
    }

    private void loadProjects() {
        // Each call builds a new paged-list observable over the APP source and adds its
        // subscription to the shared disposables; pages load on the io scheduler and arrive on the
        // main thread.
        mDisposables.add(new RxPagedListBuilder<>(new ProjectsDataSourceFactory(getContext(),ProjectsDataSourceFactory.SourceType.APP),CONFIG)
                .setFetchScheduler(Schedulers.io())
                .setNotifyScheduler(AndroidSchedulers.mainThread())
                .buildObservable()
                .subscribeWith(new DisposableObserver<PagedList<Project>>() {
            @Override
            public void onNext(PagedList<Project> paged) {
                // A list that is an InitialPagedList is dropped before anything else, so it neither reaches the
                // adapter nor hides the busy overlay.
                if (paged instanceof InitialPagedList) {
                    return;
                }
                // The list is submitted and the adapter is set again on each emission; an empty
                // page shows the empty-state layout for the app tab.
                if (mAdapter != null && mProjectListView != null) {
                    mAdapter.submitList(paged);
                    mProjectListView.setAdapter(mAdapter);
                    handleDisplayLogic(true,paged.isEmpty());
                }
                // The overlay is cleared even when the views or adapter are not ready yet.
                hideBusy();
            }

            @Override
            public void onError(Throwable e) {
                hideBusy();
                handleDisplayLogic(true, true);
                Logger.e("Error retrieving projects." , e);
                // The error dialog's OK also leaves the screen through the activity's back press.
                showLoadingError(getString(R.string.saved_project_loading_projects_error_txt));

            }

            @Override
            public void onComplete() {
                hideBusy();
            }
        }));

    }

    private void setupTabListener() {
        // One listener serves both tabs, and the clicked view's id tells handleTabSelected which
        // tab was picked.
        final View.OnClickListener tabClickListener = v -> handleTabSelected(v.getId());
        getView().findViewById(R.id.app_tab).setOnClickListener(tabClickListener);
        getView().findViewById(R.id.web_tab).setOnClickListener(tabClickListener);
    }

    private void handleTabSelected(int tabId) {
        // Any id other than app_tab counts as the web tab.
        mAppProjectsShowing = (tabId == R.id.app_tab);
        highLightTab(mAppProjectsShowing);
        // This sets a rough visibility first, and handleDisplayLogic, reached through
        // maybeLoadWebProjects, then settles the final state.
        handleRecyclerVisibility(mAppProjectsShowing);
        maybeLoadWebProjects(mAppProjectsShowing);
    }

    private void maybeLoadWebProjects(boolean isAppTabSelected) {
        // The web fetch runs only for the web tab when its list is missing or empty, so switching
        // back to a loaded web tab reuses the list, and only a fetch is tracked.
        if(!(isAppTabSelected) && shouldLoadWebProjects()){
            showBusy();
            TrackingManager.getInstance().trackSavedProjectsWebTab();
            loadWebProjects();
        } else {
            // Otherwise the selected tab's current list decides the empty state: returning to an
            // app tab holding 3 projects shows the list and hides the empty-state layout.
            handleDisplayLogic(isAppTabSelected,(isAppTabSelected ? mAdapter : mWebAdapter).getCurrentList().isEmpty());
        }
    }

    private void loadWebProjects(){
        mDisposables.add(new RxPagedListBuilder<>(new ProjectsDataSourceFactory(getContext(),ProjectsDataSourceFactory.SourceType.WEB),CONFIG)
                .setFetchScheduler(Schedulers.io())
                .setNotifyScheduler(AndroidSchedulers.mainThread())
                .buildObservable()
                .subscribeWith(new DisposableObserver<PagedList<Project>>() {
                    @Override
                    public void onNext(PagedList<Project> paged) {
                        // Each emitted list replaces the web adapter's list and rebinds the web
                        // RecyclerView before the empty state is updated.
                        mWebAdapter.submitList(paged);
                        mWebProjectListView.setAdapter(mWebAdapter);
                        hideBusy();
                        handleDisplayLogic(false,paged.isEmpty());
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideBusy();
                        handleDisplayLogic(false, true);
                        Logger.e("Error retrieving projects." , e);
                        showLoadingError(getString(R.string.saved_project_loading_projects_error_txt));

                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private boolean shouldLoadWebProjects() {
        // True when no adapter exists, no list has been submitted, or the submitted list is empty.
        return mWebAdapter == null || mWebAdapter.getCurrentList() == null || mWebAdapter.getCurrentList().isEmpty();
    }

    private void highLightTab(boolean isAppTab) {
        // The selected tab gets the app color on its text and its underline; the other tab gets
        // the default text color and a white underline.
        int textSelectedColor = getResources().getColor(R.color.app_default_color);
        int textDefaultColor = getResources().getColor(R.color.builder_tab_text);
        mAppTabText.setTextColor(isAppTab ? textSelectedColor : textDefaultColor);
        mAppTabIndicator.setBackgroundColor(isAppTab ? textSelectedColor : Color.WHITE);
        mWebTabText.setTextColor(isAppTab ? textDefaultColor : textSelectedColor);
        mWebTabIndicator.setBackgroundColor(isAppTab ? Color.WHITE : textSelectedColor);
    }

    private void handleDisplayLogic(boolean isAppTab, boolean isListEmpty) {
        try {
            // Only the selected tab's list can be visible, and the empty-state layout shows
            // exactly when that list is empty.
            if (isAppTab) {
                mProjectListView.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
                mWebProjectListView.setVisibility(View.GONE);
                mNoProjectLayout.setVisibility(isAppTab && isListEmpty ? View.VISIBLE : View.GONE);
            } else {
                mWebProjectListView.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
                mProjectListView.setVisibility(View.GONE);
                mNoProjectLayout.setVisibility(!isAppTab && isListEmpty ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            // If updating any view throws, both lists are hidden and the empty-state layout is
            // shown as a fallback.
            Logger.e(e);
            mProjectListView.setVisibility(View.GONE);
            mWebProjectListView.setVisibility(View.GONE);
            mNoProjectLayout.setVisibility(View.VISIBLE);
        }
    }

    private void handleRecyclerVisibility(boolean isAppTab) {
        // INVISIBLE keeps each list's layout space during the switch, before handleDisplayLogic
        // sets GONE or VISIBLE.
        mProjectListView.setVisibility(isAppTab ? View.VISIBLE : View.INVISIBLE);
        mWebProjectListView.setVisibility(isAppTab ? View.INVISIBLE : View.VISIBLE);
    }

    private void handleDialogsOnCreate() {
        Logger.d("Handle dialogs on create");
        // Both tags this fragment shows dialogs under are checked, so neither dialog outlives a
        // recreation.
        dismissDialogOnCreate(WEB_PROJECT_LEAVE_APP_DIALOG);
        dismissDialogOnCreate(SAVED_PROJECT_PORTABILITY_MORE_INFO_DIALOG);
    }

    /**
     * Shows the progress bar on top of the grey overlay.
     */
    private void showBusy() {
        // The grey view is raised first and the progress bar second, so the bar sits above the
        // grey layer.
        mGreyOut.bringToFront();
        mProgressBar.bringToFront();
        mProgressBar.setVisibility(View.VISIBLE);
        mGreyOut.setVisibility(View.VISIBLE);
    }

    private void hideBusy() {
        // Null checks let this run safely from callbacks that fire before the views are bound.
        if (mProgressBar != null){
            mProgressBar.setVisibility(View.GONE);
        }
        if (mGreyOut != null) {
            mGreyOut.setVisibility(View.GONE);
        }
    }

    private void navigationToShop(){
        //go to the category fragment `Shop` tab
        if (getActivity() instanceof SFActivity) {
            ((SFActivity) getActivity()).showCategoryFragment(false);
        }
    }

    private void showLoadingError(String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.save_project_error_title);
        // The error text is placed into the error_loading_message format string.
        builder.setMessage(String.format(getString(R.string.error_loading_message), errorMsg));
        // Pressing OK calls the activity's back press, so a list loading error closes this screen.
        builder.setNegativeButton(R.string.error_ok_btn_txt, (dialog, id) -> getActivity().onBackPressed());
        builder.show();
    }

    private void showSimpleLoadingError(String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.save_project_error_title);
        builder.setMessage(String.format(getString(R.string.error_loading_message), errorMsg));
        // Unlike showLoadingError, pressing OK only closes the dialog and the user stays on this
        // screen.
        builder.setNegativeButton(R.string.error_ok_btn_txt, (dialog, id) -> dialog.dismiss());
        builder.show();
    }

}
