/*
 * Logo asset model filled from a JSON object. newFromJSON creates an instance and calls
 * setFieldsFromJSON, which copies eight string fields through JSONUtils.optString and turns the
 * filesInfo array into a list of FilesInfo. isLandscapeLogo and isLightLogo work from the parsed
 * data, so they depend on what the JSON supplied.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

import com.branetec.android.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CDDesignLogo {

    private String mLogoType;

    private String mModifiedTime;

    private String mAssetId;

    private String mName;

    private String mSupportedDevices;

    private String mState;

    private String mCategories;

    private String mType;

    private List<FilesInfo> mFilesInfoList;

    /**
     * Returns null for null input. A JSONException from parsing a files entry reaches the caller.
     */
    public static CDDesignLogo newFromJSON(JSONObject json)
            throws JSONException {
        CDDesignLogo newObject = null;

        if (json != null) {
            newObject = new CDDesignLogo();

            newObject.setFieldsFromJSON(json);
        }

        return newObject;
    }

    public String getAssetId() {
        return mAssetId;
    }

    public String getCategories() {
        return mCategories;
    }

    public List<FilesInfo> getFilesInfoList() {
        return mFilesInfoList;
    }

    public String getLogoType() {
        return mLogoType;
    }

    public String getModifiedTime() {
        return mModifiedTime;
    }

    public String getName() {
        return mName;
    }

    public String getState() {
        return mState;
    }

    public String getSupportedDevices() {
        return mSupportedDevices;
    }

    public String getType() {
        return mType;
    }

    /**
     * Looks only at the first file. With a width of 1200 and a height of 400 the result is true,
     * and a square image gives false. The list must be non-null and non-empty.
     */
    public boolean isLandscapeLogo() {
        return (getFilesInfoList().get(0).getWidth() > getFilesInfoList().get(0).getHeight());
    }

    /**
     * Case-sensitive exact match on "light". The logo type must be non-null.
     */
    public boolean isLightLogo() {
        return getLogoType().equals("light");
    }

    public void setAssetId(String assetId) {
        this.mAssetId = assetId;
    }

    public void setCategories(String categories) {
        this.mCategories = categories;
    }

    /**
     * Returns this so calls can be chained.
     */
    protected CDDesignLogo setFieldsFromJSON(JSONObject json)
            throws JSONException {
        JSONArray filesInfoArray = null;

        setLogoType(JSONUtils.optString(json, "logo_type"));
        setModifiedTime(JSONUtils.optString(json, "modifiedTime"));
        setAssetId(JSONUtils.optString(json, "assetId"));
        setName(JSONUtils.optString(json, "name"));
        setSupportedDevices(JSONUtils.optString(json, "supportedDevices"));
        setState(JSONUtils.optString(json, "state"));
        setCategories(JSONUtils.optString(json, "categories"));
        setType(JSONUtils.optString(json, "type"));

        filesInfoArray = JSONUtils.optJSONArray(json, "filesInfo");
        // When the array is absent, mFilesInfoList keeps its previous value, which is null on a
        // new object.
        if (null != filesInfoArray) {
            int length = filesInfoArray.length();

            // Make sure list is initialized
            mFilesInfoList = new ArrayList<FilesInfo>();

            for (int i = 0; i < length; i++) {
                FilesInfo filesInfo = null;

                // getJSONObject throws JSONException when an element is not an object, which stops
                // the loop part way.
                filesInfo = FilesInfo.newFromJSON(filesInfoArray.getJSONObject(i));

                mFilesInfoList.add(filesInfo);
            }
        }

        return this;
    }

    public void setFilesInfoList(List<FilesInfo> filesInfoList) {
        this.mFilesInfoList = filesInfoList;
    }

    public void setLogoType(String logoType) {
        this.mLogoType = logoType;
    }

    public void setModifiedTime(String modifiedTime) {
        this.mModifiedTime = modifiedTime;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public void setSupportedDevices(String supportedDevices) {
        this.mSupportedDevices = supportedDevices;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
