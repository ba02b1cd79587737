package com.branetec.mobile.checkout.datamodel.project;

import com.google.gson.GsonBuilder;
import com.branetec.mobile.checkout.util.DoubleRoundToLongTypeAdapter;

public class PhotoLayerItem extends LayerItem {

    /**
     * Registers the same rounding adapters as LayerItem.objectFromData, for the same nested long
     * fields.
     */
    public static PhotoLayerItem objectFromData(String str) {

        return new GsonBuilder().registerTypeAdapter(Long.class, new DoubleRoundToLongTypeAdapter())
                .registerTypeAdapter(long.class, new DoubleRoundToLongTypeAdapter()).create().fromJson(str,
                        PhotoLayerItem.class);
    }

    /**
     * Content, userData and its photo data must be non-null. A non-empty journal core steers
     * Branetec assets to the asset renderer.
     */
    public String getPreviewUrl() {
        String journalCore = getContent().getUserData().getJournalCore();
        return getContent().getUserData().getPhotoData().getPreviewUrl(journalCore);
    }
}
