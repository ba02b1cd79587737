/*
 * Holds the state of one product-builder session and loads it with RxJava Completables. The
 * three-argument loadBuilderData picks one project source (a local file, the server, or the
 * catalog alone), adds the session and Afterpay steps, runs them in order and caches the result so
 * later callers share one run. Loading a project leads into the catalog load, which sets the
 * catalog, SKU and variants and then creates the upload manager. Separately, loadAssets fetches
 * photo asset records into two maps keyed by asset id, and setReportingMediaSource reads those
 * maps to add a reporting metadata entry to each photo layer.
 */
package com.branetec.mobile.library.builder.common;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.Tag;
import com.branetec.mobile.library.builder.cards.BuilderHelper;
import com.branetec.mobile.library.builder.common.upload.BuilderUploadManagerFactory;
import com.branetec.mobile.library.builder.common.upload.IBuilderUploadManager;
import com.branetec.mobile.library.builder.common.upload.MockBuilderUploadManager;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.BuilderUtils.BuilderLaunchedFrom;
import com.branetec.mobile.library.builder.util.BuilderUtils.BuilderState;
import com.branetec.mobile.library.builder.util.EnvelopeUtil;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.afterpay.AfterpayDataManager;
import com.branetec.mobile.library.checkout.api.v2.ecommerce.EcommerceResource;
import com.branetec.mobile.library.checkout.api.v2.ecommerce.PaymentAfterpayResource;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.datamodel.aggregation.PhotoAggregationAsset;
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayConfiguration;
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.checkout.datamodel.search.DesignSurfaceInfo;
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.library.checkout.internal.biz.AssetManager;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.ActivityStateFileStore;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.branetec.mappers.AssetToPhotoMapper;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProductBuilderViewModel extends AndroidViewModel {

  /**
   * Splunk event names passed to loadAssets as assetsCompleteSplunkEvent;
   * loadAssetsAndSetMediaSource passes FETCH_MEDIA_ASSETS_COMPLETE.
   */
  public static final String INITIAL_FETCH_MEDIA_ASSETS_COMPLETE = "InitialFetchMediaAssetsComplete";
  public static final String FETCH_MEDIA_ASSETS_COMPLETE = "FetchMediaAssetsComplete";

  /**
   * Used both as a JSON field name in media-source error reports and as the key matched, ignoring
   * case, against a Branetec asset's system tags to find its upload type.
   */
  public static final String UPLOAD_TYPE_CODE_KEY = "uploadTypeCode";
  protected Project mProject;
  protected Catalog mCatalog;
  private ISFSession mSession;
  private AfterpayConfiguration mAfterpayConfiguration;
  protected SKUInfo mSku;
  protected List<SKUInfo> mSkuVariants;
  protected Map<SKUInfo, List<CommerceOption>> mCommerceOptionMap;
  /**
   * Set only by the three-argument loadBuilderData. It stays null until then, which is what
   * isViewModelDataLoaded checks.
   */
  protected Completable mLoadBuilderDataStream;
  protected boolean mIsInitialLaunch = true;
  protected List<DealBanner> mPromoBanners;

  protected DesignGroup mDesignGroup;
  protected Design mDesign;
  protected BuilderState mBuilderState;
  protected BuilderLaunchedFrom mBuilderLaunchedFrom;
  protected IBuilderUploadManager mBuilderUploadManager;

  /**
   * Caches filled by loadAssets and read by setReportingMediaSource. Aggregation assets are keyed
   * by document id. Branetec assets are keyed by the relative path taken from their file list, so
   * a lookup only hits when that path equals the asset id found on the layer.
   */
  protected Map<String, PhotoAggregationAsset> aggregationAssetMap = new HashMap<>();
  protected Map<String, Asset> branetecAssetMap = new HashMap<>();

  private AfterpayDataManager mAfterpayDataManager;

  /**
   * The Afterpay manager gets new resource, session and preference objects plus the shared
   * EcommerceResource, AppUpgradeHelper and SplunkReporter instances.
   */
  public ProductBuilderViewModel(@NonNull Application application) {
    super(application);
    mAfterpayDataManager = new AfterpayDataManager(
        application,
        new PaymentAfterpayResource(new CSFNetworkUtils()),
        EcommerceResource.getInstance(),
        new SFSessionManager(),
        AppUpgradeHelper.getInstance(),
        new CommonSettingsPreferences(),
        SplunkReporter.getInstance()
    );
  }

  public Project getProject() {
    return this.mProject;
  }

  public void setProject(Project project) {
    this.mProject = project;
  }

  public SKUInfo getSku() {
    return this.mSku;
  }

  public void setSku(SKUInfo mSku) {
    this.mSku = mSku;
  }

  public DesignGroup getDesignGroup() {
    return this.mDesignGroup;
  }

  public Design getDesign() {
    return this.mDesign;
  }

  public List<SKUInfo> getSkuVariants() {
    return mSkuVariants;
  }

  public boolean isInitialLaunch() {
    return mIsInitialLaunch;
  }

  public void setInitialLaunch(boolean mIsInitialLaunch) {
    this.mIsInitialLaunch = mIsInitialLaunch;
  }

  public void setBuilderState(BuilderState mBuilderState) {
    this.mBuilderState = mBuilderState;
  }

  public void setBuilderLaunchedFrom(BuilderLaunchedFrom builderLaunchedFrom) {
    this.mBuilderLaunchedFrom = builderLaunchedFrom;
  }

  public BuilderLaunchedFrom getBuilderLaunchedFrom() {
    return mBuilderLaunchedFrom;
  }

  public Catalog getCatalog() {
    return mCatalog;
  }

  /**
   * Fetches the catalog on the io scheduler. It stores the catalog, the SKU for productId and that
   * SKU's variants, then calls the catalog hook. It then chains createBuilderUploadManager, which
   * swallows its own errors, so this Completable fails only when the catalog fetch fails.
   */
  protected Completable getCatalogData(String productId) {
    return CatalogDataManager.getInstance().getCatalogSingle(getApplication())
                             .subscribeOn(Schedulers.io())
                             .doOnSuccess(catalog -> {
                               mCatalog = catalog;
                               mSku = catalog.getSKUById(productId);
                               mSkuVariants = catalog
                                   .getSKUVariants(getApplication().getApplicationContext(), mSku);
                               // Runs after mCatalog, mSku and mSkuVariants are assigned, so an
                               // override can read them.
                               saveRelevantCatalogEntries(catalog);
    }).flatMapCompletable(catalog -> {
      return createBuilderUploadManager();
    });
  }

  /**
   * Hook called once per catalog fetch with the loaded catalog; the base version does nothing.
   */
  public void saveRelevantCatalogEntries(Catalog catalog) {
  }

  public Map<SKUInfo, List<CommerceOption>> getCommerceOptionMap() {
    return mCommerceOptionMap;
  }

  public void setCommerceOptionMap(Map<SKUInfo, List<CommerceOption>> mCommerceOptionMap) {
    this.mCommerceOptionMap = mCommerceOptionMap;
  }

  /**
   * Returns null when the commerce option map is null or empty. Otherwise it passes the project
   * and the option list for the current SKU to FoilUtil; that list is null when the SKU has no
   * entry.
   */
  public CommerceOption getFoilCommerceOption() {
    CommerceOption foilCommerceOption = null;
    if ( getCommerceOptionMap() != null && !getCommerceOptionMap().isEmpty()) {
      foilCommerceOption = FoilUtil.getFoilOptionFromProject(getProject(), getCommerceOptionMap().get(getSku()));
    }
    return foilCommerceOption;
  }

  /**
   * Defaults to "color". If the envelope return-address option is found and carries a non-null
   * print color, that value is used instead; a found option with a null print color still yields
   * "color".
   */
  public String getReturnAddressTextPrintColor() {
    CommerceOption returnAddressOption = null;
    String printColor = "color";
    if (getCommerceOptionMap() != null && !getCommerceOptionMap().isEmpty()) {
      returnAddressOption = EnvelopeUtil.getReturnAddressOptionFromProject(getProject(), getCommerceOptionMap().get(getSku()));
    }
    if (returnAddressOption != null && returnAddressOption.getAttributes().getPrintColor() != null) {
      printColor = returnAddressOption.getAttributes().getPrintColor();
    }
    return printColor;
  }

  /**
   * The steps run in this order: archived projects are normalised, text is converted to v2,
   * reorder quantity metadata is stripped, and the project is stored. Then the catalog is loaded
   * for the project's SKU. The design product category is filled only after the catalog completes,
   * because maybeAddDesignProductCategory reads mSku.
   */
  protected Completable getProjectFromServer(String id) {
    return new ProjectDataManager(new ProjectResource())
        .getProjectObservable(getApplication().getApplicationContext(), id)
        .subscribeOn(Schedulers.io())
        .map(this::updateArchivedProject)
        .map(this::updateV1TextProject)
        .map(this::maybeRemoveQuantityMetadata)
        .doOnSuccess(this::setProject)
        .flatMapCompletable(project -> getCatalogData(ProjectUtil.getSkuFromProject(project)))
        .doOnComplete(this::maybeAddDesignProductCategory);
  }

  /**
   * Converts each surface's data in place with the original line spacing. It returns the same
   * instance so it can sit in a map step.
   */
  protected Project updateV1TextProject(Project project) {
    for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
      for (Surface surface : surfaceCategory.getSurfaces()) {
        ProjectGenerator
            .convertSurfaceDataToTextV2(surface.getSurfaceData(), TextLayerItem.ORIGINAL_LINE_SPACING);
      }
    }
    return project;
  }

  /**
   * A project without an id is returned unchanged. A project with an id has its state read
   * directly, so it must carry a non-null state. When the state is "Archived" (any case), state
   * and id are cleared and the photo well is rebuilt if it is empty.
   */
  protected Project updateArchivedProject(Project project) {
    if (TextUtils.isEmpty(project.getId())) {
      return project;
    }
    if (project.getState().equalsIgnoreCase("Archived")) {
      project.setState(null);
      project.setId(null);
      rebuildPhotoWellForArchivedProject(project);
    }
    return project;
  }

  /**
   * Needs mProject and mSku to be set. It copies the SKU's design product category only when the
   * project's is null or empty.
   */
  protected void maybeAddDesignProductCategory() {
    if (TextUtils.isEmpty(mProject.getDesignProductCategory())) {
      mProject.setDesignProductCategory(mSku.getAttributes().getDesignProductCategory());
    }
  }

  /**
   * Strips add/update quantity metadata only for projects opened through the saved-projects
   * reorder path. mBuilderLaunchedFrom is dereferenced, so it must be set before the load stream
   * is subscribed.
   */
  protected Project maybeRemoveQuantityMetadata(Project project) {
    AddToCartHelper addToCartHelper = new AddToCartHelper();
    if (mBuilderLaunchedFrom.equals(BuilderLaunchedFrom.SAVED_PROJECTS_REORDER)
        && addToCartHelper.containsAddQuantityMetadata(project)) {
      addToCartHelper.removeAddUpdateQuantityMetadata(project);
    }
    return project;
  }

  /**
   * Reads the saved project text, parses it, strips reorder quantity metadata, stores it, logs any
   * failure and then loads the catalog for its SKU. Unlike the server path, it skips the archived
   * and text-v2 updates and the design category step.
   */
  protected Completable getProjectFromLocalFile(String filePath) {
    return new ActivityStateFileStore().readData(getApplication(), filePath)
                                       .subscribeOn(Schedulers.io())
                                       .map((o) -> Project.objectFromData((String) o))
                                       .map(this::maybeRemoveQuantityMetadata)
                                       .doOnSuccess(this::setProject)
                                       .doOnError(e -> Logger.e(e))
                                       .flatMapCompletable(p -> getCatalogData(ProjectUtil.getSkuFromProject(p)));
  }

  protected Completable createProject() {
    return Completable.error(new Throwable("Need to implement me!"));
  }

  /**
   * Stores the active session and drops the value. Errors are not swallowed here, so a session
   * failure fails the concatenated load stream.
   */
  protected Completable getActiveSession() {
    return CSessionManager.getInstance().getActiveSessionObservable(getApplication())
                          .subscribeOn(Schedulers.io())
                          .doOnSuccess(isfSession -> {
                            mSession = isfSession;
                          })
                          .ignoreElement();
  }

  /**
   * Any failure clears the configuration to null and is swallowed, so Afterpay never fails the
   * load stream. Afterwards isInvalidAmountRangeForAfterpay may receive a null configuration.
   */
  public Completable loadAfterpayConfig() {
    return mAfterpayDataManager.getAfterpayConfiguration().subscribeOn(Schedulers.io())
        .doOnSuccess(afterpayConfiguration -> {
          mAfterpayConfiguration = afterpayConfiguration;
        })
        .doOnError(throwable -> {
          mAfterpayConfiguration = null;
        })
        .ignoreElement()
        .onErrorComplete();
  }

  /**
   * Returns the cached stream from the three-argument overload, or null if that overload has not
   * run. Subscribing again replays the cached result instead of fetching again.
   */
  public Completable loadBuilderData() {
    return mLoadBuilderDataStream;
  }

  /**
   * Builds the upload manager for the current mSku. On failure a MockBuilderUploadManager is
   * stored and the error is swallowed. Because a successful Single cannot emit null,
   * mBuilderUploadManager is non-null once this completes.
   */
  protected Completable createBuilderUploadManager() {
    return new BuilderUploadManagerFactory(getApplication(),
        CSessionManager.getInstance(),
        new CSKUManager(),
        new AppUpgradeHelper())
        .create(mSku)
        .subscribeOn(Schedulers.io())
        .doOnSuccess(iBuilderUploadManager -> {
          mBuilderUploadManager = iBuilderUploadManager;
        })
        .doOnError(e -> mBuilderUploadManager = new MockBuilderUploadManager()).ignoreElement()
        .onErrorComplete();
  }

  /**
   * Returns false until both the project and the catalog are loaded.
   */
  public boolean isMailForMeProject() {
    if (mProject != null && mCatalog != null) {
      return mCatalog.isMailForMeSku(mProject.getCommerceSku());
    }
    return false;
  }

  /**
   * True once the load stream has been built, even if it has not yet been subscribed or finished.
   */
  public boolean isViewModelDataLoaded() {
    return mLoadBuilderDataStream != null;
  }

  /**
   * The amount is narrowed to float before it is handed to the Afterpay manager, together with the
   * possibly-null configuration.
   */
  public boolean isInvalidAmountRangeForAfterpay(double amount) {
    return mAfterpayDataManager.isInvalidAmountRangeForAfterpay((float) amount, mAfterpayConfiguration);
  }

  public BuilderState getBuilderState() {
    return mBuilderState;
  }

  /**
   * Both mBuilderState and mBuilderLaunchedFrom must be set before this is called. The result is
   * true only in create mode when the builder was not launched as a saved-project reorder.
   */
  public boolean isNewBuilderProject() {
    return mBuilderState.equals(BuilderState.CREATE_MODE)
        && !mBuilderLaunchedFrom.equals((BuilderLaunchedFrom.SAVED_PROJECTS_REORDER));
  }

  public void setPromoBanners(List<DealBanner> promoBanners) {
    mPromoBanners = promoBanners;
  }

  public List<DealBanner> getPromoBanners() {
    return mPromoBanners;
  }

  /**
   * Creates a new BuilderHelper on each call; the button shows only when the surface has a photo
   * box.
   */
  public boolean isPhotosButtonVisible(Surface surface) {
    BuilderHelper builderHelper = new BuilderHelper();
    return builderHelper.hasPhotoBoxInSurface(surface);
  }

  /**
   * An identity check on the enum, so a null launch source yields false.
   */
  public boolean showPurchaseInfo() {
    return mBuilderLaunchedFrom == BuilderLaunchedFrom.LAUNCH_TO_PREVIEW_FROM_SHOP;
  }

  public AfterpayConfiguration getAfterpayConfiguration() {
    return mAfterpayConfiguration;
  }

  public ISFSession getSession() {
    return mSession;
  }

  public IBuilderUploadManager getBuilderUploadManager() {
    return mBuilderUploadManager;
  }

  /**
   * ProjectUtil does the checks against the current project and SKU and returns the results as a
   * map keyed by name.
   */
  public Map<String, Boolean> validateProjectBeforeAddToCart() {
    return ProjectUtil.validateProject(getProject(), getSku());
  }

  /**
   * The source is chosen by priority: a non-empty file path wins, then a project id, then the
   * productId alone. For example, an empty path with projectId "abc" loads from the server. In the
   * first two branches productId is not used, because the SKU comes from the project. Nothing runs
   * until the returned Completable is subscribed.
   */
  public Completable loadBuilderData(
      String productId,
      String projectId,
      String projectFilepath) {

    List<Completable> streams = new ArrayList<>();
    if (!BranetecUtils.isEmpty(projectFilepath)) {
      streams.add(getProjectFromLocalFile(projectFilepath));
    } else if (!BranetecUtils.isEmpty(projectId)) {
      streams.add(getProjectFromServer(projectId));
    } else {
      streams.add(getCatalogData(productId));
      streams.add(createProject());
    }
    streams.add(getActiveSession());
    streams.add(loadAfterpayConfig());
    // concat subscribes each step only after the previous one completes. cache makes the whole
    // sequence run at most once and replays its outcome, including an error, to every later
    // subscriber.
    mLoadBuilderDataStream = Completable.concat(streams).cache();

    return (mLoadBuilderDataStream);
  }

  /**
   * loadAssets swallows its errors, so tagging still runs after a failed fetch, using whatever the
   * maps already hold.
   */
  public Completable loadAssetsAndSetMediaSource(Project project) {
    return loadAssets(project, FETCH_MEDIA_ASSETS_COMPLETE)
        .andThen(Completable.fromAction(() -> setReportingMediaSource(project)));
  }

  /**
   * Collects photo layers and skips any that have no photo, no asset id, or an existing
   * reportingMediaSource entry. The remaining ids are sorted by source tag into Branetec and
   * aggregation lists, skipping ids already cached; other source types are not fetched. Both
   * fetches run merged, and completion is logged with timing data.
   */
  public Completable loadAssets(Project project, String assetsCompleteSplunkEvent) {
    try {
      List<LayerItem> photoLayers = getAllLayerItemsOfType(project, "photo");
      List<String> branetecIds = new ArrayList<>();
      List<String> aggregationIds = new ArrayList<>();
      for (LayerItem item : photoLayers) {
        IBuilderPhoto photo = BuilderUtils.getPhotoFromLayer(item);
        if (photo == null) {
          continue;
        }
        // The asset id comes from the photo or the layer; it may be null, and such layers are
        // skipped below.
        String assetId = BuilderUtils.findAssetId(photo, item);
        Metadata md = CProjectUtil.findMetadataByName2(item.getLayerMetadata(), "reportingMediaSource");
        if ((md != null) || assetId == null) {// no need to load the photo if the media source is already in the metadata
          continue;
        }
        try {
          if (photo.getSourceTypeTag().equals(CAssetManager.AssetSourceType.BRANETEC) && !isBranetecAssetLoaded(assetId)) {
            branetecIds.add(assetId);
          } else if (photo.getSourceTypeTag().equals(CAssetManager.AssetSourceType.AGGREGATION) && !isAggregationAssetLoaded(assetId)) {
            aggregationIds.add(assetId);
          }
        } catch (Throwable e) {
          try {
            JSONObject eventData = new JSONObject();
            eventData.put("assetRef", assetId);
            eventData.put(UPLOAD_TYPE_CODE_KEY, photo.getSourceTypeTag());
            reportMediaSourceError(e, eventData);
          } catch (Throwable t) {
            // do nothing
          }
        }
      }
      Completable branetecLoadingComplete = getAssetsForBranetecPhotos(branetecIds);

      Completable aggregationLoadingComplete = getAssetsForAggregationPhotos(aggregationIds);

      // Captured when the Completable is built, so the elapsed time counts from that moment rather
      // than from subscription.
      final long originalTime = System.currentTimeMillis();

      return branetecLoadingComplete
          .mergeWith(aggregationLoadingComplete)
          .doOnComplete(() -> {
            // Log performance metrics to splunk
            long elapsedTime = System.currentTimeMillis() - originalTime;
            final int numberOfPhotos = branetecIds.size() + aggregationIds.size();
            // Also guards the division below. For example, 900 ms for 4 photos gives
            // timePerPhotoMs 225 through long division.
            if (numberOfPhotos == 0) {
              return;
            }
            JSONObject params = new JSONObject();
            params.put("elapsedTimeMs", elapsedTime);
            params.put("photoCount", numberOfPhotos);
            params.put("timePerPhotoMs", (elapsedTime / numberOfPhotos));
            params.put("photoCountAggregation", aggregationIds.size());
            params.put("photoCountBranetec", branetecIds.size());
            SplunkReporter.getInstance().reportEvent(assetsCompleteSplunkEvent, SFSessionManager.getActiveSession(), params);
          })
          .onErrorComplete();
    } catch (Throwable e) {
      // A synchronous failure while building the streams is reported, and the code falls through
      // to return an already completed Completable.
      reportMediaSourceError(e, new JSONObject());
    }
    return Completable.complete();
  }

  /**
   * An empty list completes at once without a network call. Each returned asset is stored by its
   * document id; a failure on one asset is reported on its own, so the others are still stored. A
   * fetch error is reported and then passed on to loadAssets, which swallows it.
   */
  private Completable getAssetsForAggregationPhotos(List<String> aggregationIds) {
    if (aggregationIds.isEmpty()) {
      return Completable.complete();
    }
    return AssetManager.getAggregationAssets(aggregationIds, getApplication().getApplicationContext())
        .doOnSuccess(photoAggregationAssets -> {
          for (PhotoAggregationAsset asset : photoAggregationAssets) {
            try {
              aggregationAssetMap.put(asset.getDocumentId(), asset);
            } catch (Throwable e) {
              JSONObject eventData = new JSONObject();
              eventData.put("assetType", "aggregation");
              reportMediaSourceError(e, eventData);
            }
          }
        })
        .doOnError(e -> {
          try {
            JSONObject eventData = new JSONObject();
            eventData.put("assetType", "aggregation");
            reportMediaSourceError(e, eventData);
          } catch (Throwable e1) {
            Logger.e(e1);
          }
        })
        .ignoreElement();
  }

  /**
   * Same pattern as the aggregation fetch, but the map key is the relative path derived from each
   * asset's file list.
   */
  private Completable getAssetsForBranetecPhotos(List<String> branetecIds) {
    if (branetecIds.isEmpty()) {
      return Completable.complete();
    }
    return AssetManager.Companion.getBranetecAssets(getApplication().getApplicationContext(), branetecIds)
        .doOnSuccess(assets -> {
          for (Asset asset : assets) {
            try {
              String documentId = AssetToPhotoMapper.getBranetecRelativePath(asset.getFilesList());
              branetecAssetMap.put(documentId, asset);
            } catch (Throwable e) {
              JSONObject eventData = new JSONObject();
              eventData.put("assetType", "branetec");
              reportMediaSourceError(e, eventData);
            }
          }
        })
        .doOnError(e -> {
          try {
            JSONObject eventData = new JSONObject();
            eventData.put("assetType", "branetec");
            reportMediaSourceError(e, eventData);
          } catch (Throwable e1) {
            Logger.e(e1);
          }
        })
        .ignoreElement();
  }

  /**
   * Lets loadAssets avoid fetching an aggregation asset that is already cached.
   */
  private boolean isAggregationAssetLoaded(String assetId) {
    return aggregationAssetMap.containsKey(assetId);
  }

  /**
   * Lets loadAssets avoid fetching a Branetec asset that is already cached.
   */
  private boolean isBranetecAssetLoaded(String assetId) {
    return branetecAssetMap.containsKey(assetId);
  }

  /**
   * Sends the throwable's message as the error text; eventData may be an empty object.
   */
  private void reportMediaSourceError(Throwable t, JSONObject eventData) {
    SplunkReporter.getInstance()
        .reportAppErrorEvent("ReportingSourceError", ProductBuilderViewModel.class.getName(), t.getMessage(), t, eventData);
  }


  /**
   * Acts only when the layer's width and height are both zero or unreadable and the design has a
   * back surface. Width and height are copied from that surface's info, narrowed to long; x and y
   * are copied from the first layered item of its surface data. Any exception is logged, so width
   * and height can already be set when a failure occurs while reading x and y.
   */
  public void addBackgroundDimensionsIfNull(LayerItem layerItem, Design design) {
    if (layerItem == null || design == null) {
      return;
    }
    try {
      DesignSurfaceInfo designSurfaceInfo = getBackgroundSurfaceInfo(design);
      if (mustAddBackgroundDimensions(layerItem) && designSurfaceInfo != null) {
        layerItem.getContent().getUserData().setWidth((long) designSurfaceInfo.getWidth());
        layerItem.getContent().getUserData().setHeight((long) designSurfaceInfo.getHeight());
        UserData bgroundUserData = designSurfaceInfo.getSurfaceSpec()
                                                   .getDesignSurfaceData()
                                                   .getLayeredItems()
                                                   .get(0)
                                                   .getContent()
                                                   .getUserData();
        layerItem.getContent().getUserData().setX(bgroundUserData.getX());
        layerItem.getContent().getUserData().setY(bgroundUserData.getY());
      }
    } catch (Exception e) {
      Logger.e("failed to add background dimensions: ", e);
    }
  }

  /**
   * Returns true when both dimensions are 0, or when reading them throws, for example when content
   * or user data is missing. Width 0 with height 120 gives false.
   */
  protected boolean mustAddBackgroundDimensions(LayerItem layerItem) {
    try {
      long width = layerItem.getContent().getUserData().getWidth();
      long height = layerItem.getContent().getUserData().getHeight();
      return (width == 0L && height == 0L);
    } catch (Exception e) {
      return true;
    }
  }

  /**
   * Returns the first back-surface entry, or null when the design, its surface, or its back list
   * is missing or empty.
   */
  protected DesignSurfaceInfo getBackgroundSurfaceInfo(Design design) {
    if (design == null
        || design.getDesignSurface() == null
        || design.getDesignSurface().getBack() == null
        || design.getDesignSurface().getBack().size() <= 0) {
      return null;
    }
    return design.getDesignSurface().getBack().get(0);
  }

  /**
   * Gathers the project's own surface categories first, then those of each non-null commerce
   * option. It returns every layer whose type matches, ignoring case. The project's surface
   * category list must not be null, because it is passed straight to addAll.
   */
  protected List<LayerItem> getAllLayerItemsOfType(Project project, String type) {
    List<SurfaceCategory> surfaceCategories = new ArrayList<>();
    surfaceCategories.addAll(project.getSurfaceCategories());
    if (project.getCommerceOptions() != null) {
      for (CommerceOptionProject commerceOptionProject : project.getCommerceOptions()) {
        if (commerceOptionProject != null && commerceOptionProject.getSurfaceCategories() != null) {
          surfaceCategories.addAll(commerceOptionProject.getSurfaceCategories());
        }
      }
    }
    List<LayerItem> layerItems = new ArrayList<>();
    for (SurfaceCategory surfaceCategory : surfaceCategories) {
      for (Surface surface : surfaceCategory.getSurfaces()) {
        for (LayerItem item : surface.getSurfaceData().getLayeredItems()) {
          if (item.getType().equalsIgnoreCase(type)) {
            layerItems.add(item);
          }
        }
      }
    }
    return layerItems;
  }

  /**
   * For each photo layer that has an asset id, the source depends on the tag. Branetec uses the
   * cached asset's upload-type tag mapped to an image source. Aggregation uses the cached asset's
   * own source. Google gets "google". Other tags, and uncached ids, get nothing. Layers without an
   * id get a source derived from the tag itself. A failure on one layer is reported and the loop
   * moves on.
   */
  private void setReportingMediaSource(Project project) {
    List<LayerItem> photoLayers = getAllLayerItemsOfType(project, "photo");
    for (LayerItem item : photoLayers) {
      IBuilderPhoto photo = BuilderUtils.getPhotoFromLayer(item);
      if (photo == null) {
        continue;
      }
      String assetId = BuilderUtils.findAssetId(photo, item);
      try {
        if (assetId != null) {
          if (photo.getSourceTypeTag().equals(CAssetManager.AssetSourceType.BRANETEC)) {
            if (this.branetecAssetMap.containsKey(assetId)) {
              Asset asset = branetecAssetMap.get(assetId);
              Tag uploadTag = null;
              // The loop does not break, so when several tags match, the last matching tag is
              // used.
              for (Tag tag : asset.getSystemTagsList()) {
                if (tag.getKey().equalsIgnoreCase(ProductBuilderViewModel.UPLOAD_TYPE_CODE_KEY)) {
                  uploadTag = tag;
                }
              }
              if (uploadTag != null) {
                String imageSource = CProjectUtil.imageCodeToImageSource(uploadTag.getValue());
                setReportingMediaSource(item, imageSource);
              }
            }
          } else if (photo.getSourceTypeTag().equals(CAssetManager.AssetSourceType.AGGREGATION)) {
            if (this.aggregationAssetMap.containsKey(assetId)) {
              setReportingMediaSource(item, aggregationAssetMap.get(assetId).getAssetSource());
            }
          } else if (photo.getSourceTypeTag().equals(CAssetManager.AssetSourceType.GOOGLE)) {
            setReportingMediaSource(item, "google");

          }
        } else {
          // no asset id: derive the media source from the source type tag
          setReportingMediaSource(item, CProjectUtil.sourceTypeTagToImageSource(photo.getSourceTypeTag()));
        }
      } catch (Throwable e) {
        try {
          JSONObject eventData = new JSONObject();
          eventData.put("assetRef", assetId);
          eventData.put(UPLOAD_TYPE_CODE_KEY, photo.getSourceTypeTag());
          reportMediaSourceError(e, eventData);
        } catch (Throwable t) {
          // do nothing
        }
      }
    }
  }

  /**
   * Adds nothing for a null or empty source. Otherwise it adds the reportingMediaSource entry,
   * which is the name loadAssets checks to skip already-tagged layers.
   */
  private void setReportingMediaSource(LayerItem layerItem, String imageSource) {
    if (!TextUtils.isEmpty(imageSource)) {
      Metadata metadata = new Metadata();
      metadata.setName("reportingMediaSource");
      metadata.setType("Reporting");
      metadata.setValue(imageSource);
      layerItem.addLayerMetadata(metadata);
    }
  }

  /**
   * Rebuilds the photo well only when it is null or empty, from the images found in the project's
   * layers.
   */
  private void rebuildPhotoWellForArchivedProject(Project project) {
    if (project.getPhotoWell() == null || project.getPhotoWell().size() == 0) {
      project.setPhotoWell(BuilderUtils.asImageObjects(BuilderUtils.getImagesFromProject(project)));
    }
  }
}
