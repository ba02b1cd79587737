/*
 * Helpers over a generated Order bean. They look up metadata, add a promotion code, check for
 * applied promotions, find the shipping address, and detect product sets, multiple ship bins or
 * multiple tracked shipments. Other helpers flag failed statuses, join project IDs, and pick the
 * status to show across ship bins. Several helpers catch exceptions and return a default such as
 * null, false or 0 rather than throwing. Those that check for a null order return null, false, 0
 * or an empty string in that case.
 */
package com.branetec.mobile.checkout.util;

import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.DiscountDetails;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.PromotionCodesType;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.Shipment;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.component.util.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderUtils
{
    public static final String METADATA_RETAIL_IP_ADDRESS = "IpAddress";
    public static final String METADATA_RETAIL_PICKUP_TIME = "pickupTime";
    public static final String METADATA_TYPE_CLIENT_STATE = "PreCart";
    public static final String METADATA_TYPE_RETAIL = "Retail";
    public static final String CLIENT_TRACKING_DEVICE_DATA_NAME = "device_data";
    /**
     * Returns the value of the first metadata item whose name matches, ignoring case,
     * or null if none is found or the lookup fails.
     */
    public static String getMetadataItemByName (List<Metadata> metadataList, String searchStr)
    {
        try{
            for (Metadata item : metadataList)
            {
                // The first matching item wins, so later items with the same name are ignored.
                if (item.getName().equalsIgnoreCase (searchStr))
                {
                    return item.getValue();
                }
            }
        }catch (Exception e){
            // nothing found remain null
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null or empty code leaves the order unchanged. Any exception, such as from a null order,
     * is printed and swallowed.
     */
    public static void applyPromotionCodesList(Order newOrder, String promoCode)
    {
        try
        {
            if (!TextUtils.isEmpty(promoCode))
            {
                PromotionCodesType mPromotionCodes = new PromotionCodesType();
                mPromotionCodes.setPromotionName(promoCode);
                newOrder.addPromotionCodes(mPromotionCodes);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any discount on the order carries one of the given promotion IDs.
     * For example, discounts with IDs 7 and 12 checked against {12} give true. Any exception
     * during the lookup leaves the result false.
     */
    public static boolean isPromotionAppliedToOrder (Order order, List<Long> givenPromotionIds)
    {
        boolean result = false;
        try
        {
            List <DiscountDetails> discountDetails = CUiUtils.getDiscountDetails (order);
            for (DiscountDetails dd : discountDetails)
            {
                if (givenPromotionIds.contains (dd.getPromotionId()))
                {
                    result = true;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Scans ship bins in list order and returns the first non-null shipping address ID. It returns
     * null for a null order, an empty or null ship bin list, or when no bin has one.
     */
    public static String getShippingAddressIdFromOrder(Order order)
    {
        if(order!=null && order.getShipBinsList() != null && order.getShipBinsList().size() > 0)
        {
            for (int i = 0; i < order.getShipBinsList().size(); i++)
            {
                ShipBin shipBin = order.getShipBinsList().get(i);
                if(shipBin.getShippingAddressId() !=null){
                    return shipBin.getShippingAddressId();
                }
            }
        }
        return null;
    }

    /**
     * The three checks run in order and stop at the first true result. An order with a product-set
     * SKU, more than one ship bin, or one bin with two tracked shipments is multi-tracking.
     */
    public static boolean isMultiTrackingOrder(Order order,Catalog catalog)
    {
        if(hasProductSets(order, catalog))
        {
            return true;
        }
        if(hasMultipleShipBin(order))
        {
            return true;
        }
        if(hasMultipleValidShipmentsInOrder(order))
        {
            return true;
        }
        return false;
    }

    // decided by the first line item that has a sku
    public static boolean hasProductSets(Order order, Catalog catalog)
    {
        boolean result = false;
        try
        {
            for (ShipBin sb : order.getShipBinsList())
            {
                for (LineItem li : sb.getLineItemsList())
                {
                    // With a null catalog no SKU can be looked up, so the method returns false.
                    if (catalog != null)
                    {
                        if (li.getSkuId() != null)
                        {
                            SKUInfo sku = catalog.getSKUById(li.getSkuId());
                            // A SKU is a product set when any of its three category attributes
                            // equals "productset" or "ProductSets", ignoring case. A missing SKU
                            // or attribute throws, which is caught below and ends the scan with
                            // false.
                            if (sku.getAttributes().getMobileBuilderProductCategory().equalsIgnoreCase ("productset") ||
                                    sku.getAttributes().getBuilderProductCategory().equalsIgnoreCase ("productset") ||
                                    sku.getAttributes().getDesignProductCategory().equalsIgnoreCase ("productset") ||
                                    sku.getAttributes().getMobileBuilderProductCategory().equalsIgnoreCase ("ProductSets") ||
                                    sku.getAttributes().getBuilderProductCategory().equalsIgnoreCase ("ProductSets") ||
                                    sku.getAttributes().getDesignProductCategory().equalsIgnoreCase ("ProductSets"))
                            {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Counts shipments whose tracking ID is non-null and non-empty, and returns as soon as the
     * count reaches two. For example, IDs "A", "" and "B" give true at the third shipment. A null
     * shipment list gives false.
     */
    public static boolean hasMultipleValidShipments(ShipBin shipBin)
    {
        if (shipBin.getShipmentsList() != null)
        {
            int validShipments = 0;
            for (Shipment shipment : shipBin.getShipmentsList())
            {
                if (shipment.getTrackingId() != null && !shipment.getTrackingId().isEmpty())
                {
                    validShipments++;
                    if (validShipments > 1)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Only checks within each bin. Two bins with one tracked shipment each return false here, a
     * case that hasMultipleShipBin covers.
     */
    public static boolean hasMultipleValidShipmentsInOrder(Order order)
    {
        if (order != null && order.getShipBinsList() != null)
        {
            for (ShipBin shipBin : order.getShipBinsList())
            {
                if (hasMultipleValidShipments(shipBin))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires strictly more than one bin. A single bin, an empty list or a null order gives
     * false.
     */
    public static boolean hasMultipleShipBin(Order order) {
        if (order != null && order.getShipBinsList() != null && order.getShipBinsList().size() > 1)
        {
            return true;
        }
        return false;
    }

    /**
     * Joins the distinct project IDs of all line items with commas. Because a HashSet removes
     * duplicates, items from projects p1, p2 and p1 give "p1,p2" or "p2,p1" in no fixed order. A
     * null order gives "".
     */
    public static String getProjectIdsForOrder (Order order)
    {
        Set<String> projectIds = new HashSet<>();
        if (order != null)
        {
            for (ShipBin shipBin : order.getShipBinsList())
            {
                for (LineItem item : shipBin.getLineItemsList())
                {
                    projectIds.add (item.getProjectId());
                }
            }
            return TextUtils.join(",", projectIds);
        }
        return "";
    }

    /**
     * Picks the localized status with the highest priority across ship bins. Both the result and
     * the best priority start at 0, so with no bins, or a null order, the method returns 0. For
     * example, bins with priorities 2 and 5 return the status of the priority-5 bin.
     */
    public static Integer getSlowestShippingLocalizedStatus(Order order)
    {
        Integer retStatus = 0;
        Integer priority = 0;
        if (order !=null)
        {
            try
            {
                if (order.getShipBinsList()!=null)
                {
                    for (ShipBin shipBin : order.getShipBinsList())
                    {
                        // A "RetailPickup" bin, matched ignoring case, ends the scan. Its status
                        // replaces whatever was chosen earlier, whatever its priority.
                        if(shipBin.getDeliveryMethod().equalsIgnoreCase("RetailPickup"))
                        {
                            retStatus = BranetecUtils.getLocalizedOrderStatus(shipBin.getStatus());
                            break;
                        }
                        Integer statusString = BranetecUtils.getLocalizedOrderStatus (shipBin.getStatus());
                        Integer statusPriority = BranetecUtils.getStatusPriority (statusString);
                        Logger.d (OrderUtils.class.getSimpleName(), shipBin.getStatus());
                        // The comparison is strictly greater, so the first bin wins a tie. Because
                        // priority starts at 0, a status with priority 0 or below is never chosen.
                        if (statusString != null && statusPriority != null && statusPriority.intValue() > priority.intValue())
                        {
                            retStatus = statusString;
                            priority = statusPriority;
                        }
                    }

                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Whether or not an exception was caught, the best status found so far is
                // returned.
                return retStatus;
            }
        }
        else
        {
            return retStatus;
        }
    }

    /**
     * Looks for the substring "Failed" (case-sensitive), first in the order's status and then in
     * each ship bin's status until one matches. For example, a status of "PartiallyFailed" counts
     * as failed. A null order or ship bin list gives false.
     */
    public static boolean containsFailedStatusInOrder (Order order)
    {
        boolean isFailed = false;

        if (order != null && order.getShipBinsList() != null)
        {
            if (order.getStatus().contains ("Failed"))
            {
                isFailed = true;
            }
            else
            {
                for (ShipBin shipBin : order.getShipBinsList())
                {
                    if (shipBin.getStatus().contains ("Failed"))
                    {
                        isFailed = true;
                        break;
                    }
                }
            }
        }
        return isFailed;
    }
}
