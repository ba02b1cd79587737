/*
 * Builds a greeting-card project from a design group and SKU, then fills in its surfaces and
 * commerce options through a chain of asynchronous steps. createProject first builds the skeleton:
 * project type, metadata, and two surface categories, with front at index 0 and back at index 1.
 * It then loads the design and adds one front surface, with photo containers filled from the
 * user's images, and one back surface. After that it optionally adds a foil option, then a back
 * logo and an envelope option. Each step starts the next from its success callback; a failure
 * usually calls reportError and ends the chain, and only the envelope step calls
 * projectGenerationComplete.
 */
package com.branetec.mobile.builder.cards;

import android.content.Context;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.DesignDataManager;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.ProjectGenerator;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.EnvelopeUtil;
import com.branetec.mobile.builder.util.FoilUtil;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.checkout.datamodel.project.Content;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.checkout.datamodel.project.ProjectType;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.checkout.datamodel.project.UserData;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.checkout.datamodel.search.DesignSurfaceInfo;
import com.branetec.mobile.checkout.datamodel.search.LogoDesignAsset;
import com.branetec.mobile.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.util.ACompositeDisposable;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.ui.settings.SettingsPreferences;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardsProjectGenerator extends ProjectGenerator {
   private static final CLogger sLogger = CLogger.getInstance(CardsProjectGenerator.class.getName());

   public static final String TAG = CardsProjectGenerator.class.getName();

   public static final String PROJECT_TYPE_GROUP_CARDS = "cards";
   public static final String PROJECT_TYPE_DEFAULT_VERSION = "1";
   public static final String FRONT_SURFACE_CATEGORY_NAME = "front";
   public static final String BACK_SURFACE_CATEGORY_NAME = "back";
   public static final String INSIDE_SURFACE_CATEGORY_NAME = "inside";
   /**
    * These two names match the literal metadata names that createProjectMetadata writes for the
    * design and design group.
    */
   public static final String DESIGN_NAME = "designName";
   public static final String DESIGN_GROUP_NAME = "designGroupName";
   private com.branetec.mobile.builder.cards.BuilderHelper mBuilderHelper;
   private DesignDataManager mDesignDataManager;
   /**
    * The design group and the category and sub-category ids come from the caller; they feed both
    * the project-level and the per-surface metadata.
    */
   private DesignGroup mDesignGroup;
   private String mDesignCategoryId;
   private OptionsDataManager mOptionsDataManager;
   private String mDesignSubCategoryId;

   public CardsProjectGenerator(
      @NonNull Context context,
      @NonNull String designCategoryId,
      @NonNull String designSubCategoryId,
      @NonNull DesignGroup designGroup,
      @NonNull SKUInfo sku,
      List<IBuilderPhoto> photos) {
      super(context, sku, photos);
      mDesignCategoryId = designCategoryId;
      mDesignSubCategoryId = designSubCategoryId;
      mDesignGroup = designGroup;

      // Collaborators are created here from the context. setCardsBuilderHelper,
      // setCardsDesignDataManager and setOptionsDataManager replace them, so those setters must be
      // called before createProject for the replacements to be used.
      mDesignDataManager = new DesignDataManager(context);
      mOptionsDataManager = new OptionsDataManager(context);
      mBuilderHelper =
         new com.branetec.mobile.builder.cards.BuilderHelper(new ShoppingCartDataManager());
   }

   /**
    * Tags a surface with three Builder metadata entries: design group id, design category id, and
    * the id of the first design the group supports for the SKU. An empty supported-design list
    * makes get(0) throw, so the group must support the SKU.
    */
   private static void addSurfaceMetaData(
      Surface surface, DesignGroup designGroup, String designCategoryId, String skuId) {
      // Set the Design Group Id value
      Metadata metadata = new Metadata();
      metadata.setName("designGroupId");
      metadata.setType("Builder");
      metadata.setValue(designGroup.getId());
      surface.addSurfaceMetadata(metadata);

      // Set the Design Category Id value
      metadata = new Metadata();
      metadata.setName("designCategoryId");
      metadata.setType("Builder");
      metadata.setValue(designCategoryId);
      surface.addSurfaceMetadata(metadata);

      // Set the Design Id value
      metadata = new Metadata();
      metadata.setName("designSurfaceId");
      metadata.setType("Builder");
      metadata.setValue(designGroup.getDesignsSupportedBySku(skuId).get(0).getId());
      surface.addSurfaceMetadata(metadata);
   }

   /**
    * Fills each photo layer of the surface with a distinct user-selected photo, in layer order.
    * photoList records the photos already placed so that none is reused. Example: layers landscape
    * then portrait, with images A 400x300 and B 300x400, give A to the first and B to the second.
    * With only A, the second layer finds no unused photo and stays empty.
    */
   private void autoPopulatePhotoContainers(Surface surface) {
      List<IBuilderPhoto> photoList = new ArrayList<>();
      SurfaceData surfaceData = surface.getSurfaceData();
      for (LayerItem layerItem : surfaceData.getLayeredItems()) {
         if (layerItem.getType().equalsIgnoreCase("photo")) {
            // With no selected images, every photo layer is left as the design defines it.
            if (mUserSelectedImages != null && mUserSelectedImages.size() > 0) {
               IBuilderPhoto bestPhoto = getLayerOrientationMatchingPhoto(layerItem, photoList);
               if (bestPhoto != null) {
                  photoList.add(bestPhoto);
                  createUserDataForCenterCrop(layerItem);
                  centerCropImage(layerItem, bestPhoto);
               }
            }
         }
      }
   }

   /**
    * Builds a plain white back surface sized like the front. Page dpi, min dpi, height and width
    * are copied from the front. A single SolidColor background layer reuses the container of the
    * front's first layered item, so the front must have at least one layered item. The surface is
    * then scaled for the SKU and tagged like the other surfaces.
    */
   public static Surface createBlankBackSurface(
      Surface frontSurface, DesignGroup designGroup, SKUInfo sku, String designCategoryId) {
      Surface surface = new Surface();
      surface.setSurfaceNumber("0");
      surface.setVersion("4.0");
      surface.setSurfaceData(new SurfaceData());

      PageDetails pageDetails = new PageDetails();
      PageDetails frontPageDetails = frontSurface.getSurfaceData().getPageDetails();
      pageDetails.setDpi(frontPageDetails.getDpi());
      pageDetails.setMinDpi(frontPageDetails.getMinDpi());
      pageDetails.setHeight(frontPageDetails.getHeight());
      pageDetails.setWidth(frontPageDetails.getWidth());

      surface.getSurfaceData().setPageDetails(pageDetails);
      LayerItem layerItem = new LayerItem();
      layerItem.setType("background");
      layerItem.setContainer(
         frontSurface.getSurfaceData().getLayeredItems().get(0).getContainer());
      Content content = new Content();
      content.setContentType("SolidColor");
      UserData userData = new UserData();
      userData.setFill("#FFFFFF");
      content.setUserData(userData);
      layerItem.setContent(content);
      surface.getSurfaceData().addBackgroundLayerItem(layerItem);

      BuilderUtils.scaleSurfaceForSku(surface, sku, false);
      addSurfaceMetaData(surface, designGroup, designCategoryId, sku.get_id());
      return surface;
   }

   /**
    * Resolves the blank envelope as a Maybe: a value when the option is available now, empty when
    * it is only a future option, and an error otherwise. Downstream, empty completes the project
    * without an envelope and the error is reported.
    */
   private Maybe<CommerceOptionProject> createBlankEnvelopeOption(List<CommerceOption> options) {
      CommerceOption blankEnvOption = EnvelopeUtil.getBlankEnvelopeOption(options);
      if (OptionsDataManager.isOptionAvailable(mContext, blankEnvOption)) {
         return Maybe.just(EnvelopeUtil.createCommerceOptions(blankEnvOption.get_id()));
      } else if (OptionsDataManager.isOptionFuture(blankEnvOption)) {
         return Maybe.empty();
      } else {
         return Maybe.error(new Throwable("Blank envelope option is unavailable"));
      }
   }

   /**
    * Final step: picks the envelope commerce option and completes the project. The SKU's default
    * envelope is preferred when it is available, either as a return-address-with-design envelope
    * or as a plain return-address envelope. Every other case, including no default id or an
    * unavailable default, uses the blank envelope.
    */
   private void createEnvelopeCommerceOption() {
      ACompositeDisposable.mDisposables.b(
         mOptionsDataManager
            .getCommerceOptionsForSku(mSku.get_id(), true)
            .flatMap(
               commerceOptions -> {
                  String defaultEnvelopeOptionId = EnvelopeUtil.getDefaultEnvelopeOptionId(mSku);
                  if (defaultEnvelopeOptionId != null) {
                     CommerceOption defaultEnvelopeOption =
                        EnvelopeUtil.getAvailableEnvelopeOptionById(
                           mContext, commerceOptions, defaultEnvelopeOptionId);

                     if (defaultEnvelopeOption != null) {
                        if (EnvelopeUtil.isReturnAddressWithDesignOption(defaultEnvelopeOption)) {
                           return EnvelopeUtil.createReturnAddressWithDesignEnvelope(
                                 mContext, defaultEnvelopeOption, mSku, null)
                              .t1()
                              .onErrorResumeNext(createBlankEnvelopeOption(commerceOptions));
                        } else if (EnvelopeUtil.isReturnAddressOption(defaultEnvelopeOption)) {
                           return Maybe.just(
                              EnvelopeUtil.createReturnAddressEnvelope(defaultEnvelopeOption, mSku));
                        }
                     }
                  }

                  return createBlankEnvelopeOption(commerceOptions);
               })
            .subscribeOn(Schedulers.d())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
               new DisposableMaybeObserver<CommerceOptionProject>() {
                  // An empty result, as for a future blank envelope, completes the project with no
                  // envelope option.
                  @Override
                  public void onComplete() {
                     projectGenerationComplete(mProject);
                  }

                  @Override
                  public void onError(Throwable e) {
                     reportError("Error getting envelope option. Error:" + e.getMessage());
                  }

                  // The option is added before projectGenerationComplete so that the completed
                  // project includes it.
                  @Override
                  public void onSuccess(CommerceOptionProject commerceOptionProject) {
                     mProject.addCommerceOption(commerceOptionProject);
                     projectGenerationComplete(mProject);
                  }
               }));
   }

   /**
    * Foil-card step: adds the first available foil option found in the design, updates the cart
    * icon URL for it, then continues to the back logo. No available foil option, or an exception
    * while adding it, reports an error and ends generation there. toSingle turns an empty options
    * result into an error, which also reaches onError.
    */
   private void createFoilCommerceOptions(final Design design) {
      ACompositeDisposable.mDisposables.b(
         mOptionsDataManager
            .getCommerceOptionsForSku(mSku.get_id(), true)
            .subscribeOn(Schedulers.d())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribeWith(
               new DisposableSingleObserver<List<CommerceOption>>() {
                  @Override
                  public void onError(Throwable throwable) {
                     reportError("Error getting foil option. Error:" + throwable.getMessage());
                  }

                  @Override
                  public void onSuccess(List<CommerceOption> commerceOptions) {
                     CommerceOption foilOption =
                        FoilUtil.getFirstAvailableFoilOptionInDesign(
                           mContext, mSku, design, commerceOptions);

                     if (foilOption != null) {
                        try {
                           FoilUtil.addFoilOptionToProject(mProject, foilOption);
                           BuilderHelper.setMobileCartIconUrl(mContext, mSku, mProject, design, foilOption);
                           getBackSurfaceLogo(design);
                        } catch (Exception e) {
                           reportError(
                              "Error creating foil option. Error: " + e.getMessage());
                        }
                     } else {
                        reportError("Error creating foil option.");
                     }
                  }
               }));
   }

   /**
    * The skeleton must come first, because createProjectSurfaces reads the design id from the
    * project metadata and adds surfaces to the categories the skeleton creates.
    */
   private void createProjectFromDesignData() {
      // create skeleton project
      createSkeletonProject();

      // create project surfaces
      createProjectSurfaces();
   }

   /**
    * Writes project-level metadata: the format version, the design and design group names as
    * Reporting entries, and Builder entries for the group, category, sub-category list and design
    * ids. designId and landingDesignId both take the first design the group supports for the SKU.
    * mobileCartIconURL is the front preview URL keyed by the SKU id.
    */
   private void createProjectMetadata() {
      // Create project format metadata
      Metadata metadata = new Metadata();
      metadata.setName("projectFormatVersion");
      metadata.setType("Builder");
      metadata.setValue("2.0");
      mProject.addProjectMetadata(metadata);

      // Add design name to project metadata
      metadata = new Metadata();
      metadata.setName("designName");
      metadata.setType("Reporting");
      metadata.setValue(mDesignGroup.getName());
      mProject.addProjectMetadata(metadata);

      // Add design group name to project metadata
      metadata = new Metadata();
      metadata.setName("designGroupName");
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
      // The single sub-category id is stored as a one-element list.
      metadata.setValue(Collections.singletonList(mDesignSubCategoryId));
      mProject.addProjectMetadata(metadata);

      metadata = new Metadata();
      metadata.setName("designId");
      metadata.setType("Builder");
      metadata.setValue(mDesignGroup.getDesignsSupportedBySku(mSku.get_id()).get(0).getId());
      mProject.addProjectMetadata(metadata);

      metadata = new Metadata();
      metadata.setName("landingDesignId");
      metadata.setType("Builder");
      metadata.setValue(mDesignGroup.getDesignsSupportedBySku(mSku.get_id()).get(0).getId());
      mProject.addProjectMetadata(metadata);

      metadata = new Metadata();
      metadata.setName("mobileCartIconURL");
      metadata.setType("AndroidBuilder");
      metadata.setValue(
         mDesignGroup.getFrontSurfaceInfoFromFirstDesign(mSku.get_id()).getPreviewUrlMap()
            .get(mSku.get_id()));
      mProject.addProjectMetadata(metadata);
   }

   /**
    * Beyond the base checks, a cards SKU needs both surface pixel dimensions; if either is null,
    * the SKU is rejected.
    */
   @Override
   protected boolean isSkuValid() {
      if (!super.isSkuValid()) {
         return false;
      }

      if (mSku.getAttributes().getSurfaceHeightPixels() == null
         || mSku.getAttributes().getSurfaceWidthPixels() == null) {
         return false;
      }

      return true;
   }

   /**
    * Order matters: type, metadata and surface categories are added to the project that the base
    * method has just created.
    */
   @Override
   protected void createSkeletonProject() {
      super.createSkeletonProject();
      createProjectType();
      createProjectMetadata();
      createProjectSurfaceCategories();
   }

   /**
    * Front is added first and back second; the rest of this class reaches them as categories 0 and
    * 1.
    */
   private void createProjectSurfaceCategories() {
      // create supported surface categories and add to project
      SurfaceCategory surfaceCategory = new SurfaceCategory();
      surfaceCategory.setCategoryName(FRONT_SURFACE_CATEGORY_NAME);
      mProject.addSurfaceCategory(surfaceCategory);

      surfaceCategory = new SurfaceCategory();
      surfaceCategory.setCategoryName(BACK_SURFACE_CATEGORY_NAME);
      mProject.addSurfaceCategory(surfaceCategory);
   }

   /**
    * Loads the design for the SKU and for the design id stored in the project metadata, then
    * builds the front surface and, once that succeeds, the back surface. An incomplete front
    * surface becomes an error, so no back surface is built and the error is reported. On success,
    * foil SKUs go through the foil option step before the back logo; other SKUs go straight to the
    * logo.
    */
   private void createProjectSurfaces() {
      ACompositeDisposable.mDisposables.b(
         mDesignDataManager
            .getDesign(mSku.get_id(), BuilderHelper.getDesignId(mProject.getProjectMetadata()))
            .flatMap(design -> setupFrontSurfaceFromDesignData(design).andThen(Single.just(design)))
            .flatMap(
               design -> {
                  // This runs after the front surface is in place, because a blank back surface
                  // copies its size and container from the front.
                  setupBackSurfaceFromDesignData(design);
                  return Single.just(design);
               })
            .b1(Schedulers.d())
            .G0(AndroidSchedulers.mainThread())
            .subscribeWith(
               new DisposableSingleObserver<Design>() {
                  @Override
                  public void onError(Throwable e) {
                     reportError("Could not get design data, error: " + e.getMessage());
                  }

                  @Override
                  public void onSuccess(Design design) {
                     if (FoilUtil.isFoilCard(mSku)) {
                        createFoilCommerceOptions(design);
                     } else {
                        getBackSurfaceLogo(design);
                     }
                  }
               }));
   }

   private void createProjectType() {
      ProjectType projectType = new ProjectType();
      projectType.setGroup(PROJECT_TYPE_GROUP_CARDS);
      projectType.setName(mSku.getName());
      projectType.setVersion(PROJECT_TYPE_DEFAULT_VERSION);
      mProject.setProjectType(projectType);
   }

   /**
    * Fetches a logo for the single back surface, chosen by its orientation and by whether its
    * background suits a light logo. It adds the logo as a layer and then moves on to the envelope
    * step. It must run after setupBackSurfaceFromDesignData has added that surface.
    */
   private void getBackSurfaceLogo(Design design) {
      SurfaceCategory backSurfaceCategory = mProject.getSurfaceCategories().get(1);
      Surface backSurface = backSurfaceCategory.getSurfaces().get(0);

      boolean logoOnLightBackground =
         BuilderHelper.doesBackgroundLayerSupportLightLogo(backSurface, design);
      ACompositeDisposable.mDisposables.b(
         mDesignDataManager
            .getLogo(mSku, backSurface.isLandscape(), logoOnLightBackground)
            .b1(Schedulers.d())
            .G0(AndroidSchedulers.mainThread())
            .subscribeWith(
               new DisposableSingleObserver<LogoDesignAsset>() {
                  @Override
                  public void onError(Throwable throwable) {
                     // When isUsingBranetecAPI_QA returns true, a failed logo fetch does not stop
                     // generation and the envelope step still runs.
                     if (SettingsPreferences.isUsingBranetecAPI_QA(mContext)) {
                        createEnvelopeCommerceOption();
                     } else {
                        reportError("Error getting back surface logo. Error:" + throwable.getMessage());
                     }
                  }

                  @Override
                  public void onSuccess(LogoDesignAsset logoDesignAsset) {
                     BuilderUtils.createLogoLayerItemInBackSurface(backSurface, logoDesignAsset);
                     createEnvelopeCommerceOption();
                  }
               }));
   }

   /**
    * Returns the first unused landscape photo in selection order, or null if there is none.
    */
   private IBuilderPhoto getLandScapePhoto(List<IBuilderPhoto> usedPhotos) {
      for (IBuilderPhoto photo : mUserSelectedImages) {
         if (isLandscapePhoto(photo) && !usedPhotos.contains(photo)) {
            return photo;
         }
      }

      return null;
   }

   /**
    * Prefers an unused photo that matches the layer's orientation and falls back to the first
    * unused photo of any orientation. It returns null only when every selected image is already
    * used.
    */
   private IBuilderPhoto getLayerOrientationMatchingPhoto(
      LayerItem layerItem, List<IBuilderPhoto> usedPhotos) {
      IBuilderPhoto photo;
      if (ProjectUtil.isLayerLandscape(layerItem)) {
         photo = getLandScapePhoto(usedPhotos);
      } else {
         photo = getPortraitPhoto(usedPhotos);
      }

      if (photo == null) {
         photo = getUnusedPhoto(usedPhotos);
      }

      return photo;
   }

   /**
    * Portrait here means not landscape, so square photos count as portrait.
    */
   private IBuilderPhoto getPortraitPhoto(List<IBuilderPhoto> usedPhotos) {
      for (IBuilderPhoto photo : mUserSelectedImages) {
         if (!isLandscapePhoto(photo) && !usedPhotos.contains(photo)) {
            return photo;
         }
      }
      return null;
   }

   private IBuilderPhoto getUnusedPhoto(List<IBuilderPhoto> usedPhotos) {
      for (IBuilderPhoto photo : mUserSelectedImages) {
         if (!usedPhotos.contains(photo)) {
            return photo;
         }
      }
      return null;
   }

   /**
    * The photo must be strictly wider than tall, so a 300x300 photo is not landscape.
    */
   private boolean isLandscapePhoto(IBuilderPhoto userSelectedPhoto) {
      return userSelectedPhoto.getWidth() > userSelectedPhoto.getHeight();
   }

   /**
    * Adds exactly one back surface to category 1. A design with a non-empty back list and complete
    * back surface data supplies the surface, which is tagged with metadata and has its
    * return-address text field cleared. Otherwise, a blank white back is built from the front
    * surface.
    */
   private void setupBackSurfaceFromDesignData(Design design) {
      Surface backSurface;

      if (design.getDesignSurface().getBack() != null
         && design.getDesignSurface().getBack().size() != 0
         && design.getBackSurfaceInfo() != null
         && design.getBackSurfaceInfo().getSurfaceSpec() != null
         && design.getBackSurfaceInfo().getSurfaceSpec().getDesignSurfaceData() != null) {
         backSurface =
            createSurfaceFromSurfaceData(
               design.getBackSurfaceInfo().getSurfaceSpec().getDesignSurfaceData(), mSku, false);
         addSurfaceMetaData(backSurface, mDesignGroup, mDesignCategoryId, mSku.get_id());
         mBuilderHelper.clearReturnAddressTextFieldInSurface(backSurface);
         mProject.getSurfaceCategories().get(1).addSurface(backSurface);
      } else {
         backSurface =
            createBlankBackSurface(
               mProject.getSurfaceCategories().get(0).getSurfaces().get(0),
               mDesignGroup,
               mSku,
               mDesignCategoryId);
         mProject.getSurfaceCategories().get(1).addSurface(backSurface);
      }
   }

   /**
    * Builds the front surface from the design's front data, fills its photo containers, tags it
    * and adds it to category 0, then completes. Missing front info, spec or surface data gives an
    * error instead, which stops the surface chain.
    */
   private Completable setupFrontSurfaceFromDesignData(Design design) {

      Surface mFrontSurface;
      DesignSurfaceInfo frontSurfaceInfo = design.getFrontSurfaceInfo();
      if (frontSurfaceInfo != null
         && frontSurfaceInfo.getSurfaceSpec() != null
         && frontSurfaceInfo.getSurfaceSpec().getDesignSurfaceData() != null) {
         mFrontSurface =
            createSurfaceFromSurfaceData(
               frontSurfaceInfo.getSurfaceSpec().getDesignSurfaceData(), mSku, true);
         autoPopulatePhotoContainers(mFrontSurface);
         addSurfaceMetaData(mFrontSurface, mDesignGroup, mDesignCategoryId, mSku.get_id());
         mProject.getSurfaceCategories().get(0).addSurface(mFrontSurface);
         return Completable.s();
      }

      return Completable.error(new Throwable("Front surface info incomplete"));
   }

   /**
    * If the base call leaves mProject null, no step of this class runs, so neither
    * projectGenerationComplete nor reportError is called from here.
    */
   @Override
   public void createProject(ProjectBuilderCallbacks projectBuilderCallback) {
      super.createProject(projectBuilderCallback);
      if (mProject != null) {
         createProjectFromDesignData();
      }
   }

   public void setCardsBuilderHelper(com.branetec.mobile.builder.cards.BuilderHelper cardsBuilderHelper) {
      mBuilderHelper = cardsBuilderHelper;
   }

   public void setCardsDesignDataManager(DesignDataManager cardsDesignDataManager) {
      mDesignDataManager = cardsDesignDataManager;
   }

   public void setOptionsDataManager(OptionsDataManager optionsDataManager) {
      mOptionsDataManager = optionsDataManager;
   }
}
