/*
 * Holds image or video metadata as raw strings, one field per source key, for Gson to fill. Keys
 * that contain colons, hyphens or slashes get an explicit serialized name; the rest map by their
 * exact field name. Nothing is parsed, merged or defaulted, so a key missing from the input leaves
 * its getter returning null.
 */
package com.branetec.mobile.component.apis.branetec.responses.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * Metadata for an image or video.
 */
public class ExifMetadata
{
  private String date;

  /**
   * The tiff: and exif: prefixed keys are kept apart from the plain keys further down, so the same
   * measure, such as width or orientation, can arrive under several keys and each is stored on its
   * own.
   */
  @SerializedName("tiff:XResolution")
  private String tiff_XResolution;
  @SerializedName("tiff:YResolution")
  private String tiff_YResolution;
  @SerializedName("tiff:ResolutionUnit")
  private String tiff_ResolutionUnit;
  @SerializedName("tiff:Orientation")
  private String tiff_Orientation;
  @SerializedName("exif:ExposureTime")
  private String exif_ExposureTime;
  @SerializedName("exif:FNumber")
  private String exif_FNumber;
  @SerializedName("tiff:ImageWidth")
  private String tiff_ImageWidth;

  /**
   * Hyphenated and slashed keys such as Creation-Date or Date/Time cannot be Java identifiers, so
   * the fields use underscores and the annotation keeps the real key.
   */
  @SerializedName("Creation-Date")
  private String Creation_Date;
  @SerializedName("F-Number")
  private String F_Number;
  @SerializedName("Date/Time")
  private String Date_Time;
  /**
   * Date/Time_Original here and exif:DateTimeOriginal below are two distinct keys; no getter falls
   * back from one to the other.
   */
  @SerializedName("Date/Time_Original")
  private String Date_Time_Original;
  @SerializedName("Date/Time_Digitized")
  private String Date_Time_Digitized;
  @SerializedName("tiff:Make")
  private String tiff_Make;
  @SerializedName("tiff:Model")
  private String tiff_Model;
  @SerializedName("meta:creation-date")
  private String meta_creation_date;
  @SerializedName("meta:save-date")
  private String meta_save_date;
  @SerializedName("Last-Save-Date")
  private String Last_Save_Date;

  /**
   * These fields have no annotation, so under Gson's default naming their JSON key must equal the
   * field name exactly, capitals and underscores included; a key written with spaces, such as
   * Image Width, would not match Image_Width.
   */
  private String Flash;
  private String Compression;
  private String Resolution_Unit;
  private String X_Resolution;
  private String Y_Resolution;
  private String Shutter_Speed_Value;
  private String Aperture_Value;
  private String Exposure_Bias_Value;
  private String Exposure_Program;
  private String Exposure_Mode;
  private String ISO_Speed_Ratings;
  private String Focal_Plane_Resolution_Unit;
  private String Focal_Plane_X_Resolution;
  private String Focal_Plane_Y_Resolution;
  /**
   * Image_Width, Exif_Image_Width and tiff:ImageWidth each hold a width from a different key,
   * while height has only Image_Height and Exif_Image_Height, with no tiff height field.
   */
  private String Image_Width;
  private String Image_Height;
  private String Thumbnail_Image_Width;
  private String Thumbnail_Image_Height;
  private String FlashPix_Version;
  private String Orientation;
  private String Exif_Image_Width;
  private String Exif_Image_Height;
  private String Make;
  private String Model;
  /**
   * The flash value likewise has two fields, Flash for the plain key and exif_Flash for the
   * prefixed one.
   */
  @SerializedName("exif:Flash")
  private String exif_Flash;

  @SerializedName("exif:DateTimeOriginal")
  private String exif_DateTimeOriginal;

  /**
   * Each getter returns the stored string unchanged; callers must handle null and parse numbers or
   * dates themselves.
   */
  public String getDate()
  {
    return date;
  }

  public String getTiff_XResolution()
  {
    return tiff_XResolution;
  }

  public String getTiff_YResolution()
  {
    return tiff_YResolution;
  }

  public String getTiff_ResolutionUnit()
  {
    return tiff_ResolutionUnit;
  }

  public String getTiff_Orientation()
  {
    return tiff_Orientation;
  }

  public String getExif_ExposureTime()
  {
    return exif_ExposureTime;
  }

  public String getExif_FNumber()
  {
    return exif_FNumber;
  }

  public String getTiff_ImageWidth()
  {
    return tiff_ImageWidth;
  }

  public String getCreation_Date()
  {
    return Creation_Date;
  }

  public String getF_Number()
  {
    return F_Number;
  }

  public String getDate_Time()
  {
    return Date_Time;
  }

  public String getDate_Time_Original()
  {
    return Date_Time_Original;
  }

  public String getTiff_Make()
  {
    return tiff_Make;
  }

  public String getTiff_Model()
  {
    return tiff_Model;
  }

  public String getMeta_creation_date()
  {
    return meta_creation_date;
  }

  public String getMeta_save_date()
  {
    return meta_save_date;
  }

  public String getFlash()
  {
    return Flash;
  }

  public String getCompression()
  {
    return Compression;
  }

  public String getResolution_Unit()
  {
    return Resolution_Unit;
  }

  public String getX_Resolution()
  {
    return X_Resolution;
  }

  public String getY_Resolution()
  {
    return Y_Resolution;
  }

  public String getShutter_Speed_Value()
  {
    return Shutter_Speed_Value;
  }

  public String getAperture_Value()
  {
    return Aperture_Value;
  }

  public String getExposure_Bias_Value()
  {
    return Exposure_Bias_Value;
  }

  public String getExposure_Program()
  {
    return Exposure_Program;
  }

  public String getExposure_Mode()
  {
    return Exposure_Mode;
  }

  public String getISO_Speed_Ratings()
  {
    return ISO_Speed_Ratings;
  }

  public String getFocal_Plane_Resolution_Unit()
  {
    return Focal_Plane_Resolution_Unit;
  }

  public String getFocal_Plane_X_Resolution()
  {
    return Focal_Plane_X_Resolution;
  }

  public String getFocal_Plane_Y_Resolution()
  {
    return Focal_Plane_Y_Resolution;
  }

  public String getImage_Width()
  {
    return Image_Width;
  }

  public String getImage_Height()
  {
    return Image_Height;
  }

  public String getThumbnail_Image_Width()
  {
    return Thumbnail_Image_Width;
  }

  public String getThumbnail_Image_Height()
  {
    return Thumbnail_Image_Height;
  }

  public String getFlashPix_Version()
  {
    return FlashPix_Version;
  }

  public String getOrientation()
  {
    return Orientation;
  }

  public String getExif_Image_Width()
  {
    return Exif_Image_Width;
  }

  public String getExif_Image_Height()
  {
    return Exif_Image_Height;
  }

  public String getDate_Time_Digitized()
  {
    return Date_Time_Digitized;
  }

  public String getMake()
  {
    return Make;
  }

  public String getModel()
  {
    return Model;
  }

  public String getLast_Save_Date()
  {
    return Last_Save_Date;
  }

  public String getExif_Flash()
  {
    return exif_Flash;
  }

  /**
   * Pairs with getDate_Time_Original; check both when the original capture time is needed, since
   * each can be null independently of the other.
   */
  public String getExif_DateTimeOriginal()
  {
    return exif_DateTimeOriginal;
  }
}
