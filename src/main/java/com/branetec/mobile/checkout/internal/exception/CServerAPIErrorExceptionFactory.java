/*
 * Turns a parsed server error body into a typed exception, with one static method per error
 * source. Each commerce method reads a "CommerceError" object and collects its "details" entries
 * into CErrorInfo records. It then scans the lowercased raw response body for known phrases to
 * pick a subclass or a numeric code. The retail method reads a single "retailError" object
 * instead. The methods share no state, and a JSONException on the top-level object is printed and
 * yields null, so callers must handle a null result.
 */
package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.checkout.internal.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CServerAPIErrorExceptionFactory {

    /**
     * The subclass is chosen from phrases in the response body, not from _message. _object,
     * _response and its response string must be non-null because all are dereferenced.
     */
    public static CServerAPIErrorException getECommerceExceptionInstance(String _message, JSONObject _object, Response _response) {
        CServerAPIErrorException ex = null;
        try {
            // A missing "CommerceError" or "details" throws straight to the outer catch and leaves
            // ex null. A missing errorId or trackerId becomes null, and a missing status becomes
            // 0.
            JSONObject base = _object.getJSONObject("CommerceError");
            String errorId = base.optString("errorId", null);
            String trackerId = base.optString("trackerId", null);
            int httpstatusCode = base.optInt("httpstatusCode");
            String uri = base.optString("uri");
            JSONArray details = base.getJSONArray("details");
            List<CErrorInfo> errors = new ArrayList<CErrorInfo>();
            for (int i = 0; i < details.length(); i++) {
                // A malformed entry is printed and dropped while later entries are still
                // collected, so the list can be shorter than details.
                try {
                    JSONObject errorObj = details.getJSONObject(i);
                    String commerceErrorCode = errorObj.optString("commerceErrorCode");
                    String description = errorObj.optString("description");
                    CErrorInfo info = new CErrorInfo(commerceErrorCode, description);
                    errors.add(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String lowerCaseMessage = _response.getResponseString().toLowerCase();
            // Checks run in order and the first match wins: a body containing both "order has no
            // ship bins" and "order is no longer mutable" yields ShoppingCartClearedException.
            if (lowerCaseMessage.contains("order has no ship bins")) {
                ex = new ShoppingCartClearedException(_message, _object, errorId, httpstatusCode, uri, trackerId, errors, _response);
            } else if (lowerCaseMessage.contains("order is no longer mutable")) {
                ex = new OrderNoLongerMutableException(_message, _object, errorId, httpstatusCode, uri, trackerId, errors, _response);
            } else if (lowerCaseMessage.contains("already bound to another order")) {
                ex = new ProjectAlreadyBoundException(_message, _object, errorId, httpstatusCode, uri, trackerId, errors, _response);
            } else if (lowerCaseMessage.contains("InvalidProjectState".toLowerCase()) || lowerCaseMessage.contains("archived project cannot be added to a new order")) {
                ex = new ProjectArchivedException(_message, _object, errorId, httpstatusCode, uri, trackerId, errors, _response);
            } else {
                // A body matching none of the phrases falls back to the generic commerce
                // exception.
                ex = new CEcommerceServerErrorException(_message, _object, errorId, httpstatusCode, uri, trackerId, errors, _response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ex;
    }

    /**
     * Parses like the commerce method but without trackerId, and also reads each entry's "source".
     * It yields a CCreditCardProcessException with a numeric code, or null on a top-level JSON
     * failure.
     */
    public static RuntimeException getCCreditCardProcessExceptionInstance(String _message, JSONObject _object, Response _response) {
        CCreditCardProcessException ex = null;
        try {
            JSONObject base = _object.getJSONObject("CommerceError");
            String errorId = base.optString("errorId", null);
            int httpstatusCode = base.optInt("httpstatusCode");
            String uri = base.optString("uri");
            JSONArray details = base.getJSONArray("details");
            List<CErrorInfo> errors = new ArrayList<CErrorInfo>();
            String sourceType = null;
            String sourceValue = null;
            for (int i = 0; i < details.length(); i++) {
                try {
                    JSONObject errorObj = details.getJSONObject(i);
                    String commerceErrorCode = errorObj.optString("commerceErrorCode");
                    String description = errorObj.optString("description");
                    CErrorInfo info = new CErrorInfo(commerceErrorCode, description);
                    errors.add(info);
                    // The entry is added to errors before "source" is read, so an entry without a
                    // source object is still kept; the missing source only throws into the inner
                    // catch.
                    JSONObject source = errorObj.getJSONObject("source");
                    // Because of the null checks, type and value come from the first entry that
                    // has a source object, and later entries never replace them.
                    if (sourceType == null) {
                        sourceType = source.optString("type");
                    }
                    if (sourceValue == null) {
                        sourceValue = source.optString("value");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 999 remains when no phrase below matches.
            int errorCode = 999;
            String lowerCaseMessage = _response.getResponseString().toLowerCase();
            // A plain declined result, or an unknown-error result whose body also reports a
            // processor decline, gives 1000. This is tested before the 3DS branch, so a body
            // matching both gets 1000.
            if (lowerCaseMessage.contains("resultCode=Declined".toLowerCase())
                || (lowerCaseMessage.contains("resultCode=UnknownError".toLowerCase())
                    && lowerCaseMessage.contains("processorRespMsg=Processor Declined".toLowerCase()))) {
                errorCode = 1000;
            } else if ((sourceType != null && sourceType.equalsIgnoreCase("PaymentTransaction") && sourceValue != null && sourceValue.equalsIgnoreCase("Required3DSAuthentication"))
                || (lowerCaseMessage.contains("resultCode=UnknownError".toLowerCase())
                    && lowerCaseMessage.contains("processorRespCode=2099".toLowerCase()))) {
                // Reached for a source of type PaymentTransaction with value
                // Required3DSAuthentication (ignoring case), or for an unknown-error body with
                // processorRespCode=2099.
                errorCode = 1008;
            } else if (lowerCaseMessage.contains("resultCode=InvalidCardNumber".toLowerCase())) {
                errorCode = 1001;
            } else if (lowerCaseMessage.contains("resultCode=ExpiryError".toLowerCase())) {
                errorCode = 1002;
            } else if (lowerCaseMessage.contains("resultCode=AvsDeclined".toLowerCase())) {
                errorCode = 1003;
            } else if (lowerCaseMessage.contains("resultCode=InvalidPaymentMethod".toLowerCase())) {
                errorCode = 1004;
            } else if (lowerCaseMessage.contains("No valid credit card specified".toLowerCase())) {
                errorCode = 1005;
            } else if (lowerCaseMessage.contains("Invalid card type:MAE".toLowerCase())) {
                errorCode = 1006;
            } else if (lowerCaseMessage.contains("Invalid card type:SOL".toLowerCase())) {
                errorCode = 1007;
            }
            ex = new CCreditCardProcessException(_message, _object, errorId, httpstatusCode, uri, errors, _response, errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ex;
    }

    public static RuntimeException getPayPalProcessExceptionInstance(String _message, JSONObject _object, Response _response) {
        PayPalProcessException ex = null;
        try {
            JSONObject base = _object.getJSONObject("CommerceError");
            String errorId = base.optString("errorId", null);
            int httpstatusCode = base.optInt("httpstatusCode");
            String uri = base.optString("uri");
            JSONArray details = base.getJSONArray("details");
            List<CErrorInfo> errors = new ArrayList<CErrorInfo>();
            for (int i = 0; i < details.length(); i++) {
                try {
                    JSONObject errorObj = details.getJSONObject(i);
                    String commerceErrorCode = errorObj.optString("commerceErrorCode");
                    String description = errorObj.optString("description");
                    CErrorInfo info = new CErrorInfo(commerceErrorCode, description);
                    errors.add(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 2006 remains when no phrase below matches.
            int errorCode = 2006;
            String lowerCaseMessage = _response.getResponseString().toLowerCase();
            // The declined check comes first and matches anywhere in the body, so a body
            // containing both "PayPalError" and "Declined" gets 2004, not 2005.
            if (lowerCaseMessage.contains("Declined".toLowerCase())) {
                errorCode = 2004;
            } else if (lowerCaseMessage.contains("PayPalError".toLowerCase())) {
                errorCode = 2005;
            } else if (lowerCaseMessage.contains("PaypalAuthorizationFailed".toLowerCase())) {
                errorCode = 2000;
            } else if (lowerCaseMessage.contains("BillingAgreementCreationFailed".toLowerCase())) {
                errorCode = 2001;
            } else if (lowerCaseMessage.contains("InvalidBillingAgreement".toLowerCase())) {
                errorCode = 2003;
            } else if (lowerCaseMessage.contains("RedirectToPaypal".toLowerCase())) {
                errorCode = 2002;
            }
            ex = new PayPalProcessException(_message, _object, errorId, httpstatusCode, uri, errors, _response, errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ex;
    }

    /**
     * Reads "retailError" instead of "CommerceError" and wraps its one errorCode and description
     * as the only CErrorInfo. The server's httpStatusCode stays a string, and _responseCode is
     * passed alongside it.
     */
    public static CServerAPIErrorException getRetailServiceExceptionInstance(String _message, int _responseCode, JSONObject _object, Response _response) {
        try {
            JSONObject base = _object.getJSONObject("retailError");
            String httpStatusCode = base.optString("httpStatusCode");
            String uri = base.optString("uri");
            String errorCode = base.optString("errorCode");
            String description = base.optString("description");
            List<CErrorInfo> errors = new ArrayList<CErrorInfo>();
            CErrorInfo info = new CErrorInfo(errorCode, description);
            errors.add(info);
            return new CRetailServiceException(_message, _object, httpStatusCode, _responseCode, uri, errors, _response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, for example when "retailError" is missing.
        return null;
    }

}
