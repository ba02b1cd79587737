/*
 * Stateless helpers, reached through one shared instance, that decide which deal, promo and shop
 * tiles are visible and find the tile that a deal or banner points to. Visibility combines three
 * checks: a day-level date window from started and expired in MM/dd/yyyy form, an environment
 * string that showTile matches against the API the app is set to use, and app-version checks
 * passed to ProductAvailabilityHelper. Lookups scan lists in order and return the first match,
 * comparing codes and targets without regard to case. The dialog helpers copy a promo code to the
 * clipboard and then show a confirmation dialog.
 */
package com.branetec.mobile.library.checkout.datamodel.shop;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.ui.dialog.SimpleDialogFragment;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.ProductAvailabilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TileUtils {
    /**
     * Environment values compared without regard to case in showTile; ALL also marks an all-pages
     * banner in include lists, where only its all-upper or all-lower form is recognised.
     */
    public static final String PRODUCTION = "production";
    public static final String STAGING = "staging";
    public static final String ALL = "all";
    public static final String DATE_FORMAT = "MM/dd/yyyy";

    private static final TileUtils UTILS = new TileUtils();
    /**
     * Include-location token for a generic upsell banner, used when no SKU-specific or
     * page-specific banner applies.
     */
    private static String UPSELL_PROMO_BANNER = "UPSELL1";

    public static TileUtils getInstance(){
        return UTILS;
    }
    /**
     * The page must appear exactly, case included, in the banner's include list.
     */
    private boolean isDealBannerForLocation(DealTile tile, String page){
        if(tile.getTileType().equals(TileType.DEAL_BANNER) && tile.getIncludeLocation()
                                                                               .contains(page)) return true;
        return false;
    }
    private boolean isIncludedInAllDealBanner(DealTile tile, String page){
        // A banner targeting all pages still loses to an exclude list that names this page; the
        // cast to DealBanner relies on the DEAL_BANNER type check that comes first.
        if(tile.getTileType().equals(TileType.DEAL_BANNER) && !((DealBanner)tile).getExcludeLocation().contains(page) && (tile.getIncludeLocation()
                                                                                                                                        .contains(ALL.toUpperCase()) || tile.getIncludeLocation()
                                                                                                                                                              .contains(ALL.toLowerCase()))) return true;
        return false;
    }


    /**
     * Copies the promo code to the clipboard and shows a dialog that it has been copied.
     */
    public void displayFullConfirmationDialog(FragmentActivity activity, String title, String promoCode, String snippet, SimpleDialogFragment.DialogListener dialogListener,
                                              boolean showCancelOption){
        // The code is copied before the dialog appears, so it is on the clipboard even if the user
        // dismisses the dialog.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("promoCode",promoCode);
        clipboard.setPrimaryClip(clip);
        DialogFragment dialog = BranetecDialogFragment.getPromoDialog(title, snippet, showCancelOption, new BranetecDialogFragment.DialogFragmentAdditionalListener() {
            @Override
            public void onError(Throwable throwable){}

            @Override
            public void onCancel() {}

            @Override
            public void primaryButtonSuccess() {
                // Only the primary button reaches the caller's listener; cancel, error and the
                // secondary button are ignored.
                if (dialogListener != null) dialogListener.ok();
            }

            @Override
            public void secondaryButtonSuccess() {}
        });
        dialog.show(activity.getSupportFragmentManager(), "DealPromoDialog");
    }

    /**
     * Same as displayFullConfirmationDialog, without a title.
     */
    public void displaySimpleConfirmationDialog(FragmentActivity activity, String promoCode, String snippet, SimpleDialogFragment.DialogListener dialogListener,
                                                boolean showCancelOption){
        displayFullConfirmationDialog(activity, "", promoCode, snippet, dialogListener, showCancelOption);
    }

    /**
     * @return the deal is enabled.
     */
    public boolean enableDeal(DealTile tile, Context context){
        // All four conditions must hold. Because started returns false for a missing start date, a
        // deal without one is never enabled, unlike hero tiles.
        return tile.isEnable() && started(tile.getStartDate()) && !expired(tile.getExpirationDate(), context) && TileUtils.getInstance().showTile(tile.getShow(), context);
    }

    public boolean enableHeroTile(HeroImageTile tile, Context context){
        try {
            // A hero tile with no start date counts as started. Any exception from the checks is
            // logged and treated as not enabled.
            return (tile.getStartDate() == null || tile.getStartDate().isEmpty() || started(tile.getStartDate()))
                    && !expired(tile.getExpirationDate(), context)
                    && TileUtils.getInstance().showTile(tile.getShow(), context);
        } catch(Exception e) {
            Logger.e(e);
            return false;
        }
    }

    public boolean expired(String date){
        return expired(date, null);
    }

    public DealTile getDealByCouponAndActionTarget(String code, String target, List<DealTile> deals){
        DealTile item = null;
        if(!TextUtils.isEmpty(target)) {
            if (deals != null) {
                for (DealTile tile : deals) {
                    // With a target given, both coupon code and action target must match, ignoring
                    // case; a tile with a null coupon code or action target throws here.
                    if (tile.getCouponCode().equalsIgnoreCase(code) && tile.getActionTarget().equalsIgnoreCase(target))
                        return tile;
                }
            }
        } else{
            // An empty target falls back to matching on the coupon code alone.
            item = getDealByCouponCode(code, deals);
        }

        return item;
    }

    public DealTile getDealByCouponCode(String code, List<DealTile> deals){
        if(deals != null) {
            for (DealTile tile : deals) {
                if (tile.getCouponCode().equalsIgnoreCase(code)) return tile;
            }
        }
        return null;
    }
    public DealTile getDealByLocation(String page, List<DealTile> deals){
        if(deals != null) {
            for (DealTile tile : deals) {
                // The first banner that either covers all pages without excluding this page or
                // lists this page wins, so list order sets priority.
                if(isIncludedInAllDealBanner(tile, page) || isDealBannerForLocation(tile, page)) return tile;
            }
        }
        return null;
    }
    public List<BaseTile> getDealList(List<DealTile> deals){
        List<BaseTile> filteredDeals = new ArrayList<>();
        if(deals != null && !deals.isEmpty()) {
            for (DealTile tile : deals) {
                if (tile.isShowOnDealsPage())filteredDeals.add(tile);
            }
        }
        return filteredDeals;
    }

    public BaseTile getDealTileById(String id, List<DealTile> deals) {
        BaseTile item = null;
        // A null or empty id, or an empty list, gives null without scanning.
        if(id != null && !id.isEmpty() && deals != null && !deals.isEmpty()) {
            for (DealTile tile : deals) {
                if (id.equalsIgnoreCase(tile.getId())) return (BaseTile) tile;
            }
        }
        return item;
    }

    public ShopTile getDealsTargetTile(String actionTarget, List<CategoryShopTile> tiles) {
        if(!TextUtils.isEmpty(actionTarget) && tiles != null) {
            // Each category tile is checked before its own children, one level deep, and the first
            // match is returned.
            for(ShopTile tile : tiles) {
                if (tile.isDealsActionTarget(actionTarget)) return tile;
                for(BaseTile childTile : ((CategoryShopTile)tile).getChildTiles()){
                    if(childTile.isDealsActionTarget(actionTarget)) return (DesignCategoryTile) childTile;
                }
            }
        }
        return null;
    }

    public ShopTile getDealsTargetTileBySku(String targetSku, List<CategoryShopTile> tiles, Context context) {
        if(!TextUtils.isEmpty(targetSku) && tiles != null) {
            for(ShopTile tile : tiles) {
                if (tile.isDealsSkuActionTarget(targetSku, context)) return tile;
                for(BaseTile cTile : ((CategoryShopTile)tile).getChildTiles()){
                    // Children that are not ShopTiles are skipped, since only ShopTiles can match
                    // by SKU.
                    if(cTile instanceof ShopTile && ((ShopTile)cTile).isDealsSkuActionTarget(targetSku, context)) return (ShopTile) cTile;
                }
            }
        }
        return null;
    }

    public List<String> getIncludeLocations(String includeLocation) {
        List<String> locations = new ArrayList<>();

        // Splitting does not trim, so "home, cart" gives "home" and " cart"; a null or empty
        // string gives an empty list.
        if(includeLocation != null && !includeLocation.isEmpty())
            locations.addAll(Arrays.asList(includeLocation.split(",")));

        return locations;
    }

    public PromoBanner getPromoByPage(String page, Map<String, PromoBanner> promoBanners){
        // When several banners match, the map's iteration order decides which is returned; the map
        // must not be null.
        for (Map.Entry<String, PromoBanner> entry : promoBanners.entrySet()){
            PromoBanner promoBanner = entry.getValue();
            if(promoBanner.getBannerPages().contains(page) && !TileUtils.getInstance().expired(promoBanner.getExpirationDate())){
                return promoBanner;
            }
        }
        return null;
    }

    public DealBanner getUpsellDealBanner(List<DealBanner> promoBanners, SKUInfo skuInfo, String page) {
        if(promoBanners != null) {
            // First pass: an unexpired banner whose id equals the SKU's id, ignoring case, takes
            // priority.
            for(DealBanner promotion : promoBanners){
                if(!TileUtils.getInstance().expired(promotion.getExpirationDate())){
                    if(promotion.getId() != null) {
                        if(promotion.getId().equalsIgnoreCase(skuInfo.get_id())) return promotion;
                    }
                }
            }
            // Second pass: an unexpired banner with no id that lists the page.
            for(DealBanner promotion : promoBanners){
                if(!TileUtils.getInstance().expired(promotion.getExpirationDate())){
                    if(TextUtils.isEmpty(promotion.getId())) {
                    if (promotion.getIncludeLocation().contains(page))
                        return promotion;
                }
            }
        }
            // Last pass: an unexpired banner with no id that is marked with the generic upsell
            // location.
            for(DealBanner promotion : promoBanners){
                if(!TileUtils.getInstance().expired(promotion.getExpirationDate())){
                    if(TextUtils.isEmpty(promotion.getId())) {
                        if (promotion.getIncludeLocation().contains(UPSELL_PROMO_BANNER))
                            return promotion;
                    }
                }
            }
        }
        return null;
    }

    /**
     * @return an empty list if there isn't a upsell/pdp promo banner or a list with the pdp/upsell promo banners.
     */
    @Nullable
    public List<DealBanner> getUpsellPromoBanners(List<DealTile> promoBanners, String page) {
        List<DealBanner> promotions = new ArrayList<>();
        if(promoBanners != null) {
            for(DealTile deal : promoBanners){
                if(deal instanceof DealBanner) {
                    DealBanner promotion = (DealBanner)deal;
                    // Pages match here without regard to case. A banner is added once for each of
                    // its locations that matches, so it can appear more than once.
                    for (String location : promotion.getIncludeLocation()) {
                        if ((location.equalsIgnoreCase(page) || location.equalsIgnoreCase(UPSELL_PROMO_BANNER))
                                && !TileUtils.getInstance().expired(promotion.getExpirationDate())) {
                            promotions.add(promotion);
                        }
                    }
                }
            }
        }
        return promotions;
    }

    /**
     * Determines if the shop tile is available for this app version and environment.
     */
    public boolean isAvailable(CSFSession session, ShopTile shopTile) {
        boolean available = false;
        // A null tile is treated as unavailable.
        if(shopTile == null) return available;

        // Precedence: a target app version decides alone; otherwise a non-empty availability
        // string is checked against the current API ("prod" or "stg") and the minimum version;
        // with neither set the tile is available.
        if(!TextUtils.isEmpty(shopTile.getTargetAppVersion())){
            available = ProductAvailabilityHelper.isAvailableForVersion(session.getContext(),
                    shopTile.getTargetAppVersion());
        }else if(shopTile.getAvailability() != null &&
                        !BranetecUtils.isEmpty(shopTile.getAvailability())){
            String status = CommonSettingsPreferences.isUsingBranetecAPI_Production(session.getContext()) ? "prod" : "stg";
            String tAppVersion = shopTile.getAvailability();
            available = ProductAvailabilityHelper.isAvailableForStatusAndVersion(session.getContext(),
                                                                             status,
                                                                             tAppVersion,
                                                                             shopTile.getMinAppVersion());
        }else{
            available = true;
        }
        return available;
    }

    public boolean isAvailableForEnvAndApp(CSFSession session, ShopTile shopTile, Context context) {
        // An empty environment means any environment. The tile must also pass isAvailable, and a
        // price containing "{" excludes it; getPrice must not be null.
        return (shopTile.getEnvironment() == null ||
                    shopTile.getEnvironment().isEmpty() ||
                    showTile(shopTile.getEnvironment(), context)) &&
            isAvailable(session, shopTile) && !shopTile.getPrice().contains("{");

    }

    public boolean showOldPromo(PromoBanner promoBanner, List<DealTile> deals) {
        for (DealTile tile : deals) {
            // A promo is hidden when any banner covering all pages lists its promo id among its
            // excluded locations.
            if(tile.getTileType().equals(TileType.DEAL_BANNER) && (tile.getIncludeLocation().contains(TileUtils.ALL.toUpperCase()) || tile.getIncludeLocation()
                                                                                                                           .contains(TileUtils.ALL.toLowerCase()))
                    && tile instanceof DealBanner && ((DealBanner)tile).getExcludeLocation().contains(promoBanner.getPromoId())){
                return false;
            }
        }
        return true;
    }

    public boolean showTile(String currentEnvironment, Context context){
        boolean superceding = false;
        // Example: "STAGING" passes only while the app uses the staging API, "production" only
        // under the production API, and "all" always passes. A null or empty environment or a null
        // context gives false.
        if(currentEnvironment != null && !currentEnvironment.isEmpty() && context != null) {
            if (CommonSettingsPreferences.isUsingBranetecAPI_Staging(context) && currentEnvironment.equalsIgnoreCase(TileUtils.STAGING)){
                superceding = true;
            }
            else if (CommonSettingsPreferences.isUsingBranetecAPI_Production(context) && currentEnvironment.equalsIgnoreCase(TileUtils.PRODUCTION)){
                superceding = true;
            }else if(currentEnvironment.equalsIgnoreCase(TileUtils.ALL)) {
                superceding = true;
            }
        }
        return superceding;
    }

    public boolean started(String date){
        // A missing start date means not started.
        if(date != null && !date.isEmpty()) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(TileUtils.DATE_FORMAT);
                Date today = Calendar.getInstance().getTime();
                // Formatting and then parsing today drops the time of day, so the comparison is by
                // whole days and a start date of today counts as started.
                String todayString = formatter.format(today);
                if (formatter.parse(todayString).before(formatter.parse(date))) return false;
            } catch (ParseException e) {
                // An unparseable start date is logged and the tile is treated as started.
                Logger.e(e);
            }
            return true;
        }
        return false;
    }

    public List<BaseTile> toBaseTileList(List<ShopTile> shopTiles) {
        // Null or empty input gives null rather than an empty list; the same holds for
        // toShopTileList.
        if(shopTiles != null && !shopTiles.isEmpty()) {
            List<BaseTile> baseTiles = new ArrayList<>();
            for(ShopTile tile : shopTiles) {
                baseTiles.add((BaseTile) tile);
            }
            return baseTiles;
        }
        return null;
    }

    public List<ShopTile> toShopTileList(List<BaseTile> baseTiles) {
        if(baseTiles != null && !baseTiles.isEmpty()) {
            List<ShopTile> shopTiles = new ArrayList<>();
            for(BaseTile tile : baseTiles) {
                // Any element that is not a ShopTile makes this cast throw ClassCastException.
                shopTiles.add((ShopTile) tile);
            }
            return shopTiles;
        }
        return null;
    }

    public boolean expired(String date, Context context){
        // A missing expiration date means the tile never expires.
        if(date != null && !date.isEmpty()) {
            if (context != null){
                CommonSettingsPreferences prefs = new CommonSettingsPreferences();
            }
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                Date today = Calendar.getInstance().getTime();
                String todayString = formatter.format(today);
                // The tile expires only after its expiration day has passed, so it is still live
                // on that day; an unparseable date is logged and treated as not expired.
                if (formatter.parse(todayString).after(formatter.parse(date))) {
                    return true;
                }
            } catch (ParseException e) {
                Logger.e(e);
            }
        }
        return false;
    }

}
