/*
 * Checks whether an image behind a URI can be handled by reading only its header through
 * BitmapFactory and mapping the reported MIME type to a short format name, then turns the outcome
 * into status strings for layer items. A check runs from isPhotoLayerItemValid or isValidImage
 * through checkFormatSupportedOrThrow and checkLocalFormatSupportedOrThrow, which normalises the
 * URI with sane, opens it through the ContentResolver and hands the stream to
 * bitmapFactoryChecker. Only LOCAL-source images are inspected; other sources pass unchecked.
 * Smaller helpers hash strings to MD5 hex, parse EXIF capture times into epoch milliseconds and
 * test whether a URI path exists on disk.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager.AssetSourceType;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.UnsupportedImageFormatException;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.product.builder.UploadableImage;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CImageUtils {
    /**
     * The *_STRING values are the short format names returned by the format check, and the
     * MIME_TYPE_* values are compared case-insensitively against the type BitmapFactory reports.
     */
    public static final String HEIC_STRING = "heic";
    public static final String HEIF_STRING = "heif";
    public static final String MIME_TYPE_HEIC = "image/heic";
    public static final String MIME_TYPE_HEIF = "image/heif";
    public static final String MIME_TYPE_JPEG = "image/jpeg";
    public static final String MIME_TYPE_JPG = "image/jpg";
    public static final String PNG_STRING = "png";
    private static final String JPG_STRING = "jpeg";
    public static final String MIME_TYPE_PNG = "image/png";

    /**
     * Writes two lowercase hex digits per byte, so a 16-byte MD5 digest becomes 32 characters;
     * masking with 0xFF turns a negative byte such as -1 into 255 ("ff"), and values below 0x10
     * get a leading zero, so 0x0A becomes "0a" rather than "a".
     */
    private static final String asHex(byte[] bytes) {
        final StringBuilder buf = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int x = bytes[i] & 0xFF;
            if (x < 0x10) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(x));
        }
        return buf.toString();
    }

    /**
     * A null stream is reported as FileNotFoundException so that callers can tell a missing image
     * from a bad format.
     */
    private static String bitmapFactoryChecker(Uri uri, InputStream is) throws FileNotFoundException {
        if (is == null) {
            throw new FileNotFoundException("Unable to open " + uri);
        }

        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the header is decoded and no pixel memory is allocated, which keeps the check cheap
        // even for large photos.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, o);

        // Both "image/jpg" and "image/jpeg" map to the same "jpeg" name.
        if (MIME_TYPE_JPG.equalsIgnoreCase(o.outMimeType) || MIME_TYPE_JPEG.equalsIgnoreCase(o.outMimeType)) {
            return JPG_STRING;
        }
        if (MIME_TYPE_PNG.equalsIgnoreCase(o.outMimeType)) {
            return PNG_STRING;
        }
        if (MIME_TYPE_HEIC.equalsIgnoreCase(o.outMimeType)) {
            return HEIC_STRING;
        }
        if (MIME_TYPE_HEIF.equalsIgnoreCase(o.outMimeType)) {
            return HEIF_STRING;
        }
        // Reached for any other type, including a null outMimeType when the header cannot be
        // decoded; the reported type is attached so callers can include it in their status text.
        UnsupportedImageFormatException exception = new UnsupportedImageFormatException(
                uri + " is not a jpeg image (" + o.outMimeType + ")");
        exception.setMimeType(o.outMimeType);
        throw exception;
    }

    /**
     * Any source type other than LOCAL returns without opening the image, so remote assets always
     * pass.
     */
    public static void checkFormatSupportedOrThrow(Context context, Uri imageUri, AssetSourceType sourceType) {
        if (imageUri == null) {
            throw new NullPointerException("Image Uri is null.");
        }

        if (AssetSourceType.LOCAL.equals(sourceType)) {
            Logger.d("Checking format of uri " + imageUri);
            checkLocalFormatSupportedOrThrow(context, imageUri);
            Logger.d(imageUri + " format check passed.");
        }
    }

    /**
     * Returns true for a null photo or a non-local one, and turns any exception from the check
     * into false instead of propagating it.
     */
    public static boolean checkLocalFormatSupported(Context context, IBuilderPhoto builderPhoto) {
        try {
            if (builderPhoto != null && builderPhoto.getSourceTypeTag().equals(AssetSourceType.LOCAL)) {
                checkLocalFormatSupportedOrThrow(context, builderPhoto.getUri());
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static String checkLocalFormatSupportedOrThrow(Context context, Uri imageUri) {
        InputStream is = null;

        // A path without a scheme is turned into a file: URI here before the ContentResolver tries
        // to open it.
        imageUri = sane(imageUri);
        ContentResolver contentResolver = context.getContentResolver();
        try {
            is = contentResolver.openInputStream(imageUri);
            return checkStreamFormatSupportedOrThrow(imageUri, is);
        } catch (FileNotFoundException e) {
            SplunkReporter.getInstance().reportAppErrorEvent("ImageNotFound",
                CImageUtils.class.getName(), String.format("Local image not found in cart: %s", imageUri.toString()), e);
            Logger.d("FileNotFound: Error checking file format.", e);
            throw new UnsupportedImageFormatException("Not able to read the file" + imageUri.toString(), e);
        }

        finally {
            // Runs on success and on failure, so the stream opened above is closed in every path.
            BranetecUtils.quietlyClose(is);
        }
    }

    static String checkStreamFormatSupportedOrThrow(Uri imageUri, InputStream is) throws FileNotFoundException {
        return bitmapFactoryChecker(imageUri, is);
    }

    /**
     * Treats only the URI's path component as a filesystem path and ignores its scheme; a null URI
     * counts as not existing.
     */
    public static final boolean exist(Uri imageUri) {
        if (imageUri == null) {
            return false;
        }
        File imageFile = new File(imageUri.getPath());
        return imageFile.exists();
    }

    /**
     * A null message fails inside the try and comes back wrapped in a RuntimeException, like any
     * digest failure.
     */
    public static final String generateMD5Sum(String msg) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(msg.getBytes("UTF-8"));
            return asHex(digest.digest());
        } catch (Exception e) {
            throw new RuntimeException("trouble generating MD5 for " + msg, e);
        }
    }

    /**
     * Reads the EXIF "DateTime" tag and converts it through getCreationDateFromString; a null or
     * empty path, a missing tag or any read error yields null, with errors only logged.
     */
    public static Long getCreationDateFromExif(String photoFilePath) {
        Long creationDate = null;
        if (photoFilePath != null && !photoFilePath.equals("")) {
            try {
                ExifInterface exif = new ExifInterface(photoFilePath);
                String dateString = exif.getAttribute("DateTime");
                creationDate = getCreationDateFromString(dateString);
            } catch (Throwable t) {
                Logger.e(t);
            }
            Logger.d("getCreationDateFromExif in epoch: " + creationDate);
        }
        return creationDate;
    }

    public static Long getCreationDateFromString(String dateString) {
        Long creationDate = null;
        if (dateString != null && !dateString.equals("")) {
            try {
                Logger.d("getCreationDateFromExif from dateString: " + dateString);
                // EXIF uses colons in the date part as well; the value is interpreted as UTC, and
                // a string that does not parse is logged and leaves the result null.
                DateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = sdf.parse(dateString);
                creationDate = date.getTime();
            } catch (Throwable t) {
                Logger.e(t);
            }
            Logger.d("getCreationDateFromExif in epoch: " + creationDate);
        }
        return creationDate;
    }

    /**
     * Returns true when the stored photo height or width is zero, and also when any step of the
     * getter chain throws, for instance on a missing part; only a non-Exception Throwable yields
     * false.
     */
    public static boolean isInvalidWidthHeight(LayerItem layerItem) {
        try {
            try {
                return (layerItem.getContent().getUserData().getPhotoData().getHeight() == 0
                    || layerItem.getContent().getUserData().getPhotoData().getWidth() == 0);
            } catch (Exception e) {
                Logger.e(e);
                return true;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Produces "valid", "invalid", "invalid_width_height" or a status from isValidImage. Only a
     * LOCAL-source photo item with a non-null UploadableImage is checked; anything else is
     * "valid", an Exception during the check is "invalid", and any other Throwable also falls back
     * to "valid".
     */
    public static String isPhotoLayerItemValid(final CSFSession session, final LayerItem layerItem) {
        try {
                UploadableImage image = null;

                try {
                    image = UploadableImage.newUploadableImageFromLayerItem(layerItem);

                    // if layerItem is of the Photo type, checks that the image is there
                    if (image != null && layerItem.getContent().getUserData().getPhotoData().getSource()
                            .equalsIgnoreCase(AssetSourceType.LOCAL.toString())) {
                        if (isInvalidWidthHeight(layerItem)) {
                            return "invalid_width_height";
                        }
                        // Dimension check comes first, so an item with zero width or height is
                        // reported that way before its file is opened.
                        return isValidImage(session, image);
                    }
                } catch (Exception e) {
                    Logger.e(e);
                    return "invalid";
                }

                return "valid";
        } catch (Throwable t) {
            return "valid";
        }
    }

    /**
     * Results: "valid" when the format check passes, "missing_image" when it failed because the
     * file could not be read, "unsupported_image " followed by the reported MIME type for a wrong
     * format, and "invalid" on a NullPointerException such as a null image URI.
     */
    public static String isValidImage(final CSFSession session, final UploadableImage image) {
        String status = (image == null ? "invalid" : "valid");
        AssetSourceType sourceType = AssetSourceType.LOCAL;
        if (!image.getAssetSourceType().equals(sourceType)) {
            status = "valid";
        }

        try {
            // The check is always requested with the LOCAL source type, so the file is opened
            // whenever this line is reached.
            checkFormatSupportedOrThrow(session.getContext(), image.getImageUri(), sourceType);
            return "valid";
        } catch (UnsupportedImageFormatException e) {
            return (e.getCause() != null && (e.getCause() instanceof FileNotFoundException))
                ? "missing_image"
                : String.format("%s %s", "unsupported_image", e.getMimeType());
        } catch (NullPointerException e) {
            return "invalid";
        } catch (Throwable t) {
            return status;
        }
    }

    /**
     * A URI with a scheme is returned unchanged; one without a scheme is treated as a bare
     * filesystem path and rebuilt as a file: URI.
     */
    public static final Uri sane(Uri imageUri) {
        if (imageUri == null) {
            return null;
        }
        if (imageUri.getScheme() == null) {
            return Uri.fromFile(new File(imageUri.getPath()));
        }
        return imageUri;
    }

}
