/*
 * Builds a greeting-card project for one SKU and design group. createProject runs the base setup
 * and then builds a skeleton: project type, project metadata, and surface categories chosen from
 * the SKU's maximum surface count. Design data is then fetched on an IO thread, and the front,
 * inside and back surfaces are added in that order, because blank inside and back pages copy their
 * size from the front. Callbacks then continue on the main thread. A foil SKU first gets a foil
 * option, then the back logo is fetched, then an envelope option is chosen, and only after that is
 * projectGenerationComplete called. Any failure along the way goes to reportError. Every
 * subscription is added to the shared ACompositeDisposable.mDisposables.
 */
package com.branetec.mobile.library.builder.cards;

import android.content.Context;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.ProjectGenerator;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.EnvelopeUtil;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.datamodel.project.Content;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.library.checkout.datamodel.project.ProjectType;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.checkout.datamodel.search.DesignSurfaceInfo;
import com.branetec.mobile.library.checkout.datamodel.search.LogoDesignAsset;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.util.ACompositeDisposable;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

/**
 * Cards implementation of ProjectGenerator.
 */

public class CardsProjectGenerator extends ProjectGenerator {
  // Project constants
  public static final String PROJECT_TYPE_GROUP_CARDS = "cards";
  public static final String PROJECT_TYPE_DEFAULT_VERSION = "1";
  // Metadata constants
  public static final String DESIGN_NAME = "designName";
  public static final String DESIGN_GROUP_NAME = "designGroupName";
  public static final String FRONT_SURFACE_CATEGORY_NAME = "front";
  public static final String INSIDE_SURFACE_CATEGORY_NAME = "inside";
  public static final String BACK_SURFACE_CATEGORY_NAME = "back";
  /**
   * Design group whose id and name are written into metadata. Its first design supported by the
   * SKU supplies every designId and designSurfaceId value.
   */
  private DesignGroup mDesignGroup;
  /**
   * Holds the constructor's designIdentifier argument, which is written out as the
   * designCategoryId metadata value.
   */
  private String mDesignCategoryId;
  /**
   * Holds the constructor's category argument, which is stored as the single element of the
   * designSubCategoryIdList metadata.
   */
  private String mDesignSubCategoryId;
  private CardsDesignDataManager mCardsDesignDataManager;
  private OptionsDataManager mOptionsDataManager;
  private EnvelopeUtil mEnvelopeUtil;
  private BuilderHelper mBuilderHelper;

  /**
   * Builds its own data managers and helpers. The setters at the end of the class can replace
   * them, and a replacement is seen by any step that reads the field after the replacement.
   */
  public CardsProjectGenerator(@NonNull Context context,
                               @NonNull String designIdentifier,
                               @NonNull String category,
                               @NonNull DesignGroup designGroup,
                               @NonNull SKUInfo sku,
                               List<IBuilderPhoto> photos) {
    super(context, sku, photos);

    mDesignCategoryId = designIdentifier;
    mDesignSubCategoryId = category;
    mDesignGroup = designGroup;

    mCardsDesignDataManager = new CardsDesignDataManager(context);
    mOptionsDataManager = new OptionsDataManager(context);
    mBuilderHelper = new BuilderHelper(new ShoppingCartDataManager());
    mEnvelopeUtil = new EnvelopeUtil(context, mCardsDesignDataManager);

  }

  /**
   * Adds three Builder entries to a surface: the design group id, the design category id, and a
   * designSurfaceId. The designSurfaceId is the id of the first design supported by the SKU. The
   * SKU must support at least one design, or get(0) throws.
   */
  private static void addSurfaceMetaData(Surface surface, DesignGroup designGroup, String designCategoryId, String skuID) {
    Metadata designGroupIdMetadata = new Metadata();
    designGroupIdMetadata.setName("designGroupId");
    designGroupIdMetadata.setType("Builder");
    designGroupIdMetadata.setValue(designGroup.getId());
    surface.addSurfaceMetadata(designGroupIdMetadata);

    Metadata designCategoryIdMetadata = new Metadata();
    designCategoryIdMetadata.setName("designCategoryId");
    designCategoryIdMetadata.setType("Builder");
    designCategoryIdMetadata.setValue(designCategoryId);
    surface.addSurfaceMetadata(designCategoryIdMetadata);

    // Setup meta data
    Metadata metadata = new Metadata();
    metadata.setName("designSurfaceId");
    metadata.setType("Builder");
    // This is the same first-design lookup used for the project's designId metadata, so surface
    // and project metadata name the same design.
    List<Design> designs = designGroup.getDesignsSupportedBySku(skuID);
    metadata.setValue(designs.get(0).getId());
    surface.addSurfaceMetadata(metadata);
  }

  /**
   * Makes an empty white page with the same dpi, minimum dpi, height and width as the front, then
   * scales it for the SKU and tags it with metadata. It is used for a missing back and, twice, for
   * missing inside pages. The front surface must already have at least one layered item.
   */
  public static Surface createBlankBackSurface(Surface frontSurface, DesignGroup designGroup, SKUInfo sku, String designCategoryId) {
    Surface backSurface;
    backSurface = new Surface();
    // Every blank surface gets surface number "0", whatever position it will occupy.
    backSurface.setSurfaceNumber("0");
    backSurface.setVersion("4.0");
    backSurface.setSurfaceData(new SurfaceData());
    PageDetails pd = new PageDetails();
    PageDetails frontSurfacePageDetails = frontSurface.getSurfaceData().getPageDetails();
    pd.setDpi(frontSurfacePageDetails.getDpi());
    pd.setMinDpi(frontSurfacePageDetails.getMinDpi());
    pd.setHeight(frontSurfacePageDetails.getHeight());
    pd.setWidth(frontSurfacePageDetails.getWidth());

    backSurface.getSurfaceData().setPageDetails(pd);

    // Set background color
    LayerItem backgroundLayerItem = new LayerItem();
    backgroundLayerItem.setType("background");
    // Reuses the container of the front's first layered item, so the white fill covers the same
    // area as the front's first layer.
    backgroundLayerItem.setContainer(frontSurface.getSurfaceData().getLayeredItems().get(0).getContainer());
    Content content = new Content();
    content.setContentType("SolidColor");
    UserData userData = new UserData();
    userData.setFill("#FFFFFF");
    content.setUserData(userData);
    backgroundLayerItem.setContent(content);
    backSurface.getSurfaceData().addBackgroundLayerItem(backgroundLayerItem);

    BuilderUtils.scaleSurfaceForSku(backSurface, sku, false);

    //add metadata
    addSurfaceMetaData(backSurface, designGroup, designCategoryId, sku.get_id());

    return backSurface;
  }

  /**
   * Order matters here. createProjectSurfaces reads the designId from the project metadata and
   * adds surfaces to categories, and both of those are created by the skeleton step.
   */
  private void createProjectFromDesignData() {
    createSkeletonProject();
    createProjectSurfaces();
  }

  private void createProjectType() {
    ProjectType projectType = new ProjectType();
    projectType.setGroup(PROJECT_TYPE_GROUP_CARDS);
    // The project type is the SKU name in group "cards" at constant version "1".
    projectType.setName(mSku.getName());
    projectType.setVersion(PROJECT_TYPE_DEFAULT_VERSION);
    mProject.setProjectType(projectType);
  }

  /**
   * Appends project-level metadata entries. Both reporting names carry the design group name.
   * designGroupId and landingDesignGroupId both carry the group id, and designId and
   * landingDesignId both carry the first SKU-supported design.
   */
  private void createProjectMetadata() {
    Metadata metadata = new Metadata();
    metadata.setName("projectFormatVersion");
    metadata.setType("Builder");
    metadata.setValue("2.0");
    mProject.addProjectMetadata(metadata);

    metadata = new Metadata();
    metadata.setName(DESIGN_NAME);
    metadata.setType("Reporting");
    metadata.setValue(mDesignGroup.getName());
    mProject.addProjectMetadata(metadata);

    metadata = new Metadata();
    metadata.setName(DESIGN_GROUP_NAME);
    metadata.setType("Reporting");
    metadata.setValue(mDesignGroup.getName());
    mProject.addProjectMetadata(metadata);

    metadata = new Metadata();
    metadata.setName("designGroupId");
    metadata.setType("Builder");
    metadata.setValue(mDesignGroup.getId());
    mProject.addProjectMetadata(metadata);

    metadata = new Metadata();
    metadata.setName("landingDesignGroupId");
    metadata.setType("Builder");
    metadata.setValue(mDesignGroup.getId());
    mProject.addProjectMetadata(metadata);

    metadata = new Metadata();
    metadata.setName("designCategoryId");
    metadata.setType("Builder");
    metadata.setValue(mDesignCategoryId);
    mProject.addProjectMetadata(metadata);

    metadata = new Metadata();
    metadata.setName("designSubCategoryIdList");
    metadata.setType("Builder");
    // Unlike the other entries, this value is a one-element list rather than a string.
    metadata.setValue(Collections.singletonList(mDesignSubCategoryId));
    mProject.addProjectMetadata(metadata);

    metadata = new Metadata();
    metadata.setName("designId");
    metadata.setType("Builder");
    // createProjectSurfaces later reads this entry back through BuilderHelper.getDesignId, so it
    // decides which design is fetched.
    List<Design> designs = mDesignGroup.getDesignsSupportedBySku(mSku.get_id());
    metadata.setValue(designs.get(0).getId());
    mProject.addProjectMetadata(metadata);

    metadata = new Metadata();
    metadata.setName("landingDesignId");
    metadata.setType("Builder");
    metadata.setValue(mDesignGroup.getDesignsSupportedBySku(mSku.get_id()).get(0).getId());
    mProject.addProjectMetadata(metadata);

    metadata = new Metadata();
    metadata.setName("mobileCartIconURL");
    metadata.setType("AndroidBuilder");
    // Uses the front preview URL keyed by the SKU id. On the foil path this is set again through
    // BuilderHelper.setMobileCartIconUrl once a foil option is chosen.
    metadata.setValue(mDesignGroup.getFrontSurfaceInfoFromFirstDesign(mSku.get_id()).getPreviewUrlMap().get(mSku.get_id()));
    mProject.addProjectMetadata(metadata);
  }

  /**
   * Categories are added in the order front, inside, back. A 4-surface SKU gets front, inside and
   * back; a 2-surface SKU gets front and back; a 1-surface SKU gets front only. Later code relies
   * on front being index 0.
   */
  private void createProjectSurfaceCategories() {
    // Cards always come with a front surface
    SurfaceCategory category = new SurfaceCategory();
    category.setCategoryName(FRONT_SURFACE_CATEGORY_NAME);
    mProject.addSurfaceCategory(category);

    // 4 surface cards have an inside surface category too
    if (mSku.getAttributes().getMaximumNumberOfSurfaces() == 4) {
      category = new SurfaceCategory();
      category.setCategoryName(INSIDE_SURFACE_CATEGORY_NAME);
      mProject.addSurfaceCategory(category);
    }

    // Only cards with more than one surface support a back
    if (mSku.getAttributes().getMaximumNumberOfSurfaces() > 1) {
      category = new SurfaceCategory();
      category.setCategoryName(BACK_SURFACE_CATEGORY_NAME);
      mProject.addSurfaceCategory(category);
    }
  }

  /**
   * Runs the whole surface build inside one Single. If the front setup returns an error, the
   * inside and back steps are skipped and onError fires. Inside setup must follow front setup,
   * because its blank pages copy the front surface. An exception thrown inside any flatMap
   * function also reaches onError.
   */
  private void createProjectSurfaces() {
    ACompositeDisposable.mDisposables.add(mCardsDesignDataManager.getDesign(mSku.get_id(), BuilderHelper.getDesignId(mProject.getProjectMetadata()))
        .flatMap((design) -> {
          // andThen passes the design along only after the front Completable completes without
          // error.
          return setupFrontSurfaceFromDesignData(design).andThen(Single.just(design));
        })
        .flatMap((design) -> {
          return setupInsideSurfacesFromDesignData(design).andThen(Single.just(design));
        })
        .flatMap((design) -> {
          setupBackSurfaceFromDesignData(design);
          return Single.just(design);
        })
        .subscribeOn(Schedulers.io()) // Do work in background
        .observeOn(AndroidSchedulers.mainThread()) // Deliver callbacks to main thread
        .subscribeWith(new DisposableSingleObserver<Design>() {
          @Override
          public void onError(Throwable e) {
            // An InvalidProjectDataException is passed on whole; any other error is reported by
            // its message alone.
            if (e instanceof InvalidProjectDataException) {
              reportError("Could not get design data, error", (InvalidProjectDataException) e);
            } else {
              reportError("Could not get design data, error:" + e.getMessage());
            }
          }

          @Override
          public void onSuccess(Design design) {
            // Both branches end at getBackSurfaceLogo. The foil branch reaches it only after a
            // foil option has been added.
            if (FoilUtil.isFoilCard(mSku)) {
              createFoilCommerceOptions(design);
            } else {
              getBackSurfaceLogo(design);
            }
          }
        }));
  }

  /**
   * Fetches this SKU's commerce options and attaches the first available foil option that fits the
   * design. toSingle turns an empty result into an error, so onError reports "Error getting foil
   * option." and generation stops.
   */
  private void createFoilCommerceOptions(Design design) {
    ACompositeDisposable.mDisposables.add(mOptionsDataManager.getCommerceOptionsForSku(mSku.get_id(), true)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .toSingle()
        .subscribeWith(new DisposableSingleObserver<List<CommerceOption>>() {
          @Override
          public void onSuccess(List<CommerceOption> commerceOptions) {
            // If no foil option is found, an error is reported and the logo and envelope steps
            // never run.
            CommerceOption commerceOption = FoilUtil.getFirstAvailableFoilOptionInDesign(mContext, mSku, design, commerceOptions);
            if(commerceOption != null) {
              try {
                // If adding the option throws, the cart icon update and the logo fetch are both
                // skipped.
                FoilUtil.addFoilOptionToProject(mProject, commerceOption);
                BuilderHelper.setMobileCartIconUrl(mContext, mSku, mProject, design, commerceOption);
                getBackSurfaceLogo(design);
              } catch(InvalidProjectDataException e) {
                reportError("Error creating foil option.", e);
              }
            } else {
              reportError("Error creating foil option.");
            }
          }

          @Override
          public void onError(Throwable e) {
            if (e instanceof InvalidProjectDataException) {
              reportError("Error getting foil option.", (InvalidProjectDataException) e);
            } else {
              reportError("Error getting foil option. Error:" + e.getMessage());
            }
          }
        }));
  }

  /**
   * More than one category happens only when the maximum surface count is above 1, and that case
   * always adds a back category. So the back lookup below finds a category.
   */
  private void getBackSurfaceLogo(Design design) {
    if (mProject.getSurfaceCategories().size() > 1) { // We don't support a back surface category at all sometimes. Base this on that, not the SKU surface count
      SurfaceCategory backCategory = mProject.getSurfaceCategoryOfType(BACK_SURFACE_CATEGORY_NAME);
      // This is the back surface added earlier by setupBackSurfaceFromDesignData. The logo is
      // later added to this same object, which is already in the project.
      Surface backSurface = backCategory.getSurfaces().get(0);

      // The light-or-dark logo choice depends on the back surface's background layer and the
      // design. Orientation comes from backSurface.isLandscape().
      boolean supportsLightLogo = BuilderHelper.doesBackgroundLayerSupportLightLogo(backSurface, design);
      ACompositeDisposable.mDisposables.add(mCardsDesignDataManager.getLogo(mSku, backSurface.isLandscape(), supportsLightLogo)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeWith(new DisposableSingleObserver<LogoDesignAsset>() {
            @Override
            public void onSuccess(LogoDesignAsset logoDesignAsset) {
              // The envelope step starts only after the logo layer has been added.
              BuilderUtils.createLogoLayerItemInBackSurface(backSurface, logoDesignAsset);
              createEnvelopeCommerceOption();
            }

            @Override
            public void onError(Throwable e) {
              // A failed logo fetch does not stop generation for mail-for-me SKUs or when
              // isUsingBranetecAPI_QA returns true. The back then has no logo layer.
              if (mBuilderHelper.isMailForMeSku(mSku)) {
                createEnvelopeCommerceOption();
              } else if (SettingsPreferences.isUsingBranetecAPI_QA(mContext)) {
                createEnvelopeCommerceOption();
              } else {
                reportError("Error getting back surface logo. Error:" + e.getMessage());
              }
            }
          }));
    } else {
      // Single-surface cards have no back, so they go straight to the envelope step.
      createEnvelopeCommerceOption();
    }
  }

  /**
   * Runs only for SKUs with more than one surface. If any link in the design's back data is
   * missing (back list, surface info, spec or surface data), a blank white back sized from the
   * front is used instead.
   */
  private void setupBackSurfaceFromDesignData(Design designDataModel) {
    if (mSku.getAttributes().getMaximumNumberOfSurfaces() > 1) {
      if (designDataModel.getDesignSurface().getBack() == null || designDataModel.getDesignSurface().getBack().size() == 0 ||
          designDataModel.getBackSurfaceInfo() == null || designDataModel.getBackSurfaceInfo().getSurfaceSpec() == null ||
          designDataModel.getBackSurfaceInfo().getSurfaceSpec().getDesignSurfaceData() == null) {
        SurfaceCategory frontCategory = mProject.getSurfaceCategories().get(0);
        Surface frontSurface = frontCategory.getSurfaces().get(0);
        Surface surface = createBlankBackSurface(frontSurface, mDesignGroup, mSku, mDesignCategoryId);
        SurfaceCategory backCategory = mProject.getSurfaceCategoryOfType(BACK_SURFACE_CATEGORY_NAME);
        backCategory.addSurface(surface);
      } else {
        SurfaceData surfaceData = designDataModel.getBackSurfaceInfo().getSurfaceSpec().getDesignSurfaceData();
        Surface surface = createSurfaceFromSurfaceData(surfaceData, mSku, false);
        addSurfaceMetaData(surface, mDesignGroup, mDesignCategoryId, mSku.get_id());
        // Return-address text fields are cleared only on a back taken from design data, not on a
        // blank back or on inside pages.
        mBuilderHelper.clearReturnAddressTextFieldInSurface(surface);

        SurfaceCategory category = mProject.getSurfaceCategoryOfType(BACK_SURFACE_CATEGORY_NAME);
        category.addSurface(surface);
      }
    }
  }

  /**
   * Returns an error Completable when the front data is incomplete; that aborts the chain in
   * createProjectSurfaces. Only the front passes true to createSurfaceFromSurfaceData and gets its
   * photo containers auto-populated.
   */
  private Completable setupFrontSurfaceFromDesignData(Design designDataModel) {
    DesignSurfaceInfo surfaceInfo = designDataModel.getFrontSurfaceInfo();
    if (surfaceInfo == null || surfaceInfo.getSurfaceSpec() == null ||
        surfaceInfo.getSurfaceSpec().getDesignSurfaceData() == null) {
      return Completable.error(new Throwable("Front surface info incomplete"));
    }

    SurfaceData surfaceData = surfaceInfo.getSurfaceSpec().getDesignSurfaceData();
    Surface surface = createSurfaceFromSurfaceData(surfaceData, mSku, true);
    autoPopulatePhotoContainers(surface);

    //add metadata
    addSurfaceMetaData(surface, mDesignGroup, mDesignCategoryId, mSku.get_id());

    // Index 0 is front because createProjectSurfaceCategories always adds the front category
    // first.
    SurfaceCategory category = mProject.getSurfaceCategories().get(0);// should be only FRONT possible for cards
    category.addSurface(surface);

    return Completable.complete();
  }

  /**
   * Only 4-surface SKUs get inside pages, and they always get two. A 4-surface card therefore ends
   * with 1 front, 2 inside and 1 back surface. The completeness check looks only at inside info 0.
   */
  private Completable setupInsideSurfacesFromDesignData(Design designDataModel) {
    if (mSku.getAttributes().getMaximumNumberOfSurfaces() == 4) {
      if (designDataModel.getDesignSurface().getInside() == null || designDataModel.getDesignSurface().getInside().size() == 0 ||
          designDataModel.getInsideSurfaceInfo(0) == null || designDataModel.getInsideSurfaceInfo(0).getSurfaceSpec() == null ||
          designDataModel.getInsideSurfaceInfo(0).getSurfaceSpec().getDesignSurfaceData() == null) {
        SurfaceCategory frontCategory = mProject.getSurfaceCategories().get(0);
        Surface frontSurface = frontCategory.getSurfaces().get(0);
        Surface surface = createBlankBackSurface(frontSurface, mDesignGroup, mSku, mDesignCategoryId);
        SurfaceCategory backCategory = mProject.getSurfaceCategoryOfType(INSIDE_SURFACE_CATEGORY_NAME);
        backCategory.addSurface(surface);

        // The same lookups are repeated so that a second, separate blank surface is created and
        // added to the inside category.
        frontCategory = mProject.getSurfaceCategories().get(0);
        frontSurface = frontCategory.getSurfaces().get(0);
        surface = createBlankBackSurface(frontSurface, mDesignGroup, mSku, mDesignCategoryId);
        backCategory = mProject.getSurfaceCategoryOfType(INSIDE_SURFACE_CATEGORY_NAME);
        backCategory.addSurface(surface);
      } else {
        // Builds the two inside pages from inside infos 0 and 1, each with its own metadata.
        for (int i = 0; i < 2; i++) {
          SurfaceData surfaceData = designDataModel.getInsideSurfaceInfo(i).getSurfaceSpec().getDesignSurfaceData();
          Surface surface = createSurfaceFromSurfaceData(surfaceData, mSku, false);
          addSurfaceMetaData(surface, mDesignGroup, mDesignCategoryId, mSku.get_id());
          SurfaceCategory category = mProject.getSurfaceCategoryOfType(INSIDE_SURFACE_CATEGORY_NAME);
          category.addSurface(surface);
        }
      }
    }

    return Completable.complete();
  }

  /**
   * Picks an envelope option and then completes the project. If the SKU has a default envelope id,
   * that available option is used. Otherwise an option is used only when exactly one is available.
   * With two available options and no default, the blank envelope path is taken. A value adds the
   * option before completion; an empty result completes without an envelope.
   */
  public void createEnvelopeCommerceOption() {
    ACompositeDisposable.mDisposables.add(mOptionsDataManager.getCommerceOptionsForSku(mSku.get_id(), true)
        .flatMap(commerceOptions -> {
          String envelopeID = EnvelopeUtil.getDefaultEnvelopeOptionId(mSku);
          List<CommerceOption> availableEnvelopeOptions = EnvelopeUtil.getAvailableEnvelopeOptions(mContext, commerceOptions);

          CommerceOption commerceOption = null;
          if (envelopeID != null) {
            commerceOption = EnvelopeUtil.getAvailableEnvelopeOptionById(mContext, commerceOptions, envelopeID);
          } else if (availableEnvelopeOptions.size() == 1) {
            //choose right envelope
            commerceOption = availableEnvelopeOptions.get(0);
          }

          if (commerceOption != null) {
            if (EnvelopeUtil.isReturnAddressWithDesignOption(commerceOption)) {
              // The fallback argument is evaluated immediately, so getBlankEnvelopeOption runs
              // even when the return-address envelope succeeds. The fallback is emitted only if
              // the envelope creation fails.
              return EnvelopeUtil.createReturnAddressWithDesignEnvelope(mContext, commerceOption, mSku, null)
                  .toMaybe()
                  .onErrorResumeNext(createBlankEnvelopeOption(commerceOptions));
            } else if (EnvelopeUtil.isReturnAddressOption(commerceOption)) {
              return mEnvelopeUtil.createReturnAddressEnvelope(commerceOption, mSku)
                  .toMaybe()
                  .onErrorResumeNext(createBlankEnvelopeOption(commerceOptions));
            } else if (EnvelopeUtil.isMailForMeEnvelopeOption(commerceOption)) {
              // Mail-for-me options go through the same return-address envelope builder as plain
              // return-address options.
              return mEnvelopeUtil.createReturnAddressEnvelope(commerceOption, mSku)
                  .toMaybe()
                  .onErrorResumeNext(createBlankEnvelopeOption(commerceOptions));
            }
          }

          // Reached when no option was chosen, or when the chosen option matched none of the three
          // envelope kinds.
          return createBlankEnvelopeOption(commerceOptions);
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableMaybeObserver<CommerceOptionProject>() {

          @Override
          public void onError(Throwable e) {
            // Only errors not absorbed by the blank-envelope fallbacks reach here. The project is
            // then not completed.
            reportError("Error getting envelope option. Error:" + e.getMessage());
          }

          @Override
          public void onSuccess(CommerceOptionProject commerceOption) {
            // The option is added before projectGenerationComplete, so the finished project
            // contains it.
            mProject.addCommerceOption(commerceOption);
            projectGenerationComplete(mProject);
          }

          @Override
          public void onComplete() {
            // An empty Maybe completes the project without any envelope option.
            projectGenerationComplete(mProject);
          }
        }));
  }

  /**
   * Yields a value only when the blank envelope option is available right now. A future option, a
   * mail-for-me option, or neither all end in an empty Maybe, which the caller treats as
   * completion without an envelope.
   */
  private Maybe<CommerceOptionProject> createBlankEnvelopeOption(List<CommerceOption> commerceOptions) {
    CommerceOption envelopeCommerceOption = EnvelopeUtil.getBlankEnvelopeOption(commerceOptions);
    if (OptionsDataManager.isOptionAvailable(mContext, envelopeCommerceOption)) {
      return Maybe.just(EnvelopeUtil.createCommerceOptions(envelopeCommerceOption.get_id()));
    } else if (OptionsDataManager.isOptionFuture(envelopeCommerceOption)) {
      //option is not available at the moment, bypass commerce option creation
      return Maybe.empty();
    } else {
      CommerceOption mailForMeOption = EnvelopeUtil.getMailForMeEnvelopeOption(commerceOptions);
      if (mailForMeOption != null) {
        return Maybe.empty();
      }
    }

    return Maybe.empty();
  }

  @Override
  public void createProject(ProjectBuilderCallbacks callbacks) {
    // The base call may leave mProject null. In that case no design data is built and nothing
    // further is called from here.
    super.createProject(callbacks);

    if (mProject != null) {
      createProjectFromDesignData();
    }
    // The project is completed asynchronously; nothing else is done here.
  }

  @Override
  protected void createSkeletonProject() {
    // The base skeleton comes first, then type, metadata and categories. The categories must exist
    // before any surface setup adds surfaces to them.
    super.createSkeletonProject();
    createProjectType();
    createProjectMetadata();
    createProjectSurfaceCategories();
  }

  @Override
  protected boolean isSkuValid() {
    if (!super.isSkuValid()) {
      return false;
    }

    // Besides the base checks, cards need both surface height and surface width in pixels to be
    // present.
    return mSku.getAttributes().getSurfaceHeightPixels() != null &&
        mSku.getAttributes().getSurfaceWidthPixels() != null;
  }

  /**
   * Replaces the design data manager. The surface and logo steps read this field when they run, so
   * the replacement applies to steps run after this call.
   */
  public void setCardsDesignDataManager(CardsDesignDataManager CardsDesignDataManager) {
    this.mCardsDesignDataManager = CardsDesignDataManager;
  }

  public void setOptionsDataManager(OptionsDataManager optionsDataManager) {
    this.mOptionsDataManager = optionsDataManager;
  }

  public void setCardsBuilderHelper(BuilderHelper mBuilderHelper) {
    this.mBuilderHelper = mBuilderHelper;
  }

}
