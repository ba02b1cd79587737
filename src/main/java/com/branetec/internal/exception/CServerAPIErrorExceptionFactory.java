/*
 * Builds typed exceptions from a parsed server error body. The commerce and credit-card builders
 * read the CommerceError object and turn its details array into CErrorInfo entries; the
 * credit-card builder also scans the raw response text to pick an error type code. The retail
 * builder turns one retailError object into a single CErrorInfo. Each builder catches
 * JSONException from a missing or mistyped required member, prints it and returns null, so callers
 * must handle null.
 */
package com.branetec.internal.exception;

import com.branetec.internal.api.CSFNetworkUtils.Response;
import com.branetec.internal.exception.util.CErrorInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static builders; the package-private constructor of CCreditCardProcessException can
 * be called here because this class shares its package.
 */
public class CServerAPIErrorExceptionFactory {

    /**
     * Declared to return RuntimeException, yet the value is either a CCreditCardProcessException
     * or null when CommerceError or its details array cannot be read.
     */
    public static RuntimeException getCCreditCardProcessExceptionInstance(String message,
                                                                          JSONObject base, Response response) {
        String errorId;
        int httpStatusCode;
        String uri;
        JSONArray detailList;
        JSONObject detail;
        JSONObject commerceError;
        CCreditCardProcessException notSupportedCause = null;
        List<CErrorInfo> details;
        try {
            commerceError = base.getJSONObject("CommerceError");

            // The null default lets getErrorId report an absent errorId as null rather than as an
            // empty string.
            errorId = commerceError.optString("errorId", null);

            // The key read here is httpstatusCode; optInt yields 0 when it is missing or not
            // numeric.
            httpStatusCode = commerceError.optInt("httpstatusCode");
            uri = commerceError.optString("uri");
            // CommerceError and details are required: if either is missing or mistyped, the
            // JSONException skips to the outer catch and null is returned.
            detailList = commerceError.getJSONArray("details");

            details = new ArrayList<CErrorInfo>();
            for (int i = 0; i < detailList.length(); i++) {
                // Each entry is parsed on its own, so a non-object entry is printed and skipped
                // while the rest are kept; for example, entries [object, 5, object] give two
                // CErrorInfo items.
                try {
                    detail = detailList.getJSONObject(i);
                    String errorCode = detail.optString("commerceErrorCode");
                    String description = detail.optString("description");
                    details.add(new CErrorInfo(errorCode, description));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The error type is chosen from the raw response text, not from base, and is
            // lowercased so that the lowercased probes below match regardless of case.
            String responseString = response.getResponseString().toLowerCase();
            int errorType = CCreditCardProcessException.DEFAULT;

            // Probes run in order and the first hit wins, with DEFAULT (999) kept when none match;
            // for example, resultCode=ExpiryError lowercases to resultcode=expiryerror and gives
            // EXPIRY_ERROR (1002).
            if (responseString.contains("resultCode=Declined".toLowerCase())) {
                errorType = CCreditCardProcessException.DECLINED;
            } else if (responseString.contains("resultCode=InvalidCardNumber"
                    .toLowerCase())) {
                errorType = CCreditCardProcessException.INVALID_CARD_NUMBER;
            } else if (responseString.contains("resultCode=ExpiryError"
                    .toLowerCase())) {
                errorType = CCreditCardProcessException.EXPIRY_ERROR;
            } else if (responseString.contains("resultCode=AvsDeclined"
                    .toLowerCase())) {
                errorType = CCreditCardProcessException.AVS_DECLINED;
            } else if (responseString
                    .contains("resultCode=InvalidPaymentMethod".toLowerCase())) {
                errorType = CCreditCardProcessException.INVALID_PAYMENT_METHOD;
            } else if (responseString.contains("No valid credit card specified"
                    .toLowerCase())) {
                // The remaining probes match free-text messages rather than resultCode pairs, and
                // are reached only when no resultCode probe matched.
                errorType = CCreditCardProcessException.INVALID_CARD;
            } else if (responseString.contains("Invalid card type:MAE"
                    .toLowerCase())) {
                errorType = CCreditCardProcessException.NO_MAESTRO;
            } else if (responseString.contains("Invalid card type:SOL"
                    .toLowerCase())) {
                errorType = CCreditCardProcessException.NO_SOLO;
            }
            notSupportedCause = new CCreditCardProcessException(message, base, errorId,
                    httpStatusCode, uri, details, response, errorType);
            return notSupportedCause;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a {@link CEcommerceServerErrorException} from the "CommerceError"
     * object of the server's error response.
     *
     * @param message  The detail message (which is saved for later retrieval by
     *                 the
     *                 <code>{@link #getMessage()}</code> method).
     * @param base     The base error object.
     * @param response The request response object.
     * @return The generated {@link CServerAPIErrorException}, or
     * <code>null</code> if the error object could not be parsed.
     */
    public static CServerAPIErrorException getECommerceExceptionInstance(String message,
                                                                        JSONObject base, Response response) {
        String errorId;
        String trackerId;
        int httpStatusCode;
        String uri;
        JSONArray detailList;
        JSONObject detail;
        JSONObject commerceError;
        CEcommerceServerErrorException notSupportedCause = null;
        List<CErrorInfo> details;

        try {
            commerceError = base.getJSONObject("CommerceError");
            errorId = commerceError.optString("errorId", null);
            trackerId = commerceError.optString("trackerId", null);
            httpStatusCode = commerceError.optInt("httpstatusCode");
            uri = commerceError.optString("uri");
            detailList = commerceError.getJSONArray("details");

            details = new ArrayList<CErrorInfo>();
            // Same per-entry tolerance as above: a bad entry is printed and dropped, and an empty
            // array gives an empty list.
            for (int i = 0; i < detailList.length(); i++) {
                try {
                    detail = detailList.getJSONObject(i);
                    String errorCode = detail.optString("commerceErrorCode");
                    String description = detail.optString("description");
                    details.add(new CErrorInfo(errorCode, description));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // create new CEcommerceServerErrorException
            notSupportedCause = new CEcommerceServerErrorException(message, base,
                    errorId, httpStatusCode, uri, trackerId, details, response);

            return notSupportedCause;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a {@link CRetailServiceException} from the "retailError" object
     * of the server's error response.
     *
     * @param message  The detail message (which is saved for later retrieval by
     *                 the
     *                 <code>{@link #getMessage()}</code> method).
     * @param httpCode The HTTP status code.
     * @param base     The base error object.
     * @param response The request response object.
     * @return The generated {@link CServerAPIErrorException}, or
     * <code>null</code> if the error object could not be parsed.
     */
    public static CServerAPIErrorException getRetailServiceExceptionInstance(String message,
                                                                             int httpCode, JSONObject base, Response response) {

        String errorId;
        String uri;
        JSONObject retailError;
        CRetailServiceException notSupportedCause = null;
        List<CErrorInfo> details;

        try {
            // Only retailError is required; every field below uses optString, so missing fields
            // become empty strings rather than failures.
            retailError = base.getJSONObject("retailError");
            // errorId is filled from the httpStatusCode field of retailError as text, while the
            // status kept on the exception is the caller's httpCode argument.
            errorId = retailError.optString("httpStatusCode");
            uri = retailError.optString("uri");
            String errorCode = retailError.optString("errorCode");
            String description = retailError.optString("description");
            // details always holds exactly one entry, which CRetailServiceException.getErrorCode
            // and getErrorDesc read at index 0.
            details = new ArrayList<CErrorInfo>();
            details.add(new CErrorInfo(errorCode, description));
            // create new CRetailServiceException

            notSupportedCause = new CRetailServiceException(message, base, errorId,
                    httpCode, uri, details, response);

            return notSupportedCause;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
