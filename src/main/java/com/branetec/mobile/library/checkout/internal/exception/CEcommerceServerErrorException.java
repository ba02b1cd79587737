package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.library.checkout.internal.net.Response;

import java.util.List;

import org.json.JSONObject;

/**
 * Creates instances of CEcommerceServerErrorException
 */
public class CEcommerceServerErrorException extends CServerAPIErrorException {

    private static final long serialVersionUID = 1L;
    private String m_trackerId;

    /**
     * Constructor. Creates default instance of CEcommerceServerErrorException
     * @param message Error Message
     * @param base Error response from server as JSONObject
     * @param errorId Server error id
     * @param httpStatusCode Server Http Error code
     * @param uri Server URI
     * @param trackerId Tracker id as string
     * @param errorInfos List of information about error
     * @param response Server error response
     */
    public CEcommerceServerErrorException(String message, JSONObject base, String errorId, int httpStatusCode,
            String uri, String trackerId, List<CErrorInfo> errorInfos, Response response) {
        super(message, base, errorId, httpStatusCode, uri, errorInfos, response);
        // trackerId is stored unchecked and may be null.
        m_trackerId = trackerId;
    }

    /**
     * Returns the first entry, in list order, whose code is exactly EstimatedTaxError or
     * MissingStateEstimatedTaxError. The match is case-sensitive and skips null entries and null
     * codes. Returns null when nothing matches or the list is null or empty.
     */
    public CErrorInfo getAddressPricingError() {
        if (getErrorInfos() != null && getErrorInfos().size() > 0) {
            for (CErrorInfo errorInfo : getErrorInfos()) {
                if (errorInfo != null && errorInfo.getErrorCode() != null
                        && (errorInfo.getErrorCode().equals("EstimatedTaxError") || 
                                errorInfo.getErrorCode().equals("MissingStateEstimatedTaxError") )) {
                    return errorInfo;
                }
            }
        }
        return null;
    }
    
    /**
     * Same scan over a wider set that adds MissingAddress and PricingError, so every address
     * pricing error is also a pricing error. The first match in list order wins.
     */
    public CErrorInfo getPricingError() {
        if (getErrorInfos() != null && getErrorInfos().size() > 0) {
            for (CErrorInfo errorInfo : getErrorInfos()) {
                if (errorInfo != null && errorInfo.getErrorCode() != null
                        && (errorInfo.getErrorCode().equals("MissingAddress") || 
                                errorInfo.getErrorCode().equals("EstimatedTaxError") ||
                                errorInfo.getErrorCode().equals("MissingStateEstimatedTaxError") ||
                                errorInfo.getErrorCode().equals("PricingError") )) {
                    return errorInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns the tracker id
     * @return Tracker id as string
     */
    public String getTrackerId() {
        return m_trackerId;
    }

    /**
     * True for any code that getPricingError accepts, including the two tax codes.
     */
    public boolean hasPricingError(){
        return getPricingError()!=null;
    }
}
