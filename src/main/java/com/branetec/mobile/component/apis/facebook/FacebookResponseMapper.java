/*
 * Converts Facebook Graph JSON into the app's PhotoAlbum and Photo models. Album parsing gives
 * each album a cover Photo. Photo parsing picks each entry's largest image by height times width,
 * dates it from backdated_time or created_time, and tags it as a Facebook asset of the given
 * album. A JSONException ends a loop and returns whatever was built so far, so a partly bad
 * response yields a shorter list rather than an error.
 */
package com.branetec.mobile.component.apis.facebook;

import android.net.Uri;
import android.text.TextUtils;

import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookResponseMapper {

    public static ArrayList<PhotoAlbum> createAlbumsFromResponse(JSONObject response) {

        ArrayList<PhotoAlbum> albums = new ArrayList<>();

        try {
            JSONArray responseArray;
            // A response holding an albums object is read from its nested data array; otherwise
            // the data array is expected at the top level, as in a me/albums page.
            if(response.has("albums"))
                responseArray = response.getJSONObject("albums").getJSONArray("data");
            else
                responseArray = response.getJSONArray("data");
            for (int i=0; i<responseArray.length(); i++) {

                String albumName = responseArray.getJSONObject(i).getString("name");
                String albumId = responseArray.getJSONObject(i).getString("id");
                PhotoAlbum newAlbum = new PhotoAlbum();
                newAlbum.setName(albumName);
                newAlbum.setExternalId(albumId);

                // Albums without cover_photo get an empty URL. With one, the first cover image is
                // used as is, with no size comparison, unlike photos.
                String coverPhotoUrl = responseArray.getJSONObject(i).has("cover_photo") ?
                        responseArray.getJSONObject(i).getJSONObject("cover_photo").getJSONArray("images").getJSONObject(0).getString("source")
                        : "";
                coverPhotoUrl = TextUtils.isEmpty(coverPhotoUrl) ? "" : coverPhotoUrl;

                Photo coverPhoto = new Photo();
                // Uri.parse("") still gives a Uri, so every album gets a cover Photo object even
                // when it has no cover URL.
                coverPhoto.setThumbnailRemoteUri(Uri.parse(coverPhotoUrl));
                newAlbum.setCoverPhoto(coverPhoto);
                albums.add(newAlbum);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return albums;
    }

    public static ArrayList<Photo> createFBPhotosFromResponse(JSONObject response, String albumId) {
        ArrayList<Photo> fbPhotos = new ArrayList<>();

        try {
            JSONArray responseArray = response.getJSONArray("data");
            for (int i=0; i<responseArray.length(); i++) {
                Photo newFBPhoto = new Photo();
                JSONObject currentJsonPhoto = responseArray.getJSONObject(i);
                JSONArray imagesArray = currentJsonPhoto.getJSONArray("images");
                // If any images entry lacks a numeric height or width, or the chosen entry lacks
                // source, the map has no imageUrl and this photo is skipped by the check below.
                HashMap<String, String> imageData = getLargestPhotoURL(imagesArray);
                String pictureUrl = imageData.get("imageUrl");
                if (pictureUrl == null) {
                    continue;
                }
                String photoId = currentJsonPhoto.getString("id");
                // Returns 0 when neither date field parses.
                long dateTaken = getDateFromPhotoJson(currentJsonPhoto);
                newFBPhoto.setDate_taken(dateTaken);
                newFBPhoto.setSourceTypeTag(CAssetManager.AssetSourceType.FACEBOOK);
                newFBPhoto.setRemoteUri(Uri.parse(pictureUrl));
                newFBPhoto.setExternalId(photoId);
                // The largest image serves as the remote, thumbnail, preview and gallery preview
                // URL alike.
                newFBPhoto.setThumbnailRemoteUri(Uri.parse(pictureUrl));
                newFBPhoto.setPreviewResRemoteUri(imageData.get("imageUrl"));
                newFBPhoto.setGalleryPreviewResUri(imageData.get("imageUrl"));
                newFBPhoto.setAlbum_id(albumId);

                // The map lacks width or height when the images array failed to parse partway,
                // and then they stay unset.
                if (imageData.containsKey("width")) {
                    newFBPhoto.setWidth(Integer.valueOf(imageData.get("width")));
                }

                if (imageData.containsKey("height")) {
                    newFBPhoto.setHeight(Integer.valueOf(imageData.get("height")));
                }

                fbPhotos.add(newFBPhoto);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fbPhotos;
    }

    /**
     * Uses backdated_time, or created_time when that is missing or empty; optString returns "" for
     * a missing key, which fails to parse and leaves the result at 0. ZZZ reads an offset written
     * like +0000.
     */
    private static long getDateFromPhotoJson(JSONObject json) {
        //check for backdate time if none created time.
        String date = json.optString("backdated_time");
        date = TextUtils.isEmpty(date) ? json.optString("created_time") : date;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ");
        long time = 0;
        try {
            Date date1 = simpleDateFormat.parse(date);
            time = date1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Keeps the index with the greatest height times width. Because the comparison is strict, ties
     * keep the earlier entry. Example: 720x480 gives 345600 and 1080x720 gives 777600, so the
     * second entry wins. If the array is empty, index 0 throws and the returned map stays empty.
     */
    private static HashMap<String,String> getLargestPhotoURL(JSONArray picArray) {
        HashMap<String, String> imageUrl = new HashMap<>();
        try {
            int maxCoverage = 0;
            int maxAreaIndex = 0;

            for (int j=0; j<picArray.length(); j++) {
                int areaCoverage = picArray.getJSONObject(j).getInt("height") * picArray.getJSONObject(j).getInt("width");
                if (areaCoverage > maxCoverage) {
                    maxCoverage = areaCoverage;
                    maxAreaIndex = j;
                }
            }
            JSONObject  image = picArray.getJSONObject(maxAreaIndex);
            imageUrl.put("imageUrl", image.getString("source"));
            imageUrl.put("height", image.getString("height"));
            imageUrl.put("width", image.getString("width"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return imageUrl;
    }

    private static String getSmallestPhotoURL (JSONArray picArray) {
        int minCoverage = 99999999;
        int minAreaIndex = 0;
        String imageUrl = "";
        try {
            for (int j=0; j<picArray.length(); j++) {
                int areaCoverage = picArray.getJSONObject(j).getInt("height") * picArray.getJSONObject(j).getInt("width");
                if (areaCoverage < minCoverage) {
                    minCoverage = areaCoverage;
                    minAreaIndex = j;
                }
            }
            imageUrl = picArray.getJSONObject(minAreaIndex).getString("source");
        } catch (JSONException e) {
            imageUrl = "";
            e.printStackTrace();
        }
        return imageUrl;
    }



}
