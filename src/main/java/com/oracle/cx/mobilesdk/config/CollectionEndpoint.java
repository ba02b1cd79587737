/*
 * Holds one collection endpoint's name, account guid and retry count, plus a URL that can be set
 * later. Two endpoints count as equal by name and guid alone.
 */
package com.oracle.cx.mobilesdk.config;

import java.net.URL;

public class CollectionEndpoint {

    /**
     * Setting key strings that share the "ora_dc_" prefix with the data collection keys.
     */
    public static final String COLLECTION_URL_KEY = "ora_dc_collection_url";
    public static final String ACCOUNT_GUID_KEY = "ora_dc_account_guid";
    public static final String RETRY_COUNT_KEY = "ora_dc_retry_count";

    private String name;
    private String guid;
    /**
     * Null until setUrl is called; the constructor does not set it.
     */
    private URL url;
    private int retryCount;

    public CollectionEndpoint(final String name, final String guid, final int retryCount) {
        this.name = name;
        this.guid = guid;
        this.retryCount = retryCount;
    }

    public String getGuid() {
        return guid;
    }

    public URL getUrl() {
        return url;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getName() {
        return name;
    }

    public void setUrl(final URL url) {
        this.url = url;
    }

    /**
     * Ignores url and retryCount. Both name and guid must be non-null, or this method and hashCode
     * throw NullPointerException.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof CollectionEndpoint)) return false;
        return name.equals(((CollectionEndpoint) other).name) && guid.equals(((CollectionEndpoint) other).guid);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal endpoints get equal hash codes.
        return 31 * name.hashCode() + guid.hashCode();
    }
}
