/*
 * SSL socket factory that wraps another factory and narrows the enabled protocols on each socket
 * it creates to TLSv1.2, TLSv1.1 and TLSv1. Every createSocket overload forwards its arguments to
 * the delegate and then passes the result through enableTLSOnSocket. Cipher-suite queries go
 * straight to the delegate. The no-argument constructor wraps the platform's default HTTPS socket
 * factory.
 */
package com.branetec.mobile.library.commons.Network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;
    /**
     * setEnabledProtocols replaces the whole protocol list. It throws IllegalArgumentException if
     * the socket does not support one of these names, and that exception propagates out of
     * createSocket.
     */
    private static final String[] TLS_Versions = new String[] {"TLSv1.2", "TLSv1.1", "TLSv1"};

    public TLSSocketFactory() {
        this.delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    public TLSSocketFactory(final SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    private Socket enableTLSOnSocket(final Socket socket) {
        // Plain sockets from the delegate are returned untouched; only SSLSocket instances have
        // their protocol list replaced.
        if(socket instanceof SSLSocket) {
            ((SSLSocket)socket).setEnabledProtocols(TLS_Versions);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException {
        return enableTLSOnSocket(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        return enableTLSOnSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localAddress, final int localPort) throws IOException {
        return enableTLSOnSocket(delegate.createSocket(host, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        return enableTLSOnSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
        return enableTLSOnSocket(delegate.createSocket(address, port, localAddress, localPort));
    }
}
