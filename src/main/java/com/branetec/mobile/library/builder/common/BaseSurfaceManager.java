/*
 * Builds and rewrites the layer lists of project surfaces. It can add or recolor a solid
 * background, create a surface with a white background and one page-sized photo layer, and carry
 * an existing surface's photo and text layers onto a new design or layout. A design change edits
 * the existing surface in place. A layout change builds its result inside the new layout surface
 * and then calls reorderLayers to group the layers by type. getLayersOfType supplies the per-type
 * lists that both matching passes consume in order.
 */
package com.branetec.mobile.library.builder.common;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.Content;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.checkout.util.CProjectUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseSurfaceManager {

    /**
     * The surface must already have surface data with page details, because the container is sized
     * from them. The layer covers the whole page and is added through addBackgroundLayerItem.
     */
    protected static void addBackgroundSolidColorLayer(Surface surface, String colorString){

        SurfaceData surfaceData = surface.getSurfaceData();
        PageDetails pageDetails = surface.getSurfaceData().getPageDetails();
        LayerItem layerItem = new LayerItem();
        layerItem.setType("background");
        layerItem.setLayerMetadata(new ArrayList<Metadata>());
        layerItem.setContainer(getFullSizeContainer(pageDetails));
        UserData userData = new UserData();
        userData.setFill(colorString);
        Content content = new Content();
        content.setContentType("SolidColor");
        content.setUserData(userData);
        layerItem.setContent(content);

        surfaceData.addBackgroundLayerItem(layerItem);
    }

    /**
     * Origin and rotation are zero and the size is the page's, so a 3000 by 2000 page gives a
     * container at 0,0 that is 3000 wide and 2000 high.
     */
    protected static Container getFullSizeContainer(PageDetails pageDetails){
        Container fullSizeContainer = new Container();
        fullSizeContainer.setX(0L);
        fullSizeContainer.setY(0L);
        fullSizeContainer.setWidth(pageDetails.getWidth());
        fullSizeContainer.setHeight(pageDetails.getHeight());
        fullSizeContainer.setRotation(0L);
        return fullSizeContainer;
    }

    /**
     * A null surface or a null or empty color does nothing. Otherwise the first layer in list
     * order whose content is SolidColor or DesignBackground is recolored and tagged with
     * original_edit and background-color metadata, and the method stops there. A new background
     * layer is added only when no such layer exists.
     */
    public static void updateSurfaceBackgroundColor(Surface surface, String backgroundColor) {
        if(surface == null || backgroundColor == null || backgroundColor.isEmpty()) {
            return;
        }

        LayerItem layerItem;
        for(int layerIndex = 0; layerIndex < surface.getSurfaceData().getLayeredItems().size(); layerIndex++) {
            layerItem = surface.getSurfaceData().getLayeredItems().get(layerIndex);
            // The match is on content type, not layer type, so any layer whose content is
            // SolidColor is treated as the background.
            if(layerItem != null && layerItem.getContent().getContentType().equals("SolidColor")) {
                // background color layer exists on the surface so update it
                layerItem.getContent().getUserData().setFill(backgroundColor);
                CProjectUtil.updateLayerOperationMetadata(layerItem, "original_edit");
                layerItem.addBackgroundColorMetadata();
                // done
                return;
            }else if(layerItem != null && layerItem.getContent().getContentType().equals("DesignBackground")) {
                // background design exists on the surface so to allow updating of background color we need to reset it to a color
                layerItem.getContent().setContentType("SolidColor");
                // A fresh UserData replaces the design's own, so only the fill survives.
                UserData backgroundUserData = new UserData();
                backgroundUserData.setFill(backgroundColor);
                layerItem.getContent().setUserData(backgroundUserData);
                CProjectUtil.updateLayerOperationMetadata(layerItem, "original_edit");
                layerItem.addBackgroundColorMetadata();
                return;
            }
        }
        // need to add a background layer to the surface that now is the background color
        addBackgroundSolidColorLayer(surface, backgroundColor);
    }

    /**
     * Existing photo and text layers each take the next new layer of their kind, in list order.
     * Existing layers beyond the number of new ones are left as they were, and leftover new layers
     * are inserted inactive. existingSurface must have surface data. A design without layer data
     * leaves it untouched, metadata included.
     */
    public void applyNewDesignToSurface(Surface existingSurface, Surface newSurfaceDesign){

        if(newSurfaceDesign == null || newSurfaceDesign.getSurfaceData() == null || newSurfaceDesign.getSurfaceData().getLayeredItems() == null) {
            return;
        }

        // apply design metadata
        if(newSurfaceDesign.getSurfaceMetadata() != null) {
            existingSurface.setSurfaceMetadata(newSurfaceDesign.getSurfaceMetadata());
        }

        LayerItem existingLayerItem;
        LayerItem newLayerItem;
        LayerItem photoLayer;
        LayerItem textLayer;
        // Both anchors start at 0, so when no layer of a kind was matched, the leftovers of that
        // kind are inserted from index 1, just after the first layer.
        int attachPhotoAfterIndex = 0;
        int attachTextAfterIndex = 0;
        // These are separate lists, so removing from them below consumes the design's layers
        // without touching the new surface's own list.
        List<LayerItem> newPhotoLayers = getLayersOfType(newSurfaceDesign.getSurfaceData().getLayeredItems(), "photo");
        List<LayerItem> newTextLayers = getLayersOfType(newSurfaceDesign.getSurfaceData().getLayeredItems(), "text");

        for(int currentIndex = 0; currentIndex < existingSurface.getSurfaceData().getLayeredItems().size(); currentIndex++) {
            existingLayerItem = existingSurface.getSurfaceData().getLayeredItems().get(currentIndex);
            if(existingLayerItem.getType().equals("photo")) {
                if(newPhotoLayers.size() > 0) {
                    newLayerItem = newPhotoLayers.remove(0);
                    existingLayerItem.setIsActive(true);
                    // apply metadata
                    existingLayerItem.setLayerMetadata(newLayerItem.getLayerMetadata());
                    BuilderUtils.transferPhotoDataInLayerItem(newLayerItem, existingLayerItem);
                    attachPhotoAfterIndex = currentIndex; // track the last photo we used
                }
            }else if(existingLayerItem.getType().equals("text")) {
                if(newTextLayers.size() > 0) {
                    newLayerItem = newTextLayers.remove(0);
                    existingLayerItem.setIsActive(true);
                    // apply metadata
                    existingLayerItem.setLayerMetadata(newLayerItem.getLayerMetadata());
                    // copy the content type and the user-edited flag; the text, font size, assetId and alignment
                    // are copied only when the new layer's text was edited by the user
                    existingLayerItem.getContent().setContentType(newLayerItem.getContent().getContentType());
                    existingLayerItem.getContent().getUserData().setUserEditedText(newLayerItem.getContent().getUserData().getUserEditedText());
                    // A null edited flag counts as not edited, so in that case only the content
                    // type and the flag itself change.
                    if(existingLayerItem.getContent().getUserData().getUserEditedText() != null && existingLayerItem.getContent().getUserData().getUserEditedText()) {
                        existingLayerItem.getContent().getUserData().setLinesOfText(newLayerItem.getContent().getUserData().getLinesOfText());
                        existingLayerItem.getContent().getUserData().setFontSize(newLayerItem.getContent().getUserData().getFontSize());
                        existingLayerItem.getContent().getUserData().setAssetId(newLayerItem.getContent().getUserData().getAssetId());
                        existingLayerItem.getContent().getUserData().setAlignmentAnchor(newLayerItem.getContent().getUserData().getAlignmentAnchor());
                    }
                    attachTextAfterIndex = currentIndex; // track the last text layer we used
                }
            }
        }
        // newPhotoLayers remaining must be active false and added to layers list (after last used photo layer)
        for(int photoIndex = 0; photoIndex < newPhotoLayers.size(); photoIndex++){
            photoLayer = newPhotoLayers.get(photoIndex);
            photoLayer.setIsActive(false);
            existingSurface.getSurfaceData().getLayeredItems().add(++attachPhotoAfterIndex, photoLayer);
            // A photo inserted before the last used text layer moves that layer down one place.
            if (attachPhotoAfterIndex <= attachTextAfterIndex) {
                ++attachTextAfterIndex;
            }
        }
        // newTextLayers remaining must be active false and added to layers list (after last used text layer)
        for(int textIndex = 0; textIndex < newTextLayers.size(); textIndex++){
            textLayer = newTextLayers.get(textIndex);
            textLayer.setIsActive(false);
            // Runs after the photo loop, so the anchor already accounts for every inserted photo;
            // each insert advances it, which keeps leftover texts in design order.
            existingSurface.getSurfaceData().getLayeredItems().add(++attachTextAfterIndex, textLayer);
        }
    }

    /**
     * The result is built in newSurfaceLayout, whose layer list is replaced. The existing
     * surface's layer objects are reused and changed, but its own list is not replaced, so callers
     * must keep the new layout surface. Both surfaces need surface data.
     */
    public void applyNewLayoutToSurface(Surface existingSurface, Surface newSurfaceLayout){

        if(existingSurface !=null &&existingSurface.getSurfaceMetadata() != null) {
            Metadata metadataOfLayoutId = CProjectUtil.findMetadataByName2(existingSurface.getSurfaceMetadata(), "layoutId");
            if(metadataOfLayoutId != null){
                newSurfaceLayout.addSurfaceMetadata(metadataOfLayoutId);
            }
        }

        LayerItem existingLayerItem;
        LayerItem newLayerItem;
        LayerItem photoLayer;
        LayerItem textLayer;
        List<LayerItem> replacedExistingLayers = new ArrayList<>();
        List<LayerItem> existingPhotoLayers = getLayersOfType(existingSurface.getSurfaceData().getLayeredItems(), "photo");
        List<LayerItem> existingTextLayers = getLayersOfType(existingSurface.getSurfaceData().getLayeredItems(), "text");
        int photoIndex = 0;
        int textIndex = 0;

        // Each photo or text slot in the layout is filled by the next existing layer of that kind,
        // which is activated and given the slot's metadata. Slots left over once existing layers
        // run out keep the layout's own layer, marked inactive. Example: two existing photos and
        // three photo slots give two reused photos and then one inactive layout photo.
        for(int currentIndex = 0; currentIndex < newSurfaceLayout.getSurfaceData().getLayeredItems().size(); currentIndex++) {
            newLayerItem = newSurfaceLayout.getSurfaceData().getLayeredItems().get(currentIndex);
            if(newLayerItem.getType().equals("photo")) {
                if(photoIndex < existingPhotoLayers.size()) {
                    photoLayer = existingPhotoLayers.get(photoIndex);
                    photoLayer.setIsActive(true);
                    photoIndex++;
                    // apply metadata
                    photoLayer.setLayerMetadata(newLayerItem.getLayerMetadata());
                    // transfer photo data
                    BuilderUtils.transferPhotoDataInLayerItem(newLayerItem, photoLayer);
                    replacedExistingLayers.add(photoLayer);
                }else{
                    newLayerItem.setIsActive(false);
                    replacedExistingLayers.add(newLayerItem);
                }
            }else if(newLayerItem.getType().equals("text")) {
                if(textIndex < existingTextLayers.size()) {
                    textLayer = existingTextLayers.get(textIndex);
                    textLayer.setIsActive(true);
                    textIndex++;
                    // apply metadata
                    textLayer.setLayerMetadata(newLayerItem.getLayerMetadata());
                    // The existing text layer takes the layout's content object whole, so its own
                    // text and user data are replaced.
                    textLayer.setContent(newLayerItem.getContent());
                    replacedExistingLayers.add(textLayer);
                }else{
                    newLayerItem.setIsActive(false);
                    replacedExistingLayers.add(newLayerItem);
                }
            }else{ // activate all other layers; embellishments and overlays are dropped
                newLayerItem.setIsActive(true);
                // Backgrounds, masks, logos and any other types from the layout are kept.
                if(!newLayerItem.getType().equals("embellishment") && !newLayerItem.getType().equals("overlay")) {
                    replacedExistingLayers.add(newLayerItem);
                }
            }
        }
        // existingPhotoLayers remaining must be added to layers list
        for(; photoIndex < existingPhotoLayers.size(); photoIndex++){
            photoLayer = existingPhotoLayers.get(photoIndex);
            photoLayer.setIsActive(true);
            replacedExistingLayers.add(photoLayer);
        }
        // existingTextLayers remaining must be added to layers list
        for(; textIndex < existingTextLayers.size(); textIndex++){
            textLayer = existingTextLayers.get(textIndex);
            textLayer.setIsActive(true);
            replacedExistingLayers.add(textLayer);
        }

        // set existing layers to the surface
        newSurfaceLayout.getSurfaceData().setLayeredItems(replacedExistingLayers);
        // If any layer has a null or unrecognised type, the list stays in the order built above.
        reorderLayers(newSurfaceLayout);
    }

    /**
     * The SKU needs attributes with both surface pixel sizes set, since they become the page width
     * and height.
     */
    public Surface createFullPhotoSurface(SKUInfo sku){

        return createFullPhotoSurface(sku, sku.getAttributes().getSurfaceWidthPixels().longValue(), sku.getAttributes().getSurfaceHeightPixels().longValue());

    }

    /**
     * Returns a new list that is never null: null inputs give an empty list, layers with a null
     * type are skipped, and matches keep their original order.
     */
    public List<LayerItem> getLayersOfType(List<LayerItem> layeredItems, String layerType){
        List<LayerItem> foundLayers = new ArrayList<>();
        if(layeredItems == null || layerType == null){
            return foundLayers;
        }
        for(LayerItem layerItem : layeredItems){
            if(layerItem.getType() != null && layerItem.getType().equals(layerType)){
                foundLayers.add(layerItem);
            }
        }
        return foundLayers;
    }

    /**
     * Only one background is kept: when several are present the last one wins and the others are
     * dropped. Each group keeps its original order, so photos and embellishments stay interleaved.
     * Example: [text, photo, background, logo, embellishment] becomes [background, photo,
     * embellishment, text, logo].
     */
    public void reorderLayers(Surface surface) {
        List<LayerItem> rearrangedLayerItems = new ArrayList<>();
        List<LayerItem> embellishmentsAndPhotos = new ArrayList<>();
        List<LayerItem> texts = new ArrayList<>();
        List<LayerItem> overlays = new ArrayList<>();
        List<LayerItem> masks = new ArrayList<>();
        List<LayerItem> logos = new ArrayList<>();
        LayerItem background = null;
        if (surface == null
                || surface.getSurfaceData() == null
                || surface.getSurfaceData().getLayeredItems() == null) {
            return;
        }
        // group the layers by type and rebuild the list in the order:
        // background, photos and embellishments, overlays, texts, masks, logos.
        // an unknown or missing type leaves the surface unchanged

        for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
            if (layerItem.getType() == null) {
                return;
            }
            switch (layerItem.getType()) {
                case "background":
                    background = layerItem;
                    break;
                case "photo":
                case "embellishment":
                    embellishmentsAndPhotos.add(layerItem);
                    break;
                case "text":
                    texts.add(layerItem);
                    break;
                case "overlay":
                    overlays.add(layerItem);
                    break;
                case "mask":
                    masks.add(layerItem);
                    break;
                case "logo":
                    logos.add(layerItem);
                    break;
                default:
                    return;
            }
        }
        if (background != null) {
            rearrangedLayerItems.add(background);
        }
        rearrangedLayerItems.addAll(embellishmentsAndPhotos);
        rearrangedLayerItems.addAll(overlays);
        rearrangedLayerItems.addAll(texts);
        rearrangedLayerItems.addAll(masks);
        rearrangedLayerItems.addAll(logos);
        surface.getSurfaceData().setLayeredItems(rearrangedLayerItems);
    }

    /**
     * The page details come from the given size and from the SKU's print and minimum resolutions,
     * so the SKU needs attributes even when the size is passed in.
     */
    public Surface createFullPhotoSurface(SKUInfo sku, long width, long height){

        Surface fullSurface = new Surface();
        fullSurface.setSurfaceNumber("0");
        fullSurface.setVersion("4.0");

        SurfaceData surfaceData = new SurfaceData();
        PageDetails pageDetails = new PageDetails();
        pageDetails.setHeight(height);
        pageDetails.setWidth(width);
        pageDetails.setDpi(sku.getAttributes().getPrintResolution());
        pageDetails.setMinDpi(sku.getAttributes().getMinimumResolution());

        // Page details must be attached to the surface before the background is added, because
        // addBackgroundSolidColorLayer reads them through the surface to size its container.
        surfaceData.setPageDetails(pageDetails);
        fullSurface.setSurfaceData(surfaceData);

        String defaultWhite = "#FFFFFF";
        addBackgroundSolidColorLayer(fullSurface,defaultWhite);

        LayerItem layerItem = new PhotoLayerItem();
        layerItem.setType("photo");
        layerItem.setLayerMetadata(new ArrayList<Metadata>());

        layerItem.setContainer(getFullSizeContainer(pageDetails));

        // The photo's user data copies the container's position and size, so the photo area starts
        // out covering the page exactly: for a 3000 by 2000 page it is at 0,0 with size 3000 by
        // 2000.
        UserData userData = new UserData();
        userData.setX(layerItem.getContainer().getX());
        userData.setY(layerItem.getContainer().getY());
        userData.setWidth(layerItem.getContainer().getWidth());
        userData.setHeight(layerItem.getContainer().getHeight());
        userData.setRotation(0L);
        Content content = new Content();
        content.setContentType("UserPhoto");
        content.setUserData(userData);
        layerItem.setContent(content);

        surfaceData.addLayerItem(layerItem);

        return fullSurface;
    }
}
