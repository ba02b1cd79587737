/*
 * Maps four layouts to their binding classes. getDataBinder turns an R.layout id into a small
 * local constant through INTERNAL_LAYOUT_ID_LOOKUP, checks that the root view's tag names the same
 * layout, and builds the matching binding. getLayoutId goes the other way, from tag string to
 * R.layout id, using InnerLayoutIdLookup. convertBrIdToString turns numeric binding-variable ids
 * into names. collectDependencies hands back the base adapters mapper alongside this one.
 */
package com.branetec.mobile.library;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.branetec.mobile.library.databinding.FailedOrderDescriptionContainerBindingImpl;
import com.branetec.mobile.library.databinding.OrderHistoryDateContainerBindingImpl;
import com.branetec.mobile.library.databinding.OrderInfoViewBindingImpl;
import com.branetec.mobile.library.databinding.ShippingInfoContainerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means "not
   * one of these four layouts" in the checks below.
   */
  private static final int LAYOUT_FAILEDORDERDESCRIPTIONCONTAINER = 1;

  private static final int LAYOUT_ORDERHISTORYDATECONTAINER = 2;

  private static final int LAYOUT_ORDERINFOVIEW = 3;

  private static final int LAYOUT_SHIPPINGINFOCONTAINER = 4;

  /**
   * Keys are R.layout ids and values are the local constants above; the capacity of 4 matches the
   * four entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.failed_order_description_container, LAYOUT_FAILEDORDERDESCRIPTIONCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_history_date_container, LAYOUT_ORDERHISTORYDATECONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_info_view, LAYOUT_ORDERINFOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shipping_info_container, LAYOUT_SHIPPINGINFOCONTAINER);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds exactly one mapper, the base adapters one.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An R.layout id that is not in the table yields 0, which skips the whole switch and ends at
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag must be the layout path with the "_0" suffix; a tag naming any other layout or
      // variant throws IllegalArgumentException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FAILEDORDERDESCRIPTIONCONTAINER: {
          if ("layout/failed_order_description_container_0".equals(tag)) {
            return new FailedOrderDescriptionContainerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for failed_order_description_container is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERHISTORYDATECONTAINER: {
          if ("layout/order_history_date_container_0".equals(tag)) {
            return new OrderHistoryDateContainerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for order_history_date_container is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERINFOVIEW: {
          if ("layout/order_info_view_0".equals(tag)) {
            return new OrderInfoViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for order_info_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SHIPPINGINFOCONTAINER: {
          if ("layout/shipping_info_container_0".equals(tag)) {
            return new ShippingInfoContainerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for shipping_info_container is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids outside the four in the table.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value an unknown tag gets from the map below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check stops a missing key from unboxing to a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // None of the four layouts is bound from an array of views here. A known layout ends at null
    // once its first view has a tag, and it throws if that view has no tag.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids outside 0 to 9, so unknown ids give null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Index 0 is "_all"; the other nine names follow in alphabetical order.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
        sKeys.put(0, "_all");
        sKeys.put(1, "failedOrder");
        sKeys.put(2, "isAppOrder");
        sKeys.put(3, "isOrderHistoryViewer");
        sKeys.put(4, "isRetailPickupOrder");
        sKeys.put(5, "orderDate");
        sKeys.put(6, "orderDeliveryInfoModel");
        sKeys.put(7, "orderInfoViewModel");
        sKeys.put(8, "shippingAddress");
        sKeys.put(9, "storeAddressInfo");
    }
  }

  /**
   * Keys must match the tag strings compared in getDataBinder, or getLayoutId and getDataBinder
   * disagree on a layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
        sKeys.put("layout/failed_order_description_container_0", R.layout.failed_order_description_container);
        sKeys.put("layout/order_history_date_container_0", R.layout.order_history_date_container);
        sKeys.put("layout/order_info_view_0", R.layout.order_info_view);
        sKeys.put("layout/shipping_info_container_0", R.layout.shipping_info_container);
    }
  }
}
