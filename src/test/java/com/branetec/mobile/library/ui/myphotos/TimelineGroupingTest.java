/*
 * Checks TimelineOrderingAlgorithm.OrderPhotosData on four local photos from two buckets, given
 * newest first. It expects three day groups. The first is named with the my_photos_timeline_today
 * string and holds both of today's photos; the next holds yesterday's photo and the last the one
 * from 40 days back.
 */
package com.branetec.mobile.library.ui.myphotos;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.component.util.TimelineOrderingAlgorithm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The timeline groups device photos by day, whatever album they come from, in the
 * order given (newest first), with today's group named Today.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimelineGroupingTest {

    /**
     * One day in milliseconds: 86_400_000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void photosOfTwoAlbumsGroupByDayNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // Noon today keeps now - 1000 ms on the same day, and now - DAY falls at noon yesterday.
        // Seconds and milliseconds are left as set, which does not move either across midnight.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        long now = noon.getTimeInMillis();
        List<Photo> newestFirst = Arrays.asList(
                photo("1", "b-beach", now),
                photo("2", "b-garden", now - 1000),
                photo("3", "b-garden", now - DAY),
                photo("4", "b-beach", now - 40 * DAY));

        List<PhotoAlbum> days = TimelineOrderingAlgorithm.OrderPhotosData(newestFirst, context, true);

        // Photos 1 and 2 share today, 3 falls on yesterday and 4 forty days back, so there are
        // three groups.
        assertEquals(3, days.size());
        assertEquals(context.getString(R.string.my_photos_timeline_today), days.get(0).getName());
        assertEquals(2, days.get(0).getPhotos().size());
        assertEquals("3", days.get(1).getPhotos().get(0).getExternalId());
        assertEquals("4", days.get(2).getPhotos().get(0).getExternalId());
    }

    /**
     * Builds a LOCAL photo whose id also forms its file name. The time is passed in milliseconds
     * and again in seconds: 1_750_000_000_000 becomes 1_750_000_000.
     */
    private static Photo photo(String id, String bucket, long takenMillis) {
        return new Photo(id, id + ".jpg", takenMillis, takenMillis / 1000, null, null, null, bucket, bucket,
                CAssetManager.AssetSourceType.LOCAL, 0);
    }
}
