/*
 * Describes one design surface as delivered in JSON: id, name, type, width, height, orientation,
 * preview and thumbnail strings, the SKUs it lists, photo box and text box counts, and nested
 * metadata, designer and surface spec objects. Gson fills every field by its serialized name; the
 * class has no logic beyond getters and setters.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class DesignSurfaceInfo {
    @SerializedName("designOrientation")
    private String designOrientation;
    @SerializedName("designSurfaceMetaData")
    private DesignSurfaceMetaData designSurfaceMetaData;
    @SerializedName("designerInfo")
    private DesignerInfo designerInfo;
    /**
     * Defaults to 0 when the key is absent, which callers cannot tell apart from an explicit 0;
     * the same holds for width and the two box counts.
     */
    @SerializedName("height")
    private int height;
    @SerializedName("id")
    private String id;
    /**
     * False when the key is absent, the same as an explicit false.
     */
    @SerializedName("maskLayer")
    private boolean maskLayer;
    @SerializedName("name")
    private String name;
    @SerializedName("photoboxCount")
    private int photoboxCount;
    @SerializedName("preview")
    private String preview;
    /**
     * Null, not empty, when the JSON has no previewUrlMap key.
     */
    @SerializedName("previewUrlMap")
    private Map<String, String> previewUrlMap;
    /**
     * Null when the key is absent; entries are kept as given, with no case folding.
     */
    @SerializedName("skuList")
    private List<String> skuList;
    /**
     * Nested SurfaceSpec holding the assets placed on this surface and its surface data.
     */
    @SerializedName("surfaceSpec")
    private SurfaceSpec surfaceSpec;
    @SerializedName("textboxCount")
    private int textboxCount;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("type")
    private String type;
    @SerializedName("width")
    private int width;

    /**
     * Gson also builds the nested metadata and surface spec from their own field annotations in
     * the same pass.
     */
    public static DesignSurfaceInfo objectFromData(String str) {
        return new Gson().fromJson(str, DesignSurfaceInfo.class);
    }

    public String getDesignOrientation() {
        return this.designOrientation;
    }

    public DesignSurfaceMetaData getDesignSurfaceMetaData() {
        return this.designSurfaceMetaData;
    }

    public DesignerInfo getDesignerInfo() {
        return this.designerInfo;
    }

    public int getHeight() {
        return this.height;
    }

    public String getId() {
        return this.id;
    }

    public boolean isMaskLayer() {
        return this.maskLayer;
    }

    public String getName() {
        return this.name;
    }

    public int getPhotoboxCount() {
        return this.photoboxCount;
    }

    public String getPreview() {
        return this.preview;
    }

    public Map<String, String> getPreviewUrlMap() {
        return this.previewUrlMap;
    }

    public List<String> getSkuList() {
        return this.skuList;
    }

    public SurfaceSpec getSurfaceSpec() {
        return this.surfaceSpec;
    }

    public int getTextboxCount() {
        return this.textboxCount;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public String getType() {
        return this.type;
    }

    public int getWidth() {
        return this.width;
    }

    public void setDesignOrientation(String designOrientation) {
        this.designOrientation = designOrientation;
    }

    public void setDesignSurfaceMetaData(DesignSurfaceMetaData designSurfaceMetaData) {
        this.designSurfaceMetaData = designSurfaceMetaData;
    }

    public void setDesignerInfo(DesignerInfo designerInfo) {
        this.designerInfo = designerInfo;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaskLayer(boolean maskLayer) {
        this.maskLayer = maskLayer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoboxCount(int photoboxCount) {
        this.photoboxCount = photoboxCount;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setPreviewUrlMap(Map<String, String> previewUrlMap) {
        this.previewUrlMap = previewUrlMap;
    }

    public void setSkuList(List<String> skuList) {
        this.skuList = skuList;
    }

    public void setSurfaceSpec(SurfaceSpec surfaceSpec) {
        this.surfaceSpec = surfaceSpec;
    }

    public void setTextboxCount(int textboxCount) {
        this.textboxCount = textboxCount;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
