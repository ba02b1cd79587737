package com.branetec.mobile.library.builder.util;

import android.content.Context;

import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.util.CImageUtils;
import com.branetec.mobile.library.commons.logging.Logger;

/**
 * This class contains methods dealing with getting attributes of an image
 */
public class PhotoHelper {

    private static final String UNSUPPORTED_TYPE = "unsupported";

	public static final String[] SUPPORTED_IMAGE_TYPES = { "jpeg", "jpg" };

    /**
     * This function is used to get the format of an image.
     * This can then be compared to a list to see if it is supported.
     *
     * @param context context of the app
     * @param photo Photo relevant to the check
     * @return String - the format of the image
     */
    public static String getImageType(Context context, Photo photo) {
        // Any failure, including a missing or unreadable file, yields "unsupported", which matches
        // no entry in SUPPORTED_IMAGE_TYPES.
        try {
            return CImageUtils.checkLocalFormatSupportedOrThrow(context, photo.getLocalUri());
        } catch (Exception e) {
            Logger.d("Image not Supported");
            return UNSUPPORTED_TYPE;
        }
    }

    public static boolean isSupportedImageType(Photo photo) {
        String photoType = photo.getPhotoType();
        if (photoType == null || photoType.isEmpty()) {
            Logger.d("PhotoType is null or empty");
            // An unknown type is treated as supported, not rejected.
            return true;
        }

        // This is a case-insensitive substring match, so a MIME type such as "image/jpeg" also
        // passes.
        for (String type : SUPPORTED_IMAGE_TYPES)
            if (photoType.toLowerCase().contains(type))
                return true;

        return false;
    }
}
