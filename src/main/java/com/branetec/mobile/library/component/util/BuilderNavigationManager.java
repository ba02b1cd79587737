/*
 * Routes a user from a product or a saved project into the matching builder activity for books,
 * cards, gifts (category "singlesurface") or prints, each started for a result on the owning
 * SFActivity. The entry points are launchProductBuilder, getProjectAndLaunchBuilder and
 * launchBuilderForProject. They record the builder state and launch source in fields. They load
 * whatever is needed first (endpoints, project or catalog) on the io scheduler and deliver the
 * result on the main thread. Then they pick a launcher by the SKU's builder category. Each
 * launcher builds its intent from those fields, adds upsell banners or cached design selections
 * for some builders, and hides the loading indicator. Every subscription goes into one
 * CompositeDisposable that lives from the activity's ON_CREATE to its ON_DESTROY.
 */
package com.branetec.mobile.library.component.util;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.books.BooksBuilderActivity;
import com.branetec.mobile.library.builder.cards.CardsBuilderActivity;
import com.branetec.mobile.library.builder.common.BooksUpsellTakeoverFragment;
import com.branetec.mobile.library.builder.common.CardsUpsellTakeoverFragment;
import com.branetec.mobile.library.builder.common.GiftsUpsellTakeoverFragment;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderActivity;
import com.branetec.mobile.library.builder.prints.PrintsBuilderActivity;
import com.branetec.mobile.library.builder.shop.ShopViewModel;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.catalog.Product;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.library.checkout.datamodel.shop.TileUtils;
import com.branetec.mobile.library.checkout.internal.abtesting.ABTestFactory;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.util.ActivityStateFileStore;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.sharedmodels.MessageInfo;
import com.branetec.mobile.library.ui.myphotos.MyPhotosActivity;

import dagger.hilt.android.qualifiers.ActivityContext;
import dagger.hilt.android.scopes.ActivityScoped;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per activity. Its lifecycle callbacks run only once it is added as an observer of
 * that activity's lifecycle, and that must happen before any launch method, because the data
 * manager and the disposable container are created only in onCreate.
 */
@ActivityScoped
public class BuilderNavigationManager implements LifecycleObserver {
    private SFActivity mSFActivity;
    /**
     * Launch source and builder state for the next builder intent. launchProductBuilder and
     * launchBuilderForProject set them, and every launcher reads them, so a launcher called
     * directly (such as the public launchPrintsPreviewFragment) uses whatever the last entry point
     * stored, or null if none ran.
     */
    private BuilderUtils.BuilderLaunchedFrom mBuilderLaunchedFrom;
    /**
     * Design navigation choices cached by the eight-argument launchProductBuilder and copied into
     * cards and gifts intents by addIntentExtras. They persist across launches until
     * clearCachedDesignData resets them.
     */
    private String mSelectedCategoryId;
    private String mSelectedSubCategoryId;
    private String mSelectedSubCategoryName;
    private DesignGroup mSelectedDesignGroup;
    private Design mSelectedDesign;
    private BuilderUtils.BuilderState mBuilderState;
    private ProjectDataManager mProjectDataManager;
    private CompositeDisposable mCompositeDisposable;
    /**
     * One-shot override for canSkipPhotoPicker; launchProductBuilder sets it back to false after
     * consulting it.
     */
    private boolean mSkipPhotoPicker = false;

    @Inject
    public BuilderNavigationManager(@ActivityContext Context context) {
        // The cast throws ClassCastException unless the activity context is an SFActivity.
        mSFActivity = (SFActivity)context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate(){
        mProjectDataManager = new ProjectDataManager(new ProjectResource());
        mCompositeDisposable = new CompositeDisposable();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // Cancels pending endpoint, project, catalog and file-store requests so their callbacks
        // don't reach a destroyed activity. RxJava disposes anything added to the container after
        // this at once.
        mCompositeDisposable.dispose();
    }

    private void addIntentExtras(Intent builderIntent) {
        // A missing selection becomes a null extra, so the builder receives the key with a null
        // value when no design was chosen.
        String designGroupId = mSelectedDesignGroup != null ? mSelectedDesignGroup.getId() : null;
        String designId = mSelectedDesign != null ? mSelectedDesign.getId() : null;
        builderIntent.putExtra("com.branetec.android.design_sub_category_name", mSelectedSubCategoryName);
        builderIntent.putExtra("com.branetec.android.design_sub_category_id", mSelectedSubCategoryId);
        builderIntent.putExtra("com.branetec.android.design_category_id", mSelectedCategoryId);
        builderIntent.putExtra("com.branetec.android.design_group_id", designGroupId);
        builderIntent.putExtra("com.branetec.android.design_id", designId);
    }

    @Nullable
    private List<DealBanner> getUpsellPromoBanners(String upsellPromoBannerId) {
        // Scoping the provider to the activity returns the ShopViewModel instance that the
        // activity's other users share, creating one if none exists yet.
        ShopViewModel shopViewModel = new ViewModelProvider(mSFActivity).get(ShopViewModel.class);
        return TileUtils.getInstance().getUpsellPromoBanners(shopViewModel.getDeals(), upsellPromoBannerId);
    }

    private void handleBuilderError() {
        mSFActivity.hideLoadingIndicator();
        GenericErrorDialogs.showBuilderFatalErrorDialog(mSFActivity);
    }

    /**
     * The dialog is posted through runOnUiThread.
     */
    private void handleError(Throwable throwable) {
        Logger.e(throwable);
        mSFActivity.hideLoadingIndicator();
        MessageInfo messageInfo = new MessageInfo(R.string.generic_error_dialog_title, R.string.error_loading_project);
        // runOnUiThread runs the lambda at once when already on the main thread and posts it
        // otherwise, so callers on either thread can use this.
        mSFActivity.runOnUiThread(() -> mSFActivity.showErrorDialog(messageInfo));
    }

    /**
     * A null projectId means a new book. The user is asked how photos are placed: the primary
     * button passes isInstance true and the secondary passes false. The dialog waits until the
     * activity is resumed. Existing projects skip the dialog and use false.
     */
    private void launchBooksPreviewFragment(String projectId,final SKUInfo skuInfo) {
        if (projectId == null) {
            BranetecDialogFragment fragment = new BranetecDialogFragment();
            // Not cancelable, so the user must pick one of the two buttons before the books
            // builder opens.
            fragment.setCancelable(false);
            fragment.setTitleTextResourceId(R.string.books_builder_photo_order_title);
            fragment.setMessageTextResourceId(R.string.books_builder_photo_order_msg);
            fragment.setPrimaryButtonTextResourceId(R.string.books_builder_photo_order_date);
            fragment.setSecondaryButtonTextResourceId(R.string.books_builder_photo_order_selected);
            // Both listeners recurse into the three-argument overload with a null projectId, so a
            // new book is started. The isInstance value passed in by the dialog is ignored in
            // favour of a fixed true or false.
            fragment.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
                @Override
                public void clickedPrimaryButton(boolean isInstance) {
                    launchBooksPreviewFragment(null, skuInfo, true);
                }

                @Override
                public void clickedSecondaryButton(boolean isInstance) {
                    launchBooksPreviewFragment(null, skuInfo, false);
                }
            });
            // Shown at once while the activity is resumed, otherwise when it resumes again.
            mSFActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        // Removing the observer before showing means later resumes don't show the
                        // dialog a second time.
                        source.getLifecycle().removeObserver(this);
                        fragment.show(mSFActivity.getSupportFragmentManager(), "BooksPhotoPlacementDialog");
                    }
                }
            });
        } else {
            launchBooksPreviewFragment(projectId,skuInfo,false);
        }
    }

    private void launchBuilderForProjectAndSku(Project project, BuilderUtils.BuilderState defaultState) {
        // Any exception from here on, including a switch on a null category, is logged and ends in
        // the fatal builder error dialog.
        try {
            String sku = ProjectUtil.getSkuFromProject(project);
            Catalog catalog = CatalogDataManager.getInstance().getCatalog();
            // The default branch below checks this for null and then shows a SKU-unavailable
            // message instead of the generic fatal error.
            SKUInfo skUInfo = catalog.getSKUById(sku);
            String category = CSKUManager.getSkuBuilderCategory(skUInfo);

            ABTestFactory.getInstance().sendABTestActivationEvent(mSFActivity, skUInfo);

            switch(category) {
                case "books": {
                    // Books and cards receive only the project id, while gifts and prints receive
                    // the whole project.
                    launchBooksPreviewFragment(project.getId(), skUInfo);
                    break;
                }
                case "singlesurface": {
                    launchGiftsBuilderFragment(project, skUInfo);
                    break;
                }
                case "prints": {
                    launchPrintsPreviewFragment(project, skUInfo);
                    break;
                }
                case "cards": {
                    launchCardsBuilderFragment(project.getId(), skUInfo);
                    break;
                }
                default: {
                    if (skUInfo == null) {
                        skuNotFoundBuilderError(sku);
                    } else {
                        handleBuilderError();
                    }
                    // Returning skips edit reporting and the final hide. Both error paths already
                    // hide the indicator themselves.
                    return;
                }
            }

            // report edits of existing projects
            if (defaultState.equals(BuilderUtils.BuilderState.EDIT_MODE)) {
                reportEditProjectEvent(category);
            }

            mSFActivity.hideLoadingIndicator();
        } catch (Exception e) {
            Logger.e(e);
            handleBuilderError();
        }
    }
    /**
     * Starts a builder for a product once the endpoints for the active session have loaded. The
     * callback doesn't read the loaded endpoints; a failed load shows the fatal builder error
     * instead of launching.
     */
    private void launchBuilderPreviewFragment(Project project, final Product product) {
        // Tracking
        TrackingManager.getInstance().trackLaunchBuilder(mSFActivity, product.getSkuInfo());
        ABTestFactory.getInstance().sendABTestActivationEvent(mSFActivity, product.getSkuInfo());
        // Load endpoints, then continue to the builder.
        mCompositeDisposable.add(
            CEndpointsManager.getEndpointsObservable(SFSessionManager.getActiveSession())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                new DisposableSingleObserver<CEndpoints>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        handleBuilderError();
                    }

                    @Override
                    public void onSuccess(@NonNull CEndpoints cEndpoints) {
                        // launch correct builder
                        String type = CSKUManager.getSkuBuilderCategory(product.getSkuInfo());
                        switch (type) {
                            case "books": {
                                // Books and cards are always given a null projectId here, so a
                                // passed project reaches only the gifts and prints builders.
                                launchBooksPreviewFragment(null, product.getSkuInfo());
                                break;
                            }
                            case "singlesurface": {
                                launchGiftsBuilderFragment(project, product.getSkuInfo());
                                break;
                            }
                            case "prints": {
                                launchPrintsPreviewFragment(project, product.getSkuInfo());
                                break;
                            }
                            case "cards": {
                                launchCardsBuilderFragment(null, product.getSkuInfo());
                                break;
                            }
                            default: {
                                handleBuilderError();
                            }
                        }
                    }
                }));
    }

    /**
     * The cards intent carries the cards upsell banners, a My Photos intent for picking photos,
     * and the cached design extras.
     */
    private void launchCardsBuilderFragment(String projectId, SKUInfo skUInfo) {
        Intent myPhotosIntent = MyPhotosActivity.newIntent(mSFActivity);
        List<DealBanner> dealBanners = getUpsellPromoBanners(CardsUpsellTakeoverFragment.UPSELL_CARDS_PROMO_BANNER);
        Intent cardsBuilderActivityIntent = CardsBuilderActivity.newIntent(mSFActivity,
                                                                skUInfo.get_id(),
                                                                projectId,
                                                                mBuilderState,
                                                                mBuilderLaunchedFrom,
                                                                dealBanners,
                                                                myPhotosIntent);
        addIntentExtras(cardsBuilderActivityIntent);
        // REQUEST_LAUNCH_BUILDER is shared by every builder launched here, so the result handler cannot
        // tell which builder returned from the code alone.
        mSFActivity.startActivityForResult(cardsBuilderActivityIntent, BuilderUtils.REQUEST_LAUNCH_BUILDER);
        mSFActivity.hideLoadingIndicator();
    }

    private void launchGiftsBuilderFragment(Project project, SKUInfo skUInfo) {
        String projectId = project != null ?
                project.getId() :
                null;
        Intent myPhotosIntent = MyPhotosActivity.newIntent(mSFActivity);
        List<DealBanner> dealBanners = getUpsellPromoBanners(GiftsUpsellTakeoverFragment.UPSELL_GIFTS_PROMO_BANNER);
        Intent giftsBuilderActivityIntent = GiftsBuilderActivity.newIntent(mSFActivity,
                                                        skUInfo.get_id(),
                                                        projectId,
                                                        mBuilderState,
                                                        mBuilderLaunchedFrom,
                                                        dealBanners,
                                                        myPhotosIntent);
        addIntentExtras(giftsBuilderActivityIntent);
        // Goes straight to the builder for a new product (no project) or a saved one (a project
        // with an id). A project without an id is first written as Gson JSON to the activity state
        // file store under "builderData".
        if (project == null || projectId != null) {
            mSFActivity.startActivityForResult(giftsBuilderActivityIntent, BuilderUtils.REQUEST_LAUNCH_BUILDER);
            mSFActivity.hideLoadingIndicator();
        } else {
            try {
                ActivityStateFileStore activityStateFileStore = new ActivityStateFileStore();
                mCompositeDisposable.add(
                        activityStateFileStore.storeData(mSFActivity, new Gson().toJson(project), "builderData")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableSingleObserver<String>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        // A failed write shows the project-loading error, and the
                                        // gifts builder is not launched.
                                        handleError(e);
                                    }

                                    @Override
                                    public void onSuccess(String s) {
                                        // The extra must be set before the activity starts.
                                        giftsBuilderActivityIntent.putExtra("projectFilePath", "builderData");
                                        mSFActivity.startActivityForResult(giftsBuilderActivityIntent, BuilderUtils.REQUEST_LAUNCH_BUILDER);
                                        mSFActivity.hideLoadingIndicator();
                                    }
                                }));
            } catch (Exception e) {
                // If storeData throws before subscribing, the builder still starts, but without
                // the projectFilePath extra.
                Logger.e(e);
                mSFActivity.startActivityForResult(giftsBuilderActivityIntent, BuilderUtils.REQUEST_LAUNCH_BUILDER);
                mSFActivity.hideLoadingIndicator();
            }
        }
    }

    private void reportEditProjectEvent(String category) {
        JSONObject event = new JSONObject();
        try {
            event.put("CartEditProjectType", category);
        } catch (JSONException e) {
            // A JSONException is only logged. The event still goes to both tracking and Splunk,
            // possibly without its type.
            Logger.w(e, e.toString());
        }
        TrackingManager.getInstance().reportEvent(mSFActivity, "CartEditProject", event);
        SplunkReporter.getInstance().reportIssueToSplunk("CartEditProjectType", event);
    }

    private void skuNotFoundBuilderError(String sku) {
        String title = CSKUManager.getSkuTitle(sku);
        mSFActivity.hideLoadingIndicator();
        // The SKU's title fills the placeholder in the unavailable-SKU message.
        String resultText = mSFActivity.getString(R.string.save_project_sku_unavailable_error_msg, title);
        BranetecDialogFragment.showErrorDialog(mSFActivity, resultText);
    }

    public boolean canSkipPhotoPicker(Project project) {
        // True when the picker already holds photos, when an existing project is given, or when
        // setSkipPhotoPicker(true) was called since the last launchProductBuilder. For example, no
        // photos, a null project and the flag false give false, and the photo picker opens.
        return PhotoPicker.getInstance().hasPhotosForProject() || project != null || mSkipPhotoPicker;
    }
    /**
     * Needed between design-driven launches: the four-argument launchProductBuilder never resets
     * these fields, so without this addIntentExtras would pass the previous design to the next
     * cards or gifts builder.
     */
    public void clearCachedDesignData(){
        Logger.d("clearing the design cache");
        mSelectedSubCategoryName = null;
        mSelectedSubCategoryId = null;
        mSelectedCategoryId = null;
        mSelectedDesignGroup = null;
        mSelectedDesign = null;
    }

    /**
     * Shows the loading indicator, fetches the project off the main thread, then passes it to
     * launchBuilderForProject on the main thread. A failed fetch logs and shows the
     * project-loading error.
     */
    public void getProjectAndLaunchBuilder(String projectId, BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom) {
        mSFActivity.showLoadingIndicator();
        mCompositeDisposable.add(
            mProjectDataManager.getProjectObservable(mSFActivity, projectId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableSingleObserver<Project>() {
                @Override
                public void onError(Throwable e) {
                    Logger.d("EDIT PROJECT: getProject failed");
                    handleError(e);
                }

                @Override
                public void onSuccess(Project project) {
                    launchBuilderForProject(project, builderLaunchedFrom);
                }
            }));

    }
    public boolean isProjectMailForMeFlow(Project project) {
        Catalog catalog = CatalogDataManager.getInstance().getCatalog();
        // False unless the catalog is loaded and the project has a commerce SKU; otherwise the
        // catalog decides from that SKU's info.
        if (catalog != null && project != null && project.getCommerceSku() != null){
            SKUInfo skuInfo = catalog.getSKUById(project.getCommerceSku());
            return catalog.isMailForMeSku(skuInfo);

        }
        return false;
    }
    public void launchBuilderForProject(Project project, BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom) {
        mSFActivity.showLoadingIndicator();
        // A null project only hides the indicator; no error is shown.
        if (project == null) {
            Logger.d("EDIT PROJECT: getProject complete, project is null");
            mSFActivity.hideLoadingIndicator();
            return;
        }

        // Loads the project's photos, including its photo well, into the shared PhotoPicker before
        // the builder opens.
        PhotoPicker.getInstance().addPhotosFromProject(project);
        PhotoPicker.getInstance().addPhotosFromProjectPhotoWell(project);

        // Set Builder State to Create or Edit
        BuilderUtils.BuilderState defaultState = BuilderUtils.BuilderState.EDIT_MODE;
        // Worked cases: state null gives EDIT_MODE; state set and not bound to an order gives
        // CREATE_MODE; state set and bound gives EDIT_MODE. Launch source CART_CREATE_ANOTHER
        // gives CREATE_MODE in every case.
        if (project.getState() != null) {
            Logger.d("BuilderNavigationManager STATE:" + project.getState());
            // Projects not bound to an order open in create mode
            if(!ProjectUtil.isProjectBoundToOrder(project)) {
                defaultState = BuilderUtils.BuilderState.CREATE_MODE;
            }
        }
        // If entry is 'create another' then force create mode
        if(builderLaunchedFrom.equals(BuilderUtils.BuilderLaunchedFrom.CART_CREATE_ANOTHER)) {
            defaultState = BuilderUtils.BuilderState.CREATE_MODE;
        }
        // Kept in fields because the intent builders read them there rather than taking them as
        // parameters.
        mBuilderState = defaultState;
        mBuilderLaunchedFrom = builderLaunchedFrom;
        // An effectively final copy so the anonymous observer below can capture it.
        BuilderUtils.BuilderState finalDefaultState = defaultState;
        // Waits for the catalog to load before choosing a builder. The emitted catalog is unused,
        // because launchBuilderForProjectAndSku reads it again through
        // CatalogDataManager.getCatalog().
        mCompositeDisposable.add(
            CatalogDataManager.getInstance().getCatalogSingle(mSFActivity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Catalog>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.d("EDIT PROJECT: getCatalog failed");
                        handleError(e);
                    }

                    @Override
                    public void onSuccess(Catalog catalog) {
                        launchBuilderForProjectAndSku(project, finalDefaultState);
                    }
                }));

    }
    /**
     * Unlike cards and gifts, the prints intent carries no cached design extras, and unlike all
     * three other builders it carries no upsell banners. Being public, it uses whatever state and
     * launch source the fields currently hold.
     */
    public void launchPrintsPreviewFragment(Project project,SKUInfo skUInfo) {
        String projectId = project == null ? null : project.getId();
        Intent myPhotosIntent = MyPhotosActivity.newIntent(mSFActivity);
        Intent printsBuilderActivityIntent = PrintsBuilderActivity.newIntent(mSFActivity,
                                                            skUInfo.get_id(),
                                                            projectId,
                                                            mBuilderState,
                                                            mBuilderLaunchedFrom,
                                                            myPhotosIntent);
        mSFActivity.startActivityForResult(printsBuilderActivityIntent, BuilderUtils.REQUEST_LAUNCH_BUILDER);
        mSFActivity.hideLoadingIndicator();
    }
    /**
     * Caches the design navigation choices for addIntentExtras, then launches as for a new product
     * with no project.
     */
    public void launchProductBuilder(Product product, String categoryId, String subCategoryId, String subCategoryName, DesignGroup designGroup, Design design, BuilderUtils.BuilderState forceBuilderState, BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom) {
        // caching design nav data to the builder nav manager
        mSelectedCategoryId = categoryId;
        mSelectedSubCategoryId = subCategoryId;
        mSelectedSubCategoryName = subCategoryName;
        mSelectedDesignGroup = designGroup;
        mSelectedDesign = design;
        launchProductBuilder(product, null, forceBuilderState, builderLaunchedFrom);
    }

    public void setSkipPhotoPicker (boolean skip) {
        mSkipPhotoPicker = skip;
    }

    public void launchProductBuilder(Product product, Project project, BuilderUtils.BuilderState forceBuilderState, BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom) {

        // A null product hides the indicator and returns before the state fields or the skip flag
        // change.
        if (product == null) {
            Logger.d("launchProductBuilder: product is null");
            mSFActivity.hideLoadingIndicator();
            return;
        }
        mBuilderState = forceBuilderState;
        mBuilderLaunchedFrom = builderLaunchedFrom;
        if (canSkipPhotoPicker(project)) {
            mSFActivity.showLoadingIndicator();
            launchBuilderPreviewFragment(project, product);
        } else {
            // With no photos, no project and no skip flag, the user picks photos first, and no
            // builder is launched from this call.
            Logger.d("onBack NAV: launching photo picker");
            //go to myphotos activity for photo picking
            mSFActivity.navigateToMyPhotosPicker(true, product,true, false);
        }
        // Resets the one-shot flag on both branches. For example, after setSkipPhotoPicker(true),
        // a call with no photos and no project skips the picker, and the next such call opens it.
        if (mSkipPhotoPicker) {
            mSkipPhotoPicker = false;
        }
    }

    /**
     * isInstance is true only from the dialog's primary button; the secondary button and existing
     * projects pass false.
     */
    private void launchBooksPreviewFragment(String projectId, SKUInfo skUInfo, boolean isInstance) {
        final Intent myPhotosIntent = MyPhotosActivity.newIntent(mSFActivity);
        List<DealBanner> dealBanners = getUpsellPromoBanners(BooksUpsellTakeoverFragment.UPSELL_BOOKS_PROMO_BANNER);
        Intent booksBuilderActivityIntent = BooksBuilderActivity.newIntent(mSFActivity,
                                                                        skUInfo.get_id(),
                                                                        projectId,
                                                                        mBuilderState,
                                                                        mBuilderLaunchedFrom,
                                                                        myPhotosIntent,
                                                                        isInstance,
                                                                        dealBanners);
        mSFActivity.startActivityForResult(booksBuilderActivityIntent, BuilderUtils.REQUEST_LAUNCH_BUILDER);
        mSFActivity.hideLoadingIndicator();
    }
}
