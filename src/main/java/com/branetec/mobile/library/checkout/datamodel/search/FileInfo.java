/*
 * Describes one file variant of an asset: its type string, location, width, height and counts of
 * photo and text boxes. The box counts are read from snake_case JSON keys, the others from
 * camelCase keys.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class FileInfo {
    @SerializedName("fileType")
    private String fileType;
    /**
     * Integer sizes; layout and logo assets compare width against height to classify a file, and
     * both default to 0 when the keys are absent.
     */
    @SerializedName("height")
    private int height;
    @SerializedName("location")
    private String location;
    /**
     * The annotation, not the Java field name, decides which JSON key is read, so changing it
     * breaks parsing of existing data.
     */
    @SerializedName("photo_boxes_count")
    private int photoBoxesCount;
    @SerializedName("text_boxes_count")
    private int textBoxesCount;
    @SerializedName("width")
    private int width;

    public static FileInfo objectFromData(String str) {
        return new Gson().fromJson(str, FileInfo.class);
    }

    public String getFileType() {
        return this.fileType;
    }

    public int getHeight() {
        return this.height;
    }

    public String getLocation() {
        return this.location;
    }

    public int getPhotoBoxesCount() {
        return this.photoBoxesCount;
    }

    public int getTextBoxesCount() {
        return this.textBoxesCount;
    }

    public int getWidth() {
        return this.width;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPhotoBoxesCount(int photoBoxesCount) {
        this.photoBoxesCount = photoBoxesCount;
    }

    public void setTextBoxesCount(int textBoxesCount) {
        this.textBoxesCount = textBoxesCount;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
