/*
 * Maps Android layout resources in this module to their data-binding classes through a two-step
 * lookup. A resource id is first translated by INTERNAL_LAYOUT_ID_LOOKUP into a local constant
 * from 1 to 7. getDataBinder then checks the root view's tag against the one expected string
 * before constructing the matching binding. getLayoutId goes the other way, from tag string to
 * resource id, and convertBrIdToString turns the numbers in BR into names. collectDependencies
 * hands two further mappers to the data-binding runtime.
 */
package com.branetec.mobile;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.branetec.mobile.databinding.BaseShopFragmentBindingImpl;
import com.branetec.mobile.databinding.PersonalizedHomeNonPopButtonBindingImpl;
import com.branetec.mobile.databinding.PersonalizedHomePopButtonBindingImpl;
import com.branetec.mobile.databinding.PersonalizedNavbarCreditsBannerBindingImpl;
import com.branetec.mobile.databinding.ProjectHomeItemLayoutBindingImpl;
import com.branetec.mobile.databinding.ShopCategoryItemBindingImpl;
import com.branetec.mobile.databinding.ShopScreenPersonalizedNavbarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout constants start at 1 because SparseIntArray.get returns 0 for an absent key, so 0
   * can stand for an unknown layout.
   */
  private static final int LAYOUT_BASESHOPFRAGMENT = 1;

  private static final int LAYOUT_PERSONALIZEDHOMENONPOPBUTTON = 2;

  private static final int LAYOUT_PERSONALIZEDHOMEPOPBUTTON = 3;

  private static final int LAYOUT_PERSONALIZEDNAVBARCREDITSBANNER = 4;

  private static final int LAYOUT_PROJECTHOMEITEMLAYOUT = 5;

  private static final int LAYOUT_SHOPCATEGORYITEM = 6;

  private static final int LAYOUT_SHOPSCREENPERSONALIZEDNAVBAR = 7;

  /**
   * Sized for the seven entries filled in the static block below; keys are resource ids, values
   * are the local constants.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_shop_fragment, LAYOUT_BASESHOPFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.personalized_home_non_pop_button, LAYOUT_PERSONALIZEDHOMENONPOPBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.personalized_home_pop_button, LAYOUT_PERSONALIZEDHOMEPOPBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.personalized_navbar_credits_banner, LAYOUT_PERSONALIZEDNAVBARCREDITSBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.project_home_item_layout, LAYOUT_PROJECTHOMEITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_category_item, LAYOUT_SHOPCATEGORYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_screen_personalized_navbar, LAYOUT_SHOPSCREENPERSONALIZEDNAVBAR);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a new list on each call holding two mappers: the androidx base adapters mapper and
    // the library module's mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.branetec.mobile.library.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get yields null for an id not in the table, so for example 16 returns "vm" while
    // 17 returns null.
    return InnerBrLookup.sKeys.get(id);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not registered here maps to 0, which fails the check below and makes the method
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts; a missing tag there is an error, not a null
      // result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BASESHOPFRAGMENT: {
          // Each case accepts only the tag with the _0 suffix; any other tag for a known layout
          // throws IllegalArgumentException instead of falling through to null.
          if ("layout/base_shop_fragment_0".equals(tag)) {
            return new BaseShopFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for base_shop_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONALIZEDHOMENONPOPBUTTON: {
          if ("layout/personalized_home_non_pop_button_0".equals(tag)) {
            return new PersonalizedHomeNonPopButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for personalized_home_non_pop_button is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONALIZEDHOMEPOPBUTTON: {
          if ("layout/personalized_home_pop_button_0".equals(tag)) {
            return new PersonalizedHomePopButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for personalized_home_pop_button is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONALIZEDNAVBARCREDITSBANNER: {
          if ("layout/personalized_navbar_credits_banner_0".equals(tag)) {
            return new PersonalizedNavbarCreditsBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for personalized_navbar_credits_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_PROJECTHOMEITEMLAYOUT: {
          if ("layout/project_home_item_layout_0".equals(tag)) {
            return new ProjectHomeItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for project_home_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOPCATEGORYITEM: {
          if ("layout/shop_category_item_0".equals(tag)) {
            return new ShopCategoryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_category_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOPSCREENPERSONALIZEDNAVBAR: {
          if ("layout/shop_screen_personalized_navbar_0".equals(tag)) {
            return new ShopScreenPersonalizedNavbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_screen_personalized_navbar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, since every case above
    // either returns or throws.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, like an unmatched one, yields 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes the resource id; for example "layout/shop_category_item_0" gives
    // R.layout.shop_category_item, while an unknown tag gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty view arrays give null without touching the lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for known layouts; no case here constructs
      // a binding, so after the check the method returns null for every layout id.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Holder class whose static block fills sKeys when the class is first used, which is the first
   * convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(17);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "categoryOnClick");
      sKeys.put(2, "failedOrder");
      sKeys.put(3, "isAppOrder");
      sKeys.put(4, "isOrderHistoryViewer");
      sKeys.put(5, "isRetailPickupOrder");
      sKeys.put(6, "orderDate");
      sKeys.put(7, "orderDeliveryInfoModel");
      sKeys.put(8, "orderInfoViewModel");
      sKeys.put(9, "project");
      sKeys.put(10, "shippingAddress");
      sKeys.put(11, "shopTile");
      sKeys.put(12, "shopViewModel");
      sKeys.put(13, "showPersonalizedHome");
      sKeys.put(14, "storeAddressInfo");
      sKeys.put(15, "viewModel");
      sKeys.put(16, "vm");
    }
  }

  /**
   * Reverse of the tag checks in getDataBinder: each tag string maps to the resource id whose case
   * expects it, so adding a layout means updating this table, INTERNAL_LAYOUT_ID_LOOKUP and the
   * switch together.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/base_shop_fragment_0", R.layout.base_shop_fragment);
      sKeys.put("layout/personalized_home_non_pop_button_0", R.layout.personalized_home_non_pop_button);
      sKeys.put("layout/personalized_home_pop_button_0", R.layout.personalized_home_pop_button);
      sKeys.put("layout/personalized_navbar_credits_banner_0", R.layout.personalized_navbar_credits_banner);
      sKeys.put("layout/project_home_item_layout_0", R.layout.project_home_item_layout);
      sKeys.put("layout/shop_category_item_0", R.layout.shop_category_item);
      sKeys.put("layout/shop_screen_personalized_navbar_0", R.layout.shop_screen_personalized_navbar);
    }
  }
}
