/*
 * Holds one shared UIBus, created when the class loads; the private constructor blocks other
 * instances.
 */
package com.branetec.mobile.component.util;

public final class BusProvider {
    private static final UIBus BUS = new UIBus();

    private BusProvider() {

    }

    public static UIBus getInstance() {
        return BUS;
    }
}
