/*
 * Wraps the outcome of an HTTP call: the status code, header fields, body text and elapsed time
 * are fixed at construction, while the payload sizes and retry count stay zero until their setters
 * are called afterwards. isSuccess judges the call by its status code alone.
 */
package com.branetec.mobile.checkout.internal.net;

import java.util.List;
import java.util.Map;

/**
 * 
 * Represents a BraneTec HTTP Response.
 * 
 *
 */
public class Response {
  private final String m_response;
  private final int m_responseCode;
  private final Map<String, List<String>> m_headerFields;
  private final long m_elaspedTime;
  
  private int mRequestPayloadSize;
  private int mResponsePayloadSize;
  private int mRetryCount;

  
  public Response(final int responseCode, final Map<String, List<String>> headerFields, final String response, final long elapsedTime) {
    this.m_response = response;
    this.m_responseCode = responseCode;
    this.m_headerFields = headerFields;
    this.m_elaspedTime = elapsedTime;
  }
  
  public long getElapsedTime() {
    return m_elaspedTime;
  }
  
  public Map<String, List<String>> getHeaderFields() {
    return m_headerFields;
  }
  
  public int getRequestPayloadSize()
  {
  	return mRequestPayloadSize;
  }
  
  public int getResponseCode() {
    return m_responseCode;
  }

  public int getResponsePayloadSize()
  {
  	return mResponsePayloadSize;
  }
  
  public String getResponseString() {
    return m_response;
  }
  
  public int getRetryCount()
  {
  	return mRetryCount;
  }
  
  /**
   * Counts every code below 300 as success, plus 304: for example 200 and 204 give true and 304
   * gives true, while 301, 302 and 404 give false; a code of 0 or below also passes.
   */
  public boolean isSuccess() {
    return (m_responseCode < 300 || m_responseCode == 304);
  }
  
  public void setRequestPayloadSize(int requestPayloadSize)
  {
  	this.mRequestPayloadSize = requestPayloadSize;
  }
  
  public void setResponsePayloadSize(int responsePayloadSize)
  {
  	mResponsePayloadSize = responsePayloadSize;
  }
  public void setRetryCount(int retryCount)
  {
  	mRetryCount = retryCount;
  }
  
  @Override
  public String toString() {
    // Leaves out the elapsed time, the payload sizes and the retry count.
    return "Response [m_response=" + m_response + ", m_responseCode=" + m_responseCode + ", m_headerFields=" + m_headerFields + "]";
  }
}
