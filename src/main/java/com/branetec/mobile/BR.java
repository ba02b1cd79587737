/*
 * Defines integer identifiers numbered consecutively from 0 to 16, one per bindable name.
 * DataBinderMapperImpl.InnerBrLookup maps each of these same numbers back to the identically
 * spelled string, so the two tables must change together.
 */
package com.branetec.mobile;

public class BR {
  /**
   * Holds 0, the lowest identifier; the mapper converts it back to the string "_all".
   */
  public static final int _all = 0;

  public static final int categoryOnClick = 1;

  public static final int failedOrder = 2;

  public static final int isAppOrder = 3;

  public static final int isOrderHistoryViewer = 4;

  public static final int isRetailPickupOrder = 5;

  public static final int orderDate = 6;

  public static final int orderDeliveryInfoModel = 7;

  public static final int orderInfoViewModel = 8;

  public static final int project = 9;

  public static final int shippingAddress = 10;

  public static final int shopTile = 11;

  public static final int shopViewModel = 12;

  public static final int showPersonalizedHome = 13;

  public static final int storeAddressInfo = 14;

  public static final int viewModel = 15;

  public static final int vm = 16;
}
