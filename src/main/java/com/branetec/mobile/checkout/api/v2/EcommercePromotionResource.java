/*
 * Fetches promotions from the current session's ecommerce endpoint and turns the JSON replies into
 * Promotion, PromotionWallet and PromotionType objects. It also grants promotions to a signed-in
 * account. Each lookup builds a relative URI, prepends the ecommerce endpoint, passes the result
 * through createTargetURL and calls CSFNetworkUtils. The list replies are unwrapped by
 * asPromotions. The Maybe variants defer the blocking lookups until subscription: they emit
 * success for a non-null result and complete empty otherwise. grantPromotionToAccount posts an
 * "Add" grant operation and maps the server's first error code to a GRANT_PROMO_STATUS.
 */
package com.branetec.mobile.checkout.api.v2;

import android.content.Context;
import android.util.Log;

import com.branetec.android.generated.v2.bean.PromotionType;
import com.branetec.android.generated.v2.bean.PromotionWallet;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.promotion.Promotion;
import com.branetec.mobile.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.exception.util.CErrorInfo;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CLogger;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcommercePromotionResource extends AResource {
	/**
	 * Passed as the expiration to CacheRequestHelper in getPromotionByName when server caching is
	 * allowed; 5 * 60 * 1000 = 300000 ms.
	 */
	public static final long CACHE_EXPIRATION_TIME = 5 * 60 * 1000; // 5 minutes
	private static CLogger sLogger = CLogger.getInstance(EcommercePromotionResource.class.getSimpleName());
	/**
	 * The name, or comma-joined names, goes straight after promoName=. getPromotionByNameMaybe and
	 * getPromotionsByNames URL-encode it first, while getPromotionByName and queryPromotionByName
	 * append what they are given.
	 */
	public static String PROMOTION_BY_PROMONAME_URL = "/v1/promotion?filter=salePrice&promoName=";

	/**
	 * Round-trips the object through its string form, because Promotion.objectFromData takes JSON
	 * text.
	 */
	private static Promotion asPromotion(JSONObject jason) {
		return Promotion.objectFromData(jason.toString());
	}

	/**
	 * Expects {"resources":[{"resource":{...}}, ...]}. Entries without a "resource" key are
	 * skipped, so the list may be shorter than the array, or empty. A missing "resources" array or
	 * a non-object entry raises JSONException, which is rethrown with the whole response attached.
	 */
	private static List<Promotion> asPromotions(JSONObject jason) {
		List<Promotion> promotions = new ArrayList<Promotion>();

		try {
			JSONArray promotionJasons = jason.getJSONArray("resources");
			for (int i = 0; i < promotionJasons.length(); i++) {
				JSONObject resource = promotionJasons.getJSONObject(i);
				if (resource.opt("resource") != null) {
					JSONObject promotionJason = resource.getJSONObject("resource");
					promotions.add(asPromotion(promotionJason));
				}
			}
		} catch (JSONException e) {
			throw new CServerMismatchedTypeException(Promotion.class.getName(), jason, e);
		}

		return promotions;
	}

	/**
	 * Uses the current session or a new guest session, and puts that session's account id in the
	 * wallet path. Any failure in session, request, parsing or logging is logged, and null is
	 * returned.
	 */
	public static PromotionWallet getAccountPromotionWallet(Context context) {
		PromotionWallet result = null;
		try {
			CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
			String ecommerceEndpoint = CEndpointsManager.getEndpoints(session).getEcommerceEndpoint();
			String uri = new StringBuilder().append("/v1/promotion/wallet/").append(session.getAccountId()).toString();
			JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(ecommerceEndpoint + uri));
			result = PromotionWallet.newFromJSON(json);
			sLogger.debug(" - wallet promotions: " + result.toString());
		} catch (Exception e) {
			Log.e("promotions", "Error fetching the wallet", e);
		}
		return result;
	}

	/**
	 * Eager singleton. grantPromotionToAccount is the only instance method here; the lookups are
	 * static.
	 */
	private static EcommercePromotionResource instance = new EcommercePromotionResource();

	public static EcommercePromotionResource getInstance() {
		return instance;
	}

	/**
	 * Reads the active session from CSessionManager rather than creating a guest one. The endpoint
	 * lookup sits outside the try, so a failure there propagates. Request or parse failures return
	 * null.
	 */
	public static Promotion getPromotionById(long promotionId) {
		CSFSession session = CSessionManager.getActiveSession();
		String ecommerceEndpoint = CEndpointsManager.getEndpoints(session).getEcommerceEndpoint();
		String uri = new StringBuilder().append("/v1/promotion/").append(promotionId).toString();
		try {
			JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(ecommerceEndpoint + uri));
			Promotion promotion = asPromotion(json);
			return promotion;
		} catch (Exception e) {
			sLogger.error("Error getting promotion by id.", e);
			return null;
		}
	}

	/**
	 * getPromotionById already swallows request and parse errors into null, so those complete
	 * empty. Only exceptions from its session or endpoint lookup reach onError.
	 */
	public static Maybe<Promotion> getPromotionByIdMaybe(final long promotionId) {
		return Maybe.create(new MaybeOnSubscribe<Promotion>() {
			@Override
			public void subscribe(MaybeEmitter<Promotion> emitter) throws Exception {
				try {
					Promotion result = EcommercePromotionResource.getPromotionById(promotionId);
					if (result != null) {
						emitter.onSuccess(result);
					} else {
						emitter.onComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					emitter.onError(e);
				}
			}
		});
	}

	/**
	 * Returns only the first promotion in the reply, or null when the list is empty or parsing
	 * fails. Request failures are not caught here.
	 */
	public static Promotion getPromotionByName(CSFSession session, String name, boolean allowServerCache) {
		String ecommerceEndpoint = CEndpointsManager.getEndpoints(session).getEcommerceEndpoint();
		String uri = new StringBuilder().append(PROMOTION_BY_PROMONAME_URL).append(name).toString();
		// The key is built from the relative URI only, so the same name gives the same key
		// whatever the endpoint.
		String key = makeCacheKey(uri);
		JSONObject json;
		if (allowServerCache) {
			CacheRequestHelper helper = new CacheRequestHelper(session, key, CACHE_EXPIRATION_TIME);
			json = helper.getResourceAsJSONWithCache(createTargetURL(ecommerceEndpoint + uri));
		} else { // load from server
			json = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(ecommerceEndpoint + uri));
		}
		Promotion promotion = null;
		if (json != null) {
			try {
				List<Promotion> promotions = asPromotions(json);
				if (promotions != null && promotions.size() > 0) {
					promotion = promotions.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return promotion;
	}

	/**
	 * Encodes the name as UTF-8 before the lookup, so "Spring Sale" is sent as "Spring+Sale". An
	 * exception thrown by getPromotionByName escapes subscribe, and Maybe.create routes it to
	 * onError.
	 */
	public static Maybe<Promotion> getPromotionByNameMaybe(final Context context, final String promoName, final boolean useCache) {

		return Maybe.create(new MaybeOnSubscribe<Promotion>() {
			@Override
			public void subscribe(MaybeEmitter<Promotion> emitter) throws Exception {
				String promoNameQuery = promoName;
				try {
					promoNameQuery = URLEncoder.encode(promoName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					sLogger.error("failed to encode query parameter: " + promoName);
					emitter.onError(e);
					return;
				}
				Promotion result = EcommercePromotionResource.getPromotionByName((CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context),
						promoNameQuery, useCache);
				if (result != null) {
					emitter.onSuccess(result);
				} else {
					emitter.onComplete();
				}
			}
		});
	}

	/** This gets multiple promotions with a single query */
	public static List<Promotion> getPromotionsByNames(List<String> promoNames) {
		CSFSession session = CSessionManager.getActiveSession();
		String ecommerceEndpoint = CEndpointsManager.getEndpoints(session).getEcommerceEndpoint();
		List<Promotion> promotions = null;
		try {
			// Each name is encoded before joining, so a comma inside a name becomes %2C and only
			// the separators stay literal: ["A B","C"] becomes "A+B,C".
			StringBuilder promoQuery = new StringBuilder();
			for (String promo : promoNames) {
				if (promoQuery.length() > 0) {
					promoQuery.append(",");
				}
				promoQuery = promoQuery.append(URLEncoder.encode(promo, "UTF-8"));
			}

			String uri = new StringBuilder().append(PROMOTION_BY_PROMONAME_URL).append(promoQuery).toString();
			JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL((ecommerceEndpoint + uri)));
			sLogger.debug("get promotion by name: " + promoNames + " -- result: " + json);
			// A null reply or malformed JSON throws here and is caught below. The method then
			// returns null, while a valid reply with no entries gives an empty list.
			promotions = asPromotions(json);
		} catch (Exception e) {
			sLogger.error("Error getting promotion by name", e);
		}
		return promotions;
	}

	public static Maybe<List<Promotion>> getPromotionsByNamesMaybe(final List<String> promoNames) {
		return Maybe.create(new MaybeOnSubscribe<List<Promotion>>() {
			@Override
			public void subscribe(MaybeEmitter<List<Promotion>> emitter) throws Exception {
				try {
					List<Promotion> result = EcommercePromotionResource.getPromotionsByNames(promoNames);
					// A null list (failure) and an empty list (no matches) both complete without a
					// value.
					if (result != null && result.size() > 0) {
						emitter.onSuccess(result);
					} else {
						emitter.onComplete();
					}
				} catch (Exception e) {
					emitter.onError(e);
				}
			}
		});
	}

	/**
	 * Appends the name unencoded and parses the whole reply as one PromotionType rather than
	 * unwrapping "resources". Failures are logged and give null.
	 */
	public static PromotionType queryPromotionByName(Context context, String promoName) {
		String uri = new StringBuilder().append(PROMOTION_BY_PROMONAME_URL).append(promoName).toString();
		PromotionType promionType = null;
		try {
			CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
			String ecommerceEndpoint = CEndpointsManager.getEndpoints(session).getEcommerceEndpoint();
			JSONObject json = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL((ecommerceEndpoint + uri)));
			sLogger.debug("query promotion by name: " + promoName + " -- result: " + json);
			promionType = PromotionType.newFromJSON(json);
		} catch (Exception e) {
			Log.e("promo query", "Error querying promotion", e);
		}
		return promionType;
	}

	/**
	 * Sends {"grantOp":"Add","grantData":[{"account":userId,"promotionIds":[...]}]}. It returns
	 * UNKNOWN without any request when the id list is null or empty.
	 */
	public CAccountManager.GRANT_PROMO_STATUS grantPromotionToAccount(CSFSession session,
			List<Long> validPromotionIds) throws Exception {
		if (validPromotionIds == null || validPromotionIds.size() == 0) {
			return CAccountManager.GRANT_PROMO_STATUS.UNKNOWN;
		}

		final String ECOM = getEndpoints(session).getEcommerceEndpoint(session);
		String grantPromoURI = ECOM + "/v1/promotion/grant";

		JSONArray jsonArrayPromotionIds = new JSONArray(validPromotionIds);
		JSONObject jsonObjGrantData = new JSONObject();
		jsonObjGrantData.put("account", session.getUserId());

		// Guest sessions stop here, after the account id is set but before anything is sent, so
		// guests always get UNKNOWN.
		if (session.isGuest()) {
			Log.d("guest user session: ", session.getUserId());
			return CAccountManager.GRANT_PROMO_STATUS.UNKNOWN;
		}
		jsonObjGrantData.put("promotionIds", jsonArrayPromotionIds);
		JSONArray jsonArrayGrantData = new JSONArray();
		jsonArrayGrantData.put(jsonObjGrantData);
		JSONObject jsonObjGrantOperation = new JSONObject();
		jsonObjGrantOperation.put("grantOp", "Add");
		jsonObjGrantOperation.put("grantData", jsonArrayGrantData);

		JSONArray jsonArrayResponse = null;
		try {
			jsonArrayResponse = CSFNetworkUtils.postResourceAsJSONAndGetJSONArray(session,
					createTargetURL(grantPromoURI), jsonObjGrantOperation);
			// Reported only when the post returns without throwing.
			SplunkReporter.getInstance().reportPromoGrant(session, validPromotionIds);
		} catch (Exception ex) {
			// Only the first CErrorInfo is consulted, and codes are compared case-insensitively.
			// Example: "InvalidPromotionTime" with "endDate" in its description gives EXPIRED,
			// with any other description INVALID_WEEK_DAY. "GrantingPromotionError" gives EXPIRED
			// if the description contains "EXPIRED" (case-sensitive), else NOT_STARTED. Other
			// exception types give UNKNOWN.
			if (ex instanceof CEcommerceServerErrorException) {
				List<CErrorInfo> errInfos = ((CEcommerceServerErrorException) ex).getErrorInfos();
				if (errInfos.size() <= 0) {
					return CAccountManager.GRANT_PROMO_STATUS.UNKNOWN;
				}

				String errCode = errInfos.get(0).getErrorCode();
				String errDesc = errInfos.get(0).getErrorDesc();
				if (errCode.equalsIgnoreCase("PromotionAlreadyGranted")) {
					return CAccountManager.GRANT_PROMO_STATUS.ALREADY_GRANTED;
				} else if (errCode.equalsIgnoreCase("GrantingPromotionError")) {
					if (errDesc.contains("EXPIRED")) {
						return CAccountManager.GRANT_PROMO_STATUS.EXPIRED;
					} else {
						return CAccountManager.GRANT_PROMO_STATUS.NOT_STARTED;
					}
				} else if (errCode.equalsIgnoreCase("InvalidPromotionTime")) {
					if (errDesc.contains("endDate")) {
						return CAccountManager.GRANT_PROMO_STATUS.EXPIRED;
					} else {
						return CAccountManager.GRANT_PROMO_STATUS.INVALID_WEEK_DAY;
					}
				} else {
					return CAccountManager.GRANT_PROMO_STATUS.UNKNOWN;
				}
			} else {
				return CAccountManager.GRANT_PROMO_STATUS.UNKNOWN;
			}
		}
		// SUCCESS needs a non-null array back; a null reply without an exception counts as
		// UNKNOWN.
		if (jsonArrayResponse != null) {
			return CAccountManager.GRANT_PROMO_STATUS.SUCCESS;
		}
		else {
			return CAccountManager.GRANT_PROMO_STATUS.UNKNOWN;
		}
	}
}
