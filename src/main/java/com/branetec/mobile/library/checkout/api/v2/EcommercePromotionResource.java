/*
 * Looks up ecommerce promotions by id or name, reads promotion wallets, and grants promotions to
 * an account. The static lookups append a promotion path to the session's ecommerce endpoint. They
 * fetch JSON through CSFNetworkUtils, or through CacheRequestHelper when caching is allowed, and
 * turn it into Promotion, PromotionType, Resource or PromotionWallet objects. asPromotions unpacks
 * the "resources" array returned by name queries. The Maybe variants wrap the blocking lookups so
 * that a null result completes without a value. grantPromotionToAccount, reached through
 * getInstance, posts a grant and maps server error codes to a grant status.
 */
package com.branetec.mobile.library.checkout.api.v2;

import android.content.Context;

import com.branetec.android.generated.v2.bean.PromotionType;
import com.branetec.android.generated.v2.bean.PromotionWallet;
import com.branetec.android.generated.v2.bean.Resource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.promotion.Promotion;
import com.branetec.mobile.library.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.util.PromoUtil;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcommercePromotionResource extends AResource {
	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000. Used as the cache lifetime for name
	 * lookups that allow caching.
	 */
	public static final long CACHE_EXPIRATION_TIME = 5 * 60 * 1000;

	private static EcommercePromotionResource instance = new EcommercePromotionResource();

	/**
	 * The name is appended directly after promoName=, so any encoding must be done by the caller.
	 * getPromotionsByNames sends a comma-separated list here.
	 */
	public static String PROMOTION_BY_PROMO_NAME_URL = "/v1/promotion?filter=salePrice"
		+ "&promoName=";

	/**
	 * Formatted with the account id first and the cutoff second. For account "a1" and cutoff "c"
	 * the path is /v1/promotion/wallet/expired/a1?expiredAfter=c.
	 */
	public static String PROMOTION_EXPIRED_QUERY = "/v1/promotion/wallet/expired/%s?expiredAfter=%s";

	private static Promotion asPromotion(JSONObject promoJsonObj) {
		return Promotion.objectFromData(promoJsonObj.toString());
	}

	/**
	 * Keeps, in array order, only the "resources" elements that carry a "resource" key, and skips
	 * the others. A missing array or a non-object element raises JSONException, which is rethrown
	 * as CServerMismatchedTypeException carrying the raw JSON.
	 */
	private static List<Promotion> asPromotions(JSONObject promoJsonObj) {
		List<Promotion> promoResult = new ArrayList<Promotion>();
		try {
			JSONArray resourcesObj = promoJsonObj.getJSONArray("resources");
			for(int id = 0; id < resourcesObj.length(); id++) {
				JSONObject resItemObj = resourcesObj.getJSONObject(id);
				if(resItemObj.opt("resource") != null) {
					Promotion promoitem = asPromotion(resItemObj.getJSONObject("resource"));
					promoResult.add(promoitem);
				}
			}
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(Promotion.class.getName(), promoJsonObj, e);
		}
		return promoResult;
	}

	public static PromotionWallet getAccountPromotionWallet(Context context) throws Exception {
		// The session is the current one or a newly created guest session. Its account id becomes
		// the last path segment.
		CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

		String requestUrl = CEndpointsManager.getEndpoints(session).getEcommerceEndpoint()
			+ "/v1/promotion/wallet/" + session.getAccountId();
		URL endpoint = createTargetURL(requestUrl);
		JSONObject resultJsonObject = CSFNetworkUtils.getResourceAsJSON(session, endpoint);
		return PromotionWallet.newFromJSON(resultJsonObject);
	}

	public static PromotionWallet getExpiredOrRedeemedPromo(Context context, String expiredDate) throws Exception {
		CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

		String query = String.format(PROMOTION_EXPIRED_QUERY, session.getAccountId(), expiredDate);
		String requestUrl = CEndpointsManager.getEndpoints(session).getEcommerceEndpoint() + query;
		URL endpoint = createTargetURL(requestUrl);
		JSONObject resultJsonObject = CSFNetworkUtils.getResourceAsJSON(session, endpoint);
		return PromotionWallet.newFromJSON(resultJsonObject);
	}

	public static EcommercePromotionResource getInstance() {
		return instance;
	}

	/**
	 * get promotion by promotion's id
	 */
	public static Promotion getPromotionById(long id) {
		// Failures in URL building, the request or parsing are logged and leave the result null.
		// The endpoint lookup above sits outside the try block.
		Promotion promotion = null;
		CSFSession session = CSessionManager.getActiveSession();
		String requestUrl = CEndpointsManager.getEndpoints(session).getEcommerceEndpoint() + "/v1/promotion/" + id;
		try {
			URL endpoint = createTargetURL(requestUrl);
			JSONObject resultJsonObject = CSFNetworkUtils.getResourceAsJSON(session, endpoint);
			promotion = asPromotion(resultJsonObject);
		} catch (Exception e) {
			Logger.e(e, "Error getting promotion by id.");
		}
		return promotion;
	}

	/**
	 * getPromotionById logs its own errors and returns null, so a failed lookup inside its try
	 * block ends in onComplete, not onError.
	 */
	public static Maybe<Promotion> getPromotionByIdMaybe(final long id) {
		return Maybe.create(new MaybeOnSubscribe<Promotion>() {
				@Override
				public void subscribe(MaybeEmitter<Promotion> subscriber) throws Exception {
					try {
						Promotion promo = getPromotionById(id);
						if (promo != null) {
							subscriber.onSuccess(promo);
						} else {
							subscriber.onComplete();
						}
					} catch (Exception e) {
						Logger.e(e);
						subscriber.onError(e);
					}
				}
			});
	}

	/**
	 * Sends the name unencoded, then returns the resource that PromoUtil matches to promoName.
	 * Returns null when nothing matches or when any step fails.
	 */
	public static Resource getPromotionByName(Context context, String promoName) {
		Resource promoResult = null;
		String query = PROMOTION_BY_PROMO_NAME_URL + promoName;

		try {
			CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
			JSONObject resultJsonObject = CSFNetworkUtils.getResourceAsJSON(session,
				createTargetURL(CEndpointsManager.getEndpoints(session).getEcommerceEndpoint() + query));
			Logger.d("query promotion by name: " + promoName + " -- result: " + resultJsonObject);

			PromotionType promoType = PromotionType.newFromJSON(resultJsonObject);
			Resource promoResultFound = new PromoUtil().findPromoResourceByName(promoName, promoType.getResourcesList());
			promoResult = promoResultFound;
		} catch (Exception e) {
			Logger.e(e, "Error querying promotion");
		}
		return promoResult;
	}
	/**
	 * URL-encodes the name and passes canCache on to getPromotionByName(CSFSession, String,
	 * boolean). An encoding failure goes to onError, and a null promotion completes the Maybe
	 * empty.
	 */
	public static Maybe<Promotion> getPromotionByNameMaybe(final Context context, final String promoName,
	                                                       final boolean canCache) {
		return Maybe.create(new MaybeOnSubscribe<Promotion>() {
			@Override
			public void subscribe(MaybeEmitter<Promotion> subscriber) throws Exception {
				try {
					String query = URLEncoder.encode(promoName, "UTF-8");
					CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
					Promotion promo = getPromotionByName(session, query, canCache);
					if (promo != null) {
						subscriber.onSuccess(promo);
					} else {
						subscriber.onComplete();
					}
				} catch (UnsupportedEncodingException e) {
					Logger.e("failed to encode query parameter: " + promoName);
					subscriber.onError(e);
				}
			}
		});

	}

	/**
	 * get promotion by the names.
	 */
	public static List<Promotion> getPromotionsByNames(List<String> promoNames) {
		// Returns null, not an empty list, when the request or parsing fails. It returns an empty
		// list only when the response has no usable resources.
		List<Promotion> promotionList = null;
		CSFSession session = CSessionManager.getActiveSession();
		String requestUrl = CEndpointsManager.getEndpoints(session).getEcommerceEndpoint();
		try {
			StringBuilder sb = new StringBuilder();
			// Each name is encoded separately and then joined with commas, so commas inside a name
			// stay encoded. For example, ["A B","C"] becomes A+B,C.
			for(String name : promoNames) {
				if (sb.length() > 0)
					sb.append(",");
				sb.append(URLEncoder.encode(name, "UTF-8"));
			}
			String query = PROMOTION_BY_PROMO_NAME_URL + sb;
			JSONObject promotionResponse = CSFNetworkUtils.getResourceAsJSON(session,
				createTargetURL(requestUrl + query));
			Logger.d("get promotion by name: " + promoNames + " -- result: " + promotionResponse);
			promotionList = asPromotions(promotionResponse);
		} catch (Exception e) {
			Logger.e(e, "Error getting promotion by name");
		}
		return promotionList;
	}

	public static Maybe<List<Promotion>> getPromotionsByNamesMaybe(final List<String> promoNames) {
		return Maybe.create(new MaybeOnSubscribe<List<Promotion>>() {
				@Override
				public void subscribe(MaybeEmitter<List<Promotion>> subscriber) throws Exception {
					try {
						List<Promotion> promoList = getPromotionsByNames(promoNames);
						// Both null and empty results complete without a value, so onSuccess
						// always carries at least one promotion.
						if (promoList != null && promoList.size() > 0) {
							subscriber.onSuccess(promoList);
						} else {
							subscriber.onComplete();
						}
					} catch (Exception e) {
						subscriber.onError(e);
					}
				}
			});
	}

	/**
	 * Same query as getPromotionByName(Context, String), but returns the whole parsed
	 * PromotionType without picking a match. Returns null on any failure.
	 */
	public static PromotionType queryPromotionByName(Context context, String promoName) {
		PromotionType promoType = null;
		String query = PROMOTION_BY_PROMO_NAME_URL + promoName;

		try {
			CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
			JSONObject resultJsonObject = CSFNetworkUtils.getResourceAsJSON(session,
				createTargetURL(CEndpointsManager.getEndpoints(session).getEcommerceEndpoint() + query));
			Logger.d("query promotion by name: " + promoName + " -- result: " + resultJsonObject);

			promoType = PromotionType.newFromJSON(resultJsonObject);
		} catch (Exception e) {
			Logger.e(e, "Error querying promotion");
		}
		return promoType;
	}


	/**
	 * add the promotions to the account wallet.
	 */
	public CAccountManager.GRANT_PROMO_STATUS grantPromotionToAccount (CSFSession session, List<Long> promoIds) throws Exception {
		// A null or empty id list returns UNKNOWN without sending a request.
		if (promoIds == null || promoIds.size() == 0) {
			return CAccountManager.GRANT_PROMO_STATUS.UNKNOWN;
		}
		String requestUrl = getEndpoints(session).getEcommerceEndpoint(session);
        JSONArray promoArray = new JSONArray(promoIds);
        JSONObject accountObject = new JSONObject();
        accountObject.put("account", session.getUserId());
        // Guest sessions return UNKNOWN before any request is sent.
        if (session.isGuest()) {
			Logger.d("guest user session: " + session.getUserId());
			return CAccountManager.GRANT_PROMO_STATUS.UNKNOWN;
		}
        accountObject.put("promotionIds", promoArray);
        // The body has the form
        // {"grantOp":"Add","grantData":[{"account":userId,"promotionIds":[...]}]}, with one grant
        // entry for this user.
        JSONArray grantData = new JSONArray();
        grantData.put(accountObject);
        JSONObject grantObject = new JSONObject();
        grantObject.put("grantOp", "Add");
        grantObject.put("grantData", grantData);
        JSONArray resultJsonArray = null;
        try {
            resultJsonArray = CSFNetworkUtils.postResourceAsJSONAndGetJSONArray(session,
                    createTargetURL(requestUrl + "/v1/promotion/grant"), grantObject);
			// Reported only when the post returned without throwing.
			SplunkReporter.getInstance().reportPromoGrant(session, promoIds);
        } catch (Exception e) {
			// Only the first error info is examined. Codes match case-insensitively, but
			// descriptions are searched case-sensitively. GrantingPromotionError gives EXPIRED
			// when its text contains EXPIRED, otherwise NOT_STARTED. InvalidPromotionTime gives
			// EXPIRED when its text mentions endDate, otherwise INVALID_WEEK_DAY. Any other code
			// or exception leaves the result null, which yields UNKNOWN.
			if (e instanceof CEcommerceServerErrorException) {
				List<CErrorInfo> einfos = ((CEcommerceServerErrorException) e).getErrorInfos();
				if (einfos.size() > 0) {
					String errorcode = einfos.get(0).getErrorCode();
					String errordesc = einfos.get(0).getErrorDesc();
                    if (errorcode.equalsIgnoreCase("PromotionAlreadyGranted")) {
                        return CAccountManager.GRANT_PROMO_STATUS.ALREADY_GRANTED;
                    } else if (errorcode.equalsIgnoreCase("GrantingPromotionError")) {
                        if (errordesc.contains("EXPIRED")) {
                            return CAccountManager.GRANT_PROMO_STATUS.EXPIRED;
                        } else {
                            return CAccountManager.GRANT_PROMO_STATUS.NOT_STARTED;
                        }
                    } else if (errorcode.equalsIgnoreCase("InvalidPromotionTime")) {
                        if (errordesc.contains("endDate")) {
                            return CAccountManager.GRANT_PROMO_STATUS.EXPIRED;
                        } else {
                            return CAccountManager.GRANT_PROMO_STATUS.INVALID_WEEK_DAY;
                        }
                    }
				}
			}
        }
        // a non-null result means the grant succeeded
        if (resultJsonArray != null) {
            return CAccountManager.GRANT_PROMO_STATUS.SUCCESS;
        } else {
            return CAccountManager.GRANT_PROMO_STATUS.UNKNOWN;
        }
	}

	/**
	 * Returns the first promotion from the name query, or null. The name is used as given, so
	 * getPromotionByNameMaybe passes it already encoded. With canCache set, the response comes
	 * from CacheRequestHelper, keyed by makeCacheKey(query) and kept for five minutes; otherwise a
	 * fresh request is made.
	 */
	public static Promotion getPromotionByName(CSFSession session, String promoName, boolean canCache) {
		Promotion promoResponse = null;

		String requestUrl = CEndpointsManager.getEndpoints(session).getEcommerceEndpoint();
		String query = PROMOTION_BY_PROMO_NAME_URL + promoName;
		JSONObject promotionResponse;
		String key = makeCacheKey(query);
		if(canCache) {
			CacheRequestHelper wrapper = new CacheRequestHelper(session, key, CACHE_EXPIRATION_TIME);
			URL endpoint = createTargetURL(requestUrl + query);
			promotionResponse = wrapper.getResourceAsJSONWithCache(endpoint);
		} else {
			URL endpoint = createTargetURL(requestUrl + query);
			promotionResponse = CSFNetworkUtils.getResourceAsJSON(session, endpoint);
		}
		if(promotionResponse != null) {
			// A mismatched-type exception from asPromotions is logged here and leaves the result
			// null.
			try {
				List<Promotion> promoResults = asPromotions(promotionResponse);
				if (promoResults != null && promoResults.size() > 0) {
					promoResponse = promoResults.get(0);
				}
			} catch (Exception e) {
				Logger.e("Error getting promotion by name", e);
			}
		}
		return promoResponse;
	}


}
