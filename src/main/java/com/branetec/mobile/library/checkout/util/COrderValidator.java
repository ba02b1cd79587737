package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.LineItemOptions;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.COptionUnavailableException;
import com.branetec.mobile.library.checkout.internal.exception.CSkuUnavailableException;
import com.branetec.mobile.library.checkout.internal.exception.UnsupportedImageFormatException;
import com.branetec.mobile.library.checkout.internal.exception.ZeroQuantityImagesException;
import com.branetec.mobile.library.checkout.internal.exception.image.ImageErrorData;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.product.builder.SFProjectUtils;

import java.util.List;
import java.util.Map;

/**
 * Utility Class that validates an order.
 *
 */
public class COrderValidator {

  /**
   * check if an add to cart line item's vendor is valid
   *
   * @param lineItem - the lineItem we are adding to cart
   * @return if the lineItem's vendor is valid
   */
  public static boolean isVendorValid(LineItem lineItem) {
    // A null or empty vendor fails. So does "none" in any letter case.
    if (TextUtils.isEmpty(lineItem.getVendor())) {
      return false;
    }

    // A vendor of "none" is treated as invalid
    if (lineItem.getVendor().equalsIgnoreCase("none")) {
      return false;
    }

    return true;
  }

  /**
   * Method that validates if all the SKUs in an order are valid.
   *
   * @param sfc The {@link Context} used by this method.
   * @param currSession The {@link CSFSession} of the current user.
   * @param order An {@link Order} containing the set of {@link LineItem}.
   * @param allSKU A {@link Map} of all SKUs.
   * @param allOptionsMap {link Map} of all options.
   */
  public static void validateProductsInOrder(Context sfc, CSFSession currSession, Order order,
      Map<String, SKUInfo> allSKU, Map<String, CommerceOption> allOptionsMap) {
    SKUInfo sku = null;
    CommerceOption option = null;
    // For every line item in every ship bin, the SKU must be in allSKU and available for that
    // bin's delivery method. Each listed option must also be available. The first failure throws.
    for (ShipBin shipBin : order.getShipBinsList()) {
      for (LineItem lineItem : shipBin.getLineItemsList()) {
        // An empty delivery method on any bin ends the whole check at once, so items after it are
        // not examined.
        if (TextUtils.isEmpty(shipBin.getDeliveryMethod())) {
          return;
        }
        try {
          sku = allSKU.get(lineItem.getSkuId());
          if (sku == null) {
            SplunkReporter.getInstance().reportSkuUnavailable(currSession,
                String.valueOf(order.get_id()), lineItem.getSkuId(),
                "Sku is not in the available in the catalog");

            throw new CSkuUnavailableException("Sku " + lineItem.getSkuId() + " is not available",
                lineItem.getSkuId());
          }
          boolean isSkuAvailable =
              CSKUManager.isAvailableForDeliveryMethod(sfc, shipBin.getDeliveryMethod(), sku,
                  allOptionsMap);
          if (!isSkuAvailable) {
            SplunkReporter.getInstance().reportSkuUnavailable(currSession,
                String.valueOf(order.get_id()), lineItem.getSkuId(),
                "Sku is not available for delivery method ");
            throw new CSkuUnavailableException(
                "Sku " + lineItem.getSkuId() + " is not available for delivery method "
                    + shipBin.getDeliveryMethod(), lineItem.getSkuId());
          }
        } catch (Exception e) {
          // Any exception from the lookup, including the CSkuUnavailableException thrown just
          // above, is replaced here. Callers therefore get the delivery-method message even when
          // the SKU was missing from the catalog.
          throw new CSkuUnavailableException(
              "Sku " + lineItem.getSkuId() + " is not available for delivery method "
                  + shipBin.getDeliveryMethod(), lineItem.getSkuId());
        }
        for (LineItemOptions lineItemOption : lineItem.getLineItemOptionsList()) {
          // Null options, options without an id, and ids missing from allOptionsMap are skipped.
          // Only a known option that is unavailable fails, and that failure is not reported to
          // Splunk.
          if (lineItemOption != null && null != lineItemOption.getOptionId()) {
            option = allOptionsMap.get(lineItemOption.getOptionId());
            if (option != null && !OptionsDataManager.isOptionAvailable(sfc, option)) {
              throw new COptionUnavailableException(
                  "Option " + lineItemOption.getOptionId() + " is not available.", option);
            }
          }
        }
      }
    }
  }
  
    /**
   * Method that validates if all the SKUs in an order are valid.
   *
   * @param sfc The {@link Context} used by this method.
   * @param currSession The {@link CSFSession} of the current user.
   * @param order An {@link Order} containing the set of {@link LineItem}.
   * @param allSKU A {@link Map} of all SKUs.
   * @param allOptionsMap {link Map} of all options.
   */
  public static void validateProductsAndVendorInOrder(Context sfc, CSFSession currSession, Order order,
      Map<String, SKUInfo> allSKU, Map<String, CommerceOption> allOptionsMap) {
    SKUInfo sku = null;
    CommerceOption option = null;
    // Works on the flattened LineItemData list, where each item carries its own delivery method,
    // SKU and resolved options.
    List<LineItemData> itemList = new OrderUtils().getLineItemDataListFromCart(order, allSKU, allOptionsMap);

    for (LineItemData lineItemData : itemList) {
      LineItem lineItem = lineItemData.getLineItem();
      if (TextUtils.isEmpty(lineItemData.getDeliveryMethod())) {
        // An item without a delivery method is skipped and the loop goes on to the next item.
        continue;
      }

      // The vendor check applies only to MailOrder items, compared case-insensitively, and it runs
      // before the availability check.
      if (lineItemData.getDeliveryMethod().equalsIgnoreCase("MailOrder")
          && !COrderValidator.isVendorValid(lineItem)) {
        SplunkReporter.getInstance().reportSkuUnavailable(currSession,
            String.valueOf(order.get_id()), lineItem.getSkuId(), "Found empty vendor for sku ");
        throw new CSkuUnavailableException(
            "Found empty vendor for sku " + lineItem.getSkuId(), lineItem.getSkuId());
      }

      boolean isSkuAvailable =
          CSKUManager.isAvailableForDeliveryMethod(sfc, lineItemData.getDeliveryMethod(), lineItemData.getSku(),
              lineItemData.getOptions());
      if (!isSkuAvailable) {
        SplunkReporter.getInstance().reportSkuUnavailable(currSession,
            String.valueOf(order.get_id()), lineItem.getSkuId(),
            "Sku is not available for delivery method ");
        throw new CSkuUnavailableException(
            "Sku " + lineItem.getSkuId() + " is not available for delivery method "
                + lineItemData.getDeliveryMethod(), lineItem.getSkuId());
      }

      if( null != lineItemData.getOptions()){
          for(CommerceOption commerceOption :  lineItemData.getOptions().values() ){
             // Null entries in the options map are ignored.
             if ( null != commerceOption) { 
                 if( !OptionsDataManager.isOptionAvailable(sfc, commerceOption)){
                     throw new COptionUnavailableException(
                             "Option " + commerceOption.get_id() + " is not available.", commerceOption);
                 } 
             }
         
          }
      }
      
    }
  }

  /**
   * Method that valids if the images in the order are uploaded.
   *
   * @param currSession The {@link CSFSession} of the current user.
   * @param order An {@link Order} containing the set of {@link LineItem}.
   *
   * @throws UnsupportedImageFormatException If an image is invalid.
   */
  public static void validateImagesInOrder(CSFSession currSession, final Order order,
      final List<Project> convertedToOscarProjectsList) {
    final ImageErrorData errData =
        SFProjectUtils.getProjectsWithInvalidImages(currSession, convertedToOscarProjectsList);
    // The first invalid image aborts the check with its project id and message. When none is
    // found, a missing-file result of "0" is reported against the order id.
    if (errData != null) {
      SplunkReporter.getInstance().reportInvalidImageCheckResult(currSession,
          errData.getProjectId(), errData.getReportMessage());
      throw new UnsupportedImageFormatException("invalid_images_found_in_order", errData);
    }
    SplunkReporter.getInstance().reportMissingFileCheckResult(currSession,
        String.valueOf(order.get_id()), "0");
  }
  
  public static void validateProjectQuantities(List<Project> projects) {
      try
      {
        for (Project frameworkProject : projects)
        {
          for (SurfaceCategory surfaceCategory : frameworkProject.getSurfaceCategories())
          {
            for (Surface surface : surfaceCategory.getSurfaces())
            {
              // A null quantity is left unchecked; only an explicit value below 1 counts as zero.
              if ((surface.getSurfaceQuantity() != null) && (surface.getSurfaceQuantity().intValue() < 1)) {
                throw new ZeroQuantityImagesException(frameworkProject.getProjectName());
              }
            }
  
          }
        }
      }
      catch (ZeroQuantityImagesException zeroQuantityException)
      {
        throw zeroQuantityException;
      }
      catch (Exception localException)
      {
      }
  }
}
