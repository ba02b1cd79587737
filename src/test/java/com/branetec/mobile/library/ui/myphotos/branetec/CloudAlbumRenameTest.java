/*
 * Runs both cloud-album flows against the app under Robolectric, and each test first creates its
 * album on the server through newCloudAlbum so the cloud tab has something to list. Every wait
 * goes through PhotosRun.idleUntil, which is bounded by WAIT_MS and returns whether its condition
 * held. One-element arrays carry the views and dialogs found inside those lambdas back out,
 * because a lambda cannot assign a local. Both tests share openCloudAlbum and findDialog, and each
 * checks its result on the backend through BranetecAssetsDataManager as well as on screen.
 */
package com.branetec.mobile.library.ui.myphotos.branetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.common.AlbumPicker;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.checkout.api.v2.IngestImageResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager.AssetSourceType;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.component.apis.branetec.AssetValidator;
import com.branetec.mobile.library.component.datamanager.BranetecAssetsDataManager;
import com.branetec.mobile.library.ui.PhotosRun;
import com.branetec.mobile.library.ui.myphotos.MyPhotosActivity;
import com.branetec.mobile.library.ui.myphotos.MyPhotosFragment;
import com.branetec.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.branetec.mobile.run.StartApplication;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * A user signed in from the drawer opens the photo picker (the intent a builder builds), goes
 * to the cloud tab, opens an album and renames it from its grid header; the backend then holds the
 * album under the new name. A cloud album picked and deleted from My photos, after a trip to My projects and
 * back, is gone from the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class CloudAlbumRenameTest {

    /**
     * Wait bound in milliseconds for every idleUntil call in this class, openCloudAlbum included;
     * it is taken from PhotosRun so all photo tests share one value.
     */
    private static final long WAIT_MS = PhotosRun.WAIT_MS;

    /**
     * Runs after each test whether it passed or failed; PhotosRun.closeAll is the only teardown
     * this class does.
     */
    @After
    public void closeApp() {
        PhotosRun.closeAll();
    }

    @Test
    public void cloudAlbumIsRenamedFromItsGrid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity activity = PhotosRun.startApp();
        PhotosRun.signIn(activity);
        // The album is created before the picker opens, so the cloud tab's first load already
        // lists "Trip"; its id is kept to read the album back from the backend after the rename.
        long albumId = newCloudAlbum(PhotosRun.server(), (CSFSession) SFSessionManager.getActiveSession(), "Trip");

        MyPhotosActivity picker = PhotosRun.openPhotoPicker(activity);
        // The picker is its own MyPhotosActivity, so the test waits until that activity's shown
        // fragment is a MyPhotosFragment before it takes the view.
        assertTrue(PhotosRun.idleUntil(() -> PhotosRun.shown(picker) instanceof MyPhotosFragment, WAIT_MS));
        View root = PhotosRun.shown(picker).getView();
        openCloudAlbum(root, "Trip");

        View[] header = new View[1];
        // The header is stored in header[0] from inside the lambda, so the click below uses the
        // exact view that the wait found.
        assertTrue(PhotosRun.idleUntil(() -> (header[0] = PhotosRun.firstShown(root, R.id.my_photos_grid_header)) != null, WAIT_MS));
        // In this flow, clicking the grid header is what opens the rename dialog.
        header[0].performClick();

        DialogFragment[] rename = new DialogFragment[1];
        // findDialog searches nested fragment managers by tag. The wait also requires the
        // fragment's Dialog to exist and be showing, because the fragment can be found before its
        // dialog is created.
        assertTrue(PhotosRun.idleUntil(() -> {
            rename[0] = findDialog(picker.getSupportFragmentManager());
            return rename[0] != null && rename[0].getDialog() != null && rename[0].getDialog().isShowing();
        }, WAIT_MS));
        AlertDialog dialog = (AlertDialog) rename[0].getDialog();
        EditText name = dialog.findViewById(R.id.branetecRenameAlbumNameEditText);
        // The field starts filled with the current name, so "Trip" is checked before it is
        // replaced.
        assertEquals("Trip", name.getText().toString());
        name.setText("Trip to the coast");
        // The positive button commits the rename, and the new name must then reach the server,
        // which the next check verifies.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        BranetecAssetsDataManager albums = new BranetecAssetsDataManager(new AssetValidator());
        // Each poll reads the album by id from the backend with blockingGet, so the test passes
        // only once the server holds the new name.
        assertTrue(PhotosRun.idleUntil(
                () -> "Trip to the coast".equals(albums.getBranetecAlbum(app, albumId).blockingGet().getName()), WAIT_MS));
        // The title view is looked up once and then polled, since the server can hold the new name
        // before the header redraws.
        TextView title = (TextView) PhotosRun.firstShown(root, R.id.my_photos_grid_header_title);
        assertNotNull(title);
        assertTrue(PhotosRun.idleUntil(() -> "Trip to the coast".contentEquals(title.getText()), WAIT_MS));
    }

    @Test
    public void cloudAlbumPickedAfterComingBackToMyPhotosIsDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity activity = PhotosRun.startApp();
        PhotosRun.signIn(activity);
        // The session is kept because both album creation and the ingest call below take it.
        CSFSession session = (CSFSession) SFSessionManager.getActiveSession();
        long albumId = newCloudAlbum(PhotosRun.server(), session, "Attic");
        // A photo from another site filed in the album, through the app's own ingest call.
        ThreadedUploaderItem photo = new ThreadedUploaderItem(Uri.parse("https://photos.example/attic1.jpg"), null, null,
                0L, 0L, null, AssetSourceType.REMOTE);
        // Filing a photo gives the album content, and the later check that getNumPickedPhotos is
        // above zero depends on it; the album id is passed as its decimal text.
        IngestImageResource.getInstance().ingestImages(Collections.singletonList(photo), session, "", String.valueOf(albumId));
        PhotoPicker.getInstance().clearPickedPhotos();
        // Both pickers are singletons, so they are cleared to make the picked count checked later
        // come only from this test's select-all.
        AlbumPicker.getInstance().clearPickedPhotoAlbums();
        PhotosRun.openMyPhotos(activity);

        // My projects from the drawer, then back: My photos builds its view again over the tabs' kept fragments.
        PhotosRun.clickDrawerRow(activity, R.id.drawer_fragment_optionslist_projects);
        // Waits until My photos is no longer shown, so the back press below returns to it instead
        // of acting on it.
        assertTrue(PhotosRun.idleUntil(() -> !(PhotosRun.shown(activity) instanceof MyPhotosFragment), WAIT_MS));
        activity.onBackPressed();
        // Both the fragment type and a non-null view are required, because root must be read from
        // the view built after coming back.
        assertTrue(PhotosRun.idleUntil(() -> PhotosRun.shown(activity) instanceof MyPhotosFragment
                && PhotosRun.shown(activity).getView() != null, WAIT_MS));
        View root = PhotosRun.shown(activity).getView();
        openCloudAlbum(root, "Attic");
        View[] pickAll = new View[1];
        assertTrue(PhotosRun.idleUntil(() -> (pickAll[0] = PhotosRun.firstShown(root, R.id.my_photos_grid_select_all_checkbox)) != null, WAIT_MS));
        // The user picks all once the album has loaded: the grid's bottom progress bar is then put away.
        View[] more = new View[1];
        // Climbs from the select-all checkbox through its ancestors and searches each ancestor's
        // subtree until one contains the bottom progress bar. The loop stops at the first hit or
        // when the parent is no longer a View.
        for (View v = pickAll[0]; more[0] == null && v.getParent() instanceof View; v = (View) v.getParent()) {
            more[0] = v.findViewById(R.id.bottom_progress_bar);
        }
        // Only INVISIBLE counts as loaded here; a bar that was GONE would keep the wait going
        // until WAIT_MS.
        assertTrue(PhotosRun.idleUntil(() -> more[0].getVisibility() == View.INVISIBLE, WAIT_MS));
        pickAll[0].performClick();
        // This is checked right after the click without any wait, so select-all has to update
        // PhotoPicker synchronously.
        assertTrue(PhotoPicker.getInstance().getNumPickedPhotos() > 0);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The bin item is required to be both present and visible before it is fired.
        assertTrue(PhotosRun.idleUntil(() -> menu.findItem(R.id.action_item_bin) != null
                && menu.findItem(R.id.action_item_bin).isVisible(), WAIT_MS));
        // performIdentifierAction invokes the bin item as a tap would, with no flags.
        menu.performIdentifierAction(R.id.action_item_bin, 0);

        DialogFragment[] confirm = new DialogFragment[1];
        // This time the search starts from MainActivity's fragment manager, because this My photos
        // screen is hosted there and not in a picker activity.
        assertTrue(PhotosRun.idleUntil(() -> (confirm[0] = findDialog(activity.getSupportFragmentManager())) != null
                && confirm[0].getDialog() != null && confirm[0].getDialog().isShowing(), WAIT_MS));
        ((AlertDialog) confirm[0].getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        BranetecAssetsDataManager albums = new BranetecAssetsDataManager(new AssetValidator());
        // Lists the backend's albums on each poll and waits until none has an external id equal to
        // the decimal text of albumId.
        assertTrue(PhotosRun.idleUntil(() -> albums.getBranetecAlbums(app, 0, Integer.MAX_VALUE).blockingGet().stream()
                .noneMatch(album -> String.valueOf(albumId).equals(album.getExternalId())), WAIT_MS));
    }

    /** Goes to the cloud tab of the My photos screen under root and opens the album of this name. */
    private static void openCloudAlbum(View root, String name) {
        // The cloud tab is the second tab of the strip.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.my_photos_tabstrip)).getChildAt(0);
        // The strip may still be adding its tabs, so the test waits until there are at least two
        // before clicking index 1.
        assertTrue(PhotosRun.idleUntil(() -> tabs.getChildCount() > 1, WAIT_MS));
        // The cloud tab is taken at fixed index 1, whereas the Facebook and Google tests ask the
        // pager adapter for the position.
        tabs.getChildAt(1).performClick();
        View[] albumImage = new View[1];
        // Each poll makes two passes. The first looks for a visible title equal to name and takes
        // that row's image; if several titles match, the last one wins. The second pass runs only
        // while nothing has matched, and scrolls each title's list to its end so the next poll can
        // see later rows.
        boolean listed = PhotosRun.idleUntil(() -> {
            for (View title : PhotosRun.allShown(root, R.id.tVMyPhotosAlbumsItemTitle)) {
                if (name.contentEquals(((TextView) title).getText())) {
                    // The row's image, reached through the title's parent, is what gets clicked to
                    // open the album.
                    albumImage[0] = ((View) title.getParent()).findViewById(R.id.iVMyPhotosAlbumsItemImg);
                }
            }
            // The newest album comes last; albums that earlier tests made may push it off screen.
            for (View title : PhotosRun.allShown(root, R.id.tVMyPhotosAlbumsItemTitle)) {
                View grid = title;
                // Climbs parents until it reaches a RecyclerView or null, casting each ViewParent
                // to View on the way.
                while (grid != null && !(grid instanceof androidx.recyclerview.widget.RecyclerView)) {
                    grid = (View) grid.getParent();
                }
                if (albumImage[0] == null && grid != null) {
                    androidx.recyclerview.widget.RecyclerView albums = (androidx.recyclerview.widget.RecyclerView) grid;
                    // getItemCount minus one is the last position: with five albums, for example,
                    // it scrolls to position 4.
                    albums.scrollToPosition(albums.getAdapter().getItemCount() - 1);
                }
            }
            return albumImage[0] != null;
        }, WAIT_MS);
        // If the album never appears, the failure message lists the texts shown under root, so the
        // report shows which albums were visible.
        assertTrue(String.valueOf(com.branetec.mobile.run.AppDriver.shownTexts(root)), listed);
        albumImage[0].performClick();
    }

    /** The shown "MessageDialogFragment" anywhere in the fragment tree. */
    private static DialogFragment findDialog(FragmentManager fm) {
        // This manager's own tag is checked first; a fragment with the tag that is not a
        // DialogFragment is passed over and the search goes on.
        Fragment f = fm.findFragmentByTag("MessageDialogFragment");
        if (f instanceof DialogFragment) {
            return (DialogFragment) f;
        }
        // Searches depth-first through added fragments only and returns the first match, or null
        // when no manager in the tree holds the tag.
        for (Fragment child : fm.getFragments()) {
            if (child.isAdded()) {
                DialogFragment found = findDialog(child.getChildFragmentManager());
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Test set-up: the backend opens an upload session into a new album and answers its id. */
    private static long newCloudAlbum(StubServer server, CSFSession session, String name) throws Exception {
        // The name goes into the query string unencoded; "Trip" and "Attic" need no encoding.
        URL url = new URL(server.baseUrl() + "/uploader/v2/uploadSession?Src=SIQ&AlbumCaptionUTF8=" + name);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("PUT");
        // The Authorization header carries the session's access token in the "OAuth <token>" form.
        c.setRequestProperty("Authorization", "OAuth " + session.getAccessToken());
        // Reading the input stream sends the PUT. The body is parsed as JSON and its collectionId
        // is returned as the album id; on an error status, getInputStream throws and the test
        // fails.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getLong("collectionId");
        }
    }
}
