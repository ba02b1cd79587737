/*
 * Pages images and albums out of the device MediaStore as RxJava Singles whose queries run on
 * subscription. Each query method opens a cursor on the image content URI, moves it to a row
 * offset and hands it to a converter that builds Photo or PhotoAlbum objects up to a limit. Album
 * listing dedupes rows by bucket ID through a set kept on the instance across pages, and fetches a
 * cover photo for each new bucket with a blocking query. Sort order comes from the caller or from
 * the sort-by-date-taken preference.
 */
package com.branetec.mobile.library.component.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;

import io.reactivex.Single;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LocalPhotosManager {
    /**
     * Holds the bucket IDs already turned into albums. It persists across getLocalAlbums pages, so
     * a bucket that shows up again in a later page is skipped. It is replaced with an empty set
     * when a call starts at offset 0.
     */
    private Set<String> mGroupbySubstitute;

    /**
     * These are SQL sort clauses passed as the sortOrder of ContentResolver.query. DATE_TAKEN
     * holds milliseconds and DATE_ADDED holds seconds, which matters only for range filters.
     */
    public static final String ORDER_ASC_DATE_TAKEN = MediaStore.Images.Media.DATE_TAKEN + " ASC";
    public static final String ORDER_DESC_DATE_TAKEN = MediaStore.Images.Media.DATE_TAKEN + " DESC";
    public static final String ORDER_ASC_DATE_ADDED = MediaStore.Images.Media.DATE_ADDED + " ASC";
    public static final String ORDER_DESC_DATE_ADDED = MediaStore.Images.Media.DATE_ADDED + " DESC";
    public static final int MAX_ITEMS_PER_PAGE = 300;

    /**
     * These are the columns read by createLocalPhotosFromCursor. Each one is looked up by name, so
     * their order here does not matter to it.
     */
    public final static String[] PROJECTION =
            new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.BUCKET_ID, // Maybe Not needed
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT, // Maybe Not needed
                    MediaStore.Images.Media.ORIENTATION // Maybe not needed...?
            };

    /**
     * These are the columns for the album query. BUCKET_ID lands at column index 2, so it passes
     * the non-zero index check in createLocalAlbumsFromCursor.
     */
    public final static String[] ALBUM_PROJECTION = new String[]{
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.BUCKET_ID
    };
    {
        mGroupbySubstitute = new HashSet<String>();
    }

    /**
     * Walks the cursor from its current row, one image per row, and turns each first-seen bucket
     * into a PhotoAlbum until the cursor ends or limit albums exist. For example, bucket IDs A, A,
     * B, A, C with limit 2 yield albums A and B.
     */
    private List<PhotoAlbum> createLocalAlbumsFromCursor(Context context, Cursor cursor, int limit) {
        List<PhotoAlbum> photoAlbums = new ArrayList<>();
        int bucketIdIndex = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.BUCKET_ID);
        int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int bucketNameIndex = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        try {
            if (cursor.getCount() > 0) {
                do {

                    // A row is used only when its bucket ID is non-null and the column index is
                    // not 0. Set.add returns false for a bucket seen earlier in this page or a
                    // previous one, so each bucket becomes one album.
                    if (cursor.getString(bucketIdIndex) != null && bucketIdIndex != 0) {
                        if (mGroupbySubstitute.add(cursor.getString(bucketIdIndex))) {
                            // The cover is the newest photo in the bucket under the
                            // preference-based descending order. It is fetched with blockingGet,
                            // so this nested query runs synchronously on the calling thread.
                            List<Photo> listPhotos = getLocalPhotosByAlbum(context, getOrderDesc(context),
                                    cursor.getString(bucketIdIndex), 0, 1).blockingGet();
                            photoAlbums.add(new PhotoAlbum(cursor.getString(bucketIdIndex),
                                    cursor.getString(bucketNameIndex),
                                    listPhotos.get(0),
                                    cursor.getLong(dateTakenIndex)));

                        }
                    }
                } while (cursor.moveToNext() && photoAlbums.size() < limit);
            }
        } catch (Exception e) {
            // Any exception ends the scan, such as a cursor positioned past its end or a bucket
            // with no photos for get(0). The error is logged and reported, and the albums gathered
            // so far are returned.
            Logger.e(e);
            SplunkReporter.getInstance().reportError(context, "appError", e, null);
        }
        return photoAlbums;
    }

    /**
     * Converts rows from the cursor's current position into Photo objects until the cursor ends or
     * limit photos are collected. A row that throws is logged and skipped, and it does not count
     * toward the limit. Nothing is read unless the cursor has rows and an _ID column.
     */
    public static ArrayList<Photo> createLocalPhotosFromCursor(Cursor cursor, int limit, Context context) {
        ArrayList<Photo> photos = new ArrayList<>();
        int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int titleIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
        int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int bucketIdIndex = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.BUCKET_ID);
        int bucketNameIndex = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int orientationIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
        int widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
        int heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
        int dateAddedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
        int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

        if (cursor.getCount() > 0 && idIndex >= 0) {
            do {
                try {
                    // Falls back to "Share Photos" only when reading the bucket name throws; a
                    // null name stays null.
                    String bucketDisplayName = "Share Photos";
                    try {
                        bucketDisplayName = cursor.getString(bucketNameIndex);
                    } catch (Exception e) {
                        // do nothing
                    }
                    long imageId = cursor.getLong(idIndex);
                    int orientation = 0;

                    try {
                        // A null or non-numeric orientation makes parseInt throw
                        // NumberFormatException, which leaves 0.
                        orientation = Integer.parseInt(cursor.getString(orientationIndex));
                    } catch (NumberFormatException e) {
                        // do nothing
                    }

                    long dateTaken = cursor.getLong(dateTakenIndex);
                    long dateAdded = cursor.getLong(dateAddedIndex);

                    Photo photo = new Photo(String.valueOf(imageId),
                            cursor.getString(titleIndex),
                            dateTaken,
                            dateAdded,
                            null, null, null,
                            cursor.getString(bucketIdIndex),
                            bucketDisplayName,
                            CAssetManager.AssetSourceType.LOCAL,
                            orientation);

                    // Take the size from the cursor to avoid decoding every bitmap.
                    photo.setWidth(cursor.getInt(widthIndex));
                    photo.setHeight(cursor.getInt(heightIndex));

                    // If either dimension reads 0, the full bitmap is decoded through the image's
                    // content URI. The stream is closed in finally. A failed decode is logged and
                    // reported, and the photo keeps the cursor's sizes.
                    if (photo.getWidth() == 0 || photo.getHeight() == 0) {

                        // decode the image if it does not have complete metadata
                        InputStream stream = null;
                        try {
                            Uri uri = ContentUris.withAppendedId(getContentURI(), imageId);

                            stream = context.getContentResolver().openInputStream(uri);
                            Bitmap b = BitmapFactory.decodeStream(stream);
                            if (b != null) {
                                photo.setWidth(b.getWidth());
                                photo.setHeight(b.getHeight());

                            } else {
                                // Can't decode image
                                String error = String.format("Failed to decodeStream to Bitmap on %s in %s", uri.toString(), bucketDisplayName);
                                Logger.e(error);
                                SplunkReporter.getInstance().reportInvalidImageFoundInAlbum(context, error);
                            }
                        } finally {
                            if (stream != null) {
                                stream.close();
                            }
                        }

                    }

                    // The mime type is only filled in for local photos.
                    if (photo.getSourceTypeTag().equals(CAssetManager.AssetSourceType.LOCAL)) {
                        String type = cursor.getString(mimeTypeIndex);
                        if (type != null) {
                            photo.setPhotoType(type);
                        }
                    }
                    photos.add(photo);
                } catch (Exception e) {
                    Logger.e(e);
                }
            } while (cursor.moveToNext() && photos.size() < limit);
        }

        return photos;
    }

    /**
     * On API level Q and later the external volume is named explicitly through getContentUri.
     * Earlier releases use the fixed EXTERNAL_CONTENT_URI.
     */
    public static Uri getContentURI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
    }

    /**
     * Lists photos from the local calendar day that contains dateInMillis, matching on DATE_TAKEN
     * or DATE_ADDED, newest first. It skips offset rows and returns at most pagination photos.
     */
    public static Single<List<Photo>> getLocalPhotosByDate(Context context, boolean isDateTaken, long dateInMillis, int offset, int pagination) {
        return Single.create(emitter -> {
                                 long startDate = getStartOfDayInMillis(dateInMillis);
                                 long endDate = getEndOfDayInMillis(startDate);

                                 String order = isDateTaken ? ORDER_DESC_DATE_TAKEN : ORDER_DESC_DATE_ADDED;
                                 String sortBy = isDateTaken ? MediaStore.Images.Media.DATE_TAKEN : MediaStore.Images.Media.DATE_ADDED;

                                 // DATE_ADDED is stored in seconds, so both bounds are converted:
                                 // a start of 1,000,000,000 ms becomes 1,000,000 s. DATE_TAKEN
                                 // stays in milliseconds.
                                 startDate = isDateTaken ? startDate : TimeUnit.MILLISECONDS.toSeconds(startDate);
                                 endDate = isDateTaken ? endDate : TimeUnit.MILLISECONDS.toSeconds(endDate);
                                 // Both bounds are inclusive, so a photo stamped exactly at the
                                 // next midnight also matches. Try-with-resources closes the
                                 // cursor after conversion, and a null cursor yields an empty
                                 // list.
                                 try (Cursor cursor = context.getContentResolver().query(getContentURI(), PROJECTION, sortBy + ">=? and " + sortBy + "<=?", new String[]{startDate + "", endDate + ""}, order)) {
                                     if (cursor == null) {
                                         emitter.onSuccess(new ArrayList<Photo>());
                                     } else {
                                         // moveToPosition skips offset rows, and the do-while loop
                                         // in the converter then starts on that row.
                                         cursor.moveToPosition(offset);
                                         emitter.onSuccess(createLocalPhotosFromCursor(cursor, pagination, context));
                                     }
                                 }
                             }

        );
    }

    /**
     * Picks the ascending clause when the date-taken preference is on, otherwise the date-added
     * clause; getOrderDesc does the same in descending order.
     */
    public static String getOrderAsc(Context context) {
        if (CommonSettingsPreferences.isSortByDateTaken(context)) {
            return ORDER_ASC_DATE_TAKEN;
        } else {
            return ORDER_ASC_DATE_ADDED;
        }
    }

    public static String getOrderDesc(Context context) {
        if (CommonSettingsPreferences.isSortByDateTaken(context)) {
            return ORDER_DESC_DATE_TAKEN;
        } else {
            return ORDER_DESC_DATE_ADDED;
        }
    }

    /**
     * Truncates to local midnight in the default time zone, so 15:30:12.500 becomes 00:00:00.000
     * of the same day.
     */
    private static long getStartOfDayInMillis(long timestampInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestampInMillis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }

    /**
     * Adds a fixed 86,400,000 ms, which is DateUtils.DAY_IN_MILLIS, to the given start.
     */
    private static long getEndOfDayInMillis(long timestampInMillis) {
        return timestampInMillis + DateUtils.DAY_IN_MILLIS;
    }

    /**
     * offset counts image rows, not albums, because the query returns one row per image.
     * showPhotosInAlbum is passed as the limit on how many albums are returned.
     */
    public Single<List<PhotoAlbum>> getLocalAlbums(Context context, String order, int offset, int showPhotosInAlbum) {
        // The dedupe set is reset when this method is called, not on subscription, so a listing
        // from offset 0 starts with no buckets seen.
        if (offset == 0) {
            this.mGroupbySubstitute = new HashSet<String>();
        }
        return Single.create(emitter -> {
                                 // The query filters out rows with a null bucket name, and order
                                 // is the caller's sort clause.
                                 try (Cursor cursor = context.getContentResolver().query(getContentURI(), ALBUM_PROJECTION, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " IS NOT NULL", null, order)) {
                                     if (cursor == null) {
                                         emitter.onSuccess(new ArrayList<PhotoAlbum>());
                                     } else {
                                         cursor.moveToPosition(offset);
                                         emitter.onSuccess(createLocalAlbumsFromCursor(context, cursor, showPhotosInAlbum));
                                     }
                                 }
                             }

        );
    }

    /**
     * Lists all images in the given order, skipping offset rows and returning up to pagination
     * photos.
     */
    public Single<List<Photo>> getLocalPhotos(Context context, String order, int offset, int pagination) {
        return Single.create(emitter -> {
                                 try (Cursor cursor = context.getContentResolver().query(getContentURI(), PROJECTION, null, null, order)) {
                                     if (cursor == null) {
                                         emitter.onSuccess(new ArrayList<Photo>());
                                     } else {
                                         cursor.moveToPosition(offset);
                                         emitter.onSuccess(createLocalPhotosFromCursor(cursor, pagination, context));
                                     }
                                 }
                             }

        );
    }

    /**
     * album is a BUCKET_ID value bound as a selection argument. With offset 0 and pagination 1,
     * this gives the album cover used in createLocalAlbumsFromCursor.
     */
    public Single<List<Photo>> getLocalPhotosByAlbum(Context context, String order, String album, int offset, int pagination) {
        return Single.create(emitter -> {
                                 try (Cursor cursor = context.getContentResolver().query(getContentURI(), PROJECTION, android.provider.MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{album}, order)) {
                                     if (cursor == null) {
                                         emitter.onSuccess(new ArrayList<Photo>());
                                     } else {
                                         cursor.moveToPosition(offset);
                                         emitter.onSuccess(createLocalPhotosFromCursor(cursor, pagination, context));
                                     }
                                 }
                             }

        );
    }
}
