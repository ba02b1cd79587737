/*
 * Serializable base for shop tiles, holding product data: image, name, price, web URL, SKU and
 * category ids, version and environment strings, availability, a SKU list and a design category
 * group. It implements BaseTile with no action or target, a SHOP type that subclasses override,
 * and a deals-target check that compares the product category id with a given id. Fields are
 * stored as given without validation.
 */
package com.branetec.mobile.checkout.datamodel.shop;

import android.text.TextUtils;

import com.branetec.mobile.checkout.datamodel.search.DesignCategoryGroup;

import java.io.Serializable;
import java.util.List;

/**
 * Base class for Shop Tiles
 */

public class ShopTile implements BaseTile, Serializable {


    private String imageUrl;
    private String name;
    private String price;
    private String webUrl;
    private String skuId;
    private boolean sendToWeb;
    private boolean showDesignPrice;
    private String productCategoryId;
    private String subCategoryId;
    /**
     * Version and environment values are plain strings; nothing in this class compares them with
     * the running app or build.
     */
    private String mTargetAppVersion;
    private String mMinAppVersion;
    private String mEnvironment;
    /**
     * DesignCategoryTile overrides the accessors for this field and designCategoryGroup with its
     * own fields, so these two stay unset on that subtype.
     */
    private List<String> skuList;
    private DesignCategoryGroup designCategoryGroup;

    private String mAvailability;


    /**
     * Shop tiles carry no action at this level; both action getters return null in this class.
     */
    public String getAction() {
        return null;
    }

    public String getActionTarget() {
        return null;
    }

    public String getAvailability() {
        return mAvailability;
    }

    public DesignCategoryGroup getDesignCategoryGroup() {
        return this.designCategoryGroup;
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getMinAppVersion() {
        return mMinAppVersion;
    }

    public String getName() {
        return this.name;
    }

    public String getPrice() {
        return this.price;
    }

    public String getProductCategoryId() {
        return this.productCategoryId;
    }

    public boolean getShowDesignPrice() {
        return showDesignPrice;
    }

    public String getSkuId() {
        return skuId;
    }

    public List<String> getSkuList() {
        return skuList;
    }

    public String getSubCategoryId() {
        return this.subCategoryId;
    }

    public String getTargetAppVersion() {
        return mTargetAppVersion;
    }

    /**
     * CategoryShopTile, DesignCategoryTile and ProductShopTile override this, so SHOP is reported
     * only by plain ShopTile or by subclasses that keep this method.
     */
    public TileType getTileType() {
        return TileType.SHOP;
    }

    public String getWebUrl() {
        return this.webUrl;
    }

    /**
     * Matches case-insensitively and treats null or empty on either side as no match. A product
     * category of "Deals" gives true against "deals" and false against an empty or null id.
     * Subclasses inherit this check unchanged.
     */
    public boolean isDealsActionTarget(String mTargetCategoryId) {
        if (TextUtils.isEmpty(getProductCategoryId()) || TextUtils.isEmpty(mTargetCategoryId)) {
            return false;
        }
        return getProductCategoryId().equalsIgnoreCase(mTargetCategoryId);
    }

    public boolean isSendToWeb() {
        return this.sendToWeb;
    }

    public void setAvailability(String availability) {
        this.mAvailability = availability;
    }

    public void setDesignCategoryGroup(DesignCategoryGroup designCategoryGroup) {
        this.designCategoryGroup = designCategoryGroup;
    }

    public void setEnvironment(String enviroment) {
        this.mEnvironment = enviroment;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMinAppVersion(String minAppVersion) {
        this.mMinAppVersion = minAppVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public void setSendToWeb(boolean sendToWeb) {
        this.sendToWeb = sendToWeb;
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

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setTargetAppVersion(String targetAppVersion) {
        this.mTargetAppVersion = targetAppVersion;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

}
