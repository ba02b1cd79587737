package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.library.checkout.internal.net.Response;

import java.util.List;

import org.json.JSONObject;

/**
 * Creates instances of CCreditCardProcessException with specific error types specified by integer value
 */
public class CCreditCardProcessException extends CServerAPIErrorException {
    /** default **/public static final int DEFAULT = 999;
    /** ccError code  **/public static final int DECLINED = 1000;
    /** ccError code  **/public static final int INVALID_CARD_NUMBER = 1001;
	/** ccError code  **/public static final int EXPIRY_ERROR = 1002;
	/** ccError code  **/public static final int AVS_DECLINED = 1003;
	/** ccError code  **/public static final int INVALID_PAYMENT_METHOD= 1004;
	/** ccError code  **/public static final int INVALID_CARD= 1005;
    /** ccError code  **/public static final int NO_MAESTRO= 1006;
    /** ccError code  **/public static final int NO_SOLO= 1007;
    /** ccError code  **/public static final int THREEDS_ERROR= 1008;
    /** ccError code  **/public static final int THREEDS_FORCE_AUTH_ERROR= 1009;


    private static final long serialVersionUID = 1L;
    private int errorType;

	/**
	 * Package-private, so only classes in this package can create one. errorType is stored as
	 * given and is not checked against the codes above.
	 */
	CCreditCardProcessException(String message, JSONObject base, String errorId, int httpStatusCode, String uri,
			List<CErrorInfo> errorInfos, Response response, int errorType) {
		super(message, base, errorId, httpStatusCode, uri, errorInfos, response);
        this.errorType = errorType;
    }

	/**
	 * Returns indication of error type, specified by integer id value
	 * @return error type
	 */
    public int getErrorType() {
        return this.errorType;
    }

    /**
     * Creates error type, specified by integer id value
     * @param errorType Indication of error type
     */
    public void setErrorType(int errorType) {
        // Accepts any int. Nothing limits it to DEFAULT or the 1000 to 1009 codes.
        this.errorType = errorType;
    }
}
