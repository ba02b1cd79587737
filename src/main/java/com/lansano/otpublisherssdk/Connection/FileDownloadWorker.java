/*
 * Runs as a background WorkManager job that downloads a JSON list of URLs, copies each downloaded
 * file into a directory tree under the app's files directory, and then publishes the outcome.
 * doWork reads the base URL and the endpoint list from the input data. It fetches each URL through
 * NetworkRequestHandler into a map from URL to local source path, then copies each source to a
 * destination built from the URL path. Flags in one private SharedPreferences file record success
 * and decide the banner and status values. reportDownloadStatus then stores the result on the
 * DownloadStateManager singleton and notifies the registered listeners.
 */
package com.lansano.otpublisherssdk.Connection;

import sdk.internal.core.DownloadStateManager;
import sdk.internal.core.network.FileDownloadApi;
import sdk.internal.core.network.NetworkRequestHandler;
import sdk.internal.core.utils.CommonUtils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lansano.otpublisherssdk.DownloadCompleteStatus;
import com.lansano.otpublisherssdk.DownloadStatus;
import com.lansano.otpublisherssdk.Logger.OTLogger;
import com.lansano.otpublisherssdk.OneTrustDataDownloadListenerSetter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

public class FileDownloadWorker extends Worker {

    /**
     * Kept from the constructor so doWork can reach SharedPreferences and the files directory.
     */
    public Context context;

    public FileDownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        OTLogger.info("FDWorker", "do file download work");

        // Both keys must be set by whoever enqueues this work; the endpoint value is parsed as a
        // JSON array of URL strings.
        String baseUrl = getInputData().getString("ot_work_manager_base_url");
        String fileEndPoint = getInputData().getString("ot_work_manager_file_end_point");

        NetworkRequestHandler downloadFile = new NetworkRequestHandler(context);
        Map<String, String> downloadedFileMap = new HashMap<>();
        FileDownloadApi downloadApi = downloadFile.getRetrofit(baseUrl).create(FileDownloadApi.class);
        try {
            // Malformed JSON throws here and lands in the catch below, which nulls the map so the
            // run counts as failed.
            JSONArray urlArray = new JSONArray(fileEndPoint);
            for (int i = 0; i < urlArray.length(); i++) {
                String url = urlArray.get(i).toString();
                OTLogger.debug("NetworkCall", "DownloadURl = " + url);
                boolean isImage = false;
                // An empty URL is never treated as an image and goes to downloadFile. The suffix
                // check ignores case, so ".PNG" counts as an image.
                if (!CommonUtils.isNullOrEmpty(url)) {
                    String lowerCaseUrl = url.toLowerCase();
                    isImage = lowerCaseUrl.endsWith(".png") || lowerCaseUrl.endsWith(".jpeg") || lowerCaseUrl.endsWith(".jpg")
                            || lowerCaseUrl.endsWith(".gif");
                }
                // both download calls return true when the download failed
                boolean isFailed;
                if (isImage) {
                    OTLogger.debug("NetworkCall", "Download image, Url = " + url);
                    isFailed = downloadFile.downloadImage(downloadedFileMap, downloadApi, url);
                } else {
                    OTLogger.debug("NetworkCall", "Download non image file, Url = " + url);
                    isFailed = downloadFile.downloadFile(downloadedFileMap, downloadApi, url);
                }
                // The first failure discards everything fetched so far and stops the loop, so no
                // file is copied unless every URL downloaded.
                if (isFailed) {
                    downloadedFileMap = null;
                    break;
                }
            }
        } catch (Exception e) {
            OTLogger.error("NetworkCall", "error while evaluating URLArray" + e.getMessage());
            downloadedFileMap = null;
        }
        boolean isSuccess = false;

        // A null map means the download phase failed. An empty array "[]" gives an empty, non-null
        // map, so the run counts as a success with nothing copied.
        if (null != downloadedFileMap) {
            OTLogger.info("FDWorker", "Download fiels success, file copies started.");
            isSuccess = true;
            Iterator<Map.Entry<String, String>> iterator = downloadedFileMap.entrySet().iterator();

            while (iterator.hasNext()) {

                Map.Entry<String, String> entry = iterator.next();
                OTLogger.debug("FDWorker", "Copy file - " + entry.getKey());
                context.getSharedPreferences("com.lansano.otpublisherssdk.Internal.preference", Context.MODE_PRIVATE);
                String url = entry.getKey();

                // Destination mirrors the URL path below the app's files directory
                File destFile;
                try {
                    // Example: for a URL path "/a/b/c.json", fileName is "c.json" and dirPath
                    // becomes "//a//b", so destDir is the files directory plus "//a//b".
                    String path = new URI(url).getPath();
                    String fileName = new File(path).getName();
                    String dirPath = path.replace("/" + fileName, "").replace("/", "//");
                    File destDir = new File(context.getFilesDir() + dirPath);
                    // Continuing the example, "c.json" is stored as "c.js".
                    if (fileName.endsWith(".json")) {
                        fileName = fileName.replace(".json", ".js");
                    }
                    // A name ending in "location" with no extension gets ".js" appended, e.g.
                    // "location" becomes "location.js".
                    if (fileName.endsWith("location")) {
                        fileName = fileName + ".js";
                        OTLogger.debug("offlineDPath", "location url: " + url);
                    }
                    destFile = new File(destDir + "//" + fileName);
                    // Directories are created only after the resolved path is confirmed to stay
                    // inside the files directory; otherwise the entry is rejected and the run
                    // fails.
                    if (isInsideDirectory(context.getFilesDir(), destFile)) {
                        destDir.mkdirs();
                    } else {
                        OTLogger.error("offlineDPath", "Dest file path outside files directory, url: " + url);
                        destFile = null;
                    }
                } catch (URISyntaxException e) {
                    OTLogger.error("offlineDPath", "Getting dest file pathe failed = " + e.getMessage());
                    destFile = null;
                }

                // The map value is the local path the download step wrote; the key is the original
                // URL.
                File sourceFile = new File(entry.getValue());

                if (null != destFile) {
                    try {
                        if (sourceFile.exists()) {
                            OTLogger.debug("offlineDPath", "Copy file to- " + destFile);
                            FileInputStream fileInputStream = new FileInputStream(sourceFile);
                            FileOutputStream fileOutputStream = new FileOutputStream(destFile);

                            FileChannel src = fileInputStream.getChannel();
                            FileChannel dst = fileOutputStream.getChannel();

                            // transferFrom copies the whole source, from position 0 to its size,
                            // into the destination.
                            if (null != dst && null != src)
                                dst.transferFrom(src, 0, src.size());
                            if (null != src) src.close();
                            if (null != dst) dst.close();

                            // Skips the failure lines below so the loop moves on to the next
                            // entry.
                            continue;
                        }
                    } catch (IOException e) {
                        OTLogger.error("FDWorker", "Error on copy files. url - " + entry.getKey());
                    }
                }

                // Reached when the destination was rejected, the downloaded source file is missing
                // or the copy failed. The remaining entries are left uncopied and the run counts as failed.
                isSuccess = false;
                break;
            }

            // The timestamp and status are written only after every entry has been copied.
            SharedPreferences.Editor sp = context.getSharedPreferences("com.lansano.otpublisherssdk.Internal.preference", Context.MODE_PRIVATE).edit();
            if (isSuccess) {
                long downloadTimeStamp = System.currentTimeMillis();
                OTLogger.info("FDWorker", "Resetting last downloaded timestamp. timestamp = " + downloadTimeStamp);
                sp.putLong("LAST_DOWNLOADED_TIMESTAMP", downloadTimeStamp).apply();
                // This value of 1 is what the failure branch later reads to tell whether an
                // earlier complete download exists.
                sp.putLong("OT_FILE_DOWNLOADED_STATUS", 1).apply();
            }
        }

        SharedPreferences sp = context.getSharedPreferences("com.lansano.otpublisherssdk.Internal.preference", Context.MODE_PRIVATE);
        // The result reaches callers only through reportDownloadStatus; doWork returns
        // Result.success() on every path.
        if (isSuccess) {
            boolean shouldShowBanner = sp.getBoolean("SHOULD_SHOW_BANNER", false);
            OTLogger.info("FDWorker", "Evaluated show banner value - " + shouldShowBanner);
            if (shouldShowBanner) {
                OTLogger.info("FDWorker", "Set App should show banner true.");
                sp.edit().putInt("APP_SHOULD_SHOW_BANNER", 1).apply();
            } else {
                OTLogger.info("FDWorker", "Set App should show banner false.");
                sp.edit().putInt("APP_SHOULD_SHOW_BANNER", 0).apply();
                // -1 is the default for a missing key, so the flag is set to 0 only the first time
                // and an existing value is kept.
                int value = sp.getInt("OT_BANNER_SHOWN_TO_USER", -1);
                if (value == -1) {
                    OTLogger.info("FDWorker", "Set is banner shown to false.");
                    sp.edit().putInt("OT_BANNER_SHOWN_TO_USER", 0).apply();
                }
            }
            OTLogger.info("FDWorker", "Download Status: Download Successful.");
            reportDownloadStatus(new DownloadCompleteStatus(1, "Download Status: Download Successful."), 4);
        } else {
            // Greater than 0 only if an earlier run of this worker copied all files. Listeners
            // then get completion status 1 instead of -1.
            long isFileStatus = sp.getLong("OT_FILE_DOWNLOADED_STATUS", -1);
            OTLogger.debug("FDWorker", "File download status = " + isFileStatus);
            if (isFileStatus > 0) {
                OTLogger.info("FDWorker", "Download Status: Download Interrupted. Cache Exists.");
                reportDownloadStatus(new DownloadCompleteStatus(1, "Download Status: Download Interrupted. Cache Exists."), 3);
            } else {
                OTLogger.info("FDWorker", "Download Status: Download Interrupted. Cache doesn't Exist");
                reportDownloadStatus(new DownloadCompleteStatus(-1, "Download Status: Download Interrupted. Cache doesn't Exist"), 3);
            }
        }
        return Result.success();
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. The base gets a
     * trailing separator, so for a base "/data/files" a path under "/data/files2" is rejected.
     */
    private boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Wraps the completion status with the extra download status code, stores it on the shared
     * state manager, then fires the listeners.
     */
    public final void reportDownloadStatus(@NonNull  DownloadCompleteStatus downloadCompleteStatus, int downloadStatus) {
        DownloadStateManager stateManager = DownloadStateManager.getInstance();
        DownloadStatus status = new DownloadStatus(downloadCompleteStatus, downloadStatus);
        stateManager.logStatus("setDownloadStatus :  ", status);
        // Stored before the callbacks run, so a listener that reads the state manager sees this
        // result.
        stateManager.downloadStatus = status;
        // The setter clears its listeners after sending, so each registered listener hears about
        // one run only.
        OneTrustDataDownloadListenerSetter.getInstance().sendCallback(downloadCompleteStatus);
    }
}
