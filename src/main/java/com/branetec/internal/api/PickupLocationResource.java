/*
 * Finds stores for an existing order by a GET on /pickupLocation/{uid}/{selector}/{orderId} with
 * one of three queries: a structured address, free keywords, or latitude and longitude. A helper
 * builds each query string (makeAddressParam, encode, encodeCoordinates), and an optional
 * numberOfStores parameter is appended. The JSON reply goes through asPublisherOrderStores, which
 * PickupLocationByMrchIdResource also uses. The three-argument get methods use Guid.ME,
 * Selector.SELF and DEFAULT_NUM_STORE and check the network first; the overloads taking uid and
 * selector do not check it themselves.
 */
package com.branetec.internal.api;

import android.location.Location;

import com.branetec.android.generated.bean.BaseAddress;
import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.android.generated.bean.PublisherOrder;
import com.branetec.android.generated.bean.PublisherOrderStores;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a resource used to show list of stores.
 *
 */
public class PickupLocationResource extends AResource {

    private static final CLogger sLogger = CLogger.getInstance(PickupLocationResource.class.getName());
    /**
     * Used by the three convenience overloads; PickupLocationByMrchIdResource uses its own default
     * of 15.
     */
    private static final Long DEFAULT_NUM_STORE = 10L;
    private static final String URI = "/pickupLocation";
    private static final String PARAM_ADDRESS = "address";
    /**
     * These are the query parameter names; keyword and address searches both send their text under
     * PARAM_ADDRESS.
     */
    private static final String COORINDATE = "latlng";
    private static final String PARAM_NUMBER_OF_STORES = "numberOfStores";

    /**
     * @param publisherOrder
     * @param latLon
     */
    public static PublisherOrderStores get(CSFSession s, PublisherOrder publisherOrder, Location latLon) {
        checkNetworkAvailabilityOrThrow(s.getContext());
        return _get(s, Guid.ME, Selector.SELF, publisherOrder, DEFAULT_NUM_STORE, latLon);
    }

    /**
     * @param publisherOrder
     * @param address
     */
    public static PublisherOrderStores get(CSFSession s, PublisherOrder publisherOrder, BaseAddress address) {
        checkNetworkAvailabilityOrThrow(s.getContext());
        return _get(s, Guid.ME, Selector.SELF, publisherOrder, address, DEFAULT_NUM_STORE);
    }

    /**
     * @param publisherOrder
     * @param keywords
     */
    public static PublisherOrderStores get(CSFSession s, PublisherOrder publisherOrder, String keywords) {
        checkNetworkAvailabilityOrThrow(s.getContext());
        return _get(s,Guid.ME, Selector.SELF, publisherOrder, keywords, DEFAULT_NUM_STORE);
    }

    /**
     * @param s
     * @param uid
     * @param selector
     * @param publisherOrder
     * @param address
     * @param numberOfStores
     */
    public static PublisherOrderStores get(CSFSession s, Guid uid, Selector selector, PublisherOrder publisherOrder, BaseAddress address, Long numberOfStores)
    {
        return _get(s, uid, selector, publisherOrder, address, numberOfStores);
    }

    /**
     * @param s
     * @param uid
     * @param selector
     * @param publisherOrder
     * @param keywords
     * @param numberOfStores
     */
    public static PublisherOrderStores get(CSFSession s, Guid uid, Selector selector, PublisherOrder publisherOrder, String keywords, Long numberOfStores)
    {
        return _get(s, uid, selector, publisherOrder, keywords, numberOfStores);
    }

    /**
     * @param s
     * @param uid
     * @param selector
     * @param publisherOrder
     * @param numberOfStores
     * @param latLon
     */
    public static PublisherOrderStores get(CSFSession s, Guid uid, Selector selector, PublisherOrder publisherOrder,  Long numberOfStores, Location latLon)
    {
        return _get(s, uid, selector, publisherOrder, numberOfStores, latLon);
    }

    /**
     * @param s
     * @param uid
     * @param selector
     * @param publisherOrder
     * @param address
     * @param numberOfStores
     */
    private static PublisherOrderStores _get(CSFSession s, Guid uid, Selector selector, PublisherOrder publisherOrder, BaseAddress address, Long numberOfStores) {

        // For order "123" with 10 stores the request is
        // /pickupLocation/{uid}/{selector}/123?address=...&numberOfStores=10, and a null
        // numberOfStores leaves that parameter out.
        String addressParam = makeAddressParam(address);
        if(numberOfStores != null)
            addressParam += "&"+PARAM_NUMBER_OF_STORES+"="+numberOfStores;

        // publisherOrder must be non-null because its order id is read to build the path.
        return asPublisherOrderStores(CSFNetworkUtils.getResourceAsJSON(s, createRestEndpoint(s.getApiEndpoint(), URI+"/"+uid+"/"+ selector +"/"+publisherOrder.getOrderId()+"?"+addressParam)));
    }

    /**
     * @param s
     * @param uid
     * @param selector
     * @param publisherOrder
     * @param latLon
     * @param numberOfStores
     */
    private static PublisherOrderStores _get(CSFSession s, Guid uid, Selector selector, PublisherOrder publisherOrder, Long numberOfStores, Location latLon) {

        // encodeCoordinates throws for a null location before any request is made.
        String latLonParam = encodeCoordinates(latLon);
        if(numberOfStores != null)
            latLonParam += "&"+PARAM_NUMBER_OF_STORES+"="+numberOfStores;

        return asPublisherOrderStores(CSFNetworkUtils.getResourceAsJSON(s, createRestEndpoint(s.getApiEndpoint(), URI+"/"+uid+"/"+ selector +"/"+publisherOrder.getOrderId()+"?"+latLonParam)));
    }

    /**
     * @param s
     * @param uid
     * @param selector
     * @param publisherOrder
     * @param keywords
     * @param numberOfStores
     */
    private static PublisherOrderStores _get(CSFSession s, Guid uid, Selector selector, PublisherOrder publisherOrder, String keywords, Long numberOfStores) {

        sLogger.debug("Search stores with keywords '"+keywords+"'");
        // Keywords are sent as the address parameter, so "Main St" becomes "address=Main+St".
        String keywordParams = encode(keywords);
        sLogger.debug("Encoded keyword params= '"+keywordParams+"'");

        if(numberOfStores != null)
           keywordParams += "&"+PARAM_NUMBER_OF_STORES+"="+numberOfStores;

        return asPublisherOrderStores(CSFNetworkUtils.getResourceAsJSON(s, createRestEndpoint(s.getApiEndpoint(), URI+"/"+uid+"/"+ selector +"/"+publisherOrder.getOrderId()+"?"+keywordParams)));
    }

    /**
     * @param params
     * @param keywords
     */
    static void addEncoded(String params, String keywords) {
        params += (BranetecUtils.isEmpty(params)?"":" ") + encode(keywords);
    }

    /**
     * Joins with one space and skips empty keywords: appending "Springfield" to "1 Main St" gives
     * "1 Main St Springfield", while appending "" returns params unchanged.
     */
    private static String appendKeyword(String params, String keywords) {
        if (BranetecUtils.isEmpty(keywords))
            return params;
        return params + (BranetecUtils.isEmpty(params)?"":" ") + keywords;
    }

    /**
     * @param outBound
     */
    static PublisherOrderStores asPublisherOrderStores(final JSONObject outBound) {
        try {
            OpenSocialResponseType response = OpenSocialResponseType.newFromJSON(outBound);
            PublisherOrderStores stores = response.getRetailStore();
            if (stores == null) {
                stores = (PublisherOrderStores) ((OpenSocialResponseType) response).getEntryList().get(0);
            }
            return stores;
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(PickupLocationResource.class.getName(), outBound, e);
        }
    }

    /**
     * @param toEncode
     */
    static String encode(String toEncode){
        try {
            return PARAM_ADDRESS+"="+URLEncoder.encode(toEncode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CSFSDKException("Request param encoding error", e);
        }
    }
    /**
     * Provide request parameter string for latitude/longitude
     *
     *
     * @param latLon
     *            Location,
     * @return String
     */
    static String encodeCoordinates(Location latLon){
        if (latLon == null)
            throw new CSFSDKException("Error getting pick location - location cannot be empty");
        return (COORINDATE + "=" + latLon.getLatitude() + "," +latLon.getLongitude());
    }
    /**
     * Prepare request param string from the BaseAddress object
     *
     * @param address
     * @return
     */
    static String makeAddressParam(BaseAddress address) {
        String params = "";

        // Address, city and province are required, and these checks run before anything is
        // encoded. Street lines, postal code and country are optional.
        if(address == null)
            throw new CSFSDKException("Error getting pick location - address cannot be null");
        if(BranetecUtils.isEmpty(address.getCity()))
            throw new CSFSDKException("Error getting pick location - city cannot be empty");
        if(BranetecUtils.isEmpty(address.getProvince()))
            throw new CSFSDKException("Error getting pick location - city cannot be empty");

        String keywords;
        if(!BranetecUtils.isEmpty(address.getStreet1()))
        {
            keywords = address.getStreet1();
            params = appendKeyword(params, keywords);
        }

        if(!BranetecUtils.isEmpty(address.getStreet2()))
        {
            keywords = address.getStreet2();
            params = appendKeyword(params, keywords);
        }

        if(!BranetecUtils.isEmpty(address.getStreet3()))
        {
            keywords = address.getStreet3();
            params = appendKeyword(params, keywords);
        }
        // City and province are appended unconditionally, since the checks above guarantee they
        // are non-empty.
        keywords = address.getCity();
        params = appendKeyword(params, keywords);

        keywords = address.getProvince();
        params = appendKeyword(params, keywords);

        keywords = address.getPostalCode();
        params = appendKeyword(params, keywords);

        keywords = address.getCountry();
        params = appendKeyword(params, keywords);

        return encode(params);
    }
}
