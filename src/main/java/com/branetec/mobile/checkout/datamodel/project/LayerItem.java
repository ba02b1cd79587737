/*
 * LayerItem is one layer: its type, version, geometry in a Container, an optional Border, the
 * Content it shows and a list of Metadata entries. Instances come from objectFromData. Metadata is
 * added through addLayerMetadata, which creates the list on first use and hands placement to
 * CProjectUtil.setMetadataInList. hasLayerBeenEdited reads the metadata, and isLandscape reads the
 * content's user data.
 */
package com.branetec.mobile.checkout.datamodel.project;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.checkout.util.DoubleRoundToLongTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class LayerItem {
    public static final String LAYER_TYPE_PHOTO = "photo";
    public static final String LAYER_TYPE_TEXT = "text";
    public static final String LAYER_TYPE_BACKGROUND = "background";
    public static final String LAYER_TYPE_EMBELLISHMENT = "embellishment";
    public static final String LAYER_TYPE_OVERLAY = "overlay";
    public static final String LAYER_TYPE_MASK = "mask";
    public static final String LAYER_TYPE_LOGO = "logo";

    @SerializedName("border")
    private Border border;

    @SerializedName("container")
    private Container container;

    @SerializedName("content")
    protected Content content;

    @SerializedName("type")
    private String type;

    @SerializedName("version")
    private String version;

    @SerializedName("layerMetadata")
    private List<Metadata> layerMetadata;

    /**
     * With no SerializedName, Gson maps this field to the JSON key isActive. Being a Boolean, it
     * stays null when unset, so callers that unbox isActive() must handle null.
     */
    private Boolean isActive;

    /**
     * Both the boxed and the primitive long adapters are registered, so every long field in the
     * parsed tree, including the nested Container's coordinates, is read through
     * DoubleRoundToLongTypeAdapter.
     */
    public static LayerItem objectFromData(String str) {

        return new GsonBuilder().registerTypeAdapter(Long.class, new DoubleRoundToLongTypeAdapter())
                .registerTypeAdapter(long.class, new DoubleRoundToLongTypeAdapter()).create().fromJson(str,
                        LayerItem.class);
    }

    /**
     * Only content typed SolidColor, compared case-insensitively, gets a Builder-type
     * designAssetId entry with the value "default"; any other or missing content type leaves the
     * metadata untouched.
     */
    public void addBackgroundColorMetadata() {
        if (getContent() != null && getContent().getContentType() != null
                && getContent().getContentType().equalsIgnoreCase(Content.CONTENT_TYPE_SOLID_COLOR_BACKGROUND)) {

            Metadata metaData = new Metadata();

            metaData.setName("designAssetId");
            metaData.setType(Metadata.METADATA_BUILDER_TYPE);
            metaData.setValue("default");

            addLayerMetadata(metaData);
        }
    }

    public void addLayerMetadata(Metadata data) {
        if (layerMetadata == null) {
            layerMetadata = new ArrayList<>();
        }
        CProjectUtil.setMetadataInList(layerMetadata, data);
    }

    public Border getBorder() {
        return border;
    }

    public Container getContainer() {
        return container;
    }

    public Content getContent() {
        return content;
    }

    public List<Metadata> getLayerMetadata() {
        return layerMetadata;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The first entry named designAssetOperation decides. The value "original_add" gives false;
     * any other value gives true, and a non-string value reads as "" and so also gives true. A
     * null list or no such entry gives true. Every entry checked before the match needs a non-null
     * name.
     */
    public boolean hasLayerBeenEdited() {

        if (layerMetadata != null) {

            for (Metadata data : layerMetadata) {

                if (data.getName().equals("designAssetOperation")) {

                    if (data.getStringValue().equals("original_add")) {
                        return false;
                    }
                    else {
                        return true;
                    }
                }
            }
        }
        return true;
    }

    public Boolean isActive() {
        return isActive;
    }

    /**
     * Needs non-null content and userData. A 1200 by 800 image gives true, and 800 by 800 gives
     * false.
     */
    public boolean isLandscape() {

        long imageWidth = this.getContent().getUserData().getWidth();
        long imageHeight = this.getContent().getUserData().getHeight();

        // Use '>' because the tie case is portrait
        boolean isLandscape = imageWidth > imageHeight;

        return isLandscape;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public void setLayerMetadata(List<Metadata> layerMetadata) {
        this.layerMetadata = layerMetadata;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
