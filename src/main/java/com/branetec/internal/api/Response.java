/*
 * Immutable result of an HTTP call: status code, header map, body text and elapsed time, plus a
 * success test on the status code.
 */
package com.branetec.internal.api;

import java.util.List;
import java.util.Map;

public final class Response {

    final String m_response;
    private final long m_elaspedTime;
    private final Map<String, List<String>> m_headerFields;
    private final int m_responseCode;
    
    
    public Response(final int status, final Map<String, List<String>> headerFields, final String response, final long elapsedTime) {
    	m_response = response;
        m_responseCode = status;
        m_headerFields = headerFields;
        m_elaspedTime = elapsedTime;
    }

    public long getElapsedTime() {
        return m_elaspedTime;
    }

    public Map<String, List<String>> getHeaderFields() {
        return m_headerFields;
    }

    public int getResponseCode() {
        return m_responseCode;
    }

    public String getResponseString() {
    	return m_response;
    }

    /**
     * Any code below 300 counts as success, so 1xx, 200 and 204 pass, while 304 and 404 do not.
     */
    public boolean isSuccess() {
        return m_responseCode < 300;
    }

    /**
     * Elapsed time is left out of this text; the whole body is included, so large bodies give long
     * strings.
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Response [");
        sb.append("m_response=").append(m_response).append(", ");
        sb.append("m_responseCode=").append(
                m_responseCode).append(", ");
        sb.append("m_headerFields=").append(m_headerFields).append("]");

        return sb.toString();
    }
    

}
