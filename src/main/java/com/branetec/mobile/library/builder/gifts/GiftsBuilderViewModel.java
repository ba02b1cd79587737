/*
 * Runs the gifts product builder's screen state: it loads the catalog, SKU, design group, design
 * and project, and answers layout, background and rotation questions about the project's front
 * surface. loadGiftsBuilderData picks one source: a local file, a server project, a design to
 * generate a new project from, or the catalog alone. Its steps run in sequence, so getCatalogData
 * sets mCatalog and mSku before createProject reads them. The loaders write shared inherited
 * fields (mCatalog, mSku, mProject, mDesign, mDesignGroup) from their success callbacks.
 * getCatalogData and setSku also start a separate 3D asset download, whose end is published
 * through finishedDownloading.
 */
package com.branetec.mobile.library.builder.gifts;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.cards.BuilderHelper;
import com.branetec.mobile.library.builder.common.DesignDataManager;
import com.branetec.mobile.library.builder.common.DesignGiftProjectGenerator;
import com.branetec.mobile.library.builder.common.GiftsSurfaceManager;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.common.ProjectGenerator;
import com.branetec.mobile.library.builder.gifts.preview3d.I3DDataManager;
import com.branetec.mobile.library.builder.gifts.preview3d.PreviewDataManagerFactory;
import com.branetec.mobile.library.builder.util.GiftsBuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.catalog.BuilderCategoryHelper;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.catalog.Category;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.checkout.datamodel.search.DeviceSku;
import com.branetec.mobile.library.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.library.checkout.internal.biz.BuilderCategoryDataManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.ActivityStateFileStore;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class GiftsBuilderViewModel extends ProductBuilderViewModel {

    /**
     * Metadata names looked up in the project's metadata: the orientation is compared with a
     * design's orientation, and the ids let a reopened project reload its design group and design.
     */
    private static final String GIFT_PROJECT_ORIENTATION = "orientation";
    private static final String DESIGN_GROUP_ID = "designGroupId";
    private static final String DESIGN_ID = "designId";

    /**
     * Holds the background 3D download subscriptions so that onCleared can dispose of them.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private boolean m3DOnboardingShown;

    private String mDesignCategoryGroupId;
    private String mDesignId;

    private String mPreviewCaptureFileName;
    private String mPreviewFileName;

    private String mPreviousLayoutId;

    private boolean mProjectChangeWarningShown;

    /**
     * Starts false and turns true when a 3D asset download ends, whether it succeeded or failed,
     * so observers never wait on a failed download.
     */
    private MutableLiveData<Boolean> finishedDownloading = new MutableLiveData<>(false);

    public GiftsBuilderViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * mergeWith subscribes to the catalog, design group and design loads together rather than one
     * after another. The result completes only when all three have completed, and the first error
     * ends it.
     */
    private Completable addDesignAndCatalogCompletables(String catalogId, String designGroupId, String designId) {
        return getCatalogData(catalogId)
                .mergeWith(loadDesignGroup(catalogId, designGroupId))
                .mergeWith(loadDesign(catalogId, designId));
    }

    /**
     * A design counts as a rotation of the current design when its orientation differs
     * (case-insensitive), its colour code is the same and it lists the current SKU. If there is no
     * current design or a field is null, the call throws, and the catch logs it and reports false.
     */
    private boolean canRotateDesign(Design design) {
        if (design == null) {
            return false;
        }
        try {
            return !design.getDesignOrientation().equalsIgnoreCase(getDesign().getDesignOrientation()) &&
                    design.getColorCode().equals(getDesign().getColorCode()) &&
                    isDesignSupported(design);
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    /**
     * Rotation check for a project whose layout has already been edited; it compares with the
     * project's orientation metadata instead of the loaded design. Missing metadata reads as
     * "undefined", which is not empty, so a design oriented "portrait" still differs and can pass.
     */
    private boolean canRotateEditedProject(Design design) {
        String projectOrientation = getProjectOrientationMetadata();
        return isLayoutSelected() &&
                !TextUtils.isEmpty(projectOrientation) && !design.getDesignOrientation().equalsIgnoreCase(projectOrientation) &&
                isDesignSupported(design);
    }

    /**
     * Keeps only the SKUs that match the current SKU on every varies-by attribute except
     * DIMENSIONS, so the choices differ only in size. Example: the category varies by DIMENSIONS
     * and A, and the current SKU has A=x; input [A=x small, A=y small, A=x large] gives [A=x
     * small, A=x large]. Null or empty input gives a new empty list. Any exception is reported and
     * the input is returned unfiltered.
     */
    private List<SKUInfo> filterSkusForSize(List<SKUInfo> catalogSkus) {
        if (catalogSkus == null || catalogSkus.size() == 0) {
            return new ArrayList<>();
        }

        try {
            List<SKUInfo> filteredSkus = new ArrayList<>(catalogSkus);
            Category builderCategory = mCatalog.getCategoryForProduct(mSku.get_id());
            JSONObject currentSKUAttributes = mSku.getAttributes().toJSON();

            List<Category.Attribute> filterAttributes = builderCategory.getVariesByAttributes();

            for (Category.Attribute attribute : filterAttributes) {

                if (attribute != Category.Attribute.DIMENSIONS) {
                    // Removals go to filteredSkus, never to the list being iterated. A SKU already
                    // removed for an earlier attribute is removed again with no effect.
                    List<SKUInfo> skus = new ArrayList<>(catalogSkus);

                    for (SKUInfo sku : skus) {
                        JSONObject attributes = sku.getAttributes().toJSON();

                        // A SKU that lacks the attribute is removed, because only a matching value
                        // reaches the continue.
                        if (attributes.has(attribute.toString())) {
                            String value = attributes.getString(attribute.toString());

                            // If the current SKU lacks the attribute, getString throws a
                            // JSONException, and the catch returns the unfiltered list.
                            if (value.equals(currentSKUAttributes.getString(attribute.toString()))) {
                                continue;
                            }
                        }

                        filteredSkus.remove(sku);
                    }
                }
            }

            return filteredSkus;

        } catch (Exception e) {
            SplunkReporter.getInstance().reportAppErrorEvent("FilterSkusForSizeError", GiftsBuilderViewModel.class.getSimpleName(), e.getMessage(), e);
            return catalogSkus;
        }
    }

    /**
     * Downloads rendering assets only when the current SKU names a non-empty Android 3D model id;
     * otherwise it completes at once. A throwable raised while reading the SKU, for example with
     * no SKU set, becomes an error Completable, so the subscriber's onError handles it.
     */
    private Completable get3DModelCompletable(I3DDataManager previewDataManager) {
        try {
            String asset3dId = mSku.getAttributes().getAndroid3dModel();
            if (asset3dId != null && !asset3dId.isEmpty()) {
                return previewDataManager.downloadRenderingAssetsForSku(mSku.get_id(), asset3dId);
            }
        } catch (Throwable t) {
            return Completable.error(t);
        }

        return Completable.complete();
    }

    /**
     * Design products offer only the SKUs that the design group supports in this category, sorted
     * by ascending surface width. Other products offer the category's builder SKUs in catalog
     * order. Both lists go through filterSkusForSize.
     */
    private List<SKUInfo> getProductSizeChoices(Category category, Catalog catalog) {
        if (isDesignProduct()) {
            List<SKUInfo> designSupportedSkus = filterSkusForSize(
                    catalog.getSKUSByIds(GiftsBuilderUtils.getDesignSupportedSkuInfos(category, getDesignGroup())));

            Collections.sort(designSupportedSkus, (one, two) -> Float.compare(one.getAttributes().getSurfaceWidth().getValue(), two.getAttributes().getSurfaceWidth().getValue()));
            return designSupportedSkus;
        }

        return filterSkusForSize(BuilderCategoryHelper.getBuilderCategorySkus(category, catalog));
    }

    private String getProjectOrientationMetadata() {
        Metadata projectOrientation = CProjectUtil.findMetadataByName2(getProject().getProjectMetadata(), GIFT_PROJECT_ORIENTATION);
        return projectOrientation != null ? (String) projectOrientation.getValue() : "undefined";
    }

    /**
     * Only the design's phone device SKU list is checked against the current SKU id.
     */
    private boolean isDesignSupported(Design design) {
        if (design != null) {
            for (DeviceSku sku : design.getDeviceSkuMap().getPhone()) {
                if (sku.getSku().equals(getSku().get_id())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resolves a design id from project metadata. Missing metadata, or the literal value "Native
     * Full Design" (any case), loads nothing and completes at once.
     */
    private Completable loadDesign(String catalogId, Metadata design) {
        if (design != null && !design.getStringValue().equalsIgnoreCase("Native Full Design")) {
            return loadDesign(catalogId, design.getStringValue());
        } else {
            return Completable.complete();
        }
    }

    /**
     * Same rule as the design overload, with the literal value "Native Full DesignGroup".
     */
    private Completable loadDesignGroup(String catalogId, Metadata designGroup) {
        if ((designGroup != null) && !designGroup.getStringValue().equalsIgnoreCase("Native Full DesignGroup")) {
            return loadDesignGroup(catalogId, designGroup.getStringValue());
        } else {
            return Completable.complete();
        }
    }

    /**
     * Builds a temporary surface from the new design's front surface data and moves only its first
     * DesignBackground layer into the current front surface. The layer goes in at index 0, ahead
     * of the other layers, after the old background is removed. If the new surface has no such
     * layer, the current surface is left unchanged.
     */
    public void applyRotatedBackgroundOnLayoutChanged(Design newDesign) {
        if (newDesign == null) {
            return;
        }

        Surface newSurface = ProjectGenerator.createSurfaceFromSurfaceData(
                newDesign.getFrontSurfaceInfo().getSurfaceSpec().getDesignSurfaceData(),
                getSku(),
                true);

        if (newSurface == null) {
            return;
        }

        List<LayerItem> newLayers = newSurface.getSurfaceData().getLayeredItems();

        for (LayerItem newLayer : newLayers) {
            if (newLayer.getContent().getContentType().equals("DesignBackground")) {
                removeOldDesignBackground(getFrontSurface());
                getFrontSurface().getSurfaceData().getLayeredItems().add(0, newLayer);
                break;
            }
        }
    }

    @Override
    protected Completable createProject() {
        // Generates a new project from the picked photos. The design-aware generator is used when
        // a design is loaded, otherwise the plain gifts generator. The Completable ends only
        // through the generator's callbacks: success stores mProject and records the creation, and
        // failure tags the exception and emits it.
        return Completable.create(e -> {

            // Copies the picked photos, so the generator works on a snapshot that later picker
            // changes do not affect.
            ArrayList selectedPhotos = new ArrayList<>(PhotoPicker.getInstance().getPickedPhotos());
            ProjectGenerator giftsProjectGenerator =
                    getDesign() != null ?
                            new DesignGiftProjectGenerator(
                                    getApplication().getApplicationContext(),
                                    mSku,
                                    selectedPhotos,
                                    getDesign(),
                                    getDesignGroup(),
                                    mDesignCategoryGroupId) :
                            new GiftsProjectGenerator(
                                    getApplication().getApplicationContext(),
                                    mSku,
                                    selectedPhotos);

            giftsProjectGenerator.createProject(new ProjectGenerator.ProjectBuilderCallbacks() {
                @Override
                public void projectGenerationComplete(Project project) {
                    mProject = project;
                    TrackingManager.getInstance().trackCreateProject(getApplication().getApplicationContext(),
                            mSku != null ? mSku.get_id() : "unknown");
                    e.onComplete();
                }

                @Override
                public void projectGenerationFailed(InvalidProjectDataException ex) {

                    ex.setBuilderErrorMessage("failed to create gift product");

                    e.onError(ex);
                }

            });

        });
    }

    /**
     * Fetches the catalog on the IO scheduler and sets the catalog, the SKU for catalogId and its
     * variants, then finishes by creating the builder upload manager. The 3D download begins
     * inside doOnSuccess but is subscribed separately, so this Completable does not wait for it.
     */
    @Override
    protected Completable getCatalogData(String catalogId) {
        return CatalogDataManager.getInstance()
                .getCatalogSingle(getApplication())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(catalog -> {
                    mCatalog = catalog;
                    mSku = catalog.getSKUById(catalogId);

                    mSkuVariants = catalog.getSKUVariants(getApplication().getApplicationContext(), mSku);
                    saveRelevantCatalogEntries(catalog);

                    mCompositeDisposable.add(
                            get3DModelCompletable(PreviewDataManagerFactory.get3DDataManager(
                                    getApplication().getApplicationContext()))
                                    .subscribeOn(Schedulers.io()).subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {
                                @Override
                                public void onComplete() {
                                    // postValue is used because this callback runs on an IO
                                    // thread.
                                    finishedDownloading.postValue(true);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // A failed download still marks downloading as finished, then
                                    // the error is reported.
                                    finishedDownloading.postValue(true);
                                    SplunkReporter.getInstance().reportAppErrorEvent("Load3DModelFailed", GiftsBuilderViewModel.class.getSimpleName(), throwable.getMessage(), throwable);
                                }
                            }));
                })
                .flatMapCompletable(catalog -> createBuilderUploadManager());
    }

    /**
     * Goes through the group's designs that the current SKU supports and returns the first one
     * that either rotation check accepts. The edited-project check is tried first for each design.
     * Returns null when there is no group, no list or no match.
     */
    public String getCompatibleRotatedDesignId() {
        if (getDesignGroup() != null) {
            List<Design> designs = getDesignGroup().getDesignsSupportedBySku(getSku().get_id());

            if (designs != null) {
                for (Design design : designs) {
                    if (canRotateEditedProject(design)) {
                        return design.getId();
                    }
                    if (canRotateDesign(design)) {
                        return design.getId();
                    }
                }
            }
        }

        return null;
    }

    @Override
    public Design getDesign() {
        return mDesign;
    }

    public String getDesignCategoryId() {
        return mDesignCategoryGroupId;
    }

    @Override
    public DesignGroup getDesignGroup() {
        return mDesignGroup;
    }

    public String getDesignId() {
        return mDesignId;
    }

    public LiveData<Boolean> getFinishedDownloading() {
        return finishedDownloading;
    }

    /**
     * The front surface is the first surface of the first surface category. A missing project or
     * an empty list throws; the catch logs it and returns null, so callers must handle null.
     */
    public Surface getFrontSurface() {
        try {
            return getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    public String getPreviewCaptureFileName() {
        return mPreviewCaptureFileName;
    }

    public String getPreviewFileName() {
        return mPreviewFileName;
    }

    public String getPreviousLayoutId() {
        return mPreviousLayoutId;
    }

    /**
     * Reads the saved project, parses it, strips quantity metadata and stores it. Then it loads
     * the catalog for the project's SKU, and after that the design group and design named in its
     * metadata. concatWith keeps that order, so the catalog and SKU are set before the design
     * lookups run.
     */
    @Override
    protected Completable getProjectFromLocalFile(String mProjectStorageLocation) {

        // get project from filesystem cache
        return new ActivityStateFileStore().readData(getApplication(), mProjectStorageLocation)
                .subscribeOn(Schedulers.io())
                .map(data -> Project.objectFromData((String) data))
                .map(project -> maybeRemoveQuantityMetadata(project))
                .doOnSuccess(project -> mProject = project)
                .doOnError(throwable -> Logger.e(throwable))
                .flatMapCompletable(project -> getCatalogData(ProjectUtil.getSkuFromProject(project))
                        .concatWith(loadDesignGroup(project.getCommerceSku(), CProjectUtil.findMetadataByName2(project.getProjectMetadata(), DESIGN_GROUP_ID)))
                        .concatWith(loadDesign(project.getCommerceSku(), CProjectUtil.findMetadataByName2(project.getProjectMetadata(), DESIGN_ID))));
    }

    /**
     * Loads a saved project from the server and brings it up to date (archived, v1 text, quantity
     * metadata) before storing it. maybeAddDesignProductCategory runs once the catalog completes
     * and before the design group loads. The design group and design loads use the project's
     * commerce SKU as their catalog argument.
     */
    @Override
    protected Completable getProjectFromServer(String projectId) {

        return new ProjectDataManager(new ProjectResource()).getProjectObservable(getApplication().getApplicationContext(), projectId)
                .subscribeOn(Schedulers.io())
                .map(project -> updateArchivedProject(project))
                .map(project -> updateV1TextProject(project))
                .map(project -> maybeRemoveQuantityMetadata(project))
                .doOnSuccess(project -> mProject = project)
                .flatMapCompletable(project -> getCatalogData(ProjectUtil.getSkuFromProject(project))
                        .doOnComplete(() -> maybeAddDesignProductCategory())
                        .concatWith(loadDesignGroup(project.getCommerceSku(), CProjectUtil.findMetadataByName2(project.getProjectMetadata(), DESIGN_GROUP_ID)))
                        .concatWith(loadDesign(project.getCommerceSku(), CProjectUtil.findMetadataByName2(project.getProjectMetadata(), DESIGN_ID))));
    }

    /**
     * An empty id gives an error Single without a network call. Otherwise the design is fetched
     * for the current SKU.
     */
    public Single<Design> getRotatedDesignObservable(String designId) {
        if (TextUtils.isEmpty(designId)) {
            return Single.error(new Throwable("Rotation Design Not Found"));
        }
        DesignDataManager dataManager = new DesignDataManager(getApplication().getApplicationContext());
        return dataManager.getDesign(getSku().get_id(), designId);
    }

    /**
     * Requests the layouts for the "inside" surface of the current SKU.
     */
    public Single<List<LayoutDesignAsset>> getSurfaceLayouts() {
        DesignDataManager dataManager = new DesignDataManager(getApplication().getApplicationContext());
        return dataManager.getSurfaceLayouts(getSku(), "inside");
    }

    public boolean is3DOnboardingShown() {
        return m3DOnboardingShown;
    }

    /**
     * True only when the front surface has a background layer whose Reporting/designAssetOperation
     * metadata exists and is not "original_add" (any case). Example: "replace" gives true,
     * "ORIGINAL_ADD" gives false, and missing metadata gives false.
     */
    public boolean isBackgroundSelected() {
        Surface currentSurface = getFrontSurface();

        if (currentSurface == null || getFrontSurface().getSurfaceData() == null || getFrontSurface().getSurfaceData().getLayeredItems() == null) {
            return false;
        }

        LayerItem backgroundLayer = BuilderHelper.getBackgroundLayerFromSurface(getFrontSurface());
        if (backgroundLayer != null && backgroundLayer.getLayerMetadata() != null) {
            Metadata backgroundMetadata = CProjectUtil.findMetadataByTypeAndName(backgroundLayer.getLayerMetadata(), "Reporting", "designAssetOperation");
            return backgroundMetadata != null && !backgroundMetadata.getStringValue().equalsIgnoreCase("original_add");
        }

        return false;
    }

    public boolean isDesignProduct() {
        return getDesignGroup() != null;
    }

    /**
     * A layout counts as selected when the front surface carries Builder/layoutId metadata.
     * onDesignChangeUpdateMetatada removes that metadata, which makes this false.
     */
    public boolean isLayoutSelected() {
        return getFrontSurface() != null &&
                getFrontSurface().getSurfaceMetadata() != null &&
                CProjectUtil.findMetadataByTypeAndName(getFrontSurface().getSurfaceMetadata(), "Builder", "layoutId") != null;
    }

    public boolean isNonPersonalizationProduct() {
        return mDesign != null && mDesign.isPersonalizationLevelNone();
    }

    public boolean isProductPersonalizationSimple() {
        return mDesign != null && mDesign.isPersonalizationLevelSimple();
    }

    public boolean isProjectChangeWarningShown() {
        return mProjectChangeWarningShown;
    }

    /**
     * A design product whose layout was picked but whose background is not a user choice.
     */
    public boolean isSurfaceLayoutChanged() {
        return isDesignProduct()
                && isLayoutSelected()
                && !isBackgroundSelected();
    }

    /**
     * A design product where neither a layout nor a background has been chosen.
     */
    public boolean isUneditedDesignProject() {
        return isDesignProduct() && !isLayoutSelected() && !isBackgroundSelected();
    }

    /**
     * The first source that matches wins: a local file path, then a server project id, then all
     * five design arguments with a category id, then the same without a category id (which is
     * stored as ""), then the account country code alone. With none of these, an error is returned
     * and nothing is cached.
     */
    public Completable loadGiftsBuilderData(String accountCountryCode, String openProjectId, String localProjectFilePath, String designCategoryGroupId,
                                            String designGroupId, String designsSkuId, String productSKU, String designId) {
        List<Completable> completables = new ArrayList<>();

        if (!BranetecUtils.isEmpty(localProjectFilePath)) {
            completables.add(getProjectFromLocalFile(localProjectFilePath));
        } else if (!BranetecUtils.isEmpty(openProjectId)) {
            completables.add(getProjectFromServer(openProjectId));
        } else if (!BranetecUtils.isEmpty(designCategoryGroupId) &&
                !BranetecUtils.isEmpty(designGroupId) &&
                !BranetecUtils.isEmpty(designsSkuId) &&
                !BranetecUtils.isEmpty(productSKU) &&
                !BranetecUtils.isEmpty(designId)) {

            mDesignCategoryGroupId = designCategoryGroupId;
            mDesignId = designId;

            // accountCountryCode is passed as the catalog id, and designsSkuId as the design group
            // id.
            completables.add(addDesignAndCatalogCompletables(accountCountryCode, designsSkuId, designId));
            completables.add(createProject());
        } else if (BranetecUtils.isEmpty(designCategoryGroupId) &&
                !BranetecUtils.isEmpty(designGroupId) &&
                !BranetecUtils.isEmpty(designsSkuId) &&
                !BranetecUtils.isEmpty(productSKU) &&
                !BranetecUtils.isEmpty(designId)) {

            mDesignCategoryGroupId = "";
            mDesignId = designId;
            completables.add(addDesignAndCatalogCompletables(accountCountryCode, designsSkuId, designId));
            completables.add(createProject());
        } else if (!TextUtils.isEmpty(accountCountryCode)) { // default
            completables.add(getCatalogData(accountCountryCode));
            completables.add(createProject());
        } else {
            return Completable.error(new Exception("could not build project missing design data"));
        }

        // The session step runs last, after the project is ready.
        completables.add(getActiveSession());
        // concat runs the steps one after another, and cache() makes later subscribers share one
        // run and its result, so the loads are not repeated.
        mLoadBuilderDataStream = Completable.concat(completables).cache();
        return mLoadBuilderDataStream;
    }

    /**
     * Waits for both the catalog and the current SKU's builder categories, then takes the
     * "BuilderCategory" category and computes the size choices from it. Either source failing
     * fails the Single.
     */
    public Single<List<SKUInfo>> loadToolBarData() {
        CatalogDataManager catalogManager = CatalogDataManager.getInstance();

        return Single.zip(catalogManager.getCatalogSingle(getApplication()),
                BuilderCategoryDataManager.getInstance().getBuilderCatSingle(getApplication().getApplicationContext(), getSku().get_id()),
                (catalog, builderCats) -> getProductSizeChoices(BuilderCategoryHelper.getCategoryByCategoryType("BuilderCategory", builderCats), catalog));
    }

    /**
     * Disposing the subscriptions stops any 3D downloads still running when the view model is
     * cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        mCompositeDisposable.clear();
    }

    /**
     * Simple or no personalization marks the project with the Builder creationFlow "Rich-PDP";
     * other designs have that metadata removed. Either way the front surface's layoutId is
     * dropped, so isLayoutSelected becomes false. Exceptions, such as a missing front surface, are
     * logged and leave any earlier change in place.
     */
    public void onDesignChangeUpdateMetatada() {
        try {
            if (isProductPersonalizationSimple() || isNonPersonalizationProduct()) {
                CProjectUtil.setMetadataInProject("creationFlow", "Rich-PDP", "Builder", getProject());
            } else {
                getProject().removeSurfaceMetadata("Builder", "creationFlow");
            }
            getFrontSurface().removeSurfaceMetadata("Builder", "layoutId");
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Removes the first DesignBackground layer and adds a background layer through
     * GiftsSurfaceManager in its place. If no such layer exists, nothing is added. The break stops
     * the loop right after the list is changed.
     */
    public void removeDesignBackgroundOnError() {
        List<LayerItem> layers = getFrontSurface().getSurfaceData().getLayeredItems();

        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getContent().getContentType().equals("DesignBackground")) {
                layers.remove(i);
                new GiftsSurfaceManager().addBackgroundLayer(getFrontSurface());
                break;
            }
        }
    }

    /**
     * Removes only the first DesignBackground layer, so any later ones stay.
     */
    public void removeOldDesignBackground(Surface currentSurface) {
        List<LayerItem> layers = currentSurface.getSurfaceData().getLayeredItems();

        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getContent().getContentType().equals("DesignBackground")) {
                layers.remove(i);
                break;
            }
        }
    }

    public void set3DOnboardingShown(boolean shown) {
        m3DOnboardingShown = shown;
    }

    public void setDesign(Design design) {
        mDesign = design;
    }

    public void setDesignId(String designId) {
        mDesignId = designId;
    }

    public void setPreviewCaptureFileName(String previewCaptureFileName) {
        mPreviewCaptureFileName = previewCaptureFileName;
    }

    public void setPreviewFileName(String previewFileName) {
        mPreviewFileName = previewFileName;
    }

    public void setPreviousLayoutId(String layoutId) {
        mPreviousLayoutId = layoutId;
    }

    public void setProjectChangeWarningShown(boolean projectChangeWarningShown) {
        mProjectChangeWarningShown = projectChangeWarningShown;
    }

    /**
     * After the SKU changes, a 3D download starts only if the data manager reports assets for that
     * SKU. Otherwise finishedDownloading keeps its previous value.
     */
    @Override
    public void setSku(SKUInfo sku) {
        super.setSku(sku);
        // start downloading the 3D assets of the selected sku
        if (PreviewDataManagerFactory.get3DDataManager(
                getApplication().getApplicationContext()).has3DAssets(sku)) {
            // setValue updates the flag at once, so observers see downloading as unfinished before
            // the download starts. Unlike postValue, it must be called on the main thread.
            finishedDownloading.setValue(false);
            mCompositeDisposable.add(
                    get3DModelCompletable(PreviewDataManagerFactory.get3DDataManager(
                            getApplication().getApplicationContext()))
                            .subscribeOn(Schedulers.io()).subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            finishedDownloading.postValue(true);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            finishedDownloading.postValue(true);
                            SplunkReporter.getInstance().reportAppErrorEvent("Load3DModelFailed", GiftsBuilderViewModel.class.getSimpleName(), throwable.getMessage(), throwable);
                        }
                    }));
        }
    }

    /**
     * Fetches the design on the IO scheduler and stores it on the main thread. The value itself is
     * then dropped, so callers only learn that the load completed.
     */
    private Completable loadDesign(String catalogId, String designId) {
        DesignDataManager dataManager = new DesignDataManager(getApplication().getApplicationContext());
        return dataManager
                .getDesign(catalogId, designId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(design -> {
                    mDesign = design;
                })
                .ignoreElement();
    }

    /**
     * Same pattern as loadDesign, storing the fetched group in mDesignGroup. isDesignProduct is
     * true from then on.
     */
    private Completable loadDesignGroup(String catalogId, String designGroupId) {
        DesignDataManager dataManager = new DesignDataManager(getApplication().getApplicationContext());
        return dataManager
                .getDesignGroup(catalogId, designGroupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(designGroup -> {
                    mDesignGroup = designGroup;
                })
                .ignoreElement();
    }
}
