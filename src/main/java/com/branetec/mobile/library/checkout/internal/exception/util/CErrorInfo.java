/*
 * Holds one error entry: a code, a description, and an optional detail source type and value.
 */
package com.branetec.mobile.library.checkout.internal.exception.util;

public class CErrorInfo {

    private String m_errorCode;
    private String m_errorDesc;
    private String m_detailSourceType;
    private String m_detailSourceValue;

    /**
     * The two-argument form leaves both detail source fields null, so their getters return null.
     */
    public CErrorInfo(String errorCode, String errorDesc) {
        m_errorCode = errorCode;
        m_errorDesc = errorDesc;
    }

    public String getDetailSourceType() {
        return m_detailSourceType;
    }

    public String getDetailSourceValue() {
        return m_detailSourceValue;
    }

    public String getErrorCode() {
        return m_errorCode;
    }

    public String getErrorDesc() {
        return m_errorDesc;
    }

    /**
     * Stores all four values exactly as given, with no null checks.
     */
    public CErrorInfo(String errorCode, String errorDesc, String detailSourceType, String detailSourceValue) {
        m_errorCode = errorCode;
        m_errorDesc = errorDesc;
        this.m_detailSourceType = detailSourceType;
        this.m_detailSourceValue = detailSourceValue;
    }
}
