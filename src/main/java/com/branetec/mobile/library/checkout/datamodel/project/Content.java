package com.branetec.mobile.library.checkout.datamodel.project;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.builder.common.CBuilderPhoto;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONObject;

/*
    "content": {
            "userData": {
                "assetId": "KLdHAL",
                "height": 1024,
                "width": 1024,
                "minWidth": 434,
                "rot": 0,
                "maxWidth": 4370,
                "photoData": {
                    "height": 1024,
                    "width": 1024,
                    "url": "/mobile/s.sf.page.jsp?t=photofilename&c=9465725",
                    "id": "9465725"
                },
                "originalFrameName": null,
                "x": 333,
                "y": 337
            },
            "contentType": "Overlay"
        }
*/

public class Content {

    public static final String LAYER_TYPE_PHOTO = "photo";
    public static final String LAYER_TYPE_BACKGROUND = "background";

    public static final String CONTENT_TYPE_SOLID_COLOR_BACKGROUND ="SolidColor";
    public static final String CONTENT_TYPE_USER_PHOTO ="UserPhoto";
    public static final String CONTENT_TYPE_REMOTE_PHOTO ="RemotePhoto";
    public static final String CONTENT_TYPE_STOCK_PHOTO ="StockPhoto";
    public static final String CONTENT_TYPE_IMAGING_PHOTO ="ImagingPhoto";
    public static final String CONTENT_TYPE_USER_TEXT ="UserText";
    public static final String CONTENT_TYPE_PREMIUM_USER_TEXT ="PremiumUserText";
    public final static String CONTENT_TYPE_DESIGN_COLOR_BACKGROUND ="DesignBackground";
    public final static String CONTENT_TYPE_OVERLAY ="Overlay";
    public final static String CONTENT_TYPE_EMBELLISHMENT ="Embellishment";
    public final static String CONTENT_TYPE_MASK ="Mask";
    public final static String CONTENT_TYPE_LOGO ="Logo";
    public final static String CONTENT_TYPE_KEEP_OUT_RECT_MASK ="KeepOutRectMask";
    public final static String CONTENT_TYPE_GRID_OVERLAY ="GridOverlay";

	@SerializedName("userData")
	private UserData userData;
	@SerializedName("contentType")
	private String contentType;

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
	 * Sorts the photo described by imageObjectString into a content type and rewrites userData to
	 * match: Branetec gives UserPhoto with an asset id, no source or local gives UserPhoto with an
	 * empty asset id, aggregation gives ImagingPhoto keyed by durable URI, and any other source
	 * gives RemotePhoto. userData must already be set. Any exception, including bad JSON, is
	 * logged and swallowed, and fields set before it stay set.
	 */
	public void setUserImageDataOnContent(String imageObjectString) {
		try {
			IBuilderPhoto photo = CBuilderPhoto.newFromJSON(new JSONObject(imageObjectString));
			ImageObject imageObject = ImageObject.objectFromData(imageObjectString);

			userData.setJournalCore(photo.getJournalCore());

			// photoData is replaced before the branches, which then edit it through
			// userData.getPhotoData().
			userData.setPhotoData(imageObject);

			if (BuilderUtils.isBranetecPhoto(photo)) {

			// The asset id is sent both on userData and on its photoData.
				contentType = CONTENT_TYPE_USER_PHOTO;

				// Stored in lowercase, the same form ImageObject.objectFromData uses.
				userData.getPhotoData().setSource(CAssetManager.AssetSourceType.BRANETEC.toString().toLowerCase());

				// only add assetRef if it exists
				if (!TextUtils.isEmpty(imageObject.getAssetRef())){
					userData.setAssetId(imageObject.getAssetRef());
				} else if (!TextUtils.isEmpty(photo.getAssetId())) {
					userData.setAssetId(photo.getAssetId());
				}

				// Branetec photos are referenced by asset id, so both durable URIs are cleared.
				userData.setDurableUri(null);
				userData.getPhotoData().setDurableUri(null);
			}
			else if (imageObject.getSource() == null || imageObject.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.LOCAL.toString())) {
				contentType = CONTENT_TYPE_USER_PHOTO;
				// Local photos carry an empty asset id, not null.
				userData.setAssetId("");
				userData.setDurableUri(null);
				userData.getPhotoData().setDurableUri(null);
			}
			else {
				// handle other cloud photos
				if(imageObject.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.AGGREGATION.toString())) {
					// Aggregation photos are referenced only by a durable URI, which takes the
					// image id. Asset id, photo source and photo id are cleared.
					this.contentType = Content.CONTENT_TYPE_IMAGING_PHOTO;

					userData.setDurableUri(imageObject.getId());
					userData.getPhotoData().setDurableUri(imageObject.getId());

					userData.setAssetId(null);
					userData.getPhotoData().setSource(null);
					userData.getPhotoData().setId(null);
				} else {
					// Any other cloud source carries neither an asset id nor a durable URI.
					contentType = Content.CONTENT_TYPE_REMOTE_PHOTO;
					userData.setAssetId(null);

					userData.setDurableUri(null);
					userData.getPhotoData().setDurableUri(null);
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

}
