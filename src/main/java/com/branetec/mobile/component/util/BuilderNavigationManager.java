/*
 * Opens the product builders from MainActivity, either for a saved project loaded by id or for a
 * product the user chose from the shop. A project passes through its own load, then a catalog
 * load, and is then dispatched on its SKU's builder category to the cards, books, prints or gifts
 * builder. A new product instead goes to the photo picker or through an endpoints load to the same
 * builders. The state and launch source stored before each launch, and the selected design fields,
 * are copied into the builder intent. The loading indicator is shown at the start of each path and
 * hidden when a builder starts or an error is shown.
 */
package com.branetec.mobile.component.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.i0;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.books.BooksBuilderActivity;
import com.branetec.mobile.builder.cards.CardsBuilderActivity;
import com.branetec.mobile.builder.common.BooksUpsellTakeoverFragment;
import com.branetec.mobile.builder.common.GiftsUpsellTakeoverFragment;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.builder.gifts.GiftsBuilderActivity;
import com.branetec.mobile.builder.prints.PrintsBuilderActivity;
import com.branetec.mobile.builder.shop.ShopViewModel;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.BuilderUtils.BuilderLaunchedFrom;
import com.branetec.mobile.builder.util.BuilderUtils.BuilderState;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.catalog.Product;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignCategory;
import com.branetec.mobile.checkout.datamodel.search.DesignCategoryGroup;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.checkout.datamodel.shop.TileUtils;
import com.branetec.mobile.checkout.internal.abtesting.ABTestFactory;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.util.ActivityStateFileStore;
import com.branetec.mobile.component.sharedmodels.MessageInfo;
import com.branetec.mobile.ui.myphotos.MyPhotosActivity;

import f.a.s0.d.a_2;
import f.a.u0.b_2;
import f.a.z0.f_2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//responsible for launching the builder activities from the main activity
public class BuilderNavigationManager implements LifecycleObserver {
    public static final String TAG = BuilderNavigationManager.class.getName();

    /**
     * Null until ON_CREATE, so project loading works only after this observer has seen that event.
     */
    private ProjectDataManager mProjectDataManager;
    /**
     * Set by launchBuilderForProject and launchProductBuilder before any builder starts, then read
     * by every launch method when it builds the intent.
     */
    private BuilderState mBuilderState;
    private BuilderLaunchedFrom mBuilderLaunchedFrom;
    /**
     * Created in onCreate; each async chain's observer is added here so the e() call in onDestroy
     * reaches all of them.
     */
    private b_2 mCompositeDisposable;
    /**
     * The four selected design fields are read only by addIntentExtras, so only the cards and
     * gifts builders receive them.
     */
    private DesignCategoryGroup mSelectedCategory;
    private Design mSelectedDesign;
    private DesignGroup mSelectedDesignGroup;
    private DesignCategory mSelectedSubCategory;

    /**
     * One-shot flag: launchProductBuilder resets it to false after any call with a non-null
     * product.
     */
    private boolean mSkipPhotoPicker = false;

    /**
     * Application context taken when the object is constructed; it is used for tracking and data
     * calls instead of the activity.
     */
    private Context mCtx = HpBranetecApp.getGlobalContext();
    private MainActivity mainActivity;

    /**
     * Lifecycle callbacks run only once this object is added as an observer to a lifecycle; until
     * then the data manager and mCompositeDisposable stay null.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {
        this.mProjectDataManager = new ProjectDataManager(new ProjectResource());
        this.mCompositeDisposable = new b_2();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        this.mCompositeDisposable.e();
    }

    public BuilderNavigationManager(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Resets all four selections, so a later cards or gifts launch puts null design extras on its
     * intent.
     */
    public void clearCachedDesignData() {
        Logger.d(TAG, "clearing the design cache");

        setSelectedSubCategory(null);
        setSelectedDesignGroup(null);
        setSelectedCategory(null);
        setSelectedDesign(null);
    }

    public void setSkipPhotoPicker(boolean p_bSkipPhotoPicker) {
        this.mSkipPhotoPicker = p_bSkipPhotoPicker;
    }

    /**
     * True if PhotoPicker already holds photos, if any project is given, or if the skip flag is
     * set; a non-null project alone is enough.
     */
    public boolean canSkipPhotoPicker(Project project) {
        // if there are already photos loaded then skip the picker
        return PhotoPicker.getInstance().hasPhotosForProject() || project != null || mSkipPhotoPicker ;
    }

    /**
     * Loads the project by id off the main thread, then hands it to launchBuilderForProject; a
     * load failure goes to handleError.
     */
    public void getProjectAndLaunchBuilder(String projectId, BuilderLaunchedFrom builderLaunchedFrom) {
        this.mainActivity.showLoadingIndicator();

        this.mCompositeDisposable.b(this.mProjectDataManager.getProjectObservable(this.mCtx, projectId)
                .b1(f.a.d1.b_2.d())
                .G0(a_2.c())
                .c1(new f_2<Project>() {
                    @Override
                    public void onSuccess(Project project) {
                        launchBuilderForProject(project, builderLaunchedFrom);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d(TAG, "EDIT PROJECT: getProject failed");
                        handleError(e);
                    }
                }));
    }

    /**
     * Shows the indicator again even when called from getProjectAndLaunchBuilder, because it is
     * also public and may be called directly.
     */
    public void launchBuilderForProject(final Project project, final BuilderLaunchedFrom builderLaunchedFrom) {
        this.mainActivity.showLoadingIndicator();

        if (project == null) {
            //clear out our loading indicators
            Logger.d(TAG, "EDIT PROJECT: getProject complete, project is null");
            this.mainActivity.hideLoadingIndicator();
            return;
        }

        // The project's photos and its photo well are loaded into the shared PhotoPicker before
        // the builder opens.
        PhotoPicker.getInstance().addPhotosFromProject(project);
        PhotoPicker.getInstance().addPhotosFromProjectPhotoWell(project);


        //a project with a state is in edit mode only while it is bound to an order
        BuilderState defaultState = BuilderState.EDIT_MODE;
        // A project with no state keeps EDIT_MODE. With a state, it is EDIT_MODE only when bound
        // to an order, else CREATE_MODE. Example: a state-bearing, unbound project opened from
        // CART_CREATE_ANOTHER becomes CREATE_MODE, and so does a bound one, because the override
        // below wins.
        if (project.getState() != null) {
            Logger.d(TAG, "BuilderNavigationManager STATE:" + project.getState());

            if (ProjectUtil.isProjectBoundToOrder(project)) {
                defaultState = BuilderUtils.BuilderState.EDIT_MODE;
            } else {
                defaultState = BuilderUtils.BuilderState.CREATE_MODE;
            }
        }

        //treat as create a new project
        if (builderLaunchedFrom.equals(BuilderLaunchedFrom.CART_CREATE_ANOTHER)) {
            defaultState = BuilderState.CREATE_MODE;
        }

        this.mBuilderState = defaultState;
        this.mBuilderLaunchedFrom = builderLaunchedFrom;


        // A separate final copy is needed because the anonymous observer can capture only
        // effectively final locals, and defaultState is reassigned above.
        final BuilderState finalDefaultState = defaultState;
        // The Catalog passed to onSuccess is not used; launchBuilderForProjectAndSku reads it back
        // from CatalogDataManager.getInstance().getCatalog(), so it runs only after this load
        // succeeds.
        this.mCompositeDisposable.b(CatalogDataManager.getInstance()
                .getCatalogSingle()
                .b1(f.a.d1.b_2.d())
                .G0(a_2.c())
                .c1(new f_2<Catalog>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.d(TAG, "EDIT PROJECT: getCatalog failed");
                        handleError(e);
                    }

                    @Override
                    public void onSuccess(Catalog catalog) {
                        launchBuilderForProjectAndSku(project, finalDefaultState);
                    }
                }));
    }

    /**
     * Gets the SKU from the project, looks up its SKUInfo in the loaded catalog, and dispatches on
     * the builder category. Cards and books get only the project id, while prints and gifts get
     * the whole project. Any exception, including a null category thrown by the string switch,
     * ends in handleBuilderError.
     */
    private void launchBuilderForProjectAndSku(final Project project, BuilderState builderState) {
        try {
            String sku = ProjectUtil.getSkuFromProject(project);
            SKUInfo skuInfo = CatalogDataManager.getInstance().getCatalog().getSKUById(sku);

            String builderCategory = CSKUManager.getSkuBuilderCategory(skuInfo);
            // send A/B test activation event
            ABTestFactory.getInstance().sendABTestActivationEvent(mainActivity, skuInfo);

            switch (builderCategory) {
                case "cards": {
                    launchCardsBuilderFragment(project.getId(), skuInfo);
                }
                break;
                case "books": {
                    launchBooksPreviewFragment(project.getId(), skuInfo);
                }
                break;
                case "prints": {
                    launchPrintsPreviewFragment(project, skuInfo);
                }
                break;
                case "singlesurface": {
                    launchGiftsBuilderFragment(project, skuInfo);
                }
                break;
                default: {
                    // Returns so an unknown category neither reports an edit event nor reaches the
                    // hide call below; handleBuilderError hides the indicator itself.
                    handleBuilderError();
                    return;
                }
            }

            // The edit analytics event is sent only for EDIT_MODE launches, tagged with the
            // builder category string.
            if (builderState.equals(BuilderState.EDIT_MODE)) {
                reportEditProjectEvent(builderCategory);
            }

            this.mainActivity.hideLoadingIndicator();
        } catch (Exception e) {
            e.printStackTrace();
            handleBuilderError();
        }
    }


    /**
     * Entry point for a newly chosen product. A null product only hides the indicator. Otherwise
     * the state and source are stored first, because both the preview launch and the later builder
     * intent read them.
     */
    public void launchProductBuilder(Product product, Project project, BuilderState builderState,
                                     BuilderLaunchedFrom builderLaunchedFrom) {
        // ignore calls without a product
        if(product == null) {
            Logger.d(TAG, "launchProductBuilder: product is null");
            this.mainActivity.hideLoadingIndicator();
            return;
        }

        this.mBuilderState = builderState;
        this.mBuilderLaunchedFrom = builderLaunchedFrom;

        // if there are already photos loaded then skip the picker
        if (canSkipPhotoPicker(project)) {
            this.mainActivity.showLoadingIndicator();
            launchBuilderPreviewFragment(project, product);
        } else {
            Logger.d(TAG, "onBack NAV: launching photo picker");
            // Without photos, the user is sent to the photo picker with the product, and no
            // builder starts from here.
            this.mainActivity.navigateToMyPhotosPicker(true, product,true, false);
        }

        // Both one-shot flags are cleared after each non-null product launch, whichever branch
        // ran.
        if (HpBranetecApp.isProductSelectionNeeded()) {
            HpBranetecApp.setIsProductSelectionNeeded(false);
        }

        if (mSkipPhotoPicker) {
            setSkipPhotoPicker(false);
        }
    }

    /**
     * Sends tracking and A/B activation first. It then waits for the endpoints of the active
     * session before dispatching, and the endpoints value itself is ignored.
     */
    private void launchBuilderPreviewFragment(final Project project,final Product product) {
        // send ABTest activation event
        TrackingManager.getInstance().trackLaunchBuilder(this.mCtx, product.getSkuInfo());
        ABTestFactory.getInstance().sendABTestActivationEvent(this.mainActivity, product.getSkuInfo());

        // ensure endpoints are initialized before launching the builder
        f_2<CEndpoints> disposableSingleObserver =
                CEndpointsManager.getEndpointsObservable(SFSessionManager.getActiveSession())
                        .b1(f.a.d1.b_2.d())
                        .G0(a_2.c())
                        .c1(new f_2<CEndpoints>() {
                            @Override
                            public void onError(@f.a.t0.f_2 Throwable e) {
                                handleBuilderError();
                            }

                            @Override
                            public void onSuccess(@f.a.t0.f_2 CEndpoints value) {
                                String builderCategory = CSKUManager.getSkuBuilderCategory(product.getSkuInfo());

                                switch (builderCategory) {
                                    case "prints": {
                                        launchPrintsPreviewFragment(project, product.getSkuInfo());
                                    }
                                    break;
                                    case "books": {
                                        // Books and cards always start here with a null project
                                        // id, so books shows the photo-order dialog even if a
                                        // project was passed. Prints and gifts receive the
                                        // project.
                                        launchBooksPreviewFragment(null, product.getSkuInfo());
                                    }
                                    break;
                                    case "cards": {
                                        launchCardsBuilderFragment(null, product.getSkuInfo());
                                    }
                                    break;
                                    case "singlesurface": {
                                        launchGiftsBuilderFragment(project, product.getSkuInfo());
                                    }
                                    break;
                                    default: {
                                        handleBuilderError();
                                    }
                                }
                            }
                        });

        // The observer is added so the subscription is disposed together with the others in
        // onDestroy.
        mCompositeDisposable.b(disposableSingleObserver);
    }

    public void setSelectedSubCategory(DesignCategory category) {
        this.mSelectedSubCategory = category;
    }

    public void setSelectedDesignGroup(DesignGroup group) {
        this.mSelectedDesignGroup = group;
    }

    public void setSelectedCategory(DesignCategoryGroup category) {
        this.mSelectedCategory = category;
    }

    public void setSelectedDesign(Design selectedDesign) {
        this.mSelectedDesign = selectedDesign;
    }

    /**
     * Shared failure path: hides the indicator and shows the fatal builder dialog on the main
     * activity.
     */
    private void handleBuilderError() {
        this.mainActivity.hideLoadingIndicator();
        GenericErrorDialogs.showBuilderFatalErrorDialog(this.mainActivity);
    }

    /**
     * A null project id means a new book, so the user chooses date order (primary) or selection
     * order (secondary) before launch. The dialog cannot be cancelled, and its dontShowAgain value
     * is ignored. A non-null id launches at once with dateOrder false.
     */
    private void launchBooksPreviewFragment(String projectId, SKUInfo skuInfo) {
        if (projectId == null) {
            // ask the user how to order the pictures
            final SKUInfo finalSKUInfo = skuInfo;
            BranetecDialogFragment dialogFragment = new BranetecDialogFragment();
            dialogFragment.setCancelable(false);
            dialogFragment.setTitleTextResourceId(R.string.books_builder_photo_order_title);
            dialogFragment.setMessageTextResourceId(R.string.books_builder_photo_order_msg);
            dialogFragment.setPrimaryButtonTextResourceId(R.string.books_builder_photo_order_date);
            dialogFragment.setSecondaryButtonTextResourceId(R.string.books_builder_photo_order_selected);
            dialogFragment.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
                @Override
                public void clickedPrimaryButton(boolean dontShowAgain) {
                    launchBooksPreviewFragment(null, finalSKUInfo, true);
                }

                @Override
                public void clickedSecondaryButton(boolean dontShowAgain) {
                    launchBooksPreviewFragment(null, finalSKUInfo, false);
                }
            });

            // The dialog is shown only while the activity is at least RESUMED; otherwise nothing
            // is shown and no book builder starts from this call.
            if (mainActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                dialogFragment.show(mainActivity.getSupportFragmentManager(), "MessageDialogFragment");
            }
        } else {
            // just launch
            launchBooksPreviewFragment(projectId, skuInfo, false);
        }
    }

    /**
     * Builds the book builder intent from the SKU id, project id, stored state and source, a
     * MyPhotos intent, the order choice and the book upsell banners. All four builders are started
     * with request code 21.
     */
    private void launchBooksPreviewFragment(String projectId, SKUInfo skuInfo, boolean dateOrder) {
        Intent myPhotosIntent = MyPhotosActivity.newIntent(mainActivity);
        List<DealBanner> promoBanners = getUpsellPromoBanners(BooksUpsellTakeoverFragment.UPSELL_BOOKS_PROMO_BANNER);
        Intent photoBooksBuilderIntent = BooksBuilderActivity.newIntent(mainActivity, skuInfo.get_id(),
                projectId, mBuilderState, mBuilderLaunchedFrom, myPhotosIntent, dateOrder, promoBanners);
        mainActivity.startActivityForResult(photoBooksBuilderIntent, 21);
        mainActivity.hideLoadingIndicator();
    }

    /**
     * Public so it can be called outside this class; a null project gives a null project id, and
     * no design extras are added.
     */
    public void launchPrintsPreviewFragment(Project project, SKUInfo skuInfo) {
        String projectId = project == null ? null : project.getId();
        // the prints builder takes no promo banners
        Intent myPhotosIntent = MyPhotosActivity.newIntent(mainActivity);
        Intent photoPrintsBuilderIntent = PrintsBuilderActivity.newIntent(mainActivity, skuInfo.get_id(),
                projectId, mBuilderState, mBuilderLaunchedFrom, myPhotosIntent);
        mainActivity.startActivityForResult(photoPrintsBuilderIntent, 21);
        mainActivity.hideLoadingIndicator();
    }

    private void launchCardsBuilderFragment(String projectId, SKUInfo skuInfo) {
        Intent myPhotosIntent = MyPhotosActivity.newIntent(mainActivity);

        // The cards intent gets banners from getUpsellPromoBanners and the selected design ids via
        // addIntentExtras.
        List<DealBanner> deals = getUpsellPromoBanners("");
        Intent photoCardsBuilderIntent = CardsBuilderActivity.newIntent(mainActivity, skuInfo.get_id(), projectId,
                mBuilderState, mBuilderLaunchedFrom, deals, myPhotosIntent);
        addIntentExtras(photoCardsBuilderIntent);
        mainActivity.startActivityForResult(photoCardsBuilderIntent, 21);
        mainActivity.hideLoadingIndicator();
    }

    /**
     * The gifts intent gets the gift upsell banners and the design extras. A project that exists
     * but has no id is first written as JSON before the builder starts.
     */
    private void launchGiftsBuilderFragment(Project project,  SKUInfo skuInfo) {
        String projectId = project != null ? project.getId() : null;
        Intent myPhotosIntent = MyPhotosActivity.newIntent(mainActivity);
        List<DealBanner> promoBanners = getUpsellPromoBanners(GiftsUpsellTakeoverFragment.UPSELL_GIFTS_PROMO_BANNER);
        final Intent giftsBuilderIntent = GiftsBuilderActivity.newIntent(mainActivity,
                                                                        skuInfo.get_id(),
                                                                        projectId,
                                                                        mBuilderState,
                                                                        mBuilderLaunchedFrom,
                                                                        promoBanners,
                                                                        myPhotosIntent);
        addIntentExtras(giftsBuilderIntent);

        // an unsaved project is stored to a file before the gifts builder is launched
        if (project != null && projectId == null) {
            try {
                // store the project so the builder can load it
                final ActivityStateFileStore store = new ActivityStateFileStore();
                // Serializes the project with Gson and stores it under the name builderData. Only
                // after the store succeeds is the intent given that same name as projectFilePath
                // and the builder started.
                mCompositeDisposable.b(store.storeData(mainActivity, new Gson().toJson(project), "builderData")
                        .b1(f.a.d1.b_2.d())
                        .G0(a_2.c())
                        .c1(new f_2<String>() {
                            @Override
                            public void onError(Throwable e) {
                                // A failed store goes through handleError, so the gifts builder is
                                // not launched in that case.
                                handleError(e);
                            }

                            @Override
                            public void onSuccess(String filename) {
                                giftsBuilderIntent.putExtra("projectFilePath", "builderData");
                                mainActivity.startActivityForResult(giftsBuilderIntent, 21);
                                mainActivity.hideLoadingIndicator();
                            }
                        }));
            } catch (Exception e) {
                // continue without the stored project
                e.printStackTrace();
                // If setting up the store throws synchronously, the builder starts anyway without
                // the projectFilePath extra.
                mainActivity.startActivityForResult(giftsBuilderIntent, 21);
                mainActivity.hideLoadingIndicator();
            }
        } else {
            mainActivity.startActivityForResult(giftsBuilderIntent, 21);
            mainActivity.hideLoadingIndicator();
        }
    }

    /**
     * Copies the current design selections into the builder intent. Each missing selection puts a
     * null extra, and the sub-category contributes both its name and its id.
     */
    private void addIntentExtras(Intent builderIntent) {
        String categoryId = this.mSelectedCategory != null ? this.mSelectedCategory.getId() : null;
        String subCategoryId = this.mSelectedSubCategory != null ? this.mSelectedSubCategory.getId() : null;
        String designGroupId = this.mSelectedDesignGroup != null ? this.mSelectedDesignGroup.getId() : null;
        String designId = this.mSelectedDesign != null ? this.mSelectedDesign.getId() : null;

        builderIntent.putExtra("com.branetec.android.design_sub_category_name", this.mSelectedSubCategory != null ? this.mSelectedSubCategory.getName() : null);
        builderIntent.putExtra("com.branetec.android.design_sub_category_id", subCategoryId);
        builderIntent.putExtra("com.branetec.android.design_category_id", categoryId);
        builderIntent.putExtra("com.branetec.android.design_group_id", designGroupId);
        builderIntent.putExtra("com.branetec.android.design_id", designId);
    }

    /**
     * Builds a one-key JSON payload with the product type; a JSONException is only logged. The
     * payload is then sent both as the CartEditProject tracking event and as a Splunk report.
     */
    private void reportEditProjectEvent(String productType) {
        JSONObject data = new JSONObject();
        try {
            data.put("CartEditProjectType", productType);
        } catch (JSONException exception) {
            Log.w(exception.toString(), exception);
        }

        TrackingManager.getInstance().reportEvent(this.mCtx,
                "CartEditProject", data);
        SplunkReporter.getInstance().reportIssueToSplunk("CartEditProjectType", data);
    }


    /**
     * The indicator is hidden right away, while the error dialog and the return to the initial
     * fragment are posted to the UI thread because this can be called from observer callbacks.
     */
    private void handleError(final Throwable e) {
        e.printStackTrace();

        this.mainActivity.hideLoadingIndicator();

        final MessageInfo messageInfo = new MessageInfo(R.string.generic_error_dialog_title,
                R.string.error_loading_project);

        this.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.showErrorDialog(messageInfo);
                mainActivity.displayInitialFragment();
            }
        });
    }

    /**
     * Returns the upsell promo banners of the given category from the shop deals
     *
     * @return list of upsell promo banners
     */
    @i0
    private List<DealBanner> getUpsellPromoBanners(String category) {
        // ViewModelProviders.of(mainActivity) returns the activity-scoped ShopViewModel, so the
        // deals are those already held for the shop in this activity.
        ShopViewModel shopViewModel = ViewModelProviders.of(mainActivity).get(ShopViewModel.class);
        List<DealBanner> deals = TileUtils.getInstance().getUpsellPromoBanners(shopViewModel.getDeals(), category);

        return deals;
    }
}
