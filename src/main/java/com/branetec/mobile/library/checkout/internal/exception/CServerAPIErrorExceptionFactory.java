/*
 * Builds typed exceptions from server error bodies. Each commerce method reads the CommerceError
 * object, copies its fields and detail entries into CErrorInfo values, then searches the
 * lowercased raw response text for fixed phrases. That search picks either an exception subclass
 * or a numeric error code, and the first matching branch wins, so branch order decides overlaps. A
 * missing error object, or a missing details array, raises JSONException, which is logged and
 * turned into a null return, so callers must expect null. The commerce methods read the response's
 * text, so response must be non-null there.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This factory is used for getting different exceptions instances for different scenarios and error ids.
 *
 */
public class CServerAPIErrorExceptionFactory {

    /**
     * Picks the subclass from phrases in the response text, in the order below, and falls back to
     * CEcommerceServerErrorException. Every subclass gets the same fields, including trackerId,
     * which the payment variants below neither read nor pass.
     */
    public static CServerAPIErrorException getECommerceExceptionInstance(String message, JSONObject base, Response response) {
        try {
            JSONObject error = base.getJSONObject("CommerceError");
            // The null default makes a missing errorId or trackerId come back as null. By
            // contrast, uri below defaults to an empty string, and httpstatusCode to 0 when it is
            // absent or not numeric.
            String errorId = error.optString("errorId", null);
            String trackerId = error.optString("trackerId", null);
            int httpstatusCode = error.optInt("httpstatusCode");
            String uri = error.optString("uri");
            // Unlike the opt calls, getJSONArray throws when details is absent or not an array,
            // which sends the whole method to the null return.
            JSONArray details = error.getJSONArray("details");
            List<CErrorInfo> detailList = new ArrayList<CErrorInfo>();
            for (int i=0; i<details.length(); i++){
                // Each entry has its own try, so a malformed entry is logged and skipped while the
                // other entries are still collected.
                try{
                    JSONObject d = details.getJSONObject(i);
                    String commerceErrorCode = d.optString("commerceErrorCode");
                    String description = d.optString("description");
                    detailList.add(new CErrorInfo(commerceErrorCode, description));
                }catch (JSONException ex) {
                    Logger.e(ex);
                }
            }
            
            // Matching runs over the whole raw body rather than the parsed fields, and lowercasing
            // both sides makes it case-insensitive, so a phrase inside any field, such as a
            // description, can select the subclass.
            String lowercaseResponseString = response.getResponseString().toLowerCase();
            // Checked first, so a body holding this phrase and also "order is no longer mutable"
            // yields ShoppingCartClearedException.
            if (lowercaseResponseString.contains("order has no ship bins")) {
                return new ShoppingCartClearedException(message, base, errorId, httpstatusCode, uri, trackerId, detailList, response);
            }else if (lowercaseResponseString.contains("order is no longer mutable")) {
                return new OrderNoLongerMutableException(message, base, errorId, httpstatusCode, uri, trackerId, detailList, response);
            }else if (lowercaseResponseString.contains("already bound to another order")) {
                return new ProjectAlreadyBoundException(message, base, errorId, httpstatusCode, uri, trackerId, detailList, response);
            }else if (lowercaseResponseString.contains("InvalidProjectState".toLowerCase()) || lowercaseResponseString.contains("archived project cannot be added to a new order")) {
                return new ProjectArchivedException(message, base, errorId, httpstatusCode, uri, trackerId, detailList, response);
            }else if (lowercaseResponseString.contains("missing shipping prices") && lowercaseResponseString.contains("deliveryoption=mailforme")) {
                return new MailForMeAddToCartException(message, base, errorId, httpstatusCode, uri, trackerId, detailList, response);
            }
            
            return new CEcommerceServerErrorException(message, base, errorId, httpstatusCode, uri, trackerId, detailList, response);
        } catch (JSONException ex) {
            Logger.e(ex);
        }
        return null;
    }
    
    /**
     * Maps card failures to a numeric code, 999 when nothing matches. Each CErrorInfo here also
     * carries its detail's source type and value.
     */
    public static RuntimeException getCCreditCardProcessExceptionInstance(String message, JSONObject base, Response response) {
        try {
            int errorCode = 999;
            JSONObject error = base.getJSONObject("CommerceError");
            String errorId = error.optString("errorId", null);
            int httpstatusCode = error.optInt("httpstatusCode");
            String uri = error.optString("uri");
            JSONArray details = error.getJSONArray("details");
            List<CErrorInfo> detailList = new ArrayList<CErrorInfo>();
            // Hold the source type and value of the first detail entry that parses completely;
            // later entries do not overwrite them.
            String sourceType = null, sourceValue = null;
            for (int i=0; i<details.length(); i++){
                try{
                    JSONObject d = details.getJSONObject(i);
                    String commerceErrorCode = d.optString("commerceErrorCode");
                    String description = d.optString("description");
                    // Source is required here: an entry without a source object throws before
                    // being added, so it is left out of detailList and does not set sourceType or
                    // sourceValue.
                    JSONObject source = d.getJSONObject("source");
                    detailList.add(new CErrorInfo(commerceErrorCode, description, source.optString("type"), source.optString("value")));
                    // optString returns an empty string, not null, for a missing key, so the first
                    // fully parsed entry fixes both values even when they are empty.
                    if(sourceType == null)
                        sourceType = source.optString("type");
                    if(sourceValue == null)
                        sourceValue = source.optString("value");
                }catch (JSONException ex) {
                    Logger.e(ex);
                }
            }
            
            // Only the source checks use the parsed fields, with equalsIgnoreCase; every other
            // condition below is a substring test on this lowercased text.
            String lowercaseResponseString = response.getResponseString().toLowerCase();
            // Branch order sets priority. A plain decline, or UnknownError together with the
            // processor-declined message, gives 1000 ahead of everything else. Code 1009 needs a
            // PaymentTransaction source valued Required3DSAuthentication or InvalidTransaction,
            // plus processorRespCode 2099 or 2019. Code 1008 takes the remaining
            // Required3DSAuthentication cases, or UnknownError with 2099. Example: a
            // PaymentTransaction/Required3DSAuthentication source with processorRespCode=2019 in
            // the body gives 1009; without either code it gives 1008.
            if(lowercaseResponseString.contains("resultCode=Declined".toLowerCase()) 
                    || (lowercaseResponseString.contains("resultCode=UnknownError".toLowerCase())
                        && lowercaseResponseString.contains("processorRespMsg=Processor Declined".toLowerCase())))
                errorCode = 1000;
            else if(sourceType != null && sourceType.equalsIgnoreCase("PaymentTransaction") 
                    && sourceValue != null && (sourceValue.equalsIgnoreCase("Required3DSAuthentication") || sourceValue.equalsIgnoreCase("InvalidTransaction"))
                    && (lowercaseResponseString.contains("processorRespCode=2099".toLowerCase()) 
                            || lowercaseResponseString.contains("processorRespCode=2019".toLowerCase())))
                errorCode = 1009;
            else if((sourceType != null && sourceType.equalsIgnoreCase("PaymentTransaction") 
                    && sourceValue != null && sourceValue.equalsIgnoreCase("Required3DSAuthentication"))
                    || (lowercaseResponseString.contains("resultCode=UnknownError".toLowerCase())
                    && lowercaseResponseString.contains("processorRespCode=2099".toLowerCase())))
                errorCode = 1008;
            else if(lowercaseResponseString.contains("resultCode=InvalidCardNumber".toLowerCase()))
                errorCode = 1001;
            else if(lowercaseResponseString.contains("resultCode=ExpiryError".toLowerCase()))
                errorCode = 1002;
            else if(lowercaseResponseString.contains("resultCode=AvsDeclined".toLowerCase()))
                errorCode = 1003;
            else if(lowercaseResponseString.contains("resultCode=InvalidPaymentMethod".toLowerCase()))
                errorCode = 1004;
            else if(lowercaseResponseString.contains("No valid credit card specified".toLowerCase()))
                errorCode = 1005;
            else if(lowercaseResponseString.contains("Invalid card type:MAE".toLowerCase()))
                errorCode = 1006;
            else if(lowercaseResponseString.contains("Invalid card type:SOL".toLowerCase()))
                errorCode = 1007;
            
            // Codes 1001 to 1007 above come from single resultCode values or card-type messages;
            // errorCode is still 999 only when no branch matched.
            return new CCreditCardProcessException(message, base, errorId, httpstatusCode, uri, detailList, response, errorCode);
        } catch (JSONException ex) {
            Logger.e(ex);
        }
        return null;
    }
    
    /**
     * Same parsing as the commerce variant, without source objects; the code starts at 2006 and is
     * replaced by the first matching phrase below.
     */
    public static RuntimeException getPayPalProcessExceptionInstance(String message, JSONObject base, Response response) {
        try {
            int errorCode = 2006;
            JSONObject error = base.getJSONObject("CommerceError");
            String errorId = error.optString("errorId", null);
            int httpstatusCode = error.optInt("httpstatusCode");
            String uri = error.optString("uri");
            JSONArray details = error.getJSONArray("details");
            List<CErrorInfo> detailList = new ArrayList<CErrorInfo>();
            for (int i=0; i<details.length(); i++){
                try{
                    JSONObject d = details.getJSONObject(i);
                    String commerceErrorCode = d.optString("commerceErrorCode");
                    String description = d.optString("description");
                    detailList.add(new CErrorInfo(commerceErrorCode, description));
                }catch (JSONException ex) {
                    Logger.e(ex);
                }
            }
            
            String lowercaseResponseString = response.getResponseString().toLowerCase();
            // The bare "declined" test comes first and matches that word anywhere, so a body
            // containing it gets 2004 even if it also holds a later token. A body holding only the
            // authorization-failed token gets 2000.
            if (lowercaseResponseString.contains("Declined".toLowerCase()))
                errorCode = 2004;
            else if (lowercaseResponseString.contains("PayPalError".toLowerCase()))
                errorCode = 2005;
            else if (lowercaseResponseString.contains("PaypalAuthorizationFailed".toLowerCase()))
                errorCode = 2000;
            else if (lowercaseResponseString.contains("BillingAgreementCreationFailed".toLowerCase()))
                errorCode = 2001;
            else if (lowercaseResponseString.contains("InvalidBillingAgreement".toLowerCase()))
                errorCode = 2003;
            else if (lowercaseResponseString.contains("RedirectToPaypal".toLowerCase()))
                errorCode = 2002;
            
            // A body matching no phrase keeps 2006.
            return new PayPalProcessException(message, base, errorId, httpstatusCode, uri, detailList, response, errorCode);
        } catch (JSONException ex) {
            Logger.e(ex);
        }
        return null;
    }
    
    /**
     * Same parsing again, with 4000 as the default code.
     */
    public static RuntimeException getAfterpayProcessExceptionInstance(String message, JSONObject base, Response response) {
        try {
            int errorCode = 4000;
            JSONObject error = base.getJSONObject("CommerceError");
            String errorId = error.optString("errorId", null);
            int httpstatusCode = error.optInt("httpstatusCode");
            String uri = error.optString("uri");
            JSONArray details = error.getJSONArray("details");
            List<CErrorInfo> detailList = new ArrayList<CErrorInfo>();
            for (int i=0; i<details.length(); i++){
                try{
                    JSONObject d = details.getJSONObject(i);
                    String commerceErrorCode = d.optString("commerceErrorCode");
                    String description = d.optString("description");
                    detailList.add(new CErrorInfo(commerceErrorCode, description));
                }catch (JSONException ex) {
                    Logger.e(ex);
                }
            }
            
            String lowercaseResponseString = response.getResponseString().toLowerCase();
            // invalid_token is tested first, so a body containing both phrases gets 4001; declined
            // alone gives 4002.
            if (lowercaseResponseString.contains("invalid_token".toLowerCase()))
                errorCode = 4001;
            else if (lowercaseResponseString.contains("declined".toLowerCase()))
                errorCode = 4002;

            return new AfterpayProcessException(message, base, errorId, httpstatusCode, uri, detailList, response, errorCode);
        } catch (JSONException ex) {
            Logger.e(ex);
        }
        return null;
    }

    /**
     * Reads a flat retailError object with no details array, so the list always holds exactly one
     * CErrorInfo built from errorCode and description. The status is kept as a string read from
     * httpStatusCode (capital S), and the caller's responseCode is passed alongside it.
     */
    public static CServerAPIErrorException getRetailServiceExceptionInstance(String message, int responseCode, JSONObject base, Response response) {
        try {
            // Only this lookup can throw, when retailError is missing or not an object; the opt
            // reads fall back to empty strings.
            JSONObject error = base.getJSONObject("retailError");
            String httpstatusCode = error.optString("httpStatusCode");
            String uri = error.optString("uri");
            String errorCode = error.optString("errorCode");
            String description = error.optString("description");
            List<CErrorInfo> detailList = new ArrayList<CErrorInfo>();
            detailList.add(new CErrorInfo(errorCode, description));
            return new CRetailServiceException(message, base, httpstatusCode, responseCode, uri, detailList, response);
        } catch (JSONException ex) {
            Logger.e(ex);
        }
        return null;
    }
}
