/*
 * Starts asynchronous retail pickup-store lookups on the NETWORK task queue and hands back a
 * CAsyncCall at once. The three entry points differ only in how they query: by order and device
 * location, by order and address text, or by address, location, merchandise quantities, image size
 * and store count. Each task fills a shared RetailStoreResult and always publishes a
 * CRetailStoreInfoAvailableEvent pairing the call with the result, whether the lookup succeeded or
 * threw.
 */
package com.branetec.internal.datamodel;

import android.content.Context;
import android.location.Location;

import com.branetec.android.generated.bean.MrchQuantity;
import com.branetec.android.generated.bean.PublisherOrder;
import com.branetec.android.generated.bean.PublisherOrderStores;
import com.branetec.internal.api.PickupLocationByMrchIdResource;
import com.branetec.internal.api.PickupLocationResource;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.AAsyncResult.Status;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CRetailStoreInfoAvailableEvent;
import com.branetec.internal.service.ATask;
import com.branetec.internal.service.CAsyncCall;
import com.branetec.internal.service.CTaskService;
import com.branetec.internal.service.CTaskService.Type;
import com.branetec.util.CLogger;

import java.util.List;

public class CFulfillmentManager
{
    private static final CLogger sLogger = CLogger.getInstance(CFulfillmentManager.class.getName());

    /**
     * Carries the stores found, or the error, for one lookup; listeners read it from the event
     * after the task finishes.
     */
    public static class RetailStoreResult extends AAsyncResult
    {
        private PublisherOrderStores m_orderStores;

        RetailStoreResult(Status status)
        {
            super.setStatus(status);
        }

        /**
         * Returns this so a caller can chain it with other setters on the same result.
         */
        final RetailStoreResult setRetailStores(PublisherOrderStores stores)
        {
            m_orderStores = stores;
            return this;
        }

        public PublisherOrderStores getRetailStores()
        {
            return m_orderStores;
        }
    }

    public static CAsyncCall asyncGetStores(final CSFSession session,
                                            final PublisherOrder order,
                                            final Location location)
    {
        // The result starts IN_PROGRESS and is changed by the task on the worker thread; the call
        // object returned below identifies it in the event.
        final RetailStoreResult result = new RetailStoreResult(Status.IN_PROGRESS);
        final CAsyncCall call = new CAsyncCall(session, RetailStoreResult.class);
        final ATask runnable = new ATask()
        {

            @Override
            public void runTask(Context c, CDatabase db)
            {
                try
                {
                    result.setRetailStores(PickupLocationResource.get(session, order, location));
                    // Set after the stores, so a listener that sees SUCCESS also sees them. If the
                    // lookup throws, the result is marked FAILURE with its error instead.
                    result.setStatus(Status.SUCCESS);
                }
                catch (Throwable t)
                {
                    // The error is recorded before the rethrow so the event published in finally
                    // carries it.
                    result.setError(t);
                    throw t;
                }
                finally
                {
                    // Publishing in finally means listeners get exactly one event per task, on
                    // success or failure.
                    CEventManager.publish(c, new CRetailStoreInfoAvailableEvent(call, result));
                }
            }
        };

        // Enqueuing happens after the task is fully built, and the call returns before any network
        // work starts.
        CTaskService.enqueueTask(session.getContext(), runnable, Type.NETWORK);
        return call;
    }

    public static CAsyncCall asyncGetStores(final CSFSession session,
                                            final PublisherOrder order,
                                            final String address)
    {
        // Same flow as the location variant, but PickupLocationResource is queried with free-text
        // address.
        final RetailStoreResult result = new RetailStoreResult(Status.IN_PROGRESS);
        final CAsyncCall call = new CAsyncCall(session, RetailStoreResult.class);
        final ATask runnable = new ATask()
        {

            @Override
            public void runTask(Context c, CDatabase db)
            {
                try
                {
                    result.setRetailStores(PickupLocationResource.get(session, order, address));
                    result.setStatus(Status.SUCCESS);
                }
                catch (Throwable t)
                {
                    result.setError(t);
                    throw t;
                }
                finally
                {
                    CEventManager.publish(c, new CRetailStoreInfoAvailableEvent(call, result));
                }
            }
        };

        CTaskService.enqueueTask(session.getContext(), runnable, Type.NETWORK);
        return call;
    }

    /**
     * Uses PickupLocationByMrchIdResource.put with the merchandise quantities rather than an
     * order; the address, location, image size and store count pass through unchanged.
     */
    public static CAsyncCall asyncGetStoresByMrchIds(final CSFSession session, final String address,
                             final Location location, final List<MrchQuantity> mrchQtyList,
                             final Long orderImageSize, final Integer numStores)
    {
        final RetailStoreResult result = new RetailStoreResult(Status.IN_PROGRESS);
        final CAsyncCall call = new CAsyncCall(session, RetailStoreResult.class);

        final ATask runnable = new ATask()
        {

            @Override
            public void runTask(Context c, CDatabase db)
            {
                try
                {
                    result.setRetailStores(PickupLocationByMrchIdResource.put(session, address,
                        location, mrchQtyList, orderImageSize, numStores));
                    result.setStatus(Status.SUCCESS);
                }
                catch (Throwable t)
                {
                    result.setError(t);
                    throw t;
                }
                finally
                {
                    // As in the other variants, the event is published whatever the outcome of the
                    // put call.
                    CEventManager.publish(c, new CRetailStoreInfoAvailableEvent(call, result));
                }
            }
        };

        CTaskService.enqueueTask(session.getContext(), runnable, Type.NETWORK);
        return call;
    }
}
