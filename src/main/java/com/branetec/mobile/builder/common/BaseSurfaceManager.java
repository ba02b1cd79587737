package com.branetec.mobile.builder.common;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Container;
import com.branetec.mobile.checkout.datamodel.project.Content;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.checkout.datamodel.project.UserData;
import com.branetec.mobile.checkout.util.CProjectUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseSurfaceManager {

	/**
	 * The surface must already have page details, because the new layer is sized from them.
	 */
	protected static void addBackgroundSolidColorLayer(Surface surface, String color) {
		SurfaceData surfaceData = surface.getSurfaceData();
		PageDetails pageDetails = surface.getSurfaceData().getPageDetails();

		LayerItem backgroundLayer = new LayerItem();
		backgroundLayer.setType("background");
		backgroundLayer.setLayerMetadata(new ArrayList<Metadata>());
		backgroundLayer.setContainer(getFullSizeContainer(pageDetails));

		UserData userData = new UserData();
		userData.setFill(color);

		Content content = new Content();
		content.setContentType("SolidColor");
		content.setUserData(userData);

		backgroundLayer.setContent(content);

		surfaceData.addBackgroundLayerItem(backgroundLayer);
	}
	
	/**
	 * Gets a full-sized container for a layer item whose width and height fill the pageDetails.
	 * 
	 * @param pageDetails The pageDetails to fill
	 * @return a Container that fills the pageDetails
	 */
	protected static Container getFullSizeContainer(PageDetails pageDetails) {
		// The origin is 0,0 and there is no rotation, so the container covers the page exactly.
		// For example, a 2400 by 1800 page gives a 2400 by 1800 container at 0,0.
		Container container = new Container();
		container.setX(0L);
		container.setY(0L);
		container.setWidth(pageDetails.getWidth());
		container.setHeight(pageDetails.getHeight());
		container.setRotation(0L);
		return container;
	}
	
	
	/**
	 * Updates the given surface with the given hexadecimal color value that starts with "#" 
	 * as the background of the surface.
	 * If the surface has a design background, it will be made editable and will take the color value. 
	 * If the surface has a solid color background, its color is updated.
	 * Otherwise a layer will be added to the surface to serve as a solid color background.
	 * 
	 * @param surface The surface to be updated with a background color.
	 * @param color A hexadecimal color value for the BG. Must include the "#".
	 */
	public static void updateSurfaceBackgroundColor(Surface surface, String color) {
		// The color is checked only for being non-empty. The surface must already have surface
		// data.
		if(surface == null || color == null || color.isEmpty()){
			return;
		}
		
		/*
		 * Search the first design or solid color background layer item.
		 */
		boolean addNewColorBGLayerItem = true;
		// Only the first DesignBackground or SolidColor layer among the layered items is changed.
		// Each non-null item must have non-null content and a non-null content type.
		for(int i=0; i<surface.getSurfaceData().getLayeredItems().size(); i++){
			LayerItem layerItem = surface.getSurfaceData().getLayeredItems().get(i);
			if(layerItem != null){
				if(layerItem.getContent().getContentType().equals("DesignBackground")){
					// The design background becomes a solid color with fresh user data, so any
					// user data it held is replaced.
					layerItem.getContent().setContentType("SolidColor");
					UserData userData = new UserData();
					userData.setFill(color);
					layerItem.getContent().setUserData(userData);
					CProjectUtil.updateLayerOperationMetadata(layerItem, "original_edit");
					layerItem.addBackgroundColorMetadata();
					addNewColorBGLayerItem = false;
					break;
				} else if(layerItem.getContent().getContentType().equals("SolidColor")) {
					layerItem.getContent().getUserData().setFill(color);
					CProjectUtil.updateLayerOperationMetadata(layerItem, "original_edit");
					layerItem.addBackgroundColorMetadata();
					addNewColorBGLayerItem = false;
					break;
				}
			}
		}
		
		/*
		 * if no design or solid color background layer item exists, then add a new solid color background layer item 
		 */
		if(addNewColorBGLayerItem){
			// Reached only when no layered item matched. The new layer goes into the background
			// items, not the layered items.
			addBackgroundSolidColorLayer(surface, color);
		}
	}
	
	/**
	 *  Apply a new design to an existing surface. This will copy the photo and text data
	 *  from the new design into the current surface. If there are not enough photo
	 *  layer items in the original surface, extra inactive photo layer items will be added. If there
	 *  are not enough text layer items in the original surface, extra inactive text layer items will
	 *  be added. The existing layered items in the original surface keep their position; matching
	 *  ones are activated and receive the new layer metadata and editable data.
	 *  
	 *  The metadata of the new design is also applied.
	 *  
	 * @param surface The surface to be updated with items from the new design
	 * @param newDesign The surface containing the new design
	 */
	public void applyNewDesignToSurface(Surface surface, Surface newDesign) {
		// Only newDesign is checked. surface must already hold surface data with a layer list, and
		// every layer in it needs a non-null type, since equals is called on that type.
		if((newDesign == null) || (newDesign.getSurfaceData() == null) || (newDesign.getSurfaceData().getLayeredItems() == null)){
			return;
		}

		// copy surface design metadata
		if((newDesign != null) && (newDesign.getSurfaceMetadata() != null)) {
			surface.setSurfaceMetadata(newDesign.getSurfaceMetadata());
		}

		// get photo and text layer items in the new design into arrays to use below
		List<LayerItem>newPhotoLayers = getLayersOfType(newDesign.getSurfaceData().getLayeredItems(), "photo");
		List<LayerItem>newTextLayers = getLayersOfType(newDesign.getSurfaceData().getLayeredItems(), "text");

		// keep track of layer index of last photo and last text we copied to
		int lastPhotoIndex = 0;
		int lastTextIndex = 0;
		
		// update the existing layers in the surface with data from the matching new layers
		for(int i=0; i < surface.getSurfaceData().getLayeredItems().size(); i++)
		{
			LayerItem layer = surface.getSurfaceData().getLayeredItems().get(i);
			
			if(layer.getType().equals("photo"))
			{
				if(newPhotoLayers.size() > 0)
				{
					// we have another photo in the new design to apply
					LayerItem newLayer = newPhotoLayers.remove(0);
					layer.setIsActive(Boolean.TRUE);
					layer.setLayerMetadata(newLayer.getLayerMetadata());
					BuilderUtils.transferPhotoDataInLayerItem(newLayer, layer);
					lastPhotoIndex = i;
				}	
			}
			else if(layer.getType().equals("text"))
			{
				if(newTextLayers.size() > 0)
				{
					// we have another text in the new design to apply
					LayerItem newLayer = newTextLayers.remove(0);
					layer.setIsActive(Boolean.TRUE);
					layer.setLayerMetadata(newLayer.getLayerMetadata());
					layer.getContent().setContentType(newLayer.getContent().getContentType());
					layer.getContent().getUserData().setUserEditedText(newLayer.getContent().getUserData().getUserEditedText());
					// A null edited flag counts as not edited. In that case the existing lines,
					// font size, asset id and anchor stay as they were.
					if(layer.getContent().getUserData().getUserEditedText() != null && layer.getContent().getUserData().getUserEditedText())
					{
						// copy text into layer
						layer.getContent().getUserData().setLinesOfText(newLayer.getContent().getUserData().getLinesOfText());
						layer.getContent().getUserData().setFontSize(newLayer.getContent().getUserData().getFontSize());
						layer.getContent().getUserData().setAssetId(newLayer.getContent().getUserData().getAssetId());
						layer.getContent().getUserData().setAlignmentAnchor(newLayer.getContent().getUserData().getAlignmentAnchor());
					}
					lastTextIndex = i;
				}
			}
		}
		
		// if there are more photos in the new design, add them to the surface after the last photo
		for(int i=0; i < newPhotoLayers.size(); i++)
		{
			LayerItem newLayer = newPhotoLayers.get(i);
			newLayer.setIsActive(Boolean.FALSE);
			// Each insert shifts every later item down one place, so the pre-increment keeps the
			// extra photos together right after the last matched photo. For example, if the last
			// matched photo is at index 3 and two are left over, they go in at 4 and 5. The
			// inserted items are the new design's own objects, marked inactive.
			surface.getSurfaceData().getLayeredItems().add(++lastPhotoIndex, newLayer);
			if(lastPhotoIndex <= lastTextIndex)
			{
				++lastTextIndex;
			}
		}

		// if there are more texts in the new design, add them to the surface after the last text
		for(int i=0; i < newTextLayers.size(); i++)
		{
			LayerItem newLayer = newTextLayers.get(i);
			newLayer.setIsActive(Boolean.FALSE);
			// lastTextIndex was shifted by the photo inserts above that went before it, so it
			// counts the photo layers they added.
			surface.getSurfaceData().getLayeredItems().add(++lastTextIndex, newLayer);
		}

	}
	
    /**
	 * Apply the template/layout layer items to the current surface. This replaces the old template/layout and 
	 * reuses current project layer items and also new ones are added if needed. 
	 * @param surface The surface to be updated with items from the new template/layout.
	 * @param layoutSurface The surface containing the new template/layout.
	 */
	public void applyNewLayoutToSurface(Surface surface, Surface layoutSurface)
	{
		// save surface metadata from original layout
		if(surface !=null && surface.getSurfaceMetadata() != null)
		{
			Metadata layoutIdMetadata = CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(), "layoutId");
			if(layoutIdMetadata != null)
			{
				layoutSurface.addSurfaceMetadata(layoutIdMetadata);
			}
		}
		
		List<LayerItem> layerItems = new ArrayList<>();
		List<LayerItem> photoLayers = getLayersOfType(surface.getSurfaceData().getLayeredItems(), "photo");
		List<LayerItem> textLayers = getLayersOfType(surface.getSurfaceData().getLayeredItems(), "text");
		
		int photoIndex = 0;
		int textIndex = 0;
		LayerItem oldLayer = null;
		
 		// The layout decides the result order. Old photo and text layers are taken in their
 		// original order, one per matching layout slot. A slot with no old layer left keeps the
 		// layout's own layer, marked inactive. For example, three old photos and two layout photo
 		// slots reuse the first two, and the third is appended after this loop, still active.
 		for(int i=0; i<layoutSurface.getSurfaceData().getLayeredItems().size(); i++){
 			LayerItem newLayer = layoutSurface.getSurfaceData().getLayeredItems().get(i);
 			if(newLayer.getType().equals("photo"))
 			{
 				// copy old photo layer to new one
 				if(photoIndex < photoLayers.size())
 				{
 					oldLayer = photoLayers.get(photoIndex);
 					oldLayer.setIsActive(Boolean.TRUE);
 					++photoIndex;
 					oldLayer.setLayerMetadata(newLayer.getLayerMetadata());
 					
 					// copy old photo to new slot
 					BuilderUtils.transferPhotoDataInLayerItem(newLayer, oldLayer);
 					
 					layerItems.add(oldLayer);
 				}
 				else
 				{
 					// no old photo - use new photo slot
 					newLayer.setIsActive(Boolean.FALSE);
 					layerItems.add(newLayer);
 				}
 				
 			}
 			else if(newLayer.getType().equals("text"))
 			{
 				// reuse old text layer with the content of the new layout
 				if(textIndex < textLayers.size())
 				{
					oldLayer = textLayers.get(textIndex);
					oldLayer.setIsActive(Boolean.TRUE);
					++textIndex;
					oldLayer.setLayerMetadata(newLayer.getLayerMetadata());
					// Unlike a reused photo, a reused text layer takes the layout's whole content
					// object, so its old text is not kept.
					oldLayer.setContent(newLayer.getContent());
					
 					layerItems.add(oldLayer);
 				}
 				else
 				{
 					// no old text - use new text div
 					newLayer.setIsActive(Boolean.FALSE);
 					layerItems.add(newLayer);
 				}
 			}
 			else
 			{
 				// use new item
 				newLayer.setIsActive(Boolean.TRUE);
 				// Embellishments and overlays from the layout are marked active but are never
 				// added to the result.
 				if (!(newLayer.getType().equals("embellishment") || newLayer.getType().equals("overlay"))){
 					layerItems.add(newLayer);
 				}
 			}
 		}
 		
 		// add any remaining layers from old project exceeding max capacity that were not in new layout
 		while(photoIndex < photoLayers.size())
 		{
 			oldLayer = photoLayers.get(photoIndex);
 			oldLayer.setIsActive(Boolean.TRUE);
 			++photoIndex;
	
 			layerItems.add(oldLayer);
 		}
 		
 		while(textIndex < textLayers.size())
 		{
 			oldLayer = textLayers.get(textIndex);
 			oldLayer.setIsActive(Boolean.TRUE);
 			++textIndex;
	
 			layerItems.add(oldLayer);
 		}
 		
 		// The result is stored in layoutSurface, not in surface. Layers of surface with any other
 		// type, such as its background, are not carried over.
 		layoutSurface.getSurfaceData().setLayeredItems(layerItems);
 		
 		// Reused layers and appended leftovers reach their final stacking order only through this
 		// call.
 		reorderLayers(layoutSurface);
	}

	/**
	 * Creates a full photo surface for the given SKUInfo which is a simple surface with one photo layer item.
	 * The photo will fill the entire space of the surface at 100% of it's natural proportions.
	 * It reads the surface width and height from the SKUInfo and then uses the values to call the full version of the method.
	 *
	 * @param skuInfo The skuInfo used for the surface.
	 * @return The full photo surface for the given SKUInfo.
	 */
	public Surface createFullPhotoSurface(SKUInfo skuInfo) {
		// The SKU attributes and both pixel sizes must be non-null.
		return createFullPhotoSurface(skuInfo,
				skuInfo.getAttributes().getSurfaceWidthPixels().longValue(),
				skuInfo.getAttributes().getSurfaceHeightPixels().longValue());
	}

	/**
	 * Gets the active layer items found in the given layerItems list whose type matches
	 * the given layerType.
	 * 
	 * @param layerItems A list of layerItems to search
	 * @param layerType The layer item type to find
	 * @return A list of the given layer items found whose type matches 
	 * 		the given layerType and are active.
	 */
	public List<LayerItem> getActiveLayersOfType(List<LayerItem> layerItems, String layerType)
	{
		ArrayList<LayerItem> activeLayers = new ArrayList<>();
		if((layerItems != null) && (layerType != null)) 
		{
			for(LayerItem layerItem : layerItems) 
			{
				if((layerItem.getType() != null) && (layerItem.getType().equals(layerType)))
				{
					// A null active flag counts as active.
					if((layerItem.isActive() == null) || (layerItem.isActive() != null && layerItem.isActive())) 
					{
						activeLayers.add(layerItem);
					}
				}	
			}
		}
		return activeLayers;
	}

	/**
	 * Gets the layer items found in the given layerItems list whose type matches
	 * the given layerType.
	 * 
	 * @param layerItems A list of layerItems to search
	 * @param layerType The layer item type to find
	 * @return A list of the given layer items found whose type matches 
	 * 		the given layerType.
	 */
	public List<LayerItem> getLayersOfType(List<LayerItem> layerItems, String layerType){

		ArrayList<LayerItem> activeLayers = new ArrayList<>();
		if((layerItems != null) && (layerType != null)){
			for(LayerItem layerItem : layerItems){
				if((layerItem.getType() != null) && (layerItem.getType().equals(layerType))){
					activeLayers.add(layerItem);
				}	
			}
		}
		return activeLayers;
	}
		
	/**
	 * Reorders the given surface's layer items to ensure the put in order of background, photos and embellishments,
	 * overlays, text, mask, and logo.
	 * 
	 * @param surface The surface whose layer items order will be changed.
	 */
	public void reorderLayers(Surface surface) {

		List<LayerItem> newLayers = new ArrayList<>();
		List<LayerItem> scheduledLayers = new ArrayList<>();
		List<LayerItem> textLayers = new ArrayList<>();
		List<LayerItem> scheduledMaskLayers = new ArrayList<>();
		List<LayerItem> scheduledOverlayLayers = new ArrayList<>();
		List<LayerItem> logoLayers = new ArrayList<>();
		LayerItem background = null;

		if ((surface == null) || (surface.getSurfaceData() == null) || (surface.getSurfaceData().getLayeredItems() == null)) {
			return;
		}

		List<LayerItem> sourceList = surface.getSurfaceData().getLayeredItems();

		for (LayerItem menu : sourceList) {
			// A layer with a null type makes the method return here and leaves the list unchanged.
			// An unknown type does the same in the default branch.
			if (menu.getType() == null) {
				// error
				return;
			}
			switch (menu.getType()) {
				case "background":
					// Only the last background is kept. Any earlier background is left out of the
					// new list.
					background = menu;
					break;
				case "photo":
				// Photos and embellishments share one group, so their order relative to each other
				// is kept.
				case "embellishment":
					scheduledLayers.add(menu);
					break;
				case "text":
					textLayers.add(menu);
					break;
				case "overlay":
					scheduledOverlayLayers.add(menu);
					break;
				case "mask":
					scheduledMaskLayers.add(menu);
					break;
				case "logo":
					logoLayers.add(menu);
					break;
				default:
					//unexpected situation
					return;
			}
		}

		if (background != null) {
			newLayers.add(background);
		}

		newLayers.addAll(scheduledLayers);
		newLayers.addAll(scheduledOverlayLayers);
		newLayers.addAll(textLayers);
		newLayers.addAll(scheduledMaskLayers);
		newLayers.addAll(logoLayers);

		surface.getSurfaceData().setLayeredItems(newLayers);
	}
	
	/**
	 * Creates a full photo surface for the given SKUInfo object, but uses the given width and height values
	 * so that if skuInfo has a different shape factor, the surface can be filled with the user's photo.
	 * 
	 * The given SKUInfo also populates the pageDetails adding the dpi to the surface.
	 * 
	 * Creates a simple surface of the given widthInPixels and heightInPixels with a solid color white background
	 * and a single photo layer item.
	 *  
	 * @param skuInfo The skuInfo used to for the surface.
	 * @param widthInPixels the width of the surface to create
	 * @param heightInPixels the height of the surface create
	 * @return The full photo surface at 100% with a solid color white background and a single photo layer item.
	 */
	public Surface createFullPhotoSurface(SKUInfo skuInfo, long widthInPixels, long heightInPixels) {
		
		Surface surface = new Surface();
		surface.setSurfaceNumber("0");
		surface.setVersion("4.0");
		SurfaceData surfaceData = new SurfaceData();
		PageDetails pageDetails = new PageDetails();
		pageDetails.setHeight(heightInPixels);
		pageDetails.setWidth(widthInPixels);
		// dpi and minimum dpi always come from the SKU, even when the width and height are passed
		// in separately.
		pageDetails.setDpi(skuInfo.getAttributes().getPrintResolution());
		pageDetails.setMinDpi(skuInfo.getAttributes().getMinimumResolution());
		surfaceData.setPageDetails(pageDetails);
		surface.setSurfaceData(surfaceData);
		
		// The white background is created before the photo layer and uses the same full-size
		// container.
		addBackgroundSolidColorLayer(surface, "#FFFFFF");
		
		LayerItem photoLayerItem = new PhotoLayerItem();
		photoLayerItem.setType("photo");
		photoLayerItem.setLayerMetadata(new ArrayList<Metadata>());
		photoLayerItem.setContainer(getFullSizeContainer(pageDetails));
		
		UserData userData = new UserData();
		// The photo's user data mirrors the container, so the photo starts at the page origin and
		// covers the whole page, unrotated.
		userData.setX(photoLayerItem.getContainer().getX());
		userData.setY(photoLayerItem.getContainer().getY());
		userData.setWidth(photoLayerItem.getContainer().getWidth());
		userData.setHeight(photoLayerItem.getContainer().getHeight());
		userData.setRotation(0L);
		
		Content content = new Content();
		content.setContentType("UserPhoto");
		content.setUserData(userData);

		photoLayerItem.setContent(content);
		surfaceData.addLayerItem(photoLayerItem);
		
		return surface;
	}


}
