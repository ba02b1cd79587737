package com.branetec.mobile.library.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/*
        "layerMetadata": [
            {
                "metadataType": "Builder",
                "name": "isNewPhoto",
                "type": "string",
                "value": "false"
            },
            ...
        ],
 */

public class Metadata {

    // METADATA Types
    public static final String METADATA_TYPE_MOBILE        = "AndroidBuilder";
    public static final String METADATA_TYPE_BUILDER       = "Builder";     // This is used for default design assets for now.
    public static final String METADATA_TYPE_REPORTING     = "Reporting";
    public static final String METADATA_TYPE_RENDERER      = "Renderer";
    public static final String METADATA_TYPE_FULFILLMENT   = "Fulfillment";

    // LAYER METADATA
    public static final String LAYER_METADATA_ADDRESS_ID_NAME        = "addressId";
    public static final String PHOTO_METADATA_REPORTING_MEDIA_SOURCE = "reportingMediaSource";

    // COMMERCE OPTION METADATA
    public static final String COMMERCE_OPTION_METADATA_RETURN_ADDRESS_ID_NAME = "returnAddressId";
    public static final String COMMERCE_OPTION_METADATA_RECIPIENT_ADDRESS_ID_NAME = "recipientAddressId";

    // the user specified number of prints
    public final static String METADATA_PRINT_QUANTITY = "printQuantity";

	// this is the name of a metadata item used for layouts and template composites
	public final static String SURFACE_METADATA_RENDERING_SURFACE_TYPE_NAME = "renderingSurfaceType";
	//this is the name of the metadata item used to specify the layout type ("10")
	public final static String SURFACE_METADATA_LAYOUT_ID_NAME = "layoutId";
	//we need this metadata to be passed up on all auto fill enabled layouts
	public final static String SURFACE_METADATA_AUTO_FILL_LAYOUT_NAME = "isMobileAutoLayout";

    public final static String PROJECT_METADATA_SOURCE_UPSELL_SKU = "sourceUpSellSku";

	/**
	 * Read from the JSON key "metadataType"; a "type" key like the one in the example above is
	 * ignored.
	 */
	@SerializedName("metadataType")
	private String type;

	@SerializedName("name")
	private String name;

	/**
	 * Holds whatever JSON type arrived: Boolean, String, Double for any number, List for arrays,
	 * Map for objects. The typed getters return a fallback when the type differs.
	 */
	@SerializedName("value")
	private Object value;

    public static Metadata objectFromData(String str) {
		return new Gson().fromJson(str, Metadata.class);
    }

	/**
	 * The string "true" gives false here; only a real Boolean counts.
	 */
	public boolean getBooleanValue() {
		if (value instanceof Boolean)
			return (Boolean) value;

		return false;
	}

	/**
	 * Null when the value is not a list.
	 */
	public List getListValue() {
		if (value instanceof List)
			return ((List) value);

		return null;
	}

	public Map getMapValue() {
		if (value instanceof Map)
			return ((Map) value);

		return null;
	}

	public String getName() {
		return name;
	}

	/**
	 * "" when the value is not a String, e.g. a number or boolean.
	 */
	public String getStringValue() {
		if (value instanceof String)
			return (String)value;

		return "";
	}

	public String getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
