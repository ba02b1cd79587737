/*
 * Fetches, caches and checks SKU details for orders. Single-SKU lookups read a per-SKU
 * SharedPreferences cache first and only go to SKUResource on a miss. Batch lookups always hit the
 * network and overwrite the cache. Either way, results go to listeners as CEcommerceSkuEvent from
 * tasks queued on CTaskService rather than being returned. The availability checks build on each
 * other: delivery method and retailer checks rely on status rules tied to the configured
 * environment, and pick-up-at-retailer (P2R) checks intersect the cached retailers of every SKU in
 * an order.
 */
package com.branetec.internal.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.branetec.android.generated.v2.bean.CoBrandCommerceAvailability;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.RetailerCommerceAvailability;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.api.v2.SKUResource;
import com.branetec.checkout.SFAppCredentials;
import com.branetec.checkout.SFException;
import com.branetec.checkout.SFSdk;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CEndpointsManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.event.CEcommerceSkuEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.service.ATask;
import com.branetec.internal.service.CTaskService;
import com.branetec.util.CLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CSKUManager {

	/**
	 * Shared by the cache helpers, which log JSON failures as warnings instead of throwing.
	 */
	private static final CLogger sLogger = CLogger.getInstance(CSKUManager.class.getName());
	
	/**
	 * Each SKU gets its own preferences file named with this prefix plus the SKU id, so persistSku
	 * can clear one SKU without touching the others.
	 */
	private static final String FILENAME_PREFIX = "com.branetec.sdk.";
	
	/**
	 * Product statuses are compared case-insensitively in isAvailableForStatus; any status other
	 * than these three counts as unavailable.
	 */
	private static String SkuProductStatusFuture = "future";
	private static String SkuProductStatusHidden = "hidden";
	private static String SkuProductStatusAvailable = "available";
	
	/**
	 * Delivers the result only as a published event. A hit is still wrapped in a TRANSIENT task,
	 * so listeners get it asynchronously on both paths.
	 */
	public static void asyncGetSkuInfo(final CSFSession session, final String skuId) {
		
		// check to see if a cached SKUInfo exists
		final SKUInfo cachedSku = getCachedSku(session.getContext(), session.getAppCredentials().getLocale(), skuId);
		
		if(cachedSku == null) {
		
			// On a miss the fetched SKU is persisted before the event is published, so a handler
			// that calls getCachedSku already sees it.
			CTaskService.enqueueTask(session.getContext(), new ATask() {
				
				@Override
				public void runTask(Context context, CDatabase database) {
					
					SKUInfo info = SKUResource.getInstance().get(session, skuId);
					persistSku(context, session.getAppCredentials().getLocale(), new SKUInfo[]{info});
					
					CEventManager.publish(context, new CEcommerceSkuEvent(info));					
				}
			}, CTaskService.Type.NETWORK);
			
		} else {
			
			CTaskService.enqueueTask(session.getContext(), new ATask() {
			
				@Override
				public void runTask(Context context, CDatabase database) {
					CEventManager.publish(context, new CEcommerceSkuEvent(cachedSku));	
				}
			},  CTaskService.Type.TRANSIENT);
		}
	}
	
	/**
	 * Skips the cache entirely; every id is requested from the network and the whole response is
	 * persisted by getSkuInfo before one event carrying all results is published.
	 */
	public static void asyncGetSkuInfo(final CSFSession session, final List<String> skuIds) {
		
		CTaskService.enqueueTask(session.getContext(), new ATask() {
			
			@Override
			public void runTask(Context context, CDatabase database) {
			
				SKUInfo[] response = getSkuInfo(context, session, skuIds);
				CEventManager.publish(context, new CEcommerceSkuEvent(response));
			}
		}, CTaskService.Type.NETWORK);
	}	
	
	/**
	 * Groups ship-bin details by SKU id. For example, SKU "A" appearing in bins 1 and 2 maps to a
	 * list of two SKUDetails, one per line item. Null bins, null line items, and items without a
	 * SKU id or line item id are skipped; a null order gives an empty map.
	 */
	public static Map<String,ArrayList<SKUDetails>> createSkuIdToDeliveryMethodMap(Order order) {
		Map<String,ArrayList<SKUDetails>> skuIdToDeliveryMethodMap = new HashMap<String,ArrayList<SKUDetails>>();
		if (order != null) {
			List<ShipBin> shipBins = order.getShipBinsList();
			if (shipBins != null) {
				for (ShipBin shipBin : shipBins) {
					if (shipBin != null) {
						List<LineItem> lineItems = shipBin.getLineItemsList();
						if (lineItems != null) {
							for (LineItem lineItem : lineItems) {
								if (lineItem != null && lineItem.getSkuId() != null && lineItem.getLineItemId() != null) {
									ArrayList<SKUDetails> skuDetailsComposite = skuIdToDeliveryMethodMap.get(lineItem.getSkuId());
									if (skuDetailsComposite == null) {
										skuDetailsComposite = new ArrayList<SKUDetails>();
										skuIdToDeliveryMethodMap.put(lineItem.getSkuId(), skuDetailsComposite);
									}
									skuDetailsComposite.add(new SKUDetails(shipBin.getShipBinId(), shipBin.getDeliveryMethod(), shipBin.getRetailer(), lineItem.getLineItemId(), lineItem.getVendor()));
								}
							}
						}
					}
				}
			}
		}
		return skuIdToDeliveryMethodMap;
	}
	
	/**
	 * The file comes from the SKU id and the key from the locale's country, so a SKU cached under
	 * another country reads as a miss. Unparseable JSON is logged and also treated as a miss
	 * (null).
	 */
	public static SKUInfo getCachedSku(Context context, Locale locale, final String skuId) {
		SKUInfo info = null;
	    SharedPreferences prefs = context.getSharedPreferences(FILENAME_PREFIX + skuId, Context.MODE_PRIVATE);
	    String persistedData = prefs.getString(makePersistKey(locale, skuId), null);
		
	    if(persistedData != null) {
	    	try {
				info = SKUInfo.newFromJSON(new JSONObject(persistedData));
			} catch (JSONException e) {
				sLogger.warn("unable to parse SKU info from prefs: \n" + e);
			}
	    }
	    
		return info;
	}
	
	/**
	 * 
	 * @param commerceAvailability list of coBrandCommerceAvailability
	 * @return the first entry of the list, or null if the list is null or empty
	 */
	public static CoBrandCommerceAvailability getCobrandAvailability(List<CoBrandCommerceAvailability> commerceAvailability) {
		return ((commerceAvailability == null || commerceAvailability.size() <=0 ) ? null : commerceAvailability.get(0));
	}
	
	private static ArrayList<SKUInfo> getMultipleSkus(Context context, String[] skuIds){
		
		ArrayList<SKUInfo> skus = new ArrayList<SKUInfo>();
		
		for(int i=0; i < skuIds.length; i++){
			String persistKey = FILENAME_PREFIX + skuIds[i];
		}
		return null;
	}
	
	/**
	 * 
	 * @param context The context used for the status checks.
	 * @param skuInfo the sku to check
	 * @return List of retailers for which the sku is available
	 */
	public static List<String> getRetailers(Context context, SKUInfo skuInfo) {
		// Returns null rather than an empty list when nothing qualifies: null SKU, no co-brand
		// entry, null retailer list, or no retailer passing isAvailableForRetailer.
		List<String> availabilityOnRetailers = null; 
		if(skuInfo == null)
			return null;
		
		availabilityOnRetailers = new ArrayList<String>();
		
		CoBrandCommerceAvailability commerceAvailability = getCobrandAvailability(skuInfo.getCoBrandCommerceAvailabilityList());
		if(commerceAvailability != null) {
			
			List<String> supportedRetailers = commerceAvailability.getRetailersList();
			if(supportedRetailers == null)
				return null;
			
			// Only retailers named by the first co-brand entry are candidates; each must also have
			// a matching per-retailer availability with an accepted status.
			for(String retailer : supportedRetailers) {
				
				if(isAvailableForRetailer(context, skuInfo, retailer)) {
					availabilityOnRetailers.add(retailer);
				}
			}
			
			if(availabilityOnRetailers.size() > 0) {
				return availabilityOnRetailers;
			}
		} 
		
		return null;
	}
	
	
	/**
	 * Returns the retailers common to every SKU, read only from the cache. For example, A sold by
	 * X and Y plus B sold by Y and Z gives [Y]. It returns null as soon as a SKU is uncached, has
	 * no retailers, or the running intersection becomes empty. An empty id list also yields null.
	 */
	public static List<String> getRetailersForSkus(Context context, ArrayList<String> skuIds, Locale locale) {
		
		List<String> availabilityOnRetailers = null;
		List<String> skuSupportedRetailers;	
	
			for(String skuId : skuIds) {
				SKUInfo sku = getCachedSku(context, locale, skuId);
				if(sku == null)
					return null;
				else {
					
					skuSupportedRetailers = getRetailers(context, sku); // get supported retailers list for the skuId
					
					if(skuSupportedRetailers != null && skuSupportedRetailers.size() > 0) {
											
						if(availabilityOnRetailers != null) {
						 
							// Intersecting through sets drops duplicate retailer names and does
							// not keep list order.
							Set<String> chosenRetailers = new HashSet<String>();
							chosenRetailers.addAll(availabilityOnRetailers);
							
							Set<String> currentRetailersSet = new HashSet<String>();
							currentRetailersSet.addAll(skuSupportedRetailers);
							
							chosenRetailers.retainAll(currentRetailersSet);
							
							availabilityOnRetailers = new ArrayList<String>(chosenRetailers);
							
							if(availabilityOnRetailers == null || availabilityOnRetailers.size() == 0) {
								// no common retailers
								return null;
							}
							
							
						} else {
							// The first SKU's list is used as-is; later SKUs narrow it through the
							// set intersection above.
							availabilityOnRetailers = skuSupportedRetailers; // first retailers set
						}
						
					} else {
						return null;
					}
				}
			}
		return availabilityOnRetailers;
	}
	
	/**
	 * Keeps duplicates and order across bins. It returns null only when the order has no ship-bin
	 * list; bins and line item lists are dereferenced without null checks.
	 */
	public static ArrayList<String> getSkuIds(Order order) {
		ArrayList<String> skuIds = new ArrayList<String>();
		if(order.getShipBinsList() != null) {
			List<ShipBin> bins = order.getShipBinsList();
			
			for(int i=0; i<bins.size(); i++) {
				List<LineItem> lineItems = bins.get(i).getLineItemsList();
				
				for(int j=0; j<lineItems.size(); j++) {
					skuIds.add(lineItems.get(j).getSkuId());
				}
			}
			
		} else {
			return null;
		}
		
		return skuIds;
	}
	
	/**
	 * Unlike the Order overload, this removes duplicate ids and skips null or empty ones. The
	 * result comes from a HashSet, so its order is not guaranteed.
	 */
	public static ArrayList<String> getSkuIds(List<LineItem> lineItems) {
		 
		String skuId = null;
	   	Set<String> skuUnique = new HashSet<String>();
	   	ArrayList<String> allSkuIds = new ArrayList<String>();
   	
	   	for(LineItem li : lineItems) {
	   		skuId = (li == null || li.getSkuId() == null || li.getSkuId().equals("")) ? null : li.getSkuId();
    		
    		if(skuId != null) {
    			skuUnique.add(skuId); // Using set to ignore duplicate entries of items from the same sku.
    		}
	   	}
	   	allSkuIds.addAll(skuUnique);
	   	
	   	return allSkuIds;
	 }
	
	
	/**
	 * Cache-only lookup: it returns null on a miss and never starts a network fetch.
	 */
	public static SKUInfo getSkuInfo(final CSFSession session, final String skuId) {
		
		final SKUInfo cachedSku = getCachedSku(session.getContext(), session.getAppCredentials().getLocale(), skuId);
		
		return cachedSku;
	}
	
	/**
	 * Blocking network call followed by a cache write. Each returned SKU replaces its own
	 * preferences file under the session locale's country.
	 */
	public static SKUInfo[] getSkuInfo(Context context, CSFSession session, List<String> skuIds) {
			
		List<SKUInfo> skusInfo = SKUResource.getInstance().get(session, skuIds);
		
		SKUInfo[] response = new SKUInfo[skusInfo.size()];
		for(int i=0; i<skusInfo.size(); i++) {
			response[i] = skusInfo.get(i);
		}
		
		persistSku(context, session.getAppCredentials().getLocale(), response);
		
		return response;
	}
	
	/**
	 * Collects the order's distinct SKU ids and asks isP2RAvailable, which needs every one cached
	 * with at least one shared retailer.
	 */
	public static boolean hasP2REnabledSku(Context context, CSFSession session, Order order) {
		boolean isEnabled = false;
		ArrayList<String> skuIds = new ArrayList<String>();
		Set<String> uniqueSkuIds = new HashSet<String>();
		
		ArrayList<String> orderSkuIds = CSKUManager.getSkuIds(order);
		if(orderSkuIds != null) {
			uniqueSkuIds.addAll(orderSkuIds);
		}
		
		skuIds.addAll(uniqueSkuIds); // Prevent checking p2r for duplicate sku ids.		
		
		if(skuIds != null) {		
			isEnabled =isP2RAvailable(context, session, skuIds);
		}

		return isEnabled;
	}
	
	/**
	 * RetailPickup (any case) needs at least one qualifying retailer. Any other method needs the
	 * first co-brand entry to be not retail-only and to have an accepted mobile status. No
	 * co-brand entry always gives false; skuInfo and deliveryMethod must be non-null.
	 */
	public static boolean isAvailableForDeliveryMethod(Context context, String deliveryMethod, SKUInfo skuInfo) {
		
		boolean response = false;
		CoBrandCommerceAvailability commerceAvailability = getCobrandAvailability(skuInfo.getCoBrandCommerceAvailabilityList());
		if(commerceAvailability != null) {				 
			if(deliveryMethod.equalsIgnoreCase("RetailPickup")) {
				// retail pickup is available if at least one retailer offers the sku
				List<String> retailers = getRetailers(context, skuInfo);
				if(retailers != null && retailers.size() > 0)
					response = true;
			} else {
				if(!commerceAvailability.getRetailOnly()) {
					response = isAvailableForStatus(context, commerceAvailability.getProductStatusMobile());
				}
			}
		}
		
		return response;
}
	
	public static boolean isAvailableForRetailer(Context context, SKUInfo skuInfo, String retailer) {
		
		boolean availableForRetailer = false;
		
		List<RetailerCommerceAvailability> retailerCommerceAvailabilities = skuInfo.getRetailerCommerceAvailabilityList();
		// Only the first availability whose retailer matches case-insensitively decides the
		// result; a null retailer or no match gives false.
		for(RetailerCommerceAvailability availability : retailerCommerceAvailabilities) {
    		 if(retailer != null && availability.getRetailer().equalsIgnoreCase(retailer)) {
    			 boolean availableForStatus= isAvailableForStatus(context, availability.getProductStatusMobile());
    			 availableForRetailer = availableForStatus;
    			 break;
    		 }
		}
		return availableForRetailer;
	}
	
	/**
	 * 
	 * @param context validate the config and the environment from the context
	 * @param status the sku status obtained from response
	 * @return if sku is available or not for a particular status
	 */
	public static boolean isAvailableForStatus(Context context, String status) {
		
		boolean isAvailable = false;

		// Without credentials from the context the result stays false, so every status check
		// depends on SDK configuration.
		SFAppCredentials credentials = validateAndGetAppCredentials(context);
		if(credentials != null) {
			
			String env = credentials.getEnvEndpoint();
			if (env != null && !env.trim().equals("")) {
				// The mapped environment name, not the raw endpoint, is compared against "prod".
				env = CEndpointsManager.mapEnv(env);
				if(status != null && !status.trim().equals("") && env != null && !env.trim().equals("")) {
					if((!status.equalsIgnoreCase(SkuProductStatusFuture)) || (!env.equalsIgnoreCase("prod"))) {
						// A "future" status is not available on "prod"; otherwise future, hidden and available statuses count as available.
						if(status.equalsIgnoreCase(SkuProductStatusFuture) || status.equalsIgnoreCase(SkuProductStatusHidden) || status.equalsIgnoreCase(SkuProductStatusAvailable)) {
								isAvailable  = true;
						}
					}
				}
			}
		}
		return isAvailable;
	}
	
	/**
	 * True only when the ids are non-empty, every SKU shares at least one cached retailer, and the
	 * session locale's country is not NZ.
	 */
	public static boolean isP2RAvailable(Context context, CSFSession session, ArrayList<String> skuIds) {

		boolean isAvailable = false;
		Locale locale = null;
		List<String> availableRetailers = null;
		
		if(skuIds != null && skuIds.size() != 0) {
			locale = session.getAppCredentials().getLocale();
			
			availableRetailers = getRetailersForSkus(context, skuIds, locale);
			
			if(availableRetailers != null && (availableRetailers.size() > 0)) {
				if(!locale.getCountry().equalsIgnoreCase("NZ")) {
					// skus are available for at least one common retailer and the locale is not NZ
					isAvailable = true;
				}
			}
		} 
		return isAvailable;			 
	}
	
	
	/**
	 * Only the country is used, so en_US and es_US share a key. For example, SKU "123" under en_US
	 * becomes key "US_123" in file "com.branetec.sdk.123".
	 */
	private static String makePersistKey(Locale locale, String skuId) {
		return locale.getCountry() + "_" + skuId;
	}
	
	/**
	 * Synchronized so concurrent tasks do not interleave clear-and-write on the same SKU file.
	 */
	synchronized static void persistSku(Context context, Locale locale, SKUInfo[] infos) {
		
		for(int i=0; i<infos.length; i++) {
			SharedPreferences prefs = context.getSharedPreferences(FILENAME_PREFIX + infos[i].get_id(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Clearing first leaves one entry per SKU file, so caching under one country removes
			// the entry for another. If JSON conversion fails, the cleared editor is still
			// committed, leaving no cached entry for that SKU.
			editor.clear();
			try {
				editor.putString(makePersistKey(locale, infos[i].get_id()), infos[i].toJSON().toString());
			} catch (JSONException e) {
				sLogger.warn("unable to convert SKUInfo to json: \n" + e);
			}
			editor.commit();
		}			
	}
	
	/**
	 * Any SFException is printed instead of thrown. The returned value is whatever the last
	 * completed fetch assigned, or null if none completed.
	 */
	private static SFAppCredentials validateAndGetAppCredentials(Context context) {
		
		SFAppCredentials credentials = null;
		try {
			CSessionManager.validateContext(context);
			credentials = SFSdk.getAppCredentials(context);
			CSessionManager.validateAppCreditials(credentials);
			credentials = SFSdk.getAppCredentials(context);

		} catch (SFException e) {
			e.printStackTrace();
		}
		
		return credentials;
	}	
	
	/**
	 * One record per line item, pairing its ids and vendor with the ship bin's id, delivery method
	 * and retailer.
	 */
	public static class SKUDetails {
		public Long lineItemId;
		public Long shipBinId;
		
		public String shipBinDeliveryMethod;
		public String shipBinRetailer;
		public String lineItemVendor;
		
		public SKUDetails(Long shipBinId, String shipBinDeliveryMethod, String shipBinRetailer, Long lineItemId, String lineItemVendor) {
			this.shipBinId = shipBinId;
			this.shipBinDeliveryMethod = shipBinDeliveryMethod;
			this.shipBinRetailer = shipBinRetailer;
			this.lineItemId = lineItemId;
			this.lineItemVendor = lineItemVendor;
		}
	}
}
