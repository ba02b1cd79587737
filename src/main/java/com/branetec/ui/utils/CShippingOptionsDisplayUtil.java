/*
 * Fills an order-detail shipping section with the chosen delivery option's title and estimated
 * delivery days, and can open a picker dialog for changing it. setShippingOptionsDisplay is the
 * entry point. It builds a helper instance bound to the section views, picks the option list for
 * the user's country and renders its first entry. onShippingOptionsUpdate takes a newly selected
 * method, shows it, writes it into the consumer's first ship bin, asks CUpdateOrderController to
 * recompute the shipment and refreshes the running total. The static pair converts a ShippingType
 * to and from its JSON string.
 */
package com.branetec.ui.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.DrawableIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.android.generated.v2.bean.ProjectShippingPrices;
import com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption;
import com.branetec.internal.controller.CUpdateOrderController;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.ui.view.AOrderDetailView;
import com.branetec.ui.view.CShippingOptionsPickerDialog;
import com.branetec.util.CLogger;
import com.branetec.util.CShippingOptionsUtil;
import com.branetec.util.CUiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CShippingOptionsDisplayUtil extends AInfoSectionUtil {
  private static final CLogger sLogger = CLogger.getInstance(CShippingOptionsDisplayUtil.class.getName());
  
  private CBranetecCustomer mConsumer;
  private TextView mShippingOptionDsc;
  private TextView mShippingOptionTerm;
  private ImageView mEditShippingIcon; 
  
  /**
   * Binds the title, description and edit icon from parentView, so these ids must exist in it. The
   * icon gets the edit drawable only when the consumer has a non-empty price list; otherwise it is
   * set to GONE.
   */
  public CShippingOptionsDisplayUtil(AOrderDetailView view, CBranetecCustomer consumer, ViewGroup parentView) {
    super(view, parentView);
    mConsumer = consumer;

    mShippingOptionDsc = (TextView)parentView.findViewById(ViewIds.sectionTitle);
    mShippingOptionTerm = (TextView)parentView.findViewById(ViewIds.sectionDescription);
    
    if (mConsumer.getShippingOptions() != null && mConsumer.getShippingOptions().getPricesList().size() > 0) {
      mEditShippingIcon = (ImageView)parentView.findViewById(ViewIds.editDetailIcon);
      mEditShippingIcon.setImageResource(DrawableIds.ic_edit_alt);
    }
    else {
      mEditShippingIcon = (ImageView)parentView.findViewById(ViewIds.editDetailIcon);
      mEditShippingIcon.setVisibility(View.GONE);
    }
  }
  
  public static CShippingOptionsDisplayUtil getInstance(AOrderDetailView view, CBranetecCustomer consumer, ViewGroup parentView) {
    return new CShippingOptionsDisplayUtil(view, consumer, parentView);
  }
  
  /**
   * Returns null when the string is not valid JSON (the exception is only printed), so callers
   * must check the result.
   */
  public static ShippingType convertAddress2Json(String shippingTypeStr) {
    ShippingType shippingType = null;
    try {
      shippingType = ShippingType.newFromJSON(new JSONObject(shippingTypeStr));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return shippingType;
  }
  
  /**
   * Returns an empty string if serialisation throws JSONException.
   */
  public static String convertShippingType2String(ShippingType shippingType) {
    String shippingStr = "";
    try {
      shippingStr = shippingType.toJSON().toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return shippingStr;
  }
  
  /**
   * The steps run in this order so that ship bin 0 already holds the new option when mConsumer is
   * handed to updateShipBin, and the running total is refreshed last. Passing true leaves the edit
   * icon as it is.
   */
  public void onShippingOptionsUpdate(String selectedShipOptMethod, String shipOptDescription, String shipOptTerms) {
    sLogger.debug("received shipping options: method: " + selectedShipOptMethod);
    sLogger.debug("received shipping options: description: " + shipOptDescription);
    sLogger.debug("received shipping options: shipping term: " + shipOptTerms);
    
    // update shipping info module
    setShippingOptionDisplay(true, shipOptDescription, shipOptTerms);
    
    // update user's data
    CUiUtils.getShipBin(mConsumer.getMailOrder(), 0).setDeliveryOption(selectedShipOptMethod);
    
    // update shipping option cost for the shipment
    CUpdateOrderController.updateShipBin(this, getParentView().getParentActivity(), getParentView(), getUserSession(), mConsumer);
    
    // update user data and view
    updateRunningTotalView(getParentView(), mConsumer);
  }
  
  /**
   * Renders into a fresh instance bound to the given parentView, not into this one, and the click
   * listener and dialog keep that instance. With a null or empty price list, the bin's delivery
   * method is shown. With one entry, that entry is shown and the icon is hidden. With more than
   * one, the list is narrowed by country and a tap opens the picker.
   */
  public void setShippingOptionsDisplay(final AOrderDetailView view, final Activity activity, final FragmentManager fm, 
      ViewGroup parentView, final CBranetecCustomer consumer) {
    final List<ShippingPriceForDeliveryOption> shipOptByCountry;
    final ProjectShippingPrices shippingPricesForAllCountries = consumer.getShippingOptions();
    final CShippingOptionsDisplayUtil util = new CShippingOptionsDisplayUtil(view, consumer, parentView);
    
    if (shippingPricesForAllCountries != null && !shippingPricesForAllCountries.getPricesList().isEmpty()) {
      // Country precedence is explained at getCountry; the consumer's locale country is also
      // passed separately to getShipOptByCountry.
      final String usrCountry = util.getCountry(consumer.getShippingType());
      final List<ShippingPriceForDeliveryOption> shippingPricesForAllCountries_list = util.getSortedList(shippingPricesForAllCountries);

      sLogger.debug("shipping options per country: " + usrCountry);

      if (shippingPricesForAllCountries_list.size() > 1) {
        // will need to pick up shipping option from this collection as default 
        shipOptByCountry = CShippingOptionsUtil.getShipOptByCountry(shippingPricesForAllCountries_list, 
                                                                    consumer.getUserLocale().getCountry(), 
                                                                    usrCountry);
      
        // select default display; allows editing through options menu dialog
        util.getShippingOptionDetail(activity.getResources(), true, shipOptByCountry);
      
        // allow user editing
        parentView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The current delivery option is read inside onClick, so the dialog opens on whatever
            // onShippingOptionsUpdate last stored, not on the value from setup time.
            new CShippingOptionsPickerDialog(activity, util, consumer.getUserLocale(), shipOptByCountry, CUiUtils.getShipBin(consumer.getMailOrder(), 0).getDeliveryOption()).show(fm, "Select shipping method");
          }
        });

      }
      else {
        // A single entry leaves nothing to choose from, so false hides the edit icon.
        util.getShippingOptionDetail(activity.getResources(), false, shippingPricesForAllCountries_list);
      }

      
    }
    else {
      // no prices defined for the shipping options; use defaults
      String shipMethod = CUiUtils.getShipBin(consumer.getMailOrder(), 0).getDeliveryMethod();
      // The raw delivery method string is shown as the title, with no localisation or
      // title-casing.
      util.setShippingOptionDisplay(false, shipMethod, CShippingOptionsUtil.estimatedDeliveryDays(activity.getResources(), shipMethod));
    }
  }
  
  /**
   * Uses the shipping type's country when it is set. If a shipping type exists but has no country,
   * the device configuration locale of the parent view is used. With no shipping type at all, the
   * consumer's own locale is used.
   */
  private String getCountry(ShippingType shippingType) {
    String usrCountry;
    if (shippingType != null) {
      if (shippingType.getCountry() != null) {
        usrCountry = shippingType.getCountry();
      }
      else {
        sLogger.debug("no country set in UserData but UserData != null");
        usrCountry = getParentView().getResources().getConfiguration().locale.getCountry();
      }
    }
    else {
      usrCountry = mConsumer.getUserLocale().getCountry();
    }

    return usrCountry;
  }

  /**
   * Copies the entries into a new ArrayList in their existing order, so later use does not touch
   * the ProjectShippingPrices list itself.
   */
  private List<ShippingPriceForDeliveryOption> getSortedList(ProjectShippingPrices shippingPricesForAllCountries) {
    List<ShippingPriceForDeliveryOption> shipPricesList = new ArrayList<ShippingPriceForDeliveryOption>();
    shipPricesList.addAll(shippingPricesForAllCountries.getPricesList());

    return shipPricesList;
  }

  /**
   * Renders only the first entry, so shipOptions must be non-empty and its first delivery option a
   * non-empty string, or get(0) or charAt(0) throws.
   */
  private void getShippingOptionDetail(Resources resources, boolean hasOptions, List<ShippingPriceForDeliveryOption> shipOptions) {
    String shipMethodKey = shipOptions.get(0).getDeliveryOption();
    // Upper-cases only the first character to build the lookup key, e.g. "express" becomes
    // "Express". The delivery-days lookup below still uses the original key.
    String shipMethodKey_toTitle = Character.toString(shipMethodKey.charAt(0)).toUpperCase() + shipMethodKey.substring(1); 
    
    String shipOptKey = resources.getString(StringIds.sf_order_shipping_opt_no_colon);
    String shipOptValueDsc = resources.getString(
        CShippingOptionsUtil.getLocalizedShippingOptions(shipMethodKey_toTitle));
    // The localized option name comes first, followed by the sf_order_shipping_opt_no_colon label
    // text.
    shipOptValueDsc = shipOptValueDsc + shipOptKey;

    String shipOptValueTerm = CShippingOptionsUtil.estimatedDeliveryDays(resources, shipMethodKey);
    
    setShippingOptionDisplay(hasOptions, shipOptValueDsc, shipOptValueTerm);
  }
  
  /**
   * Only ever hides the icon and never shows it again, so once GONE it stays GONE for this
   * instance.
   */
  private void setShippingOptionDisplay(boolean hasOptions, String shipOptValueDsc, String shipOptValueTerm ) {
    
    if (!hasOptions) {
      mEditShippingIcon.setVisibility(View.GONE);  // no shipping options to select from for this region
    }
    
    mShippingOptionDsc.setText(shipOptValueDsc);
    mShippingOptionTerm.setText(shipOptValueTerm);
  }
  
  void updateRunningTotalView(AOrderDetailView view, CBranetecCustomer consumer) {
    view.updateRunningTotalDisplay(consumer);
  }
}
