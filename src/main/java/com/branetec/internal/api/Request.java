/*
 * Mutable holder that pairs an HTTP method, a target URL and a header map, with plain accessors
 * and a toString that prints all three.
 */
package com.branetec.internal.api;

import java.net.URL;
import java.util.Map;

public class Request {
	private CSFNetworkUtils.HttpRequestMethod mMethod;
	private URL mTarget;
	/**
	 * Stored by reference in both the constructor and setHeaders, so later changes to the caller's
	 * map show up here.
	 */
	private Map<String, String> mHeaders;

	public Request(CSFNetworkUtils.HttpRequestMethod method, URL target,
			Map<String, String> headers) {
		super();
		this.mMethod = method;
		this.mTarget = target;
		this.mHeaders = headers;
	}

	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	public CSFNetworkUtils.HttpRequestMethod getMethod() {
		return mMethod;
	}

	public URL getTarget() {
		return mTarget;
	}

	public void setHeaders(Map<String, String> headers) {
		this.mHeaders = headers;
	}

	public void setMethod(CSFNetworkUtils.HttpRequestMethod method) {
		this.mMethod = method;
	}

	public void setTarget(URL target) {
		this.mTarget = target;
	}

	/**
	 * Every header name and value is included verbatim, so anything placed in the map appears in
	 * the returned string.
	 */
	@Override
	public String toString() {
		return "Request [mMethod=" + mMethod + ", mTarget=" + mTarget
				+ ", mHeaders=" + mHeaders + "]";
	}
}
