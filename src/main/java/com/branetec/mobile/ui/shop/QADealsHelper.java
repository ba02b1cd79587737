/*
 * Builds a plain-text report of a deal tile's fields for QA and shows it in an alert dialog after
 * copying it to the clipboard. showDealsInfo picks a text builder by the tile's type: banner, tall
 * or short deals. Each builder starts from the shared DealTile fields and adds fields of its own
 * subtype. Other tile types do nothing, and any exception on the way is logged by message.
 */
package com.branetec.mobile.ui.shop;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.branetec.mobile.library.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.library.checkout.datamodel.shop.DealShort;
import com.branetec.mobile.library.checkout.datamodel.shop.DealTall;
import com.branetec.mobile.library.checkout.datamodel.shop.DealTile;
import com.branetec.mobile.library.commons.logging.Logger;

public class QADealsHelper {

    /**
     * Each field is written as a label line, the value line and a blank line, so entries are
     * separated by an empty line. StringBuilder writes a null value as the text null.
     */
    private static String build(DealTile tile) {
        StringBuilder dealText = new StringBuilder();
        dealText.append("Id:").append("\n").append(tile.getId()).append("\n").append("\n");
        dealText.append("Action:").append("\n").append(tile.getAction()).append("\n").append("\n");
        dealText.append("Action Target:").append("\n").append(tile.getActionTarget()).append("\n").append("\n");
        dealText.append("Confirmation Text:").append("\n").append(tile.getConfirmationText()).append("\n").append("\n");
        dealText.append("Expiration Date:").append("\n").append(tile.getExpirationDate()).append("\n").append("\n");
        dealText.append("Start Date:").append("\n").append(tile.getStartDate()).append("\n").append("\n");
        dealText.append("Enable:").append("\n").append(tile.isEnable()).append("\n").append("\n");
        dealText.append("Coupon Code:").append("\n").append(tile.getCouponCode()).append("\n").append("\n");
        return dealText.toString();
    }

    /**
     * Banner text has the most fields, including both include and exclude locations. The last
     * entry has no trailing newlines, so the report ends on the button image value.
     */
    private static String buildBannerText(DealBanner deal) {
        StringBuilder dealText = new StringBuilder(build(deal));
        dealText.append("Background Color:").append("\n").append(deal.getBackgroundColor()).append("\n").append("\n");
        dealText.append("Exclude Location:").append("\n").append(deal.getExcludeLocation()).append("\n").append("\n");
        dealText.append("Include Location:").append("\n").append(deal.getIncludeLocation()).append("\n").append("\n");
        dealText.append("Promo Heading:").append("\n").append(deal.getPromoHeading()).append("\n").append("\n");
        dealText.append("Promo Sub Heading:").append("\n").append(deal.getPromoSubHeading()).append("\n").append("\n");
        dealText.append("Show:").append("\n").append(deal.getShow()).append("\n").append("\n");
        dealText.append("Show Deals On Page:").append("\n").append(deal.isShowOnDealsPage()).append("\n").append("\n");
        dealText.append("Text Color:").append("\n").append(deal.getTextColor()).append("\n").append("\n");
        dealText.append("Button Image:").append("\n").append(deal.getButtonImage());
        return dealText.toString();
    }

    /**
     * Short deals share the banner's layout without the exclude-location entry.
     */
    private static String buildShortDealText(DealShort deal) {
        StringBuilder dealText = new StringBuilder(build(deal));
        dealText.append("Background Color:").append("\n").append(deal.getBackgroundColor()).append("\n").append("\n");
        dealText.append("Include Location:").append("\n").append(deal.getIncludeLocation()).append("\n").append("\n");
        dealText.append("Promo Heading:").append("\n").append(deal.getPromoHeading()).append("\n").append("\n");
        dealText.append("Promo Sub Heading:").append("\n").append(deal.getPromoSubHeading()).append("\n").append("\n");
        dealText.append("Show:").append("\n").append(deal.getShow()).append("\n").append("\n");
        dealText.append("Show Deals On Page:").append("\n").append(deal.isShowOnDealsPage()).append("\n").append("\n");
        dealText.append("Text Color:").append("\n").append(deal.getTextColor()).append("\n").append("\n");
        dealText.append("Button Image:").append("\n").append(deal.getButtonImage());
        return dealText.toString();
    }

    /**
     * Tall deals drop background colour and exclude location. The final entry is labelled Button
     * Color but holds the value of getButtonImage.
     */
    private static String buildTallDealText(DealTall deal) {
        StringBuilder dealText = new StringBuilder(build(deal));
        dealText.append("Include Location:").append("\n").append(deal.getIncludeLocation()).append("\n").append("\n");
        dealText.append("Promo Heading:").append("\n").append(deal.getPromoHeading()).append("\n").append("\n");
        dealText.append("Promo Sub Heading:").append("\n").append(deal.getPromoSubHeading()).append("\n").append("\n");
        dealText.append("Show:").append("\n").append(deal.getShow()).append("\n").append("\n");
        dealText.append("Show Deals On Page:").append("\n").append(deal.isShowOnDealsPage()).append("\n").append("\n");
        dealText.append("Text Color:").append("\n").append(deal.getTextColor()).append("\n").append("\n");
        dealText.append("Button Color:").append("\n").append(deal.getButtonImage());
        return dealText.toString();
    }

    /**
     * A null text shows nothing and leaves the clipboard as it was. Otherwise the text is both
     * placed on the clipboard under the label QA_DEALS_INFO and shown as the dialog message.
     */
    private static void show(Context ctx, String dealText) {
        if (dealText != null) {
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("QA_DEALS_INFO", dealText);
            clipboard.setPrimaryClip(clip);

            AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
            dialog.setMessage(dealText);
            dialog.show();
        }
    }

    /**
     * The cast in each case follows the tile type, so a tile whose type does not match its class
     * raises ClassCastException, which is caught and logged. A null tile throws on getTileType and
     * is caught the same way. Only the exception message is logged.
     */
    public static void showDealsInfo(BaseTile tile, Context ctx) {
        try {
            switch (tile.getTileType()) {
                case DEAL_BANNER:
                    show(ctx, buildBannerText((DealBanner) tile));
                    break;
                case DEAL_TALL:
                    show(ctx, buildTallDealText((DealTall) tile));
                    break;
                case DEAL_SHORT:
                    show(ctx, buildShortDealText((DealShort) tile));
                    break;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }


}
