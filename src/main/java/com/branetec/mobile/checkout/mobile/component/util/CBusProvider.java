package com.branetec.mobile.checkout.mobile.component.util;

/**
 * Provides single access to a {@link CUIBus} object
 * 
 */
public final class CBusProvider {

    /**
     * One bus per process, created when the class loads and shared by every caller.
     */
    private static final CUIBus BUS = new CUIBus();

    private CBusProvider() {
    }

    public static CUIBus getInstance() {
        return BUS;
    }
}
