/*
 * Holds the URL, account GUID, optional token and headers for one request; any value may be null,
 * and each is set only in a constructor. The three-argument constructor leaves the token null.
 */
package com.oracle.cx.mobilesdk;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Map;

public class RequestConfig {
    private String token;
    private final String url;
    private final String guid;
    private final Map<String, String> headers;

    public RequestConfig(
            @Nullable String url,
            @Nullable String guid,
            @Nullable String token,
            @Nullable Map<String, String> headers
    ) {
        this.url = url;
        this.guid = guid;
        this.token = token;
        this.headers = headers;
    }

    public RequestConfig(
            @Nullable String url,
            @Nullable String guid,
            @Nullable Map<String, String> headers
    ) {
        this.url = url;
        this.guid = guid;
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        // A null map passes through unchanged; otherwise the result is a read-only view, so
        // callers cannot modify it, but later changes to the map passed in still show through.
        if (headers == null) {
            return null;
        }

        return Collections.unmodifiableMap(headers);
    }

    public String getGuid() {
        return guid;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
