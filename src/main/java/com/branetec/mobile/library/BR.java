package com.branetec.mobile.library;

/**
 * Binding variable ids of the library's data-binding layouts. Each value must equal the index its
 * name has in DataBinderMapperImpl.InnerBrLookup, which maps ids back to these names.
 */
public class BR {
  public static final int _all = 0;

  public static final int failedOrder = 1;

  public static final int isAppOrder = 2;

  public static final int isOrderHistoryViewer = 3;

  public static final int isRetailPickupOrder = 4;

  public static final int orderDate = 5;

  public static final int orderDeliveryInfoModel = 6;

  public static final int orderInfoViewModel = 7;

  public static final int shippingAddress = 8;

  public static final int storeAddressInfo = 9;
}
