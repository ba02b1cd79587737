/*
 * Turns XML shop configuration strings into tile model objects for the checkout shop: hero
 * slideshow images, deal tiles, category and product tiles, a personalized product category and
 * promo banners. Each public parse method builds its own pull parser over the whole string and
 * walks the start tags in document order. It reads each tag's attributes into a new model object
 * and keeps that object only if the shared TileUtils helper accepts it for the current
 * environment, session, app version or date. parseShopCategoryData takes a deals list of the kind
 * parseDeal returns, finds deal tiles in it by id and fills the deals category from it. An
 * exception inside a parse loop is logged and ends that parse, and what was gathered up to then is
 * returned.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.mobile.library.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.library.checkout.datamodel.shop.DealShort;
import com.branetec.mobile.library.checkout.datamodel.shop.DealTall;
import com.branetec.mobile.library.checkout.datamodel.shop.DealTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DealsCategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DesignCategoryTile;
import com.branetec.mobile.library.checkout.datamodel.shop.HeroImageTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PersonalizedProductCategory;
import com.branetec.mobile.library.checkout.datamodel.shop.PersonalizedProductShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PoPCategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PrintsPromoCategory;
import com.branetec.mobile.library.checkout.datamodel.shop.ProductShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.ProjectsHomeTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PromoBanner;
import com.branetec.mobile.library.checkout.datamodel.shop.PromoTile;
import com.branetec.mobile.library.checkout.datamodel.shop.TileUtils;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser for different category shop data.
 */
public class TSLSParser {

    /**
     * Tag and attribute names as they appear in the XML. Some constants share a value (ID and
     * PROMO_ID are both "id"), and some names differ from their value (DEAL_TITLE is "deal-tile",
     * DEAL_BACKGROUND_IMAGE is "backgroundColor"), so go by the string when matching tags.
     */
    private static final String        CATEGORY                              = "category";
    private static final String        PRODUCT                               = "product";
    private static final String        ID                                    = "id";
    private static final String        IMAGE_URL                             = "imageURL";
    private static final String        NAME                                  = "name";
    private static final String        PRICE                                 = "price";
    private static final String        ACTION                                = "action";
    private static final String        ACTION_TARGET                         = "actionTarget";
    private static final String        SHOW                                  = "show";
    private static final String        PROMO_SUB_HEADING                     = "promoSubHeading";
    private static final String        PROMO_COPY                            = "promoCopy";
    private static final String        HERO_IMAGE                            = "heroImage";
    /**
     * Hero image elements use these camel-case date attributes, while deal elements read the
     * hyphenated START_DATE and EXPIRATION_DATE below.
     */
    private static final String        HERO_START_DATE                       = "startDate";
    private static final String        HERO_EXPIRATION_DATE                  = "expirationDate";
    private static final String        ENABLE                                = "enable";
    public static final String         CONFIRMATION_TEXT                     = "confirmation-text";
    public static final String         EXPIRATION_DATE                       = "expiration-date";
    private static final String        START_DATE                            = "start-date";
    private static final String        INCLUDE_LOCATION                      = "includeLocation";
    private static final String        EXCLUDE_LOCATION                      = "excludeLocation";
    private static final String        DEAL_SHORT                            = "deal-short";
    private static final String        DEAL_BANNER                           = "deal-banner";
    public static final String         BUTTON_IMAGE                          = "button-image";
    private static final String        DEAL_TALL                             = "deal-tall";
    private static final String        PROMO_HEADING                         = "promoHeading";
    private static final String        BACKGROUND_IMAGE                      = "backgroundImage";
    private static final String        BURST_ICON                            = "burstIcon";
    private static final String        PROMO_ABOVE_BUTTON                    = "promoAboveButton";
    private static final String        SHOW_ON_DEALS_PAGE                    = "showOnDealsPage";
    public static final String         DEAL_TEXT_COLOR                       = "textColor";
    private static final String        DEAL_BACKGROUND_IMAGE                 = "backgroundColor";
    public static final String         COUPON_CODE                           = "coupon-code";
    public static final String         TERMS_AND_CONDITION_URL               = "termsAndConditionsURL";
    /**
     * Tag of the element in category data that points to a deal by its id; parseShopCategoryData
     * resolves it against the deals list.
     */
    private static final String        DEAL_TITLE                            = "deal-tile";
    public static final String         DEAL                                  = "deal";
    private static final String        STORE_CAT                             = "storeCat";
    private static final String        ENVIRONMENT                           = "environment";
    private static final String        AVAILABILITY                          = "availability";
    private static final String        WEB_URL                               = "web-url-target";
    public static final String         BANNER                                = "banner";
    public static final String         PROMO_PAGES                           = "show-banner-pages";
    public static final String         PROMO_BACKGROUND_COLOR                = "background-color";
    public static final String         SHORT_DESCRIPTION                     = "short-description";
    public static final String         TEXT_COLOR                            = "text-color";
    public static final String         PROMO_ID                              = "id";
    public static final String         DEALS                                 = "DEALS";
    private static final String        PROMO_BANNER                          = "promobanner";
    private static final String        MY_PROJECTS                           = "projectsCategory";
    private static final String        PROJECT_COUNT                         = "projectCount";
    private static final String        PRINTS_PROMO                          = "printsPromotionCategory";
    private static final String        PRINTS_PROMO_CATEGORY_PRINT_COUNT     = "freePrintCount";
    private static final String        POP_CATEGORY                          = "pop-category";
    /**
     * parseShopCategoryData matches both spellings of this tag and handles them the same way;
     * parsePersonalizedProductCategory matches only the camel-case one.
     */
    private static final String        PERSONALIZEDPRODUCT                   = "personalizedProduct";
    private static final String        PERSONALIZEDPRODUCT_LOWER             = "personalizedproduct";
    private static final String        DEAL_CATEGORY                         = "dealCategory";
    private static final String        SEO_PATH                              = "seoPath";
    private static final String        DISPLAY_AS_LIST_ON_HOME               = "displayAsListOnHome";
    private static final String        DISPLAY_AS_MENU_OPTION                = "displayAsMenuOption";
    private static final String        DIMENSIONS                            = "dimensions";
    private static final String        DEFAULT_STATIC_IMAGE                  = "default-static-image";
    private static final String        DESCRIPTION                           = "description";
    private static final String        DEFAULT_LABEL                         = "default-label";
    private static final String        SKU                                   = "sku";
    private static final String        CATEGORYID                            = "categoryid";
    private static final String        SUBCATEGORYID                         = "subcategoryid";
    private static final String        DISPLAY_IN_LIST_ON_HOME               = "displayInListOnHome";
    private static final String        FILTER_OPEN                           = "filterOpen";
    private static final String        FILTER_DEFAULTS                       = "filterDefaults";
    private static final String        DESIGN_CATEGORY                       = "designcategory";
    private static final String        SKU_LIST                              = "skuList";
    private static final String        SEND_TO_WEB                           = "send-to-mobile-web";
    private static final String        MIN_APP_VERSION                       = "minAppVersion";
    private static final String        TARGET_APP_VERSION                    = "targetAppVersion";
    private static final String        PDP_TARGET_APP_VERSION                = "pdpTargetAppVersion";
    private static final String        PDP_BEFORE_BSP                        = "showPDPBeforeBSP";
    private static final String        CATEGORY_PRICING_FLAG                 = "displayPricing";
    private static final String        INSERT_CATEGORY_BANNER                = "insertCategoryBanner";

    /**
     * One helper shared by every parse method and by handleCategoryTile and handleProductData; it
     * stays null until the first getTileUtils or setTileUtils call.
     */
    private static TileUtils           mTileUtils;

    /**
     * Asks TileUtils.getInstance() only while the field is null, so an instance put in through
     * setTileUtils is used in place of the singleton.
     */
    private static TileUtils getTileUtils() {
        if (mTileUtils == null) {
            mTileUtils = TileUtils.getInstance();
        }

        return mTileUtils;
    }

    /**
     * Strips surrounding whitespace but passes null through, so a missing sku attribute stays null
     * instead of throwing; " 123 " becomes "123".
     */
    private static String trimString(String str) {
        String trimmed = str;

        if (str != null) {
            trimmed = str.trim();
        }

        return trimmed;
    }

    /**
     * Reads the category attributes of the parser's current start tag into the given tile and
     * appends it to categoryShopTiles only when both the environment check and the session
     * availability check pass. Callers keep the tile as their current category whether or not it
     * was appended, so children parsed later still attach to a tile that is left out of the list.
     */
    protected static void handleCategoryTile(CSFSession csfSession, String imageUrlRoot, Context context, final CategoryShopTile categoryTile,
            ArrayList<CategoryShopTile> categoryShopTiles, XmlPullParser xpp) {
        // The root and the attribute are joined as they stand, with no separator added; a root of
        // "img/" and "cat.png" give "img/cat.png".
        categoryTile.setImageUrl(imageUrlRoot + xpp.getAttributeValue("", IMAGE_URL));
        categoryTile.setName(xpp.getAttributeValue("", NAME));
        categoryTile.setPrice(xpp.getAttributeValue("", PRICE));
        categoryTile.setSkuId(trimString(xpp.getAttributeValue("", SKU)));
        categoryTile.setStoreCatId(xpp.getAttributeValue("", STORE_CAT));
        categoryTile.setEnvironment(xpp.getAttributeValue("", ENVIRONMENT));
        categoryTile.setWebUrl(xpp.getAttributeValue("", WEB_URL));
        categoryTile.setProductCategoryId(xpp.getAttributeValue("", CATEGORYID));
        // parseSkuList returns an empty list for a missing attribute, so a category without
        // skuList gets an empty list rather than null.
        categoryTile.setSkuList(parseSkuList(xpp.getAttributeValue("", SKU_LIST)));
        categoryTile.setSubCategoryId(xpp.getAttributeValue("", SUBCATEGORYID));
        // Boolean.parseBoolean gives true only for "true" in any letter case; a missing attribute,
        // or text such as "yes" or "1", gives false. The same holds for every boolean attribute
        // below.
        categoryTile.setShowDesignPrice(Boolean.parseBoolean(xpp.getAttributeValue("", CATEGORY_PRICING_FLAG)));
        categoryTile.setMinAppVersion(xpp.getAttributeValue("", MIN_APP_VERSION));
        categoryTile.setTargetAppVersion(xpp.getAttributeValue("", TARGET_APP_VERSION));
        categoryTile.setSeoPath(xpp.getAttributeValue("", SEO_PATH));
        categoryTile.setDisplayAsListOnHome(Boolean.parseBoolean(xpp.getAttributeValue("", DISPLAY_AS_LIST_ON_HOME)));
        categoryTile.setDisplayAsMenuOption(Boolean.parseBoolean(xpp.getAttributeValue("", DISPLAY_AS_MENU_OPTION)));
        // A missing attribute leaves the flag false; a present one is true only when it reads
        // "true", ignoring case.
        if (xpp.getAttributeValue("", INSERT_CATEGORY_BANNER) != null) {
            categoryTile.setInsertCategoryBanner(Boolean.parseBoolean(xpp.getAttributeValue("", INSERT_CATEGORY_BANNER)));
        } else {
            categoryTile.setInsertCategoryBanner(false);
        }
        categoryTile.setSendToWeb(Boolean.parseBoolean(xpp.getAttributeValue("", SEND_TO_WEB)));

        // Because of the short-circuit &&, isAvailable is not called for a tile whose environment
        // check already failed.
        if (getTileUtils().showTile(categoryTile.getEnvironment(), context) && getTileUtils().isAvailable(csfSession, categoryTile)) {
            categoryShopTiles.add(categoryTile);
        }
    }

    /**
     * Reads a product tile, or a subclass such as PersonalizedProductShopTile, from the current
     * start tag and adds it as a child of categoryTile, the last category the caller saw. Nothing
     * goes into a top-level list here. A product with no current category, or one that fails the
     * environment and app version check, is only logged.
     */
    public static void handleProductData(ProductShopTile productTile, CSFSession csfSession, String imageUrlRoot, CategoryShopTile categoryTile,
            XmlPullParser xpp, Context context) {
        productTile.setImageUrl(imageUrlRoot + xpp.getAttributeValue("", IMAGE_URL));
        productTile.setName(xpp.getAttributeValue("", NAME));
        productTile.setPrice(xpp.getAttributeValue("", PRICE));
        productTile.setSkuId(trimString(xpp.getAttributeValue("", SKU)));
        productTile.setAvailability(xpp.getAttributeValue("", AVAILABILITY));
        productTile.setMinAppVersion(xpp.getAttributeValue("", MIN_APP_VERSION));
        productTile.setWebUrl(xpp.getAttributeValue("", WEB_URL));
        productTile.setSendToWeb(Boolean.parseBoolean(xpp.getAttributeValue("", SEND_TO_WEB)));
        productTile.setEnvironment(xpp.getAttributeValue("", ENVIRONMENT));
        productTile.setTargetAppVersion(xpp.getAttributeValue("", TARGET_APP_VERSION));
        productTile.setPDPTargetAppVersion(xpp.getAttributeValue("", PDP_TARGET_APP_VERSION));
        productTile.setStoreCatId(xpp.getAttributeValue("", STORE_CAT));
        productTile.setSeoPath(xpp.getAttributeValue("", SEO_PATH));
        productTile.setDisplayInListOnHome(Boolean.parseBoolean(xpp.getAttributeValue("", DISPLAY_IN_LIST_ON_HOME)));
        // This runs before the availability check below, so a send-to-web product counts as
        // "available" whatever its availability attribute says.
        setAvailability(productTile, productTile.isSendToWeb());

        // The environment and app check runs first, so it is evaluated even for a product that has
        // no category to join.
        if (getTileUtils().isAvailableForEnvAndApp(csfSession, productTile, context) &&
                categoryTile != null) {
            if (!TextUtils.isEmpty(categoryTile.getStoreCatId())) {
                productTile.setParentCategoryId(categoryTile.getStoreCatId());
            }
            productTile.setParentCategoryId(categoryTile.getName());
            if(productTile.getParentCategoryId() != null) {
            Logger.d("ParentCategoryId: %s",productTile.getParentCategoryId());}
            // The product lives only in the category's own child list, so it is reachable only
            // through that category tile.
            categoryTile.getChildTiles().add(productTile);
        } else {
            Logger.d("Did not show tile for %s, env: %s, price: %s, availability: %s",
                    productTile.getName(), productTile.getEnvironment(), productTile.getPrice(), productTile.getAvailability());
        }
    }

    /**
     * Changes availability only for send-to-web tiles; for the others the attribute value already
     * set stays.
     */
    private static void setAvailability(ProductShopTile tile, boolean isSendToWeb) {
        if (isSendToWeb) {
            tile.setAvailability("available");
        }
    }

    /**
     * Parses hero image data.
     */
    public static List<HeroImageTile> parseHeroImageData(Context context, String xmlString, String imageUrlRoot) {
        // Callers get null, not a list, when a hero element is not enabled. They get an empty list
        // when no heroImage passes enableHeroTile or parsing fails before any tile was kept.
        XmlPullParser xpp;
        List<HeroImageTile> heroImageData = new ArrayList<HeroImageTile>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xpp.getName();
                    // Checked on every start tag named "hero"; a hero tag with enable="false", or
                    // with no enable attribute, ends the parse with null even if tiles were
                    // already collected.
                    if (name.equals("hero") && !Boolean.parseBoolean(xpp.getAttributeValue("", ENABLE))) {
                        return null;
                    }
                    if (xpp.getName().equals(HERO_IMAGE)) {
                        HeroImageTile tile = new HeroImageTile();
                        String imageUrl = null;
                        // With a null root the image URL stays null instead of becoming the text
                        // "null" followed by the attribute.
                        if (imageUrlRoot != null) {
                            imageUrl = imageUrlRoot + xpp.getAttributeValue("", IMAGE_URL);
                        }
                        tile.setImageURL(imageUrl);
                        tile.setName(xpp.getAttributeValue("", NAME));
                        tile.setShow(xpp.getAttributeValue("", SHOW));
                        tile.setAction(xpp.getAttributeValue("", ACTION));
                        tile.setActionTarget(xpp.getAttributeValue("", ACTION_TARGET));
                        tile.setStartDate(xpp.getAttributeValue("", HERO_START_DATE));
                        tile.setExpirationDate(xpp.getAttributeValue("", HERO_EXPIRATION_DATE));

                        // enableHeroTile judges each tile from its fields and the context.
                        // Rejected tiles are skipped and do not count toward the limit below.
                        if (getTileUtils().enableHeroTile(tile, context)) {
                            heroImageData.add(tile);

                            // In production the slideshow holds at most three
                            // enabled heroImage items
                            if (CommonSettingsPreferences.isUsingBranetecAPI_Production(context) && heroImageData.size() == 3) {
                                // Returning here stops reading any later heroImage tags; outside
                                // production every enabled tile is kept.
                                return heroImageData;
                            }
                        }
                    }
                }

                eventType = xpp.next();
            }
        } catch (Exception e) {
            // The error is logged and the tiles kept so far are returned, not null.
            Logger.e(e);
        }

        return heroImageData;
    }

    /**
     * Parses personalized product information for the PoP category.
     */
    public static PersonalizedProductCategory parsePersonalizedProductCategory(String xmlString, String imageUrlRoot) {
        XmlPullParser xpp;
        // The result is created at the start of the try block, so it comes back with its fields
        // unset when no element matches.
        PersonalizedProductCategory personalizedProductCategory = null;

        try {
            personalizedProductCategory = new PersonalizedProductCategory();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xpp.getName();
                    // The root element is at depth 1, so depth 3 means a grandchild of the root; a
                    // personalizedProduct tag nested deeper is ignored.
                    if (name.equals(PERSONALIZEDPRODUCT) && xpp.getDepth() == 3) {
                        // The root is joined with the attribute as they stand; a missing attribute
                        // gives the root followed by "null", as Java string concatenation does.
                        personalizedProductCategory.setDefaultStaticImage(imageUrlRoot + xpp.getAttributeValue("", DEFAULT_STATIC_IMAGE));
                        personalizedProductCategory.setDefaultLabel(xpp.getAttributeValue("", DEFAULT_LABEL));
                        personalizedProductCategory.setAvailability(xpp.getAttributeValue("", AVAILABILITY));
                        personalizedProductCategory.setEnvironment(xpp.getAttributeValue("", ENVIRONMENT));
                        personalizedProductCategory.setMinAppVersion(xpp.getAttributeValue("", MIN_APP_VERSION));
                        personalizedProductCategory.setTargetAppVersion(xpp.getAttributeValue("", TARGET_APP_VERSION));
                        personalizedProductCategory.setProductCategoryId(xpp.getAttributeValue("", CATEGORYID));
                        personalizedProductCategory.setSkuId(xpp.getAttributeValue("", SKU));
                        personalizedProductCategory.setName(xpp.getAttributeValue("", NAME));
                        personalizedProductCategory.setPrice(xpp.getAttributeValue("", PRICE));
                        // Setting the event type to END_DOCUMENT and continuing skips xpp.next()
                        // and ends the loop, so only the first matching element is read.
                        eventType = XmlPullParser.END_DOCUMENT;
                        continue;
                    }
                }

                eventType = xpp.next();
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return personalizedProductCategory;
    }

    /**
     * Each deal element starts a new DealTile. Its common fields (action, target, confirmation
     * text, dates, enable flag, coupon code and terms URL) are copied into every deal-banner,
     * deal-short and deal-tall element after it, until the next deal element. Only those three
     * kinds go into the returned list; the DealTile itself never does. The given factory is set to
     * namespace-aware, and the caller's factory keeps that setting.
     */
    public static List<DealTile> parseDeal(Context context, String xmlString, String imageUrlRoot, XmlPullParserFactory factory) {
        XmlPullParser xpp;
        ArrayList<DealTile> deals = new ArrayList<DealTile>();
        DealTile dealTile = null;
        try {
            factory.setNamespaceAware(true);
            xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            // These local int constants shadow the class's string constants of the same names,
            // which is why the tag comparisons below qualify them with TSLSParser.
            int tagCase = -1;
            final int DEAL = 0;
            final int DEAL_BANNER = 1;
            final int DEAL_SHORT = 2;
            final int DEAL_TALL = 3;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xpp.getName();
                    if (name.equals(TSLSParser.DEAL)) {
                        tagCase = DEAL;
                    } else if (name.equals(TSLSParser.DEAL_BANNER)) {
                        tagCase = DEAL_BANNER;
                    } else if (name.equals(TSLSParser.DEAL_SHORT)) {
                        tagCase = DEAL_SHORT;
                    } else if (name.equals(TSLSParser.DEAL_TALL)) {
                        tagCase = DEAL_TALL;
                    } else {
                        // Any other tag maps to -1 and falls through to the default branch, which
                        // does nothing.
                        tagCase = -1;
                    }
                    switch (tagCase) {
                    case DEAL:
                        dealTile = new DealTile();
                        dealTile.setId(xpp.getAttributeValue("", TSLSParser.ID));
                        dealTile.setAction(xpp.getAttributeValue("", TSLSParser.ACTION));
                        dealTile.setActionTarget(xpp.getAttributeValue("", TSLSParser.ACTION_TARGET));
                        dealTile.setConfirmationText(xpp.getAttributeValue("", TSLSParser.CONFIRMATION_TEXT));
                        dealTile.setExpirationDate(xpp.getAttributeValue("", TSLSParser.EXPIRATION_DATE));
                        dealTile.setStartDate(xpp.getAttributeValue("", TSLSParser.START_DATE));
                        // Boolean.valueOf(String) returns FALSE for null or for any text other
                        // than "true" in any case.
                        dealTile.setEnable(Boolean.valueOf(xpp.getAttributeValue("", TSLSParser.ENABLE)));
                        dealTile.setTermsAndConditionUrl(xpp.getAttributeValue("", TSLSParser.TERMS_AND_CONDITION_URL));
                        dealTile.setCouponCode(xpp.getAttributeValue("", TSLSParser.COUPON_CODE));
                        break;
                    case DEAL_BANNER:
                        DealBanner banner = new DealBanner();
                        banner.setBackgroundColor(xpp.getAttributeValue("", TSLSParser.DEAL_BACKGROUND_IMAGE));
                        // Both the exclude and the include attribute go through
                        // getIncludeLocations, so the two lists are parsed the same way.
                        banner.setExcludeLocation(getTileUtils().getIncludeLocations(xpp.getAttributeValue("", TSLSParser.EXCLUDE_LOCATION)));
                        banner.setId(xpp.getAttributeValue("", TSLSParser.ID));
                        banner.setIncludeLocation(getTileUtils().getIncludeLocations(xpp.getAttributeValue("", TSLSParser.INCLUDE_LOCATION)));
                        banner.setPromoHeading(xpp.getAttributeValue("", TSLSParser.PROMO_HEADING));
                        banner.setPromoSubHeading(xpp.getAttributeValue("", TSLSParser.PROMO_SUB_HEADING));
                        banner.setShow(xpp.getAttributeValue("", TSLSParser.SHOW));
                        banner.setShowOnDealsPage(Boolean.valueOf(xpp.getAttributeValue("", TSLSParser.SHOW_ON_DEALS_PAGE)));
                        banner.setTextColor(xpp.getAttributeValue("", TSLSParser.DEAL_TEXT_COLOR));
                        String image = xpp.getAttributeValue("", TSLSParser.BUTTON_IMAGE);
                        // An absent or empty button image becomes the empty string instead of
                        // being joined to the root.
                        if (image != null && !image.isEmpty()) {
                            banner.setButtonImage(imageUrlRoot + image);
                        }
                        else {
                            banner.setButtonImage("");
                        }
                        // The shared fields come from dealTile, the most recent deal element
                        // before this one; a deal element after this banner does not change it.
                        banner.setAction(dealTile.getAction());
                        banner.setActionTarget(dealTile.getActionTarget());
                        banner.setConfirmationText(dealTile.getConfirmationText());
                        banner.setExpirationDate(dealTile.getExpirationDate());
                        banner.setStartDate(dealTile.getStartDate());
                        banner.setEnable(dealTile.isEnable());
                        banner.setCouponCode(dealTile.getCouponCode());
                        banner.setTermsAndConditionUrl(dealTile.getTermsAndConditionUrl());
                        // enableDeal judges the finished tile against the context; a rejected
                        // banner is dropped and is not returned to callers.
                        if (getTileUtils().enableDeal(banner, context)) {
                            deals.add(banner);
                        }
                        break;
                    case DEAL_SHORT:
                        DealShort dealShort = new DealShort();
                        String backgroundImage = xpp.getAttributeValue("", TSLSParser.BACKGROUND_IMAGE);
                        // With no background image the setter is not called, so the tile keeps
                        // whatever default it had.
                        if (backgroundImage != null && !backgroundImage.isEmpty()) {
                            dealShort.setBackgroundImage(imageUrlRoot + backgroundImage);
                        }
                        dealShort.setId(xpp.getAttributeValue("", TSLSParser.ID));
                        dealShort.setIncludeLocation(getTileUtils().getIncludeLocations(xpp.getAttributeValue("", TSLSParser.INCLUDE_LOCATION)));
                        dealShort.setPromoCopy(xpp.getAttributeValue("", TSLSParser.PROMO_COPY));
                        dealShort.setPromoHeading(xpp.getAttributeValue("", TSLSParser.PROMO_HEADING));
                        dealShort.setPromoSubHeading(xpp.getAttributeValue("", TSLSParser.PROMO_SUB_HEADING));
                        dealShort.setShow(xpp.getAttributeValue("", TSLSParser.SHOW));
                        dealShort.setShowOnDealsPage(Boolean.valueOf(xpp.getAttributeValue("", TSLSParser.SHOW_ON_DEALS_PAGE)));
                        dealShort.setTextColor(xpp.getAttributeValue("", TSLSParser.DEAL_TEXT_COLOR));
                        image = xpp.getAttributeValue("", TSLSParser.BUTTON_IMAGE);
                        if (image != null && !image.isEmpty()) {
                            dealShort.setButtonImage(imageUrlRoot + image);
                        }
                        else {
                            dealShort.setButtonImage("");
                        }
                        dealShort.setAction(dealTile.getAction());
                        dealShort.setActionTarget(dealTile.getActionTarget());
                        dealShort.setConfirmationText(dealTile.getConfirmationText());
                        dealShort.setExpirationDate(dealTile.getExpirationDate());
                        // The background color is read from the "backgroundColor" attribute, which
                        // the DEAL_BACKGROUND_IMAGE constant holds.
                        dealShort.setBackgroundColor(xpp.getAttributeValue("", TSLSParser.DEAL_BACKGROUND_IMAGE));
                        dealShort.setStartDate(dealTile.getStartDate());
                        dealShort.setEnable(dealTile.isEnable());
                        dealShort.setCouponCode(dealTile.getCouponCode());
                        dealShort.setTermsAndConditionUrl(dealTile.getTermsAndConditionUrl());
                        if (getTileUtils().enableDeal(dealShort, context)) {
                            deals.add(dealShort);
                        }
                        break;
                    case DEAL_TALL:
                        DealTall dealTall = new DealTall();
                        backgroundImage = xpp.getAttributeValue("", TSLSParser.BACKGROUND_IMAGE);
                        if (backgroundImage != null && !backgroundImage.isEmpty()) {
                            dealTall.setBackgroundImage(imageUrlRoot + backgroundImage);
                        }
                        // The burst icon is always joined to the root, even when the attribute is
                        // missing.
                        dealTall.setBurstIcon(imageUrlRoot + xpp.getAttributeValue("", TSLSParser.BURST_ICON));
                        dealTall.setId(xpp.getAttributeValue("", TSLSParser.ID));
                        dealTall.setIncludeLocation(getTileUtils().getIncludeLocations(xpp.getAttributeValue("", TSLSParser.INCLUDE_LOCATION)));
                        dealTall.setPromoAboveButton(xpp.getAttributeValue("", TSLSParser.PROMO_ABOVE_BUTTON));
                        dealTall.setPromoHeading(xpp.getAttributeValue("", TSLSParser.PROMO_HEADING));
                        dealTall.setPromoSubHeading(xpp.getAttributeValue("", TSLSParser.PROMO_SUB_HEADING));
                        dealTall.setShow(xpp.getAttributeValue("", TSLSParser.SHOW));
                        dealTall.setShowOnDealsPage(Boolean.valueOf(xpp.getAttributeValue("", TSLSParser.SHOW_ON_DEALS_PAGE)));
                        dealTall.setTextColor(xpp.getAttributeValue("", TSLSParser.DEAL_TEXT_COLOR));
                        image = xpp.getAttributeValue("", TSLSParser.BUTTON_IMAGE);
                        if (image != null && !image.isEmpty()) {
                            dealTall.setButtonImage(imageUrlRoot + image);
                        }
                        else {
                            dealTall.setButtonImage("");
                        }
                        dealTall.setAction(dealTile.getAction());
                        dealTall.setActionTarget(dealTile.getActionTarget());
                        dealTall.setConfirmationText(dealTile.getConfirmationText());
                        dealTall.setExpirationDate(dealTile.getExpirationDate());
                        dealTall.setStartDate(dealTile.getStartDate());
                        dealTall.setEnable(dealTile.isEnable());
                        dealTall.setCouponCode(dealTile.getCouponCode());
                        dealTall.setTermsAndConditionUrl(dealTile.getTermsAndConditionUrl());
                        if (getTileUtils().enableDeal(dealTall, context)) {
                            deals.add(dealTall);
                        }
                        break;
                    default:
                        break;
                    }
                }

                eventType = xpp.next();
            }
        } catch (Exception e) {
            // A parse error is logged and the deals accepted so far are returned.
            Logger.e(e);
        }

        return deals;
    }

    /**
     * Walks the shop XML once and keeps categoryTile as the most recent category or pop-category
     * element. Later product, personalized product, deal-tile, promobanner and nested
     * designcategory elements attach to it. categoryTile is not cleared on end tags, so such an
     * element that comes after its category closes still attaches to that category. Top-level
     * tiles go into the returned list in document order. deals is read only for deal-tile and
     * dealCategory elements.
     */
    public static ArrayList<CategoryShopTile> parseShopCategoryData(CSFSession csfSession, String xmlString, String imageUrlRoot, List<DealTile> deals,
            Context context) {
        XmlPullParser xpp;
        ArrayList<CategoryShopTile> categoryShopTiles = new ArrayList<CategoryShopTile>();
        CategoryShopTile categoryTile = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();

            int tagCase;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xpp.getName();

                    // A switch on a String compares with equals, so matching is case-sensitive;
                    // "personalizedProduct" and "personalizedproduct" need separate cases.
                    switch (tagName) {
                        case CATEGORY:
                            tagCase = 2;
                            break;
                        case DEAL_CATEGORY:
                            tagCase = 3;
                            break;
                        case PROMO_BANNER:
                            tagCase = 4;
                            break;
                        case DEAL_TITLE:
                            tagCase = 5;
                            break;
                        case PRODUCT:
                            tagCase = 6;
                            break;
                        case POP_CATEGORY:
                            tagCase = 7;
                            break;
                        case PERSONALIZEDPRODUCT_LOWER:
                            tagCase = 8;
                            break;
                        case PERSONALIZEDPRODUCT:
                            tagCase = 9;
                            break;
                        case DESIGN_CATEGORY:
                            tagCase = 10;
                            break;
                        case MY_PROJECTS:
                            tagCase = 1;
                            break;
                        case PRINTS_PROMO:
                            tagCase = 0;
                            break;
                        default:
                            tagCase = -1;
                            break;
                    }

                    // The numbers are only labels picked by the switch above; the order of the
                    // cases has no effect.
                    switch (tagCase) {
                        case 10:
                            DesignCategoryTile designCategoryTile = new DesignCategoryTile();
                            designCategoryTile.setImageUrl(imageUrlRoot + xpp.getAttributeValue("", IMAGE_URL));
                            designCategoryTile.setProductCategoryId(xpp.getAttributeValue("", CATEGORYID));
                            designCategoryTile.setPrice(xpp.getAttributeValue("", PRICE));
                            designCategoryTile.setSkuId(trimString(xpp.getAttributeValue("", SKU)));
                            designCategoryTile.setName(xpp.getAttributeValue("", NAME));
                            designCategoryTile.setAvailability(xpp.getAttributeValue("", AVAILABILITY));
                            designCategoryTile.setMinAppVersion(xpp.getAttributeValue("", MIN_APP_VERSION));
                            designCategoryTile.setSkuList(parseSkuList(xpp.getAttributeValue("", SKU_LIST)));
                            designCategoryTile.setTargetAppVersion(xpp.getAttributeValue("", TARGET_APP_VERSION));
                            designCategoryTile.setSubCategoryId(xpp.getAttributeValue("", SUBCATEGORYID));
                            designCategoryTile.setPDPTargetAppVersion(xpp.getAttributeValue("", PDP_TARGET_APP_VERSION));
                            designCategoryTile.setStoreCatId(xpp.getAttributeValue("", STORE_CAT));
                            designCategoryTile.setSeoPath(xpp.getAttributeValue("", SEO_PATH));
                            if (!TextUtils.isEmpty(designCategoryTile.getSeoPath())) {
                                Logger.d("SEOPath found = " + designCategoryTile.getSeoPath());
                            }
                            designCategoryTile.setDisplayInListOnHome(Boolean.parseBoolean(xpp.getAttributeValue("", DISPLAY_IN_LIST_ON_HOME)));
                            // Set only when the attribute is present; "TRUE" and "true" both
                            // count, any other text gives false.
                            String pdpBeforeBSP = xpp.getAttributeValue("", PDP_BEFORE_BSP);
                            if (pdpBeforeBSP != null) {
                                designCategoryTile.setPdpBeforeBSP(pdpBeforeBSP.equalsIgnoreCase("true"));
                            }
                            String filterOpen = xpp.getAttributeValue("", FILTER_OPEN);
                            if (filterOpen != null) {
                                // Unlike the other flags this one tests for "yes" in any case, so
                                // "true" gives false.
                                designCategoryTile.setFiltersOpen(filterOpen.equalsIgnoreCase("yes"));
                            }
                            String filterDefaults = xpp.getAttributeValue("", FILTER_DEFAULTS);
                            if (filterDefaults != null && !filterDefaults.isEmpty()) {
                                // Whitespace is removed before splitting, so " color, size
                                // ,finish" becomes ["color", "size", "finish"]; Arrays.asList
                                // returns a fixed-size list.
                                designCategoryTile.setDefaultFiltersList(Arrays.asList(filterDefaults.replaceAll("\\s", "").split(",")));
                            }

                            // Availability is checked first. At depth 3 the tile is top-level: it
                            // reads its environment and is listed only if showTile passes. Deeper,
                            // it becomes a child of the current category without an environment
                            // check, and its environment attribute is not read.
                            if (getTileUtils().isAvailable(csfSession, designCategoryTile)) {
                                if (xpp.getDepth() == 3) {
                                    designCategoryTile.setEnvironment(xpp.getAttributeValue("", ENVIRONMENT));
                                    if (getTileUtils().showTile(designCategoryTile.getEnvironment(), context)) {
                                        categoryShopTiles.add(designCategoryTile);
                                    }
                                } else if (categoryTile != null) {
                                    // The parent id is the category's store cat id when it has
                                    // one, otherwise the category name.
                                    if (!TextUtils.isEmpty(categoryTile.getStoreCatId())) {
                                        designCategoryTile.setParentCategoryId(categoryTile.getStoreCatId());
                                    } else {
                                        designCategoryTile.setParentCategoryId(categoryTile.getName());
                                    }
                                    categoryTile.getChildTiles().add(designCategoryTile);
                                }
                            }
                            break;
                        case 9:
                        case 8:
                            // At depth 3 the element is a top-level personalized product category;
                            // deeper it is read as a product tile of the current category.
                            if (xpp.getDepth() == 3) {
                                // At depth 3 the element is a personalized product category, read
                                // as parsePersonalizedProductCategory reads one, from this element.
                                PersonalizedProductCategory personalizedProductCategory = new PersonalizedProductCategory();
                                personalizedProductCategory.setDefaultStaticImage(imageUrlRoot + xpp.getAttributeValue("", DEFAULT_STATIC_IMAGE));
                                personalizedProductCategory.setDefaultLabel(xpp.getAttributeValue("", DEFAULT_LABEL));
                                personalizedProductCategory.setAvailability(xpp.getAttributeValue("", AVAILABILITY));
                                personalizedProductCategory.setEnvironment(xpp.getAttributeValue("", ENVIRONMENT));
                                personalizedProductCategory.setMinAppVersion(xpp.getAttributeValue("", MIN_APP_VERSION));
                                personalizedProductCategory.setTargetAppVersion(xpp.getAttributeValue("", TARGET_APP_VERSION));
                                personalizedProductCategory.setProductCategoryId(xpp.getAttributeValue("", CATEGORYID));
                                personalizedProductCategory.setSkuId(xpp.getAttributeValue("", SKU));
                                personalizedProductCategory.setName(xpp.getAttributeValue("", NAME));
                                personalizedProductCategory.setPrice(xpp.getAttributeValue("", PRICE));
                                // Added with no environment, availability or app version check,
                                // unlike the other top-level tiles.
                                categoryShopTiles.add(personalizedProductCategory);
                                // This break leaves the switch, so the product branch below runs
                                // only for elements deeper than depth 3.
                                break;
                            }
                            PersonalizedProductShopTile pptile = new PersonalizedProductShopTile();
                            // handleProductData may already have attached the tile by now; setting
                            // dimensions afterwards still reaches the attached tile, since the
                            // child list holds the same object.
                            handleProductData(pptile, csfSession, imageUrlRoot, categoryTile, xpp, context);
                            pptile.setDimensions(xpp.getAttributeValue("", DIMENSIONS));
                            if (pptile.getDimensions() != null && !pptile.getDimensions().isEmpty()) {
                                Logger.d("Dimensions: " + pptile.getDimensions());
                            }
                            break;
                        case 7:
                            PoPCategoryShopTile popCategory = new PoPCategoryShopTile();
                            // The pop category becomes the current category whether or not
                            // handleCategoryTile listed it, and its show value is set to "false"
                            // after it was read.
                            handleCategoryTile(csfSession, imageUrlRoot, context, popCategory, categoryShopTiles, xpp);
                            categoryTile = popCategory;
                            popCategory.setShow("false");
                            break;
                        case 6:
                            // The new product tile is handed over unnamed; handleProductData alone
                            // decides whether it is kept.
                            handleProductData(new ProductShopTile(), csfSession, imageUrlRoot, categoryTile, xpp, context);
                            break;
                        case 5:
                            // The tile is looked up by id in the deals list, so it is the same
                            // object that list holds. It is added only when enable is "true" and a
                            // match exists.
                            boolean enabled = Boolean.parseBoolean(xpp.getAttributeValue("", ENABLE));
                            BaseTile tile = getTileUtils().getDealTileById(xpp.getAttributeValue("", ID), deals);
                            if (enabled && tile != null) {
                                categoryTile.getChildTiles().add(tile);
                            }
                            break;
                        case 4:
                            PromoTile promo = new PromoTile();
                            promo.setPromoBannerId(xpp.getAttributeValue("", ID));
                            // Only the banner id and the show flag are stored here, not the banner
                            // content.
                            promo.setShouldShow(Boolean.parseBoolean(xpp.getAttributeValue("", SHOW)));
                            // Without a current category the promo tile is dropped.
                            if (categoryTile != null) {
                                categoryTile.setPromoTile(promo);
                            }
                            break;
                        case 3:
                            DealsCategoryShopTile dealTile = new DealsCategoryShopTile();
                            dealTile.setDescription(xpp.getAttributeValue("", DESCRIPTION));
                            dealTile.setName(xpp.getAttributeValue("", NAME));
                            String imageUrl = imageUrlRoot + xpp.getAttributeValue("", IMAGE_URL);
                            dealTile.setDisplayAsListOnHome(Boolean.parseBoolean(xpp.getAttributeValue("", DISPLAY_AS_LIST_ON_HOME)));
                            dealTile.setImageUrl(imageUrl);
                            // The child tiles come from getDealList over the whole deals list, not
                            // from elements nested in this one.
                            dealTile.getChildTiles().addAll(getTileUtils().getDealList(deals));
                            // The store cat id is taken from the name attribute, not from a
                            // storeCat attribute.
                            dealTile.setStoreCatId(xpp.getAttributeValue("", NAME));
                            dealTile.setEnvironment(xpp.getAttributeValue("", ENVIRONMENT));
                            dealTile.setSeoPath(xpp.getAttributeValue("", SEO_PATH));
                            // Only the environment is checked here; no session availability check
                            // is made for the deals category.
                            if (getTileUtils().showTile(dealTile.getEnvironment(), context)) {
                                categoryShopTiles.add(dealTile);
                            }
                            break;
                        case 2:
                            categoryTile = new CategoryShopTile();
                            handleCategoryTile(csfSession, imageUrlRoot, context, categoryTile, categoryShopTiles, xpp);
                            break;
                        case 1:
                            ProjectsHomeTile projectsTile = new ProjectsHomeTile();
                            projectsTile.setName(xpp.getAttributeValue("", NAME));
                            projectsTile.setEnvironment(xpp.getAttributeValue("", ENVIRONMENT));
                            // Integer.parseInt throws NumberFormatException for a missing or
                            // non-numeric projectCount. The catch below then ends the whole parse
                            // and returns only the tiles gathered before this one.
                            projectsTile.setProjectCountShown(Integer.parseInt(xpp.getAttributeValue("", PROJECT_COUNT)));
                            projectsTile.setTargetAppVersion(xpp.getAttributeValue("", TARGET_APP_VERSION));
                            if (getTileUtils().showTile(projectsTile.getEnvironment(), context) && getTileUtils().isAvailable(csfSession, projectsTile)) {
                                categoryShopTiles.add(projectsTile);
                            }
                            break;
                        case 0:
                            PrintsPromoCategory printsPromoCategory = new PrintsPromoCategory();
                            printsPromoCategory.setEnvironment(xpp.getAttributeValue("", ENVIRONMENT));
                            // As with projectCount, a missing or non-numeric freePrintCount ends
                            // the whole parse through the catch below.
                            printsPromoCategory.setPrintsPromoCount(Integer.parseInt(xpp.getAttributeValue("", PRINTS_PROMO_CATEGORY_PRINT_COUNT)));
                            // The image URL is stored as the attribute reads, without the root
                            // prefix the other tiles get.
                            printsPromoCategory.setImageUrl(xpp.getAttributeValue("", IMAGE_URL));
                            printsPromoCategory.setTargetAppVersion(xpp.getAttributeValue("", TARGET_APP_VERSION));
                            if (getTileUtils().showTile(printsPromoCategory.getEnvironment(), context)
                                    && getTileUtils().isAvailable(csfSession, printsPromoCategory)) {
                                categoryShopTiles.add(printsPromoCategory);
                            }
                            break;
                        default:
                            break;
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            // The error is logged and the tiles gathered up to that point are returned.
            Logger.e(e);
        }

        return categoryShopTiles;
    }

    /**
     * Parses promo banner data, keyed by promo id.
     */
    public static Map<String, PromoBanner> parsePromoData(String xmlString, String imageUrlRoot) {
        // Each banner element starts a new PromoBanner, and a show-banner-pages element after it
        // sets that banner's pages. After every start tag the current banner is put into the map
        // under its id unless it has expired. The same object is put again as later tags arrive,
        // so pages set afterwards show through the map entry. A later banner with an id already in
        // the map replaces the earlier one.
        XmlPullParser parser;
        Map<String, PromoBanner> promoBanners = new HashMap<String, PromoBanner>();
        PromoBanner promoBanner = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlString));
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals(BANNER)) {
                        promoBanner = new PromoBanner();
                        promoBanner.setBckgroundColor(parser.getAttributeValue("", PROMO_BACKGROUND_COLOR));
                        // With a null root the button image is stored as the attribute reads.
                        if (imageUrlRoot != null) {
                            promoBanner.setBtnImage(imageUrlRoot + parser.getAttributeValue("", BUTTON_IMAGE));
                        } else {
                            promoBanner.setBtnImage(parser.getAttributeValue("", BUTTON_IMAGE));
                        }
                        promoBanner.setConfirmationTxt(parser.getAttributeValue("", CONFIRMATION_TEXT));
                        promoBanner.setCouponCode(parser.getAttributeValue("", COUPON_CODE));
                        promoBanner.setExpirationDate(parser.getAttributeValue("", EXPIRATION_DATE));
                        // Every occurrence of the text "strong" becomes "b", so "<strong>20%
                        // off</strong>" turns into "<b>20% off</b>"; any other word containing
                        // "strong" changes too.
                        promoBanner.setDescription(parser.getAttributeValue("", SHORT_DESCRIPTION).replace("strong", "b"));
                        promoBanner.setTxtColor(parser.getAttributeValue("", TEXT_COLOR));
                        promoBanner.setPromoId(parser.getAttributeValue("", PROMO_ID));
                    } else if (name.equals(PROMO_PAGES)) {
                        // nextText reads the element's text and moves to its end tag. The text is
                        // upper-cased and split on commas without trimming, so "home, cart" gives
                        // ["HOME", " CART"].
                        promoBanner.setBannerPages(Arrays.asList(parser.nextText().toUpperCase().split(",")));
                    }
                    // Expiry is tested on every start tag while a banner is current, using its
                    // expiration-date attribute.
                    if (promoBanner != null && !getTileUtils().expired(promoBanner.getExpirationDate())) {
                        promoBanners.put(promoBanner.getPromoId(), promoBanner);
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return promoBanners;
    }


    /**
     * Splits a comma-separated sku attribute into a list of trimmed, non-empty entries. A null
     * attribute gives an empty list. " A1 , B2,,C3 " gives [A1, B2, C3]: the split yields A1, B2,
     * an empty entry and C3, and the empty entry is then removed.
     */
    public static List<String> parseSkuList(String skuListAttribute) {
        List<String> skuList = new ArrayList<String>();

        if (skuListAttribute != null) {
            try {
                // Trimming first and then splitting on commas with any surrounding whitespace
                // strips the spaces around each entry and at both ends.
                String[] skuArray = skuListAttribute.trim().split("\\s*,\\s*");
                // The copy into a LinkedList is needed because the list from Arrays.asList is
                // fixed-size, and removeAll on it would throw as soon as an entry had to be
                // removed.
                skuList = new LinkedList<>(Arrays.asList(skuArray));
                // Removes the empty entries left by doubled commas or by an empty attribute; an
                // empty string splits to [""] and so ends as an empty list.
                skuList.removeAll(Collections.singletonList(""));
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        return skuList;
    }

    // Replaces the TileUtils instance used by the parser
    public static void setTileUtils(TileUtils testTileUtils) {
        // The field is static, so the replacement applies to every later parse call until it is
        // set again; null makes the next getTileUtils call fetch TileUtils.getInstance() again.
        mTileUtils = testTileUtils;
    }
}
