/*
 * Sends one file from a content Uri as a single-part multipart/form-data POST, streaming it with
 * progress updates. doSetup builds the boundary prefix and suffix and computes the exact body
 * length for fixed-length streaming. It then writes the prefix and copies the file through the
 * session's ContentResolver, reporting progress. Finally it writes the suffix and flushes. The
 * upload state supplies the file size and receives the progress counts.
 */
package com.branetec.internal.api;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.branetec.asset.UploadState;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.event.CProgressManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

final class UploadRequestSetup implements RequestSetup {
    private final Uri m_source;
    final UploadState m_uploadState;
    CSFSession m_session=null; 

    UploadRequestSetup(final CSFSession sess, final Uri source, final UploadState uploadState) {
        m_source = CSFNetworkUtils.normalize(source);
        m_uploadState = uploadState;
        m_session = sess;
    }

    public void doSetup(final HttpURLConnection conn) throws IOException {
        final StringBuilder prefix = new StringBuilder();
        prefix.append("--").append("PART_AeNohk3x").append("\r\n");

        prefix.append("Content-disposition: form-data; name=\"upload\";");
        prefix.append("filename=\"").append(CSFNetworkUtils.safeName(m_source.toString()))
                .append("\"").append("\r\n");
        prefix.append("Content-Type: ").append("image/jpeg").append("\r\n");
        prefix.append("\r\n");

        final StringBuilder suffix = new StringBuilder();
        suffix.append("\r\n");
        suffix.append("--").append("PART_AeNohk3x").append("--").append("\r\n");

        final long fileSize = m_uploadState.getTotalSize();
        // Body length is the file bytes plus the prefix and the suffix. The prefix is 104
        // characters plus the safe file name, and the suffix is 21. Example: a 1000-byte file with
        // an 8-character name gives 1000 + 112 + 21 = 1133.
        final long fullFileSize = fileSize + prefix.length() + suffix.length();
        CSFNetworkUtils.sLogger.debug("uploading file "
                + m_source.toString() + "; fileSize: " + fileSize + "; total size with sfx and pfx:"
                + fullFileSize);

        // Setup the connection
        CSFNetworkUtils.prepareConnectionCommonProperties(conn, false, m_session);
        conn.setRequestProperty("Content-type", "multipart/form-data; boundary=PART_AeNohk3x");
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Fixed-length mode streams the body without buffering all of it. The prefix, file and
        // suffix written below must add up to exactly fullFileSize, and the cast keeps the value
        // in int range.
        conn.setFixedLengthStreamingMode((int)fullFileSize);
        // Start writing
        OutputStream os = conn.getOutputStream();
        os.write(prefix.toString().getBytes("utf-8"));

        InputStream is = null;
        final ContentResolver resolver = m_session
                .getContext().getContentResolver();

        try {
            is = resolver.openInputStream(m_source);
            // Each callback reports the total bytes copied so far, which CProgressManager records
            // against this upload's state.
            CSFNetworkUtils.copy(is, os, new ProgressListener() {

                public void onProgress(final long copied) {
                     CProgressManager.updateCompleted(
                             m_session.getContext(), m_uploadState, copied, true);
                }
            });
        }
        finally {
            // A failure while closing the input is ignored, so it cannot hide an exception thrown
            // by the copy.
            if (is != null) {
                try {
                    is.close();
                }
                catch (final Throwable e) {
                    // Eat the error
                }
            }
        }

        // The suffix ends the multipart body with the boundary followed by "--".
        os.write(suffix.toString().getBytes("utf-8"));
        os.flush();

    }

    public HttpRequestMethod getRequestMethod() {

        return HttpRequestMethod.POST;
    }

    @Override
    public Context getContext() {
        return m_session.getContext();
    }

    @Override
    public CSFSession getSession()
    {
        return m_session;
    }
}
