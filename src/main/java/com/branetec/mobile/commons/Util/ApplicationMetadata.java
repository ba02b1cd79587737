/*
 * Holds a flat set of application-level settings, each kept as the raw string found under a fixed
 * JSON key and read back through plain getters. newFromJSON builds an instance by reading one key
 * constant per field, and toJSON writes the same constants back, so the private key constants are
 * the only link between the JSON form and the fields. The instance never parses or validates a
 * value itself; callers interpret the strings, for example through the static isTrue and
 * isDisabled helpers. equals, hashCode and toString list the fields by hand, so a new setting has
 * to be added there as well as to both JSON methods. isEnabled hands a product string and a
 * Context to ProductAvailabilityHelper and returns the negated answer.
 */
package com.branetec.mobile.commons.Util;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, mutable value object: every field is a String with a public setter, and
 * newFromJSON relies on the implicit no-argument constructor to start from an instance whose
 * fields are all null.
 */
public class ApplicationMetadata implements Serializable
{
	// Application level metadata keys

	// misc
	private static final String ENABLEFORESEE = "enableForeSeeSurvey";
	/**
	 * Each constant is the exact JSON key for one field; newFromJSON and toJSON both use it, so
	 * changing a value here renames the key in both directions at once.
	 */
	private static final String MINAPPVERSION = "androidRequiredVersion";
	/**
	 * The key "androidSeverityLevel" fills m_androidSeverityLevel and is returned unchanged by
	 * getAndroidSeverityLevel.
	 */
	private static final String KILLSWITCHSEVERITY = "androidSeverityLevel";
	/**
	 * APP_NEMO_TAG maps to the key "mobileDeprecation", which fills m_mobileDeprecation; the two
	 * APP_NEMO_ keys that follow fill m_partnerAppUrl and m_faqUrl.
	 */
	private static final String APP_NEMO_TAG = "mobileDeprecation";
	private static final String APP_NEMO_PARTNER_APP_ID = "partnerAppUrl";
	private static final String APP_NEMO_FAQ_URL = "faqUrl";
	/**
	 * Read into m_retailPickupRequiresPreviousPayment and written back by toJSON under the same
	 * key.
	 */
	private static final String RETAIL_PICKUP_REQUIRES_PREVIOUS_PAYMENT = "retailPickupRequiresPreviousPayment";

	// Splunk logging level
	private static final String SPLUNK_LOG_LEVEL = "splunkLogLevel";

	/**
	 * EXPERIANTOKEN and ENABLEEXPREIAN pair a token with its enable flag; the flag is read back
	 * through enableExperianAddressValidation(), not a get-prefixed getter.
	 */
	private static final String EXPERIANTOKEN = "experianAddressValidationToken";
	private static final String ENABLEEXPREIAN = "enableExperianAddressValidation";

	// Features
	private static final String BOOKS_UPSELL = "booksUpsell";
	private static final String GIFTS_UPSELL = "giftsUpsell";
	/**
	 * The key text names a cards-builder cross-sell, but its value lands in m_giftsXSell and is
	 * read through getGiftsCrossSell.
	 */
	private static final String GIFTS_X_SELL = "enableCardsBuilderXSell";
	private static final String BRANETEC_TC_SWITCH = "acceptAllTermsSwitch";
	private static final String BRANETEC_OFFERS_SWITCH = "sendOffersSwitch";
	private static final String COMMERCE_TRACKING_LANDING_PAGE = "enableCommerceTrackingLandingPage";
	
	// enable googleLogin
    private static final String ENABLE_GOOGLE_LOGIN = "enableGoogleLoginMinAppVersion";
	
	// enable cards foil text
	private static final String ENABLE_CARDS_FOIL_TEXT_MIN_APP_VERSION = "enableCardsFoilTextMinAppVersion";
	
	// project portability enablement
	private static final String PROJECT_PORTABILITY_CARDS = "portabilityEnabledCardsMinAppVersion";
	/**
	 * The gifts portability key is spelled "SingleSurface" on the wire while its field and
	 * accessors say Gifts; keep the key text exactly as sent.
	 */
	private static final String PROJECT_PORTABILITY_GIFTS = "portabilityEnabledSingleSurfaceMinAppVersion";
	private static final String PROJECT_PORTABILITY_BOOKS = "portabilityEnabledBooksMinAppVersion";
	
	/**
	 * Key for m_oneTrustEnabledMinAppVersion; like the other MinAppVersion keys its value is
	 * stored and returned as an uninterpreted string.
	 */
	private static final String ONE_TRUST_ENABLED_MIN_APP_VERSION = "oneTrustEnabledMinAppVersion";
	
	// enable printToCollage print x sell
	private static final String PRINT_TO_COLLAGE_PRINT_X_SELL_MIN_APP_VERSION = "enablePrintToCollagePrintXSellMinAppVersion";
	
	// enable shop category tile
	private static final String ENABLE_SHOP_CATEGORY_TILE = "shopTileEnabledMinAppVersion";
	
	// enable image compression
	private static final String ENABLE_COMPRESSION = "enableJpegMini";

	// builder upload
	private static final String CARDS_BUILDER_UPLOAD = "cardsBuilderUploadMinAppVersion";
	/**
	 * The four builder-upload keys feed m_cardsBuilderUpload, m_printsBuilderUpload,
	 * m_booksBuilderUpload and m_giftsBuilderUpload, in that order of product.
	 */
	private static final String PRINTS_BUILDER_UPLOAD = "printsBuilderUploadMinAppVersion";
	private static final String BOOKS_BUILDER_UPLOAD = "booksBuilderUploadMinAppVersion";
	private static final String GIFTS_BUILDER_UPLOAD = "giftsBuilderUploadMinAppVersion";

	// track feature usage
	private static final String ENABLE_BRANCH_TRACKING = "enableBranchTracking";

	// photo sources
	private static final String ENABLE_GOOGLE_PHOTO_SOURCE = "enableGooglePhotos";
	/**
	 * The three photo-source keys fill m_googlePhotoSource, m_instagramPhotoSource and
	 * m_facebookPhotoSource and are exposed through the matching get...PhotoSourceEnabled methods.
	 */
	private static final String ENABLE_INSTAGRAM_PHOTO_SOURCE = "enableInstagramPhotos";
	private static final String ENABLE_FACEBOOK_PHOTO_SOURCE = "enableFacebookPhotos";

	// GDPR
	private static final String GDPR_DEADLINE = "gdprDeadlineDate";
	/**
	 * Read through getZendeskChatEnabledFlag rather than a getter named after the field.
	 */
	private static final String ENABLE_ZENDESK = "enableZendeskChat";

	// Truprint shutdown dates
	private static final String TRUPRINT_SHUTDOWN_DATE = "truprintShutdownDate";
	/**
	 * Both Truprint dates are stored as raw strings; no date parsing happens in this class.
	 */
	private static final String TRUPRINT_PRE_SHUTDOWN_DATE = "truprintPreShutdownDate";

	//Experian typeAhead enablement
	private static final String EXPERIAN_TYPEAHEAD_TOKEN = "experianTypeaheadToken";
	/**
	 * Enable flag for the typeahead feature, paired with EXPERIAN_TYPEAHEAD_TOKEN just above.
	 */
	private static final String EXPERIAN_TYPEAHEAD_ENABLE= "experianTypeaheadEnabled";

	//Cart alerts
	private static final String CART_ALERT_MESSAGE = "cartAlertMessage";
	/**
	 * The cart alert is split across three keys (message, enabled flag, title) that newFromJSON,
	 * toJSON, equals and hashCode each handle as separate fields.
	 */
	private static final String CART_ALERT_ENABLED = "cartAlertEnabled";
	/**
	 * Title for the cart alert, kept apart from the message text.
	 */
	private static final String CART_ALERT_TITLE = "cartAlertTitle";

	/**
	 * Key for the Braintree 3D-Secure setting; toJSON writes it last.
	 */
	private static final String ENABLE_BRAINTREE_3DS = "enableBrainTree3DSMinAppVersion";


	// The attributes that make up the set of application settings.
	private String m_enableForeseeSurvey;
	/**
	 * Every setting field starts null and changes only through its setter, so a getter returns
	 * null until newFromJSON or a caller has set that value.
	 */
	private String m_androidRequiredVersion;
	/**
	 * Holds whatever string arrived under "androidSeverityLevel"; any meaning of the level is
	 * decided by callers.
	 */
	private String m_androidSeverityLevel;
	/**
	 * Filled from the "mobileDeprecation" key.
	 */
	private String m_mobileDeprecation;
	private String m_faqUrl;
	private String m_partnerAppUrl;
	private String m_splunkLogLevel;
	private String m_experianAddressValidationToken;
	/**
	 * The field name is spelled "Addres" with one s; its setter is
	 * setEnableExperianAddressValidation and its reader is enableExperianAddressValidation().
	 */
	private String m_enableExperianAddresValidation;
	private String m_experianTypeaheadToken;
	private String m_experianTypeaheadEnabled;
	/**
	 * Filled from "acceptAllTermsSwitch"; toString appends it without a "; " separator after it.
	 */
	private String m_acceptTermsSwitch;
	private String m_acceptOffersSwitch;
	private String m_gdprComplianceDeadline;
	private String m_enableZendeskChat;
	/**
	 * Only newFromJSON, toJSON and its own getter and setter touch this field.
	 */
	private String m_retailPickupRequiresPreviousPayment;

	// Features
	private String m_booksUpsell;
	private String m_giftsUpsell;
	/**
	 * Exposed under the longer names getGiftsCrossSell and setGiftsCrossSell.
	 */
	private String m_giftsXSell;
	private String m_commerceTrackingLandingPage;
	private String m_enableGoogleLoginMinAppVersion;

	// enable facebook
	private String m_facebookPhotoSource;

	// version where project portability launches
	private String m_projectPortabilityCards;
	private String m_projectPortabilityGifts;
	private String m_projectPortabilityBooks;
	
	/**
	 * Filled from the foil-text key by newFromJSON and written back by toJSON.
	 */
	private String m_enableCardsFoilTextMinAppVersion;
	
	private String m_printToCollagePrintXSellMinAppVersion;
	
	/**
	 * Holds the value of the "enableJpegMini" key; its accessors are named CompressionEnabledFlag.
	 */
	private String m_imageCompression;

	private String m_cardsBuilderUpload;
	private String m_printsBuilderUpload;
	private String m_booksBuilderUpload;
	private String m_giftsBuilderUpload;

	// track feature usage
	private String m_enableBranchTracking;

	/**
	 * Raw date string from "truprintShutdownDate"; the pre-shutdown date sits in the next field.
	 */
	private String m_truprintShutdownDate;
	private String m_truprintPreShutdownDate;

	//cart alerts
	private String m_cartAlertMessage;
	private String m_cartAlertEnabled;
	private String m_cartAlertTitle;

	// OneTrust enablement
	private String m_oneTrustEnabledMinAppVersion;

    // shop category tile enablement
    private String m_shopTileEnabledMinAppVersion;

	/**
	 * Set through setGooglePhotoSourceEnabled; the Facebook counterpart is declared further up as
	 * m_facebookPhotoSource.
	 */
	private String m_googlePhotoSource;
	private String m_instagramPhotoSource;

	//3D-Secure
	private String m_enableBraintree3DSMinAppVersion;
	/**
	 * Determines whether this metadata value represents a "disabled" status.
	 * 
	 * @param value
	 *            the metadata value to be interpreted.
	 * @return <code>true</code> if a non-null value was supplied, and the value
	 *         represents "off" - otherwise <code>false</code>.
	 */
	public static boolean isDisabled(String value)
	{
		// TextUtils.isEmpty is true for both null and "", so a missing or blank value never counts
		// as disabled.
		if (TextUtils.isEmpty(value))
		{
			return false;
		}

		// Compared without trimming: "off" and "Off" give true, but " OFF" or "0" give false.
		return (value.equalsIgnoreCase("OFF"));

	}

	/**
	 * Determines whether this metadata value represents a "true" status, as a
	 * String.
	 * 
	 * @param value
	 *            the metadata value to be interpreted.
	 * @return <code>true</code> if a non-null value was supplied, and the value
	 *         represents true, otherwise <code>false</code>.
	 */
	public static boolean isTrue(String value)
	{
		// A null value is not true; checking first keeps the trim call below from running on null.
		if (value == null)
		{
			return false;
		}
		// Trimming and lowercasing first lets " Yes " match as "yes"; toLowerCase uses the default
		// locale.
		value = value.trim().toLowerCase();
		// Builds the accepted set on every call and tests exact membership, so "1", "true" and
		// "yes" pass while "on", "2" and "" do not.
		return new HashSet<String>(Arrays.asList("1", "true", "yes")).contains(value);
	}

	/**
	 * Static factory that copies each known key into a fresh instance; the JSON object is only
	 * read, and keys with no matching constant are ignored.
	 */
	public static ApplicationMetadata newFromJSON(JSONObject appMetadataJSON)
	{
		// The try turns a JSONException from any read into an unchecked exception, so callers need
		// no checked-exception handling.
		try
		{
			// A new instance per call; nothing is cached or shared between results.
			ApplicationMetadata result = new ApplicationMetadata();

			// Each line reads one key through JSONUtils.optString and passes the result straight
			// to the setter; order does not matter because no setter reads another field.
			result.setEnableForeseeSurvey(JSONUtils.optString(appMetadataJSON, ENABLEFORESEE));
			result.setAndroidRequiredVersion(JSONUtils.optString(appMetadataJSON, MINAPPVERSION));
			result.setAndroidSeverityLevel(JSONUtils.optString(appMetadataJSON, KILLSWITCHSEVERITY));
			result.setMobileDeprecation(JSONUtils.optString(appMetadataJSON, APP_NEMO_TAG));
			result.setPartnerAppUrl(JSONUtils.optString(appMetadataJSON, APP_NEMO_PARTNER_APP_ID));
			result.setFaqUrl(JSONUtils.optString(appMetadataJSON, APP_NEMO_FAQ_URL));
			
			result.setSplunkLogLevel(JSONUtils.optString(appMetadataJSON, SPLUNK_LOG_LEVEL));

			result.setAcceptTermsSwitch(JSONUtils.optString(appMetadataJSON, BRANETEC_TC_SWITCH));
			result.setAcceptOffersSwitch(JSONUtils.optString(appMetadataJSON, BRANETEC_OFFERS_SWITCH));

			// The enable flag and its token are stored separately, so either can be present
			// without the other.
			result.setEnableExperianAddressValidation(JSONUtils.optString(appMetadataJSON, ENABLEEXPREIAN));
			result.setExperianAddressValidationToken(JSONUtils.optString(appMetadataJSON, EXPERIANTOKEN));
			
			// The "enableJpegMini" value goes to m_imageCompression through
			// setCompressionEnabledFlag.
			result.setCompressionEnabledFlag(JSONUtils.optString(appMetadataJSON, ENABLE_COMPRESSION));

			result.setGdprComplianceDeadline(JSONUtils.optString(appMetadataJSON, GDPR_DEADLINE));
			result.setEnableZendeskChat(JSONUtils.optString(appMetadataJSON, ENABLE_ZENDESK));

			// Features
			result.setBooksUpsell(JSONUtils.optString(appMetadataJSON, BOOKS_UPSELL));
			result.setGiftsUpsell(JSONUtils.optString(appMetadataJSON, GIFTS_UPSELL));
			// The GIFTS_X_SELL value is stored as the gifts cross-sell setting.
			result.setGiftsCrossSell(JSONUtils.optString(appMetadataJSON, GIFTS_X_SELL));
			result.setCommerceTrackingLandingPage(JSONUtils.optString(appMetadataJSON, COMMERCE_TRACKING_LANDING_PAGE));

			// photo sources
			result.setGooglePhotoSourceEnabled(JSONUtils.optString(appMetadataJSON, ENABLE_GOOGLE_PHOTO_SOURCE));
			result.setInstagramPhotoSourceEnabled(JSONUtils.optString(appMetadataJSON, ENABLE_INSTAGRAM_PHOTO_SOURCE));
			result.setFacebookPhotoSourceEnabled(JSONUtils.optString(appMetadataJSON, ENABLE_FACEBOOK_PHOTO_SOURCE));

			// track project feature usage
			result.setEnableBranchTracking(JSONUtils.optString(appMetadataJSON, ENABLE_BRANCH_TRACKING));

			// Enable foil text
			result.setEnableCardsFoilTextMinAppVersion(JSONUtils.optString(appMetadataJSON, ENABLE_CARDS_FOIL_TEXT_MIN_APP_VERSION));
			
			// builder upload
			result.setCardsBuilderUpload(JSONUtils.optString(appMetadataJSON, CARDS_BUILDER_UPLOAD));
			result.setPrintsBuilderUpload(JSONUtils.optString(appMetadataJSON, PRINTS_BUILDER_UPLOAD));
			result.setBooksBuilderUpload(JSONUtils.optString(appMetadataJSON, BOOKS_BUILDER_UPLOAD));
			result.setGiftsBuilderUpload(JSONUtils.optString(appMetadataJSON, GIFTS_BUILDER_UPLOAD));
			
			// project portability enablement
			result.setProjectPortabilityCards(JSONUtils.optString(appMetadataJSON, PROJECT_PORTABILITY_CARDS));
			result.setProjectPortabilityGifts(JSONUtils.optString(appMetadataJSON, PROJECT_PORTABILITY_GIFTS));
			result.setProjectPortabilityBooks(JSONUtils.optString(appMetadataJSON, PROJECT_PORTABILITY_BOOKS));
			
			// Retail pickup is read here and written back by toJSON under the same key.
			result.setRetailPickupRequiresPreviousPayment(JSONUtils.optString(appMetadataJSON, RETAIL_PICKUP_REQUIRES_PREVIOUS_PAYMENT));
			
			result.setPrintToCollagePrintXSellMinAppVersion(JSONUtils.optString(appMetadataJSON, PRINT_TO_COLLAGE_PRINT_X_SELL_MIN_APP_VERSION));

			//Set Truprint shutdown dates
			result.setTruprintShutdownDate(JSONUtils.optString(appMetadataJSON, TRUPRINT_SHUTDOWN_DATE));
			result.setTruprintPreShutdownDate(JSONUtils.optString(appMetadataJSON, TRUPRINT_PRE_SHUTDOWN_DATE));

			//cart alerts
			result.setCartAlertMessage(JSONUtils.optString(appMetadataJSON, CART_ALERT_MESSAGE));
			result.setCartAlertTitle(JSONUtils.optString(appMetadataJSON, CART_ALERT_TITLE));
			result.setCartAlertEnabled(JSONUtils.optString(appMetadataJSON, CART_ALERT_ENABLED));

			//Set the experianTypeahead
			result.setExperianTypeaheadToken(JSONUtils.optString(appMetadataJSON,EXPERIAN_TYPEAHEAD_TOKEN));
			result.setExperianTypeaheadEnabled(JSONUtils.optString(appMetadataJSON, EXPERIAN_TYPEAHEAD_ENABLE));

			// OneTrust enablement
			result.setOneTrustEnabledMinAppVersion(JSONUtils.optString(appMetadataJSON, ONE_TRUST_ENABLED_MIN_APP_VERSION));

            // shop category enablement
            result.setShopTileEnabledMinAppVersion(JSONUtils.optString(appMetadataJSON, ENABLE_SHOP_CATEGORY_TILE));

            // enable google login
            result.setEnableGoogleLoginMinAppVersion(JSONUtils.optString(appMetadataJSON, ENABLE_GOOGLE_LOGIN));

            //enable 3D-Secure
            result.setEnableBraintree3DSMinAppVersion(JSONUtils.optString(appMetadataJSON, ENABLE_BRAINTREE_3DS));

            // Returned only after all reads succeed; a failure on any key means no partially
            // filled instance escapes.
            return result;
		}
		catch (JSONException e)
		{
			// Only this fixed message is carried in the new exception; the key that failed is not
			// reported.
			throw new IllegalArgumentException("Error deserializing Applicatoin Metadata from JSON");
		}
	}

	/**
	 * Returns the Experian address validation enablement flag.
	 * 
	 * @return the raw flag value, possibly <code>null</code>.
	 */
	public String enableExperianAddressValidation()
	{
		// Returns the raw enable flag; interpreting it, for example with isTrue, is left to the
		// caller.
		return m_enableExperianAddresValidation;
	}

	/**
	 * Compares the settings one field at a time and returns false at the first difference.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact class, so a subclass instance is never equal to an
		// ApplicationMetadata.
		if (ApplicationMetadata.class != obj.getClass())
			return false;
		ApplicationMetadata other = (ApplicationMetadata) obj;
		// Each field is equal when both sides are null or both hold equal values
		if (m_enableForeseeSurvey == null)
		{
			if (other.m_enableForeseeSurvey != null)
				return false;
		}
		else if (!m_enableForeseeSurvey.equals(other.m_enableForeseeSurvey))
			return false;
		// Each ternary treats two nulls as equal, a null against a value as different, and
		// otherwise defers to String.equals, which is case-sensitive: "ON" and "on" differ.
		if (m_androidRequiredVersion == null ? other.m_androidRequiredVersion != null : !m_androidRequiredVersion.equals(other.m_androidRequiredVersion))
			return false;
		else if (m_androidSeverityLevel == null ? other.m_androidSeverityLevel != null : !m_androidSeverityLevel.equals(other.m_androidSeverityLevel))
			return false;
		else if (m_mobileDeprecation == null ? other.m_mobileDeprecation != null : !m_mobileDeprecation.equals(other.m_mobileDeprecation))
			return false;
		else if (m_partnerAppUrl == null ? other.m_partnerAppUrl != null : !m_partnerAppUrl.equals(other.m_partnerAppUrl))
			return false;
		else if (m_faqUrl == null ? other.m_faqUrl != null : !m_faqUrl.equals(other.m_faqUrl))
			return false;
		else if (m_splunkLogLevel == null ? other.m_splunkLogLevel != null : !m_splunkLogLevel.equals(other.m_splunkLogLevel))
			return false;
		else if (m_experianAddressValidationToken == null ? other.m_experianAddressValidationToken != null : !m_experianAddressValidationToken.equals(other.m_experianAddressValidationToken))
			return false;
		else if (m_experianTypeaheadToken == null ? other.m_experianTypeaheadToken != null : !m_experianTypeaheadToken.equals(other.m_experianTypeaheadToken))
			return false;
		else if (m_enableExperianAddresValidation == null ? other.m_enableExperianAddresValidation != null : !m_enableExperianAddresValidation.equals(other.m_enableExperianAddresValidation))
			return false;
		else if (m_experianTypeaheadEnabled == null ? other.m_experianTypeaheadEnabled != null : !m_experianTypeaheadEnabled.equals(other.m_experianTypeaheadEnabled))
			return false;
		else if (m_acceptTermsSwitch == null ? other.m_acceptTermsSwitch != null : !m_acceptTermsSwitch.equals(other.m_acceptTermsSwitch))
			return false;
		else if (m_acceptOffersSwitch == null ? other.m_acceptOffersSwitch != null : !m_acceptOffersSwitch.equals(other.m_acceptOffersSwitch))
			return false;
		else if (m_gdprComplianceDeadline == null ? other.m_gdprComplianceDeadline != null : !m_gdprComplianceDeadline.equals(other.m_gdprComplianceDeadline))
			return false;
		else if (m_enableZendeskChat == null ? other.m_enableZendeskChat != null : !m_enableZendeskChat.equals(other.m_enableZendeskChat))
			return false;

		else if (m_imageCompression == null ? other.m_imageCompression != null : !m_imageCompression.equals(other.m_imageCompression)) {
			// The only branch written with braces; its effect is the same as the other else-if
			// branches.
			return false;
		} else if (m_booksUpsell == null ? other.m_booksUpsell != null : !m_booksUpsell.equals(other.m_booksUpsell))
			return false;
		else if (m_giftsUpsell == null ? other.m_giftsUpsell != null : !m_giftsUpsell.equals(other.m_giftsUpsell))
			return false;
		else if (m_giftsXSell == null ? other.m_giftsXSell != null : !m_giftsXSell.equals(other.m_giftsXSell))
			return false;
		else if (m_commerceTrackingLandingPage == null ? other.m_commerceTrackingLandingPage != null : !m_commerceTrackingLandingPage.equals(other.m_commerceTrackingLandingPage))
			return false;
		else if (m_googlePhotoSource == null ? other.m_googlePhotoSource != null : !m_googlePhotoSource.equals(other.m_googlePhotoSource))
			return false;
		else if (m_instagramPhotoSource == null ? other.m_instagramPhotoSource != null : !m_instagramPhotoSource.equals(other.m_instagramPhotoSource))
			return false;
		else if (m_facebookPhotoSource == null ? other.m_facebookPhotoSource != null : !m_facebookPhotoSource.equals(other.m_facebookPhotoSource))
			return false;
		else if (m_enableBranchTracking == null ? other.m_enableBranchTracking != null : !m_enableBranchTracking.equals(other.m_enableBranchTracking))
			return false;
		else if (m_cardsBuilderUpload == null ? other.m_cardsBuilderUpload != null : !m_cardsBuilderUpload.equals(other.m_cardsBuilderUpload))
			return false;
		else if (m_printsBuilderUpload == null ? other.m_printsBuilderUpload != null : !m_printsBuilderUpload.equals(other.m_printsBuilderUpload))
			return false;
		else if (m_booksBuilderUpload == null ? other.m_booksBuilderUpload != null : !m_booksBuilderUpload.equals(other.m_booksBuilderUpload))
			return false;
		else if (m_giftsBuilderUpload == null ? other.m_giftsBuilderUpload != null : !m_giftsBuilderUpload.equals(other.m_giftsBuilderUpload))
			return false;
		else if (m_projectPortabilityCards == null ? other.m_projectPortabilityCards != null : !m_projectPortabilityCards.equals(other.m_projectPortabilityCards))
			return false;
		else if (m_projectPortabilityGifts == null ? other.m_projectPortabilityGifts != null : !m_projectPortabilityGifts.equals(other.m_projectPortabilityGifts))
			return false;
		else if (m_projectPortabilityBooks == null ? other.m_projectPortabilityBooks != null : !m_projectPortabilityBooks.equals(other.m_projectPortabilityBooks))
			return false;
		else if (m_printToCollagePrintXSellMinAppVersion == null ? other.m_printToCollagePrintXSellMinAppVersion != null : !m_printToCollagePrintXSellMinAppVersion.equals(other.m_printToCollagePrintXSellMinAppVersion))
			return false;
		else if(m_truprintShutdownDate == null ? other.m_truprintShutdownDate != null : !m_truprintShutdownDate.equals(other.m_truprintShutdownDate))
			return false;
		else if(m_truprintPreShutdownDate == null ? other.m_truprintPreShutdownDate != null : !m_truprintPreShutdownDate.equals(other.m_truprintPreShutdownDate))
			return false;
		else if(m_cartAlertMessage == null ? other.m_cartAlertMessage != null : !m_cartAlertMessage.equals(other.m_cartAlertMessage))
			return false;
		else if(m_cartAlertTitle == null ? other.m_cartAlertTitle != null : !m_cartAlertTitle.equals(other.m_cartAlertTitle))
			return false;
		else if(m_cartAlertEnabled == null ? other.m_cartAlertEnabled != null : !m_cartAlertEnabled.equals(other.m_cartAlertEnabled))
			return false;
		else if(m_oneTrustEnabledMinAppVersion == null ? other.m_oneTrustEnabledMinAppVersion != null : !m_oneTrustEnabledMinAppVersion.equals(other.m_oneTrustEnabledMinAppVersion))
			return false;
        else if(m_shopTileEnabledMinAppVersion == null ? other.m_shopTileEnabledMinAppVersion != null : !m_shopTileEnabledMinAppVersion.equals(other.m_shopTileEnabledMinAppVersion))
            return false;
        else if(m_enableGoogleLoginMinAppVersion == null ? other.m_enableGoogleLoginMinAppVersion != null : !m_enableGoogleLoginMinAppVersion.equals(other.m_enableGoogleLoginMinAppVersion))
            return false;
		else if(m_enableBraintree3DSMinAppVersion == null ? other.m_enableBraintree3DSMinAppVersion != null : !m_enableBraintree3DSMinAppVersion.equals(other.m_enableBraintree3DSMinAppVersion))
			return false;
        // Reached only when every compared field matched.
        return true;
	}

	/**
	 * Getters return the stored string as-is, including null, with no trimming or defaulting.
	 */
	public String getAcceptOffersSwitch()
	{
		return m_acceptOffersSwitch;
	}

	public String getAcceptTermsSwitch()
	{
		return m_acceptTermsSwitch;
	}

	public String getAndroidRequiredVersion()
	{
		return m_androidRequiredVersion;
	}

	public String getAndroidSeverityLevel()
	{
		return m_androidSeverityLevel;
	}

	public String getBooksUpsell() { return m_booksUpsell; }

	public String getCartAlertEnabled()
	{
		return m_cartAlertEnabled;
	}

	public String getCartAlertMessage()
	{
		return m_cartAlertMessage;
	}

	public String getCartAlertTitle()
	{
		return m_cartAlertTitle;
	}

	public String getCommerceTrackingLandingPage()
	{
		return m_commerceTrackingLandingPage;
	}

	/**
	 * Returns the value read from the "enableJpegMini" key.
	 */
	public String getCompressionEnabledFlag()
	{
		return m_imageCompression;
	}

	public String getEnableBranchTracking()
	{
		return m_enableBranchTracking;
	}

	public String getEnableCardsFoilTextMinAppVersion()
	{
		return m_enableCardsFoilTextMinAppVersion;
	}

	public String getEnableForeseeSurvey()
	{
		return m_enableForeseeSurvey;
	}

	public String getExperianAddressValidationToken()
	{
		return m_experianAddressValidationToken;
	}

	public String getExperianTypeaheadEnabled()
	{
		return m_experianTypeaheadEnabled;
	}

	public String getExperianTypeaheadToken()
	{
		return m_experianTypeaheadToken;
	}

	public String getFacebookPhotoSourceEnabled()
	{
		return m_facebookPhotoSource;
	}

	public String getFaqUrl()
	{
		return m_faqUrl;
	}

	public String getGdprComplianceDeadline()
	{
		return m_gdprComplianceDeadline;
	}

	/**
	 * Returns m_giftsXSell, the value of the cards-builder cross-sell key.
	 */
	public String getGiftsCrossSell() { return m_giftsXSell; }

	public String getGiftsUpsell()
	{
		return m_giftsUpsell;
	}

	public String getGooglePhotoSourceEnabled()
	{
		return m_googlePhotoSource;
	}

	public String getInstagramPhotoSourceEnabled()
	{
		return m_instagramPhotoSource;
	}

	public String getMobileDeprecation()
	{
		return m_mobileDeprecation;
	}

	public String getPartnerAppUrl()
	{
		return m_partnerAppUrl;
	}

	public String getPrintToCollagePrintXSellMinAppVersion()
	{
		return m_printToCollagePrintXSellMinAppVersion;
	}

	public String getProjectPortabilityBooks()
	{
		return m_projectPortabilityBooks;
	}

	public String getProjectPortabilityCards()
	{
		return m_projectPortabilityCards;
	}

	public String getProjectPortabilityGifts()
	{
		return m_projectPortabilityGifts;
	}

	public String getSplunkLogLevel()
	{
		return m_splunkLogLevel;
	}

	public String getTruprintPreShutdownDate()
	{
		return m_truprintPreShutdownDate;
	}

	/**
	 * Each builder-upload getter returns its raw string; turning it into a version check is left
	 * to callers.
	 */
	public String getCardsBuilderUpload() {
		return m_cardsBuilderUpload;
	}

	public String getPrintsBuilderUpload() {
		return m_printsBuilderUpload;
	}

	public String getBooksBuilderUpload() {
		return m_booksBuilderUpload;
	}

	public String getGiftsBuilderUpload() {
		return m_giftsBuilderUpload;
	}

	public String getTruprintShutdownDate()
	{
		return m_truprintShutdownDate;
	}


    /**
     * Returns the raw OneTrust minimum-version string without comparing it to any installed
     * version.
     */
    public String getOneTrustEnabledMinAppVersion() {
        return m_oneTrustEnabledMinAppVersion;
    }

    public String getShopTileEnabledMinAppVersion() {
        return m_shopTileEnabledMinAppVersion;
    }

	public String getEnableGoogleLoginMinAppVersion() {
		return m_enableGoogleLoginMinAppVersion;
	}

	public String getEnableBraintree3DSMinAppVersion() {
		return m_enableBraintree3DSMinAppVersion;
	}

	/**
	 * Returns the Zendesk chat enablement flag.
	 * 
	 * @return the raw flag value, possibly <code>null</code>.
	 */
	public String getZendeskChatEnabledFlag()
	{
		return m_enableZendeskChat;
	}

	/**
	 * Every field mixed in here is also compared by equals, so two equal objects always get the
	 * same hash; a field added here must also be compared in equals.
	 */
	@Override
	public int hashCode()
	{
		// Standard 31-multiplier accumulation: starting from 1, a first field of "a" (hash 97)
		// gives 31*1+97 = 128, and a following null field gives 31*128+0 = 3968.
		final int prime = 31;
		int result = 1;
		// A null field contributes 0, matching equals, which treats two nulls as equal.
		result = prime * result + ((m_enableForeseeSurvey == null) ? 0 : m_enableForeseeSurvey.hashCode());
		result = prime * result + ((m_androidRequiredVersion == null) ? 0 : m_androidRequiredVersion.hashCode());
		result = prime * result + ((m_androidSeverityLevel == null) ? 0 : m_androidSeverityLevel.hashCode());
		result = prime * result + ((m_mobileDeprecation == null) ? 0 : m_mobileDeprecation.hashCode());
		result = prime * result + ((m_partnerAppUrl == null) ? 0 : m_partnerAppUrl.hashCode());
		result = prime * result + ((m_faqUrl == null) ? 0 : m_faqUrl.hashCode());
		result = prime * result + ((m_splunkLogLevel == null) ? 0 : m_splunkLogLevel.hashCode());
		result = prime * result + ((m_acceptOffersSwitch == null) ? 0 : m_acceptOffersSwitch.hashCode());
		result = prime * result + ((m_acceptTermsSwitch == null) ? 0 : m_acceptTermsSwitch.hashCode());
		result = prime * result + ((m_gdprComplianceDeadline == null) ? 0 : m_gdprComplianceDeadline.hashCode());
		result = prime * result + ((m_enableZendeskChat == null) ? 0 : m_enableZendeskChat.hashCode());
		// The Experian, photo-source and branch-tracking values are not mixed into the hash, so
		// objects differing only in those fields collide while still comparing unequal.
		result = prime * result + ((m_imageCompression == null) ? 0 : m_imageCompression.hashCode());
		result = prime * result + ((m_booksUpsell == null) ? 0 : m_booksUpsell.hashCode());
		result = prime * result + ((m_giftsUpsell == null) ? 0 : m_giftsUpsell.hashCode());
		result = prime * result + ((m_giftsXSell == null) ? 0 : m_giftsXSell.hashCode());
		result = prime * result + ((m_commerceTrackingLandingPage == null) ? 0 : m_commerceTrackingLandingPage.hashCode());
		result = prime * result + ((m_cardsBuilderUpload == null) ? 0 : m_cardsBuilderUpload.hashCode());
		result = prime * result + ((m_printsBuilderUpload == null) ? 0 : m_printsBuilderUpload.hashCode());
		result = prime * result + ((m_booksBuilderUpload == null) ? 0 : m_booksBuilderUpload.hashCode());
		result = prime * result + ((m_giftsBuilderUpload == null) ? 0 : m_giftsBuilderUpload.hashCode());
		result = prime * result + ((m_projectPortabilityCards == null) ? 0 : m_projectPortabilityCards.hashCode());
		result = prime * result + ((m_projectPortabilityGifts == null) ? 0 : m_projectPortabilityGifts.hashCode());
		result = prime * result + ((m_projectPortabilityBooks == null) ? 0 : m_projectPortabilityBooks.hashCode());
		result = prime * result + ((m_printToCollagePrintXSellMinAppVersion == null) ? 0 : m_printToCollagePrintXSellMinAppVersion.hashCode());
		result = prime * result + ((m_truprintShutdownDate== null) ? 0 : m_truprintShutdownDate.hashCode());
		result = prime * result + ((m_truprintPreShutdownDate== null) ? 0 : m_truprintPreShutdownDate.hashCode());
		result = prime * result + ((m_cartAlertMessage== null) ? 0 : m_cartAlertMessage.hashCode());
		result = prime * result + ((m_cartAlertTitle== null) ? 0 : m_cartAlertTitle.hashCode());
		result = prime * result + ((m_cartAlertEnabled== null) ? 0 : m_cartAlertEnabled.hashCode());
		result = prime * result + ((m_oneTrustEnabledMinAppVersion == null) ? 0 : m_oneTrustEnabledMinAppVersion.hashCode());
        result = prime * result + ((m_shopTileEnabledMinAppVersion == null) ? 0 : m_shopTileEnabledMinAppVersion.hashCode());
        result = prime * result + ((m_enableGoogleLoginMinAppVersion == null) ? 0 : m_enableGoogleLoginMinAppVersion.hashCode());
		result = prime * result + ((m_enableBraintree3DSMinAppVersion == null) ? 0 : m_enableBraintree3DSMinAppVersion.hashCode());
		// Int overflow across the many multiplications wraps silently, which is fine for a hash
		// value.
		return result;
	}

	/**
	 * Evaluates a product against the version availability check of
	 * ProductAvailabilityHelper.
	 *
	 * @param product the product whose enablement status is being evaluated.
	 * @param context the Context handed to the availability check.
	 * @return the negated availability result, or <code>false</code> for a null product.
	 */
	public boolean isEnabled(String product, Context context) {
		// A null product returns false before any helper is built or the Context is used.
		if(product != null) {
			// Builds a new ProductAvailabilityHelper for every call and inverts its answer, so
			// this returns true exactly when the helper reports the product as not available for
			// the version.
			return !new ProductAvailabilityHelper().isAvailableForVersionNonStatic(context, product);
		}
		return false;
	}

	/**
	 * Setters store the argument as given, null included, with no trimming or checks; newFromJSON
	 * fills the object through them.
	 */
	public void setAcceptOffersSwitch(String acceptOffersSwitch)
	{
		this.m_acceptOffersSwitch = acceptOffersSwitch;
	}

	public void setAcceptTermsSwitch(String acceptTermsSwitch)
	{
		this.m_acceptTermsSwitch = acceptTermsSwitch;
	}

	public void setAndroidRequiredVersion(String androidRequiredVersion)
	{
		this.m_androidRequiredVersion = androidRequiredVersion;
	}

	public void setAndroidSeverityLevel(String androidSeverityLevel)
	{
		this.m_androidSeverityLevel = androidSeverityLevel;
	}

	public void setBooksUpsell(String booksUpsell) { this.m_booksUpsell = booksUpsell; }

	public void setCartAlertEnabled(String cartAlertEnabled)
	{
		this.m_cartAlertEnabled = cartAlertEnabled;
	}

	public void setCartAlertMessage(String cartAlertMessage)
	{
		this.m_cartAlertMessage = cartAlertMessage;
	}

	public void setCartAlertTitle(String cartAlertTitle)
	{
		this.m_cartAlertTitle = cartAlertTitle;
	}

	public void setCommerceTrackingLandingPage(String commerceTrackingLandingPage)
	{
		this.m_commerceTrackingLandingPage = commerceTrackingLandingPage;
	}

	/**
	 * Stores into m_imageCompression, the field toJSON writes under "enableJpegMini".
	 */
	public void setCompressionEnabledFlag(String compressionEnabledFlag)
	{
		this.m_imageCompression = compressionEnabledFlag;
	}

	public void setEnableBranchTracking(String enableBranchTracking)
	{
		this.m_enableBranchTracking = enableBranchTracking;
	}

	public void setEnableCardsFoilTextMinAppVersion(String enableCardsFoilTextMinAppVersion)
	{
		this.m_enableCardsFoilTextMinAppVersion = enableCardsFoilTextMinAppVersion;
	}

	/**
	 * Writes the one-s field m_enableExperianAddresValidation.
	 */
	public void setEnableExperianAddressValidation(String enableExperianAddressValidation)
	{
		this.m_enableExperianAddresValidation = enableExperianAddressValidation;
	}

	public void setEnableForeseeSurvey(String enableForeseeSurvey)
	{
		this.m_enableForeseeSurvey = enableForeseeSurvey;
	}

	public void setEnableZendeskChat(String enableZendeskChat)
	{
		this.m_enableZendeskChat = enableZendeskChat;
	}

	public void setExperianAddressValidationToken(String experianAddressValidationToken)
	{
		this.m_experianAddressValidationToken = experianAddressValidationToken;
	}

	public void setExperianTypeaheadEnabled(String experianTypeaheadEnabled)
	{
		this.m_experianTypeaheadEnabled = experianTypeaheadEnabled;
	}

	public void setExperianTypeaheadToken(String experianTypeaheadToken)
	{
		this.m_experianTypeaheadToken = experianTypeaheadToken;
	}

	/**
	 * Stores into m_facebookPhotoSource, which toJSON writes under ENABLE_FACEBOOK_PHOTO_SOURCE.
	 */
	public void setFacebookPhotoSourceEnabled(String facebookPhotoSourceEnabled)
	{
		this.m_facebookPhotoSource = facebookPhotoSourceEnabled;
	}

	public void setFaqUrl(String faqUrl)
	{
		this.m_faqUrl = faqUrl;
	}

	public void setGdprComplianceDeadline(String gdprComplianceDeadline) { this.m_gdprComplianceDeadline = gdprComplianceDeadline; }

	public void setGiftsCrossSell(String giftsXSell)
	{
		this.m_giftsXSell = giftsXSell;
	}

	public void setGiftsUpsell(String giftsUpsell)
	{
		this.m_giftsUpsell = giftsUpsell;
	}

	public void setGooglePhotoSourceEnabled(String googlePhotoSourceEnabled)
	{
		this.m_googlePhotoSource = googlePhotoSourceEnabled;
	}

	public void setInstagramPhotoSourceEnabled(String instagramPhotoSourceEnabled)
	{
		this.m_instagramPhotoSource = instagramPhotoSourceEnabled;
	}

	public void setMobileDeprecation(String mobileDeprecation)
	{
		this.m_mobileDeprecation = mobileDeprecation;
	}

	public void setPartnerAppUrl(String partnerAppUrl)
	{
		this.m_partnerAppUrl = partnerAppUrl;
	}

	public void setPrintToCollagePrintXSellMinAppVersion(String printToCollagePrintXSellMinAppVersion)
	{
		this.m_printToCollagePrintXSellMinAppVersion = printToCollagePrintXSellMinAppVersion;
	}

	public void setProjectPortabilityBooks(String projectPortabilityBooks)
	{
		this.m_projectPortabilityBooks = projectPortabilityBooks;
	}

	public void setProjectPortabilityCards(String projectPortabilityCards)
	{
		this.m_projectPortabilityCards = projectPortabilityCards;
	}

	public void setProjectPortabilityGifts(String projectPortabilityGifts)
	{
		this.m_projectPortabilityGifts = projectPortabilityGifts;
	}

	public String getRetailPickupRequiresPreviousPayment() {
		return m_retailPickupRequiresPreviousPayment;
	}

	/**
	 * Paired with the getter above; newFromJSON fills this field from
	 * RETAIL_PICKUP_REQUIRES_PREVIOUS_PAYMENT.
	 */
	public void setRetailPickupRequiresPreviousPayment(String retailPickupRequiresPreviousPayment) {
		this.m_retailPickupRequiresPreviousPayment = retailPickupRequiresPreviousPayment;
	}

	public void setSplunkLogLevel(String splunkLogLevel)
	{
		this.m_splunkLogLevel = splunkLogLevel;
	}

	/**
	 * The builder-upload setters use underscore parameter names, but they assign like every other
	 * setter.
	 */
	public void setCardsBuilderUpload(String cards_builder_upload) {
		this.m_cardsBuilderUpload = cards_builder_upload;
	}

	public void setPrintsBuilderUpload(String prints_builder_upload) {
		this.m_printsBuilderUpload = prints_builder_upload;
	}

	public void setBooksBuilderUpload(String books_builder_upload) {
		this.m_booksBuilderUpload = books_builder_upload;
	}

	public void setGiftsBuilderUpload(String gifts_builder_upload) {
		this.m_giftsBuilderUpload = gifts_builder_upload;
	}

	public void setTruprintPreShutdownDate(String pre_shutdown_date)
	{
		this.m_truprintPreShutdownDate = pre_shutdown_date;
	}

	public void setTruprintShutdownDate(String shutdown_date)
	{
		this.m_truprintShutdownDate = shutdown_date;
	}


    public void setOneTrustEnabledMinAppVersion(String oneTrustEnabledMinAppVersion) {
        this.m_oneTrustEnabledMinAppVersion = oneTrustEnabledMinAppVersion;
    }

    public void setShopTileEnabledMinAppVersion(String shopTileEnabledMinAppVersion) {
        this.m_shopTileEnabledMinAppVersion = shopTileEnabledMinAppVersion;
    }

	public void setEnableGoogleLoginMinAppVersion(String enableGoogleLoginMinAppVersion) {
		this.m_enableGoogleLoginMinAppVersion = enableGoogleLoginMinAppVersion;
	}

	public void setEnableBraintree3DSMinAppVersion(String enableBraintree3DSMinAppVersion) {this.m_enableBraintree3DSMinAppVersion = enableBraintree3DSMinAppVersion;}

	/**
	 * Writes each of the keys newFromJSON reads, with the same constant for each field, so the
	 * output can be passed back to newFromJSON; how null values are written is up to
	 * JSONUtils.putString.
	 */
	public JSONObject toJSON() throws JSONException
	{
		// A new JSONObject per call, so changing the result does not touch this instance.
		final JSONObject result = new JSONObject();

		// Key order in the object has no meaning; the grouping only mirrors newFromJSON.
		JSONUtils.putString(result, ENABLEFORESEE, m_enableForeseeSurvey);
		JSONUtils.putString(result, MINAPPVERSION, m_androidRequiredVersion);
		JSONUtils.putString(result, KILLSWITCHSEVERITY, m_androidSeverityLevel);
		JSONUtils.putString(result, APP_NEMO_TAG, m_mobileDeprecation);
		JSONUtils.putString(result, APP_NEMO_PARTNER_APP_ID, m_partnerAppUrl);
		JSONUtils.putString(result, APP_NEMO_FAQ_URL, m_faqUrl);
		
		JSONUtils.putString(result, SPLUNK_LOG_LEVEL, m_splunkLogLevel);

		JSONUtils.putString(result, BRANETEC_TC_SWITCH, m_acceptTermsSwitch);
		JSONUtils.putString(result, BRANETEC_OFFERS_SWITCH, m_acceptOffersSwitch);

		JSONUtils.putString(result, EXPERIANTOKEN, m_experianAddressValidationToken);
		JSONUtils.putString(result, ENABLEEXPREIAN, m_enableExperianAddresValidation);

		JSONUtils.putString(result, GDPR_DEADLINE, m_gdprComplianceDeadline);
		JSONUtils.putString(result, ENABLE_ZENDESK, m_enableZendeskChat);

		JSONUtils.putString(result, ENABLE_COMPRESSION, m_imageCompression);

		// Features
		JSONUtils.putString(result, BOOKS_UPSELL, m_booksUpsell);
		JSONUtils.putString(result, GIFTS_UPSELL, m_giftsUpsell);
		JSONUtils.putString(result, GIFTS_X_SELL, m_giftsXSell);
		JSONUtils.putString(result, COMMERCE_TRACKING_LANDING_PAGE, m_commerceTrackingLandingPage);
		JSONUtils.putString(result, ENABLE_GOOGLE_PHOTO_SOURCE, m_googlePhotoSource);
		JSONUtils.putString(result, ENABLE_INSTAGRAM_PHOTO_SOURCE, m_instagramPhotoSource);
		JSONUtils.putString(result, ENABLE_FACEBOOK_PHOTO_SOURCE, m_facebookPhotoSource);

		// track feature usage
		JSONUtils.putString(result, ENABLE_BRANCH_TRACKING, m_enableBranchTracking);

		// builder upload
		JSONUtils.putString(result, CARDS_BUILDER_UPLOAD, m_cardsBuilderUpload);
		JSONUtils.putString(result, PRINTS_BUILDER_UPLOAD, m_printsBuilderUpload);
		JSONUtils.putString(result, BOOKS_BUILDER_UPLOAD, m_booksBuilderUpload);
		JSONUtils.putString(result, GIFTS_BUILDER_UPLOAD, m_giftsBuilderUpload);

		JSONUtils.putString(result, ENABLE_CARDS_FOIL_TEXT_MIN_APP_VERSION, m_enableCardsFoilTextMinAppVersion);
		
		// project portability enablement
		JSONUtils.putString(result, PROJECT_PORTABILITY_CARDS, m_projectPortabilityCards);
		JSONUtils.putString(result, PROJECT_PORTABILITY_GIFTS, m_projectPortabilityGifts);
		JSONUtils.putString(result, PROJECT_PORTABILITY_BOOKS, m_projectPortabilityBooks);
		
		JSONUtils.putString(result, RETAIL_PICKUP_REQUIRES_PREVIOUS_PAYMENT, m_retailPickupRequiresPreviousPayment);
		
		JSONUtils.putString(result, PRINT_TO_COLLAGE_PRINT_X_SELL_MIN_APP_VERSION, m_printToCollagePrintXSellMinAppVersion);
		
		// Qualifying the constants with the class name makes no difference; they are the same
		// private keys.
		JSONUtils.putString(result, ApplicationMetadata.EXPERIAN_TYPEAHEAD_TOKEN, m_experianTypeaheadToken);
		JSONUtils.putString(result, ApplicationMetadata.EXPERIAN_TYPEAHEAD_ENABLE, m_experianTypeaheadEnabled);

		JSONUtils.putString(result, ApplicationMetadata.TRUPRINT_SHUTDOWN_DATE, m_truprintShutdownDate);
		JSONUtils.putString(result, ApplicationMetadata.TRUPRINT_PRE_SHUTDOWN_DATE, m_truprintPreShutdownDate);

		//Cart alerts
		JSONUtils.putString(result, CART_ALERT_MESSAGE, m_cartAlertMessage);
		JSONUtils.putString(result, CART_ALERT_ENABLED, m_cartAlertEnabled);
		JSONUtils.putString(result, CART_ALERT_TITLE, m_cartAlertTitle);

		// OneTrust enablement
		JSONUtils.putString(result, ONE_TRUST_ENABLED_MIN_APP_VERSION, m_oneTrustEnabledMinAppVersion);

        // shop category enablement
        JSONUtils.putString(result, ENABLE_SHOP_CATEGORY_TILE, m_shopTileEnabledMinAppVersion);

        // enable google login
        JSONUtils.putString(result, ENABLE_GOOGLE_LOGIN, m_enableGoogleLoginMinAppVersion);

        //enable 3D-Secure
		JSONUtils.putString(result, ENABLE_BRAINTREE_3DS, m_enableBraintree3DSMinAppVersion);

		// Any JSONException from JSONUtils.putString propagates to the caller, unlike newFromJSON,
		// which wraps it.
		return result;
	}

	/**
	 * Builds a readable dump for logging by appending "name=value" pairs; a null field prints as
	 * "null".
	 */
	@Override
	public String toString()
	{
		// Plain String concatenation builds a new string per append, acceptable for this fixed
		// number of fields.
		String result = "";
		// foresee
		result += "enableForeseeSurvey=" + m_enableForeseeSurvey + "; ";
		// min android version
		result += "androidRequiredVersion=" + m_androidRequiredVersion + "; ";
		//app severity
		result += "androidSeverityLevel=" + m_androidSeverityLevel + "; ";
        //nemo deprecation
        result += "mobileDeprecation=" + m_mobileDeprecation + "; ";
        //partner app id
        result += "partnerAppUrl=" + m_partnerAppUrl + "; ";
        //faq url
        result += "faqUrl=" + m_faqUrl + "; ";
        
        // Only the entries up to here end with "; "; from the terms switch on, pairs are appended
        // back to back.
        result += "splunkLogLevel=" + m_splunkLogLevel + "; ";

		// The labels here are not always the JSON keys: this is "acceptTermsSwitch" while the key
		// is "acceptAllTermsSwitch", and later "gdprUpdateDeadline" stands for the
		// "gdprDeadlineDate" key.
		result += "acceptTermsSwitch=" + m_acceptTermsSwitch;
		result += "acceptOffersSwitch=" + m_acceptOffersSwitch;

		// Experian
		result += "enableExperianAddressValidation=" + m_enableExperianAddresValidation + "; ";
		result += "experianAddressValidationToken=" + m_experianAddressValidationToken + "; ";

		result += "gdprUpdateDeadline=" + m_gdprComplianceDeadline;
		result += "enableZendeskChat=" + m_enableZendeskChat;

		// Labelled with the JSON key name rather than the CompressionEnabledFlag accessor name.
		result += "enableJpegMini=" + m_imageCompression;

		// Features
		result += "booksUpsell=" + m_booksUpsell;
		result += "giftsUpsell=" + m_giftsUpsell;
		result += "giftsCrossSell=" + m_giftsXSell;
		result += "commerceTrackingLandingPage=" + m_commerceTrackingLandingPage;
		result += "googlePhotoSourceEnabled=" + m_googlePhotoSource;
		result += "instagramPhotoSourceEnabled=" + m_instagramPhotoSource;
		result += "facebookPhotoSourceEnabled=" + m_facebookPhotoSource;

		// track project feature usage
		result += "enableBranchTracking=" + m_enableBranchTracking;

		// builder upload
		result += "cardsBuilderUpload=" + m_cardsBuilderUpload;
		result += "printsBuilderUpload=" + m_printsBuilderUpload;
		result += "booksBuilderUpload=" + m_booksBuilderUpload;
		result += "giftsBuilderUpload=" + m_giftsBuilderUpload;
		
		//Project portability enablement
		result += "projectPortabilityCards=" + m_projectPortabilityCards;
		result += "projectPortabilityGifts=" + m_projectPortabilityGifts;
		result += "projectPortabilityBooks=" + m_projectPortabilityBooks;
		result += "printToCollagePrintXSell=" + m_printToCollagePrintXSellMinAppVersion;
		
		//experian typeahead enablement
		result += "experianTypeaheadToken=" + m_experianTypeaheadToken;
		result += "experianTypeaheadEnabled=" + m_experianTypeaheadEnabled;

		//Truprint shutdown dates
		result += "truprintShutdownDate=" + m_truprintShutdownDate;
		result += "truprintPreShutdownDate=" + m_truprintPreShutdownDate;

		//Cart alerts
		result += "cartAlertMessage=" + m_cartAlertMessage;
		result += "cartAlertEnabled=" + m_cartAlertEnabled;
		result += "cartAlertTitle=" + m_cartAlertTitle;

		// OneTrust enabled
		result += "oneTrustEnabled=" + m_oneTrustEnabledMinAppVersion;

        // shop category enabled
        result += "shopCategoryTileMinAppVersion=" + m_shopTileEnabledMinAppVersion;

        // enable google login
        result += "enableGoogleLoginMinAppVersion=" + m_enableGoogleLoginMinAppVersion;

        //enable 3D-Secure
        result += "enableBraintree3DSMinAppVersion=" + m_enableBraintree3DSMinAppVersion;

		// The string is meant for reading, not parsing; toJSON and newFromJSON handle the
		// structured form.
		return result;
	}
}
