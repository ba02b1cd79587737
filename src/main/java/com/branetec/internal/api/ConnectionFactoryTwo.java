/*
 * Connection factory that behaves like ConnectionFactoryOne: each call goes straight to
 * CSFNetworkUtils._createConnection.
 */
package com.branetec.internal.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class ConnectionFactoryTwo implements ConnectionFactory {

	public ConnectionFactoryTwo() {
	}

	public HttpURLConnection createConnection(final URL url) throws IOException {
		return CSFNetworkUtils._createConnection(url);
	}

}
