/*
 * Wraps the account address REST calls and an external address lookup service for checkout.
 * Account reads, writes and cache keys are built from the session's accounts endpoint plus
 * "/v1/account/<user>/address". List and single-address reads go through a file cache keyed by
 * request URL, and list reads drop entries without a city or first line. Writes check network
 * availability first and leave the file cache as it is. The lookup calls (verify, layout,
 * formatting, type-ahead) do their work inside lambdas and report to the emitter through
 * onSuccess, onNext or onError.
 */
package com.branetec.mobile.checkout.api.v2;

import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.checkout.datamodel.address.AddressSearch;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.ui.address.ExperianUrlFactory;
import com.branetec.mobile.checkout.ui.address.VerifyAddress;
import com.branetec.mobile.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.checkout.util.CFileCache;
import com.branetec.mobile.checkout.util.CLogger;

import f.a.b_2;
import f.a.k0;
import f.a.l;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressResource extends AResource {
    public static final int TYPEAHEAD_MAX_RESULTS = 5;
    public static final int TYPEAHEAD_SEARCH_THRESHOLD = 3;

    private static final String EXPERIAN_BASE_URL = "https://api.experianmarketingservices.com";
    /**
     * String.format fills the first %s with the query text and the second with the country, and
     * skip=0&take=25 asks for the first 25 results.
     */
    private static final String EXPERIAN_VERIFY_URI = "/capture/v1/verify-address/text?query=%s&country=%s&skip=0&take=25";
    private static final String EXPERIAN_SEARCH_URI = "/capture/v1/search-address/text?query=%s&country=%s&skip=0&take=25";

    private static final String TYPEAHEAD_BASE_URL = "https://api.edq.com";
    /**
     * The take value is joined in when the class loads, so with a maximum of 5 the template ends
     * "&take=5&location=&dataset=".
     */
    private static final String TYPEAHEAD_SEARCH_URI = "/capture/address/v2/search?query=%s&country=%s&take=" + TYPEAHEAD_MAX_RESULTS + "&location=&dataset=";

    private static final String ACCOUNT_URI = "/v1/account";
    private static final String ADDRESS_URI = "/address";
    private static final String ADDRESS_REPLACE = "/replace";

    private static final CLogger sLogger = CLogger.getInstance(AddressResource.class.getName());

    private static AddressResource instance = new AddressResource();

    /**
     * Unwraps the "resource" object inside each element of the "resources" array into an
     * AddressType, keeping server order. A missing key or a malformed element is rethrown as
     * CServerMismatchedTypeException carrying the raw response, so callers never get a partial
     * list.
     */
    private static List<AddressType> asAddressListResponse(final JSONObject pResponse) {
        try {
            final List<AddressType> rv = new ArrayList<AddressType>();
            final JSONArray array = pResponse.getJSONArray("resources");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    rv.add(AddressType.newFromJSON(array.getJSONObject(i).getJSONObject("resource")));
                }
            }
            return rv;
        }
        catch (final JSONException e) {
            throw new CServerMismatchedTypeException(AddressResource.class.getName(), pResponse, e);
        }
    }

    /**
     * Returns null for a null or empty list, and when nothing matches. An address matches when its
     * id equals pAddressId or pAddressId ends with "/" followed by its id text, so an id of "12"
     * matches "/address/12". The first match in list order wins.
     */
    public static AddressType findAddressById(final List<AddressType> pAddresses, final String pAddressId) {
        if ((pAddresses == null) || pAddresses.isEmpty()) {
            // empty list
            return null;
        }

        sLogger.debug("address list size=" + pAddresses.size());

        for (final AddressType a : pAddresses) {
            // The three tests compare the id as an object, as text, and as the last path segment.
            // For an address with id 12, "/address/12" matches through endsWith("/12"), but
            // "/address/112" does not, because its last three characters are "112", not "/12".
            if (a.get_id().equals(pAddressId) || pAddressId.equals(a.get_id().toString()) || pAddressId.endsWith("/" + a.get_id().toString())) {
                sLogger.debug("Found address id=" + pAddressId + " from the address list");
                return a;
            }
        }

        sLogger.debug("address list doesn't contain address " + pAddressId);
        return null;
    }

    public static AddressResource getInstance() {
        return instance;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a city or first line with either value makes
     * the address unusable.
     */
    private static boolean isValid(final AddressType pAddress) {
        if (TextUtils.isEmpty(pAddress.getCity())) {
            return false;
        }

        if (TextUtils.isEmpty(pAddress.getLine1())) {
            return false;
        }

        return true;
    }

    /**
     * When deleted entries are hidden, the raw response is cached before it is parsed and filtered. The cache therefore holds the
     * full server list, and invalid entries are dropped again on every read, as get() does for
     * cached lists. The request asks for at most 100 entries.
     */
    private static List<AddressType> getAndCache(final CSFSession pSession, final String pTargetUrl, final String pAddressUrl, final boolean pShowDeleted) {

        sLogger.debug("target url=" + pTargetUrl);
        // Both branches send the same sort key and limit of 100. They differ only in the
        // showDeleted value.
        final JSONObject resp = CSFNetworkUtils.getResourceAsJSON(pSession, createTargetURL(pShowDeleted ? pTargetUrl + "?showDeleted=true&querySortKeys=updateDate-&queryLimit=100"
                : pTargetUrl + "?showDeleted=false&querySortKeys=updateDate-&queryLimit=100"));
        // A showDeleted fetch never writes the cache, so later cached reads in get() keep
        // returning the last list fetched without deleted entries.
        if (!pShowDeleted) {
            cache(pSession, resp, pAddressUrl);
        }
        final List<AddressType> rv = asAddressListResponse(resp);

        // Filters the list in place, so the caller gets only addresses that have a city and a
        // first line.
        validateAddresses(rv);

        return rv;
    }

    private String makeAddressUrl(final CSFSession pSession) {
        // For accounts endpoint E and user 42 this gives "E/v1/account/42/address". The list
        // request and its cache key both come from this string.
        return getEndpoints(pSession).getAccountsEndpoint(pSession) + ACCOUNT_URI + "/" + pSession.getUserId() + ADDRESS_URI;
    }

    private String makeAddressIdUrl(final CSFSession pSession, final String pAddressId) {
        // The single-address URL always carries showDeleted=true, and the same string is the basis
        // of its cache key. A deleted address can therefore still be fetched by id.
        return makeAddressUrl(pSession) + "/" + pAddressId + "?showDeleted=true";
    }

    /**
     * Removes through the iterator so the list shrinks in place without a
     * ConcurrentModificationException. A null list is left alone. Both cached and freshly fetched
     * lists pass through here.
     */
    private static void validateAddresses(final List<AddressType> pAddresses) {
        if (pAddresses == null) {
            return;
        }

        final Iterator<AddressType> itr = pAddresses.iterator();

        while (itr.hasNext()) {
            final AddressType address = itr.next();

            if (!isValid(address)) {
                itr.remove();
            }
        }
    }

    private AddressType asAddressResponse(final JSONObject pResp) {
        try {
            return AddressType.newFromJSON(pResp);
        }
        catch (final JSONException e) {
            throw new CServerMismatchedTypeException(AddressResource.class.getName(), pResp, e);
        }
    }

    /**
     * The path uses pUserId rather than the session's user id, and the parsed server response is
     * returned. The file cache is not updated, so get() with pRefresh false keeps serving what was
     * stored before.
     */
    public AddressType delete(final CSFSession pSession, final String pUserId, final String pAddressId) {

        checkNetworkAvailabilityOrThrow(pSession.getContext());

        final JSONObject rv = CSFNetworkUtils.deleteResourceAsJSON(pSession, createRestEndpoint(getEndpoints(pSession).getAccountsEndpoint(pSession), ACCOUNT_URI + "/"
                + pUserId + ADDRESS_URI + "/" + pAddressId));
        return asAddressResponse(rv);
    }

    /**
     * With pRefresh and pShowDeleted false, a cached list is returned when present, after invalid entries are
     * filtered out. Otherwise the list is fetched, and a fetch that hides deleted entries overwrites the cache.
     */
    public final List<AddressType> get(final CSFSession pSession, final boolean pRefresh, final boolean pShowDeleted) {
        sLogger.debug("Get address list is called.");

        if (pRefresh || pShowDeleted) {
            // skip the cache search step
        }
        else {
            // The cache is read only when both flags are false. The stored text is parsed again
            // and filtered on each call.
            final List<AddressType> rv = findAddressListFromCached(pSession);
            if (rv != null) {
                sLogger.debug("Found address list from cache.");
                validateAddresses(rv);
                return rv;
            }
        }

        final String targetUrl = makeAddressUrl(pSession);
        // The cache key comes from the same URL that findAddressListFromCached uses, so this fetch
        // replaces what later cached reads return.
        final String addressUrl = makeCacheKey(targetUrl);
        return getAndCache(pSession, targetUrl, addressUrl, pShowDeleted);
    }

    public AddressType get(final CSFSession pSession, final String pAddressId, final boolean pRefresh) {
        sLogger.debug("get address is called addressId=" + pAddressId);
        final AddressType rv;

        // A null id returns null without touching the cache or the network.
        if (pAddressId == null) {
            rv = null;
        }
        else {
            final String addressUrl = makeAddressIdUrl(pSession, pAddressId);
            final String cacheKey = makeCacheKey(addressUrl);

            if (pRefresh) {
                // skip the cache search step
                rv = null;
            }
            else {
                // Looks in the per-address cache entry first and then in the cached list.
                rv = findAddressFromCache(pSession, cacheKey, pAddressId);
                if (rv != null) {
                    sLogger.debug("Found address " + pAddressId + " from cache.");
                    return rv;
                }
            }

            final JSONObject resp = CSFNetworkUtils.getResourceAsJSON(pSession, createTargetURL(addressUrl));
            // The response is cached under the per-address key even on refresh, so the next call
            // for this id without refresh is served from the file. Single addresses are not run
            // through isValid.
            cache(pSession, resp, cacheKey);
            return asAddressResponse(resp);
        }

        return rv;
    }

    /**
     * Returns null when nothing is stored or the stored text is empty. Otherwise it returns the
     * parsed but unfiltered list, and callers filter it.
     */
    private List<AddressType> findAddressListFromCached(final CSFSession pSession) {
        final String addressUrl = makeCacheKey(makeAddressUrl(pSession));
        final String value = CFileCache.getFileAsString(pSession.getContext(), addressUrl);
        if (!TextUtils.isEmpty(value)) {
            return asAddressListResponse(CSFNetworkUtils.asJSONObject(value));
        }

        return null;
    }

    public k0<AddressType> getAddressSingle(final CSFSession pSession, final String pAddressId) {
        return k0.A(emitter -> {
            try {
                // Always bypasses the cache by passing pRefresh true. Any exception goes to
                // emitter.onError instead of being thrown to the caller.
                emitter.onSuccess(get(pSession, pAddressId, true));
            }
            catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    public k0<AddressType> getFormattedAddress(final String pUrl) {
        return k0.A(emitter -> {
            try {
                // pUrl is fetched exactly as given and the result is converted into an
                // AddressType. A bad URL, a failed request or a failed conversion all reach
                // onError.
                AddressType address = AddressValidationUtils.transformSearchResultToAddress(CSFNetworkUtils.getResourceForExperian(false, new URL(pUrl)));
                emitter.onSuccess(address);
            }
            catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    public k0<VerifyAddress> verifyAddress(final AddressType pAddress, final String pCountry) {
        return k0.A(emitter -> {
            try {
                // The URL factory turns the address into query text, which is formatted with the
                // country into the verify template. The raw response text is then parsed into a
                // VerifyAddress.
                URL url = new URL(EXPERIAN_BASE_URL + String.format(EXPERIAN_VERIFY_URI, ExperianUrlFactory.getVerifyAddressUrl(pAddress), pCountry));
                sLogger.debug("Experian api request url: " + url);
                String newResp = CSFNetworkUtils.getResourceForExperian(true, url);
                sLogger.debug("Experian_API_Response: " + newResp);

                VerifyAddress verifyAddress = VerifyAddress.stringToVerifyAddress(newResp);
                // A null response is reported through onError with a message rather than emitted
                // as a value.
                if (newResp != null) {
                    emitter.onSuccess(verifyAddress);
                }
                else {
                    emitter.onError(new Throwable("Response from Experian Address Validation " + "API is null."));
                }
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        });
    }

    public k0<String> getAddressLayout(String pAddressFormat) {
        return k0.A(emitter -> {
            try {
                // pAddressFormat is joined straight onto the base URL, so it must start with "/".
                // Without it the text would run into the host name.
                URL url = new URL(EXPERIAN_BASE_URL + pAddressFormat);
                sLogger.debug("Experian api request url: " + url);
                String newResp = CSFNetworkUtils.getResourceForExperian(true, url);
                sLogger.debug("Experian api response: " + newResp);

                if (newResp != null) {
                    emitter.onSuccess(newResp);
                }
                else {
                    emitter.onError(new Throwable("Response from Experian Address Validation " + "API is null."));
                }
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        });
    }

    public l<AddressSearch> getTypeAheadAddressSuggestions(final String pAddress, final String pCountry) {
        return l.u1(emitter -> {
            try {
                // Address and country go into the template unchanged, for example query "abc" and
                // country "GB" give ".../search?query=abc&country=GB&take=5&location=&dataset=".
                String uri = TYPEAHEAD_BASE_URL + String.format(TYPEAHEAD_SEARCH_URI, pAddress, pCountry);
                URL url = new URL(uri);
                String newResp = CSFNetworkUtils.getResourceForExperian(false, url);
                AddressSearch addressSearch = AddressSearch.toGson(newResp);

                emitter.onNext(addressSearch);
            }
            catch (Exception e) {
                emitter.onError(e);
            }
            finally {
                // Completion is sent in finally, so a successful call emits one AddressSearch and
                // then completes.
                emitter.onComplete();
            }
        }, b_2.LATEST);
    }

    public AddressType post(final CSFSession pSession, final AddressType pAddress, final String pUserId) {

        checkNetworkAvailabilityOrThrow(pSession.getContext());

        // The address is serialized with AResource.asJSON and posted to the user's address
        // collection. The saved address returned by the server is parsed and returned.
        final JSONObject rv = CSFNetworkUtils.postResourceAsJSON(pSession, createRestEndpoint(getEndpoints(pSession).getAccountsEndpoint(pSession), ACCOUNT_URI + "/"
                + pUserId + ADDRESS_URI), AResource.asJSON(pAddress));
        return asAddressResponse(rv);
    }

    public AddressType replace(final CSFSession pSession, final String pUserId, final String pAddressId) {

        checkNetworkAvailabilityOrThrow(pSession.getContext());

        // The replace action is sent as a GET on ".../address/<id>/replace", and its response is
        // parsed as a single address.
        final JSONObject rv = CSFNetworkUtils.getResourceAsJSON(pSession, createRestEndpoint(getEndpoints(pSession).getAccountsEndpoint(pSession), ACCOUNT_URI + "/"
                + pUserId + ADDRESS_URI + "/" + pAddressId + ADDRESS_REPLACE));
        return asAddressResponse(rv);
    }

    /**
     * A per-address cache entry wins over the cached list. The list is used only when that entry
     * is missing or empty.
     */
    private AddressType findAddressFromCache(final CSFSession pSession, final String pCacheKey, final String pAddressId) {

        // first found it from its own address cache
        sLogger.debug("Search address " + pAddressId + "from the cache");
        final String respInString = CFileCache.getFileAsString(pSession.getContext(), pCacheKey);

        if (!TextUtils.isEmpty(respInString)) {
            sLogger.debug("Found address " + pAddressId);
            return asAddressResponse(CSFNetworkUtils.asJSONObject(respInString));
        }

        // if not found, then try from its address list
        sLogger.debug("address " + pAddressId + " not found, looking into the address list cache...");

        final List<AddressType> rv = findAddressListFromCached(pSession);
        if ((rv == null) || rv.isEmpty()) {
            sLogger.debug("No address list found. ");
            return null;
        }

        try {
            // A NumberFormatException during the id match is treated as not found.
            return findAddressById(rv, pAddressId);
        }
        catch (final NumberFormatException e) {
            return null;
        }
    }
}
