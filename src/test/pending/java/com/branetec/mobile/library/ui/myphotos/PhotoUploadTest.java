package com.branetec.mobile.library.ui.myphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.Manifest;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.config.ManualUploaderConfig;
import com.branetec.mobile.library.component.apis.branetec.AssetValidator;
import com.branetec.mobile.library.component.datamanager.BranetecAssetsDataManager;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.ui.branetec.BranetecLoginFactory;
import com.branetec.mobile.library.ui.PhotosRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * PH7: a signed-in user picks two device photos (of two albums) in My Photos, uploads them into a
 * new cloud album named in the dialog, and the uploader reports all bytes sent; the backend then
 * holds the album with both photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoUploadTest {

    private static final long WAIT_MS = 60_000;
    private static final long T0 = 1_750_000_000_000L;

    @Test
    public void pickedDevicePhotosAreUploadedIntoANewCloudAlbum() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FakeMediaStore store = FakeMediaStore.install();
        store.addPhoto("b-beach", "Beach", "beach1.jpg", T0);
        store.addPhoto("b-garden", "Garden", "garden1.jpg", T0 + 3_600_000L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        app.getSharedPreferences("AppParameters", Context.MODE_PRIVATE).edit()
                .putBoolean(MyPhotosFragment.SHARED_PREFS_TIME_SAVING_TIP_DONT_SHOW_AGAIN_KEY, true).commit();

        PhotosRun.start(app);
        CSessionManager.accountLoginObservable(app, BranetecLoginFactory.getAppCredentials(app),
                "demo@example.com", "demo1234".toCharArray()).blockingGet();
        PhotoPicker.getInstance().clearPickedPhotos();
        MyPhotosActivity activity = PhotosRun.openMyPhotos();

        assertTrue(PhotosRun.idleUntil(() -> shown(activity) instanceof MyPhotosFragment, WAIT_MS));
        MyPhotosFragment photos = (MyPhotosFragment) shown(activity);
        View root = photos.getView();
        assertTrue(PhotosRun.idleUntil(() -> ticks(root).size() == 2, WAIT_MS));
        for (View tick : ticks(root)) {
            tick.performClick();
        }
        assertTrue(PhotosRun.idleUntil(() -> PhotoPicker.getInstance().getNumPickedPhotos() == 2, WAIT_MS));

        // Upload: the bottom dialog lists the cloud albums under a "new album" row.
        photos.onOptionsItemSelected(new RoboMenuItem(R.id.action_item_upload));
        ListView albums = activity.findViewById(R.id.album_dialog_list_view);
        assertNotNull(albums);
        assertTrue(PhotosRun.idleUntil(() -> albums.getAdapter() != null && albums.getAdapter().getCount() > 0, WAIT_MS));
        albums.performItemClick(null, 0, 0);

        DialogFragment[] nameDialog = new DialogFragment[1];
        assertTrue(PhotosRun.idleUntil(() -> {
            nameDialog[0] = (DialogFragment) photos.getChildFragmentManager().findFragmentByTag("MessageDialogFragment");
            return nameDialog[0] != null && nameDialog[0].getDialog() != null;
        }, WAIT_MS));
        AlertDialog dialog = (AlertDialog) nameDialog[0].getDialog();
        ((EditText) dialog.findViewById(R.id.branetecUploadAlbumNameEditText)).setText("Summer");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ManualUploaderConfig manual = new ManualUploaderConfig();
        assertTrue(PhotosRun.idleUntil(() -> ThreadedUploader.getInstance().getNumSucceededFiles(manual) == 2, WAIT_MS));
        assertTrue(ThreadedUploader.getTotalBytes(manual) > 0);
        assertEquals(ThreadedUploader.getTotalBytes(manual), ThreadedUploader.getSucceededBytes(manual));

        BranetecAssetsDataManager cloud = new BranetecAssetsDataManager(new AssetValidator());
        PhotoAlbum summer = null;
        for (PhotoAlbum album : cloud.getBranetecAlbums(app, 0, 50).blockingGet()) {
            if ("Summer".equals(album.getName())) {
                summer = album;
            }
        }
        assertNotNull(summer);
        assertEquals(2, cloud.getAlbumPhotos(app, Long.parseLong(summer.getExternalId()), 0, 50).blockingGet().size());
    }

    private static Fragment shown(MyPhotosActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The shown photo ticks of the timeline under root. */
    private static List<View> ticks(View root) {
        List<View> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View v, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == R.id.timeline_fragment_grid_item_checkbox) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }
}
