/*
 * Turns one Instagram media JSON page into an InstagramResponse. createPhotosFromResponse reads
 * the paging URLs first. It then keeps entries whose media_type is IMAGE or CAROUSEL_ALBUM and
 * that have a media_url, and builds each Photo's URLs, id and timestamp. Only carousels get a
 * photo type, which lets the request builder find them and fetch their children. A JSON error is
 * logged and ends parsing early, returning the photos and paging URLs read so far.
 */
package com.branetec.mobile.component.apis.instagram;

import android.net.Uri;

import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.component.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramResponseMapper {
    private static final String TAG = InstagramResponseMapper.class.getName();

    private static String getLocationForJsonObject(JSONObject locationJson) {
        if (locationJson == null) {
            return "";
        } else {
            return locationJson.optString("name");
        }
    }

    /**
     * Case-insensitive match. A null mediaType throws inside the try and gives false.
     */
    public static boolean isCarouselAlbum(String mediaType) {
        try {
            return mediaType.equalsIgnoreCase("CAROUSEL_ALBUM");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isPhoto(String mediaType) {
        try {
            return mediaType.equalsIgnoreCase("IMAGE");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public InstagramResponse createPhotosFromResponse(String response) {

        String next = "";
        String previous = "";

        ArrayList<Photo> photos = new ArrayList<>();

        try {
            Logger.d(TAG, response);
            JSONObject responseJson = new JSONObject(response);

            // parse next, previous URLS for page returns
            JSONObject pagingJson = responseJson.has("paging") ? responseJson.getJSONObject("paging") : null;
            if (pagingJson != null) {
                next = pagingJson.has("next") ? pagingJson.getString("next") : "";
                previous = pagingJson.has("previous") ? pagingJson.getString("previous") : "";
            }
            JSONArray photoData = responseJson.getJSONArray("data");
            for (int i = 0; i < photoData.length(); i++) {
                JSONObject photoJson = photoData.getJSONObject(i);
                // getString throws when media_type is missing, which ends the whole loop rather
                // than skipping this one entry.
                String photoType = photoJson.getString("media_type");

                if(isPhoto(photoType) || isCarouselAlbum(photoType)) {
                    Photo newPhoto = new Photo();
                    // Only carousels record their type; images leave it unset.
                    if (isCarouselAlbum(photoType)) {
                        newPhoto.setPhotoType(photoType);
                    }
                    newPhoto.setSourceTypeTag(CAssetManager.AssetSourceType.INSTAGRAM);
                    // Ignore photos without proper display url
                    if(photoJson.has("media_url")) {
                        String displayUrl = photoJson.getString("media_url");
                        newPhoto.setRemoteUri(Uri.parse(displayUrl));
                        newPhoto.setPreviewResRemoteUri(displayUrl);
                        newPhoto.setGalleryPreviewResUri(displayUrl);
                        // Without thumbnail_url, the full media URL doubles as the thumbnail.
                        if (photoJson.has("thumbnail_url")) {
                            String thumbUrl = photoJson.getString("thumbnail_url");
                            newPhoto.setThumbnailRemoteUri(Uri.parse(thumbUrl));
                        } else {
                            newPhoto.setThumbnailRemoteUri(Uri.parse(displayUrl));
                        }
                        if (photoJson.has("id")) {
                            String externalId = photoJson.getString("id");
                            newPhoto.setExternalId(externalId);
                        }
                        if(photoJson.has("timestamp")) {
                            // The pattern has no zone field, so trailing offset text is ignored
                            // and the time is read in the device's default time zone.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            try {
                                Date date = format.parse(photoJson.getString("timestamp"));
                                newPhoto.setDate_taken(date.getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // Dimensions are not read from the JSON, so both start at 0.
                        newPhoto.setWidth(0);
                        newPhoto.setHeight(0);

                        photos.add(newPhoto);
                    }
                }
            }

        } catch (JSONException e) {
            // The error is logged rather than thrown, so a malformed body yields an empty or
            // partial page.
            Logger.e(TAG, String.format("Json error: %s", e.getMessage()));
        }
        return new InstagramResponse(photos, next, previous);

    }
}
