/*
 * Holds an ordered list of AccountPromotion records as an Entry subtype and maps it to and from a
 * JSON object whose accountPromotion array holds one object per record. setFieldsFromJSON lets
 * Entry read its own keys first, then appends each array element; toJSON likewise starts from
 * Entry's output before adding the array.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountPromotionList extends Entry {

	public static AccountPromotionList newFromJSON(JSONObject pJsonObj) throws JSONException {
		AccountPromotionList accountPromotionListObj = null;
		if (pJsonObj != null) {
			accountPromotionListObj = new AccountPromotionList().setFieldsFromJSON(pJsonObj);
		}
		return accountPromotionListObj;
	}

	/**
	 * Starts empty, not null, but setAccountPromotionList can replace it with null, which equals,
	 * hashCode and toJSON tolerate.
	 */
	private List<AccountPromotion> mAccountPromotion = new ArrayList<AccountPromotion>();
	public AccountPromotionList() {
	}

	public AccountPromotionList addAccountPromotion(AccountPromotion pAccountPromotion) {
		mAccountPromotion.add(pAccountPromotion);
		return this;
	}

	/**
	 * Compares only the list, element by element through AccountPromotion.equals; no Entry state
	 * is compared here.
	 */
	@Override
	public boolean equals(Object pObj) {
		if (this == pObj) {
			return true;
		}
		if (pObj == null) {
			return false;
		}
		if (!(pObj instanceof AccountPromotionList)) {
			return false;
		}
		AccountPromotionList other = (AccountPromotionList) pObj;
		if (mAccountPromotion == null) {
			if (other.mAccountPromotion != null) {
				return false;
			}
		} else if (!mAccountPromotion.equals(other.mAccountPromotion)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the live list, so changes made by the caller alter this object.
	 */
	public List<AccountPromotion> getAccountPromotionList() {
		return mAccountPromotion;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mAccountPromotion == null) ? 0 : mAccountPromotion.hashCode());
		return result;
	}

	public AccountPromotionList setAccountPromotionList(List<AccountPromotion> pAccountPromotion) {
		mAccountPromotion = pAccountPromotion;
		return this;
	}

	@Override
	protected AccountPromotionList setFieldsFromJSON(JSONObject pJsonObj) throws JSONException {
		super.setFieldsFromJSON(pJsonObj);
		// Appends to the current list rather than replacing it; getJSONObject throws JSONException
		// if an element is not an object.
		JSONArray jsonArray_accountPromotion = JsonHelper.getJSONArray(pJsonObj,"accountPromotion");
		if (jsonArray_accountPromotion != null) {
			int len = jsonArray_accountPromotion.length();
			for (int i=0;i<len;i++){ 
				addAccountPromotion(AccountPromotion.newFromJSON(jsonArray_accountPromotion.getJSONObject(i)));
			}
		}
		return this;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObj = super.toJSON();
		jsonObj.put("typeName","accountPromotionList");
		if (mAccountPromotion != null) {
			int size = mAccountPromotion.size();
			// A null or empty list leaves out the accountPromotion key entirely, and a null
			// element would throw NullPointerException at its toJSON call.
			if (size != 0) {
				JSONArray jsonArray = new JSONArray();
				for (int i=0;i<size;i++) {
					jsonArray.put(mAccountPromotion.get(i).toJSON());
				}
				jsonObj.put("accountPromotion",jsonArray);
			}
		}
		return jsonObj;
	}

}
