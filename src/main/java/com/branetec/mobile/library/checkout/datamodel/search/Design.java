/*
 * Models one design parsed from JSON: its surfaces, SKU maps, box counts and personalization
 * level, plus lookups over that tree. objectFromData builds it with Gson adapters for long values
 * and layer items. The surface accessors pick an entry from the design surface lists, pass it
 * through removeStockPhotoAssetIds, which nulls the asset ids on its photo layers, and return that
 * same entry. Background lookups filter the design assets of the first back or inside surface.
 * Most lookups catch any exception and fall back to null, false or an empty list rather than
 * throwing.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.builder.common.BaseSurfaceManager;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.util.DoubleRoundToLongTypeAdapter;
import com.branetec.mobile.library.checkout.util.LayerItemDeserializer;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Design {
	// Design Types
	public static final String DESIGN_ORIENTATION_LANDSCAPE = "landscape";
	public static final String DESIGN_ORIENTATION_PORTRAIT = "portrait";

	/**
	 * Personalization levels, compared ignoring case by isPersonalizationLevelNone and
	 * isPersonalizationLevelSimple; Full has no such check in this class.
	 */
	public static final String DESIGN_PERSONALIZATION_FULL = "Full";
	public static final String DESIGN_PERSONALIZATION_NONE = "None";
	public static final String DESIGN_PERSONALIZATION_SIMPLE = "Simple";

	@SerializedName("color")
	private String color;

	@SerializedName("colorCode")
	private String colorCode;

	@SerializedName("colorString")
	private String colorString;

	@SerializedName("designOrientation")
	private String designOrientation;

	/**
	 * Read from the JSON key designSurfaces; it holds the per-side surface lists that the surface
	 * and background accessors index into.
	 */
	@SerializedName("designSurfaces")
	private DesignSurface designSurface;

	@SerializedName("designUri")
	private String designUri;

	@SerializedName("designerInfo")
	private DesignerInfo designerInfo;

	/**
	 * Searched by doesDesignSupportOption; if it is null, that method ends up returning false.
	 */
	@SerializedName("deviceSkuMap")
	private DeviceSkuMap deviceSkuMap;

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("metaData")
	private Map<String, String> metaData;

	@SerializedName("personalization")
	private String personalization;

	@SerializedName("photoOrientation")
	private List<String> photoOrientation;

	@SerializedName("photoboxCount")
	private int photoboxCount;

	@SerializedName("skuMap")
	private SkuMap skuMap;

	@SerializedName("skuProperties")
	private List<SkuProperties> skuProperties;

	@SerializedName("supportedDevices")
	private List<String> supportedDevices;

	@SerializedName("textboxCount")
	private int textboxCount;

	@SerializedName("type")
	private String type;

	public static Design objectFromData(String str) {

		// Registers DoubleRoundToLongTypeAdapter for both boxed and primitive long, and
		// LayerItemDeserializer for LayerItem, so long fields and layer items anywhere in the
		// design JSON go through them. A new Gson is built on every call.
		return new GsonBuilder().registerTypeAdapter(Long.class,
				new DoubleRoundToLongTypeAdapter())
				.registerTypeAdapter(long.class,
						new DoubleRoundToLongTypeAdapter())
				.registerTypeAdapter(LayerItem.class,
						new LayerItemDeserializer()).create()
				.fromJson(str, Design.class);
	}

	// Clears the asset ids of the photo layers on the given surface
	private DesignSurfaceInfo removeStockPhotoAssetIds(
			DesignSurfaceInfo designSurfaceInfo) {
		// Returns the input untouched when any link down to the surface data is null, so a null
		// surface goes in and comes back out as null.
		if (designSurfaceInfo == null
				|| designSurfaceInfo.getSurfaceSpec() == null
				|| designSurfaceInfo.getSurfaceSpec().getDesignSurfaceData() == null)
			return designSurfaceInfo;

		// Photo layers are selected by the layer type string photo. Each one that has content with
		// user data gets its asset id set to null, changing the layers getLayersOfType hands back.
		BaseSurfaceManager mBaseSurfaceManager = new BaseSurfaceManager();
		List<LayerItem> photoLayerItems = mBaseSurfaceManager
				.getLayersOfType(designSurfaceInfo.getSurfaceSpec()
						.getDesignSurfaceData().getLayeredItems(),
						"photo");

		for (LayerItem layerItem : photoLayerItems) {
			// Layers without content or user data are skipped instead of failing the whole pass.
			if (layerItem.getContent() == null
					|| layerItem.getContent().getUserData() == null)
				continue;
			layerItem.getContent().getUserData().setAssetId(null);
		}
		return designSurfaceInfo;
	}

	/**
	 * Looks up the phone SKU entry with findSkuInPhone and scans its options for a
	 * case-insensitive id match; for example, an optionId of "abc" matches an option whose id is
	 * "ABC". Any exception along the way, such as a null device SKU map or an option with a null
	 * id, is logged and gives false.
	 */
	public boolean doesDesignSupportOption(String sku, String optionId) {
		try {
			for (Option option : getDeviceSkuMap().findSkuInPhone(sku)
					.getOptions()) {
				if (option.getId().equalsIgnoreCase(optionId))
					return true;
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return false;
	}

	/**
	 * Keeps design backgrounds and solid-color backgrounds from the first back surface only, in
	 * their original order. If the back list is empty or a link is null, the exception is logged
	 * and the list built so far is returned. That list is partial if a null asset throws partway
	 * through.
	 */
	public List<DesignAsset> getBackBackgrounds() {
		List<DesignAsset> backgroundAssets = new ArrayList<DesignAsset>();
		try {
			DesignSurfaceInfo backSurfaceInfo = getDesignSurface().getBack()
					.get(0);
			List<DesignAsset> allDesignAssets = backSurfaceInfo
					.getSurfaceSpec().getDesignAssets();
			for (DesignAsset designAsset : allDesignAssets) {
				if (designAsset.isDesignBackground()
						|| designAsset.isSolidColorBackground()) {
					backgroundAssets.add(designAsset);
				}
			}
			return backgroundAssets;
		} catch (Exception e) {
			Logger.e(e);
		}
		return backgroundAssets;
	}

	/**
	 * Gives the first back surface with its photo asset ids cleared. A missing surface tree or an
	 * empty back list is logged and gives null.
	 */
	public DesignSurfaceInfo getBackSurfaceInfo() {
		try {
			return removeStockPhotoAssetIds((getDesignSurface().getBack()
					.get(0)));
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	/**
	 * Linear search over getBackBackgrounds, returning the first case-insensitive id match or
	 * null. A null assetId matches nothing, because equalsIgnoreCase returns false for null.
	 */
	public DesignAsset getBackgroundWithAssetId(String assetId) {
		List<DesignAsset> backgrounds = getBackBackgrounds();
		for (DesignAsset designAsset : backgrounds) {
			if (designAsset.getId().equalsIgnoreCase(assetId)) {
				return designAsset;
			}
		}
		return null;
	}

	public String getColor() {
		return color;
	}

	public String getColorCode() {
		return colorCode;
	}

	public String getColorString() {
		return colorString;
	}

	public String getDesignOrientation() {
		return designOrientation;
	}

	public DesignSurface getDesignSurface() {
		return designSurface;
	}

	public String getDesignUri() {
		return designUri;
	}

	public DesignerInfo getDesignerInfo() {
		return designerInfo;
	}

	public DeviceSkuMap getDeviceSkuMap() {
		return deviceSkuMap;
	}

	/**
	 * Same as getBackSurfaceInfo but for the first front surface.
	 */
	public DesignSurfaceInfo getFrontSurfaceInfo() {
		try {
			return removeStockPhotoAssetIds((getDesignSurface().getFront()
					.get(0)));
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	public String getId() {
		return id;
	}

	/**
	 * Same filter as getBackBackgrounds, applied only to the first inside surface; later inside
	 * pages are not scanned here.
	 */
	public List<DesignAsset> getInsideBackgrounds() {
		List<DesignAsset> backgroundAssets = new ArrayList<DesignAsset>();
		try {
			DesignSurfaceInfo insideSurfaceInfo = getDesignSurface().getInside()
					.get(0);
			List<DesignAsset> allDesignAssets = insideSurfaceInfo
					.getSurfaceSpec().getDesignAssets();
			for (DesignAsset designAsset : allDesignAssets) {
				if (designAsset.isDesignBackground()
						|| designAsset.isSolidColorBackground()) {
					backgroundAssets.add(designAsset);
				}
			}
			return backgroundAssets;
		} catch (Exception e) {
			Logger.e(e);
		}
		return backgroundAssets;
	}

	/**
	 * pageNumber is a zero-based index into the inside list. An out-of-range page, such as 3 on a
	 * two-page list, throws IndexOutOfBoundsException, which is logged and turns into null.
	 */
	public DesignSurfaceInfo getInsideSurfaceInfo(int pageNumber) {
		try {
			return removeStockPhotoAssetIds((getDesignSurface().getInside()
					.get(pageNumber)));
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	public Map<String, String> getMetaData() {
		return metaData;
	}

	public String getName() {
		return name;
	}

	public String getPersonalization() {
		return personalization;
	}

	public List<String> getPhotoOrientation() {
		return photoOrientation;
	}

	public int getPhotoboxCount() {
		return photoboxCount;
	}

	public SkuMap getSkuMap() {
		return skuMap;
	}

	public List<SkuProperties> getSkuProperties() {
		return skuProperties;
	}

	public List<String> getSupportedDevices() {
		return supportedDevices;
	}

	public int getTextboxCount() {
		return textboxCount;
	}

	public String getType() {
		return type;
	}

	/**
	 * True only when the first front surface's metadata has all three free styler flags (photo,
	 * embellishment, text) equal to "true", ignoring case. A missing surface, metadata or flag
	 * throws and is swallowed without a log entry, so the result is simply false.
	 */
	public boolean isDesignYourOwn() {
		try {
			DesignSurfaceInfo info = getDesignSurface().getFront().get(0);
			DesignSurfaceMetaData metaData = info.getDesignSurfaceMetaData();
			if (metaData.getFreeStylerPhoto().equalsIgnoreCase("true")
					&& metaData.getFreeStylerEmbellishment()
							.equalsIgnoreCase("true")
					&& metaData.getFreeStylerText().equalsIgnoreCase("true")) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	public boolean isPersonalizationLevelNone() {
		// A null personalization counts as not None instead of throwing.
		if (getPersonalization() == null)
			return false;
		return getPersonalization().equalsIgnoreCase(DESIGN_PERSONALIZATION_NONE);
	}

	public boolean isPersonalizationLevelSimple() {
		// A null personalization counts as not Simple instead of throwing.
		if (getPersonalization() == null)
			return false;
		return getPersonalization().equalsIgnoreCase(DESIGN_PERSONALIZATION_SIMPLE);
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public void setColorString(String colorString) {
		this.colorString = colorString;
	}

	public void setDesignOrientation(String designOrientation) {
		this.designOrientation = designOrientation;
	}

	public void setDesignSurface(DesignSurface designSurface) {
		this.designSurface = designSurface;
	}

	public void setDesignUri(String designUri) {
		this.designUri = designUri;
	}

	public void setDesignerInfo(DesignerInfo designerInfo) {
		this.designerInfo = designerInfo;
	}

	public void setDeviceSkuMap(DeviceSkuMap deviceSkuMap) {
		this.deviceSkuMap = deviceSkuMap;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMetaData(Map<String, String> metaData) {
		this.metaData = metaData;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPersonalization(String personalization) {
		this.personalization = personalization;
	}

	public void setPhotoOrientation(List<String> photoOrientation) {
		this.photoOrientation = photoOrientation;
	}

	public void setPhotoboxCount(int photoboxCount) {
		this.photoboxCount = photoboxCount;
	}

	public void setSkuMap(SkuMap skuMap) {
		this.skuMap = skuMap;
	}

	public void setSkuProperties(List<SkuProperties> skuProperties) {
		this.skuProperties = skuProperties;
	}

	public void setSupportedDevices(List<String> supportedDevices) {
		this.supportedDevices = supportedDevices;
	}

	public void setTextboxCount(int textboxCount) {
		this.textboxCount = textboxCount;
	}

	public void setType(String type) {
		this.type = type;
	}
}
