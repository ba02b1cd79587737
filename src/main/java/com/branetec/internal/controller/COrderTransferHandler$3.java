/*
 * Handles the shipping-type event. It saves the received shipping type in app preferences, keeps
 * its oid as the shipping id for order updates, and sets it on the customer. It then tries the
 * post-transfer update and reports itself; a null shipping type only logs.
 */
package com.branetec.internal.controller;

import com.branetec.android.generated.bean.ShippingType;
import com.branetec.internal.biz.CPreferenceManager;
import com.branetec.internal.event.CShippingTypeEvent;
import com.branetec.internal.event.IEventListener;

import org.json.JSONException;

class COrderTransferHandler$3 implements IEventListener<CShippingTypeEvent>
{

    COrderTransferHandler$3(COrderTransferHandler handler) {
        this.handler = handler;
    }

    final COrderTransferHandler handler;

    public void onEvent(CShippingTypeEvent event)
    {
        COrderTransferHandler.sLogger.debug("event completed: shipping Type Handler");

        final ShippingType shippingInfo = event.getShippingType();
        if (shippingInfo != null)
        {
            try
            {
                // The shipping type is saved as JSON under a key made unique to the new session.
                // If serializing fails, the error is only printed and the handler goes on.
                CPreferenceManager.setAppPreference(handler.mNewSession.getContext(),
                    CPreferenceManager.makeUniqueKey(handler.mNewSession,
                        "shipping_info"),
                    shippingInfo.toJSON().toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            handler.mShippingTypeId = shippingInfo.getOid();
            handler.mConsumer.setShippingType(event.getShippingType());
            // If the transfer has not completed yet, this call does nothing, and the id stored
            // above is picked up by the update that the transferred event triggers.
            handler.runPostTransferUpdate();
            handler.updateControllerState(handler.mShippingTypeHandler, handler.mCallingActivity, handler.mConsumer);
        }

    }

}
