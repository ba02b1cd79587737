/*
 * Checks local image files for a supported format, reads EXIF capture times, and produces
 * downscaled JPEG thumbnails backed by a memory cache and a file cache. Format checks go from
 * checkFormatSupportedOrThrow or isValidImage through checkLocalFormatSupportedOrThrow, which
 * opens the file through the ContentResolver and has BitmapFactory read only the image header.
 * Thumbnails come from resizeCrop, which looks in the shared LruCache, then in the file from
 * CFileCache. Only on a miss does it call resizeCropSave, which decodes a subsampled bitmap,
 * scales it and writes it with saveImage. A Fetcher supplies the cache key and a fresh source
 * stream each time one is needed.
 */
package com.branetec.mobile.checkout.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.exception.UnsupportedImageFormatException;
import com.branetec.mobile.checkout.product.builder.UploadableImage;
import com.branetec.mobile.commons.imaging.PicassoWrapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class CImageUtils {
    private static final CLogger sLogger = CLogger.getInstance(CImageUtils.class.getName());

    /**
     * Compared byte for byte against the first four bytes of a stream in homebrewChecker.
     */
    private static final byte[] JPEG_MAGIC = new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0 };

    public static final String MIME_TYPE_JPG = "image/jpg";
    public static final String MIME_TYPE_JPEG = "image/jpeg";
    public static final String MIME_TYPE_PNG = "image/png";
    public static final String MIME_TYPE_HEIC = "image/heic";
    public static final String MIME_TYPE_HEIF = "image/heif";
    /**
     * Short format names returned by bitmapFactoryChecker and so by
     * checkLocalFormatSupportedOrThrow.
     */
    private static final String JPG_STRING = "jpeg";
    private static final String PNG_STRING = "png";
    private static final String HEIF_STRING = "heif";
    private static final String HEIC_STRING = "heic";


    /**
     * Shared by every thread calling resizeCrop, so each get and put is wrapped in synchronized on
     * this object; the limit of 100 is counted in the units sizeOf returns.
     */
    private static final LruCache<String, Bitmap> s_imageCache = new LruCache<String, Bitmap>(100) {
        /**
         * Measure item size in kilobytes rather than units which is more practical for a bitmap
         * cache
         */
        @Override protected int sizeOf(final String key, final Bitmap bitmap) {
            // Integer division of the pixel count, so a 200x200 bitmap counts 39 units and one
            // under 1024 pixels counts 0.
            return bitmap.getWidth() * bitmap.getHeight() / 1024;
        }
    };

    /**
     * Sizes the view to a square of the thumbnail size (400 gives 100), then has PicassoWrapper
     * load the uri into it with a placeholder drawable; useFacesCrop only chooses between the two
     * call chains. Any exception, including one from a view with no layout params, is logged and
     * swallowed.
     */
    public static void addImageIconToView(Context context, ImageView imageIconView, Uri uri, int size, boolean useFacesCrop) {
        // the thumbnail is a quarter of the given size
        int thumbnailSize =  (int) (size * 0.25f);
        try {
            ViewGroup.LayoutParams lp = imageIconView.getLayoutParams();
            lp.height = 	thumbnailSize;
            lp.width = 	thumbnailSize;
            imageIconView.setLayoutParams(lp);

            if (useFacesCrop) {
                PicassoWrapper.getInstance(context).load(uri).G(thumbnailSize, thumbnailSize).C(R.drawable.ic_thumbnail_placeholder).a().o(imageIconView);
            } else {
                PicassoWrapper.getInstance(context).load(uri).G(thumbnailSize, thumbnailSize).C(R.drawable.ic_thumbnail_placeholder).o(imageIconView);
            }


        } catch (Exception e) {
            sLogger.error(e.getMessage(), e);
        }
    }

    /**
     * Turns each byte into two lowercase hex digits, padding values below 0x10 with a leading
     * zero, so a byte of 10 gives "0a" and one of -1 gives "ff"; a 16-byte MD5 digest yields 32
     * characters.
     */
    private static final String asHex(final byte[] buf) {
        final StringBuilder strbuf = new StringBuilder();
        for (int idx = 0; idx < buf.length; idx++) {
            final int i = buf[idx] & 0xff;
            if (i < 0x10)
                strbuf.append("0");
            strbuf.append(Integer.toHexString(i));
        }
        return strbuf.toString();
    }

    /**
     * @param imageUri the Uri
     * @param inputStream the stream containing the uri contents
     * @throws FileNotFoundException
     */
    private static String bitmapFactoryChecker(final Uri imageUri, final InputStream inputStream) throws FileNotFoundException {
        // A null stream is reported as FileNotFoundException before any decoding.
        if (inputStream == null) {
            throw new FileNotFoundException("Unable to open " + imageUri);
        }

        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the header is parsed, so no pixel memory is allocated while outMimeType is still
        // filled; the stream is left partly read and is closed by the caller.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, opts);
        // Maps the decoded MIME type to a short name, ignoring case; jpg and jpeg both give
        // "jpeg", and a null type from undecodable data or any other type throws
        // UnsupportedImageFormatException.
        if (MIME_TYPE_JPG.equalsIgnoreCase(opts.outMimeType)
                || MIME_TYPE_JPEG.equalsIgnoreCase(opts.outMimeType)) {
            return JPG_STRING;
        } else if (MIME_TYPE_PNG.equalsIgnoreCase(opts.outMimeType)) {
            return PNG_STRING;
        } else if (MIME_TYPE_HEIC.equalsIgnoreCase(opts.outMimeType)) {
            return HEIC_STRING;
        } else if (MIME_TYPE_HEIF.equalsIgnoreCase(opts.outMimeType)) {
            return HEIF_STRING;
        }
        else {
            throw new UnsupportedImageFormatException(imageUri + " is not a jpeg image" + " (" + opts.outMimeType + ")");
        }
    }

    /**
     * Checks that we support the image format of different Uri types or throws an exception.
     */
    public static void checkFormatSupportedOrThrow(final Context context, final Uri imageUri, final CAssetManager.AssetSourceType sourceType) {
        // A null uri throws whatever the source type is; after that only LOCAL sources are
        // inspected, and any other type, including null, returns without checks.
        if(imageUri == null) {
            throw new NullPointerException("Image Uri is null.");
        } else if(CAssetManager.AssetSourceType.LOCAL.equals(sourceType)) {
            sLogger.debug( "Checking format of uri " + imageUri);
            checkLocalFormatSupportedOrThrow(context, imageUri);
            sLogger.debug( imageUri + " format check passed.");
        }
    }

    /**
     * Returns the short format name, or throws UnsupportedImageFormatException when the path does
     * not exist, cannot be opened or holds an unsupported format. The existence check uses the raw
     * path, while the stream is opened on the uri that sane has given a file scheme, so a
     * scheme-less path still opens.
     */
    public static String checkLocalFormatSupportedOrThrow(final Context context, final Uri imageUri) {
        String extensionType = null;
        if (!new File(imageUri.getPath()).exists()) {
            sLogger.debug("File with uri " + imageUri + ", doesn't exist");
            throw new UnsupportedImageFormatException("File doesn't exist " + imageUri.toString());
        }
        final Uri sanedUri = sane(imageUri);
        final ContentResolver resolver = context.getContentResolver();
        InputStream inputStream = null;
        try {
            inputStream = resolver.openInputStream(sanedUri);
            extensionType = checkStreamFormatSupportedOrThrow(sanedUri, inputStream);
        } catch (FileNotFoundException e) {
            sLogger.debug( "FileNotFound: Error checking file format.", e);
            throw new UnsupportedImageFormatException("Not able to read the file" + sanedUri.toString(), e);
        } finally {
            // Closed in finally so the stream is released on success and on every exception path.
            BranetecUtils.quietlyClose(inputStream);
        }
        return extensionType;
    }

    /**
     * Delegates to bitmapFactoryChecker; homebrewChecker takes the same arguments but only accepts
     * streams whose first bytes equal JPEG_MAGIC.
     */
    static String checkStreamFormatSupportedOrThrow(final Uri imageUri, final InputStream inputStream)
            throws FileNotFoundException {
        return bitmapFactoryChecker(imageUri, inputStream);
    }

    /**
     * Generates URL to convert SVG to Image.
     *
     * @param resourcesUrl
     *            resource url
     * @param artPath
     *            svg url
     * @param widthPx
     *            image width
     * @param heightPx
     *            image height
     * @return Uri
     */
    public static Uri convertSVGToJpgUri(final String resourcesUrl, final String artPath, int widthPx, int heightPx) {
        // A null or empty artPath returns null instead of a request with an empty svgPath.
        if (TextUtils.isEmpty(artPath)) {
            return null;
        }

        // Appends the conversion path to resourcesUrl, then adds svgPath, height, width and a
        // fixed dpi of 30 as query parameters, which Uri.Builder encodes; height is added before
        // width although the arguments take width first.
        String imageConversionURL = resourcesUrl + "/imagerenderer/svgconversion";
        return Uri.parse(imageConversionURL)
                .buildUpon()
                .appendQueryParameter("svgPath", artPath)
                .appendQueryParameter("imageHeight", String.valueOf(heightPx))
                .appendQueryParameter("imageWidth", String.valueOf(widthPx))
                .appendQueryParameter("imageDpi", String.valueOf(30))
                .build();
    }

    /**
     * Opens a new stream from the fetcher for this decode and closes it even when decoding throws;
     * returns the bitmap, or null when BitmapFactory cannot decode it.
     */
    private static final Bitmap decodeStream(final Fetcher fetcher, BitmapFactory.Options opts) throws IOException {
        InputStream stream = null;
        try {
            stream = fetcher.fetchInputStream();
            return BitmapFactory.decodeStream(stream, null, opts);
        } finally {
            BranetecUtils.quietlyClose(stream);
        }
    }

    /**
     * Hashes the UTF-8 bytes of string with MD5 and returns the hex form from asHex; any failure,
     * including a null string, is rethrown as RuntimeException.
     */
    public static final String generateMD5Sum(final String string) {
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            final byte[] bits = md.digest(string.getBytes("UTF-8"));
            return asHex(bits);
        } catch (final Exception ex) {
            throw new RuntimeException("trouble generating MD5 for " + string, ex);
        }
    }

    /**
     * Source of one image: getKey names it in the memory and file caches, and fetchInputStream
     * must return a new stream on each call, since resizeCropSave reads the source once for its
     * size and again for its pixels, closing each stream.
     */
    public interface Fetcher {

        public String getKey();

        public InputStream fetchInputStream() throws IOException;
    }

    /**
     * Returns the EXIF date-time tag as epoch milliseconds, or null when path is null or empty,
     * the tag is missing, or reading or parsing throws; errors are only printed.
     */
    public static Long getCreationDateFromExif(final String path) {
        Long dateInTimeMillis = null;
        String dateString = null;
        if (path != null && !path.equals("")) {
            try {
                ExifInterface ei = new ExifInterface(path);
                dateString = ei.getAttribute(ExifInterface.TAG_DATETIME);
                dateInTimeMillis = CImageUtils.getCreationDateFromString(dateString);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            sLogger.debug("getCreationDateFromExif in epoch: " + dateInTimeMillis);
        }

        return dateInTimeMillis;
    }

    /**
     * Parses EXIF-style "yyyy:MM:dd HH:mm:ss" text as UTC and returns epoch milliseconds; null,
     * empty or unparsable text gives null.
     */
    public static Long getCreationDateFromString(final String dateString) {
        Long dateInTimeMillis = null;
        if (dateString != null && !dateString.equals("")) {
            try {
                sLogger.debug("getCreationDateFromExif from dateString: " + dateString);

                // Created per call, so no formatter instance is shared between threads.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                dateInTimeMillis = sdf.parse(dateString).getTime();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            sLogger.debug("getCreationDateFromExif in epoch: " + dateInTimeMillis);
        }

        return dateInTimeMillis;
    }

    /**
     * Decodes only the header and returns {width, height}, or null when either is 0, which is how
     * a stream BitmapFactory cannot read comes back.
     */
    private static final int[] loadImageDimensions(final Fetcher fetcher) throws IOException {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream stream = null;
        try {
            stream = fetcher.fetchInputStream();
            BitmapFactory.decodeStream(stream, null, opts);
        } finally {
            BranetecUtils.quietlyClose(stream);
        }
        if ((opts.outWidth == 0) || (opts.outHeight == 0)) {
            return null;
        } else {
            return new int[] { opts.outWidth, opts.outHeight };
        }
    }

    /**
     * The memory cache key adds the requested size to the fetcher key, for example "abc-200x150",
     * so each size of one image is cached separately. Returns null when the thumbnail can neither
     * be produced nor decoded.
     */
    public static final Bitmap resizeCrop(final Context context, final Fetcher fetcher, final int width, final int height)
            throws IOException {
        final String key = fetcher.getKey() + "-" + width + "x" + height;

        // Check in memory cache first
        Bitmap image;
        synchronized (s_imageCache) {
            image = s_imageCache.get(key);
        }
        if (image != null) {
            return image;
        }

        // Check disk cache, creating the thumbnail file when it can't be read
        final File thumbnailFile = CFileCache.getThumbnailFile(context, fetcher.getKey(), width, height);
        // The thumbnail file is generated only when it is not readable; an existing readable file
        // is decoded as it is.
        if (!thumbnailFile.canRead() && !resizeCropSave(fetcher, width, height, thumbnailFile)) {
            return null;
        }
        final Bitmap thumbnail = BitmapFactory.decodeFile(thumbnailFile.toString());
        if (thumbnail == null) {
            return null;
        }

        // Store in memory cache
        synchronized (s_imageCache) {
            // Only decoded thumbnails enter the memory cache, so a failure is attempted again on
            // the next call.
            s_imageCache.put(key, thumbnail);
        }
        return thumbnail;
    }

    /**
     * Writes a JPEG of the source scaled to fit within width x height, keeping its aspect ratio
     * and never enlarging it, and returns whether the file was written. Worked case: a 3200x2400
     * source for 200x150 gives ratio 150/2400 = 0.0625, doubled three times to 0.5, so it decodes
     * at 1/8 as 400x300 and is scaled down by 2 to 200x150.
     */
    public static final boolean resizeCropSave(final Fetcher fetcher, final int width, final int height, final File file)
            throws IOException {
        sLogger.debug("Resizing: " + fetcher.getKey() + " -> " + file + " (" + width + "x" + height + ")");

        // Determine source image dimensions
        final int[] size = loadImageDimensions(fetcher);
        // Unreadable source: nothing is written and false is returned.
        if (size == null) {
            return false;
        }
        final float sw = size[0];
        final float sh = size[1];
        final float saspect = sw / sh;

        // Determine the destination dimensions
        int dstWidth = width;
        int dstHeight = height;
        // A negative height means fit to width: 200 wide on a 3200x2400 source gives round(150.0)
        // = 150.
        if (dstHeight < 0) {
            dstHeight = round(((float) dstWidth / sw) * sh);
        }
        final float daspect = (float) dstWidth / (float) dstHeight;

        // Calculate scaling ratio required for scaling
        float ratio;
        // Uses the side with the larger scale factor; a 3200x1600 source for 200x200 has saspect 2
        // over daspect 1 and so uses 200/1600 = 0.125.
        if (saspect < daspect) {
            ratio = (float) dstWidth / (float) sw;
        } else {
            ratio = (float) dstHeight / (float) sh;
        }

        // Calculate the sub-sampling required before loading into memory

        int subSampleBits = 0;
        // Doubles the ratio until it reaches 0.5, counting halvings; inSampleSize becomes 2 to
        // that power, so the decoded image stays between one and two times the target on the
        // chosen side when any subsampling occurs. A ratio of 0.0625 takes three doublings, giving
        // 8.
        while (ratio < 0.5f) {
            ratio *= 2;
            ++subSampleBits;
        }

        // Load sampled bitmap into memory
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1 << subSampleBits;

        Bitmap image = null;
        try {
            image = decodeStream(fetcher, opts);
        } catch (OutOfMemoryError e) {
            // An out-of-memory decode is logged and reported as false rather than thrown.
            sLogger.warn("bitmap too big: " + fetcher.getKey() + " scale=1/" + opts.inSampleSize);
            String dims = "request was: " + dstWidth + "x" + dstHeight;
            sLogger.warn(dims);
            return false;
        }
        if (image == null) {
            sLogger.warn("oops -- unable to decode: " + fetcher.getKey());
            return false;
        }

        float toBeScaledInRatio = 1.0f;

        // Takes the larger of the two overshoot ratios so both sides fit: a 3200x1600 source for
        // 200x200 decodes at 1/4 as 800x400, ratios 2 and 4, giving 200x100. An image already
        // inside the box keeps a ratio of 1 and is not enlarged.
        if ((image.getHeight() > dstHeight) || (image.getWidth() > dstWidth)) {
            float heightRatio = (float) image.getHeight() / (float) dstHeight;
            float widthRatio = (float) image.getWidth() / (float) dstWidth;
            toBeScaledInRatio = heightRatio > widthRatio ? heightRatio : widthRatio;
            sLogger.debug("heightRatio = " + heightRatio + " & widthRatio = " + widthRatio);
            sLogger.debug("ratio = " + toBeScaledInRatio);
        }

        dstWidth = Math.round(image.getWidth() / toBeScaledInRatio);
        dstHeight = Math.round(image.getHeight() / toBeScaledInRatio);
        sLogger.debug( " final width: " + dstWidth + " -- height: " + dstHeight);


        Bitmap scaledImage = Bitmap.createScaledBitmap(image, dstWidth, dstHeight, true);

        return saveImage(scaledImage, file);
    }

    /**
     * Ensures that the returned URI is formatted correctly. In particular, assumes URIs without schemes to be local file paths and
     * adds the "file:" scheme accordingly.
     * 
     * @param imageUri
     *            The image URI, which may or may not have a scheme.
     * @return The image URI rectified to include a scheme.
     */
    public static final Uri sane(final Uri imageUri) {
        // A uri with any scheme, such as content, is returned unchanged.
        if (imageUri == null) {
            return null;
        } else if (imageUri.getScheme() == null) {
            return Uri.fromFile(new File(imageUri.getPath()));
        } else {
            return imageUri;
        }
    }

    /**
     * Compresses as JPEG at quality 80 through an 8 KB buffer; saved is set before returning, so
     * the finally block deletes the file only when writing threw, leaving no partial thumbnail for
     * resizeCrop to reuse.
     */
    private static boolean saveImage(final Bitmap scaledImage, final File file) {
        BufferedOutputStream outstream = null;
        boolean saved = false;
        try {
            outstream = new BufferedOutputStream(new FileOutputStream(file), 8192);
            scaledImage.compress(Bitmap.CompressFormat.JPEG, 80, outstream);
            saved = true;
            return true;
        } catch (IOException e) {
            sLogger.warn("Unable to write " + scaledImage, e);
            return false;
        } finally {
            BranetecUtils.quietlyClose(outstream);
            if (!saved) {
                file.delete();
            }
        }
    }

    /************************************************************/
    // Homebrew JPEG magic-number check
    /************************************************************/
    static void homebrewChecker(final Uri uri, final InputStream inputStream) throws FileNotFoundException {
        // A null stream is reported as FileNotFoundException.
        if (inputStream == null) {
            throw new FileNotFoundException("Unable to open " + uri);
        }

        final byte[] fileHeader = new byte[JPEG_MAGIC.length];
        try {
            // A single read that returns fewer bytes than the header is rejected before the byte
            // comparison; read errors also become UnsupportedImageFormatException.
            if (inputStream.read(fileHeader) != JPEG_MAGIC.length) {
                throw new UnsupportedImageFormatException(uri + " is not a jpeg image");
            }
        } catch (IOException e) {
            sLogger.debug( "Error checking file format.", e);
            throw new UnsupportedImageFormatException("Not able to read the file" + uri.toString(), e);
        }

        for (int i = 0; i < JPEG_MAGIC.length; i++) {
            if (fileHeader[i] != JPEG_MAGIC[i]) {
                throw new UnsupportedImageFormatException(uri + " is not a jpeg image");
            }
        }
    }

    /**
     * Adds 0.5 and truncates, rounding half up for non-negative values: 149.5 gives 150 and 149.4
     * gives 149.
     */
    private static final int round(final float num) {
        return (int) (num + 0.5f);
    }

    /**
     * A null image gives false, and sources other than LOCAL are accepted unchecked; LOCAL images
     * pass only if the format check succeeds, and an unsupported format or a null uri's
     * NullPointerException gives false.
     */
    public static boolean isValidImage(Context context, UploadableImage image) {
        if (image == null) {
            return false;
        }

        if (!image.getAssetSourceType().equals(CAssetManager.AssetSourceType.LOCAL)) {
            return true;
        }

        boolean result = false;
        try {
            checkFormatSupportedOrThrow(context, image.getImageUri(), CAssetManager.AssetSourceType.LOCAL);
            result = true;
        } catch (UnsupportedImageFormatException exceptionUnsupported) {
            result = false;
        } catch (NullPointerException exceptionNull) {
            result = false;
        }

        return result;
    }
}
