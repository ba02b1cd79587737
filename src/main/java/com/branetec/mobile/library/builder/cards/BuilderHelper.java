/*
 * Helpers for a card and gift builder that work on product pricing, SKU variants, designs, project
 * surfaces and shipping addresses. Pricing tiers from ProductPricingInfo are grouped by per-unit
 * price in getTiersByPrice, then turned into display rows by buildPriceTable. SKU lookups match
 * die cut and paper type ignoring case, and the doesCurrentDesignSupport methods pass the matched
 * SKU id to the design's device SKU map. Addresses become LineOfText lists in
 * getLinesOfTextForAddress, which populateReturnAddressTextFieldInSurface writes into
 * return-address text layers. Many methods catch any exception, log it through Logger.e and return
 * a fallback such as false, true, null or the partly built list.
 */
package com.branetec.mobile.library.builder.cards;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.PriceGroup;
import com.branetec.android.generated.v2.bean.PriceTier;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.Units;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.library.checkout.datamodel.search.DeviceSku;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Most helpers are static and need no instance; the instance methods are called on an object built
 * with either constructor.
 */
public class BuilderHelper {

    /**
     * Set only by the one-argument constructor and left null by the no-argument one.
     */
    private ShoppingCartDataManager mShoppingCartDataManager;

    public BuilderHelper(ShoppingCartDataManager shoppingCartDataManager) {
        mShoppingCartDataManager = shoppingCartDataManager;
    }

    /**
     * Leaves the cart data manager null.
     */
    public BuilderHelper() {}

    /**
     * True only when the first price group exists and has at least one tier, so
     * getCardPricingTierOne can safely call get(0) on both lists. The tier itself and its price
     * levels are checked later by the caller.
     */
    private boolean isTierOnePricingValid (ProductPricingInfo productPricingInfo){
        return productPricingInfo != null
               && productPricingInfo.getPriceGroupsList() != null
               && productPricingInfo.getPriceGroupsList().size() > 0
               && productPricingInfo.getPriceGroupsList().get(0).getTiersList() != null
               && productPricingInfo.getPriceGroupsList().get(0).getTiersList().size() > 0;
    }

    /**
     * Returns true as soon as any SKU in the list differs from skuInfo in die cut or, failing
     * that, in paper type, ignoring case and comparing only values that are non-null on both
     * sides. For example, current square/matte against an entry square/glossy gives true. A null
     * list or an entry with null attributes throws inside the try, so the result is logged and
     * false.
     */
    public boolean hasAnyVariantAttributes(SKUInfo skuInfo, List<SKUInfo> skuInfoList) {
        try {
            for(SKUInfo skuInfoItem:skuInfoList){
                if(skuInfoItem.getAttributes().getDieCut() != null &&
                   skuInfo.getAttributes().getDieCut() != null &&
                        !skuInfoItem.getAttributes().getDieCut().equalsIgnoreCase(skuInfo.getAttributes().getDieCut())){
                    return true;
                }
                else if (skuInfoItem.getAttributes().getPaperType() != null &&
                         skuInfo.getAttributes().getPaperType() != null &&
                         !skuInfoItem.getAttributes().getPaperType().equalsIgnoreCase(skuInfo.getAttributes().getPaperType())){
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }

    /**
     * More than one SKU means there is a choice to show; a null list or a single SKU gives false.
     */
    public boolean shouldShowCardOptions(List<SKUInfo> skuInfoList){
        if(skuInfoList != null && skuInfoList.size() > 1){
            return true;
        }
        return false;
    }

    /**
     * Per-card cost is the first price level of the first tier divided by that tier's unit count,
     * for example 25.0 over 10 units gives 2.5. The result stays 0 when the pricing structure is
     * incomplete or when units is null or zero.
     */
    public float getCardPricingTierOne(ProductPricingInfo productPricingInfo){
        float costPerCard = 0.0f;
        if(isTierOnePricingValid(productPricingInfo)){
            PriceTier tierOne = productPricingInfo.getPriceGroupsList().get(0).getTiersList().get(0);
            if(tierOne != null && tierOne.getPriceLevelList() != null && tierOne.getPriceLevelList().size() > 0
                    && tierOne.getUnits() != null && tierOne.getUnits() > 0){
                costPerCard = tierOne.getPriceLevelList().get(0) / tierOne.getUnits();
            }
        }
        return costPerCard;
    }

    /**
     * Keys of each row map returned by getCardsPricingTable; PRICE_PER_SET is present only when
     * tierSet is greater than 1.
     */
    public static final String SET_RANGE = "setrange";
    public static final String PRICE_PER_SET = "priceperset";
    public static final String PRICE_PER_CARD = "pricepercard";
    /**
     * Makes one row per distinct per-unit price, in the order held by the LinkedHashMap from
     * getTiersByPrice. Card quantities become set counts by integer division by tierSet. With
     * tierSet 10, a tier 1 to 49 at 0.5 gives range "1-4", per set "5.00", per card "0.50"; a
     * following tier from 50 with no upper bound at 0.4 gives "6+".
     */
    private List<Map<String, String>> buildPriceTable(Map<Float, Pair<Integer, Integer>> tiersByPriceDiscount, int tierSet) {
        List<Map<String, String>> priceTable = new ArrayList<>();
        for(Float price: tiersByPriceDiscount.keySet()){
            Integer lowQuantity = tiersByPriceDiscount.get(price).first;
            Integer highQuantity = tiersByPriceDiscount.get(price).second;
            // With sets larger than one, the lower bound is divided down and then raised by one,
            // for example 50 / 10 + 1 = 6; with tierSet 1 the card count is used unchanged.
            Integer setLow = tierSet== 1 ? lowQuantity / tierSet :lowQuantity / tierSet + 1;
            // A null upper quantity marks an open-ended tier and leads to the "N+" format below.
            Integer setHigh = highQuantity != null ? highQuantity / tierSet : null;
            Map<String, String> priceRow = new HashMap<>();
            if(setHigh == null){
                priceRow.put(SET_RANGE, String.format("%d+", setLow));
            }else if(setHigh.equals(setLow)){
                priceRow.put(SET_RANGE, String.format("%d", setLow));
            }else{
                priceRow.put(SET_RANGE, String.format("%d-%d", setLow, setHigh));
            }
            // Per-set price is the per-card price times the set size, for example 0.5 times 10
            // gives "5.00".
            if(tierSet > 1) {
                priceRow.put(PRICE_PER_SET, String.format("%.2f", price * tierSet));
            }
            // String.format without a locale uses the default locale, so the decimal separator
            // follows the device settings.
            priceRow.put(PRICE_PER_CARD, String.format("%.2f", price));
            priceTable.add(priceRow);
        }
        return priceTable;
    }
    /**
     * Returns an empty list when pricing info is null, has no price groups, tierSet is not
     * positive or the first group has no tiers. Requiring tierSet above zero keeps the divisions
     * by tierSet in buildPriceTable valid. Only the first price group is used.
     */
    public List<Map<String, String>> getCardsPricingTable(ProductPricingInfo productPricingInfo, int tierSet){
        List<Map<String, String>> pricingTables = new ArrayList<>();
        if(productPricingInfo != null
                && productPricingInfo.getPriceGroupsList() != null
                && productPricingInfo.getPriceGroupsList().size() > 0
                && tierSet > 0){
            PriceGroup priceGroup = productPricingInfo.getPriceGroupsList().get(0);
            if(priceGroup.getTiersList() != null  && priceGroup.getTiersList().size() > 0){
                Map<Float, Pair<Integer, Integer>> tiersByPriceDiscount = getTiersByPrice(priceGroup, tierSet);
                pricingTables = buildPriceTable(tiersByPriceDiscount, tierSet);
            }
        }
        return pricingTables;
    }
    /**
     * Groups tiers by per-unit price so that tiers sharing a price become one row. A tier is
     * skipped when it has no price levels or when its upper quantity is below tierSet, because
     * such a tier cannot cover even one full set. A LinkedHashMap keeps first-seen order, and
     * putting an existing key again keeps that key's original position.
     */
    private Map<Float, Pair<Integer, Integer>> getTiersByPrice(PriceGroup priceGroup, int tierSet) {
        Map<Float, Pair<Integer, Integer>> tiersByPriceDiscount = new LinkedHashMap<>();
        for (PriceTier priceTier : priceGroup.getTiersList()) {
            if(priceTier != null && priceTier.getPriceLevelList() != null && priceTier.getPriceLevelList().size() > 0
                    && (priceTier.getQuantityHigh() == null || priceTier.getQuantityHigh() >= tierSet)) {
                // Per-unit price is the first price level divided by units when units is given;
                // otherwise the first price level is used as it is.
                Float priceDiscount = priceTier.getUnits() != null ? priceTier.getPriceLevelList().get(0) / priceTier.getUnits() : priceTier.getPriceLevelList().get(0);
                Integer quantityLow = priceTier.getQuantityLow();
                Integer quantityHigh = priceTier.getQuantityHigh();
                // Tiers with an equal Float price merge: the earlier low bound is kept and the
                // later high bound replaces it. For example, 1 to 9 at 0.5 and 10 to 49 at 0.5
                // become 0.5 mapped to 1 to 49. Prices must match exactly under Float.equals.
                if (tiersByPriceDiscount.containsKey(priceDiscount)) {
                    quantityLow = tiersByPriceDiscount.get(priceDiscount).first;
                }
                tiersByPriceDiscount.put(priceDiscount, new Pair<>(quantityLow, quantityHigh));
            }
        }
        return tiersByPriceDiscount;
    }

    /**
     * Unit codes that getMassUnit maps to the short symbols below.
     */
    public static final String IMPERIAL_UNIT = "unece.unit.LBR";
    public static final String METRIC_UNIT = "unece.unit.GM";
    public static final String POUND_SYMBOL = "lb";
    public static final String GRAM_SYMBOL = "g";
    /**
     * A string switch compares case-sensitively, so only the two exact codes map to "lb" or "g".
     * Null units, a null code or any other code give an empty string.
     */
    public String getMassUnit(Units units) {
        String retUnits = "";
        if (units != null && units.getUnits() != null) {
            switch (units.getUnits()) {
                case IMPERIAL_UNIT:
                    retUnits = POUND_SYMBOL;
                    break;
                case METRIC_UNIT:
                    retUnits = GRAM_SYMBOL;
                    break;
            }
        }
        return retUnits;
    }

    /**
     * A single value is tested against both die cut and paper type of every SKU, ignoring case;
     * the first match returns true. Null inputs return false.
     */
    public boolean hasOption(String currentUsedOptionValue, List<SKUInfo> skuInfoList){
        if(currentUsedOptionValue != null && skuInfoList != null) {
            for (SKUInfo skuInfo : skuInfoList) {
                if (skuInfo.getAttributes().getDieCut() != null && skuInfo.getAttributes().getDieCut().equalsIgnoreCase(currentUsedOptionValue)) {
                    return true;
                } else if (skuInfo.getAttributes().getPaperType() != null && skuInfo.getAttributes().getPaperType().equalsIgnoreCase(currentUsedOptionValue)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Linear scan for the first SKU whose id matches ignoring case; null when nothing matches or
     * an argument is null.
     */
    public SKUInfo getSkuInfoByCommerceId(String skuId, List<SKUInfo> skuInfoList){
        if(skuInfoList != null && skuId != null) {
            for (SKUInfo skuInfo : skuInfoList) {
                if (skuInfo.get_id() != null && skuInfo.get_id().equalsIgnoreCase(skuId)) {
                    return skuInfo;
                }
            }
        }
        return null;
    }

    /**
     * Both attributes must match on the same SKU. equalsIgnoreCase is called on the arguments, so
     * a SKU with a null die cut or paper type simply fails to match.
     */
    public boolean hasSkuOption(String dieCut, String paperType, List<SKUInfo> skuInfoList){
        if(dieCut != null && paperType != null && skuInfoList != null) {
            for (SKUInfo skuInfo : skuInfoList) {
                if (dieCut.equalsIgnoreCase(skuInfo.getAttributes().getDieCut())
                        && paperType.equalsIgnoreCase(skuInfo.getAttributes().getPaperType()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Reads the entry that setCardDesignId and setGiftDesignId write under the name "designId";
     * the first match, ignoring case, wins, and null means no such entry.
     */
    public static String getDesignId(List<Metadata> projectMetadata){
        if(projectMetadata != null) {
            for (Metadata metadata : projectMetadata) {
                if (metadata.getName().equalsIgnoreCase("designId")) {
                    return metadata.getStringValue();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getDesignId, for the "designGroupId" entry.
     */
    public static String getDesignGroupId(List<Metadata> metadata){
        if(metadata != null) {
            for (Metadata entity : metadata) {
                if (entity.getName().equalsIgnoreCase("designGroupId")) {
                    return entity.getStringValue();
                }
            }
        }
        return null;
    }

    /**
     * With a design, the background counts as light only when its color code parses to exactly
     * white, for example "#FFFFFF" but not "#FEFEFE". Without a design, the surface's background
     * layer decides through isLayerItemLightColor. A color string that Color.parseColor cannot
     * parse is logged and gives false.
     */
    public static boolean isBackgroundLightColor(Surface surface, Design design){
        try{
            if(design != null){
                return Color.parseColor(design.getColorCode()) == Color.WHITE;
            }else{
                LayerItem layerItem = getBackgroundLayerFromSurface(surface);
                if(layerItem != null){
                    return isLayerItemLightColor(layerItem);
                }
            }
        }catch (Exception e){
            Logger.e(e);
        }
        return false;
    }

    /**
     * Takes the first surface of the "back" category; any missing category or surface throws
     * inside the try and yields null.
     */
    public static LayerItem getBackgroundLayerFromBackSurface(Project project){
        try{
            return getBackgroundLayerFromSurface(project.getSurfaceCategoryOfType("back").getSurfaces().get(0));
        }catch (Exception e){
            Logger.e(e);
        }
        return null;
    }

    /**
     * First layer whose type is "background", ignoring case, and that carries user data; null when
     * there is none or when the surface or its data is null.
     */
    public static LayerItem getBackgroundLayerFromSurface(Surface surface){
        try{
            for(LayerItem layerItem: surface.getSurfaceData().getLayeredItems()){
                if(layerItem.getType().equalsIgnoreCase("background") && layerItem.getContent().getUserData() != null){
                    return layerItem;
                }
            }
        }catch (Exception e){
            Logger.e(e);
        }
        return null;
    }

    /**
     * Only solid-color backgrounds can count as light, and the fill must equal "#FFFFFF" exactly,
     * so "#ffffff" or "#FFF" do not match.
     */
    public static boolean isLayerItemLightColor(LayerItem layerItem){
        if (layerItem.isSolidColorBackground()) {
            return layerItem.getContent().getUserData().getFill().equals("#FFFFFF");
        }
        return false;
    }

    /**
     * When the design has a background asset with the layer's asset id, that asset's light-logo
     * flag decides. Otherwise a background that is not solid white supports a light logo, which
     * includes any non-solid background. No background layer, a null design or any exception gives
     * true.
     */
    public static boolean doesBackgroundLayerSupportLightLogo(Surface surface, Design design){
        try {
            LayerItem bgLayer = getBackgroundLayerFromSurface(surface);
            if(bgLayer != null){
                DesignAsset designAsset = design.getBackgroundWithAssetId(bgLayer.getContent().getUserData().getAssetId());
                return designAsset != null ? designAsset.isLightLogo() : !isLayerItemLightColor(bgLayer);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return true;
    }

    /**
     * Finds the SKU the user would get by switching to otherPaperType. The current die cut is kept
     * when there is one; otherwise the match is by paper type alone. It then asks the design's
     * device SKU map whether that SKU is available. False when the current SKU has no paper type,
     * no variant exists, the design is null or an exception occurs.
     */
    public static boolean doesCurrentDesignSupportPaperType(Context context, SKUInfo skuInfo, List<SKUInfo> skuInfoList, Design design, String otherPaperType){
        try {
            String cdieCut = skuInfo.getAttributes().getDieCut();
            String cpaperType = skuInfo.getAttributes().getPaperType();
            if(cpaperType != null){
                if(cdieCut != null){
                    SKUInfo variantSKU = getSkuInfoByDieCutAndWeight(cdieCut, otherPaperType, skuInfoList);
                    if(variantSKU != null && design != null){
                        return design.getDeviceSkuMap().findSkuInPhone(context, variantSKU.get_id()) != null;
                    }
                }else{
                    SKUInfo variantSKU = getSkuInfoByWeight(otherPaperType, skuInfoList);
                    if(variantSKU != null && design != null){
                        return design.getDeviceSkuMap().findSkuInPhone(context, variantSKU.get_id()) != null;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }

    /**
     * Keeps the current paper type and swaps the die cut. When an option is given, the device SKU
     * must also offer that option id; otherwise finding the device SKU is enough. A current SKU
     * without paper type finds no variant, so the result is false.
     */
    public static boolean doesCurrentDesignSupportDieCutOption(Context context, SKUInfo skuInfo, List<SKUInfo> skuInfoList, Design design, CommerceOption otherCommerceOption, String otherDieCutType){
        try {
            SKUInfo variantSKU = getSkuInfoByDieCutAndWeight(otherDieCutType, skuInfo.getAttributes().getPaperType(), skuInfoList);
            if(variantSKU != null && design != null){
                DeviceSku deviceSku = design.getDeviceSkuMap().findSkuInPhone(context, variantSKU.get_id());
                if(deviceSku != null && otherCommerceOption != null){
                    return deviceSku.findOptionById(otherCommerceOption.get_id()) != null;
                }else{
                    return deviceSku != null;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }

    /**
     * Mirror of the paper-type check: swaps the die cut, keeping the current paper type when there
     * is one. False when the current SKU has no die cut.
     */
    public static boolean doesCurrentDesignSupportDieCut(Context context, SKUInfo skuInfo, List<SKUInfo> skuInfoList, Design design, String otherDieCutType){
        try {
            String cdieCut = skuInfo.getAttributes().getDieCut();
            String cpaperType = skuInfo.getAttributes().getPaperType();
            if(cdieCut != null){
                if(cpaperType != null){
                    SKUInfo variantSKU = getSkuInfoByDieCutAndWeight(otherDieCutType, cpaperType, skuInfoList);
                    if(variantSKU != null && design != null){
                        return design.getDeviceSkuMap().findSkuInPhone(context, variantSKU.get_id()) != null;
                    }
                }else{
                    SKUInfo variantSKU = getSkuInfoByDieCut(otherDieCutType, skuInfoList);
                    if(variantSKU != null && design != null){
                        return design.getDeviceSkuMap().findSkuInPhone(context, variantSKU.get_id()) != null;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }

    /**
     * The weight argument is compared with each SKU's paper type. Returns the first SKU matching
     * both values ignoring case, or null when any argument is null or nothing matches.
     */
    public static SKUInfo getSkuInfoByDieCutAndWeight(String dieCutType, String weight, List<SKUInfo> skuInfoList){
        if(dieCutType != null && weight != null && skuInfoList != null) {
            for (SKUInfo entity : skuInfoList) {
                if (entity.getAttributes() != null && entity.getAttributes().getDieCut() != null
                        && entity.getAttributes().getDieCut().equalsIgnoreCase(dieCutType)
                        && weight.equalsIgnoreCase(entity.getAttributes().getPaperType())) {
                    return entity;
                }
            }
        }

        return null;
    }

    /**
     * First SKU whose die cut matches ignoring case; entries with null attributes or die cut are
     * skipped.
     */
    public static SKUInfo getSkuInfoByDieCut(String dieCutType, List<SKUInfo> skuInfoList){
        if(dieCutType != null && skuInfoList != null) {
            for (SKUInfo skuInfo : skuInfoList) {
                if (skuInfo.getAttributes() != null && skuInfo.getAttributes().getDieCut() != null
                        && skuInfo.getAttributes().getDieCut().equalsIgnoreCase(dieCutType)) {
                    return skuInfo;
                }
            }
        }

        return null;
    }

    /**
     * First SKU whose paper type matches ignoring case; equalsIgnoreCase is called on the
     * argument, so SKUs with a null paper type are skipped.
     */
    public static SKUInfo getSkuInfoByWeight(String paperType, List<SKUInfo> skuInfoList){
        if(paperType != null && skuInfoList != null) {
            for (SKUInfo entity : skuInfoList) {
                if (entity.getAttributes() != null && paperType.equalsIgnoreCase(entity.getAttributes().getPaperType()))
                    return entity;
            }
        }

        return null;
    }

    /**
     * Fills a missing country from the app locale before formatting, so isUKAddress can pick the
     * UK layout. This changes the passed address object.
     */
    public List<LineOfText> getLinesOfTextForAddress(AddressType shippingAddress, Context context) {
        if (shippingAddress.getCountry() == null){
            shippingAddress.setCountry(CommonSettingsPreferences.getAppLocale(context).getCountry());
        }
        return getLinesOfTextForAddress(shippingAddress);
    }

    /**
     * "UK" and "GB" are both accepted, ignoring case; a null country counts as not UK.
     */
    public boolean isUKAddress(AddressType address) {
        if(address.getCountry() == null){
            return false;
        }
        return address.getCountry().equalsIgnoreCase("UK")
                || address.getCountry().equalsIgnoreCase("GB");
    }

    /**
     * Builds lines in order: name, company, street, then city. Outside the UK, street lines stay
     * separate and the last line is "City, State Zip"; in the UK, street lines are joined into one
     * and city and postcode get their own lines. For example, first "F", last "L", line1 "1 Main
     * St", city "Austin", state "TX", zip "78701" gives "F L", "1 Main St", "Austin, TX 78701". A
     * null address gives an empty list, and an exception returns the lines built so far.
     */
    public List<LineOfText> getLinesOfTextForAddress(AddressType shippingAddress) {
        List<LineOfText> linesOfText = new ArrayList<>();
        try {
            if (shippingAddress != null) {
                String fName = "";
                String lName = "";
                String space = " ";
                if (shippingAddress.getFirstName() != null && !TextUtils.isEmpty(shippingAddress.getFirstName())) {
                    fName = shippingAddress.getFirstName();
                }
                // A last name that trims to "." is treated as absent, so " . " adds nothing to the
                // name line.
                if (shippingAddress.getLastName() != null && !TextUtils.isEmpty(shippingAddress.getLastName())
                        && !shippingAddress.getLastName().trim().equals(".")) {
                    lName = space + shippingAddress.getLastName();
                }

                // The name line is added only when at least one of the two parts is non-empty.
                if (!TextUtils.isEmpty(fName) || !TextUtils.isEmpty(lName)) {
                    LineOfText lineOfText1 = new LineOfText();
                    String name = fName + lName;
                    lineOfText1.setText(name);//name
                    linesOfText.add(lineOfText1);
                }

                if (shippingAddress.getCompanyName() != null && !TextUtils.isEmpty(shippingAddress.getCompanyName())) {
                    LineOfText lineOfText2 = new LineOfText();
                    lineOfText2.setText(shippingAddress.getCompanyName());//company name
                    linesOfText.add(lineOfText2);
                }

                if (!isUKAddress(shippingAddress)) {
                    if (shippingAddress.getLine1() != null
                            && !TextUtils.isEmpty(shippingAddress.getLine1())) {
                        LineOfText lineOfText3 = new LineOfText();
                        lineOfText3.setText(shippingAddress.getLine1());//line1
                        linesOfText.add(lineOfText3);
                    }

                    if (shippingAddress.getLine2() != null
                            && !TextUtils.isEmpty(shippingAddress.getLine2())
                            && shippingAddress.getLine2().length() != 0) {
                        LineOfText lineOfText4 = new LineOfText();
                        lineOfText4.setText(shippingAddress.getLine2());//line2
                        linesOfText.add(lineOfText4);

                        if (shippingAddress.getLine3() != null && !shippingAddress.getLine3().isEmpty()) {
                            LineOfText lineOfText5 = new LineOfText();
                            lineOfText5.setText(shippingAddress.getLine3());//line3
                            linesOfText.add(lineOfText5);
                        }
                    }
                } else {
                    StringBuilder line = new StringBuilder();
                    LineOfText lineOfText6 = new LineOfText();
                    if (shippingAddress.getLine1() != null && !TextUtils.isEmpty(shippingAddress.getLine1())) {
                        line.append(shippingAddress.getLine1());
                    }
                    if (shippingAddress.getLine2() != null && !TextUtils.isEmpty(shippingAddress.getLine2())) {
                        line.append(", " + shippingAddress.getLine2());
                    }
                    if (shippingAddress.getLine3() != null && !TextUtils.isEmpty(shippingAddress.getLine3())) {
                        line.append(", " + shippingAddress.getLine3());
                    }
                    // An empty join adds no street line at all.
                    if (!line.toString().isEmpty()) {
                        lineOfText6.setText(line.toString());
                        linesOfText.add(lineOfText6);
                    }
                }

                if(!isUKAddress(shippingAddress)) {
                    // Needs a city; state and zip are appended only when non-null. These are null
                    // checks, not emptiness checks.
                    if (shippingAddress.getCity() != null) {
                        StringBuilder cityStateZip = new StringBuilder(shippingAddress.getCity());
                        if (shippingAddress.getState() != null) {
                            cityStateZip.append(", ");
                            cityStateZip.append(shippingAddress.getState());
                        }
                        if (shippingAddress.getZip() != null) {
                            cityStateZip.append(" ");
                            cityStateZip.append(shippingAddress.getZip());
                        }
                        LineOfText lineOfText7 = new LineOfText();
                        lineOfText7.setText(cityStateZip.toString());//city, state postal code for non UK
                        linesOfText.add(lineOfText7);
                    }
                }else{
                    // City and postcode become separate lines, each only when non-null.
                    if(shippingAddress.getCity() != null){
                        LineOfText lineOfText8 = new LineOfText();
                        lineOfText8.setText(shippingAddress.getCity());//city for UK
                        linesOfText.add(lineOfText8);
                    }

                    if (shippingAddress.getZip() != null) {
                        LineOfText lineOfText9 = new LineOfText();
                        lineOfText9.setText(shippingAddress.getZip());//zip code for uk
                        linesOfText.add(lineOfText9);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return linesOfText;
    }

    /**
     * Searches the project's own surface categories first, then each commerce option's categories,
     * and returns the first text layer flagged as a return-address box. The categories are copied
     * into a new list so that adding the commerce option categories leaves the project's list
     * unchanged. Null categories, surfaces, data and layer lists are skipped.
     */
    public static TextLayerItem getReturnAddressTextLayerFromProject(Project project){
        if(project != null && project.getSurfaceCategories() != null) {
            //SC and SCO's
            List<SurfaceCategory> surfaceCategories = new ArrayList<>(project.getSurfaceCategories());
            if(project.getCommerceOptions() != null) {
                for(CommerceOptionProject commerceOptionProject : project.getCommerceOptions()) {
                    if(commerceOptionProject != null && commerceOptionProject.getSurfaceCategories() != null) {
                        surfaceCategories.addAll(commerceOptionProject.getSurfaceCategories());
                    }
                }
            }

            for(SurfaceCategory surfaceCategory : surfaceCategories) {
                if(surfaceCategory != null && surfaceCategory.getSurfaces() != null) {
                    for (Surface surface : surfaceCategory.getSurfaces()) {
                        if (surface != null && surface.getSurfaceData() != null
                                && surface.getSurfaceData().getLayeredItems() != null) {
                            for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                                if (layerItem instanceof TextLayerItem) {
                                    TextLayerItem textLayerItem = (TextLayerItem)layerItem;
                                    if(textLayerItem.isReturnAddressTextBox()) {
                                        return textLayerItem;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A surface counts as laid out when it has a layout id, or failing that, when it has at least
     * one active photo or text layer.
     */
    public static boolean hasLayout(Surface surface) {
        //if new layout design id exists, return true
        if(BuilderUtils.getSurfaceLayoutId(surface) != null){
            return true;
        }

        //if original layout check if its has photos and/or text
        return ProjectUtil.getActiveLayers(surface, "photo") > 0
               || ProjectUtil.getActiveLayers(surface, "text") > 0;
    }

    /**
     * Removes only the first layer whose type is "overlay", ignoring case. Breaking right after
     * the removal means the loop never continues over the shifted indexes. The surface's own list
     * is changed in place.
     */
    public static void removeOverlayLayerFromSurface(Surface surface) {
        if(surface != null && surface.getSurfaceData() != null
                && surface.getSurfaceData().getLayeredItems() != null){
            List<LayerItem> layeredItems = surface.getSurfaceData().getLayeredItems();
            for (int i = 0; i < layeredItems.size(); i++) {
                if (layeredItems.get(i).getType().equalsIgnoreCase("overlay")){
                    layeredItems.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the destination's layer list as its background layer, then the start surface's
     * photo and text layers in their order, then its logo layer. All other destination layers,
     * including its own photo and text layers, are dropped. The start layers are added by
     * reference, so the same LayerItem objects end up in both surfaces.
     */
    public static void combineBackSurfaces(Surface startSurface, Surface destSurface) {
        if(startSurface == null || startSurface.getSurfaceData() == null
                || startSurface.getSurfaceData().getLayeredItems() == null || destSurface == null){
            return;
        }
        // Ensures there is SurfaceData to receive the new layer list at the end.
        if(destSurface.getSurfaceData() == null){
            destSurface.setSurfaceData(new SurfaceData());
        }

        // Carries over the start surface's "layoutId" metadata entry when it has one.
        if(startSurface.getSurfaceMetadata() != null) {
            Metadata metadata = CProjectUtil.findMetadataByName2(startSurface.getSurfaceMetadata(), "layoutId");
            if(metadata != null) {
                destSurface.addSurfaceMetadata(metadata);
            }
        }

        List<LayerItem> layerItemsFinal = new ArrayList<>();
        // The destination's background and logo are read before its layer list is replaced at the
        // end.
        LayerItem destBgLayerItem = BuilderUtils.getLayerOfTypeFromSurface(destSurface, "background");
        if(destBgLayerItem != null) {
            layerItemsFinal.add(destBgLayerItem);
        }

        for (LayerItem layerItem : startSurface.getSurfaceData().getLayeredItems()) {
            if(layerItem.getType().equalsIgnoreCase("photo") || layerItem.getType().equalsIgnoreCase("text")){
                layerItemsFinal.add(layerItem);
            }
        }

        LayerItem destLogoLayerItem = BuilderUtils.getLayerOfTypeFromSurface(destSurface, "logo");
        if(destLogoLayerItem != null) {
            layerItemsFinal.add(destLogoLayerItem);
        }

        destSurface.getSurfaceData().setLayeredItems(layerItemsFinal);
    }

    /**
     * A null SKU, null attributes or a null flag all count as false.
     */
    public boolean isMailForMeSku(SKUInfo skuInfo) {
        if(skuInfo != null && skuInfo.getAttributes() != null && skuInfo.getAttributes().getMailForMe() != null){
            return skuInfo.getAttributes().getMailForMe();
        }
        return false;
    }

    /**
     * Resets every text layer that should hold a return address to a single empty line.
     * Collections.singletonList is immutable, so that lines list cannot be changed in place
     * afterwards.
     */
    public void clearReturnAddressTextFieldInSurface(Surface surface) {
        if(surface != null && surface.getSurfaceData() != null
                && surface.getSurfaceData().getLayeredItems() != null){
            for(LayerItem layerItem:surface.getSurfaceData().getLayeredItems()) {
                if (layerItem instanceof TextLayerItem){
                    TextLayerItem textLayerItem = (TextLayerItem) layerItem;
                    if(textLayerItem.shouldPopulateReturnAddress()){
                        layerItem.getContent().getUserData().setLinesOfText(Collections.singletonList(createEmptyLineOfText()));
                    }
                }
            }
        }
    }

    /**
     * Fills only the first text layer that should hold a return address and has not yet been
     * filled, then returns true. A null address yields an empty list from
     * getLinesOfTextForAddress, which is replaced by one empty line. Returns false when no such
     * layer exists.
     */
    public boolean populateReturnAddressTextFieldInSurface(AddressType shippingAddress, Surface surface) {
        if(surface != null && surface.getSurfaceData() != null
                && surface.getSurfaceData().getLayeredItems() != null){
            for(LayerItem layerItem:surface.getSurfaceData().getLayeredItems()) {
                if (layerItem instanceof TextLayerItem){
                    TextLayerItem textLayerItem = (TextLayerItem) layerItem;
                    if(textLayerItem.shouldPopulateReturnAddress() && !textLayerItem.hasBeenPopulatedWithReturnAddress()){
                        List<LineOfText> lineOfTextList = getLinesOfTextForAddress(shippingAddress);
                        if(lineOfTextList == null || lineOfTextList.size() == 0){
                            // Arrays.asList gives a fixed-size list, so lines cannot be added to
                            // it or removed from it later.
                            lineOfTextList = Arrays.asList(createEmptyLineOfText());
                        }
                        layerItem.getContent().getUserData().setLinesOfText(lineOfTextList);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * One line holding an empty string, used so a return-address layer keeps one line instead of
     * none.
     */
    public LineOfText createEmptyLineOfText(){
        LineOfText lineOfText = new LineOfText();
        lineOfText.setText("");
        return lineOfText;
    }

    /**
     * True on the first active layer of type "photo". The type match here is case-sensitive,
     * unlike the other layer checks in this class.
     */
    public boolean hasPhotoBoxInSurface(Surface surface) {
        if(surface != null && surface.getSurfaceData() != null
                && surface.getSurfaceData().getLayeredItems() != null){
            for(LayerItem layerItem:surface.getSurfaceData().getLayeredItems()) {
                if(layerItem.getType().equals("photo") && ProjectUtil.layerIsActive(layerItem)){
                    return true;
                    }
            }
        }

        return false;
    }

    /**
     * A return-address layer that is active, or whose active flag is null, counts as missing its
     * text when it has no lines, or when its first line is null, empty or still equals the
     * envelope help message string. A null context, or a project without such a layer, gives
     * false.
     */
    public static boolean isProjectMissingReturnAddressText(Project project, Context context) {
        if(context != null){
            LayerItem returnAddressTextLayer = BuilderHelper.getReturnAddressTextLayerFromProject(project);
            if(returnAddressTextLayer != null && (Boolean.TRUE.equals(returnAddressTextLayer.isActive()) || returnAddressTextLayer.isActive() == null)){
                if(returnAddressTextLayer.getContent().getUserData().getLinesOfText() == null
                        || returnAddressTextLayer.getContent().getUserData().getLinesOfText().size() == 0){
                    return true;
                }
                LineOfText lineOfText = returnAddressTextLayer.getContent().getUserData().getLinesOfText().get(0);
                if(lineOfText.getText() == null || lineOfText.getText().isEmpty() || lineOfText.getText().equals(context.getString(R.string.envelope_help_message))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first price level of the first tier it reaches. For example, one group with one
     * tier of levels 1.5 and 1.2 gives 1.5. A group with an empty tier list is passed over to the
     * next group, while a null tier list or a null price level list ends with 0.
     */
    public float getReturnAddressPrice(ProductPricingInfo productPricingInfo) {
        if(productPricingInfo != null && productPricingInfo.getPriceGroupsList() != null) {
            for (PriceGroup priceGroup : productPricingInfo.getPriceGroupsList()) {
                if(priceGroup.getTiersList() == null) {
                    return 0f;
                }
                for (PriceTier priceTier : priceGroup.getTiersList()) {
                    if(priceTier.getPriceLevelList() == null) {
                        return 0f;
                    }
                    for (float price : priceTier.getPriceLevelList()) {
                        return price;
                    }
                }
            }
        }
        return 0f;
    }

    /**
     * Takes the design's front preview URL for this SKU id, lets FoilUtil append option data when
     * an option is given, and stores the result on the project as "mobileCartIconURL" metadata of
     * type "AndroidBuilder". A missing design, front surface info or project throws inside the
     * try, which only logs it, and no metadata is added.
     */
    public static void setMobileCartIconUrl(Context context, SKUInfo skuInfo, Project project, Design design, CommerceOption commerceOption){
        try {
            Uri cartIconUri = Uri.parse(design.getFrontSurfaceInfo().getPreviewUrlMap().get(skuInfo.get_id()));
            if(commerceOption != null){
                cartIconUri = FoilUtil.appendOptionData(context, cartIconUri, commerceOption.get_id());
            }
            Metadata metadata = new Metadata();
            metadata.setName("mobileCartIconURL");
            metadata.setType("AndroidBuilder");
            metadata.setValue(cartIconUri.toString());
            project.addProjectMetadata(metadata);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Adds a "designId" entry to the project and one "designSurfaceId" entry to every surface of
     * every category, read back by getDesignId. The same Metadata object is added to all surfaces.
     * An exception midway keeps whatever was already added.
     */
    public static void setCardDesignId(Project project, String designId) {
        if(designId != null && project != null) {
            try {
                Metadata metadata = new Metadata();
                metadata.setName("designId");
                metadata.setType("Builder");
                metadata.setValue(designId);
                project.addProjectMetadata(metadata);

                Metadata surfaceMetadata = new Metadata();
                surfaceMetadata.setName("designSurfaceId");
                surfaceMetadata.setType("Builder");
                surfaceMetadata.setValue(designId);
                for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
                    for (Surface surface : surfaceCategory.getSurfaces()) {
                        surface.addSurfaceMetadata(surfaceMetadata);
                    }
                }
            } catch (Exception exception) {
                Logger.e(exception);
            }
        }
    }

    /**
     * Unlike setCardDesignId, only the first surface of the first category gets the surface entry,
     * and it is skipped when there are no categories. A first category with no surfaces throws
     * after the project entry has already been added.
     */
    public static void setGiftDesignId(Project project, String designId) {
        if(designId != null && project != null) {
            try {
                Metadata metadata = new Metadata();
                metadata.setName("designId");
                metadata.setType("Builder");
                metadata.setValue(designId);
                project.addProjectMetadata(metadata);
                Metadata surfaceMetadata = new Metadata();
                surfaceMetadata.setName("designSurfaceId");
                surfaceMetadata.setType("Builder");
                surfaceMetadata.setValue(designId);
                if(project.getSurfaceCategories().size() > 0) {
                    project.getSurfaceCategories().get(0).getSurfaces().get(0).addSurfaceMetadata(surfaceMetadata);
                }
            } catch (Exception exception) {
                Logger.e(exception);
            }
        }
    }

    /**
     * Reads the asset id from the first layer of the first back surface of the design; any missing
     * piece is logged and gives null.
     */
    public static String getBackgroundAssetIdFromDesign(Design projectDesign) {
        try {
            return projectDesign.getDesignSurface().getBack().get(0).getSurfaceSpec().getDesignSurfaceData().getLayeredItems().get(0)
                    .getContent().getUserData().getAssetId();
        } catch (Exception exception) {
            Logger.e(exception);
            return null;
        }
    }

    /**
     * Project, title and SKU id must be non-null or nothing changes. The project name is set even
     * when it is null.
     */
    public void updateProductionOption(Project project, String productTitle, String cSkuId , String projectName) {
        if(project == null || productTitle == null || cSkuId == null){
            Logger.e("Project not updated. Project or ProductTitle or Sku Id is null.");
            return;
        }
        project.setProjectName(projectName);
        project.getProjectType().setName(productTitle);
        project.setCommerceSku(cSkuId);
    }
}
