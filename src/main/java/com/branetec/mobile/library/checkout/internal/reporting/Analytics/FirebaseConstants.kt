/*
 * Gathers compile-time string constants used as analytics parameter names, parameter values,
 * screen names and event names, so that callers share one spelling of each. Names such as the
 * dimension, metric, campaign and user entries are bare tokens or snake_case, while most screen
 * and option values are hyphenated lowercase words. Several constants in different groups hold the
 * same text, so a value read back cannot show which constant produced it. Each is a const val and
 * is inlined at its use sites, so a changed value reaches only callers that are recompiled.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics

object FirebaseConstants {
    /**
     * The numbered dimension and metric names carry no meaning in this code. The number alone
     * tells two apart, and their order here has no effect.
     */
    const val dimension13 = "dimension13"
    const val dimension18 = "dimension18"
    const val dimension19 = "dimension19"
    const val dimension21 = "dimension21"
    const val dimension20 = "dimension20"
    const val dimension26 = "dimension26"

    const val subcategory = "subcategory"
    const val category = "category"
    /**
     * categoryCards holds the same "cards" text as builderCards below.
     */
    const val categoryUnknown = "unknown"
    const val categoryCards = "cards"
    const val categoryCanvas = "canvas"
    const val categoryDecor = "decor"
    const val interactionLocation = "interaction_location"
    const val interactionType = "interaction_type"

    const val dimension28 = "dimension28"
    const val dimension30 = "dimension30"
    const val dimension33 = "dimension33"

    const val campaignContent = "campaign_content"
    const val campaignMedium = "campaign_medium"
    const val campaignName = "campaign_name"
    const val campaignSource = "campaign_source"
    const val campaignTerm = "campaign_term"

    const val metric10 = "metric10"
    const val metric11 = "metric11"
    const val metric15 = "metric15"
    const val metric19 = "metric19"
    const val metric38 = "metric38"
    const val metric39 = "metric39"

    /**
     * Photo and album values pair up one to one: each prefix is followed by the same five source
     * suffixes.
     */
    const val localPhotos = "photos-local"
    const val googlePhotos = "photos-google"
    const val facebookPhotos = "photos-facebook"
    const val instagramPhotos = "photos-instagram"
    const val branetecPhotos = "photos-sf"
    const val localAlbums = "albums-local"
    const val googleAlbums = "albums-google"
    const val facebookAlbums = "albums-facebook"
    const val instagramAlbums = "albums-instagram"
    const val branetecAlbums = "albums-sf"

    /**
     * uploaderCheckout equals checkout in the screens group, just as accountRegistration equals
     * registration there.
     */
    const val uploaderCheckout = "checkout"
    const val uploaderConfirmation = "confirmation"
    const val uploaderPhotos = "photos"
    const val uploaderProgress = "progress"

    const val createAnother = "create-another"

    const val accountCredits = "credits"
    const val accountOrderHistory = "order-history"
    const val accountNotifications = "notifications"
    const val accountProjects = "projects"
    const val accountRegistration = "registration"
    const val accountLogin = "login"
    const val accountRegistrationMethod = "method"
    const val accountForgotPassword = "forgot-password"

    const val checkoutPayment = "payment-method"
    const val checkoutCCInfo = "enter-credit-card"
    const val checkoutPaypalLogin = "paypal-login"
    const val checkoutAddressNew = "new-address"
    const val checkoutAddressEdit = "edit-address"
    const val checkoutStore = "choose-store"
    const val checkoutSettings = "settings"

    const val builderCards = "cards"
    const val builderCalendar = "photo-calendars"
    const val builderGifts = "photo-gifts"
    const val builderBooks = "photo-books"
    const val builderPrints = "prints"

    /**
     * The two upsell option values differ only in their trailing count segment, one option versus
     * two.
     */
    const val builderOverlay = "builder-overlay"
    const val builderCrossSell = "cross-sell"
    const val builderCrossSellOption = "builder-cross-sell-1-option"
    const val builderUpsell = "upsell"
    const val builderUpsellModule = "builder-upsell-module"
    const val builderUpsellOptionsSingle = "builder-upsell-1-option"
    const val builderUpsellOptionsMultiple = "builder-upsell-2-options"

    /**
     * These entries use underscores, like the campaign names above, rather than the hyphenated
     * style of the values.
     */
    const val userCid = "user_cid"
    const val userCustomerId = "user_customer_id"
    const val userCustomerStatus = "user_customer_status"
    const val platformTechnology = "platform_technology"
    const val platformLocaleCountry = "platform_locale_country"
    const val screenType = "screen_type"
    const val userStatus = "user_status"
    const val cartId = "cart_id"
    const val transactionPaymentMethod = "transaction_payment_method"
    const val interactionDescription = "interaction_description"

    // screens
    const val builder = "builder"
    /**
     * These are screen values; supportHome below repeats home's text.
     */
    const val cartItemsList = "cart-items-list"
    const val checkout = "checkout"
    const val billingreview = "billing-and-review"
    const val receipt = "receipt"
    const val home = "home"
    const val pdp = "pdp"
    const val account = "account"
    const val error = "error"
    const val offers = "offers"
    const val photoPicker = "photo-picker"
    const val shop = "shop"
    const val support = "support"
    const val uploader = "uploader"
    const val registration = "registration"

    // offer screen lists
    const val offersList = "list"

    // product list or other
    const val reportItemList = "items"

    // purchase flow
    const val ecommerce_purchase = "ecommerce_purchase"
    const val cid = "cid"

    const val regNewUserEventSignUp = "sign_up"

    const val launchBuilder = "launch_builder"

    // interaction types
    const val interactionTypeText = "text"

    // App events
    const val regNewUserEvent = "user_interact_auto_success_regSuccess"
    /**
     * Like regNewUserEvent above, these event names join segments with underscores, and some end
     * in a camelCase token.
     */
    const val screenLoadEvent = "screen_load_dataLayer_auto_load"
    const val uploadCompleteEvent = "uploader_load_auto_success_uploadComplete"
    const val uploderPhotoCount = "uploader_number_photos_success"

    /**
     * createAnotherEvent shares no text with createAnother, so pairing the two is left to callers.
     */
    const val createAnotherEvent = "element_interact_manual_click"
    const val transactionProductDiscountNet = "transaction_product_discount_net"
    const val countryCode = "countryCode"

    // Support
    const val supportHome = "home"
    /**
     * The support values start with "home", the same text as the home screen constant, so a
     * support-page value alone can match a screen value.
     */
    const val supportCategories = "categories"
    const val supportArticles = "articles"
    const val supportChat = "live-chat"
    const val supportTermsConditions = "terms-and-conditions"
    const val supportPrivacy = "privacy"
    const val supportAcnowledgements = "acknowledgements"
    const val supportSearch = "search"
    const val supportHelp = "help"
}
