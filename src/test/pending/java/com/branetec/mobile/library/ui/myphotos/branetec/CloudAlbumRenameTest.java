package com.branetec.mobile.library.ui.myphotos.branetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.branetec.mobile.library.ui.myphotos.MyPhotosActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.component.apis.branetec.AssetValidator;
import com.branetec.mobile.library.component.datamanager.BranetecAssetsDataManager;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.ui.branetec.BranetecLoginFactory;
import com.branetec.mobile.library.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.library.ui.PhotosRun;
import com.branetec.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * PH3: a cloud album of the signed-in user is renamed from its photo grid (the header opens the
 * rename dialog); the backend then holds the album under the new name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudAlbumRenameTest {

    private static final long WAIT_MS = 60_000;

    @Test
    public void cloudAlbumIsRenamedFromItsGrid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StubServer server = PhotosRun.start(app);
        MyPhotosActivity activity = PhotosRun.openMyPhotos();
        CSessionManager.accountLoginObservable(app, BranetecLoginFactory.getAppCredentials(app),
                "demo@example.com", "demo1234".toCharArray()).blockingGet();
        long albumId = newCloudAlbum(server, (CSFSession) SFSessionManager.getActiveSession(), "Trip");
        BranetecAssetsDataManager albums = new BranetecAssetsDataManager(new AssetValidator());
        PhotoAlbum album = albums.getBranetecAlbum(app, albumId).blockingGet();
        assertEquals("Trip", album.getName());

        BranetecPhotosGridFragment grid = (BranetecPhotosGridFragment)
                BranetecPhotosGridFragment.newInstance(MyPhotosFragment.ViewType.ALBUM, album);
        activity.showFragment(grid, true);
        assertTrue(PhotosRun.idleUntil(() -> grid.getView() != null
                && grid.getView().findViewById(R.id.my_photos_grid_header) != null, WAIT_MS));
        grid.getView().findViewById(R.id.my_photos_grid_header).performClick();

        DialogFragment[] rename = new DialogFragment[1];
        assertTrue(PhotosRun.idleUntil(() -> {
            rename[0] = (DialogFragment) grid.getParentFragmentManager().findFragmentByTag("MessageDialogFragment");
            return rename[0] != null && rename[0].getDialog() != null && rename[0].getDialog().isShowing();
        }, WAIT_MS));
        AlertDialog dialog = (AlertDialog) rename[0].getDialog();
        EditText name = dialog.findViewById(R.id.branetecRenameAlbumNameEditText);
        assertEquals("Trip", name.getText().toString());
        name.setText("Trip to the coast");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(PhotosRun.idleUntil(
                () -> "Trip to the coast".equals(albums.getBranetecAlbum(app, albumId).blockingGet().getName()), WAIT_MS));
        TextView title = grid.getView().findViewById(R.id.my_photos_grid_header_title);
        assertNotNull(title);
        assertTrue(PhotosRun.idleUntil(() -> "Trip to the coast".contentEquals(title.getText()), WAIT_MS));
    }

    /** Test set-up: the backend opens an upload session into a new album and answers its id. */
    private static long newCloudAlbum(StubServer server, CSFSession session, String name) throws Exception {
        URL url = new URL(server.baseUrl() + "/uploader/v2/uploadSession?Src=SIQ&AlbumCaptionUTF8=" + name);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("PUT");
        c.setRequestProperty("Authorization", "OAuth " + session.getAccessToken());
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getLong("collectionId");
        }
    }
}
