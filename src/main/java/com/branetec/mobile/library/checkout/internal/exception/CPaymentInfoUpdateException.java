package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.android.generated.v2.bean.VerifyAndStoreErrorResponse;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper for incoming payment errors
 *
 */
public class CPaymentInfoUpdateException extends PaymentException {

    /**
     * Error initiated by 'Aborted' result code
     */
    public static final String ABORTED = "Aborted";
    /**
     * Error initiated by 'PspUnavailable' result code
     */
    public static final String PSPUNAVAILABEL = "PspUnavailable";
    /**
     * Error initiated by 'InvalidPaymentMethod' result code
     */
    public static final String INVALID_PAYMENT_METHOD = "InvalidPaymentMethod";
    /**
     * Error initiated by 'PspConfigurationError' result code
     */
    public static final String CONFIGURATION_ERROR = "PspConfigurationError";
    /**
     * Error initiated by 'InvalidCardNumber' result code
     */
    public static final String INVALID_CARD_NUMBER = "InvalidCardNumber";
    /**
     * Error initiated by 'Declined' result code
     */
    public static final String DECLINED = "Declined";
    /**
     * Error initiated by 'ExpiryError' result code
     */
    public static final String EXPIRY_ERROR = "ExpiryError";
    /**
     * Error initiated by 'SecurityCodeDeclined' result code
     */
    public static final String SUCURITY_CODE_ERROR = "SecurityCodeDeclined";
    /**
     * Error initiated by 'AvsDeclined' result code
     */
    public static final String INVALID_ADDRESS = "AvsDeclined";
    /**
     * Error initiated by 'PostalCodeDeclined' result code
     */
    public static final String INVALID_POSTAL_CODE = "PostalCodeDeclined";
    /**
     * Error initiated by 'Card3DSFailed' result code
     */
    public static final String CARD_3DS_FAILED="Card3DSFailed";


    public boolean isFatal() {
        return mIsFatal;
    }

    /**
     * Can change after construction. The flag starts false unless this is called.
     */
    public void setIsFatal(boolean mIsFatal) {
        this.mIsFatal = mIsFatal;
    }

    private static final String TAG =
            "com.branetec.mobile.library.checkout.internal.exception.CPaymentInfoUpdateException";
    
    private String mResultCode;
    private boolean mIsFatal =false;
    
    /**
     * Constructor. Creates default instance of CPaymentInfoUpdateException
     * @param message Error Message
     * @param cause Error caused by
     */
    public CPaymentInfoUpdateException(String message, Throwable cause) {
        super(message, cause);
        // The generic id is set first, so it remains when the cause is not a REST error or the
        // mapping below fails to parse.
        mErrorMessageId = R.string.sf_error_saving_nonce;
        // cause must be non-null, since calling getClass on null throws NullPointerException
        // before any mapping happens.
        Logger.e("new CPaymentInfoUpdateException, cause:." + cause.getClass().getName(), cause);
        // Only REST errors carry a response body from which a result code can be read.
        if (cause instanceof CServerRestErrorException) {
            mapMessageId((CServerRestErrorException) cause);
        }

    }
    
    public String getmResultCode() {
        return mResultCode;
    }
    
    /**
     * Compares the result code ignoring case. PspConfigurationError, unknown codes and a null code
     * all fall to the processing-error message. Card3DSFailed has no branch of its own, so it gets
     * that message too.
     */
    private void mapMessageId(CServerRestErrorException restException) {
        JSONObject json = restException.getBase();
        try {
            VerifyAndStoreErrorResponse response = VerifyAndStoreErrorResponse.newFromJSON(json);
            mResultCode = response.getStatus().getResultCode();
            if (PSPUNAVAILABEL.equalsIgnoreCase(mResultCode)) {
                mErrorMessageId = R.string.sf_error_payment_pspunavailable;
            } else if (INVALID_PAYMENT_METHOD.equalsIgnoreCase(mResultCode)) {
                mErrorMessageId = R.string.sf_error_payment_invalid_payment_method;
            } else if (ABORTED.equalsIgnoreCase(mResultCode)) {
                mErrorMessageId = R.string.sf_error_payment_aboarted;
            } else if (CONFIGURATION_ERROR.equalsIgnoreCase(mResultCode)) {
                mErrorMessageId = R.string.sf_error_payment_processing_error;
            } else if (INVALID_CARD_NUMBER.equalsIgnoreCase(mResultCode)) {
                mErrorMessageId = R.string.sf_error_payment_invalid_cardnumber;
            } else if (DECLINED.equalsIgnoreCase(mResultCode)) {
                mErrorMessageId = R.string.sf_error_payment_declined;
            } else if (EXPIRY_ERROR.equalsIgnoreCase(mResultCode)) {
                mErrorMessageId = R.string.sf_error_payment_expiry;
            } else if (SUCURITY_CODE_ERROR.equalsIgnoreCase(mResultCode)) {
                mErrorMessageId = R.string.sf_error_payment_security_code_declined;
            } else if (INVALID_ADDRESS.equalsIgnoreCase(mResultCode)) {
                mErrorMessageId = R.string.sf_error_payment_avsdeclined;
            } else if (INVALID_POSTAL_CODE.equalsIgnoreCase(mResultCode)) {
                mErrorMessageId = R.string.sf_error_payment_postalcode;
            } else {
                mErrorMessageId = R.string.sf_error_payment_processing_error;
            }
        } catch (JSONException e) {
            Logger.d("Error deserializing verifyAndStoreError response to json", e);
        }
    }

    /**
     * Constructor. Creates instance of CPaymentInfoUpdateException with custom Error Message Id
     * @param message Error Message
     * @param cause Error caused by
     * @param errorMessageId Error pair message id
     */
    public CPaymentInfoUpdateException(String message, Throwable cause, int errorMessageId) {
        // The cause is not parsed, so mResultCode stays null here.
        super(message, cause, errorMessageId);

    }

    /**
     * Constructor. Creates instance of CPaymentInfoUpdateException with custom Error Message Id to pass result code up the callback
     * @param message Error Message
     * @param cause Error caused by
     * @param errorMessageId Error pair message id
     * @param resultCode Result Code
     */
    public CPaymentInfoUpdateException(String message, Throwable cause, int errorMessageId, String resultCode) {
        // Stores the caller's result code directly, without reading the cause.
        super(message, cause, errorMessageId);
        mResultCode = resultCode;
    }
}
