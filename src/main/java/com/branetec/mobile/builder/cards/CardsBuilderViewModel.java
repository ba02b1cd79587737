/*
 * Loads, holds and exposes the data the card builder needs: the project, design, design group,
 * commerce options with envelope pricing, the user's recent address, and UI flags.
 * loadCardsBuilderData takes the project from one of three sources: a saved local file, the
 * server, or a new project generated from design ids. It then runs the address and session loads,
 * caches the combined stream in mLoadBuilderDataStream, and computes the envelope overlay URL once
 * everything completes. All three project paths pass through addDesignAndCatalogCompletables,
 * which fills the commerce option and pricing maps and the design fields. getSurfaces then turns
 * the loaded project into an ordered front, back and optional envelope list.
 */
package com.branetec.mobile.builder.cards;

import android.app.Application;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.common.ProjectGenerator;
import com.branetec.mobile.builder.common.network.DesignDataManager;
import com.branetec.mobile.builder.util.EnvelopeUtil;
import com.branetec.mobile.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.util.ActivityStateFileStore;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.checkout.util.BranetecUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardsBuilderViewModel extends ProductBuilderViewModel {

  public static final String TAG = CardsBuilderViewModel.class.getName();

  /**
   * getTypeFromInt indexes values(), so the declaration order is the integer mapping; reordering
   * constants changes what each stored integer means.
   */
  public enum CardsSurfaceType {
    CARDS_FRONT_EDITOR,
    CARDS_BACK_EDITOR,
    CARDS_ENVELOPE_EDITOR,

    CARDS_FRONT_VIEW,
    CARDS_BACK_VIEW,
    CARDS_ENVELOPE_VIEW;

    /**
     * Maps an ordinal back to its constant, for example 4 gives CARDS_BACK_VIEW; any index outside
     * 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    public static CardsSurfaceType getTypeFromInt(int e) {
      return values()[e];
    }
  }

  /**
   * Pairs a project surface with the editor or view type it is shown as, in the order getSurfaces
   * returns them.
   */
  public static class SurfaceInfo {
    private final Surface surface;
    private final CardsBuilderViewModel.CardsSurfaceType surfaceType;

    public SurfaceInfo(Surface surface, CardsBuilderViewModel.CardsSurfaceType surfaceType) {
      this.surface = surface;
      this.surfaceType = surfaceType;
    }

    public Surface getSurface() {
      return surface;
    }

    public CardsBuilderViewModel.CardsSurfaceType getSurfaceType() {
      return surfaceType;
    }
  }

  private static final CLogger sLogger = CLogger.getInstance(CardsBuilderViewModel.class.getName());

  private boolean mChangedDesignWarningShown = false;
  private boolean mReturnAddressTooltipShown = false;
  private String mDesignCategoryId;
  private String mDesignSubCategoryId;
  private String mDesignSubCategoryName;
  /**
   * Filled only in the doOnComplete of loadCardsBuilderData, so it stays null until the load
   * stream finishes, and also when no envelope overlay matches.
   */
  private String mEnvelopeOverlayURL;

  /**
   * These three envelope option fields are written only through their setters below.
   */
  private CommerceOptionProject mReturnAddressOption;
  private CommerceOptionProject mReturnAddressWithDesignEnvelopeOption;
  private CommerceOptionProject mBlankEnvelopeOptionProject;

  private String mDesignId;
  private Design mDesign;
  private DesignGroup mDesignGroup;

  /**
   * Keyed by commerce option id and filled only for envelope options that are available; entries
   * are overwritten per id and never cleared.
   */
  private Map<String, ProductPricingInfo> optionsPricingInfoMap = new HashMap<>();
  private Map<SKUInfo, ProductPricingInfo> mProductPricingInfo = new HashMap<>();
  /**
   * Null means no particular surface has been requested to open.
   */
  private CardsSurfaceType openTo = null;

  // true if user has seen return address surface
  private boolean mHasSeenReturnAddressSurface = false;
  private boolean hasShownOnboarding = false;
  /**
   * Null until the address load succeeds.
   */
  private AddressType mRecentUserAddress = null;

  /**
   * Set at the start of loadCardsBuilderData; loadCommerceOptionsAndPricing dereferences it when
   * subscribed, so it must be set before the returned stream runs.
   */
  private OptionsDataManager mOptionsDataManager;

  public CardsBuilderViewModel(@NonNull Application application) {
    super(application);
  }

  /**
   * andThen holds back the option load until getCatalogData completes, because that load loops
   * over mSkuVariants. The design group and design loads are merged, so they run alongside that
   * chain, and the result completes only when all three complete and fails if any one fails.
   */
  private Completable addDesignAndCatalogCompletables(
      String commerceSku, String designGroupId, String designId) {
    return getCatalogData(commerceSku)
        .andThen(loadCommerceOptionsAndPricing())
        .mergeWith(loadDesignGroup(commerceSku, designGroupId))
        .mergeWith(loadDesign(commerceSku, designId));
  }

  /**
   * Finds the envelope option chosen in the project and scans the SKU's commerce options for one
   * with the same id, compared ignoring case, then returns its landscape overlay. For example, a
   * project option "env-a" against a listed option "ENV-A" that has overlay X yields X. It returns
   * null when the SKU has no options, the project has no envelope option, or the match has no
   * overlay.
   */
  private String findEnvelopeOverlayURL() {
    CommerceOption commerceOption;
    CommerceOptionProject commerceOptionProject;
    List<CommerceOption> commerceOptions = getCommerceOptionMap().get(mSku);
    if (commerceOptions == null || commerceOptions.size() == 0) {
      return null;
    }
    commerceOptionProject = EnvelopeUtil.getEnvelopeOptionFromProject(getProject(), mSku);
    if (commerceOptionProject != null) {
      for (int i = 0; i < commerceOptions.size(); i++) {
        commerceOption = commerceOptions.get(i);
        if (commerceOption != null) {
          if (commerceOption.get_id() != null
              && commerceOption
                  .get_id()
                  .equalsIgnoreCase(commerceOptionProject.getCommerceOption())) {
            if (commerceOption.getAttributes() != null
                && commerceOption.getAttributes().getProductOverlayLandscape() != null) {
              return commerceOption.getAttributes().getProductOverlayLandscape();
            }
          }
        }
      }
    }
    return null;
  }

  // completable to get all the commerce options for all associated skus for project
  // creates the commerce option map <sku,options> from sku list
  private Completable loadCommerceOptionsAndPricing() {
    // Runs on the io scheduler because every lookup blocks with blockingGet, one SKU and one
    // envelope option after another.
    return Completable.create(
            new CompletableOnSubscribe() {
              // The commerce option map is replaced on each subscription, so a re-run does not
              // keep options from an earlier load.
              @Override
              public void subscribe(CompletableEmitter emitter) throws Exception {
                // for each sku, get list of commerce options
                setCommerceOptionMap(new HashMap<SKUInfo, List<CommerceOption>>());
                for (final SKUInfo sku : mSkuVariants) {
                  // blockingGet waits for the result and rethrows any error, and
                  // Completable.create turns that into onError for the whole load.
                  List<CommerceOption> commerceOptions =
                      mOptionsDataManager.getCommerceOptionsForSku(sku.get_id(), true).blockingGet();
                  if (commerceOptions != null && !commerceOptions.isEmpty()) {
                    for (CommerceOption commerceOption : commerceOptions) {
                      // Only envelope options that are available get a price lookup, but every
                      // option of the SKU is still stored in the map below.
                      if (EnvelopeUtil.isEnvelopeCommerceOption(commerceOption)
                          && OptionsDataManager.isOptionAvailable(
                              getApplication().getApplicationContext(), commerceOption)) {
                        ProductPricingInfo productPricingInfo =
                            mOptionsDataManager
                                .getCommerceOptionPrice(commerceOption.get_id())
                                .blockingGet();
                        getOptionsPricingInfoMap()
                            .put(commerceOption.get_id(), productPricingInfo);
                      }
                    }
                    // only add if commerce options exist for this sku
                    getCommerceOptionMap().put(sku, commerceOptions);
                  }
                }
                // With an empty mSkuVariants no map entries are added and this completes at once.
                emitter.onComplete();
              }
            })
        .subscribeOn(Schedulers.io());
  }

  // get design data
  private Completable loadDesign(String commerceSku, final String designId) {
    // Fetches on io and stores the design on the main thread; ignoreElement drops the value so the
    // Single can merge with the other Completables.
    return new DesignDataManager(getApplication().getApplicationContext())
        .getDesign(commerceSku, designId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSuccess(
            new Consumer<Design>() {
              @Override
              public void accept(Design design) throws Exception {
                mDesign = design;
              }
            })
        .ignoreElement();
  }

  // get design group data
  private Completable loadDesignGroup(String commerceSku, String designGroupId) {
    // Same pattern as loadDesign: the group is stored on the main thread and the value is dropped
    // after that.
    return new DesignDataManager(getApplication().getApplicationContext())
        .getDesignGroup(commerceSku, designGroupId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSuccess(
            new Consumer<DesignGroup>() {
              @Override
              public void accept(DesignGroup designGroup) throws Exception {
                mDesignGroup = designGroup;
              }
            })
        .ignoreElement();
  }

  // completable to get recent user's address
  private Completable loadUserAddress(ShoppingCartDataManager shoppingCartDataManager) {
    // doOnError only logs the error and does not swallow it, so a failed address lookup still
    // fails the concatenated load stream.
    return shoppingCartDataManager
        .getAddressFromRecentEntryAsync(getApplication().getApplicationContext())
        .doOnSuccess(
            new Consumer<AddressType>() {
              @Override
              public void accept(AddressType addressType) throws Exception {
                mRecentUserAddress = addressType;
              }
            })
        .doOnError(
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                sLogger.error(throwable.getMessage());
              }
            })
        .ignoreElement()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Walks every commerce option's surface categories named "flap" (ignoring case) down to surface
   * number "4", and marks each text layer there as a ReturnAddress text box. Where a line still
   * holds the envelope help message, all of that layer's lines are replaced with one empty line.
   * Any exception, for example from a null category name or null content, is printed, and the
   * project is returned as it stands, possibly partly updated.
   */
  private Project updateReturnAddressTextType(Project project) {
    try {
      if (project != null && project.getCommerceOptions() != null) {
        for (CommerceOptionProject commerceOptionProject : project.getCommerceOptions()) {
          if (commerceOptionProject.getSurfaceCategories() != null) {
            for (SurfaceCategory surfaceCategory : commerceOptionProject.getSurfaceCategories()) {
              if (surfaceCategory.getCategoryName().equalsIgnoreCase("flap")) {
                for (Surface surface : surfaceCategory.getSurfaces()) {
                  if (surface != null
                      && surface.getSurfaceNumber() != null
                      && surface.getSurfaceNumber().equals("4")
                      && surface.getSurfaceData() != null
                      && surface.getSurfaceData().getLayeredItems() != null) {
                    for (LayerItem layerItem :
                        surface.getSurfaceData().getLayeredItems()) {
                      if (layerItem instanceof TextLayerItem) {
                        TextLayerItem textLayerItem = (TextLayerItem) layerItem;
                        // The type is set before the text is checked, so layers are retyped even
                        // when no help message is found.
                        textLayerItem.setTextBoxType("ReturnAddress");
                        if (textLayerItem.getContent().getUserData().getLinesOfText() != null) {
                          for (LineOfText lineOfText :
                              textLayerItem.getContent().getUserData().getLinesOfText()) {
                            if (lineOfText.getText() != null
                                && lineOfText
                                    .getText()
                                    .equals(
                                        getApplication()
                                            .getApplicationContext()
                                            .getString(R.string.envelope_help_message))) {
                              LineOfText lineOfTextEmpty = new LineOfText();
                              lineOfTextEmpty.setText("");
                              textLayerItem
                                  .getContent()
                                  .getUserData()
                                  .setLinesOfText(Collections.singletonList(lineOfTextEmpty));
                              // Returns at the first cleared help message, so later layers and
                              // options keep their type and text unchanged.
                              return project;
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return project;
  }

  @Override
  protected Completable createProject() {
    return Completable.create(
        new CompletableOnSubscribe() {
          @Override
          public void subscribe(final CompletableEmitter emitter) throws Exception {
            // get selected images
            List selectedImages = new ArrayList<>(PhotoPicker.getInstance().getPickedPhotos());

            // generate project async
            CardsProjectGenerator projectGenerator =
                new CardsProjectGenerator(
                    getApplication().getApplicationContext(),
                    mDesignCategoryId,
                    mDesignSubCategoryId,
                    mDesignGroup,
                    mSku,
                    selectedImages);
            projectGenerator.createProject(
                new ProjectGenerator.ProjectBuilderCallbacks() {
                  @Override
                  public void projectGenerationComplete(Project project) {
                    mProject = project;
                    emitter.onComplete();
                  }

                  @Override
                  public void projectGenerationFailed() {
                    emitter.onError(new Exception("failed to create card product"));
                  }
                });
          }
        });
  }

  public CommerceOptionProject getBlankEnvelopeOptionProject() {
    return mBlankEnvelopeOptionProject;
  }

  public Design getDesign() {
    return mDesign;
  }

  public String getDesignCategoryId() {
    return mDesignCategoryId;
  }

  public DesignGroup getDesignGroup() {
    return mDesignGroup;
  }

  public String getDesignId() {
    return mDesignId;
  }

  public String getDesignSubCategoryName() {
    return mDesignSubCategoryName;
  }

  public String getEnvelopeOverlayURL() {
    return mEnvelopeOverlayURL;
  }

  public CardsSurfaceType getOpenTo() {
    return openTo;
  }

  public Map<String, ProductPricingInfo> getOptionsPricingInfoMap() {
    return optionsPricingInfoMap;
  }

  public Map<SKUInfo, ProductPricingInfo> getProductPricingInfo() {
    return mProductPricingInfo;
  }

  @Override
  protected Completable getProjectFromLocalFile(String projectFilePath) {
    return new ActivityStateFileStore()
        .readData(getApplication(), projectFilePath)
        .subscribeOn(Schedulers.io())
        .map(data -> Project.objectFromData((String) data))
        .doOnSuccess(project -> mProject = project)
        .doOnError(throwable -> throwable.printStackTrace())
        .flatMapCompletable(
            project -> {
              String commerceSku = project.getCommerceSku();

              String designGroupId =
                  CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "designGroupId")
                      .getStringValue();

              String designId =
                  CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "designId")
                      .getStringValue();

              return addDesignAndCatalogCompletables(commerceSku, designGroupId, designId);
            });
  }

  @Override
  protected Completable getProjectFromServer(final String projectId) {
    return new ProjectDataManager(new ProjectResource())
        .getProjectObservable(getApplication().getApplicationContext(), projectId)
        .subscribeOn(Schedulers.io())
        .map(
            new Function<Project, Project>() {
              @Override
              public Project apply(Project p) throws Exception {
                return updateArchivedProject(p);
              }
            })
        .map(
            new Function<Project, Project>() {
              @Override
              public Project apply(Project p) throws Exception {
                return updateV1TextProject(p);
              }
            })
        .map(
            new Function<Project, Project>() {
              @Override
              public Project apply(Project p) throws Exception {
                return updateReturnAddressTextType(p);
              }
            })
        .doOnSuccess(
            new Consumer<Project>() {
              @Override
              public void accept(Project project) throws Exception {
                mProject = project;
              }
            })
        .flatMapCompletable(
            project -> {
              String sku = project.getCommerceSku();

              String designGroupId =
                  CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "designGroupId")
                      .getStringValue();

              String designId =
                  CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "designId")
                      .getStringValue();

              return addDesignAndCatalogCompletables(sku, designGroupId, designId);
            })
        .doOnComplete(() -> maybeAddDesignProductCategory());
  }

  public AddressType getRecentUserAddress() {
    return mRecentUserAddress;
  }

  public CommerceOptionProject getReturnAddressOption() {
    return mReturnAddressOption;
  }

  public CommerceOptionProject getReturnAddressWithDesignEnvelopeOption() {
    return mReturnAddressWithDesignEnvelopeOption;
  }

  /**
   * Builds the surface list in a fixed order: the first surface of category 0 as the front, the
   * first surface of category 1 as the back, then the envelope flap if the project has an envelope
   * option for the SKU. For example, showEditing true with an envelope gives FRONT_EDITOR,
   * BACK_EDITOR, ENVELOPE_EDITOR. A loaded project with at least two categories, each holding a
   * surface, is required, otherwise get throws.
   */
  public List<SurfaceInfo> getSurfaces(boolean showEditing) {
    List<SurfaceInfo> surfaces = new ArrayList<>();

    SurfaceCategory card_surfaces = getProject().getSurfaceCategories().get(0);
    Surface card_surface = card_surfaces.getSurfaces().get(0);
    CardsSurfaceType cardsSurfaceType1 =
        showEditing ? CardsSurfaceType.CARDS_FRONT_EDITOR : CardsSurfaceType.CARDS_FRONT_VIEW;
    surfaces.add(new SurfaceInfo(card_surface, cardsSurfaceType1));

    SurfaceCategory back_surfaces = getProject().getSurfaceCategories().get(1);
    Surface back_surface = back_surfaces.getSurfaces().get(0);
    CardsSurfaceType cardsSurfaceType2 =
        showEditing ? CardsSurfaceType.CARDS_BACK_EDITOR : CardsSurfaceType.CARDS_BACK_VIEW;
    surfaces.add(new SurfaceInfo(back_surface, cardsSurfaceType2));

    // The envelope option is looked up twice; the result of the second lookup is the one used.
    if (null != EnvelopeUtil.getEnvelopeOptionFromProject(getProject(), getSku())) {
      CommerceOptionProject commerceOptionProject =
          EnvelopeUtil.getEnvelopeOptionFromProject(getProject(), getSku());
      if (null != commerceOptionProject) {
        Surface flap_surface =
            EnvelopeUtil.getEnvelopeSurfaceFromCommerceOption(commerceOptionProject);
        CardsSurfaceType cardsSurfaceType3 =
            showEditing ? CardsSurfaceType.CARDS_ENVELOPE_EDITOR : CardsSurfaceType.CARDS_ENVELOPE_VIEW;
        surfaces.add(new SurfaceInfo(flap_surface, cardsSurfaceType3));
      }
    }

    return surfaces;
  }

  public boolean hasSeenReturnAddressSurface() {
    return mHasSeenReturnAddressSurface;
  }

  public boolean hasShownOnboarding() {
    return hasShownOnboarding;
  }

  public boolean isChangedDesignWarningShown() {
    return mChangedDesignWarningShown;
  }

  public boolean isReturnAddressTooltipShown() {
    return mReturnAddressTooltipShown;
  }

  /**
   * Picks the project source by priority: a non-empty local file path wins, then a project id,
   * then the full set of five design fields. If none of these applies, it returns an error without
   * starting any load. The design fields and the sku argument are used only in the third case; the
   * other paths take the SKU and ids from the loaded project.
   */
  public Completable loadCardsBuilderData(
      String sku,
      String projectId,
      String projectFilePath,
      String designCategoryId,
      String designSubCategoryId,
      String designGroupId,
      String designSubCategoryName,
      String designId,
      OptionsDataManager optionsDataManager) {
    // add sequential completables
    List<Completable> loadCompletables = new ArrayList<>();
    // Stored before any stream is built because the commerce option load reads it once the
    // returned stream is subscribed.
    mOptionsDataManager = optionsDataManager;

    // get data based on input
    if (!BranetecUtils.isEmpty(projectFilePath)) {
      // get project stored in local file name
      loadCompletables.add(getProjectFromLocalFile(projectFilePath));
    } else if (!BranetecUtils.isEmpty(projectId)) {
      // load project data for projectId
      loadCompletables.add(getProjectFromServer(projectId));
    } else if (!BranetecUtils.isEmpty(designCategoryId)
        && !BranetecUtils.isEmpty(designSubCategoryId)
        && !BranetecUtils.isEmpty(designGroupId)
        && !BranetecUtils.isEmpty(designSubCategoryName)
        && !BranetecUtils.isEmpty(designId)) {
      // add catalog data completable
      mDesignCategoryId = designCategoryId;
      mDesignSubCategoryId = designSubCategoryId;
      mDesignSubCategoryName = designSubCategoryName;
      mDesignId = designId;
      // Catalog and design loading is listed before createProject because generation reads the
      // design group that this step stores.
      loadCompletables.add(addDesignAndCatalogCompletables(sku, designGroupId, designId));

      // create project with design completable
      loadCompletables.add(createProject());
    } else {
      // invalid data requested
      return Completable.error(new Exception("could not build project missing design data"));
    }

    // add other load data completables
    // get recent user's address
    loadCompletables.add(loadUserAddress(new ShoppingCartDataManager()));
    // add completable to get session
    loadCompletables.add(getActiveSession());

    // return completable that performs operation sequentially
    mLoadBuilderDataStream = Completable.concat(loadCompletables).cache();
    // concat subscribes to each load only after the previous one completes and stops at the first
    // error, and cache lets every subscriber to mLoadBuilderDataStream share that single run. The
    // overlay URL is computed only on the returned stream, once the project and commerce options
    // exist.
    return mLoadBuilderDataStream.doOnComplete(
        new Action() {
          @Override
          public void run() {
            // get envelope overlay url
            mEnvelopeOverlayURL = findEnvelopeOverlayURL();
          }
        });
  }

  public void setBlankEnvelopeOptionProject(CommerceOptionProject commerceOption) {
    mBlankEnvelopeOptionProject = commerceOption;
  }

  public void setChangedDesignWarningShown(boolean changedDesignWarningShown) {
    mChangedDesignWarningShown = changedDesignWarningShown;
  }

  public void setDesign(Design design) {
    mDesign = design;
  }

  public void setDesignId(String id) {
    mDesignId = id;
  }

  public void setHasSeenReturnAddressSurface(boolean hasSeenReturnAddressSurface) {
    mHasSeenReturnAddressSurface = hasSeenReturnAddressSurface;
  }

  public void setHasShownOnboarding(boolean hasShownOnboarding) {
    this.hasShownOnboarding = hasShownOnboarding;
  }

  /**
   * Null clears the request to open a particular surface.
   */
  public void setOpenTo(CardsSurfaceType openTo) {
    this.openTo = openTo;
  }

  public void setReturnAddressOption(CommerceOptionProject commerceOption) {
    mReturnAddressOption = commerceOption;
  }

  public void setReturnAddressTooltipShown(boolean returnAddressTooltipShown) {
    mReturnAddressTooltipShown = returnAddressTooltipShown;
  }

  public void setReturnAddressWithDesignEnvelopeOption(CommerceOptionProject commerceOption) {
    mReturnAddressWithDesignEnvelopeOption = commerceOption;
  }
}
