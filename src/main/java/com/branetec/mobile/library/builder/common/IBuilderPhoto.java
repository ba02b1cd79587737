package com.branetec.mobile.library.builder.common;

import android.net.Uri;

import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.uploader.Uploadable;

import org.json.JSONObject;

/**
 * A photo used by the builder.
 */
public interface IBuilderPhoto extends Uploadable {
    String getAssetId();

    String getAssetRef();

    /**
     * @return A unique id for the device photo that is used to associate it with a layer.
     */
    String getJournalCore();

    /**
     * @return The image used for preview.
     */
    Uri getPreviewUri();

    /**
     * @return The thumbnail image of this photo.
     */
    @Override
    Uri getThumbnailUri();

    CAssetManager.AssetStatus getAssetStatus();

    /**
     * A means to cluster photos by surface
     */
    int getContainerIndex();

    String getDesignId();

    int getHeight();

    int getWidth();

    /**
     * @return The orientation in degrees
     */
    int getOrientation();

    float getX();

    float getY();

    boolean isSelected();

    void resetMeasurements();

    void setAssetStatus(CAssetManager.AssetStatus builderPhotoStatus);

    void setContainerIndex(int index);

    void setDesignId(String designId);

    void setIsSelected(boolean selected);

    void setJournalCore(String journalCore);

    void setMediaId(String mediaId);

    /**
     * Sets the value returned by getThumbnailUri, which is also part of Uploadable.
     */
    void setThumbnailUri(Uri thumbnailUri);

    void setUri(Uri uri);

    void setX(float x);

    void setY(float y);

    /**
     * This version gives a snapshot of the properties.
     *
     * @return valid json
     */
    JSONObject toJSON();

    /**
     * Also declared by Uploadable. setSourceTypeTag is the matching setter.
     */
    @Override
    CAssetManager.AssetSourceType getSourceTypeTag();

    void setSourceTypeTag(CAssetManager.AssetSourceType source);
}
