/*
 * Keeps one license per key in memory and in an app-private cache file, and refreshes it in the
 * background from a license host, falling back to a second URL. The constructor loads the cache
 * and starts a RefreshThread when the file is missing, unreadable or stale. The thread downloads
 * the license, validates it through LicenseBuffer.setData, rewrites the cache and wakes callers
 * blocked in getLicenseData, with the buffer serving as both data store and wait monitor. A
 * license passes only with a productType listing JM_ANDROID_SDK, an androidAppId equal to the
 * app's package name, and an Expiration not yet passed.
 */
package com.cymevo.jpegmini;

import android.content.Context;

import com.cymevo.jpegmini.error.JMBaseException;
import com.cymevo.jpegmini.error.JMLicenseDownloadFailedException;
import com.cymevo.jpegmini.error.JMLicenseExpiredException;
import com.cymevo.jpegmini.error.JMLicenseInvalidException;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads, validates, caches and refreshes the license file.
 */
public class LicenseManager implements LicenseProvider {
    private final Context context;
    private final File cacheFile;
    private final URL hostUrl;
    private final URL s3Url;
    private final LicenseListener listener;
    private final LicenseBuffer buffer = new LicenseBuffer();
    private Thread refreshThread;
    /**
     * Static, so every manager in the process shares it. It turns false once any manager starts a
     * refresh, which ends the shorter first-use rule in shouldRefresh.
     */
    private static boolean firstUse = true;
    private String toAscii(byte[] data){
        return new String(data, StandardCharsets.US_ASCII);
    }
    public LicenseManager(String licenseKey, Context context, LicenseListener listener) {
        this.context = context;
        this.listener = listener;

        cacheFile = new File(LicenseConfig.licenseFile(context, licenseKey));
        // The key forms both URLs and the cache path, so a key that cannot make a URL is rejected
        // here as an invalid license.
        try {
            hostUrl = LicenseConfig.hostLicenseUrl(licenseKey);
            s3Url = LicenseConfig.s3LicenseUrl(licenseKey);
        } catch (MalformedURLException e) {
            throw new JMLicenseInvalidException("Bad license key");
        }

        File cacheFolder = new File(LicenseConfig.cacheDirectory(context));
        if (!cacheFolder.exists()) {
            if (cacheFolder.mkdirs()) {
                if (JpegMiniLog.debugLogging)
                    JpegMiniLog.logDebug("Created " + cacheFolder.getAbsolutePath());
            } else {
                if (JpegMiniLog.warningLogging)
                    JpegMiniLog.logWarning("Failed to create cache folder " + cacheFolder.getAbsolutePath());
            }
        } else {
            if (JpegMiniLog.warningLogging)
                JpegMiniLog.logWarning("Failed to determine cache folder from file " + (cacheFile.getAbsolutePath()));
        }

        // There are three outcomes. With no file, a refresh starts while the buffer is empty. A
        // file that fails to read or validate is deleted and refreshed. A valid but stale file
        // stays in the buffer for immediate use while a refresh runs.
        if (!cacheFile.exists()) {
            if (JpegMiniLog.infoLogging)
                JpegMiniLog.logInfo("Cache empty. Scheduling cache refresh");

            clearLicense();
        } else if (!loadCache(cacheFile)) {
            if (JpegMiniLog.infoLogging)
                JpegMiniLog.logInfo("Cache exists, but failed to load. Invalidating and scheduling cache refresh");

            invalidateCache();
            clearLicense();
        } else if (shouldRefresh()) {
            clearLicense();
        }
    }

    /**
     * Age is counted from the file's modification time, which writeCache resets. Past 24 hours a
     * refresh is always due; past 6 hours it is due only while firstUse is true. A cache 8 hours
     * old triggers a refresh for the first manager in the process but not for later ones, which
     * wait until it passes 24 hours.
     */
    private boolean shouldRefresh() {
        if (!cacheFile.exists() || cacheFile.length() == 0) {
            if (JpegMiniLog.infoLogging)
                JpegMiniLog.logInfo("License cache is missing or empty. scheduling cache refresh");

            return true;
        }

        Date lastModified = new Date(cacheFile.lastModified());

        if (JpegMiniLog.debugLogging)
            JpegMiniLog.logDebug("License cache last modified at " + lastModified.toString());

        long refreshThresholdFromNow = new Date().getTime() - lastModified.getTime();

        if (refreshThresholdFromNow > LicenseConfig.MAX_CACHE_AGE_MS) {
            if (JpegMiniLog.infoLogging)
                JpegMiniLog.logInfo("License cached hasn't been refereshed for a while. scheduling cache refresh");

            return true;
        }

        if (firstUse && refreshThresholdFromNow > LicenseConfig.REFRESH_INTERVAL_MS) {
            if (JpegMiniLog.infoLogging)
                JpegMiniLog.logInfo("This is the first usage of the cache (and not too early to refresh). scheduling cache refresh");

            return true;
        }

        return false;
    }


    /**
     * The 'LicenseBuffer' is a synchronized data store which contains either a valid license byte buffer
     * Or an error which should be raised upon any attempt to read the license file.
     */
    public class LicenseBuffer {
        private byte[] data = new byte[0];

        /**
         * Set by failed downloads and cleared after a successful refresh; getLicenseData throws it
         * to the caller.
         */
        private Exception error = null;

        private LicenseBuffer() {}

        public void clearError() {
            this.error = null;
        }

        public synchronized byte[] getData() {

            return data;
        }

        public Exception getError() {
            return error;
        }

        public synchronized long getSize() {
            return data.length;
        }

        public boolean hasError() {
            return (error != null);
        }

        public synchronized void clear() {
            data = new byte[0];
        }

        public synchronized boolean isEmpty() {
            return data.length == 0;
        }

        /**
         * Validates before assigning, so a rejected license leaves the previous data in place and
         * the exception reaches the caller. The check order picks the exception: a wrong product
         * or app ID gives JMLicenseInvalidException even when the date has also passed.
         */
        public synchronized void setData(byte[] data) throws JMLicenseInvalidException {
            // try to parse it (this should throw an error if it doesn't work)
            String licenseText = "";
            try {
                licenseText = toAscii(data);
            } catch (Exception e) {
                throw new JMLicenseInvalidException();
            }

            // don't take the data in if it fails validation
            if (!isProductValid(licenseText)) throw new JMLicenseInvalidException();
            if (!isAppIdValid(licenseText)) throw new JMLicenseInvalidException();
            if (!isNotExpired(licenseText)) throw new JMLicenseExpiredException();

            this.data = data;
        }

        public void setError(Exception error) {
           this.error = error;
        }
    }

    public class RefreshThread extends Thread {

        /**
         * Returns true only when the download arrives and also passes setData's validation; on any
         * failure the error is stored in the buffer. A DNS check limited to DNS_TIMEOUT_MS comes
         * first, so an unresolvable host fails in about two seconds before the 3-second connect
         * and read timeouts apply.
         */
        private boolean downloadFrom(URL url) {
            boolean success;
            try {
                // make sure we can resolve the host before attempting a download
                if (HostResolver.isResolvableWithin(url.getHost(), LicenseConfig.DNS_TIMEOUT_MS)) {
                    URLConnection connection = url.openConnection();
                    connection.setConnectTimeout(LicenseConfig.CONNECT_TIMEOUT_MS);
                    connection.setReadTimeout(LicenseConfig.READ_TIMEOUT_MS);
                    InputStream stream = connection.getInputStream();
                    buffer.setData(ByteStreams.toByteArray(stream));
                    success = true;
                    if (JpegMiniLog.debugLogging)
                        JpegMiniLog.logDebug("Downloaded " + buffer.getSize() + " bytes from " + url.toString());
                } else {
                    buffer.setError(new JMLicenseDownloadFailedException("Failed to resolve " + url.getHost()));
                    success = false;
                }
            } catch (IOException e) {
                buffer.setError(new JMLicenseDownloadFailedException(e));
                if (JpegMiniLog.warningLogging)
                    JpegMiniLog.logWarning("Failed to download from " + url.toString());
                success = false;
            } catch (JMBaseException e) {
                buffer.setError(e);
                success = false;
            }
            return success;
        }

        /**
         * The second URL is tried only if the first fails. When both fail, the error left in the
         * buffer is the second attempt's, and neither the buffer nor the cache file changes.
         * Listener exceptions are caught, so the final notifyAll always runs and wakes
         * getLicenseData waiters whether the refresh worked or not.
         */
        public void run() {
            if (listener != null) {
                listener.onLicenseRefreshStarted();
            }

            // try the license host first, then the s3 bucket
            if (!downloadFrom(hostUrl) && !downloadFrom(s3Url)) {
                // if neither works, don't change the cache (and warn listeners)
                if (listener != null) {

                    try {
                        listener.onLicenseUpdateError(buffer.getError());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Cleared before the waiters wake, so an earlier failure is not thrown once valid
                // data is present.
                buffer.clearError();
                if (listener != null) {

                    try {
                        listener.onLicenseUpdated();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                writeCache();
            }

            // notify waiting thread
            synchronized (buffer) {
                buffer.notifyAll();
            }
        }
    }


    /**
     * MULTILINE makes ^ and $ match at line breaks, so this finds the first line of the form
     * name=value. It returns the trimmed value, or null when no line matches; a line
     * "androidAppId= com.x " gives "com.x". The name goes into the pattern unescaped.
     */
    private static String extractField(String licenseText, String fieldName) {
        Pattern p = Pattern.compile("^" + fieldName + "=(.*)$", Pattern.MULTILINE);
        Matcher m = p.matcher(licenseText);

        String extract = null;

        if (m.find()) {
            extract = m.group(1);
            if (extract != null) {
                extract = extract.trim();
            }
        }

        return extract;
    }

    /**
     * True only when the file is non-empty and passes setData's validation. A read or validation
     * failure is logged and returned as false, and the buffer is left as it was.
     */
    private boolean loadCache(File licenseFile) {
        boolean valid = false;
        if (JpegMiniLog.debugLogging)
            JpegMiniLog.logDebug("Trying to load cached license from " + licenseFile.getName());
        if (licenseFile.exists()) {
            if (licenseFile.length() > 0) {
                try {
                    buffer.setData(ByteStreams.toByteArray(new FileInputStream(licenseFile)));
                    valid = true;
                } catch (Exception e) {
                    if (JpegMiniLog.warningLogging)
                        JpegMiniLog.logWarning("Failed reading cached license file " + e.getMessage());
                }
            } else {
                if (JpegMiniLog.warningLogging)
                    JpegMiniLog.logWarning("Cached license looks empty");
            }
        } else {
            if (JpegMiniLog.debugLogging)
                JpegMiniLog.logDebug("Cached license doesn't exist");
        }
        return valid;
    }

    /**
     * Splits the value on single spaces and accepts it if any token is exactly JM_ANDROID_SDK. "A
     * JM_ANDROID_SDK" passes; "JM_ANDROID_SDK_X" does not.
     */
    private static boolean isProductValid(String licenseText) {
        boolean valid = false;


        if (extractField(licenseText, "productType") != null) {

            String[] products = extractField(licenseText, "productType").trim().split(" ");

            int num_products = products.length;
            for (int i = 0; i < num_products; i++) {
                if (products[i].compareTo("JM_ANDROID_SDK") == 0) {
                    valid = true;
                }
            }
            if (!valid) {
                if (JpegMiniLog.warningLogging) JpegMiniLog.logWarning("License product code is invalid");
            }

        } else {
            if (JpegMiniLog.warningLogging) JpegMiniLog.logWarning("License product code is missing");
        }

        return valid;
    }

    private boolean isAppIdValid(String licenseText) {
        boolean valid = false;

        // The comparison is exact and case-sensitive against the running app's package name.
        String appId = context.getPackageName();

        if (extractField(licenseText, "androidAppId") != null) {
            if (extractField(licenseText, "androidAppId").compareTo(appId) == 0) {
                valid = true;
            } else {
                if (JpegMiniLog.warningLogging) JpegMiniLog.logWarning("License appId does not match " + appId);
            }
        } else {
            if (JpegMiniLog.warningLogging) JpegMiniLog.logWarning("License appId is missing");
        }
        return valid;
    }

    /**
     * Expects day/month/year separated by slashes, and takes one off the month because
     * GregorianCalendar months start at zero. The expiry instant is the start of that day in the
     * device's time zone, so the license already counts as expired during its expiration day. A
     * malformed value throws from parseInt or the array index instead of returning false.
     */
    private static boolean isNotExpired(String licenseText) {
        boolean valid = false;

        if (extractField(licenseText, "Expiration") != null) {

            String expiration = extractField(licenseText, "Expiration");
            String[] tokens = expiration.split("/");
            int day = Integer.parseInt(tokens[0]);
            int month = Integer.parseInt(tokens[1]);
            int year = Integer.parseInt(tokens[2]);

            Date expiryDate = new GregorianCalendar(year, month - 1, day).getTime();
            Date now = new Date();
            if (now.after(expiryDate)) {
                if (JpegMiniLog.debugLogging) JpegMiniLog.logDebug("license has expired.");
            } else {
                valid = true;
            }
        } else {
            if (JpegMiniLog.warningLogging) JpegMiniLog.logWarning("License Expiration is missing");
        }
        return valid;
    }


    /**
     * Replaces the file with the buffer's current bytes, which also resets the modification time
     * that shouldRefresh reads.
     */
    private void writeCache() {

        try {
            if (cacheFile.exists() && !cacheFile.delete()) {
                if (JpegMiniLog.warningLogging) JpegMiniLog.logWarning("Failed to delete license cache file " + cacheFile.getAbsolutePath());
            }

            FileOutputStream cacheStream = new FileOutputStream(cacheFile);
            long bytesWritten = ByteStreams.copy(new ByteArrayInputStream(buffer.getData()), cacheStream);

            if (JpegMiniLog.debugLogging)
                JpegMiniLog.logDebug("Wrote " + bytesWritten + " bytes to license cache file");
        } catch (IOException e) {
            if (JpegMiniLog.warningLogging) JpegMiniLog.logWarning("Failed to write license cache");
        }
    }

    @Override
    public byte[] getLicenseData() throws Exception {
        // Each pass asks clearLicense for a refresh, which starts one only if none is running,
        // then waits until RefreshThread's notifyAll. A stored error takes priority over data that
        // is present.
        synchronized (buffer) {
            // this has to be while instead of if just in case the buffer is updated with an invalid
            // license text (update would notify but still leave the buffer empty)
            while (buffer.isEmpty() && !buffer.hasError()) {
                // this will update the buffer if necessary
                clearLicense();
                buffer.wait();
            }

            if (buffer.hasError()) {
                throw buffer.getError();
            }

            return buffer.getData();
        }
    }

    @Override
    public void storeLicense(byte[] data, boolean autoRefresh) {
        // Clearing the buffer and cache first means that bytes rejected by setData leave the
        // manager empty rather than holding the old license.
        invalidateCache();
        buffer.setData(data);
        // The new bytes reach the cache file only when autoRefresh is true.
        if (autoRefresh)
            writeCache();
    }

    @Override
    public void clearLicense() {
        // At most one refresh thread per manager runs at a time, and calls made during a refresh
        // are ignored. Starting a refresh flips the shared firstUse flag.
        if (refreshThread == null || !refreshThread.isAlive()) {
            refreshThread = new RefreshThread();
            refreshThread.start();
            firstUse = false;
        } else {
            if (JpegMiniLog.debugLogging) JpegMiniLog.logDebug("Refresh in progress. Not starting a new one");
        }
    }

    /**
     * Always empties the in-memory data. The cache file is deleted only when value is true; with
     * false it stays on disk.
     */
    @Override
    public void setAutoRefresh(boolean value) {
        // drop the in-memory license data
        buffer.clear();

        // delete the cache file when requested
        if (value==true && !cacheFile.delete()) {
            if (JpegMiniLog.warningLogging) JpegMiniLog.logWarning("Failed to delete cache file "  + cacheFile.getAbsolutePath());
        }
    }

    public String readLicenseText() throws Exception {
        return toAscii(getLicenseData());
    }

    /**
     * clear the in-memory license and delete the cache file
     */
    public void invalidateCache() {
        setAutoRefresh(true);
    }


}
