/*
 * Asks the server for pickup stores that can fill given merchandise quantities near an address, a
 * coordinate pair or both. It does this by PUTting a StoreLocatorByUpcRequest as JSON, and
 * PickupLocationResource.asPublisherOrderStores parses the reply. The five-argument put asks for
 * DEFAULT_NUM_STORE stores.
 */
package com.branetec.internal.api;

import android.location.Location;

import com.branetec.android.generated.bean.MrchQuantity;
import com.branetec.android.generated.bean.PublisherOrderStores;
import com.branetec.android.generated.bean.StoreLocatorByUpcRequest;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A restful resource to find pickup stores for merchandise quantities
 *
 */
public class PickupLocationByMrchIdResource extends AResource {

    private static final CLogger sLogger = CLogger.getInstance(PickupLocationByMrchIdResource.class.getName());
    private static final Integer DEFAULT_NUM_STORE = 15;
    private static final String URI = "/pickupLocationByMrchId";

    public static PublisherOrderStores put(CSFSession session, String address, Location location, List<MrchQuantity> mrchQuantities, Long orderImageSize) {
        return put(session, address, location, mrchQuantities, orderImageSize, DEFAULT_NUM_STORE);
    }
    public static PublisherOrderStores put(CSFSession session, String address, Location location, List<MrchQuantity> mrchQuantities, Long orderImageSize, Integer numberOfStores) {
        // The network check runs before argument validation, so offline callers get the network
        // error even when their arguments are also bad.
        checkNetworkAvailabilityOrThrow(session.getContext());

        // Rules: at least one of address and location must be given, the image size must be
        // non-null, and the quantity list must be non-empty; each failure throws a
        // CSFSDKException.
        if(BranetecUtils.isEmpty(address) && location == null)
            throw new CSFSDKException("Address or location coordinates cannot be both empty");

        if(orderImageSize == null)
            throw new CSFSDKException("orderImageSize cannot be null");

        if(mrchQuantities == null || mrchQuantities.size() == 0)
            throw new CSFSDKException("MrchQuantity cannot be null");

        StoreLocatorByUpcRequest requestBean = new StoreLocatorByUpcRequest();
        if(!BranetecUtils.isEmpty(address))
            requestBean.setAddress(address);

        // Latitude and longitude are sent as strings from String.valueOf, so 40.7 becomes "40.7";
        // when both address and location are given, the request carries both.
        if(location != null){
            requestBean.setLatitude(String.valueOf(location.getLatitude()));
            requestBean.setLongitude(String.valueOf(location.getLongitude()));
        }

        requestBean.setMrchAndQuantityList(mrchQuantities).setOrderImagesSize(orderImageSize);

        requestBean.setNumberOfStores(numberOfStores);

        JSONObject putData;
        try {
            putData = requestBean.toJSON();
            return PickupLocationResource.asPublisherOrderStores(CSFNetworkUtils.putResourceAsJSON(session,
                    createRestEndpoint(session.getApiEndpoint(), URI), putData));

        } catch (JSONException e) {
            // A bean that fails to serialize is reported as an IllegalArgumentException wrapping
            // the JSONException.
            throw new IllegalArgumentException(e);
        }

    }
}
