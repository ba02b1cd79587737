/*
 * Holds the fields of a store-locator-by-UPC request and converts them to and from org.json
 * objects. newFromJSON creates an empty instance and fills it through setFieldsFromJSON, which
 * reads each key through JSONUtils and builds the merchandise list with MrchQuantity.newFromJSON.
 * toJSON writes the same keys back, plus a fixed typeName tag. The setters return this so calls
 * can be chained, and equals and hashCode use the same six fields.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreLocatorByUpcRequest implements Serializable {
	
	private String mAddress;
	private String mLatitude;
	private String mLongitude;
	/**
	 * Starts as an empty list, not null, so addMrchAndQuantity and the JSON reader can append to
	 * it on a fresh instance.
	 */
	private List<MrchQuantity> mMrchAndQuantity=new ArrayList<MrchQuantity>();
	private Long mOrderImagesSize;
	private Integer mNumberOfStores;
	
	/**
	 * Appends to whatever list is currently held, including one passed to setMrchAndQuantityList,
	 * so that caller's list changes too.
	 */
	public StoreLocatorByUpcRequest addMrchAndQuantity(MrchQuantity item){
		mMrchAndQuantity.add(item);
		return this;
	}
	
	/**
	 * Two null fields match, but a null field and a non-null field do not; the merchandise lists
	 * match only if they hold equal elements in the same order.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (null == obj) {
			return false;
		}

		if (!(obj instanceof StoreLocatorByUpcRequest)) {
			return false;
		}
		
		final StoreLocatorByUpcRequest other= (StoreLocatorByUpcRequest) obj;

		if (mAddress==null) {
			if (other.mAddress!=null) {
				return false;
			}
		}
		else if (!mAddress.equals(other.mAddress)) {
			return false;
		}

		if (mLatitude==null) {
			if (other.mLatitude!=null) {
				return false;
			}
		}
		else if (!mLatitude.equals(other.mLatitude)) {
			return false;
		}

		if (mLongitude==null) {
			if (other.mLongitude!=null) {
				return false;
			}
		}
		else if (!mLongitude.equals(other.mLongitude)) {
			return false;
		}

		if (mMrchAndQuantity==null) {
			if (other.mMrchAndQuantity!=null) {
				return false;
			}
		}
		else if (!mMrchAndQuantity.equals(other.mMrchAndQuantity)) {
			return false;
		}

		if (mOrderImagesSize==null) {
			if (other.mOrderImagesSize!=null) {
				return false;
			}
		}
		else if (!mOrderImagesSize.equals(other.mOrderImagesSize)) {
			return false;
		}

		if (mNumberOfStores==null) {
			if (other.mNumberOfStores!=null) {
				return false;
			}
		}
		else if (!mNumberOfStores.equals(other.mNumberOfStores)) {
			return false;
		}

		return true;
	}
	
	public String getAddress() {
		return mAddress;
	}
	
	public String getLatitude() {
		return mLatitude;
	}
	
	public String getLongitude() {
		return mLongitude;
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it alter this request's equals
	 * and hashCode results.
	 */
	public List<MrchQuantity> getMrchAndQuantityList() {
		return mMrchAndQuantity;
	}
	
	public Integer getNumberOfStores() {
		return mNumberOfStores;
	}
	
	public Long getOrderImagesSize() {
		return mOrderImagesSize;
	}
	
	/**
	 * Example for a new instance with only the empty list set: the three null strings take 1 to
	 * 31, 961 and 29791; the empty list hashes to 1, giving 923522; the two null numbers then give
	 * 28629182 and 887504642.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		result = prime * result + ((mAddress==null) ? 0 : mAddress.hashCode());
		result = prime * result + ((mLatitude==null) ? 0 : mLatitude.hashCode());
		result = prime * result + ((mLongitude==null) ? 0 : mLongitude.hashCode());
		result = prime * result + ((mMrchAndQuantity==null) ? 0 : mMrchAndQuantity.hashCode());
		result = prime * result + ((mOrderImagesSize==null) ? 0 : mOrderImagesSize.hashCode());
		result = prime * result + ((mNumberOfStores==null) ? 0 : mNumberOfStores.hashCode());

		return result;
	}
	
	/**
	 * A null input yields null; any JSONException raised during parsing propagates to the caller.
	 */
	public static StoreLocatorByUpcRequest newFromJSON(JSONObject json) throws JSONException {
		return json==null ? null : new StoreLocatorByUpcRequest().setFieldsFromJSON(json);
	}
	
	public StoreLocatorByUpcRequest setAddress(String address) {
		mAddress=address;
		return this;
	}
	
	/**
	 * Appends parsed items to the existing list rather than replacing it, so items already held
	 * are kept; newFromJSON avoids this by starting from a new object.
	 */
	protected StoreLocatorByUpcRequest setFieldsFromJSON(JSONObject json) throws JSONException {
		setAddress(JSONUtils.optString(json, "address"));
		setLatitude(JSONUtils.optString(json, "latitude"));
		setLongitude(JSONUtils.optString(json, "longitude"));
		JSONArray list=JSONUtils.optJSONArray(json, "mrchAndQuantity");
		if (list!=null) {
			final int MRCHANDQUANTITYLIST_SIZE=list.length();
			for (int i=0; i<MRCHANDQUANTITYLIST_SIZE; i++) {
				// getJSONObject throws a JSONException when an element is not an object, which
				// aborts the whole parse.
				addMrchAndQuantity(MrchQuantity.newFromJSON(list.getJSONObject(i)));
			}
		}
		setOrderImagesSize(JSONUtils.optLong(json, "orderImagesSize"));
		setNumberOfStores(JSONUtils.optInteger(json, "numberOfStores"));
		return this;
	}
	
	public StoreLocatorByUpcRequest setLatitude(String latitude) {
		mLatitude=latitude;
		return this;
	}
	
	public StoreLocatorByUpcRequest setLongitude(String longitude) {
		mLongitude=longitude;
		return this;
	}
	
	/**
	 * Stores the given list itself rather than a copy.
	 */
	public StoreLocatorByUpcRequest setMrchAndQuantityList(List<MrchQuantity> mrchandquantity) {
		mMrchAndQuantity=mrchandquantity;
		return this;
	}
	
	public StoreLocatorByUpcRequest setNumberOfStores(Integer numberOfStores) {
		mNumberOfStores=numberOfStores;
		return this;
	}
	
	public StoreLocatorByUpcRequest setOrderImagesSize(Long orderImagesSize) {
		mOrderImagesSize=orderImagesSize;
		return this;
	}
	
	public JSONObject toJSON() throws JSONException {
		final JSONObject json=new JSONObject();
		
		// The typeName tag is not read back by setFieldsFromJSON.
		json.put("typeName", "storeLocatorByUpcRequest");
		JSONUtils.putString(json, "address", mAddress);
		JSONUtils.putString(json, "latitude", mLatitude);
		JSONUtils.putString(json, "longitude", mLongitude);
		
		JSONArray list;
		if (mMrchAndQuantity!=null) {
			final int MRCHANDQUANTITYLIST_SIZE=mMrchAndQuantity.size();
			// A null or empty list leaves the mrchAndQuantity key out instead of writing an empty
			// array.
			if (MRCHANDQUANTITYLIST_SIZE!=0) {
				list=new JSONArray();
				for (int i=0; i<MRCHANDQUANTITYLIST_SIZE; i++) {
					list.put(mMrchAndQuantity.get(i).toJSON());
				}
				json.put("mrchAndQuantity", list);
			}
		}
		
		JSONUtils.putLong(json, "orderImagesSize", mOrderImagesSize);
		JSONUtils.putInteger(json, "numberOfStores", mNumberOfStores);
		return json;
	}
	
}
