/*
 * Converts order line items into Branch content objects and pulls a deep link Uri out of Branch
 * session data or a campaign object. Paths containing /androidmobile/ are rewritten to the app's
 * own scheme by replacing that segment. The last canonical URL accepted is kept in a static field
 * shared across calls, which decides whether later unmatched results still produce a link.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics;

import android.net.Uri;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.LineItemOptions;
import com.branetec.mobile.library.commons.logging.Logger;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.BranchContentSchema;
import io.branch.referral.util.ContentMetadata;

import org.json.JSONObject;

public class BranchTrackingHelper {

    /**
     * Last canonical URL turned into a deep link; set only by the JSON variant of
     * getDeepLinkFromData and kept for the life of the process.
     */
    private static String saved_referring_link = null;

    /**
     * Returns null for a null item. The canonical identifier is the project ID, and the price is
     * the product total plus option totals minus the product discount. For example, 10.00 plus
     * options 2.50 and 1.00 minus a 3.00 discount gives 10.50. A missing quantity becomes 0.
     */
    public static BranchUniversalObject getBranchObjectContainerFromLineItem(LineItem li) {
        if (li == null) {
            return null;
        }

        //use item's projectId as the Branch object canonicalIdentifier
        BranchUniversalObject CSWGProduct = new BranchUniversalObject().setCanonicalIdentifier(li.getProjectId());

        ContentMetadata commerceProperty = new ContentMetadata()
                .setContentSchema(BranchContentSchema.COMMERCE_PRODUCT);
        commerceProperty.sku = li.getSkuId();
        commerceProperty.price = li.getProductTotal().floatValue() + getLineItemOptionsTotal(li) - getProductDiscount(li);
        commerceProperty.quantity = li.getQuantity() != null ? (double) li.getQuantity().intValue() : 0.0;

        CSWGProduct.setContentMetadata(commerceProperty);

        return CSWGProduct;
    }

    /**
     * Picks the first source present: the deeplink path, then the Android canonical URL, then a
     * non-Branch link when a Branch link was clicked. Null params give null, and any JSON or parse
     * error is logged and leaves the result null.
     */
    public static Uri getDeepLinkFromData(JSONObject params) {
        if (params == null) {
            return null;
        }

        Logger.d("Branch data: " + params.toString());

        Uri deepLink = null;

        try {
            if (params.has("$deeplink_path")) {
                deepLink = Uri.parse(params.getString("$deeplink_path"));
            } else if (params.has("$android_canonical_url")) {
                String canonicalUrl = params.getString("$android_canonical_url");
                boolean matched = params.optBoolean("+match_guaranteed", true);

                //if deep link data is not matched and no different link was saved before, don't send deep link to OS.
                if ((saved_referring_link != null && !saved_referring_link.equalsIgnoreCase(canonicalUrl)) || matched) {
                    saved_referring_link = canonicalUrl;
                    Uri deepLinkMyFish = Uri.parse(canonicalUrl);

                    String fullPathLength = deepLinkMyFish.getPath();
                    String noLeadingChars = "/androidmobile/";
                    String replacementLeadingChars = "sfsnapfish://";

                    // Example: the path /androidmobile/cart becomes the scheme prefix followed by
                    // cart; a path without the segment gives no deep link.
                    if (fullPathLength.contains(noLeadingChars)) {
                        deepLink = Uri.parse(fullPathLength.replace(noLeadingChars, replacementLeadingChars));
                    }
                }
            } else if (params.has("$deeplink_path")) {
                deepLink = Uri.parse(params.getString("$deeplink_path"));
            } else if (params.has("+non_branch_link") && params.has("+clicked_branch_link")) {
                boolean clickedBranchLink = params.getBoolean("+clicked_branch_link");
                if (clickedBranchLink) {
                    deepLink = Uri.parse(params.getString("+non_branch_link"));
                    Logger.d("nonBranchDeepLink: " + deepLink.toString());
                }
            }
        }
        catch (Exception e) {
            Logger.e(e);
        }

        return deepLink;
    }

    private static double getLineItemOptionsTotal(LineItem lineItem) {
        double optionsTotal = 0;

        if (lineItem != null && lineItem.getLineItemOptionsList() != null) {
            for (LineItemOptions lineItemOptions : lineItem.getLineItemOptionsList()) {
                optionsTotal = optionsTotal + lineItemOptions.getProductTotal();
            }
        }
        return optionsTotal;
    }

    private static double getProductDiscount(LineItem lineItem) {
        double productDiscountTotal = 0;
        if (lineItem != null && lineItem.getProductDiscount() != null) {
            productDiscountTotal = lineItem.getProductDiscount().getTotalDiscount().floatValue();
        }

        return productDiscountTotal;
    }

    /**
     * Campaign variant that prefers the canonical URL, rewritten the same way, and otherwise uses
     * the deeplink path; it neither reads nor updates the saved link. A null getter result throws
     * inside the try, is logged and gives null.
     */
    public static Uri getDeepLinkFromData(BranchCampaign params) {
        if (params == null) {
            return null;
        }

        Uri deepLink = null;

        try {
            if (!params.getAndroid_canonical_url().isEmpty()) {
                Uri deepLinkMyFish = Uri.parse(params.getAndroid_canonical_url());

                String fullPathLength = deepLinkMyFish.getPath();
                String noLeadingChars = "/androidmobile/";
                String replacementLeadingChars = "sfsnapfish://";

                if (fullPathLength.contains(noLeadingChars)) {
                    deepLink = Uri.parse(fullPathLength.replace(noLeadingChars, replacementLeadingChars));
                }
            } else if (!params.getDeeplink_path().isEmpty()) {
                deepLink = Uri.parse(params.getDeeplink_path());
            }
        }
        catch (Exception e) {
            Logger.e(e);
        }

        return deepLink;
    }
}
