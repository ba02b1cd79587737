package com.branetec.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.LruCache;

import com.branetec.internal.biz.CAssetManager.AssetSourceType;
import com.branetec.internal.exception.UnsupportedImageFormatException;
import com.branetec.product.builder.SFProjectImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Static helpers for image format checks, cached thumbnail scaling, EXIF dates and MD5 hex
 * strings.
 */
public class CImageUtils {
    /**
     * Supplies a cache key and image bytes; fetchInputStream may be called more than once per
     * thumbnail (once for bounds, once for pixels), so each call must return a fresh stream from
     * the start.
     */
    public interface Fetcher {
        String getKey();
        InputStream fetchInputStream() throws IOException;
    }

    private static final CLogger sLogger = CLogger.getInstance(CImageUtils.class.getName());
    private static final String MIME_TYPE_JPG = "image/jpeg";


    /** In-memory thumbnail cache, sized by pixel count in units of 1024 */
    private static final LruCache<String, Bitmap> s_imageCache = new LruCache<String, Bitmap>(100) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Cost is pixels / 1024, truncated, against a budget of 100, so about 102,400 pixels
            // in total; a 160x160 thumbnail costs 25600 / 1024 = 25.
            return (bitmap.getWidth() * bitmap.getHeight() / 1024) ;
        }
    };

    /** Leading bytes of a JPEG (JFIF) file. */
    private static final byte[] JPEG_MAGIC = {
        (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0
    };

    /** got a byte[] you want to convert to a "hexified" string? look no further! */
    private static final String asHex(byte[] byteStream) {
        StringBuilder result = new StringBuilder();
        String hex;
        for (int i = 0; i < byteStream.length; ++i) {
            // Masks to 0..255 so negative bytes do not sign-extend; values below 16 get a leading
            // zero, e.g. 0x0f becomes "0f", giving two lowercase hex characters per byte.
            int b = byteStream[i] & 0xff;
            if (b < 16) {
                result.append("0");
            }
            hex = Integer.toHexString(b);
            result.append(hex);
        }
        String BASE_64 = result.toString();
        return BASE_64;
    }

    /**
     * check the format and throw an exception if the format is not supported.
     * @param context
     * @param uri
     * @param assetSourceType
     */
    public static void checkFormatSupportedOrThrow(Context context, Uri uri, AssetSourceType assetSourceType) {
        // A null uri throws for every source type, even types that are not checked further.
        if (uri == null) {
            throw new NullPointerException("Image Uri is null.");
        }

        // Only LOCAL sources are checked; every other type passes without reading the image.
        if (AssetSourceType.LOCAL.equals(assetSourceType)) {
            sLogger.debug("Checking format of uri " + uri);
            checkLocalFormatSupportedOrThrow(context, uri);
            sLogger.debug(uri + " format check passed.");
        }
    }

    /**
     * Checks that the stream holds a supported (jpeg) image.
     *
     * @param in
     * @throws FileNotFoundException
     */
    /*package*/ static void checkStreamFormatSupportedOrThrow(Uri uri, InputStream in)
            throws FileNotFoundException {
        // uses BitmapFactory to read the mime type rather than checking the header bytes
        bitmapFactoryChecker(uri, in);
    }

    /**
     * check the image format and throw an exception if the format is
     * not supported.
     *
     * @param context
     * @param uri
     */
    public static void checkLocalFormatSupportedOrThrow(Context context, Uri uri) {
        // A scheme-less path must become a file Uri before ContentResolver can open it.
        uri = sane(uri);

        InputStream in = null;
        ContentResolver cr = context.getContentResolver();

        try {
            in = cr.openInputStream(uri);
            checkStreamFormatSupportedOrThrow(uri, in);
        } catch (final FileNotFoundException fnfe) {
            sLogger.debug( "Error checking file format.", fnfe );
            // A stream that cannot be opened is reported as an unsupported format, so callers
            // handle only one exception type.
            throw new UnsupportedImageFormatException("Not able to read the file" + uri.toString(), fnfe);
        } finally {
            BranetecUtils.quietlyClose(in);
        }
    }

    public static final void ensureImageFormatSupportedOrThrow(Context context,
            List<SFProjectImage> images) {
        // A null list passes. BRANETEC images are skipped, and every other image in the list is
        // checked.
        if (images != null) {
            for (SFProjectImage img : images) {
                AssetSourceType assetType = img.getAssetSourceType();
                if (AssetSourceType.BRANETEC != assetType) {
                    checkFormatSupportedOrThrow(context, img.getImageUri(), assetType);
                } else {
                    // if this is a branetec image, it's already been
                    // verified so we can skip it;
                    continue;
                }
            }
        }
    }

    /** Returns {width, height} of the fetched image, or null if they can't be determined. */
    private static final int[] loadImageDimensions(Fetcher fetcher) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // only read the dimensions

        InputStream ins = null;
        int[] result = null;
        try {
            ins = fetcher.fetchInputStream();
            BitmapFactory.decodeStream(ins, null, options);
            // A width or height of 0 gives null, and resizeCropSave then reports failure.
            if (0 != options.outWidth && 0 != options.outHeight) {
                result = new int[] {
                        options.outWidth, options.outHeight
                };
            }
        } finally {
            BranetecUtils.quietlyClose(ins);
        }
        return result;
    }

    private static final int round(float f) {
        // Rounds half up for non-negative values, e.g. 159.5 becomes 160.
        return (int) (0.5f + f);
    }

    public static final Bitmap resizeCrop(Context context, Fetcher fetcher, int desired_width, int desired_height)
                throws IOException
    {
        Bitmap result = null;
        String key = fetcher.getKey();
        // The size is part of the key, so each requested size is cached separately, e.g.
        // "abc-200x150".
        String thumbnailKey = key + "-" + desired_width + "x" + desired_height;
        synchronized (s_imageCache) {
            result = s_imageCache.get(thumbnailKey);
        }
        if (null == result) {
            File thumbnailFile = CFileCache.getThumbnailFile(context, key, desired_width, desired_height);
            // Order of lookup: memory cache, then a readable thumbnail file on disk, and only then
            // a new resize. A result is null when the image cannot be measured, decoded or
            // written.
            if (thumbnailFile.canRead() || resizeCropSave(fetcher, desired_width, desired_height, thumbnailFile)) {
                result = BitmapFactory.decodeFile(thumbnailFile.toString());
                if (null != result) {
                    synchronized(s_imageCache) {
                        s_imageCache.put(thumbnailKey, result);
                    }
                }
            }
        }

        return result;
    }

    public static final boolean resizeCropSave(Fetcher fetcher,
            int desired_width, int desired_height, File dest) throws IOException
    {
        // resize
        sLogger.debug("Resizing: " + fetcher.getKey()
                + " -> " + dest + " (" + desired_width + "x" + desired_height + ")");
        boolean result;
        // The bounds come from a first fetch, and the pixels from a second fetch below.
        final int[] dimensions = loadImageDimensions(fetcher);
        if (null == dimensions) {
            result = false;
        } else {
            //Calculate scaling factor
            final float initialWidth = dimensions[0];
            final float initialHeight = dimensions[1];
            final float aspectRatio = initialWidth / initialHeight;
            
            // A negative height means "keep the aspect ratio": a 1000x800 image at width 200 gives
            // round(200 / 1000 * 800) = 160.
            if (desired_height < 0) {
                //desired_height based on desired_width
                desired_height = round(((float) desired_width) / initialWidth * initialHeight);
            }
            final float desiredAspectRatio = ((float) desired_width)
                    / ((float) desired_height);

            
            float initialScale;
            if(aspectRatio<desiredAspectRatio){
                //image is too tall, so it should latch on to top/bottom
                //determine scaling factor based on the desired_width to initial_width ratio
                initialScale = ((float) desired_width) / initialWidth;
            } else {
                initialScale = ((float) desired_height) / initialHeight;
            }            
            
            //however, if you decode the bitmap using a larger scale, you can avoid using so much memory
            //so, how many powers of two can we scale it by?
            int scalePower = 0;
            // Halves the decode size while the target is under half the source. The decoded side
            // on the chosen axis therefore stays between 1x and 2x the target and is never smaller
            // than it. For 4000x3000 into 200x200: 200 / 3000 = 0.067 doubles to 0.53 after 3
            // steps, so inSampleSize is 8 and the decode is 500x375.
            while(initialScale < .5) {
              initialScale = initialScale * 2;
              ++scalePower;
            }


            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = (1 << scalePower);
            final Bitmap bitmap;
            try {
                bitmap = decodeStream(fetcher, options);
            } catch (OutOfMemoryError oome) {
                sLogger.warn("bitmap too big: " + fetcher.getKey() + " scale=1/" + options.inSampleSize);
                sLogger.warn("request was: " + desired_width + "x" + desired_height);
                return false;
            }

            if (null == bitmap) {
                sLogger.warn("oops -- unable to decode: " + fetcher.getKey());
                result = false;
            }
            else {
                float scale = 1;
                // Divides by the larger ratio so the whole image fits inside desired_width x
                // desired_height and nothing is cropped. The 500x375 decode gives max(2.5, 1.875)
                // = 2.5, so the result is 200x150. Images already inside the box keep scale 1 and
                // are never enlarged.
                if(bitmap.getHeight() > desired_height || bitmap.getWidth() > desired_width) {
                    float heightRatio = (float)bitmap.getHeight() / (float)desired_height;
                    float widthRatio = (float)bitmap.getWidth() / (float)desired_width;
                    if(heightRatio>widthRatio) {
                        scale = heightRatio;
                    } else {
                        scale = widthRatio;
                    }  
                    sLogger.debug("heightRatio = " + heightRatio + " & widthRatio = " + widthRatio);
                    sLogger.debug("ratio = " + scale);
                }
                
                final int final_width = Math.round(bitmap.getWidth() / scale);
                final int final_height = Math.round(bitmap.getHeight() / scale);
                sLogger.debug(" final width: "+  final_width + " -- height: " + final_height);
                final Bitmap resized = Bitmap.createScaledBitmap(bitmap, final_width, final_height, true);
                result = saveImage(resized, dest);
            }
        }

        return result;
    }

    /**
     * Gives a Uri without a scheme a file scheme, built from its path.
     *
     * @param domainUri
     * @return the corrected Uri, or the given one if it already has a scheme or is null
     */
    public static final Uri sane(Uri domainUri) {
        Uri maybeSaneUri = domainUri;
        if (null != maybeSaneUri && null == maybeSaneUri.getScheme()) {
            sLogger.debug("Automatically correcting " + maybeSaneUri);
            maybeSaneUri = Uri.fromFile(new File(maybeSaneUri.getPath()));
            sLogger.debug("corrected uri = " + maybeSaneUri + ", scheme: " + maybeSaneUri.getScheme());
        }
        return maybeSaneUri;
    }

    /** Writes the image as a JPEG; the file is deleted if writing fails. */
    private static boolean saveImage(Bitmap image, File file) {
        boolean result = false;

        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file), 8192);
            // JPEG at quality 80, through an 8 KB buffer.
            image.compress(Bitmap.CompressFormat.JPEG, 80, out);
            result = true;
        } catch (IOException ioe) {
            sLogger.warn("Unable to write " + image, ioe);
            result = false;
        } finally {
            BranetecUtils.quietlyClose(out);
            // Deleting a partly written file keeps resizeCrop from treating it as a finished
            // thumbnail on a later canRead check.
            if (!result) {
                file.delete();
            }
        }

        return result;
    }

    private static final Bitmap decodeStream(Fetcher fetcher,
            final BitmapFactory.Options options) throws IOException {
        Bitmap bitmap = null;
        InputStream ins = null;
        try {
            ins = fetcher.fetchInputStream();
            bitmap = BitmapFactory.decodeStream(ins, null, options);
        } finally {
            BranetecUtils.quietlyClose(ins);
        }
        return bitmap;
    }

    /**
     * Get the creation date of the photo in milliseconds from the EXIF
     * exifFilePath exif file path
     */
    public static Long getCreationDateFromExif(String exifFilePath) {
        Long creationTime = null;
        String dateString = null;

        // A null or empty path gives null without opening a file.
        if ((exifFilePath == null) || exifFilePath.equals(""))
            return creationTime;

        try {
            ExifInterface exif = new ExifInterface(exifFilePath);
            dateString = exif.getAttribute(ExifInterface.TAG_DATETIME);
            sLogger.debug("getCreationDateFromExif from dateString: " + dateString);

            if ((dateString != null) && !dateString.equals("")) {
                // EXIF DateTime has no zone. It is read as UTC, so the camera's local clock time
                // is returned as if it were UTC.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date creationDate = sdf.parse(dateString);
                creationTime = creationDate.getTime();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        sLogger.debug("getCreationDateFromExif in epoch: " + creationTime);
        return creationTime;
    }

    public static final String generateMD5Sum(String stringToHash) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            // Returns a 32-character lowercase hex string. A null input is wrapped in a
            // RuntimeException together with the other failures.
            byte[] data = digester.digest(stringToHash.getBytes("UTF-8"));
            return asHex (data);
        } catch (Exception npe) {
            throw new RuntimeException("trouble generating MD5 for " + stringToHash, npe);
        }
    }

    /**
     * Accepts only a stream whose first four bytes equal JPEG_MAGIC; a single read that returns
     * fewer than four bytes is rejected.
     */
    static void homebrewChecker(Uri uri, InputStream in) throws FileNotFoundException {
        if (null == in) {
            throw new FileNotFoundException("Unable to open " + uri);
        } else {
            byte[] buf = new byte[JPEG_MAGIC.length];
            // make sure we can even read the file
            try {
                if (JPEG_MAGIC.length != in.read(buf)) {
                    throw new UnsupportedImageFormatException(uri + " is not a jpeg image");
                }
            } catch (IOException e) {
                sLogger.debug( "Error checking file format.", e);
                throw new UnsupportedImageFormatException("Not able to read the file" + uri.toString(), e);
            }

            for (int i = 0; i < JPEG_MAGIC.length; ++i) {
                if (buf[i] != JPEG_MAGIC[i]) {
                    throw new UnsupportedImageFormatException(uri + " is not a jpeg image");
                }
            }
        }
    }

    private static void bitmapFactoryChecker(Uri uri, InputStream in) throws FileNotFoundException {
        if (null == in) {
            throw new FileNotFoundException("Unable to open " + uri);
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // only read the bounds and mime type, without decoding the pixels
        opts.inJustDecodeBounds = true;
        // Reads only the header, so the check is cheap even for large images. It consumes the
        // stream, which callers then close.
        BitmapFactory.decodeStream(in, null, opts);

        sLogger.debug(uri + ":mimeType=" + opts.outMimeType);
        // A stream that cannot be decoded leaves outMimeType null, and null fails this comparison,
        // so it is rejected like any format other than JPEG.
        if (!MIME_TYPE_JPG.equalsIgnoreCase(opts.outMimeType)) {
            throw new UnsupportedImageFormatException(uri + " is not a jpeg image (" + opts.outMimeType + ")");
        }
    }
}
