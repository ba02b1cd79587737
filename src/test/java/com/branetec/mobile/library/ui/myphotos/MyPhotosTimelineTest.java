package com.branetec.mobile.library.ui.myphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.ui.PhotosRun;
import com.branetec.mobile.run.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.branetec.mobile.run.StartApplication;
import org.robolectric.RuntimeEnvironment;

/**
 * PH1, PH2: the photo picker, opened from the running app with the intent a builder builds for it,
 * starts on its device tab, whose timeline shows the photos of the device's two albums, and
 * ticking a photo picks it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class MyPhotosTimelineTest {

    private static final long WAIT_MS = 60_000;
    private static final long T0 = 1_750_000_000_000L;

    @After
    public void closeApp() {
        PhotosRun.closeAll();
    }

    @Test
    public void deviceTimelineShowsBothAlbumsAndPicksAPhoto() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        // Two albums; the timeline groups by day: one day holds a photo of each album.
        store.addPhoto("b-beach", "Beach", "beach1.jpg", T0);
        store.addPhoto("b-garden", "Garden", "garden1.jpg", T0 + 3_600_000L);
        store.addPhoto("b-beach", "Beach", "beach2.jpg", T0 + 86_400_000L * 6);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);

        MainActivity shell = PhotosRun.startApp();
        PhotoPicker.getInstance().clearPickedPhotos();
        MyPhotosActivity activity = PhotosRun.openPhotoPicker(shell);

        assertTrue(PhotosRun.idleUntil(() -> PhotosRun.shown(activity) instanceof MyPhotosFragment, WAIT_MS));
        View root = PhotosRun.shown(activity).getView();
        RecyclerView[] timeline = new RecyclerView[1];
        assertTrue(String.valueOf(AppDriver.shownTexts(root)), PhotosRun.idleUntil(() -> {
            timeline[0] = root.findViewById(R.id.my_photos_fragment_recycler);
            return timeline[0] != null && timeline[0].getAdapter() != null && timeline[0].getAdapter().getItemCount() > 0;
        }, WAIT_MS));

        // Two day sections (each a header and its photos) holding the three photos.
        assertEquals(2 + 3, timeline[0].getAdapter().getItemCount());

        View tick = root.findViewById(R.id.timeline_fragment_grid_item_checkbox);
        assertNotNull(tick);
        tick.performClick();
        PhotosRun.idleUntil(() -> PhotoPicker.getInstance().getNumPickedPhotos() == 1, WAIT_MS);
        assertEquals(1, PhotoPicker.getInstance().getNumPickedPhotos());
    }
}
