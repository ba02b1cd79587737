/*
 * Models one photo album from any source. It holds the album's id, title, optional remote cover
 * URL, creation time, and an ordered, synchronized map of photos keyed by a source-specific
 * identity. addPhoto, addPhotos, setPhotos and findPhotoInList share one key scheme, so a photo is
 * found again under the key it was stored with. The cover is chosen lazily: a remote base URL
 * wins, otherwise the first stored photo is used. Equality and find compare only non-empty
 * external ids, and the photo count falls back to a separately set size until photos are loaded.
 */
package com.branetec.mobile.library.component.sharedmodels;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.util.CUserAssetUtils;
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil;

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

import org.jetbrains.annotations.NotNull;

public class PhotoAlbum implements Serializable {

public static final String ALL_PHOTOS_ALBUM_ID = "all_photos_album";
public static final String ALL_PHOTO_ALBUM_TITLE = "All Photos";

/**
 * Gson maps the JSON keys id, title and coverPhotoBaseUrl onto these fields.
 */
@SerializedName("id")
private String externalId;
@SerializedName("title")
private String name;

@SerializedName("coverPhotoBaseUrl")
private String baseUrl;
private Photo coverPhoto;
private String dataCenter;
/**
 * Count reported by the source, which getPhotosCount uses only while the photo map is empty.
 */
private int size;
private long ownerAccountId;
private long dateCreated;

/**
 * Keyed by source: truncated asset path for Branetec photos, media id for Google photos, otherwise
 * the URI string. Insertion order is kept, so index 0 is the first photo added.
 */
private Map<String, Photo> mPhotos = Collections.synchronizedMap(new LinkedHashMap<String, Photo>());

/**
 * The id defaults to "0", so albums built this way compare equal to each other under equals.
 */
public PhotoAlbum() {
    setDateCreated(System.currentTimeMillis());
    externalId = "0";
}

public PhotoAlbum(String externalId, String name, Photo coverPhoto, long dateCreated) {
    setExternalId(externalId);
    setName(name);
    setCoverPhoto(coverPhoto);
    setDateCreated(dateCreated);
    size = 0;
}

/**
 * Linear scan that returns the first album with a matching id, or null when none matches or the
 * sought album's id is empty.
 */
public static PhotoAlbum find(Collection<PhotoAlbum> albums, PhotoAlbum albumToFind) {
    for (PhotoAlbum album : albums) {
        if (isSame(albumToFind, album)) {
            return album;
        }
    }
    return null;
}

private Photo findPhotoInList(Photo photo) {
    // Lookup keys must match addPhoto branch for branch; otherwise duplicates get past addPhotos
    // and setPhotos fails to match the cover.
    if (BuilderUtils.isBranetecPhoto(photo)) {
        return mPhotos.get(CUserAssetUtils.getTruncatedPath(photo.getAssetRef()));

    } else if (GooglePhotosUtil.isGooglePhoto(photo.getSourceTypeTag())) {
        return mPhotos.get(photo.getMediaId());

    } else {
        return mPhotos.get(photo.getUri().toString());
    }
}

private static boolean isSame(PhotoAlbum albumToFind, PhotoAlbum albumContainer) {
    // Only the sought album's id is checked for emptiness; the container's id may be null, because
    // equals is called on the non-empty one.
    return !TextUtils.isEmpty(albumToFind.getExternalId()) &&
            albumToFind.getExternalId().equals(albumContainer.getExternalId());
}

public void addPhoto(Photo photo) {
    if (BuilderUtils.isBranetecPhoto(photo)) {
        // Putting an existing key replaces the photo but keeps its original position in the
        // LinkedHashMap.
        this.mPhotos.put(CUserAssetUtils.getTruncatedPath(photo.getAssetRef()), photo);

    } else if (GooglePhotosUtil.isGooglePhoto(photo.getSourceTypeTag())) {
        this.mPhotos.put(photo.getMediaId(), photo);

    } else {
        this.mPhotos.put(photo.getUri().toString(), photo);
    }
}

public void addPhotos(List<Photo> photoList) {
    for (Photo photo : photoList) {
        // Photos whose key is already present are skipped, so the stored instance wins over the
        // incoming one.
        if (findPhotoInList(photo) == null) {
            addPhoto(photo);
        }
    }

    // Copies the values to reach the first-inserted photo and uses it as the default cover when
    // none was set.
    if ((coverPhoto == null) && (mPhotos.size() > 0)) {
        List<Photo> photos = new ArrayList<>(mPhotos.values());
        coverPhoto = photos.get(0);
    }
}

@Override
public boolean equals(Object object) {
    boolean ret = false;
    if (object instanceof PhotoAlbum) {
        PhotoAlbum albumCheck = (PhotoAlbum) object;
        // Both ids must be non-empty, so albums with a null or empty id never compare equal, even
        // to themselves.
        if (!TextUtils.isEmpty(getExternalId()) && !TextUtils.isEmpty(albumCheck.getExternalId())) {
            ret = getExternalId().equals(albumCheck.getExternalId());
        }
    }
    return ret;
}

public Photo getCoverPhoto() {
    // A remote base URL takes priority and builds a fresh Photo on every call, replacing any
    // earlier cover object.
    if (baseUrl != null) {
        coverPhoto = new Photo();
        coverPhoto.setThumbnailRemoteUri(Uri.parse(baseUrl));

    } else if ((coverPhoto == null) && (mPhotos.size() > 0)) {
        coverPhoto = getPhotos().get(0);
    }

    return coverPhoto;
}

public String getDataCenter() {
    return dataCenter;
}

public long getDateCreated() {
    return dateCreated;
}

String getDateCreatedString(Context context) {
    String photoDateString = "";
    long albumCreatedTimestamp = this.getDateCreated();

    // A null context or a timestamp under one year after the epoch gives an empty string, so tiny
    // values are treated as unset.
    if (context != null && albumCreatedTimestamp >= 31536000000L) { // 31,536,000,000ms is equivalent to 1 year (i.e.
        // 365 * 24 * 60 * 60 * 1000)
        Date photoDate = new Date(albumCreatedTimestamp);
        Calendar calPhotoDate = Calendar.getInstance();
        calPhotoDate.setTime(photoDate);

        String format = context.getResources().getString(R.string.album_title_date_format_dm);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int pictureYear = calPhotoDate.get(Calendar.YEAR);

        // For example, an album from the current year prints only day and month, while one from an
        // earlier year also shows the year.
        if (pictureYear != currentYear) {
            format = context.getResources().getString(R.string.album_title_date_format_dmy);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        photoDateString = dateFormat.format(photoDate);
    }

    return photoDateString;
}

public String getExternalId() {
    return this.externalId;
}

public String getName() {
    return this.name;
}

public long getOwnerAccountId() {
    return ownerAccountId;
}

public Photo getPhotoAt(int position) {
    // Copies all values on each call to index them in insertion order; a position outside 0 to
    // count-1 throws IndexOutOfBoundsException.
    List<Photo> photoList = new ArrayList<>(mPhotos.values());
    return photoList.get(position);
}

public List<Photo> getPhotos() {
    return new ArrayList<>(mPhotos.values());
}

public int getPhotosCount() {
    // For example, with size set to 40 and no photos loaded this returns 40; after 3 photos are
    // added it returns 3.
    return mPhotos.size() > 0 ? mPhotos.size() : size;
}

public void setCoverPhoto(Photo coverPhoto) {
    this.coverPhoto = coverPhoto;
}

public void setDataCenter(String dataCenter) {
    this.dataCenter = dataCenter;
}

void setDateCreated(long dateCreated) {
    this.dateCreated = dateCreated;
}

public void setExternalId(String externalId) {
    this.externalId = externalId;
}

public void setName(String name) {
    this.name = name;
}

public void setOwnerAccountId(long ownerAccountId) {
    this.ownerAccountId = ownerAccountId;
}

public void setPhotos(List<Photo> newPhotos) {
    // Replaces the contents; photos that share a key collapse into the last one, placed at the
    // first one's position.
    mPhotos.clear();
    for (Photo photo : newPhotos) {
        addPhoto(photo);
    }

    if (this.coverPhoto != null) {
        // Swaps the cover for the stored instance with the same key so both refer to one object; a
        // cover with no match is kept as it is.
        Photo indexedPhoto = findPhotoInList(coverPhoto);
        if (indexedPhoto != null) {
            coverPhoto = indexedPhoto;
        }
    }
}

public void setSize(int size) {
    this.size = size;
}

@NotNull
@Override
public String toString() {
    String name = getName();
    if (name != null && name.contains("%")) {
        // Escaping lets the result serve as a format string without the title's percent signs
        // being read as conversions.
        name = name.replaceAll("%", "%%"); // double each '%' character
    }
    return "PhotoAlbum[" + getExternalId() + " " + name + " " + getPhotosCount() + "]";
}
}
