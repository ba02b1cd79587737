/*
 * Serializable holder for one font file's type, format, pixel size and location. All values are
 * set once in the constructor, and the class has no setters.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

import java.io.Serializable;

public class CDFontInformation implements Serializable {

	private String mFileType;
	private String mFileFormat;
	private int mWidth;
	private int mHeight;
	private String mLocation;
	
	/**
	 * Values are stored exactly as given, and the width and height are not checked.
	 */
	public CDFontInformation(String fileType, String fileFormat,
			int width, int height, String location) {
		this.mFileType = fileType;
		this.mFileFormat = fileFormat;
		this.mWidth = width;
		this.mHeight = height;
		this.mLocation = location;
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
