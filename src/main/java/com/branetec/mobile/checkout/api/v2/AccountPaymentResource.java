/*
 * Reads, deletes and updates the current user's account payments over REST, with a file cache in
 * front of the reads. Every URL starts from the accounts endpoint plus
 * /v1/account/{userId}/payment; the list adds a fixed sort query, and a single payment adds /{id}.
 * A read returns the cached copy unless forced; otherwise it downloads, caches the raw JSON under
 * the URL as key and then parses it. A single-payment cache miss falls back to searching the
 * cached list. Callers share one instance through getInstance, which setImplementation can
 * replace.
 */
package com.branetec.mobile.checkout.api.v2;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.AccountPayments;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.PaymentResource;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.exception.PaymentException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.Response;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CFileCache;
import com.branetec.mobile.checkout.util.CLogger;

import f.a.k0;
import f.a.m0;
import f.a.o0;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class AccountPaymentResource.
 */
public class AccountPaymentResource extends AResource {

    

    private final static CLogger sLogger = CLogger.getInstance(AccountPaymentResource.class.getName());

    /**
     * A parse failure becomes CServerMismatchedTypeException carrying the type name and the
     * offending JSON, so the caller sees it.
     */
    private Payment asPayment(final CSFSession session, final JSONObject obj) {
        try {
            final Payment payment = Payment.newFromJSON(obj);
            return payment;
        }
        catch (JSONException e) {
            throw new CServerMismatchedTypeException("Payment", obj, e);
        }
    }

    /**
     * Unlike asPayment, a parse failure does not throw: it is reported through the error reporter
     * and the list built so far is returned, which is empty when AccountPayments itself fails to
     * parse.
     */
    private List<Payment> asPaymentList(final CSFSession session, final JSONObject list) {

    	//if no data found in JSONObject then return empty array.
    	final List<Payment> paymentsList = new ArrayList<Payment>();

        try {
            final AccountPayments apList = AccountPayments.newFromJSON(list);
			// Each element wraps a Payment, unwrapped through getResource.
			for (final PaymentResource p : apList.getResourcesList()) {
				paymentsList.add(p.getResource());
			}
        } catch (JSONException e) {
            SplunkReporter.getInstance().reportGenericError("error", null, e);
        }

        return paymentsList;
    }

    public static Payment findPaymentById(final List<Payment> payments, final Long mPaymentId) {
		// Null and empty lists both give null, as does a list with no match.
		if (payments == null || payments.isEmpty()) {
			return null;
		}
		sLogger.debug("Payment list size=" + payments.size());
		for (final Payment payment : payments) {
			// Long.equals compares values, so a Long id matches even when the two are different
			// objects; the first match wins.
			if (payment.get_id().equals(mPaymentId)) {
				sLogger.debug("Found payment id=" + mPaymentId + " from the payment list");
				return payment;
			}
		}
		sLogger.debug("Payment list doesn't contain paymnet " + mPaymentId);
		return null;
	}

    /**
     * Created in the static block below and swapped by setImplementation; getInstance returns
     * whichever instance was set last.
     */
    private static AccountPaymentResource s_caller;
    private static final String ACCOUNT_URI = "/v1/account";
    private static final String PAYMENT = "/payment";
    private static final String METADATA = "/metadata";
    private static final String IS_REF_TRANSACTION = "/isRefTransaction";
    private static final String VALUE = "value=";
    /**
     * Part of the list URL and therefore of the list's cache key, so get and
     * findPaymentListFromCached must append it the same way or the cached list is never found.
     */
    private static final String SORT_PARAMS = "?querySortKeys=updateDate-&queryLimit=0";

    static {
        s_caller = new AccountPaymentResource();
    }

    /**
     * Gets the single instance of AccountPaymentResource.
     * @return single instance of AccountPaymentResource
     */
    public static AccountPaymentResource getInstance() {
        return s_caller;
    }

    private String makePaymentUrl(final CSFSession session, final String paymentId) {
        // For example ".../v1/account/42/payment" plus id "7" gives ".../v1/account/42/payment/7".
        return makePaymentsUrl(session) + "/" + paymentId;
    }

    /**
     * Sets the implementation.
     * @param instance a new instance of the class, possibly a sub class
     */
    public static void setImplementation(final AccountPaymentResource instance) {
        sLogger.debug("reset implementation from " + s_caller + " to " + instance);
        s_caller = instance;
    }

    /**
     * Delete.
     *
     * @param session the session
     * @param paymentId the payment id
     * @return the payment
     */
    public Payment delete(final CSFSession session, final String paymentId) {
        final String paymentURI = makePaymentUrl(session, paymentId);
        final URL targetEndpoint = createTargetURL(paymentURI);
        // Sends DELETE and parses the response body as a Payment, throwing
        // CServerMismatchedTypeException if it doesn't match.
        final JSONObject json = CSFNetworkUtils.deleteResourceAsJSON(session, targetEndpoint);
        return asPayment(session, json);
    }

    /**
     * Delete payment.
     *
     * @param session the session
     * @param paymentId the payment id
     * @return the response
     */
    public Response deletePayment(final CSFSession session, final String paymentId) {
        // String.valueOf of a String gives the same text; a null id becomes the text "null". The
        // raw Response is returned without parsing.
        final String paymentURI = makePaymentUrl(session, String.valueOf(paymentId));
        final URL url = createTargetURL(paymentURI);
        return CSFNetworkUtils.deleteResourceAsResponse(session, url);
    }

    Payment findPaymentFromCache(final CSFSession session, final String cacheKey, final String paymentId) {
    	Payment payment = null;

    	sLogger.debug("Search payment " + paymentId + "from the cache");
    	final Context context = session.getContext();
    	String paymentJsonStr = CFileCache.getFileAsString(context, cacheKey);
    	// TextUtils.isEmpty treats a null string (nothing cached) and an empty one alike.
    	if (!TextUtils.isEmpty(paymentJsonStr)) {
    		sLogger.debug("Found payment " + paymentId);
    		final JSONObject paymentJson = CSFNetworkUtils.asJSONObject(paymentJsonStr);
    		payment = asPayment(session, paymentJson);
    		return payment;
    	} else {
    		sLogger.debug("payment " + paymentId + " not found, looking into the payment list cache...");
    		// check the payment list for this payment
			final List<Payment> list = findPaymentListFromCached(session);
			if (list == null || list.isEmpty()) {
				sLogger.debug("No payment list found. ");
				return null;
			}

			try {
				// The id must be a decimal number: "7" matches payment 7, while "abc" throws
				// NumberFormatException and yields null, which makes get download it.
				final Long id = Long.valueOf(paymentId);
				return findPaymentById(list, id);
			} catch (NumberFormatException e) {
				return null;
			}
    	}
    }

    List<Payment> findPaymentListFromCached(final CSFSession session) {

    	List<Payment> list = null;
    	final String accountPaymentsJsonUrl = makePaymentsUrl(session) + SORT_PARAMS;
    	final String cacheKey = makeCacheKey(accountPaymentsJsonUrl);
    	final Context context = session.getContext();
    	String jsonStr = CFileCache.getFileAsString(context, cacheKey);
    	if (!TextUtils.isEmpty(jsonStr)) {
    		final JSONObject json = CSFNetworkUtils.asJSONObject(jsonStr);
    		// asPaymentList never returns null, so once a list string is cached this method
    		// returns a list, empty if the string didn't parse.
    		list = asPaymentList(session, json);
    	}
    	return list;
    }

    /**
     * Gets the payment list.
     *
     * @param session the session
     * @param isForceDownload whether to skip the cache
     * @return the payment list
     */
    public List<Payment> get(final CSFSession session, final boolean isForceDownload) {
        sLogger.debug("get payment list is called.");
        List<Payment> paymentList = null;

        if (!isForceDownload) {
        	// get from cache
        	paymentList = findPaymentListFromCached(session);
        	// Only null counts as a miss; a cached empty list is returned as a hit without a
        	// download.
        	if (paymentList != null) {
        		sLogger.debug("Found payment list from cache.");
        		return paymentList;
        	}
        }

        final String accountPaymentURL = makePaymentsUrl(session);
        final String url =  accountPaymentURL + SORT_PARAMS;
        final String cacheKey = makeCacheKey(url);
        // The key is the full URL with the sort query, the same key findPaymentListFromCached
        // reads.
        paymentList = getAndCache(session, url, cacheKey);

        return paymentList;
    }

    /**
     * Downloads the payment list and caches it.
     *
     * @param session the session
     * @param accountPaymentsJsonUrl the url
     * @param cacheKey the cache key
     * @return the payment list
     */
    List<Payment> getAndCache(final CSFSession session, final String accountPaymentsJsonUrl, final String cacheKey) {
		sLogger.debug("target url=" + accountPaymentsJsonUrl);

		final URL endpoint = createTargetURL(accountPaymentsJsonUrl);
		final JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, endpoint);
		// The raw JSON is cached before parsing, so it is stored even when parsing fails.
		cache(session, json, cacheKey);
		return asPaymentList(session, json);
	}


    /**
     * Returns a single that downloads the payment with the given id.
     * @param context
     * @param paymentId
     * @return
     */
    public k0<Payment> getPaymentSingle(final Context context, final String paymentId) {
        // Nothing runs until subscribe is called; the download then happens on whatever thread
        // subscribes.
        return k0.A(new o0<Payment>() {
            @Override
            public void subscribe(m0<Payment> emitter) {
                try {
                    // The current session is used, or a guest session is created when none exists,
                    // and the payment is always downloaded because isForceDownload is true.
                    final CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    final Payment payment = get(session, paymentId, true);
                    emitter.onSuccess(payment);
                } catch (Exception e) {
                    // Any failure, including a parse mismatch, is wrapped in PaymentException and
                    // passed to onError.
                    emitter.onError(new PaymentException("Error getting payment", e));
                }
            }
        });
    }

    String makePaymentsUrl(final CSFSession session) {
        final String endpointHostName = this.getEndpoints(session).getAccountsEndpoint(session);
        final String target = ACCOUNT_URI + "/" + session.getUserId() + PAYMENT;
        return endpointHostName + target;
    }

    /**
     * Update payment for ref transaction.
     *
     * @param session
     * @param transactionId
     * @param value
     * @return
     */
    public Response updateRefTransaction(final CSFSession session, final String transactionId, final int value) {
    	
		final String transactionUrl = makePaymentUrl(session, transactionId);
		
		// Payment 7 with value 1 gives ".../payment/7/metadata/isRefTransaction?value=1", posted
		// with a null body.
		final StringBuilder sb = new StringBuilder(transactionUrl).append(METADATA)
				.append(IS_REF_TRANSACTION).append("?").append(VALUE).append(value);
		
		final URL endpoint = createTargetURL(sb.toString());
        return CSFNetworkUtils.postResource(session, endpoint, null);
    }

    /**
     * Gets the payment.
     *
     * @param session the session
     * @param paymentId the payment id
     * @param isForceDownload whether to skip the cache
     * @return the payment
     */
    public Payment get(final CSFSession session, final String paymentId, final boolean isForceDownload) {
    	sLogger.debug("get payment is call paymentId=" + paymentId);
    	Payment payment = null;
    	final String paymentJsonUrl = makePaymentUrl(session, paymentId);

    	final String cacheKey = makeCacheKey(paymentJsonUrl);
    	if (!isForceDownload) {
    		// The cache is checked first: the payment's own entry, then the cached list.
    		payment = findPaymentFromCache(session, cacheKey, paymentId);
    		if (payment != null) {
    			sLogger.debug("Found payment " + paymentId + " from cache.");
    			return payment;
    		}
    	}

    	final URL endpoint = createTargetURL(paymentJsonUrl);
    	final JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, endpoint);
    	// As in getAndCache, the JSON is cached before parsing, so a mismatched body is stored and
    	// then throws in asPayment.
    	cache(session, json, cacheKey);
    	payment = asPayment(session, json);
    	return payment;
    }
}
