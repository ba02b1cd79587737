/*
 * Selects and filters shop tiles, deal banners and promo banners for display, through one shared
 * stateless instance. Lookups walk the given list in order and return the first match or null,
 * while the list builders return new lists. Visibility checks combine an enable flag, start and
 * expiration dates and an environment string matched against the staging or production setting in
 * preferences. Dates are compared by day, because "now" is formatted and re-parsed with the same
 * MM/dd/yyyy pattern as the stored date. It also copies a promo code to the clipboard and shows a
 * confirmation dialog.
 */
package com.branetec.mobile.checkout.datamodel.shop;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.ui.dialog.SimpleDialogFragment;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.BranetecUtils;
import com.branetec.mobile.commons.Util.ProductAvailabilityHelper;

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
     * Created eagerly and returned by getInstance. The class keeps no state, so the internal
     * getInstance().expired calls act exactly like calling expired on the current object.
     */
    private static final TileUtils UTILS = new TileUtils();
    public static final String DATE_FORMAT = "MM/dd/yyyy";
    /**
     * Marker entry in a banner's include-location list. It flags a generic upsell banner, which is
     * used when neither the SKU nor the location matches.
     */
    private static String UPSELL_PROMO_BANNER = "UPSELL1";

    public static TileUtils getInstance(){
        return UTILS;
    }

    /**
     * Splits on commas without trimming, so "A, B" gives "A" and " B", and " B" then fails exact
     * contains checks. Null or empty input gives an empty, modifiable list.
     */
    public List<String> getIncludeLocations(String loc) {
        List<String> list = new ArrayList<>();
        if(loc != null && !loc.isEmpty()) {
            list.addAll(Arrays.asList(loc.split(",")));
        }
        return list;
    }

    private boolean isDealBannerForLocation(DealTile deal, String location) {
        return deal.getTileType().equals(TileType.DEAL_BANNER)
                && deal.getIncludeLocation().contains(location);
    }

    /**
     * Matches a catch-all banner unless the location is on its exclude list. Only the exact
     * spellings "ALL" and "all" count. The cast means any tile typed DEAL_BANNER must be a
     * DealBanner.
     */
    private boolean isIncludedInAllDealBanner(DealTile deal, String location) {
        return  deal.getTileType().equals(TileType.DEAL_BANNER)
                && !((DealBanner) deal).getExcludeLocation().contains(location)
                && (deal.getIncludeLocation().contains("ALL") || deal.getIncludeLocation().contains("all"));
    }

    public List<BaseTile> getDealList(List<DealTile> deals) {
        List<BaseTile> list = new ArrayList<>();
        if(deals == null || deals.isEmpty()) {
            return list;
        }
        for (DealTile tile: deals) {
            if(tile.isShowOnDealsPage()) {
                list.add(tile);
            }
        }
        return list;
    }

    public BaseTile getDealTileById(String id, List<DealTile> deals) {
        if(id == null || id.isEmpty() || deals == null || deals.isEmpty()) {
            return null;
        }

        for (DealTile tile: deals) {
            if(id.equalsIgnoreCase(tile.getId())) {
                return tile;
            }
        }

        return null;
    }

    /**
     * Checks each deal for the catch-all rule first and then for an explicit location. The first
     * deal in list order that passes either check wins, so list order decides between an ALL
     * banner and a location banner.
     */
    public DealTile getDealByLocation(String location, List<DealTile> deals) {
        if(deals == null) {
            return null;
        }
        for (DealTile deal: deals) {
            if(isIncludedInAllDealBanner(deal, location) || isDealBannerForLocation(deal, location)) {
                return deal;
            }
        }

        return null;
    }

    /**
     * The banners map must not be null. The first unexpired banner that lists the page wins, in
     * the map's iteration order.
     */
    public PromoBanner getPromoByPage(String page, Map<String, PromoBanner> banners) {
        for ( Map.Entry<String, PromoBanner> entry : banners.entrySet()) {
            PromoBanner promo = entry.getValue();
            if(promo.getBannerPages().contains(page)) {
                if(!getInstance().expired(promo.getExpirationDate())) {
                    return promo;
                }
            }
        }

        return null;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Every element must really be a
     * ShopTile or the cast throws.
     */
    public List<ShopTile> toShopTileList(List<BaseTile> tiles) {
        if(tiles == null || tiles.isEmpty())
            return null;
        List<ShopTile> list = new ArrayList<>();
        for (BaseTile tile: tiles) {
            list.add((ShopTile) tile);
        }
        return list;
    }

    public List<BaseTile> toBaseTileList(List<ShopTile> tiles) {
        if(tiles == null || tiles.isEmpty())
            return null;
        List<BaseTile> list = new ArrayList<>();
        for (ShopTile tile: tiles) {
            list.add(tile);
        }
        return list;
    }

    /**
     * A null or empty date never expires. A banner whose expiration date is today is still live
     * and counts as expired only from the next day. An unparseable date is logged and treated as
     * not expired.
     */
    public boolean expired(String expDate) {
        if(expDate == null || expDate.isEmpty()) {
            return false;
        }

        try {
            SimpleDateFormat sdf= new SimpleDateFormat(DATE_FORMAT);
            String current = sdf.format(Calendar.getInstance().getTime());
            Date date = sdf.parse(current);
            Date expDateDate = sdf.parse(expDate);
            if(date.after(expDateDate)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Searches in three passes of falling priority: an id that matches the SKU id ignoring case,
     * then an id-less banner that includes the location, then an id-less banner that includes
     * UPSELL1. Each pass skips expired banners. skuInfo is read for any unexpired deal that has an
     * id.
     */
    public DealBanner getUpsellDealBanner(List<DealBanner> deals, SKUInfo skuInfo, String location) {
        // get by skuInfo
        if(deals == null) {
            return null;
        }

        for (DealBanner deal: deals) {
            if(!getInstance().expired(deal.getExpirationDate()) && deal.getId() != null &&
                    deal.getId().equalsIgnoreCase(skuInfo.get_id())) {
                return deal;
            }
        }

        // get by location
        for (DealBanner deal: deals) {
            if(!getInstance().expired(deal.getExpirationDate()) && TextUtils.isEmpty(deal.getId()))
                if(deal.getIncludeLocation().contains(location)) {
                    return deal;
                }
        }

        // get upsell banner that is active
        for (DealBanner deal: deals) {
            if(!getInstance().expired(deal.getExpirationDate()) && TextUtils.isEmpty(deal.getId()))
                if(deal.getIncludeLocation().contains(UPSELL_PROMO_BANNER)) {
                    return deal;
                }
        }
        return null;
    }

    @NonNull
    public List<DealBanner> getUpsellPromoBanners(List<DealTile> deals, String location) {
        List<DealBanner> banners = new ArrayList<>();
        if(deals != null) {
            for (DealTile deal: deals) {
                if(deal instanceof DealBanner) {
                    DealBanner banner = (DealBanner) deal;
                    List<String> list = banner.getIncludeLocation();
                    for (String include: list) {
                        if((include.equalsIgnoreCase(location) || include.equalsIgnoreCase(UPSELL_PROMO_BANNER))
                                && !getInstance().expired(banner.getExpirationDate())) {
                            banners.add(banner);
                        }
                    }
                }
            }
        }
        return banners;
    }

    /**
     * deals must not be null, and an empty list gives true. Any DEAL_BANNER including uppercase
     * "ALL" suppresses the promo whatever its exclusions. A DealBanner including lowercase "all"
     * suppresses it only when it excludes this promo id.
     */
    public boolean showOldPromo(PromoBanner promo, List<DealTile> deals) {
        // will be false if a deal exist or exlcude the promo id
        for (DealTile deal: deals) {
            if((deal.getTileType().equals(TileType.DEAL_BANNER)
                    && deal.getIncludeLocation().contains("ALL") ) ||
                    (deal instanceof DealBanner && deal.getIncludeLocation().contains("all") && ((DealBanner) deal).getExcludeLocation().contains(promo.getPromoId()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A missing start date counts as not started, so enableDeal needs one. The start day itself
     * counts as started, and a parse failure is logged and treated as started.
     */
    public boolean started(String startDate) {
        if(startDate == null || startDate.isEmpty()) {
            return false;
        }

        try {
            SimpleDateFormat sdf= new SimpleDateFormat(DATE_FORMAT);
            String current = sdf.format(Calendar.getInstance().getTime());
            Date date = sdf.parse(current);
            Date startDateDate = sdf.parse(startDate);
            if(date.before(startDateDate)) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Every condition must hold: enabled, started (which needs a non-empty start date), not
     * expired, and a show value that suits the current environment.
     */
    public boolean enableDeal(DealTile deal, Context context) {
        if(deal.isEnable() && started(deal.getStartDate()) && !expired(deal.getExpirationDate()) && showTile(deal.getShow(), context)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike enableDeal, a missing start date counts as started here. Any exception during the
     * checks is logged and hides the tile.
     */
    public boolean enableHeroTile(HeroImageTile tile, Context context) {
        try {
            if ((tile.getStartDate() == null || tile.getStartDate().isEmpty() ||
                    started(tile.getStartDate())) && !expired(tile.getExpirationDate()) &&
                    showTile(tile.getShow(), context)) {
                return true;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Ignoring case, "staging" matches only under the staging setting, "production" only under the
     * production setting, and "all" always matches. Any other value, or a null context, gives
     * false.
     */
    public boolean showTile(String include, Context context) {
        if(include == null || include.isEmpty() || context == null) {
            return false;
        }

        if(CommonSettingsPreferences.isUsingBranetecAPI_Staging(context) && include.equalsIgnoreCase("staging")) {
            return true;
        } else if(CommonSettingsPreferences.isUsingBranetecAPI_Production(context) && include.equalsIgnoreCase("production")) {
            return true;
        } else if(include.equalsIgnoreCase("all")) {
            return true;
        }
        return false;
    }

    /**
     * An empty environment skips the environment filter. The tile must also pass isAvailable.
     * Finally, a price still holding a "{" placeholder hides it. getPrice is read only when the
     * earlier checks passed.
     */
    public boolean isAvailableForEnvAndApp(CSFSession session, ShopTile tile, Context context) {
        boolean enabled;
        // hide if disabled
        if(tile.getEnvironment() != null && !tile.getEnvironment().isEmpty()) {
            enabled = showTile(tile.getEnvironment(), context);
        } else {
            enabled = true;
        }

        // hide based on minAppVersion ro targetAppVersion
        enabled = enabled && isAvailable(session, tile);
        // hide if there are variables for price
        return enabled && !tile.getPrice().contains("{");
    }

    /**
     * A target app version takes precedence and skips the availability status entirely. With no
     * availability status the tile is shown. Otherwise the status is checked against "prod" or
     * "stg", picked from the production setting, together with the minimum app version.
     */
    public boolean isAvailable(CSFSession csfSession, ShopTile tile) {
        // get status from environment and check if available and app version
        if(tile == null) {
            return false;
        }

        if(!TextUtils.isEmpty(tile.getTargetAppVersion())) {
            return ProductAvailabilityHelper.isAvailableForVersion(csfSession.getContext(), tile.getTargetAppVersion());
        }

        if(tile.getAvailability() == null || BranetecUtils.isEmpty(tile.getAvailability())) {
            return true;
        }

        String environment = CommonSettingsPreferences.isUsingBranetecAPI_Production(csfSession.getContext()) ? "prod" : "stg";
        String status = tile.getAvailability();

        return ProductAvailabilityHelper.isAvailableForStatusAndVersion(csfSession.getContext(), environment, status, tile.getMinAppVersion());
    }

    /**
     * Checks each category, then only its direct children. A matching child is cast to
     * DesignCategoryTile, and getChildTiles must not be null.
     */
    public ShopTile getDealsTargetTile(String target, List<CategoryShopTile> tiles) {
        if(TextUtils.isEmpty(target) || tiles == null) {
            return null;
        }
        for (CategoryShopTile tile: tiles) {
            if(tile.isDealsActionTarget(target)) {
                return tile;
            } else {
                List<BaseTile> list = tile.getChildTiles();
                for (BaseTile child: list) {
                    if(child.isDealsActionTarget(target)) {
                        return (DesignCategoryTile) child;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Copies the code to the clipboard under the label "promoCode" before the dialog is built, so
     * the copy happens even if showing the dialog fails. The dialog is added under the tag
     * "dialog" with an empty first argument.
     */
    public void displayTextConfirmation(FragmentActivity activity, String promoCode, String title, SimpleDialogFragment.DialogListener listener, boolean hasButton) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("promoCode", promoCode);
        clipboard.setPrimaryClip(clip);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        SimpleDialogFragment newDialog = SimpleDialogFragment.newInstance("", title, listener, hasButton);
        newDialog.show(ft, "dialog");
    }
}
