/*
 * Answers questions about SKUs and orders for checkout from SKUInfo attributes and order ship
 * bins. It reads orientation, titles, set size and 3D overlay membership, and it collects SKU and
 * option ids from orders. Availability is checked from the first co-brand availability entry and
 * per-retailer entries. Android-specific status fields override the general mobile status, and the
 * final decision goes to ProductAvailabilityHelper with the app credentials' environment.
 * getRetailersForSkus intersects each SKU's available retailers, and isP2RAvailable adds a country
 * check on the app locale. Most lookups return null, false, -1 or an empty string when data is
 * missing, but several still dereference attributes or lists without checking them.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.CoBrandCommerceAvailability;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.LineItemOptions;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.RetailerCommerceAvailability;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.api.v2.SKUResource;
import com.branetec.mobile.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.checkout.SFSdk;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.ProductAvailabilityHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Almost every member is static and stateless. The only shared state is the fixed mug id list.
 */
public class CSKUManager {

    public static final String PRODUCT_MUG_11OZ = "CommerceProduct_8987";
    public static final String PRODUCT_MUG_11OZ_BLACK = "CommerceProduct_14226";
    public static final String PRODUCT_MUG_11OZ_BLUE = "CommerceProduct_14228";
    public static final String PRODUCT_MUG_11OZ_PINK = "CommerceProduct_14230";
    public static final String PRODUCT_MUG_11OZ_RED = "CommerceProduct_14227";
    public static final String PRODUCT_MUG_11OZ_SKY_BLUE = "CommerceProduct_14229";
    public static final String PRODUCT_MUG_11OZ_YELLOW = "CommerceProduct_30778";
    public static final String PRODUCT_MUG_15OZ = "CommerceProduct_10202";

    /**
     * Read only by uses3DOverlay, which compares a SKU's _id with exact string equality.
     * Arrays.asList gives a fixed-size list, so add or remove here would throw.
     */
    private static List<String> m3DOverlayMugs = Arrays.asList(
        PRODUCT_MUG_15OZ,
        PRODUCT_MUG_11OZ,
        PRODUCT_MUG_11OZ_YELLOW,
        PRODUCT_MUG_11OZ_BLACK,
        PRODUCT_MUG_11OZ_BLUE,
        PRODUCT_MUG_11OZ_PINK,
        PRODUCT_MUG_11OZ_RED,
        PRODUCT_MUG_11OZ_SKY_BLUE
                                  );

    public enum SKUOrientation {

        EITHER,
        LANDSCAPE,
        PORTRAIT,
        SQUARE,
        OTHER,
    }

    /**
     * @param skuInfo SKU info object.
     * @return SKU info orientation
     */
    public static SKUOrientation getSkuOrientation(SKUInfo skuInfo) {
        SKUOrientation orientation = SKUOrientation.OTHER;

        if ((skuInfo != null) && (skuInfo.getAttributes() != null)
            && (skuInfo.getAttributes().getOrientation() != null)) {

            // The orientation string is uppercased with the root locale and must then name an
            // enum constant exactly; any other value makes valueOf throw IllegalArgumentException.
            // Missing skuInfo, attributes or orientation give OTHER instead.
            orientation = SKUOrientation.valueOf(skuInfo.getAttributes().getOrientation().toUpperCase(Locale.ROOT));
        }

        return orientation;
    }



    /**
     * Instance wrapper around the static getSkuBuilderCategory for callers that hold a CSKUManager
     * object. It returns the same result.
     */
    public String getSkuBuilderCategoryNonStatic(SKUInfo skuInfo) {
        return getSkuBuilderCategory(skuInfo);
    }


    /**
     * Retrieves the builder product category from the SKU attributes.
     * @param skuInfo the SKUInfo object
     * @return the builder product category, or an empty string if it is not available
     */
    public static String getSkuBuilderCategory(SKUInfo skuInfo){

        // The catch also covers a null skuInfo or null attributes: the NullPointerException is
        // printed and the method falls through to the empty string.
        try {
            if(skuInfo.getAttributes().getBuilderProductCategory()!=null){
                return skuInfo.getAttributes().getBuilderProductCategory();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }



    /**
     * @param skuInfo SKU info object.
     * @return boolean whether a SKU can be flipped, i.e. its orientation is EITHER.
     */
    public static boolean canFlipSku(SKUInfo skuInfo) {
        // Any exception that getSkuOrientation throws for an unrecognised orientation string
        // passes through unchanged to the caller.
        SKUOrientation orientation = getSkuOrientation(skuInfo);
        return (orientation.equals(SKUOrientation.EITHER));
    }

    /**
     * Needs non-null attributes and both surface sizes. Equal sizes give false, for example 8 by 8
     * is not landscape.
     */
    public static boolean isSkuLandscape(SKUInfo skuInfo) {
        return (skuInfo.getAttributes().getSurfaceWidth().getValue() > skuInfo.getAttributes().getSurfaceHeight()
                                                                              .getValue());
    }


    /**
     * Only the first entry is ever used. A null or empty list gives null, and for [a, b] the
     * result is a.
     */
    public static CoBrandCommerceAvailability getCobrandAvailability(List<CoBrandCommerceAvailability> cobrandList) {
        if(cobrandList == null || cobrandList.size() == 0){
            return null;
        }
        for(CoBrandCommerceAvailability avail : cobrandList) {
            return avail; // first entry
        }
        return null;

    }

    /**
     * Picks the first non-null of mobile short title, short title and name. Without attributes
     * only the name is tried, and if nothing is found the result is an empty string.
     */
    public static String getSkuTitle(SKUInfo skuInfo) {

        if (skuInfo != null && skuInfo.getAttributes()!= null) {
            if (skuInfo.getAttributes().getMobileShortTitle() != null) {
                return skuInfo.getAttributes().getMobileShortTitle();
            }
            if (skuInfo.getAttributes().getShortTitle() != null) {
                return skuInfo.getAttributes().getShortTitle();
            }
            if (skuInfo.getName() != null) {
                return skuInfo.getName();
            }
        }
        else if(skuInfo != null && skuInfo.getName() != null){
            return skuInfo.getName();
        }
        return "";
    }

    /**
     * skuInfo must be non-null, since its id is read directly.
     */
    public static boolean uses3DOverlay(SKUInfo skuInfo) {
        return m3DOverlayMugs.contains(skuInfo.get_id());
    }

    /**
     * Fetches synchronously through SKUResource on the calling thread. The third argument is
     * always true here.
     */
    public static SKUInfo getSkuInfo(CSFSession session, String skuId) {
        SKUResource instance = SKUResource.getInstance();
        SKUInfo skuInfo = instance.get(session, skuId, true);
        return skuInfo;
    }

    /**
     * A set, so an option id that appears on several line items or bins is returned once.
     */
    public static Set<String> getSkuOptionIds(Order order) {
        Set<String> skuOptionsIds = new HashSet<>();
        // Only the order and its ship bin list are checked for null. Each bin's line item list and
        // each item's options list must be non-null.
        if (order != null && order.getShipBinsList() != null) {
            List<ShipBin> shipBins = order.getShipBinsList();
            for(ShipBin sb : shipBins) {
                List<LineItem> lineItems = sb.getLineItemsList();
                for(LineItem li : lineItems) {
                    List<LineItemOptions> optionsList = li.getLineItemOptionsList();
                    for(LineItemOptions options : optionsList){
                        skuOptionsIds.add(options.getOptionId());
                    }
                }
            }
        }
        return skuOptionsIds;
    }

    /**
     * Keeps duplicates and order, bin by bin. For example, one SKU in two bins appears twice.
     */
    public static ArrayList<String> getSkuIds(Order order) {
        ArrayList<String> skuIds = new ArrayList<>();
        if (order != null && order.getShipBinsList() != null) {
            List<ShipBin> shipBins = order.getShipBinsList();
            for(int i=0; i<shipBins.size(); i++){
                List<LineItem> lineItems = shipBins.get(i).getLineItemsList();
                for (int j=0; j<lineItems.size(); j++) {
                    skuIds.add(lineItems.get(j).getSkuId());
                }
            }
        }
        return skuIds;
    }

    /**
     * Always false below Lollipop, whatever the attribute says. Above it, a missing flag also
     * gives false.
     */
    public static boolean isViewInHomeSupported(SKUInfo skuInfo) {
        boolean isSupported = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (skuInfo != null && skuInfo.getAttributes() != null
                    && skuInfo.getAttributes().getMobileViewInHome() != null) {
                isSupported = skuInfo.getAttributes().getMobileViewInHome();
            }
        }
        return isSupported;
    }

    /**
     * Returns the retailers that every SKU has in common, or null if there are none. For example,
     * SKU A with [X, Y] and SKU B with [Y, Z] give [Y]. A null or empty input list, a null SKU, or
     * a SKU with no available retailer also give null.
     */
    public static List<String> getRetailersForSkus(Context context, List<SKUInfo> skuInfos) {
        if (skuInfos == null) {
            return null;
        }

        // Stays null for an empty input list, so that case also returns null.
        List<String> retailers = null;

        for (SKUInfo skuInfo : skuInfos) {
            if (skuInfo == null) {
                return null;
            }

            List<String> retailersForAlbum = getRetailers(context, skuInfo);
            if (retailersForAlbum == null || retailersForAlbum.size() <= 0) {
                return null;
            }
            else {
                // The first SKU's list becomes the working result, so the output keeps that SKU's
                // retailer order. getRetailers returns a new list each time, so retainAll only
                // changes this local copy.
                if (retailers == null) {
                    retailers = retailersForAlbum;
                }
                else {
                    // Copying into a HashSet makes each contains check in retainAll constant time.
                    HashSet<String> set = new HashSet<>();
                    set.addAll(retailersForAlbum);
                    retailers.retainAll(set);
                    if (retailers == null || retailers.size() == 0) {
                        return null;
                    }
                }
            }
        }
        return retailers;
    }


    /**
     * Filters the first co-brand entry's retailer names with isAvailableForRetailer. It returns
     * null instead of an empty list when no retailer passes or data is missing.
     */
    public static List<String> getRetailers(Context context, SKUInfo skuInfo){

        if (skuInfo == null) {
            return null;
        }

        List<String> retailers = new ArrayList<>();

        CoBrandCommerceAvailability availability = getCobrandAvailability(skuInfo.getCoBrandCommerceAvailabilityList());
        if (availability == null) {
            return null;
        }

        List<String> availableRetailers = availability.getRetailersList();
        if (availableRetailers == null) {
            return null;
        }

        //check for every retailer
        for (String retailer : availableRetailers) {
            if (isAvailableForRetailer(context, skuInfo, retailer)) {
                retailers.add(retailer);
            }
        }

        if (retailers.size() > 0) {
            return retailers;
        }

        return null;
    }


    /**
     * The first entry whose retailer matches the name, ignoring case, decides the answer, and any
     * later matches are never checked. With no match, or a null name, the result is false. The
     * SKU's retailer availability list must be non-null.
     */
    public static boolean isAvailableForRetailer(Context context, SKUInfo skuInfo, String retailerName){
        List<RetailerCommerceAvailability> retailerAvailabilityList = skuInfo.getRetailerCommerceAvailabilityList();

        for (RetailerCommerceAvailability retailerAvailability : retailerAvailabilityList) {
            if (retailerName != null && retailerAvailability.getRetailer().equalsIgnoreCase(retailerName)) {
                String status = retailerAvailability.getProductStatusMobile();
                String appStatus = retailerAvailability.getProductStatusMobileAndroid();
                // A non-null Android-specific status replaces the general mobile status. That
                // retailer's minimum Android app version is passed on with it.
                if (appStatus != null) status = appStatus;
                return isAvailableForStatus(context, status, retailerAvailability.getMinAndroidAppVersion());
            }
        }
        return false;
    }

    /**
     * For RetailPickup, available means at least one retailer passes getRetailers. For any other
     * method, a retail-only SKU is unavailable, and otherwise the co-brand status decides.
     * deliveryMethod must be non-null.
     */
    public static boolean isAvailableForDeliveryMethod(Context context, String deliveryMethod, SKUInfo skuInfo) {
        // a SKU without info is treated as available
        if (skuInfo == null) {
            return true;
        }
        // A SKU that has info but no co-brand entry is unavailable for every method.
        CoBrandCommerceAvailability availability = getCobrandAvailability(skuInfo.getCoBrandCommerceAvailabilityList());
        if (availability == null) {
            return false;
        }

        // Compared ignoring case, so "retailpickup" also selects the retailer path.
        if(deliveryMethod.equalsIgnoreCase("RetailPickup")){
            List<String> retailers = CSKUManager.getRetailers(context, skuInfo);
            if (retailers != null && retailers.size() > 0) {
                return true;
            }
        }
        else {
            if (availability.getRetailOnly() != null && availability.getRetailOnly()) {
                return false;
            }

            String status = availability.getProductStatusMobile();
            String appStatus = availability.getProductStatusMobileAndroid();
            if (appStatus != null) {
                status = appStatus;
            }
            return isAvailableForStatus(context, status, availability.getMinAndroidAppVersion());
        }
        return false;
    }


    /**
     * Same check with no minimum app version.
     */
    public static boolean isAvailableForStatus(Context context, String status) {
        return isAvailableForStatus(context, status, null);
    }

    /**
     * Returns false when the credentials cannot be obtained or have an empty environment.
     * Otherwise ProductAvailabilityHelper decides from the environment, the status and the
     * optional minimum version.
     */
    public static boolean isAvailableForStatus(Context context, String status, String minAndroidAppVersion) {
        SFAppCredentials appCredentials = validateAndGetAppCredentials(context);
        if (appCredentials == null) {
            return false;
        }

        String env = appCredentials.getEnv();
        if (TextUtils.isEmpty(env)) {
            return false;
        }

        return ProductAvailabilityHelper.isAvailableForStatusAndVersion(context, env,
                status, minAndroidAppVersion);
    }

    /**
     * Validates the context, then the credentials, and fetches the credentials again after
     * validating them. An SFException is printed and not rethrown; if validateContext throws, null
     * is returned.
     */
    public static SFAppCredentials validateAndGetAppCredentials(Context context) {
        SFAppCredentials appCredentials = null;
        try {
            CSessionManager.validateContext(context);
            appCredentials = SFSdk.getAppCredentials(context);
            CSessionManager.validateAppCreditials(appCredentials);
            appCredentials = SFSdk.getAppCredentials(context);
        } catch (SFException e) {
            e.printStackTrace();
        }
        return appCredentials;
    }

    /**
     * True only when all SKUs share at least one available retailer and the app locale's country
     * is not NZ, ignoring case. A null or empty list gives false.
     */
    public static boolean isP2RAvailable(Context context, List<SKUInfo> skuInfo){
        if(skuInfo==null || skuInfo.size()==0){
            return false;
        }
        Locale appLocale = CommonSettingsPreferences.getAppLocale(context);
        List<String> retailersForSkus = getRetailersForSkus(context, skuInfo);
        if (retailersForSkus != null && retailersForSkus.size() > 0
                && !appLocale.getCountry().equalsIgnoreCase("NZ")) {
            return true;
        }
        return false;
    }

    /**
     * @param skuInfo SKU info object with valid SetSize attribute if skuInfo.getAttributes().getSoldAs()
     *                returns set.
     * @return SetSize attribute if skuInfo.getAttributes().getSoldAs() returns set; returns -1, otherwise.
     */
    public static int getSetSize(SKUInfo skuInfo) {
        int setSize = -1;
        // Matches "set" ignoring case. skuInfo's attributes must be non-null once skuInfo is.
        if (skuInfo != null && skuInfo.getAttributes().getSoldAs() != null
                && skuInfo.getAttributes().getSoldAs().equalsIgnoreCase("set")) {
            setSize = skuInfo.getAttributes().getSetSize();
        }
        return setSize;
    }

    /**
     * Groups line items by SKU id, adding one SKUDetails per line item in bin order. For example,
     * SKU S in bin 1 for shipping and bin 2 for pickup maps to S with two entries in that order. A
     * null order or bin list gives an empty map.
     */
    public static Map<String, ArrayList<SKUDetails>> createSkuIdToDeliveryMethodMap(Order order) {
        Map<String, ArrayList<SKUDetails>> skuIdToDeliveryMethodMap = new HashMap<>();
        if (order == null) {
            return skuIdToDeliveryMethodMap;
        }
        List<ShipBin> shipBinsList = order.getShipBinsList();
        if(shipBinsList == null) {
            return skuIdToDeliveryMethodMap;
        }
        for (ShipBin shipBin : shipBinsList){
            if(shipBin == null) {
                continue;
            }
            List<LineItem> lineItemsList = shipBin.getLineItemsList();
            if (lineItemsList == null) {
                continue;
            }
            for (LineItem lineItem : lineItemsList){
                // Null bins, null items and items without a SKU id or line item id are skipped, so
                // every entry has both ids.
                if (lineItem == null || lineItem.getSkuId() == null || lineItem.getLineItemId() == null) {
                    continue;
                }

                ArrayList<SKUDetails> skuDetails = skuIdToDeliveryMethodMap.get(lineItem.getSkuId());
                if (skuDetails == null) {
                    skuDetails = new ArrayList<>();
                    skuIdToDeliveryMethodMap.put(lineItem.getSkuId(), skuDetails);
                }
                skuDetails.add(new SKUDetails(shipBin.getShipBinId(), shipBin.getDeliveryMethod(),
                        shipBin.getRetailer(), lineItem.getLineItemId(), lineItem.getVendor()));
            }
        }
        return skuIdToDeliveryMethodMap;
    }

    /**
     * Uses mobile short title, then short title, then name. A null option or any exception while
     * reading it falls back to the generic string resource.
     */
    public static String getOptionTitleFromCommerceOption(Context context, CommerceOption option) {
        try {
            if (option.getAttributes() != null) {
                // mobile_short_title is preferred over the other titles
                if (option.getAttributes().getMobileShortTitle() != null) {
                    return option.getAttributes().getMobileShortTitle();
                }
                else if (option.getAttributes().getShortTitle() != null) {
                    return option.getAttributes().getShortTitle();
                }
            }
            if (option.getName() != null) {
                return option.getName();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Fall back to a generic String
        return context.getString(R.string.generic_option_string);
    }

    /**
     * Flat record of one line item together with its ship bin's id, delivery method and retailer.
     * It is built by createSkuIdToDeliveryMethodMap, and its fields are public and can be changed.
     */
    public static class SKUDetails{
        public Long shipBinId;
        public String shipBinDeliveryMethod;
        public String shipBinRetailer;
        public Long lineItemId;

        public String lineItemVendor;

        public SKUDetails(Long _shipBinId, String _shipBinDeliveryMethod, String _shipBinRetailer, Long _lineItemId,
                          String vendor){
            shipBinId = _shipBinId;
            shipBinDeliveryMethod = _shipBinDeliveryMethod;
            shipBinRetailer = _shipBinRetailer;
            lineItemId = _lineItemId;
            lineItemVendor = vendor;
        }
    }
}
