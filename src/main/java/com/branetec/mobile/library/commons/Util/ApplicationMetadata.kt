/*
 * Holds a flat set of app configuration values as nullable Strings: feature switches,
 * minimum-app-version strings, URLs, tokens, dates and messages. Nothing is parsed or validated
 * when a value is stored. newFromJSON builds a fresh instance by reading each value from a
 * JSONObject through JSONUtils.optString, and toJSON writes the values back through
 * JSONUtils.putString. Both use the private key constants in the companion, so a property and its
 * key must change together. The stored strings become decisions only on demand: isEnabled passes a
 * version string to ProductAvailabilityHelper, while isTrue and isDisabled read flag text.
 */
package com.branetec.mobile.library.commons.Util

import android.content.Context
import android.text.TextUtils

import java.io.Serializable
import java.util.Arrays
import java.util.HashSet
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * The class and its properties are open, and code inside the class reads each open property
 * through its getter. A subclass that overrides a property therefore changes what toJSON writes
 * and what toString prints. The no-argument constructor is the one newFromJSON uses. Every field
 * is a String?, and String is itself Serializable, so Java serialization of an instance carries
 * every field.
 */
open class ApplicationMetadata : Serializable {
    /**
     * Every property starts null and is set only by newFromJSON or by a caller. A property left
     * unset reaches toJSON as null and appears in toString as the text "null".
     */
    open var gdprComplianceDeadline: String? = null
    open var enableForeseeSurvey: String? = null
    open var androidRequiredVersion: String? = null
    open var androidSeverityLevel: String? = null
    open var mobileDeprecation: String? = null
    open var partnerAppUrl: String? = null
    open var faqUrl: String? = null
    open var splunkLogLevel: String? = null
    open var acceptTermsSwitch: String? = null
    open var acceptOffersSwitch: String? = null
    /**
     * This field is private, so code outside the class reaches it only through
     * enableExperianAddressValidation() and setEnableExperianAddressValidation(). Its JSON key is
     * "enableExperianAddressValidation", which is spelled differently from the field name.
     */
    private var enableExperianAddresValidation: String? = null
    open var experianAddressValidationToken: String? = null
    open var zendeskChatEnabledFlag: String? = null
    open var jpegMiniMinAppVersion: String? = null
    open var booksUpsell: String? = null
    open var giftsUpsell: String? = null
    open var giftsCrossSell: String? = null
    open var commerceTrackingLandingPage: String? = null
    /**
     * The Google, Instagram and Facebook photo sources each carry two separate values: a
     * minimum-version string and an enabled flag. Each value is stored and serialized under its
     * own key, so both must be kept in step when either is renamed.
     */
    open var enableGooglePhotoSourceMinAppVersion: String? = null
    open var googlePhotoSourceEnabled: String? = null
    open var enableInstagramPhotoSourceMinAppVersion: String? = null
    open var instagramPhotoSourceEnabled: String? = null
    open var enableFacebookPhotoSourceMinAppVersion: String? = null
    open var facebookPhotoSourceEnabled: String? = null
    open var enableBranchTracking: String? = null
    /**
     * The four builder upload properties are stored under keys that end in "MinAppVersion",
     * although the property names do not.
     */
    open var cardsBuilderUpload: String? = null
    open var printsBuilderUpload: String? = null
    open var booksBuilderUpload: String? = null
    open var giftsBuilderUpload: String? = null
    open var enableCardsFoilTextMinAppVersion: String? = null
    open var projectPortabilityCards: String? = null
    open var projectPortabilityGifts: String? = null
    open var projectPortabilityBooks: String? = null
    open var retailPickupRequiresPreviousPayment: String? = null
    open var printToCollagePrintXSellMinAppVersion: String? = null
    open var truprintShutdownDate: String? = null
    open var truprintPreShutdownDate: String? = null
    open var cartAlertMessage: String? = null
    open var cartAlertEnabled: String? = null
    open var cartAlertTitle: String? = null
    /**
     * The Experian typeahead token and its enabled flag are independent strings under separate
     * keys. Neither is derived from the other, and neither is tied to the Experian address
     * validation pair above.
     */
    open var experianTypeaheadToken: String? = null
    open var experianTypeaheadEnabled: String? = null
    open var oneTrustEnabledMinAppVersion: String? = null
    open var shopTileEnabledMinAppVersion: String? = null
    open var enableGoogleLoginMinAppVersion: String? = null
    open var enableBraintree3DSPlaceOrderMinAppVersion: String? = null
    open var enableBraintree3DSPhase3MinAppVersion: String? = null
    open var enableChangeCountryMinAppVersion: String? = null
    open var chatBotMinAppVersion: String? = null
    open var afterpayPricingAdMinAppVersion: String? = null
    open var afterpayMinAppVersion: String? = null
    open var printsPromoMinAppVersion: String? = null
    open var contentSharingMinAppVersion: String? = null
    open var deleteAccountMinAppVersion: String? = null
    open var retailPickupMinAppVersion: String? = null
    /**
     * This property name ends in MinVersion, while its JSON key
     * "photoShareCloudFilesMinAppVersion" ends in MinAppVersion. Only the key constant decides
     * which JSON entry fills it.
     */
    open var photoShareCloudFilesMinVersion: String? = null
    open var personalizedHomeMinAppVersion: String? = null
    open var bookSpineMinAppVersion: String? = null
    open var mailForMeMinAppVersion: String? = null
    /**
     * This property is read from and written to the key "enableRecaptchaMinAppVersion", not a key
     * spelled like the property.
     */
    open var enableRecaptchaMinVersion: String? = null
    open var photoPickerEmergencyMessageMinAppVersion: String? = null
    open var photoDelayDaysLoggedInThreshold: String? = null
    open var photoPickerEmergencyMessage: String? = null
    /**
     * This property is stored under the key "photoPickerEmergencyMessageDisplayTime", which
     * includes the word Message that the property name lacks.
     */
    open var photoPickerEmergencyDisplayTime: String? = null
    open var oracleInfinityMinAppVersion: String? = null
    open var seoUniversalLinkMinAppVersion: String? = null
    open var showSeoDetectedToastMinAppVersion: String? = null
    /**
     * This field is private and can be written only by setSEOUrlMappingJson. Inside this class it
     * is read only by toJSON and toString. It holds mapping data as one string, and nothing here
     * parses that string.
     */
    private var seoUrlMappingJson: String? = null
    open var enableDesignSortCriteriaMinAppVersion: String? = null
    /**
     * Unlike the version-gate strings around it, this property holds a plain value. Its gate is
     * stored separately in enableDesignSortCriteriaMinAppVersion.
     */
    open var designSortCriteriaValue: String? = null
    open var cardsUpsellMinAppVersion: String? = null
    open var booksPdpMinAppVersion: String? = null
    open var medalliaMinAppVersion: String? = null


    /**
     * Plain getter for the private Experian flag. Together with the setter below, it is the only
     * route to the field from outside the class.
     */
    fun enableExperianAddressValidation(): String? {
        return enableExperianAddresValidation
    }

    /**
     * newFromJSON uses this setter for the Experian flag, because the field is private and cannot
     * be assigned directly.
     */
    fun setEnableExperianAddressValidation(enable: String?) {
        enableExperianAddresValidation = enable
    }

    /**
     * This is the only way to write seoUrlMappingJson from outside the class, and newFromJSON
     * depends on it for the "seoUrlMappingJson" key.
     */
    fun setSEOUrlMappingJson(seoURLMappingJson: String?) {
        seoUrlMappingJson = seoURLMappingJson
    }

    /**
     * Stores the argument in afterpayPricingAdMinAppVersion, the same property a direct assignment
     * would reach. Whatever string is passed is kept as is; nothing converts it to a boolean.
     */
    fun setAfterpayPricingAdEnabled(m_afterpayPricingAdEnabled: String?) {
        afterpayPricingAdMinAppVersion = m_afterpayPricingAdEnabled
    }

    /**
     * Equivalent to assigning zendeskChatEnabledFlag directly. newFromJSON uses it for the
     * "enableZendeskChat" key.
     */
    fun setEnableZendeskChat(chatFlag: String?) {
        zendeskChatEnabledFlag = chatFlag
    }

    /**
     * Returns true if the feature is unavailable for this version
     */
    fun isEnabled(minAppVersionValue: String?, context: Context?): Boolean {
        // A null version string returns false at once, without creating a helper or using context.
        // Otherwise a new ProductAvailabilityHelper is built on every call, and its answer for
        // (context, minAppVersionValue) is negated. The result is therefore true exactly when the
        // helper reports false. Context is passed through unchanged and may be null.
        return if (minAppVersionValue != null) !ProductAvailabilityHelper().isAvailableForVersionNonStatic(
            context,
            minAppVersionValue
        ) else false
    }

    @Throws(JSONException::class)
    fun toJSON(): JSONObject {
        // A new JSONObject is built on each call, so the result is a snapshot; later changes to
        // this instance do not affect it. org.json does not preserve insertion order, so the order
        // of the puts below has no effect on the output.
        val jso = JSONObject()
        // Each put pairs a property with the same constant that newFromJSON reads it from. How a
        // null property is represented in the output is decided by JSONUtils.putString.
        JSONUtils.putString(jso, ENABLEFORESEE, enableForeseeSurvey)
        JSONUtils.putString(jso, MINAPPVERSION, androidRequiredVersion)
        JSONUtils.putString(jso, KILLSWITCHSEVERITY, androidSeverityLevel)
        // The three keys here are "mobileDeprecation", "partnerAppUrl" and "faqUrl". Each equals
        // its property name, even though the constant names differ from the properties.
        JSONUtils.putString(jso, APP_NEMO_TAG, mobileDeprecation)
        JSONUtils.putString(jso, APP_NEMO_PARTNER_APP_ID, partnerAppUrl)
        JSONUtils.putString(jso, APP_NEMO_FAQ_URL, faqUrl)
        JSONUtils.putString(jso, SPLUNK_LOG_LEVEL, splunkLogLevel)
        JSONUtils.putString(jso, BRANETEC_TC_SWITCH, acceptTermsSwitch)
        JSONUtils.putString(jso, BRANETEC_OFFERS_SWITCH, acceptOffersSwitch)
        JSONUtils.putString(jso, EXPERIANTOKEN, experianAddressValidationToken)
        // The private Experian field is read directly here, not through its getter. An override of
        // the getter would not change what is written.
        JSONUtils.putString(jso, ENABLEEXPREIAN, enableExperianAddresValidation)
        JSONUtils.putString(jso, GDPR_DEADLINE, gdprComplianceDeadline)
        JSONUtils.putString(jso, ENABLE_ZENDESK, zendeskChatEnabledFlag)
        // jpegMiniMinAppVersion is written under "enableJpegMiniMinAppVersion". Renaming the
        // constant's string would break reading of existing JSON.
        JSONUtils.putString(jso, ENABLE_COMPRESSION_MIN_APP_VERSION, jpegMiniMinAppVersion)
        JSONUtils.putString(jso, BOOKS_UPSELL, booksUpsell)
        JSONUtils.putString(jso, GIFTS_UPSELL, giftsUpsell)
        JSONUtils.putString(jso, GIFTS_X_SELL, giftsCrossSell)
        JSONUtils.putString(jso, COMMERCE_TRACKING_LANDING_PAGE, commerceTrackingLandingPage)
        // The flag and its minimum version go to two keys, "enableGooglePhotos" and
        // "enableGooglePhotosMinAppVersion". Dropping either put loses that value on the next
        // newFromJSON.
        JSONUtils.putString(jso, ENABLE_GOOGLE_PHOTO_SOURCE, googlePhotoSourceEnabled)
        JSONUtils.putString(
            jso,
            ENABLE_GOOGLE_PHOTO_SOURCE_MIN_APP_VERSION,
            enableGooglePhotoSourceMinAppVersion
        )
        JSONUtils.putString(jso, ENABLE_INSTAGRAM_PHOTO_SOURCE, instagramPhotoSourceEnabled)
        JSONUtils.putString(
            jso,
            ENABLE_INSTAGRAM_PHOTO_SOURCE_MIN_APP_VERSION,
            enableInstagramPhotoSourceMinAppVersion
        )
        JSONUtils.putString(jso, ENABLE_FACEBOOK_PHOTO_SOURCE, facebookPhotoSourceEnabled)
        JSONUtils.putString(
            jso,
            ENABLE_FACEBOOK_PHOTO_SOURCE_MIN_APP_VERSION,
            enableFacebookPhotoSourceMinAppVersion
        )
        JSONUtils.putString(jso, ENABLE_BRANCH_TRACKING, enableBranchTracking)
        JSONUtils.putString(jso, CARDS_BUILDER_UPLOAD, cardsBuilderUpload)
        JSONUtils.putString(jso, PRINTS_BUILDER_UPLOAD, printsBuilderUpload)
        JSONUtils.putString(jso, BOOKS_BUILDER_UPLOAD, booksBuilderUpload)
        JSONUtils.putString(jso, GIFTS_BUILDER_UPLOAD, giftsBuilderUpload)
        JSONUtils.putString(jso, ENABLE_CARDS_FOIL_TEXT_MIN_APP_VERSION, enableCardsFoilTextMinAppVersion)
        JSONUtils.putString(jso, PROJECT_PORTABILITY_CARDS, projectPortabilityCards)
        JSONUtils.putString(jso, PROJECT_PORTABILITY_GIFTS, projectPortabilityGifts)
        JSONUtils.putString(jso, PROJECT_PORTABILITY_BOOKS, projectPortabilityBooks)
        // retailPickupRequiresPreviousPayment is independent of retailPickupMinAppVersion, written
        // further down. Each has its own key and neither is checked against the other.
        JSONUtils.putString(jso, RETAIL_PICKUP_REQUIRES_PREVIOUS_PAYMENT, retailPickupRequiresPreviousPayment)
        JSONUtils.putString(
            jso,
            PRINT_TO_COLLAGE_PRINT_X_SELL_MIN_APP_VERSION,
            printToCollagePrintXSellMinAppVersion
        )
        JSONUtils.putString(jso, EXPERIAN_TYPEAHEAD_TOKEN, experianTypeaheadToken)
        JSONUtils.putString(jso, EXPERIAN_TYPEAHEAD_ENABLE, experianTypeaheadEnabled)
        JSONUtils.putString(jso, TRUPRINT_SHUTDOWN_DATE, truprintShutdownDate)
        JSONUtils.putString(jso, TRUPRINT_PRE_SHUTDOWN_DATE, truprintPreShutdownDate)
        JSONUtils.putString(jso, CART_ALERT_MESSAGE, cartAlertMessage)
        JSONUtils.putString(jso, CART_ALERT_ENABLED, cartAlertEnabled)
        JSONUtils.putString(jso, CART_ALERT_TITLE, cartAlertTitle)
        JSONUtils.putString(jso, ONE_TRUST_ENABLED_MIN_APP_VERSION, oneTrustEnabledMinAppVersion)
        // The constant's name mentions a category tile, but the key it holds is
        // "shopTileEnabledMinAppVersion", identical to the property name.
        JSONUtils.putString(jso, ENABLE_SHOP_CATEGORY_TILE, shopTileEnabledMinAppVersion)
        JSONUtils.putString(jso, ENABLE_GOOGLE_LOGIN, enableGoogleLoginMinAppVersion)
        // Both Braintree keys spell "BrainTree" with a capital T, unlike the property names.
        // org.json keys are case-sensitive, so a key typed from the property name would not match
        // stored JSON.
        JSONUtils.putString(jso, ENABLE_BRAINTREE_3DS_PLACE_ORDER, enableBraintree3DSPlaceOrderMinAppVersion)
        JSONUtils.putString(jso, ENABLE_BRAINTREE_3DS_PHASE_3, enableBraintree3DSPhase3MinAppVersion)
        JSONUtils.putString(jso, ALLOW_CHANGE_COUNTRY, enableChangeCountryMinAppVersion)
        JSONUtils.putString(jso, ENABLE_BRANETEC_CHATBOT, chatBotMinAppVersion)
        // The property is read directly here, while newFromJSON fills it through
        // setAfterpayPricingAdEnabled. Both paths touch the same field.
        JSONUtils.putString(jso, AFTERPAY_PRICING_AD_MIN_APP_VERSION, afterpayPricingAdMinAppVersion)
        JSONUtils.putString(jso, AFTERPAY_MIN_APP_VERSION, afterpayMinAppVersion)
        JSONUtils.putString(jso, PRINTS_PROMO_MIN_APP_VERSION, printsPromoMinAppVersion)
        JSONUtils.putString(jso, CONTENT_SHARING_MIN_APP_VERSION, contentSharingMinAppVersion)
        JSONUtils.putString(jso, DELETE_ACCOUNT_MIN_APP_VERSION, deleteAccountMinAppVersion)
        JSONUtils.putString(jso, PHOTO_SHARE_CLOUD_FILES_MAV, photoShareCloudFilesMinVersion)
        JSONUtils.putString(jso, RETAIL_PICKUP_MIN_APP_VERSION, retailPickupMinAppVersion)
        JSONUtils.putString(jso, HOME_PERSONALIZED_NAVBAR, personalizedHomeMinAppVersion)
        JSONUtils.putString(jso, BOOK_SPINE_MIN_APP_VERSION, bookSpineMinAppVersion)
        JSONUtils.putString(jso, MAIL_FOR_ME_MIN_APP_VERSION, mailForMeMinAppVersion)
        JSONUtils.putString(jso, ENABLE_RECAPTCHA_MIN_APP_VERSION, enableRecaptchaMinVersion)
        JSONUtils.putString(
            jso,
            PHOTO_PICKER_EMERGENCY_MIN_APP_VERSION,
            photoPickerEmergencyMessageMinAppVersion
        )
        JSONUtils.putString(jso, PHOTO_DELAY_DAYS_LOGGED_IN_THRESHOLD, photoDelayDaysLoggedInThreshold)
        JSONUtils.putString(jso, PHOTO_PICKER_EMERGENCY_MESSAGE, photoPickerEmergencyMessage)
        JSONUtils.putString(
            jso,
            PHOTO_PICKER_EMERGENCY_MESSAGE_DISPLAY_TIME,
            photoPickerEmergencyDisplayTime
        )
        JSONUtils.putString(
            jso,
            SEO_UNIVERSAL_LINK_MIN_APP_VERSION,
            seoUniversalLinkMinAppVersion
        )
        JSONUtils.putString(
            jso,
            SHOW_SEO_DETECTED_TOAST_MIN_APP_VERSION,
            showSeoDetectedToastMinAppVersion
        )
        // The mapping is written as one string value under "seoUrlMappingJson" and read back the
        // same way. It is not expanded into nested JSON here.
        JSONUtils.putString(
            jso,
            SEO_URL_MAPPING_JSON,
            seoUrlMappingJson
        )
        JSONUtils.putString(
            jso,
            ENABLE_DESIGN_SORT_CRITERIA_MIN_APP_VERSION,
            enableDesignSortCriteriaMinAppVersion
        )
        JSONUtils.putString(
            jso,
            DESIGN_SORT_CRITERIA_VALUE,
            designSortCriteriaValue
        )
        JSONUtils.putString(
            jso,
            ORACLE_INFINITY_MIN_APP_VERSION,
            oracleInfinityMinAppVersion
        )
        JSONUtils.putString(
            jso,
            CARDS_UPSELL_MIN_APP_VERSION,
            cardsUpsellMinAppVersion
        )
        JSONUtils.putString(
            jso,
            BOOKS_PDP_MIN_APP_VERSION,
            booksPdpMinAppVersion
        )
        JSONUtils.putString(
            jso,
            MEDALLIA_MIN_APP_VERSION,
            medalliaMinAppVersion
        )

        // The returned object is not kept by this instance, so each caller gets its own copy to
        // modify.
        return jso
    }

    /**
     * Builds a labelled dump of most properties by repeated string concatenation. A null value
     * appears as the text "null", and every value is printed as stored, including the token
     * fields. Labels do not always match the JSON keys: gdprComplianceDeadline appears as
     * "gdprUpdateDeadline" and cardsUpsellMinAppVersion as "cardsCrossSellMinAppVersion". This
     * text is therefore not an input for newFromJSON; use toJSON for that.
     */
    override fun toString(): String {
        var s: String
        // Each += creates a new String. The result is built once per call and not cached, so it
        // always reflects the current property values.
        s = "enableForeseeSurvey=" + enableForeseeSurvey + "; "
        s += "androidRequiredVersion=" + androidRequiredVersion + "; "
        s += "androidSeverityLevel=" + androidSeverityLevel + "; "
        s += "mobileDeprecation=" + mobileDeprecation + "; "
        s += "partnerAppUrl=" + partnerAppUrl + "; "
        s += "faqUrl=" + faqUrl + "; "
        s += "splunkLogLevel=" + splunkLogLevel + "; "
        s += "acceptTermsSwitch=" + acceptTermsSwitch
        s += "acceptOffersSwitch=" + acceptOffersSwitch
        s += "enableExperianAddressValidation=" + enableExperianAddresValidation + "; "
        s += "experianAddressValidationToken=" + experianAddressValidationToken + "; "
        s += "gdprUpdateDeadline=" + gdprComplianceDeadline
        s += "enableZendeskChat=" + zendeskChatEnabledFlag
        s += "enableJpegMiniMinAppVersion=" + jpegMiniMinAppVersion
        s += "booksUpsell=" + booksUpsell
        s += "giftsUpsell=" + giftsUpsell
        s += "giftsCrossSell=" + giftsCrossSell
        s += "commerceTrackingLandingPage=" + commerceTrackingLandingPage
        s += "enableGooglePhotoSourceMinAppVersion=" + enableGooglePhotoSourceMinAppVersion
        s += "instagramPhotoSourceEnabled=" + instagramPhotoSourceEnabled
        s += "enableInstagramPhotoSourceMinAppVersion=" + enableInstagramPhotoSourceMinAppVersion
        s += "facebookPhotoSourceEnabled=" + facebookPhotoSourceEnabled
        s += "enableFacebookPhotoSourceMinAppVersion=" + enableFacebookPhotoSourceMinAppVersion
        s += "enableBranchTracking=" + enableBranchTracking
        s += "cardsBuilderUpload=" + cardsBuilderUpload
        s += "printsBuilderUpload=" + printsBuilderUpload
        s += "booksBuilderUpload=" + booksBuilderUpload
        s += "giftsBuilderUpload=" + giftsBuilderUpload
        s += "projectPortabilityCards=" + projectPortabilityCards
        s += "projectPortabilityGifts=" + projectPortabilityGifts
        s += "projectPortabilityBooks=" + projectPortabilityBooks
        s += "printToCollagePrintXSell=" + printToCollagePrintXSellMinAppVersion
        s += "experianTypeaheadToken=" + experianTypeaheadToken
        s += "experianTypeaheadEnabled=" + experianTypeaheadEnabled
        s += "truprintShutdownDate=" + truprintShutdownDate
        s += "truprintPreShutdownDate=" + truprintPreShutdownDate
        s += "cartAlertMessage=" + cartAlertMessage
        s += "cartAlertEnabled=" + cartAlertEnabled
        s += "cartAlertTitle=" + cartAlertTitle
        s += "oneTrustEnabled=" + oneTrustEnabledMinAppVersion
        s += "shopCategoryTileMinAppVersion=" + shopTileEnabledMinAppVersion
        s += "enableGoogleLoginMinAppVersion=" + enableGoogleLoginMinAppVersion
        s += "enableBraintree3DSPlaceOrderMinAppVersion=" + enableBraintree3DSPlaceOrderMinAppVersion
        s += "enableBraintree3DSPhase3MinAppVersion=" + enableBraintree3DSPhase3MinAppVersion
        s += "allowChangeCountry=" + enableChangeCountryMinAppVersion
        s += "chatBotMinAppVersion$chatBotMinAppVersion"
        s += "afterpayPricingAdMinAppVersion=" + afterpayPricingAdMinAppVersion
        s += "afterpayMinAppVersion$afterpayMinAppVersion"
        s += "printsPromoMinAppVersion$printsPromoMinAppVersion"
        s += "contentSharingMinAppVersion$contentSharingMinAppVersion"
        s += "deleteAccountMinAppVersion$deleteAccountMinAppVersion"
        s += "retailPickupMinAppVersion$retailPickupMinAppVersion"
        // From here on, each entry uses a string template, which inserts the value directly after
        // the label text. A null value still renders as "null".
        s += "photoShareCloudFilesMinAppVersion=$photoShareCloudFilesMinVersion"
        s += "personalizedHomeNavbarMinAppVersion=$personalizedHomeMinAppVersion"
        s += "bookSpineMinAppVersion=$bookSpineMinAppVersion"
        s += "mailForMeMinAppVersion=$mailForMeMinAppVersion"
        s += "photoPickerEmergencyMessageMinAppVersion=$photoPickerEmergencyMessageMinAppVersion"
        s += "photoDelayDaysLoggedInThreshold=$photoDelayDaysLoggedInThreshold"
        s += "photoPickerEmergencyMessage=$photoPickerEmergencyMessage"
        s += "photoPickerEmergencyDisplayTime=$photoPickerEmergencyDisplayTime"
        s += "seoUniversalLinkMinAppVersion=$seoUniversalLinkMinAppVersion"
        s += "showSEODetectedToastMinAppVersion=$showSeoDetectedToastMinAppVersion"
        s += "seoURLMappingJson=$seoUrlMappingJson"
        s += "enableDesignSortCriteriaMinAppVersion=$enableDesignSortCriteriaMinAppVersion"
        s += "designSortCriteriaValue=$designSortCriteriaValue"
        s += "oracleInfinityMinAppVersion=$oracleInfinityMinAppVersion"
        s += "cardsCrossSellMinAppVersion=$cardsUpsellMinAppVersion"
        s += "booksPdpMinAppVersion=$booksPdpMinAppVersion"
        s += "medalliaMinAppVersion=$medalliaMinAppVersion"
        return s
    }

    /**
     * These key strings are the JSON contract shared by toJSON and newFromJSON. Several differ
     * from their property names. giftsCrossSell uses "enableCardsBuilderXSell" and
     * gdprComplianceDeadline uses "gdprDeadlineDate". chatBotMinAppVersion uses
     * "branetecChatBotMinAppVersion". deleteAccountMinAppVersion uses
     * "deleteAccountFeatureMinAppVersion". showSeoDetectedToastMinAppVersion uses
     * "showSeoToastMinAppVersion". Renaming a property must leave its string unchanged, or JSON
     * written earlier will not read back into it.
     */
    companion object {
        private const val SPLUNK_LOG_LEVEL = "splunkLogLevel"
        /**
         * acceptTermsSwitch is stored under "acceptAllTermsSwitch", which differs from the
         * property name.
         */
        private const val BRANETEC_TC_SWITCH = "acceptAllTermsSwitch"
        /**
         * acceptOffersSwitch is stored under "sendOffersSwitch", which shares no words with the
         * property name.
         */
        private const val BRANETEC_OFFERS_SWITCH = "sendOffersSwitch"
        private const val ENABLEEXPREIAN = "enableExperianAddressValidation"
        private const val EXPERIANTOKEN = "experianAddressValidationToken"
        /**
         * The key has a capital S in "ForeSee" that the property enableForeseeSurvey lacks.
         * Because matching is case-sensitive, the key must keep that exact spelling.
         */
        private const val ENABLEFORESEE = "enableForeSeeSurvey"
        private const val MINAPPVERSION = "androidRequiredVersion"
        private const val KILLSWITCHSEVERITY = "androidSeverityLevel"
        private const val APP_NEMO_TAG = "mobileDeprecation"
        private const val APP_NEMO_PARTNER_APP_ID = "partnerAppUrl"
        private const val APP_NEMO_FAQ_URL = "faqUrl"
        private const val GDPR_DEADLINE = "gdprDeadlineDate"
        private const val ENABLE_ZENDESK = "enableZendeskChat"
        /**
         * This is the key for jpegMiniMinAppVersion, despite the compression wording in the
         * constant name.
         */
        private const val ENABLE_COMPRESSION_MIN_APP_VERSION = "enableJpegMiniMinAppVersion"
        private const val BOOKS_UPSELL = "booksUpsell"
        private const val GIFTS_UPSELL = "giftsUpsell"
        private const val GIFTS_X_SELL = "enableCardsBuilderXSell"
        /**
         * commerceTrackingLandingPage is stored under a key with an "enable" prefix that the
         * property lacks.
         */
        private const val COMMERCE_TRACKING_LANDING_PAGE = "enableCommerceTrackingLandingPage"
        /**
         * googlePhotoSourceEnabled is stored under "enableGooglePhotos", and its version gate uses
         * the same stem plus "MinAppVersion".
         */
        private const val ENABLE_GOOGLE_PHOTO_SOURCE = "enableGooglePhotos"
        private const val ENABLE_GOOGLE_PHOTO_SOURCE_MIN_APP_VERSION = "enableGooglePhotosMinAppVersion"
        private const val ENABLE_INSTAGRAM_PHOTO_SOURCE = "enableInstagramPhotos"
        private const val ENABLE_INSTAGRAM_PHOTO_SOURCE_MIN_APP_VERSION =
            "enableInstagramPhotosMinAppVersion"
        private const val ENABLE_FACEBOOK_PHOTO_SOURCE = "enableFacebookPhotos"
        private const val ENABLE_FACEBOOK_PHOTO_SOURCE_MIN_APP_VERSION = "enableFacebookPhotosMinAppVersion"
        private const val ENABLE_BRANCH_TRACKING = "enableBranchTracking"
        private const val ENABLE_CARDS_FOIL_TEXT_MIN_APP_VERSION = "enableCardsFoilTextMinAppVersion"
        /**
         * The builder upload keys add "MinAppVersion" to the property names. A property renamed to
         * match would still have to read these keys.
         */
        private const val CARDS_BUILDER_UPLOAD = "cardsBuilderUploadMinAppVersion"
        private const val PRINTS_BUILDER_UPLOAD = "printsBuilderUploadMinAppVersion"
        private const val BOOKS_BUILDER_UPLOAD = "booksBuilderUploadMinAppVersion"
        private const val GIFTS_BUILDER_UPLOAD = "giftsBuilderUploadMinAppVersion"
        private const val PROJECT_PORTABILITY_CARDS = "portabilityEnabledCardsMinAppVersion"
        /**
         * projectPortabilityGifts is stored under "portabilityEnabledSingleSurfaceMinAppVersion".
         * It is the only portability key that does not name its product.
         */
        private const val PROJECT_PORTABILITY_GIFTS = "portabilityEnabledSingleSurfaceMinAppVersion"
        private const val PROJECT_PORTABILITY_BOOKS = "portabilityEnabledBooksMinAppVersion"
        private const val RETAIL_PICKUP_REQUIRES_PREVIOUS_PAYMENT = "retailPickupRequiresPreviousPayment"
        private const val PRINT_TO_COLLAGE_PRINT_X_SELL_MIN_APP_VERSION =
            "enablePrintToCollagePrintXSellMinAppVersion"
        private const val TRUPRINT_SHUTDOWN_DATE = "truprintShutdownDate"
        private const val TRUPRINT_PRE_SHUTDOWN_DATE = "truprintPreShutdownDate"
        private const val CART_ALERT_MESSAGE = "cartAlertMessage"
        private const val CART_ALERT_TITLE = "cartAlertTitle"
        private const val CART_ALERT_ENABLED = "cartAlertEnabled"
        private const val EXPERIAN_TYPEAHEAD_TOKEN = "experianTypeaheadToken"
        private const val EXPERIAN_TYPEAHEAD_ENABLE = "experianTypeaheadEnabled"
        private const val ONE_TRUST_ENABLED_MIN_APP_VERSION = "oneTrustEnabledMinAppVersion"
        private const val ENABLE_SHOP_CATEGORY_TILE = "shopTileEnabledMinAppVersion"
        private const val ENABLE_GOOGLE_LOGIN = "enableGoogleLoginMinAppVersion"
        private const val ENABLE_BRAINTREE_3DS = "enableBrainTree3DSMinAppVersion"
        private const val ENABLE_BRAINTREE_3DS_PLACE_ORDER = "enableBrainTree3DSPlaceOrderMinAppVersion"
        private const val ENABLE_BRAINTREE_3DS_PHASE_3 = "enableBrainTree3DSPhase3MinAppVersion"
        private const val ALLOW_CHANGE_COUNTRY = "enableChangeCountryMinAppVersion"
        private const val ENABLE_BRANETEC_CHATBOT = "branetecChatBotMinAppVersion"
        private const val AFTERPAY_PRICING_AD_MIN_APP_VERSION = "afterpayPricingAdMinAppVersion"
        private const val AFTERPAY_MIN_APP_VERSION = "afterpayMinAppVersion"
        private const val PRINTS_PROMO_MIN_APP_VERSION = "printsPromoMinAppVersion"
        private const val CONTENT_SHARING_MIN_APP_VERSION = "contentSharingMinAppVersion"
        private const val DELETE_ACCOUNT_MIN_APP_VERSION = "deleteAccountFeatureMinAppVersion"
        private const val RETAIL_PICKUP_MIN_APP_VERSION = "retailPickupMinAppVersion"
        private const val PHOTO_SHARE_CLOUD_FILES_MAV = "photoShareCloudFilesMinAppVersion"
        /**
         * personalizedHomeMinAppVersion is stored under "personalizedHomeNavbarMinAppVersion", and
         * toString uses that same longer form as its label.
         */
        private const val HOME_PERSONALIZED_NAVBAR = "personalizedHomeNavbarMinAppVersion"
        private const val BOOK_SPINE_MIN_APP_VERSION = "bookSpineMinAppVersion"
        private const val MAIL_FOR_ME_MIN_APP_VERSION = "mailForMeMinAppVersion"
        private const val ENABLE_RECAPTCHA_MIN_APP_VERSION = "enableRecaptchaMinAppVersion"
        private const val PHOTO_PICKER_EMERGENCY_MIN_APP_VERSION = "photoPickerEmergencyMessageMinAppVersion"
        private const val PHOTO_DELAY_DAYS_LOGGED_IN_THRESHOLD = "photoDelayDaysLoggedInThreshold"
        private const val PHOTO_PICKER_EMERGENCY_MESSAGE = "photoPickerEmergencyMessage"
        private const val PHOTO_PICKER_EMERGENCY_MESSAGE_DISPLAY_TIME = "photoPickerEmergencyMessageDisplayTime"
        private const val SEO_UNIVERSAL_LINK_MIN_APP_VERSION = "seoUniversalLinkMinAppVersion"
        private const val SHOW_SEO_DETECTED_TOAST_MIN_APP_VERSION = "showSeoToastMinAppVersion"
        private const val SEO_URL_MAPPING_JSON = "seoUrlMappingJson"
        private const val ENABLE_DESIGN_SORT_CRITERIA_MIN_APP_VERSION = "enableDesignSortCriteriaMinAppVersion"
        private const val DESIGN_SORT_CRITERIA_VALUE = "designSortCriteriaValue"
        private const val ORACLE_INFINITY_MIN_APP_VERSION = "oracleInfinityMinAppVersion"
        private const val CARDS_UPSELL_MIN_APP_VERSION = "cardsUpsellMinAppVersion"
        private const val BOOKS_PDP_MIN_APP_VERSION = "booksPdpMinAppVersion"
        private const val MEDALLIA_MIN_APP_VERSION = "medalliaMinAppVersion"

        @JvmStatic
        fun newFromJSON(jso: JSONObject?): ApplicationMetadata {
            // The try is an expression. On success its value is the filled instance; otherwise the
            // catch throws.
            return try {
                // The instance starts with every property null. Each line below fills exactly one
                // property and none reads another, so the order of the assignments carries no
                // meaning.
                val amd = ApplicationMetadata()
                // jso is passed to JSONUtils.optString exactly as received, including null.
                // Whatever that helper returns for a null object or an absent key is stored
                // unchanged.
                amd.enableForeseeSurvey = JSONUtils.optString(jso, ENABLEFORESEE)
                amd.androidRequiredVersion = JSONUtils.optString(jso, MINAPPVERSION)
                amd.androidSeverityLevel = JSONUtils.optString(jso, KILLSWITCHSEVERITY)
                amd.mobileDeprecation = JSONUtils.optString(jso, APP_NEMO_TAG)
                amd.partnerAppUrl = JSONUtils.optString(jso, APP_NEMO_PARTNER_APP_ID)
                amd.faqUrl = JSONUtils.optString(jso, APP_NEMO_FAQ_URL)
                amd.splunkLogLevel = JSONUtils.optString(jso, SPLUNK_LOG_LEVEL)
                amd.acceptTermsSwitch = JSONUtils.optString(jso, BRANETEC_TC_SWITCH)
                amd.acceptOffersSwitch = JSONUtils.optString(jso, BRANETEC_OFFERS_SWITCH)
                // The Experian flag and, further down, the SEO mapping are private, so they must
                // go through their setters. The Zendesk and Afterpay pricing setters write public
                // properties, and a plain assignment would have the same effect.
                amd.setEnableExperianAddressValidation(JSONUtils.optString(jso, ENABLEEXPREIAN))
                amd.experianAddressValidationToken = JSONUtils.optString(jso, EXPERIANTOKEN)
                amd.jpegMiniMinAppVersion = JSONUtils.optString(jso, ENABLE_COMPRESSION_MIN_APP_VERSION)
                amd.gdprComplianceDeadline = JSONUtils.optString(jso, GDPR_DEADLINE)
                amd.setEnableZendeskChat(JSONUtils.optString(jso, ENABLE_ZENDESK))
                amd.booksUpsell = JSONUtils.optString(jso, BOOKS_UPSELL)
                amd.giftsUpsell = JSONUtils.optString(jso, GIFTS_UPSELL)
                amd.giftsCrossSell = JSONUtils.optString(jso, GIFTS_X_SELL)
                amd.commerceTrackingLandingPage = JSONUtils.optString(jso, COMMERCE_TRACKING_LANDING_PAGE)
                amd.enableGooglePhotoSourceMinAppVersion =
                    JSONUtils.optString(jso, ENABLE_GOOGLE_PHOTO_SOURCE_MIN_APP_VERSION)
                amd.googlePhotoSourceEnabled = JSONUtils.optString(jso, ENABLE_GOOGLE_PHOTO_SOURCE)
                amd.instagramPhotoSourceEnabled =
                    JSONUtils.optString(jso, ENABLE_INSTAGRAM_PHOTO_SOURCE)
                amd.enableInstagramPhotoSourceMinAppVersion =
                    JSONUtils.optString(jso, ENABLE_INSTAGRAM_PHOTO_SOURCE_MIN_APP_VERSION)
                amd.facebookPhotoSourceEnabled = JSONUtils.optString(jso, ENABLE_FACEBOOK_PHOTO_SOURCE)
                amd.enableFacebookPhotoSourceMinAppVersion =
                    JSONUtils.optString(jso, ENABLE_FACEBOOK_PHOTO_SOURCE_MIN_APP_VERSION)
                amd.enableBranchTracking = JSONUtils.optString(jso, ENABLE_BRANCH_TRACKING)
                amd.enableCardsFoilTextMinAppVersion =
                    JSONUtils.optString(jso, ENABLE_CARDS_FOIL_TEXT_MIN_APP_VERSION)
                amd.cardsBuilderUpload = JSONUtils.optString(jso, CARDS_BUILDER_UPLOAD)
                amd.printsBuilderUpload = JSONUtils.optString(jso, PRINTS_BUILDER_UPLOAD)
                amd.booksBuilderUpload = JSONUtils.optString(jso, BOOKS_BUILDER_UPLOAD)
                amd.giftsBuilderUpload = JSONUtils.optString(jso, GIFTS_BUILDER_UPLOAD)
                amd.projectPortabilityCards = JSONUtils.optString(jso, PROJECT_PORTABILITY_CARDS)
                amd.projectPortabilityGifts = JSONUtils.optString(jso, PROJECT_PORTABILITY_GIFTS)
                amd.projectPortabilityBooks = JSONUtils.optString(jso, PROJECT_PORTABILITY_BOOKS)
                amd.retailPickupRequiresPreviousPayment =
                    JSONUtils.optString(jso, RETAIL_PICKUP_REQUIRES_PREVIOUS_PAYMENT)
                amd.printToCollagePrintXSellMinAppVersion =
                    JSONUtils.optString(jso, PRINT_TO_COLLAGE_PRINT_X_SELL_MIN_APP_VERSION)
                amd.truprintShutdownDate = JSONUtils.optString(jso, TRUPRINT_SHUTDOWN_DATE)
                amd.truprintPreShutdownDate = JSONUtils.optString(jso, TRUPRINT_PRE_SHUTDOWN_DATE)
                amd.cartAlertMessage = JSONUtils.optString(jso, CART_ALERT_MESSAGE)
                amd.cartAlertTitle = JSONUtils.optString(jso, CART_ALERT_TITLE)
                amd.cartAlertEnabled = JSONUtils.optString(jso, CART_ALERT_ENABLED)
                amd.experianTypeaheadToken = JSONUtils.optString(jso, EXPERIAN_TYPEAHEAD_TOKEN)
                amd.experianTypeaheadEnabled = JSONUtils.optString(jso, EXPERIAN_TYPEAHEAD_ENABLE)
                amd.oneTrustEnabledMinAppVersion = JSONUtils.optString(jso, ONE_TRUST_ENABLED_MIN_APP_VERSION)
                amd.shopTileEnabledMinAppVersion = JSONUtils.optString(jso, ENABLE_SHOP_CATEGORY_TILE)
                amd.enableGoogleLoginMinAppVersion = JSONUtils.optString(jso, ENABLE_GOOGLE_LOGIN)
                amd.enableBraintree3DSPlaceOrderMinAppVersion =
                    JSONUtils.optString(jso, ENABLE_BRAINTREE_3DS_PLACE_ORDER)
                amd.enableBraintree3DSPhase3MinAppVersion = JSONUtils.optString(jso, ENABLE_BRAINTREE_3DS_PHASE_3)
                amd.enableChangeCountryMinAppVersion = JSONUtils.optString(jso, ALLOW_CHANGE_COUNTRY)
                // chatBotMinAppVersion is filled from "branetecChatBotMinAppVersion", as the
                // companion's key notes describe.
                amd.chatBotMinAppVersion = JSONUtils.optString(jso, ENABLE_BRANETEC_CHATBOT)
                amd.setAfterpayPricingAdEnabled(JSONUtils.optString(jso, AFTERPAY_PRICING_AD_MIN_APP_VERSION))
                amd.afterpayMinAppVersion = JSONUtils.optString(jso, AFTERPAY_MIN_APP_VERSION)
                amd.printsPromoMinAppVersion = JSONUtils.optString(jso, PRINTS_PROMO_MIN_APP_VERSION)
                amd.contentSharingMinAppVersion = JSONUtils.optString(jso, CONTENT_SHARING_MIN_APP_VERSION)
                amd.deleteAccountMinAppVersion = JSONUtils.optString(jso, DELETE_ACCOUNT_MIN_APP_VERSION)
                amd.retailPickupMinAppVersion = JSONUtils.optString(jso, RETAIL_PICKUP_MIN_APP_VERSION)
                amd.photoShareCloudFilesMinVersion = JSONUtils.optString(jso, PHOTO_SHARE_CLOUD_FILES_MAV)
                amd.personalizedHomeMinAppVersion = JSONUtils.optString(jso, HOME_PERSONALIZED_NAVBAR)
                amd.bookSpineMinAppVersion = JSONUtils.optString(jso, BOOK_SPINE_MIN_APP_VERSION)
                amd.mailForMeMinAppVersion = JSONUtils.optString(jso, MAIL_FOR_ME_MIN_APP_VERSION)
                amd.enableRecaptchaMinVersion = JSONUtils.optString(jso, ENABLE_RECAPTCHA_MIN_APP_VERSION)
                amd.photoPickerEmergencyMessageMinAppVersion =
                    JSONUtils.optString(jso, PHOTO_PICKER_EMERGENCY_MIN_APP_VERSION)
                amd.photoDelayDaysLoggedInThreshold =
                    JSONUtils.optString(jso, PHOTO_DELAY_DAYS_LOGGED_IN_THRESHOLD)
                amd.photoPickerEmergencyMessage =
                    JSONUtils.optString(jso, PHOTO_PICKER_EMERGENCY_MESSAGE)
                amd.photoPickerEmergencyDisplayTime =
                    JSONUtils.optString(jso, PHOTO_PICKER_EMERGENCY_MESSAGE_DISPLAY_TIME)
                amd.seoUniversalLinkMinAppVersion =
                    JSONUtils.optString(jso, SEO_UNIVERSAL_LINK_MIN_APP_VERSION)
                amd.showSeoDetectedToastMinAppVersion =
                    JSONUtils.optString(jso, SHOW_SEO_DETECTED_TOAST_MIN_APP_VERSION)
                // The SEO mapping arrives as a string and stays a string. Any JSON structure
                // inside it is left for callers to parse.
                amd.setSEOUrlMappingJson(JSONUtils.optString(jso, SEO_URL_MAPPING_JSON))
                amd.enableDesignSortCriteriaMinAppVersion =
                    JSONUtils.optString(jso, ENABLE_DESIGN_SORT_CRITERIA_MIN_APP_VERSION)
                amd.designSortCriteriaValue = JSONUtils.optString(jso, DESIGN_SORT_CRITERIA_VALUE)
                amd.oracleInfinityMinAppVersion = JSONUtils.optString(jso, ORACLE_INFINITY_MIN_APP_VERSION)
                amd.cardsUpsellMinAppVersion = JSONUtils.optString(jso, CARDS_UPSELL_MIN_APP_VERSION)
                amd.booksPdpMinAppVersion = JSONUtils.optString(jso, BOOKS_PDP_MIN_APP_VERSION)
                amd.medalliaMinAppVersion = JSONUtils.optString(jso, MEDALLIA_MIN_APP_VERSION)

                // The instance is returned only after every assignment has finished, so callers
                // never see a partly filled object.
                amd
            } catch (nfe: JSONException) {
                // A JSONException raised while reading becomes an IllegalArgumentException with a
                // fixed message, so callers should catch IllegalArgumentException here. The
                // message is the same whichever key was being read.
                throw IllegalArgumentException("Error deserializing Application Metadata from JSON")
            }
        }

        /**
         * Returns true if the service switch is turned off
         *
         * @return true if "OFF" (ignore case); false if empty
         */
        @JvmStatic
        fun isDisabled(flag: String): Boolean {
            // flag is a non-null parameter, so Kotlin checks it on entry: a Java caller passing
            // null gets a NullPointerException before TextUtils runs. Only "" reaches the empty
            // branch. The comparison ignores case but trims nothing. For example, "off" and "Off"
            // give true, while " OFF", "ON" and "" give false.
            return if (TextUtils.isEmpty(flag)) {
                false
            } else flag.equals("OFF", ignoreCase = true)
        }

        /**
         * Determines the "boolean value" of a String.
         *
         *
         * A [String] is considered True if its trimmed lower-case value is one of "1", "true", or
         * "yes".
         *
         * @param booleanString the String to test
         * @return true if a String is True.
         */
        @JvmStatic
        fun isTrue(booleanString: String?): Boolean {
            // A null input is false before any trimming is done.
            if (booleanString == null) {
                return false
            }

            // trim
            var len = booleanString.length - 1
            // st and len are the inclusive bounds of the kept range and start out covering the
            // whole string. notDone switches the loop from scanning the front to scanning the
            // back.
            var st = 0
            var notDone = false

            // Trace "  Yes \n" (length 7, so len starts at 6). st moves from 0 to 2 at 'Y', then
            // len moves from 6 to 4 at 's', giving subSequence(2, 5) = "Yes". For "", len is -1,
            // the loop never runs and the range is empty. For an all-blank string, st passes len
            // during the front phase and the range is again empty.
            while (st <= len) {
                // noSpaceChar is true when the examined character is at or below ' ', which covers
                // space, tab, newline and other control characters. In the front phase the
                // character examined is at st; in the back phase it is at len.
                val noSpaceChar = booleanString[if (!notDone) st else len] <= ' '

                // Front phase: leading characters at or below ' ' are skipped. The first other
                // character sets notDone, so later passes examine the back end instead.
                if (!notDone) {
                    if (noSpaceChar) {
                        ++st
                    } else {
                        notDone = true
                    }
                } else {
                    // Back phase: trailing characters at or below ' ' are dropped until a kept
                    // character is found, which ends the loop.
                    if (!noSpaceChar) {
                        break
                    }
                    --len
                }
            }
            // subSequence's end index is exclusive, so len + 1 keeps the character at len. When st
            // is greater than len the result is empty.
            val boolCharSequence = booleanString.subSequence(st, len + 1)

            // ignore case
            val lowerCaseTrimmedString = boolCharSequence.toString()
                .lowercase(Locale.getDefault())

            // The set is rebuilt on every call. Membership needs the whole trimmed, lower-cased
            // text to match. For example, "1" and " TRUE " give true, while "y", "on", "0" and
            // "truee" give false.
            val trueSet: MutableSet<String> = HashSet()
            trueSet.addAll(Arrays.asList("1", "true", "yes"))

            // An empty trimmed string matches none of the three entries and gives false.
            return trueSet.contains(lowerCaseTrimmedString)
        }
    }
}
