/*
 * Loads and holds the data behind a shop home screen and exposes it to data-binding layouts
 * through observable fields. loadShopData runs the main load in sequence: it fetches the catalog,
 * then the Afterpay configuration, then the home response (hero, promo and deal tiles) and the
 * categories. It then splits the categories into several lists and, for a signed-in user, loads
 * the user's projects into the home list. The catalog, the category lists and the home list live
 * in fields that later calls read and change in place, so the getters and updateProjectList return
 * useful data only after a load has finished. Separate navbar methods load the photo gallery,
 * saved project and personalized product icons into their observable fields with Glide.
 */
package com.branetec.mobile.library.builder.shop;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.AndroidViewModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.common.ProductCatalogDataManager;
import com.branetec.mobile.library.builder.common.TSLSDataManager;
import com.branetec.mobile.library.builder.gifts.preview3d.I3DDataManager;
import com.branetec.mobile.library.builder.gifts.preview3d.PreviewDataManagerFactory;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.afterpay.AfterpayDataManager;
import com.branetec.mobile.library.checkout.api.v2.ecommerce.EcommerceResource;
import com.branetec.mobile.library.checkout.api.v2.ecommerce.PaymentAfterpayResource;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.api.v2.search.DesignCategoryTreeResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayConfiguration;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategoryGroup;
import com.branetec.mobile.library.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DealShort;
import com.branetec.mobile.library.checkout.datamodel.shop.DealTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DealsCategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DesignCategoryTile;
import com.branetec.mobile.library.checkout.datamodel.shop.HeroImageTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PersonalizedProductCategory;
import com.branetec.mobile.library.checkout.datamodel.shop.PoPCategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PrintsPromoCategory;
import com.branetec.mobile.library.checkout.datamodel.shop.ProjectsHomeTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PromoBanner;
import com.branetec.mobile.library.checkout.datamodel.shop.ShopTile;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.library.checkout.internal.biz.XChannelIdentityDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.imagemanager.PhotoOnProductManager;
import com.branetec.mobile.library.component.util.LocalPhotosManager;
import com.branetec.mobile.library.component.util.ProductsDeepLinkParser;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopViewModel extends AndroidViewModel {

    private Project mPopProject;
    /**
     * Starts empty rather than null, so loadShopDataUserCategories run before any categories
     * arrive builds an empty home list. After setupTiles runs it refers to the caller's own list,
     * not a copy.
     */
    private List<CategoryShopTile> mUnfilteredCategories = new ArrayList<>();
    private Map<String, PromoBanner> mPromoMap = null;
    private List<DealTile> mDeals = null;
    private List<HeroImageTile> mHeroTiles = null;
    private List<CategoryShopTile> mCategoryTileGridList;
    private List<CategoryShopTile> mCategoryDropDownList;
    private List<CategoryShopTile> mHomeScreenCategoryList;
    private AfterpayConfiguration mAfterpayConfiguration;
    private AfterpayDataManager mAfterpayDataManager;
    private ProjectDataManager mProjectDataManager;
    private Catalog mCatalog = null;
    private PhotoOnProductManager mPhotoOnProductManager;
    private boolean hasTrackedCategoryScroll = false;

    /**
     * Only stored and returned through setRefreshHomeCategories and refreshHomeCategories; nothing
     * in this class reads it otherwise.
     */
    private boolean mReloadHomeCategories;

    private PersonalizedProductCategory mPersonalizedProductCategory;

    public ObservableBoolean showPersonalizedHomeBlock = new ObservableBoolean();
    public ObservableField<String> mFirstName = new ObservableField<>();
    public ObservableBoolean isLoggedIn = new ObservableBoolean();

    /**
     * Field initializers run after the super(application) call in the constructor, so
     * getApplication already works inside retrieveResources here.
     */
    public ObservableField<String> promoCreditMessage = new ObservableField<>(retrieveResources()
            .getString(R.string.credits_panel_loggedout_promo_txt));

    public ObservableField<Drawable> savedProjectsIcon = new ObservableField<>();
    public ObservableField<Drawable> photoGalleryIcon = new ObservableField<>();

    public ObservableBoolean showPopNavbarButton = new ObservableBoolean();

    public ObservableField<Drawable> personalizedProductIcon = new ObservableField<>();
    public ObservableField<String> personalizedProductCaption = new ObservableField<>();

    public ObservableBoolean personalizedProjectCreationComplete = new ObservableBoolean();
    public ObservableBoolean showCreateProjectProgress = new ObservableBoolean();
    public ObservableBoolean showNonPopFlowButton = new ObservableBoolean();

    public ShopViewModel(@NonNull Application application) {
        super(application);
        // Each manager is created once per view model and shared by every call that follows:
        // Afterpay checks and loads use the first, and project list requests use the second.
        mAfterpayDataManager = new AfterpayDataManager(
                application, new PaymentAfterpayResource(new CSFNetworkUtils()),
                EcommerceResource.getInstance(), new SFSessionManager(), AppUpgradeHelper.getInstance(),
                new CommonSettingsPreferences(), SplunkReporter.getInstance());

        mProjectDataManager = new ProjectDataManager(new ProjectResource());
    }

    /**
     * Empties the tile's current project list before setting the new one, so the tile shows only
     * the projects just loaded. Does nothing when the home list has no projects tile.
     */
    private void addProjectsToHomeScreen(List<Project> l) {
        ProjectsHomeTile p = getProjectCategory();
        if (p != null) {
            p.getProjects().clear();
            p.setProjects(l);
        }
    }

    /**
     * The drop-down and grid filters differ in one rule. A category marked to show as a list on
     * the home screen stays in the drop-down but is left out of the grid.
     */
    private boolean addToProductDropDown(CategoryShopTile c){
        return !(c instanceof PersonalizedProductCategory)
                && !(c instanceof ProjectsHomeTile)
                && !(c instanceof PrintsPromoCategory);
    }

    private boolean addToProductGrid(CategoryShopTile c){
        return !(c instanceof PersonalizedProductCategory)
                && !(c instanceof ProjectsHomeTile)
                && !(c instanceof PrintsPromoCategory)
                && !(c.isDisplayAsListOnHome());
    }

    /**
     * Keeps projects and prints-promo tiles unchanged and list-on-home categories with their
     * children narrowed. All other categories are dropped, and null or empty input gives an empty
     * list. A list-on-home category goes into the home list as a copy holding the narrowed
     * children, so the same category in the unfiltered, grid and drop-down lists keeps all of them.
     */
    private List<CategoryShopTile> filterHomeShopCategories(List<CategoryShopTile> categoryList) {
        List<CategoryShopTile> filteredCategoryList = new ArrayList<>();

        if (categoryList != null && !categoryList.isEmpty()) {
            for (CategoryShopTile c : categoryList) {
                if ((c instanceof ProjectsHomeTile) ||
                        (c instanceof PrintsPromoCategory)) {
                    filteredCategoryList.add(c);
                } else if (c.isDisplayAsListOnHome()) {
                        List<BaseTile> filteredTiles = new ArrayList<>();
                        // A deals category takes its children from the deals stored with the home
                        // response, not from its own child tiles, and keeps only DealShort tiles
                        // flagged for the deals page. With no deals stored, an empty list is used.
                        if (c instanceof DealsCategoryShopTile) {
                            for (DealTile dt : getDeals() != null ? getDeals() : new ArrayList<DealTile>()) {
                                if (dt instanceof DealShort && dt.isShowOnDealsPage()) {
                                    filteredTiles.add(dt);
                                }
                            }
                        } else {
                            for (BaseTile tile : (c).getChildTiles()) {
                                if (tile.isDisplayInListOnHome()) {
                                    filteredTiles.add(tile);
                                }
                            }
                        }
                        filteredCategoryList.add(c.copyWithChildTiles(filteredTiles));
                    }
                }
        }
        return filteredCategoryList;
    }

    /**
     * Returns the first projects tile in the home list, or null when there is none. Because it
     * iterates the home list, that list must already be built by loadShopDataUserCategories.
     */
    private ProjectsHomeTile getProjectCategory() {
        List<CategoryShopTile> l = getHomeCategories();
        for (CategoryShopTile c:l) {
            if ((c instanceof ProjectsHomeTile)) {
                return ((ProjectsHomeTile)c);
            }
        }
        return null;
    }

    /**
     * Resolves to an empty list for a guest, when no projects tile exists, or when the tile's
     * shown count is zero or less. Callers treat an empty list as the signal to remove the
     * projects tile.
     */
    private Single<List<Project>> getProjectListSingle(Context context) {
        if (CSessionManager.getActiveSession().isUser()) {
            ProjectsHomeTile phc = getProjectCategory();
            if (phc != null) {
                int maxProject = phc.getProjectCountShown();
                if(maxProject > 0) {
                    // Passes the tile's shown-project count on to the request, so the home screen
                    // asks only for as many projects as the tile displays.
                    return mProjectDataManager.getProjectsSingle(context, 1, maxProject);
                }
            }
        }
        return Single.just(new ArrayList<>());
    }

    private Single<List<CategoryShopTile>> getShopData(Context context, TSLSDataManager tslsDM) {

        // The home response is a map read by the keys "hero", "promos" and "deals". Its values are
        // cast without checks, and a cast or lookup failure is only logged, so the categories
        // request below still runs.
        return tslsDM.getAppHomeResponseObservable(
                context, context.getResources().getString(R.string.sf_default_context))
                .flatMap((bundleObservable) -> {
                    try {
                        if (bundleObservable != null) {
                            setHeroTiles((List) bundleObservable.get("hero"));
                            setPromoMap((Map<String, PromoBanner>) bundleObservable.get("promos"));
                            setDeals((List<DealTile>) bundleObservable.get("deals"));
                        } else {
                            Logger.d("No Deals Found");
                        }
                    } catch (Exception ex) {
                        Logger.e(ex.getMessage());
                    }
                    // Runs after setDeals, so the categories request gets the deals that were just
                    // stored.
                    return tslsDM.getCategoriesDataObservable(context,
                            context.getResources().getString(R.string.sf_default_context),
                            getDeals());
                })
                .onErrorResumeNext(tslsDM.getCategoriesDataObservable(context,
                        context.getResources().getString(R.string.sf_default_context),
                        getDeals()));
    }

    /**
     * Loads the image at imageUri into drawableField, sized to the placeholder drawable,
     * which is shown while the image loads.
     *
     * @param placeholderDrawable
     * @param imageUri
     * @param drawableField
     * @param requestOptions
     */
    private void loadNavbarButtonDrawable(Drawable placeholderDrawable, Uri imageUri,
                                          ObservableField<Drawable> drawableField, RequestOptions requestOptions) {
        // The placeholder's intrinsic size becomes the target size. For example, a 48x48
        // placeholder makes the loaded photo fit inside 48x48 before the extra options, such as a
        // circle crop, are applied.
        int width = placeholderDrawable.getIntrinsicWidth();
        int height = placeholderDrawable.getIntrinsicHeight();
        Glide.with(this.getApplication().getApplicationContext())
                .load(imageUri)
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .override(width, height)
                .centerInside()
                .apply(requestOptions)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // When Glide clears the load, the field falls back to the drawable Glide
                        // passes in, so the layout never keeps a drawable Glide has released.
                        drawableField.set(placeholder);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        drawableField.set(resource);
                    }
                });
    }

    private void removeProjectCategoryFromHomeScreen() {
        // When the home list has no projects tile, phc is null and nothing is removed.
        ProjectsHomeTile phc = getProjectCategory();
        if(mHomeScreenCategoryList.contains(phc)) {
            mHomeScreenCategoryList.remove(phc);
        }
    }

    /**
     * Setup of NavBar - PhotoGallery button
     */
    private void setupNavBarPhotoGalleryButton(CompositeDisposable d) {

        Drawable placeholderDrawable = AppCompatResources.getDrawable(getApplication().getApplicationContext(),
                R.drawable.ic_myphotos_homescreen_stock);

        /** Nav Bar - Set the drawables to be a default Drawable AS initial request,
         *   and also check to see if PhotoGallery has a local photo to be displayed. **/
        photoGalleryIcon.set(placeholderDrawable);

        // Check the photo gallery for at least one image
        d.add(new LocalPhotosManager().getLocalPhotos(
                getApplication().getApplicationContext(),
                LocalPhotosManager.getOrderDesc(getApplication().getApplicationContext()), 0, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(photos -> {
                    if (!photos.isEmpty()) {
                        loadNavbarButtonDrawable(placeholderDrawable, photos.get(0).getUri(),
                                photoGalleryIcon, new RequestOptions().circleCrop());
                    }
                })
                .doOnError(throwable -> {
                    Logger.e("Top Nav Bar/My Photos button, no local photos available: ", throwable);
                    photoGalleryIcon.set(placeholderDrawable);
                })
                .subscribe(photos -> { }, throwable -> { }));
    }

    /**
     * Setup of NavBar - Saved Projects button
     */
    private void setupNavBarSavedProjectsButton(CompositeDisposable d) {

        Drawable placeholderDrawable = AppCompatResources.getDrawable(getApplication().getApplicationContext(),
                R.drawable.ic_myprojects_homescreen);

        /** Nav Bar - Set the drawables to be a default Drawable AS initial request,
         *   and also check to see if there is a saved project to be displayed **/
        savedProjectsIcon.set(placeholderDrawable);

        // Saved projects are loaded only for a signed-in user
        ISFSession activeSession = SFSessionManager.getActiveSession();

        if (activeSession != null && activeSession.isUser()) {
            // Get the most recent saved project
            d.add(new ProjectDataManager(new ProjectResource()).getMostResentSavedProject(
                    getApplication().getApplicationContext())
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess(lastProject -> {
                        loadNavbarButtonDrawable(placeholderDrawable,
                                ProjectUtil.getProjectIconUri(lastProject), savedProjectsIcon,
                                new RequestOptions().circleCrop());
                    })
                    .doOnError(throwable -> {
                        Logger.e("Top Nav Bar/My Projects, no saved projects available: ", throwable);
                        savedProjectsIcon.set(placeholderDrawable);
                    })
                    .subscribe()
            );
        }
    }

    /**
     * Sorts each incoming tile into the grid and drop-down lists using the two filters above. It
     * records the personalized product tile separately and replaces all three stored lists at
     * once. Null or empty input empties the existing lists instead of replacing them, and any
     * exception is logged, leaving the lists as they were.
     */
    private void setupTiles(List<CategoryShopTile> shopTileList){

        try {
            List<CategoryShopTile> gridCategories = new ArrayList<>();
            List<CategoryShopTile> dropDownCategories = new ArrayList<>();
            int ppIndex = -1;

            if (shopTileList != null && !shopTileList.isEmpty()) {

                for (int i = 0; i < shopTileList.size(); i++) {

                    CategoryShopTile tile = shopTileList.get(i);

                    if (addToProductGrid(tile)) {
                        gridCategories.add(tile);
                    }
                    if (addToProductDropDown(tile)) {
                        dropDownCategories.add(tile);
                    }
                    if (tile instanceof PersonalizedProductCategory) {
                        setPersonalizedProductCategory((PersonalizedProductCategory)tile);
                        setupNavBarPersonalizedProductButton((PersonalizedProductCategory)tile);
                        // If several personalized tiles arrive, only the index of the last one is
                        // kept and only that one is removed.
                        ppIndex = shopTileList.indexOf(tile);
                    }
                }

                // Removal waits until after the loop so the indexed loop does not skip a tile.
                // This removes the tile from the caller's list, which becomes the unfiltered list.
                if (ppIndex > -1)
                    shopTileList.remove(ppIndex);

                mUnfilteredCategories = shopTileList;
                mCategoryTileGridList = gridCategories;
                mCategoryDropDownList = dropDownCategories;
            } else {
                if (mUnfilteredCategories != null)
                    mUnfilteredCategories.clear();
                if (mCategoryTileGridList != null)
                    mCategoryTileGridList.clear();
                if (mCategoryDropDownList != null)
                    mCategoryDropDownList.clear();
            }

        } catch(Exception e){
            Logger.e(e);
        }

    }

    /**
     * Keeps only the tile's SKUs whose design product category matches the tile's design category
     * name, ignoring case. A SKU that is missing from the catalog or throws is skipped, and the
     * error is logged.
     */
    public List<String> filterSkuListByDesignCategoryName(ShopTile tile) {
        List<String> tileSkus = getTileSkuList(tile);
        String categoryName = getDesignCategoryName(tile);
        List<String> validProductsSku = new ArrayList<>();
        for(String skuId : tileSkus) {
            try {

                SKUInfo sku = getCatalog().getSKUById(skuId);
                if (sku != null && sku.getAttributes().getDesignProductCategory().equalsIgnoreCase(categoryName)) {
                    validProductsSku.add(skuId);
                }
            } catch (Exception e){
                Logger.e(e);
            }
        }
        return validProductsSku;
    }

    /**
     * Emits the id of each child SKU whose 3D rendering metadata downloads and reports ready.
     * Child tiles that are not ShopTiles are skipped, and SKUs without 3D assets emit nothing. No
     * scheduler is set here, so the blocking download runs on whatever thread the caller
     * subscribes on.
     */
    public Observable<String> get3DMetadataForProducts(CategoryShopTile categoryTile){
        I3DDataManager dm = PreviewDataManagerFactory.get3DDataManager(getApplication().getApplicationContext());
        Observable<SKUInfo> obs =  Observable.create(emitter -> {

            for(BaseTile t : categoryTile.getChildTiles()) {
                if(! (t instanceof ShopTile)) {
                    continue;
                }

                ShopTile st = (ShopTile)t;
                SKUInfo sku = getCatalog().getSku(st.getSkuId(), false);
                if (sku != null && dm.has3DAssets(sku)) {
                    emitter.onNext(sku);
                } else if (sku == null && !st.isSendToWeb())  {
                    try {
                        JSONObject extras = new JSONObject();
                        extras.put("sku_id", st.getSkuId());
                        SplunkReporter.getInstance().reportAppErrorEvent(
                                "missing_3d_logo",
                                this.getClass().getSimpleName(),
                                "",
                                null,
                                extras);
                    } catch (Throwable ex) {
                        Logger.e(ex);
                    }
                }
            }
            emitter.onComplete();
        });

        return obs.flatMap((skuInfo) -> {
            return Observable.create(e -> {
                try {
                    // blockingAwait makes the readiness check below run only after the metadata
                    // download has finished. A download failure reaches onError, and through
                    // flatMap it ends the whole stream.
                    dm.downloadRenderingMetadataOnly(skuInfo.getAttributes().getAndroid3dModel()).blockingAwait();
                    if(dm.is3DReady(skuInfo.get_id(), skuInfo.getAttributes().getAndroid3dModel(), null) ){
                        e.onNext(skuInfo.get_id());
                    };
                    e.onComplete();
                } catch (Throwable ex) {
                    e.onError(ex);
                }
            });
        });
    }

    public AfterpayConfiguration getAfterpayConfiguration() {
        return mAfterpayConfiguration;
    }

    public Catalog getCatalog() {
        return mCatalog;
    }

    /**
     * Returns the first unfiltered category whose name matches, ignoring case. A null or empty
     * name, or no match, throws instead of returning null, so callers must catch.
     */
    public CategoryShopTile getCategoryByName(String categoryName) throws Exception {

        if (mUnfilteredCategories != null && !TextUtils.isEmpty(categoryName)) {
            for (int i = 0; i < mUnfilteredCategories.size(); i++) {
                CategoryShopTile tile = mUnfilteredCategories.get(i);
                if (categoryName.equalsIgnoreCase(tile.getName())) {
                    return tile;
                }
            }
        }
        throw new Exception("Cannot Find Category By Name in ShopViewModel Category List");
    }

    public List<CategoryShopTile> getCategoryList() {
        return mCategoryTileGridList;
    }

    public List<DealTile> getDeals() {
        return mDeals;
    }

    /**
     * Reads the design product category of the tile's SKU from the catalog. If that fails for any
     * reason, such as no catalog or an unknown SKU, it falls back to the tile's own name.
     */
    public String getDesignCategoryName(ShopTile item){
        String designCategoryName = "";
        try {
            designCategoryName = getCatalog().getSKUById(item.getSkuId()).getAttributes().getDesignProductCategory();
        } catch (Exception e){
            Logger.e(e);
            designCategoryName = item.getName();
        }
        return designCategoryName;
    }

    public String getDesignCategoryTileID(ShopTile tile) {

        String categoryId;
        if(tile instanceof DesignCategoryTile) {
            categoryId = ((DesignCategoryTile)tile).getProductCategoryId();
        } else {
            categoryId = tile.getProductCategoryId();
        }
        return categoryId;
    }

    public List<CategoryShopTile> getDropDownCategoryList() {
        return mCategoryDropDownList;
    }

    public List<HeroImageTile> getHeroTiles() {
        return mHeroTiles;
    }

    /**
     * Null until loadShopDataUserCategories has run once. Project updates change this same list in
     * place.
     */
    public List<CategoryShopTile> getHomeCategories() {
        return mHomeScreenCategoryList;
    }

    public Single<String> getLandingUrl(Context context, String deepLink) {
        return new XChannelIdentityDataManager().getLandingUrl(context, deepLink)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public PersonalizedProductCategory getPersonalizedProductCategory() {
        return mPersonalizedProductCategory;
    }

    /**
     * Created once, on first call, from the catalog held at that time; a later setCatalog does not
     * rebuild it.
     */
    public PhotoOnProductManager getPhotoOnProductManager(){
        if(mPhotoOnProductManager == null) {
            Logger.d("Creating PhotoOnProductManager for " + this.getClass().getSimpleName());
            mPhotoOnProductManager = new PhotoOnProductManager(getCatalog(),
                    PhotoPicker.getInstance());
        }
        return mPhotoOnProductManager;
    }

    /**
     * Searches only the grid list, so a PoP tile marked as a list on the home screen is not found
     * here.
     */
    public CategoryShopTile getPoPCategory() {
        if(mCategoryTileGridList != null) {
            for (CategoryShopTile tile : mCategoryTileGridList) {
                if (tile instanceof PoPCategoryShopTile) {
                    return tile;
                }
            }
        }
        return null;
    }

    public Project getPopProject()
    {
        return mPopProject;
    }

    public ProductsDeepLinkParser getProductDeepLinkParser(Uri deepLink)
    {
        return new ProductsDeepLinkParser(deepLink, getDropDownCategoryList());
    }

    public Map<String, PromoBanner> getPromoMap() {
        return mPromoMap;
    }

    /**
     * Uses the tile's SKU list when it has entries, otherwise the single SKU id. For example, an
     * empty SKU list with SKU id "A" gives ["A"], and a SKU list ["B","C"] gives ["B","C"].
     */
    public List<String> getTileSkuList(ShopTile item) {
        List<String> skuList = new ArrayList<String>();
        if(item.getSkuList() == null || item.getSkuList().size() == 0 ) {
            skuList.add(item.getSkuId());
        } else {
            skuList.addAll(item.getSkuList());
        }
        return skuList;
    }

    public boolean isHasTrackedCategoryScroll() {
        return hasTrackedCategoryScroll;
    }

    /**
     * Uses the cached configuration, which is null until loadAfterpayConfig succeeds and again
     * after it fails.
     */
    public boolean isInvalidAmountRangeForAfterpay(float totalValue) {
        return mAfterpayDataManager.isInvalidAmountRangeForAfterpay(totalValue, getAfterpayConfiguration());
    }

    /**
     * A failure clears the cached configuration and still completes, so loadShopData goes on to
     * load the shop data without Afterpay.
     */
    public Completable loadAfterpayConfig() {
        return mAfterpayDataManager.getAfterpayConfiguration()
                .subscribeOn(Schedulers.io())
                .doOnSuccess(afterpayConfiguration -> mAfterpayConfiguration = afterpayConfiguration)
                .doOnError(throwable -> mAfterpayConfiguration = null)
                .ignoreElement()
                .onErrorComplete();
    }

    /**
     * Creates a new catalog data manager on each call and asks it for the design group using the
     * tile's category id, SKUs, minimum app version and design category name. The result is
     * delivered on the main thread.
     */
    public Single<DesignCategoryGroup> loadDesign(Context context, ShopTile categoryTile, List<String> skuList) {

        ProductCatalogDataManager pcDM = new ProductCatalogDataManager(
                context,
                CSessionManager.getInstance(),
                DesignCategoryTreeResource.getInstance(),
                new BuilderUtils());

        return pcDM.getDesignCategoryGroup(getDesignCategoryTileID(categoryTile), skuList, categoryTile.getMinAppVersion(), getDesignCategoryName(categoryTile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<Project>> loadShopData(Context context, TSLSDataManager tsDM) {

        // The order matters: the catalog is stored first, because the later steps and the design
        // name lookups read it. toSingleDefault turns the finished Afterpay Completable back into
        // a Single so the chain can continue.
        return CatalogDataManager.getInstance().getCatalogSingle(context)
                .doOnSuccess(catalog -> setCatalog(catalog))
                .flatMapCompletable((catalog) -> loadAfterpayConfig())
                .toSingleDefault("")
                .flatMap((response) -> getShopData(context, tsDM))
                .flatMap((categories) -> {
                    // Stores the category lists before loadShopDataUserCategories runs, because
                    // that method reads the unfiltered list to build the home list.
                    setCategoryCollections(categories);
                    return loadShopDataUserCategories(context);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(new ArrayList<Project>());
    }

    public Single<List<Project>> loadShopDataUserCategories(Context context) {

        return CSessionManager.getInstance().getActiveSessionObservable(context)
                .doOnSuccess(session -> {
                    if (session.isUser()) {
                        // Formats the greeting resource with the user's first name. Guests keep
                        // whatever greeting was set before, while isLoggedIn below is updated for
                        // every session.
                        mFirstName.set(String.format(
                                context.getString(R.string.home_screen_greeting),
                                session.getUserData().getFirstName()));
                    }
                    isLoggedIn.set(session.isUser());

                })
                .flatMap((response) -> Single.just(mUnfilteredCategories))
                .doOnSuccess((shopCategories) -> mHomeScreenCategoryList = filterHomeShopCategories(shopCategories))
                .flatMap((projectResponse) -> getProjectListSingle(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(new ArrayList<Project>())
                .doOnSuccess((projectList) -> {
                    if(projectList.isEmpty()) {
                        removeProjectCategoryFromHomeScreen();
                    } else {
                        addProjectsToHomeScreen(projectList);
                    }
                });
    }

    public boolean refreshHomeCategories() {
        return mReloadHomeCategories;
    }

    public Resources retrieveResources(){
        return getApplication().getApplicationContext().getResources();
    }

    public void setCatalog(Catalog mCatalog) {
        this.mCatalog = mCatalog;
    }

    public void setCategoryCollections(List<CategoryShopTile> categories) {
        setupTiles(categories);
    }

    public void setDeals(List<DealTile> mDeals) {
        this.mDeals = mDeals;
    }

    public void setHasTrackedCategoryScroll(boolean hasTracked) {
        this.hasTrackedCategoryScroll = hasTracked;
    }

    public void setHeroTiles(List<HeroImageTile> heroTiles) {
        mHeroTiles = heroTiles;
    }

    public void setPersonalizedProductCategory(PersonalizedProductCategory cat)
    {
        mPersonalizedProductCategory = cat;
    }

    public void setPopProject(Project popProject)
    {
        mPopProject = popProject;
    }

    public void setPopProjectFallbackOption()
    {
        // Clears the creation and progress flags and shows the non-PoP button, so the layout
        // offers the regular flow instead of the personalized project.
        personalizedProjectCreationComplete.set(false);
        showCreateProjectProgress.set(false);
        showNonPopFlowButton.set(true);
    }

    public void setPromoMap(Map<String, PromoBanner> promoBannerMap) {
        this.mPromoMap = promoBannerMap;
    }

    public void setRefreshHomeCategories(boolean refreshHomeCategories) {
        this.mReloadHomeCategories = refreshHomeCategories;
    }

    // Setup for Toolbar Buttons (NavBar)
    public void setupNavBar(CompositeDisposable d) {
        setupNavBarPhotoGalleryButton(d);
        setupNavBarSavedProjectsButton(d);
    }
    public void setupNavBarPersonalizedProductButton(PersonalizedProductCategory cat){

        Drawable placeholderDrawable = AppCompatResources.getDrawable(getApplication().getApplicationContext(),
                R.drawable.ic_3dcanvas_home_placeholder);

        /** Nav Bar - Set the drawables to be a default Drawable AS initial request, **/
        personalizedProductIcon.set(placeholderDrawable);
        // The image loads only when both the label and the static image URL are non-empty.
        // Otherwise the placeholder stays and the caption keeps its previous value.
        if(cat != null && !TextUtils.isEmpty(cat.getDefaultLabel()) && !TextUtils.isEmpty(cat.getDefaultStaticImage()))
        {
            Logger.d("shop tile image URL: " + cat.getDefaultStaticImage());
            loadNavbarButtonDrawable(placeholderDrawable, Uri.parse(cat.getDefaultStaticImage()), personalizedProductIcon, new RequestOptions().centerCrop());
            personalizedProductCaption.set(cat.getDefaultLabel());
        }
    }

    /**
     * Re-runs only the project step of loadShopDataUserCategories on the existing home list.
     * Unlike that method, it has no error fallback, so a failed request reaches the subscriber and
     * the home list stays unchanged.
     */
    public Completable updateProjectList(Context context) {

        return getProjectListSingle(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess((projectList) -> {
                    if(projectList.isEmpty()) {
                        removeProjectCategoryFromHomeScreen();
                    } else {
                        addProjectsToHomeScreen(projectList);
                    }
                })
                .ignoreElement();
    }

}
