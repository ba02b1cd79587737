/*
 * REST client for an account's payment methods. URLs are built under the accounts endpoint as
 * /v1/account/{userId}/payment, and requests go through CSFNetworkUtils; responses are parsed into
 * Payment beans. A single-payment read can first check the file cache, which is keyed by the
 * payment URL, and then a cached payment list. One shared instance is exposed through getInstance
 * and can be swapped with setImplementation.
 */
package com.branetec.mobile.library.checkout.api.v2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.AccountPayments;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.PaymentResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.exception.PaymentException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CFileCache;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Single;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPaymentResource extends AResource {

	private static final String ACCOUNT_URI = "/v1/account";
	private static final String PAYMENT = "/payment";
	private static final String METADATA="/metadata";
	/**
	 * Sorts by updateDate descending (the trailing "-"). This is what makes get(session) return
	 * the newest payment first. The list cache key includes this exact string, so changing it
	 * changes which cache file is read.
	 */
	private static final String SORT_PARAMS = "?querySortKeys=updateDate-&queryLimit=0";
	private static final String VALUE = "value=";
	private static final String IS_REF_TRANSACTION = "/isRefTransaction";
	/**
	 * Starts with "&" because it is always appended after SORT_PARAMS, which already opens the
	 * query string with "?".
	 */
	private static final String DELETED_PARAM = "&showDeleted=true";

	private static final String TAG = "com.branetec.mobile.library.checkout.api.v2.AccountPaymentResource";

    /**
     * Turns a JSON parse failure into CServerMismatchedTypeException, which carries the offending
     * JSON.
     */
    private Payment asPayment(CSFSession session, final JSONObject json) {
        try {
            return Payment.newFromJSON(json);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException("Payment", json, e);
        }
    }

    /**
     * A parse failure is reported to Splunk and swallowed, so the result is then an empty list,
     * never null. Callers cannot tell a failure apart from an account with no payments.
     */
    private List<Payment> asPaymentList(CSFSession session, final JSONObject json) {
        List<Payment> paymentList = new ArrayList<>();
        try {
            AccountPayments payments = AccountPayments.newFromJSON(json);
            for (PaymentResource paymentResource : payments.getResourcesList()) {
                paymentList.add(paymentResource.getResource());
            }
        } catch (JSONException e) {
            SplunkReporter.getInstance().reportGenericError("error", null, e);
        }

        return paymentList;
    }

    /**
     * Parses the DELETE response body as a Payment. deletePayment below returns the raw Response
     * instead.
     */
    public Payment delete(CSFSession session, final String paymentId){
        JSONObject json = CSFNetworkUtils.deleteResourceAsJSON(session, createTargetURL(makePaymentUrl(session, paymentId)));
        return  asPayment(session, json);
    }

	public Response deletePayment(CSFSession session, String paymentId){
		return CSFNetworkUtils.deleteResourceAsResponse(session, createTargetURL(makePaymentUrl(session, String.valueOf(paymentId))));
	}

	/**
	 * Lookup order: first the cache entry for the payment's own URL; if that is empty, the cached
	 * payment list; otherwise null. The list search needs a numeric id, so an id such as "abc"
	 * causes a NumberFormatException and returns null.
	 */
	Payment findPaymentFromCache(CSFSession session, final String cacheKey, final String paymentId){
		Logger.d("Search payment " + paymentId + "from the cache");
		String checkForCacheFile = CFileCache.getFileAsString(session.getContext(), cacheKey);
		if(!TextUtils.isEmpty(checkForCacheFile)) {
			Logger.d("Found payment " + paymentId);
			return asPayment(session, CSFNetworkUtils.asJSONObject(checkForCacheFile));
		}else {
			Logger.d("payment " + paymentId + " not found, looking into the payment list cache...");
			//Get the payment list if exists
			List<Payment> paymentList = findPaymentListFromCached(session);
			if(paymentList==null || paymentList.isEmpty()){
				Logger.d("No payment list found. ");
				return null;
			}
			try {
				return findPaymentById(paymentList, Long.valueOf(paymentId));
			}catch (NumberFormatException e) {
				return null;
			}
		}
	}

	List<Payment> findPaymentListFromCached(CSFSession session){
		// The key is the URL of the list request without showDeleted. This method only reads the
		// cache and writes nothing.
		String cacheKey = makeCacheKey(makePaymentsUrl(session)+SORT_PARAMS);
		String checkForCacheFile = CFileCache.getFileAsString(session.getContext(), cacheKey);
		if(!TextUtils.isEmpty(checkForCacheFile)) {
			return asPaymentList(session, CSFNetworkUtils.asJSONObject(checkForCacheFile));
		}else {
			return null;
		}

	}

	/**
	 * Returns payment list in the order of latest to earliest
	 */
    public List<Payment> get(CSFSession session) {
		return get(session,false);
	}

	/**
	 * The work runs only on subscription. It uses the current session or a guest session and
	 * passes forceServer=true, so the cache is bypassed for reading but refreshed by get. Any
	 * exception reaches the subscriber wrapped in PaymentException.
	 */
	public Single<Payment> getPaymentSingle(Context context, String id) {
		return Single.create(m -> {
			try {
				CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
				Payment payment = get(session, id, true);
				m.onSuccess(payment);
			} catch (Exception e) {
				m.onError(new PaymentException("Error getting payment", e));
			}
		});
	}

	/**
	 * A linear scan that returns the first payment whose id equals paymentId. It returns null when
	 * the list is null, empty, or has no match.
	 */
	public static Payment findPaymentById(List<Payment> paymentList, Long paymentId){
		if(paymentList!=null && !paymentList.isEmpty()) {
			Logger.d("Payment list size=" + paymentList.size());
			for (Payment payment : paymentList) {
				if (payment.get_id().equals(paymentId)) {
					Logger.d("Found payment id=" + paymentId + " from the payment list");
					return payment;
				}
			}
			Logger.d("Payment list doesn't contain paymnet " + paymentId);
		}
		return null;
	}

    String makePaymentsUrl(CSFSession session) {
        return getEndpoints(session).getAccountsEndpoint(session) + ACCOUNT_URI + "/" + session.getUserId() + PAYMENT;
    }

	private String makePaymentUrl(CSFSession session, String paymentId){
		return makePaymentsUrl(session) + "/" + paymentId;
	}

	/**
	 * Uri.Builder encodes each path segment and query value. The user id, however, is appended as
	 * already encoded. The result looks like
	 * .../v1/account/42/localInfo/metadata/preferedPaymentType?context=...&value=card. It uses
	 * getAccountsEndpoint() with no session argument, unlike makePaymentsUrl.
	 */
	private URL makeAccountMetadataUrl(CSFSession session, String value){
		Uri.Builder builder = Uri.parse(getEndpoints(session).getAccountsEndpoint()).buildUpon();
		builder.appendPath("v1");
		builder.appendPath("account");
		builder.appendEncodedPath(session.getUserId());
		builder.appendPath("localInfo");
		builder.appendPath("metadata");
		builder.appendPath("preferedPaymentType");
		builder.appendQueryParameter("context", session.getBranetecContext().getLevel3Context());
		builder.appendQueryParameter("value", value);
		return  createTargetURL(builder.toString());

	}

	/**
	 * Posts with a null body; the new type travels only in the value query parameter.
	 */
	public Response updatePreferredPaymentType(CSFSession session, String paymentType){
		return CSFNetworkUtils.postResource(session, makeAccountMetadataUrl(session, paymentType),null);
	}

	/**
	 * For payment "7" and enable 1 the URL is .../payment/7/metadata/isRefTransaction?value=1. The
	 * body is null.
	 */
	public Response updateRefTransaction(CSFSession session, String paymentId, int enable){
		String postUrl = makePaymentUrl(session, paymentId) + METADATA + IS_REF_TRANSACTION + "?" + VALUE + enable;
		URL postURL =  createTargetURL(postUrl);
		return CSFNetworkUtils.postResource(session,postURL, null);
	}

	public static AccountPaymentResource getInstance() {
        return s_caller;
    }

	/**
	 * Fetches from the server every time and does not write the result to the cache.
	 */
	public List<Payment> get(CSFSession session, boolean getDeleted) {
		Logger.d("get payment list is called.");
		String url = makePaymentsUrl(session)+ SORT_PARAMS;
		if(getDeleted){
			url += DELETED_PARAM;
		}

		JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(url));
		return asPaymentList(session, json);
	}

	/**
	 * When forceServer is false, a cache hit returns without any network call. On a miss, or when
	 * forced, the response is fetched, stored under the payment URL, and then parsed.
	 */
	public Payment get(CSFSession session, String paymentId, boolean forceServer) {
		Logger.d("get payment is call paymentId=" + paymentId);
		String url = makePaymentUrl(session, paymentId);
		String cacheKey = makeCacheKey(url);
			if(!forceServer){
				Payment payment = findPaymentFromCache(session, cacheKey, paymentId);
				if(payment != null){
					Logger.d("Found payment " + paymentId + " from cache.");
					return payment;
				}
			}
			JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(url));
			cache(session, json, cacheKey);
            return asPayment(session, json);
	}

	/**
	 * Replaces the instance returned to every later getInstance caller. Objects that already hold
	 * the old instance keep it.
	 */
	public static void setImplementation(AccountPaymentResource caller) {
        Logger.d("reset implementation from " + s_caller + " to " + caller);
        s_caller = caller;
    }

    /**
     * Created when the class is initialized, so getInstance never returns null unless
     * setImplementation is passed null.
     */
    private static AccountPaymentResource s_caller = new AccountPaymentResource();
}
