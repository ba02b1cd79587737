/*
 * Each test fills a freshly installed FakeMediaStore with five photos from two buckets, one day
 * apart. It then asks LocalPhotosManager for pages of photos, for albums, or for one album's
 * photos, and blocks on each Single to check the names and their order.
 */
package com.branetec.mobile.library.ui.myphotos;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.component.util.LocalPhotosManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Device photos come newest first and page by offset, and the albums view has one
 * album per bucket, in the order of each bucket's newest photo, with that photo as its cover.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LocalPhotosSortingTest {

    /**
     * Milliseconds in one day; the L keeps the arithmetic in long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Fixed base time in milliseconds; each photo is taken at T0 plus whole days, so only the
     * offsets decide the order.
     */
    private static final long T0 = 1_750_000_000_000L;

    private Context mContext;
    private FakeMediaStore mStore;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // install() resets the id counter, so the five rows get ids 1 to 5 in the order they are
        // added.
        mStore = FakeMediaStore.install();
        // Offsets: beach1 0, garden1 1, beach2 2, garden2 3, beach3 4 days, so newest first reads
        // beach3, garden2, beach2, garden1, beach1.
        mStore.addPhoto("b-beach", "Beach", "beach1.jpg", T0);
        mStore.addPhoto("b-garden", "Garden", "garden1.jpg", T0 + DAY);
        mStore.addPhoto("b-beach", "Beach", "beach2.jpg", T0 + 2 * DAY);
        mStore.addPhoto("b-garden", "Garden", "garden2.jpg", T0 + 3 * DAY);
        mStore.addPhoto("b-beach", "Beach", "beach3.jpg", T0 + 4 * DAY);
    }

    @Test
    public void photosComeNewestFirstAndPageByOffset() {
        LocalPhotosManager manager = new LocalPhotosManager();
        // Offset 0 and limit 3 give the first three; offset 3 with limit 3 finds only the two rows
        // left.
        List<Photo> first = manager.getLocalPhotos(mContext, LocalPhotosManager.ORDER_DESC_DATE_TAKEN, 0, 3).blockingGet();
        List<Photo> rest = manager.getLocalPhotos(mContext, LocalPhotosManager.ORDER_DESC_DATE_TAKEN, 3, 3).blockingGet();

        assertEquals(3, first.size());
        assertEquals("beach3.jpg", first.get(0).getName());
        assertEquals("garden2.jpg", first.get(1).getName());
        assertEquals("beach2.jpg", first.get(2).getName());
        assertEquals(2, rest.size());
        // Index 0 of the second page is garden1; the oldest photo, beach1, ends the list.
        assertEquals("beach1.jpg", rest.get(1).getName());
    }

    @Test
    public void albumsGroupByBucketWithNewestPhotoAsCover() {
        LocalPhotosManager manager = new LocalPhotosManager();
        // Beach's newest photo is at day 4 and Garden's at day 3, so Beach comes first; the limit
        // of 10 covers both buckets.
        List<PhotoAlbum> albums = manager.getLocalAlbums(mContext, LocalPhotosManager.ORDER_DESC_DATE_TAKEN, 0, 10).blockingGet();

        assertEquals(2, albums.size());
        assertEquals("Beach", albums.get(0).getName());
        assertEquals("Garden", albums.get(1).getName());
        assertEquals("beach3.jpg", albums.get(0).getCoverPhoto().getName());

        // The album is chosen by bucket id, not display name, and holds the three beach photos.
        List<Photo> beach = manager.getLocalPhotosByAlbum(mContext, LocalPhotosManager.ORDER_DESC_DATE_TAKEN, "b-beach", 0, 10).blockingGet();
        assertEquals(3, beach.size());
    }
}
