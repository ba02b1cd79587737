/*
 * Turns XML feed strings into shop tile models for the checkout screens: deal tiles, hero images,
 * promo banners keyed by id, and the category tree with products, promos, deals and design
 * categories beneath each category. Each public parse method builds its own namespace-aware pull
 * parser over the given string, reacts only to start tags, copies attributes into model setters
 * and filters the results through a shared TileUtils instance (environment, app version, session
 * availability, dates). The deal list returned by parseDeal is passed into parseShopCategoryData,
 * which finds deals by id for deal-tile elements and fills deal categories from it. On a parse
 * exception each method prints the stack trace and returns what it had collected so far.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;

import com.branetec.mobile.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.checkout.datamodel.shop.DealShort;
import com.branetec.mobile.checkout.datamodel.shop.DealTall;
import com.branetec.mobile.checkout.datamodel.shop.DealTile;
import com.branetec.mobile.checkout.datamodel.shop.DealsCategoryShopTile;
import com.branetec.mobile.checkout.datamodel.shop.DesignCategoryTile;
import com.branetec.mobile.checkout.datamodel.shop.HeroImageTile;
import com.branetec.mobile.checkout.datamodel.shop.PersonalizedProductShopTile;
import com.branetec.mobile.checkout.datamodel.shop.ProductShopTile;
import com.branetec.mobile.checkout.datamodel.shop.PromoBanner;
import com.branetec.mobile.checkout.datamodel.shop.PromoTile;
import com.branetec.mobile.checkout.datamodel.shop.TileUtils;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;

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
 * Every member is static; the only mutable state is the TileUtils reference, which all parse calls
 * share and which setTileUtils can replace before parsing starts.
 */
public class TSLSParser {

  /**
   * Each element with this name becomes one HeroImageTile in parseHeroImageData; the enclosing
   * hero element is matched there by a literal string instead.
   */
  private static final String HERO_IMAGE = "heroImage";

  /**
   * Attribute names read from banner elements in parsePromoData; confirmation-text,
   * expiration-date and coupon-code are also read from deal elements in parseDeal.
   */
  public static final String TEXT_COLOR = "text-color";
  public static final String EXPIRATION_DATE = "expiration-date";
  public static final String CONFIRMATION_TEXT = "confirmation-text";
  public static final String COUPON_CODE = "coupon-code";
  public static final String SHORT_DESCRIPTION = "short-description";
  /**
   * Same text as ID, used for the promo banner id, which becomes the key of the map returned by
   * parsePromoData.
   */
  public static final String PROMO_ID = "id";
  /**
   * Element whose text content, not an attribute, lists the pages for the most recent banner,
   * separated by commas.
   */
  public static final String PROMO_PAGES = "show-banner-pages";

  public static final String DEALS = "DEALS";
  public static final String BANNER = "banner";
  /**
   * Relative path joined to baseUrl for the button image of deal tiles and promo banners.
   */
  public static final String BUTTON_IMAGE = "button-image";
  public static final String PROMO_BACKGROUND_COLOR = "background-color";


  private static final String ACTION = "action";
  private static final String ACTION_TARGET = "actionTarget";
  private static final String START_DATE = "start-date";
  private static final String ENABLE = "enable";
  private static final String ENVIRONMENT = "environment";
  /**
   * Parsed with Boolean.parseBoolean into the category's show-design-price flag, so a missing
   * attribute means false.
   */
  private static final String CATEGORY_PRICING_FLAG = "displayPricing";
  private static final String CATEGORY_SUBCATEGORY_ID = "subcategoryid";
  private static final String DESIGN_CATEGORY = "designcategory";
  private static final String BURST_ICON = "burstIcon";
  private static final String DESCRIPTION = "description";
  private static final String DEAL_CATEGORY = "dealCategory";
  /**
   * The deal element carries the shared fields (action, dates, enable flag, coupon) that the
   * deal-banner, deal-short and deal-tall elements after it copy.
   */
  public static final String DEAL = "deal";
  private static final String DEAL_BANNER = "deal-banner";
  private static final String DEAL_SHORT = "deal-short";
  private static final String DEAL_TALL = "deal-tall";
  /**
   * Element inside a category that places a deal from parseDeal's result, found by its id, among
   * that category's children.
   */
  private static final String DEAL_TITLE = "deal-tile";
  /**
   * Both spellings lead to the same case in parseShopCategoryData.
   */
  private static final String PERSONALIZEDPRODUCT_LOWER = "personalizedproduct";
  private static final String PERSONALIZEDPRODUCT = "personalizedProduct";
  private static final String PRODUCT = "product";
  private static final String CATEGORY = "category";
  private static final String NAME = "name";
  private static final String PRICE = "price";
  private static final String SKU = "sku";
  /**
   * Becomes the category tile's id, which product tiles under that category take as their parent
   * category id.
   */
  private static final String STORE_CAT = "storeCat";
  private static final String WEB_URL = "web-url-target";
  private static final String CATEGORY_ID = "categoryid";
  private static final String IMAGE_URL = "imageURL";
  private static final String PROMO_BANNER = "promobanner";
  private static final String AVAILABILITY = "availability";
  private static final String MIN_APP_VERSION = "minAppVersion";
  private static final String TARGET_APP_VERSION = "targetAppVersion";
  /**
   * When true, setAvailability forces the product's availability to available, whatever the
   * availability attribute said.
   */
  private static final String SEND_TO_WEB = "send-to-mobile-web";
  private static final String PROMO_ABOVE_BUTTON = "promoAboveButton";
  private static final String PROMO_HEADING = "promoHeading";
  private static final String PROMO_SUB_HEADING = "promoSubHeading";
  private static final String PROMO_COPY = "promoCopy";
  private static final String SHOW = "show";
  private static final String SHOW_ON_DEALS_PAGE = "showOnDealsPage";
  private static final String ID = "id";
  private static final String INCLUDE_LOCATION = "includeLocation";
  private static final String EXCLUDE_LOCATION = "excludeLocation";
  /**
   * Hero images use camel-case date attributes, unlike the hyphenated start-date and
   * expiration-date on deal and banner elements.
   */
  private static final String HERO_START_DATE = "startDate";
  private static final String HERO_EXPIRATION_DATE = "expirationDate";
  private static final String DIMENSIONS = "dimensions";
  private static final String BACKGROUND_IMAGE = "backgroundImage";
  /**
   * Names the backgroundColor attribute, which parseDeal stores through setBackgroundColor on
   * banner and short deal tiles.
   */
  private static final String DEAL_BACKGROUND_IMAGE = "backgroundColor";
  public static final String DEAL_TEXT_COLOR = "textColor";
  /**
   * Comma separated sku attribute on category and design category elements, split by parseSkuList.
   */
  private static final String SKU_LIST = "skuList";
  private static final String INSERT_CATEGORY_BANNER = "insertCategoryBanner";

  private static final CLogger LOGGER = CLogger.getInstance(TSLSParser.class.getName());
  private static final String TAG = TSLSParser.class.getName();
  /**
   * Shared by all static parse calls; null until getTileUtils creates it on first use or
   * setTileUtils supplies one.
   */
  private static TileUtils mTileUtils;

  /**
   * Creates the TileUtils singleton only when no instance is set, so one installed earlier through
   * setTileUtils is kept.
   */
  private static TileUtils getTileUtils() {

    if (mTileUtils == null) {

      mTileUtils = TileUtils.getInstance();
    }

    return mTileUtils;
  }

  /**
   * Copies one product element's attributes into the given tile, then attaches it to
   * parentCategory only when TileUtils reports it available for the session, environment and app
   * version. The parser must sit on the product's start tag, because every value comes from
   * getAttributeValue on the current element; callers read extra attributes such as dimensions
   * from the same position after this returns. A tile that is unavailable or has no parent
   * category is not attached anywhere and is only logged.
   */
  public static void handleProductData(ProductShopTile productShopTile, CSFSession session, String baseUrl, CategoryShopTile parentCategory, XmlPullParser xmlParser, Context context) {

    // The image path is relative and joined to baseUrl, e.g. base/ and img/p.png give
    // base/img/p.png.
    String imageUrl = baseUrl + xmlParser.getAttributeValue("", IMAGE_URL);
    productShopTile.setImageUrl(imageUrl);
    if ((imageUrl != null) && (!(imageUrl.isEmpty()))) {

      LOGGER.debug("ImageURL: " + imageUrl);
    }

    String name = xmlParser.getAttributeValue("", NAME);
    productShopTile.setName(name);
    if ((name != null) && (!(name.isEmpty()))) {

      LOGGER.debug("Name: " + name);
    }

    String price = xmlParser.getAttributeValue("", PRICE);
    productShopTile.setPrice(price);
    if ((price != null) && (!(price.isEmpty()))) {

      LOGGER.debug("Price: " + price);
    }

    String sku = xmlParser.getAttributeValue("", SKU);
    productShopTile.setSkuId(sku);
    if ((sku != null) && (!(sku.isEmpty()))) {

      LOGGER.debug("SkuId: " + sku);
    }

    // Stored now, but setAvailability below may overwrite it, so it is only logged after that
    // step.
    String availability = xmlParser.getAttributeValue("", AVAILABILITY);
    productShopTile.setAvailability(availability);

    String minAppVersion = xmlParser.getAttributeValue("", MIN_APP_VERSION);
    productShopTile.setMinAppVersion(minAppVersion);
    if ((minAppVersion != null) && (!(minAppVersion.isEmpty()))) {

      LOGGER.debug("MinAppVersion: " + minAppVersion);
    }

    String webUrl = xmlParser.getAttributeValue("", WEB_URL);
    productShopTile.setWebUrl(webUrl);
    if ((webUrl != null) && (!(webUrl.isEmpty()))) {

      LOGGER.debug("WebURL: " + webUrl);
    }

    // Boolean.parseBoolean gives true only for the text true in any letter case; a missing
    // attribute gives false.
    boolean sendToWeb = Boolean.parseBoolean(xmlParser.getAttributeValue("", SEND_TO_WEB));
    productShopTile.setSendToWeb(sendToWeb);
    LOGGER.debug("SendToWeb: " + sendToWeb);

    String environment = xmlParser.getAttributeValue("", ENVIRONMENT);
    productShopTile.setEnvironment(environment);
    if ((environment != null) && (!(environment.isEmpty()))) {

      LOGGER.debug("Environment: " + environment);
    }

    String targetAppVersion = xmlParser.getAttributeValue("", TARGET_APP_VERSION);
    productShopTile.setTargetAppVersion(targetAppVersion);
    if ((targetAppVersion != null) && (!(targetAppVersion.isEmpty()))) {

      LOGGER.debug("TargetAppVersion: " + targetAppVersion);
    }

    // Must follow storing the availability attribute: with sendToWeb true, a value such as soldOut
    // is replaced by available before the availability check below reads it.
    setAvailability(productShopTile, sendToWeb);
    if ((productShopTile.getAvailability() != null) && (!(productShopTile.getAvailability().isEmpty()))) {

      LOGGER.debug("Availability: " + productShopTile.getAvailability());
    }

    // Decides whether the tile is listed at all; the check sees the final availability and the
    // environment and version fields set above.
    boolean tileAvailable = getTileUtils().isAvailableForEnvAndApp(session, productShopTile, context);

    // Without a parent category there is nowhere to attach the tile, so it goes to the logging
    // branch even when available.
    if ((tileAvailable) && (parentCategory != null)) {

      productShopTile.setParentCategoryId(parentCategory.getId());

      if (productShopTile.getParentCategoryId() != null) {

        LOGGER.debug("ParentCategoryId: " + productShopTile.getParentCategoryId());
      }

      // The category's child list is changed in place, so the tile shows up wherever that category
      // object is used.
      parentCategory.getChildTiles().add(productShopTile);
    }
    else {

      LOGGER.debug("Did not show tile for " + productShopTile.getName() + ", env: " + productShopTile.getEnvironment());
    }
  }

  /**
   * Parses the deal feed into a flat list of deal tiles, keeping only those TileUtils.enableDeal
   * accepts. A deal element only fills a working DealTile that is never listed itself; each
   * deal-banner, deal-short or deal-tall element after it creates the listed tile and copies the
   * shared fields from that most recent deal. On any exception the stack trace is printed and the
   * tiles collected so far are returned, so the result is never null.
   */
  public static List<DealTile> parseDeal(Context context, String dealData, String baseUrl) {

    XmlPullParser xmlParser;
    // Holds the last deal element seen and stays null until the first one; the presentation tags
    // read their shared fields from it, so they are expected after a deal element.
    DealTile deal = null;
    DealTile dealsTile;
    List<DealTile> dealTileList = new ArrayList<>();

    try {

      XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();

      xmlFactory.setNamespaceAware(true);

      xmlParser = xmlFactory.newPullParser();

      xmlParser.setInput(new StringReader(dealData));

      // The parser starts at START_DOCUMENT; the loop advances with next() and acts only on start
      // tags, so end tags and text are skipped.
      int eventType = xmlParser.getEventType();

      while ((eventType != XmlPullParser.END_DOCUMENT)) {

        switch (eventType) {

          case XmlPullParser.START_TAG: {

            String tagName = xmlParser.getName();

            // A String switch compares with equals, so tag names are case sensitive; tags with no
            // matching case do nothing.
            switch (tagName) {

              // A new deal replaces the previous one, so each presentation tag takes its shared
              // fields from the nearest deal before it in document order.
              case DEAL: {

                deal = new DealTile();
                deal.setId(xmlParser.getAttributeValue("", ID));
                deal.setAction(xmlParser.getAttributeValue("", ACTION));
                deal.setActionTarget(xmlParser.getAttributeValue("", ACTION_TARGET));
                deal.setConfirmationText(xmlParser.getAttributeValue("", CONFIRMATION_TEXT));
                deal.setExpirationDate(xmlParser.getAttributeValue("", EXPIRATION_DATE));
                deal.setStartDate(xmlParser.getAttributeValue("", START_DATE));

                // A missing enable attribute parses as false.
                boolean enable = Boolean.parseBoolean(xmlParser.getAttributeValue("", ENABLE));
                deal.setEnable(enable);

                deal.setCouponCode(xmlParser.getAttributeValue("", COUPON_CODE));

              }
              break;

              case DEAL_BANNER: {

                // Both the exclude and include location attributes are converted with
                // getIncludeLocations.
                dealsTile = new DealBanner();
                ((DealBanner) dealsTile).setBackgroundColor(xmlParser.getAttributeValue("", DEAL_BACKGROUND_IMAGE));
                ((DealBanner) dealsTile).setExcludeLocation(getTileUtils().getIncludeLocations(xmlParser.getAttributeValue("", EXCLUDE_LOCATION)));
                ((DealBanner) dealsTile).setId(xmlParser.getAttributeValue("", ID));
                ((DealBanner) dealsTile).setIncludeLocation(getTileUtils().getIncludeLocations(xmlParser.getAttributeValue("", INCLUDE_LOCATION)));
                ((DealBanner) dealsTile).setPromoHeading(xmlParser.getAttributeValue("", PROMO_HEADING));
                ((DealBanner) dealsTile).setPromoSubHeading(xmlParser.getAttributeValue("", PROMO_SUB_HEADING));
                ((DealBanner) dealsTile).setShow(xmlParser.getAttributeValue("", SHOW));
                ((DealBanner) dealsTile).setShowOnDealsPage(Boolean.valueOf(xmlParser.getAttributeValue("", SHOW_ON_DEALS_PAGE)));
                ((DealBanner) dealsTile).setTextColor(xmlParser.getAttributeValue("", DEAL_TEXT_COLOR));
                // An absent or empty button image is stored as an empty string, so the tile never
                // gets baseUrl by itself as its image.
                String buttonImage = xmlParser.getAttributeValue("", BUTTON_IMAGE);
                if (buttonImage != null && !buttonImage.isEmpty()) {

                  ((DealBanner) dealsTile).setButtonImage(baseUrl + buttonImage);
                }
                else {
                  ((DealBanner) dealsTile).setButtonImage("");
                }
                ((DealBanner) dealsTile).setAction(deal.getAction());
                ((DealBanner) dealsTile).setActionTarget(deal.getActionTarget());
                ((DealBanner) dealsTile).setConfirmationText(deal.getConfirmationText());
                ((DealBanner) dealsTile).setExpirationDate(deal.getExpirationDate());
                ((DealBanner) dealsTile).setStartDate(deal.getStartDate());
                ((DealBanner) dealsTile).setEnable(deal.isEnable());
                ((DealBanner) dealsTile).setCouponCode(deal.getCouponCode());
                // enableDeal decides from the copied fields and the context whether the tile
                // enters the result; a rejected tile is dropped.
                if (getTileUtils().enableDeal(dealsTile, context)) {

                  dealTileList.add(dealsTile);
                }
              }
              break;

              case DEAL_SHORT: {

                // Short deals also carry a background image and promo copy, and read no exclude
                // locations.
                dealsTile = new DealShort();
                ((DealShort) dealsTile).setBackgroundColor(xmlParser.getAttributeValue("", DEAL_BACKGROUND_IMAGE));
                // Set only when present, leaving the tile's own default otherwise; unlike the
                // button image there is no empty-string fallback.
                String backgroundImage = xmlParser.getAttributeValue("", BACKGROUND_IMAGE);
                if (backgroundImage != null && !backgroundImage.isEmpty()) {

                  ((DealShort) dealsTile).setBackgroundImage(baseUrl + backgroundImage);
                }

                ((DealShort) dealsTile).setId(xmlParser.getAttributeValue("", ID));
                ((DealShort) dealsTile).setIncludeLocation(getTileUtils().getIncludeLocations(xmlParser.getAttributeValue("", INCLUDE_LOCATION)));
                ((DealShort) dealsTile).setPromoCopy(xmlParser.getAttributeValue("", PROMO_COPY));
                ((DealShort) dealsTile).setPromoHeading(xmlParser.getAttributeValue("", PROMO_HEADING));
                ((DealShort) dealsTile).setPromoSubHeading(xmlParser.getAttributeValue("", PROMO_SUB_HEADING));
                ((DealShort) dealsTile).setShow(xmlParser.getAttributeValue("", SHOW));
                ((DealShort) dealsTile).setShowOnDealsPage(Boolean.valueOf(xmlParser.getAttributeValue("", SHOW_ON_DEALS_PAGE)));
                ((DealShort) dealsTile).setTextColor(xmlParser.getAttributeValue("", DEAL_TEXT_COLOR));
                String buttonImage = xmlParser.getAttributeValue("", BUTTON_IMAGE);
                if (buttonImage != null && !buttonImage.isEmpty()) {

                  ((DealShort) dealsTile).setButtonImage(baseUrl + buttonImage);
                }
                else {
                  ((DealShort) dealsTile).setButtonImage("");
                }
                ((DealShort) dealsTile).setAction(deal.getAction());
                ((DealShort) dealsTile).setActionTarget(deal.getActionTarget());
                ((DealShort) dealsTile).setConfirmationText(deal.getConfirmationText());
                ((DealShort) dealsTile).setExpirationDate(deal.getExpirationDate());
                ((DealShort) dealsTile).setStartDate(deal.getStartDate());
                ((DealShort) dealsTile).setEnable(deal.isEnable());
                ((DealShort) dealsTile).setCouponCode(deal.getCouponCode());
                if (getTileUtils().enableDeal(dealsTile, context)) {

                  dealTileList.add(dealsTile);
                }
              }
              break;

              case DEAL_TALL: {

                // Tall deals carry a burst icon and text above the button in place of promo copy,
                // and no background color.
                dealsTile = new DealTall();
                String backgroundImage = xmlParser.getAttributeValue("", BACKGROUND_IMAGE);
                if (backgroundImage != null && !backgroundImage.isEmpty()) {

                  ((DealTall) dealsTile).setBackgroundImage(baseUrl + backgroundImage);
                }
                ((DealTall) dealsTile).setBurstIcon(baseUrl + xmlParser.getAttributeValue("", BURST_ICON));
                ((DealTall) dealsTile).setId(xmlParser.getAttributeValue("", ID));
                ((DealTall) dealsTile).setIncludeLocation(getTileUtils().getIncludeLocations(xmlParser.getAttributeValue("", INCLUDE_LOCATION)));
                ((DealTall) dealsTile).setPromoAboveButton(xmlParser.getAttributeValue("", PROMO_ABOVE_BUTTON));
                ((DealTall) dealsTile).setPromoHeading(xmlParser.getAttributeValue("", PROMO_HEADING));
                ((DealTall) dealsTile).setPromoSubHeading(xmlParser.getAttributeValue("", PROMO_SUB_HEADING));
                ((DealTall) dealsTile).setShow(xmlParser.getAttributeValue("", SHOW));
                ((DealTall) dealsTile).setShowOnDealsPage(Boolean.valueOf(xmlParser.getAttributeValue("", SHOW_ON_DEALS_PAGE)));
                ((DealTall) dealsTile).setTextColor(xmlParser.getAttributeValue("", DEAL_TEXT_COLOR));
                String buttonImage = xmlParser.getAttributeValue("", BUTTON_IMAGE);
                if (buttonImage != null && !buttonImage.isEmpty()) {

                  ((DealTall) dealsTile).setButtonImage(baseUrl + buttonImage);
                }
                else {

                  ((DealTall) dealsTile).setButtonImage("");
                }
                ((DealTall) dealsTile).setAction(deal.getAction());
                ((DealTall) dealsTile).setActionTarget(deal.getActionTarget());
                ((DealTall) dealsTile).setConfirmationText(deal.getConfirmationText());
                ((DealTall) dealsTile).setExpirationDate(deal.getExpirationDate());
                ((DealTall) dealsTile).setStartDate(deal.getStartDate());
                ((DealTall) dealsTile).setEnable(deal.isEnable());
                ((DealTall) dealsTile).setCouponCode(deal.getCouponCode());
                if (getTileUtils().enableDeal(dealsTile, context)) {

                  dealTileList.add(dealsTile);
                }
              }
              break;
            }
          }
          break;
        }

        // The loop ends at END_DOCUMENT or when a parse error throws into the catch below.
        eventType = xmlParser.next();
      }
    }
    catch (Exception e) {

      e.printStackTrace();
    }

    return dealTileList;
  }

  /**
   * Builds hero image tiles from the feed in document order, keeping those
   * TileUtils.enableHeroTile accepts. Returns null, not an empty list, when a hero element's
   * enable attribute is not true, so callers get either null, an empty list or tiles. When the
   * production API setting is on, the method returns as soon as three tiles are enabled.
   */
  public static List<HeroImageTile> parseHeroImageData(Context context, String heroImageData, String baseUrl) {

    XmlPullParser xmlParser;
    HeroImageTile heroImageTile = null;
    List<HeroImageTile> heroImageTileList = new ArrayList<>();

    try {

      XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();

      xmlFactory.setNamespaceAware(true);
      xmlParser = xmlFactory.newPullParser();
      xmlParser.setInput(new StringReader(heroImageData));
      int eventType = xmlParser.getEventType();


      while ((eventType != XmlPullParser.END_DOCUMENT)) {

        switch (eventType) {

          case XmlPullParser.START_TAG: {

            // Checked for every hero element; a missing enable attribute parses as false and so
            // also returns null.
            if ((xmlParser.getName().equals("hero")) && (!(Boolean.parseBoolean(xmlParser.getAttributeValue("", "enable"))))) {

              return null;
            }
            if (xmlParser.getName().equals(HERO_IMAGE)) {

              heroImageTile = new HeroImageTile();
              // With a null baseUrl the image URL stays null rather than holding a bare relative
              // path.
              String imageURL = null;
              if (baseUrl != null) {

                imageURL = baseUrl + xmlParser.getAttributeValue("", IMAGE_URL);
              }
              heroImageTile.setImageURL(imageURL);
              heroImageTile.setName(xmlParser.getAttributeValue("", NAME));
              heroImageTile.setShow(xmlParser.getAttributeValue("", SHOW));
              heroImageTile.setAction(xmlParser.getAttributeValue("", ACTION));
              heroImageTile.setActionTarget(xmlParser.getAttributeValue("", ACTION_TARGET));
              heroImageTile.setStartDate(xmlParser.getAttributeValue("", HERO_START_DATE));
              heroImageTile.setExpirationDate(xmlParser.getAttributeValue("", HERO_EXPIRATION_DATE));
              // Only enabled tiles count toward the list and the limit below.
              boolean enableHeroTile = getTileUtils().enableHeroTile(heroImageTile, context);

              if (enableHeroTile) {

                heroImageTileList.add(heroImageTile);
              }

              // Example: with the production setting on and five enabled heroImage elements, the
              // method returns after the third; with it off all five are returned.
              if (CommonSettingsPreferences.isUsingBranetecAPI_Production(context) && heroImageTileList.size() == 3) {
                return heroImageTileList;
              }
            }
          }
          break;
        }

        eventType = xmlParser.next();
      }
    }
    catch (Exception e) {

      e.printStackTrace();
    }

    return heroImageTileList;
  }

  /**
   * Maps promo id to banner for each banner whose expiration date TileUtils.expired does not
   * reject. Attributes come from the banner element, while its show-banner-pages child supplies
   * the page list as text. Exceptions are printed and the map built so far is returned.
   */
  public static Map<String, PromoBanner> parsePromoData(String tslsData, String baseUrl) {

    XmlPullParser xmlPullParser;
    Map<String, PromoBanner> promoBannerMap = new HashMap<>();
    // Kept across iterations so that child elements after a banner can update it.
    PromoBanner promoBanner = null;

    try {

      XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
      xmlFactory.setNamespaceAware(true);
      xmlPullParser = xmlFactory.newPullParser();

      xmlPullParser.setInput(new StringReader(tslsData));
      int eventType = xmlPullParser.getEventType();

      while ((eventType != XmlPullParser.END_DOCUMENT)) {

        switch (eventType) {

          case XmlPullParser.START_TAG: {

            if (xmlPullParser.getName().equals(BANNER)) {

              promoBanner = new PromoBanner();
              promoBanner.setBckgroundColor(xmlPullParser.getAttributeValue("", PROMO_BACKGROUND_COLOR));

              // With a null baseUrl the attribute is stored as given; otherwise it is joined to
              // baseUrl.
              if (baseUrl != null) {

                promoBanner.setBtnImage(baseUrl + xmlPullParser.getAttributeValue("", BUTTON_IMAGE));
              }
              else {

                promoBanner.setBtnImage(xmlPullParser.getAttributeValue("", BUTTON_IMAGE));
              }

              promoBanner.setConfirmationTxt(xmlPullParser.getAttributeValue("", CONFIRMATION_TEXT));
              promoBanner.setCouponCode(xmlPullParser.getAttributeValue("", COUPON_CODE));
              promoBanner.setExpirationDate(xmlPullParser.getAttributeValue("", EXPIRATION_DATE));
              // The replace acts on every occurrence of the letters strong, so <strong>x</strong>
              // becomes <b>x</b>.
              promoBanner.setDescription(xmlPullParser.getAttributeValue("", SHORT_DESCRIPTION).replace("strong", "b"));
              promoBanner.setTxtColor(xmlPullParser.getAttributeValue("", TEXT_COLOR));
              promoBanner.setPromoId(xmlPullParser.getAttributeValue("", PROMO_ID));
            }
            else if (xmlPullParser.getName().equals(PROMO_PAGES)) {

              // nextText reads the element text and leaves the parser on its end tag; e.g.
              // home,cart becomes [HOME, CART], and items are not trimmed.
              promoBanner.setBannerPages(Arrays.asList(xmlPullParser.nextText().toUpperCase().split(",")));
            }

            // Runs on every start tag after the first banner, so the same banner may be put again
            // under the same id; put replaces the entry with the same object, and later page list
            // updates are seen through it. An expired banner is never added.
            if (promoBanner != null && !getTileUtils().expired(promoBanner.getExpirationDate())) {

              promoBannerMap.put(promoBanner.getPromoId(), promoBanner);
            }
          }
          break;
        }

        eventType = xmlPullParser.next();
      }
    }
    catch (Exception e) {

      e.printStackTrace();
    }

    return promoBannerMap;
  }

  /**
   * Builds the top-level shop list: category and deal category elements become listed tiles, while
   * product, personalized product, promo banner, deal tile and design category elements attach to
   * the most recent category element before them in document order. dealTileList is the result of
   * parseDeal; deal-tile elements look up entries by id and deal categories take getDealList of
   * it. Parsing errors are printed and the partial list is returned.
   */
  public static ArrayList<CategoryShopTile> parseShopCategoryData(CSFSession session, String shopCategoryData, String baseUrl, List<DealTile> dealTileList, Context context) {

    XmlPullParser xmlParser;
    ArrayList<CategoryShopTile> shopTileList = new ArrayList<>();
    // Current parent for nested items; set by each category element and kept until the next one.
    CategoryShopTile mainCategoryTile = null;
    CategoryShopTile categoryTile;
    PromoTile promoBanner;

    try {

      XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
      xmlPullParserFactory.setNamespaceAware(true);
      xmlParser = xmlPullParserFactory.newPullParser();
      xmlParser.setInput(new StringReader(shopCategoryData));

      int eventType = xmlParser.getEventType();

      while ((eventType != XmlPullParser.END_DOCUMENT)) {

        switch (eventType) {

          case XmlPullParser.START_TAG: {

            String tag = xmlParser.getName();

            switch (tag) {

              case CATEGORY: {

                categoryTile = new CategoryShopTile();
                // The category id comes from storeCat, not from the name or categoryid attributes.
                categoryTile.setImageUrl(baseUrl + xmlParser.getAttributeValue("", IMAGE_URL));
                String categoryIdName = xmlParser.getAttributeValue("", NAME);
                categoryTile.setName(categoryIdName);
                categoryTile.setPrice(xmlParser.getAttributeValue("", PRICE));
                categoryTile.setSkuId(xmlParser.getAttributeValue("", SKU));
                categoryTile.setId(xmlParser.getAttributeValue("", STORE_CAT));
                categoryTile.setEnvironment(xmlParser.getAttributeValue("", ENVIRONMENT));
                String webUrlTarget = xmlParser.getAttributeValue("", WEB_URL);
                categoryTile.setWebUrl(webUrlTarget);
                categoryTile.setProductCategoryId(xmlParser.getAttributeValue("", CATEGORY_ID));
                categoryTile.setSkuList(parseSkuList(xmlParser.getAttributeValue("", SKU_LIST)));
                categoryTile.setSubCategoryId(xmlParser.getAttributeValue("", CATEGORY_SUBCATEGORY_ID));
                categoryTile.setShowDesignPrice(Boolean.parseBoolean(xmlParser.getAttributeValue("", CATEGORY_PRICING_FLAG)));
                categoryTile.setMinAppVersion(xmlParser.getAttributeValue("", MIN_APP_VERSION));
                categoryTile.setTargetAppVersion(xmlParser.getAttributeValue("", TARGET_APP_VERSION));
                String forceShow = xmlParser.getAttributeValue("", INSERT_CATEGORY_BANNER);

                // Only a present attribute is parsed; the else branch gives the same false that
                // parseBoolean would for a missing value.
                if (forceShow != null) {
                  categoryTile.setInsertCategoryBanner(Boolean.parseBoolean(forceShow));
                }
                else {
                  // If we are missing the insertCategoryBanner attribute, assume
                  // we don't need the banners inserted
                  categoryTile.setInsertCategoryBanner(false);
                }
                categoryTile.setSendToWeb(Boolean.parseBoolean(xmlParser.getAttributeValue("", SEND_TO_WEB)));

                // Make sure this category should be shown, and make sure we can
                // transact
                // if this is a purchasable product category
                if (getTileUtils().showTile(categoryTile.getEnvironment(), context) && getTileUtils().isAvailable(session, categoryTile)) {

                  shopTileList.add(categoryTile);
                }
                // Following tags attach to this category even when it is not listed
                mainCategoryTile = categoryTile;
              }
              break;

              // Personalized products go through the same product handling, then read dimensions
              // from the same element because the parser has not moved.
              case PERSONALIZEDPRODUCT:
              case PERSONALIZEDPRODUCT_LOWER: {

                LOGGER.debug("PERSONALIZED-PRODUCT " + "------------------------------" + " PRODUCT");
                PersonalizedProductShopTile personalizedProductShopTile = new PersonalizedProductShopTile();
                // If the tile was attached, the child list already holds this object, so the
                // setDimensions call after it still reaches the listed tile.
                handleProductData(personalizedProductShopTile, session, baseUrl, mainCategoryTile, xmlParser, context);
                String dimensions = xmlParser.getAttributeValue("", DIMENSIONS);
                personalizedProductShopTile.setDimensions(dimensions);

                if ((dimensions != null) && (!(dimensions.isEmpty()))) {

                  LOGGER.debug("Dimensions: " + dimensions);
                }
              }
              break;

              case PRODUCT: {
                LOGGER.debug("PRODUCT " + "------------------------------" + " PRODUCT");
                ProductShopTile productShopTile = new ProductShopTile();
                handleProductData(productShopTile, session, baseUrl, mainCategoryTile, xmlParser, context);
              }
              break;

              case PROMO_BANNER: {

                promoBanner = new PromoTile();
                promoBanner.setPromoBannerId(xmlParser.getAttributeValue("", ID));

                // A missing show attribute gives false; the promo tile is still stored, with the
                // flag recording that it should not show.
                boolean tileAvailable = Boolean.parseBoolean(xmlParser.getAttributeValue("", SHOW));

                promoBanner.setShouldShow(tileAvailable);

                // A promo banner before any category element is discarded.
                if (mainCategoryTile != null) {

                  mainCategoryTile.setPromoTile(promoBanner);
                }
              }
              break;

              case DEAL_TITLE: {

                boolean isEnabledDeal = Boolean.parseBoolean(xmlParser.getAttributeValue("", ENABLE));
                // getDealTileById gives null when no id matches, which skips the deal; this enable
                // flag is separate from the deal element's own enable. The element is expected
                // after a category, since it adds to mainCategoryTile directly.
                BaseTile deal = getTileUtils().getDealTileById(xmlParser.getAttributeValue("", ID), dealTileList);
                if (isEnabledDeal && deal != null) {

                  mainCategoryTile.getChildTiles().add(deal);
                }
              }
              break;

              case DEAL_CATEGORY: {

                DealsCategoryShopTile dealsCategoryShopTile = new DealsCategoryShopTile();
                dealsCategoryShopTile.setDescription(xmlParser.getAttributeValue("", DESCRIPTION));
                dealsCategoryShopTile.setName(xmlParser.getAttributeValue("", NAME));
                dealsCategoryShopTile.setImageUrl(baseUrl + xmlParser.getAttributeValue("", IMAGE_URL));
                // The deal category takes its id from the name attribute, and its children are
                // every deal getDealList picks from the parsed deals.
                dealsCategoryShopTile.getChildTiles().addAll(getTileUtils().getDealList(dealTileList));
                dealsCategoryShopTile.setId(xmlParser.getAttributeValue("", NAME));
                dealsCategoryShopTile.setEnvironment(xmlParser.getAttributeValue("", ENVIRONMENT));

                // Deal categories are filtered by environment only, without the session
                // availability check that categories get.
                if (getTileUtils().showTile(dealsCategoryShopTile.getEnvironment(), context)) {

                  shopTileList.add(dealsCategoryShopTile);
                }
              }
              break;

              case DESIGN_CATEGORY: {

                // Design categories skip the environment check; only session availability decides,
                // and they need an earlier category to attach to.
                DesignCategoryTile designCategoryTile = new DesignCategoryTile();
                designCategoryTile.setImageUrl(baseUrl + xmlParser.getAttributeValue("", IMAGE_URL));
                designCategoryTile.setProductCategoryId(xmlParser.getAttributeValue("", CATEGORY_ID));
                designCategoryTile.setPrice(xmlParser.getAttributeValue("", PRICE));
                designCategoryTile.setSkuId(xmlParser.getAttributeValue("", SKU));
                designCategoryTile.setName(xmlParser.getAttributeValue("", NAME));
                designCategoryTile.setAvailability(xmlParser.getAttributeValue("", AVAILABILITY));
                designCategoryTile.setMinAppVersion(xmlParser.getAttributeValue("", MIN_APP_VERSION));
                designCategoryTile.setSkuList(parseSkuList(xmlParser.getAttributeValue("", SKU_LIST)));
                designCategoryTile.setTargetAppVersion(xmlParser.getAttributeValue("", TARGET_APP_VERSION));

                if ((mainCategoryTile != null) && ((getTileUtils().isAvailable(session, designCategoryTile)))) {

                  mainCategoryTile.getChildTiles().add(designCategoryTile);
                }
              }
              break;
            }
          }
          break;
        }

        eventType = xmlParser.next();
      }

    }
    catch (Exception e) {

      e.printStackTrace();
    }

    return shopTileList;
  }

  /**
   * Splits a comma separated sku string, dropping blanks around commas and empty items. Example: "
   * A , B,,C " trims to "A , B,,C", splits into [A, B, "", C] and ends as [A, B, C]. Null, an
   * empty string or an exception all give an empty list, never null.
   */
  public static List<String> parseSkuList(String skuList) {

    List<String> skus;
    if (skuList != null) {

      try {

        skuList = skuList.trim();
        // Arrays.asList is fixed size, so the LinkedList copy is what lets removeAll drop entries.
        skus = new LinkedList<>(Arrays.asList(skuList.split("\\s*,\\s*")));
        skus.removeAll(Collections.singletonList(""));
        return skus;
      }
      catch (Exception e) {

        e.printStackTrace();
      }
    }

    return new ArrayList<>();
  }

  /**
   * Leaves availability unchanged when sendToWeb is false.
   */
  private static void setAvailability(ProductShopTile productShopTile, boolean sendToWeb) {

    if (sendToWeb) {

      productShopTile.setAvailability("available");
    }
  }

  /**
   * Replaces the shared TileUtils for every later parse call, including one getTileUtils created
   * earlier.
   */
  public static void setTileUtils(TileUtils tileUtils) {

    mTileUtils = tileUtils;
  }
}
