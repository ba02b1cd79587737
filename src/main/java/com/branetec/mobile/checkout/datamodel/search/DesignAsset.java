/*
 * Models one asset belonging to a design, parsed from JSON, plus checks that classify it from its
 * own fields. Design.getBackBackgrounds keeps an asset when isDesignBackground or
 * isSolidColorBackground is true, and Design.getBackgroundWithAssetId then matches on its id.
 * objectFromData uses the same Gson setup as Design.objectFromData, so an embedded surface spec
 * with layers goes through the same adapters.
 */
package com.branetec.mobile.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.util.DoubleRoundToLongTypeAdapter;
import com.branetec.mobile.checkout.util.LayerItemDeserializer;

import java.util.List;

public class DesignAsset {

	/**
	 * Read by isDesignBackground and isSolidColorBackground; a null value makes both return false.
	 */
	@SerializedName("assetType")
	private String assetType;

	@SerializedName("categories")
	private List<String> categories;

	/**
	 * Sort entries for categories, each a key with an int value; the list is null when the key is
	 * absent.
	 */
	@SerializedName("categorySortData")
	private List<CategorySortData> categorySortData;

	@SerializedName("contentTier")
	private String contentTier;

	/**
	 * Must equal "DesignBackground", ignoring case, together with assetType "background" for
	 * isDesignBackground to hold.
	 */
	@SerializedName("contentType")
	private String contentType;

	@SerializedName("designerInfo")
	private DesignerInfo designerInfo;

	/**
	 * isSVG inspects this, and a null value makes the asset count as not SVG.
	 */
	@SerializedName("files")
	private Files files;

	@SerializedName("fill")
	private String fill;

	@SerializedName("id")
	private String id;

	@SerializedName("lastUpdatedTime")
	private String lastUpdatedTime;

	@SerializedName("logoType")
	private String logoType;

	/**
	 * Parsed as a JSON number into an int; a missing key leaves 0.
	 */
	@SerializedName("modifiedDate")
	private int modifiedDate;

	@SerializedName("name")
	private String name;

	/**
	 * Stays false when the key is absent from the JSON.
	 */
	@SerializedName("premiumTextSupport")
	private boolean premiumTextSupport;

	@SerializedName("preview")
	private String preview;

	@SerializedName("skuList")
	private List<String> skuList;

	@SerializedName("state")
	private List<String> state;

	@SerializedName("supportedDevices")
	private List<SupportedDevice> supportedDevices;

	@SerializedName("surfaceSpec")
	private SurfaceSpec surfaceSpec;

	@SerializedName("surfaceType")
	private List<String> surfaceType;

	@SerializedName("thumbnail")
	private String thumbnail;

	@SerializedName("type")
	private String type;

	public static DesignAsset objectFromData(String str) {

		// Long and long both get the adapter so boxed and primitive fields use it. LayerItem
		// values, such as the layered items inside a surface spec, use the registered
		// deserializer.
		Gson gson = new GsonBuilder()
		.registerTypeAdapter(Long.class, new DoubleRoundToLongTypeAdapter())
		.registerTypeAdapter(long.class, new DoubleRoundToLongTypeAdapter())
		.registerTypeAdapter(LayerItem.class, new LayerItemDeserializer()).create();
		return gson.fromJson(str, DesignAsset.class);  

	}

	public String getAssetType() {
		return this.assetType;
	}

	public List<String> getCategories() {
		return this.categories;
	}

	public List<CategorySortData> getCategorySortData() {
		return this.categorySortData;
	}

	public String getContentTier() {
		return this.contentTier;
	}

	public String getContentType() {
		return this.contentType;
	}

	public DesignerInfo getDesignerInfo() {
		return this.designerInfo;
	}

	public Files getFiles() {
		return this.files;
	}

	public String getFill() {
		return this.fill;
	}

	public String getId() {
		return this.id;
	}

	public String getLastUpdatedTime() {
		return this.lastUpdatedTime;
	}

	public String getLogoType() {
		return this.logoType;
	}

	public int getModifiedDate() {
		return this.modifiedDate;
	}

	public String getName() {
		return this.name;
	}

	public String getPreview() {
		return this.preview;
	}

	public List<String> getSkuList() {
		return this.skuList;
	}

	public List<String> getState() {
		return this.state;
	}

	public List<SupportedDevice> getSupportedDevices() {
		return this.supportedDevices;
	}

	public SurfaceSpec getSurfaceSpec() {
		return this.surfaceSpec;
	}

	public List<String> getSurfaceType() {
		return this.surfaceType;
	}

	public String getThumbnail() {
		return this.thumbnail;
	}

	public String getType() {
		return this.type;
	}

	public boolean isDesignBackground() {
		// Both parts are needed: assetType "background" and contentType "DesignBackground", each
		// compared ignoring case. For example, assetType "Background" with contentType
		// "designbackground" gives true, while a null in either field gives false.
		if(getAssetType() == null || getContentType() == null || !(getAssetType().equalsIgnoreCase("background")&&getContentType().equalsIgnoreCase("DesignBackground")))
		{
			return false;
		}else{
			return true;
		}
	}

	public boolean isLightLogo() {
		// Case-insensitive, so "LIGHT" counts as a light logo and any other value does not.
		// logoType must be non-null here, since equalsIgnoreCase is called on it directly.
		return (getLogoType().equalsIgnoreCase("light"))? true : false;
	}

	public boolean isPremiumTextSupport() {
		return this.premiumTextSupport;
	}

	/**
	 * True when the files carry an SVG entry, or when the PRINTRES entry's file type is "svg"
	 * ignoring case. A null PRINTRES entry or file type is treated as not SVG rather than
	 * throwing.
	 */
	public boolean isSVG() {
		if(getFiles() == null){
			return false;
		}
		
		if(getFiles().getSVG() != null ||
				(getFiles().getPRINTRES() != null && getFiles().getPRINTRES().getFileType() != null && getFiles().getPRINTRES().getFileType().equalsIgnoreCase("svg")))
		{
			return true;
		}

		return false;
	}

	/**
	 * Only assetType is checked, ignoring case, so contentType does not matter here; null gives
	 * false.
	 */
	public boolean isSolidColorBackground() {
		if(getAssetType() == null){
			return false;
		}
		return getAssetType().equalsIgnoreCase("SolidColor");
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setCategorySortData(List<CategorySortData> categorySortData) {
		this.categorySortData = categorySortData;
	}

	public void setContentTier(String contentTier) {
		this.contentTier = contentTier;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setDesignerInfo(DesignerInfo designerInfo) {
		this.designerInfo = designerInfo;
	}

	public void setFiles(Files files) {
		this.files = files;
	}

	public void setFill(String fill) {
		this.fill = fill;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLastUpdatedTime(String lastUpdatedTime) {
		this.lastUpdatedTime = lastUpdatedTime;
	}

	public void setLogoType(String logoType) {
		this.logoType = logoType;
	}

	public void setModifiedDate(int modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPremiumTextSupport(boolean premiumTextSupport) {
		this.premiumTextSupport = premiumTextSupport;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public void setSkuList(List<String> skuList) {
		this.skuList = skuList;
	}

	public void setState(List<String> state) {
		this.state = state;
	}

	public void setSupportedDevices(List<SupportedDevice> supportedDevices) {
		this.supportedDevices = supportedDevices;
	}

	public void setSurfaceSpec(SurfaceSpec surfaceSpec) {
		this.surfaceSpec = surfaceSpec;
	}

	public void setSurfaceType(List<String> surfaceType) {
		this.surfaceType = surfaceType;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setType(String type) {
		this.type = type;
	}

	
	
	

}
