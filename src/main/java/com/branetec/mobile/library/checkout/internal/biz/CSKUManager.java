/*
 * Answers catalog and checkout questions about SKUs: titles, orientation, set size, fee product
 * checks and, above all, whether an item can be picked up at a retailer. Retailer availability
 * comes from getRetailers, which takes the first co-brand availability entry of a SKU and keeps
 * each listed retailer that isAvailableForRetailer accepts. The any, common, bulleted and project
 * helpers all build on that list. Every status decision ends in isAvailableForStatus, which needs
 * valid app credentials with a non-empty environment and otherwise reports unavailable. The order
 * helpers walk ship bins and their line items to collect SKU ids, option ids and per-SKU delivery
 * details, while the instance methods wrap the static ones and fetch retailers through
 * getRetailersNonStatic.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.CoBrandCommerceAvailability;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.CommerceOptionValidity;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.LineItemOptions;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.RetailerCommerceAvailability;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.api.v2.SKUResource;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.checkout.SFSdk;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.LineItemData;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.ProductAvailabilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CSKUManager {
    /**
     * Orientation values parsed from a SKU's orientation attribute by getSkuOrientation; OTHER is
     * also the fallback when the SKU or the attribute is absent, and EITHER is the only value
     * canFlipSku accepts.
     */
    public enum SKUOrientation {
        EITHER,
        LANDSCAPE,
        PORTRAIT,
        SQUARE,
        OTHER
    }
    /**
     * One line item's placement in an order, as collected by createSkuIdToDeliveryMethodMap: the
     * ship bin's id, delivery method and retailer next to the line item's id and vendor. The
     * fields are public and mutable.
     */
    public static class SKUDetails {
        public Long shipBinId;
        public String shipBinDeliveryMethod;
        public String shipBinRetailer;
        public Long lineItemId;
        public String lineItemVendor;

        public SKUDetails(Long shipBinId, String shipBinDeliveryMethod, String shipBinRetailer, Long lineItemId, String lineItemVendor) {
            this.shipBinId = shipBinId;
            this.shipBinDeliveryMethod = shipBinDeliveryMethod;
            this.shipBinRetailer = shipBinRetailer;
            this.lineItemId = lineItemId;
            this.lineItemVendor = lineItemVendor;
        }
    }

    public static final String PRODUCT_MUG_15OZ = "CommerceProduct_10202";
    public static final String PRODUCT_MUG_11OZ = "CommerceProduct_8987";
    public static final String PRODUCT_MUG_11OZ_YELLOW = "CommerceProduct_30778";
    public static final String PRODUCT_MUG_11OZ_BLACK = "CommerceProduct_14226";
    public static final String PRODUCT_MUG_11OZ_BLUE = "CommerceProduct_14228";
    public static final String PRODUCT_MUG_11OZ_PINK = "CommerceProduct_14230";
    public static final String PRODUCT_MUG_11OZ_RED = "CommerceProduct_14227";
    public static final String PRODUCT_MUG_11OZ_SKY_BLUE = "CommerceProduct_14229";

    /**
     * SKU ids for which uses3DOverlay reports true; Arrays.asList gives a fixed-size list, so
     * adding or removing entries at runtime throws.
     */
    private static List<String> m3DOverlayMugs = Arrays.asList(PRODUCT_MUG_15OZ, PRODUCT_MUG_11OZ,
            PRODUCT_MUG_11OZ_YELLOW, PRODUCT_MUG_11OZ_BLACK, PRODUCT_MUG_11OZ_BLUE,
            PRODUCT_MUG_11OZ_PINK, PRODUCT_MUG_11OZ_RED, PRODUCT_MUG_11OZ_SKY_BLUE);

    /**
     * True only for EITHER; a SKU with no orientation maps to OTHER and so cannot flip.
     */
    public static boolean canFlipSku(SKUInfo skuInfo) {
        return getSkuOrientation(skuInfo).equals(SKUOrientation.EITHER);
    }

    //Map<SKU id, list of ship bin and line item details>
    public static Map<String, ArrayList<SKUDetails>> createSkuIdToDeliveryMethodMap(Order order) {
        // A null order, bin list or bin line list yields an empty map, never null; a SKU that
        // appears on several lines or in several bins gets one SKUDetails per occurrence, in walk
        // order.
        Map<String, ArrayList<SKUDetails>> skuDetails = new HashMap<String, ArrayList<SKUDetails>>();
        if (order == null) {
            return skuDetails;
        }
        List<ShipBin> shipBins = order.getShipBinsList();
        if (shipBins == null) {
            return skuDetails;
        }
        for (ShipBin shipBin : shipBins) {
            if (shipBin == null) {
                continue;
            }
            List<LineItem> lineItems = shipBin.getLineItemsList();
            if (lineItems == null) {
                continue;
            }
            for (LineItem lineItem : lineItems) {
                // Lines missing a SKU id or a line item id are dropped, so every key is non-null
                // and every entry carries a line item id.
                if (lineItem == null || lineItem.getSkuId() == null || lineItem.getLineItemId() == null) {
                    continue;
                }
                // Example: SKU S on a line in bin 1 and another in bin 2 yields S mapped to
                // [details from bin 1, details from bin 2].
                ArrayList<SKUDetails> currentSkuDetails = skuDetails.get(lineItem.getSkuId());
                if (currentSkuDetails == null) {
                    currentSkuDetails = new ArrayList<SKUDetails>();
                    skuDetails.put(lineItem.getSkuId(), currentSkuDetails);
                }
                currentSkuDetails.add(new SKUDetails(shipBin.getShipBinId(), shipBin.getDeliveryMethod(),
                        shipBin.getRetailer(), lineItem.getLineItemId(),
                        lineItem.getVendor()));
            }
        }
        return skuDetails;
    }

    /**
     * Get list of any retailers that item is sold at.
     */
    public static List<String> getAnyRetailersForSkus(Context ctx, List<LineItemData> listXItems) {
        // A null list returns null while an empty list returns an empty list, so callers must
        // handle both.
        if (listXItems == null) {
            return null;
        }
        // The set merges retailers shared by several items; the returned list follows the hash
        // set's order, not the item order.
        Set<String> retailers = new HashSet<String>();
        // collect the retailers of every item
        for (LineItemData item : listXItems) {
            if (item.getSku() == null) {
                continue;
            }
            List<String> tempRetailers = getRetailers(ctx, item.getSku(), item.getOptions());
            if (tempRetailers != null && tempRetailers.size() > 0) {
                retailers.addAll(tempRetailers);
            }
        }
        return new ArrayList<String>(retailers);
    }

    //-----------------------------------P2R related------------------------------------------------
    public static CoBrandCommerceAvailability getCobrandAvailability(List<CoBrandCommerceAvailability> coBrandCAList) {
        // Returns the first element as it is, even a null one; a null or empty list gives null.
        if (coBrandCAList != null && coBrandCAList.size() > 0) {
            for (CoBrandCommerceAvailability temp : coBrandCAList) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Get list of retailers shared by all non-fee items, or null if there are none.
     */
    public static List<String> getCommonRetailersForAllSkus(Context ctx, List<LineItemData> listXItems) {
        if (listXItems == null) {
            return null;
        }
        // Stays null until the first non-fee item, so a list made only of fee items also returns
        // null.
        List<String> commonRetailers = null;
        for (LineItemData item : listXItems) {
            if (item.getSku() == null) {
                // A single item without a SKU makes the whole list ineligible.
                return null;
            }
            // Fee products, as judged by isProductALineItemFee, never narrow the retailer choice.
            if (isProductALineItemFee(item.getSku().get_id())) {
                continue;
            }
            List<String> skuRetailers = getRetailers(ctx, item.getSku(), item.getOptions());
            if (skuRetailers == null || skuRetailers.size() <= 0) {
                // item is not P2R - don't bother checking others
                return null;
            } else if (commonRetailers == null) {
                // first item
                commonRetailers = skuRetailers;
            } else {
                // check if there are retailers common with previous retailers
                Set<String> skuSet = new HashSet<String>();
                skuSet.addAll(skuRetailers);
                // retainAll narrows the first item's list in place; that list is a fresh ArrayList
                // built by getRetailers. Example: [a, b] then [b, c] leaves [b]; a third item with
                // [c] empties it and the method returns null.
                commonRetailers.retainAll(skuSet);
                if (commonRetailers.size() == 0) {
                    // no retailers in common between two skus means P2R not available
                    return null;
                }
            }
        }
        return commonRetailers;
    }

    /**
     * Preference is mobile short title, then short title, then name; if all are null, or reading
     * them throws (for a null option, say), the exception is logged and the localized generic
     * option string is returned.
     */
    public static String getOptionTitleFromCommerceOption(Context ctx, CommerceOption option) {
        try {
            if (option.getAttributes() != null) {
                if (option.getAttributes().getMobileShortTitle() != null) {
                    return option.getAttributes().getMobileShortTitle();
                }
                if (option.getAttributes().getShortTitle() != null) {
                    return option.getAttributes().getShortTitle();
                }
            }
            if(option.getName() != null) {
                return option.getName();
            }

        } catch (Exception e) {
            Logger.e(e);
        }
        return ctx.getString(R.string.generic_option_string);
    }

    /**
     * Only a SKU with a co-brand availability entry can have retailers; without one, with a null
     * retailer list, or when no listed retailer passes isAvailableForRetailer, the result is null
     * rather than an empty list.
     */
    public static List<String> getRetailers(Context ctx, SKUInfo sku, Map<String, CommerceOption> options) {
        if (sku == null) {
            return null;
        }
        List<String> retailers = new ArrayList<String>();
        CoBrandCommerceAvailability cbca = getCobrandAvailability(sku.getCoBrandCommerceAvailabilityList());
        if (cbca != null) {
            List<String> coBrandRetailers = cbca.getRetailersList();
            if (coBrandRetailers == null) {
                return null;
            }
            for (String retailer : coBrandRetailers) {
                // Each retailer is checked against the caller's selected options, so one SKU can
                // yield different retailers for different option choices.
                boolean available = isAvailableForRetailer(ctx, sku, options, retailer);
                if (available) {
                    retailers.add(retailer);
                }
            }
            if (retailers.size() > 0) {
                return retailers;
            }
        }
        return null;
    }

    /**
     * Returns the set size only when soldAs equals "set" ignoring case; any other value, a null
     * soldAs or a null SKU gives -1. Example: soldAs "Set" with set size 4 returns 4.
     */
    public static int getSetSize(SKUInfo sku) {
        if (sku != null && sku.getAttributes().getSoldAs() != null) {
            if (sku.getAttributes().getSoldAs().equalsIgnoreCase("set")) {
                return sku.getAttributes().getSetSize();
            }
        }
        return -1;
    }

    /**
     * Returns "" when the category is null or reading it throws, such as for a null SKU or null
     * attributes.
     */
    public static String getSkuBuilderCategory(SKUInfo sku) {
        try {
            if (sku.getAttributes().getBuilderProductCategory() != null) {
                return sku.getAttributes().getBuilderProductCategory();
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return "";
    }

    /**
     * Get list of skuIds of all Items in Order
     *
     * @param order
     * @return
     */
    public static ArrayList<String> getSkuIds(Order order) {
        // Collects one id per line item across all bins in order, keeping duplicates and null ids;
        // an absent order or bin list gives an empty list.
        ArrayList<String> skuIds = new ArrayList<String>();
        if (order == null || order.getShipBinsList() == null) {
            return skuIds;
        }
        List<ShipBin> bins = order.getShipBinsList();
        for (int i = 0; i < bins.size(); i++) {
            List<LineItem> lineItems = bins.get(i).getLineItemsList();
            for (int j = 0; j < lineItems.size(); j++) {
                skuIds.add(lineItems.get(j).getSkuId());
            }
        }
        return skuIds;
    }

    public static String getSkuTitle(String skuId) {
        // Looks the SKU up in the shared catalog; a missing catalog or null id passes null on, and
        // getSkuTitle(null) returns "".
        CatalogDataManager cdm = CatalogDataManager.getInstance();
        Catalog catalog = cdm.getCatalog();
        SKUInfo sku = null;
        if (catalog != null && skuId != null) {
            sku = catalog.getSku(skuId, true);
        }
        return getSkuTitle(sku);
    }

    /**
     * Get list of skuIds of line items in a ShipBin
     *
     * @param bin
     * @return
     */
    public static ArrayList<String> getSkuIds(ShipBin bin) {
        // Same walk as the order variant but for one bin; a null bin yields an empty list.
        ArrayList<String> skuIds = new ArrayList<String>();
        if (bin != null) {
            List<LineItem> lineItems = bin.getLineItemsList();
            for (int j = 0; j < lineItems.size(); j++) {
                skuIds.add(lineItems.get(j).getSkuId());
            }
        }
        return skuIds;
    }

    /**
     * Get the sku metadata
     */
    public static SKUInfo getSkuInfo(CSFSession session, String skuId) {
        // Delegates to the SKUResource singleton with the caller's session.
        return SKUResource.getInstance().get(session, skuId, true);
    }

    public static Set<String> getSkuOptionIds(Order order) {
        // A set, so an option chosen on several line items appears once; a null order or bin list
        // yields an empty set.
        Set<String> options = new HashSet<String>();
        if (order == null || order.getShipBinsList() == null) {
            return options;
        }
        for (ShipBin shipBin : order.getShipBinsList()) {
            for (LineItem lineItem : shipBin.getLineItemsList()) {
                List<LineItemOptions> lineItemOptions = lineItem.getLineItemOptionsList();
                for (LineItemOptions temp : lineItemOptions) {
                    options.add(temp.getOptionId());
                }
            }
        }
        return options;
    }

    public static SKUOrientation getSkuOrientation(SKUInfo sku) {
        if (sku != null && sku.getAttributes() != null && sku.getAttributes().getOrientation() != null) {
            // The orientation string is upper-cased with the root locale before the enum lookup. A
            // value matching none of the constants makes valueOf throw IllegalArgumentException.
            return SKUOrientation.valueOf(sku.getAttributes().getOrientation().toUpperCase(Locale.ROOT));
        }
        // A missing SKU, attributes or orientation all map to OTHER.
        return SKUOrientation.OTHER;
    }

    //----------------------------------------------------------------------------------
    public static String getSkuTitle(SKUInfo sku) {
        // Preference is mobile short title, short title, then name; with null attributes only the
        // name is tried, and "" is returned when nothing is found.
        if (sku != null && sku.getAttributes() != null) {
            if (sku.getAttributes().getMobileShortTitle() != null) {
                return sku.getAttributes().getMobileShortTitle();
            } else if (sku.getAttributes().getShortTitle() != null) {
                return sku.getAttributes().getShortTitle();
            } else if (sku.getName() != null) {
                return sku.getName();
            }
        } else if (sku != null) {
            if (sku.getName() != null) {
                return sku.getName();
            }
        }
        return "";
    }

    //-----------------------------Statuses related-----------------------------------
    public static boolean isAvailableForDeliveryMethod(Context ctx, String deliveryMethod, SKUInfo sku, Map<String, CommerceOption> options) {
        // A null SKU counts as available, while a SKU without a co-brand availability entry does
        // not.
        boolean available = false;
        if (sku != null) {
            CoBrandCommerceAvailability cobrandAvail = getCobrandAvailability(sku.getCoBrandCommerceAvailabilityList());
            if (cobrandAvail == null) {
                return false;
            }
            // The "RetailPickup" method, matched ignoring case, is available exactly when
            // getRetailers finds at least one retailer.
            if (deliveryMethod.equalsIgnoreCase("RetailPickup")) {
                List<String> commonRetailers = getRetailers(ctx, sku, options);
                if (commonRetailers != null && commonRetailers.size() > 0) {
                    available = true;
                } else {
                    available = false;
                }
            } else {
                // check if this item is retail-only; if so, if only delivery method is P2R, item is not available; else it's available
                if (cobrandAvail != null) {
                    // A null retailOnly flag counts as false, so the SKU goes on to the status
                    // check.
                    if (cobrandAvail.getRetailOnly() != null && cobrandAvail.getRetailOnly()) {
                        available = false;
                    } else {
                        String devStatus = cobrandAvail.getProductStatusMobile();
                        // The Android-specific status wins when present, otherwise the general
                        // mobile status is used; either one is checked together with the minimum
                        // Android app version.
                        available = isAvailableForStatus(ctx, ((cobrandAvail.getProductStatusMobileAndroid() != null) ? cobrandAvail.getProductStatusMobileAndroid() : devStatus),
                                cobrandAvail.getMinAndroidAppVersion());
                    }
                }
            }
        } else {
            available = true;
        }
        return available;
    }

    /**
     * Returns true if Sku is available for the given retailer and, when any of its
     * selected options apply, at least one of them is available there too
     */
    public static boolean isAvailableForRetailer(Context ctx, SKUInfo sku, Map<String, CommerceOption> options, String retailer) {
        // The first retailer entry whose name matches ignoring case decides the result; no match,
        // or a null retailer, gives false.
        List<RetailerCommerceAvailability> retailerCAList = sku.getRetailerCommerceAvailabilityList();
        for (RetailerCommerceAvailability retailerCA : retailerCAList) {
            if (retailer != null && retailerCA.getRetailer().equalsIgnoreCase(retailer)) {
                boolean available = isAvailableForStatus(ctx, retailerCA.getProductStatusMobileAndroid(), retailerCA.getMinAndroidAppVersion());
                // Option checks run only when the SKU passed its own status check, options were
                // supplied and the SKU lists option validities.
                if (available && options != null && sku.getCommerceOptionValidityList() != null && !sku.getCommerceOptionValidityList().isEmpty()) {
                    boolean foundAnyAvailableOptions = false;
                    boolean isChecked = false;
                    for (CommerceOptionValidity comOptionVal : sku.getCommerceOptionValidityList()) {
                        // Validity ids absent from the selected options are skipped; they neither
                        // help nor block.
                        CommerceOption comOption = options.get(comOptionVal.get_id());
                        if (comOption == null) {
                            continue;
                        }
                        isChecked = true;
                        if (isOptionAvailableForRetailer(ctx, comOption, retailer)) {
                            foundAnyAvailableOptions = true;
                            break;
                        }
                    }
                    // Example: validities [o1, o2] with only o2 selected and o2 unavailable at the
                    // retailer gives false; when no validity id is selected at all, the SKU's own
                    // status decides.
                    if (isChecked) {
                        return available && foundAnyAvailableOptions;
                    } else {
                        return available;
                    }
                }
                return available;
            }
        }
        return false;
    }

    /**
     * Same check with no minimum app version.
     */
    public static boolean isAvailableForStatus(Context ctx, String statusReq) {
        return isAvailableForStatus(ctx, statusReq, null);
    }

    public static SFAppCredentials validateAndGetAppCredentials(Context ctx) {
        SFAppCredentials appCredentials = null;

        // When the context or the credentials fail validation the SFException is logged, not
        // thrown, and null is returned.
        try {
            // Check app initiated properly
            CSessionManager.validateContext(ctx);
            appCredentials = SFSdk.getAppCredentials(ctx);
            CSessionManager.validateAppCreditials(appCredentials);

            appCredentials = SFSdk.getAppCredentials(ctx);
        } catch (SFException e) {
            Logger.e(e);
        }
        return appCredentials;
    }

    public static boolean isAvailableForStatus(Context ctx, String statusReq,
                                                String minAppVersionStr) {
        // Get Branetec endpoint that user is using now (dev, demo, prod,
        // etc...)
        SFAppCredentials appCredentials = validateAndGetAppCredentials(ctx);
        // Without credentials or a non-empty environment name the item is treated as unavailable.
        if (appCredentials == null) {
            return false;
        }
        String endpoint = appCredentials.getEnv();
        if (TextUtils.isEmpty(endpoint)) {
            return false;
        }

        // The final decision is left to ProductAvailabilityHelper, given the current environment,
        // the required status and the minimum version string.
        return ProductAvailabilityHelper.isAvailableForStatusAndVersion(ctx,
                endpoint, statusReq, minAppVersionStr);
    }

    public static boolean isOptionAvailableForRetailer(Context ctx, CommerceOption opt, String retailer) {
        // Mirrors isAvailableForRetailer for one option: the first case-insensitive retailer match
        // decides through its Android status and minimum version; no match gives false.
        List<RetailerCommerceAvailability> commerceAvailabilities = opt.getRetailerOptionAvailabilityList();
        for (RetailerCommerceAvailability commAvail : commerceAvailabilities) {
            if (retailer != null && commAvail.getRetailer().equalsIgnoreCase(retailer)) {
                return isAvailableForStatus(ctx, commAvail.getProductStatusMobileAndroid(), commAvail.getMinAndroidAppVersion());
            }
        }
        return false;
    }

    /**
     * Returns true if all items can be P2R shipped to at least one common retailer
     */
    public static boolean isP2RAvailableForAllSkus(Context ctx, List<LineItemData> listXItems) {
        // A null or empty list is never available; otherwise true exactly when
        // getCommonRetailersForAllSkus returns a non-empty list.
        if (listXItems == null || listXItems.size() == 0) {
            return false;
        }
        List<String> commonRetailers = getCommonRetailersForAllSkus(ctx, listXItems);
        if (commonRetailers == null || commonRetailers.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns true if order contains at least one item that can be P2R shipped
     */
    public static boolean isP2RAvailableForAnySku(Context ctx, List<LineItemData> listXItems) {
        // True when at least one item has any retailer; a null or empty list gives false.
        if (listXItems == null || listXItems.size() == 0) {
            return false;
        }
        List<String> anyRetailers = getAnyRetailersForSkus(ctx, listXItems);
        if (anyRetailers == null || anyRetailers.size() <= 0) {
            return false;
        }
        return true;
    }

    public static Boolean isProductALineItemFee(String skuId) {
        // Compares against two fixed product ids ignoring case. A null id throws inside the try,
        // the stack trace is printed and the result is false.
        Boolean isLineItemFee = true;
        try {
            isLineItemFee = skuId.equalsIgnoreCase("CommerceProduct_538052") || skuId.equalsIgnoreCase("CommerceProduct_617843");
        } catch (Exception e) {
            e.printStackTrace();
            isLineItemFee = false;
        }
        return isLineItemFee;
    }

    public static Boolean isProductColoradoDeliveryFee(String skuId) {
        Boolean isColoradoDeliveryFee = true;
        try {
            // Matches only the first of the two ids used by isProductALineItemFee; a null id gives
            // false.
            isColoradoDeliveryFee = skuId.equalsIgnoreCase("CommerceProduct_538052");
        } catch (Exception e) {
            e.printStackTrace();
            isColoradoDeliveryFee = false;
        }
        return isColoradoDeliveryFee;
    }

    public static Boolean isProductShippingSurchargeFee(String skuId) {
        Boolean isShippingSurchargeFee = true;
        try {
            // Matches only the second of the two ids used by isProductALineItemFee; a null id
            // gives false.
            isShippingSurchargeFee = skuId.equalsIgnoreCase("CommerceProduct_617843");
        } catch (Exception e) {
            e.printStackTrace();
            isShippingSurchargeFee = false;
        }
        return isShippingSurchargeFee;
    }

    // -------------------Landscape/Portrait related ---------------------------
    public static boolean isSkuLandscape(SKUInfo sku) {
        // Equal sides are not landscape. Example: width 10 and height 8 is landscape, 8 by 8 is
        // not.
        double width = sku.getAttributes().getSurfaceWidth().getValue();
        double height = sku.getAttributes().getSurfaceHeight().getValue();
        return width > height;
    }
    public static boolean isViewInHomeSupported(SKUInfo sku) {
        boolean viewInHome = false;
        // A null SKU, attributes or flag all mean not supported.
        if (sku != null && sku.getAttributes() != null && sku.getAttributes().getMobileViewInHome() != null) {
            viewInHome = sku.getAttributes().getMobileViewInHome();
        }
        return viewInHome;
    }

    public static boolean uses3DOverlay(SKUInfo sku) {
        // Membership test by SKU id against the fixed mug list.
        return m3DOverlayMugs.contains(sku.get_id());
    }

    public List<String> getBulletedRetailerNamesForSkus(Context ctx, List<LineItemData> listXItemRecs) {
        if (listXItemRecs == null) {
            return null;
        }
        // Builds one bullet line per item that has retailers, shaped as "• description (Alpha,
        // Beta)"; items without retailers, null items and items without a SKU are left out.
        List<String> lines = new ArrayList<String>();
        for (LineItemData itemRec : listXItemRecs) {
            if (itemRec == null || itemRec.getSku() == null) {
                continue;
            }
            List<String> retailers = getRetailersNonStatic(ctx, itemRec.getSku(), itemRec.getOptions());
            if (retailers == null || retailers.size() <= 0) {
                continue;
            }
            StringBuilder sb = new StringBuilder("\u2022 ");
            sb.append(CUiUtils.getDescriptionWithFinish(itemRec.getSku(), " "));
            sb.append(" (");
            for (int i = 0; i < retailers.size(); i++) {
                String retailer = retailers.get(i);
                // The retailer id compared here is shown fully upper-cased; every other id only
                // gets its first letter upper-cased, so "alpha" becomes "Alpha".
                if (retailer.equals("cvs")) {
                    retailer = "CVS";
                }
                sb.append(retailer.substring(0, 1).toUpperCase());
                sb.append(retailer.substring(1));
                // Separators go only between names, so the list has no trailing comma.
                if (i < retailers.size() - 1) {
                    sb.append(", ");
                }
            }
            sb.append(")");
            lines.add(sb.toString());
        }
        return lines;
    }

    public List<String> getBulletedSkuNamesWithNoRetailer(Context ctx, List<LineItemData> listXItemRecs) {
        if (listXItemRecs == null) {
            return null;
        }
        // The complement of getBulletedRetailerNamesForSkus: one bullet line per item with no
        // retailers, using the same description with finish.
        List<String> lines = new ArrayList<String>();
        for (LineItemData itemRec : listXItemRecs) {
            if (itemRec.getSku() == null) {
                continue;
            }
            List<String> retailers = getRetailersNonStatic(ctx, itemRec.getSku(), itemRec.getOptions());
            if (retailers != null && !retailers.isEmpty()) {
                continue;
            }
            lines.add("\u2022 " + CUiUtils.getDescriptionWithFinish(itemRec.getSku(), " "));
        }
        return lines;
    }


    public List<String> getProjectIdsWithMixedRetailerSupport(Context ctx, List<LineItemData> listXItemRecs) {
        if (listXItemRecs == null || listXItemRecs.size() == 0) {
            return null;
        }
        // A project id counts as mixed when at least one of its items has retailers and another
        // has none.
        Set<String> projectIdsWithRetailer = new HashSet<String>();
        Set<String> projectIdsWithoutRetailer = new HashSet<String>();
        Set<String> mixedRetailerProjectIds = new HashSet<String>();

        for (LineItemData itemRec : listXItemRecs) {
            List<String> retailers = getRetailersNonStatic(ctx, itemRec.getSku(), itemRec.getOptions());
            if (retailers == null || retailers.isEmpty()) {
                projectIdsWithoutRetailer.add(itemRec.getLineItem().getProjectId());
            } else {
                projectIdsWithRetailer.add(itemRec.getLineItem().getProjectId());
            }
            // The check runs after each item, so a project is caught on whichever of its two kinds
            // of item comes second. Example: project P with items [with, without] or [without,
            // with] ends in the result; P with only retailer-backed items does not.
            if(projectIdsWithoutRetailer.contains(itemRec.getLineItem().getProjectId()) && projectIdsWithRetailer.contains(itemRec.getLineItem().getProjectId())) {
                mixedRetailerProjectIds.add(itemRec.getLineItem().getProjectId());
            }
        }

        // The result follows the hash set's order.
        return new ArrayList<String>(mixedRetailerProjectIds);
    }

    public List<String> getProjectIdsWithNoRetailer(Context ctx, List<LineItemData> listXItemRecs) {
        if (listXItemRecs == null || listXItemRecs.size() == 0) {
            return null;
        }
        // A list, not a set: a project with several unsupported items is listed once per such
        // item.
        List<String> projectIdsWithNoRetailer = new ArrayList<String>();
        for (LineItemData itemRec : listXItemRecs) {
            List<String> retailers = getRetailersNonStatic(ctx, itemRec.getSku(), itemRec.getOptions());
            if (retailers == null || retailers.isEmpty()) {
                projectIdsWithNoRetailer.add(itemRec.getLineItem().getProjectId());
            }
        }
        return projectIdsWithNoRetailer;
    }

    /**
     * Instance delegate to the static getRetailers.
     */
    public List<String> getRetailersNonStatic(Context ctx, SKUInfo sku, Map<String, CommerceOption> options) {
        // The other instance methods fetch retailers through this method, so a subclass that
        // overrides it changes all of them.
        return CSKUManager.getRetailers(ctx, sku, options);
    }

    //---------------------Line Items  related-----------------------------------
    public String getSkuBuilderCategoryNonStatic(SKUInfo sku) {
        return getSkuBuilderCategory(sku);
    }

    public String getSkuFormattedPriceForTitle(SKUInfo sku, Context context) {
        // Formats the price with the app locale; if the SKU or its attributes are missing, the
        // title is returned instead, which for a null SKU is "".
        String price = "";
        if (sku != null && sku.getAttributes() != null) {
            price = BranetecUtils.formatCurrency(
                    sku.getAttributes().getPrice().floatValue(), CommonSettingsPreferences.getAppLocale(context));
        } else {
            // return title instead, if price is unavailable
            price = getSkuTitleNonStatic(sku);
        }
        return price;
    }

    public String getSkuTitleNonStatic(SKUInfo sku) {
        return getSkuTitle(sku);
    }

    public String getSkuTitleWithFinish(SKUInfo sku) {
        // Appends the finish name after a space unless the title already contains it. Example:
        // "Mug" with finish "Matte" gives "Mug Matte", while "Matte Mug" stays unchanged.
        String skuTitle = getSkuTitle(sku);

        if ((sku != null) && (sku.getAttributes() != null)) {
            if ((sku.getAttributes().getFinishName() != null)
                    && !(skuTitle.contains(sku.getAttributes().getFinishName())))  {
                skuTitle += " " + sku.getAttributes().getFinishName();
            }
        }
        return skuTitle;
    }
}
