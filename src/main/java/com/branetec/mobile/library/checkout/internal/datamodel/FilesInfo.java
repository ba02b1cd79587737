/*
 * Holds the type, format, location, width and height of one file entry read from a JSON object.
 * newFromJSON returns null for a null object; otherwise it builds an instance and fills it through
 * setFieldsFromJSON, which passes each JSON value to the public setters.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

import com.branetec.android.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FilesInfo {

    private String mFileType;
    private float mWidth;
    private String mLocation;
    private String mFileFormat;
    private float mHeight;

    /**
     * A null input yields null rather than an empty instance, so callers must null-check the
     * result.
     */
    public static FilesInfo newFromJSON(JSONObject filesJSON) throws JSONException {
        return (filesJSON == null) ? null : new FilesInfo().setFieldsFromJSON(filesJSON);
    }

    public String getFileFormat() {
        return mFileFormat;
    }

    public String getFileType() {
        return mFileType;
    }

    public float getHeight() {
        return mHeight;
    }

    public String getLocation()
    {
        return mLocation;
    }

    public float getWidth() {
        return mWidth;
    }

    /**
     * Returns this so newFromJSON can chain it onto the constructor; key lookups are
     * case-sensitive, so "filetype" and "fileFormat" must match the JSON exactly.
     */
    protected FilesInfo setFieldsFromJSON(JSONObject filesJSON) throws JSONException {

        setFileType(JSONUtils.optString(filesJSON, "filetype"));
        setWidth(JSONUtils.optFloat(filesJSON, "width"));
        setLocation(JSONUtils.optString(filesJSON, "location"));
        setFileFormat (JSONUtils.optString(filesJSON, "fileFormat"));
        setHeight(JSONUtils.optFloat(filesJSON, "height"));

        return this;
    }

    public void setFileFormat(String mFileFormat) {
        this.mFileFormat = mFileFormat;
    }

    public void setFileType(String mFileType) {
        this.mFileType = mFileType;
    }

    public void setHeight(float mHeight) {
        this.mHeight = mHeight;
    }

    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    public void setWidth(float mWidth) {
        this.mWidth = mWidth;
    }

}
