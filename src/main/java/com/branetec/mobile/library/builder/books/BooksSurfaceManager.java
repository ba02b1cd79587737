/*
 * Reads and builds the surfaces of a photo book project, whose first surface category holds the
 * covers, the second the inside pages and an optional third a logo. Covers are told apart by a
 * "renderingSurfaceType" metadata entry: "left" marks the back cover, "right" the front and
 * "center" the spine. Pixel sizes come from the SKU attributes, scaled by the print resolution,
 * and the spine width is picked from a page-count table, so adding pages widens the spine.
 * Instance methods work on the project and SKU given at construction; updateProject swaps the
 * project but keeps the SKU, and static variants take the project as an argument.
 */
package com.branetec.mobile.library.builder.books;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.BaseSurfaceManager;
import com.branetec.mobile.library.builder.common.CBuilderPhoto;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.Content;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BooksSurfaceManager extends BaseSurfaceManager {

	  /**
	   * Values of the "renderingSurfaceType" metadata; isRenderingSurfaceType compares them
	   * ignoring case.
	   */
	  public static final String BOOKS_RENDERER_SURFACE_TYPE_RIGHT = "right";
	  public static final String BOOKS_RENDERER_SURFACE_TYPE_LEFT = "left";
	  public static final String BOOKS_RENDERER_SURFACE_TYPE_CENTER = "center";

	  private Project mProject;
	  private SKUInfo mSKUInfo;
	  private BooksUserImageViewHelper mImageViewHelper;

	  /**
	   * The project and SKU are kept for the instance methods; the SKU supplies DPI and sizes to
	   * the surfaces built here.
	   */
	  public BooksSurfaceManager(Project project, SKUInfo skuInfo) {
	    mProject = project;
	    mSKUInfo = skuInfo;
	    mImageViewHelper = new BooksUserImageViewHelper();
	  }

	  /**
	   * Builds the tag that getCoverSurface and the isSurface*Cover checks look for, so a surface
	   * made with it is found again as that cover.
	   */
	  public static Metadata createCoverMetadata(String surfaceType) {
	    Metadata metadata = new Metadata();
	    metadata.setType("Renderer");
	    metadata.setName("renderingSurfaceType");
	    metadata.setValue(surfaceType);
	    return metadata;
	  }

	  /**
	   * Scans only category 0 and returns the first surface tagged with the given type, or null if
	   * none matches; any exception, such as a null project or an empty category list, is rethrown
	   * wrapped with its text.
	   */
	  public static Surface getCoverSurface(Project project, String surfaceType)
	      throws BooksSurfaceManagerException {
	    try {
	      List<Surface> coverSurfaces = project.getSurfaceCategories().get(0).getSurfaces();
	      for (Surface coverSurface : coverSurfaces) {
	        if (isRenderingSurfaceType(coverSurface, surfaceType)) {
	          return coverSurface;
	        }
	      }
	    } catch (Exception e) {
	      throw new BooksSurfaceManagerException("getCoverSurface - issue getting a cover surface: "
	          + e.toString());
	    }
	    return null;
	  }

	  /**
	   * Falls back to 20 pages when there are no SKU attributes. Otherwise the page count is the
	   * size of category 1, but never less than the SKU minimum; for example 14 surfaces with a
	   * minimum of 20 gives 20, and 26 gives 26. A missing category 1 also gives the minimum.
	   */
	  public static int getNumberOfInnerPagesInBookProject(Project project, SKUInfo skuInfo) {
	    if (skuInfo == null || skuInfo.getAttributes() == null) {
	      return 20;
	    }

	    int minimumNumberOfSurfaces = skuInfo.getAttributes().getMinimumNumberOfSurfaces();
	    int result;
	    if (project == null || project.getSurfaceCategories() == null
	        || project.getSurfaceCategories().size() < 2
	        || project.getSurfaceCategories().get(1) == null
	        || project.getSurfaceCategories().get(1).getSurfaces() == null) {
	      return minimumNumberOfSurfaces;
	    } else {
	      result = project.getSurfaceCategories().get(1).getSurfaces().size();
	    }

	    return result < minimumNumberOfSurfaces ? minimumNumberOfSurfaces : result;
	  }

	  /**
	   * Returns 0 when any needed attribute is missing.
	   */
	  public static long getSingleCoverWidth(SKUInfo skuInfo) {
	    if (skuInfo == null || skuInfo.getAttributes() == null
	        || skuInfo.getAttributes().getCoverWidth() == null
	        || skuInfo.getAttributes().getPrintResolution() == null) {
	      return 0;
	    }
	    // The cover spans back, spine and front, so the spine at the minimum page count is taken
	    // out and the rest is split in two. For example a cover width of 12.5 at resolution 300 is
	    // 3750 pixels; with a 150-pixel spine each cover is (3750 - 150) / 2 = 1800.
	    long coverWidth =
	        (long) (skuInfo.getAttributes().getCoverWidth().getValue()
	            * skuInfo.getAttributes().getPrintResolution().intValue());
	    long spineWidth =
	        getSpineWidthBasedOnAmountOfInnerPages(skuInfo, skuInfo.getAttributes()
	            .getMinimumNumberOfSurfaces());
	    return (coverWidth - spineWidth) / 2;
	  }

	  /**
	   * Each spine table entry is a "pages,width" string, and the table is read as sorted by
	   * rising page count.
	   */
	  public static long getSpineWidthBasedOnAmountOfInnerPages(SKUInfo skuInfo,
	      int numberOfInnerBookPages) {
	    if (skuInfo == null || skuInfo.getAttributes() == null
	        || skuInfo.getAttributes().getSpineWidthList() == null) {
	      return 0;
	    }

	    // Two is added so the count can be compared with the table's page thresholds.
	    int amountOfPages =
	        numberOfInnerBookPages + 2; // We need to take into account 2 covers that weren't included
	                                    // in surfaces list
	    for (int i = skuInfo.getAttributes().getSpineWidthList().size() - 1; i >= 0; i--) {
	      String[] arrayValues = skuInfo.getAttributes().getSpineWidthList().get(i).split(",");
	      if (Integer.valueOf(arrayValues[0]) > amountOfPages && i != 0) {
	        continue;
	      }
	      return (long) (Float.valueOf(arrayValues[1])
	          * skuInfo.getAttributes().getPrintResolution().intValue());
	    }

	    // Reached only when the table is empty.
	    return 0;
	  }

	  /**
	   * True when the surface carries any of the three cover tags.
	   */
	  public static boolean isCoverSurface(Surface surface) {
	    return (isSurfaceSpineCover(surface) || isSurfaceBackCover(surface) || isSurfaceFrontCover(surface));
	  }

	  /**
	   * False for a null surface, a surface with no metadata or one with no "renderingSurfaceType"
	   * entry; otherwise the entry's value is compared ignoring case.
	   */
	  public static boolean isRenderingSurfaceType(Surface surface, String surfaceType) {
	    if ((surface != null) && (surface.getSurfaceMetadata() != null)
	        && (surface.getSurfaceMetadata().size() > 0)) {
	      Metadata renderingSurfaceMetadata =
	          CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(),
	              "renderingSurfaceType");
	      if (renderingSurfaceMetadata != null) {
	        return renderingSurfaceMetadata.getStringValue().equalsIgnoreCase(surfaceType);
	      }
	    }

	    return false;
	  }

	  public static boolean isSurfaceBackCover(Surface surface) {
	    String surfaceType = BOOKS_RENDERER_SURFACE_TYPE_LEFT;
	    return isRenderingSurfaceType(surface, surfaceType);
	  }

	  public static boolean isSurfaceFrontCover(Surface surface) {
	    String surfaceType = BOOKS_RENDERER_SURFACE_TYPE_RIGHT;
	    return isRenderingSurfaceType(surface, surfaceType);
	  }

	  public static boolean isSurfaceSpineCover(Surface surface) {
	    String surfaceType = BOOKS_RENDERER_SURFACE_TYPE_CENTER;
	    return isRenderingSurfaceType(surface, surfaceType);
	  }

	  /*
	  * Replaces the existing color with 'selectedColor'
	  */
	  public static void updateCoverBackgroundColor(
	      List<Surface> surfaces,
	      String selectedColor) {
	    // Non-cover surfaces in the list are left unchanged, and a null list does nothing.
	    if (surfaces != null) {
	      for (Surface surface : surfaces) {
	        if (isCoverSurface(surface)) {
	          updateSurfaceBackgroundColor(surface, selectedColor);
	        }
	      }
	    }
	  }

	  /**
	   * Recomputes the spine width from the current page count and writes it onto the spine
	   * surface in category 0 of the given project, not the stored one.
	   */
	  public void adjustCoverSpineForExtraPages(Project project, SKUInfo skuInfo) {
	    int numberOfInnerBookPages = getNumberOfInnerPagesInBookProject(project, skuInfo);
	    long newSpineWidth = getSpineWidthBasedOnAmountOfInnerPages(skuInfo, numberOfInnerBookPages);
	    List<Surface> coverSurfaces = project.getSurfaceCategories().get(0).getSurfaces();
	    for (Surface surface : coverSurfaces) {
	      if (isSurfaceSpineCover(surface)) {
	        surface.getSurfaceData().getPageDetails().setWidth(newSpineWidth);
	        for (LayerItem item : surface.getSurfaceData().getLayeredItems()) {
	          // Non-text layers are widened to the spine width, while text layers take it as their
	          // height and X offset instead.
	          if (!(item instanceof TextLayerItem)) {
	            item.getContainer().setWidth(newSpineWidth);
	          } else {
	            item.getContainer().setHeight(newSpineWidth);
	            item.getContainer().setX(newSpineWidth);
	          }
	        }
	      }
	    }
	  }

	  /**
	   * Builds a fresh surface with the existing surface's number and page size, tagged
	   * "isMobileAutoLayout" as true, holding a white full-page background and one photo layer;
	   * DPI limits come from the stored SKU.
	   */
	  public Surface createAutoFillSurface(IBuilderPhoto builderPhoto, Surface existingSurface) {
	    Surface surface = new Surface();
	    surface.setSurfaceNumber(existingSurface.getSurfaceNumber());
	    surface.setVersion("4.0");
	    SurfaceData surfaceData = new SurfaceData();
	    Metadata autoLayoutMetadata = new Metadata();
	    autoLayoutMetadata.setType("Builder");
	    autoLayoutMetadata.setName("isMobileAutoLayout");
	    autoLayoutMetadata.setValue(Boolean.TRUE);
	    surface.addSurfaceMetadata(autoLayoutMetadata);
	    PageDetails pageDetails = new PageDetails();
	    PageDetails existingPageDetails = existingSurface.getSurfaceData().getPageDetails();
	    pageDetails.setHeight(existingPageDetails.getHeight());
	    pageDetails.setWidth(existingPageDetails.getWidth());
	    pageDetails.setDpi(mSKUInfo.getAttributes().getPrintResolution());
	    pageDetails.setMinDpi(mSKUInfo.getAttributes().getMinimumResolution());
	    surfaceData.setPageDetails(pageDetails);
	    surface.setSurfaceData(surfaceData);

	    LayerItem backgroundLayer = new LayerItem();
	    backgroundLayer.setType("background");
	    Content backgroundColorContent = new Content();
	    backgroundColorContent.setContentType("SolidColor");
	    backgroundColorContent.setUserData(new UserData());
	    backgroundColorContent.getUserData().setFill("#FFFFFF");
	    backgroundLayer.setContent(backgroundColorContent);
	    backgroundLayer.setContainer(getFullSizeContainer(pageDetails));
	    backgroundLayer.setLayerMetadata(new ArrayList<Metadata>());
	    surfaceData.addBackgroundLayerItem(backgroundLayer);

	    PhotoLayerItem photoLayer = new PhotoLayerItem();
	    photoLayer.setType("photo");
	    Content photoContent = new Content();
	    photoContent.setContentType("UserPhoto");
	    photoContent.setUserData(new UserData());
	    photoLayer.setContent(photoContent);
	    // With a photo, the helper's maximum container for that photo, surface and SKU sets both
	    // the layer container and the content's position and size, with rotation reset to 0.
	    if (builderPhoto != null) {
	      photoLayer
	          .setContainer(
	            BooksUserImageViewHelper.getMaxContainerForPhotoAndSku(
	              builderPhoto,
	              existingSurface,
	              mSKUInfo));
	      Container max =
	        BooksUserImageViewHelper.getMaxContainerForPhotoAndSku(
	          builderPhoto,
	          existingSurface,
	          mSKUInfo);
	      photoLayer.getContent().getUserData().setX(max.getX());
	      photoLayer.getContent().getUserData().setY(max.getY());
	      photoLayer.getContent().getUserData().setWidth(max.getWidth());
	      photoLayer.getContent().getUserData().setHeight(max.getHeight());
	      photoLayer.getContent().getUserData().setRotation(0L);
	    } else {
	      // Without a photo the layer covers the whole page and its content position is left
	      // unset.
	      photoLayer.setContainer(getFullSizeContainer(pageDetails));
	    }
	    surfaceData.addLayerItem(photoLayer);
	    surface.setSurfaceData(surfaceData);
	    return surface;
	  }

	  /**
	   * Builds one cover side sized from the SKU: width is the single cover width and height is
	   * the cover height scaled by the print resolution. It is tagged with the given surface type
	   * so the cover lookups find it.
	   */
	  public Surface createFullPhotoCoverSurface(SKUInfo skuInfo, String surfaceType) {
	    Surface surface = new Surface();
	    surface.setSurfaceNumber("0");
	    surface.setVersion("4.0");

	    SurfaceData surfaceData = new SurfaceData();

	    surface.setSurfaceMetadata(new ArrayList<Metadata>());
	    PageDetails pageDetails = new PageDetails();

	    // getSingleCoverWidth already returns a long, so it can be 0 when SKU attributes are
	    // missing.
	    long singleCoverWidth = Math.round(getSingleCoverWidth(skuInfo));
	    pageDetails.setHeight(Math.round(skuInfo.getAttributes().getCoverHeight().getValue()
	        * skuInfo.getAttributes().getPrintResolution().intValue()));
	    pageDetails.setWidth(singleCoverWidth);
	    pageDetails.setDpi(skuInfo.getAttributes().getPrintResolution());
	    pageDetails.setMinDpi(skuInfo.getAttributes().getMinimumResolution());
	    surfaceData.setPageDetails(pageDetails);
	    surface.addSurfaceMetadata(createCoverMetadata(surfaceType));

	    Container container;
	    List<LayerItem> layeredItems = new ArrayList<LayerItem>();

	    LayerItem backgroundLayer = new LayerItem();
	    backgroundLayer.setType("background");
	    Content backgroundColorContent = new Content();
	    UserData backgroundColorData = new UserData();
	    backgroundColorData.setFill("#FFFFFF");
	    backgroundColorContent.setContentType("SolidColor");
	    backgroundColorContent.setUserData(backgroundColorData);
	    backgroundLayer.setContent(backgroundColorContent);
	    backgroundLayer.setContainer(getFullSizeContainer(pageDetails));

	    LayerItem photoLayer = new PhotoLayerItem();
	    photoLayer.setType("photo");
	    Content photoContent = new Content();
	    UserData photoData = new UserData();
	    photoContent.setContentType("UserPhoto");
	    photoContent.setUserData(photoData);
	    photoLayer.setContent(photoContent);
	    // The photo fills the whole page, and its content rectangle copies the container so the
	    // photo starts unscaled against the page.
	    container = getFullSizeContainer(pageDetails);
	    photoLayer.setContainer(container);
	    photoLayer.getContent().getUserData().setX(photoLayer.getContainer().getX());
	    photoLayer.getContent().getUserData().setY(photoLayer.getContainer().getY());
	    photoLayer.getContent().getUserData().setHeight(photoLayer.getContainer().getHeight());
	    photoLayer.getContent().getUserData().setWidth(photoLayer.getContainer().getWidth());
	    photoLayer.getContent().getUserData().setRotation(0L);

	    layeredItems.add(photoLayer);
	    surfaceData.setPageDetails(pageDetails);
	    surfaceData.setLayeredItems(layeredItems);
	    surfaceData.addBackgroundLayerItem(backgroundLayer);
	    surface.setSurfaceData(surfaceData);
	    return surface;
	  }

	  /**
	   * Uses the SKU given at construction.
	   */
	  public Surface createInsideCoverPageSurface() {
	    return createInsideCoverPageSurface(mSKUInfo);
	  }

	  /**
	   * Only the surface number "-1" is set; the surface has no data, page details or metadata.
	   */
	  public Surface createInstructionalSurface() {
	    Surface instructionalSurface = new Surface();
	    instructionalSurface.setSurfaceNumber("-1");
	    return instructionalSurface;
	  }

	  public Surface getBackCoverSurface() throws BooksSurfaceManagerException {
	    return getCoverSurface(mProject, BOOKS_RENDERER_SURFACE_TYPE_LEFT);
	  }

	  public Surface getFrontCoverSurface() throws BooksSurfaceManagerException {
	    return getCoverSurface(mProject, BOOKS_RENDERER_SURFACE_TYPE_RIGHT);
	  }

	  public List<Surface> getInsidePagesSurfaces() throws BooksSurfaceManagerException {
	    return getInsidePagesSurfaces(mProject);
	  }

	  /**
	   * Returns the first surface of category 2 only when that category is named "logo" ignoring
	   * case; a missing category, an empty surface list or any other exception gives null.
	   */
	  public Surface getLogoSurface() {
	    try {
	      if (mProject.getSurfaceCategories().size() > 2) {
	        if (mProject.getSurfaceCategories().get(2).getCategoryName()
	            .equalsIgnoreCase("logo")) {
	          return mProject.getSurfaceCategories().get(2).getSurfaces().get(0);
	        }
	      }
	    } catch (Exception e) {
	      return null;
	    }
	    return null;
	  }

	  /**
	   * Counts layered items of type "photo" across every surface of every category, skipping null
	   * categories, surfaces and items; 0 when the project or its categories are null.
	   */
	  public int getPhotoContainerCount() {
	    int numPhotos = 0;
	    if (mProject != null && mProject.getSurfaceCategories() != null) {
	      for (SurfaceCategory categories : mProject.getSurfaceCategories()) {
	        if (categories != null && categories.getSurfaces() != null) {
	          for (Surface surface : categories.getSurfaces()) {
	            if (surface != null && surface.getSurfaceData() != null
	                && surface.getSurfaceData().getLayeredItems() != null) {
	              for (LayerItem item : surface.getSurfaceData().getLayeredItems()) {
	                if (item != null && item.getType().equals("photo")) {
	                  numPhotos++;
	                }
	              }
	            }
	          }
	        }
	      }
	    }
	    return numPhotos;
	  }

	  /**
	   * Returns null, not an empty list, when there is no project or photo well.
	   */
	  public List<IBuilderPhoto> getSelectedImages() {
	    List<IBuilderPhoto> list = null;
	    if (mProject != null && mProject.getPhotoWell() != null) {
	      list = new ArrayList<IBuilderPhoto>();
	      for (ImageObject object : mProject.getPhotoWell()) {
	        // Each photo-well entry goes through Gson to JSON and back into a builder photo; an
	        // entry that fails with JSONException is logged and skipped, so the list can be
	        // shorter than the photo well.
	        try {
	          Gson gson = new Gson();
	          JSONObject jsonObject = new JSONObject(gson.toJson(object));
	          list.add(CBuilderPhoto.newFromJSON(jsonObject));
	        } catch (JSONException e) {
	          Logger.e(e);
	        }
	      }
	    }
	    return list;
	  }

	  public Surface getSpineCoverSurface() throws BooksSurfaceManagerException {
	    return getCoverSurface(mProject, BOOKS_RENDERER_SURFACE_TYPE_CENTER);
	  }

	  public Pair<Integer, Integer> getSurfacePositionInProject(Surface surface) {
	    return getSurfacePositionInProject(mProject, surface);
	  }

	  /**
	   * Only the first text layer on the spine decides the answer; a missing spine or a spine with
	   * no text layer gives false.
	   */
	  public boolean projectHasEmptyBookSpine() throws BooksSurfaceManagerException {
	    Surface spineCoverSurface = getSpineCoverSurface();
	    if (spineCoverSurface != null) {
	      for (LayerItem item : spineCoverSurface.getSurfaceData().getLayeredItems()) {
	        if (item instanceof TextLayerItem) {
	          return ProjectUtil.isLayerMissingUserText(item);
	        }
	      }
	    }
	    return false;
	  }

	  /**
	   * Later instance calls use this project; the stored SKU is not changed.
	   */
	  public void updateProject(Project project) {
	    mProject = project;
	  }

	  // Static Methods
	  public static Surface createInsideCoverPageSurface(SKUInfo skuInfo) {
	    long surfaceWidth = skuInfo.getAttributes().getSurfaceWidthPixels().longValue();
	    long surfaceHeight = skuInfo.getAttributes().getSurfaceHeightPixels().longValue();

	    Surface insideCoverSurface = new Surface();

	    LayerItem layerItem = new LayerItem();
	    layerItem.setType("background");
	    layerItem.setContent(new Content());
	    layerItem.getContent().setContentType("SolidColor");

	    layerItem.getContent().setUserData(new UserData());
	    layerItem.getContent().getUserData().setFill("#FFFFFF");

	    PageDetails pageDetails = new PageDetails();
	    pageDetails.setDpi(skuInfo.getAttributes().getPrintResolution());
	    pageDetails.setMinDpi(skuInfo.getAttributes().getMinimumResolution());
	    pageDetails.setWidth(surfaceWidth);
	    pageDetails.setHeight(surfaceHeight);

	    Container layerItemContainer = new Container();
	    layerItemContainer.setHeight(surfaceHeight);
	    layerItemContainer.setWidth(surfaceWidth);
	    layerItemContainer.setX(0L);
	    layerItemContainer.setY(0L);
	    layerItemContainer.setRotation(0L);

	    layerItem.setContainer(layerItemContainer);

	    SurfaceData surfaceData = new SurfaceData();
	    surfaceData.addBackgroundLayerItem(layerItem);
	    surfaceData.setPageDetails(pageDetails);

	    insideCoverSurface.setSurfaceData(surfaceData);
	    return insideCoverSurface;
	  }

	  public static Surface getBackCoverSurface(Project project) throws BooksSurfaceManagerException {
	    return getCoverSurface(project, BOOKS_RENDERER_SURFACE_TYPE_LEFT);
	  }

	  public static Surface getFrontCoverSurface(Project project) throws BooksSurfaceManagerException {
	    return getCoverSurface(project, BOOKS_RENDERER_SURFACE_TYPE_RIGHT);
	  }

	  /**
	   * Inside pages are category 1; a missing project or fewer than two categories is rethrown
	   * wrapped with the cause's text.
	   */
	  public static List<Surface> getInsidePagesSurfaces(Project project)
	      throws BooksSurfaceManagerException {
	    try {
	      return project.getSurfaceCategories().get(1).getSurfaces();
	    } catch (Exception e) {
	      throw new BooksSurfaceManagerException(
	          "getInsidePagesSurfaces - issue getting a inside pages surfaces: " + e.toString());
	    }
	  }

	  /**
	   * Returns (category index, surface index) of the first surface equal to the given one, or
	   * null when none matches. Any exception, including a null surface or project, is logged and
	   * also gives null.
	   */
	  public static  Pair<Integer, Integer> getSurfacePositionInProject(
	      Project project,
	      Surface surface) {
	    try {
	      for (int i = 0; i < project.getSurfaceCategories().size(); i++) {
	        for (int j = 0; j < project.getSurfaceCategories().get(i).getSurfaces().size(); j++) {
	          if (surface.equals(project.getSurfaceCategories().get(i).getSurfaces().get(j))) {
	            return new Pair<Integer, Integer>(i, j);
	          }
	        }
	      }
	    } catch (Exception e) {
	      Logger.e(e);
	      return null;
	    }
	    return null;
	  }
}
