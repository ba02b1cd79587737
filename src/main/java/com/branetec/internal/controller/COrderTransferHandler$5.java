/*
 * Handles the grant-promotion event, which is the first expected event and starts the whole
 * transfer chain.
 */
package com.branetec.internal.controller;

import com.branetec.internal.event.CGrantPromoEvent;
import com.branetec.internal.event.IEventListener;

class COrderTransferHandler$5 implements IEventListener<CGrantPromoEvent> {

    final COrderTransferHandler handler;

    COrderTransferHandler$5(COrderTransferHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onEvent(final CGrantPromoEvent event) {
        COrderTransferHandler.sLogger.debug("Grant promotion event arrived");
        // beginTransfer runs before this listener is reported, so any listener it adds is already
        // expected by then.
        handler.beginTransfer();
        handler.updateControllerState(handler.grantPromoEventIEventListener, handler.mCallingActivity, handler.mConsumer);
    }
}
