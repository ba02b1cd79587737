/*
 * Holds an image's uri, optional thumbnail uri, source type and optional media id behind the
 * Uploadable interface. The static factories turn project photo data into an instance and return
 * null for images with no source, a branetec source or a durable uri. Both constructors store the
 * uris returned by CAssetManager.sane and derive the source type from the resulting image uri when
 * none is given.
 */
package com.branetec.mobile.library.checkout.product.builder;

import android.net.Uri;

import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.uploader.Uploadable;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

public class UploadableImage implements Uploadable {

    private Uri m_imageUri;
    private Uri m_thumbnailUri;
    private long m_ImageTimestamp;
    private String m_MediaId;
    private CAssetManager.AssetSourceType m_assetSourceType;

    /**
     * Returns null for a null object, a null source, a branetec source, or any image with a
     * durable uri. A source that names no AssetSourceType constant makes valueOf throw; this is
     * logged and null is returned.
     */
    public static UploadableImage newUploadableImageFromImageObject(final ImageObject obj) {
        UploadableImage uploadableImage = null;

        try {
            if (obj == null || obj.getSource() == null || obj.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.BRANETEC.toString()) || obj.getDurableUri() != null) {
                return null;
            }

            CAssetManager.AssetSourceType assetSourceType = null;
            if (obj.getSource() != null) {
                // valueOf needs the exact constant name, so the stored source is upper-cased
                // before the lookup.
                assetSourceType = CAssetManager.AssetSourceType.valueOf(obj.getSource().toUpperCase());
            }

            // A failure while parsing the urls or constructing the instance is logged only at
            // debug level, and the result stays null.
            try {
                final Uri uri = Uri.parse(obj.getUrl());
                Uri thumbUri = null;
                if (obj.getThumbnailUrl() != null) {
                    thumbUri = Uri.parse(obj.getThumbnailUrl());
                }

                // Only Google images keep their id, as the media id; images from other sources get
                // no media id.
                if (obj.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.GOOGLE.toString())) {
                    uploadableImage = new UploadableImage(uri, thumbUri, obj.getId(), assetSourceType);
                } else {
                    uploadableImage = new UploadableImage(uri, thumbUri, assetSourceType);
                }
            } catch (final Exception e) {
                Logger.d("Could not get UploadableImage from image object");
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return uploadableImage;
    }

    /**
     * The layer item itself must be non-null. Missing content, user data or photo data gives null;
     * otherwise the ImageObject factory's rules decide.
     */
    public static UploadableImage newUploadableImageFromLayerItem(final LayerItem layerItem) {
        UploadableImage uploadableImage = null;

        if (layerItem.getContent() != null) {
            if (layerItem.getContent().getUserData() != null) {
                if (layerItem.getContent().getUserData().getPhotoData() != null) {
                    uploadableImage = newUploadableImageFromImageObject(layerItem.getContent().getUserData().getPhotoData());
                }
            }
        }

        return uploadableImage;
    }

    /**
     * Stores the uris returned by CAssetManager.sane, not the arguments. An explicit source type
     * wins over one derived from the image uri, and no media id is set.
     */
    public UploadableImage(final Uri imageUri, final Uri thumbnailUri, final CAssetManager.AssetSourceType assetSourceType) {
        BranetecUtils.verifyNotNull("imageUri", imageUri);

        final Uri fixedImageUri = CAssetManager.sane(imageUri);
        final Uri fixedThumbnailUri = CAssetManager.sane(thumbnailUri);

        if (assetSourceType == null) {
            this.m_assetSourceType = CAssetManager.sourceTypeFromUri(fixedImageUri);
        } else {
            m_assetSourceType = assetSourceType;
        }

        m_imageUri = fixedImageUri;
        m_thumbnailUri = fixedThumbnailUri;
    }

    /**
     * Same steps as the three-argument constructor, but it also keeps mediaId, which getMediaId
     * returns.
     */
    public UploadableImage(final Uri imageUri, final Uri thumbnailUri, final String mediaId, final CAssetManager.AssetSourceType assetSourceType) {
        BranetecUtils.verifyNotNull("imageUri", imageUri);

        final Uri fixedImageUri = CAssetManager.sane(imageUri);
        final Uri fixedThumbnailUri = CAssetManager.sane(thumbnailUri);

        if (assetSourceType == null) {
            this.m_assetSourceType = CAssetManager.sourceTypeFromUri(fixedImageUri);
        } else {
            m_assetSourceType = assetSourceType;
        }

        m_imageUri = fixedImageUri;
        m_thumbnailUri = fixedThumbnailUri;

        this.m_MediaId = mediaId;
    }

    /**
     * This and getSourceTypeTag return the same field.
     */
    public CAssetManager.AssetSourceType getAssetSourceType() {
        return m_assetSourceType;
    }

    @Override
    public long getDate_taken() {
        return m_ImageTimestamp;
    }

    public Uri getImageUri() {
        return m_imageUri;
    }

    @Override
    public String getMediaId() {
        return m_MediaId;
    }

    @Override
    public CAssetManager.AssetSourceType getSourceTypeTag() {
        return m_assetSourceType;
    }

    @Override
    public Uri getThumbnailUri() {
        return m_thumbnailUri;
    }

    /**
     * Returns the same uri as getImageUri.
     */
    @Override
    public Uri getUri() {
        return m_imageUri;
    }

    @Override
    public String toString() {
        return "SFProjectImage [m_imageUri=" + m_imageUri + ", m_thumbnailUri=" + m_thumbnailUri + ", m_assetSourceType=" + m_assetSourceType + "]";
    }

}
