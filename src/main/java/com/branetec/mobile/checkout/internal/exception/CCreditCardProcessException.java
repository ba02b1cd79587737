package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.checkout.internal.net.Response;

import java.util.List;

import org.json.JSONObject;

public class CCreditCardProcessException extends CServerAPIErrorException {
    private static final long serialVersionUID = 1L;
    
    /**
     * Error type codes: DEFAULT is 999, and the named card failures run 1000 to 1008 in sequence.
     */
    public final static int DEFAULT = 999;
    public final static int DECLINED = 1000;
    public final static int INVALID_CARD_NUMBER = 1001;
    public final static int EXPIRY_ERROR = 1002;
    public final static int AVS_DECLINED = 1003;
    public final static int INVALID_PAYMENT_METHOD = 1004;
    public final static int INVALID_CARD = 1005;
    public final static int NO_MAESTRO = 1006;
    public final static int NO_SOLO = 1007;
    public final static int THREEDS_ERROR = 1008;

    /**
     * Not checked against the constants above; any int may be stored via the constructor or the
     * setter.
     */
    private int errorType;

    /**
     * Construct a CCreditCardProcessException instance.
     * @param message the error message.
     * @param base object from the raw server response.
     * @param errorId error id for the error.
     * @param httpStatusCode http status code for server error.
     * @param uri URI of the resource that the server error related to.
     * @param errorInfos list of error hints.
     * @param response the server response.
     * @param errorType type of the card processing error.
     */
    CCreditCardProcessException(String message, JSONObject base, String errorId, int httpStatusCode, String uri,
                                List<CErrorInfo> errorInfos, Response response, int errorType) {
        // The constructor is package-private, so only this package creates these.
        super(message, base, errorId, httpStatusCode, uri, errorInfos, response);
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
    
    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }
}
