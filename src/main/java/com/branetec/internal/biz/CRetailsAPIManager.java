/*
 * Starts retail store lookups as background network tasks. Each public method queues an ATask on
 * CTaskService's NETWORK type and returns a CAsyncCall straight away. When the task runs, it calls
 * a resource singleton, puts the Stores response into a RetailStoreResult, marks it SUCCESS, and
 * publishes an event carrying both the call and the result. Callers match that event to the call
 * they were given. The two supported-store overloads differ only in locating stores by address or
 * by geo codes.
 */
package com.branetec.internal.biz;

import android.content.Context;

import com.branetec.android.generated.v2.bean.GeoCodesType;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.RealPickupTimeReq;
import com.branetec.android.generated.v2.bean.SkusReq;
import com.branetec.android.generated.v2.bean.SupportedStoreReq;
import com.branetec.api.v2.RealTimePickupTimeResource;
import com.branetec.api.v2.RetailsStoreAddress;
import com.branetec.api.v2.SupportedStoresResource;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.AAsyncResult$Status;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CRetailPickupStoresAvailableEvent;
import com.branetec.internal.event.CRetailRealTimePickupTimeEvent;
import com.branetec.internal.event.CRetailStoreAddressEvent;
import com.branetec.internal.service.ATask;
import com.branetec.internal.service.CAsyncCall;
import com.branetec.internal.service.CTaskService;
import com.branetec.internal.service.CTaskService$Type;

import java.util.List;

public class CRetailsAPIManager {
    
    public static final CAsyncCall asyncGetStores(final CSFSession session, String radius, String projectId,
                                                  final List<LineItem> lineItems, String address) {


        // Only this address overload rejects an empty item list; the geo-code overload below has
        // no such check.
        if (lineItems.size() == 0) {
            throw new IllegalArgumentException("Atleast one line item required");
        }

        SupportedStoreReq req = createBaseSupportedStoresRequest(radius, projectId, lineItems);
        req.setAddress(address);

        return asyncGetStores(session, lineItems, req);
    }

    public static final CAsyncCall asyncGetStores(final CSFSession session, String radius, String projectId,
                                                  final List<LineItem> lineItems, String latitude, String longitude) {


        SupportedStoreReq req = createBaseSupportedStoresRequest(radius, projectId, lineItems);
        // Latitude and longitude are passed through as strings, without parsing or range checks.
        GeoCodesType geoCodes = new GeoCodesType();
        geoCodes.setLatitude(latitude);
        geoCodes.setLongitude(longitude);
        req.setGeo_codes(geoCodes);

        return asyncGetStores(session, lineItems, req);
    }

    private static CAsyncCall asyncGetStores(final CSFSession session, final List<LineItem> lineItems, final SupportedStoreReq req) {
        // The result and call are created on the caller's thread and captured by the task. The
        // result stays IN_PROGRESS until the task finishes.
        final CRetailsAPIManager$RetailStoreResult result = new CRetailsAPIManager$RetailStoreResult(AAsyncResult$Status.IN_PROGRESS);
        final CAsyncCall call = new CAsyncCall(session, CRetailsAPIManager$RetailStoreResult.class);

        // The task is queued with the session's context. runTask receives an application context
        // and a database, and the database is not used here.
        CTaskService.enqueueTask(session.getContext(), new ATask() {
            @Override public void runTask(Context appContext, CDatabase db) {
                // Stores are set before the status changes to SUCCESS and before the event is
                // published, so the event's receiver finds both in place.
                result.setStores(SupportedStoresResource.getInstance().post(session, req));
                result.setStatus(AAsyncResult$Status.SUCCESS);
                CEventManager.publish(appContext, new CRetailPickupStoresAvailableEvent(call, result));
            }

        }, CTaskService$Type.NETWORK);

        return call;
    }

    private static SupportedStoreReq createBaseSupportedStoresRequest(String radius, String projectId, List<LineItem> lineItems) {
        SupportedStoreReq req = new SupportedStoreReq();
        // Multi-SKU is true only when there is more than one line item. Two items give true, while
        // one item, or an empty list from the geo overload, gives false.
        req.setIs_multi_sku(lineItems.size() > 1);
        req.setProject_id(projectId);
        req.setRadius(radius);

        // Adds one SkusReq per line item, in list order. Items with the same SKU are not merged.
        for (LineItem lineItem : lineItems) {
            SkusReq skusReq = new SkusReq();
            skusReq.setQty(lineItem.getQuantity());
            skusReq.setSku(lineItem.getSkuId());
            req.addSkus(skusReq);
        }
        return req;
    }

    public static final CAsyncCall asyncGetRealTimePickupTime(final CSFSession session, final String cartId,
                                        final String projectId, final List<LineItem> lineItems,
                                        final String storeId, final String retailerName, final boolean isFinalRequest) {

               if (lineItems.size() == 0) {
                   throw new IllegalArgumentException("Atleast one line item required");
               }
               // The pickup-time response is also stored through setStores, so this request reuses
               // the store result type.
               final CRetailsAPIManager$RetailStoreResult result = new CRetailsAPIManager$RetailStoreResult(AAsyncResult$Status.IN_PROGRESS);
               final CAsyncCall call = new CAsyncCall(session, CRetailsAPIManager$RetailStoreResult.class);

               CTaskService.enqueueTask(session.getContext(), new ATask() {
                   @Override public void runTask(Context appContext, CDatabase __) {
                       // The request is built inside the task, so lineItems and the other captured
                       // values are read when the task runs, not when this method is called.
                       RealPickupTimeReq req = new RealPickupTimeReq();
                       req.setCart_id(cartId);
                       req.setFinal_request(isFinalRequest);
                       req.setProject_id(projectId);
                       for (LineItem lineItem : lineItems) {
                           SkusReq skusReq = new SkusReq();
                           skusReq.setQty(lineItem.getQuantity());
                           skusReq.setSku(lineItem.getSkuId());
                           req.addSkus(skusReq);
                       }
                       req.setStore_id(storeId);
                       req.setRetailer(retailerName);
                       // The final-request flag is sent with the request as given, and the result
                       // is still marked SUCCESS in either case.
                       result.setStores(RealTimePickupTimeResource.getInstance().post(session, req));
                       result.setStatus(AAsyncResult$Status.SUCCESS);
                       CEventManager.publish(appContext, new CRetailRealTimePickupTimeEvent(call, result));
                   }

               }, CTaskService$Type.NETWORK);
               return call;
    }

    public static final CAsyncCall asyncGetStoreAddress(final CSFSession session, final String storeId,
                                                        final String retailerName) {
        // Unlike the other request methods, this one has no argument validation, and storeId and
        // retailerName go straight to the GET call.
        final CRetailsAPIManager$RetailStoreResult result = new CRetailsAPIManager$RetailStoreResult(AAsyncResult$Status.IN_PROGRESS);
        final CAsyncCall call = new CAsyncCall(session, CRetailsAPIManager$RetailStoreResult.class);

        CTaskService.enqueueTask(session.getContext(), new ATask() {
            @Override public void runTask(Context context, CDatabase __) {
                // A GET keyed by store id and retailer name. The address response goes into the
                // same Stores slot.
                result.setStores(RetailsStoreAddress.getInstance().get(session, storeId, retailerName));
                result.setStatus(AAsyncResult$Status.SUCCESS);
                CEventManager.publish(context, new CRetailStoreAddressEvent(call, result));
            }
        }, CTaskService$Type.NETWORK);
        return call;
    }
}
