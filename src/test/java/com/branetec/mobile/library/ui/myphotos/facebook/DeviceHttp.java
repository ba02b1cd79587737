package com.branetec.mobile.library.ui.myphotos.facebook;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.Permission;
import java.util.List;
import java.util.Map;

/**
 * Gives "http" connections on the JVM the device's handling of a streaming mode set on a request
 * that writes no body: a device's HttpURLConnection ignores it (the Facebook SDK sets chunked mode
 * on every Graph connection, GETs included), the JDK's then insists on writing a body and throws
 * "cannot write to a URLConnection if doOutput=false". The mode is kept back until the request
 * turns on output; everything else goes to the JDK's own connection unchanged. Installed once per
 * JVM; a second install (another test, another Robolectric sandbox) is skipped.
 */
final class DeviceHttp {

    private static boolean sInstalled;

    private DeviceHttp() {
    }

    static synchronized void install() throws MalformedURLException {
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        // Made before the factory is set, so it holds the JDK's own http handler; a URL made from
        // it in the same protocol inherits that handler.
        URL jdkHttp = new URL("http://localhost/");
        URLStreamHandler handler = new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return new Connection((HttpURLConnection) new URL(jdkHttp, u.toString()).openConnection());
            }

            @Override
            protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                return new Connection((HttpURLConnection) new URL(jdkHttp, u.toString()).openConnection(p));
            }
        };
        try {
            URL.setURLStreamHandlerFactory(protocol -> "http".equalsIgnoreCase(protocol) ? handler : null);
        } catch (Error alreadySet) {
            // set earlier in this JVM (by another sandbox's copy of this class): keep that one
        }
    }

    /** The JDK's connection, with a streaming mode held back while the request writes no body. */
    private static final class Connection extends HttpURLConnection {
        private final HttpURLConnection d;
        private Runnable mStreaming;

        Connection(HttpURLConnection delegate) {
            super(delegate.getURL());
            d = delegate;
        }

        private void stream(Runnable mode) {
            mStreaming = mode;
            if (d.getDoOutput()) {
                mode.run();
            }
        }

        @Override public void setChunkedStreamingMode(int chunk) { stream(() -> d.setChunkedStreamingMode(chunk)); }
        @Override public void setFixedLengthStreamingMode(int length) { stream(() -> d.setFixedLengthStreamingMode(length)); }
        @Override public void setFixedLengthStreamingMode(long length) { stream(() -> d.setFixedLengthStreamingMode(length)); }

        @Override
        public void setDoOutput(boolean doOutput) {
            d.setDoOutput(doOutput);
            if (doOutput && mStreaming != null) {
                mStreaming.run();
            }
        }

        @Override public boolean getDoOutput() { return d.getDoOutput(); }
        @Override public void setDoInput(boolean doInput) { d.setDoInput(doInput); }
        @Override public boolean getDoInput() { return d.getDoInput(); }
        @Override public void connect() throws IOException { d.connect(); }
        @Override public void disconnect() { d.disconnect(); }
        @Override public boolean usingProxy() { return d.usingProxy(); }
        @Override public InputStream getInputStream() throws IOException { return d.getInputStream(); }
        @Override public OutputStream getOutputStream() throws IOException { return d.getOutputStream(); }
        @Override public InputStream getErrorStream() { return d.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return d.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return d.getResponseMessage(); }
        @Override public void setRequestMethod(String method) throws java.net.ProtocolException { d.setRequestMethod(method); }
        @Override public String getRequestMethod() { return d.getRequestMethod(); }
        @Override public void setRequestProperty(String key, String value) { d.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { d.addRequestProperty(key, value); }
        @Override public String getRequestProperty(String key) { return d.getRequestProperty(key); }
        @Override public Map<String, List<String>> getRequestProperties() { return d.getRequestProperties(); }
        @Override public String getHeaderField(String name) { return d.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return d.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return d.getHeaderFieldKey(n); }
        @Override public Map<String, List<String>> getHeaderFields() { return d.getHeaderFields(); }
        @Override public void setConnectTimeout(int timeout) { d.setConnectTimeout(timeout); }
        @Override public int getConnectTimeout() { return d.getConnectTimeout(); }
        @Override public void setReadTimeout(int timeout) { d.setReadTimeout(timeout); }
        @Override public int getReadTimeout() { return d.getReadTimeout(); }
        @Override public void setUseCaches(boolean useCaches) { d.setUseCaches(useCaches); }
        @Override public boolean getUseCaches() { return d.getUseCaches(); }
        @Override public void setIfModifiedSince(long since) { d.setIfModifiedSince(since); }
        @Override public long getIfModifiedSince() { return d.getIfModifiedSince(); }
        @Override public void setAllowUserInteraction(boolean allow) { d.setAllowUserInteraction(allow); }
        @Override public boolean getAllowUserInteraction() { return d.getAllowUserInteraction(); }
        @Override public void setInstanceFollowRedirects(boolean follow) { d.setInstanceFollowRedirects(follow); }
        @Override public boolean getInstanceFollowRedirects() { return d.getInstanceFollowRedirects(); }
        @Override public Permission getPermission() throws IOException { return d.getPermission(); }
        @Override public URL getURL() { return d.getURL(); }
        @Override public String toString() { return d.toString(); }
    }
}
