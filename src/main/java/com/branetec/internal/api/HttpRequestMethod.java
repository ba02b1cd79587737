/*
 * HTTP verbs whose constant names go as-is to HttpURLConnection.setRequestMethod, so each must
 * spell a valid method.
 */
package com.branetec.internal.api;

public enum HttpRequestMethod {
    GET, PUT, POST, DELETE, HEAD;
}
