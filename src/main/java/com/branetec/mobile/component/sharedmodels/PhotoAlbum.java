/*
 * Models a photo album that can be serialized and that Gson maps through the id, title and
 * coverPhotoBaseUrl names. Photos are held in a synchronized, insertion-ordered map whose key
 * depends on each photo's source. Positions in getPhotos and getPhotoAt follow the order in which
 * keys were first added. An album is identified by a non-empty external id, both in equals and in
 * find. The cover comes from baseUrl when it is set, then from an explicitly set photo, then from
 * the first photo. The count falls back to the size field while no photos are loaded.
 */
package com.branetec.mobile.component.sharedmodels;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.util.CUserAssetUtils;
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil;

import common.lang.annotation.NonNull;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhotoAlbum implements Serializable {

    private static final String TAG = PhotoAlbum.class.getName();
    public static final String ALL_PHOTOS_ALBUM_ID = "all_photos_album";
    public static final String ALL_PHOTO_ALBUM_TITLE = "All Photos";

    @SerializedName("id")
    private String externalId;
    private long ownerAccountId;

    @SerializedName("title")
    private String name;
    private long dateCreated;
    private Photo coverPhoto;
    @SerializedName("coverPhotoBaseUrl")
    private String baseUrl;
    private Map<String, Photo> mPhotos =
        Collections.synchronizedMap(new LinkedHashMap<String, Photo>());
    private String dataCenter;
    /**
     * The count reported by getPhotosCount while the map is empty.
     */
    private int size;

    public PhotoAlbum() {
        setDateCreated(System.currentTimeMillis());
        // Defaults to the non-empty id "0", so two albums built with this constructor are equal to
        // each other.
        externalId = "0";
    }

    public PhotoAlbum(String externalId, String albumName, Photo coverPhoto, long dateCreated) {
        this.setExternalId(externalId);
        this.setName(albumName);
        this.setCoverPhoto(coverPhoto);
        this.setDateCreated(dateCreated);
        size = 0;
    }

    /**
     * Returns the first album in the collection with the same id as album, or null if none matches
     * or album's id is empty.
     */
    public static PhotoAlbum find(Collection<PhotoAlbum> albumList, PhotoAlbum album) {
        for (PhotoAlbum photoAlbum : albumList) {
            if (isSame(album, photoAlbum)) {
                return photoAlbum;
            }
        }

        return null;
    }

    private static boolean isSame(PhotoAlbum album1, PhotoAlbum album2) {
        // Only the first album's id is checked for emptiness; if it is null or empty, nothing ever
        // matches.
        if (TextUtils.isEmpty(album1.getExternalId())) {
            return false;
        }
        return album1.getExternalId().equals(album2.getExternalId());
    }

    /**
     * Branetec photos are keyed by truncated asset path, Google photos by media id, and all others
     * by URI string. Adding an existing key replaces that photo but keeps its position.
     */
    public void addPhoto(Photo photo) {
        if (BuilderUtils.isBranetecPhoto(photo)) {
            mPhotos.put(CUserAssetUtils.getTruncatedPath(photo.getAssetRef()), photo);
        } else if (GooglePhotosUtil.isGooglePhoto(photo.getSourceTypeTag())) {
            mPhotos.put(photo.getMediaId(), photo);
        } else {
            mPhotos.put(photo.getUri().toString(), photo);
        }
    }

    public void addPhotos(List<Photo> photos) {
        for (Photo photo : photos) {
            // Skips photos whose key is already present, so existing entries are kept; addPhoto
            // alone would replace them.
            if (findPhotoInList(photo) == null) {
                addPhoto(photo);
            }
        }
        // Picks the first photo in map order only when no cover has been set yet.
        if (coverPhoto == null && mPhotos.size() > 0) {
            ArrayList<Photo> photoList = new ArrayList<>(mPhotos.values());
            coverPhoto = photoList.get(0);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoAlbum
            && !TextUtils.isEmpty(this.getExternalId())
            && !TextUtils.isEmpty(((PhotoAlbum) o).getExternalId())
            && this.getExternalId().equals(((PhotoAlbum) o).getExternalId());
    }

    private Photo findPhotoInList(Photo photo) {

        if (BuilderUtils.isBranetecPhoto(photo)) {
            return mPhotos.get(CUserAssetUtils.getTruncatedPath(photo.getAssetRef()));
        } else if (GooglePhotosUtil.isGooglePhoto(photo.getSourceTypeTag())) {
            return mPhotos.get(photo.getMediaId());
        } else {
            return mPhotos.get(photo.getUri().toString());
        }
    }

    public Photo getCoverPhoto() {
        // When baseUrl is set, each call builds a new Photo holding only that thumbnail URI and
        // replaces any stored cover.
        if (baseUrl != null) {
            coverPhoto = new Photo();
            coverPhoto.setThumbnailRemoteUri(Uri.parse(baseUrl));
        } else if (coverPhoto == null && mPhotos.size() > 0) {
            coverPhoto = getPhotos().get(0);
        }
        return coverPhoto;
    }

    public String getDataCenter() {
        return dataCenter;
    }

    public void setDataCenter(String dataCenter) {
        this.dataCenter = dataCenter;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    String getDateCreatedString(Context context) {
        long _albumDate = this.getDateCreated();
        String dateString = ""; // default empty

        // Returns an empty string when there is no context or the time is below 31536000000 ms,
        // which includes the default value 0.
        if (context == null || _albumDate < 31536000000L) {
            return dateString;
        }

        Date _albumDateObject = new Date(_albumDate);
        Calendar albumCal = Calendar.getInstance();
        albumCal.setTime(_albumDateObject);

        String pattern = context.getResources().getString(R.string.album_title_date_format_dm);
        // A date in the current year uses the day-month pattern; any other year uses the
        // day-month-year pattern.
        if (albumCal.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
            pattern = context.getResources().getString(R.string.album_title_date_format_dmy);
        }

        // Formats in the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        dateString = format.format(_albumDateObject);
        return dateString;
    }

    public String getExternalId() {
        return this.externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOwnerAccountId() {
        return ownerAccountId;
    }

    public void setOwnerAccountId(long ownerAccountId) {
        this.ownerAccountId = ownerAccountId;
    }

    public Photo getPhotoAt(int position) {
        // Copies every value on each call; a position outside 0 to count minus 1 throws
        // IndexOutOfBoundsException.
        ArrayList<Photo> photoList = new ArrayList<>(mPhotos.values());
        return photoList.get(position);
    }

    public void setPhotos(List<Photo> photos) {
        // Replaces all photos, keeping the new list's order, with a later duplicate key
        // overwriting an earlier one.
        mPhotos.clear();
        for (Photo photo : photos) {
            addPhoto(photo);
        }
        // Repoints the cover to the new instance with the same key, if there is one; otherwise the
        // old cover object is kept.
        if (coverPhoto != null) {
            Photo index = findPhotoInList(coverPhoto);
            if (index != null) {
                coverPhoto = index;
            }
        }
    }

    public List<Photo> getPhotos() {
        return new ArrayList<>(mPhotos.values());
    }

    public int getPhotosCount() {
        // For example, after setSize(12) with no photos this returns 12; once 3 photos are added
        // it returns 3.
        return mPhotos.size() > 0 ? mPhotos.size() : size;
    }

    public void setCoverPhoto(Photo coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Escapes '%' in the album name as '%%'.
     */
    @NonNull
    @Override
    public String toString() {
        String name = getName();
        if (name != null && name.contains("%")) {
            name = name.replaceAll("%", "%%");
        }
        return new StringBuilder().append("PhotoAlbum[").append(getExternalId()).append(" ")
            .append(name).append(" ").append(getPhotosCount()).append("]").toString();
    }
}
