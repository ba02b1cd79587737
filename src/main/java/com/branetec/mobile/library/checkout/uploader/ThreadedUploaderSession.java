/*
 * Manages one album upload: items added through addItem, addItems or addPhotos are routed by
 * source into a queue for uploader worker threads or a queue for batch ingest threads, and
 * startUploader or resume spawns those threads from a short-lived startup thread. Each worker
 * pulls its next work through getNextFileForUpload or getNextIngestBatch, which lazily create the
 * server upload session and move items in flight. Outcomes pass through markFileComplete, which
 * files the item as succeeded or failed, notifies the runner and, once no unstarted, in-flight or
 * ingestable item remains, closes the server session and reports completion. Byte totals are
 * rebuilt from the lists rather than kept incrementally. While the runner reports paused, workers
 * receive nothing and exit, and resume starts new ones.
 */
package com.branetec.mobile.library.checkout.uploader;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.ParentCollectionReferences;
import com.branetec.android.generated.v2.bean.UploadSession;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.api.v2.AssetResource;
import com.branetec.mobile.library.checkout.api.v2.AssetUploadResource;
import com.branetec.mobile.library.checkout.api.v2.ImageExistsResource;
import com.branetec.mobile.library.checkout.api.v2.IngestImageResource;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CNetworkException;
import com.branetec.mobile.library.checkout.internal.exception.CUnsupportedMediaTypeException;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks one upload into one album. Items move from the unstarted list (LOCAL and BRANETEC
 * sources, uploaded by worker threads) or the ingestable list (every other source, ingested in
 * batches) to in flight, then to succeeded or failed. The lists and counters change under
 * ThreadedUploader.mUploaderSyncObject, and mSessionObjectLock guards mUploadSession. Where both
 * are held, mUploaderSyncObject is always taken first, and that order has to be kept to avoid
 * deadlock.
 */
public class ThreadedUploaderSession
{

    /**
     * Outcome stored on each item; only Success puts an item in the succeeded list, and
     * markFileComplete files every other value, Unknown and ImageError included, as failed.
     */
    public enum CompletionCode
    {
        Unknown,
        NetworkError,
        ImageError,
        IngestFailure,
        FileNotFound,
        OtherError,
        UnsupportedImageType,
        Success
    }

    /**
     * Largest number of ingestable items handed out per getNextIngestBatch call; with 6 queued, an
     * ingest thread gets batches of 4, then 2, then an empty list that ends its loop.
     */
    static final int INGEST_BATCH_SIZE = 4;
    private static final String logTag = "UploaderSession";
    /**
     * Server upload session, created lazily by getUploaderSession and set back to null by
     * markFileComplete when the last pending item finishes; read and written under
     * mSessionObjectLock.
     */
    UploadSession mUploadSession;
    private final List<ThreadedUploaderItem> mUnstartedPhotos = new ArrayList<>();
    private final List<ThreadedUploaderItem> mIngestablePhotos = new ArrayList<>();
    private final List<ThreadedUploaderItem> mInflightPhotos = new ArrayList<>();
    private final List<ThreadedUploaderItem> mSuccessPhotos = new ArrayList<>();
    private final List<ThreadedUploaderItem> mFailedPhotos = new ArrayList<>();
    private final Object mSessionObjectLock = new Object();
    /**
     * Number of items ever added, including succeeded items copied into a retry session; cancel
     * leaves it unchanged.
     */
    private int mNumTotal;
    private long mSessionStartTimeMS;
    /**
     * Stays at Long.MAX_VALUE until markFileComplete closes the session; startUploader resets it.
     */
    private long mSessionCompleteTimeMS = Long.MAX_VALUE;
    private CSFSession mSession;
    private ThreadedUploaderRunner mMyRunner;
    private int mThreadStartedNumber = 0;
    /**
     * Byte buckets filled only by recomputeAllByteCounts; their sum is getTotalBytes, and
     * in-flight done plus succeeded is getDoneBytes.
     */
    private long mTotalBytesNotStarted = 0;
    private long mTotalBytesSucceeded = 0;
    private long mTotalBytesFailed = 0;
    private long mInFlightBytesDone = 0;
    private long mInFlightBytesRemaining = 0;
    private String mAlbumId;
    private String mAlbumName;
    private boolean mIngestRemoteFiles;
    private long mCompressionTime;

    private int mStatNumFilesHandled;
    private int mStatNumFilesIngested;

    /**
     * Keyed by AssetSourceType name and by file extension; the constructor seeds the keys with 0
     * so that markFileComplete can add one to an existing entry.
     */
    private Map<String, Integer> mStatNumFilesPerSource;

    private Map<String, Integer> mStatNumFilesPerFileExt;

    private long mStatTransferredBytes;

    private long mStatCompressedBytes;
    private long mStatSkippedBytes;
    private long mStatFailedBytes;

    private int mStatNumFilesSkipped;
    private int mStatNumFilesSuccessful;
    private int mStatNumFilesCompressed;
    private int mStatNumFilesFailed;
    /**
     * Number of uploader worker threads currently running; ingest threads do not change it.
     * startUploaderThreads uses it to decide how many workers to add, and isUploading to tell
     * whether work is moving.
     */
    private int mSessionThreadCount = 0;


    /**
     * Requires a non-empty album name or album id and throws IllegalArgumentException when both
     * are null or empty; with only a name, getUploaderSession later replaces mAlbumId with the
     * server's collection id.
     */
    protected ThreadedUploaderSession(ThreadedUploaderRunner myRunner, CSFSession session, String albumId, String albumName, boolean ingestRemoteFiles)
    {
        mNumTotal = 0;
        mMyRunner = myRunner;
        mStatNumFilesPerSource = new HashMap<>();
        mStatNumFilesPerFileExt = new HashMap<>();
        mAlbumId = albumId;
        mAlbumName = albumName;

        if ((mAlbumName == null || mAlbumName.isEmpty()) && (mAlbumId == null || mAlbumId.isEmpty()))
        {
            throw new IllegalArgumentException("Must specify either albumName or albumId");
        }

        mSession = session;

        mIngestRemoteFiles = ingestRemoteFiles;

        // Seeding every source with 0 lets markFileComplete unbox the current count for any source
        // without a null check.
        for (CAssetManager.AssetSourceType src : CAssetManager.AssetSourceType.values())
        {
            mStatNumFilesPerSource.put(src.name(), 0);
        }
        // Items without an extension are counted under "none", the default passed to
        // getFileExtension.
        mStatNumFilesPerFileExt.put("none", 0);
        for (String type : Photo.SUPPORTED_IMAGE_TYPES)
        {
            mStatNumFilesPerFileExt.put(type, 0);
        }


    }

    /**
     * Queues an item for the ingest threads and counts it toward the total; it neither starts a
     * thread nor recomputes bytes.
     */
    @AnyThread
    private void addIngestableItem(ThreadedUploaderItem photo)
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            mIngestablePhotos.add(photo);
            mNumTotal++;
        }

    }

    /**
     * Used in place of server ingestion when remote files are not to be ingested: each item gets a
     * completion code from a HEAD request, with a null result recorded as Success and any other
     * result as FileNotFound. Only a CNetworkException sets NetworkError, and no exception leaves
     * this method.
     */
    @WorkerThread
    private void checkExistence(List<ThreadedUploaderItem> photos)
    {

        for (ThreadedUploaderItem photo : photos)
        {
            if (photo != null)
            {
                try
                {
                    ImageExistsResource imageExistsResource = ImageExistsResource.getInstance();
                    if (imageExistsResource.head(mSession.getContext(), photo.getUriString()) == null)
                    {
                        photo.setCompleted(CompletionCode.Success);
                    } else
                    {
                        photo.setCompleted(CompletionCode.FileNotFound);
                    }
                } catch (Throwable th)
                {
                    Logger.w(th, "Exception when checking URI=\"" + "not set yet" + "\"");
                    if (th instanceof CNetworkException)
                    {
                        photo.setCompleted(CompletionCode.NetworkError);
                    }
                }
            }
        }

    }


    /**
     * Sums getImageFileSize over the list; callers hold mUploaderSyncObject so the list does not
     * change while it is read.
     */
    @AnyThread
    private long computeBytes(List<ThreadedUploaderItem> items)
    {
        long totalBytes = 0;
        for (ThreadedUploaderItem photo : items)
        {
            totalBytes += photo.getImageFileSize();
        }
        return totalBytes;
    }

    /**
     * Adds one to the count for the item's extension; the catch means a failure here is logged and
     * does not stop markFileComplete.
     */
    private void countFileExtension(ThreadedUploaderItem photo)
    {
        try
        {
            String ext = photo.getFileExtension("none");
            mStatNumFilesPerFileExt.put(ext, mStatNumFilesPerFileExt.get(ext) + 1);
        } catch (Exception e)
        {
            Logger.e(e);
        }
    }


    /**
     * Fails every item with NetworkError. Items are marked in flight first because callers have
     * already taken them out of their queue and markFileComplete removes from the in-flight list;
     * the runner gets a started and then a failed notification for each.
     */
    private void flushAll(List<ThreadedUploaderItem> items)
    {
        markFilesInflight(items);
        markFilesComplete(items, CompletionCode.NetworkError);
    }


    /**
     * Returns the session's collection id as text, creating the server session first if needed.
     */
    @WorkerThread
    private String getCollectionId()
    {
        return String.valueOf(getUploaderSession().getCollectionId());
    }


    /**
     * Hands a worker its next item, or null when paused or nothing is left, which ends the worker
     * loop. Under the lock it makes sure a server session exists and moves the head of the
     * unstarted list in flight; if no session can be made, the whole unstarted list is drained and
     * failed with NetworkError after the lock is released.
     */
    @WorkerThread
    private ThreadedUploaderItem getNextFileForUpload()
    {
        ThreadedUploaderItem photo = null;
        List<ThreadedUploaderItem> allEntries = null;

        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            if (mMyRunner.isPaused())
            {
                Logger.d("Request for next file denied:  PAUSED");
                return null;
            } else
            {
                // Creating the session here, under both locks, lets concurrent workers share one
                // server session.
                UploadSession session = getUploaderSession();
                if (session == null)
                {
                    // Can't do anything without an upload session
                    Logger.w("Failed to create uploader session");
                    allEntries = new ArrayList<>(mUnstartedPhotos);
                    mUnstartedPhotos.clear();
                } else
                {
                    if (!mUnstartedPhotos.isEmpty())
                    {
                        // markFileInflight takes the same monitor again, which Java allows.
                        photo = markFileInflight(mUnstartedPhotos.remove(0));
                    }
                }
            }
        }

        if (photo != null)
        {
            try
            {
                // The content hash is needed by uploadedAlready; computing it reads the file, so
                // it happens outside the lock.
                if (photo.getSHA1() == null)
                {
                    photo.setSHA1(CAssetManager.getContentSha1(mSession.getContext(), photo.getUri()));
                }
            } catch (Exception e)
            {
                // A hash failure fails the item as ImageError; the item is then completed, so the
                // method recurses to pick the following item and a run of unreadable files is
                // skipped within one call.
                markFileComplete(photo, CompletionCode.ImageError);
            }
            if (photo.isCompleted())
            {
                photo = getNextFileForUpload();
            }
        } else if (allEntries != null)
        {
            // Runs outside the lock; markFileComplete takes the lock itself and may close the
            // session and notify the runner.
            flushAll(allEntries);
        }

        return photo;
    }


    /**
     * Id of the server session, creating it if needed; used as the target of uploads and ingests.
     */
    @WorkerThread
    private Long getUploadSessionId()
    {
        return getUploaderSession().getId();
    }


    /**
     * Lazily creates the server session from the album id and name and returns it, or null when
     * creation throws. Each call that has a session rewrites mAlbumId with its collection id, so a
     * retry session targets the same album by id. Callers holding mUploaderSyncObject enter this
     * lock second, which keeps the documented lock order.
     */
    @WorkerThread
    private UploadSession getUploaderSession()
    {
        synchronized (mSessionObjectLock)
        {
            try
            {
                if (mUploadSession == null)
                {
                    mUploadSession = AssetUploadResource.getInstance().createUploadSession(mSession, mAlbumId, mAlbumName);
                }
                mAlbumId = "" + mUploadSession.getCollectionId();
            } catch (Exception e)
            {
                Logger.e("uploader session null");
            }
            return mUploadSession;
        }
    }

    /**
     * Records the outcome of one item. Under mUploaderSyncObject it takes the item out of the
     * in-flight list, or failing that the unstarted list, stamps the code, updates per-source and
     * per-extension counts and files it as succeeded or failed. Runner notifications and closing
     * the server session happen after the lock is released.
     */
    @WorkerThread
    private void markFileComplete(ThreadedUploaderItem entry, CompletionCode cc)
    {
        boolean success = false;
        boolean saveSessionId = false;
        UploadSession closingSession = null;

        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            String sha1 = entry.getSHA1();
            // An item found in neither list is only logged; it is still stamped, counted and filed
            // below.
            if (!mInflightPhotos.remove(entry))
            {
                // Also remove it from the unstarted collection
                if (!mUnstartedPhotos.remove(entry))
                {
                    Logger.d("Failed to remove SHA=\"" + sha1 + "\"");
                }
            }
            entry.setCompleted(cc);

            mStatNumFilesPerSource.put(entry.getAssetSourceType().name(), mStatNumFilesPerSource.get(entry.getAssetSourceType().name()) + 1);
            countFileExtension(entry);

            switch (cc)
            {
                case Success:
                    mSuccessPhotos.add(entry);
                    success = true;
                    break;

                // default sits above the named failure cases, so any code not listed, such as
                // Unknown or ImageError, is filed as failed.
                default:
                case NetworkError:
                case OtherError:
                case FileNotFound:
                case UnsupportedImageType:
                case IngestFailure:
                    mFailedPhotos.add(entry);
                    break;
            }

            // Nested inside mUploaderSyncObject, matching the lock order of the other paths.
            // Example: the last in-flight item finishing while both queues are empty leaves all
            // three sizes at 0, so this call takes the session for closing.
            synchronized (mSessionObjectLock)
            {
                int unstartedSize = mUnstartedPhotos.size();
                int inflightSize = mInflightPhotos.size();
                int ingestablesSize = mIngestablePhotos.size();
                if (unstartedSize < 1 && inflightSize < 1 && ingestablesSize < 1)
                {
                    saveSessionId = true;
                    // Take the session out so that it is closed only once
                    closingSession = mUploadSession;
                    mUploadSession = null;
                }
            }
        }

        if (success)
        {
            mMyRunner.notifyFileSucceeded(entry);
        } else
        {
            mMyRunner.notifyFileFailed(entry);
        }
        if (saveSessionId)
        {
            try
            {
                // The close call is made without either lock, so other workers are not held up by
                // the network round trip.
                AssetUploadResource.getInstance().closeUploadSession(mSession, closingSession.getId());
            } catch (Exception e)
            {
                Logger.e("Exception during closeUploadSession");
            }
            // Completion time is set before the runner is told, so it is already in place when
            // notifySessionComplete runs.
            mSessionCompleteTimeMS = System.currentTimeMillis();
            mMyRunner.notifySessionComplete(this);
        }
    }

    /**
     * Completes every item with the same code, one markFileComplete call each, so the session can
     * close on the last one.
     */
    @WorkerThread
    private void markFilesComplete(List<ThreadedUploaderItem> items, CompletionCode cc)
    {
        for (ThreadedUploaderItem photo : items)
        {
            markFileComplete(photo, cc);
        }
    }

    /**
     * Completes each item with the code already stored on it, as set by ingestion, checkExistence
     * or the ingest failure handler.
     */
    @WorkerThread
    private void markFilesComplete(List<ThreadedUploaderItem> items)
    {
        for (ThreadedUploaderItem photo : items)
        {
            markFileComplete(photo, photo.getCompletionCode());
        }
    }


    /**
     * Adds a non-null item to the in-flight list and tells the runner it started, returning the
     * same item so callers can chain it. When called from getNextFileForUpload or
     * getNextIngestBatch the caller still holds the monitor, so the notification runs under it.
     */
    @AnyThread
    private ThreadedUploaderItem markFileInflight(ThreadedUploaderItem entry)
    {
        if (entry != null)
        {
            synchronized (ThreadedUploader.mUploaderSyncObject)
            {
                mInflightPhotos.add(entry);
            }
            mMyRunner.notifyFileStarted(entry);
        }
        return entry;
    }

    /**
     * Marks each item in flight, logging and skipping nulls.
     */
    @AnyThread
    private void markFilesInflight(List<ThreadedUploaderItem> items)
    {
        for (ThreadedUploaderItem item : items)
        {
            if (item != null)
            {
                markFileInflight(item);
            } else
            {
                Logger.d("null entry in ingestible list");
            }
        }
    }

    /**
     * Starts one ingest thread that keeps taking batches until getNextIngestBatch returns an empty
     * list, as it does when paused or when the ingestable queue is empty. Each batch is either
     * sent to the server for ingestion into the current session and collection, or only checked
     * with checkExistence, and then each item is completed with its stored code.
     */
    @AnyThread
    private void startIngestThread(final String id)
    {
        Thread th = new Thread(id)
        {
            @Override
            public void run()
            {
                List<ThreadedUploaderItem> ingestBatch = getNextIngestBatch();

                while (ingestBatch != null && !ingestBatch.isEmpty())
                {
                    try
                    {
                        synchronized (ThreadedUploader.mUploaderSyncObject)
                        {
                            // Counted before the ingest call, so a batch that later fails still
                            // counts as ingested.
                            mStatNumFilesIngested += ingestBatch.size();
                        }
                        if (mIngestRemoteFiles)
                        {
                            IngestImageResource.getInstance().ingestImages(ingestBatch, mSession, String.valueOf(getUploadSessionId()), getCollectionId());
                        } else
                        {
                            checkExistence(ingestBatch);
                        }
                        markFilesComplete(ingestBatch);
                    } catch (Throwable e)
                    {
                        // Items that already have an outcome keep it; the rest become
                        // IngestFailure so markFilesComplete has a code for each.
                        for (ThreadedUploaderItem entry : ingestBatch)
                        {
                            if (!entry.isCompleted())
                            {
                                entry.setCompleted(CompletionCode.IngestFailure);
                            }
                        }
                        markFilesComplete(ingestBatch);
                    }
                    ingestBatch = getNextIngestBatch();
                }
            }
        };
        th.start();
    }


    /**
     * Moves up to INGEST_BATCH_SIZE items from the head of the ingestable queue into flight and
     * returns them after resolving their Google Photos URLs. Returns an empty list when paused or
     * when nothing is queued; if no server session can be made, the whole ingestable queue is
     * drained and failed with NetworkError, and the returned list is empty as well.
     */
    @WorkerThread
    public List<ThreadedUploaderItem> getNextIngestBatch()
    {
        List<ThreadedUploaderItem> photos = new ArrayList<>();
        List<ThreadedUploaderItem> allEntries = null;


        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            if (mMyRunner.isPaused())
            {
                Logger.d("Request for next ingest batch denied:  PAUSED");
                return photos;
            } else
            {
                UploadSession session = getUploaderSession();
                if (session == null)
                {
                    // Can't do anything without an upload session
                    Logger.w("Failed to create uploader session");
                    allEntries = new ArrayList<>(mIngestablePhotos);
                    mIngestablePhotos.clear();
                } else
                {
                    // Grab a batch, up to INGEST_BATCH_SIZE, of ingestible photos and
                    //  move them to mInflightPhotos
                    for (int x = 0; x < INGEST_BATCH_SIZE; x++)
                    {
                        if (!mIngestablePhotos.isEmpty())
                        {
                            ThreadedUploaderItem photo = mIngestablePhotos.remove(0);
                            markFileInflight(photo);
                            photos.add(photo);
                        } else
                        {
                            break;
                        }
                    }
                }
            }
        }

        if (allEntries != null)
        {
            flushAll(allEntries);
        }

        // Resolve the Google Photos asset URLs of the batch before ingesting it
        GooglePhotosUtil.updateGoogleAssetUrlSynchronous(mSession, photos);

        return photos;
    }


    /**
     * Starts one worker that counts itself in mSessionThreadCount and loops over
     * getNextFileForUpload until it returns null. For each item it checks whether the content is
     * already on the server, uploads it otherwise while forwarding progress to notifyProgress,
     * records statistics, completes the item and rebuilds byte totals.
     */
    @AnyThread
    private void startUploaderThread(final String id)
    {
        Thread th = new Thread(id)
        {
            @Override
            public void run()
            {
                threadStarting();

                ThreadedUploadProgressListener uploadListener = new ThreadedUploadProgressListener()
                {
                    @Override
                    public void updateProgress(ThreadedUploaderItem entry, long progress)
                    {
                        notifyProgress(entry, progress);
                    }
                };

                ThreadedUploaderItem entry = null;

                try
                {
                    entry = getNextFileForUpload();

                    while (entry != null)
                    {
                        boolean success = false;
                        CompletionCode cc = CompletionCode.Unknown;
                        boolean uploadedPreviously = false;
                        try
                        {
                            uploadedPreviously = uploadedAlready(entry);
                            // True here means the existence check finished without throwing; each
                            // failure branch below clears it.
                            success = true;
                            if (uploadedPreviously)
                            {
                                cc = CompletionCode.Success;
                            } else
                            {
                                Asset asset = null;
                                try
                                {
                                    Logger.d("Calling uploadLocalWithListener");
                                    asset = AssetUploadResource.getInstance().uploadLocalWithListener(mSession, getUploadSessionId(), entry, uploadListener);
                                    Logger.d("Done Calling uploadLocalWithListener");
                                    if (asset != null)
                                    {
                                        cc = CompletionCode.Success;
                                        entry.setAsset(asset);
                                    } else
                                    {
                                        // A null asset with no exception is treated as a network
                                        // failure.
                                        cc = CompletionCode.NetworkError;
                                        success = false;
                                    }
                                } catch (CUnsupportedMediaTypeException e)
                                {
                                    cc = CompletionCode.UnsupportedImageType;
                                    success = false;
                                } catch (Throwable th)
                                {
                                    Logger.e(th);
                                    Logger.d(th, "Something bad happened during uploadImage \"" + entry.getUriString() + "\":  " + th);
                                    success = false;
                                }
                            }
                        } catch (Exception e)
                        {
                            Logger.e(e, "Error during file upload of \"" + entry.getUriString() + "\"");
                            success = false;
                        } finally
                        {
                            // Any path that left the code unset, such as a Throwable other than
                            // CUnsupportedMediaTypeException, ends as NetworkError rather than
                            // Unknown.
                            if (cc == CompletionCode.Unknown)
                            {
                                cc = CompletionCode.NetworkError;
                            }
                        }
                        // Example: a 2,000,000-byte file found on the server counts as handled and
                        // skipped with 2,000,000 skipped bytes, and its compression flag is not
                        // counted.
                        updateLoggingCounters(success, uploadedPreviously, entry.isCompressed(), entry.getImageFileSize(), entry.getCompressedImageFileSize(), entry.getCompressionTime());
                        Logger.d("markFileComplete");
                        markFileComplete(entry, cc);
                        // The finished entry is not marked again if fetching the next one fails
                        entry = null;
                        entry = getNextFileForUpload();
                        // Byte totals are rebuilt after each item so the finished file moves from
                        // the in-flight buckets into succeeded or failed.
                        recomputeAllByteCounts();
                    }
                } catch (Exception e)
                {
                    Logger.e(e, "Exception during upload ");
                    if (entry != null && !entry.isCompleted())
                    {
                        markFileComplete(entry, CompletionCode.OtherError);
                    }
                } finally
                {
                    // Decremented in finally so the worker count falls on every exit path,
                    // including exceptions.
                    threadStopping();
                    if (entry != null)
                    {
                        Logger.e("Marking \"" + entry.getUriString() + "\" as failed  ");
                        markFileComplete(entry, CompletionCode.NetworkError);
                    }
                }
            }
        };
        th.start();
    }


    /**
     * Does its work on a separate startup thread, so callers such as resume, which holds the lock,
     * return at once. After recomputing bytes it starts enough uploader workers to reach
     * ThreadedUploader.getMaxNumWorkerThreads, counting workers already running, and, when
     * ingestable items exist, getMaxNumIngestThreads ingest threads.
     */
    @AnyThread
    private void startUploaderThreads()
    {
        Logger.d(ThreadedUploaderSession.class.getName(), "mSessionThreadCount: " + mSessionThreadCount);
        new Thread("UploaderSessionStartup")
        {
            @Override
            public void run()
            {
                // Do initial byte counting while the uploader starts
                recomputeAllByteCounts();

                // getNumUnstartedFiles includes ingestable items, so a session holding only
                // ingestable items still passes this check.
                if (getNumUnstartedFiles() + getNumInflightFiles() > 0)
                {
                    synchronized (ThreadedUploader.mUploaderSyncObject)
                    {
                        {
                            // Example: with a maximum of 3 and one worker still counted, x runs
                            // from 1 to 2 and starts UploaderWorker0 and UploaderWorker1. A new
                            // worker counts itself only once its thread runs.
                            for (int groupId = 0, x = mSessionThreadCount; x < ThreadedUploader.getMaxNumWorkerThreads(); x++, groupId++)
                            {
                                startUploaderThread("UploaderWorker" + groupId);
                            }
                        }
                        if (getNumIngestableFiles() > 0)
                        {
                            synchronized (ThreadedUploader.mUploaderSyncObject)
                            {
                                int max = ThreadedUploader.getMaxNumIngestThreads();

                                // The number started does not depend on ingest threads already
                                // running; extra ones find an empty queue and end.
                                for (int groupId = 0, x = 0; x < max; x++, groupId++)
                                {
                                    startIngestThread("IngestWorker" + groupId);
                                }
                            }

                        }
                    }
                }
            }
        }.start();


    }


    /**
     * Each uploader worker calls this at the top of its run and threadStopping in its finally
     * block.
     */
    @AnyThread
    private void threadStarting()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            mSessionThreadCount++;
        }
    }

    @AnyThread
    private void threadStopping()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            mSessionThreadCount--;
        }
    }

    /**
     * Copies every item of the session into the caller's list under the lock: in flight, failed,
     * succeeded, unstarted, then ingestable.
     */
    @AnyThread
    public void addAllFilesTo(List<ThreadedUploaderItem> files)
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            files.addAll(mInflightPhotos);
            files.addAll(mFailedPhotos);
            files.addAll(mSuccessPhotos);
            files.addAll(mUnstartedPhotos);
            files.addAll(mIngestablePhotos);
        }
    }

    @AnyThread
    public void addFailedFilesTo(List<ThreadedUploaderItem> files)
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            files.addAll(mFailedPhotos);
        }
    }

    @AnyThread
    public void addInflightFilesTo(List<ThreadedUploaderItem> files)
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            files.addAll(mInflightPhotos);
        }
    }


    /**
     * Resets the item to unstarted and routes it by source: LOCAL and BRANETEC items go to the
     * upload queue, any other source to the ingest queue. A LOCAL item with no positive size has
     * its size looked up first and gets -1 when the lookup throws.
     */
    @AnyThread
    protected void addItem(ThreadedUploaderItem item)
    {
        item.setUnstarted();
        switch (item.getAssetSourceType())
        {
            case LOCAL:
                if (item.getImageFileSize() <= 0)
                {
                    long imageFileSize = -1L;
                    try
                    {
                        imageFileSize = AssetUploadResource.getSize(mSession.getContext(), item.getUri());
                    } catch (Exception e)
                    {
                        // size stays unknown (-1)
                    }
                    item.setImageFileSize(imageFileSize);
                }
                addUnstartedItem(item);
                break;

            case BRANETEC:
                addUnstartedItem(item);
                break;

            default:
                // All other sources go to the ingestable collection
                addIngestableItem(item);
                break;
        }
    }


    /**
     * Adds each item, then rebuilds the byte totals. An exception from one item stops the rest of
     * the list and is reported as an upload_report without its details; items added before it stay
     * queued.
     */
    @AnyThread
    protected void addItems(List<ThreadedUploaderItem> items)
    {
        try
        {
            for (ThreadedUploaderItem item : items)
            {
                addItem(item);
            }
        } catch (Exception e)
        {
            String msg = "Exception during addItems()";
            SplunkReporter.getInstance().report("upload_report", mSession,
                    null, new IllegalArgumentException(msg));
        }
        recomputeAllByteCounts();
    }

    /**
     * Builds an item from each Uploadable with size 0, so LOCAL ones get their size looked up by
     * addItem. Unlike addItems it does not rebuild byte totals; an exception stops the rest of the
     * list and is reported.
     */
    @AnyThread
    protected void addPhotos(List<Uploadable> uploadables)
    {
        try
        {

            for (Uploadable uploadable : uploadables)
            {
                long date_taken = uploadable.getDate_taken();
                ThreadedUploaderItem item = new ThreadedUploaderItem(uploadable.getUri(), uploadable.getThumbnailUri(), null, 0, date_taken, uploadable.getMediaId(),uploadable.getSourceTypeTag());
                addItem(item);
            }
        } catch (Exception e)
        {
            String msg = "Exception during addPhotos()";
            SplunkReporter.getInstance().report("upload_report", mSession,
                    null, new IllegalArgumentException(msg));
        }
    }


    @AnyThread
    public void addSucceededFilesTo(List<ThreadedUploaderItem> files)
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            files.addAll(mSuccessPhotos);
        }
    }

    @AnyThread
    private void addUnstartedItem(ThreadedUploaderItem photo)
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            mUnstartedPhotos.add(photo);
            mNumTotal++;
        }

    }

    @AnyThread
    public void addUnstartedFilesTo(List<ThreadedUploaderItem> files)
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            files.addAll(mUnstartedPhotos);
        }
    }


    /**
     * Drops every item not yet started from both queues; items already in flight run to
     * completion, and the total count keeps the dropped items.
     */
    @AnyThread
    public void cancel()
    {

        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            mIngestablePhotos.clear();
            mUnstartedPhotos.clear();
        }
    }

    /**
     * Builds a new session for the same runner, credentials and album, using mAlbumId as it may
     * have been rewritten by getUploaderSession. Failed items are queued again, with addItem
     * resetting and routing them by source, and succeeded items go straight into the new session's
     * succeeded list. The lock is held while these lists are read, and the nested calls take it
     * again, which Java allows.
     */
    protected ThreadedUploaderSession createRetrySession()
    {
        ThreadedUploaderSession retrySession = new ThreadedUploaderSession(mMyRunner, mSession, mAlbumId, mAlbumName, mIngestRemoteFiles);
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            retrySession.addItems(mFailedPhotos);
            retrySession.addSucceededItems(mSuccessPhotos);
        }
        return retrySession;
    }

    @AnyThread
    private void addSucceededItems(List<ThreadedUploaderItem> photos)
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            mNumTotal += photos.size();
            mSuccessPhotos.addAll(photos);
        }
    }

    public String getAlbumId()
    {
        return mAlbumId;
    }

    @AnyThread
    public long getCompressionTime()
    {
        return mCompressionTime;
    }

    /**
     * Bytes already sent for in-flight items plus the full size of succeeded items, as of the last
     * recomputeAllByteCounts.
     */
    @AnyThread
    public long getDoneBytes()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            return mInFlightBytesDone + mTotalBytesSucceeded;
        }
    }

    @AnyThread
    public long getFailedBytes()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            return mTotalBytesFailed;
        }
    }

    @AnyThread
    public int getNumFailedFiles()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            return mFailedPhotos.size();
        }
    }

    @AnyThread
    public int getNumInflightFiles()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            return mInflightPhotos.size();
        }

    }

    @AnyThread
    public int getNumIngestableFiles()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            return mIngestablePhotos.size();
        }
    }

    @AnyThread
    public int getNumSucceededFiles()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            return mSuccessPhotos.size();
        }
    }

    /**
     * Counts both queues, upload and ingest, as unstarted.
     */
    @AnyThread
    public int getNumUnstartedFiles()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            return mUnstartedPhotos.size() + mIngestablePhotos.size();
        }
    }

    @AnyThread
    public CSFSession getSession()
    {
        return mSession;
    }

    public long getSessionCompleteTimeMS()
    {
        return mSessionCompleteTimeMS;
    }

    public long getSessionStartTimeMS()
    {
        return mSessionStartTimeMS;
    }

    @AnyThread
    public long getStatCompressedBytes()
    {
        return mStatCompressedBytes;
    }

    @AnyThread
    public long getStatFailedBytes()
    {
        return mStatFailedBytes;
    }

    @AnyThread
    public int getStatNumFilesCompressed()
    {
        return mStatNumFilesCompressed;
    }

    @AnyThread
    public int getStatNumFilesFailed()
    {
        return mStatNumFilesFailed;
    }

    @AnyThread
    public int getStatNumFilesHandled()
    {
        return mStatNumFilesHandled;
    }

    @AnyThread
    public int getStatNumFilesIngested()
    {
        return mStatNumFilesIngested;
    }

    public Map<String, Integer> getStatNumFilesPerFileExt()
    {
        return mStatNumFilesPerFileExt;
    }

    public Map<String, Integer> getStatNumFilesPerSource()
    {
        return mStatNumFilesPerSource;
    }

    @AnyThread
    public int getStatNumFilesSkipped()
    {
        return mStatNumFilesSkipped;
    }

    @AnyThread
    public int getStatNumFilesSuccessful()
    {
        return mStatNumFilesSuccessful;
    }

    @AnyThread
    public long getStatSkippedBytes()
    {
        return mStatSkippedBytes;
    }

    @AnyThread
    public long getStatSucceededBytes()
    {
        return mStatTransferredBytes;
    }

    /**
     * Sum of the byte buckets; ingestable items are in none of them, so their sizes are not
     * included.
     */
    @AnyThread
    public long getTotalBytes()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            return mTotalBytesNotStarted + mInFlightBytesRemaining + mInFlightBytesDone + mTotalBytesSucceeded + mTotalBytesFailed;
        }
    }

    @AnyThread
    public int getTotalFailed()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            return mFailedPhotos.size();
        }
    }

    @AnyThread
    public int getTotalImageCount()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            return mNumTotal;
        }
    }

    @AnyThread
    public int getTotalInFlight()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            return mInflightPhotos.size();
        }
    }

    @AnyThread
    public int getTotalSucceeded()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            return mSuccessPhotos.size();
        }
    }

    /**
     * True only when nothing is queued, in flight or failed, so a session that holds any failure
     * does not report complete.
     */
    @AnyThread
    public boolean isComplete()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            if (mInflightPhotos.size() < 1 && mFailedPhotos.size() < 1 && mUnstartedPhotos.size() < 1 && mIngestablePhotos.size() < 1)
            {
                return true;
            }
            return false;
        }
    }

    /**
     * False when paused or when nothing is queued or in flight; otherwise true only if at least
     * one uploader worker is counted as running.
     */
    @AnyThread
    public boolean isUploading()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            if (mMyRunner.isPaused())
            {
                return false;
            }
            if (mInflightPhotos.size() > 0 || mUnstartedPhotos.size() > 0 || mIngestablePhotos.size() > 0)
            {
                return mSessionThreadCount > 0;
            } else
            {
                return false;
            }
        }
    }

    /**
     * Stores the bytes sent for the item and rebuilds all byte totals under the lock, then tells
     * the runner outside it.
     */
    @AnyThread
    public void notifyProgress(ThreadedUploaderItem item, long numBytesSent)
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            item.setCompletedBytes(numBytesSent);
            recomputeAllByteCounts();
        }
        mMyRunner.notifyFileProgress(item);
    }

    /**
     * Rebuilds every byte bucket from the current lists instead of adjusting them. Example:
     * unstarted sizes 100 and 200 give 300 not-started bytes, and one in-flight item with 40 bytes
     * sent adds 40 to done plus whatever getRemainingBytes reports to remaining.
     */
    @AnyThread
    public void recomputeAllByteCounts()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            mTotalBytesNotStarted = computeBytes(mUnstartedPhotos);
            mTotalBytesSucceeded = computeBytes(mSuccessPhotos);
            mTotalBytesFailed = computeBytes(mFailedPhotos);
            mInFlightBytesDone = 0;
            mInFlightBytesRemaining = 0;

            for (ThreadedUploaderItem item : mInflightPhotos)
            {
                mInFlightBytesDone += item.getCompletedBytes();
                mInFlightBytesRemaining += item.getRemainingBytes();
            }
        }
    }

    /**
     * Starts workers only when an item is still queued in either list.
     */
    @AnyThread
    public void resume()
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            if (!mUnstartedPhotos.isEmpty() || !mIngestablePhotos.isEmpty())
            {
                startUploaderThreads();
            }
        }
    }

    @AnyThread
    public void pause()
    {

    }

    @AnyThread
    public void setSession(CSFSession session)
    {
        mSession = session;
    }

    /**
     * Stamps the start time, clears the completion time and starts workers through resume.
     */
    @AnyThread
    public void startUploader()
    {
        mSessionStartTimeMS = System.currentTimeMillis();
        mSessionCompleteTimeMS = Long.MAX_VALUE;
        resume();
    }

    /**
     * Each handled file counts once. A file already on the server counts only as skipped and adds
     * to skipped bytes; otherwise success chooses between the successful and failed counters, and
     * the compressed counter rises whether or not the upload succeeded. Compression time is added
     * only for successful uploads.
     */
    @AnyThread
    public void updateLoggingCounters(boolean success, boolean uploadedPreviously, boolean compressed, long fileBytes, long compressedFileBytes, float compressionTime)
    {
        synchronized (ThreadedUploader.mUploaderSyncObject)
        {
            mStatNumFilesHandled++;
            if (uploadedPreviously)
            {
                mStatNumFilesSkipped++;
                mStatSkippedBytes += fileBytes;
            } else
            {
                if (success)
                {
                    mStatNumFilesSuccessful++;
                    mStatTransferredBytes += fileBytes;
                    mStatCompressedBytes += compressedFileBytes;
                    mCompressionTime += compressionTime;
                } else
                {
                    mStatNumFilesFailed++;
                    mStatFailedBytes += fileBytes;
                }

                if (compressed)
                {
                    mStatNumFilesCompressed++;
                }
            }
        }
    }


    /**
     * Returns true when no upload is needed because an asset with the same SHA1, and the EXIF date
     * when there is one, already exists. If that asset is already in the target collection nothing
     * more is done; otherwise it is copied into the collection. Any exception returns false, so
     * the caller goes on to upload the file.
     */
    @WorkerThread
    public boolean uploadedAlready(ThreadedUploaderItem ti)
    {
        try
        {
            // Check to see if the file has already been uploaded.  If so, attach its
            //  "asset" and return true.  Otherwise do nothing.
            String targetCollectionId = getCollectionId();
            if (targetCollectionId == null)
            {
                return false;
            }

            String sha1 = ti.getSHA1();
            Long dateTaken = ti.getDateTaken();
            if (!ti.hasExifDateTaken())
                dateTaken = null;
            // Note we pass null for dateTaken if *not* ti.hasExifDateTaken()
            Asset asset = null;
            if (AssetResource.getInstance().assetExists(mSession, sha1, dateTaken))
            {
                asset = AssetResource.getInstance().get(mSession, sha1, dateTaken);
            }
            if (asset != null)
            {
                // Success
                ti.setAsset(asset);
                // The asset is attached to the item before the collection check, so it is set on
                // both the matching path and the copy path.
                List<ParentCollectionReferences> list = asset.getParentCollectionReferencesList();
                if (list != null)
                {
                    for (ParentCollectionReferences ref : list)
                    {
                        if (getCollectionId().equals(ref.getCollectionId().toString()))
                        {
                            return true;
                        }
                    }
                }
                // The asset exists outside the target album: copy it there instead of uploading

                AssetUploadResource.copy(mSession, "" + getCollectionId(), asset.getId());
                Logger.d("Copied the image to the target album.  No upload will be required");
                return true;

            }
        } catch (Exception e)
        {
            Logger.e("something bad happened while checking if upload is necessary or not:  " + e);
        }
        return false;
    }
}
