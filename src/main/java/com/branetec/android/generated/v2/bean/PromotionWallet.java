package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionWallet implements java.io.Serializable {

	/*Read & Write Properties */
	private List<WalletEntry> mWalletEntries = new ArrayList<WalletEntry>();


	/**
	 * Default constructor for a PromotionWallet.
	 * Creates a new PromotionWallet with an empty list of wallet entries.
	 */
	public PromotionWallet() { }

	/**
	 * Creates a PromotionWallet from a JSON object.
	 *
	 * @param pJSONString - JSON object to be converted to a PromotionWallet object, may be null
	 * @return the new PromotionWallet, or null if pJSONString is null
	 * @throws JSONException
	 */
	public static PromotionWallet newFromJSON(JSONObject pJSONString) throws JSONException {
		if (null == pJSONString) {
			return null;
		}
		// A parsed wallet always has a non-null list, even when "walletEntries" is absent.
		return new PromotionWallet().setFieldsFromJSON(pJSONString);
	}

	public PromotionWallet addWalletEntries(WalletEntry element) { 
		mWalletEntries.add(element);
		return this;
	}


	@Override
	public boolean equals (Object pThat) {
		if (this == pThat) return true;
		if (pThat == null) return false;
		if (!(pThat instanceof PromotionWallet)) return false;
		PromotionWallet pThatObject = (PromotionWallet)pThat;
		if (this.mWalletEntries == null) {
			if (pThatObject.mWalletEntries != null) return false;
		}
		else if (!this.mWalletEntries.equals(pThatObject.mWalletEntries)) return false;
		return true;
	}


	public List<WalletEntry> getWalletEntriesList() {
		return mWalletEntries;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// An empty list hashes to 31 * 1 + 1 = 32 and a null list to 31. Equals also tells the two
		// apart.
		result = prime * result + ((mWalletEntries == null) ? 0 : mWalletEntries.hashCode());
		return result;
	}

	protected PromotionWallet setFieldsFromJSON(JSONObject pJSONString) throws JSONException {
		JSONArray array = JSONUtils.optJSONArray(pJSONString, "walletEntries");
		if (array != null) {
			int arrayLength = array.length();
			for(int i = 0; i < arrayLength; i++) {
				// This appends to the current list, so running it on a filled wallet duplicates
				// entries. A non-object element throws and aborts the parse.
				addWalletEntries(WalletEntry.newFromJSON(array.getJSONObject(i)));
			}
		}
		return this;
	}

	public PromotionWallet setWalletEntriesList(List<WalletEntry> value) {
		// Stores the caller's list itself, so later changes to that list show through here.
		mWalletEntries = value;
		return this;
	}


	public JSONObject toJSON() throws JSONException {
		JSONObject jSONObj = new JSONObject();
		jSONObj.put("typeName", "promotionWallet");
		if (mWalletEntries != null) {
			final int arraySize = mWalletEntries.size();
			// Null and empty lists both omit "walletEntries", and both read back as an empty list.
			if (arraySize != 0) {
					JSONArray jarray = new JSONArray();
					for (int j = 0; j < arraySize; j++) {
						jarray.put(mWalletEntries.get(j).toJSON());
					}
					jSONObj.put("walletEntries", jarray);	
			}
		}
		return jSONObj;
	}
}
