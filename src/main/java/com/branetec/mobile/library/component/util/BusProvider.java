package com.branetec.mobile.library.component.util;

/**
 * A singleton to provide an instance of the BUS, used for communication between the UI and the
 * Business layer.
 *
 */
public final class BusProvider {

    /** The single BUS instance. */
    private static final UIBus BUS = new UIBus();

    /** Private constructor to prevent instantiation. */
    private BusProvider() {
    }

    /**
     * Provides a singleton instance of the BUS.
     * @return The UIBus instance
     */
    public static UIBus getInstance() {
        // Created once at class initialization, so every caller in the process shares this bus.
        return BUS;
    }
}
