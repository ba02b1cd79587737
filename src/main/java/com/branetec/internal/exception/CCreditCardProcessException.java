package com.branetec.internal.exception;

import com.branetec.internal.api.CSFNetworkUtils.Response;
import com.branetec.internal.exception.util.CErrorInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * This exception class will be thrown by the sdk to indicate there was some
 * error processing a credit card.
 */
public class CCreditCardProcessException extends CServerAPIErrorException {
    /**
     * AVS_DECLINED - The transaction was declined because the AVS data did not
     * match the cardholder's billing info.
     */
    public static final int AVS_DECLINED = 1003;
    /**
     * DECLINED- The transaction was declined either by the bank or payment
     * instrument.
     */
    public static final int DECLINED = 1000;
    /**
     * DEFAULT - a error happened with the credit card, fall into this category
     * and we do not have error code category for it.
     */
    public static final int DEFAULT = 999;
    /**
     * EXPIRY_ERROR - The credit card expiry date is invalid or the card is
     * expired.
     */
    public static final int EXPIRY_ERROR = 1002;
    /**
     * INVALID_CARD_NUMBER - The credit card number is invalid.
     */
    public static final int INVALID_CARD_NUMBER = 1001;
    /**
     * INVALID_CARD - chosen by the factory when the response says no valid credit card was
     * specified.
     */
    public static final int INVALID_CARD = 1005;
    /**
     * INVALID_PAYMENT_METHOD - You specified a payment method that isn't
     * accepted by the server
     */
    public static final int INVALID_PAYMENT_METHOD = 1004;

    /**
     * NO_MAESTRO - The Maestro card type was rejected by the server.
     */
    public static final int NO_MAESTRO = 1006;
    /**
     * NO_SOLO - The Solo card type was rejected by the server.
     */
    public static final int NO_SOLO = 1007;

    private static final long serialVersionUID = 1L;

    /**
     * One of the constants above, or DEFAULT when the factory matched none of its known response
     * texts. The setter below can replace it after construction.
     */
    private int errorType;

    /**
     * Creates a new <code>CCreditCardProcessException</code> exception that
     * includes a detail message and the server's error details.
     *
     * @param message   The detail message (which is saved for later
     *                  retrieval by the <code>{@link #getMessage()}</code> method).
     * @param base      All the JSON details returned by the server.
     * @param errorId   The error ID returned by the server.
     * @param errorType The backend server's returned error type, if it is DEFAULT
     *                  then we do not have a client error code to represent the error
     */
    CCreditCardProcessException(String message, JSONObject base, String errorId,
            int httpStatusCode, String uri, List<CErrorInfo> details,
            Response response, int errorType) {
        // Package-private, so instances come from CServerAPIErrorExceptionFactory, which works out
        // errorType from the raw response text.
        super(message, base, errorId, httpStatusCode, uri, details, response);
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }
}
