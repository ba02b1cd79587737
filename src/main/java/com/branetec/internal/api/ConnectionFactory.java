/*
 * Abstraction for opening an HttpURLConnection to a URL, so the way connections are created can be
 * swapped.
 */
package com.branetec.internal.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

interface ConnectionFactory {
    HttpURLConnection createConnection(URL url) throws IOException;
}
