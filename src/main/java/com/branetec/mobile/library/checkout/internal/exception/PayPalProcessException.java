package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.library.checkout.internal.net.Response;

import java.util.List;

import org.json.JSONObject;

public class PayPalProcessException extends CServerAPIErrorException {
    /**
     * AUTH_FAILED proceed AUTH call to paypal failed.
     */
    public static final int AUTH_FAILED = 2000;

    /**
     * BILLING_AGREEMENT_CREATION_FAILED proceed Unable to create billing agreement
     */
    public static final int BILLING_AGREEMENT_CREATION_FAILED = 2001;

    /**
     * REDIRECT_TO_PAYAL Unable to to redirect to PayPal site
     */
    public static final int REDIRECT_TO_PAYAL = 2002;

    /**
     * INVALID_BILLING_AGREEMENT Billing agreement could not be created
     * or it is invalid.
     */
    public static final int INVALID_BILLING_AGREEMENT = 2003;

    /** DECLINED Payment by paypal declined */
    public static final int DECLINED = 2004;

    /** PAYPAL_ERROR Internal PayPal error */
    public static final int PAYPAL_ERROR = 2005;

    /** DEFAULT Default error */
    public static final int DEFAULT = 2006;

    /**
     * Meant to hold one of the codes 2000 to 2006 above. The constructor and setter accept any int
     * unchecked.
     */
    private int mErrorType;

    /**
     * Package-private, so only this package can create it. The int type is kept apart from the
     * string errorType passed to the superclass.
     */
    PayPalProcessException(String errorMessageForLog, JSONObject erroneousJsonResponse, String errorType, int httpCode, String errorDesc, List<CErrorInfo> errors, Response response, int type) {
        // Unlike the ecommerce error subclasses, no detailType is passed here.
        super(errorMessageForLog, erroneousJsonResponse, errorType, httpCode, errorDesc, errors, response);
        mErrorType = type;
    }

    /**
     * Returns the error type.
     *
     * @return the error type.
     */
    public int getErrorType() {
        return mErrorType;
    }

    /**
     * Sets the error type.
     *
     * @param errorType the error type.
     */
    public void setErrorType(int errorType) {
        this.mErrorType = errorType;
    }
}
