/*
 * Read-only queries over an Order's ship bins, line items, shipments and metadata. They detect
 * failed statuses, find the first shipping address, choose the slowest localized status via the
 * BranetecUtils maps, join project ids, and read MailForMe project and quantity details.
 * isMultiTrackingOrder combines the product-set, ship-bin and tracked-shipment checks. The
 * instance method builds LineItemData from a cart while skipping fee SKUs. Several methods log
 * exceptions and return a default instead of throwing.
 */
package com.branetec.mobile.library.checkout.util;

import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.DiscountDetails;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.PromotionCodesType;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.Shipment;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderUtils {

    public static final String CLIENT_TRACKING_DEVICE_DATA_NAME = "device_data";

    public static final String METADATA_TYPE_CLIENT_STATE = "PreCart";

    public static final String METADATA_RETAIL_IP_ADDRESS = "IpAddress";
    public static final String METADATA_RETAIL_PICKUP_TIME = "pickupTime";

    public static final String METADATA_TYPE_RETAIL = "Retail";

    /**
     * Null or empty codes are ignored. Duplicates are not checked, so the same code passed twice
     * is added twice. A null order is logged and ignored.
     */
    public static void applyPromotionCodesList (Order pxOrder, String promoCode) {
        try {
            if (!TextUtils.isEmpty (promoCode)) {
                PromotionCodesType mPromotionCodes = new PromotionCodesType ();
                mPromotionCodes.setPromotionName (promoCode);
                pxOrder.addPromotionCodes (mPromotionCodes);
            }
        } catch (Exception e) {
            Logger.e (e);
        }
    }

    public static boolean containsFailedStatusInOrder (Order order) {
        boolean retVal = false;

        // Check order status first, only check ship bins if the order itself has not failed
        if (order != null && order.getShipBinsList() != null) {

            // Case-sensitive substring test, so "RenderingFailed" and "Fulfillment Failed" match
            // but "failed" does not.
            if (order.getStatus ().contains ("Failed")) {
                retVal = true;
            } else {

                // Check the status of the ship bins
                for (ShipBin bin : order.getShipBinsList ()) {
                    if (bin.getStatus ().contains ("Failed")) {
                        retVal = true;
                        break;
                    }
                }
            }
        }

        return retVal;
    }

    public static String getMetadataItemByName (List<Metadata> metadata, String itemName) {
    	String matchingMetadataValue = null;
    	
    	try {
			// The first name that matches ignoring case wins. A null list or null item name is
			// logged and yields null.
			for(Metadata metadataItem : metadata) {
				if(metadataItem.getName().equalsIgnoreCase(itemName)) {
					matchingMetadataValue = metadataItem.getValue();
					break;
				}
			}
    	} catch(Exception ex) {
    		Logger.e(ex);
    	}
    	
    	return matchingMetadataValue;
    }
    
    public static String getShippingAddressIdFromOrder(Order order) {
    	String shippingAddressId = null;
    	if (order != null && order.getShipBinsList() != null && order.getShipBinsList().size() > 0) {
            // Scans in list order and returns the first non-null id. Null means no bins or no bin
            // with an address.
            for (int i=0; i<order.getShipBinsList().size(); i++) {
            	ShipBin bin = order.getShipBinsList().get(i);
            	if (bin.getShippingAddressId() != null) {
            		shippingAddressId = bin.getShippingAddressId();
            		break;
            	}
            }
    	}    	
    	return shippingAddressId;
    }
    
    /**
     * Returns the slowest status for that order.
     * Shipment status priority order is as follows:
     * Processing > Voided > Shipped > In Delivery > Delivered.
     */
    public static Integer getSlowestShippingLocalizedStatus (Order order) {
        // 0 is returned when there are no bins, or when no bin status has a priority (for example,
        // all failed).
        Integer status = 0;
        Integer slowestStatus = 0;

        try {
            if (order != null && order.getShipBinsList () != null) {
                for (ShipBin bin : order.getShipBinsList ()) {
                    // A RetailPickup bin ends the scan immediately: its status wins over bins
                    // before and after it, whatever their priority.
                    if (bin.getDeliveryMethod ().equalsIgnoreCase ("RetailPickup")) {
                        status = BranetecUtils.getLocalizedOrderStatus (bin.getStatus ());
                        break;
                    }
                    Integer resValue = BranetecUtils.getLocalizedOrderStatus (bin.getStatus ());
                    Integer currentStatusPriority = BranetecUtils.getStatusPriority (resValue);
                    Logger.d (OrderUtils.class.getSimpleName (), bin.getStatus ());
                    if (resValue != null && currentStatusPriority != null) {
                        // Strict comparison, so on a tie the earlier bin's status is kept. With
                        // "Shipped" (3) then "Rendering" (5), the result is the Processing id.
                        if (currentStatusPriority > slowestStatus) {
                            status = resValue;
                            slowestStatus = currentStatusPriority;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e (e);
        } finally {
            // Returning from finally also discards any exception, so a failure partway returns the
            // status found so far.
            return status;
        }
    }
    
    /*
     * Returns all project ids of the order, comma separated
     */
    public static String getProjectIdsForOrder(Order order) {

        String retVal = "";
        // A HashSet drops duplicate ids and gives no defined order, so the joined string's order
        // can vary. A null project id is joined as "null".
        Set<String> projectIdSet = new HashSet<String>();
        if(order != null) {
            for(ShipBin bin : order.getShipBinsList()) {
                for(LineItem item : bin.getLineItemsList()) {
                   projectIdSet.add(item.getProjectId());
                }
            }

            retVal = TextUtils.join(",", projectIdSet);
        }

        return retVal;
    }
    
    public static String getMailForMeProjectIdFromOrder(Order order) {
    	String mfmProjectId = "";
    	
    	if(order != null) {
    		// break leaves only the line-item loop, so a later MailForMe bin overrides an earlier
    		// one. The result is the first non-fee item of the last matching bin, or "" if none.
    		for(ShipBin bin : order.getShipBinsList()) {
    			// Find only the mail for me medium
    			if(bin.getDeliveryOption().equalsIgnoreCase("MailForMe")) {
    				for(LineItem item : bin.getLineItemsList()) {
    					// filter out colorado delivery fee items
    					if(!CSKUManager.isProductColoradoDeliveryFee(item.getSkuId())) {
    						mfmProjectId = item.getProjectId();
    						break;
    					}
    				}
    			}
    		}
    	}
    	
    	return mfmProjectId;
    }
    
    public static int getNumberOfMailForMeRecipientsFromOrder(Order order) {
    	// Defaults to 1 when the order is null or no non-fee MailForMe item exists. The quantity
    	// is taken from the same item getMailForMeProjectIdFromOrder picks.
    	int numberOfRecipients = 1;
    	
    	if(order != null) {
			for(ShipBin bin : order.getShipBinsList()) {
				// Find only the mail for me medium
				if(bin.getDeliveryOption().equalsIgnoreCase("MailForMe")) {
					for(LineItem item : bin.getLineItemsList()) {
						// filter out colorado delivery fee items
						if(!CSKUManager.isProductColoradoDeliveryFee(item.getSkuId())) {
							numberOfRecipients = item.getQuantity();
							break;
						}
					}
				}
			}
		}
    	
    	return numberOfRecipients;    
    }
    
    public static boolean hasProductSets(final Order myOrder, final Catalog catalog) {
        boolean aOrderHasProductSets = false;

        try {
            for (ShipBin shipBin : myOrder.getShipBinsList ()) {
                for (LineItem lineItem : shipBin.getLineItemsList ()) {

                    // Without a catalog no item can qualify, so the result is false.
                    if (catalog != null && lineItem.getSkuId() != null) {
                        SKUInfo skuInfo = catalog.getSKUById(lineItem.getSkuId());

                        // Any of the three category attributes qualifies. Because the test ignores
                        // case, "productsets" and "PRODUCTSET" also count.
                        if (skuInfo.getAttributes().getMobileBuilderProductCategory().equalsIgnoreCase("productset") ||
                                skuInfo.getAttributes().getBuilderProductCategory().equalsIgnoreCase("productset") ||
                                skuInfo.getAttributes ().getDesignProductCategory ().equalsIgnoreCase ("productset") ||
                                skuInfo.getAttributes().getMobileBuilderProductCategory().equalsIgnoreCase("ProductSets") ||
                                skuInfo.getAttributes().getBuilderProductCategory().equalsIgnoreCase("ProductSets") ||
                                skuInfo.getAttributes().getDesignProductCategory ().equalsIgnoreCase("ProductSets")) {

                            aOrderHasProductSets = true;
                        }
                        // A line item that is a product set decides the result
                        if (aOrderHasProductSets) {
                            return aOrderHasProductSets;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception, such as a SKU missing from the catalog, stops the whole scan, so later
            // items are never checked and the result is false.
            Logger.e (e);
        }

        return false;
    }

    public static boolean hasMultipleShipBin(final Order myOrder) {
    	// True only for two or more bins. A null order or list gives false.
    	return myOrder != null && myOrder.getShipBinsList() != null && myOrder.getShipBinsList().size() > 1;
    }

    public static boolean hasMultipleValidShipmentsInOrder(final Order myOrder) {
    	if (myOrder != null && myOrder.getShipBinsList() != null) {
            for (ShipBin shipBin : myOrder.getShipBinsList()) {
            	if (hasMultipleValidShipments(shipBin)) {
            		return true;
            	}
            }
        }
    	return false;
    }

    public static boolean hasMultipleValidShipments(final ShipBin shipBin) {
    	if (shipBin.getShipmentsList() != null) {
            int shipmentCount = 0;

            for (Shipment oShipment : shipBin.getShipmentsList()) {
                // Only shipments with a non-empty tracking id count. Two must be in the same bin;
                // one in each of two bins is caught by hasMultipleShipBin instead.
                if (oShipment.getTrackingId() != null && !oShipment.getTrackingId().isEmpty()) {
                	++shipmentCount;

                	if (shipmentCount > 1) {
            			return true;
            		}
                }
            }            
        }
    	return false;
    }

    /**
     * Returns true if at least one promotion from the provided list is applied to the order
     */
    public static boolean isPromotionAppliedToOrder (final Order pxOrder, final List<Long> promotionIds) {

    	boolean isApplied = false;
    	
        try {
            // Any exception, including a null promotionIds list, is logged and leaves the result
            // false.
            List<DiscountDetails> discountDetailsList = CUiUtils.getDiscountDetails (pxOrder);
            for(DiscountDetails discountDetails : discountDetailsList) {
                if(promotionIds.contains(discountDetails.getPromotionId())) {
                    isApplied = true;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.e (e);
        }

        return isApplied;
    }

    public static boolean isMultiTrackingOrder(final Order myOrder, final Catalog catalog) {
        // Checked in this order; only the product-set test needs the catalog.
        if (hasProductSets (myOrder, catalog)) {
            return true;
        }
        if (hasMultipleShipBin (myOrder)) {
            return true;
        }
        if (hasMultipleValidShipmentsInOrder (myOrder)) {
            return true;
        }

        return false;
    }

    /**
     * Create list of line item data from the shopping cart
     */
    public List<LineItemData> getLineItemDataListFromCart(Order cartOrder, Map <String, SKUInfo> skuMapLookup, Map<String, CommerceOption> commerceOptionsMapLookup) {
        List<LineItemData> dataList = new ArrayList<LineItemData>();

        LineItemData newData;
        for(ShipBin shipBin : cartOrder.getShipBinsList()) {
            for(LineItem lineItem : shipBin.getLineItemsList()) {

                // Filter out line item fees
                if(!CSKUManager.isProductALineItemFee(lineItem.getSkuId())) {
                    newData = new LineItemData(lineItem, skuMapLookup, commerceOptionsMapLookup, shipBin.getDeliveryMethod());
                    dataList.add(newData);
                }
            }
        }

        return dataList;
    }

}
