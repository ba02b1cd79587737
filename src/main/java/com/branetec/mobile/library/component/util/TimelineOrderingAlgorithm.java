/*
 * Groups photos into timeline albums keyed by a day header such as Today, Yesterday or a formatted
 * date. Each photo's timestamp (capture date, or date added converted from seconds) is turned into
 * a header, and photos with the same header, ignoring case, share one album. Albums keep the order
 * in which their header first appears in the input.
 */
package com.branetec.mobile.library.component.util;

import android.content.Context;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimelineOrderingAlgorithm {

    public static ArrayList<PhotoAlbum> OrderPhotosData(List<Photo> photoList, Context context, boolean sortByCaptureDate) {
        ArrayList<PhotoAlbum> albums = new ArrayList<>();
        PhotoAlbum album = null;
        for (int i = 0; i < photoList.size(); i++) {

            Photo p = photoList.get(i);

            // Capture date is used as milliseconds as is, while date added is in seconds:
            // 1,700,000 added becomes 1,700,000,000 ms.
            long timestamp = sortByCaptureDate ? p.getDate_taken() : p.getDate_added();

            // Date added is in seconds, convert to milliseconds
            if (!sortByCaptureDate) {
                timestamp = TimeUnit.SECONDS.toMillis(timestamp);
            }

            String dateHeader = getName(timestamp, context);
            // Consecutive photos with the same header go straight into the current album; other
            // photos look up or create an album by name.
            if (album != null && album.getName().equals(dateHeader)) {
                album.addPhoto(p);
            } else {
                // A newly created album takes the album id, photo and timestamp of the first photo
                // that produced its header.
                album = getPhotoAlbum(albums, p.getAlbum_id(), dateHeader, p, timestamp);
                album.addPhoto(p);
            }
        }
        return albums;
    }

    private static String getName(long timestamp, Context context) {
        String name;

        Calendar today = Calendar.getInstance();
        Calendar date = (Calendar) today.clone();
        date.setTimeInMillis(timestamp);

        // The year is compared first, so any date outside the current year uses the different-year
        // format, and Today and Yesterday only apply within this year.
        if (date.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
            name = DateFormats.getTimelineDateFormatDifferentYear(context).format(date.getTime());
        } else if (date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            name = context == null ? "Today" : context.getString(R.string.my_photos_timeline_today);
        } else {
            // Moving today back one day gives yesterday's year and day of year for the comparison.
            today.add(Calendar.DAY_OF_YEAR, -1);
            if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                name = context == null ? "Yesterday" : context.getString(R.string.my_photos_timeline_yesterday);
            } else {
                name = DateFormats.getTimelineDateFormatSameYear(context).format(date.getTime());
            }
        }

        return name;
    }

    private static PhotoAlbum getPhotoAlbum(ArrayList<PhotoAlbum> albums, String
            albumId, String
                                                    albumName, Photo p, long timestamp) {
        for (int i = 0; i < albums.size(); i++) {
            PhotoAlbum photoAlbum = albums.get(i);
            // Names are compared ignoring case, so any earlier album with this header is reused
            // even when it is not the current one.
            if (photoAlbum.getName().equalsIgnoreCase(albumName)) {
                return photoAlbum;
            }
        }
        PhotoAlbum photoAlbum = new PhotoAlbum(albumId, albumName, p, timestamp);
        albums.add(photoAlbum);
        return photoAlbum;
    }

}
