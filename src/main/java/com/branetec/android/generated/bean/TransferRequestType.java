/*
 * Holds a transfer request made of a source token, an order id, a project id, and lists of album
 * and media item ids, and converts it to and from org.json objects. newFromJSON creates an empty
 * instance and fills it through setFieldsFromJSON. toJSON writes the same keys back with a fixed
 * typeName tag, and it hands both id lists to JSONUtils. Setters return this for chaining, and
 * equals and hashCode cover the same five fields.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferRequestType implements Serializable {
	
	private String mSourceOrderId;
	private String mSourceProjectId;
	private String mSourceToken;
	/**
	 * Both id lists start empty so the add methods work on a fresh instance without a setter call
	 * first.
	 */
	private List<String> mSourceAlbumIdList=new ArrayList<String>();
	private List<String> mSourceMediaItemIdList=new ArrayList<String>();
	
	/**
	 * Appends to the list currently held, which may be one the caller passed to the matching
	 * setter, so that list is changed as well.
	 */
	public TransferRequestType addSourceAlbumIdList(String item){
		mSourceAlbumIdList.add(item);
		return this;
	}
	
	public TransferRequestType addSourceMediaItemIdList(String item){
		mSourceMediaItemIdList.add(item);
		return this;
	}
	
	/**
	 * Checks the token and the two ids before the lists; each list must hold equal strings in the
	 * same order.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (null == obj) {
			return false;
		}

		if (!(obj instanceof TransferRequestType)) {
			return false;
		}
		
		final TransferRequestType other= (TransferRequestType) obj;

		if (mSourceToken==null) {
			if (other.mSourceToken!=null) {
				return false;
			}
		}
		else if (!mSourceToken.equals(other.mSourceToken)) {
			return false;
		}

		if (mSourceOrderId==null) {
			if (other.mSourceOrderId!=null) {
				return false;
			}
		}
		else if (!mSourceOrderId.equals(other.mSourceOrderId)) {
			return false;
		}

		if (mSourceProjectId==null) {
			if (other.mSourceProjectId!=null) {
				return false;
			}
		}
		else if (!mSourceProjectId.equals(other.mSourceProjectId)) {
			return false;
		}

		if (mSourceAlbumIdList==null) {
			if (other.mSourceAlbumIdList!=null) {
				return false;
			}
		}
		else if (!mSourceAlbumIdList.equals(other.mSourceAlbumIdList)) {
			return false;
		}

		if (mSourceMediaItemIdList==null) {
			if (other.mSourceMediaItemIdList!=null) {
				return false;
			}
		}
		else if (!mSourceMediaItemIdList.equals(other.mSourceMediaItemIdList)) {
			return false;
		}

		return true;
	}
	
	/**
	 * Returns the live list, not a copy, so edits through it change this object's equality and
	 * hash.
	 */
	public List<String> getSourceAlbumIdListList() {
		return mSourceAlbumIdList;
	}
	
	public List<String> getSourceMediaItemIdListList() {
		return mSourceMediaItemIdList;
	}
	
	public String getSourceOrderId() {
		return mSourceOrderId;
	}
	
	public String getSourceProjectId() {
		return mSourceProjectId;
	}
	
	public String getSourceToken() {
		return mSourceToken;
	}
	
	/**
	 * Example for a new instance: the three null strings take 1 to 31, 961 and 29791; each empty
	 * list hashes to 1, giving 923522 and then 28629183.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		result = prime * result + ((mSourceToken==null) ? 0 : mSourceToken.hashCode());
		result = prime * result + ((mSourceOrderId==null) ? 0 : mSourceOrderId.hashCode());
		result = prime * result + ((mSourceProjectId==null) ? 0 : mSourceProjectId.hashCode());
		result = prime * result + ((mSourceAlbumIdList==null) ? 0 : mSourceAlbumIdList.hashCode());
		result = prime * result + ((mSourceMediaItemIdList==null) ? 0 : mSourceMediaItemIdList.hashCode());

		return result;
	}
	
	/**
	 * A null input yields null; a JSONException raised while reading fields propagates.
	 */
	public static TransferRequestType newFromJSON(JSONObject json) throws JSONException {
		return json==null ? null : new TransferRequestType().setFieldsFromJSON(json);
	}
	
	/**
	 * Unlike the merchandise reader in StoreLocatorByUpcRequest, this replaces both lists with
	 * what optStringList returns instead of appending, so ids added earlier are discarded.
	 */
	protected TransferRequestType setFieldsFromJSON(JSONObject json) throws JSONException {
		setSourceToken(JSONUtils.optString(json, "sourceToken"));
		setSourceOrderId(JSONUtils.optString(json, "sourceOrderId"));
		setSourceProjectId(JSONUtils.optString(json, "sourceProjectId"));
		setSourceAlbumIdListList(JSONUtils.optStringList(json, "sourceAlbumIdList"));
		setSourceMediaItemIdListList(JSONUtils.optStringList(json, "sourceMediaItemIdList"));
		return this;
	}
	
	/**
	 * Keeps a reference to the caller's list; later edits to it show up here.
	 */
	public TransferRequestType setSourceAlbumIdListList(List<String> sourceAlbumIdList) {
		mSourceAlbumIdList=sourceAlbumIdList;
		return this;
	}
	
	public TransferRequestType setSourceMediaItemIdListList(List<String> sourceMediaItemIdList) {
		mSourceMediaItemIdList=sourceMediaItemIdList;
		return this;
	}
	
	public TransferRequestType setSourceOrderId(String sourceOrderId) {
		mSourceOrderId=sourceOrderId;
		return this;
	}
	
	public TransferRequestType setSourceProjectId(String sourceProjectId) {
		mSourceProjectId=sourceProjectId;
		return this;
	}
	
	public TransferRequestType setSourceToken(String sourceToken) {
		mSourceToken=sourceToken;
		return this;
	}
	
	public JSONObject toJSON() throws JSONException {
		final JSONObject json=new JSONObject();
		
		// The typeName tag is written for readers of the JSON and is not read back by
		// setFieldsFromJSON.
		json.put("typeName", "transferRequestType");
		JSONUtils.putString(json, "sourceToken", mSourceToken);
		JSONUtils.putString(json, "sourceOrderId", mSourceOrderId);
		JSONUtils.putString(json, "sourceProjectId", mSourceProjectId);
		JSONUtils.putStringList(json, "sourceAlbumIdList", mSourceAlbumIdList);
		JSONUtils.putStringList(json, "sourceMediaItemIdList", mSourceMediaItemIdList);
		return json;
	}
	
}
