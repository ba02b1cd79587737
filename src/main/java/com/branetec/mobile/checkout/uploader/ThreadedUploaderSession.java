/*
 * Runs one upload job for a set of photo items, moving each item from an unstarted or ingestable
 * queue into an in-flight list and finally into a success or failed list. addItem sends BRANETEC
 * and LOCAL items to the upload queue and every other source to the ingest queue. startUploader
 * then launches a startup thread, which starts uploader threads that take one file at a time and
 * ingest threads that take batches of up to four. Both kinds of worker share one lazily created
 * remote upload session from getUploaderSession and report each outcome through markFileComplete,
 * which updates statistics, notifies the runner and closes the remote session once no queued or
 * in-flight work remains. The lists are guarded by the shared
 * ThreadedUploader.mUploaderSyncObject; wherever a method here holds both locks, it takes that
 * lock before mSessionObjectLock.
 */
package com.branetec.mobile.checkout.uploader;

import android.util.Log;

import androidx.annotation.d_2;
import androidx.annotation.y0;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.ParentCollectionReferences;
import com.branetec.android.generated.v2.bean.UploadSession;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.checkout.api.v2.AssetResource;
import com.branetec.mobile.checkout.api.v2.AssetUploadResource;
import com.branetec.mobile.checkout.api.v2.ImageExistsResource;
import com.branetec.mobile.checkout.api.v2.IngestImageResource;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CNetworkException;
import com.branetec.mobile.checkout.internal.exception.CUnsupportedMediaTypeException;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.commons.logging.Logger;
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreadedUploaderSession {

    /**
     * Outcome stored on each item; markFileComplete files Success in the success list and every
     * other code, Unknown included, in the failed list.
     */
    public enum CompletionCode {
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
     * Upper bound on how many items getNextIngestBatch moves into one batch; a queue of 10
     * ingestable items yields batches of 4, 4 and 2.
     */
    static final int INGEST_BATCH_SIZE = 4;
    private static final String logTag = "UploaderSession";
    /**
     * Items that ended with any code other than Success; no method here removes items from it, so
     * it only grows during a session.
     */
    private final List<ThreadedUploaderItem> mFailedPhotos = new ArrayList();
    /**
     * Items from sources other than BRANETEC and LOCAL, waiting for an ingest batch.
     */
    private final List<ThreadedUploaderItem> mIngestablePhotos = new ArrayList();
    /**
     * Items currently held by a worker; markFileComplete tries to remove an item from here first
     * and only then from the unstarted list.
     */
    private final List<ThreadedUploaderItem> mInflightPhotos = new ArrayList();
    /**
     * Guards mUploadSession only; markFileComplete takes it while already holding the shared sync
     * object.
     */
    private final Object mSessionObjectLock = new Object();
    private final List<ThreadedUploaderItem> mSuccessPhotos = new ArrayList();
    /**
     * BRANETEC and LOCAL items waiting for an uploader thread, always taken from the front.
     */
    private final List<ThreadedUploaderItem> mUnstartedPhotos = new ArrayList();
    /**
     * Overwritten with the remote session's collection id, as text, on every successful
     * getUploaderSession call, so a retry session is built with that id.
     */
    private String mAlbumId;
    private String mAlbumName;
    private long mCompressionTime = 0L;
    private boolean mIngestRemoteFiles = false;
    private ThreadedUploaderRunner mMyRunner;
    /**
     * Counts every item ever added, including items carried over as succeeded; completing an item
     * never lowers it.
     */
    private int mNumTotal = 0;
    /**
     * Stays Long.MAX_VALUE until markFileComplete finds no queued or in-flight work left.
     */
    private long mSessionCompleteTimeMS = Long.MAX_VALUE;
    private long mSessionStartTimeMS = 0L;
    private CSFSession mSession;
    private long mStatCompressedBytes = 0L;
    private long mStatFailedBytes = 0L;
    private int mStatNumFilesCompressed = 0;
    private int mStatNumFilesFailed = 0;
    private int mStatNumFilesHandled = 0;
    private int mStatNumFilesIngested = 0;
    private int mStatNumFilesSkipped = 0;
    private int mStatNumFilesSuccessful = 0;
    /**
     * Seeded in the constructor so that the unboxing increments in markFileComplete and
     * countFileExtension find a value.
     */
    private Map<String, Integer> mStatNumFilesPerFileExt = new HashMap();
    private Map<String, Integer> mStatNumFilesPerSource = new HashMap();
    private long mStatSkippedBytes = 0L;
    private long mStatTransferredBytes = 0L;
    private long mTotalBytesSucceeded = 0L;
    private long mTotalBytesFailed = 0L;
    private long mInFlightBytesDone = 0L;
    private long mInFlightBytesRemaining = 0L;
    private long mTotalBytesNotStarted = 0L;
    /**
     * Remote session shared by all workers; cleared when the last item completes, so the next
     * request opens a fresh one.
     */
    UploadSession mUploadSession;
    private int mThreadStartedNumber = 0;
    /**
     * Counts running uploader threads only; ingest threads never change it, so
     * startUploaderThreads and isUploading take no account of them.
     */
    private int mSessionThreadCount = 0;

    /**
     * Rejects the call when both album name and id are null or empty, then seeds every per-source
     * and per-extension counter with zero.
     */
    protected ThreadedUploaderSession(ThreadedUploaderRunner runner, CSFSession session, String albumId, String albumName, boolean ingestRemoteFiles) {
        this.mMyRunner = runner;
        this.mNumTotal = 0;
        this.mAlbumId = albumId;
        this.mAlbumName = albumName;
        if ((this.mAlbumName == null || this.mAlbumName.isEmpty()) && (this.mAlbumId == null || this.mAlbumId.isEmpty())) {
            throw new IllegalArgumentException("Must specify either albumName or albumId");
        }
        this.mSession = session;
        this.mIngestRemoteFiles = ingestRemoteFiles;
        for (CAssetManager.AssetSourceType sourceType : CAssetManager.AssetSourceType.values()) {
            this.mStatNumFilesPerSource.put(sourceType.name(), Integer.valueOf(0));
        }
        this.mStatNumFilesPerFileExt.put("none", Integer.valueOf(0));
        for (String fileExt : Photo.SUPPORTED_IMAGE_TYPES) {
            this.mStatNumFilesPerFileExt.put(fileExt, Integer.valueOf(0));
        }
    }

    /**
     * Bumps mNumTotal under the same lock as the list change, so the total and the lists never
     * disagree for a reader holding that lock.
     */
    @d_2
    private void addIngestableItem(ThreadedUploaderItem item) {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            this.mIngestablePhotos.add(item);
            this.mNumTotal++;
        }
    }

    /**
     * Called only by createRetrySession; the items skip both queues and count toward the total at
     * once.
     */
    @d_2
    private void addSucceededItems(List<ThreadedUploaderItem> items) {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            this.mSuccessPhotos.addAll(items);
            this.mNumTotal += items.size();
        }
    }

    @d_2
    private void addUnstartedItem(ThreadedUploaderItem item) {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            this.mUnstartedPhotos.add(item);
            this.mNumTotal++;
        }
    }

    /**
     * Used by ingest threads when remote ingestion is off: sends a HEAD request per item,
     * recording Success when it returns null and FileNotFound otherwise. A CNetworkException sets
     * NetworkError; any other throwable is logged and leaves the item's code as it was, for
     * markFilesComplete to file.
     */
    @y0
    private void checkExistence(List<ThreadedUploaderItem> items) {
    
      String imagePath="not set yet";
      for (ThreadedUploaderItem item: items){  
      	try{
      		if (item!=null){
      			Object headers =  ImageExistsResource.getInstance().head(this.mSession.getContext(), item.getUriString());
             if (headers==null){
                 item.setCompleted(CompletionCode.Success);
      		   } else {
                  item.setCompleted(CompletionCode.FileNotFound);		   
      		   }
      	  }
           } catch (Throwable t) {  		
             Log.w(logTag,"Exception when checking URI=\""+imagePath+"\"",t);
          	if (t instanceof CNetworkException) {                  
                   item.setCompleted(CompletionCode.NetworkError);
               	} 
          }            
      }
    }

    /**
     * Sums the recorded sizes without locking of its own; its only caller, recomputeAllByteCounts,
     * already holds the shared lock.
     */
    @d_2
    private long computeBytes(List<ThreadedUploaderItem> photoList) {
        long totalBytes = 0L;
        for (ThreadedUploaderItem i : photoList) {
            totalBytes += i.getImageFileSize();
        }
        return totalBytes;
    }

    /**
     * Increments the counter for the item's extension. An extension not seeded in the constructor
     * makes get return null, the unboxing throws, and the catch prints the trace and leaves the
     * map unchanged.
     */
    private void countFileExtension(ThreadedUploaderItem imageToUpload) {
        try {
         this.mStatNumFilesPerFileExt.put(imageToUpload.getFileExtension(), Integer.valueOf(((Integer) this.mStatNumFilesPerFileExt.get(imageToUpload.getFileExtension())).intValue() + 1));
        } catch (Exception e) {
           e.printStackTrace();
        }    
    }

    /**
     * Fails a whole list as NetworkError; the items are put in flight first, so the runner sees a
     * start before each failure and markFileComplete finds them in the in-flight list.
     */
    private void flushAll(List<ThreadedUploaderItem> batch) {
        markFilesInflight(batch);
        markFilesComplete(batch, CompletionCode.NetworkError);
    }

    /**
     * Forces creation of the remote session; String.valueOf turns a null collection id into the
     * text "null", and a missing session surfaces as a NullPointerException.
     */
    @y0
    private String getCollectionId() {
        String collectionId = String.valueOf(getUploaderSession().getCollectionId());
        return collectionId;
    }

    /**
     * Hands the next queued file to an uploader thread, or null when paused, when the queue is
     * empty or when no remote session can be created. In that last case every unstarted item is
     * drained and failed as NetworkError through flushAll, outside the lock. A picked file gets
     * its SHA-1 computed if it has none; a failure there completes it as ImageError and the method
     * recurses, so one call can step past several bad files.
     */
    @y0
    private ThreadedUploaderItem getNextFileForUpload() {
         boolean queueIsEmpty;
        ThreadedUploaderItem imageToUpload = null;
        List<ThreadedUploaderItem> list = null;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            if (this.mMyRunner.isPaused()) {
                Log.d(logTag, "Request for next file denied:  PAUSED");
                return null;
            }
            if (getUploaderSession() == null) {
                Log.w(logTag, "Failed to create uploader session");
                list = new ArrayList(this.mUnstartedPhotos);
                this.mUnstartedPhotos.clear();
            } else {
                // Holds true when the unstarted queue still has an item to hand out.
                queueIsEmpty = !this.mUnstartedPhotos.isEmpty();
                if (queueIsEmpty) {
                    imageToUpload = (ThreadedUploaderItem) this.mUnstartedPhotos.remove(0);
                    // Moved into flight inside the same lock, so no other thread can pick the item
                    // or find it missing from both lists.
                    this.mInflightPhotos.add(imageToUpload);
                }
            }
        }
        // The runner notification and the content hashing run after the lock is released, so a
        // slow read does not block other workers.
        if (imageToUpload != null) {
            this.mMyRunner.notifyFileStarted(imageToUpload);
            try {
                if (imageToUpload.getSHA1() == null) {
                    imageToUpload.setSHA1(CAssetManager.getContentSha1(this.mSession.getContext(), imageToUpload.getUri()));
                }
            } catch (Exception e) {
                markFileComplete(imageToUpload, CompletionCode.ImageError);
            }

            // Only the ImageError path above completes the item at this point.
            if (imageToUpload.isCompleted()) {
                return getNextFileForUpload();
            }
        } else if (list != null) {
            flushAll(list);
        }

        return imageToUpload;
    }

    /**
     * Throws NullPointerException when no remote session can be created; both worker loops call it
     * inside try blocks.
     */
    @y0
    private Long getUploadSessionId() {
        Long uploadSessionId = getUploaderSession().getId();
        return uploadSessionId;
    }

    /**
     * Creates the remote session on first use, or again after markFileComplete has cleared it. A
     * failed creation is logged and null is returned, leaving the field null so the next call
     * tries again.
     */
    @y0
    private UploadSession getUploaderSession() {
        synchronized (this.mSessionObjectLock) {
            try {
                if (this.mUploadSession == null) {
                    this.mUploadSession = AssetUploadResource.getInstance().createUploadSession(this.mSession, this.mAlbumId, this.mAlbumName);
                }
                this.mAlbumId = this.mUploadSession.getCollectionId() + "";
            } catch (Exception e) {
                Log.e(logTag, "uploader session null");
            }
            UploadSession uploadSession = this.mUploadSession;
            return uploadSession;
        }
    }

    /**
     * Single exit point for every item: removes it from in-flight or unstarted, stores the code,
     * bumps the per-source and per-extension counts and files it as succeeded or failed. A caller
     * that finds all three work lists empty takes the session object and clears the field. Runner
     * callbacks and the remote close happen after the locks are released, and a close failure is
     * only logged.
     */
    @y0
    private void markFileComplete(ThreadedUploaderItem f, CompletionCode cc) {
        boolean wasSuccessful = false;
        boolean allDone = true;
        UploadSession tmpUploadSession = null;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            if (!this.mInflightPhotos.remove(f)) {
                if (!this.mUnstartedPhotos.remove(f)) {
                    Log.d(logTag, "Failed to remove SHA=\"" + f.getSHA1() + "\"");
                }
            }
            f.setCompleted(cc);
            // The get cannot return null here, because the constructor seeded a counter for every
            // AssetSourceType.
            this.mStatNumFilesPerSource.put(f.getAssetSourceType().name(), Integer.valueOf(((Integer) this.mStatNumFilesPerSource.get(f.getAssetSourceType().name())).intValue() + 1));
            countFileExtension(f);
            switch (cc) {
                case Success:
                    this.mSuccessPhotos.add(f);
                    wasSuccessful = true;
                    break;
                default:
                    this.mFailedPhotos.add(f);
                    wasSuccessful = false;
                    break;
            }
            synchronized (this.mSessionObjectLock) {
                // The success and failed lists play no part here; only queued and in-flight work
                // keeps the session open.
                if (this.mUnstartedPhotos.size() < 1 && this.mInflightPhotos.size() < 1 && this.mIngestablePhotos.size() < 1) {
                    tmpUploadSession = this.mUploadSession;
                    this.mUploadSession = null;
                } else {
                    allDone = false;
                }
            }
        }
        if (wasSuccessful) {
            this.mMyRunner.notifyFileSucceeded(f);
        } else {
            this.mMyRunner.notifyFileFailed(f);
        }
        // The completion time is stamped before notifySessionComplete, so the runner can already
        // read it in its callback.
        if (allDone) {
            try {
                AssetUploadResource.getInstance().closeUploadSession(this.mSession, tmpUploadSession.getId());
            } catch (Exception e) {
                Log.e(logTag, "Exception during closeUploadSession", e);
            }
            this.mSessionCompleteTimeMS = System.currentTimeMillis();
            this.mMyRunner.notifySessionComplete(this);
        }
    }

    /**
     * Returns a null item unchanged and sends no notification; otherwise adds the item to
     * in-flight and tells the runner it started. When called from getNextIngestBatch the shared
     * lock is already held, so that notification runs under it.
     */
    @d_2
    private ThreadedUploaderItem markFileInflight(ThreadedUploaderItem imageToUpload) {
        boolean markedInflight = false;
        if (imageToUpload != null) {
            synchronized (ThreadedUploader.mUploaderSyncObject) {
                this.mInflightPhotos.add(imageToUpload);
                markedInflight = true;
            }
        }
        if (markedInflight) {
            this.mMyRunner.notifyFileStarted(imageToUpload);
        }
        return imageToUpload;
    }

    /**
     * Completes each item with the code it already carries, as set by ingestion, by checkExistence
     * or by the catch in the ingest thread.
     */
    @y0
    private void markFilesComplete(List<ThreadedUploaderItem> batch) {
        for (ThreadedUploaderItem item : batch) {
            markFileComplete(item, item.getCompletionCode());
        }
    }

    @d_2
    private void markFilesInflight(List<ThreadedUploaderItem> batch) {
        for (ThreadedUploaderItem item : batch) {
            if (item != null) {
                markFileInflight(item);
            } else {
                Log.d(logTag, "null entry in ingestible list");
            }
        }
    }

    /**
     * Ingest worker: repeatedly takes a batch and either sends it for remote ingestion under the
     * current upload session and collection, or checks whether each item exists, then files every
     * item. It stops when a batch comes back empty, which also happens while the runner is paused.
     */
    @d_2
    private void startIngestThread(String threadName) {
        Thread thread = new Thread(threadName) {

     public void run() {

         List<ThreadedUploaderItem> batch = getNextIngestBatch();

         while (true) {
             if (batch == null || batch.isEmpty()) {
                 break;
             }
             try {
                 synchronized (ThreadedUploader.mUploaderSyncObject) {
                 // Counts items handed to ingestion, whether or not they succeed afterwards.
                 ThreadedUploaderSession.this.mStatNumFilesIngested += batch.size();
             }
             if (ThreadedUploaderSession.this.mIngestRemoteFiles) {

                 IngestImageResource.getInstance().ingestImages(batch, ThreadedUploaderSession.this.mSession, String.valueOf(ThreadedUploaderSession.this.getUploadSessionId()), ThreadedUploaderSession.this.getCollectionId());
             } else {
                 ThreadedUploaderSession.this.checkExistence(batch);
             }
             ThreadedUploaderSession.this.markFilesComplete(batch);
         } catch (Throwable t) {
             // Items that already received an outcome keep it; the rest are marked IngestFailure
             // before the batch is filed.
             for (ThreadedUploaderItem item : batch) {
                 if (!item.isCompleted()) {
                     item.setCompleted(CompletionCode.IngestFailure);
                 }
             }
             ThreadedUploaderSession.this.markFilesComplete(batch);
         }
            // Fetched outside the try, so an exception thrown by getNextIngestBatch ends this
            // thread.
            batch = getNextIngestBatch();

            }
     }

            };

        thread.start();
    }

    /**
     * Uploader worker: registers itself in mSessionThreadCount, then loops over single files,
     * skipping the transfer when uploadedAlready finds or copies the asset and otherwise uploading
     * with a listener that feeds notifyProgress. Every file ends in markFileComplete, and the
     * finally block unregisters the thread and fails any file it still holds.
     */
    @d_2
    private void startUploaderThread(String threadName) {
      Thread t = new Thread(threadName)
        {
            public void run() {
                ThreadedUploadProgressListener progress = null;
                ThreadedUploaderItem imageToUpload = null;

               threadStarting();
               progress = new ThreadedUploadProgressListener() {
               public void updateProgress(ThreadedUploaderItem file, long txd) {
               ThreadedUploaderSession.this.notifyProgress(file, txd);            
               }};
               try {
                   imageToUpload = ThreadedUploaderSession.this.getNextFileForUpload();
               	// Process the rest of the photos
                   while (imageToUpload != null) {
                 
                   Asset newAsset = null;
                   boolean previouslyUploaded = false;
                   boolean success = true;
                   CompletionCode cc = CompletionCode.Unknown;
                   	try {
                   	
                   	     
                        // An asset that was found or copied counts as Success and is recorded as
                        // skipped in the statistics.
                        previouslyUploaded = ThreadedUploaderSession.this.uploadedAlready(imageToUpload);
                        if (previouslyUploaded)
                           {
                              cc = CompletionCode.Success;
                           }
                        else
                           {
                              try {
                              	  Log.d(logTag,"Calling uploadLocalWithListener");
                              	  newAsset = AssetUploadResource.getInstance().uploadLocalWithListener(ThreadedUploaderSession.this.mSession, ThreadedUploaderSession.this.getUploadSessionId(), imageToUpload, progress);
                              	  Log.d(logTag,"Done Calling uploadLocalWithListener");                              	  
                              	  // A null asset returned without an exception is treated as a
                              	  // network failure.
                              	  if (newAsset == null) {
                                    cc = CompletionCode.NetworkError;
                                    success = false;
                              	  } else {
                              	  	 cc = CompletionCode.Success;
                              	  	 imageToUpload.setAsset(newAsset);
                              	  }
                              }
                              catch (CUnsupportedMediaTypeException muse)
                              {
                                 cc = CompletionCode.UnsupportedImageType;
                                 success = false;
                              } catch (Throwable t) {
                                success = false;
                               t.printStackTrace();
                                Log.d(logTag,"Something bad happened during uploadImage \""+imageToUpload.getUriString()+"\":  "+t,t);
                              }                              
                           }                   	     
                   	   } catch (Exception e) {
                   	     success = false;
                   	     Log.e(logTag,"Error during file upload of \""+imageToUpload.getUriString()+"\"",e);
                   	     }
                   	     // Reached with Unknown when the upload threw something other than
                   	     // CUnsupportedMediaTypeException, or when the outer catch fired; such
                   	     // files are filed as NetworkError.
                   	     if (cc == CompletionCode.Unknown)
                           {
                              cc = CompletionCode.NetworkError;
                           } 
                   	     // Statistics are updated before markFileComplete, so they already include
                   	     // this file when the runner's callback runs.
                   	     ThreadedUploaderSession.this.updateLoggingCounters(success, previouslyUploaded, imageToUpload.isCompressed(), imageToUpload.getImageFileSize(), imageToUpload.getCompressedImageFileSize(), imageToUpload.getCompressionTime());
                   	     Log.d(logTag, "markFileComplete");
                         ThreadedUploaderSession.this.markFileComplete(imageToUpload, cc);                           
                   // The finished file is released first so a failed lookup does not mark it again below
                   imageToUpload = null;
                   imageToUpload = ThreadedUploaderSession.this.getNextFileForUpload();                  
                   // Recomputed after each file, so the byte totals move the finished file out of
                   // the in-flight figures.
                   ThreadedUploaderSession.this.recomputeAllByteCounts();                   
               }
           } catch (Exception e) {
           	Log.e(logTag,"Exception during upload ",e);
           	// Only a file that has no outcome yet is marked OtherError here.
           	if ((imageToUpload != null) && !imageToUpload.isCompleted()) {
           		ThreadedUploaderSession.this.markFileComplete(imageToUpload, CompletionCode.OtherError);
           	     }                      
                }
           finally
              {
                 // Unregisters the thread before any file it still holds is failed below.
                 ThreadedUploaderSession.this.threadStopping();
                 // It's a terrible thing when you are holding a file and you don't know that you're holding it
                 // In this case,  just mark it as failed and let the user reschedule it.
                 if (imageToUpload!=null)
            	 		{            	 		   
            	 		   Log.e(logTag,"Marking \""+imageToUpload.getUriString()+"\" as failed  "); 
            	 		   ThreadedUploaderSession.this.markFileComplete(imageToUpload, CompletionCode.NetworkError);  
                   }
              }
         }
      };
      t.start();
   }

    /**
     * Runs on its own thread: recomputes byte totals and, if any unstarted, ingestable or
     * in-flight work exists, tops uploader threads up to
     * ThreadedUploader.getMaxNumWorkerThreads(). Example: a maximum of 4 with 1 running starts 3.
     * The running count stays fixed during the loop because new threads block in threadStarting
     * until this thread releases the shared lock. Ingest threads are started at their full maximum
     * whenever ingestable items exist.
     */
    @d_2
    private void startUploaderThreads() {
        Logger.d(ThreadedUploaderSession.class.getName(), "mSessionThreadCount: " + this.mSessionThreadCount);
        Thread t = new Thread("UploaderSessionStartup") {
            public void run() {
                ThreadedUploaderSession.this.recomputeAllByteCounts();
                if (ThreadedUploaderSession.this.getNumUnstartedFiles() + ThreadedUploaderSession.this.getNumInflightFiles() > 0) {
                    synchronized (ThreadedUploader.mUploaderSyncObject) {
                        for (int idx = 0; idx < ThreadedUploader.getMaxNumWorkerThreads() - ThreadedUploaderSession.this.mSessionThreadCount; idx++) {
                            ThreadedUploaderSession.this.startUploaderThread("UploaderWorker" + idx);
                        }
                        if (ThreadedUploaderSession.this.getNumIngestableFiles() > 0) {
                            // Java monitors are reentrant, so this nested block on the lock
                            // already held does not block.
                            synchronized (ThreadedUploader.mUploaderSyncObject) {
                                for (int idx2 = 0; idx2 < ThreadedUploader.getMaxNumIngestThreads(); idx2++) {
                                    ThreadedUploaderSession.this.startIngestThread("IngestWorker" + idx2);
                                }
                            }
                        }
                    }
                }
            }
        };
        t.start();
    }

    @d_2
    private void threadStarting() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            this.mSessionThreadCount++;
        }
    }

    @d_2
    private void threadStopping() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            this.mSessionThreadCount--;
        }
    }

    /**
     * Copies references from all five lists into dest under one hold of the lock, so the snapshot
     * does not change while workers are moving items between lists.
     */
    @d_2
    public void addAllFilesTo(List<ThreadedUploaderItem> dest) {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            dest.addAll(this.mInflightPhotos);
            dest.addAll(this.mFailedPhotos);
            dest.addAll(this.mSuccessPhotos);
            dest.addAll(this.mUnstartedPhotos);
            dest.addAll(this.mIngestablePhotos);
        }
    }

    @d_2
    public void addFailedFilesTo(List<ThreadedUploaderItem> dest) {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            dest.addAll(this.mFailedPhotos);
        }
    }

    @d_2
    public void addInflightFilesTo(List<ThreadedUploaderItem> dest) {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            dest.addAll(this.mInflightPhotos);
        }
    }

    @d_2
    protected void addItem(ThreadedUploaderItem item) {       
       long computedFullSize; 	 
       // Resets the item to unstarted, so a failed item passed in by createRetrySession can be
       // queued again.
       item.setUnstarted();
        // BRANETEC and LOCAL items join the upload queue; every other source type goes to the
        // ingest queue.
        switch (item.getAssetSourceType()) {
        case BRANETEC:
        	addUnstartedItem(item);
        	break;
        case LOCAL:
           
        	computedFullSize = item.getImageFileSize();
           // A LOCAL item with no recorded size gets one from AssetUploadResource.getSize; if that
           // throws, -1 is stored and the item is still queued.
           if (computedFullSize==0) {
           computedFullSize = -1L;
           try {                
                computedFullSize = AssetUploadResource.getSize(mSession.getContext(), item.getUri());               
              } catch (Exception e) {
              ;
              }
              item.setImageFileSize(computedFullSize);
           }
           addUnstartedItem(item);
        	break;
        default:
        	addIngestableItem(item);
        	break;
        }   
    }

    /**
     * An exception stops the remaining items from being added and is reported once to
     * SplunkReporter as a generic IllegalArgumentException, not the original; byte totals are
     * recomputed either way.
     */
    @d_2
    protected void addItems(List<ThreadedUploaderItem> items) {
    try {
        for (ThreadedUploaderItem item : items) {
            addItem(item);
        }               
     } catch (Exception e){
         SplunkReporter.getInstance().report("upload_report", mSession, null,new IllegalArgumentException("Exception during addItems()"));
     }    
     recomputeAllByteCounts();
    }

    /**
     * Wraps each Uploadable in a new item and routes it through addItem; an exception stops the
     * loop and is reported as in addItems. Unlike addItems, it does not recompute byte totals.
     */
    @d_2
    protected void addPhotos(List<Uploadable> photos) {
    try {
      for (Uploadable photo : photos) {  
      long photoDateTaken = photo.getDate_taken();
      addItem(new ThreadedUploaderItem(photo.getUri(), photo.getThumbnailUri(), null, 0L, photoDateTaken, photo.getMediaId(), photo.getSourceTypeTag()));
      }
 } catch (Exception e) {
  SplunkReporter.getInstance().report("upload_report", mSession, null, new IllegalArgumentException("Exception during addPhotos()"));
 }  
 }

    @d_2
    public void addSucceededFilesTo(List<ThreadedUploaderItem> dest) {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            dest.addAll(this.mSuccessPhotos);
        }
    }

    @d_2
    public void addUnstartedFilesTo(List<ThreadedUploaderItem> dest) {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            dest.addAll(this.mUnstartedPhotos);
        }
    }

    /**
     * Drops queued work only; in-flight items keep running, and when some remain, the last one to
     * finish closes the remote session through markFileComplete.
     */
    @d_2
    public void cancel() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            this.mIngestablePhotos.clear();
            this.mUnstartedPhotos.clear();
        }
    }

    /**
     * Builds a new session for the same runner, context and album. Failed items go back through
     * addItems, so they are reset to unstarted and routed again, while succeeded items are carried
     * straight into the new success list so that totals include them. Holding the shared lock
     * keeps both source lists steady during the copy; the new session's own synchronized blocks
     * re-enter the same monitor.
     */
    protected ThreadedUploaderSession createRetrySession() {
        ThreadedUploaderSession ret = new ThreadedUploaderSession(this.mMyRunner, this.mSession, this.mAlbumId, this.mAlbumName, this.mIngestRemoteFiles);
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            ret.addItems(this.mFailedPhotos);
            ret.addSucceededItems(this.mSuccessPhotos);
        }
        return ret;
    }

    public String getAlbumId() {
        return this.mAlbumId;
    }

    @d_2
    public long getCompressionTime() {
        return this.mCompressionTime;
    }

    /**
     * Worked numbers: 1,000 bytes succeeded plus 300 done of a 500-byte in-flight file gives
     * 1,300. The value is only as fresh as the last recomputeAllByteCounts.
     */
    @d_2
    public long getDoneBytes() {
        long doneBytes;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            doneBytes = this.mInFlightBytesDone + this.mTotalBytesSucceeded;
        }
        return doneBytes;
    }

    @d_2
    public long getFailedBytes() {
        long failedBytes;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            failedBytes = this.mTotalBytesFailed;
        }
        return failedBytes;
    }

    /**
     * Moves up to INGEST_BATCH_SIZE ingestable items into flight and returns them; an empty list
     * means paused, no work left or no remote session. In that last case all ingestable items are
     * failed as NetworkError outside the lock. The Google asset URL refresh runs on the batch
     * after the lock is released.
     */
    @y0
    public List<ThreadedUploaderItem> getNextIngestBatch() {
        List<ThreadedUploaderItem> batch = new ArrayList();
        List<ThreadedUploaderItem> list = null;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            if (this.mMyRunner.isPaused()) {
                Log.d(logTag, "Request for next ingest batch denied:  PAUSED");
                return batch;
            }
            if (getUploaderSession() == null) {
                Log.w(logTag, "Failed to create uploader session");
                list = new ArrayList(this.mIngestablePhotos);
                this.mIngestablePhotos.clear();
            } else {
                int batchSize = INGEST_BATCH_SIZE;
                for (int i = 0; i < batchSize && !this.mIngestablePhotos.isEmpty(); i++) {
                    batch.add(markFileInflight((ThreadedUploaderItem) this.mIngestablePhotos.remove(0)));
                }
            }
        }
        if (list != null) {
            flushAll(list);
        }
        GooglePhotosUtil.updateGoogleAssetUrlSynchronous(this.mSession, batch);
        return batch;
    }

    @d_2
    public int getNumFailedFiles() {
        int size;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            size = this.mFailedPhotos.size();
        }
        return size;
    }

    @d_2
    public int getNumInflightFiles() {
        int size;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            size = this.mInflightPhotos.size();
        }
        return size;
    }

    @d_2
    public int getNumIngestableFiles() {
        int size;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            size = this.mIngestablePhotos.size();
        }
        return size;
    }

    @d_2
    public int getNumSucceededFiles() {
        int size;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            size = this.mSuccessPhotos.size();
        }
        return size;
    }

    /**
     * Counts both queues, so items waiting for ingestion are reported as unstarted too.
     */
    @d_2
    public int getNumUnstartedFiles() {
        int size;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            size = this.mUnstartedPhotos.size() + this.mIngestablePhotos.size();
        }
        return size;
    }

    @d_2
    public CSFSession getSession() {
        return this.mSession;
    }

    public long getSessionCompleteTimeMS() {
        return this.mSessionCompleteTimeMS;
    }

    public long getSessionStartTimeMS() {
        return this.mSessionStartTimeMS;
    }

    @d_2
    public long getStatCompressedBytes() {
        return this.mStatCompressedBytes;
    }

    @d_2
    public long getStatFailedBytes() {
        return this.mStatFailedBytes;
    }

    @d_2
    public int getStatNumFilesCompressed() {
        return this.mStatNumFilesCompressed;
    }

    @d_2
    public int getStatNumFilesFailed() {
        return this.mStatNumFilesFailed;
    }

    @d_2
    public int getStatNumFilesHandled() {
        return this.mStatNumFilesHandled;
    }

    @d_2
    public int getStatNumFilesIngested() {
        return this.mStatNumFilesIngested;
    }

    public Map<String, Integer> getStatNumFilesPerFileExt() {
        return this.mStatNumFilesPerFileExt;
    }

    public Map<String, Integer> getStatNumFilesPerSource() {
        return this.mStatNumFilesPerSource;
    }

    @d_2
    public int getStatNumFilesSkipped() {
        return this.mStatNumFilesSkipped;
    }

    @d_2
    public int getStatNumFilesSuccessful() {
        return this.mStatNumFilesSuccessful;
    }

    @d_2
    public long getStatSkippedBytes() {
        return this.mStatSkippedBytes;
    }

    @d_2
    public long getStatSucceededBytes() {
        return this.mStatTransferredBytes;
    }

    /**
     * Example: 2,000 not started, 200 remaining and 300 done in flight, 1,000 succeeded and 500
     * failed give 4,000. Items still in the ingest queue are left out of recomputeAllByteCounts,
     * so they count only once they go in flight.
     */
    @d_2
    public long getTotalBytes() {
        long totalBytes;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
           totalBytes =  this.mTotalBytesNotStarted + this.mInFlightBytesRemaining + this.mInFlightBytesDone + this.mTotalBytesSucceeded + this.mTotalBytesFailed;
        }
        return totalBytes;
    }

    @d_2
    public int getTotalFailed() {
        int size;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            size = this.mFailedPhotos.size();
        }
        return size;
    }

    @d_2
    public int getTotalImageCount() {
        int total;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            total = this.mNumTotal;
        }
        return total;
    }

    @d_2
    public int getTotalInFlight() {
        int size;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            size = this.mInflightPhotos.size();
        }
        return size;
    }

    @d_2
    public int getTotalSucceeded() {
        int size;
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            size = this.mSuccessPhotos.size();
        }
        return size;
    }

    /**
     * As long as the failed list holds any item, the session reports itself incomplete.
     */
    @d_2
    public boolean isComplete() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            if (this.mInflightPhotos.size() >= 1 || this.mFailedPhotos.size() >= 1 || this.mUnstartedPhotos.size() >= 1 || this.mIngestablePhotos.size() >= 1) {

                return false;
            }
            return true;
        }
    }

    /**
     * True only when the runner is not paused, some work is queued or in flight, and at least one
     * uploader thread is registered; a session with only ingest threads running reports false.
     */
    @d_2
    public boolean isUploading() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            if (this.mMyRunner.isPaused()) {

                return false;
            } else if (this.mInflightPhotos.size() <= 0 && this.mUnstartedPhotos.size() <= 0 && this.mIngestablePhotos.size() <= 0) {

                return false;
            } else if (this.mSessionThreadCount > 0) {

                return true;
            } else {

                return false;
            }
        }
    }

    /**
     * Called from the upload listener: stores the byte count and recomputes totals under the lock,
     * then notifies the runner outside it.
     */
    @d_2
    public void notifyProgress(ThreadedUploaderItem f, long completedBytes) {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            f.setCompletedBytes(completedBytes);
            recomputeAllByteCounts();
        }
        this.mMyRunner.notifyFileProgress(f);
    }

    /**
     * Does nothing; pausing takes effect through the runner's isPaused check when workers ask for
     * more work, so each worker finishes its current file first.
     */
    @d_2
    public void pause() {
    }

    /**
     * Rebuilds every byte total from the current list membership rather than adjusting it step by
     * step, so a moved item is counted in its new place on the next call.
     */
    @d_2
    public void recomputeAllByteCounts() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            this.mTotalBytesNotStarted = computeBytes(this.mUnstartedPhotos);
            this.mTotalBytesSucceeded = computeBytes(this.mSuccessPhotos);
            this.mTotalBytesFailed = computeBytes(this.mFailedPhotos);
            this.mInFlightBytesDone = 0L;
            this.mInFlightBytesRemaining = 0L;
            for (ThreadedUploaderItem inFlightImage : this.mInflightPhotos) {
                this.mInFlightBytesDone += inFlightImage.getCompletedBytes();
                this.mInFlightBytesRemaining += inFlightImage.getRemainingBytes();
            }
        }
    }

    /**
     * Starts the startup thread only when queued work exists; uploader threads are then topped up
     * to the maximum rather than added on top of running ones.
     */
    @d_2
    public void resume() {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            if (!this.mUnstartedPhotos.isEmpty() || !this.mIngestablePhotos.isEmpty()) {
                startUploaderThreads();
            }
        }
    }

    @d_2
    public void setSession(CSFSession session) {
        this.mSession = session;
    }

    /**
     * Stamps the start time and resets the completion time to Long.MAX_VALUE before any worker
     * starts.
     */
    @d_2
    public void startUploader() {
        this.mSessionStartTimeMS = System.currentTimeMillis();
        this.mSessionCompleteTimeMS = Long.MAX_VALUE;
        resume();
    }

    /**
     * Every call bumps the handled count. A skipped file counts only as skipped, so its bytes and
     * compression never reach the transferred or compressed totals. Compression time is added as a
     * float and truncated: 10 plus 2.7 stores 12.
     */
    @d_2
    public void updateLoggingCounters(boolean success, boolean skipped, boolean wasCompressed, long originalFileSize, long compressedFileSize, float compressionTime) {
        synchronized (ThreadedUploader.mUploaderSyncObject) {
            this.mStatNumFilesHandled++;
            if (skipped) {
                this.mStatNumFilesSkipped++;
                this.mStatSkippedBytes += originalFileSize;
            } else {
                if (success) {
                    this.mStatNumFilesSuccessful++;
                    this.mStatTransferredBytes += originalFileSize;
                    this.mStatCompressedBytes += compressedFileSize;
                    this.mCompressionTime = (long) (this.mCompressionTime + compressionTime);
                } else {
                    this.mStatNumFilesFailed++;
                    this.mStatFailedBytes += originalFileSize;
                }
                if (wasCompressed) {
                    this.mStatNumFilesCompressed++;
                }
            }
        }
    }

   
    /**
     * Looks the file up by SHA-1, plus the EXIF date when the item has one. If the asset exists
     * and already belongs to the target collection, nothing more is done; if it exists elsewhere,
     * it is copied into the collection. Either way the item gets the asset and true is returned.
     * Any exception, including a failure to create the remote session, yields false, and the
     * caller uploads normally.
     */
    @y0
    public boolean uploadedAlready(ThreadedUploaderItem image) {
        try {
            if (getCollectionId() == null) {

                return false;
            }
            Asset asset = null;
            
            String sha1 = image.getSHA1(); 
            Long dateCreated;
            if (image.hasExifDateTaken()) {
               dateCreated = image.getDateTaken();
            } else {
               dateCreated =null;            
            }            
            if (AssetResource.getInstance().assetExists(this.mSession,sha1,dateCreated)) {
               asset = AssetResource.getInstance().get(this.mSession,sha1,dateCreated);
            } 
            if (asset != null) {
                image.setAsset(asset);
                List<ParentCollectionReferences> filerefs = asset.getParentCollectionReferencesList();
                if (filerefs != null) {
                    for (ParentCollectionReferences currentref : filerefs) {
                        if (getCollectionId().equals(currentref.getCollectionId().toString())) {                
                            return true;
                        }
                    }
                }
                AssetUploadResource.copy(this.mSession, getCollectionId(), asset.getId());
                Log.d(logTag, "Copied the image to the target album.  No upload will be required");
                return true;
            }
        } catch (Exception e) {
            Log.d(logTag, "something bad happened while checking if upload is necessary or not:  " + e);
        }
        return false;
    }

    /**
     * Applies one code to the whole batch, replacing whatever each item carried; flushAll uses it
     * to fail lists as NetworkError.
     */
    @y0
    private void markFilesComplete(List<ThreadedUploaderItem> batch, CompletionCode cc) {
        for (ThreadedUploaderItem item : batch) {
            markFileComplete(item, cc);
        }
    }
}
