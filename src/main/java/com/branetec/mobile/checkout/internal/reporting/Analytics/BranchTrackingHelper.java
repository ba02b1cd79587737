package com.branetec.mobile.checkout.internal.reporting.Analytics;

import android.net.Uri;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.LineItemOptions;
import com.branetec.mobile.component.util.Logger;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.d_2;

import org.json.JSONObject;

public class BranchTrackingHelper {

    /**
     * Shared by all calls of the JSON overload; it is set only when a canonical URL is accepted
     * and is never cleared.
     */
    private static String saved_referring_link;
    private static final String TAG = "BranchTrackingHelper";

    public static BranchUniversalObject getBranchObjectContainerFromLineItem(LineItem lineItem) {
        // A null item yields null rather than an empty container.
        if (lineItem==null) return null;

        BranchUniversalObject objectContainer = new BranchUniversalObject();


        // get the projectId and set it on the returned container
        String projectId = lineItem.getProjectId();
        objectContainer.U(projectId);


        // get the SKU and the price, though
        String sku = lineItem.getSkuId();
        // The product total passes through float before widening, so 19.99 arrives as about
        // 19.9899998.
        double price = lineItem.getProductTotal().floatValue();

        ContentMetadata con = new ContentMetadata();

        con.i(d_2.COMMERCE_PRODUCT);

        // product SKU
        con.K = sku;
        // Net price is product total plus the sum of option totals minus the item's total
        // discount; for example, 10 with options 2 and 3 and a discount of 4 gives 11.
        price+=getLineItemOptionsTotal(lineItem);
        price-=getProductDiscount(lineItem);
        // product price
        con.I = price;
        // product quantity
        con.m = lineItem.getQuantity()!=null ? (double) lineItem.getQuantity().intValue() : 0.0;
        objectContainer.Q(con);

        return objectContainer;
    }

    /**
     * This method is looking for specific keys which indicate we're coming from branch.
     */
    public static Uri getDeepLinkFromData(JSONObject referringParams) {
        // Keys are checked in order: $android_canonical_url, then $deeplink_path, then
        // +non_branch_link, which counts only when +clicked_branch_link is true. The first present
        // key decides the result, and null comes back when none apply.
        if (referringParams==null) return null;

        //Just log entire referringParams json
        Logger.d(TAG, "Branch data: " + referringParams.toString());


        Uri deeplinkUrl = null;

        // Normalize Branetec http URLs to sfsnapfish URLs
        try {
            if(referringParams.has("$android_canonical_url")) {
                String urlStr = referringParams.getString("$android_canonical_url");
                // A missing +match_guaranteed counts as guaranteed, which bypasses the repeat
                // check below.
                boolean guaranteed_match = referringParams.optBoolean("+match_guaranteed", true);

                // A non-guaranteed match is dropped when no link has been saved yet or when the
                // URL equals the saved one ignoring case, and a dropped link is not saved.
                // Example: with X saved, a non-guaranteed Y is accepted and Y becomes the saved
                // link.
                if ((saved_referring_link==null || saved_referring_link.equalsIgnoreCase(urlStr)) && !guaranteed_match)
                    return null;
                // The link is saved even when its path lacks /androidmobile/ and the result stays
                // null.
                saved_referring_link = urlStr;
                String warpathBase = "/androidmobile/";
                String androidCanonicalUrlPath = Uri.parse(urlStr).getPath();
                if (androidCanonicalUrlPath.contains(warpathBase)) {
                    deeplinkUrl = Uri.parse(androidCanonicalUrlPath.replace(warpathBase, "sfsnapfish://"));
                }
            } else if (referringParams.has("$deeplink_path")) {
                deeplinkUrl = Uri.parse(referringParams.getString("$deeplink_path"));
            } else if (referringParams.has("+non_branch_link") &&
                    referringParams.has("+clicked_branch_link") &&
                    referringParams.getBoolean("+clicked_branch_link")) {
                // Check for "Deepview" variant of deep link
                deeplinkUrl = Uri.parse(referringParams.getString("+non_branch_link"));
                Logger.d(TAG, "nonBranchDeepLink: " + deeplinkUrl.toString());
            }
        } catch (Exception e) {
            // Any exception, such as a null path from Uri.parse, is swallowed, and whatever
            // deeplinkUrl holds at that point is returned.
            e.printStackTrace();
        }

        return deeplinkUrl;
    }

    /**
     * Applies the same mapping to a BranchCampaign without the saved-link check. An empty
     * canonical URL falls through to the deeplink path, and a null getter result throws inside the
     * try, so the method returns null.
     */
    public static Uri getDeepLinkFromData(BranchCampaign campaign) {
        if (campaign==null) return null;
        Uri deeplinkUrl = null;
        try {
            if (!campaign.getAndroid_canonical_url().isEmpty()) {
                String warpathBase = "/androidmobile/";
                String androidCanonicalUrlPath = Uri.parse(campaign.getAndroid_canonical_url()).getPath();
                if (androidCanonicalUrlPath.contains(warpathBase)) {
                    deeplinkUrl = Uri.parse(androidCanonicalUrlPath.replace(warpathBase, "sfsnapfish://"));
                }
            } else if (!campaign.getDeeplink_path().isEmpty()) {
                deeplinkUrl = Uri.parse(campaign.getDeeplink_path());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deeplinkUrl;
    }

    /**
     * Sums each option's product total; a null item or a null option list gives 0.
     */
    private static double getLineItemOptionsTotal(LineItem lineItem) {
        double optionsTotal = 0;
        if (lineItem!=null&&lineItem.getLineItemOptionsList()!=null)
            // go through all the lineItemOptions on the line item
        for (LineItemOptions itemOptions : lineItem.getLineItemOptionsList()) {
            optionsTotal+=(double) itemOptions.getProductTotal();
        }
        return optionsTotal;
    }
    /**
     * Returns the item's total discount widened from float, or 0 when the item has no product
     * discount.
     */
    private static double getProductDiscount(LineItem lineItem) {
        if (lineItem!=null&&lineItem.getProductDiscount()!=null) {
            return lineItem.getProductDiscount().getTotalDiscount().floatValue();
        }
        return 0;
    }
}
