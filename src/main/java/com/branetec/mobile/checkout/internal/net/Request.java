/*
 * Carries the three parts of an outgoing HTTP call, the method, the target URL and a header map,
 * as a mutable holder: the constructor and setters store the given references as they are, with no
 * null checks or copying, so a caller that later changes the header map also changes this request.
 */
package com.branetec.mobile.checkout.internal.net;

import com.branetec.mobile.checkout.api.IContstants;

import java.net.URL;
import java.util.Map;

/**
 * Represents an BRANETEC HTTP Request
 * 
 *
 */
public class Request implements IContstants {

  private Map<String, String> mHeaders;
  private HttpRequestMethod mMethod;
  private URL mTarget;

  public Request(final HttpRequestMethod method, final URL target, final Map<String, String> headers) {
    this.mMethod = method;
    this.mTarget = target;
    this.mHeaders = headers;
  }

  public Map<String, String> getHeaders() {
    return mHeaders;
  }

  public HttpRequestMethod getMethod() {
    return mMethod;
  }

  public URL getTarget() {
    return mTarget;
  }

  public void setHeaders(Map<String, String> mHeaders) {
    this.mHeaders = mHeaders;
  }

  public void setMethod(HttpRequestMethod mMethod) {
    this.mMethod = mMethod;
  }

  public void setTarget(URL mTarget) {
    this.mTarget = mTarget;
  }

  @Override
  public String toString() {
    return "Request [mMethod=" + mMethod + ", mTarget=" + mTarget + ", mHeaders=" + mHeaders + "]";
  }
}
