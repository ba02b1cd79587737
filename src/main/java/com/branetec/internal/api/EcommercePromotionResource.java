/*
 * Talks to the session's commerce endpoint to grant a promotion to the account, read the account's
 * promotion wallet and fetch a promotion by name. getPromotionCount chains two of these calls. It
 * posts a grant through grantPromotionToAccount, and only when the result is SUCCESS or
 * ALREADY_GRANTED does it read the wallet through getWalletPromotions and scan it for the
 * promotion's use count. getPromotionFromName stands apart and turns the first matching promotion
 * resource into an UpsellTilePromotionInfo with start and end dates. Wallet and count failures are
 * logged or folded into -1 and null, while name lookup and grant body building let JSONException
 * escape.
 */
package com.branetec.internal.api;

import android.util.Log;

import com.branetec.checkout.UpsellTilePromotionInfo;
import com.branetec.internal.datamodel.CAccountManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CEcommerceServerErrorException;
import com.branetec.internal.exception.util.CErrorInfo;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcommercePromotionResource extends AResource {
	
	/**
	 * Grant the promotion to the account and look up its use count in the wallet
	 * @param session
	 * @return use count of the promotion, or -1 if it could not be granted or found
	 */
	public static int getPromotionCount(CSFSession session, Long promoId) {
		// -1 stands both for a grant that failed and for a promotion absent from the wallet, so
		// callers cannot tell the two apart.
		int count = -1;
		
		try {
			CAccountManager.GRANT_PROMO_STATUS status = grantPromotionToAccount(session, promoId);
			// Statuses other than these two, such as EXPIRED or UNKNOWN, return here, so the
			// wallet is not fetched for a promotion that could not be granted.
			if (status != CAccountManager.GRANT_PROMO_STATUS.SUCCESS && status != CAccountManager.GRANT_PROMO_STATUS.ALREADY_GRANTED) {
				return count;
			} 
		} catch (Exception e) {
			// A JSONException while building the grant body, or any other exception, is also
			// reported as -1.
			return count;
		}
		
		/*
		 * Now try to get if the promotion is indeed accessible
		 */
		JSONArray jsonArr = getWalletPromotions(session);
		int len;	
		// A null array means the wallet fetch failed and was already logged, so count stays -1.
		if (jsonArr != null) {
			len = jsonArr.length();
			for (int i = 0; i < len; i++) {
				try {		
					JSONObject jsonObject = jsonArr.getJSONObject(i);	
					// The loop does not break, so if several entries carry the same id, the last
					// one's useCount wins.
					if (jsonObject.getLong("promotionId") == promoId) { // found a match
						count = jsonObject.getInt("useCount");
					}					
				} catch (Exception e) {
					// A malformed entry is logged and skipped so that the rest of the wallet is
					// still scanned.
					Log.d("promotions", "Error parsing Json at index "+i, e);
				}
			}		
		}
		
		return count;
	}
	
	/**
	 * Go to ecommerce endpoint and fetch the promotion named by promoName. Repackage it in UpsellTilePromotionInfo
	 * @param session
	 * @param promoName
	 * @return
	 * @throws JSONException
	 */
	public static UpsellTilePromotionInfo getPromotionFromName(CSFSession session, String promoName) throws JSONException {		
		UpsellTilePromotionInfo promotionInfo;
		
		String endpoint = session.getCommerceEndpoint();
		String path = null;		
		
		path = "/promotion?promoName=" + promoName;		
		
		JSONObject promotion = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(endpoint + path));

		// only the first matching resource is used
		JSONObject values = promotion.getJSONArray("resources").getJSONObject(0).getJSONObject("resource");
		JSONObject timeFrames = values.getJSONObject("schedule");

		String dstartDate = timeFrames.getString("startDate");
		String dendDate = timeFrames.getString("endDate");
		
		// Dates are read by fixed positions on a yyyy-MM-dd prefix: characters 0–4, 5–7 and 8–10
		// give year, month and day. A shorter string throws StringIndexOutOfBoundsException and
		// non-digits throw NumberFormatException.
		int year = Integer.valueOf(dstartDate.substring(0, 4));
		int month = Integer.valueOf(dstartDate.substring(5, 7));
		int orientation = Integer.valueOf(dstartDate.substring(8, 10));	
		int year2 = Integer.valueOf(Integer.valueOf(dendDate.substring(0, 4)));
		int month2 = Integer.valueOf(Integer.valueOf(dendDate.substring(5, 7)));
		int orientation2 = Integer.valueOf(Integer.valueOf(dendDate.substring(8, 10)));
		
		// restore the promotion ID
		Long promoId = values.getLong("_id");
		
		// The Date(int,int,int) constructor takes years since 1900 and a zero-based month, so year
		// 2000 becomes 100 and month 12 becomes 11, giving local midnight of that day.
		promotionInfo = new UpsellTilePromotionInfo(promoId, values.getString("description"), values.getString("name"), 
				new Date(year-1900,month-1,orientation), new Date(year2-1900,month2-1,orientation2));
		
		return promotionInfo;
	}	
	
	/**
	 * Reads the wallet of the session's namespace user and returns its walletEntries array; any
	 * failure, including a missing key, is logged and yields null.
	 */
	public static JSONArray getWalletPromotions(CSFSession session) {
		JSONArray jarr = null;
		try {
			String endpoint = session.getCommerceEndpoint();
			String path = "/promotion/wallet/" + session.getNamespaceUserId();
			JSONObject jsono = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(endpoint + path));			
			Log.d("promotions: ", jsono.toString());
			jarr = jsono.getJSONArray("walletEntries");

		} catch (Exception e) {

			Log.d("promotions", "Error fetching the wallet", e);

		}
		return jarr;
	}
	
	/**
	 * Posts a body shaped {grantOp: Add, grantData: [{account, promotionIds: [id]}]} and maps the
	 * outcome to a status. A JSONException from building the body propagates, while errors from
	 * the post are caught and translated.
	 */
	public static CAccountManager.GRANT_PROMO_STATUS grantPromotionToAccount(CSFSession session, Long promotionId) throws JSONException {
		
		CAccountManager.GRANT_PROMO_STATUS eStatus = CAccountManager.GRANT_PROMO_STATUS.UNKNOWN;
		String endpoint = session.getCommerceEndpoint();
		String path = "/promotion/grant";		
		
		JSONArray promoArr = new JSONArray();
		promoArr.put(promotionId);
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("account", session.getNamespaceUserId());
		jsonObject.put("promotionIds", promoArr);
		
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(jsonObject);
			
		JSONObject jsonObjectFin = new JSONObject();
		jsonObjectFin.put("grantOp", "Add");
		jsonObjectFin.put("grantData", jsonArray);
		
		JSONArray promotions = null;	
		
		try {
			promotions = CSFNetworkUtils.postResourceAsJSONAndGetJSONArray(session, createTargetURL(endpoint + path), jsonObjectFin);
		} catch (Exception e) {
			// Only server errors that carry error infos are mapped, and only the first info is
			// read. Any other exception, or an unrecognised code, falls through to UNKNOWN because
			// promotions stays null.
			if (e instanceof CEcommerceServerErrorException) {
				CEcommerceServerErrorException ex = (CEcommerceServerErrorException) e;
				List<CErrorInfo> list = ex.getErrorInfos();
				if (list.size() > 0) {
					String code = list.get(0).getErrorCode();
					String desc = list.get(0).getErrorDesc();
					if (code.equalsIgnoreCase("PromotionAlreadyGranted")) {
						return CAccountManager.GRANT_PROMO_STATUS.ALREADY_GRANTED;
					} 
					else if (code.equalsIgnoreCase("GrantingPromotionError")) {
						// GrantingPromotionError is split on its description: EXPIRED means the
						// window has passed, and anything else is taken as not yet started.
						if (desc.contains("EXPIRED")) {
							return CAccountManager.GRANT_PROMO_STATUS.EXPIRED;
						} else {
							return CAccountManager.GRANT_PROMO_STATUS.NOT_STARTED;
						}
					} 	
					else if (code.equalsIgnoreCase("InvalidPromotionTime")) {
						// InvalidPromotionTime that mentions endDate counts as expired; otherwise
						// it is read as a weekday restriction.
						if (desc.contains("endDate")) {
							return CAccountManager.GRANT_PROMO_STATUS.EXPIRED;
						} else {
							return CAccountManager.GRANT_PROMO_STATUS.INVALID_WEEK_DAY;
						}
					}					
				}				
			}		
		}
		// Any non-null array from the post counts as success, even an empty one.
		if (promotions != null) {
			return CAccountManager.GRANT_PROMO_STATUS.SUCCESS;
		}
		return eStatus;
	}	
}
