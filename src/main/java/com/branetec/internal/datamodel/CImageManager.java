/*
 * Stores the images of a project in the image table and drives each image's background upload.
 * Rows go in with status SAVED_LOCALLY through persistImageFromExclusive, come back through the
 * find methods (which all share one column order decoded by newFromCursor), and later move to
 * UPLOADED or UPLOAD_FAILED. maybeAsyncUploadImage claims the image's rowid in a shared in-memory
 * set, measures the image, registers progress tracking and enqueues a task that runs
 * uploadOneImage, which releases the claim when it finishes. Status changes that also touch the
 * project share one transaction with the CProjectManager call, while the methods named Exclusive
 * here open no transaction of their own.
 */
package com.branetec.internal.datamodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.branetec.asset.UploadState;
import com.branetec.checkout.Image;
import com.branetec.checkout.Image.ImageType;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.api.UploadResource;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CImage.Status;
import com.branetec.internal.event.CProgressManager;
import com.branetec.internal.service.ATask;
import com.branetec.internal.service.CTaskService;
import com.branetec.internal.service.CTaskService.Type;
import com.branetec.util.CLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper class for reading/writing images associated with a project <br>
 * "image" table
 * 
 */
public class CImageManager {

    private static final CLogger sLogger = CLogger.getInstance(CImageManager.class.getName());

    /* Table fields */
    public static final String IMAGE_TYPE = "image_type";
    public static final String IMAGE_URL = "image_url";
    public static final String LAYOUTID = "layoutId";
    public static final String PROJECT_ROW_ID = "project_row_id";
    public static final String STATUS = "status";
    public static final String SURFACE_CATEGORY = "surface_category";
    public static final String SURFACE_NUMBER = "surface_number";

    /* Table name */
    public static final String TN = "tn";
    public static final String TABLE_IMAGE = "image";

    /**
     * Converts a CImage (which carries db-specific data such as rowids) into a checkout Image
     * that can be handed to the upload API.
     */
    private static final Image asImage(CImage cimg) {
        Image si = new Image(cimg.getImageUri(), null);
        si.setSurfaceCategory(cimg.getSurfaceCategory());
        // The checkout Image takes the surface number as a long, so the stored int is widened
        // here.
        si.setSurfaceNumber((long) cimg.getSurfaceNumber());
        return si;
    }

    ////////////////////////////////////////////////////////
    // DB internal utility methods
    ////////////////////////////////////////////////////////

    private static final String BY_NOTSTATUS_OID = PROJECT_ROW_ID + "=? and status!=?";
    private static final String BY_PROJECT_ROW_ID = PROJECT_ROW_ID + "=? ";
    /**
     * Matches SQLite's implicit ROWID, which is column 0 of SELECT_FIELDS and so the same value
     * newFromCursor stores as the CImage oid.
     */
    private static final String BY_ROW_ID = "ROWID=?";
    /**
     * Status is compared as text because rows store the enum's toString() form, e.g. "UPLOADED".
     */
    private static final String BY_STATUS_OID = PROJECT_ROW_ID + "=? and status=?";
    /**
     * The column order here is the order newFromCursor reads by position, so adding or reordering
     * a column means changing newFromCursor in step.
     */
    private static final String SELECT_FIELDS = "select ROWID, " + PROJECT_ROW_ID + "," + IMAGE_URL
            + "," + IMAGE_TYPE + ", " + SURFACE_CATEGORY + "," + SURFACE_NUMBER + "," + STATUS;
    private static final String SELECT_BY_NOTSTATUS_OID = SELECT_FIELDS + " from " + TABLE_IMAGE
            + " where " + BY_NOTSTATUS_OID;
    private static final String SELECT_BY_PROJECT_ROW_ID = SELECT_FIELDS + " from " + TABLE_IMAGE
            + " where " + BY_PROJECT_ROW_ID;
    private static final String SELECT_BY_STATUS_OID = SELECT_FIELDS + " from " + TABLE_IMAGE
            + " where " + BY_STATUS_OID;

    /**
     * Returns the number of rows removed. It opens no transaction, so it runs inside whatever
     * transaction the caller has open.
     */
    public static int deleteByProjectRowIdFromExclusive(final SQLiteDatabase db,
            final long projectRowId) {
        return db.delete(TABLE_IMAGE, BY_PROJECT_ROW_ID,
                new String[] { String.valueOf(projectRowId) });
    }

    /**
     * Find all CImage instances that do not match the specified status for the specified project.
     * 
     * @param db
     * @param projectRowId
     * @param status
     *            - to match
     * @return list of CImage instances
     */
    public static final List<CImage> findAllByNotStatus(final SQLiteDatabase db,
            final long projectRowId, final CImage.Status status) {

        Cursor c = null;
        List<CImage> imgList = new ArrayList<CImage>();
        try {
            // The status is bound as its toString() text, the same form persistImageFromExclusive
            // and updateStatusExclusive write.
            c = db.rawQuery(SELECT_BY_NOTSTATUS_OID, new String[] {
                    String.valueOf(projectRowId), status.toString() });
            // moveToFirst is false for an empty result, so no row is decoded and the empty list is
            // returned.
            if (c.moveToFirst()) {
                do {
                    imgList.add(newFromCursor(c));
                } while (c.moveToNext());
            }
        } finally {
            // Runs even if newFromCursor throws part way through, for example on a status text
            // that is not an enum name.
            CDatabase.closeCursor(c);
        }
        return imgList;
    }

    /**
     * Returns every image of the project whatever its status, in the order the query yields them.
     */
    public static final List<CImage> findAllByProjectRowId(final SQLiteDatabase db,
            final long projectRowId) {

        Cursor c = null;
        List<CImage> imgList = new ArrayList<CImage>();
        try {
            c = db.rawQuery(SELECT_BY_PROJECT_ROW_ID, new String[] { String.valueOf(projectRowId) });
            if (c.moveToFirst()) {
                do {
                    imgList.add(newFromCursor(c));
                } while (c.moveToNext());
            }
        } finally {
            CDatabase.closeCursor(c);
        }
        return imgList;
    }

    /**
     * Find all CImage instances with specified status and projectRowId
     * 
     * @param db
     * @param projectRowId
     * @param status
     * @return list of CImage instances (if any are found)
     */
    public static final List<CImage> findAllByStatus(final SQLiteDatabase db,
            final long projectRowId, final CImage.Status status) {

        Cursor c = null;
        List<CImage> imgList = new ArrayList<CImage>();
        try {
            c = db.rawQuery(SELECT_BY_STATUS_OID, new String[] { String.valueOf(projectRowId),
                    status.toString() });
            if (c.moveToFirst()) {
                do {
                    imgList.add(newFromCursor(c));
                } while (c.moveToNext());
            }
        } finally {
            CDatabase.closeCursor(c);
        }
        return imgList;
    }

    /**
     * Produces the total size passed to progress tracking: the size CSFNetworkUtils reports for a
     * local URI, the fixed placeholder for a remote one, and an exception for an album image.
     */
    private static final long getImageSize(final Context ctx, final CImage cimg)
            throws IOException {

        // -1 is the "no size" marker that maybeAsyncUploadImage checks; a -1 from
        // CSFNetworkUtils.getSize passes straight through.
        long sz = -1L;
        ImageType type = Image.typeFromUri(cimg.getImageUri());
        switch (type) {
            case LOCAL:
                sz = CSFNetworkUtils.getSize(ctx, cimg.getImageUri());
                break;
            case REMOTE:
                /* remote images get a fixed placeholder size */
                sz = REMOTE_IMAGE_DUMMY_SIZE;
                break;
            case BRANETEC_ALBUM:
                // Album images never get a row in persistImageFromExclusive; if one reaches here,
                // the exception becomes a permanent failure in maybeAsyncUploadImage.
                throw new IllegalArgumentException("Branetec image already uploaded");
            default:
                throw new IllegalArgumentException(" Unrecognized imageType " + type);

        }
        return sz;
    }

    /**
     * The image's UPLOAD_FAILED status and the project's failure are written in one transaction,
     * so either both commit or neither does.
     */
    private static final void markPermanentFailure(final CSFSession csfs, final SQLiteDatabase db,
            final CProject project, final CImage image, Throwable t) {
        db.beginTransaction();
        try {
            updateStatusExclusive(db, image, Status.UPLOAD_FAILED);
            CProjectManager.markPermanentFailureExclusive(csfs, db, project, t);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Given to the progress monitor as the expected byte count, because a remote image is not
     * measured on the device.
     */
    private final static long REMOTE_IMAGE_DUMMY_SIZE = 1000L;

    /**
     * Queue the image for a background upload, unless an upload for it is already in progress.
     * 
     * @param csfs
     * @param db
     * @param project
     * @param image
     * @return true if the upload was queued
     */
    static final boolean maybeAsyncUploadImage(final CSFSession csfs,
            final SQLiteDatabase db, final CProject project, final CImage image) {

        // Stays true unless the claim fails; the no-size path returns false directly from the
        // finally block instead.
        boolean result = true;

        // Claims the oid, so a second call for the same image while the first is still pending
        // returns false and the image is queued only once.
        if (!setUploadInProgress(image.getOid())) {
            sLogger.debug(image.getImageUri() + " already in progress, skip");
            result = false;
        } else {
            Context ctx = csfs.getContext();
            long size = -1L;
            try {
                // Example: a REMOTE image yields 1000 and continues. A failure here is caught and
                // marked permanent, size stays -1, and the finally block releases the claim and
                // returns false. A LOCAL image measured as -1 also returns false, but without
                // marking a failure.
                size = getImageSize(ctx, image);
            } catch (Throwable t) {
                sLogger.error("Unable to get image size, failing order", t);
                markPermanentFailure(csfs, db, project, image, t);
            } finally {
                // no usable size (also after a failure): release the image and give up
                if (-1L == size) {
                    removeUploadInProgress(image.getOid());
                    return false;
                }
            }

            // NOTE: add tracking on image upload while still in the same thread
            final UploadState state = CProgressManager.addNewMonitoredImage(ctx,
                    csfs.getNamespaceUserId(), 1, image.getImageUri(), size);
            sLogger.debug("Queue " + image.getImageUri() + " for upload");
            // The task captures csfs, project, image and state, and later runs on the task
            // service's UPLOAD queue with the database handle it supplies. The claim taken above
            // stays held until uploadOneImage's finally block.
            CTaskService.enqueueTask(ctx, new ATask() {
                @Override
                public void runTask(Context c, CDatabase d) {
                    CImageManager.uploadOneImage(csfs, d.getDatabase(), project, image,
                            state);
                }
            }, Type.UPLOAD);
        }
        return result;
    }

    /**
     * Reads columns by position, in SELECT_FIELDS order. Status.valueOf throws
     * IllegalArgumentException if the stored text is not a Status name.
     */
    private static final CImage newFromCursor(final Cursor c) {
        int i = 0;
        long oid = c.getLong(i++);
        long projectRowId = c.getLong(i++);
        String url = c.getString(i++);
        String imgType = c.getString(i++);
        String surfaceCategory = c.getString(i++);
        int surfaceNumber = c.getInt(i++);
        Status status = Status.valueOf(c.getString(i++));
        return new CImage(oid, projectRowId, Uri.parse(url), surfaceCategory, surfaceNumber, status);
    }

    /**
     * The image's UPLOADED status and the project update commit together in one transaction.
     */
    private static final void onAfterImageUploaded(CSFSession csfs, SQLiteDatabase db,
            CProject project, CImage image) {

        db.beginTransaction();
        try {
            sLogger.debug("completed uploading: " + image.getImageUri());
            updateStatusExclusive(db, image, Status.UPLOADED);
            CProjectManager.onAfterImageUploadedExclusive(csfs, db, project);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Returns 0 for an album image (no row is written). Otherwise it returns
     * insertWithOnConflict's result: the new rowid, or -1 on error. With CONFLICT_REPLACE, a row
     * that collides on a unique constraint is deleted and replaced by this one.
     */
    static final long persistImageFromExclusive(SQLiteDatabase db, long projectRowId,
            Image simage) {

        long imageRowId = 0L;
        if (simage.getImageType().equals(ImageType.BRANETEC_ALBUM)) {
            sLogger.debug("Skipping branetec image: ablumId=" + simage.getAlbumID()
                    + "; pictureId=" + simage.getPictureId());

        } else {
            ContentValues row = new ContentValues();
            row.put(PROJECT_ROW_ID, projectRowId);
            row.put(IMAGE_URL, simage.getImageUri().toString());
            row.put(IMAGE_TYPE, simage.getImageType().name());

            row.put(SURFACE_CATEGORY, simage.getSurfaceCategory());
            row.put(SURFACE_NUMBER, simage.getSurfaceNumber());
            // A new row starts as SAVED_LOCALLY, so it counts as not yet uploaded in
            // findAllByNotStatus with UPLOADED.
            row.put(STATUS, Status.SAVED_LOCALLY.toString());
            sLogger.debug("Added image to DB: type=" + simage.getImageType().name() + ","
                    + simage.getImageUri());
            imageRowId = db.insertWithOnConflict(CImageManager.TABLE_IMAGE, null, row,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }

        return imageRowId;
    }

    /**
     * Process-wide set of image oids with an upload queued or running, guarded by synchronizing on
     * the set itself. It lives only in memory, so its claims are lost when the process ends.
     */
    private static final Set<Long> s_inprogress = new HashSet<Long>();

    private static final void removeUploadInProgress(long oid) {
        synchronized (s_inprogress) {
            s_inprogress.remove(oid);
        }
    }

    /**
     * The check and the add happen under one lock, so of two threads claiming the same oid only
     * one gets true.
     */
    private static final boolean setUploadInProgress(long oid) {
        synchronized (s_inprogress) {
            if (s_inprogress.contains(oid)) {
                return false;
            } else {
                s_inprogress.add(oid);
                return true;
            }
        }
    }

    /**
     * Determine whether the upload for this image should be aborted.
     * 
     * @param ctx
     * @param db
     * @param project
     *            - project associated with the image
     * @return true (if upload should continue) or false (to abort upload)
     */
    private static final boolean shouldContinue(Context ctx, SQLiteDatabase db, CProject project) {
        // Uploads go ahead only while the project's order is PROCESSING; any other order status
        // aborts the image. The order is looked up by the project's order rowid.
        boolean result;
        COrder order = COrderManager.findByRowId(db, project.getOrderRowId());
        if (COrder.OrderStatus.PROCESSING == order.getStatus()) {
            result = true;
        } else {
            result = false;
            sLogger.debug("Order " + order.getOrderId() + " no longer valid ("
                    + order.getStatus() + ")");
        }
        return result;
    }

    /**
     * Update status for a specified image row
     * 
     * @param db
     * @param image
     *            - to match
     * @param status
     *            - to set
     */
    static final void updateStatus(SQLiteDatabase db, CImage image, Status status) {
        // Wraps the single-row update in its own transaction, for callers that hold none.
        db.beginTransaction();
        try {
            updateStatusExclusive(db, image, status);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Matches the row by ROWID; if that row no longer exists, zero rows change and nothing reports
     * it.
     */
    private static void updateStatusExclusive(SQLiteDatabase db, CImage image, Status status) {
        ContentValues cv = new ContentValues();
        cv.put(STATUS, status.toString());
        db.update(TABLE_IMAGE, cv, BY_ROW_ID, new String[] { String.valueOf(image.getOid()) });
    }

    /**
     * Upload one image to branetec.
     * 
     */
    static final void uploadOneImage(CSFSession csfs, SQLiteDatabase db, CProject project,
            CImage image, UploadState state) {

        // The conversion drops the rowids, so the upload API sees only the URI and surface data.
        Image simage = asImage(image);

        sLogger.debug(" - image URL: " + simage.getImageUri());
        sLogger.debug(" - image Type is : " + simage.getImageType());

        if (null == project.getProjectId()) {
            throw new IllegalStateException("Unexpected: null project");
        }

        Context ctx = csfs.getContext();
        // Progress is marked as begun before the order check, so an aborted upload still ends in
        // markAborted on the same state.
        CProgressManager.beginUpload(ctx, state);
        try {
            // The order is re-read at run time, because the task can run well after it was queued
            // and the order may have changed in the meantime.
            if (shouldContinue(ctx, db, project)) {
                UploadResource.upload(csfs, project.getProjectId(), simage, state);
                sLogger.debug("Uploaded " + simage);
                CProgressManager.markSuccess(ctx, state);
                onAfterImageUploaded(csfs, db, project, image);
            } else {
                sLogger.debug("Aborting image upload " + image.getImageUri());
                CProgressManager.markAborted(ctx, state);
            }
        } catch (Throwable t) {
            // A recoverable network error leaves the image row's status untouched and only marks
            // the progress state for retry. Any other error marks the image and project as
            // permanently failed.
            if (CSFNetworkUtils.isRecoverableNetworkException(t)) {
                sLogger.warn("(Will retry) upload " + simage, t);
                CProgressManager.markRetry(ctx, state);
            } else {
                sLogger.warn("Unable to upload " + simage, t);
                markPermanentFailure(csfs, db, project, image, t);
                CProgressManager.markFailed(ctx, state);
            }

        } finally {
            // Releasing the claim on every outcome lets a later maybeAsyncUploadImage queue the
            // same image again, for example after a retryable error.
            removeUploadInProgress(image.getOid());
        }
    }

    /**
     * Determine if all images of a project have been successfully uploaded
     * 
     * @param db
     * @param projectRowId
     *            - project whose images are checked
     * @return true if all images have been uploaded
     */
    public static boolean xareAllImagesUploaded(SQLiteDatabase db, long projectRowId) {
        // An empty result means every row is UPLOADED. A project with no image rows also returns
        // true.
        List<CImage> imgList = findAllByNotStatus(db, projectRowId, CImage.Status.UPLOADED);
        return (0 == imgList.size());
    }
}
