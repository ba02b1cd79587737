/*
 * Models a retail store with nineteen fields, including a nested StoreAddress, three string lists
 * and two boxed Booleans, and converts it to and from JSON. newFromJSON makes an empty store, and
 * setFieldsFromJSON fills every field from a key named after it. toJSON writes the same keys in
 * the same order, plus a typeName of retailStore. The list fields start as empty ArrayLists that
 * the add methods append to, but reading JSON or calling a list setter replaces a list outright.
 * equals and hashCode both walk all nineteen fields in one fixed order.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RetailStore {

	/**
	 * A null json gives a null store rather than an empty one; a JSONException raised while
	 * reading any key propagates, and no store is returned.
	 */
	public static RetailStore newFromJSON(JSONObject json) throws JSONException {
		return (json == null) ? null : new RetailStore().setFieldsFromJSON(json);
	}

	/**
	 * The only nested bean; its JSON form is an object under the address key.
	 */
	private StoreAddress mAddress;
	/**
	 * Boxed so that unset stays null, which equals treats as different from both TRUE and FALSE.
	 */
	private Boolean mIsCardRequired;
	/**
	 * Coordinates are kept as strings exactly as read, with no numeric parsing or range check.
	 */
	private String mLatitude;
	private String mLongitude;
	private String mName;
	/**
	 * The three lists are created empty so the add methods work on a freshly built store without a
	 * setter call first.
	 */
	private List<String> mNonSupportedOrderTypes = new ArrayList<String>();
	private String mNonSupportedProductsMsg;
	private List<String> mPaperFinishOrders = new ArrayList<String>();
	private Boolean mPickupAllOrders;
	private String mPickupTime;
	private String mRetailer;
	private String mSelectedDeliveryMethod;
	private String mSelectedPaperFinish;
	private String mStatus;
	private String mStoreId;
	private String mStoreLogo;
	private List<String> mStoreHours = new ArrayList<String>();
	private String mSupportedPaperFinish;
	private String mSupportedProductsMsg;

	public RetailStore() {
	}

	/**
	 * Appends to whatever list is currently held, so if setNonSupportedOrderTypesList stored null
	 * this throws NullPointerException; duplicates are kept, e.g. adding the same type twice gives
	 * a list of size 2.
	 */
	public RetailStore addNonSupportedOrderTypes(String element) {
		mNonSupportedOrderTypes.add(element);
		return this;
	}

	public RetailStore addPaperFinishOrders(String element) {
		mPaperFinishOrders.add(element);
		return this;
	}

	/**
	 * Insertion order matters because List.equals compares position by position, so the same hours
	 * in a different order make two stores unequal.
	 */
	public RetailStore addStoreHours(String element) {
		mStoreHours.add(element);
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof RetailStore))
			return false;
		// Fields are checked in the same order hashCode uses; a null field matches only a null
		// field, and the first mismatch returns false without checking the rest.
		RetailStore other = (RetailStore) obj;
		if (mName == null) {
			if (other.mName != null)
				return false;
		} else if (!mName.equals(other.mName))
			return false;
		if (mRetailer == null) {
			if (other.mRetailer != null)
				return false;
		} else if (!mRetailer.equals(other.mRetailer))
			return false;
		if (mPickupTime == null) {
			if (other.mPickupTime != null)
				return false;
		} else if (!mPickupTime.equals(other.mPickupTime))
			return false;
		if (mStoreId == null) {
			if (other.mStoreId != null)
				return false;
		} else if (!mStoreId.equals(other.mStoreId))
			return false;
		// The address is compared through StoreAddress.equals, so store equality depends on how
		// that class defines equality.
		if (mAddress == null) {
			if (other.mAddress != null)
				return false;
		} else if (!mAddress.equals(other.mAddress))
			return false;
		if (mLatitude == null) {
			if (other.mLatitude != null)
				return false;
		} else if (!mLatitude.equals(other.mLatitude))
			return false;
		if (mLongitude == null) {
			if (other.mLongitude != null)
				return false;
		} else if (!mLongitude.equals(other.mLongitude))
			return false;
		if (mStoreLogo == null) {
			if (other.mStoreLogo != null)
				return false;
		} else if (!mStoreLogo.equals(other.mStoreLogo))
			return false;
		if (mStatus == null) {
			if (other.mStatus != null)
				return false;
		} else if (!mStatus.equals(other.mStatus))
			return false;
		if (mSelectedDeliveryMethod == null) {
			if (other.mSelectedDeliveryMethod != null)
				return false;
		} else if (!mSelectedDeliveryMethod.equals(other.mSelectedDeliveryMethod))
			return false;
		if (mIsCardRequired == null) {
			if (other.mIsCardRequired != null)
				return false;
		} else if (!mIsCardRequired.equals(other.mIsCardRequired))
			return false;
		// List fields use List.equals, so two empty lists are equal, while an empty list and null
		// are not.
		if (mStoreHours == null) {
			if (other.mStoreHours != null)
				return false;
		} else if (!mStoreHours.equals(other.mStoreHours))
			return false;
		if (mSupportedPaperFinish == null) {
			if (other.mSupportedPaperFinish != null)
				return false;
		} else if (!mSupportedPaperFinish.equals(other.mSupportedPaperFinish))
			return false;
		if (mSelectedPaperFinish == null) {
			if (other.mSelectedPaperFinish != null)
				return false;
		} else if (!mSelectedPaperFinish.equals(other.mSelectedPaperFinish))
			return false;
		if (mPaperFinishOrders == null) {
			if (other.mPaperFinishOrders != null)
				return false;
		} else if (!mPaperFinishOrders.equals(other.mPaperFinishOrders))
			return false;
		if (mPickupAllOrders == null) {
			if (other.mPickupAllOrders != null)
				return false;
		} else if (!mPickupAllOrders.equals(other.mPickupAllOrders))
			return false;
		if (mNonSupportedOrderTypes == null) {
			if (other.mNonSupportedOrderTypes != null)
				return false;
		} else if (!mNonSupportedOrderTypes.equals(other.mNonSupportedOrderTypes))
			return false;
		if (mNonSupportedProductsMsg == null) {
			if (other.mNonSupportedProductsMsg != null)
				return false;
		} else if (!mNonSupportedProductsMsg.equals(other.mNonSupportedProductsMsg))
			return false;
		if (mSupportedProductsMsg == null) {
			if (other.mSupportedProductsMsg != null)
				return false;
		} else if (!mSupportedProductsMsg.equals(other.mSupportedProductsMsg))
			return false;
		return true;
	}

	public StoreAddress getAddress() {
		return mAddress;
	}

	public Boolean getIsCardRequired() {
		return mIsCardRequired;
	}

	public String getLatitude() {
		return mLatitude;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public String getName() {
		return mName;
	}

	/**
	 * Returns the held list itself, not a copy, so a caller adding to it changes this store, its
	 * equals result and its hashCode.
	 */
	public List<String> getNonSupportedOrderTypesList() {
		return mNonSupportedOrderTypes;
	}

	public String getNonSupportedProductsMsg() {
		return mNonSupportedProductsMsg;
	}

	public List<String> getPaperFinishOrdersList() {
		return mPaperFinishOrders;
	}

	public Boolean getPickupAllOrders() {
		return mPickupAllOrders;
	}

	public String getPickupTime() {
		return mPickupTime;
	}

	public String getRetailer() {
		return mRetailer;
	}

	public String getSelectedDeliveryMethod() {
		return mSelectedDeliveryMethod;
	}

	public String getSelectedPaperFinish() {
		return mSelectedPaperFinish;
	}

	public String getStatus() {
		return mStatus;
	}

	public List<String> getStoreHoursList() {
		return mStoreHours;
	}

	public String getStoreId() {
		return mStoreId;
	}

	public String getStoreLogo() {
		return mStoreLogo;
	}

	public String getSupportedPaperFinish() {
		return mSupportedPaperFinish;
	}

	public String getSupportedProductsMsg() {
		return mSupportedProductsMsg;
	}

	@Override
	public int hashCode() {
		// An empty list hashes to 1, whereas a null field adds 0, so a fresh store with its three
		// empty lists hashes differently from one whose lists were set to null.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mRetailer == null) ? 0 : mRetailer.hashCode());
		result = prime * result + ((mPickupTime == null) ? 0 : mPickupTime.hashCode());
		result = prime * result + ((mStoreId == null) ? 0 : mStoreId.hashCode());
		result = prime * result + ((mAddress == null) ? 0 : mAddress.hashCode());
		result = prime * result + ((mLatitude == null) ? 0 : mLatitude.hashCode());
		result = prime * result + ((mLongitude == null) ? 0 : mLongitude.hashCode());
		result = prime * result + ((mStoreLogo == null) ? 0 : mStoreLogo.hashCode());
		result = prime * result + ((mStatus == null) ? 0 : mStatus.hashCode());
		result = prime * result + ((mSelectedDeliveryMethod == null) ? 0 : mSelectedDeliveryMethod.hashCode());
		result = prime * result + ((mIsCardRequired == null) ? 0 : mIsCardRequired.hashCode());
		result = prime * result + ((mStoreHours == null) ? 0 : mStoreHours.hashCode());
		result = prime * result + ((mSupportedPaperFinish == null) ? 0 : mSupportedPaperFinish.hashCode());
		result = prime * result + ((mSelectedPaperFinish == null) ? 0 : mSelectedPaperFinish.hashCode());
		result = prime * result + ((mPaperFinishOrders == null) ? 0 : mPaperFinishOrders.hashCode());
		result = prime * result + ((mPickupAllOrders == null) ? 0 : mPickupAllOrders.hashCode());
		result = prime * result + ((mNonSupportedOrderTypes == null) ? 0 : mNonSupportedOrderTypes.hashCode());
		result = prime * result + ((mNonSupportedProductsMsg == null) ? 0 : mNonSupportedProductsMsg.hashCode());
		result = prime * result + ((mSupportedProductsMsg == null) ? 0 : mSupportedProductsMsg.hashCode());
		return result;
	}

	public RetailStore setAddress(StoreAddress address) {
		mAddress = address;
		return this;
	}

	/**
	 * Each key is read in turn and its setter overwrites the current value, including the initial
	 * empty lists, which are replaced by whatever readStringList returns.
	 */
	protected RetailStore setFieldsFromJSON(JSONObject json) throws JSONException {
		setName(JsonHelper.readString(json, "name"));
		setRetailer(JsonHelper.readString(json, "retailer"));
		setPickupTime(JsonHelper.readString(json, "pickupTime"));
		setStoreId(JsonHelper.readString(json, "storeId"));
		// The raw address object is passed to StoreAddress.newFromJSON, and its result is stored
		// as returned.
		setAddress(StoreAddress.newFromJSON(JsonHelper.readObject(json, "address")));
		setLatitude(JsonHelper.readString(json, "latitude"));
		setLongitude(JsonHelper.readString(json, "longitude"));
		setStoreLogo(JsonHelper.readString(json, "storeLogo"));
		setStatus(JsonHelper.readString(json, "status"));
		setSelectedDeliveryMethod(JsonHelper.readString(json, "selectedDeliveryMethod"));
		// Both Boolean fields take whatever boxed value readBoolean returns.
		setIsCardRequired(JsonHelper.readBoolean(json, "isCardRequired"));
		setStoreHoursList(JsonHelper.readStringList(json, "storeHours"));
		setSupportedPaperFinish(JsonHelper.readString(json, "supportedPaperFinish"));
		setSelectedPaperFinish(JsonHelper.readString(json, "selectedPaperFinish"));
		setPaperFinishOrdersList(JsonHelper.readStringList(json, "paperFinishOrders"));
		setPickupAllOrders(JsonHelper.readBoolean(json, "pickupAllOrders"));
		setNonSupportedOrderTypesList(JsonHelper.readStringList(json, "nonSupportedOrderTypes"));
		setNonSupportedProductsMsg(JsonHelper.readString(json, "nonSupportedProductsMsg"));
		setSupportedProductsMsg(JsonHelper.readString(json, "supportedProductsMsg"));
		return this;
	}

	public RetailStore setIsCardRequired(Boolean isCardRequired) {
		mIsCardRequired = isCardRequired;
		return this;
	}

	public RetailStore setLatitude(String latitude) {
		mLatitude = latitude;
		return this;
	}

	public RetailStore setLongitude(String longitude) {
		mLongitude = longitude;
		return this;
	}

	public RetailStore setName(String name) {
		mName = name;
		return this;
	}

	/**
	 * Stores the given list itself, so later changes by the caller show up in this store, and the
	 * previous list, with anything added to it, is dropped.
	 */
	public RetailStore setNonSupportedOrderTypesList(List<String> nonSupportedOrderTypesList) {
		mNonSupportedOrderTypes = nonSupportedOrderTypesList;
		return this;
	}

	public RetailStore setNonSupportedProductsMsg(String nonSupportedProductsMsg) {
		mNonSupportedProductsMsg = nonSupportedProductsMsg;
		return this;
	}

	public RetailStore setPaperFinishOrdersList(List<String> paperFinishOrdersList) {
		mPaperFinishOrders = paperFinishOrdersList;
		return this;
	}

	public RetailStore setPickupAllOrders(Boolean pickupAllOrders) {
		mPickupAllOrders = pickupAllOrders;
		return this;
	}

	public RetailStore setPickupTime(String pickupTime) {
		mPickupTime = pickupTime;
		return this;
	}

	public RetailStore setRetailer(String retailer) {
		mRetailer = retailer;
		return this;
	}

	public RetailStore setSelectedDeliveryMethod(String selectedDeliveryMethod) {
		mSelectedDeliveryMethod = selectedDeliveryMethod;
		return this;
	}

	public RetailStore setSelectedPaperFinish(String selectedPaperFinish) {
		mSelectedPaperFinish = selectedPaperFinish;
		return this;
	}

	public RetailStore setStatus(String status) {
		mStatus = status;
		return this;
	}

	public RetailStore setStoreHoursList(List<String> storeHoursList) {
		mStoreHours = storeHoursList;
		return this;
	}

	public RetailStore setStoreId(String storeId) {
		mStoreId = storeId;
		return this;
	}

	public RetailStore setStoreLogo(String storeLogo) {
		mStoreLogo = storeLogo;
		return this;
	}

	public RetailStore setSupportedPaperFinish(String supportedPaperFinish) {
		mSupportedPaperFinish = supportedPaperFinish;
		return this;
	}

	public RetailStore setSupportedProductsMsg(String supportedProductsMsg) {
		mSupportedProductsMsg = supportedProductsMsg;
		return this;
	}

	/**
	 * Keys follow the order setFieldsFromJSON reads them; the typeName written here is not read
	 * back by setFieldsFromJSON.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("typeName", "retailStore");
		JsonHelper.write(json, "name", mName);
		JsonHelper.write(json, "retailer", mRetailer);
		JsonHelper.write(json, "pickupTime", mPickupTime);
		JsonHelper.write(json, "storeId", mStoreId);
		// A null address is left out rather than written; otherwise the nested StoreAddress JSON
		// is put under the address key.
		if (mAddress != null)
			json.put("address", mAddress.toJSON());
		JsonHelper.write(json, "latitude", mLatitude);
		JsonHelper.write(json, "longitude", mLongitude);
		JsonHelper.write(json, "storeLogo", mStoreLogo);
		JsonHelper.write(json, "status", mStatus);
		JsonHelper.write(json, "selectedDeliveryMethod", mSelectedDeliveryMethod);
		JsonHelper.write(json, "isCardRequired", mIsCardRequired);
		JsonHelper.write(json, "storeHours", mStoreHours);
		JsonHelper.write(json, "supportedPaperFinish", mSupportedPaperFinish);
		JsonHelper.write(json, "selectedPaperFinish", mSelectedPaperFinish);
		JsonHelper.write(json, "paperFinishOrders", mPaperFinishOrders);
		JsonHelper.write(json, "pickupAllOrders", mPickupAllOrders);
		JsonHelper.write(json, "nonSupportedOrderTypes", mNonSupportedOrderTypes);
		JsonHelper.write(json, "nonSupportedProductsMsg", mNonSupportedProductsMsg);
		JsonHelper.write(json, "supportedProductsMsg", mSupportedProductsMsg);
		return json;
	}

}
