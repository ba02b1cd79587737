/*
 * Checks the picker's cap of 800 picked photos, using photos read back through LocalPhotosManager
 * from a fake media store. The test stores 802 photos and picks the first 800. It then tries two
 * more while counting limit events from RxBus, frees one place and adds a refused photo again.
 * tearDown unregisters the subscriber and empties the shared picker, so no picked photos or
 * subscription carry into other tests.
 */
package com.branetec.mobile.library.ui.myphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.component.util.LocalPhotosManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The picker holds at most 800 photos; the first photo beyond that is refused with one
 * warning, and a free place lets a photo in again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoSelectionLimitTest {

    /**
     * Subscriber key for the RxBus subscription; tearDown must unregister with this same object.
     */
    private final Object mSubscriber = new Object();

    @After
    public void tearDown() {
        RxBus.getInstance().unregister(mSubscriber);
        PhotoPicker.getInstance().clearPickedPhotos();
    }

    @Test
    public void pickerRefusesPhotosBeyond800WithOneWarning() {
        Context context = RuntimeEnvironment.getApplication();
        FakeMediaStore store = FakeMediaStore.install();
        // 802 is the cap plus two. Even indices go to the Beach bucket and odd ones to Garden.
        // Each photo is 1000 ms after the one before, so i = 3 gets 1_750_000_003_000.
        for (int i = 0; i < 802; i++) {
            store.addPhoto(i % 2 == 0 ? "b-beach" : "b-garden", i % 2 == 0 ? "Beach" : "Garden",
                    "p" + i + ".jpg", 1_750_000_000_000L + i * 1000L);
        }
        List<Photo> photos = new LocalPhotosManager()
                .getLocalPhotos(context, LocalPhotosManager.ORDER_DESC_DATE_TAKEN, 0, 802).blockingGet();
        assertEquals(802, photos.size());
        AtomicInteger warnings = new AtomicInteger();
        // Both extra adds reach this counter, so the later count of 1 means the second refusal
        // raises no further warning.
        RxBus.getInstance().subscribe(RxBus.PickedPhotosExceedsLimitEvent, mSubscriber, o -> warnings.incrementAndGet());
        PhotoPicker picker = PhotoPicker.getInstance();
        picker.clearPickedPhotos();

        for (int i = 0; i < 800; i++) {
            assertTrue(picker.addPickedPhoto(photos.get(i)));
        }
        // The results of these two adds are not asserted; the refusal is checked by the count,
        // isPickedPhoto and the warning counter.
        picker.addPickedPhoto(photos.get(800));
        picker.addPickedPhoto(photos.get(801));

        assertEquals(800, picker.getNumPickedPhotos());
        assertFalse(picker.isPickedPhoto(photos.get(800)));
        assertEquals(1, warnings.get());

        // Removing one leaves 799 picked, so photo 800 now fits and the count returns to 800.
        picker.removePickedPhoto(photos.get(0));
        picker.addPickedPhoto(photos.get(800));
        assertTrue(picker.isPickedPhoto(photos.get(800)));
        assertEquals(800, picker.getNumPickedPhotos());
    }
}
