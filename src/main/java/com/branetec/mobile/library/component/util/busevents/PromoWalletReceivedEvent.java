/*
 * Holds a count of available prints, fixed when the event is built.
 */
package com.branetec.mobile.library.component.util.busevents;

public class PromoWalletReceivedEvent {
    public final int availablePrints;

    public PromoWalletReceivedEvent(int availablePrints ) {
        this.availablePrints = availablePrints;
    }
}
