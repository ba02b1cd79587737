/*
 * Builds QA messages of catalog ids for a design group or a layout, copies each to the clipboard
 * and shows it in an alert dialog. Each builder returns null when any required id is missing, and
 * then nothing is copied or shown.
 */
package com.branetec.mobile.builder.cards;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.checkout.datamodel.search.DesignCategory;
import com.branetec.mobile.checkout.datamodel.search.DesignCategoryGroup;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.checkout.datamodel.search.LayoutDesignAsset;

public class QACardsHelper {

    /**
     * Needs a context that can host an AlertDialog and provide the clipboard service.
     */
    public static void showDesignGroupMessaging(Context context, DesignCategoryGroup designCategoryGroup, DesignCategory designCategory, DesignGroup designGroup) {
        String message = getDesignGroupMessage(designCategoryGroup, designCategory, designGroup);
        if (message != null) {
            copyToClip(context, message);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.show();
        }
    }

    public static void showLayoutMessaging(Context context, SKUInfo sku, LayoutDesignAsset layout) {
        String message = getLayoutMessage(sku, layout);
        if (message != null) {
            copyToClip(context, message);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.show();
        }
    }

    /**
     * Replaces the clipboard's primary clip with a plain-text clip labeled QA_GROUP_ID, for both
     * message kinds.
     */
    private static void copyToClip(Context context, String message) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("QA_GROUP_ID", message);
        clipboard.setPrimaryClip(clipData);
    }

    /**
     * Example: SKU id S1 and layout id L1 give "SKU ID:" and S1 on two lines, a blank line, then
     * "Layout ID:" and L1.
     */
    private static String getLayoutMessage(SKUInfo sku, LayoutDesignAsset layout) {

        String layoutMessage = null;
        if (sku != null && sku.get_id() != null &&
                layout != null && layout.getId() != null) {
            String skuId = "SKU ID:\n" + sku.get_id();
            String layoutId = "Layout ID:\n" + layout.getId();
            layoutMessage = skuId + "\n\n" + layoutId;
        }

        return layoutMessage;

    }
    /**
     * Requires all three ids and a non-empty design list. Only the first design's id is included,
     * so the message has four label-and-id blocks separated by blank lines.
     */
    private static String getDesignGroupMessage(final DesignCategoryGroup designCategoryGroup, final DesignCategory designCategory, final DesignGroup designGroup) {
        String designGrpMessage = null;
        if (designCategoryGroup != null && designCategoryGroup.getId() != null &&
                designCategory != null && designCategory.getId() != null &&
                designGroup != null && designGroup.getId() != null &&
                designGroup.getDesigns() != null && !designGroup.getDesigns().isEmpty()) {
            String designCatGrp = "Design Category ID:\n" + designCategoryGroup.getId();
            String designCat = "Design Sub Category ID:\n" + designCategory.getId();
            String designGrp = "Design Group ID:\n" + designGroup.getId();
            String design = "Design ID:\n" + designGroup.getDesigns().get(0).getId();
            designGrpMessage = designCatGrp + "\n\n" + designCat + "\n\n" + designGrp + "\n\n" + design;
        }

        return designGrpMessage;
    }


}
