/*
 * Reads images from the media store's external images table into Photo and PhotoAlbum lists, with
 * each query wrapped in an RxJava Single that runs when subscribed and emits an empty list if the
 * resolver returns no cursor. Callers page with an offset, which moves the cursor to that row, and
 * a limit, which caps how many items are read from that row onward. Albums are built from one row
 * per image: the first row seen for each bucket id becomes an album, and its cover comes from a
 * nested, blocking per-bucket photo query. Bucket ids already used sit in an instance set that
 * persists across album pages until an album request at offset 0 replaces it.
 */
package com.branetec.mobile.component.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LocalPhotosManager {

    private static final String TAG = LocalPhotosManager.class.getCanonicalName();
    /**
     * Fields to be returned for the photos
     */
    public static final String[] PROJECTION = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT, MediaStore.Images.ImageColumns.ORIENTATION};

    /**
     * Omits the bucket display name column; createLocalPhotosFromCursor reads that column inside
     * its own try and keeps a default album name if the read throws.
     */
    public static final String[] INCOMING_SHARE_PROJECTION = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.ImageColumns.ORIENTATION};
    /**
     * Fields to be returned for the albums
     */
    public static final String[] ALBUM_PROJECTION = new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.BUCKET_ID};
    /**
     * Content URI for handling local photo query/requests
     */
    @SuppressWarnings("deprecation")
    public static final Uri CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Sort orders by date taken or date added, ascending or descending.
     */
    public static final String ORDER_DESC_DATE_TAKEN = MediaStore.Images.Media.DATE_TAKEN + " DESC";
    public static final String ORDER_ASC_DATE_TAKEN = MediaStore.Images.Media.DATE_TAKEN + " ASC";
    public static final String ORDER_DESC_DATE_ADDED = MediaStore.Images.Media.DATE_ADDED + " DESC";
    public static final String ORDER_ASC_DATE_ADDED = MediaStore.Images.Media.DATE_ADDED + " ASC";

    /**
     * Bucket ids already turned into albums, shared between successive getLocalAlbums pages so
     * that an album whose images span two pages is emitted only once.
     */
    private Set<String> mGroupbySubstitute = new HashSet<>();

    public static final int MAX_ITEMS_PER_PAGE = 300;

    /**
     * Loads local albums from the cursor, one per bucket id not seen before
     */
    private List<PhotoAlbum> createLocalAlbumsFromCursor(Cursor data, int numFetch) {

        List<PhotoAlbum> localAlbums = new ArrayList<>();

        // Columns are looked up by name, so their order in the projection does not matter.
        int aIdColumn = data.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        int aDateColumn = data.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int aNameColumn = data.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        // An offset at or past the end leaves the cursor after the last row, so isAfterLast is
        // true and nothing is read.
        if (data.getCount() > 0 && !data.isAfterLast()) {
            do {
                if (data.getString(aIdColumn) != null && aIdColumn != 0) {
                    // Set.add returns false for an id already present, so only the first row of
                    // each bucket in the caller's sort order creates an album; duplicate rows
                    // still advance the cursor, so one page may scan many image rows.
                    if (mGroupbySubstitute.add(data.getString(aIdColumn))) {
                        // blockingGet runs the per-bucket query synchronously on the current
                        // thread, and the cover is the first photo in the preference-based
                        // descending order, whatever order was passed to getLocalAlbums.
                        List<Photo> photos = getLocalPhotosByAlbum(getOrderDesc(HpBranetecApp.getGlobalContext()), data.getString(aIdColumn), 0, 1).blockingGet();
                        localAlbums.add(new PhotoAlbum(data.getString(aIdColumn), data.getString(aNameColumn), photos.get(0), data.getLong(aDateColumn)));
                    }
                }
            } while (data.moveToNext() && localAlbums.size() < numFetch);
        }
        return localAlbums;

    }

    /**
     * Reads from the cursor's current row onward, so callers position it first; the list holds at
     * most numFetch photos when numFetch is at least 1.
     */
    public static ArrayList<Photo> createLocalPhotosFromCursor(Cursor mCursor, int numFetch) {
        Photo tempPhoto;
        ArrayList<Photo> localPhotos = new ArrayList<>();

        int idColumn = mCursor.getColumnIndex(MediaStore.Images.Media._ID);
        int dataColumn = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int imageDataColumn = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int displayNameColumn = mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
        int dateColumn = mCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int aIdColumn = mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        int aNameColumn = mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int orientationColumn = mCursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
        int widthColumn = mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
        int heightColumn = mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
        int dateAddedColumn = mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
        int photoTypeColumn = mCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

        // Without the id or data column, or with an empty cursor, the result is an empty list.
        if (mCursor.getCount() > 0 && idColumn >= 0 && dataColumn>=0 ) {
            do {
                // An exception while building one photo is printed and that row skipped, so one
                // bad row does not end the page; a cursor left past its end by a large offset also
                // throws here, after which moveToNext returns false and the list stays empty.
                try {
                    if (mCursor.getString(dataColumn)!= null) {
                        long id = 0L;

                        // Kept as the album name when reading the bucket display name throws.
                        String aName = "Share Photos";

                        try {
                            aName = mCursor.getString(aNameColumn);
                        } catch (Exception ignored) {

                        }
                        id = mCursor.getLong(idColumn);
                        int orientation = 0;
                        try {
                            // Integer.parseInt(null) also throws NumberFormatException, so a null
                            // orientation ends up as 0 too.
                            orientation = Integer.parseInt(mCursor.getString(orientationColumn));
                        } catch (NumberFormatException e) {
                            // orientation stays 0 when it is not a number
                        }

                        // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds; both are stored
                        // unconverted, and TimelineOrderingAlgorithm converts the seconds value
                        // itself.
                        long timeTaken = mCursor.getLong(dateColumn);
                        // Both URIs are parsed from the same DATA file path, so they are
                        // scheme-less path URIs rather than content URIs.
                        tempPhoto = new Photo(String.valueOf(id),
                                mCursor.getString(displayNameColumn),
                                timeTaken,
                               mCursor.getLong(dateAddedColumn),
                                Uri.parse(mCursor.getString(dataColumn)),
                                null,
                                null,
                                Uri.parse(mCursor.getString(imageDataColumn)),
                                null,
                                mCursor.getString(aIdColumn),
                                aName,
                                CAssetManager.AssetSourceType.LOCAL, orientation);

                        tempPhoto.setWidth(mCursor.getInt(widthColumn));
                        tempPhoto.setHeight(mCursor.getInt(heightColumn));
                        // media store may report no size; read it from the file instead
                        if((tempPhoto.getWidth() ==0 || tempPhoto.getHeight() ==0)){
                            BitmapFactory.Options bitmapOptions= new BitmapFactory.Options();
                            bitmapOptions.inJustDecodeBounds=true; // obtain the size of the image, without loading it in memory
                            BitmapFactory.decodeFile(mCursor.getString(dataColumn), bitmapOptions);
                            tempPhoto.setWidth(bitmapOptions.outWidth);
                            tempPhoto.setHeight(bitmapOptions.outHeight);
                        }
                        if(tempPhoto.getSourceTypeTag().equals(CAssetManager.AssetSourceType.LOCAL)){
                            // The MIME type is copied only when the column is non-null; otherwise
                            // Photo keeps its own starting value.
                            String photoType =mCursor.getString(photoTypeColumn);
                           if(photoType!=null) {
                               tempPhoto.setPhotoType(photoType);
                           }
                        }
                        localPhotos.add(tempPhoto);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (mCursor.moveToNext() && localPhotos.size() < numFetch);

        }
        return localPhotos;
    }

	/*
     * public photo methods used by different local photos implementations (grid/list)
	 */

    public static Single<List<Photo>> getLocalPhotosByDate(final boolean byDateTaken, final long date, final int offset, final int limit) {

        // The query runs on subscription, on whatever thread the subscriber uses.
        return Single.create(sub -> {

            // Day bounds come from the default time zone; for example, a time of 15:30 local gives
            // bounds from that midnight to the next midnight, and both bounds are inclusive in the
            // selection.
            final long selectedDate = getStartOfDayInMillis(date);
            final long selectedDateEnd = getEndOfDayInMillis(selectedDate);

            final String order = byDateTaken ? ORDER_DESC_DATE_TAKEN : ORDER_DESC_DATE_ADDED;
            final String column = byDateTaken ? MediaStore.Images.Media.DATE_TAKEN : MediaStore.Images.Media.DATE_ADDED;
            // DATE_ADDED is stored in seconds, so the bounds are converted for it: 86,400,000 ms
            // becomes 86,400.
            final long startDate = byDateTaken ? selectedDate : TimeUnit.MILLISECONDS.toSeconds(selectedDate);
            final long endDate = byDateTaken ? selectedDateEnd : TimeUnit.MILLISECONDS.toSeconds(selectedDateEnd);

            ContentResolver cr = HpBranetecApp.getGlobalContext().getContentResolver();
            final String selection = column + ">=? and " + column + "<=?";
            // try-with-resources closes the cursor only after the photo list is built, because the
            // list is read from the open cursor.
            try (Cursor cursor = cr.query(CONTENT_URI, PROJECTION, selection, new String[]{"" + startDate, "" + endDate}, order)) {
                if (cursor == null) {
                    sub.onSuccess(new ArrayList<>());
                } else {
                    cursor.moveToPosition(offset);
                    List<Photo> p = createLocalPhotosFromCursor(cursor, limit);
                    sub.onSuccess(p);
                }
            }
        });
    }

    /**
     * The preference chooses the sort column; getOrderDesc mirrors this with descending order.
     */
    public static String getOrderAsc(Context context){
        return CommonSettingsPreferences.isSortByDateTaken(context)? ORDER_ASC_DATE_TAKEN: ORDER_ASC_DATE_ADDED;
    }

    public static String getOrderDesc(Context context){
        return CommonSettingsPreferences.isSortByDateTaken(context)? ORDER_DESC_DATE_TAKEN: ORDER_DESC_DATE_ADDED;
    }

    /**
     * Truncates to local midnight by zeroing the fields below the day; for example, in UTC,
     * 93,600,000 (one day plus two hours) becomes 86,400,000.
     */
    private static long getStartOfDayInMillis(long millis){
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    private static long getEndOfDayInMillis(long millis){
        //millis in a day
        final long oneDay = 86400000;
        // Adds a fixed 86,400,000 ms (24 × 60 × 60 × 1000) to the start of the day.
        return millis + oneDay;
    }

    /**
     * The set is reset when this method is called, not when the Single is subscribed, so the
     * offset 0 request must come before later pages; the offset counts image rows, not albums.
     */
    public Single<List<PhotoAlbum>> getLocalAlbums(final String order, final int offset, final int limit) {
        if (offset == 0) {
            mGroupbySubstitute = new HashSet<>();
        }
        return Single.create(sub -> {

            String[] selectionArgs = null;

            ContentResolver cr = HpBranetecApp.getGlobalContext().getContentResolver();
            final String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " IS NOT NULL";
            try (Cursor cursor = cr.query(CONTENT_URI, ALBUM_PROJECTION, selection, selectionArgs, order)) {
                if (cursor == null) {
                    sub.onSuccess(new ArrayList<>());
                } else {
                    cursor.moveToPosition(offset);
                    List<PhotoAlbum> a = createLocalAlbumsFromCursor(cursor, limit);
                    sub.onSuccess(a);
                }


            }
        });
    }


    /**
     * Returns every image with no filter, using order directly as the sort clause.
     */
    public Single<List<Photo>> getLocalPhotos(final String order, final int offset, final int limit) {

        return Single.create(sub -> {

            String[] selectionArgs = null;

            ContentResolver cr = HpBranetecApp.getGlobalContext().getContentResolver();
            try (Cursor cursor = cr.query(CONTENT_URI, PROJECTION, null, selectionArgs, order)) {
                if (cursor == null) {
                    sub.onSuccess(new ArrayList<>());
                } else {
                    cursor.moveToPosition(offset);
                    List<Photo> a = createLocalPhotosFromCursor(cursor, limit);
                    sub.onSuccess(a);
                }
            }
        });
    }


    public Single<List<Photo>> getLocalPhotosByAlbum(final String order, final String id, final int offset, final int limit) {

        return Single.create(sub -> {

            @SuppressWarnings("deprecation")
            final String selection = MediaStore.Images.Media.BUCKET_ID + "=?";

            ContentResolver cr = HpBranetecApp.getGlobalContext().getContentResolver();
            // The bucket id is bound as a selection argument rather than concatenated into the
            // selection string.
            try (Cursor cursor = cr.query(CONTENT_URI, PROJECTION, selection, new String[]{id}, order)) {
                if (cursor == null) {
                    sub.onSuccess(new ArrayList<>());
                } else {
                    cursor.moveToPosition(offset);
                    List<Photo> a = createLocalPhotosFromCursor(cursor, limit);
                    sub.onSuccess(a);
                }
            }
        });
    }


}
