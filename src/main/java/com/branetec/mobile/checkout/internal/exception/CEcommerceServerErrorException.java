package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.checkout.internal.net.Response;

import java.util.List;

import org.json.JSONObject;

/**
 * Represent the error coming from Ecommerce API calls.
 */
public class CEcommerceServerErrorException extends CServerAPIErrorException {

    private static final long serialVersionUID = 1L;

    private String m_trackerId;

    /**
     * Construct a CEcommerceServerErrorException instance.
     * @param message the error message.
     * @param base object from the raw server response.
     * @param errorId error id for the error.
     * @param httpStatusCode http status code for server error.
     * @param uri URI of the resource that the server error related to.
     * @param trackerId server specific value for the call.
     * @param errorInfos list of error hints.
     * @param response the server response.
     */
    public CEcommerceServerErrorException(
                    String message,
                    JSONObject base,
                    String errorId,
                    int httpStatusCode,
                    String uri,
                    String trackerId,
                    List<CErrorInfo> errorInfos, Response response) {
        super(message, base, errorId, httpStatusCode, uri, errorInfos, response);
        // trackerId is stored as given and may be null.
        m_trackerId = trackerId;
    }

    /**
     * Getter for error info specific to address while pricing request.
     * @return - CErrorInfo
     */
    public CErrorInfo getAddressPricingError() {
        // Returns the first matching entry in list order. A null list, null entries and null codes
        // are skipped, and codes compare case-sensitively.
        if (getErrorInfos() != null && getErrorInfos().size() > 0) {
            for (CErrorInfo pError : getErrorInfos()) {
                if (pError != null && pError.getErrorCode() != null) {
                    if (pError.getErrorCode().equals("EstimatedTaxError")
                                    || pError.getErrorCode().equals("MissingStateEstimatedTaxError")) {

                        return pError;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Getter for error info related to a pricing request.
     * @return - CErrorInfo
     */
    public CErrorInfo getPricingError() {
        // Accepts a superset of the address codes, so whatever getAddressPricingError finds also
        // makes this non-null. With infos [PricingError, EstimatedTaxError] this returns
        // PricingError, while getAddressPricingError returns EstimatedTaxError.
        if (getErrorInfos() != null && getErrorInfos().size() > 0) {
            for (CErrorInfo pError : getErrorInfos()) {
                if (pError != null && pError.getErrorCode() != null) {
                    if (pError.getErrorCode().equals("MissingAddress")
                                    || pError.getErrorCode().equals("EstimatedTaxError")
                                    || pError.getErrorCode().equals("MissingStateEstimatedTaxError")
                                    || pError.getErrorCode().equals("PricingError")) {
                        return pError;
                    }
                }
            }
        }
        return null;

    }

    /**
     * Getter for e-commerce server specific error trackerId.
     * @return - String the trackerId
     */
    public String getTrackerId() {
        return m_trackerId;
    }

    /**
     * Checks whether the error is related to pricing request or not.
     * @return - boolean is pricing error or not
     */
    public boolean hasPricingError() {
        // True exactly when getPricingError finds a match; a null or empty list gives false.
        return getPricingError() != null ? true : false;
    }
}
