/*
 * Holds what a product builder screen needs (catalog, SKU and its variants, project, session,
 * upload manager, commerce options) and loads it through one combined stream built by
 * loadBuilderData(String, String, String). The project comes from a local state file, from the
 * server by id, or, with neither, from catalog data plus createProject, and the active session is
 * loaded in every case. Each loading step stores its result in a field, and later steps read
 * fields set by earlier ones; for example, getCatalogData sets mSku before the upload manager is
 * created from it. setBuilderLaunchedFrom must be called before loading a saved project, since
 * maybeRemoveQuantityMetadata calls equals on that field.
 */
package com.branetec.mobile.builder.common;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.h0;
import androidx.lifecycle.AndroidViewModel;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.cards.BuilderHelper;
import com.branetec.mobile.builder.common.upload.BuilderUploadManagerFactory;
import com.branetec.mobile.builder.common.upload.IBuilderUploadManager;
import com.branetec.mobile.builder.common.upload.MockBuilderUploadManager;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.EnvelopeUtil;
import com.branetec.mobile.builder.util.FoilUtil;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.util.ActivityStateFileStore;
import com.branetec.mobile.checkout.util.BranetecUtils;
import com.branetec.mobile.commons.Util.AppUpgradeHelper;

import f.a.c_2;
import f.a.d1.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductBuilderViewModel extends AndroidViewModel {

  /**
   * Starts true; only setInitialLaunch changes it.
   */
  protected boolean mIsInitialLaunch = true;
  protected IBuilderUploadManager mBuilderUploadManager;
  protected Catalog mCatalog;
  protected Map<SKUInfo, List<CommerceOption>> mCommerceOptionMap;
  protected BuilderUtils.BuilderLaunchedFrom mBuilderLaunchedFrom;
  protected BuilderUtils.BuilderState mBuilderState;
  protected SKUInfo mSku;
  protected List<SKUInfo> mSkuVariants;
  /**
   * A public field, so it can be assigned directly as well as through setProject.
   */
  public Project mProject;
  protected List<DealBanner> mPromoBanners;
  /**
   * Set by loadBuilderData(String, String, String). Non-null means loading has been requested, not
   * that it has finished.
   */
  protected c_2 mLoadBuilderDataStream;
  private ISFSession mSession;

  public ProductBuilderViewModel(@h0 Application application) {
    super(application);
  }

  /**
   * Reads mSku, so it must run after mSku is set; getCatalogData chains it after the lambda that
   * assigns mSku. The lambda that receives an error installs a MockBuilderUploadManager, so
   * mBuilderUploadManager is set in either case.
   */
  protected c_2 createBuilderUploadManager() {
    return new BuilderUploadManagerFactory(getApplication(), CSessionManager.getInstance(), new CSKUManager(), new AppUpgradeHelper())
            .create(mSku)
            .b1(b_2.d())
            .U(builderUploadManager -> mBuilderUploadManager = builderUploadManager)
            .R(e -> mBuilderUploadManager = new MockBuilderUploadManager())
            .o0();
  }

  /**
   * Built from a Throwable alone, with no project; the new-project branch of loadBuilderData
   * relies on an override of this method.
   */
  protected c_2 createProject() {
    return c_2.P(new Throwable("Need to implement me!"));
  }

  /**
   * The lambda stores the session so that getSession can return it later.
   */
  protected c_2 getActiveSession() {
    return CSessionManager.getInstance()
            .getActiveSessionObservable(getApplication())
            .b1(b_2.d())
            .U(session -> mSession = session)
            .o0();
  }

  public BuilderUtils.BuilderLaunchedFrom getBuilderLaunchedFrom() {
    return mBuilderLaunchedFrom;
  }

  public BuilderUtils.BuilderState getBuilderState() {
    return mBuilderState;
  }

  public IBuilderUploadManager getBuilderUploadManager() {
    return mBuilderUploadManager;
  }

  public Catalog getCatalog() {
    return mCatalog;
  }

  protected c_2 getCatalogData(String skuID) {
    return CatalogDataManager.getInstance().getCatalogSingle()
            .b1(b_2.d())
            .U(catalog -> {
              // The fields are set in this order because getSKUVariants needs mSku, and
              // createBuilderUploadManager, chained afterwards, needs both.
              mCatalog = catalog;
              mSku = catalog.getSKUById(skuID);
              mSkuVariants = mCatalog.getSKUVariants(getApplication().getApplicationContext(), mSku);
              saveRelevantCatalogEntries(catalog);
            })
            .a0(catalog1 -> createBuilderUploadManager());
  }

  public Map<SKUInfo, List<CommerceOption>> getCommerceOptionMap() {
    return mCommerceOptionMap;
  }

  public CommerceOption getFoilCommerceOption() {
    CommerceOption option = null;
    // Returns null when no commerce option map is set or the map is empty. Otherwise the foil
    // option is chosen from the project and the options listed for the current SKU.
    if (getCommerceOptionMap() != null && !getCommerceOptionMap().isEmpty()) {
      option = FoilUtil.getFoilOptionFromProject(getProject(), getCommerceOptionMap().get(getSku()));
    }
    return option;
  }

  /**
   * Empty hook that getCatalogData calls with each loaded catalog; a subclass can keep the catalog
   * entries it needs.
   */
  public void saveRelevantCatalogEntries(Catalog catalog) {
    // no op
  }

  public Project getProject() {
    return mProject;
  }

  protected c_2 getProjectFromLocalFile(String filePath) {
    // The stored data is parsed as a project string, stripped of quantity metadata on a reorder,
    // and stored through setProject. Then the catalog for the project's SKU is loaded, which also
    // creates the upload manager.
    return new ActivityStateFileStore().readData(getApplication(), filePath)
            .b1(b_2.d())
            .r0(data -> Project.objectFromData((String) data))
            .r0(this::maybeRemoveQuantityMetadata)
            .U(this::setProject)
            .R(Throwable::printStackTrace)
            .a0(project -> getCatalogData(ProjectUtil.getSkuFromProject(project)));
  }

  protected c_2 getProjectFromServer(String projectId) {
    // The steps run in order: archived projects are detached and given a photo well, text is
    // converted to v2, reorder quantity metadata is removed, the project is stored, and catalog
    // data for its SKU is loaded. Last, maybeAddDesignProductCategory fills a missing design
    // category, which needs the mProject and mSku set by the earlier steps.
    return new ProjectDataManager(new ProjectResource())
            .getProjectObservable(getApplication().getApplicationContext(), projectId)
            .b1(b_2.d())
            .r0(this::updateArchivedProject)
            .r0(this::updateV1TextProject)
            .r0(this::maybeRemoveQuantityMetadata)
            .U(this::setProject)
            .a0(project -> getCatalogData(ProjectUtil.getSkuFromProject(project)))
            .I(this::maybeAddDesignProductCategory);
  }

  public List<DealBanner> getPromoBanners() {
    return mPromoBanners;
  }

  public String getReturnAddressTextPrintColor() {
    CommerceOption returnAddressCommerceOption = null;
    if (getCommerceOptionMap() != null && !getCommerceOptionMap().isEmpty()) {
      returnAddressCommerceOption = EnvelopeUtil.getReturnAddressOptionFromProject(getProject(), getCommerceOptionMap().get(getSku()));
    }
    // Defaults to "color" when there is no return-address option or it has no print color.
    String returnAddressPrintColor = "color";
    if (returnAddressCommerceOption != null && returnAddressCommerceOption.getAttributes().getPrintColor() != null) {
      returnAddressPrintColor = returnAddressCommerceOption.getAttributes().getPrintColor();
    }
    return returnAddressPrintColor;
  }

  public ISFSession getSession() {
    return mSession;
  }

  public SKUInfo getSku() {
    return mSku;
  }

  public List<SKUInfo> getSkuVariants() {
    return mSkuVariants;
  }

  public boolean isInitialLaunch() {
    return mIsInitialLaunch;
  }

  public boolean isNewBuilderProject() {
    // Needs both mBuilderState and mBuilderLaunchedFrom set, since equals is called on them. A
    // create-mode builder launched for a saved-project reorder does not count as new.
    return mBuilderState.equals(BuilderUtils.BuilderState.CREATE_MODE) && !mBuilderLaunchedFrom.equals(BuilderUtils.BuilderLaunchedFrom.SAVED_PROJECTS_REORDER);
  }

  public boolean isPhotosButtonVisible(Surface surface) {
    return new BuilderHelper().hasPhotoBoxInSurface(surface);
  }

  public boolean isViewModelDataLoaded() {
    return mLoadBuilderDataStream != null;
  }

  public c_2 loadBuilderData() {
    return mLoadBuilderDataStream;
  }

  protected void maybeAddDesignProductCategory() {
    // An existing category is kept; only a null or empty one is taken from the SKU's attributes.
    if (TextUtils.isEmpty(mProject.getDesignProductCategory())) {
      mProject.setDesignProductCategory(mSku.getAttributes().getDesignProductCategory());
    }
  }

  protected Project maybeRemoveQuantityMetadata(Project project) {
    AddToCartHelper addToCartHelper = new AddToCartHelper();
    // Quantity metadata is stripped only for reorders from saved projects. The same project object
    // is returned either way, changed in place.
    if (mBuilderLaunchedFrom.equals(BuilderUtils.BuilderLaunchedFrom.SAVED_PROJECTS_REORDER) &&
            addToCartHelper.containsAddQuantityMetadata(project)) {
      addToCartHelper.removeAddUpdateQuantityMetadata(project);
    }
    return project;
  }

  public void setBuilderLaunchedFrom(BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom) {
    mBuilderLaunchedFrom = builderLaunchedFrom;
  }
  public void setBuilderState(BuilderUtils.BuilderState  builderState) {
    mBuilderState = builderState;
  }
  public void setCommerceOptionMap(Map<SKUInfo, List<CommerceOption>> commerceOptionMap) {
    mCommerceOptionMap = commerceOptionMap;
  }

  public void setInitialLaunch(boolean initialLaunch) {
    mIsInitialLaunch = initialLaunch;
  }

  public void setProject(Project project) {
    mProject = project;
  }

  public void setPromoBanners(List<DealBanner> promoBanners) {
    mPromoBanners = promoBanners;
  }

  public void setSku(SKUInfo sku) {
    mSku = sku;
  }

  public c_2 loadBuilderData(String skuID, String projectId, String localFilePath) {
    // Only one project source is used. A non-empty local file path wins over a project id, and
    // with neither, the catalog for skuID is loaded and createProject is added. Example: an empty
    // path with id "123" takes the server branch.
    List<c_2> stream = new ArrayList<>();

    if(!BranetecUtils.isEmpty(localFilePath)) {
      stream.add(getProjectFromLocalFile(localFilePath));
    } else if(!BranetecUtils.isEmpty(projectId)) {
      stream.add(getProjectFromServer(projectId));
    } else {
      stream.add(getCatalogData(skuID));
      stream.add(createProject());
    }

    // Added in every branch, so getSession has a value once loading completes.
    stream.add(getActiveSession());

    mLoadBuilderDataStream = c_2.u(stream)
            .r();
    return mLoadBuilderDataStream;
  }

  protected Project updateArchivedProject(Project project) {
    // Projects without an id are returned untouched.
    if (TextUtils.isEmpty(project.getId())) {
      return project;
    }
    // A project with an id must have a non-null state here. Clearing the id and state detaches the
    // project from the archived one, and its photo well is then rebuilt.
    if (project.getState().equalsIgnoreCase("Archived")) {
      project.setState(null);
      project.setId(null);
      rebuildPhotoWellForArchivedProject(project);
    }
    return project;
  }

  protected Project updateV1TextProject(Project project) {
    // Runs on every surface of every project loaded from the server, converting its text with
    // TextLayerItem.ORIGINAL_LINE_SPACING.
    for (SurfaceCategory category : project.getSurfaceCategories()) {
      for (Surface surface : category.getSurfaces()) {
        ProjectGenerator.convertSurfaceDataToTextV2(surface.getSurfaceData(), TextLayerItem.ORIGINAL_LINE_SPACING);
      }
    }
    return project;
  }

  private void rebuildPhotoWellForArchivedProject(Project project) {
    // An existing non-empty photo well is kept. Otherwise it is rebuilt from the images that
    // BuilderUtils.getImagesFromProject finds, converted to ImageObjects.
    if (project.getPhotoWell() == null || project.getPhotoWell().size() == 0) {
      List<IBuilderPhoto> photoList = BuilderUtils.getImagesFromProject(project);
      List<ImageObject> imObjList = BuilderUtils.asImageObjects(photoList);
      project.setPhotoWell(imObjList);
    }
  }
}
