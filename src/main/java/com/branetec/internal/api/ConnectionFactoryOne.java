/*
 * Connection factory that hands each call straight to CSFNetworkUtils._createConnection, adding no
 * configuration of its own; IOExceptions reach the caller.
 */
package com.branetec.internal.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class ConnectionFactoryOne implements ConnectionFactory {
    public ConnectionFactoryOne() {
    }

    public HttpURLConnection createConnection(final URL url) throws IOException {
        return CSFNetworkUtils._createConnection(url);
    }

}
