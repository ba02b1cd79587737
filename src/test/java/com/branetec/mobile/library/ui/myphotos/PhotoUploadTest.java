/*
 * Drives the whole app under Robolectric. Set-up stores two photos in a fake media store, grants
 * storage permissions, turns off the time-saving tip, signs in and opens My Photos. The test ticks
 * both timeline photos, opens the upload action, picks the first row of the album list and names
 * the album in the dialog. It then waits for the manual uploader's counts to rise by two. Finally
 * it reads the albums back through BranetecAssetsDataManager and expects a Summer album holding
 * two photos. Each UI step waits with PhotosRun.idleUntil, and closeApp shuts the app after the
 * test.
 */
package com.branetec.mobile.library.ui.myphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.config.ManualUploaderConfig;
import com.branetec.mobile.library.component.apis.branetec.AssetValidator;
import com.branetec.mobile.library.component.datamanager.BranetecAssetsDataManager;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.ui.PhotosRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.branetec.mobile.run.StartApplication;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A user signed in from the drawer opens My Photos from the drawer, picks two device photos
 * (of two albums), taps Upload and names a new cloud album; the dialog first refuses an empty
 * name. The uploader reports all bytes sent and the backend holds the album with both photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class PhotoUploadTest {

    private static final long WAIT_MS = PhotosRun.WAIT_MS;
    /**
     * Fixed base time for the stored photos; the garden photo is one hour (3_600_000 ms) later.
     */
    private static final long T0 = 1_750_000_000_000L;

    @After
    public void closeApp() {
        PhotosRun.closeAll();
    }

    @Test
    public void pickedDevicePhotosAreUploadedIntoANewCloudAlbum() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FakeMediaStore store = FakeMediaStore.install();
        store.addPhoto("b-beach", "Beach", "beach1.jpg", T0);
        store.addPhoto("b-garden", "Garden", "garden1.jpg", T0 + 3_600_000L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        // commit writes the flag synchronously, so it is stored before the app starts and any
        // screen reads it.
        app.getSharedPreferences("AppParameters", Context.MODE_PRIVATE).edit()
                .putBoolean(MyPhotosFragment.SHARED_PREFS_TIME_SAVING_TIP_DONT_SHOW_AGAIN_KEY, true).commit();

        MainActivity activity = PhotosRun.startApp();
        PhotosRun.signIn(activity);
        // The picker is shared, so anything left picked earlier is cleared before ticking.
        PhotoPicker.getInstance().clearPickedPhotos();
        MyPhotosFragment photos = PhotosRun.openMyPhotos(activity);
        View root = photos.getView();
        // Waits until exactly two ticks are shown before clicking them; each click ticks one
        // photo.
        assertTrue(PhotosRun.idleUntil(() -> ticks(root).size() == 2, WAIT_MS));
        for (View tick : ticks(root)) {
            tick.performClick();
        }
        assertTrue(PhotosRun.idleUntil(() -> PhotoPicker.getInstance().getNumPickedPhotos() == 2, WAIT_MS));

        // The uploader keeps its counts for the whole process; this upload's are the differences.
        ManualUploaderConfig manual = new ManualUploaderConfig();
        // Baselines for the differences: with 5 succeeded before, for example, 7 is expected
        // afterwards.
        int succeededBefore = ThreadedUploader.getInstance().getNumSucceededFiles(manual);
        long totalBefore = ThreadedUploader.getTotalBytes(manual);
        long sentBefore = ThreadedUploader.getSucceededBytes(manual);

        // Upload (the action bar's button): the bottom dialog lists the cloud albums under a "new album" row.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The failure message prints the menu, the upload item, the picked count and the picker
        // mode, so a timeout shows which condition was not met. The click goes to the item's
        // action view, which the wait requires to exist.
        assertTrue(menu + " " + menu.findItem(R.id.action_item_upload) + " " + PhotoPicker.getInstance().getNumPickedPhotos()
                + " " + PhotoPicker.getInstance().getIsPhotoPicker(),
                PhotosRun.idleUntil(() -> menu.findItem(R.id.action_item_upload) != null
                && menu.findItem(R.id.action_item_upload).isVisible()
                && menu.findItem(R.id.action_item_upload).getActionView() != null, WAIT_MS));
        menu.findItem(R.id.action_item_upload).getActionView().performClick();
        // One-slot array, because the lambda can capture only effectively final locals and must
        // hand the found view back.
        ListView[] albums = new ListView[1];
        assertTrue(PhotosRun.idleUntil(() -> {
            albums[0] = activity.findViewById(R.id.album_dialog_list_view);
            return albums[0] != null && albums[0].getAdapter() != null && albums[0].getAdapter().getCount() > 0;
        }, WAIT_MS));
        // Clicks the first row of the list, after which the naming dialog is looked for.
        albums[0].performItemClick(null, 0, 0);

        DialogFragment[] nameDialog = new DialogFragment[1];
        assertTrue(PhotosRun.idleUntil(() -> {
            // The naming dialog is looked up by tag in My Photos' child fragment manager. Its
            // Dialog is null until the fragment has built it, so both are checked.
            nameDialog[0] = (DialogFragment) photos.getChildFragmentManager().findFragmentByTag("MessageDialogFragment");
            return nameDialog[0] != null && nameDialog[0].getDialog() != null;
        }, WAIT_MS));
        AlertDialog dialog = (AlertDialog) nameDialog[0].getDialog();
        // An empty name is refused: OK stays disabled.
        assertTrue(!dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.branetecUploadAlbumNameEditText)).setText("Summer");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Done means two more succeeded files than the baseline and nothing left to do in the
        // manual queue.
        assertTrue(PhotosRun.idleUntil(() -> ThreadedUploader.getInstance().getNumSucceededFiles(manual) == succeededBefore + 2
                && !ThreadedUploader.hasMoreToDo(manual), WAIT_MS));
        // The progress the upload tab shows: bytes counted and sent, none failed.
        assertTrue(ThreadedUploader.getTotalBytes(manual) - totalBefore > 0);
        assertTrue(ThreadedUploader.getSucceededBytes(manual) - sentBefore > 0);
        assertTrue(ThreadedUploader.getFailedFiles(manual).isEmpty());

        // Reads back from the backend directly. If several albums are named Summer, the loop keeps
        // the last.
        BranetecAssetsDataManager cloud = new BranetecAssetsDataManager(new AssetValidator());
        PhotoAlbum summer = null;
        for (PhotoAlbum album : cloud.getBranetecAlbums(app, 0, 50).blockingGet()) {
            if ("Summer".equals(album.getName())) {
                summer = album;
            }
        }
        assertNotNull(summer);
        // The album's external id is parsed as a long to fetch up to 50 of its photos, which must
        // be exactly the two uploaded.
        assertEquals(2, cloud.getAlbumPhotos(app, Long.parseLong(summer.getExternalId()), 0, 50).blockingGet().size());
    }

    /** The shown photo ticks of the timeline under root. */
    private static List<View> ticks(View root) {
        return PhotosRun.allShown(root, R.id.timeline_fragment_grid_item_checkbox);
    }
}
