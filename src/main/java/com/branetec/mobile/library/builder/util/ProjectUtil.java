/*
 * Static helpers that inspect and change a Project's tree of surface categories, surfaces and
 * layered items. They check photo and text layers for missing or sample content, low-res images
 * and photos that don't cover their container; they derive names, SKUs and icon URIs; and they
 * rewrite a single-surface project for a new SKU. Most checks walk categories, then surfaces, then
 * layers, and share the rule in layerIsActive that a null active flag counts as active.
 * validateProject gathers flags under the PROJECT_* keys, and areContainersValid, the only method
 * that uses the reporter passed to the constructor, reports each layer whose photo doesn't fill
 * its container.
 */
package com.branetec.mobile.library.builder.util;

import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.BaseSurfaceManager;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.ui.UserImageViewHelper;
import com.branetec.mobile.library.checkout.datamodel.project.Content;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectUtil {

	/**
	 * Used only by areContainersValid, to send one event per badly fitted photo layer.
	 */
	private SplunkReporter mSplunkReporter;

	/**
	 * Keys that validateProject may set to true; a key that is absent means that check did not
	 * fire.
	 */
	public static String PROJECT_CONTAINS_LOWRES_IMG = "contains_lowres_img";
	public static String PROJECT_MISSING_PHOTO_DATA = "missing_photo_data";
	public static String PROJECT_MISSING_USER_TEXT = "missing_user_text";
	public static String PROJECT_CONTAINS_SAMPLE_USER_TEXT = "contains_sample_user_text";
	public static String PROJECT_MISSING_SPINE_TEXT = "missing_spine_text";
	
	/**
	 * States that isProjectBoundToOrder accepts, compared case-insensitively.
	 */
	private static String PROJECT_MODIFIED_STATE = "modified";
	private static String PROJECT_BOUND_STATE = "bound";

	public ProjectUtil(SplunkReporter splunkReporter) {
		mSplunkReporter = splunkReporter;
	}

	/**
	 * Stores the photo's JSON as the user image data on the layer's content, creating a default
	 * UserPhoto content first when there is none. Null arguments do nothing, and any exception is
	 * logged, not thrown.
	 */
	public static void addImageToLayerItem(LayerItem layer, IBuilderPhoto photo) {
		if ((null == photo) || (null == layer)) {
			return;
		}
		try {
			// setContentFromLayer reads the container, so a layer without a container fails here
			// and is caught below.
			if (layer.getContent() == null) {
				setContentFromLayer(layer);
			}
			layer.getContent().setUserImageDataOnContent(
					photo.toJSON().toString());
		} catch (Exception ex) {
			Logger.e(ex);
		}
	}

	public static boolean areAllImagesUploadedInFirstSurface(Project project) {
		try {
			// Looks only at the first surface of the first category; an empty list or a null along
			// this chain throws and gives false.
			List<LayerItem> layers = project.getSurfaceCategories().get(0)
					.getSurfaces().get(0).getSurfaceData().getLayeredItems();
			for (LayerItem layer : layers) {
				if (layer.getType().equals("photo")) {
					// Photo layers without content or user data are skipped and do not block the
					// result.
					if (layer.getContent() != null
							&& layer.getContent().getUserData() != null) {
						ImageObject photoData = layer.getContent()
								.getUserData().getPhotoData();
						// A non-empty asset id with no photo data counts as already uploaded.
						if (layer.getContent().getUserData().getAssetId() != null
								&& !TextUtils.isEmpty(layer.getContent()
										.getUserData().getAssetId())
								&& photoData == null) {
							continue;
						}
						// A null source passes; only a source other than BRANETEC fails.
						if (photoData == null) {
							return false;
						} else if (photoData.getSource() != null
								&& !photoData
										.getSource()
										.equalsIgnoreCase(
												CAssetManager.AssetSourceType.BRANETEC
														.toString())) {
							return false;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a layer with a null type, reports that not all images are
			// uploaded.
			return false;
		}
		return true;
	}

	/**
	 * Ensures valid photo data for every active, non-empty photo container
	 * in the project. Errors are logged.
	 * 
	 * @param project
	 */
	public static void ensureValidPhotoDataForContainersInProject(Project project) {
		try {
			BaseSurfaceManager surfaceManager = new BaseSurfaceManager();
			for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
				for (Surface surface : surfaceCategory.getSurfaces()) {
					List<LayerItem> layers = surface.getSurfaceData()
							.getLayeredItems();
					// Inactive layers and empty photo boxes are skipped; layerHasEmptyPhotoBox
					// returning false means the content is non-null, so getContent() below does
					// not throw on that account.
					List<LayerItem> photoLayers = surfaceManager.getLayersOfType(layers, "photo");
					for (LayerItem layer : photoLayers) {
						if(layerIsActive(layer)){
							if(!layerHasEmptyPhotoBox(layer)) {
							UserImageViewHelper.ensureValidPhotoDataForContainer(layer.getContent().getUserData(), layer.getContainer(), true);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// The catch is outside the loops, so one failing layer stops the remaining layers from
			// being processed.
			Logger.e(e);
		}
	}
	
	/**
	 * Counts layers whose type matches case-insensitively and that are active (a null flag
	 * counts). A surface without data or layers gives 0, but the surface itself must be non-null.
	 */
	public static int getActiveLayers(Surface surface, String layerType)
	{
		int numActive = 0;
		SurfaceData surfaceData = surface.getSurfaceData();
		if(surfaceData != null && surface.getSurfaceData().getLayeredItems() != null){
			for (LayerItem layer : surface.getSurfaceData().getLayeredItems()) {
				if(layer.getType().equalsIgnoreCase(layerType)){
					if(layerIsActive(layer)){
						numActive++;
					}
				}
			}
		}		
		return numActive;
	}
	
	/**
	 * Tries the mobile primary image, then the primary image, then the mobile store tile. Only
	 * null moves on to the next one, so an empty string is returned as is; a null SKU gives null.
	 */
	public static String getImageFromSku(SKUInfo sku)
	{
		String url = null;
		if(sku != null)
		{
			url = sku.getAttributes().getMobilePrimaryImage();
			if(url == null)
			{
				url = sku.getAttributes().getPrimaryImage();
			}
			if(url == null)
			{
				url = sku.getAttributes().getMobileStoreTile();
			}
		}
		return url;
	}


	/**
	 * Swaps the old SKU title for the new one inside the name: "Mom's Photo Book" with titles
	 * "Photo Book" to "Hardcover Book" gives "Mom's Hardcover Book". A null or empty name becomes
	 * the new title, and a name without the old title is kept unchanged.
	 */
	public static String getNewProjectName(SKUInfo oldSku, SKUInfo newSku, String oldProjectName)
	{
		String newName = oldProjectName;
		
		if(oldProjectName != null && !TextUtils.isEmpty(oldProjectName) && oldProjectName.contains(CSKUManager.getSkuTitle(oldSku)))
		{
			newName = oldProjectName.replace(CSKUManager.getSkuTitle(oldSku), CSKUManager.getSkuTitle(newSku));
		}
		else if((oldProjectName == null || TextUtils.isEmpty(oldProjectName)))
		{
			newName = CSKUManager.getSkuTitle(newSku);
		}
		return newName;
	}

	/**
	 * The first non-empty of the icon URL, cart icon URL and thumbnail URL wins. If all are empty,
	 * it falls back to the metadata lookup, which may return null.
	 */
	public static Uri getProjectIconUri(Project project) {
		if (null == project) {
			return null;
		}
		String urlStr = project.getIconUrl();
		if (TextUtils.isEmpty(urlStr)) {
			urlStr = project.getCartIconUrl();
			if (TextUtils.isEmpty(urlStr)) {
				urlStr = project.getThumbnailUrl();
				if (TextUtils.isEmpty(urlStr)) {
					return getProjectThumbnailUri(project);
				}
				return Uri.parse(urlStr);
			}
			return Uri.parse(urlStr);
		}
		return Uri.parse(urlStr);
	}

	public static Uri getProjectThumbnailUri(Project project) {
		if (null == project) {
			return null;
		}
		Metadata md = CProjectUtil.findMetadataByName2(
				project.getProjectMetadata(),
				"mobileCartIconURL");
		// The presence check uses getValue, but the URI is built from getStringValue.
		if (null != md && null != md.getValue()) {
			return Uri.parse(md.getStringValue());
		}
		return null;
	}
	
	public String getSkuFromProjectNonStatic(Project project){ return getSkuFromProject(project); }

	/**
	 * Returns "" for a null project or a project with no categories. Otherwise it returns the
	 * project's commerce SKU, or else the first category's, which may itself be null.
	 */
	public static String getSkuFromProject(Project project) {
		String sku = "";
		if (null == project) {
			return sku;
		}else if (null != project.getCommerceSku()) {
			sku = project.getCommerceSku();
		}else if (null != project.getSurfaceCategories()
				&& project.getSurfaceCategories().size() > 0) {
			sku = project.getSurfaceCategories().get(0).getCommerceSku();
		}
		return sku;
	}

	/**
	 * Unlike the other walkers, this does not null-check the category or surface lists; it stops
	 * at the first surface that UserImageViewHelper reports as low-res.
	 */
	public static boolean hasLowResImages(Project project, SKUInfo sku) {
		if (null == project)
			return false;
		List<SurfaceCategory> cats = project.getSurfaceCategories();
		for (SurfaceCategory cat : cats) {
			List<Surface> surfs = cat.getSurfaces();
			for (Surface surf : surfs) {
				if (UserImageViewHelper.hasLowRes(surf, sku)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Applies to layers typed "text" or with content type "UserText". The result is true only when
	 * the user-edited flag is explicitly false, so a null flag does not count as sample text.
	 */
	public static boolean hasSampleText(LayerItem item){
		boolean hasSampleText = false;
		if((item.getContent()!=null && item.getContent().getContentType().equalsIgnoreCase("UserText")) || item.getType().equalsIgnoreCase("text")){
    		if(item.getContent()!=null && item.getContent().getUserData()!=null && item.getContent().getUserData().getUserEditedText()!=null){
    			hasSampleText = !item.getContent().getUserData().getUserEditedText();
        	}
    	}
		return hasSampleText;
	}
	
	public static boolean isLayerLandscape(LayerItem layer){
		// Strictly wider than tall; a square container is not landscape, and a null layer or
		// container gives false.
		return layer!=null && layer.getContainer()!=null && (layer.getContainer().getWidth() > layer.getContainer().getHeight());
	}
	
	public static boolean layerIsActive(LayerItem layer){
		//At this point layer.isActive can have one of 3 values: true, false or null and we
		//have to treat null the same as true, unless it has been set to false.
		return Boolean.TRUE.equals(layer.isActive()) || layer.isActive() == null;
	}
	
	public static boolean isProjectBoundToOrder(Project project){
		// The state must be non-null, or this throws.
		return (project.getState().equalsIgnoreCase(PROJECT_BOUND_STATE) || project.getState().equalsIgnoreCase(PROJECT_MODIFIED_STATE));
	}
	
	public static boolean isSurfaceLandscape(Surface surface){
		// Requires surface data and page details to be non-null; equal sides are not landscape.
		return (surface.getSurfaceData().getPageDetails().getWidth() > surface.getSurfaceData().getPageDetails().getHeight());
	}
	
	public static boolean isSurfaceSquare(Surface surface){
		return (surface.getSurfaceData().getPageDetails().getWidth() == surface.getSurfaceData().getPageDetails().getHeight());
	}
	
	/**
	 * Returns true at the first layer that photoLayerIsMissingPhotoData flags; null lists at any
	 * level are skipped, not treated as missing.
	 */
	public static boolean isProjectMissingUserImages(Project project){
		if(project!=null){
			if(project.getSurfaceCategories()!=null){
				for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
					if(surfaceCategory.getSurfaces() != null){
						for (Surface surface : surfaceCategory.getSurfaces()) {
							if(surface.getSurfaceData()!=null && surface.getSurfaceData().getLayeredItems()!=null){
								for (LayerItem layer : surface.getSurfaceData().getLayeredItems()) {
									if(photoLayerIsMissingPhotoData(layer)){
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Checks active text layers with user data. A null or empty lines list, or any line with null
	 * or empty text, counts as missing; for example, lines "Happy" and "" give true. The type must
	 * be non-null, since equals is called on it.
	 */
	public static boolean isLayerMissingUserText(LayerItem layer){
		boolean isMissingText = false;
    	if(layer.getType().equals("text")){
    		if(layer.getContent()!=null){
    			if(layer.getContent().getUserData()!=null){
    				if(layerIsActive(layer)){
    					if(layer.getContent().getUserData().getLinesOfText()!=null){
    						if(layer.getContent().getUserData().getLinesOfText().size()==0){
    							isMissingText = true;
    						}else{
    							for (LineOfText lot : layer.getContent().getUserData().getLinesOfText()) {
    								if(lot.getText()==null || lot.getText().isEmpty()){
    									isMissingText = true;
    									break;
    								}
    							}
    						}
    					}else{
							isMissingText = true;
    					}
    				}
    			}
    		}
    	}
    	return isMissingText;
	}
	
	/**
	 * Same walk as isProjectMissingUserImages, stopping at the first text layer that
	 * isLayerMissingUserText flags.
	 */
	public static boolean isProjectMissingUserText(Project project){
		if(project!=null){
			if(project.getSurfaceCategories()!=null){
				for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
					if(surfaceCategory.getSurfaces() != null){
						for (Surface surface : surfaceCategory.getSurfaces()) {
							if(surface.getSurfaceData()!=null && surface.getSurfaceData().getLayeredItems()!=null){
								for (LayerItem layer : surface.getSurfaceData().getLayeredItems()) {
									if(isLayerMissingUserText(layer)){
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	//return true if the layer is an active photo layer with user data that has no
	//branetec asset id and no photoData with a non-null, non-empty url.
	public static boolean photoLayerIsMissingPhotoData(LayerItem layer){
		if(layerIsValidPhotoLayer(layer) && layerIsActive(layer)){
			// An asset id is enough, even when there is no photo data or URL.
			if(layerHasBranetecAssetId(layer)){
				return false;
			}
			else{ 
				return !layerHasValidPhotoData(layer);
			}
		}
		else{ return false; }
	}

	/**
	 * The type match is exact and case-sensitive. Passing this check guarantees that the
	 * getContent().getUserData() chains in layerHasValidPhotoData are non-null.
	 */
	private static boolean layerIsValidPhotoLayer(LayerItem layer){
		if(layer!=null && layer.getType()!=null && layer.getType().equals("photo") && layer.getContent() !=null && layer.getContent().getUserData()!=null ){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Precondition: layerIsValidPhotoLayer(layer) is true; the photo data needs a non-empty URL.
	 */
	private static boolean layerHasValidPhotoData(LayerItem layer) {
		if(null == layer.getContent().getUserData().getPhotoData() || 
				null == layer.getContent().getUserData().getPhotoData().getUrl()
				|| layer.getContent().getUserData().getPhotoData().getUrl().isEmpty()){
			return false;
		}
		return true;
	}
	
	//return true if the layer is a photo layer whose content is null, or whose content
	//has no branetec asset id and no photo.
	public static boolean layerHasEmptyPhotoBox(LayerItem layer){
		boolean hasEmptyPhotoBox = false;
		if(layer!=null && layer.getType()!=null && layer.getType().equals("photo")){
			if(layer.getContent() == null){ hasEmptyPhotoBox = true; }
			else if(layer.getContent() !=null && !layerHasBranetecAssetId(layer)){
				// When there is content but no asset id, the box is empty only if no photo can be
				// taken from the layer.
				if(BuilderUtils.getPhotoFromLayer(layer) == null){					
					hasEmptyPhotoBox = true;
				}
			} else{ //has branetec asset id
				if(!layerHasBranetecAssetId(layer)){
					
				}
			}
		}

		return hasEmptyPhotoBox;
	}
	
	/**
	 * The photo passed to findAssetId may be null when the layer holds none.
	 */
	private static boolean layerHasBranetecAssetId(LayerItem layer)
	{
		return !TextUtils.isEmpty(
				BuilderUtils.findAssetId(BuilderUtils.getPhotoFromLayer(layer), layer));
	}

	
	/**
	 * Returns an empty map when the photo covers the container. Otherwise it holds "reason" and
	 * "difference" from the last failing check, because each later put overwrites the earlier one.
	 * The image rectangle comes at scale 1.0 and is rounded. Example: with container width 600 and
	 * right 590, the width check gives difference 10, but if top is 12 as well,
	 * "ImageInsideContainerY" with 12 replaces it.
	 */
	public static Map<String, String> photoLayerHasValidUserData(LayerItem layer){
		Map<String, String> result = new HashMap<String, String>();

		if(layerIsValidPhotoLayer(layer)){
			IBuilderPhoto photo = BuilderUtils.getPhotoFromLayer(layer);
			if(photo != null && layerIsActive(layer)){
				RectF confirmedImageDimentions = UserImageViewHelper.adjustProjectCoordinatesForScreen(layer, 1.0);
				long right = Math.round(confirmedImageDimentions.right);
				long bottom = Math.round(confirmedImageDimentions.bottom);
				long left = Math.round(confirmedImageDimentions.left);
				long top = Math.round(confirmedImageDimentions.top);
				long containerWidth = layer.getContainer().getWidth();
				long containerHeight = layer.getContainer().getHeight();
			
				if(right < containerWidth){
					result.put("reason", "ImageTooSmallWidth");
					result.put("difference", "" + (containerWidth - right));
				}
				if(bottom < containerHeight){
					result.put("reason", "ImageTooSmallHeight");
					result.put("difference", "" + (containerHeight - bottom));
				}
				
				// An offset of up to 10 from the container edge is tolerated.
				if(left>10){
					result.put("reason", "ImageInsideContainerX");
					result.put("difference", "" + left);
				}
				if(top>10){
					result.put("reason", "ImageInsideContainerY");
					result.put("difference", "" + top);
				}
				
				//check height
				if(top+bottom-containerHeight < -1){
					result.put("reason", "ImageTooSmallVertical");
					result.put("difference", "" + (containerHeight - (top+bottom)));
				}
				
				//check width
				if(left+right-containerWidth < -1){
					result.put("reason", "ImageTooSmallHorizontal");
					result.put("difference", "" + (containerWidth - (left+right)));
				}
			}
		}
		
		return result;
	}

	/**
	 * Replaces the photo well with a new list built by passing each photo's JSON through
	 * ImageObject.objectFromData, keeping the order. Null arguments leave the existing well
	 * untouched.
	 */
	public static void regeneratePhotoWell(Project project, List<IBuilderPhoto> photoList) {
		if ((project == null) || (photoList == null)) {
			return;
		}
		project.setPhotoWell(new ArrayList<ImageObject>());
		for (IBuilderPhoto item : photoList) {
				project.addPhotoWellImage(ImageObject.objectFromData(item.toJSON().toString()));
		}
	}

	/**
	 * Nulls the content of active photo layers that have user data but neither an asset id nor a
	 * photo URL, keeping the layer and its container. Afterwards layerHasEmptyPhotoBox reports
	 * these layers as empty.
	 */
	public static void removeEmptyPhotoContent(Project project) {
		if (project != null && project.getSurfaceCategories() != null) {
			for (SurfaceCategory surfaceCategory : project
					.getSurfaceCategories()) {
				if (surfaceCategory.getSurfaces() != null) {
					for (Surface surface : surfaceCategory.getSurfaces()) {
						if (surface.getSurfaceData() != null && surface.getSurfaceData().getLayeredItems() != null) {
							for (LayerItem layer : surface.getSurfaceData().getLayeredItems()) {
								if (photoLayerIsMissingPhotoData(layer)) {
									layer.setContent(null);
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Replace a single surface SKU on the given project.
	 * 
	 * @param newSku
	 *            The new SKU. Never <code>null</code>.
	 * @param oldSku
	 *            The SKU being replaced.
	 * @param project
	 *            The project itself. Never <code>null</code>.
	 */
	public static void replaceSingleSurfaceSkuOnProject(SKUInfo newSku, SKUInfo oldSku,
			Project project) {
		
		
		//Fix up the project type
		project.getProjectType().setName(newSku.getName());

		//Set the project name
		project.setProjectName(getNewProjectName(oldSku, newSku, project.getProjectName()));
		
		// Works on the first surface of the first category only, and treats the first layer as the
		// one sized to the full page.
		Surface surface = project.getSurfaceCategories().get(0).getSurfaces()
						.get(0);
		long surfaceWidthPixels;
		long surfaceHeightPixels;
		// Puts the longer SKU side in surfaceWidthPixels, so 1200 by 1800 gives width 1800 and
		// height 1200; equal sides take the else branch.
		if(newSku.getAttributes().getSurfaceWidthPixels()>newSku.getAttributes().getSurfaceHeightPixels()){
			surfaceWidthPixels = newSku.getAttributes().getSurfaceWidthPixels().longValue();
			surfaceHeightPixels = newSku.getAttributes().getSurfaceHeightPixels().longValue();
		}else{
			surfaceWidthPixels = newSku.getAttributes().getSurfaceHeightPixels().longValue();
			surfaceHeightPixels = newSku.getAttributes().getSurfaceWidthPixels().longValue();
		}

		// A landscape page keeps the long side as its width; any other page gets the long side as
		// its height.
		if(isSurfaceLandscape(surface)){
			surface.getSurfaceData().getPageDetails()
			.setWidth(surfaceWidthPixels);
			surface.getSurfaceData().getPageDetails()
					.setHeight(surfaceHeightPixels);
			
			surface.getSurfaceData().getLayeredItems().get(0).getContainer().setWidth(surfaceWidthPixels);
			surface.getSurfaceData().getLayeredItems().get(0).getContainer().setHeight(surfaceHeightPixels);
			updateMetadataOrientation(project, "landscape");
		}
		else{
			surface.getSurfaceData().getPageDetails()
					.setWidth(surfaceHeightPixels);
			surface.getSurfaceData().getPageDetails()
			.setHeight(surfaceWidthPixels);
			
			surface.getSurfaceData().getLayeredItems().get(0).getContainer().setWidth(surfaceHeightPixels);
			surface.getSurfaceData().getLayeredItems().get(0).getContainer().setHeight(surfaceWidthPixels);
			// The square check reads the page after resizing, so a formerly square page becomes
			// "portrait" when the new SKU is not square.
			updateMetadataOrientation(project, isSurfaceSquare(surface) ?"square":"portrait");
		}
		// The commerce SKU is switched to the new SKU's id only after the geometry and metadata
		// are updated.
		project.setCommerceSku(newSku.get_id());
	}
	/**
	 * Builds a UserPhoto content whose user data copies the container's position and size with
	 * zero rotation, then replaces any existing content. The container must be non-null.
	 */
	public static void setContentFromLayer(LayerItem layer){
		UserData userData = new UserData();
		userData.setX(layer.getContainer().getX());
		userData.setY(layer.getContainer().getY());
		userData.setWidth(layer.getContainer().getWidth());
		userData.setHeight(layer.getContainer().getHeight());
		userData.setRotation((long)0);
		Content content = new Content(); 
		content.setContentType("UserPhoto");
		content.setUserData(userData);
		layer.setContent(content);
	}
	
	public static boolean shouldUsePreviewUrl(Project project, SKUInfo sku) {
		// A null SKU always allows the preview URL; otherwise the SKU must not use a 3D overlay
		// and every first-surface image must be uploaded.
		if (sku == null
				|| (!CSKUManager.uses3DOverlay(sku) && areAllImagesUploadedInFirstSurface(project))) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Updates every metadata entry named "orientation", ignoring case; nothing is added if there
	 * is no such entry, and the list must be non-null.
	 */
	public static void updateMetadataOrientation(Project project, String orientation){
		List<Metadata> metadataList = project.getProjectMetadata();
		for(Metadata metadata:metadataList){
			if(metadata.getName().equalsIgnoreCase("orientation")){
				metadata.setValue(orientation);
			}
		}
	}
	
	/**
	 * Only inactive layers are skipped, and keys are only ever set to true, so an empty map means
	 * no problem was found. Missing photos are judged by layerHasEmptyPhotoBox, so a photo layer
	 * with null content counts as missing here.
	 */
	public static Map<String, Boolean> validateProject(Project project, SKUInfo sku){
		Map<String, Boolean> validationResults = new HashMap<String, Boolean>();
		if(project!=null){
			if(project.getSurfaceCategories()!=null){
				for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
					if(surfaceCategory.getSurfaces() != null){
						for (Surface surface : surfaceCategory.getSurfaces()) {
							if(surface.getSurfaceData()!=null && surface.getSurfaceData().getLayeredItems()!=null){
								for (LayerItem layer : surface.getSurfaceData().getLayeredItems()) {
									if(layerIsActive(layer)){
										if(UserImageViewHelper.hasLowResImg(layer, sku)){ validationResults.put(PROJECT_CONTAINS_LOWRES_IMG, true); }
										if(layerHasEmptyPhotoBox(layer)){ validationResults.put(PROJECT_MISSING_PHOTO_DATA, true); }
										if(isLayerMissingUserText(layer)){ validationResults.put(PROJECT_MISSING_USER_TEXT, true); }
										if(hasSampleText(layer)){ validationResults.put(PROJECT_CONTAINS_SAMPLE_USER_TEXT, true); }
									}
								}
							}
						}
					}
				}
			}
		}
		return validationResults;
	}
	
	/**
	 * Uses indexed loops so the category, surface and layer positions can go into each report.
	 * Everything thrown, JSON errors included, is caught and logged.
	 */
	public void areContainersValid(Project project) throws JSONException{
		try {
			if(project!=null){
				if(project.getSurfaceCategories()!=null){
					for (int catIndex =0 ; catIndex < project.getSurfaceCategories().size(); catIndex++) {
						SurfaceCategory surfaceCategory = project.getSurfaceCategories().get(catIndex);
						if(surfaceCategory.getSurfaces() != null){
							for (int surfaceIndex=0; surfaceIndex < surfaceCategory.getSurfaces().size(); surfaceIndex++) {
								Surface surface = surfaceCategory.getSurfaces().get(surfaceIndex);
								if(surface.getSurfaceData()!=null && surface.getSurfaceData().getLayeredItems()!=null){
									for (int layerIndex=0; layerIndex < surface.getSurfaceData().getLayeredItems().size(); layerIndex++) {
										LayerItem layer =surface.getSurfaceData().getLayeredItems().get(layerIndex);
										Map<String, String> invalidLayerReasons = photoLayerHasValidUserData(layer);
										if(!invalidLayerReasons.isEmpty()){
											JSONObject params = new JSONObject();
											// The whole project is serialized with Gson only when
											// it has no id.
											if(project.getId()!=null){
												params.put("projectId", project.getId());
											}else {
												params.put("project", new Gson().toJson(project));
											}
											params.put("surfaceCatNumber", catIndex);
											params.put("surfaceNumber", surfaceIndex);
											params.put("layerNumber", layerIndex);
											params.put("rotation", layer.getContent().getUserData().getRotation());
											params.put("projectType", project.getProjectType().getGroup());
											params.put("reasonFailure", invalidLayerReasons.get("reason"));
											params.put("difference", invalidLayerReasons.get("difference"));
											// A non-empty result from photoLayerHasValidUserData
											// implies the layer has a photo, so this
											// getPhotoFromLayer call is non-null.
											params.put("photoSource", BuilderUtils.getPhotoFromLayer(layer).getSourceTypeTag());
											mSplunkReporter.reportAppErrorEvent("PhotoSmallerThanContainer", params);
										}
									}
								}
							}
						}
					}
				}
			}
		}catch (Throwable t) {
			Logger.e(t);
		}
		
		
	}
	
	public void ensureValidPhotoDataForContainersInProjectNonStatic(Project project){
		ensureValidPhotoDataForContainersInProject(project);
	}
}
