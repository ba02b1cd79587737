/*
 * Keeps a per-app in-memory catalogue of merchandise, built on first use from one
 * AppMrchInfoResource call and kept for the life of the process. The cache is keyed by a string
 * built from the session's app credentials and locale language. Each public lookup first calls
 * maybeDoMrchApiCall, which fetches and fills the cache only when no entry exists for that key,
 * and then reads the list, the by-id map or the fulfillment-channel map. Extra category and
 * short-description strings go into a separate static map keyed only by mrchId and shared by all
 * keys. Shipping options are fetched apart from this, on a background task that publishes an
 * event.
 */
package com.branetec.internal.datamodel;

import android.content.Context;

import com.branetec.android.generated.bean.MrchInfoType;
import com.branetec.android.generated.v2.bean.ProjectShippingPrices;
import com.branetec.api.v2.ProjectPriceShippingResource;
import com.branetec.checkout.Merchandise;
import com.branetec.internal.api.AppMrchInfoResource;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CShippingOptionsEvent;
import com.branetec.internal.service.ATask;
import com.branetec.internal.service.CTaskService;
import com.branetec.internal.service.CTaskService.Type;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CAppMrchManager
{
    private static final CLogger sLogger =
        CLogger.getInstance(CAppMrchManager.class.getName());

    /**
     * Credential key to merchandise cache; the methods that read or change this map through
     * getMrchCache, doMrchApiCall, removeCache and updateAppDesc do so while holding its lock.
     */
    private static final Map<String, AppMrchCache> s_mrchMapByAppCred =
        new HashMap<String, AppMrchCache>();

    /**
     * mrchId to a map holding "MrchCategory" and "MrchShortDescription", filled in doMrchApiCall;
     * it is shared by all credential keys, so a later fetch for another app overwrites entries
     * with the same mrchId.
     */
    private static Map<Long, Map<String, String>> mrchInfoExtrasHashMap =
        new HashMap<Long, Map<String, String>>();

    /**
     * Holds one app's merchandise three ways: an ordered list for iteration and equality checks,
     * an id map for direct lookup, and the allowed fulfillment channel codes per id.
     */
    static class AppMrchCache
    {
        private List<Merchandise> m_allMerches = new ArrayList<Merchandise>();

        /**
         * Map of mrchId (Long) to mrch (Merchandise)
         */
        private Map<Long, Merchandise> m_mrchByIdMap = new HashMap<Long, Merchandise>();

        /**
         * The key is the mrchId and value is a list of allowed fulfillmentChannelCodes for that mrch.
         */
        private HashMap<Long, List<String>> m_mrchInfoHashMap =
            new HashMap<Long, List<String>>();

        final void addFulfillmentChannelsForMrch(Long mrchId, List<String> codes)
        {
            m_mrchInfoHashMap.put(mrchId, codes);
        }

        final void addMrch(Merchandise mrch)
        {
            m_allMerches.add(mrch);

            m_mrchByIdMap.put(mrch.getMrchId(), mrch);
        }

        final void clear()
        {
            m_allMerches.clear();
            m_mrchInfoHashMap.clear();
        }

        final List<Merchandise> getAllMrches()
        {
            return m_allMerches;
        }

        final Merchandise getMrchById(Long mrchId)
        {
            return m_mrchByIdMap.get(mrchId);
        }

        final HashMap<Long, List<String>> getMrchInfoHashMap()
        {
            return m_mrchInfoHashMap;
        }

        /**
         * Update app description for mrch
         * @param mrch merchandise
         */
        public void updateAppDesc(Merchandise mrch)
        {
            // indexOf relies on Merchandise equality; a merch not in the list gives -1 and set
            // then throws, so callers must check membership first, as the outer updateAppDesc does
            // through isValidMerch.
            m_allMerches.set(m_allMerches.indexOf(mrch), mrch);
            m_mrchByIdMap.put(mrch.getMrchId(), mrch);
        }
    }

    /**
     * Runs the shipping-price request on a TRANSIENT queued task and returns at once; the result
     * reaches listeners only through the CShippingOptionsEvent published from the task's context.
     */
    public static void asyncGetShippingOptions(final CSFSession session, final String projectId)
    {
        Context ctx = session.getContext();
        CTaskService.enqueueTask(ctx, new ATask()
        {
            public void runTask(Context context, CDatabase db)
            {
                ProjectShippingPrices projectShippingPrices =
                    ProjectPriceShippingResource.getInstance().post(session, projectId);
                CShippingOptionsEvent evt =
                    new CShippingOptionsEvent(projectShippingPrices);
                CEventManager.publish(context, evt);
            }
        }, Type.TRANSIENT);
    }

    /**
     * Fetches the merchandise list over the network and rebuilds the cache for this session's key,
     * reusing an existing cache object after clearing it or storing a new one.
     */
    private static final void doMrchApiCall(CSFSession session)
    {
        sLogger.debug("Fetching appMrchInfo for session " + session.getId());
        AppMrchInfoResource amir = AppMrchInfoResource.get(session);
        List<MrchInfoType> types = amir.getMrchInfoList();
        if (types == null)
        {
            types = new ArrayList<MrchInfoType>();
        }

        // Fresh start! No more memory of anything prior
        removeCache(session);

        sLogger.debug("Cleared old cache");

        // A null list is treated as empty, so an empty cache is still stored for the key.
        if (types != null)
        {
            String credKey = makeKey(session);

            synchronized (s_mrchMapByAppCred)
            {
                AppMrchCache cache = s_mrchMapByAppCred.get(credKey);

                if (cache == null)
                {
                    // Create and store a new cache
                    cache = new AppMrchCache();
                    s_mrchMapByAppCred.put(credKey, cache);
                }
                else
                {
                    cache.clear();
                }

                // We've got merches. Add those to list.
                for (MrchInfoType mrchInfo : types)
                {
                    // The description from the server becomes the Merchandise description that
                    // getMrchDesc later localizes.
                    String appDesc = mrchInfo.getMrchDescription();

                    Merchandise mrch = new Merchandise(
                        mrchInfo.getMrchId(), appDesc, mrchInfo.getProductTypeCode(), mrchInfo.getMrchCategory());

                    HashMap <String, String> extraInfo = new HashMap <String,String> ();
                    extraInfo.put("MrchCategory", mrchInfo.getMrchCategory());
                    extraInfo.put("MrchShortDescription", mrchInfo.getMrchShortDescription());

                    mrchInfoExtrasHashMap.put(mrchInfo.getMrchId(), extraInfo);
                    
                    // Channel codes are stored under the same id as the merch, so
                    // getMrchInfoHashMap gives one entry per merch returned by the server.
                    cache.addFulfillmentChannelsForMrch(mrchInfo.getMrchId(), mrchInfo
                        .getFulfillmentChannelsList());
                    cache.addMrch(mrch);
                }

                sLogger.debug("All mrch size=" + cache.getAllMrches().size());
            }
        }
    }

    private static AppMrchCache getMrchCache(String credKey)
    {
        synchronized (s_mrchMapByAppCred)
        {
            // The key holds the app secret, so it is not logged
            sLogger.debug("Getting mrch cache");

            AppMrchCache cache = s_mrchMapByAppCred.get(credKey);

            sLogger.debug("Found app mrch cached " + cache);

            return cache;
        }
    }

    /**
     * The fallback is a readable message and never null: for an id of 42 with no stored category
     * it returns "No category for 42".
     */
    public static String getMrchCategory(CSFSession session, Long mrchId)
    {
        maybeDoMrchApiCall(session);

        Map<String, String> extrasHashMap = mrchInfoExtrasHashMap.get(mrchId);
        String category = (extrasHashMap != null && extrasHashMap.get("MrchCategory") != null) ? (String)extrasHashMap.get("MrchCategory") : ("No category for " + mrchId);

        return category;           
    }

    public static String getMrchDesc(CSFSession session, Long mrchId, int localeId)
    {
        maybeDoMrchApiCall(session);

        return s_mrchMapByAppCred.get(makeKey(session)).getMrchById(mrchId).getLocalizedDesc(localeId);
    }

    /**
     * Scans the supported list for a matching id first, so an unknown id yields null before
     * getMrchDesc is reached.
     */
    public static String getMrchDescription(CSFSession session, Long mrchId, int localId)
    {
        Merchandise mrch = null;
        List<Merchandise> merchandises = getSupportedProducts(session);
        for (Merchandise merchandise : merchandises)
        {
            if (merchandise.getMrchId().equals(mrchId))
            {
                mrch = merchandise;
                break;
            }
        }

        return (mrch == null) ? null : getMrchDesc(session, mrchId, localId);
    }
    
    public static Map<Long, Map<String, String>> getMrchInfoExtrasHashMap()
    {
        return mrchInfoExtrasHashMap;
    }
    
    public static HashMap<Long, List<String>> getMrchInfoHashMap(CSFSession session)
    {
        maybeDoMrchApiCall(session);
        return getMrchCache(makeKey(session)).getMrchInfoHashMap();
    }
    
    public static List<Merchandise> getSupportedProducts(CSFSession session)
    {
        maybeDoMrchApiCall(session);

        return getMrchCache(makeKey(session)).getAllMrches();
    }
    
    /**
     * Compares by list equality on the whole Merchandise object, whereas isValidMrch only checks
     * the id map.
     */
    public static final boolean isValidMerch(CSFSession session, Merchandise mrch)
    {
        maybeDoMrchApiCall(session);

        AppMrchCache cache = s_mrchMapByAppCred.get(makeKey(session));
        List<Merchandise> list = cache.getAllMrches();
        boolean result = list.contains(mrch);

        sLogger.debug("Validating " + mrch + " against " + list + " and " + result);

        return result;
    }

    public static final boolean isValidMrch(CSFSession session, Long mrchId)
    {
        maybeDoMrchApiCall(session);

        AppMrchCache cache = s_mrchMapByAppCred.get(makeKey(session));
        Merchandise mrch = cache.getMrchById(mrchId);

        return mrch != null;
    }

    /**
     * Joins cobrand, app key, app secret and locale language with colons, so the same app in two
     * languages gets two caches; a cobrand "x" with English locale gives
     * "x:<appKey>:<appSecret>:en".
     */
    private static String makeKey(CSFSession session)
    {
        StringBuilder key = new StringBuilder();
        key.append(session.getAppCredentials().getCobrand() + ":");
        key.append(session.getAppCredentials().getAppKey() + ":");
        key.append(session.getAppCredentials().getAppSecret() + ":");
        key.append(session.getAppCredentials().getLocale().getLanguage());

        return key.toString ();
    }

    /**
     * The fetch runs only when no cache exists for the key; an existing cache, even an empty one,
     * is never refetched here.
     */
    static final void maybeDoMrchApiCall(CSFSession session)
    {
        AppMrchCache mrchCacheForApp = getMrchCache(makeKey(session));

        if (mrchCacheForApp == null)
        {
            doMrchApiCall(session);
        }
    }

    private static void removeCache(CSFSession session)
    {
        synchronized (s_mrchMapByAppCred)
        {
            AppMrchCache cache = getMrchCache(makeKey(session));

            if (cache != null)
            {
                cache.clear();
            }
        }
    }

    /**
     * Updates the app description of a valid mrch when both singular and plural descriptions are set.
     * 
     * @param session
     * @param mrch
     */
    public static void updateAppDesc(CSFSession session, Merchandise mrch)
    {
        maybeDoMrchApiCall(session);

        // Only a merch already in the cache list, with both singular and plural descriptions
        // non-empty, replaces its cached entry.
        if (isValidMerch(session, mrch))
        {
            if (!BranetecUtils.isEmpty(mrch.getAppDescSingular())
                && !BranetecUtils.isEmpty(mrch.getAppDescPlural()))
            {
                synchronized (s_mrchMapByAppCred)
                {
                    s_mrchMapByAppCred.get(makeKey(session)).updateAppDesc(mrch);
                }
            }
        }
    }

}
