package com.branetec.mobile.builder.books;

import c.i.p.j;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.BaseSurfaceManager;
import com.branetec.mobile.builder.common.CBuilderPhoto;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.checkout.datamodel.project.Container;
import com.branetec.mobile.checkout.datamodel.project.Content;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.checkout.datamodel.project.UserData;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CProjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a small utility class for modification of the {@link SurfaceData} within a {@link Project}.
 *
 */
public class BooksSurfaceManager extends BaseSurfaceManager {

	/**
	 * Values of the renderingSurfaceType metadata: left marks the back cover, right the front
	 * cover and center the spine.
	 */
	private static final String TAG = BooksSurfaceManager.class.getName();
	private static final CLogger sLogger = CLogger.getInstance(TAG);

	public static final String BOOKS_RENDERER_SURFACE_TYPE_LEFT = "left";
	public static final String BOOKS_RENDERER_SURFACE_TYPE_CENTER = "center";
	public static final String BOOKS_RENDERER_SURFACE_TYPE_RIGHT = "right";

	/**
	 * Instance getters read from this project; updateProject swaps it, while the SKU stays fixed.
	 */
	private Project mProject;
	private SKUInfo mSKUInfo;
	private BooksUserImageViewHelper mImageViewHelper;

	/**
	 *
	 * @param project instance to be modified
	 * @param skuInfo the SKU information
	 */
	public BooksSurfaceManager(Project project, SKUInfo skuInfo) {
		mProject = project;
	    mSKUInfo = skuInfo;
		mImageViewHelper = new BooksUserImageViewHelper();
	}

	/**
	 * The metadata name written here is the one isRenderingSurfaceType looks up, so the two must
	 * stay in step.
	 */
	public static Metadata createCoverMetadata(String rendererSurfaceType) {
		Metadata metadata = new Metadata();
		metadata.setType("Renderer");
		metadata.setName("renderingSurfaceType");
		metadata.setValue(rendererSurfaceType);

		return metadata;
	}

	/**
	 * Extract the cover surface from the {@link Project}.
	 * @param project the Project to traverse for the front cover page
	 * @return the first {@link Surface} that represents the cover page
	 * @throws BooksSurfaceManagerException if the cover page is not present where expected
	 */
	public static Surface getCoverSurface(Project project, String rendererSurfaceType) throws BooksSurfaceManagerException {

		// Returns null when no surface in category 0 has the requested type.
		Surface surface = null;
		try {
			// Covers are looked up only in category 0; a missing category or null list surfaces as
			// BooksSurfaceManagerException.
			for (Surface s : project.getSurfaceCategories().get(0).getSurfaces()) {
				if (isRenderingSurfaceType(s, rendererSurfaceType)) {
					surface = s;
					break;
				}
			}
		} catch (Exception e) {
			throw new BooksSurfaceManagerException("getCoverSurface - issue getting a cover surface: " + e.toString());
		}
		return surface;
	}

	/**
	 * Given a {@link Project} &  {@link com.branetec.android.generated.v2.bean.SKUInfo} determine how many inside pages are needed
	 * @param project the Project whose inside pages are counted
	 * @param skuInfo skuInfo
	 * @return the number of inside pages, at least the SKU's minimum number of surfaces
	 */
	public static int getNumberOfInnerPagesInBookProject(Project project, SKUInfo skuInfo) {

		// Fallback of 20 when the SKU has no attributes; the project is not consulted in that
		// case.
		int numberOfInnerPages = 2 * 10;
		if(	skuInfo == null ||
			skuInfo.getAttributes() == null) {
			return numberOfInnerPages;
		}
		// The SKU minimum is the floor; the inside-page count from category 1 replaces it only
		// when it is at least as large.
		numberOfInnerPages = skuInfo.getAttributes().getMinimumNumberOfSurfaces();
		
		if(project != null && project.getSurfaceCategories() != null && project.getSurfaceCategories().size() >= 2 && project.getSurfaceCategories().get(1) != null && project.getSurfaceCategories().get(1).getSurfaces() != null) {
			if(project.getSurfaceCategories().get(1).getSurfaces().size() >= numberOfInnerPages) {
				numberOfInnerPages = project.getSurfaceCategories().get(1).getSurfaces().size();
			}
		}
		return numberOfInnerPages;
	}

	/**
	 * Given a {@link com.branetec.android.generated.v2.bean.SKUInfo} determine how wide the cover should be
	 * @param skuInfo for the Product
	 * @return width of pageDetail for a single cover
	 */
	public static long getSingleCoverWidth(SKUInfo skuInfo){
		long singleCoverWidth = 0;

		if(skuInfo != null &&
			skuInfo.getAttributes() != null &&
			skuInfo.getAttributes().getCoverWidth() != null &&
			skuInfo.getAttributes().getPrintResolution() != null) {
			// Example: cover width 25 at 300 dpi gives 7500; with a 150 spine the result is (7500
			// - 150) / 2 = 3675.
			singleCoverWidth = (long)(skuInfo.getAttributes().getCoverWidth().getValue() * skuInfo.getAttributes().getPrintResolution());
			// The spine is sized for the SKU minimum, not the project's page count, so this width
			// does not grow as pages are added.
			int numberOfInnerPages = skuInfo.getAttributes().getMinimumNumberOfSurfaces();
			long spineWidth = getSpineWidthBasedOnAmountOfInnerPages(skuInfo, numberOfInnerPages);
			singleCoverWidth = (singleCoverWidth - spineWidth) / 2;
		}

		return singleCoverWidth;
	}

	/**
	 * Given a {@link com.branetec.android.generated.v2.bean.SKUInfo} determine how thick the spine should be
	 * @param skuInfo for the Product
	 * @return width of pageDetail for a the spine
	 */
	public static long getSpineWidthBasedOnAmountOfInnerPages(SKUInfo skuInfo, int numberOfInnerPages){
		long spineWidth = 0;

		if(skuInfo == null ||
				skuInfo.getAttributes() == null ||
				skuInfo.getAttributes().getSpineWidthList() == null){
			return spineWidth;
		}

		numberOfInnerPages += 2; //we want to check all inner pages plus 2 for the front/back covers

		// Scans from the last entry back and takes the first whose page count is at most the
		// total; entry 0 is used when none fits. Example: entries "20,0.25" and "40,0.5" with 30
		// inner pages give 32, so 40 is skipped and 20 matches: 300 dpi * 0.25 = 75.
		for(int i = skuInfo.getAttributes().getSpineWidthList().size() - 1; i >= 0; i--){
			String spineInfoStr = skuInfo.getAttributes().getSpineWidthList().get(i);
			// Each entry must be "pages,multiplier"; an entry without a comma or with non-numeric
			// parts throws.
			String spineInfo[] = spineInfoStr.split(",");

			//the first array spot is the number of pages, second is the multiplier for spine thickness
			int numPagesDesignedFor = Integer.valueOf(spineInfo[0]);
			if(numPagesDesignedFor <= numberOfInnerPages || i == 0){
				// The multiplier times print resolution, truncated to a whole pixel count.
				spineWidth = (long) (skuInfo.getAttributes().getPrintResolution() * Float.valueOf(spineInfo[1]));
				break;
			}
		}

		return spineWidth;
	}

	/**
	 * Traverse the provided surfaces list, find cover surfaces (front, back, spine) and change the
	 * background color for all of them
	 * @param surfaces list of {@link Surface}s
	 * @param color background's color
	 */
	public static void updateCoverBackgroundColor(List<Surface> surfaces, String color){
		// A null list is a no-op.
		if(surfaces == null){
			return;
		}
		for(Surface surface : surfaces){
			if(isCoverSurface(surface)){
				updateSurfaceBackgroundColor(surface, color);
			}
		}
	}

	/**
	 * If requested surface is a cover (front, back, spine)
	 * @param surface requested surface
	 * @return true if surface is a cover, false otherwise
	 */
	public static boolean isCoverSurface(Surface surface){
		return isSurfaceFrontCover(surface) || isSurfaceBackCover(surface) || isSurfaceSpineCover(surface);
	}

	/**
	 * If requested surface is of certain type
	 * @param surface requested surface
	 * @param rendererSurfaceType requested type
	 * @return true if surface is of provided rendererSurfaceType, false otherwise
	 */
	public static boolean isRenderingSurfaceType(Surface surface, String rendererSurfaceType) {
		boolean rtnValue = false;
		if (surface != null && surface.getSurfaceMetadata() != null && surface.getSurfaceMetadata().size() > 0) {
			Metadata typeMetadata =  CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(), "renderingSurfaceType");
			if (typeMetadata != null) {
				// The match ignores case; a surface without this metadata never matches.
				rtnValue = typeMetadata .getStringValue().equalsIgnoreCase(rendererSurfaceType);
			}
		}

		return rtnValue;
	}
	

	/**
	 * If requested surface is a Surface (back cover)
	 * @param surface requested surface
	 * @return true if surface is  back cover, false otherwise
	 */
	public static boolean isSurfaceBackCover(Surface surface){
		boolean retval = false;
		if (isRenderingSurfaceType(surface, BooksSurfaceManager.BOOKS_RENDERER_SURFACE_TYPE_LEFT)) {
			retval = true;
		}

		return retval;
	}

	/**
	 * If requested surface is a FrontCover (front cover)
	 * @param surface requested surface
	 * @return true if surface is front cover, false otherwise
	 */
	public static boolean isSurfaceFrontCover(Surface surface){
		boolean retval = false;
		if (isRenderingSurfaceType(surface, BooksSurfaceManager.BOOKS_RENDERER_SURFACE_TYPE_RIGHT)) {
			retval = true;
		}
		return retval;
	}

	
	/**
	 * If requested surface is a SpineCover (spine cover)
	 * @param surface requested surface
	 * @return true if surface is spine cover, false otherwise
	 */
	public static boolean isSurfaceSpineCover(Surface surface){
		boolean retval = false;

		if (isRenderingSurfaceType(surface, BooksSurfaceManager.BOOKS_RENDERER_SURFACE_TYPE_CENTER)) {
			retval = true;
		}
		return retval;
	}

	/**
	 * Update the spine {@link Surface} and its {@link LayerItem}s to accurately hold the extra pages added
	 * to the project
	 */
	public void adjustCoverSpineForExtraPages(Project project, SKUInfo skuInfo){
		// Works on the passed project and SKU, not on this manager's fields.
		int numberOfPagesNeeded = getNumberOfInnerPagesInBookProject(project, skuInfo);
		long newSpineWidth = getSpineWidthBasedOnAmountOfInnerPages(skuInfo, numberOfPagesNeeded);

		// Only center-type surfaces in category 0 change; every layer container on the spine gets
		// the new width, and x and y are left as they were.
		for(Surface surface : project.getSurfaceCategories().get(0).getSurfaces()){
			if(isSurfaceSpineCover(surface)){
				surface.getSurfaceData().getPageDetails().setWidth(newSpineWidth);

				List<LayerItem> layerItems = surface.getSurfaceData().getLayeredItems();

				for(LayerItem item : layerItems){
					item.getContainer().setWidth(newSpineWidth);
				}
			}
		}
	}

	

	/**
	 * Get an instance of {@link Surface} that represents the create the instructuonal page that appears much like a page
	 * @return a surface with the instructional surface number
	 */
	public Surface createInstructionalSurface() {

		Surface surface = new Surface();

		// -1 marks the instructional surface; it carries no surface data or metadata.
		surface.setSurfaceNumber("-1");

		return surface;
	}

	/**
	 * Get an instance of {@link Surface} that represents the size and layout of the inside cover page. There is no
	 * overlay or image object so that it draws as a solid white surface.
	 * @return the surface to represent the inside cover page
	 */
	public Surface createInsideCoverPageSurface() {
		// Uses the SKU given to the constructor.
		return createInsideCoverPageSurface(mSKUInfo);
	}

	/**
	 * Get an instance of {@link Surface} that represents a surface with full size image as the layered item.
	 * The metadata would contain the type of surface it is.
	 * @return the full photo cover surface
	 */
	public Surface createFullPhotoCoverSurface(SKUInfo skuInfo, String rendererSurfaceType) {
		Surface fullPhotoCoverSurface = new Surface();
		// Number 0 and version 4.0 are the same for every full-photo cover.
		fullPhotoCoverSurface.setSurfaceNumber("0");
		fullPhotoCoverSurface.setVersion("4.0");

		SurfaceData surfaceData = new SurfaceData();
		fullPhotoCoverSurface.setSurfaceMetadata(new ArrayList<Metadata>());

		// set the PageDetails for the new surface from the SKU's cover size and print resolution
		PageDetails pageDetails = new PageDetails();
		// One cover panel: the cover spread less the spine, halved.
		long coverWidth = Math.round(getSingleCoverWidth(skuInfo));
		// Unlike getSingleCoverWidth, this reads the attributes, cover height and print resolution
		// without null checks.
		pageDetails.setHeight(Math.round(skuInfo.getAttributes().getCoverHeight().getValue() * skuInfo.getAttributes().getPrintResolution()));
		pageDetails.setWidth(coverWidth);
		pageDetails.setDpi(skuInfo.getAttributes().getPrintResolution());
		pageDetails.setMinDpi(skuInfo.getAttributes().getMinimumResolution());
		surfaceData.setPageDetails(pageDetails); // add PageDetails to surfaceData

		fullPhotoCoverSurface.addSurfaceMetadata(BooksSurfaceManager.createCoverMetadata(rendererSurfaceType));

		List<LayerItem> layeredItemObjects = new ArrayList<LayerItem>();

		// create and add a LayeredItem object with type "background" - this is a white layer drawn behind the overlay image
		LayerItem layeredItemBackGround = new LayerItem();
		layeredItemBackGround.setType("background");
		layeredItemBackGround.setContent(new Content());
		layeredItemBackGround.getContent().setContentType("SolidColor");
		layeredItemBackGround.getContent().setUserData(new UserData());
		layeredItemBackGround.getContent().getUserData().setFill("#FFFFFF");

		Container backgroundContainer = BaseSurfaceManager.getFullSizeContainer(pageDetails);
		layeredItemBackGround.setContainer(backgroundContainer);

		// create and add a LayeredItem object with type "photo" - this is where the user's image content goes
		LayerItem layeredItemPhoto = new PhotoLayerItem();

		layeredItemPhoto.setType("photo");
		layeredItemPhoto.setContent(new Content());
		layeredItemPhoto.getContent().setContentType("UserPhoto");
		layeredItemPhoto.getContent().setUserData(new UserData());

		Container fullSizeContainer = BaseSurfaceManager.getFullSizeContainer(pageDetails);
		layeredItemPhoto.setContainer(fullSizeContainer);
		// The photo's user data starts equal to its container, so the image fills the cover
		// unrotated.
		layeredItemPhoto.getContent().getUserData().setX(layeredItemPhoto.getContainer().getX());
		layeredItemPhoto.getContent().getUserData().setY(layeredItemPhoto.getContainer().getY());
		layeredItemPhoto.getContent().getUserData().setHeight(layeredItemPhoto.getContainer().getHeight());
		layeredItemPhoto.getContent().getUserData().setWidth(layeredItemPhoto.getContainer().getWidth());
		layeredItemPhoto.getContent().getUserData().setRotation(0L);

		// Only the photo goes into the layered items; the background is stored separately through
		// addBackgroundLayerItem.
		layeredItemObjects.add(layeredItemPhoto);

		surfaceData.setPageDetails(pageDetails);
		surfaceData.setLayeredItems(layeredItemObjects);
		surfaceData.addBackgroundLayerItem(layeredItemBackGround);
		fullPhotoCoverSurface.setSurfaceData(surfaceData);

		return fullPhotoCoverSurface;
	}

	/**
	 * Create an auto fill surface based on the max container size of the provided photo
	 * @param photo the photo to center
	 * @param selectedSurface the layout of the surface
	 * @return a surface with layers and the photo in the center
	 */
	public Surface createAutoFillSurface(IBuilderPhoto photo, Surface selectedSurface ) {
		Surface autoFillSurface = new Surface();
		// The new surface keeps the selected surface's number and page size but takes dpi values
		// from this manager's SKU.
		autoFillSurface.setSurfaceNumber( selectedSurface.getSurfaceNumber() );
		autoFillSurface.setVersion( "4.0" );
		SurfaceData surfaceData = new SurfaceData();
		Metadata layoutMetadata = new Metadata();
		layoutMetadata.setType( "Builder" );
		layoutMetadata.setName( "isMobileAutoLayout" );
		// Flags the surface as produced by the mobile auto layout.
		layoutMetadata.setValue( true );
		autoFillSurface.addSurfaceMetadata(layoutMetadata);

		PageDetails pageDetails = new PageDetails();
		PageDetails selectedSurfacePageDetails = selectedSurface.getSurfaceData().getPageDetails();

		pageDetails.setHeight( selectedSurfacePageDetails.getHeight() );
		pageDetails.setWidth( selectedSurfacePageDetails.getWidth() );
		pageDetails.setDpi( mSKUInfo.getAttributes().getPrintResolution() );
		pageDetails.setMinDpi( mSKUInfo.getAttributes().getMinimumResolution() );
		surfaceData.setPageDetails( pageDetails );
		autoFillSurface.setSurfaceData( surfaceData );

		// create and add a LayeredItem object with type "background"
		LayerItem layeredItemBackGround = new LayerItem();
		layeredItemBackGround.setType( "background" );
		layeredItemBackGround.setContent( new Content() );
		layeredItemBackGround.getContent().setContentType( "SolidColor" );
		layeredItemBackGround.getContent().setUserData( new UserData() );
		layeredItemBackGround.getContent().getUserData().setFill( "#FFFFFF" );

		Container backgroundContainer = BaseSurfaceManager.getFullSizeContainer( pageDetails );
		layeredItemBackGround.setContainer( backgroundContainer );
		layeredItemBackGround.setLayerMetadata( new ArrayList<Metadata>() );

		// add this background layer to the surface data
		surfaceData.addBackgroundLayerItem(layeredItemBackGround);

		// create and add a LayeredItem object of type "photo"
		LayerItem layeredItemPhoto = new PhotoLayerItem();
		layeredItemPhoto.setType( "photo" );
		layeredItemPhoto.setContent( new Content() );
		layeredItemPhoto.getContent().setContentType( "UserPhoto" );
		layeredItemPhoto.getContent().setUserData( new UserData() );

		if ( photo != null ) {
			// get the max inscribed rectangle size for the passed-in photo and the selected sku
			// and surface layout
			Container fittedContainer = BooksUserImageViewHelper.getMaxContainerForPhotoAndSku(photo, selectedSurface, mSKUInfo);
			layeredItemPhoto.setContainer(fittedContainer);

			// add position, size, rotation to the user data object
			Container maxContainer = BooksUserImageViewHelper.getMaxContainerForPhotoAndSku(photo, selectedSurface, mSKUInfo);
			layeredItemPhoto.getContent().getUserData().setX(maxContainer.getX());
			layeredItemPhoto.getContent().getUserData().setY(maxContainer.getY());
			layeredItemPhoto.getContent().getUserData().setWidth(maxContainer.getWidth());
			layeredItemPhoto.getContent().getUserData().setHeight(maxContainer.getHeight());
			layeredItemPhoto.getContent().getUserData().setRotation(0L);
		} else {
			// Without a photo the container spans the whole page and the user data keeps no
			// position or size.
			Container fullSizeContainer = BaseSurfaceManager.getFullSizeContainer( pageDetails );
			layeredItemPhoto.setContainer( fullSizeContainer );
		}

		// add this image layer to the surface data
		surfaceData.addLayerItem(layeredItemPhoto);
		autoFillSurface.setSurfaceData(surfaceData);

		return autoFillSurface;
	}

	

	/**
	 * Get the surface that represents the back cover page.
	 * @return the back cover surface, or null if none is found
	 * @throws BooksSurfaceManagerException 
	 */
	public Surface getBackCoverSurface() throws BooksSurfaceManagerException {
		return getCoverSurface(mProject, BooksSurfaceManager.BOOKS_RENDERER_SURFACE_TYPE_LEFT);
	}

	/**
	 * Get the surface that represents the front cover page.
	 * @return the front cover surface, or null if none is found
	 * @throws BooksSurfaceManagerException 
	 */
	public Surface getFrontCoverSurface() throws BooksSurfaceManagerException {
		return getCoverSurface(mProject, BooksSurfaceManager.BOOKS_RENDERER_SURFACE_TYPE_RIGHT );
	}

	/**
	 * Get the surfaces that represent the inside pages of the project.
	 * @return the inside pages surfaces
	 * @throws BooksSurfaceManagerException if the inside pages are not present where expected
	 */
	public List<Surface> getInsidePagesSurfaces() throws BooksSurfaceManagerException {
		return getInsidePagesSurfaces(mProject);
	}

	
	/**
	 * Looks in the project's surface categories for the logo surface
	 * @return return a surface with the logo element
	 */
	public Surface getLogoSurface(){
		//Logo is at project.surfaceCategories.2.surfaces.0
		Surface surface = null;
		try {
			// The logo is taken only when a third category exists and is named logo, ignoring
			// case; any failure yields null instead of an exception.
			if (mProject.getSurfaceCategories().size() > 2
					&& mProject.getSurfaceCategories().get(2).getCategoryName().equalsIgnoreCase("logo")) {
					surface = mProject.getSurfaceCategories().get(2).getSurfaces().get(0);
			}
		} catch (Exception e) {
		}

		return surface;
	}
	
	/**
	 * Traverse project to find how many containers are in the project
	 * This is used for the surface editor
	 * @return amount of containers for photos
	 */
	public int getPhotoContainerCount(){
		// Counts layers of type photo in every category, covers and logo included; null
		// categories, surfaces, layer lists and items are skipped.
		int count = 0;

		if(mProject == null || mProject.getSurfaceCategories() == null){
			return count;
		}

		for(SurfaceCategory sc : mProject.getSurfaceCategories()){
			if(sc == null || sc.getSurfaces() == null){
				continue;
			}
			for(Surface s : sc.getSurfaces()){
				if(s == null || s.getSurfaceData() == null || s.getSurfaceData().getLayeredItems() == null){
					continue;
				}
				for(LayerItem item : s.getSurfaceData().getLayeredItems()){
					if(item == null){
						continue;
					}
					if(item.getType().equals("photo")){
						count++;
					}
				}
			}
		}

		return count;
	}

	/**
	 * List of all images in the photo well
	 * This is used for the surface editor
	 * @return the photo well images
	 */
	public List<IBuilderPhoto> getSelectedImages(){

		// Returns null, not an empty list, when there is no project or photo well.
		if(mProject == null || mProject.getPhotoWell() == null){
			return null;
		}

		List<IBuilderPhoto> photoWell = new ArrayList<IBuilderPhoto>();

		for(ImageObject io : mProject.getPhotoWell()){
			try {
				// Each ImageObject goes through Gson to JSON to build a CBuilderPhoto; entries
				// that fail to parse are skipped, so the result can be shorter than the photo
				// well.
				JSONObject object = new JSONObject(new Gson().toJson(io));
				IBuilderPhoto photo = CBuilderPhoto.newFromJSON(object);
				photoWell.add(photo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return photoWell;
	}

	/**
	* Get the surface that represents the spine cover page.
	*
	* @return the spine cover surface, or null if none is found
	 * @throws BooksSurfaceManagerException 
	*/
	public Surface getSpineCoverSurface() throws BooksSurfaceManagerException {
		return getCoverSurface(mProject, BooksSurfaceManager.BOOKS_RENDERER_SURFACE_TYPE_CENTER);
	}

	/**
	 * Get a pair representing the surfaces position in the project's surfaceCategory and surface
	 * @param surface is object it is looking for
	 * @return pair where x is index of surfaceCategory and y is index of surface
	 */
	public j<Integer, Integer> getSurfacePositionInProject(Surface surface){
		return getSurfacePositionInProject(mProject, surface);
	}

	/**
	 *
	 * @param project instance to be modified
	 */
	public void updateProject(Project project){
		// Instance getters use this project from now on; the SKU stays the same.
		mProject = project;
	}

	/*********************************************************************************************************************************/

	/*********************************************  Static util method   *************************************************************/

	/*********************************************************************************************************************************/
	
	/**
	 * Generate the a surface object to represent the inside cover page surface. This page will get drawn
	 * with a solid while color;
	 * @param skuInfo use the SKU information
	 * @return the surface to represent the inside cover page
	 */
	public static Surface createInsideCoverPageSurface(SKUInfo skuInfo) {

		// Page and background use the SKU's surface pixel size, not the cover size.
		long actualSurfaceWidth = skuInfo.getAttributes().getSurfaceWidthPixels();
		long actualSurfaceHeight = skuInfo.getAttributes().getSurfaceHeightPixels();

		// No surface number or metadata is set on this surface.
		Surface insideCoverSurface = new Surface();

		// create and add a LayeredItem object with type "background"
		LayerItem layeredItemBackGround = new LayerItem();
		layeredItemBackGround.setType( "background" );
		layeredItemBackGround.setContent(new Content());
		layeredItemBackGround.getContent().setContentType("SolidColor");
		layeredItemBackGround.getContent().setUserData(new UserData());
		layeredItemBackGround.getContent().getUserData().setFill("#FFFFFF");

		PageDetails pageDetails = new PageDetails();
		pageDetails.setDpi(skuInfo.getAttributes().getPrintResolution());
		pageDetails.setMinDpi( skuInfo.getAttributes().getMinimumResolution() );
		pageDetails.setWidth(actualSurfaceWidth);
		pageDetails.setHeight(actualSurfaceHeight);

		// The background spans the whole page from the origin, unrotated.
		Container backgroundContainer = new Container();
		backgroundContainer.setHeight(actualSurfaceHeight);
		backgroundContainer.setWidth(actualSurfaceWidth);
		backgroundContainer.setX(0);
		backgroundContainer.setY(0);
		backgroundContainer.setRotation(0);
		layeredItemBackGround.setContainer(backgroundContainer);

		SurfaceData surfaceData = new SurfaceData();
		surfaceData.addBackgroundLayerItem(layeredItemBackGround);
		surfaceData.setPageDetails(pageDetails);
		insideCoverSurface.setSurfaceData(surfaceData);
		return insideCoverSurface;
	}
	
	/**
	 * Extract the back cover surface from the {@link Project}.
	 * @param project the Project to traverse for the back cover page
	 * @return the first {@link Surface} that represents the back cover page
	 * @throws BooksSurfaceManagerException if the cover page is not present where expected
	 */
	public static Surface getBackCoverSurface(Project project) throws BooksSurfaceManagerException {
		return getCoverSurface(project, BooksSurfaceManager.BOOKS_RENDERER_SURFACE_TYPE_LEFT);
	}

	/**
	 * Extract the cover surface from the {@link Project}.
	 * @param project the Project to traverse for the front cover page
	 * @return the first {@link Surface} that represents the cover page
	 * @throws BooksSurfaceManagerException if the cover page is not present where expected
	 */
	public static Surface getFrontCoverSurface(Project project) throws BooksSurfaceManagerException {
		return getCoverSurface(project, BooksSurfaceManager.BOOKS_RENDERER_SURFACE_TYPE_RIGHT );
	}

	/**
	 * Extract the inside pages surfaces from the {@link Project}.
	 * @param project the Project to traverse for the inside pages
	 * @return the {@link Surface} list that represents the inside pages of the photo book
	 * @throws BooksSurfaceManagerException if the inside page is not present where expected
	 */
	public static List<Surface> getInsidePagesSurfaces(Project project) throws BooksSurfaceManagerException {

		List<Surface> surfaces = null;
		try {
			// Inside pages are always read from category 1; a missing category surfaces as
			// BooksSurfaceManagerException.
			surfaces = project.getSurfaceCategories().get(1).getSurfaces();
		} catch (Exception e) {
			throw new BooksSurfaceManagerException("getInsidePagesSurfaces - issue getting a inside pages surfaces: " + e.toString());
		}

		return surfaces;
	}

	/**
	 * Get a pair representing the surfaces position in the project's surfaceCategory and surface
	 * @param surface is object it is looking for
	 * @return pair where x is index of surfaceCategory and y is index of surface
	 */
	public static j<Integer, Integer> getSurfacePositionInProject(Project project, Surface surface){
		// Returns the first match by equals as (category index, surface index), or null when none
		// matches or the project cannot be traversed.
		j<Integer, Integer> pair = null;

		try {
			for (int i = 0; i < project.getSurfaceCategories().size(); i++) {
				for (int j = 0; j < project.getSurfaceCategories().get(i).getSurfaces().size(); j++) {
					if (surface.equals(project.getSurfaceCategories().get(i).getSurfaces().get(j))) {
						pair = new j(i, j);
						return pair;
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}

		return pair;
	}
}
