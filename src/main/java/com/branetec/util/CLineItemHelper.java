package com.branetec.util;

import com.branetec.android.generated.bean.PublisherOrder;
import com.branetec.android.generated.bean.PublisherOrderLineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for order line item total quantity and price calculations
 * 
 */
public class CLineItemHelper {
    private final static CLogger sLogger = CLogger.getInstance(CLineItemHelper.class.getName());
    private static final String PROMO_CODE = "Coupon Discount";
    private static final String CSR_CREDIT = "Customer Service Credit";

    public static enum DiscountType {
        CREDIT, COUPON, UNKNOWN
    }

    /**
     * Retrieves the list of discount line items in a publisher order
     * 
     * @param order
     *            PublisherOrder for which the discount items are retrieved
     * @return List<PublisherOrderLineItem> containing the discounts list applied to order
     */
    public static List<PublisherOrderLineItem> getDiscountLineItems(PublisherOrder order) {
        final List<PublisherOrderLineItem> items = new ArrayList<PublisherOrderLineItem>();
        // A null order throws. Matching on "DISCOUNT" is exact and case-sensitive, and the order
        // of items in the result follows the order in the list.
        final List<PublisherOrderLineItem> orderLineItems = order.getLineItemsList();
        final int orderlistSize = orderLineItems.size();

        if ((order.getLineItemsList().size() > 0)) {
            for (int i = 0; i < orderlistSize; i++) {
                if (orderLineItems.get(i).getType().equals("DISCOUNT")) {
                    items.add(orderLineItems.get(i));
                }
            }
        }
        return items;
    }

    /**
     * Retrieves the discount object
     * 
     * @param order
     *            PublisherOrder for which the discount items are retrieved
     * @return PublisherOrderLineItem
     */
    private static PublisherOrderLineItem getDiscountObject(PublisherOrder order) {
        // Returns the first DISCOUNT item, or null when the order is null, has no items or has no
        // discount.
        if ((order != null) && (order.getLineItemsList().size() > 0)) {
            for (PublisherOrderLineItem lineItem : order.getLineItemsList()) {
                if (lineItem.getType().equals("DISCOUNT")) {
                    return lineItem;
                }
            }
        }

        return null;
    }

    /**
     * Sum all the prices for items that have been discounted.
     * 
     * @param order
     *            PublisherOrder for which the discount items are returned
     * @return Float denoting the sum of all discount item prices for the given order
     */
    public static Float getDiscountedItemsPrice(PublisherOrder order) {
        final List<PublisherOrderLineItem> discounts = getDiscountLineItems(order);
        final int discountListSize = discounts.size();
        float totalDiscounts = 0;
        // An order with no discounts gives 0. For example, items priced 5.0 and 2.5 give 7.5.
        for (int i = 0; i < discountListSize; i++) {
            totalDiscounts = totalDiscounts + discounts.get(i).getItemPrice();
        }

        sLogger.debug("total discounts = " + totalDiscounts);
        return totalDiscounts;
    }

    /**
     * Returns the total quantity for all items that have been discounted
     * 
     * @param order
     *            Order for which the discounted quantity is determined
     * @return discounted quantity for all line items
     */
    public static int getDiscountedQuantity(PublisherOrder order) {
        final List<PublisherOrderLineItem> discounts = getDiscountLineItems(order);
        final int discountListSize = discounts.size();
        int totalQtyDiscounted = 0;

        for (int i = 0; i < discountListSize; i++) {
            // Unboxing a null quantity throws.
            totalQtyDiscounted = totalQtyDiscounted + discounts.get(i).getQuantity().intValue();
        }

        sLogger.debug("total discouted quantity = " + totalQtyDiscounted);
        return totalQtyDiscounted;
    }

    /**
     * Retrieves the type of discount applied to this line item
     * 
     * @param item
     *            Line item whose DiscountType is needed
     * @return DiscountType (CREDIT or COUPON) of the line item
     */
    public static DiscountType getItemDiscountType(PublisherOrderLineItem item) {
        final DiscountType type;

        final String description = item.getDescription();
        // Only descriptions containing "Coupon Discount" are COUPON; every other description,
        // including an empty one, is CREDIT, so UNKNOWN is never returned here. A null description
        // throws.
        if (description.contains(PROMO_CODE)) {
            type = DiscountType.COUPON;
        } else {
            type = DiscountType.CREDIT;
        }
        return type;
    }

    /**
     * Retrieves the price for a product project
     *
     * @param order
     *            order for which the item price is retrieved
     * @return Float representing the order price for the item
     */
    public static Float getItemPrice(PublisherOrder order) {
        Float price = 0f;

        final List<PublisherOrderLineItem> orderLineItems = order.getLineItemsList();
        final int orderListSize = orderLineItems.size();

        // Takes the first ITEM_PRICE line only; an order without one gives 0.
        for (int i = 0; i < orderListSize; i++) {
            PublisherOrderLineItem ol = orderLineItems.get(i);
            if (ol.getType().equals("ITEM_PRICE")) {
                price = orderLineItems.get(i).getItemPrice();
                break;
            }
        }
        return price;
    }

    /**
     * Retrieves item quantity
     * 
     * @param order
     *            order for which the quantity is retrieved
     * @param itemLineId
     *            unique line item for which quantity is retrieved
     * @return integer representing the quantity of the item
     */
    public static int getItemQuantity(PublisherOrder order, int itemLineId) {
        int itemQuantity = 0;

        try {
            // itemLineId is a list position, not an id. An out-of-range position gives 0 instead
            // of throwing.
            final PublisherOrderLineItem item = getLineItem(order, itemLineId);
            if (item != null) {
                itemQuantity = item.getQuantity();
            }
        } catch (IndexOutOfBoundsException e) {
            sLogger.debug("invalid order body, lineItem cannot be empty");
        }
        return itemQuantity;
    }

    /**
     * Retrieves the line item
     * 
     * @param order
     *            order for which the line item is retrieved
     * @param itemLineId
     *            unique line item id for which quantity is retrieved
     * @return PublisherOrderLineItem line item object whose quantity is needed
     * @throws IndexOutOfBoundsException
     */
    private static PublisherOrderLineItem getLineItem(PublisherOrder order, int itemLineId) {

        if (order.getLineItemsList() != null) {
            try {
                // Returns the item only when the item at that position has type ITEM_PRICE;
                // otherwise it returns null.
                PublisherOrderLineItem orderItem = order.getLineItemsList().get(itemLineId);

                if (orderItem.getType().equals("ITEM_PRICE")) {
                    return orderItem;
                }
            } catch (IndexOutOfBoundsException e) {
                throw new IndexOutOfBoundsException();
            }
        }
        return null;
    }

    /**
     * Retrieves the first line item of the given discount type
     * 
     * @param lineItems
     *            List of order line items to get the credit or coupon type from
     * @param type
     *            discount type of line item to retrieve
     * @return PublisherOrderLineItem discount line item of the discount type
     */
    public static PublisherOrderLineItem getLineItemByType(List<PublisherOrderLineItem> lineItems,
            DiscountType type) {
        PublisherOrderLineItem line = null;
        int size = lineItems.size();
        // Returns the first match in list order, or null if nothing matches. Since
        // getItemDiscountType never yields UNKNOWN, asking for UNKNOWN always gives null.
        for (int i = 0; i < size; i++) {
            if (getItemDiscountType(lineItems.get(i)) == type) {
                line = lineItems.get(i);
                break;
            }
        }
        return line;
    }

    /**
     * Retrieves line item description
     * 
     * @param order
     *            order for which the line item description is retrieved
     * @param itemLineId
     *            unique line item id
     * @return String denoting the description of the line item
     */
    public static String getLineItemDescription(PublisherOrder order, int itemLineId) {
        final PublisherOrderLineItem item = getSingleItem(order, itemLineId);
        return item.getDescription();
    }

    /**
     * returns the LineItemId of a publisher order
     * 
     * @param order
     *            order for which the line item id is retrieved
     * @param itemLineId
     *            unique line item id
     * @return long denoting the line item id for given line item
     */
    public static long getLineItemId(PublisherOrder order, int itemLineId) {
        final PublisherOrderLineItem item = getSingleItem(order, itemLineId);
        return item.getItemId();
    }

    /**
     * Retrieves single item's line item
     * 
     * @param order
     *            order for which the line item is retrieved
     * @param itemLineId
     *            unique line item id
     * @return PublisherOrderLineItem unique line item for a given id
     */
    private static PublisherOrderLineItem getSingleItem(PublisherOrder order, int itemLineId) {
        // No bounds or type check: an out-of-range position throws IndexOutOfBoundsException, and
        // any line type is returned.
        PublisherOrderLineItem item = order.getLineItemsList().get(itemLineId);
        return item;
    }

    /**
     * Sets Quantity for order line item
     * 
     * @param order
     *            for the specified order that has the line item
     * @param itemLineId
     *            for the unique line item id
     */
    public static void setQuantity(PublisherOrder order, int itemLineId, int itemQuantity) {
        final PublisherOrderLineItem item = getSingleItem(order, itemLineId);
        // Sets the quantity on the item at that list position, with no check on its type or on the
        // value.
        item.setQuantity(itemQuantity);
    }

    /**
     * updates the line item quantity in the order
     * 
     * @param order
     *            order to update
     * @param lineItemId
     *            id of the line item to update
     * @param quantity
     *            new line item quantity
     */
    public static void updateLineItemQuantity(PublisherOrder order, int lineItemId, int quantity) {
        PublisherOrderLineItem item = getSingleItem(order, lineItemId);
        item.setQuantity(quantity);
    }

}
