/*
 * Wraps another SSLSocketFactory so that the sockets it creates come back with their enabled
 * protocols limited to TLSv1.2, TLSv1.1 and TLSv1. Each createSocket overload forwards its
 * arguments unchanged to the delegate and passes the result through enableTLSOnSocket. The
 * cipher-suite queries are forwarded with no change.
 */
package com.branetec.mobile.commons.Network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** 
* Enables TLSv1, TLSv1.1 and TLSv1.2 on every socket created by the delegate factory. 
*/ 
public class TLSSocketFactory extends SSLSocketFactory { 
    private final SSLSocketFactory delegate; 
    /**
     * setEnabledProtocols replaces the socket's whole enabled list, so any protocol not named here
     * is off on sockets from this factory.
     */
    private static final String[] TLS_Versions = new String[] { "TLSv1.2", "TLSv1.1", "TLSv1" };

    /** 
    * Default SSL as delegate constructor. 
    */ 
    public TLSSocketFactory() { 
        // The default factory is read once, here, so setting a new default later does not change
        // this instance.
        this.delegate = HttpsURLConnection.getDefaultSSLSocketFactory(); 
    }

    /** 
    * Alternative SSL as delegate constructor. 
    * 
    * @param delegate 
    */ 
    public TLSSocketFactory(final SSLSocketFactory delegate) { 
        this.delegate = delegate; 
    }

    private Socket enableTLSOnSocket(final Socket socket) { 
        // Plain sockets are returned untouched, since only SSLSocket has protocols to set.
        if (socket instanceof SSLSocket) { 
            ((SSLSocket) socket).setEnabledProtocols(TLS_Versions);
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
    public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose) 
                    throws IOException { 
        // Layers over an already connected socket, and autoClose is passed through, so when it is
        // true, closing the returned socket also closes the wrapped one.
        return enableTLSOnSocket(delegate.createSocket(socket, host, port, autoClose)); 
    }

    @Override 
    public Socket createSocket(final String host, final int port) throws IOException { 
        return enableTLSOnSocket(delegate.createSocket(host, port)); 
    }

    @Override 
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) 
                    throws IOException { 
        return enableTLSOnSocket(delegate.createSocket(host, port, localHost, localPort)); 
    }

    @Override 
    public Socket createSocket(final InetAddress host, final int port) throws IOException { 
        return enableTLSOnSocket(delegate.createSocket(host, port)); 
    }

    @Override 
    public Socket createSocket( 
    final InetAddress address, final int port, final InetAddress localAddress, final int localPort) 
    throws IOException { 
        return enableTLSOnSocket(delegate.createSocket(address, port, localAddress, localPort)); 
    } 
}
