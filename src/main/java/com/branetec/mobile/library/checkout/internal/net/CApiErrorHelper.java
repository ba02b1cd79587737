/*
 * Turns a failed HTTP Response into a RuntimeException, which is returned to the caller rather
 * than thrown. asErrorExceptionWithSession first checks the status code and the raw body text for
 * gateway, network and known server messages. It then parses the body as JSON and passes commerce
 * or retail payloads to handleCommerceError or handleRetailError. Next come status-code and field
 * checks, and anything left over ends as CServerRestErrorException. A body that fails JSON parsing
 * is sent to handleNonJSONServerError instead. The branches run in order and the first match wins,
 * so moving a check changes which exception comes back.
 */
package com.branetec.mobile.library.checkout.internal.net;

import com.google.gson.Gson;
import com.branetec.mobile.library.checkout.api.IContstants;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CInvalidClientException;
import com.branetec.mobile.library.checkout.internal.exception.CInvalidLoginCredentialException;
import com.branetec.mobile.library.checkout.internal.exception.CInvalidTokenException;
import com.branetec.mobile.library.checkout.internal.exception.CProjectV2ConversionFailedException;
import com.branetec.mobile.library.checkout.internal.exception.CResourceNotFoundException;
import com.branetec.mobile.library.checkout.internal.exception.CServerAPIErrorExceptionFactory;
import com.branetec.mobile.library.checkout.internal.exception.CServerConcurrentModificationException;
import com.branetec.mobile.library.checkout.internal.exception.CServerErrorResponseException;
import com.branetec.mobile.library.checkout.internal.exception.CServerNetworkException;
import com.branetec.mobile.library.checkout.internal.exception.CServerOAuthException;
import com.branetec.mobile.library.checkout.internal.exception.CServerRedirectResponseException;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.internal.exception.CServiceUnavailableException;
import com.branetec.mobile.library.checkout.internal.exception.CUnsupportedMediaTypeException;
import com.branetec.mobile.library.checkout.internal.exception.GoogleAccountLoginException;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every method is static and works only from its arguments.
 */
public class CApiErrorHelper implements IContstants {

	/**
	 * Passes a null session, so a 409 without an "errors" array is never matched against the
	 * cached pict endpoint and falls through to the later checks.
	 */
	public static final RuntimeException asErrorException(final String url, final Response res) {
		return asErrorExceptionWithSession(url, res, null);
	}
	/**
	 * Convert the returned {@link Response} from server to {@link RuntimeException}
	 * @param url
	 *            The url of the request.
	 * @param res
	 *            The {@link Response} for the request.
	 * @param session
	 *            The session used to look up cached endpoints, may be null.
	 * @return An instance of {@link RuntimeException}.
	 */
	public static final RuntimeException asErrorExceptionWithSession(final String url, final Response res,
			final CSFSession session) {
		final int code = res.getResponseCode();
		// The try only catches the JSON parse below; the raw-text checks above it run on the
		// unparsed body, so empty or HTML proxy pages are sorted out before parsing could fail.
		try {
			/**
			 * An empty or HTML payload is an indication that server is not reachable.
			 * The proxy at this point sees the error, not the payload. # produce
			 * CServerNetworkException
			 */
			if (code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) { // Gateway timeout
				// A 504 and a 502 both come from an intermediate gateway rather than the service,
				// so both map to a network exception.
				return new CServerNetworkException("Gateway Timeout", url, res);
			} else if (code == HttpURLConnection.HTTP_BAD_GATEWAY) { // Proxy error
				return new CServerNetworkException("Gateway Timeout", url, res);
			} else if (BranetecUtils.isEmpty(res.getResponseString())
					&& BranetecUtils.isEmpty(CSFNetworkUtils.getNoodle(res.getHeaderFields()))
					&& (code == HttpURLConnection.HTTP_INTERNAL_ERROR || code == HttpURLConnection.HTTP_CLIENT_TIMEOUT || code == HttpURLConnection.HTTP_NOT_FOUND || code == HttpURLConnection.HTTP_FORBIDDEN || code == HttpURLConnection.HTTP_VERSION)) {
				// produce CServerNetworkException
				return new CServerNetworkException("Unknow network error - server is not reachable", url, res);
			} else if (isHTML(res.getResponseString())) {
				// produce CServerNetworkException
				return new CServerNetworkException("Unknow network error - server is not reachable", url, res);
			} else if (res.getResponseString().indexOf("Stream ended unexpectedly") > 0) {
				// Stream ended unexpectedly!
				return new CServerNetworkException("Stream ended unexpectedly", url, res);
			} else if (res.getResponseString().toLowerCase().indexOf("timed out") > 0) {
				// timed out
				return new CServerNetworkException("timed out", url, res);
			} else if (res.getResponseString().indexOf("Unexpected result") > 0) {
				// These substring checks run before JSON parsing, so a JSON error whose text
				// mentions one of these phrases is still reported as a network failure.
				return new CServerNetworkException("Unexpected result", url, res);
			} else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR && res.getResponseString().indexOf("uploading to a deleted collection is not supported") > 0) {
				// Status and body must both match; a 500 without this phrase continues to the next
				// checks and may end in a JSON-based mapping.
				return new CResourceNotFoundException("Collection has been deleted.", url, res);
			} else if (code == HttpURLConnection.HTTP_FORBIDDEN && res.getResponseString().indexOf("Asset not found") > 0) {
				// This is checked before the token branch, so a 403 naming a missing asset maps
				// here even if its body also contains "Unauthorized".
				return new CResourceNotFoundException("Asset not found", url, res);
			} else if ((code == HttpURLConnection.HTTP_FORBIDDEN || code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_NOT_FOUND)
					&& (res.getResponseString().toLowerCase().indexOf("ACCESS_DENIED".toLowerCase()) > 0
					|| res.getResponseString().toLowerCase().indexOf("INVALID_SCOPE".toLowerCase()) > 0
                        ||
					res.getResponseString().toLowerCase().indexOf("Unauthorized".toLowerCase()) > 0
                        ||
					res.getResponseString().toLowerCase().indexOf("USERNOTFOUND".toLowerCase()) > 0 || res
					.getResponseString().toLowerCase().indexOf("INVALID_TOKEN".toLowerCase()) > 0)) {
				// Matching ignores case because both the body and the keyword are lowercased; a
				// 401 body {"error":"invalid_token"} lands here.
				return new CInvalidTokenException("INVALID_TOKEN", url, res);

			} else if ((code == HttpURLConnection.HTTP_FORBIDDEN || code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_NOT_FOUND)
					&& (res.getResponseString().toLowerCase().indexOf("INVALID_CLIENT".toLowerCase()) > 0 || res
					.getResponseString().toLowerCase().indexOf("UNAUTHORIZED_CLIENT".toLowerCase()) > 0)) {
				// Checked after the token branch, so a body matching keywords from both sets
				// yields CInvalidTokenException.
				return new CInvalidClientException("INVALID_CLIENT", url, res);
			} else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR && res.getResponseString().indexOf("V2ConversionError") > 0) {
				// Only a 500 carrying this marker maps here; other 500 bodies go on to JSON
				// parsing.
				return new CProjectV2ConversionFailedException("V1 project failed to convert", url, res);
			}
			/**
			 * Response can contain one of the following as JSON #
			 * CServerRetailException # CServerECommerceException # JSON expected by our
			 * older MAPI
			 */

			final JSONObject resError = new JSONObject(res.getResponseString());
			/*
			 * commerce errors
			 */
			if (resError.has("CommerceError")) {
				// Commerce payloads are checked before retail ones, so a body with both keys is
				// handled as commerce.
				return handleCommerceError(url, res, resError);
			} else if (resError.has("retailError")) {
				return handleRetailError(res, resError);
			} else {
				// When neither key is present, control falls through to the status-code checks on
				// the same parsed object.
				Logger.d("Neither commerce nor retail error");
			}
			if (code == HttpURLConnection.HTTP_BAD_REQUEST || code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				// opt returns the raw value, so only a string equal to INVALID_LOGIN_CREDENTIALS
				// matches. A 400 or 401 that matches no inner branch continues to the 503, text,
				// 415 and errorid checks below.
				if (resError.has("error_code") && "INVALID_LOGIN_CREDENTIALS"
						.equals(resError.opt("error_code"))) {
					return new CInvalidLoginCredentialException("Invalid Login credential", url, res);
				} else if (resError.has("errorCode") && resError.has("statusCode")) {
					// Both keys must be present; the parsed object is handed to the exception.
					return new CServerOAuthException("OAuth Exception", url, res, resError);
				} else if (res.getResponseString().indexOf("INVALID_TOKEN") >= 0) {
                    // OAUTH issue
                    return new CServerOAuthException("OAuth Exception", url, res, resError);
                }

			} else if (code == HttpURLConnection.HTTP_CONFLICT) {
				// Resource confilct
				if (url.contains("/v1/gw/branetec/oauth/google/token")) {
					// Gson builds the exception directly from the body, mapping JSON fields onto
					// its fields by name.
					return new Gson().fromJson(res.getResponseString(), GoogleAccountLoginException.class);
				} else {
					// optJSONArray returns null when "errors" is missing or is not an array, which
					// sends control to the session branch.
					final JSONArray errors = resError.optJSONArray("errors");
					if (errors != null && errors.length() > 0) {
						// Any entry of either type yields the same exception, so the scan
						// direction does not affect the result.
						for (int i = errors.length() - 1; i >= 0; i--) {
							final JSONObject error = errors.optJSONObject(i);
							if (error != null && ("PersistentModificationException".equals(error.optString("type"))
									||
							"GeneralMongoException".equals(error.optString("type")))) {
								// Concurrent modifications executed from the
								// client are detected by server
								// as a resource conflict.
								return new CServerConcurrentModificationException("Concurrent modification at server",
										url, res, true);
							}
						}
					} else if (session != null) {
						// A conflict without a JSON "errors" element is treated as a
						// concurrent modification when the request went to the pict endpoint.
						final CEndpoints endPoints = CEndpointsManager.getCachedEndpointsByEnv(session.getEnv());
						// The session branch runs only when "errors" is null or empty. If no
						// endpoints are cached for the session's environment, the 409 falls
						// through to the generic checks.
						if (endPoints != null && url.contains(endPoints.getPictEndpoint())) {
							// The last argument is false here and true in the errors-array case,
							// which keeps the two detection paths apart.
							return new CServerConcurrentModificationException("Concurrent modification at server", url, res,
									false);
						}
					}
				}
			}

			// Only a 503 whose body parsed as JSON reaches this point; a non-JSON 503 is mapped in
			// handleNonJSONServerError.
			if (code == HttpURLConnection.HTTP_UNAVAILABLE) {
				Logger.d("Received an 503 code with JSON response.");
				return new CServiceUnavailableException(code, res.getResponseString());
			}

			// These names are searched in the raw text of a body that did parse as JSON, for
			// example a message field quoting a server-side exception.
			final String respStr = res.getResponseString();
			if (!BranetecUtils.isEmpty(respStr)) {
				if (respStr.indexOf("SocketTimeoutException") > 0) {
					// Failed to connect
					return new CServerNetworkException("Network error", url, res);
				} else if (respStr.indexOf("MalformedStreamException") > 0) {
					// Stream ended unexpectedly!
					return new CServerNetworkException("Stream error", url, res);
				}
			}

			if (code == HttpURLConnection.HTTP_UNSUPPORTED_TYPE) {
				final String body = res.getResponseString();
				// A 415 without this phrase falls through and ends as a generic REST error.
				if (!BranetecUtils.isEmpty(body) && body.indexOf("unsupported colorspace") > 0) {
					// Unsupported media type (unsupported colorspace CMYK)
					return new CUnsupportedMediaTypeException("Unsupported media type", url, res);
				}
			}
			// optString yields an empty string for a missing error_description, so the indexOf
			// tests return -1 instead of failing.
			if (resError.has("errorid") && resError.has("error")) {
				final String error = resError.optString("error");
				final String errdesc = resError.optString("error_description");
				if ("upload_error".equals(error) && errdesc.indexOf("Connection refused") > 0) {
					return new CServerNetworkException(error + " - " + errdesc, url, res);
				} else if ("unknown_error".equals(error) && errdesc.indexOf("Transfer Error") > 0) {
					return new CServerNetworkException(error + " - " + errdesc, url, res);
				} else if ("http_service_unavailable".equals(error)) {
					// Unlike the two cases above, this error value matches whatever its
					// description says.
					return new CServerNetworkException(error + " - " + errdesc, url, res);
				}
			}
			// This is the fallback for any JSON body that matched no specific rule.
			return new CServerRestErrorException("Rest server error", url, res);
		} catch (final JSONException e) {
			// The payload is not JSON
			return handleNonJSONServerError(url, res);
		}
	}

	/**
	 * The payment-specific mapping from parseResponseCommerceError takes priority; status codes
	 * are consulted only when it returns null.
	 */
	static RuntimeException handleCommerceError(final String url, final Response res, final JSONObject resError) {
		Logger.d("Inside Commerce Error...");
		final RuntimeException expParseException = CApiErrorHelper.parseResponseCommerceError(url, res, resError);
		if (expParseException != null) {
			return expParseException;
		}

		final int code = res.getResponseCode();
		final String respStr = res.getResponseString();
		if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
			// OAuth exception
			return new CServerOAuthException("Authentication Exception", url, res);
		} else if (code >= 300 && code < 400) {
			// Any 3xx, for example 302, becomes a redirect exception carrying the code and the
			// body.
			return new CServerRedirectResponseException(code, res.getResponseString());
		} else if (code == HttpURLConnection.HTTP_CONFLICT && !BranetecUtils.isEmpty(respStr) && (respStr.indexOf("NotModifiable") > 0)) {
			// A 409 needs the NotModifiable marker; every other 409 commerce error goes to the
			// factory.
			return new CServerConcurrentModificationException("Concurrent modification at server", url, res, true);
		} else {
			Logger.d("Returning the CEcommerceServerErrorException");
			return CServerAPIErrorExceptionFactory.getECommerceExceptionInstance("Ecommerce server error", resError, res);
		}
	}

	/**
	 * The body here is not JSON, so only the status code decides: 401, then 3xx, then 503, and
	 * otherwise a generic error response.
	 */
	private static final RuntimeException handleNonJSONServerError(final String url, final Response res) {
		final int code = res.getResponseCode();
		if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
			// OAuth exception
			return new CServerOAuthException("Authentication error", url, res);
		} else if (code >= 300 && code < 400) {
			return new CServerRedirectResponseException(res.getResponseCode(), res.getResponseString());
		} else if (code == HttpURLConnection.HTTP_UNAVAILABLE) {
			return new CServiceUnavailableException(res.getResponseCode(), res.getResponseString());
		} else {
			return new CServerErrorResponseException("Error occurred", url, res);
		}
	}

	static RuntimeException handleRetailError(final Response res, final JSONObject resError) {
		Logger.d("Insdie retail error ...");
		// The range covers 300 through 399; every other code, 4xx and 5xx included, goes to the
		// factory along with the code.
		if (res.getResponseCode() >= 300 && res.getResponseCode() < 400) {
			return new CServerRedirectResponseException(res.getResponseCode(), res.getResponseString());
		} else {
			Logger.d("Returning CRetailServiceException");
			return CServerAPIErrorExceptionFactory.getRetailServiceExceptionInstance("Retail service error",
					res.getResponseCode(), resError, res);
		}
	}

	/**
	 * Looks for the endings of html, body or head tags after lowercasing, so "<HTML>" and
	 * "</body>" both count; a null body counts as not HTML.
	 */
	static final boolean isHTML(final String resp) {
		if (resp == null)
			return false;
		final String sousResp = resp.toLowerCase();
		if (sousResp.indexOf("html>") > 0)
			return true;
		if (sousResp.indexOf("body>") > 0)
			return true;
		if (sousResp.indexOf("head>") > 0)
			return true;
		return false;
	}

	/**
	 * Maps a commerce error of an order placement request to a payment processor specific exception.
	 * 
	 * @param url
	 *            The url of the request.
	 * @param res
	 *            The {@link Response} for the request.
	 * @param resError
	 *            The parsed error payload.
	 * @return The matching exception, or <code>null</code> if none applies.
	 */
	public static RuntimeException parseResponseCommerceError(final String url, final Response res,
			final JSONObject resError) {
		// check if this is a cc error
		RuntimeException expOnParsing = null;
		// Only order-placement URLs are examined; for any other URL null is returned and
		// handleCommerceError goes on to map by status code.
		if (url.contains("orderPlacer")) {
			final String respStr = res.getResponseString();
			if (respStr.contains("commerceErrorCode")) {
				// Branch order settles ties: a body containing both CreditCardError and PAYPAL
				// yields the credit card exception.
				if (respStr.contains("CreditCardError")) {
					return CServerAPIErrorExceptionFactory.getCCreditCardProcessExceptionInstance(
							"Error processing credit card", resError, res);
				} else if (respStr.contains("PAYPAL")) {
					return CServerAPIErrorExceptionFactory.getPayPalProcessExceptionInstance("Error processing paypal",
							resError, res);
				} else if (respStr.contains("AFTERPAY")) {
					return CServerAPIErrorExceptionFactory.getAfterpayProcessExceptionInstance(
							"Error processing afterpay", resError, res);
				} else if (respStr.contains("ResourceConflict") && respStr.contains("charge credit card")) {
					// A conflict while charging a card goes to the same credit card factory, with
					// a decline message.
					return CServerAPIErrorExceptionFactory.getCCreditCardProcessExceptionInstance(
							"Credit card declined", resError, res);
				}
			}
		}
		// Still null when no payment marker matched, which tells the caller to continue.
		return expOnParsing;
	}
}
