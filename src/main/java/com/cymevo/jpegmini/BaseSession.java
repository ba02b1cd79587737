/*
 * Holds the Android context and license manager that engine sessions share, and gives them small
 * helpers: a per-install reporting ID kept in SharedPreferences, an MD5 hex digest, a whole-stream
 * reader and a log-level setter. Construction only stores its two arguments after an optional
 * debug log line, and getLicenseSource hands the license manager back out.
 */
package com.cymevo.jpegmini;

import android.content.Context;
import android.content.SharedPreferences;

import com.cymevo.jpegmini.error.JMBaseException;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Formatter;
import java.util.UUID;

public abstract class BaseSession {

    private static final String PREF_NAME = "PREF_JMSDK_UNIQUE_ID";
    private static String uniqueId;

    public Context context;
    public LicenseManager licenseManager;
    public UsageReporter reporter;

    public BaseSession(Context context, LicenseManager licenseManager) throws JMBaseException {

        if (JpegMiniLog.debugLogging)
            JpegMiniLog.logDebug("Starting JPEGmini." +
                    " SDK Version " + getSdkVersion() + " System date: " + new Date().toString());

        this.context = context;

        this.licenseManager = licenseManager;
    }

    /**
     * Fills the static cache on the first call only. It reads the stored ID, or on a fresh install
     * generates a random UUID and saves it with apply, which writes asynchronously. The class lock
     * keeps two threads from generating different IDs. The cached and stored form stays as
     * generated, and each return is upper-cased.
     */
    public synchronized static String getUniqueId(Context context){

        if(uniqueId == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREF_NAME, Context.MODE_PRIVATE);
            uniqueId = sharedPrefs.getString(PREF_NAME, null);
            if (uniqueId == null) {
                uniqueId = UUID.randomUUID().toString();

                if (JpegMiniLog.infoLogging)
                    JpegMiniLog.logInfo("Reporting ID set to " + uniqueId);

                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_NAME, uniqueId);
                editor.apply();
            }
        }

        return uniqueId.toUpperCase();
    }

    public LicenseProvider getLicenseSource() {
        return licenseManager;
    }

    public String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Formats each of the 16 digest bytes as two lower-case hex digits, so a result has 32
     * characters and a byte of -1 prints as "ff". Any failure is logged and yields the empty
     * string.
     */
    public String md5Hex(byte[] data) {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            byte[] hash = md5.digest();

            Formatter f = new Formatter();
            for (byte b : hash) {
                f.format("%02x", b);
            }
            result = f.toString();
        } catch (Exception e) {
            if (JpegMiniLog.warningLogging)
                JpegMiniLog.logWarning("Failed computing MD5 checksum. " + e.getMessage());
        }
        return result;
    }

    public byte[] readAll(InputStream input) throws IOException, JMBaseException {
        if (JpegMiniLog.verboseLogging)
            JpegMiniLog.logVerbose("Reading input stream into buffer");

        // The whole stream is buffered in memory, and Guava's copy does not close the input, so
        // the caller still owns it.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        long bytesRead = ByteStreams.copy(input, buffer);

        if (JpegMiniLog.verboseLogging)
            JpegMiniLog.logVerbose("Read " + bytesRead + " bytes into buffer");

        return buffer.toByteArray();
    }

    public void setLogLevel(int level) {
        if (JpegMiniLog.infoLogging) JpegMiniLog.logInfo("Set log level to " + level);

        JpegMiniLog.setLogLevel(level);
    }
}
