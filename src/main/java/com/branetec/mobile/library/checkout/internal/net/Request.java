package com.branetec.mobile.library.checkout.internal.net;

import com.branetec.mobile.library.checkout.api.IContstants;

import java.net.URL;
import java.util.Map;

/**
 * <p>Simple representation of a HTTP Request</p>
 */
public class Request implements IContstants {

    /**
     * <p>{@link HttpRequestMethod} of this request</p>
     */
    private HttpRequestMethod mMethod;

    /**
     * <p>Target URL for this request</p>
     */
    private URL mTarget;

    /**
     * <p>A {@link Map} of headers for this request. Keys of this map are 
     * {@link String} values representing HTTP header name and 
     * values of this map are {@link String} representing 
     * HTTP header value</p>
     */
    private Map<String, String> mHeaders;

    /**
     * <p>Constructor</p>
     * 
     * @param method Method of this request
     * @param target Url of this request
     * @param headers Headers of this request
     */
    public Request(HttpRequestMethod method, URL target, Map<String, String> headers) {
        super();

        // No argument is checked; nulls are stored as given. The headers map is kept by reference,
        // so later changes by the caller show up here.
        mMethod = method;
        mTarget = target;
        mHeaders = headers;
    }

    /**
     * @return the headers
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * @return the method
     */
    public HttpRequestMethod getMethod() {
        return mMethod;
    }

    /**
     * @return the target
     */
    public URL getTarget() {
        return mTarget;
    }

    /**
     * @param headers the headers to set
     */
    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    /**
     * @param method the method to set
     */
    public void setMethod(HttpRequestMethod method) {
        mMethod = method;
    }

    /**
     * @param target the target to set
     */
    public void setTarget(URL target) {
        mTarget = target;
    }

    @Override
    public String toString() {
        return "Request [mMethod=" + mMethod + ", mTarget=" + mTarget + ", mHeaders=" + mHeaders + "]";
    }
}
