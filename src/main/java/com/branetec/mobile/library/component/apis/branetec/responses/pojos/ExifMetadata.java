/*
 * Holds photo metadata as raw text keyed by the source's own names, read through getters only.
 * Gson's @SerializedName maps keys holding characters not allowed in Java identifiers, such as
 * hyphens, slashes and colons, onto underscored fields; with the annotation, only the annotated
 * name binds. Unannotated fields bind under their exact Java name. Every value is a String, and
 * nothing here parses values or merges fields drawn from different key families.
 */
package com.branetec.mobile.library.component.apis.branetec.responses.pojos;

import com.google.gson.annotations.SerializedName;

public class ExifMetadata {
    /**
     * Unannotated, so the incoming key must spell the underscores and capitals exactly; a key such
     * as Aperture Value, with a space, would not bind.
     */
    private String Aperture_Value;
    private String Compression;

    /**
     * The hyphenated key Creation-Date binds here; a key spelled Creation_Date would not, because
     * the annotation replaces the field name.
     */
    @SerializedName(value = "Creation-Date")
    private String Creation_Date;

    private String date;

    /**
     * Slashes in Date/Time and its Digitized and Original variants need the annotation, since a
     * Java field name cannot hold them.
     */
    @SerializedName(value = "Date/Time")
    private String Date_Time;

    @SerializedName(value = "Date/Time_Digitized")
    private String Date_Time_Digitized;

    @SerializedName(value = "Date/Time_Original")
    private String Date_Time_Original;

    /**
     * The exif: prefixed keys fill their own fields, so exif:DateTimeOriginal and
     * Date/Time_Original can both be set at once and may differ.
     */
    @SerializedName(value = "exif:DateTimeOriginal")
    private String exif_DateTimeOriginal;

    /**
     * Giving an annotation a name that another field already uses, such as naming exif_Flash's key
     * Flash, would make Gson reject the class for duplicate JSON names.
     */
    @SerializedName(value = "exif:ExposureTime")
    private String exif_ExposureTime;

    @SerializedName(value = "exif:FNumber")
    private String exif_FNumber;

    @SerializedName(value = "exif:Flash")
    private String exif_Flash;

    /**
     * Width and height come from several key families: Exif_Image_Width, Image_Width,
     * Thumbnail_Image_Width and tiff:ImageWidth are four independent fields.
     */
    private String Exif_Image_Height;
    private String Exif_Image_Width;

    private String Exposure_Bias_Value;
    private String Exposure_Mode;
    private String Exposure_Program;
    private String Exposure_Time;

    /**
     * F-Number and exif:FNumber bind to separate fields; callers wanting one aperture value must
     * pick between them.
     */
    @SerializedName(value = "F-Number")
    private String F_Number;

    private String Flash;
    private String FlashPix_Version;
    private String Focal_Plane_Resolution_Unit;
    private String Focal_Plane_X_Resolution;
    private String Focal_Plane_Y_Resolution;
    private String ISO_Speed_Ratings;
    private String Image_Height;
    private String Image_Width;

    @SerializedName(value = "Last-Save-Date")
    private String Last_Save_Date;

    private String Make;

    @SerializedName(value = "meta:creation-date")
    private String meta_creation_date;

    @SerializedName(value = "meta:save-date")
    private String meta_save_date;

    private String Model;
    private String Orientation;
    private String Resolution_Unit;
    private String Shutter_Speed_Value;
    private String Thumbnail_Image_Height;
    private String Thumbnail_Image_Width;

    @SerializedName(value = "tiff:ImageWidth")
    private String tiff_ImageWidth;

    @SerializedName(value = "tiff:Make")
    private String tiff_Make;

    @SerializedName(value = "tiff:Model")
    private String tiff_Model;

    @SerializedName(value = "tiff:Orientation")
    private String tiff_Orientation;

    @SerializedName(value = "tiff:ResolutionUnit")
    private String tiff_ResolutionUnit;

    @SerializedName(value = "tiff:XResolution")
    private String tiff_XResolution;

    @SerializedName(value = "tiff:YResolution")
    private String tiff_YResolution;

    /**
     * X_Resolution and Y_Resolution sit apart from tiff:XResolution, tiff:YResolution and the
     * focal plane resolutions, each filled only from its own key.
     */
    private String X_Resolution;
    private String Y_Resolution;

    /**
     * Each getter returns the raw text, or null when the key was absent; numbers such as exposure
     * or resolution still need parsing by the caller.
     */
    public String getAperture_Value() {
        return Aperture_Value;
    }

    public String getCompression() {
        return Compression;
    }

    public String getCreation_Date() {
        return Creation_Date;
    }

    public String getDate() {
        return date;
    }

    public String getDate_Time() {
        return Date_Time;
    }

    public String getDate_Time_Digitized() {
        return Date_Time_Digitized;
    }

    public String getDate_Time_Original() {
        return Date_Time_Original;
    }

    public String getExif_DateTimeOriginal() {
        return exif_DateTimeOriginal;
    }

    public String getExif_ExposureTime() {
        return exif_ExposureTime;
    }

    public String getExif_FNumber() {
        return exif_FNumber;
    }

    public String getExif_Flash() {
        return exif_Flash;
    }

    public String getExif_Image_Height() {
        return Exif_Image_Height;
    }

    public String getExif_Image_Width() {
        return Exif_Image_Width;
    }

    public String getExposure_Bias_Value() {
        return Exposure_Bias_Value;
    }

    public String getExposure_Mode() {
        return Exposure_Mode;
    }

    public String getExposure_Program() {
        return Exposure_Program;
    }

    public String getExposure_Time() {
        return Exposure_Time;
    }

    public String getF_Number() {
        return F_Number;
    }

    public String getFlash() {
        return Flash;
    }

    public String getFlashPix_Version() {
        return FlashPix_Version;
    }

    public String getFocal_Plane_Resolution_Unit() {
        return Focal_Plane_Resolution_Unit;
    }

    public String getFocal_Plane_X_Resolution() {
        return Focal_Plane_X_Resolution;
    }

    public String getFocal_Plane_Y_Resolution() {
        return Focal_Plane_Y_Resolution;
    }

    public String getISO_Speed_Ratings() {
        return ISO_Speed_Ratings;
    }

    public String getImage_Height() {
        return Image_Height;
    }

    public String getImage_Width() {
        return Image_Width;
    }

    public String getLast_Save_Date() {
        return Last_Save_Date;
    }

    public String getMake() {
        return Make;
    }

    public String getMeta_creation_date() {
        return meta_creation_date;
    }

    public String getMeta_save_date() {
        return meta_save_date;
    }

    public String getModel() {
        return Model;
    }

    public String getOrientation() {
        return Orientation;
    }

    public String getResolution_Unit() {
        return Resolution_Unit;
    }

    public String getShutter_Speed_Value() {
        return Shutter_Speed_Value;
    }

    public String getThumbnail_Image_Height() {
        return Thumbnail_Image_Height;
    }

    public String getThumbnail_Image_Width() {
        return Thumbnail_Image_Width;
    }

    public String getTiff_ImageWidth() {
        return tiff_ImageWidth;
    }

    public String getTiff_Make() {
        return tiff_Make;
    }

    public String getTiff_Model() {
        return tiff_Model;
    }

    public String getTiff_Orientation() {
        return tiff_Orientation;
    }

    public String getTiff_ResolutionUnit() {
        return tiff_ResolutionUnit;
    }

    public String getTiff_XResolution() {
        return tiff_XResolution;
    }

    public String getTiff_YResolution() {
        return tiff_YResolution;
    }

    public String getX_Resolution() {
        return X_Resolution;
    }

    public String getY_Resolution() {
        return Y_Resolution;
    }
}
