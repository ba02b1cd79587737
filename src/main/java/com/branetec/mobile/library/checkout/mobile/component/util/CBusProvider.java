package com.branetec.mobile.library.checkout.mobile.component.util;

/**
 * 
 * A Class to easily obtain a singleton reference of a UI bus.
 * 
 */

public final class CBusProvider {

  /**
   * One bus for the whole process. Whatever is posted here reaches every subscriber registered on
   * this instance.
   */
  private static final CUIBus BUS = new CUIBus();

  public static CUIBus getInstance() {
    return BUS;
  }

  private CBusProvider() {
  }
}
