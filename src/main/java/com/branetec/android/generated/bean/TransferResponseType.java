/*
 * Holds the result of a transfer as a target order, a target project and lists of target albums
 * and media items, on top of whatever Entry keeps. newFromJSON builds an empty instance and lets
 * setFieldsFromJSON fill the parent's fields first, then its own. Each nested object or array
 * element is turned into a bean through that bean's own newFromJSON. toJSON goes the other way: it
 * starts from the parent's JSON and adds each field only when it holds something.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferResponseType extends Entry {
private PublisherOrder mTargetOrder;
private GenericProjectDetail mTargetProject;
/**
 * Both lists start empty rather than null, so the add methods and the parsing loops can append
 * without a null check; they become null only through the list setters.
 */
private List<Album> mTargetAlbumList = new ArrayList<Album>();
private List<MediaItem> mTargetMediaItemList = new ArrayList<MediaItem>();
	
public static TransferResponseType newFromJSON(JSONObject json) throws JSONException {
	// A null input yields null instead of an empty bean, so an absent nested object can be passed
	// straight through.
	return json == null ? null : new TransferResponseType().setFieldsFromJSON(json);
}
/**
 * Appends to whichever list is current, so after setTargetAlbumListList(null) this throws
 * NullPointerException.
 */
public TransferResponseType addTargetAlbumList(Album targetAlbum) {
	this.mTargetAlbumList.add(targetAlbum);
	return this;
}
public TransferResponseType addTargetMediaItemList(MediaItem targetMediaItem) {
	this.mTargetMediaItemList.add(targetMediaItem);
	return this;
}
@Override public boolean equals(Object obj) {
	if (this == obj) {
		return true;
	}
	if (obj == null) {
		return false;
	}
	if (!(obj instanceof TransferResponseType)) {
		return false;
	}
	TransferResponseType other = (TransferResponseType) obj;
	// Each field is compared null-safely: two nulls match, otherwise the field's own equals
	// decides, and lists match only with equal elements in the same order; nothing from Entry
	// takes part.
	if (this.mTargetOrder == null) {
		if (other.mTargetOrder != null) {
			return false;
		}
	} else if (!this.mTargetOrder.equals(other.mTargetOrder)) {
		return false;
	}
	if (this.mTargetProject == null) {
		if (other.mTargetProject != null) {
			return false;
		}
	} else if (!this.mTargetProject.equals(other.mTargetProject)) {
		return false;
	}
	if (this.mTargetAlbumList == null) {
		if (other.mTargetAlbumList != null) {
			return false;
		}
	} else if (!this.mTargetAlbumList.equals(other.mTargetAlbumList)) {
		return false;
	}
	if (this.mTargetMediaItemList == null) {
		if (other.mTargetMediaItemList != null) {
			return false;
		}
	} else if (!this.mTargetMediaItemList.equals(other.mTargetMediaItemList)) {
		return false;
	}
	
	return true;
}
/*
 * Gets a reference to the field targetAlbumList
 */
public List<Album> getTargetAlbumListList() {
	// The returned list is the live field, so changes made through it show up in equals, hashCode
	// and toJSON.
	return this.mTargetAlbumList;
}
/*
 * Gets a reference to the field targetMediaItemList
 */
public List<MediaItem> getTargetMediaItemListList() {
	return this.mTargetMediaItemList;
}
/*
 * Gets a reference to the field targetOrder
 */
public PublisherOrder getTargetOrder() {
	return this.mTargetOrder;
}
/*
 * Gets a reference to the field targetProject
 */
public GenericProjectDetail getTargetProject() {
	return this.mTargetProject;
}
@Override public int hashCode() {
	final int prime = 31;
	int result = 1;
	// For a fresh instance, order and project are null and both lists are empty (list hash 1), so
	// result goes 1, 31, 961, 29792, 923553.
	result = prime * result + ((mTargetOrder == null) ? 0 : mTargetOrder.hashCode());
	result = prime * result + ((mTargetProject == null) ? 0 : mTargetProject.hashCode());
	result = prime * result + ((mTargetAlbumList == null) ? 0 : mTargetAlbumList.hashCode());
	result = prime * result + ((mTargetMediaItemList == null) ? 0 : mTargetMediaItemList.hashCode());
	return result;
}
@Override protected TransferResponseType setFieldsFromJSON(JSONObject json) throws JSONException {
	// Parent fields are read from the same object before the fields declared here.
	super.setFieldsFromJSON(json);
	this.setTargetOrder(PublisherOrder.newFromJSON(JsonHelper.getObject(json, "targetOrder")));
	this.setTargetProject(GenericProjectDetail.newFromJSON(JsonHelper.getObject(json, "targetProject")));
	{
		JSONArray valuesJSON =
			JsonHelper.getArray(json, "targetAlbumList");
		// A missing array leaves the list untouched; elements are appended, so an instance that
		// already holds items keeps them ahead of the parsed ones.
		if (valuesJSON != null) {
			int jsonArraySize = valuesJSON.length();
			for (int ii = 0; ii < jsonArraySize; ii++) {
				// getJSONObject throws JSONException when an element is not an object, which
				// aborts the whole parse.
				this.addTargetAlbumList(Album.newFromJSON(valuesJSON.getJSONObject(ii)));
			}
		}
	}
	{
		JSONArray valuesJSON =
			JsonHelper.getArray(json, "targetMediaItemList");
		if (valuesJSON != null) {
			int jsonArraySize = valuesJSON.length();
			for (int ii = 0; ii < jsonArraySize; ii++) {
				this.addTargetMediaItemList(MediaItem.newFromJSON(valuesJSON.getJSONObject(ii)));
			}
		}
	}
	
	return this;
}
/*
 * sets the field targetAlbumList to the specified value; 
 * returns a reference to the same TransferResponseType, as a convenience
 */
public TransferResponseType setTargetAlbumListList(List<Album> targetAlbumListValue) {
	// Stores the caller's list itself, so later changes to that list change this bean.
	this.mTargetAlbumList = targetAlbumListValue;
	return this;
}
/*
 * sets the field targetMediaItemList to the specified value; 
 * returns a reference to the same TransferResponseType, as a convenience
 */
public TransferResponseType setTargetMediaItemListList(List<MediaItem> targetMediaItemListValue) {
	this.mTargetMediaItemList = targetMediaItemListValue;
	return this;
}
/*
 * sets the field targetOrder to the specified value; 
 * returns a reference to the same TransferResponseType, as a convenience
 */
public TransferResponseType setTargetOrder(PublisherOrder targetOrderValue) {
	this.mTargetOrder = targetOrderValue;
	return this;
}
/*
 * sets the field targetProject to the specified value; 
 * returns a reference to the same TransferResponseType, as a convenience
 */
public TransferResponseType setTargetProject(GenericProjectDetail targetProjectValue) {
	this.mTargetProject = targetProjectValue;
	return this;
}
@Override public JSONObject toJSON() throws JSONException {
	final JSONObject json = super.toJSON();
	// Written after super.toJSON, so it replaces any typeName the parent put in.
	json.put("typeName", "transferResponseType");
	if (this.mTargetOrder != null) {
		json.put("targetOrder", this.mTargetOrder.toJSON());
	}
	if (this.mTargetProject != null) {
		json.put("targetProject", this.mTargetProject.toJSON());
	}
	if (this.mTargetAlbumList != null) {
		int targetAlbumListSize = this.mTargetAlbumList.size();
		// An empty list writes no key; reading that back gives an empty list again, and a null
		// list is written the same way.
		if (targetAlbumListSize != 0) {
			JSONArray jsonArray = new JSONArray();
			for (int ii = 0; ii < targetAlbumListSize; ii++) {
				Album targetAlbumListItem = this.mTargetAlbumList.get(ii);
				JSONObject targetAlbumListItemAsJSON = 
					targetAlbumListItem.toJSON();
				jsonArray.put(targetAlbumListItemAsJSON);
			}
			json.put("targetAlbumList", jsonArray);
		}
	}
	if (this.mTargetMediaItemList != null) {
		int targetMediaItemListSize = this.mTargetMediaItemList.size();
		if (targetMediaItemListSize != 0) {
			JSONArray jsonArray = new JSONArray();
			for (int ii = 0; ii < targetMediaItemListSize; ii++) {
				MediaItem targetMediaItemListItem = this.mTargetMediaItemList.get(ii);
				JSONObject targetMediaItemListItemAsJSON = 
					targetMediaItemListItem.toJSON();
				jsonArray.put(targetMediaItemListItemAsJSON);
			}
			json.put("targetMediaItemList", jsonArray);
		}
	}
	
	return json;
}
}
