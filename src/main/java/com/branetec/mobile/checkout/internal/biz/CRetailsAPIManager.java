/*
 * Runs store lookups for retail pickup. The four async methods each return a CAsyncCall at once
 * and do the network request later on the NETWORK queue of CTaskQueue. Each queued task builds a
 * request bean from the line items, posts it through a resource singleton, stores the returned
 * Stores in a RetailStoreResult marked SUCCESS, and publishes an event that carries both the call
 * and the result. Callers therefore match the published event to the call they got back. The
 * static get*Req builders turn line items into request beans and are public, so they can also be
 * used outside the queued tasks. getStoreAddress runs the address lookup through an emitter
 * callback instead of the event path.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.content.Context;

import androidx.annotation.h0;

import com.branetec.android.generated.v2.bean.GeoCodesType;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.PreferredStoresReq;
import com.branetec.android.generated.v2.bean.RealPickupTimeReq;
import com.branetec.android.generated.v2.bean.SkusReq;
import com.branetec.android.generated.v2.bean.SkusSupportedStoreReq;
import com.branetec.android.generated.v2.bean.Stores;
import com.branetec.android.generated.v2.bean.SupportedStoreReq;
import com.branetec.mobile.checkout.api.v2.RealTimePickupTimeResource;
import com.branetec.mobile.checkout.api.v2.RetailsStoreAddress;
import com.branetec.mobile.checkout.api.v2.SkusSupportedStoresResource;
import com.branetec.mobile.checkout.api.v2.SupportedStoresResource;
import com.branetec.mobile.checkout.internal.database.CDatabase;
import com.branetec.mobile.checkout.internal.datamodel.AAsyncResult;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CRetailPickupStoresAvailableEvent;
import com.branetec.mobile.checkout.internal.event.CRetailRealTimePickupTimeEvent;
import com.branetec.mobile.checkout.internal.event.CRetailStoreAddressEvent;
import com.branetec.mobile.checkout.internal.service.ATask;
import com.branetec.mobile.checkout.internal.service.CAsyncCall;
import com.branetec.mobile.checkout.internal.service.CTaskQueue;

import f.a.k0;

import java.util.HashMap;
import java.util.List;

/**
 * Has only static members and holds no state of its own; each call builds its own result and call
 * objects.
 */
public class CRetailsAPIManager {

    /**
     * Asks for real-time pickup times at one store and delivers them through a
     * CRetailRealTimePickupTimeEvent.
     */
    public static final CAsyncCall asyncGetRealTimePickupTime(final CSFSession session, final String cartId,
                                    final String projectId, final List<LineItem> lineItems, final String storeId,
                                                final String retailerName, final boolean isfinalRequest) {

        // Checked on the calling thread before anything is queued, so an empty list fails at once
        // with IllegalArgumentException and no task or event follows.
        if (lineItems.size() == 0) {
            throw new IllegalArgumentException("Atleast one line item required");
        }

        // The result starts as IN_PROGRESS and is captured by the task; the task changes it only
        // after the post returns.
        final RetailStoreResult results = new RetailStoreResult(AAsyncResult.Status.IN_PROGRESS);
        // This call is returned to the caller and also put into the published event, which ties
        // the event to this request.
        final CAsyncCall call = new CAsyncCall(session, RetailStoreResult.class);

        CTaskQueue.enqueueTask(session.getContext(),  new ATask() {
                    @Override
                    public void runTask(Context context, CDatabase database) {

                        // The request is built inside the task, so the line item list is read when
                        // the task runs, not when the method is called.
                        final RealPickupTimeReq realPickupTimeReq = getRealPickupTimeReq(cartId, isfinalRequest, projectId, lineItems,
                                                                                          storeId, retailerName);
                        Stores stores = RealTimePickupTimeResource.getInstance().post(session, realPickupTimeReq);

                        // Stores are set before the status changes to SUCCESS, so a result marked
                        // SUCCESS already holds the response.
                        results.setStores(stores);
                        results.setStatus(AAsyncResult.Status.SUCCESS);
                        // The event is published only after the post returns, so it is not reached
                        // if the post throws.
                        CEventManager.publish(context, new CRetailRealTimePickupTimeEvent(call, results));
                    }
                }
                , CTaskQueue.Type.NETWORK);

        return call;
    }

    /**
     * Fetches one store's address by store id and retailer and delivers it in a
     * CRetailStoreAddressEvent.
     */
    public static final CAsyncCall asyncGetStoreAddress(final CSFSession session,
                                                        final String storeId, final String retailerName) {

        final CRetailsAPIManager.RetailStoreResult results = new CRetailsAPIManager.RetailStoreResult(AAsyncResult.Status.IN_PROGRESS);
        final CAsyncCall call = new CAsyncCall(session, CRetailsAPIManager.RetailStoreResult.class);

        CTaskQueue.enqueueTask(session.getContext(), new ATask() {

            @Override
            public void runTask(Context context, CDatabase database) {

                    Stores stores = RetailsStoreAddress.getInstance().get(session, storeId, retailerName);

                    results.setStores(stores);
                    results.setStatus(AAsyncResult.Status.SUCCESS);
                    CEventManager.publish(context, new CRetailStoreAddressEvent(call, results));

            }
        }, CTaskQueue.Type.NETWORK);

        return call;
    }

    /**
     * Looks up one store together with the given cart's SKUs through SkusSupportedStoresResource.
     * It publishes the same event type as asyncGetStoreAddress, CRetailStoreAddressEvent.
     */
    public static final CAsyncCall asyncGetStoreWithEstPickup(final CSFSession session,
                                        final String storeId, final String retailerName, final String cartId,
                                                final List<LineItem> lineItems) {

        final CRetailsAPIManager.RetailStoreResult results = new CRetailsAPIManager.RetailStoreResult(AAsyncResult.Status.IN_PROGRESS);
        final CAsyncCall call = new CAsyncCall(session, CRetailsAPIManager.RetailStoreResult.class);

        CTaskQueue.enqueueTask(session.getContext(), new ATask() {
            @Override
            public void runTask(Context context, CDatabase database) {
                // The retailer is uppercased while the request is built, so retailerName must be
                // non-null here.
                SkusSupportedStoreReq skusSupportedStoreReq = getSkusSupportedStoreReq(cartId, lineItems, storeId, retailerName);
                Stores stores = SkusSupportedStoresResource.getInstance().post(session, skusSupportedStoreReq);

                results.setStores(stores);
                results.setStatus(AAsyncResult.Status.SUCCESS);
                // Publishes the same event class as the plain address lookup, so a subscriber
                // cannot tell the two lookups apart by event type alone.
                CEventManager.publish(context, new CRetailStoreAddressEvent(call, results));

            }
        }, CTaskQueue.Type.NETWORK);

        return call;
    }


    /**
     * Finds stores near a latitude and longitude. It fills the shared base request with geo codes
     * and passes it to the private asyncGetStores.
     */
    public static final CAsyncCall asyncGetStores(final CSFSession session, final String radius, final String projectId,
                                                  final List<LineItem> lineItems, final String latitude, final String longitude) {

        // Unlike the address overload, this one does not check for an empty list first. An empty
        // list gives a request with no SKUs and is_multi_sku false.
        final SupportedStoreReq supportedStoresRequest = createBaseSupportedStoresRequest(radius, projectId, lineItems);
        GeoCodesType geoCodesType = new GeoCodesType();
        geoCodesType.setLatitude(latitude);
        geoCodesType.setLongitude(longitude);
        supportedStoresRequest.setGeo_codes(geoCodesType);

        return asyncGetStores(session, lineItems, supportedStoresRequest);
    }



    /**
     * Builds the part of the store search request that both public asyncGetStores overloads share.
     * It sets is_multi_sku from the number of line items, for example 2 items give true and 1
     * gives false. Each SKU entry holds only quantity and SKU id, with no per-item project id,
     * because the project id is set once on the request.
     */
    private static SupportedStoreReq createBaseSupportedStoresRequest(final String radius, final String projectId,
                                                                      final List<LineItem> lineItems) {
        final SupportedStoreReq supportedStoresRequest = new SupportedStoreReq();
        supportedStoresRequest.setIs_multi_sku(lineItems.size() > 1);
        supportedStoresRequest.setProject_id(projectId);
        supportedStoresRequest.setRadius(radius);

        for (LineItem lineItem : lineItems) {
            SkusReq skusReq = new SkusReq();
            skusReq.setQty(lineItem.getQuantity());
            skusReq.setSku(lineItem.getSkuId());
            supportedStoresRequest.addSkus(skusReq);
        }

        return supportedStoresRequest;
    }


    /**
     * Counts line items per project id and returns true as soon as one count goes above 1. The
     * first time an id appears it is stored as 0, the second time as 1 and the third time as 2. So
     * for ids A, A, A the method returns true on the third item, while A, A, B returns false.
     */
    private static boolean getIsMultiSku(List<LineItem> lineItems) {
        HashMap<String, Integer> itemCounts = new HashMap<>();
        for (LineItem li : lineItems) {
            // count repeated occurrences of the same project id
            Integer count;
            if (itemCounts.get(li.getProjectId()) != null) {
                count = itemCounts.get(li.getProjectId()) + 1;
            } else {
                count = 0;
            }
            itemCounts.put(li.getProjectId(), count);
            if (count > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a preferred-stores request for an account. It sets is_multi_sku from getIsMultiSku,
     * not from the list size, and each SKU entry keeps its own project id.
     */
    @h0
    public static PreferredStoresReq getPreferredStoresReq(String acctId, List<LineItem> lineItems) {
        PreferredStoresReq psreq = new PreferredStoresReq();
        psreq.setAcct_id(acctId);
        psreq.setIs_multi_sku(getIsMultiSku(lineItems));

        for (LineItem li : lineItems) {
            SkusReq skusReq = new SkusReq();
            skusReq.setQty(li.getQuantity());
            skusReq.setSku(li.getSkuId());
            skusReq.setProject_id(li.getProjectId());
            psreq.addSkus(skusReq);
        }

        return psreq;
    }

    /**
     * Builds the real-time pickup request. The request-level project id comes from the parameter,
     * while each SKU entry carries its line item's own project id.
     */
    @h0
    public static RealPickupTimeReq getRealPickupTimeReq(String cartId, boolean isfinalrequest, String projectId,
                                                   List<LineItem> lineItems, String storeId, String retailer) {

        RealPickupTimeReq realTimePickupReq = new RealPickupTimeReq();
        realTimePickupReq.setCart_id(cartId);
        realTimePickupReq.setFinal_request(isfinalrequest);
        realTimePickupReq.setProject_id(projectId);

        for (LineItem li : lineItems) {
            SkusReq skusReq = new SkusReq();
            skusReq.setQty(li.getQuantity());
            skusReq.setSku(li.getSkuId());
            skusReq.setProject_id(li.getProjectId());
            realTimePickupReq.addSkus(skusReq);
        }

        realTimePickupReq.setStore_id(storeId);
        realTimePickupReq.setRetailer(retailer);
        // These two flags are fixed for every request this builder makes, whatever the arguments.
        realTimePickupReq.setIs_p2s(true);
        realTimePickupReq.setIs_s2s(false);

        return realTimePickupReq;
    }


    /**
     * Builds the request for one store and cart's SKUs. Each line item becomes one SKU entry in
     * list order.
     */
    @h0
    public static SkusSupportedStoreReq getSkusSupportedStoreReq(String cartId, List<LineItem> lineItems,
                                                                   String storeId, String retailer) {
        SkusSupportedStoreReq skusSupportedStoreReq= new SkusSupportedStoreReq();
        skusSupportedStoreReq.setCart_id(cartId);
        // toUpperCase without an argument uses the default locale. For example, "name" is sent as
        // "NAME".
        skusSupportedStoreReq.setRetailer(retailer.toUpperCase());
        skusSupportedStoreReq.setStore_id(storeId);

        for (LineItem li : lineItems) {
            SkusReq skusReq = new SkusReq();
            skusReq.setQty(li.getQuantity());
            skusReq.setSku(li.getSkuId());
            skusReq.setProject_id(li.getProjectId());
            skusSupportedStoreReq.addSkus(skusReq);
        }

        return skusSupportedStoreReq;
    }

    /**
     * Does the address lookup inside the emitter callback, on whatever thread subscribes, without
     * using CTaskQueue or publishing an event.
     */
    public static k0<RetailStoreResult> getStoreAddress(final CSFSession session, final String storeId, final String retailer) {

        return k0.A(emitter -> {
            try {
                // The status is left as IN_PROGRESS here, unlike the queued address lookup, so
                // consumers of this path should read getStores and not the status.
                RetailStoreResult results = new RetailStoreResult(AAsyncResult.Status.IN_PROGRESS);
                results.setStores(RetailsStoreAddress.getInstance().get(session, storeId, retailer));
                emitter.onSuccess(results);
            } catch (Throwable e) {
                emitter.onError(e);
            }
        });

    }

    /**
     * Finds stores near a free-text address. Unlike the lat/long overload, it rejects an empty
     * line item list on the calling thread.
     */
    public static final CAsyncCall asyncGetStores(final CSFSession session, final String radius, final String
            projectId, final List<LineItem> lineItems, final String address) {
        if (lineItems.size() == 0) {
            throw new IllegalArgumentException("Atleast one line item required");
        }

        final SupportedStoreReq supportedStoresRequest = createBaseSupportedStoresRequest(radius, projectId, lineItems);
        supportedStoresRequest.setAddress(address);

        return asyncGetStores(session, lineItems, supportedStoresRequest);
    }


    /**
     * Shared queued search used by both public overloads. The request is already complete when it
     * is passed in, and lineItems is not read here.
     */
    private static CAsyncCall asyncGetStores(final CSFSession session, final List<LineItem> lineItems,
                                             final SupportedStoreReq supportedStoreReq) {

        final RetailStoreResult results = new RetailStoreResult(AAsyncResult.Status.IN_PROGRESS);
        final CAsyncCall call = new CAsyncCall(session, RetailStoreResult.class);

        CTaskQueue.enqueueTask(session.getContext(), new ATask() {


            @Override
            public void runTask(Context context, CDatabase database) {

                    Stores stores = SupportedStoresResource.getInstance().post(session, supportedStoreReq);

                    results.setStores(stores);
                    results.setStatus(AAsyncResult.Status.SUCCESS);
                    // The store search has its own event type, CRetailPickupStoresAvailableEvent,
                    // separate from the address and pickup-time events.
                    CEventManager.publish(context, new CRetailPickupStoresAvailableEvent(call, results));

                }
        }, CTaskQueue.Type.NETWORK);

        return call;
    }


    /**
     * Result object passed inside the retail events. The constructor is private, so only this
     * manager can create one, while callers can still read and replace the stores.
     */
    public static class RetailStoreResult extends AAsyncResult {
        private Stores m_stores;

        public Stores getStores() {
            return m_stores;
        }

        /**
         * Returns this so calls can be chained.
         */
        public RetailStoreResult setStores(Stores stores) {
            m_stores = stores;
            return this;
        }

        private RetailStoreResult(AAsyncResult.Status status) {
            super.setStatus(status);
        }
    }
}
