/*
 * Classifies photos by image format. getImageType returns the type reported by the image utility
 * for the photo's local file, or "unsupported" when that check throws. isSupportedImageType
 * matches the photo's own type string against the JPEG names without reading the file.
 */
package com.branetec.mobile.builder.util;

import android.content.Context;
import android.util.Log;

import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.checkout.util.CImageUtils;
import com.branetec.mobile.commons.logging.Logger;

/**
 * Utilities to check the image type of photos.
 */
public class PhotoHelper {

    private static final String TAG;
    private static final String UNSUPPORTED_TYPE;

    static {
        TAG = "com.branetec.mobile.builder.util.PhotoHelper";
        UNSUPPORTED_TYPE = "unsupported";
    }

    public static String getImageType(final Context context, final Photo photo) {
        String type = null;
        try {
            // Any exception from the format check, not only a format mismatch, makes the result
            // "unsupported".
            type = CImageUtils.checkLocalFormatSupportedOrThrow(context,photo.getLocalUri());
        } catch (Exception e) {
            Logger.d(TAG, "Image not Supported");
            type = UNSUPPORTED_TYPE;
        }
        return type;
    }

    /**
     * Entries are matched as substrings of the lowercased photo type, so they must stay lowercase.
     */
    public final static String[] SUPPORTED_IMAGE_TYPES = {"jpeg", "jpg"};


    public static boolean isSupportedImageType(final Photo photo) {
        String photoType = photo.getPhotoType();
        if (photoType == null || photoType.isEmpty()) {
            // an unknown type is treated as supported
            Log.e(TAG, "PhotoType is null or empty");
            return true;
        }
        boolean isSupported = false;

        if (photoType != null) {
            for (String suppType : SUPPORTED_IMAGE_TYPES) {
                // For example, "image/JPEG" lowercases to "image/jpeg", which contains "jpeg", so
                // the loop stops at the first entry.
                if (photoType.toLowerCase().contains(suppType)) {
                    isSupported = true;
                    break;
                }
            }
        }

        return isSupported;
    }
}
