/*
 * Backs the gifts product builder screen. It loads or creates the Project being edited, along with
 * the catalog SKU and an optional design and design group, and then answers the UI's questions
 * about layouts, backgrounds, personalization and rotation. loadGiftsBuilderData picks one source:
 * a saved file, a server project, design ids, or a bare SKU. Each of these sources runs
 * getCatalogData, which fills mCatalog, mSku and mSkuVariants and starts the SKU's 3D asset
 * download. The layout and background helpers read and change the first surface of the first
 * surface category, reached through getFrontSurface, and finishedDownloading turns true once a 3D
 * download ends, whether it succeeded or failed.
 */
package com.branetec.mobile.builder.gifts;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.cards.BuilderHelper;
import com.branetec.mobile.builder.common.DesignGiftProjectGenerator;
import com.branetec.mobile.builder.common.GiftsSurfaceManager;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.common.ProjectGenerator;
import com.branetec.mobile.builder.common.network.DesignDataManager;
import com.branetec.mobile.builder.gifts.preview3d.I3DDataManager;
import com.branetec.mobile.builder.gifts.preview3d.PreviewDataManagerFactory;
import com.branetec.mobile.builder.util.GiftsBuilderUtils;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.checkout.catalog.BuilderCategoryHelper;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.catalog.Category;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.checkout.datamodel.search.DeviceSku;
import com.branetec.mobile.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.checkout.internal.biz.BuilderCategoryDataManager;
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.ActivityStateFileStore;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.checkout.util.BranetecUtils;

import f.a.z0.c_2;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GiftsBuilderViewModel extends ProductBuilderViewModel {

    /**
     * Both flags are kept here for the UI, start false and change only through their setters
     * below.
     */
    private boolean m3DOnboardingShown = false;
    private boolean mProjectChangeWarningShown = false;

    /**
     * Read-only view of finishedDownloading for observers; the value is only written inside this
     * class.
     */
    public LiveData<Boolean> getFinishedDownloading() {
        return finishedDownloading;
    }

    public void setPreviousLayoutId(String previousLayoutId) {
        this.mPreviousLayoutId = previousLayoutId;
    }

    public String getPreviousLayoutId() {
        return mPreviousLayoutId;
    }

    /**
     * Stored for callers only; no logic in this class reads it.
     */
    private String mPreviousLayoutId;

    public void setDesign(Design design) {
        this.mDesign = design;
    }

    public Design getDesign() {
       return mDesign;
    }

    /**
     * Set by loadDesign or setDesign. Null means no design, which makes createProject use
     * GiftsProjectGenerator and makes both personalization checks return false.
     */
    private Design mDesign;

    /**
     * Set only by loadDesignGroup. A non-null value is what isDesignProduct tests, so it decides
     * the size choices and the edited-state checks.
     */
    private DesignGroup mDesignGroup;

    public DesignGroup getDesignGroup() {
        return mDesignGroup;
    }

    /**
     * In the design-id branches of loadGiftsBuilderData this receives designSupportErrorId, not
     * designId.
     */
    private String mDesignId;

    public String getDesignId() {
        return mDesignId;
    }
    public void setDesignId(String id){
        this.mDesignId = id;
    }

    /**
     * The two preview file names are plain holders; nothing in this class reads them besides the
     * getters.
     */
    private String mPreviewFileName;

    private String mPreviewCaptureFileName;

    public String getDesignCategoryId() {
        return mDesignCategoryGroupId;
    }

    /**
     * Holds an empty string, not null, when the design branch runs without a category design id;
     * it is passed on to DesignGiftProjectGenerator.
     */
    private String mDesignCategoryGroupId;

    public String getPreviewFileName() {
        return mPreviewFileName;
    }

    public String getPreviewCaptureFileName() {
        return mPreviewCaptureFileName;
    }

    public void setPreviewCaptureFileName(String previewCaptureFileName) {
        this.mPreviewCaptureFileName = previewCaptureFileName;
    }

    public void setPreviewFileName(String previewFileName) {
        this.mPreviewFileName = previewFileName;
    }


    /**
     * Collects the 3D download subscriptions started in getCatalogData and setSku; onCleared calls
     * e on it after super.onCleared.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Starts false. Both download callbacks post true, so a failed download still releases
     * anything waiting on this value.
     */
    MutableLiveData<Boolean> finishedDownloading = new MutableLiveData(false);


    public GiftsBuilderViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Reads the saved JSON, parses it into a Project and strips quantity metadata before storing
     * it in mProject. The catalog, design group and design steps are then chained with y. Design
     * group and design come from the project's designGroupId and designId metadata and are skipped
     * when those entries are absent. Errors are printed and still passed downstream.
     */
    @Override
    protected Completable getProjectFromLocalFile(String filePath) {
        return new ActivityStateFileStore()
                .readData(getApplication(), filePath)
                .subscribeOn(Schedulers.d())
                .map(json -> Project.objectFromData((String)json))
                .map(project -> maybeRemoveQuantityMetadata(project))
                .doOnSuccess(project -> mProject = project)
                .doOnError(throwable -> throwable.printStackTrace())
                .flatMapCompletable(project -> {
                    return getCatalogData(ProjectUtil.getSkuFromProject(project))
                            .y(loadDesignGroup(project.getCommerceSku(), CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "designGroupId")))
                            .y(loadDesign(project.getCommerceSku(), CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "designId")));
                });
    }

    @Override
    protected Completable getProjectFromServer(String projectId) {
        return new ProjectDataManager(new ProjectResource()).getProjectObservable(getApplication().getApplicationContext(), projectId)
                .subscribeOn(Schedulers.d())
                .map(project -> updateArchivedProject(project))
                .map(project -> updateV1TextProject(project))
                .map(project -> maybeRemoveQuantityMetadata(project))
                .doOnSuccess( project -> mProject = project)
                .flatMapCompletable((project) -> {


                    return getCatalogData(ProjectUtil.getSkuFromProject(project)).I(() -> maybeAddDesignProductCategory())
                            .y(loadDesignGroup(project.getCommerceSku(), CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "designGroupId")))
                            .y(loadDesign(project.getCommerceSku(), CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "designId")));

                });
    }

    /**
     * Generation runs when the Completable is subscribed and reads mSku and the design fields, so
     * the catalog and design loads must have set them first.
     */
    @Override
    protected Completable createProject() {

        return Completable.create(emitter -> {
            // The generator gets its own ArrayList copy rather than the picker's list.
            ArrayList photos = new ArrayList<>(PhotoPicker.getInstance().getPickedPhotos());
            ProjectGenerator projectGenerator;
            // A loaded design selects DesignGiftProjectGenerator with the design group and
            // category id; otherwise a plain GiftsProjectGenerator builds the project from the SKU
            // and photos alone.
            if(getDesign()!= null) {
                projectGenerator = new DesignGiftProjectGenerator(getApplication().getApplicationContext(), mSku, photos, getDesign(),getDesignGroup(), mDesignCategoryGroupId);
            } else {
                projectGenerator = new GiftsProjectGenerator(getApplication().getApplicationContext(), mSku, photos);
            }
            projectGenerator.createProject(new ProjectGenerator.ProjectBuilderCallbacks() {
                @Override
                public void projectGenerationComplete(Project project) {
                    // The project is stored before completion so that anything run after this
                    // Completable sees it in mProject.
                    mProject = project;
                    emitter.onComplete();
                }

                @Override
                public void projectGenerationFailed() {
                    emitter. onError(new Exception("failed to create gift product"));
                }
            });
        });
    }

    public boolean is3DOnboardingShown() {
        return m3DOnboardingShown;
    }

    public void set3DOnboardingShown(boolean show3DOnboardingShown) {
        this.m3DOnboardingShown = show3DOnboardingShown;
    }

    public boolean isProjectChangeWarningShown() {
        return mProjectChangeWarningShown;
    }

    public void setProjectChangeWarningShown(boolean show) {
        this.mProjectChangeWarningShown = show;
    }


    /**
     * Loads the builder data from a saved project file, a server project, a design or just the catalog.
     */
    public Completable loadGiftsBuilderData(String skuId, String projectId, String projectFilePath, String categoryDesignId,
                                            String designName, String designGroupId, String designId,
                                            String designSupportErrorId) {
        // Exactly one source branch runs, in priority order: a file path wins over a project id,
        // which wins over design ids. Example: with both projectFilePath and projectId given, only
        // the file is read.
        List<Completable> completables = new ArrayList<>();

        if (!BranetecUtils.isEmpty(projectFilePath)) {
           completables.add(getProjectFromLocalFile(projectFilePath));
        }
        else if (!BranetecUtils.isEmpty(projectId)) {
            completables.add(getProjectFromServer(projectId));
        }
        else if(!BranetecUtils.isEmpty(categoryDesignId)
                && !BranetecUtils.isEmpty(designName)
                && !BranetecUtils.isEmpty(designGroupId)
                && !BranetecUtils.isEmpty(designId)
                && !BranetecUtils.isEmpty(designSupportErrorId)){

            // Both design branches need designName, designGroupId, designId and
            // designSupportErrorId to be non-empty; they differ only in whether categoryDesignId
            // is set. The design is fetched with designSupportErrorId, and designId is only
            // checked for presence.
            mDesignCategoryGroupId = categoryDesignId;
            mDesignId = designSupportErrorId;

            completables.add(addDesignAndCatalogCompletables(skuId, designGroupId, designSupportErrorId));
            completables.add(createProject());
        }
        // no category design group, but in a design group
        else if(BranetecUtils.isEmpty(categoryDesignId)
                && !BranetecUtils.isEmpty(designName)
                && !BranetecUtils.isEmpty(designGroupId)
                && !BranetecUtils.isEmpty(designId)
                && !BranetecUtils.isEmpty(designSupportErrorId)){

            mDesignCategoryGroupId = "";
            mDesignId = designSupportErrorId;

            completables.add(addDesignAndCatalogCompletables(skuId, designGroupId, designSupportErrorId));
            completables.add(createProject());
        }
        else if(TextUtils.isEmpty(skuId)) {
            return Completable.error(new Exception("could not build project missing design data"));
        }
        // if we do not have a file or a project lets create one from just the catalog data
        else {
            // A non-empty skuId with incomplete design data also lands here, so any partial design
            // ids are ignored.
            completables.add(getCatalogData(skuId));
            completables.add(createProject());
        }
        // getActiveSession is appended in every branch that does not return early. The combined
        // stream is both stored in mLoadBuilderDataStream and returned.
        completables.add(getActiveSession());
        mLoadBuilderDataStream = Completable.u(completables).r();

        return mLoadBuilderDataStream;
    }

    /**
     * Catalog, then design group, then design, chained with l0. All three use the given skuId
     * rather than mSku, and the design is loaded by the id passed in.
     */
    private Completable addDesignAndCatalogCompletables(String skuId, String designGroupId, String designId) {
       return getCatalogData(skuId).l0(loadDesignGroup(skuId, designGroupId)).l0(loadDesign(skuId, designId));
    }

    /**
     * Returns an already completed Completable when the project has no designId entry or its value
     * is "Native Full Design" in any letter case.
     */
    private Completable loadDesign(String skuId, Metadata designIdEntry) {
        if(designIdEntry != null  && !designIdEntry.getStringValue().equalsIgnoreCase("Native Full Design")){
            return loadDesign(skuId, designIdEntry.getStringValue());
        }
        return Completable.complete();
    }

    /**
     * Same rule for the design group, with "Native Full DesignGroup" as the skipped value.
     */
    private Completable loadDesignGroup(String skuId, Metadata designGroupIdEntry) {
        if(designGroupIdEntry != null  && !designGroupIdEntry.getStringValue().equalsIgnoreCase("Native Full DesignGroup")){
            return loadDesignGroup(skuId, designGroupIdEntry.getStringValue());
        }
        return Completable.complete();
    }

    /**
     * observeOn places the doOnSuccess store of mDesignGroup on the main thread. ignoreElement
     * then drops the value, so the caller sees only completion or error.
     */
    private Completable loadDesignGroup(String skuId, String designGroupId) {
        return (new DesignDataManager( getApplication().getApplicationContext()).getDesignGroup(skuId, designGroupId))
                .subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(designGroup -> mDesignGroup = designGroup)
                .ignoreElement();
    }

    /**
     * Same pattern as loadDesignGroup, storing the result in mDesign.
     */
    private Completable loadDesign(String sku, String designId) {
        return (new DesignDataManager( getApplication().getApplicationContext()).getDesign(sku, designId))
                .subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(design -> mDesign = design)
                .ignoreElement();
    }

    /**
     * Requests layouts for the "inside" surface of the current SKU; no schedulers are applied to
     * the returned Single.
     */
    public Single<List<LayoutDesignAsset>> getSurfaceLayouts() {
        return (new DesignDataManager( getApplication().getApplicationContext())).getSurfaceLayouts(getSku(), "inside");
    }

    /**
     * Zips the catalog with the builder category map for the current SKU, takes the
     * "BuilderCategory" category and turns both into the size list. getSku must already be set,
     * because its id is read while the zip is built.
     */
    public Single<List<SKUInfo>> loadToolBarData() {

            return Single.zip(CatalogDataManager.getInstance().getCatalogSingle(),
                    BuilderCategoryDataManager.getInstance().getBuilderCatSingle(getApplication().getApplicationContext(), getSku().get_id()),
                    (catalog, categoryMap) ->
                    {
                        Category category = BuilderCategoryHelper.getCategoryByCategoryType("BuilderCategory", categoryMap);
                        return getProductSizeChoices(category, catalog);
                    });
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        mCompositeDisposable.e();
    }

    /**
     * On the catalog's success this sets mCatalog, mSku from skuId and that SKU's variants, saves
     * catalog entries, and starts the 3D download as a separate subscription held in
     * mCompositeDisposable. The returned Completable ends with createBuilderUploadManager and does
     * not wait for the download.
     */
    @Override
    protected Completable getCatalogData(String skuId) {
        return CatalogDataManager
                .getInstance()
                .getCatalogSingle()
                .subscribeOn(Schedulers.d())
                .doOnSuccess(
                        catalog -> {
                            mCatalog = catalog;
                            mSku = mCatalog.getSKUById(skuId);
                            mSkuVariants = catalog.getSKUVariants(getApplication().getApplicationContext(),  mSku);
                            saveRelevantCatalogEntries(catalog);
                            mCompositeDisposable
                                    .add(get3DModelCompletable(PreviewDataManagerFactory.get3DDataManager(getApplication().getApplicationContext()))
                                            .J0(Schedulers.d())
                                            .subscribeWith(new c_2() {
                                        @Override
                                        public void onComplete() {
                                            // postValue can be called from any thread, unlike
                                            // setValue.
                                            finishedDownloading.postValue(true);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A failure still posts true so observers stop
                                            // waiting, and the error is reported to Splunk under
                                            // "Load3DModelFailed".
                                            finishedDownloading.postValue(true);
                                            SplunkReporter.getInstance().reportAppErrorEvent("Load3DModelFailed",GiftsBuilderViewModel.class.getSimpleName(), e.getMessage(), e);
                                        }
                                    }));
                        }
                )
                .flatMapCompletable(catalog -> createBuilderUploadManager());
    }


    /**
     * After the base class stores the SKU, a SKU with 3D assets resets finishedDownloading to
     * false and starts a new download with the same callbacks as getCatalogData. setValue here
     * requires the main thread. A SKU without 3D assets leaves finishedDownloading unchanged.
     */
    @Override
    public void setSku(SKUInfo sku){
        super.setSku(sku);
        if(PreviewDataManagerFactory.get3DDataManager(getApplication().getApplicationContext()).has3DAssets(sku)){
            finishedDownloading.setValue(false);
            mCompositeDisposable.add(get3DModelCompletable(PreviewDataManagerFactory.get3DDataManager(getApplication().getApplicationContext()))
                    .J0(Schedulers.d())
                    .subscribeWith(new c_2() {
                @Override
                public void onComplete() {
                    finishedDownloading.postValue(true);
                }

                @Override
                public void onError(Throwable e) {
                    finishedDownloading.postValue(true);
                    SplunkReporter.getInstance().reportAppErrorEvent("Load3DModelFailed",GiftsBuilderViewModel.class.getSimpleName(), e.getMessage(), e);
                }
            }));
        }
    }

    /**
     * A null or empty android 3D model path yields an already completed Completable, so the
     * callers post true at once. Any Throwable while reading, such as mSku being null, becomes
     * Completable.error and reaches the callers' onError path instead of being thrown.
     */
    private Completable get3DModelCompletable(I3DDataManager i3DDataManager)
    {
        try {
            String android3dAssetPath = mSku.getAttributes().getAndroid3dModel();
            if(android3dAssetPath != null && !android3dAssetPath.isEmpty()){
                return i3DDataManager.downloadRenderingAssetsForSku(mSku.get_id(), android3dAssetPath);
            } else {
                return Completable.complete();
            }
        } catch (Throwable t) {
            return Completable.error(t);
        }
    }

    /**
     * @return true if the current design has no personalization
     */
    public boolean isNonPersonalizationProduct() {
        Design design = this.mDesign;
        return design != null && design.isPersonalizationLevelNone();
    }

    /**
     * @return true if the current design has simple personalization
     */
    public boolean isProductPersonalizationSimple() {
        Design design = this.mDesign;
        return design != null && design.isPersonalizationLevelSimple();
    }

    /**
     * True for a design product that has a layoutId on the front surface and no chosen background.
     * isUneditedDesignProject is the same test for the case of no layout.
     */
    public boolean isSurfaceLayoutChanged() {
        return isDesignProduct() && isLayoutSelected() && !isBackgroundSelected();
    }



    private List<SKUInfo> getProductSizeChoices(Category category, Catalog catalog){
        List<SKUInfo>  productSizeChoices;

        // A design product offers only the SKUs its design group supports within the category;
        // otherwise the category's builder SKUs are used as given.
        if(isDesignProduct()){
            productSizeChoices = catalog.getSKUSByIds( GiftsBuilderUtils.getDesignSupportedSkuInfos(category, getDesignGroup()));

            // Sorted ascending by surface width. Example: widths 8.5, 5 and 11 give the order 5,
            // 8.5, 11.
            Collections.sort(productSizeChoices, (info, info1) -> Float.compare(info.getAttributes().getSurfaceWidth().getValue(), info1.getAttributes().getSurfaceWidth().getValue()));


        } else {
            productSizeChoices = BuilderCategoryHelper.getBuilderCategorySkus(category, catalog);
        }

        return productSizeChoices;
    }

    /**
     * A project counts as a design product exactly when mDesignGroup has been loaded.
     */
    public boolean isDesignProduct(){
        return getDesignGroup() != null;
    }

    /**
     * Only the first "DesignBackground" layer is removed, and a plain background layer is added
     * through GiftsSurfaceManager only in that case. With no such layer the surface is left as it
     * was. The loop stops right after the removal, so shifted indices are never read.
     */
    public void removeDesignBackgroundOnError(){
        List<LayerItem> layeredItems   = getFrontSurface().getSurfaceData().getLayeredItems();
        // find the design background and replace it with a plain background layer
        for(int i = 0; i < layeredItems.size(); i++){

            // check the content type
            if(layeredItems.get(i).getContent().getContentType().equals("DesignBackground")){
                layeredItems.remove(i);
                new GiftsSurfaceManager().addBackgroundLayer(getFrontSurface());
                break;

            }
        }
    }


    /**
     * True only when the background layer has Reporting/designAssetOperation metadata whose value
     * is not "original_add" in any case. Example: "original_add" gives false, any other value
     * gives true, and a missing entry gives false.
     */
    public boolean isBackgroundSelected(){

        boolean result = false;

        if(getFrontSurface() != null && getFrontSurface().getSurfaceData() != null &&getFrontSurface().getSurfaceData().getLayeredItems() != null){
            LayerItem layerItem = BuilderHelper.getBackgroundLayerFromSurface(getFrontSurface());
            if(layerItem != null && layerItem.getLayerMetadata() != null){
                Metadata metadata = CProjectUtil.findMetadataByTypeAndName( layerItem.getLayerMetadata(), "Reporting", "designAssetOperation");

                if(metadata!= null && !metadata.getStringValue().equalsIgnoreCase("original_add")){
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Builds a throwaway surface from the new design's front surface data for the current SKU,
     * only to take its first "DesignBackground" layer. When one exists, the old design background
     * is removed from the real front surface and the new layer is inserted at index 0, leaving the
     * other layers in place. With no design, no surface or no such layer, nothing changes.
     */
    public void applyRotatedBackgroundOnLayoutChanged(Design design) {
        if(design == null) return;
        // create a shell surface with the needed data
        Surface surface = ProjectGenerator.createSurfaceFromSurfaceData(design.getFrontSurfaceInfo().getSurfaceSpec().getDesignSurfaceData(), getSku(), true);
        if(surface == null) return;
        List<LayerItem> layeredItems = surface.getSurfaceData().getLayeredItems();


        for( LayerItem layerItem : layeredItems){
            if(layerItem.getContent().getContentType().equals("DesignBackground")){
               removeOldDesignBackground(getFrontSurface());
               getFrontSurface().getSurfaceData().getLayeredItems().add(0, layerItem);
              break;
            }
        }
    }

    public void removeOldDesignBackground(Surface surface){

        // Removes only the first "DesignBackground" layer and stops, so the list is not read after
        // its indices shift.
        List<LayerItem> layeredItems = surface.getSurfaceData().getLayeredItems();


        for(int i = 0; i < layeredItems.size(); i++){
            if(layeredItems.get(i).getContent().getContentType().equals("DesignBackground")){
                layeredItems.remove(i);
                break;
            }
        }

    }
    public void onDesignChangeUpdateMetatada() {
        // Simple or no personalization tags the project with creationFlow "Rich-PDP" under
        // Builder; any other level removes that entry. The front surface's layoutId is then
        // removed, which makes isLayoutSelected false. Exceptions, such as a null front surface,
        // are printed and swallowed, and a failure in the first step skips the layoutId removal.
        try{

            if(isProductPersonalizationSimple() || isNonPersonalizationProduct()) {
                CProjectUtil.setMetadataInProject("creationFlow", "Rich-PDP", "Builder", getProject());
            }
            else {
                getProject().removeSurfaceMetadata("Builder", "creationFlow");
            }

            getFrontSurface().removeSurfaceMetadata("Builder", "layoutId");
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * @return the id of a rotated design compatible with the current sku, or null
     */
    public  String getCompatibleRotatedDesignId() {

        // Designs are tried in list order and the first one that passes either rotation check
        // wins; for each design the edited-project check runs first. Returns null when there is no
        // design group or no design supports the SKU.
        if(getDesignGroup() != null){

            List<Design> supportedDesigns = getDesignGroup().getDesignsSupportedBySku(getSku().get_id());
            if(supportedDesigns != null) {
                for (Design d : supportedDesigns) {
                    if(canRotateEditedProject(d)) {
                        return d.getId();
                    }
                   else if (canRotateDesign(d)) {
                        return d.getId();
                    }
                }
            }
        }
        return null;
    }


    /**
     * Returns a Single with the design for the given id of the current sku,
     * or an error if no id is given.
     *
     * @param designId      id of the rotated design
     * @return Design corresponding to the designId
     */
    public Single<Design> getRotatedDesignObservable(String designId) {

        // The design is fetched without any schedulers applied to the Single.
        if(TextUtils.isEmpty(designId)){
            return Single.error(new Throwable("Rotation Design Not Found"));
        }else {
            return new DesignDataManager(getApplication().getApplicationContext()).getDesign(getSku().get_id(), designId);
        }
    }








    /**
     * @return boolean true if the design has the other orientation, the same colorCode and supports the current sku
     */
    private boolean canRotateDesign(Design design) {

        if(design == null){
            return false;
        }else {
            // Any exception while comparing, such as no current design or a missing orientation or
            // color code, is printed and treated as false.
            try{
                if (!design.getDesignOrientation().equalsIgnoreCase(getDesign().getDesignOrientation())
                        &&  design.getColorCode().equals(getDesign().getColorCode())
                        && isDesignSupported(design)) {
                    return true;
                }
            }catch(Exception e){
                e.printStackTrace();
            }


            return false;
        }
    }

    /**
     * @return boolean true if a layout is selected, the project orientation differs from the design's
     * and the design supports the current sku.
     */
    private boolean canRotateEditedProject(Design design) {
        // Precondition: design is non-null, since its orientation is read without a check. With no
        // orientation metadata the value is "undefined", which passes the empty check, so the
        // design's orientation is compared with that text.
        String projectOrientation = getProjectOrientationMetadata();
        return (isLayoutSelected()
                && !TextUtils.isEmpty(projectOrientation)
                && !design.getDesignOrientation().equalsIgnoreCase(projectOrientation)
                && isDesignSupported(design));
    }

    /**
     * Returns null instead of throwing when there is no project or when the first category or
     * surface list is empty.
     */
    public Surface getFrontSurface(){
        try {
            return getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An unedited design project has a design group but neither a layoutId on the front surface
     * nor a chosen background.
     */
    public boolean isUneditedDesignProject(){
       return isDesignProduct() && !isLayoutSelected() && !isBackgroundSelected();
    }

    /**
     * A layout counts as selected when the front surface carries Builder/layoutId metadata,
     * whatever its value.
     */
    public boolean isLayoutSelected(){
        return getFrontSurface() != null
                && getFrontSurface().getSurfaceMetadata() != null
                && CProjectUtil.findMetadataByTypeAndName(getFrontSurface().getSurfaceMetadata(), "Builder", "layoutId") != null;
    }



    /**
     * @param design to verify sku support
     * @return boolean true if the design supports the current sku
     */
    private boolean isDesignSupported(Design design) {
        // Only the design's phone device SKU list is scanned, and the first match on the current
        // SKU id ends the loop.
        boolean supported = false;

        if(design != null){
            for(DeviceSku deviceSku : design.getDeviceSkuMap().getPhone()){
                if (deviceSku.getSku().equals(getSku().get_id())){
                    supported = true;
                    break;
                }
            }
        }

        return supported;
    }


    /**
     * @return String orientation of the project, or "undefined" if it has none
     */
    private String getProjectOrientationMetadata() {
        // Unlike the other metadata reads here, the value comes from getValue and is cast to
        // String.
        String orientation = "undefined";
        Metadata orientationEntry = CProjectUtil.findMetadataByName2(getProject().getProjectMetadata(), "orientation");
        if(orientationEntry != null) {
            orientation = (String) orientationEntry.getValue();
        }

        return  orientation;
    }
}
