/*
 * Content describes what a layer shows: a content type string, compared against the constants
 * below, and a UserData payload. setUserImageDataOnContent takes a photo JSON string and reads it
 * both as a builder photo and as an ImageObject. It stores both results in the existing UserData,
 * then picks the content type and clears or fills asset id, source, id and durable URIs to suit
 * the photo's origin. userData must already be set before that call.
 */
package com.branetec.mobile.checkout.datamodel.project;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.builder.common.CBuilderPhoto;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;

import org.json.JSONObject;

public class Content {
    public static final String CONTENT_TYPE_SOLID_COLOR_BACKGROUND = "SolidColor";
    public static final String CONTENT_TYPE_DESIGN_COLOR_BACKGROUND = "DesignBackground";
    public static final String CONTENT_TYPE_EMBELLISHMENT = "Embellishment";
    public static final String CONTENT_TYPE_USER_PHOTO = "UserPhoto";
    public static final String CONTENT_TYPE_USER_TEXT = "UserText";
    public static final String CONTENT_TYPE_PREMIUM_USER_TEXT = "PremiumUserText";
    public static final String CONTENT_TYPE_STOCK_PHOTO = "StockPhoto";
    public static final String CONTENT_TYPE_OVERLAY = "Overlay";
    public static final String CONTENT_TYPE_MASK = "Mask";
    public static final String CONTENT_TYPE_LOGO = "Logo";

    public static final String CONTENT_TYPE_KEEP_OUT_RECT_MASK = "KeepOutRectMask";
    public static final String CONTENT_TYPE_REMOTE_PHOTO = "RemotePhoto";
    public static final String CONTENT_TYPE_GRID_OVERLAY = "GridOverlay";
    public static final String CONTENT_TYPE_IMAGING_PHOTO = "ImagingPhoto";

    /**
     * These two layer type strings have the same values as LayerItem.LAYER_TYPE_BACKGROUND and
     * LAYER_TYPE_PHOTO.
     */
    public static final String LAYER_TYPE_BACKGROUND = "background";
    public static final String LAYER_TYPE_PHOTO = "photo";

    @SerializedName("contentType")
    private String contentType;

    @SerializedName("userData")
    private UserData userData;

    public static Content objectFromData(String str) {

        return new Gson().fromJson(str, Content.class);
    }

    public String getContentType() {
        return contentType;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * Any exception, from bad JSON or a null userData, is printed and swallowed. Fields assigned
     * before the failing step keep their new values, so a throw while parsing the builder photo
     * leaves everything unchanged.
     */
    public void setUserImageDataOnContent(String string) {
        try {
            IBuilderPhoto userPhoto = CBuilderPhoto.newFromJSON(new JSONObject(string));

            // The same JSON is read twice: as a builder photo for the journal core and the
            // Branetec check, and as an ImageObject, which fills a missing source from assetRef.
            ImageObject contentImageData = ImageObject.objectFromData(string);

            userData.setJournalCore(userPhoto.getJournalCore());
            // The photo data is stored before the branches, so every getPhotoData call below edits
            // this same ImageObject.
            userData.setPhotoData(contentImageData);

            if (BuilderUtils.isBranetecPhoto(userPhoto)) {

                contentType = Content.CONTENT_TYPE_USER_PHOTO;
                userData.getPhotoData().setSource(CAssetManager.AssetSourceType.BRANETEC.toString().toLowerCase());

                // The ImageObject's assetRef wins over the builder photo's asset id; if both are
                // empty, the previous asset id stays.
                if (!TextUtils.isEmpty(contentImageData.getAssetRef())) {
                    userData.setAssetId(contentImageData.getAssetRef());
                }
                else if (!TextUtils.isEmpty(userPhoto.getAssetId())) {
                    userData.setAssetId(userPhoto.getAssetId());
                }

                // Branetec photos are identified by asset id, so both durable URIs are cleared.
                userData.setDurableUri(null);
                userData.getPhotoData().setDurableUri(null);

            }
            else if (contentImageData.getSource() != null
                    && !contentImageData.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.LOCAL.toString())) {
                // Reached only for a non-Branetec photo whose source is non-null and not LOCAL,
                // compared case-insensitively. A source of "" with no assetRef also gets here and
                // ends as RemotePhoto.
                if (contentImageData.getSource()
                        .equalsIgnoreCase(CAssetManager.AssetSourceType.AGGREGATION.toString())) {

                    // An AGGREGATION source becomes an imaging photo known only by its durable
                    // URI, which is taken from the id (or mediaId) field; asset id, source and id
                    // are then cleared.
                    contentType = Content.CONTENT_TYPE_IMAGING_PHOTO;

                    userData.setDurableUri(contentImageData.getId());
                    userData.getPhotoData().setDurableUri(contentImageData.getId());

                    userData.setAssetId(null);
                    userData.getPhotoData().setSource(null);
                    userData.getPhotoData().setId(null);
                }
                else {

                    contentType = Content.CONTENT_TYPE_REMOTE_PHOTO;

                    userData.setAssetId(null);
                    userData.setDurableUri(null);
                    userData.getPhotoData().setDurableUri(null);
                }
            }
            else {

                // A null or LOCAL source ends here, and an empty string, not null, is stored as
                // the asset id.
                contentType = Content.CONTENT_TYPE_USER_PHOTO;
                userData.setAssetId("");
                userData.setDurableUri(null);
                userData.getPhotoData().setDurableUri(null);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
