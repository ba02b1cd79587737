/*
 * Manages the print-to-retail pickup-store section of an order-detail view. The constructor binds
 * the section's views, sets a default title and renders from the consumer's stored store data.
 * onViewStateChanged replaces that data on the consumer and re-renders, so the consumer holds the
 * state and mHaveStoreInfo mirrors whether it is non-null. With a store, it shows the name, pickup
 * time, address and up to three hours lines; without one, the details are hidden. Static helpers
 * convert store row data to and from JSON strings.
 */
package com.branetec.ui.utils;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.DrawableIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.ui.CRetailerListFragment$StoreRowData;
import com.branetec.ui.view.AOrderDetailView;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CStroreInfoSectionUtil extends AInfoSectionUtil {
  private static final CLogger sLogger = CLogger.getInstance(CStroreInfoSectionUtil.class.getName());
  
  private AOrderDetailView mDeliveryMethodView;
  private TextView mSectionTitle;
  private CBranetecCustomer mConsumer;
  
  private TextView mPickupTimeTxt;
  private ImageView mEditStoreIcon;
  private TextView mStoreStreetAddrTxt;
  private TextView mStoreCityAddrTxt;
  private TextView mStoreHrsHeaderTxt;
  private TextView mStoreHrsWeekDayTxt;
  private TextView mStoreHrsSatTxt;
  private TextView mStoreHrsSunTxt;

  private boolean mHaveStoreInfo;
  
  /**
   * The title starts as the print-to-retail activity title and is replaced by the retailer name
   * only when store data exists. Callers go through getInstance.
   */
  private CStroreInfoSectionUtil(AOrderDetailView deliveryMethodView, ViewGroup parent, CBranetecCustomer consumer) {
    
    super(deliveryMethodView, parent);

    mConsumer = consumer;
    mDeliveryMethodView = deliveryMethodView;
    
    mEditStoreIcon = (ImageView)parent.findViewById(ViewIds.editP2RIcon);
    mSectionTitle = (TextView)parent.findViewById(ViewIds.p2rSection);
    mSectionTitle.setText(StringIds.sf_print_to_retail_activity_title);
    mSectionTitle.setVisibility(TextView.VISIBLE);
    mPickupTimeTxt = (TextView)parent.findViewById(ViewIds.storePickupTime);
    mStoreStreetAddrTxt = (TextView)parent.findViewById(ViewIds.storeP2RStreet);
    mStoreCityAddrTxt = (TextView)parent.findViewById(ViewIds.stroreP2RCityState);
    mStoreHrsHeaderTxt = (TextView)parent.findViewById(ViewIds.storeHours_header);
    mStoreHrsWeekDayTxt = (TextView)parent.findViewById(ViewIds.storeHours_wdays);
    mStoreHrsSatTxt = (TextView)parent.findViewById(ViewIds.storeHours_sat);
    mStoreHrsSunTxt = (TextView)parent.findViewById(ViewIds.storeHours_sun);
    
    // This cached flag is refreshed only here and in onViewStateChanged. If the consumer's store
    // info changes any other way, isStoreInfoPresent can be out of date.
    mHaveStoreInfo = (mConsumer.getP2RStoreInfo() != null) ? true : false;
    setStoreInfoDisplay();
      
  }
  
  public static CStroreInfoSectionUtil getInstance(AOrderDetailView deliveryMethodView, ViewGroup parent, CBranetecCustomer consumer) {
    return new CStroreInfoSectionUtil(deliveryMethodView, parent, consumer);
  }

  /**
   * Returns null on malformed JSON, with the exception only printed.
   */
  public static CRetailerListFragment$StoreRowData convert2StoreData(String storeDataStr) {
    CRetailerListFragment$StoreRowData storeData = null;
    try {
      storeData = CRetailerListFragment$StoreRowData.newFromJSON(new JSONObject(storeDataStr));
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    return storeData;
  }
  
  public static String convertStoreData2String(CRetailerListFragment$StoreRowData storeData) {
    return storeData.toJSON().toString();
  }
  
  public CRetailerListFragment$StoreRowData getStoreInfo() {
    return mConsumer.getP2RStoreInfo();
  }

  public boolean isStoreInfoPresent() {
    return mHaveStoreInfo;
  }
  
  /**
   * Passing null clears the stored store and hides the detail views on re-render.
   */
  public void onViewStateChanged(CRetailerListFragment$StoreRowData storeData) {
    mConsumer.setP2RStoreInfo(storeData);
    mHaveStoreInfo = (mConsumer.getP2RStoreInfo() != null) ? true : false;
    setStoreInfoDisplay();
  }
  
  /**
   * Reads the store from mConsumer on every call, so the display always follows the consumer
   * rather than a local copy.
   */
  private void setStoreInfoDisplay() {
    
    CRetailerListFragment$StoreRowData storeInfo = mConsumer.getP2RStoreInfo(); 
    if (mConsumer.getP2RStoreInfo() != null) {
      sLogger.debug("setting store info display - retailer: " + storeInfo.getRetailerName());
      // Visibility is reset first, so that lines hidden by an earlier render are shown again
      // before the hours checks below hide the ones that are missing this time.
      enableViewVisibility();
      // The edit icon gets its drawable only in this branch; with no store it keeps whatever it
      // had.
      mEditStoreIcon.setImageResource(DrawableIds.ic_edit_alt);
      mSectionTitle.setText(storeInfo.getRetailerName());
      mPickupTimeTxt.setText(storeInfo.getPickupTime());
      mStoreStreetAddrTxt.setText(
          storeInfo.getAddressLine1() + " " +
          storeInfo.getAddressLine2() + " " +
          storeInfo.getAddressLine3());
      // Builds "city, state zip", e.g. City "Springfield", State "IL", Zip "62701" gives
      // "Springfield, IL 62701".
      mStoreCityAddrTxt.setText(
          storeInfo.getCity() + ", " +
          storeInfo.getState() + " " + 
          storeInfo.getZipCode());
      
      // Hours are positional: index 0 goes to the weekday line, 1 to Saturday and 2 to Sunday, and
      // at least one entry is required. With a size of 2, the Saturday line is filled and the
      // Sunday line is set to GONE.
      mStoreHrsWeekDayTxt.setText(storeInfo.getStoreHours().get(0));
      if (storeInfo.getStoreHours().size() > 1) {
        mStoreHrsSatTxt.setText(storeInfo.getStoreHours().get(1));
      }
      else {
        mStoreHrsSatTxt.setVisibility(TextView.GONE);
      }
      
      if (storeInfo.getStoreHours().size() > 2) {
        mStoreHrsSunTxt.setText(storeInfo.getStoreHours().get(2));
      }
      else {
        mStoreHrsSunTxt.setVisibility(TextView.GONE);
      }
      
    }
    else {
      hideViews();
    }
  }
  
  private void enableViewVisibility() {
    mPickupTimeTxt.setVisibility(TextView.VISIBLE);
    mStoreStreetAddrTxt.setVisibility(TextView.VISIBLE);
    mStoreCityAddrTxt.setVisibility(TextView.VISIBLE);
    mStoreHrsHeaderTxt.setVisibility(TextView.VISIBLE);
    mStoreHrsWeekDayTxt.setVisibility(TextView.VISIBLE);
    mStoreHrsSatTxt.setVisibility(TextView.VISIBLE);
    mStoreHrsSunTxt.setVisibility(TextView.VISIBLE);
  }
  
  /**
   * The pickup time becomes INVISIBLE and so keeps its layout space, while the other detail lines
   * become GONE and collapse.
   */
  private void hideViews() {
    mPickupTimeTxt.setVisibility(TextView.INVISIBLE);
    mStoreStreetAddrTxt.setVisibility(TextView.GONE);
    mStoreCityAddrTxt.setVisibility(TextView.GONE);
    mStoreHrsHeaderTxt.setVisibility(TextView.GONE);
    mStoreHrsWeekDayTxt.setVisibility(TextView.GONE);
    mStoreHrsSatTxt.setVisibility(TextView.GONE);
    mStoreHrsSunTxt.setVisibility(TextView.GONE);
  }
}
