package com.branetec.mobile.library.checkout.internal.net;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This class represents a <i>HTTP</i> response
 * </p>
 */
public class Response {

	/**
	 * <p>
	 * The data of this response in string format
	 * </p>
	 */
	private final String m_response;

	/**
	 * <p>
	 * The <i>HTTP</i> response code of this response
	 * </p>
	 */
	private final int m_responseCode;

	/**
	 * <p>
	 * The header of this response
	 * </p>
	 */
	private final Map<String, List<String>> m_headerFields;

	/**
	 * <p>
	 * Time taken to execute this request
	 * </p>
	 */
	private final long m_elaspedTime;

	/**
	 * <p>
	 * Request body size
	 * </p>
	 */
	private int mRequestPayloadSize;

	/**
	 * <p>
	 * Response body size
	 * </p>
	 */
	private int mResponsePayloadSize;

	/**
	 * Number of request attempts (includes retry attempts)
	 */
	private int mRetryCount;

	/**
	 * <p>
	 * Constructor
	 * </p>
	 * 
	 * @param responseCode
	 *            HTTP response code
	 * @param headerFields
	 *            Headers of this response
	 * @param reponseString
	 *            Data of this response
	 * @param elaspedTime
	 *            Time taken to execute this request
	 */
	public Response(int responseCode, Map<String, List<String>> headerFields, String reponseString, long elaspedTime) {
		// Code, headers, body and elapsed time are fixed here. Payload sizes and retry count are
		// set afterwards and stay 0 until then.
		m_response = reponseString;
		m_responseCode = responseCode;
		m_headerFields = headerFields;
		m_elaspedTime = elaspedTime;
	}

	/**
	 * @return Time taken to execute this request
	 */
	public long getElapsedTime() {
		return m_elaspedTime;
	}

	/**
	 * @return the headerFields
	 */
	public Map<String, List<String>> getHeaderFields() {
		// Returns the same map instance that was passed to the constructor.
		return m_headerFields;
	}

	/**
	 * @return the request payload size
	 */
	public int getRequestPayloadSize() {
		return mRequestPayloadSize;
	}

	/**
	 * @return the responseCode
	 */
	public int getResponseCode() {
		return m_responseCode;
	}

	/**
	 * @return the responsePayloadSize
	 */
	public int getResponsePayloadSize() {
		return mResponsePayloadSize;
	}

	/**
	 * @return the response
	 */
	public String getResponseString() {
		return m_response;
	}

	/**
	 * @return the number of request attempts (includes retry attempts)
	 */
	public int getRetryCount() {
		return mRetryCount;
	}

	/**
	 * Indicates if this request is successful or not.
	 * 
	 * @return <code>true</code> if this request is successful <br/>
	 *         <code>false</code> if this request is unsuccessful
	 */
	public boolean isSuccess() {
		// Every code below 300, plus 304, counts as success. For example, 200 and 304 succeed,
		// while 301 and 404 do not.
		return ((m_responseCode < 300) || (m_responseCode == HttpURLConnection.HTTP_NOT_MODIFIED));
	}

	/**
	 * @param requestPayloadSize
	 *            the requestPayloadSize to set
	 */
	public void setRequestPayloadSize(int requestPayloadSize) {
		mRequestPayloadSize = requestPayloadSize;
	}

	/**
	 * @param responsePayloadSize
	 *            the responsePayloadSize to set
	 */
	public void setResponsePayloadSize(int responsePayloadSize) {
		mResponsePayloadSize = responsePayloadSize;
	}

	/**
	 * @param retryCount
	 *            the number of request attempts (retry attempts)
	 */
	public void setRetryCount(int retryCount) {
		mRetryCount = retryCount;
	}

	@Override
	public String toString() {
		// Prints the full body and headers but leaves out elapsed time, payload sizes and retry
		// count.
		return "Response [m_response=" + m_response + ", m_responseCode=" + m_responseCode + ", m_headerFields=" + m_headerFields + "]";
	}
}
