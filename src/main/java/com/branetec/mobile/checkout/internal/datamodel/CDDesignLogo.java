/*
 * Models a logo asset parsed from JSON: newFromJSON creates an instance, and setFieldsFromJSON
 * copies its string fields and builds the list of file entries. Two queries interpret the parsed
 * data: isLandscapeLogo uses the first file's dimensions and isLightLogo uses the logo type.
 */
package com.branetec.mobile.checkout.internal.datamodel;

import com.branetec.android.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CDDesignLogo
{
    private String mAssetId;
    private String mCategories;
    private List<FilesInfo> mFilesInfoList;
    private String mLogoType;
    private String mModifiedTime;
    private String mName;
    private String mState;
    private String mSupportedDevices;
    private String mType;

    /**
     * A null JSON object yields null rather than an empty logo.
     */
    public static CDDesignLogo newFromJSON(JSONObject description) throws JSONException
    {
        return (description == null) ? null : new CDDesignLogo().setFieldsFromJSON(description);
    }

    public String getAssetId()
    {
        return mAssetId;
    }

    public String getCategories()
    {
        return mCategories;
    }

    public List<FilesInfo> getFilesInfoList()
    {
        return mFilesInfoList;
    }

    public String getLogoType()
    {
        return mLogoType;
    }

    public String getModifiedTime()
    {
        return mModifiedTime;
    }

    public String getName()
    {
        return mName;
    }

    public String getState()
    {
        return mState;
    }

    public String getSupportedDevices()
    {
        return mSupportedDevices;
    }

    public String getType()
    {
        return mType;
    }

    /**
     * Compares the first file entry's width and height: 300 by 100 is landscape, while a square
     * 100 by 100 is not. A null or empty files list makes the call throw.
     */
    public boolean isLandscapeLogo()
    {
        int width = getFilesInfoList().get(0).getWidth();
        int height = getFilesInfoList().get(0).getHeight();

        return width > height;
    }

    /**
     * The match against light is case-sensitive, and the logo type must be non-null, since equals
     * is called on it.
     */
    public boolean isLightLogo()
    {
        return getLogoType().equals("light");
    }

    public void setAssetId(String assetId)
    {
        mAssetId = assetId;
    }

    public void setCategories(String categories)
    {
        mCategories = categories;
    }


    /**
     * The JSON keys differ in style from one another, such as logo_type versus modifiedTime, so
     * each must match the incoming payload exactly as written.
     */
    protected CDDesignLogo setFieldsFromJSON(JSONObject description) throws JSONException
    {
        setLogoType(JSONUtils.optString(description, "logo_type"));
        setModifiedTime(JSONUtils.optString(description, "modifiedTime"));
        setAssetId(JSONUtils.optString(description, "assetId"));
        setName(JSONUtils.optString(description, "name"));
        setSupportedDevices(JSONUtils.optString(description, "supportedDevices"));
        setState(JSONUtils.optString(description, "state"));
        setCategories(JSONUtils.optString(description, "categories"));
        setType(JSONUtils.optString(description, "type"));

        // When optJSONArray gives null, the list is left untouched, so a freshly built logo keeps
        // a null list. When an array is present, a new list replaces any earlier one.
        // getJSONObject throws JSONException if an element is not an object, which aborts the
        // parse.
        JSONArray filesInfo = JSONUtils.optJSONArray(description, "filesInfo");

        if (filesInfo != null)
        {
            int filesInfoSize = filesInfo.length();
            mFilesInfoList = new ArrayList<>();

            for (int i = 0; i < filesInfoSize; i++)
            {
                FilesInfo filesInfoObj = FilesInfo.newFromJSON(filesInfo.getJSONObject(i));
                mFilesInfoList.add(filesInfoObj);
            }
        }

        return this;
    }

    public void setFilesInfoList(List<FilesInfo> filesInfoList)
    {
        mFilesInfoList = filesInfoList;
    }

    public void setLogoType(String logoType)
    {
        mLogoType = logoType;
    }

    public void setModifiedTime(String modifiedTime)
    {
        mModifiedTime = modifiedTime;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public void setState(String state)
    {
        mState = state;
    }

    public void setSupportedDevices(String supportedDevices)
    {
        mSupportedDevices = supportedDevices;
    }

    public void setType(String type)
    {
        mType = type;
    }

}
