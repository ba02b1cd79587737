/*
 * Handles the payment-type event the same way the shipping handler does. It saves the payment type
 * in app preferences and keeps its oid for the order's payment id. It then sets the payment on the
 * customer, tries the post-transfer update and reports itself; a null payment only logs.
 */
package com.branetec.internal.controller;

import com.branetec.android.generated.bean.PaymentType;
import com.branetec.internal.biz.CPreferenceManager;
import com.branetec.internal.event.CPaymentTypeEvent;
import com.branetec.internal.event.IEventListener;

import org.json.JSONException;

class COrderTransferHandler$4 implements IEventListener<CPaymentTypeEvent>
{

    COrderTransferHandler$4(COrderTransferHandler handler) {
        this.handler = handler;
    }

    final COrderTransferHandler handler;

    public void onEvent(CPaymentTypeEvent event)
    {
        COrderTransferHandler.sLogger.debug("event completed: payment Type Handler");
        final PaymentType payType = event.getPayment();
        if (payType != null)
        {
            try
            {
                // Stored as JSON under a key unique to the new session; a serialization failure is
                // printed and skipped.
                CPreferenceManager.setAppPreference(handler.mNewSession.getContext(),
                    CPreferenceManager.makeUniqueKey(handler.mNewSession, "payment_info"),
                    payType.toJSON().toString());


            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            handler.mPaymentTypeId = payType.getOid();
            handler.mConsumer.setPaymentInfo(event.getPayment());
            // If the transferred event has not arrived yet, this does nothing and mPaymentTypeId
            // waits for the later update.
            handler.runPostTransferUpdate();
            handler.updateControllerState(handler.mPaymentTypeHandler, handler.mCallingActivity, handler.mConsumer);
        }


    }
}
