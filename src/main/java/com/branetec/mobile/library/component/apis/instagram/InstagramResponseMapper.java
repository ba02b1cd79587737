/*
 * Turns an Instagram media-list JSON reply into an InstagramResponse. It reads the paging links,
 * then maps each data entry that is IMAGE or CAROUSEL_ALBUM and has a media_url to a Photo with
 * remote URIs, external id and time taken. InstagramRequestBuilder also calls isCarouselAlbum to
 * pick out carousel entries.
 */
package com.branetec.mobile.library.component.apis.instagram;

import android.net.Uri;

import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.commons.logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramResponseMapper {

    private static String getLocationForJsonObject(JSONObject jsonObject) {
        // A null object gives an empty string, and optString gives an empty string when "name" is
        // missing.
        return jsonObject == null ? "" : jsonObject.optString("name");
    }

    public static boolean isCarouselAlbum(String media_type) {
        try {
            // A null media_type throws here and is caught, so it counts as false.
            return media_type.equalsIgnoreCase("CAROUSEL_ALBUM");
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    private static boolean isPhoto(String media_type) {
        try {
            return media_type.equalsIgnoreCase("IMAGE");
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    public InstagramResponse createPhotosFromResponse(String response) {
        ArrayList<Photo> resultPhotos = new ArrayList<>();
        // Paging URLs are empty, not null, when the reply lacks them.
        String nextUrl = "";
        String previousUrl = "";
        try {

            Logger.d(response);
            JSONObject jsonObject = new JSONObject(response);

            JSONObject paging = jsonObject.has("paging") ? jsonObject.getJSONObject("paging") : null;
            if (paging != null) {
                nextUrl = paging.has("next") ? paging.getString("next") : "";
                previousUrl = paging.has("previous") ? paging.getString("previous") : "";
            }

            // getJSONArray throws when "data" is missing, and getString does when an entry lacks
            // media_type. The catch then returns the photos parsed so far with the paging URLs.
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObject = dataArray.getJSONObject(i);
                String media_type = dataObject.getString("media_type");
                // Any other media type, such as VIDEO, is skipped.
                if (isPhoto(media_type) || isCarouselAlbum(media_type)) {
                    Photo photo = new Photo();
                    // Only carousel entries get a photo type; image entries leave it unset.
                    if (isCarouselAlbum(media_type))
                        photo.setPhotoType(media_type);
                    photo.setSourceTypeTag(CAssetManager.AssetSourceType.INSTAGRAM);
                    // An entry without media_url is dropped even if its type matched.
                    if (dataObject.has("media_url")) {

                        String mediaUrl = dataObject.getString("media_url");
                        photo.setRemoteUri(Uri.parse(mediaUrl));
                        // One media URL serves as the remote, preview and gallery preview source.
                        photo.setPreviewResRemoteUri(mediaUrl);
                        photo.setGalleryPreviewResUri(mediaUrl);

                        // The thumbnail falls back to the media URL when the entry has none.
                        if (dataObject.has("thumbnail_url")) {
                            photo.setThumbnailRemoteUri(Uri.parse(dataObject.getString("thumbnail_url")));
                        } else {
                            photo.setThumbnailRemoteUri(Uri.parse(mediaUrl));
                        }
                        if (dataObject.has("id")) {
                            photo.setExternalId(dataObject.getString("id"));
                        }

                        if (dataObject.has("timestamp")) {
                            try {
                                // The pattern has no zone or fraction. parse ignores trailing text
                                // such as an offset and reads the time as UTC.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                // A parse failure is logged and leaves the date unset without
                                // dropping the photo.
                                Date dateTaken = sdf.parse(dataObject.getString("timestamp"));
                                photo.setDate_taken(dateTaken.getTime());
                            } catch (ParseException pe) {
                                Logger.e(pe);
                            }
                        }

                        // Width and height start at 0, and InstagramRequestBuilder runs the
                        // ImageUtils pass on these photos after mapping.
                        photo.setWidth(0);
                        photo.setHeight(0);
                        resultPhotos.add(photo);
                    }

                }
            }
        } catch (JSONException e) {
            Logger.e(String.format("Json error: %s", e.getMessage()));
        }

        return new InstagramResponse(resultPhotos, nextUrl, previousUrl);
    }
}
