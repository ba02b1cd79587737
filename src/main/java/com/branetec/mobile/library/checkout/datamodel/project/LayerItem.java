/*
 * Models one layer of a project surface: its type, placement Container, Content, optional Border,
 * version string and a list of Metadata entries, all parsed from JSON by objectFromData. The
 * metadata list is the main mutable state. addLayerMetadata creates it on demand and hands it to
 * CProjectUtil, removeLayerMetadata uses the same list, and getLayerMetadataValue and
 * hasLayerBeenEdited read it back. Queries such as isLandscape and isSolidColorBackground
 * dereference content and type directly, so they expect a fully parsed layer.
 */
package com.branetec.mobile.library.checkout.datamodel.project;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.checkout.util.DoubleRoundToLongTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/*
    {
        "version": "1.27",
        "layerMetadata": [
            {
                "metadataType": "Builder",
                "name": "isNewPhoto",
                "value": true
            },
            ...
        ],
        "type": "photo",
        "container":{"h":287,"rot":0,"w":287,"x":34,"y":34}
        "content": {
            "userData": {
                "assetId": "KLdHAL",
                "height": 1024,
                "width": 1024,
                "minWidth": 0,
                "rot": 0,
                "maxWidth": 0,
                "photoData": {
                    "url": "",
                    "id": "",
                    "source":"",
                    "durableUri":"",
                    "height": 0,
                    "width": 0
                },
                "originalFrameName": null,
                "x": 333,
                "y": 337
            },
            "contentType": "Overlay"
        }
    }

    {"version":"android-v.2.0.186","layerMetadata":[],"type":"photo","container":{"h":364,"rot":0,"w":364,"x":36,"y":976},"content":{"contentType":"DesignBorder","userData":{"width":21,"height":21},"assetId":"78703"},"border":{"userData":{"height":30,"width":30},"contentType":"SolidColorBorder","assetId":"d86ac80d-e83f-4602-ade9-b23fbd212563"}}

*/

public class LayerItem {

    /**
     * Values of the type field; isSolidColorBackground compares against LAYER_TYPE_BACKGROUND
     * ignoring case.
     */
    public final static String LAYER_TYPE_PHOTO        = "photo";
    public final static String LAYER_TYPE_BACKGROUND   = "background";
    public final static String LAYER_TYPE_OVERLAY      = "overlay";
    public final static String LAYER_TYPE_LOGO         = "logo";
    public final static String LAYER_TYPE_EMBELLISHMENT= "embellishment";
    public final static String LAYER_TYPE_MASK         = "mask";
    public final static String LAYER_TYPE_TEXT         = "text";

    @SerializedName("type")
    private String type;

    @SerializedName("container")
    private Container container;

    @SerializedName("content")
    protected Content content;

    @SerializedName("layerMetadata")
    private List<Metadata> layerMetadata;

    @SerializedName("version")
    private String version;

    @SerializedName("border")
    private Border border;



    /**
     * Null means not set, and isActive() reads null as true.
     */
    private Boolean isActive;

    /**
     * Both the boxed and the primitive long type get the adapter, so every long field in the layer
     * tree, such as Container's coordinates, is read through it; fields typed Object, like
     * Metadata.value, are not.
     */
    public static LayerItem objectFromData(String str) {
        // Numbers may arrive as doubles (e.g. 1.234E56); the DoubleRoundToLongTypeAdapter
        // turns them into longs.
        return new GsonBuilder().registerTypeAdapter(Long.class, new DoubleRoundToLongTypeAdapter())
            .registerTypeAdapter(long.class, new DoubleRoundToLongTypeAdapter())
            .create().fromJson(str, LayerItem.class);
    }

    /**
     * Only layers whose content type equals SolidColor, ignoring case, get a Builder entry named
     * designAssetId with value default; any other layer, or one with no content or content type,
     * is left unchanged.
     */
    public void addBackgroundColorMetadata() {
        if(     getContent() != null &&
                getContent().getContentType() != null &&
                getContent().getContentType().equalsIgnoreCase(Content.CONTENT_TYPE_SOLID_COLOR_BACKGROUND)) {
            Metadata meta = new Metadata();
            meta.setName("designAssetId");
            meta.setType("Builder");
            meta.setValue("default");
            addLayerMetadata(meta);
        }
    }

    /**
     * Creates the list on first use; CProjectUtil.setMetadataInList decides how an entry whose
     * type and name already exist is merged.
     */
    public void addLayerMetadata(Metadata data) {
        if (layerMetadata == null)
            layerMetadata = new ArrayList<>();
        CProjectUtil.setMetadataInList(layerMetadata, data);
    }

    public Border getBorder()
    {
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
    /**
     * Expects layerMetadata to be non-null. Returns the value of the first entry whose name and
     * type match ignoring case, as a string, and skips entries with a null value even when they
     * match. Gson reads JSON numbers into the Object value as Doubles, which are printed with no
     * decimals, so 20 read as 20.0 comes back as "20" rather than "20.0". Returns null when
     * nothing matches.
     */
    public String getLayerMetadataValue(String type, String name) {
        for(Metadata m : layerMetadata){
            String checkType = m.getType();
            String checkName = m.getName();
            String checkValue = null;
            if(m.getValue() != null) {
                checkValue = String.valueOf(m.getValue());

                if (m.getValue() instanceof Double) {
                    checkValue = String.format("%.0f", m.getValue());
                }
                if (name.equalsIgnoreCase(checkName) && type.equalsIgnoreCase(checkType)) {
                    return checkValue;
                }
            }
        }

        return null;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns false only when the first entry named designAssetOperation holds the string
     * original_add. A missing list, no such entry, another value, or a non-string value (read as
     * an empty string) all count as edited.
     */
    public boolean hasLayerBeenEdited() {
        if (layerMetadata != null) {
            for (Metadata item : layerMetadata) {
                if (item.getName().equals("designAssetOperation")) {
                    String editOp = item.getStringValue();
                    if (editOp.equals("original_add"))
                        return false;
                    return true;
                }
            }
            return true;
        }
        return true;
    }

    public Boolean isActive() {
        return isActive == null ? true : isActive;
    }

    /**
     * The photo must be strictly wider than tall, so a square photo is not landscape. Needs
     * content and its userData to be present.
     */
    public boolean isLandscape() {
        return getContent().getUserData().getWidth() > getContent().getUserData().getHeight();
    }

    /**
     * The layer type is matched ignoring case, but the content type must be exactly SolidColor,
     * which is stricter than the check in addBackgroundColorMetadata.
     */
    public boolean isSolidColorBackground() {
        return getType().equalsIgnoreCase(LAYER_TYPE_BACKGROUND) && getContent().getContentType().equals(Content.CONTENT_TYPE_SOLID_COLOR_BACKGROUND);
    }

    /**
     * Does nothing when there is no list. The argument order is type then name, as in
     * getLayerMetadataValue.
     */
    public void removeLayerMetadata(String type, String name) {
        if (layerMetadata == null)
            return;
        CProjectUtil.removeMetadataInList(layerMetadata, type, name);
    }

    public void setBorder(Border border)
    {
        this.border = border;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setIsActive(Boolean active) {
        this.isActive = active;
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
