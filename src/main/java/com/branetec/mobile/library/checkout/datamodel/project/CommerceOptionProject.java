/*
 * Models one commerce option of a project: its option name, surface categories, an optional
 * quantity and metadata entries, read from JSON with Gson through objectFromData. Both lists stay
 * null until JSON fills them or a setter or addSurfaceCategory supplies one.
 */
package com.branetec.mobile.library.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/*
{"commerceOption":"atc_prints","surfaceCategories":[{"surfaceType":"Panos","surfaces":[{"surfaceMetadata":[]}],"surfaceCategoryType":"Simple"},{"surfaceType":"template","surfaces":[{"surfaceMetadata":[
	{
	"name":"layoutId",
	"metadataType":"Renderer",
	"value":"10"
	},
	{
	"name":"isAutoLayoutRequired",
	"metadataType":"AndroidBuilder",
	"value":true
	},
	{
	"name":"autoFillPhotoIndexArray",
	"metadataType":"Renderer",
	"value":["0","1","2","3","4","5"]
	}
] ,"surfaceUserData":null},{"surfaceMetadata":[{"name":"layoutId","metadataType":"Renderer","value":"10"},{"name":"isAutoLayoutRequired","metadataType":"AndroidBuilder","value":true},{"name":"autoFillPhotoIndexArray","metadataType":"Renderer","value":["0","1","2","3","4","5"]}],"surfaceUserData":null}],"surfaceCategoryType":"Simple"}],"commerceOptionMetadata":[{"name":"printQuantity","metadataType":"Renderer","value":20}
*/
public class CommerceOptionProject {
	@SerializedName("commerceOption")
	private String commerceOption;

	@SerializedName("surfaceCategories")
	private List<SurfaceCategory> surfaceCategories;

	/**
	 * Boxed so that an absent value stays null rather than 0; getQuantity maps null to 0, and
	 * setQuantity boxes its argument.
	 */
	@SerializedName("quantity")
	private Long quantity = null;

	@SerializedName("commerceOptionMetadata")
	private List<Metadata> commerceOptionMetadata;



	public static CommerceOptionProject objectFromData(String str) {
		return new Gson().fromJson(str, CommerceOptionProject.class);
	}

    /**
     * Creates the list on first use, so adding works on objects parsed from JSON with no
     * surfaceCategories key as well as on new ones; categories are appended in call order and
     * duplicates are kept.
     */
    public void addSurfaceCategory(SurfaceCategory category) {
        if (surfaceCategories == null)
            surfaceCategories = new ArrayList<>();
        surfaceCategories.add(category);
    }

	public String getCommerceOption() {
		return commerceOption;
	}

	public List<Metadata> getCommerceOptionMetadata() {
		return commerceOptionMetadata;
	}

	/**
	 * Returns 0 when quantity was never set or was absent from the JSON.
	 */
	public long getQuantity() {
		return quantity == null ? 0 : quantity;
	}

	public List<SurfaceCategory> getSurfaceCategories() {
		return surfaceCategories;
	}

	public void setCommerceOption(String commerceOption) {
		this.commerceOption = commerceOption;
	}

	public void setCommerceOptionMetadata(List<Metadata> commerceOptionMetadata) {
		this.commerceOptionMetadata = commerceOptionMetadata;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public void setSurfaceCategories(List<SurfaceCategory> surfaceCategories) {
		this.surfaceCategories = surfaceCategories;
	}
}
