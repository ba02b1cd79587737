package com.branetec.mobile.library.ui.myphotos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.commons.Util.PermissionUtil;
import com.branetec.mobile.library.ui.PhotosRun;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.ui.shop.HomeCategoryFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.branetec.mobile.run.StartApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The photo picker, opened from the running app with the intent a builder builds for it,
 * starts on its device tab, which asks for the photos permission that this Android (13 and later)
 * grants and the manifest declares; once the user allows it, the timeline shows the photos of the
 * device's two albums, and ticking a photo picks it. From My Photos in the drawer, with two
 * device photos ticked, Create opens the shop with both photos picked.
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

        MainActivity shell = PhotosRun.startApp();
        PhotoPicker.getInstance().clearPickedPhotos();
        MyPhotosActivity activity = PhotosRun.openPhotoPicker(shell);

        assertTrue(PhotosRun.idleUntil(() -> shadowOf(activity).getLastRequestedPermission() != null, WAIT_MS));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_MEDIA_IMAGES}, asked.requestedPermissions);
        // Every permission the app asks for (photos, contacts, location, camera, notifications) is declared.
        List<String> declared = Arrays.asList(activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        PermissionUtil permissions = new PermissionUtil(activity);
        for (int group = PermissionUtil.PERMISSIONS_REQUEST_STORAGE; group <= PermissionUtil.PERMISSIONS_REQUEST_PUSH_NOTIFICATIONS; group++) {
            for (String permission : permissions.getPermissionGroup(group)) {
                assertTrue(permission, declared.contains(permission));
            }
        }
        // The user allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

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

    @Test
    public void twoTickedDevicePhotosOrderFromTheShop() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        store.addPhoto("b-beach", "Beach", "beach1.jpg", T0);
        store.addPhoto("b-garden", "Garden", "garden1.jpg", T0 + 3_600_000L);
        MainActivity activity = openMyPhotos();
        View root = PhotosRun.shown(activity).getView();
        assertTrue(String.valueOf(AppDriver.shownTexts(root)), PhotosRun.idleUntil(
                () -> PhotosRun.allShown(root, R.id.timeline_fragment_grid_item_checkbox).size() == 2, WAIT_MS));
        for (View tick : PhotosRun.allShown(root, R.id.timeline_fragment_grid_item_checkbox)) {
            tick.performClick();
        }
        assertTrue(PhotosRun.idleUntil(() -> PhotoPicker.getInstance().getNumPickedPhotos() == 2, WAIT_MS));

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(PhotosRun.idleUntil(() -> {
            MenuItem create = menu.findItem(R.id.action_item_tick);
            return create != null && create.isVisible() && create.getActionView() != null;
        }, WAIT_MS));
        menu.findItem(R.id.action_item_tick).getActionView().performClick();

        assertTrue(PhotosRun.idleUntil(() -> PhotosRun.shown(activity) instanceof HomeCategoryFragment, WAIT_MS));
        assertTrue(PhotosRun.idleUntil(() -> {
            RecyclerView categories = activity.findViewById(R.id.home_category_recycler_view);
            return categories != null && categories.getChildCount() > 0;
        }, WAIT_MS));
        assertEquals(2, PhotoPicker.getInstance().getNumPickedPhotos());
    }

    @Test
    public void aDayHeaderPicksThePhotoBeyondTheFirstPage() throws Exception {
        // One day holding 301 device photos: the timeline's first page holds 300 of them.
        FakeMediaStore store = FakeMediaStore.install();
        for (int i = 0; i < 301; i++) {
            store.addPhoto("b-beach", "Beach", "beach" + i + ".jpg", T0 + i * 1000L);
        }
        MainActivity activity = openMyPhotos();
        View root = PhotosRun.shown(activity).getView();
        assertTrue(String.valueOf(AppDriver.shownTexts(root)), PhotosRun.idleUntil(
                () -> PhotosRun.firstShown(root, R.id.timeline_fragment_grid_header_checkbox) != null, WAIT_MS));

        // Tapping the day's header picks every photo of that day, the unloaded one too.
        ((View) PhotosRun.firstShown(root, R.id.timeline_fragment_grid_header_checkbox).getParent()).performClick();
        PhotosRun.idleUntil(() -> PhotoPicker.getInstance().getNumPickedPhotos() == 301, WAIT_MS);
        assertEquals(301, PhotoPicker.getInstance().getNumPickedPhotos());
    }

    /** Starts the app with photo access granted, nothing picked, and opens My photos. */
    private static MainActivity openMyPhotos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity activity = PhotosRun.startApp();
        PhotoPicker.getInstance().clearPickedPhotos();
        PhotosRun.openMyPhotos(activity);
        return activity;
    }
}
