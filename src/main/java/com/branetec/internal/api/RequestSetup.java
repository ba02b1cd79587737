/*
 * Contract for setting up an HttpURLConnection before it is sent. doSetup sets headers, method and
 * body, while the getters expose the verb, context and session.
 */
package com.branetec.internal.api;

import android.content.Context;

import com.branetec.internal.datamodel.CSFSession;

import java.io.IOException;
import java.net.HttpURLConnection;

interface RequestSetup {
    void doSetup(HttpURLConnection connection) throws IOException;

    HttpRequestMethod getRequestMethod();

    Context getContext();
    
    CSFSession getSession();
}
