package com.branetec.mobile.library.checkout.internal.exception;

import android.text.TextUtils;

import com.branetec.mobile.library.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.library.checkout.internal.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Abstract with a package-private constructor, so only subclasses in this package can be built.
 */
public abstract class CServerAPIErrorException extends CServerErrorResponseException {
    private static final long serialVersionUID = 1L;
    private JSONObject m_base;
    private String m_errorId;
    /**
     * The constructor replaces this empty list with its argument, so the field can be null and
     * readers check for that.
     */
    private List<CErrorInfo> m_errorInfo = new ArrayList<CErrorInfo>();
    private int m_httpStatusCode;
    private String m_uri;

    CServerAPIErrorException(String message, JSONObject base, String errorId, int httpStatusCode, String uri,
            List<CErrorInfo> errorInfos, Response response) {
        super(message, uri, response);
        m_base = base;
        m_errorId = errorId;
        m_httpStatusCode = httpStatusCode;
        m_uri = uri;
        m_errorInfo = errorInfos;
    }

    public JSONObject getBase() {
        return m_base;
    }

    public String getErrorId() {
        return m_errorId;
    }

    public List<CErrorInfo> getErrorInfos() {
        return m_errorInfo;
    }

    /**
     * Returns the Detail.SourceValue of the first CErrorInfo that has a non-empty one, or the given default value
     * if no such error info is available.
     * 
     * @param defaultValue
     *            , default value if even Detail.SourceValue not present. We can take any default message as error message.
     * @return detailed error message
     */
    public String getFirstErrorTypeStringFromErrorInfo(String defaultValue) {

        /**
         * Checking returned error infos, and overriding any custom message defined at the client side.
         */
        if (m_errorInfo != null) {
            // Entries must be non-null, because a null entry throws NullPointerException when the
            // next line reads it.
            for (CErrorInfo errorInfo : m_errorInfo) {
                if (!TextUtils.isEmpty(errorInfo.getDetailSourceValue())) {
                    /**If SourceValue present, always take its value.*/
                    return errorInfo.getDetailSourceValue();
                }
            }
        }

        /**
         * If this Error Info do not have Detail.SourceValue, then we will return default error message.
         */

        return defaultValue;
    }

    public int getHttpStatusCode() {
        return m_httpStatusCode;
    }

    @Override
    public String getRequestUrl() {
        // Returns the same value as getUri.
        return m_uri;
    }

    @Override
    public int getResponseCode() {
        // Returns the same value as getHttpStatusCode.
        return m_httpStatusCode;
    }

    @Override
    public String getResponseString() {
        // base must be non-null, or this throws NullPointerException.
        return m_base.toString();
    }

    public String getUri() {
        return m_uri;
    }
}
