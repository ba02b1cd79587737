/*
 * Holds one shop tile's catalog data, mostly as plain getters and setters, and works out from it
 * whether the tile matches a deal target, counts as a mail-for-me item, and should open a product
 * detail page. SKU matching and the detail-page decision both run through shouldShowPDP. That
 * method compares the PDP target app version with the running app through
 * ProductAvailabilityHelper and, for the books parent category, also requires the session's books
 * PDP minimum version. showPDP adds an optional three-state override on top of that result.
 * TileUtils reads the environment, availability, version and price fields to filter tiles.
 */
package com.branetec.mobile.library.checkout.datamodel.shop;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategoryGroup;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.ProductAvailabilityHelper;

import java.io.Serializable;
import java.util.List;

public class ShopTile implements BaseTile, Serializable {

    private String imageUrl;
    private String name;
    private DesignCategoryGroup designCategoryGroup;
    private String price;
    private String webUrl;
    private String productCategoryId;
    private String skuId;
    private String subCategoryId;
    /**
     * When non-empty, this replaces subCategoryId in getSubCategoryIdOrOverride; a null or empty
     * value leaves the plain id in effect.
     */
    private String subCategoryIdOverride;
    /**
     * Extra SKUs that isDealsSkuActionTarget checks after the main skuId; they are only searched
     * when skuId itself is non-empty.
     */
    private List<String> skuList;
    private String mStoreCatId;
    private boolean mDisplayAsListOnHome;
    private boolean mDisplayInListOnHome;
    private boolean mDisplayAsMenuOption;
    private String mPDPTargetAppVersion;
    private String mTargetAppVersion;
    /**
     * Read by TileUtils.isAvailable as an app-version availability string, together with
     * mMinAppVersion, but only when mTargetAppVersion is empty.
     */
    private String mAvailability;
    private String mMinAppVersion;
    private String mSeoPath;
    /**
     * Environment name checked by TileUtils.showTile; null or empty means the tile is not limited
     * to one environment.
     */
    private String mEnvironment;
    /**
     * Defaults to "true", so a tile that never has setShow called still returns a non-null show
     * value.
     */
    private String mShow = "true";
    private String mParentCategoryId;
    private boolean sendToWeb;
    private boolean pdpBeforeBSP = false;
    /**
     * Three-state override for showPDP: null means no override, while true or false replaces a
     * positive shouldShowPDP result.
     */
    private Boolean pdpBeforeBSPOverride = null;
    private boolean showDesignPrice;


    public boolean displayAsMenuOption() {
        return mDisplayAsMenuOption;
    }

    @Override
    public String getAction() {
        // Shop tiles carry no action, so both action getters return null; isMailForMe depends on
        // this.
        return null;
    }

    @Override
    public String getActionTarget() {
        return null;
    }

    public String getAvailability() {
        return mAvailability;
    }

    public DesignCategoryGroup getDesignCategoryGroup() {
        return designCategoryGroup;
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    public String getImageUrl() {
        return imageUrl;
    }
    public String getMinAppVersion() {
        return mMinAppVersion;
    }
    public String getName() { return name; }
    public String getPDPTargetAppVersion() {
        return mPDPTargetAppVersion;
    }

    public String getParentCategoryId() {
        return mParentCategoryId;
    }

    public String getPrice() {
        return price;
    }

    public String getProductCategoryId() {
        return productCategoryId;
    }

    @Override
    public String getSeoPath() {
        return mSeoPath;
    }

    @Override
    public String getShow() {
        return mShow;
    }

    public boolean getShowDesignPrice() {
        return showDesignPrice;
    }

    @Override
    public String getSkuId() { return skuId; }

    public List<String> getSkuList() {
        return skuList;
    }

    public String getStoreCatId() {
        return mStoreCatId;
    }

    public String getSubCategoryId() { return subCategoryId; }

    /**
     * Example: with an override of "12" and an id of "7" this returns "12"; with an empty or null
     * override it returns "7".
     */
    public String getSubCategoryIdOrOverride() {
        return TextUtils.isEmpty(subCategoryIdOverride) ? subCategoryId : subCategoryIdOverride;
    }

    public String getSubCategoryIdOverride() { return subCategoryIdOverride; }

    public String getTargetAppVersion() {
        return mTargetAppVersion;
    }

    @Override
    public TileType getTileType() {
        return TileType.SHOP;
    }

    public String getWebUrl() { return webUrl; }

    /**
     * Matches the deal target against productCategoryId, ignoring case; an empty category id or
     * target never matches.
     */
    @Override
    public boolean isDealsActionTarget(String actionTarget) {
        if (!TextUtils.isEmpty(getProductCategoryId()) && !TextUtils.isEmpty(actionTarget)
                && getProductCategoryId().equalsIgnoreCase(actionTarget)) {
            return true;
        }

        return false;
    }

    /**
     * A SKU match counts only if shouldShowPDP also passes, so a tile whose detail page is
     * unavailable for this app version never becomes the deal target. The primary skuId is tried
     * first, then each entry of skuList.
     */
    public boolean isDealsSkuActionTarget(String targetSku, Context context) {
        if (!TextUtils.isEmpty(getSkuId()) && !TextUtils.isEmpty(targetSku)) {
            if (getSkuId().equalsIgnoreCase(targetSku) && shouldShowPDP(context)) {
                return true;
            }
            if (getSkuList() != null) {
                for (String sku : getSkuList()) {
                    // Entries of skuList are dereferenced directly, so the list must not contain
                    // nulls.
                    if (sku.equalsIgnoreCase(targetSku)) {
                        if (shouldShowPDP(context)) return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isDisplayAsListOnHome() {
        return mDisplayAsListOnHome;
    }

    @Override
    public boolean isDisplayInListOnHome() {
        return mDisplayInListOnHome;
    }

    /**
     * The checks run in order: a non-empty skuId asks the catalog, then the action target, then
     * the name. A tile with a skuId but no loaded catalog returns false without trying the name.
     */
    @Override
    public boolean isMailForMe() {
        if(skuId != null && !skuId.isEmpty()){
            Catalog catalog = CatalogDataManager.getInstance().getCatalog();
            if(catalog != null){
                return catalog.isMailForMeSku(skuId);
            }
        }else if(getActionTarget() != null && !getActionTarget().isEmpty()){
            return getActionTarget().equalsIgnoreCase("MAIL FOR ME");
        }else if(getName() != null && !getName().isEmpty()){
            return getName().equalsIgnoreCase("MAIL FOR ME");
        }
        return false;
    }

    public boolean isPdpBeforeBSP() {
        return pdpBeforeBSP;
    }

    public Boolean isPdpBeforeBSPOverride() {
        return pdpBeforeBSPOverride;
    }

    public boolean isSendToWeb() {
        return sendToWeb;
    }

    public void setAvailability(String availability) {
        mAvailability = availability;
    }

    public void setDesignCategoryGroup(DesignCategoryGroup designCategoryGroup) {
        this.designCategoryGroup = designCategoryGroup;
    }

    public void setDisplayAsListOnHome(boolean displayAsListOnHome) {
        mDisplayAsListOnHome = displayAsListOnHome;
    }

    public void setDisplayAsMenuOption(boolean displayAsMenuOption) {
        mDisplayAsMenuOption = displayAsMenuOption;
    }

    public void setDisplayInListOnHome(boolean displayInListOnHome) {
        mDisplayInListOnHome = displayInListOnHome;
    }

    public void setEnvironment(String env) {
        mEnvironment = env;
    }
    public void setImageUrl(String url) {
        imageUrl = url;
    }
    public void setMinAppVersion(String appVersion) {mMinAppVersion= appVersion;}
    public void setName(String name){
        this.name = name;
    }
    public void setPDPTargetAppVersion(String pdpTargetAppVersion) {
        mPDPTargetAppVersion = pdpTargetAppVersion;
    }

    public void setParentCategoryId(String parentCategoryId) {
        mParentCategoryId = parentCategoryId;
    }

    public void setPdpBeforeBSP(boolean pdpBeforeBSP) {
        this.pdpBeforeBSP = pdpBeforeBSP;
    }

    public void setPdpBeforeBSPOverride(Boolean pdpBeforeBSPOverride) { this.pdpBeforeBSPOverride = pdpBeforeBSPOverride; }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public void setSendToWeb(boolean sendToWeb) {
        this.sendToWeb = sendToWeb;
    }

    public void setSeoPath(String seoPath) {
        mSeoPath = seoPath;
    }

    public void setShow(String show) {
        mShow= show;
    }

    public void setShowDesignPrice(boolean showDesignPrice) {
        this.showDesignPrice = showDesignPrice;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setSkuList(List<String> skuList) {
        this.skuList = skuList;
    }

    public void setStoreCatId(String storeCatId) {
        mStoreCatId = storeCatId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
    public void setSubCategoryIdOverride(String subCategoryIdOverride) { this.subCategoryIdOverride = subCategoryIdOverride; }

    public void setTargetAppVersion(String targetAppVersion) {
        mTargetAppVersion = targetAppVersion;
    }

    public void setWebUrl(String url) { webUrl = url; }

    /**
     * This method determines if the pdp is available for the version in the PDPTargetAppVersion.
     * Books additionally require the books pdp min app version.
     */
    public boolean shouldShowPDP(Context context) {
        // Stays false when no PDP target version is set, so a tile without one never shows a
        // detail page, books or not.
        boolean isTargetVersion = false;

        String targetPdpVersion = getPDPTargetAppVersion();
        if (!BranetecUtils.isEmpty(targetPdpVersion)) {
            isTargetVersion = ProductAvailabilityHelper.isAvailableForVersion(context, targetPdpVersion);
        }

        //when pdp as the targetappversion, but not books
        if (mParentCategoryId == null)
            return isTargetVersion;

        // The comparison ignores case, so "Books" and "BOOKS" also take the books path below.
        if (!mParentCategoryId.equalsIgnoreCase("books"))
            return isTargetVersion;

        //check for a books pdp override
        Boolean showBooks = showBooksPdp(context);
        // showBooksPdp currently returns null, so this override never applies and the books
        // version check below always runs.
        if (showBooks != null){
            return showBooks;
        }

        //when a books specific target version exists
        String booksTargetVersion = null;
        // For books, both the PDP target version and the session's books minimum version must be
        // available. For example, if the target version passes but the books minimum does not, the
        // result is false.
        try {
            booksTargetVersion = CSessionManager.getActiveSession(context)
                            .getApplicationMetaData().getBooksPdpMinAppVersion();
            if (ProductAvailabilityHelper.isAvailableForVersion(context, booksTargetVersion) &&
                    isTargetVersion){

                return true;
            }else{
                return false;
            }
        } catch (SFException e) {
            // If the active session cannot be read, the books minimum is skipped and the plain PDP
            // target result from above is returned.
            e.printStackTrace();
        }

        return isTargetVersion;
    }


    /**
     * Example: with an override of false, a tile that passes shouldShowPDP returns false; a tile
     * that fails it returns false whatever the override is. An override can only turn a true into
     * false, never a false into true.
     */
    public boolean showPDP(Context context) {
        if (isPdpBeforeBSPOverride() != null)
            return (shouldShowPDP(context))?isPdpBeforeBSPOverride():shouldShowPDP(context);
        else
            return shouldShowPDP(context);
    }

    /**
     * Hook for a books-specific answer; null tells shouldShowPDP to fall back to the version
     * checks.
     */
    private Boolean showBooksPdp(Context context){
        return null;
    }

}
