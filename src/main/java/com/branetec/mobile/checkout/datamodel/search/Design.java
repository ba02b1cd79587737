/*
 * Models one design parsed from JSON and answers questions about it from its nested surfaces and
 * SKU map. The surface helpers read only the first entry of the front or back surface list. The
 * two surface-info getters pass that entry through removeStockPhotoAssetIds before returning it.
 * Most helpers catch every exception and fall back to false, null or an empty list, so a partial
 * design reads as unsupported instead of failing the caller.
 */
package com.branetec.mobile.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.builder.common.BaseSurfaceManager;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.util.DoubleRoundToLongTypeAdapter;
import com.branetec.mobile.checkout.util.LayerItemDeserializer;

import java.util.ArrayList;
import java.util.List;

public class Design {

	public static final String DESIGN_ORIENTATION_PORTRAIT = "portrait";
	public static final String DESIGN_ORIENTATION_LANDSCAPE = "landscape";
	/**
	 * isPersonalizationLevelNone and isPersonalizationLevelSimple compare personalization with
	 * NONE and SIMPLE ignoring case, so "none" also matches.
	 */
	public static final String DESIGN_PERSONALIZATION_FULL = "Full";
	public static final String DESIGN_PERSONALIZATION_SIMPLE = "Simple";
	public static final String DESIGN_PERSONALIZATION_NONE = "None";

	@SerializedName("color")
	private String color;

	@SerializedName("colorCode")
	private String colorCode;

	@SerializedName("colorString")
	private String colorString;

	@SerializedName("designOrientation")
	private String designOrientation;

	/**
	 * The plural JSON key designSurfaces maps to one DesignSurface object, whose front and back
	 * lists the helpers index at 0.
	 */
	@SerializedName("designSurfaces")
	private DesignSurface designSurface;

	@SerializedName("designUri")
	private String designUri;

	@SerializedName("designerInfo")
	private DesignerInfo designerInfo;

	@SerializedName("deviceSkuMap")
	private DeviceSkuMap deviceSkuMap;

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("personalization")
	private String personalization;

	@SerializedName("photoOrientation")
	private List<String> photoOrientation;

	@SerializedName("photoboxCount")
	private int photoboxCount;

	@SerializedName("skuProperties")
	private List<SkuProperties> skuProperties;

	@SerializedName("supportedDevices")
	private List<String> supportedDevices;

	@SerializedName("textboxCount")
	private int textboxCount;

	@SerializedName("type")
	private String type;

	
	public static Design objectFromData(String str) {

		// The long adapter is registered for both Long and long so boxed and primitive fields both
		// use it, and a new Gson is built on every call.
		Gson gson = new GsonBuilder()
		.registerTypeAdapter(Long.class, new DoubleRoundToLongTypeAdapter())
		.registerTypeAdapter(long.class, new DoubleRoundToLongTypeAdapter())
		.registerTypeAdapter(LayerItem.class, new LayerItemDeserializer()).create();
		return gson.fromJson(str, Design.class);  

	}
	
	/**
	 * Finds the SKU in the device SKU map and looks for an option whose id equals optionId
	 * ignoring case. A null map, SKU, options list or option id throws inside the try and ends as
	 * false, the same answer as a missing option. A null optionId simply never matches.
	 */
	public boolean doesDesignSupportOption(String skuId, String optionId)
	{
		try {
			Sku sku = deviceSkuMap.findSkuInPhone(skuId);
			List<Option> options = sku.getOptions();

			for(Option option : options ){
				if(option.getId().equalsIgnoreCase(optionId)){
					return true;
				}
			}
			return false;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Keeps, in list order, the assets of the first back surface that are design backgrounds or
	 * solid colors. A new list is built on each call. On any failure the assets gathered so far
	 * are returned, which is an empty list when the surface or spec is missing.
	 */
	public List<DesignAsset> getBackBackgrounds()
	{
		List<DesignAsset> bgs = new ArrayList<DesignAsset>();
		try{
			DesignSurfaceInfo dsi = getDesignSurface().getBack().get(0);
			for(DesignAsset designAsst : dsi.getSurfaceSpec().getDesignAssets())
			{
				if(designAsst.isDesignBackground()  || designAsst.isSolidColorBackground() ){
					bgs.add(designAsst);
				}
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return bgs;
	}
	
	/**
	 * An empty or missing back list gives null; otherwise the returned entry has its photo layers'
	 * asset ids cleared.
	 */
	public DesignSurfaceInfo getBackSurfaceInfo() {
		try
		{
			return removeStockPhotoAssetIds(getDesignSurface().getBack().get(0));
		}catch(Exception e )
		{
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns the first case-insensitive id match in getBackBackgrounds order, or null when none
	 * matches.
	 */
	public DesignAsset getBackgroundWithAssetId(String id) {

		for(DesignAsset designAsst : getBackBackgrounds())
		{
			if(designAsst.getId().equalsIgnoreCase(id)){
				return designAsst;
			}
		}

		return null;
	}
	public String getColor() {
		return this.color;
	}

	public String getColorCode() {
		return this.colorCode;
	}

	public String getColorString() {
		return this.colorString;
	}

	public String getDesignOrientation() {
		return this.designOrientation;
	}

	public DesignSurface getDesignSurface()
	{
		return designSurface;
	}

	public String getDesignUri() {
		return this.designUri;
	}

	public DesignerInfo getDesignerInfo() {
		return this.designerInfo;
	}

	public DeviceSkuMap getDeviceSkuMap() {
		return this.deviceSkuMap;
	}

	public DesignSurfaceInfo getFrontSurfaceInfo() {
		try{
			return removeStockPhotoAssetIds(getDesignSurface().getFront().get(0));
		}catch(Exception e )
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getPersonalization() {
		return this.personalization;
	}

	public List<String> getPhotoOrientation() {
		return this.photoOrientation;
	}

	public int getPhotoboxCount() {
		return this.photoboxCount;
	}

	public List<SkuProperties> getSkuProperties() {
		return this.skuProperties;
	}

	public List<String> getSupportedDevices() {
		return this.supportedDevices;
	}

	public int getTextboxCount() {
		return this.textboxCount;
	}

	public String getType() {
		return this.type;
	}
	/**
	 * True only when the first front surface's metadata has the photo, embellishment and text
	 * free-styler flags all equal to "true" ignoring case. A missing surface, metadata or flag
	 * throws and is caught without a stack trace, giving false.
	 */
	public boolean isDesignYourOwn()
	{
		try
		{
			DesignSurfaceInfo dsi = getDesignSurface().getFront().get(0);
			DesignSurfaceMetaData dsmd = dsi.getDesignSurfaceMetaData();

			boolean isPhotoAllowed = false;
			boolean isEmbAllowed = false;
			boolean isTextAllowed = false;

			isPhotoAllowed = dsmd.getFreeStylerPhoto().equalsIgnoreCase("true") ? true : false;
			isEmbAllowed = dsmd.getFreeStylerEmbellishment().equalsIgnoreCase("true") ? true : false;
			isTextAllowed = dsmd.getFreeStylerText().equalsIgnoreCase("true") ? true : false;

			if(isPhotoAllowed && isEmbAllowed && isTextAllowed){
				return true;
			}

		}catch(Exception e)
		{
		}
		return false;
	}					
	
	public boolean isPersonalizationLevelNone()
	{
		// A null personalization counts as no level, so both level checks return false instead of
		// throwing.
		if(getPersonalization() == null){
			return false;
		}
		else{
			return getPersonalization().equalsIgnoreCase(Design.DESIGN_PERSONALIZATION_NONE);
		}
	}
	public boolean isPersonalizationLevelSimple(){
		if(getPersonalization() == null){
			return false;
		}
		else{
			return getPersonalization().equalsIgnoreCase(Design.DESIGN_PERSONALIZATION_SIMPLE);
		}
	}
	// Clears the asset ids of the photo layers so the design's stock photos are not reused.
	private DesignSurfaceInfo removeStockPhotoAssetIds(DesignSurfaceInfo dsi)
	{
		// Returns the input unchanged, possibly null, when the spec or surface data is missing, so
		// callers can pass an unchecked list entry.
		if(dsi == null || dsi.getSurfaceSpec() == null || dsi.getSurfaceSpec().getDesignSurfaceData() == null)
			return dsi;

		// Only layers selected by type "photo" are visited, and layers without content or user
		// data are skipped, so nothing new is created.
		for(LayerItem layerItem : new BaseSurfaceManager().getLayersOfType(dsi.getSurfaceSpec().getDesignSurfaceData().getLayeredItems(), "photo"))
		{
			if(layerItem.getContent() != null && layerItem.getContent().getUserData() != null){
				layerItem.getContent().getUserData().setAssetId(null);
			}
		}

		return dsi;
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
