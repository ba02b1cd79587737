/*
 * Models one design asset parsed from JSON: its type strings, categories, files, surface spec,
 * supported devices and related listing fields. objectFromData parses with the same long and layer
 * item adapters that Design uses. The is-methods classify an asset from its string and file
 * fields. Design relies on isDesignBackground and isSolidColorBackground to pick backgrounds out
 * of a surface's asset list.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.util.DoubleRoundToLongTypeAdapter;
import com.branetec.mobile.library.checkout.util.LayerItemDeserializer;

import java.util.List;

public class DesignAsset {

	@SerializedName("assetType")
	private String assetType;

	@SerializedName("categories")
	private List<String> categories;

	/**
	 * Per-category sort entries, each a key and an int value as parsed by CategorySortData.
	 */
	@SerializedName("categorySortData")
	private List<CategorySortData> categorySortData;

	@SerializedName("contentTier")
	private String contentTier;

	@SerializedName("contentType")
	private String contentType;

	@SerializedName("designerInfo")
	private DesignerInfo designerInfo;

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
	 * Parsed as a 32-bit int, while lastUpdatedTime stays a raw string.
	 */
	@SerializedName("modifiedDate")
	private int modifiedDate;

	@SerializedName("name")
	private String name;

	/**
	 * Left false when the key is absent from the JSON.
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

		// Builds a Gson with DoubleRoundToLongTypeAdapter for Long and long and
		// LayerItemDeserializer for LayerItem, matching Design.objectFromData, on every call.
		return new GsonBuilder().registerTypeAdapter(Long.class,
				new DoubleRoundToLongTypeAdapter())
				.registerTypeAdapter(long.class,
						new DoubleRoundToLongTypeAdapter())
				.registerTypeAdapter(LayerItem.class,
						new LayerItemDeserializer()).create()
				.fromJson(str, DesignAsset.class);
	}

	public String getAssetType() {
		return assetType;
	}

	public List<String> getCategories() {
		return categories;
	}

	public List<CategorySortData> getCategorySortData() {
		return categorySortData;
	}

	public String getContentTier() {
		return contentTier;
	}

	public String getContentType() {
		return contentType;
	}

	public DesignerInfo getDesignerInfo() {
		return designerInfo;
	}

	public Files getFiles() {
		return files;
	}

	public String getFill() {
		return fill;
	}

	public String getId() {
		return id;
	}

	public String getLastUpdatedTime() {
		return lastUpdatedTime;
	}

	public String getLogoType() {
		return logoType;
	}

	public int getModifiedDate() {
		return modifiedDate;
	}

	public String getName() {
		return name;
	}

	public String getPreview() {
		return preview;
	}

	public List<String> getSkuList() {
		return skuList;
	}

	public List<String> getState() {
		return state;
	}

	public List<SupportedDevice> getSupportedDevices() {
		return supportedDevices;
	}

	public SurfaceSpec getSurfaceSpec() {
		return surfaceSpec;
	}

	public List<String> getSurfaceType() {
		return surfaceType;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getType() {
		return type;
	}

	public boolean isDesignBackground() {
		// Requires both assetType "background" and contentType "DesignBackground", each compared
		// ignoring case. A null in either field returns false before any comparison, and a
		// background asset with any other content type does not count.
		return getAssetType() != null
				&& getContentType() != null
				&& getAssetType().equalsIgnoreCase("background")
				&& getContentType().equalsIgnoreCase("DesignBackground");
	}

	public boolean isLightLogo() {
		// Compares logoType to "light" ignoring case. A null logoType throws NullPointerException
		// here, so callers must be sure it is set.
		return getLogoType().equalsIgnoreCase("light");
	}

	public boolean isPremiumTextSupport() {
		return premiumTextSupport;
	}

	public boolean isSVG() {
		// True when files has an SVG entry, or when its PRINTRES entry has file type "svg"
		// ignoring case. For example, a PRINTRES file typed "SVG" with no SVG entry still counts.
		// Null files, a null PRINTRES or a null file type leave that branch false.
		return getFiles() != null
				&& (getFiles().getSVG() != null || (getFiles().getPRINTRES() != null
						&& getFiles().getPRINTRES().getFileType() != null && getFiles()
						.getPRINTRES().getFileType().equalsIgnoreCase("svg")));
	}

	public boolean isSolidColorBackground() {
		// Only assetType is checked, so a SolidColor asset qualifies whatever its contentType. A
		// null assetType gives false.
		if (getAssetType() == null)
			return false;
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
