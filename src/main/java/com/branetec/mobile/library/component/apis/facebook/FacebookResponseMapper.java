/*
 * Turns Graph API JSON pages into PhotoAlbum and Photo lists. Each mapper walks the data array in
 * order and catches JSONException itself, logging it and returning the items built before the
 * failure, so a bad entry cuts the list short rather than failing the call. Photos take their size
 * and every URI from the largest image rendition, picked by pixel area, and their time from the
 * photo's timestamp fields.
 */
package com.branetec.mobile.library.component.apis.facebook;

import android.net.Uri;
import android.text.TextUtils;

import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookResponseMapper {

    /**
     * Used to provide mappings from json responses from graph api's
     */
    public static ArrayList<PhotoAlbum> createAlbumsFromResponse(JSONObject jsonObject) {
        ArrayList<PhotoAlbum> albums = new ArrayList<>();

        try {

            JSONArray jsonArray;
            // Accepts both shapes: data at the top level, or inside an albums object.
            if (jsonObject.has("albums")) { //the array may be nested under an "albums" element
                jsonArray = jsonObject.getJSONObject("albums").getJSONArray("data");
            } else {
                jsonArray = jsonObject.getJSONArray("data");
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                String albumTitle = jsonArray.getJSONObject(i).getString("name");
                String albumId = jsonArray.getJSONObject(i).getString("id");

                PhotoAlbum photoAlbum = new PhotoAlbum();
                photoAlbum.setName(albumTitle);
                photoAlbum.setExternalId(albumId);

                String coverPhotoUrl = "";

                if (jsonArray.getJSONObject(i).has("cover_photo")) {
                    // Takes the first listed image of the cover, not the largest. An album without
                    // cover_photo still gets a cover Photo object below, so the album's cover is
                    // never null.
                    coverPhotoUrl = jsonArray.getJSONObject(i).getJSONObject("cover_photo").getJSONArray("images").getJSONObject(0).getString("source");
                }

                if (TextUtils.isEmpty(coverPhotoUrl)) {
                    coverPhotoUrl = "";
                }

                Photo photo = new Photo();
                photo.setThumbnailRemoteUri(Uri.parse(coverPhotoUrl));

                photoAlbum.setCoverPhoto(photo);
                albums.add(photoAlbum);
            }
        } catch (JSONException e) {
            Logger.e(e);
        }

        return albums;
    }

    public static ArrayList<Photo> createFBPhotosFromResponse(JSONObject jsonObject, String albumId) {
        ArrayList<Photo> photos = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                Photo photo = new Photo();

                JSONObject photoJSONObject = jsonArray.getJSONObject(i);
                // An empty or malformed images array makes the helper return an empty map, so that
                // photo is skipped and the loop goes on; a missing images or id key instead throws
                // and ends the whole list.
                HashMap<String, String> photoMap = getLargestPhotoURL(photoJSONObject.getJSONArray("images"));
                if (photoMap.get("imageUrl") == null) {
                    continue;
                }
                String externalId = photoJSONObject.getString("id");

                photo.setDate_taken(getDateFromPhotoJson(photoJSONObject));
                photo.setSourceTypeTag(CAssetManager.AssetSourceType.FACEBOOK);
                // The same largest URL serves as the full, thumbnail, preview and gallery preview
                // source.
                photo.setRemoteUri(Uri.parse(photoMap.get("imageUrl")));
                photo.setExternalId(externalId);
                photo.setThumbnailRemoteUri(Uri.parse(photoMap.get("imageUrl")));
                photo.setPreviewResRemoteUri(photoMap.get("imageUrl"));
                photo.setGalleryPreviewResUri(photoMap.get("imageUrl"));

                photo.setAlbum_id(albumId);

                // The helper stores sizes as strings, so they are parsed back to integers here.
                if (photoMap.containsKey("width")) {
                    photo.setWidth(Integer.valueOf(photoMap.get("width")));
                }
                if (photoMap.containsKey("height")) {
                    photo.setHeight(Integer.valueOf(photoMap.get("height")));
                }

                photos.add(photo);

            }
        } catch (JSONException e) {
            Logger.e(e);
        }

        return photos;
    }

    /**
     * Prefers backdated_time and falls back to created_time, the only one of the two the
     * album-photos request asks for. If both are absent, or the text does not match the pattern,
     * the parse error is logged and 0 is returned.
     */
    private static long getDateFromPhotoJson(JSONObject photoJSONObject) {

        long time = 0;

        String date_taken = photoJSONObject.optString("backdated_time");
        if(TextUtils.isEmpty(date_taken)){
            date_taken = photoJSONObject.optString("created_time");
        }

        // ZZZ parses a numeric zone offset such as +0000 at the end of the text.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ");

        try {
            time = formatter.parse(date_taken).getTime();
        } catch (ParseException e) {
            Logger.e(e);
        }
        return time;
    }

    /**
     * Chooses the rendition with the largest height times width, keeping the first on ties;
     * despite its name, largestHeight holds that area. Example: 320x240 (76800) then 640x480
     * (307200) picks index 1. If no area is above 0, index 0 is used.
     */
    private static HashMap<String, String> getLargestPhotoURL(JSONArray jsonArray) {
        HashMap<String, String> photoMap = new HashMap<String, String>();
        try {
            int largestHeight = 0;
            int index = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                int size = jsonArray.getJSONObject(i).getInt("height")
                        * jsonArray.getJSONObject(i).getInt("width");

                if (size > largestHeight) {
                    index = i;
                    largestHeight = size;
                }
            }

            // An empty array throws here, so the map stays empty and the caller skips the photo.
            JSONObject source = jsonArray.getJSONObject(index);

            photoMap.put("imageUrl", source.getString("source"));
            photoMap.put("height", source.getString("height"));
            photoMap.put("width", source.getString("width"));

        } catch (JSONException e) {
            Logger.e(e);
        }

        return photoMap;
    }

    private static String getSmallestPhotoURL(JSONArray jsonArray) {
        String photoURL = "";
        try {
            int smallestHeight = 99999999; //a pretty big number
            int index = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                int size = jsonArray.getJSONObject(i).getInt("height")
                        * jsonArray.getJSONObject(i).getInt("width");

                if (size < smallestHeight) {
                    index = i;
                    smallestHeight = size;
                }
            }
            photoURL = jsonArray.getJSONObject(index).getString("source");
        } catch (JSONException e) {
            Logger.e(e);
        }
        return photoURL;
    }

}
