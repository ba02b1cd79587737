/*
 * Holds the file type, file format, width, height and location of a font resource, all set once by
 * the constructor and then only read back through getters.
 */
package com.branetec.mobile.checkout.internal.datamodel;

import java.io.Serializable;

public class CDFontInformation implements Serializable {
    private String mFileType;
    private String mFileFormat;
    /**
     * The constructor stores width and height as given, with no range check, so zero or negative
     * values pass through unchanged.
     */
    private int mWidth;
    private int mHeight;
    private String mLocation;

    public CDFontInformation(String fileType, String fileFormat, int width, int height, String location) {
        mFileType = fileType;
        mFileFormat = fileFormat;
        mWidth = width;
        mHeight = height;
        mLocation = location;
    }

    public String getFileFormat() {
        return mFileFormat;
    }

    public String getFileType() {
        return mFileType;
    }

    public int getHeight() {
        return mHeight;
    }
    public String getLocation() {
        return mLocation;
    }

    public int getWidth() {
        return mWidth;
    }

}
