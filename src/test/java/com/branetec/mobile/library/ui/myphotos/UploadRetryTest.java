/*
 * Exercises ThreadedUploader's manual queue in the running app. The first test makes one stored
 * photo unreadable, uploads both and waits for the run to end with one failure. It then makes the
 * photo readable and presses Retry in the dialog UploadDialogFactory returns. The second holds one
 * photo's read in HeldMediaStore, pauses the uploader while that photo is in flight and checks
 * that the queued upload stays unstarted. The third passes ingestImages one item per online source
 * type and expects each to end with Success. The first two measure succeeded counts against a
 * baseline read before they start.
 */
package com.branetec.mobile.library.ui.myphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.api.v2.IngestImageResource;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager.AssetSourceType;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderSession;
import com.branetec.mobile.library.checkout.uploader.Uploadable;
import com.branetec.mobile.library.checkout.uploader.UploaderListener;
import com.branetec.mobile.library.checkout.uploader.config.ManualUploaderConfig;
import com.branetec.mobile.library.component.util.LocalPhotosManager;
import com.branetec.mobile.library.ui.PhotosRun;
import com.branetec.mobile.library.ui.actiondialog.BasePhotoUploadDialog;
import com.branetec.mobile.library.ui.actiondialog.UploadDialogFactory;
import com.branetec.mobile.library.ui.actiondialog.UploadErrorDialogFragment;
import com.branetec.mobile.run.StartApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The upload retry rule: a manual upload in which one device photo could not be read ends with that
 * photo failed; the upload dialog then offers the error dialog, whose Retry sends the failed photo
 * again (now readable) until every photo has gone up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class UploadRetryTest {

    private static final long WAIT_MS = PhotosRun.WAIT_MS;
    private static final long T0 = 1_750_000_000_000L;

    @After
    public void closeApp() {
        PhotosRun.closeAll();
    }

    @Test
    public void failedPhotoIsSentAgainFromTheErrorDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FakeMediaStore store = FakeMediaStore.install();
        store.addPhoto("b-beach", "Beach", "beach1.jpg", T0);
        // addPhoto returns the row id, kept to switch this photo's readability.
        long garden = store.addPhoto("b-garden", "Garden", "garden1.jpg", T0 + 3_600_000L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        // Made unreadable before the upload starts, so only the beach photo can be read.
        store.setUnreadable(garden, true);

        MainActivity shell = PhotosRun.startApp();
        PhotosRun.signIn(shell);
        // 0 and 300 are the offset and count, well above the two stored photos.
        List<Photo> photos = new LocalPhotosManager().getLocalPhotos(app, LocalPhotosManager.getOrderDesc(app), 0, 300).blockingGet();
        assertEquals(2, photos.size());

        ManualUploaderConfig manual = new ManualUploaderConfig();
        // Baseline, because the succeeded count is kept across runs.
        int succeededBefore = ThreadedUploader.getInstance().getNumSucceededFiles(manual);
        // The counts read done as soon as the last photo ends, but the retry takes the run's failures
        // only once the run has closed its upload session and filed them, which it announces with
        // onAllComplete (as the upload tab waits for it).
        AtomicInteger runsEnded = new AtomicInteger();
        // Only onAllComplete counts: 1 marks the end of the first run and 2 the end of the retry.
        UploaderListener endWatch = new UploaderListener() {
            @Override public void onUploadStarted() { }
            @Override public void onUploadAcknowledged() { }
            @Override public void onFileProgress(ThreadedUploaderItem item) { }
            @Override public void onFileStart(ThreadedUploaderItem item) { }
            @Override public void onCancel() { }
            @Override public void onFileFailure(ThreadedUploaderItem item) { }
            @Override public void onFileSuccess(ThreadedUploaderItem item) { }
            @Override public void onAllComplete() { runsEnded.incrementAndGet(); }
        };
        // endWatch is passed as this run's listener and is removed from the manual queue at the
        // end of the test.
        ThreadedUploader.getInstance().startUpload(manual, CSessionManager.getActiveSession(),
                new ArrayList<Uploadable>(photos), null, "Retry", endWatch);
        // The first run has ended only when all three hold: onAllComplete seen once, exactly one
        // failed file and no more work to do.
        boolean ended = PhotosRun.idleUntil(() -> runsEnded.get() == 1 && ThreadedUploader.getFailedFiles(manual).size() == 1
                && !ThreadedUploader.hasMoreToDo(manual), WAIT_MS);
        // The message records the counts, so a timeout shows which part did not hold.
        assertTrue("failed " + ThreadedUploader.getFailedFiles(manual).size() + " succeeded "
                + ThreadedUploader.getInstance().getNumSucceededFiles(manual) + " before " + succeededBefore
                + " more " + ThreadedUploader.hasMoreToDo(manual), ended);
        // Of the two photos only the readable one is counted as succeeded.
        assertEquals(succeededBefore + 1, ThreadedUploader.getInstance().getNumSucceededFiles(manual));

        // The photo can be read again; the dialog the upload tab would open is the error dialog.
        store.setUnreadable(garden, false);
        // With a failure filed, the factory must return the error dialog. It is shown on the
        // activity so that its Retry view exists to click.
        BasePhotoUploadDialog dialog = UploadDialogFactory.getUploadDialog(manual);
        assertTrue(String.valueOf(dialog), dialog instanceof UploadErrorDialogFragment);
        dialog.show(shell.getSupportFragmentManager(), "upload");
        assertTrue(PhotosRun.idleUntil(() -> dialog.getDialog() != null && dialog.getDialog().isShowing(), WAIT_MS));
        dialog.getDialog().findViewById(R.id.retryFailedPhotos).performClick();

        // The retry is a second run: it ends when onAllComplete has fired twice, no failures
        // remain and nothing is left to do.
        boolean retried = PhotosRun.idleUntil(() -> runsEnded.get() == 2 && ThreadedUploader.getFailedFiles(manual).isEmpty()
                && !ThreadedUploader.hasMoreToDo(manual), WAIT_MS);
        assertTrue("failed " + ThreadedUploader.getFailedFiles(manual).size() + " succeeded "
                + ThreadedUploader.getInstance().getNumSucceededFiles(manual) + " more " + ThreadedUploader.hasMoreToDo(manual), retried);
        // Removes the listener so it counts no runs from other tests.
        ThreadedUploader.getInstance().removeListener(manual, endWatch);
    }

    /**
     * A pause made while the last photo of one upload is going up holds the upload queued behind
     * it: once that photo is done, the queued one waits for the user to resume.
     */
    @Test
    public void aPauseHoldsTheNextQueuedUpload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Registers HeldMediaStore as the MediaStore provider, so its holding openFile serves the
        // uploader's reads.
        HeldMediaStore store = Robolectric.setupContentProvider(HeldMediaStore.class, MediaStore.AUTHORITY);
        long beach = store.addPhoto("b-beach", "Beach", "beach1.jpg", T0);
        store.addPhoto("b-garden", "Garden", "garden1.jpg", T0 + 3_600_000L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity shell = PhotosRun.startApp();
        PhotosRun.signIn(shell);
        List<Photo> photos = new LocalPhotosManager().getLocalPhotos(app, LocalPhotosManager.getOrderDesc(app), 0, 300).blockingGet();
        assertEquals(2, photos.size());

        ManualUploaderConfig manual = new ManualUploaderConfig();
        int succeededBefore = ThreadedUploader.getInstance().getNumSucceededFiles(manual);
        // Only reads of the beach row are held, and only while sHold is set.
        HeldMediaStore.sHeldId = String.valueOf(beach);
        HeldMediaStore.sHold = new CountDownLatch(1);
        try {
            // the beach photo goes up first, held while it is read; the garden photo is queued behind it
            ThreadedUploader.getInstance().startUpload(manual, CSessionManager.getActiveSession(),
                    new ArrayList<Uploadable>(photos.subList(1, 2)), null, "Held");
            ThreadedUploader.getInstance().startUpload(manual, CSessionManager.getActiveSession(),
                    new ArrayList<Uploadable>(photos.subList(0, 1)), null, "Queued");
            // One file in flight means the held read has started, so the pause lands while the
            // first upload's only photo is going up.
            assertTrue(PhotosRun.idleUntil(() -> ThreadedUploader.getNumInflightFiles(manual) == 1, WAIT_MS));
            ThreadedUploader.getInstance().pause(manual);
            // Releasing the read lets the held photo finish while paused.
            HeldMediaStore.sHold.countDown();
            assertTrue(PhotosRun.idleUntil(() -> ThreadedUploader.getInstance().getNumSucceededFiles(manual) > succeededBefore, WAIT_MS));

            // Gives a queue that wrongly resumed up to three seconds to show it. The result is
            // ignored because the pause is expected to hold.
            PhotosRun.idleUntil(() -> !ThreadedUploader.isPaused(manual), 3_000);
            assertTrue(ThreadedUploader.isPaused(manual));
            // The queued run's one photo is still waiting.
            assertEquals(1, ThreadedUploader.getUnstartedFiles(manual).size());
        } finally {
            // Releases the latch again in case an assertion left a reader waiting, then clears it
            // so later reads are not held. cancel stops the manual queue's remaining work before
            // other tests.
            HeldMediaStore.sHold.countDown();
            HeldMediaStore.sHold = null;
            ThreadedUploader.getInstance().cancel(manual);
        }
    }

    /** The device's photos, where the uploader's reading of the held photo waits until the test lets it go. */
    public static class HeldMediaStore extends FakeMediaStore {
        /**
         * Static so the test and the provider instance Robolectric creates share them; volatile
         * because uploader threads read them.
         */
        static volatile CountDownLatch sHold;
        static volatile String sHeldId;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Read once into a local, so the finally block setting sHold to null cannot change it
            // between the check and the await.
            CountDownLatch hold = sHold;
            try {
                // Only reads off the main looper wait. The test runs and releases the latch on the
                // main thread, so a read held there would stall until the timeout.
                if (hold != null && uri.getLastPathSegment().equals(sHeldId) && Looper.myLooper() != Looper.getMainLooper()) {
                    // Bounded by WAIT_MS, so a latch that is never released delays the read but
                    // does not hang it; after the wait the file is opened either way.
                    hold.await(WAIT_MS, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                // openFile may throw only FileNotFoundException, so an interruption is reported as
                // one.
                throw new FileNotFoundException(e.getMessage());
            }
            return super.openFile(uri, mode);
        }
    }

    /** Photos picked from four online sources are all ingested: each source gets its own passes. */
    @Test
    public void photosOfFourSourcesAreAllIngested() throws Exception {
        MainActivity shell = PhotosRun.startApp();
        PhotosRun.signIn(shell);
        List<ThreadedUploaderItem> items = new ArrayList<>();
        for (AssetSourceType source : new AssetSourceType[] {AssetSourceType.GOOGLE, AssetSourceType.FACEBOOK,
                AssetSourceType.INSTAGRAM, AssetSourceType.REMOTE}) {
            // One item per online source type, each with its own URL on an example host.
            items.add(new ThreadedUploaderItem(Uri.parse("https://photos.example/" + source + ".jpg"), null, null, 0L, T0, null, source));
        }
        // The completion codes are checked as soon as this returns, with no wait.
        IngestImageResource.getInstance().ingestImages(items, CSessionManager.getActiveSession(), "", "");
        for (ThreadedUploaderItem item : items) {
            // The URI string labels a failure, so the failing source is named.
            assertEquals(item.getUriString(), ThreadedUploaderSession.CompletionCode.Success, item.getCompletionCode());
        }
    }
}
