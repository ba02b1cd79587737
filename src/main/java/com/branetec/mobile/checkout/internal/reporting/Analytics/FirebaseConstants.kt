/*
 * Holds compile-time string constants in one singleton object: event names joined by underscores,
 * hyphenated screen and section labels, and parameter keys. Nothing here has behavior or state,
 * and callers read the values directly. Because each entry is a const val, Kotlin inlines the
 * literal at every use site, so a changed value only takes effect in code that is recompiled
 * against this object. Several constants share one value, so code that compares strings cannot
 * tell those constants apart.
 */
package com.branetec.mobile.checkout.internal.reporting.Analytics

object FirebaseConstants {
    /**
     * This event name, like regNewUserEvent, screenLoadEvent and uploadCompleteEvent below, is
     * built from lowercase segments joined by underscores, unlike the hyphenated labels that
     * follow.
     */
    const val createAnotherEvent: String = "element_interact_manual_click"
    const val createAnother = "create-another"
    const val launchBuilder = "launch_builder"
    const val account = "account"
    const val accountCredits = "credits"
    const val accountLogin = "login"
    const val accountRegistration = "registration"
    const val accountForgotPassword = "forgot-password"
    const val accountProjects = "projects"

    const val accountNotifications = "notifications"

    const val accountOrderHistory = "order-history"

    /**
     * This has the same value as accountRegistration, so a match on the string registration cannot
     * show which of the two constants produced it.
     */
    const val registration = "registration"

    const val billingreview = "billing-and-review"
    const val builder = "builder"
    const val builderOverlay = "builder-overlay"
    const val builderPrints = "prints"
    const val builderCalendar = "photo-calendars"
    const val builderGifts = "photo-gifts"
    const val builderBooks = "photo-books"
    const val builderCards = "cards"
    const val builderCrossSell = "cross-sell"
    const val builderUpsell = "upsell"
    const val builderUpsellModule = "builder-upsell-module"

    const val builderCrossSellOption = "builder-cross-sell-1-option"
    const val builderUpsellOptionsSingle = "builder-upsell-1-option"

    const val builderUpsellOptionsMultiple = "builder-upsell-2-options"


    const val checkout = "checkout"
    const val checkoutPayment = "payment-method"
    const val checkoutAddressNew = "new-address"
    const val checkoutAddressEdit = "edit-address"
    const val checkoutCCInfo = "enter-credit-card"
    const val checkoutSettings = "settings"

    const val checkoutStore = "choose-store"


    const val checkoutPaypalLogin = "paypal-login"
    const val support = "support"
    const val supportArticles = "articles"
    const val supportChat = "live-chat"
    const val supportCategories = "categories"
    const val supportPrivacy = "privacy"
    const val supportTermsConditions = "terms-and-conditions"
    const val supportHome = "home"
    const val supportSearch = "search"
    const val supportHelp = "help"
    const val supportAcnowledgements = "acknowledgements"
    const val offers = "offers"
    const val offersList = "list"
    const val uploader = "uploader"
    const val uploaderPhotos = "photos"
    /**
     * This repeats the value of checkout above, so the two are equal wherever strings are
     * compared.
     */
    const val uploaderCheckout = "checkout"

    const val uploaderConfirmation = "confirmation"
    const val uploaderProgress = "progress"
    const val shop = "shop"
    const val receipt = "receipt"
    /**
     * This has the same value as supportHome.
     */
    const val home = "home"


    const val userStatus = "user_status"
    const val userCustomerId = "user_customer_id"
    const val userCid = "user_cid"
    const val userCustomerStatus = "user_customer_status"

    const val regNewUserEvent = "user_interact_auto_success_regSuccess"
    const val screenLoadEvent = "screen_load_dataLayer_auto_load"

    const val uploadCompleteEvent = "uploader_load_auto_success_uploadComplete"
    const val uploderPhotoCount = "uploader_number_photos_success"
    const val error = "error"

    const val platformTechnology = "platform_technology"
    const val platformLocaleCountry = "platform_locale_country"

    const val campaignMedium = "campaign_medium"
    const val campaignContent = "campaign_content"
    const val campaignSource = "campaign_source"
    const val campaignName = "campaign_name"
    const val campaignTerm = "campaign_term"
    const val category = "category"
    const val subcategory = "subcategory"

    /**
     * Here, and in the dimension and metric keys below, each value is the literal its name spells
     * out. Renaming a constant leaves the key string unchanged, while editing the value changes
     * the key itself.
     */
    const val cid = "cid"
    const val countryCode = "countryCode"
    const val dimension13 = "dimension13"
    const val dimension18 = "dimension18"
    const val dimension19 = "dimension19"
    const val dimension20 = "dimension20"
    const val dimension21 = "dimension21"
    const val dimension26 = "dimension26"
    const val dimension28 = "dimension28"
    const val dimension30 = "dimension30"


    const val dimension33 = "dimension33"

    const val metric10 = "metric10"
    const val metric11 = "metric11"
    const val metric15 = "metric15"
    const val metric19 = "metric19"


    const val metric38 = "metric38"
    const val metric39 = "metric39"

    // transaction items list
    const val reportItemList = "items"
    /**
     * Keys in this group are lowercase words joined by underscores, the same style used for the
     * user, platform and campaign keys above.
     */
    const val transactionPaymentMethod = "transaction_payment_method"


    const val transactionProductDiscountNet = "transaction_product_discount_net"

    /**
     * This value is hyphenated while cartId beside it uses an underscore, so the two cart keys do
     * not share one style.
     */
    const val cartItemsList = "cart-items-list"
    const val cartId = "cart_id"


    // Social Integration

    const val facebookAlbums = "albums-facebook"

    /**
     * Album and photo labels pair up by source. Each albums-X value has a photos-X counterpart
     * below with the same suffix, covering five sources in all.
     */
    const val instagramAlbums = "albums-instagram"
    const val googleAlbums = "albums-google"
    const val branetecAlbums = "albums-sf"
    const val localAlbums = "albums-local"

    const val facebookPhotos = "photos-facebook"

    const val instagramPhotos = "photos-instagram"
    const val googlePhotos = "photos-google"
    const val branetecPhotos = "photos-sf"
    const val localPhotos = "photos-local"




    // general interaction
    const val interactionType = "interaction_type"
    /**
     * This is the only entry in this group whose value is a single plain word rather than a key
     * joined by underscores.
     */
    const val interactionTypeText = "text"
    const val interactionLocation = "interaction_location"
    const val interactionDescription = "interaction_description"


    const val photoPicker = "photo-picker"

    const val screenType = "screen_type"

    // Categories

    const val categoryCanvas = "canvas"

    const val categoryDecor = "decor"

    /**
     * This has the same value as builderCards, so the two cannot be told apart by their string.
     */
    const val categoryCards = "cards"


}
