/*
 * Debug helpers that join the IDs of a selected design or layout into labelled text blocks, copy
 * the text to the clipboard, and show it in an AlertDialog. If any required object or ID is
 * missing, the message builders return null and the public methods do nothing.
 */
package com.branetec.mobile.library.builder.cards;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategory;
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategoryGroup;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.checkout.datamodel.search.LayoutDesignAsset;

public class QACardsHelper {
    /**
     * Replaces the current primary clip with plain text labelled "QA_GROUP_ID".
     */
    private static void copyToClip(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("QA_GROUP_ID", content);
        clipboard.setPrimaryClip(clip);
    }

    private static String getDesignGroupMessage(DesignCategoryGroup subCategory,
                                                DesignCategory designGroup, DesignGroup design) {
        // Every level and its ID must be present, and the design list must be non-empty, because
        // the first entry's ID is read below.
        if (subCategory == null || subCategory.getId() == null
                || designGroup == null || designGroup.getId() == null
                || design == null || design.getId() == null
                || design.getDesigns() == null || design.getDesigns().isEmpty()) {
            return null;
        }

        String subCategoryID = "Design Category ID:\n" + subCategory.getId();
        String designGroupID = "Design Sub Category ID:\n" + designGroup.getId();
        String designID = "Design Group ID:\n" + design.getId();
        // Only the first design in the group is reported. For example, with IDs a, b, c and d the
        // result is "Design Category ID:\na\n\nDesign Sub Category ID:\nb\n\nDesign Group
        // ID:\nc\n\nDesign ID:\nd".
        String uniqueDesignID = "Design ID:\n" + design.getDesigns().get(0).getId();

        return (subCategoryID + "\n\n" + designGroupID + "\n\n" + designID
                + "\n\n" + uniqueDesignID);
    }

    /**
     * Returns null unless both the SKU and the layout asset are present and have IDs. Otherwise it
     * returns the two labelled IDs separated by a blank line.
     */
    private static String getLayoutMessage(SKUInfo skuInfo, LayoutDesignAsset assetLayout) {
        if (skuInfo == null || skuInfo.get_id() == null
                || assetLayout == null || assetLayout.getId() == null) {
            return null;
        }

        String skuID = "SKU ID:\n" + skuInfo.get_id();
        String layoutID = "Layout ID:\n" + assetLayout.getId();

        return (skuID + "\n\n" + layoutID);
    }

    public static void showDesignGroupMessaging(Context context, DesignCategoryGroup designGroup,
                                                DesignCategory design,
                                                DesignGroup uniqueDesign) {
        String text = getDesignGroupMessage(designGroup, design, uniqueDesign);

        // A null message means some ID was missing, so nothing is copied and no dialog is shown.
        if (text != null) {
            copyToClip(context, text);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(text);
            builder.show();
        }
    }

    public static void showLayoutMessaging(Context context, SKUInfo skuInfo,
                                           LayoutDesignAsset assetLayout) {
        // Same flow as the design-group method: build the text, and only if it is non-null, copy
        // it and show it.
        String text = getLayoutMessage(skuInfo, assetLayout);

        if (text != null) {
            copyToClip(context, text);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(text);
            builder.show();
        }
    }
}
