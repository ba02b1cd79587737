/*
 * Payment exception that turns a server result code into a localized message resource id. The
 * two-argument constructor starts from a generic saving-failure message. When the cause is a REST
 * error, it parses the cause's JSON body and narrows that message through mapMessageId. The other
 * constructors take the message id, and optionally the result code, directly. getmResultCode
 * returns the parsed or passed code, or null when neither happened.
 */
package com.branetec.mobile.checkout.internal.exception;

import com.branetec.android.generated.v2.bean.VerifyAndStoreErrorResponse;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CPaymentInfoUpdateException extends PaymentException {

    /**
     * Result codes as sent by the server; mapMessageId compares them ignoring case, so "declined"
     * also matches DECLINED.
     */
    public static final String INVALID_PAYMENT_METHOD = "InvalidPaymentMethod";
    public static final String INVALID_CARD_NUMBER = "InvalidCardNumber";
    public static final String ABORTED = "Aborted";
    public static final String CONFIGURATION_ERROR = "PspConfigurationError";
    public static final String PSPUNAVAILABEL = "PspUnavailable";
    public static final String DECLINED = "Declined";
    public static final String CARD_3DS_FAILED = "Card3DSFailed";
    public static final String EXPIRY_ERROR = "ExpiryError";
    public static final String SUCURITY_CODE_ERROR = "SecurityCodeDeclined";
    public static final String INVALID_ADDRESS = "AvsDeclined";
    public static final String INVALID_POSTAL_CODE = "PostalCodeDeclined";

    private static final CLogger sLogger =
                    CLogger.getInstance(CPaymentInfoUpdateException.class.getName());
    /**
     * Null unless it was parsed from the cause in mapMessageId or passed to the four-argument
     * constructor.
     */
    private String mResultCode;

    public String getmResultCode() {
        return mResultCode;
    }

    public CPaymentInfoUpdateException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        // Default message, set before mapping so that mapMessageId can overwrite it; it stays when
        // the cause is not a REST error or its body fails to parse.
        mErrorMessageId = R.string.sf_error_saving_nonce;

        sLogger.debug("new CPaymentInfoUpdateException, cause:."
                        + throwable.getClass().getName(), throwable);
        if (throwable instanceof CServerRestErrorException) {
            CServerRestErrorException exception = (CServerRestErrorException) throwable;
            mapMessageId(exception);
        }
    }

    /**
     * Takes the message id as given and skips mapping, so the result code stays null.
     */
    public CPaymentInfoUpdateException(String detailMessage, Throwable throwable, int errorMessageId) {
        super(detailMessage, throwable, errorMessageId);
    }

    public CPaymentInfoUpdateException(String detailMessage, Throwable throwable, int messageId, String resultCode) {
        super(detailMessage, throwable, messageId);
        mResultCode = resultCode;
    }

    /**
     * Reads the status result code from the cause's raw JSON and picks the matching message; for
     * example, a code of "Declined" reaches the DECLINED branch and yields
     * sf_error_payment_declined.
     */
    private void mapMessageId(CServerRestErrorException exception) {
        JSONObject jObject = exception.getBase();
        try {
            VerifyAndStoreErrorResponse errorResponse = VerifyAndStoreErrorResponse.newFromJSON(jObject);
            mResultCode = errorResponse.getStatus().getResultCode();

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
                // Reached for unknown codes and for a null code, because every equalsIgnoreCase
                // above returns false for null.
                mErrorMessageId = R.string.sf_error_payment_processing_error;
            }
        } catch (JSONException e) {
            // A parse failure is only logged, and the message id keeps the constructor's default.
            sLogger.debug("Error deserializing verifyAndStoreError response to json", e);
        }
    }
}
