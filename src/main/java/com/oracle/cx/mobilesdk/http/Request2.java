/*
 * Describes an HTTP request: a URL, a body given as either a raw JSON string or a key/value map,
 * headers, priority, a compression flag, a retry count and a tag. URLs are checked in the
 * constructors and in setUrl. getBody prefers the JSON string and otherwise turns the map into a
 * URL-encoded query string. The payload setters reject null, and setPayload also rejects empty
 * maps, with ORAInvalidRequestException.
 */
package com.oracle.cx.mobilesdk.http;

import android.text.TextUtils;

import com.oracle.cx.mobilesdk.exceptions.ORAInvalidRequestException;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Request2 {
    public final static int TYPE_PAYLOAD = 1;
    public final static int TYPE_JSON = 2;

    /**
     * New requests start at PRIORITY_LOW.
     */
    public final static int PRIORITY_LOW = 1;
    public final static int PRIORITY_HIGH = 2;

    private final static String INVALID_URL_SUFFIX = " is invalid url";

    private String url;
    private Map<String, String> payload;
    private String jsonPayload;
    private int requestType;
    private Map<String, String> headers;
    private boolean compress;
    private int priority;
    private int retryCount;
    private String tag;

    public Request2(String url) {
        // Starts with an empty mutable map, so getBody returns null until a payload is added.
        this(url, new HashMap<String, String>());
    }

    public Request2(String url, Map<String, String> payload) {
        // A null URL skips validation and is stored as null.
        if(url != null && !isValidUrl(url)) {
            throw new ORAInvalidRequestException(url + INVALID_URL_SUFFIX);
        }

        this.url = url;
        this.payload = payload;
        // Both constructors default to TYPE_JSON, even when the body is a map.
        requestType = TYPE_JSON;
        priority = PRIORITY_LOW;
        compress = false;
        // Only this constructor sets retryCount to 1; the JSON-string constructor leaves it at 0.
        retryCount = 1;
    }

    public Request2(String url, String jsonPayload) {
        if(url != null && !isValidUrl(url)) {
            throw new ORAInvalidRequestException(url + INVALID_URL_SUFFIX);
        }
        this.url = url;
        this.jsonPayload = jsonPayload;
        requestType = TYPE_JSON;
        priority = PRIORITY_LOW;
        compress = false;
    }

    /**
     * Joins the entries as key=value separated by &, with each side URL-encoded as UTF-8; for
     * example {"a b":"x&y"} becomes "a+b=x%26y". The order follows the map's iteration order, and
     * a null key or value throws NullPointerException.
     */
    private String buildQuery(Map<String, String> params) {

        if((params == null) || (params.size() == 0)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for(Map.Entry<String, String> entry : params.entrySet()) {
            if(builder.length() > 0) {
                builder.append("&");
            }
            builder.append(String.format("%s=%s",
                    encode(entry.getKey().toString()),
                    encode(entry.getValue().toString())));
        }
        return builder.toString();
    }

    private static boolean isValidUrl(String url) {
        try {
            new URL(url).toURI();
            return true;
        }
        catch (URISyntaxException | MalformedURLException exception) {
            return false;
        }
    }

    static String encode(String string) {
        try {
            return URLEncoder.encode(string, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard char encoding, not supporting it is not an option
      throw new UnsupportedOperationException(e);
        }
    }

    public void addHeader(String name, String value) {
        if(headers == null) {
            // Created on first use, so getHeaders returns null until a header is added.
            headers = new HashMap<>(1);
        }

        headers.put(name, value);
    }


    public void addHeaders(Map<String, String> requestHeaders) {
        if(headers == null) {
            // The size hint is used only when the map is first created; later calls merge into the
            // existing map, replacing headers of the same name.
            headers = new HashMap<>(requestHeaders.size());
        }

        headers.putAll(requestHeaders);
    }

    public Map<String, String> getPayload() {
        return payload;
    }

    public int getPriority() {
        return this.priority;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        // TextUtils.isEmpty treats both null and "" as empty, so an empty JSON string falls
        // through to the map, while a non-empty JSON string wins even when a map is also set.
        if(!TextUtils.isEmpty(jsonPayload)) {
            return jsonPayload;
        } else if(payload != null && payload.size() > 0){
            return buildQuery(payload);
        } else {
            return null;
        }
    }

    public int getRequestType() {
        return requestType;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public void setJsonPayload(String payload) {
        if(payload == null) {
            throw new ORAInvalidRequestException("Invalid payload");
        }

        this.jsonPayload = payload;
    }

    public void setPayload(Map<String, String> payload) {
        // Rejects an empty map here, although the constructor accepts any map, including null.
        if(payload == null || payload.size() == 0) {
            throw new ORAInvalidRequestException("Invalid payload");
        }

        this.payload = payload;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setRetryCount(int retryCount) {
        if(retryCount < 0) {
            retryCount = 0;
        }

        // Clamps to 0..15: -3 becomes 0, 20 becomes 15 and 7 stays 7.
        this.retryCount = retryCount > 15 ? 15 : retryCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Prints the payload map, the JSON body and the headers as they are.
        return "ORARequest{" +
                "url='" + url + '\'' +
                ", payload=" + payload +
                ", jsonPayload='" + jsonPayload + '\'' +
                ", requestType=" + requestType +
                ", requestHeaders=" + headers +
                ", compress=" + compress +
                ", priority=" + priority +
                ", retryCount=" + retryCount +
                ", mTAG='" + tag + '\'' +
                '}';
    }

    public void setUrl(String url) {
        // If the URL is invalid, it throws before assigning, so the current URL stays unchanged.
        if(!isValidUrl(url)) {
            throw new ORAInvalidRequestException(url + INVALID_URL_SUFFIX);
        }
        this.url = url;
    }
}
