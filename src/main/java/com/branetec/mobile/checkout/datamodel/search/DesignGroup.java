/*
 * Groups several designs with shared categories, count and SKU map, and filters those designs by
 * device SKU. getDesignsSupportedBySku is the base filter: it keeps each design whose own device
 * SKU map finds the SKU. The multi-SKU variant merges the per-SKU results by design id. The two
 * FirstDesign methods take the first filtered design and return its front or back surface info
 * from Design. The filters catch exceptions and answer with null or a possibly short list.
 */
package com.branetec.mobile.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesignGroup {

	@SerializedName("categories")
	private List<String> categories;

	@SerializedName("count")
	private int count;

	@SerializedName("designGroupUri")
	private String designGroupUri;

	@SerializedName("designs")
	private List<Design> designs;

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("personalization")
	private String personalization;

	@SerializedName("skuMap")
	private SkuMap skuMap;

	@SerializedName("type")
	private String type;

	
	/**
	 * Nested designs are parsed by this plain Gson, not by Design.objectFromData and its
	 * registered adapters.
	 */
	public static DesignGroup objectFromData(String str) {

		return new Gson().fromJson(str, DesignGroup.class);
	}

	/**
	 * Takes the first design, in list order, that supports the SKU. When none does, get(0) throws
	 * and the method returns null, as it also does when that design has no back surface.
	 */
	public DesignSurfaceInfo getBackSurfaceInfoFromFirstDesign(String skuString)
	{
		try {
			 return getDesignsSupportedBySku(skuString).get(0).getBackSurfaceInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<String> getCategories() {
		return this.categories;
	}

	public int getCount() {
		return this.count;
	}

	public String getDesignGroupUri() {
		return this.designGroupUri;
	}

	public List<Design> getDesigns() {
		return this.designs;
	}

	/**
	 * Example: for SKUs a and b, where design X supports both and Y only b, the map ends with X
	 * and Y, so two designs are returned. The result follows HashMap order, not design or SKU
	 * order, and a later design whose id was already seen replaces the earlier one. A null SKU
	 * list throws before addAll and gives an empty list.
	 */
	public List<Design> getDesignsSupportedBySKUs(List<String> skuStrings) {
		List<Design> designsSupportedBySkuStrings = new ArrayList<Design>();

		// Keyed by design id so a design supported by several skus is listed once
		Map<String, Design> designMap = new HashMap<String, Design>();
		try {
			for (String sku : skuStrings) {
				List<Design> designsPerSku = getDesignsSupportedBySku(sku);

				for (Design design : designsPerSku) {
					designMap.put(design.getId(), design);
				}
			}
			designsSupportedBySkuStrings.addAll(designMap.values());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return designsSupportedBySkuStrings;
	}
	/**
	 * A design with a null device sku map is skipped and later designs are still checked.
	 * A null designs list gives an empty list.
	 */
	public List<Design> getDesignsSupportedBySku(String skuString)
	{
		List<Design> designsSupportedBySkuString = new ArrayList<Design>();
		try
		{		
			for(Design design : this.designs)
			{
				DeviceSkuMap deviceSkuMap = design.getDeviceSkuMap();
				if(deviceSkuMap == null)
				{
					continue;
				}
				// An exception from this lookup ends the whole scan, so the designs matched before
				// it are still returned.
				Sku sku = deviceSkuMap.findSkuInPhone(skuString);
				if(sku != null)
				{
					designsSupportedBySkuString.add(design);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return designsSupportedBySkuString;
	}
	/**
	 * Front counterpart of getBackSurfaceInfoFromFirstDesign, with the same first-match and null
	 * rules.
	 */
	public DesignSurfaceInfo getFrontSurfaceInfoFromFirstDesign(String skuString)
	{
		try {
			return getDesignsSupportedBySku(skuString).get(0).getFrontSurfaceInfo() ;
		} catch (Exception e) {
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

	public SkuMap getSkuMap() {
		return this.skuMap;
	}

	public String getType() {
		return this.type;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDesignGroupUri(String designGroupUri) {
		this.designGroupUri = designGroupUri;
	}

	public void setDesigns(List<Design> designs) {
		this.designs = designs;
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

	public void setSkuMap(SkuMap skuMap) {
		this.skuMap = skuMap;
	}

	public void setType(String type) {
		this.type = type;
	}

	
	

}
