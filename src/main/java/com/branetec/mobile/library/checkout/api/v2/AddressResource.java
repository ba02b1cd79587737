/*
 * Talks to the account service for a user's saved addresses and to an external address look-up
 * service for type-ahead search, formatting, layout and verification. List reads go through get(),
 * which serves the file cache unless forced and otherwise fetches, caches and parses through
 * getAndCache(). Single-address reads use the same file cache, keyed by the URL from
 * makeAddressIdUrl(), and fall back to the cached list. Writes (post, replace, applyAddressTag,
 * delete) call checkNetworkAvailabilityOrThrow first and parse the server's reply as one address.
 * Look-up calls are wrapped in RxJava Single or Flowable sources, so their network work runs on
 * subscription, and their host can be redirected by a system property.
 */
package com.branetec.mobile.library.checkout.api.v2;

import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.checkout.datamodel.address.AddressSearch;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.ui.address.ExperianUrlFactory;
import com.branetec.mobile.library.checkout.ui.address.VerifyAddress;
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.library.checkout.util.CFileCache;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressResource extends AResource {

    /**
     * Joined as accounts endpoint + ACCOUNT_URI + "/" + id + ADDRESS_URI to form the address
     * collection URL. Single-address, replace and tag URLs append further segments to that URL.
     */
    private static final String ACCOUNT_URI = "/v1/account";

    private static final String ADDRESS_URI = "/address";

    /**
     * Public tag values. applyAddressTag appends whatever tag it is given as the last path
     * segment.
     */
    public static final String SHIPPING_TAG = "shipping";
    public static final String RETURN_TAG = "return";
    public static final String RECIPIENT_TAG = "recipient";
    private static final String ADDRESS_REPLACE = "/replace";
    private static final String ADDRESS_TAG = "/tags";

    private static final String EXPERIAN_BASE_URL = "https://api.experianmarketingservices.com";
    /**
     * Each template has two %s slots, filled with the query text and then the country code.
     * Results are fixed to skip 0 and take 25.
     */
    private static final String EXPERIAN_SEARCH_URI = "/capture/v1/search-address/text?query=%s&country=%s&skip=0&take=25";
    private static final String EXPERIAN_VERIFY_URI = "/capture/v1/verify-address/text?query=%s&country=%s&skip=0&take=25";

    private static final String TYPEAHEAD_BASE_URL = "https://api.edq.com";
    /**
     * The trailing empty dataset parameter is filled with EirCode for Ireland by
     * getTypeAheadSearchUrl(). Otherwise it is left empty.
     */
    private static final String TYPEAHEAD_SEARCH_URI = "/capture/address/v2/search?query=%s&country=%s&take=5&location=&dataset=";

    /**
     * System property that points the Experian address look-up (search, format, verify, layout)
     * at another server (e.g. the stubs/ AddressLookupServer); unset, the given hosts are used.
     */
    public static final String ADDRESS_LOOKUP_URL_PROPERTY = "branetec.addresslookup.url";

    private static final String IRELAND_EIRCODE = "EirCode";

    public static final int TYPEAHEAD_SEARCH_THRESHOLD = 3;
    /**
     * TYPEAHEAD_MAX_RESULTS equals the take=5 written into TYPEAHEAD_SEARCH_URI.
     */
    public static final int TYPEAHEAD_MAX_RESULTS = 5;

    /**
     * Eagerly created shared instance returned by getInstance().
     */
    private static AddressResource instance = new AddressResource();

    /**
     * Parses a list reply shaped as {"resources":[{"resource":{...}}, ...]}, unwrapping each
     * element's "resource" object. A missing key or malformed element raises JSONException, which
     * is rethrown as CServerMismatchedTypeException, so one bad element fails the whole list. No
     * validity filtering happens here.
     */
    private static final List<AddressType> asAddressListResponse(final JSONObject addressListJSON) {
        try {
            List<AddressType> addresses = new ArrayList<>();
            final JSONArray addressListJsonArray = addressListJSON.getJSONArray("resources");
            if (addressListJsonArray != null) {
                for (int i = 0; i < addressListJsonArray.length(); i++) {
                    final JSONObject jsonAddress = addressListJsonArray.getJSONObject(i);
                    final AddressType address = AddressType.newFromJSON(jsonAddress.getJSONObject("resource"));
                    addresses.add(address);
                }
            }
            return addresses;
        }
        catch (final JSONException e) {
            throw new CServerMismatchedTypeException(AddressResource.class.getName(), addressListJSON, e);
        }
    }

    /**
     * Wraps single-address parsing so that a JSON mismatch surfaces as
     * CServerMismatchedTypeException carrying the raw JSON.
     */
    private AddressType asAddressResponse(final JSONObject addressJSON) {
        try {
            return AddressType.newFromJSON(addressJSON);
        }
        catch (final JSONException e) {
            throw new CServerMismatchedTypeException(AddressResource.class.getName(), addressJSON, e);
        }
    }

    /**
     * Returns null for a null or empty list, or when nothing matches. An entry matches when its id
     * equals addressId or addressId ends with "/" followed by it. The first match in list order wins.
     * addressId must be non-null whenever the list is non-empty.
     */
    public static AddressType findAddressById(List<AddressType> addressList, String addressId) {
        if (addressList == null || addressList.isEmpty()) {
            return null;
        }

        Logger.d("address list size=" + addressList.size());
        for (AddressType address : addressList) {
            // Three tests are applied: direct equality, equality with the id's string form, and a
            // suffix match. Example: addressId "/v1/account/7/address/42" matches an entry with id
            // 42 because it ends with "/42".
            if (address.get_id().equals(addressId) || addressId.equals(address.get_id().toString()) || addressId.endsWith("/" + address.get_id())) {
                Logger.d("Found address id=" + addressId + " from the address list");
                return address;
            }
        }
        Logger.d("address list doesn't contain address " + addressId);
        return null;
    }

    /**
     * Search for an address with the matching addressId. It first searches from the cache with the addressId as the key.
     * If it fails to find the matching address and there is address list in the cache, it then searches from the cache
     * address list.
     */
    private AddressType findAddressFromCache(CSFSession session,
                                             String cacheKey,
                                             String addressId) {

        // Search from the cache.
        Logger.d("Search address " + addressId + "from the cache");
        // cacheKey comes from the single-address URL, so this hit exists only after an earlier
        // get() by id cached that reply.
        String addressString = CFileCache.getFileAsString(session.getContext(), cacheKey);
        if (!TextUtils.isEmpty(addressString)) {
            Logger.d("Found address " + addressId);
            return asAddressResponse(CSFNetworkUtils.asJSONObject(addressString));
        }

        // Didn't find an address from the cache. Then, search from the address list cache.
        Logger.d("address " + addressId + " not found, looking into the address list cache...");
        // Falls back to the list cached under the collection URL's key.
        List<AddressType> addresses = findAddressListFromCached(session);
        if (addresses == null || addresses.isEmpty()) {
            Logger.d("No address list found. ");
            return null;
        }

        try {
            return findAddressById(addresses, addressId);
        }
        catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads the list cache under the key made from the collection URL, which is the same key get()
     * and getAndCache() write under. Returns null when nothing is cached, so callers can tell "no
     * cache" from an empty cached list.
     */
    private List<AddressType> findAddressListFromCached(CSFSession session) {
        String url = makeAddressUrl(session);
        String addressListCacheKey = AResource.makeCacheKey(url);
        String addressListString = CFileCache.getFileAsString(session.getContext(), addressListCacheKey);

        if (!TextUtils.isEmpty(addressListString)) {
            return asAddressListResponse(CSFNetworkUtils.asJSONObject(addressListString));
        }
        return null;
    }

    /**
     * usePagination true requests deleted entries as well, capped at queryLimit 300. False
     * requests non-deleted entries only, capped at 500. Both sort by updateDate descending.
     * Unusable entries are removed before the list is returned.
     */
    private static List<AddressType> getAndCache(CSFSession session,
                                                 String url,
                                                 String cacheKey,
                                                 boolean usePagination) {

        Logger.d("target url=" + url);
        final JSONObject addressListJSON =
                CSFNetworkUtils.getResourceAsJSON(session,
                        createTargetURL(usePagination ? url + "?showDeleted=true&querySortKeys=updateDate-&queryLimit=300" :
                                        url + "?showDeleted=false&querySortKeys=updateDate-&queryLimit=500"));
        // The raw response is cached before filtering, so the cached copy still holds invalid
        // entries. That is why the cached path in get() validates again. A list with deleted
        // entries is not cached.
        if (!usePagination) {
            cache(session, addressListJSON, cacheKey);
        }

        // Get address from JSON
        List<AddressType> addressList = asAddressListResponse(addressListJSON);
        validateAddresses(addressList);

        return addressList;
    }

    public static AddressResource getInstance() {
        return instance;
    }

    private String getTypeAheadSearchUrl(String query, String country) {
        StringBuilder url = new StringBuilder(TYPEAHEAD_SEARCH_URI);
        // country must be non-null. For "IRL", in any letter case, EirCode is appended so it
        // becomes the dataset value at the end of the template.
        if (country.equalsIgnoreCase("IRL")) {
            url.append(IRELAND_EIRCODE);
        }

        // When the system property is set it replaces only the host; the path and query still come
        // from the template. Example: query "SW1" with country "GBR" gives host +
        // "/capture/address/v2/search?query=SW1&country=GBR&take=5&location=&dataset=".
        return System.getProperty(ADDRESS_LOOKUP_URL_PROPERTY, TYPEAHEAD_BASE_URL) + String.format(url.toString(), query, country);
    }

    private static boolean isValid(AddressType address) {
        if (TextUtils.isEmpty(address.getCity())) {
            return false;
        }
        if (TextUtils.isEmpty(address.getLine1())) {
            return false;
        }

        return true;
    }

    /**
     * Removes unusable entries in place through the iterator, so the list must support removal.
     * The lists built by asAddressListResponse are ArrayLists, which do.
     */
    private static void validateAddresses(List<AddressType> addressList) {
        if (addressList == null) {
            return;
        }
        Iterator<AddressType> iter = addressList.iterator();
        while (iter.hasNext()) {
            AddressType address = iter.next();
            if (!isValid(address)) {
                iter.remove();
            }
        }
    }

    ////////////////////////////CALL SERVER/////////////////////////////////

    public final List<AddressType> get(final CSFSession session,
                                       final boolean forceRefresh,
                                       final boolean usePagination) {
        Logger.d("Get address list is called.");

        // forceRefresh skips the cache entirely. Otherwise any cached list, even an empty one, is
        // returned without a network call.
        if (!forceRefresh) {
            // Read from the cache
            List<AddressType> addressList = findAddressListFromCached(session);
            if (addressList != null) {
                Logger.d("Found address list from cache.");
                validateAddresses(addressList);
                return addressList;
            }
        }

        final String url = makeAddressUrl(session);
        String cacheKey = AResource.makeCacheKey(url);
        // usePagination only matters on this network path. A cache hit ignores it.
        return getAndCache(session, url, cacheKey, usePagination);
    }

    /**
     * addressLayoutURL is a path appended to the look-up host or its system-property override. A
     * null reply is emitted as an error. Only MalformedURLException is caught explicitly.
     */
    public Single<String> getAddressLayout(String addressLayoutURL) {
        return Single.create( (emitter) -> {
            final URL addressLayoutTargetUrl;
            try {
                addressLayoutTargetUrl = new URL(System.getProperty(ADDRESS_LOOKUP_URL_PROPERTY, EXPERIAN_BASE_URL) + addressLayoutURL);
                Logger.d("Experian api request url: " + addressLayoutTargetUrl);
                final String experianGetAddressLayoutResponse = CSFNetworkUtils.getResourceForExperian(true,addressLayoutTargetUrl);
                Logger.d("Experian api response: " + experianGetAddressLayoutResponse);

                if (experianGetAddressLayoutResponse != null) {
                    emitter.onSuccess(experianGetAddressLayoutResponse);
                } else {
                    emitter.onError(new Throwable("Response from Experian Address Validation API is null."));
                }

            } catch (MalformedURLException e) {
                Logger.e(e);
                emitter.onError(e);
            }
        });

    }

    /**
     * Always reads from the server through get(session, addressId, true), which also rewrites that
     * address's cache entry. Any exception is delivered through onError.
     */
    public Single<AddressType> getAddressSingle(CSFSession session, String addressId) {
        return Single.create((emitter) -> {
            try {
                emitter.onSuccess(get(session, addressId, true));
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Unlike the other look-up calls, the argument is a complete URL rather than a path, so the
     * host override does not apply. AddressValidationUtils converts the raw reply to an
     * AddressType. Any failure, including a bad URL, reaches onError.
     */
    public Single<AddressType> getFormattedAddress(String getFormattedAddressURL) {
        return Single.create( (emitter) -> {
            try {
                final String getFormattedAddressResponse = CSFNetworkUtils.getResourceForExperian(false, new URL(getFormattedAddressURL));

                emitter.onSuccess(AddressValidationUtils.transformSearchResultToAddress(getFormattedAddressResponse));
            }
            catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Emits one AddressSearch parsed from the type-ahead reply. LATEST backpressure keeps only the
     * newest item if the downstream is slow.
     */
    public Flowable<AddressSearch> getTypeAheadAddressSuggestions(String query, String country) {
        BackpressureStrategy backpressureStrategy = BackpressureStrategy.LATEST;
        return Flowable.create( (flowable) -> {
            AddressSearch addressSearch = null;
            try {
                String typeAheadSearchUrl = getTypeAheadSearchUrl(query, country);
                String experianAddressSearchResponse = CSFNetworkUtils.getResourceForExperian(false, new URL(typeAheadSearchUrl));
                addressSearch = AddressSearch.toGson(experianAddressSearchResponse);
                flowable.onNext(addressSearch);
            } catch (Exception e) {
                flowable.onError(e);
            } finally {
                flowable.onComplete();
            }
        }, backpressureStrategy);
    }

    /**
     * Creates an address under the given accountId. The caller's address object is modified: its
     * context is set from preferences before it is serialized. The connectivity check runs before
     * that, so if the check throws, the address is left untouched.
     */
    public AddressType post(CSFSession session, AddressType address, String accountId) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        address.setContext(CommonSettingsPreferences.getBranetecContext(session.getContext()));
        final JSONObject responseAddressJSON =
                CSFNetworkUtils.postResourceAsJSON(session,
                        createRestEndpoint(getEndpoints(session).getAccountsEndpoint(session), ACCOUNT_URI + "/" + accountId + ADDRESS_URI),
                        asJSON(address));
        return this.asAddressResponse(responseAddressJSON);
    }

    /**
     * Works like post() but posts to .../address/{addressId}/replace. The method returns the
     * address parsed from the server's reply, not the argument.
     */
    public AddressType replace(CSFSession session, String accountId, String addressId, AddressType address) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        address.setContext(CommonSettingsPreferences.getBranetecContext(session.getContext()));

        final JSONObject responseAddressJSON =
         CSFNetworkUtils.postResourceAsJSON(session,
          createRestEndpoint(getEndpoints(session).getAccountsEndpoint(session), ACCOUNT_URI + "/" + accountId +
           ADDRESS_URI + "/" + addressId + ADDRESS_REPLACE),
           asJSON(address));
        return this.asAddressResponse(responseAddressJSON);
    }

    /**
     * Posts with no body to .../address/{addressId}/tags/{tag}, using the session's account id
     * rather than a parameter. The reply is parsed as an address.
     */
    public AddressType applyAddressTag(CSFSession session, String addressId, String tag) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        URL TAG_URL = createRestEndpoint(getEndpoints(session).getAccountsEndpoint(session), ACCOUNT_URI + "/" + session.getAccountId() +
                                                                         ADDRESS_URI + "/" + addressId + ADDRESS_TAG + "/" + tag);
        Logger.d("Tag_URL "+TAG_URL);
        final JSONObject responseAddressJSON =
                CSFNetworkUtils.postResourceAsJSON(session,
                        TAG_URL,
                        null);
        return this.asAddressResponse(responseAddressJSON);
    }

    /**
     * Example: addressId "42" gives <collection URL>/42?showDeleted=true. get() builds its cache
     * key from this full string, including the query.
     */
    private String makeAddressIdUrl(CSFSession session, final String addressId) {
        String requestURL = makeAddressUrl(session);
        requestURL = String.format("%s/%s?showDeleted=true", requestURL, addressId);
        return requestURL;
    }

    /**
     * Built from the session's user id. This URL is the base for list requests and the source of
     * the list cache key.
     */
    private String makeAddressUrl(CSFSession session) {
        return getEndpoints(session).getAccountsEndpoint(session) + ACCOUNT_URI + "/" + session.getUserId() + ADDRESS_URI;
    }

    public AddressType get(final CSFSession session, final String id, boolean forceServer) {
        Logger.d("get address is called addressId=" + id);
        // A null id returns null before any cache or network work.
        if (id == null) {
            return null;
        }

        String url = makeAddressIdUrl(session, id);
        String cacheKey = AResource.makeCacheKey(url);

        // With forceServer false, the per-id cache is tried first and then the cached list. Only
        // when both miss does the method go to the network.
        if (!forceServer) {
            AddressType address = findAddressFromCache(session, cacheKey, id);
            if (address != null) {
                Logger.d("Found address " + id + " from cache.");
                return address;
            }
        }

        // If the address was not in the cache, look for it in the server
        final JSONObject addressJSON = CSFNetworkUtils.getResourceAsJSON(session, createTargetURL(url));
        // The reply is cached on every server read, including forced ones, so later cache reads
        // see the copy fetched here.
        cache(session, addressJSON, cacheKey);
        return asAddressResponse(addressJSON);
    }

    /**
     * Deletes using the session's account id and parses the response as a single address.
     */
    public AddressType delete(final CSFSession session,
                              final String addressId) {
        checkNetworkAvailabilityOrThrow(session.getContext());
        final JSONObject responseAddressListJSON =
                CSFNetworkUtils.deleteResourceAsJSON(session, createRestEndpoint(getEndpoints(session).getAccountsEndpoint(session), ACCOUNT_URI + "/" + session.getAccountId() +
                                                                                                                                    ADDRESS_URI + "/" + addressId));

        return this.asAddressResponse(responseAddressListJSON);
    }

    /**
     * getVerifyAddressUrl renders the address as query text. That text and countryCode fill the
     * verify template on the look-up host or its override. A null reply becomes an error. A
     * malformed URL is logged and emitted as an error.
     */
    public Single<VerifyAddress> verifyAddress(AddressType addressToVerify,
                                               String countryCode) {
        return Single.create( (emitter) -> {
            try {
                final URL verifyAddressTargetUrl = new URL(String.format(
                        System.getProperty(ADDRESS_LOOKUP_URL_PROPERTY, EXPERIAN_BASE_URL) + EXPERIAN_VERIFY_URI,
                        ExperianUrlFactory.getVerifyAddressUrl(addressToVerify),
                        countryCode));
                Logger.d("Experian api request url: " + verifyAddressTargetUrl);
                final String experianVerifyAddressResponse = CSFNetworkUtils.getResourceForExperian(true, verifyAddressTargetUrl);
                Logger.d("Experian_API_Response: " + experianVerifyAddressResponse);
                VerifyAddress experianVerifyAddress = VerifyAddress.stringToVerifyAddress(experianVerifyAddressResponse);

                if (experianVerifyAddressResponse != null) {
                    emitter.onSuccess(experianVerifyAddress);
                } else {
                    emitter.onError(new Throwable("Response from Experian Address Validation API is null."));
                }

            } catch (final MalformedURLException e) {
                Logger.e(e);
                emitter.onError(e);
            }
        });
    }
}
