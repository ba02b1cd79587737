/*
 * Reads and edits the line items of an Order, which sit inside its ship bins. Line items are
 * grouped into OrderItems by project ID using the caller's project and SKU maps, counted, filtered
 * by project or SKU, and turned into display titles. Source-group and label helpers classify where
 * an order came from, and removeLineItems deletes a project's line items from the bins they were
 * found in. Several methods skip service-fee SKUs, as detected by CSKUManager.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.project.OrderItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CLineItemUtil {

    /**
     * The four source groups are the values accepted by hasValidSourceGroup; WEB_CART_LABEL is
     * compared with the order label by isWebOrder.
     */
    public static final String ANDROID_APP_SOURCE_GROUP = "sf-mobile-android";
    public static final String IOS_APP_SOURCE_GROUP = "sf-mobile-ios";
    public static final String WEB_CART_LABEL = "NGC";
    public static final String WEB_STORE_SOURCE_GROUP = "sf-store";
    public static final String WEB_STORE_TRUPRINT_SOURCE_GROUP = "Truprint";

    /**
     * Flattens every ship bin's line items into one new list in bin order; the bins' own lists are
     * not changed.
     */
    private static List<LineItem> getAllLineItems(@NonNull Order order) {
        List<LineItem> lineItems = new ArrayList<>();
        List<ShipBin> shipBins = order.getShipBinsList();
        for (int i = 0; i < shipBins.size(); i++) {
            ShipBin bin = shipBins.get(i);
            lineItems.addAll(bin.getLineItemsList());
        }
        return lineItems;
    }

    /**
     * The LinkedHashMap keeps OrderItems in the order their project first appears. A line item
     * whose project is missing from projectMap is skipped unless its project already has an
     * OrderItem.
     */
    public static List<OrderItem> getAllOrderItems(@NonNull Order order, Map<String, Project> projectMap,
        Map<String, SKUInfo> skuMap) {
        // if there are no products already in the order...then nothing to show
        Map<String,OrderItem> orderItemMap= new LinkedHashMap<>();
        if (order.getShipBinsList() != null) {
            for (ShipBin shipBin : order.getShipBinsList()) {
                // add each of the line items to the grouping
                for (LineItem lineItem : shipBin.getLineItemsList()) {
                    String projectId = lineItem.getProjectId();
                    OrderItem odi = orderItemMap.get(projectId);
                    if (odi == null) {
                        Project proj = projectMap.get(projectId);
                        if (proj == null) {
                            continue;
                        }
                        odi = new OrderItem(proj);
                    }
                    odi.addLineItem(lineItem);
                    SKUInfo info = skuMap.get(lineItem.getSkuId());
                    if (info != null) {
                        odi.addSkuInfo(info);

                        // We should not add service fee product as an OrderItem
                        if (CSKUManager.isProductALineItemFee(info.get_id())) {
                            // A fee line item is still recorded on an OrderItem that is already in
                            // the map, since that object is shared, but a fee line item that would
                            // start a new OrderItem leaves nothing in the map.
                            continue;
                        }
                    }
                    orderItemMap.put(projectId, odi);
                }
            }
        }
        return new ArrayList<OrderItem>(orderItemMap.values());
    }

    @NonNull
    public static List<LineItem> getLineItemsByProjectID(@NonNull Order order, @NonNull String projectId) {
        List<LineItem> lineItems = new ArrayList<>();

        if (projectId != null) {
            for (ShipBin shipBin : order.getShipBinsList()) {
                for (LineItem lineItem : shipBin.getLineItemsList()) {
                    if (projectId.equals(lineItem.getProjectId())) {
                        lineItems.add(lineItem);
                    }
                }
            }
        }
        return lineItems;
    }

    @SuppressWarnings("WeakerAccess")
    public static List<LineItem> getLineItemsByProjectId(List<LineItem> lineItemList, String projectID) {
        List<LineItem> result = new ArrayList<>();

        for (int i = 0; i < lineItemList.size(); ++i) {
            LineItem lineItem = lineItemList.get(i);
            if (lineItem.getProjectId().equals(projectID)) {
                result.add(lineItem);
            }
        }
        return result;
    }

    /**
     * Keys follow the order in which each SKU is first seen, and each list keeps the line items in
     * bin order, so two prints of the same SKU in different bins end up in one list.
     */
    public static Map<String, List<LineItem>> getLineItemsBySkuId(Order order) {
        Map<String, List<LineItem>> lineItemsMap = new LinkedHashMap<>();

        for (ShipBin shipBin : order.getShipBinsList()) {
            for (LineItem lineItem : shipBin.getLineItemsList()) {
                List<LineItem> tmpLineItemList = lineItemsMap.get(lineItem.getSkuId());
                if (tmpLineItemList == null) {
                    tmpLineItemList = new ArrayList<>();
                }
                tmpLineItemList.add(lineItem);

                lineItemsMap.put(lineItem.getSkuId(), tmpLineItemList);
            }
        }
        return lineItemsMap;
    }

    /**
     * Counts distinct project IDs, ignoring fee SKUs; line items sharing a project count once, so
     * three items over two projects give 2.
     */
    public static int getOrderItemsCount(@NonNull Order order) {
        // get the set of project IDs found in the line items
        Set<String> projectIDs = new HashSet<>();
        for (ShipBin shipBin : order.getShipBinsList()) {
            for (LineItem lineItem : shipBin.getLineItemsList()) {
                if (CSKUManager.isProductALineItemFee(lineItem.getSkuId())) {
                    continue;
                }
                // get the project ID from the line item
                String projectID = lineItem.getProjectId();
                projectIDs.add(projectID);
            }
        }
        return projectIDs.size();
    }

    /**
     *
     * @param order of Order
     * @return empty string if records do not match. valid sourceGroup(String) if all records are matched.
     */
    public static String getOrderItemsSourceGroup(Order order) {
        Set<String> sourceGroupSet = new HashSet<>();
        List<LineItem> lineItems = getAllLineItems(order);
        sourceGroupSet.add(lineItems.get(0).getSourceGroup());
        for(LineItem item : lineItems) {
            if (CSKUManager.isProductALineItemFee(item.getSkuId())) {
                continue;
            }
            // a newly added source group means the line items differ
            if(sourceGroupSet.add(item.getSourceGroup())) {
                return "";
            }
        }
        return sourceGroupSet.iterator().next();
    }

    /**
     * Builds a title such as "20x12 Large Print, 1 Photo Poster" followed by " - " and a quantity
     * or a sold-as-sets phrase; returns null when no title text can be found, which
     * getProductTitles uses to drop the item.
     */
    public static String getProductTitle(OrderItem orderItem, Context context) {

        // create a product title of the form "20x12 Large Print, 1 Photo Poster"
        String title = "";
        int numSets = -1;
        String separator = "";
        String productCategory = "";
        int qty = 0;

        // if there is only one line item in the order item, then created the title by
        // looking up the SKU info
        if (orderItem.getLineItems().size() == 1) {
            LineItem lineItem = orderItem.getLineItems().get(0);
            SKUInfo skuInfo = orderItem.getSku(lineItem.getSkuId());
            String dimensions = "";
            String description = CUiUtils.getItemDescriptionFromSKUInfo(skuInfo);
            if (description.isEmpty()) {
                dimensions = CSKUManager.getSkuTitle(lineItem.getSkuId());
            } else {
                dimensions = description;
            }
            title += dimensions;
            numSets = CSKUManager.getSetSize(skuInfo);
            qty += lineItem.getQuantity();
        } else {
            // if there are multiple line items, then the determination if title and quantity will be
            // different.  In some cases, it might not be possible build a concise title.
            for (LineItem lineItem : orderItem.getLineItems()) {
                // Quantities are summed and dimensions are joined with ", "; the category of the
                // last line item is the one appended.
                qty += lineItem.getQuantity().intValue();
                SKUInfo skuInfo = orderItem.getSku(lineItem.getSkuId());
                title += separator + skuInfo.getAttributes().getDimensions();
                separator = ", ";
                productCategory = skuInfo.getAttributes().getProductCategory();
                // if there are different setSizes, then sold_as_sets will not be indicated
                int tmpSetSize = CSKUManager.getSetSize(skuInfo);
                // Once two line items disagree on set size, numSets drops to 1 and stays there.
                // For set sizes 4 then 2 with quantities 2 and 3, qty becomes 5 and numSets 1.
                if (numSets > 0 && (numSets != tmpSetSize)) {
                    numSets = 1;
                } else {
                    numSets = tmpSetSize;
                }
            }
        }
        if (!TextUtils.isEmpty(productCategory)) {
            title += " " + productCategory;
        }
        if (TextUtils.isEmpty(title)) {
            return null;
        } else {
            if (numSets > 0) {
                // The phrase is formatted with qty / numSets and numSets using integer division,
                // so 10 prints in sets of 4 give 2 and 4; a set size of 0 or less takes the else
                // branch and shows the plain quantity.
                title += " - " + context.getString(R.string.sf_order_component_sold_as_sets, qty / numSets, numSets);
            } else {
                title += " - " + qty;

            }
            return title;
        }
    }

    /**
     * Keeps the input order and leaves out every order item whose title is null.
     */
    public static List<String> getProductTitles(@NonNull List<OrderItem> orderItemList, @NonNull Context context) {
        List<String> result = new ArrayList<>();
        for (OrderItem odi : orderItemList) {
            String tmpTitle = getProductTitle(odi, context);
            if (tmpTitle == null) {
                continue;
            }
            result.add(tmpTitle);
        }
        return result;
    }

    /**
     * Fee SKUs are included here, unlike getOrderItemsCount, so the set can be larger than that
     * count.
     */
    public static Set<String> getProjectIDSetFromLineItems(@NonNull Order order) {
        Set<String> projectIDs = new HashSet<>();
        for (ShipBin shipBin : order.getShipBinsList()) {
            for (LineItem lineItem : shipBin.getLineItemsList()) {
                projectIDs.add(lineItem.getProjectId());
            }
        }
        return projectIDs;
    }

    /**
     * A null line item ID is compared as 0, so it matches the first line item whose ID is null or
     * 0.
     */
    private static ShipBin getShipBinByLineItemId(@NonNull Order order, long lineItemId) {
        for (ShipBin shipBin : order.getShipBinsList()) {
            for (LineItem lineItem : shipBin.getLineItemsList()) {
                if ((lineItem.getLineItemId() == null ? 0 : lineItem.getLineItemId()) == lineItemId) {
                    return shipBin;
                }
            }
        }
        return null;
    }

    /**
     * Duplicates are kept, so a SKU appears once per line item that uses it.
     */
    public static List<String> getSkuIdsFromOrder(Order order) {
        List<String> skuIds = new ArrayList<>();
        for (ShipBin shipBin : order.getShipBinsList()) {
            for (LineItem lineItem : shipBin.getLineItemsList()) {
                skuIds.add(lineItem.getSkuId());
            }
        }
        return skuIds;
    }

    /**
     * For each line item, the full list for its project is rebuilt and put again, so a project
     * with several items is recomputed once per item; the HashMap does not keep project order.
     */
    public static Map<String, List<LineItem>> getSortedLineItems(ShipBin shipBin) {
        Map<String, List<LineItem>> projLineItemMap = new HashMap<>();
        List<LineItem> lineItems = shipBin.getLineItemsList();
        for (int i = 0; i < lineItems.size(); ++i) {
            LineItem lineItem = lineItems.get(i);
            projLineItemMap.put(lineItem.getProjectId(), getLineItemsByProjectId(lineItems, lineItem.getProjectId()));
        }
        return projLineItemMap;
    }

    /**
     * True only when every non-fee line item shares one of the four known source groups; mixed
     * groups give "" and so false, and an exception such as an empty order is logged and also
     * gives false.
     */
    public static boolean hasValidSourceGroup(Order order) {
        boolean result = false;
        try {
            String sourceGroup = CLineItemUtil.getOrderItemsSourceGroup(order);
            if ((!TextUtils.isEmpty(sourceGroup) && sourceGroup.equalsIgnoreCase(ANDROID_APP_SOURCE_GROUP))
                || sourceGroup.equalsIgnoreCase(WEB_STORE_TRUPRINT_SOURCE_GROUP)
                || sourceGroup.equalsIgnoreCase(WEB_STORE_SOURCE_GROUP)
                || sourceGroup.equalsIgnoreCase(IOS_APP_SOURCE_GROUP)) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
            Logger.e(e);
        }
        return result;
    }

    public static boolean isPrintsOrder(OrderItem orderItem) {
        if (orderItem != null && orderItem.getProject() != null) {
            return orderItem.getProject().isPrintsOrder();
        }
        return false;
    }

    /**
     * Compares the order label with WEB_CART_LABEL ignoring case; a null order or label gives
     * false.
     */
    public static boolean isWebOrder(Order order) {
        try {
            if (order != null && order.getLabel() != null) {
                return order.getLabel().equalsIgnoreCase(WEB_CART_LABEL);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }

    /**
     * For each of the project's line items, finds the bin that holds it and removes entries there
     * that are the same object or carry the same non-null ID; an item whose bin cannot be found is
     * logged together with the whole order. The bins' own lists are changed in place.
     */
    public static void removeLineItems(@NonNull Order order, @NonNull String projectId) {
        for (LineItem lineItem : getLineItemsByProjectID(order, projectId)) {
            ShipBin shipBin = getShipBinByLineItemId(order, lineItem.getLineItemId() == null ? 0
                    : lineItem.getLineItemId().longValue());
            if (shipBin != null) {
                List<LineItem> lineItemList = shipBin.getLineItemsList();
                for (int i = 0; i < lineItemList.size(); ++i) {
                    if (lineItemList.get(i) == lineItem || (lineItemList.get(i).getLineItemId() != null
                            && lineItemList.get(i).getLineItemId().equals(lineItem.getLineItemId()))) {
                        lineItemList.remove(i);
                    }
                }
            } else {
                Logger.e("ShipBin is null (LineItem ID: " + lineItem.getLineItemId() + ") in order: "
                        + CUiUtils.convertOrder2String(order));
            }
        }
    }
}
