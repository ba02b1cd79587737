/*
 * Sends SDK requests over HttpURLConnection and turns each reply into a Response2 or into one of
 * two exception types. execute sends request type 1 to doGet and every other type to doPost, and
 * both build their connection through openConnection, which applies headers and the timeouts from
 * ConfigKey. doGet follows 301, 302 and 303 redirects by calling itself and reads whichever body
 * stream is available. doPost writes an optionally gzipped body and hands status handling to
 * readResponse, which maps 4xx replies to ORAEventSendDataException and 5xx replies to
 * ORAEventSendException.
 */
package com.oracle.cx.mobilesdk;

import android.text.TextUtils;

import com.oracle.cx.mobilesdk.contracts.HttpExecutor;
import com.oracle.cx.mobilesdk.exceptions.ORAEventSendDataException;
import com.oracle.cx.mobilesdk.exceptions.ORAEventSendException;
import com.oracle.cx.mobilesdk.http.Request2;
import com.oracle.cx.mobilesdk.http.Response2;
import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * The default HttpHandler which supports both GET and POST method
 */
class HttpRequestHandler implements HttpExecutor {
    private static final String LOG_TAG = "ORAHttpHandler";
    /**
     * Headers must be applied before the connection is opened, because HttpURLConnection rejects
     * request properties once connected; a null or empty map adds nothing.
     */
    private void setRequestHeaders(HttpURLConnection urlConnection, Map<String, String> headers) {
        if (headers == null || headers.size() == 0) {
            return;
        }

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Close failures are only logged, so cleanup never replaces the result or exception of the
     * request itself.
     */
    private void closeStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtil.errorWithException(LOG_TAG, "Error while closing input streams: ", e);
            }
        }
    }

    /**
     * An IOException, including a malformed URL or a timeout, becomes ORAEventSendException, and
     * any other exception becomes ORAEventSendDataException. The body is read for every status, so
     * a 404 still returns a Response2 whose body is the error page.
     */
    private Response2 doGet(String url, Map<String, String> headers) throws ORAEventSendException, ORAEventSendDataException {

        Response2 response = null;

        LogUtil.info(LOG_TAG, "Starting GET to: " + url);

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;

        try {
            URL urlToConnect = new URL(url);

            urlConnection = openConnection(urlToConnect, headers, "GET");

            int responseCode = urlConnection.getResponseCode();
            String responseMessage = urlConnection.getResponseMessage();

            // redirects
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                    responseCode == HttpURLConnection.HTTP_SEE_OTHER) {

                // A redirect status without a non-empty Location header is not followed and falls
                // through to be returned as an ordinary response.
                String locationUrl = urlConnection.getHeaderField("Location");
                if (!TextUtils.isEmpty(locationUrl)) {
                    LogUtil.info(LOG_TAG, "Response code is " + responseCode + ", Redirecting to " + locationUrl);
                    // The finally block still runs for this connection, so it is disconnected
                    // before the redirected result is returned; the same headers are sent to the
                    // new URL.
                    return doGet(locationUrl, headers);
                }

            }

            //cant resolve redirects. just check the response code
            LogUtil.debug(LOG_TAG, "Response code: " + responseCode);
            LogUtil.debug(LOG_TAG, "Response message: " + responseMessage);

            inputStream = getInputOrErrorStream(urlConnection);

            // A null stream, such as an error reply with no body, gives a null body string instead
            // of an exception.
            String responseStr = (inputStream != null) ? readStreamToString(inputStream) : null;
            logResponseBody(responseStr);

            response = new Response2(responseCode, responseMessage, responseStr);
        } catch (IOException e) {
            LogUtil.errorWithException(LOG_TAG, "Error getting data from: " + url, e);
            throw new ORAEventSendException(e);
        } catch (Exception e) {
            LogUtil.errorWithException(LOG_TAG, "unknown exception", e);
            throw new ORAEventSendDataException(e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            } catch (IOException e) {
                LogUtil.errorWithException(LOG_TAG, "Error while closing input stream: ", e);
            }
        }

        return response;
    }


    /**
     * Timeouts are read from ConfigKey on every call, so a changed setting applies to the next
     * connection opened.
     */
    private HttpURLConnection openConnection(URL url, Map<String, String> headers, String requestMethod) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(ConfigKey.HTTP_CONNECT_TIMEOUT_MILLIS.getIntValue());
        urlConnection.setReadTimeout(ConfigKey.HTTP_READ_TIMEOUT_MILLIS.getIntValue());
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);

        setRequestHeaders(urlConnection, headers);

        urlConnection.setRequestMethod(requestMethod);
        if (requestMethod.equals("POST")) {
            urlConnection.setDoOutput(true);
        }

        return urlConnection;
    }

    /**
     * HttpURLConnection throws from getInputStream for error statuses such as 404 or 500, so the
     * error stream is used instead; that stream can itself be null when the server sent no body.
     */
    private InputStream getInputOrErrorStream(HttpURLConnection httpURLConnection) {
        InputStream inputStream;
        try {
            inputStream = httpURLConnection.getInputStream();
        } catch (IOException e) {
            LogUtil.errorWithException(LOG_TAG, "Error while getting input stream: ", e);
            //getting the error stream since InputStream is unavailable
            inputStream = httpURLConnection.getErrorStream();
        }
        return inputStream;
    }

    /**
     * For 2xx the body is returned as both message and body; any status outside 2xx, 4xx and 5xx,
     * for example 304, returns null message and body. An IOException after a 2xx status counts as
     * a data failure, while one before the status is known (responseCode still 0) or on another
     * status counts as a send failure.
     */
    private Response2 readResponse(HttpURLConnection urlConnection) throws ORAEventSendException, ORAEventSendDataException {

        Response2 response = null;

        InputStream inputStream = null;
        int responseCode = 0;
        try {
            responseCode = urlConnection.getResponseCode();
            LogUtil.debug(LOG_TAG, "Response code: " + responseCode);
            if (200 <= responseCode && 
                    299 >= responseCode) {

                inputStream = urlConnection.getInputStream();
                String readResponse = readStreamToString(inputStream);
                logResponseBody(readResponse);

                response = new Response2(responseCode, readResponse, readResponse);

            } else {
                
                inputStream = (urlConnection.getErrorStream() != null) ? urlConnection.getErrorStream() : null;
                String readResponse = "<none>";

                if (inputStream != null) {
                    readResponse = readStreamToString(inputStream);
                }
                logResponseBody(readResponse);
                if (400 <= responseCode && 
                        499 >= responseCode) {
                    ORAEventSendDataException e = new ORAEventSendDataException("http post responseCode: " + responseCode);

                    LogUtil.errorWithException(LOG_TAG, "Client Error: ", e);
                    LogUtil.errorWithException(LOG_TAG, "Event send data exception. Event dropped: ", e);

                    throw e;
                }
                if (500 <= responseCode && 
                        599 >= responseCode) {
                    ORAEventSendException e = new ORAEventSendException("http post responseCode: " + responseCode);
                    LogUtil.errorWithException(LOG_TAG, "Server Error: ", e);
                    throw e;
                }
                // other response codes carry no body in the result
                response = new Response2(responseCode, null, null);
            }
        } catch (IOException e) {
            if (200 <= responseCode && 
                    299 >= responseCode) {
                LogUtil.error(LOG_TAG, "Error with data " + e.getMessage());
                throw new ORAEventSendDataException(e);
            } else {
                LogUtil.error(LOG_TAG, "Error posting data to " + e.getMessage());
                throw new ORAEventSendException(e);
            }
        } finally {
            closeStream(inputStream);
        }

        return response;

    }

    /**
     * The gzip stream is closed before toByteArray so its trailer is written into the buffer;
     * reading the buffer before closing would give an incomplete gzip stream.
     */
    private byte[] gzipCompress(String data) {
        byte[] rawdata = data.getBytes(OraUtils.getUtf8Charset());

        OutputStream gzipos = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            gzipos = new GZIPOutputStream(baos);
            gzipos.write(rawdata);
        } catch (IOException e) {
            LogUtil.errorWithException(LOG_TAG, "IOException while compress bytes array: ", e);
        }

        if (gzipos != null) {
            try {
                gzipos.close();
            } catch (IOException e) {
                LogUtil.errorWithException(LOG_TAG, "IOException while close gzip output stream: ", e);
            }
        }

        return baos.toByteArray();

    }

    private void logResponseBody(String readResponse) {
        if (TextUtils.isEmpty(readResponse)) {
            LogUtil.debug(LOG_TAG, "Response body is empty");
        } else {
            LogUtil.debug(LOG_TAG, "Response body: " + readResponse);
        }
    }

    /**
     * A null message posts an empty body, so the Content-Length is 0.
     */
    private Response2 doPost(String url, Map<String, String> headers, String messageObj, boolean useGzip)
            throws ORAEventSendException, ORAEventSendDataException, IOException {

        Response2 response = null;

        LogUtil.debug(LOG_TAG, "Starting POST to: " + url);
        byte[] data = new byte[] {};
        if (messageObj != null) {
            data = (useGzip) ? gzipCompress(messageObj) : messageObj.getBytes(OraUtils.getUtf8Charset());
        }

        // Listeners receive the uncompressed message before any network work, so they see it even
        // when the send later fails.
        EventNotifier.getInstance().notifyEvent(EventNotifier.EventType.HTTP_POST, messageObj);

        HttpURLConnection urlConnection = null;
        OutputStream out = null;

        try {
            URL urlToConnect = new URL(url);
            urlConnection = openConnection(urlToConnect, headers, "POST");

            // Fixed-length mode has to be set before getOutputStream; it sends a Content-Length
            // equal to the byte count after any compression and streams the body instead of
            // buffering it.
            urlConnection.setFixedLengthStreamingMode(data.length);

            out = urlConnection.getOutputStream();
            out.write(data);
            out.flush();

            response = readResponse(urlConnection);
        } catch (IOException e) {
            // IOException passes through unchanged, ORAEventSendException is wrapped again in the
            // same type, and everything else, including ORAEventSendDataException from
            // readResponse, becomes ORAEventSendDataException, so the category chosen by
            // readResponse is kept.
            throw e;
        } catch (ORAEventSendException e) {
            throw new ORAEventSendException(e);
        } catch (Exception e) {
            throw new ORAEventSendDataException(e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                LogUtil.errorWithException(LOG_TAG, "Error while closing output streams: ", e);
            }
        }
        return response;
    }

    /**
     * Bytes are gathered in 1024-byte chunks and decoded as UTF-8 once at the end, so a multi-byte
     * character split across two reads still decodes correctly; closing the input stream is left
     * to the caller.
     */
    private String readStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        final int size = 1024;

        byte[] arr = new byte[size];
        int bytesRead = 0;
        while ((bytesRead = inputStream.read(arr, 0, arr.length)) != -1) {
            baos.write(arr, 0, bytesRead);
        }
        baos.flush();
        byte[] resultData = baos.toByteArray();

        baos.close();

        return new String(resultData, OraUtils.getUtf8Charset());
    }

    /**
     * Only a request type of exactly 1 is sent as GET, and for GET the body and compress flag are
     * not used.
     */
    @Override
    public Response2 execute(Request2 request) throws ORAEventSendException, ORAEventSendDataException, IOException {
        // method type 1 is GET, anything else is sent as POST
        if (request.getRequestType() == 1) {
            return doGet(request.getUrl(), request.getHeaders());
        } else {
            return doPost(request.getUrl(), request.getHeaders(), request.getBody(), request.isCompress());
        }
    }

}
