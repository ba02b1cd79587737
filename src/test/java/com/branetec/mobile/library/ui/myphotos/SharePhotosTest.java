/*
 * Checks sharing from the cloud tab of My Photos. Set-up signs in and uses the active session's
 * token to create a Lake album on the stub server. It then uploads two solid-colour JPEGs into
 * that album, keeping their asset ids. The test opens the cloud tab, finds Lake by its title,
 * ticks both photos, taps Share and takes the chooser intent the activity starts. It then checks
 * the wrapped ACTION_SEND_MULTIPLE intent and queries each content URI for its display name and
 * bytes, expecting one image_share_<id>.jpg per uploaded asset.
 */
package com.branetec.mobile.library.ui.myphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.ui.PhotosRun;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;
import com.branetec.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A user signed in from the drawer opens My Photos from the drawer, goes to the cloud tab,
 * opens an album, ticks its two photos and taps Share: each photo is saved into the device's
 * MediaStore and the chooser offers an ACTION_SEND_MULTIPLE of the two saved photos' content URIs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class SharePhotosTest {

    private static final long WAIT_MS = PhotosRun.WAIT_MS;

    @After
    public void closeApp() {
        PhotosRun.closeAll();
    }

    @Test
    public void tickedCloudPhotosGoToTheChooserAsContentUris() throws Exception {
        // Installs the fake media store that the share step saves into; the returned store is not
        // needed here.
        FakeMediaStore.install();
        MainActivity activity = PhotosRun.startApp();
        PhotosRun.signIn(activity);
        // The cast requires the session active after signIn to be a CSFSession; its access token
        // authorises the set-up requests.
        CSFSession session = (CSFSession) SFSessionManager.getActiveSession();
        Set<String> uploaded = new HashSet<>();
        // The two ids go into a set, so the later comparison with the shared names ignores order.
        long sessionId = uploadSession(PhotosRun.server(), session, "Lake");
        uploaded.add(upload(PhotosRun.server(), session, sessionId, "lake1.jpg", Color.BLUE));
        uploaded.add(upload(PhotosRun.server(), session, sessionId, "lake2.jpg", Color.GREEN));
        PhotoPicker.getInstance().clearPickedPhotos();

        PhotosRun.openMyPhotos(activity);
        View root = PhotosRun.shown(activity).getView();
        // The cloud tab is the second tab of the strip.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.my_photos_tabstrip)).getChildAt(0);
        // Index 1 among the strip's first child's children is the second tab.
        tabs.getChildAt(1).performClick();
        View[] albumImage = new View[1];
        // On timeout the message lists the texts on screen. The album image is found as a sibling
        // of the matching title, inside the title's parent view.
        assertTrue(AppDriver.shownTexts(root).toString(), PhotosRun.idleUntil(() -> {
            for (View title : PhotosRun.allShown(root, R.id.tVMyPhotosAlbumsItemTitle)) {
                if ("Lake".contentEquals(((TextView) title).getText())) {
                    albumImage[0] = ((View) title.getParent()).findViewById(R.id.iVMyPhotosAlbumsItemImg);
                }
            }
            return albumImage[0] != null;
        }, WAIT_MS));
        albumImage[0].performClick();

        // The two ticks are the album's two uploaded photos in the album grid.
        assertTrue(AppDriver.shownTexts(root).toString(), PhotosRun.idleUntil(() -> ticks(root).size() == 2, WAIT_MS));
        for (View tick : ticks(root)) {
            tick.performClick();
        }
        assertTrue(PhotosRun.idleUntil(() -> PhotoPicker.getInstance().getNumPickedPhotos() == 2, WAIT_MS));

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(PhotosRun.idleUntil(() -> menu.findItem(R.id.action_item_share) != null
                && menu.findItem(R.id.action_item_share).isVisible(), WAIT_MS));
        // Runs the share item as a menu action rather than clicking a view.
        menu.performIdentifierAction(R.id.action_item_share, 0);

        Intent[] chooser = new Intent[1];
        assertTrue(PhotosRun.idleUntil(() -> {
            // getNextStartedActivity takes each started intent once, so non-chooser intents are
            // dropped and the chooser is kept in the array once seen.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                chooser[0] = next;
            }
            return chooser[0] != null;
        }, WAIT_MS));
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("image/*", share.getType());
        // The read grant lets the app the user chooses open the content URIs.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Each URI is a MediaStore row holding one picked photo, named after its cloud asset id.
        Set<String> shared = new HashSet<>();
        for (Uri uri : uris) {
            assertEquals(MediaStore.AUTHORITY, uri.getAuthority());
            // Only the display name column is requested, so it sits at index 0.
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                    new String[] {MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
                assertTrue(c.moveToFirst());
                shared.add(c.getString(0));
            }
            // Opening the stream shows the row has file data behind it, not just a name.
            try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
                assertTrue(in.readAllBytes().length > 0);
            }
        }
        // Expected names are built from the uploaded asset ids: id 17, for example, gives
        // image_share_17.jpg.
        Set<String> expected = new HashSet<>();
        for (String id : uploaded) {
            expected.add("image_share_" + id + ".jpg");
        }
        assertEquals(expected, shared);
    }

    /** The shown photo ticks of the album grid under root. */
    private static List<View> ticks(View root) {
        return PhotosRun.allShown(root, R.id.my_photos_fragment_photos_grid_item_checkbox);
    }

    /** Test set-up: the backend opens an upload session into a new album; answers the session's id. */
    private static long uploadSession(StubServer server, CSFSession session, String name) throws Exception {
        // PUT to the stub server's upload-session endpoint, with the album caption in the query
        // string.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()
                + "/uploader/v2/uploadSession?Src=SIQ&AlbumCaptionUTF8=" + name).openConnection();
        c.setRequestMethod("PUT");
        c.setRequestProperty("Authorization", "OAuth " + session.getAccessToken());
        try (InputStream in = c.getInputStream()) {
            // The response JSON's id field is the session id that upload then sends.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getLong("id");
        }
    }

    /** Test set-up: one photo of the given colour uploaded into the session's album; answers its asset id. */
    private static String upload(StubServer server, CSFSession session, long sessionId, String fileName, int color)
            throws Exception {
        // A 64x48 bitmap filled with one colour and JPEG-compressed at quality 90 gives small but
        // real image bytes; different colours give different files.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Multipart boundary separating the parts; it must not occur inside the body.
        String boundary = "share-test-boundary";
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()
                + "/uploader/v2/upload?SESSION_ID=" + sessionId).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "OAuth " + session.getAccessToken());
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            // One part named upload: its headers, a blank line, the JPEG bytes, then the closing
            // boundary with two trailing dashes. Header text is written as ISO-8859-1 bytes.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"upload\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(jpeg.toByteArray());
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        try (InputStream in = c.getInputStream()) {
            // The id is read with get and turned into a string, so a numeric or a text id both
            // work.
            return String.valueOf(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("id"));
        }
    }
}
