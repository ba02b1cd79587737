/*
 * Builds an ordered-item row with a project thumbnail, description, price and reorder button, then
 * fills it in once getProjectInfo fetches the project on an IO thread. The fetch stores the
 * project, its joined SKU ids and, for web projects, an edit URL. Clicks are wired only when the
 * host is PlacedOrderDetailsActivity. A click either returns the project to that activity or, for
 * a web project the app cannot edit, opens a browser after an optional leave-app dialog. Every Rx
 * subscription goes into one CompositeDisposable that is cleared on detach, and the constructors
 * require the context to be an AppCompatActivity.
 */
package com.branetec.mobile.library.checkout.component.promomanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.BooksBuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.builder.util.portability.ProjectPortabilityUtil;
import com.branetec.mobile.library.builder.util.portability.ProjectValidator;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.library.checkout.internal.biz.SkuDataManager;
import com.branetec.mobile.library.checkout.internal.biz.XChannelIdentityDataManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.product.builder.SFProjectUtils;
import com.branetec.mobile.library.checkout.ui.CMailOrderConfirmationActivity;
import com.branetec.mobile.library.checkout.ui.PlacedOrderDetailsActivity;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.squareup.picasso.Callback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

// **********************************************************************
//
// View component showing an ordered line item: the project thumbnail,
// the item description and price, and a reorder button.
//
// **********************************************************************
public class LineItemInfoComponent extends LinearLayout implements View.OnClickListener {
    /**
     * Key in the "AppParameters" preferences; when it holds true, openWebProjectBuilder skips the
     * leave-app dialog and goes straight to the browser.
     */
    private static final String REORDER_DIALOG_PREF_FLAG = "WebReorderDialogFlag";
    private View mLineItemInfoContainer;
    private ImageView mProjectThumbnail;
    private TextView mItemDescription;
    private TextView mItemPrice;
    private TextView mReorderButton;
    private ProgressBar mThumbnailProgress;
    private ProgressBar mLeavingAppProgress;
    private Project mProject;
    /**
     * Comma-joined SKU ids from getProductSkuIdFromProject; while null or empty,
     * sendAnalyticsReport reports nothing.
     */
    private String mProjectSkuID;
    /**
     * Built lazily on the first click that has a valid project, then reused for later clicks.
     */
    private ProjectPortabilityUtil mProjectPortabilityUtil;
    /**
     * Holds the project fetch, landing-URL lookup and analytics subscriptions so
     * onDetachedFromWindow can cancel them together.
     */
    private CompositeDisposable mDisposable;
    /**
     * Set only for web projects whose edit URL is non-empty; while it is null, a click on a
     * web-only project opens nothing.
     */
    private String mWebEditProjectUrl;

    public LineItemInfoComponent(Context context) {
        super(context);
        initInflater(context);
    }

    public LineItemInfoComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initInflater(context);
    }

    public LineItemInfoComponent(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInflater(context);
    }

    /**
     * set the text for the description of this line item
     * @param descr - item description
     */
    public void setOrderedItemDescription(String descr){
        // saneString maps null to "", so the view never receives a null text.
        mItemDescription.setText(saneString(descr));
    }

    /**
     * set the text for the price of this line item
     * @param price - price
     */
    public void setOrderedItemPrice(String price){
        mItemPrice.setText(saneString(price));
    }

    /**
     * On error mProject stays null, so any click listeners still attached return early in onClick;
     * only the outer listener is removed and the button hidden.
     */
    public void getProjectInfo(final String projectId) {
        ProjectDataManager projectDataManager = new ProjectDataManager(ProjectResource.getInstance());
        mDisposable.add(projectDataManager.getProjectObservable(getContext(), projectId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Project>() {
                    @Override
                    public void onError(Throwable e) {
                        mReorderButton.setVisibility(GONE);
                        setOnClickListener(null);
                    }

                    @Override
                    public void onSuccess(Project project) {
                        // The thumbnail is set before the validity check, so even a project
                        // without an id gets its icon or a missing-thumbnail report.
                        setProjectThumbnailView(project);

                        if (LineItemInfoComponent.this.isValidProject(project)) {
                            mProjectSkuID = getProductSkuIdFromProject(project);
                            mProject = project;
                            // The name is appended only when the description is just a placeholder
                            // such as "(2) ", giving "(2) Name".
                            if (hasNoItemDescription()) {
                                mItemDescription.append(project.getProjectName());
                            }
                            getEditUrlForWebProject(project);

                        } else {
                            mReorderButton.setVisibility(GONE);
                        }
                    }
                }));
    }

    /**
     * matches() requires the whole text to be one digit in parentheses followed by exactly one
     * whitespace character. For example "(3) " returns true, while "(12) " or "Mug (3) " return
     * false. A missing view counts as having no description.
     */
    protected boolean hasNoItemDescription() {
        if (mItemDescription != null) {
            String itemDescription = mItemDescription.getText().toString();
            Pattern p = Pattern.compile("\\(\\d\\)\\s\\z");
            Matcher m = p.matcher(itemDescription);
            return m.matches();
        }
        return true;
    }

    // ******************************************************************
    // Initialize the inflater
    // ******************************************************************
    protected void initInflater(Context context){
        // Inflate the line item layout
        mLineItemInfoContainer =
                View.inflate(context, R.layout.sf_lineitem_info_component, null);

        // Created before any view lookup because getProjectInfo, openProjectInWebBrowser and
        // sendAnalyticsReport all add to it, and every constructor reaches it through this method.
        mDisposable = new CompositeDisposable();

        mProjectThumbnail = (ImageView) mLineItemInfoContainer.findViewById(R.id.projectThumbnailView);
        mItemDescription = (TextView) mLineItemInfoContainer.findViewById(R.id.itemDescriptionTxt);
        mItemPrice = (TextView) mLineItemInfoContainer.findViewById(R.id.itemPriceTxt);
        FontUtils.setCustomFontRegular(mItemDescription);
        FontUtils.setCustomFontRegular(mItemPrice);
        mThumbnailProgress = (ProgressBar) mLineItemInfoContainer.findViewById(R.id.projectDownloadIconProgress);
        // The spinner stays visible until setProjectThumbnailView hides it on load success, load
        // failure or a missing icon.
        mThumbnailProgress.setVisibility(VISIBLE);
        mLeavingAppProgress = (ProgressBar) mLineItemInfoContainer.findViewById(R.id.loading_indicator);
        mLeavingAppProgress.setVisibility(GONE);
        mReorderButton = (TextView) mLineItemInfoContainer.findViewById(R.id.reorderItemBtn);
        FontUtils.setCustomFontBold(mReorderButton);
        // Visibility here depends only on the host class; getProjectInfo and
        // getEditUrlForWebProject may hide the button later.
        enableReorderButton();

        // Listener wiring also depends on the host class, so the row can be non-interactive while
        // the button is hidden.
        setOnClickListener();

        //initialize view with default values.
        addView(mLineItemInfoContainer);
        // check for Dialogs that may be in orientation changes and
        // force them to be dismissed.
        handleDialogsOnCreate();
    }

    private void handleDialogsOnCreate() {
        dismissDialogOnCreate("ReorderDialog");
    }

    private void dismissDialogOnCreate(String tag) {
        // The cast assumes the context is an AppCompatActivity. "ReorderDialog" is the same tag
        // openWebProjectBuilder shows the dialog under.
        Fragment fragment = ((AppCompatActivity)getContext()).getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof BranetecDialogFragment) {
            BranetecDialogFragment projDialog = (BranetecDialogFragment) fragment;
            if (projDialog != null) {
                projDialog.dismiss();
            }

        }
    }

    /**
     * Only PlacedOrderDetailsActivity shows the reorder button; every other host hides it.
     */
    private void enableReorderButton() {
        if (getContext() instanceof PlacedOrderDetailsActivity) {
            mReorderButton.setVisibility(View.VISIBLE);
        } else {
            mReorderButton.setVisibility(View.GONE);
        }
    }

    private boolean isValidProject(Project project) {
        return (project != null && !TextUtils.isEmpty(project.getId()));

    }

    /**
     * In PlacedOrderDetailsActivity the thumbnail, description, button and the whole row all route
     * to onClick. A CMail host or any other host gets no listeners.
     */
    private void setOnClickListener() {
        if (getContext() instanceof CMailOrderConfirmationActivity) {
            return; //No edit or reorder allowed for cmail
        } else if (getContext() instanceof PlacedOrderDetailsActivity) {
            // Only enable the reorder vue when activity is
            // PlaceOrderDetailsActivity
            mProjectThumbnail.setOnClickListener(this);
            mItemDescription.setOnClickListener(this);
            mReorderButton.setOnClickListener(this);
            //Also set the master OnClickListener
            setOnClickListener(this);
        }

        // NOTE: We disallow reordering for Orderconfirmationactivity (i.e. on
        //       completion of an order)
    }

    /**
     * Non-web projects leave mWebEditProjectUrl null. For an edit URL "edit?" and id "42", the
     * stored URL is "edit?projectId=42", because the text is appended directly with no separator
     * added. A URL already containing "42" is kept unchanged.
     */
    private void getEditUrlForWebProject(Project project) {
        if (SFProjectUtils.isWebProject(project)) {
            String url = project.getEditProjectUrl();
            if (TextUtils.isEmpty(url)) {
                mReorderButton.setVisibility(View.GONE);

            } else if (!TextUtils.isEmpty(url) && !url.contains(project.getId())) {
                mWebEditProjectUrl = url + "projectId=" + project.getId();
            } else {
                mWebEditProjectUrl = url;
            }
        }
    }

    /**
     * Returns the text before the first comma; for example "A,B,C" gives "A", and "A" is returned
     * whole.
     */
    private String getFirstSkuId(String ids) {
        if (ids.contains(",")) {
            ids = ids.substring(0, ids.indexOf(","));
        }
        return ids;
    }

    /**
     * Joins the project's SKU set with commas in the set's iteration order; for example {A, B}
     * gives "A,B", and an empty set gives "".
     */
    private String getProductSkuIdFromProject(Project project) {
        Set<String> skuIdSet = SFProjectUtils.getProjectSKUs(project);
        StringBuilder skuIds = new StringBuilder();
        int index = 0;
        for (String skuId : skuIdSet) {
            if (index > 0 && index < skuIdSet.size()) {
                skuIds.append(",");
            }
            skuIds.append(skuId);
            index++;
        }
        return skuIds.toString();
    }

    /**
     * Every wired view shares this handler. It does nothing until getProjectInfo has stored a
     * project with an id.
     */
    @Override
    public void onClick(View v) {
        mLineItemInfoContainer.setPressed(true);
        if (!isValidProject(mProject)) {
            return; //Disable reorder
        }
        if (mProjectPortabilityUtil == null) {
            mProjectPortabilityUtil =
                    new ProjectPortabilityUtil(getContext(),
                            CatalogDataManager.getInstance().getCatalog(),
                            SFSessionManager.getActiveSession(),
                            new CSKUManager(),
                            new ProjectUtil(SplunkReporter.getInstance()),
                            new ProjectValidator(getContext(), new BooksBuilderUtils()),
                            new CommonSettingsPreferences(),
                            new AppUpgradeHelper());
        }
        // Open the web project builder for a web project that can't be
        // edited in the app.
        boolean isWebProject = SFProjectUtils.isWebProject(mProject);
        // A web project the app cannot edit goes to the browser only when an edit URL was derived;
        // with no URL the click has no further effect.
        if (isWebProject && !mProjectPortabilityUtil.canEditProjectInApp(mProject)) {
            if (!TextUtils.isEmpty(mWebEditProjectUrl)) {
                openWebProjectBuilder();
            }
        } else {
            // The in-app path serves native projects and web projects the app can edit, tracking
            // only the latter as continued in the app. The cast relies on listeners being attached
            // only when the host is PlacedOrderDetailsActivity.
            if (isWebProject) {
                TrackingManager manager = TrackingManager.getInstance();
                manager.trackContinueWebSavedProjectInApp(TrackingUtil.getProductCategory(mProject), ProjectUtil.getSkuFromProject(mProject));
            }
            ((PlacedOrderDetailsActivity) getContext()).setResultAndExit(mProject);
            //Is on PlaceOrderDetailsActivity
            //NOTE: Currently reorderView is enabled only for orderDetails
            // abd Not on CMail nor completionActivity
            sendAnalyticsReport(false, true);
        }
    }

    /**
     * Both dialog buttons store the checkbox state, so Cancel with the box ticked also suppresses
     * the dialog and sends later clicks straight to the browser. Analytics records the choice as a
     * web order, with Proceed as accepted and Cancel as declined.
     */
    private void openWebProjectBuilder() {
        final SharedPreferences sharedPreferences =
                getContext().getSharedPreferences("AppParameters", 0);

        boolean hasOpenWebProjectPrefFlag =
                sharedPreferences.getBoolean(REORDER_DIALOG_PREF_FLAG, false);
        if (!hasOpenWebProjectPrefFlag) {
            final BranetecDialogFragment dialog = new BranetecDialogFragment();
            dialog.setPrimaryButtonTextResourceId(R.string.proceed_button);
            dialog.setSecondaryButtonTextResourceId(R.string.cancel_button);
            dialog.setMessageTextResourceId((R.string.reorder_leaving_app_dialog_txt));
            dialog.setTitleTextResourceId(R.string.web_projects_leave_app);
            dialog.setDontShowAgainCheckBoxVisible(true);
            dialog.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
                @Override
                public void clickedPrimaryButton(boolean dontShowAgain) {
                    saveDialogPreference(sharedPreferences, dontShowAgain);
                    sendAnalyticsReport(true, true);
                    openProjectInWebBrowser();
                }


                @Override
                public void clickedSecondaryButton(boolean dontShowAgain) {
                    saveDialogPreference(sharedPreferences, dontShowAgain);
                    sendAnalyticsReport(true, false);
                    dialog.dismiss();
                }
            });
            // This tag lets dismissDialogOnCreate find and dismiss the dialog when a new instance
            // of this view is built.
            dialog.show(((AppCompatActivity)getContext()).getSupportFragmentManager(), "ReorderDialog");
        } else {
            sendAnalyticsReport(true, true);
            openProjectInWebBrowser();
        }
    }

    /**
     * Shows the leaving-app spinner and asks XChannelIdentityDataManager for a landing URL. On
     * success it opens that URL; on error it falls back to the raw edit URL. Either way
     * launchWebBrowser hides the spinner, and clearing the disposable on detach cancels a pending
     * launch.
     */
    private void openProjectInWebBrowser() {
        mLeavingAppProgress.setVisibility(VISIBLE);
        final XChannelIdentityDataManager xChannelIdentityDataManager  = new XChannelIdentityDataManager();


        mDisposable.add(xChannelIdentityDataManager.getLandingUrl(getContext(), mWebEditProjectUrl)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(url -> launchWebBrowser(url))
                .doOnError(e -> launchWebBrowser(mWebEditProjectUrl))
                .subscribe());
    }

    /**
     * Runs on the main thread because openProjectInWebBrowser observes there; it starts an
     * ACTION_VIEW intent for the parsed URI from this view's context.
     */
    private void launchWebBrowser(String uri) {
        mLeavingAppProgress.setVisibility(GONE);
        Intent launchWebIntent = new Intent(Intent.ACTION_VIEW);
        launchWebIntent.setData(Uri.parse(uri));
        getContext().startActivity(launchWebIntent);
    }

    private String saneString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Saves the checkbox value with apply, which writes asynchronously. An unticked box writes
     * false, turning the dialog back on.
     */
    private void saveDialogPreference(SharedPreferences sharedPreferences, boolean dontShowAgain) {
        if (getContext() != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(REORDER_DIALOG_PREF_FLAG, dontShowAgain);
            editor.apply();
        }
    }


    /**
     * Only the first SKU id is looked up, for example "A" from "A,B". No observeOn is applied, so
     * onSuccess runs off the main thread. Callers pass (false, true) for an in-app reorder, (true,
     * true) for a browser open and (true, false) for Cancel.
     */
    private void sendAnalyticsReport(boolean isWebOrder, boolean isAccepted) {
        if (TextUtils.isEmpty(mProjectSkuID)) {
            return;
        }
        final String firstSkuId = getFirstSkuId(mProjectSkuID);
        SkuDataManager skuDataManager = new SkuDataManager();
        mDisposable.add(skuDataManager
                .getSkuById(getContext(), firstSkuId, true)
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableMaybeObserver<SKUInfo>() {
                    // A Maybe that completes empty means the SKU was not found, and no event is
                    // reported.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("unable to produce Reorder Analytics report");
                        Logger.e(e);
                    }

                    @Override
                    public void onSuccess(SKUInfo skuInfo) {
                        String productCategory = skuInfo.getAttributes().getProductCategory();
                        JSONObject analyticsProps =
                                TrackingUtil.getReorderReportProps(isWebOrder, isAccepted,
                                        productCategory, mProject);
                        TrackingManager manager = TrackingManager.getInstance();
                        manager.reportReorderAnalyticsEvent(getContext(), isWebOrder, isAccepted,
                                analyticsProps);
                    }
                }));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear() disposes pending work but leaves the container usable, so a reattached view can
        // subscribe again.
        mDisposable.clear();
    }

    /**
     * With an icon URI, Picasso loads it fitted and center-cropped over a placeholder, and both
     * callbacks hide the spinner, with failures reported. Without a URI, a missing-thumbnail event
     * carrying the project id is reported instead.
     */
    private void setProjectThumbnailView(Project project) {
        Uri projectIconUri = ProjectUtil.getProjectIconUri(project);

        if (projectIconUri != null) {
            PicassoWrapper.getInstance(getContext()).load(projectIconUri)
                    .placeholder(R.drawable.ic_thumbnail_placeholder_new)
                    .fit()
                    .centerCrop()
                    .into(mProjectThumbnail, new Callback() {
                        @Override
                        public void onSuccess() {
                            mThumbnailProgress.setVisibility(GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            SplunkReporter.getInstance().reportAppErrorEvent("failedToLoadProjectThumbnail", LineItemInfoComponent.class.getName(), e.getMessage(), e);
                            mThumbnailProgress.setVisibility(GONE);
                        }
                    });
        } else {
            JSONObject json = new JSONObject();
            try {
                // A failure to add the id is ignored, and the event is then sent with an empty
                // JSON object.
                json.put("projectId", project.getId());
            } catch (Exception e) {

            }
            SplunkReporter.getInstance().reportAppErrorEvent("missingProjectThumbnail", json);
            mThumbnailProgress.setVisibility(GONE);
        }
    }
}
