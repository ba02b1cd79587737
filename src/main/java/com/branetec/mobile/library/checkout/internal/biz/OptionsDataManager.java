/*
 * Looks up and classifies the commerce options offered for products. Static helpers find a line
 * item's option by id and sort a CommerceOption into envelope, foil or extra-pages kinds by its
 * builder option category. When attributes are missing, they log and return false instead of
 * throwing. Instance methods wrap blocking OptionDataResource and ProductPricingResource calls in
 * Maybe, resolving the current or guest session from the stored Context only when subscribed. A
 * null result completes empty instead of signalling an error.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.content.Context;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.LineItemOptions;
import com.branetec.android.generated.v2.bean.OptionAvailability;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.checkout.api.v2.OptionDataResource;
import com.branetec.mobile.library.checkout.api.v2.ProductPricingResource;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.ProductAvailabilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Maybe;

import java.util.List;

public class OptionsDataManager {

    public static final String OPTION_CATEGORY_ENVELOPES = "Envelopes";
    public static final String OPTION_CATEGORY_VARIABLE_TEXTURE = "VariableTexture";
    public static final String OPTION_CATEGORY_FIXED_TEXTURE = "FixedTexture";
    public static final String OPTION_CATEGORY_EXTRA_PAGES = "ExtraPages";
    public static final String ADDITIONAL_PAGES = "additionalPages";
    /**
     * Used only to resolve a session each time a Maybe is subscribed.
     */
    private Context mContext;

    public OptionsDataManager(final Context context) {
        mContext = context;
    }

    /**
     * Returns the first option whose id equals commerceType, ignoring case. A null or empty option
     * list gives null.
     */
    public static LineItemOptions getCommerceOptionFromLineItem(final LineItem lineItem, final String commerceType) {
        final List<LineItemOptions> lineItemOptions = lineItem.getLineItemOptionsList();

        if ((lineItemOptions == null) || (lineItemOptions.size() == 0)) {
            return null;
        }

        for (final LineItemOptions option : lineItemOptions) {
            if (option.getOptionId().equalsIgnoreCase(commerceType)) {
                return option;
            }
        }

        return null;
    }

    /**
     * True for either foil kind: a VariableTexture or FixedTexture category.
     */
    public static boolean isAnyFoilOption(final CommerceOption commerceOption) {
        return isFoilWithTextOption(commerceOption) || isFoilOnlyOption(commerceOption);
    }

    public static boolean isEnvelopeOption(final CommerceOption commerceOption) {
        boolean isEnvelope = false;

        // Any exception, such as missing attributes or a null category, is logged and counts as
        // not an envelope.
        try {
            final String category = commerceOption.getAttributes().getBuilderOptionCategory();
            isEnvelope = category.equalsIgnoreCase(OPTION_CATEGORY_ENVELOPES);
        } catch (Exception ex) {
            Logger.e(ex);

        }
        return isEnvelope;
    }

    public static boolean isExtraPagesOption(final CommerceOption commerceOption) {
        boolean isExtraPages = false;
        try {
            final String category = commerceOption.getAttributes().getBuilderOptionCategory();
            final Integer additionalSurfacesIncrement = commerceOption.getAttributes().getAdditionalSurfacesIncrement();
            // Both the ExtraPages category and an increment of exactly 2 are required, so an
            // increment of 4 gives false. Because && short-circuits, a null increment is only
            // read, throws and is caught when the category matches.
            isExtraPages = category.equalsIgnoreCase(OPTION_CATEGORY_EXTRA_PAGES) && (additionalSurfacesIncrement.intValue() == 2);
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return isExtraPages;
    }

    public static boolean isFoilOnlyOption(final CommerceOption commerceOption) {
        boolean isFoilOnly = false;
        try {
            final String category = commerceOption.getAttributes().getBuilderOptionCategory();
            isFoilOnly = category.equalsIgnoreCase(OPTION_CATEGORY_FIXED_TEXTURE);
        } catch (Exception ex) {
            Logger.e(ex);

        }
        return isFoilOnly;
    }

    public static boolean isFoilWithTextOption(final CommerceOption commerceOption) {
        boolean isFoilWithText = false;

        try {
            final String category = commerceOption.getAttributes().getBuilderOptionCategory();
            isFoilWithText = category.equalsIgnoreCase(OPTION_CATEGORY_VARIABLE_TEXTURE);
        } catch (Exception ex) {
            Logger.e(ex);

        }
        return isFoilWithText;
    }

    public static boolean isOptionAvailable(final Context context, final CommerceOption option) {
        try {
            // Only the first availability entry is consulted. A null or empty list throws, which
            // is caught and returns false.
            final OptionAvailability optionAvailability = option.getCobrandOptionAvailabilityList().get(0);
            final String productStatus = optionAvailability.getProductStatusMobileAndroid();
            final String minAppVersion = optionAvailability.getMinAndroidAppVersion();
            // The environment label is "prod" when the production API preference is set, otherwise
            // "stg".
            final String env = CommonSettingsPreferences.isUsingBranetecAPI_Production(context) ? "prod" : "stg";
            return ProductAvailabilityHelper.isAvailableForStatusAndVersion(context, env, productStatus, minAppVersion);
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    public static boolean isOptionFuture(final CommerceOption option) {
        try {
            // Unlike isOptionAvailable, the null option and empty-list cases are checked up front
            // and fall through to false.
            if ((option != null) &&
                    (option.getCobrandOptionAvailabilityList() != null) && option.getCobrandOptionAvailabilityList().size() > 0) {

                final OptionAvailability availability = option.getCobrandOptionAvailabilityList().get(0);
                return ProductAvailabilityHelper.isFutureProduct(availability.getProductStatusMobileAndroid());

            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }

    public Maybe<CommerceOption> getCommerceOption(final String optionId, final boolean useCache) {
        return Maybe.create(maybeEmitter -> {
            try {
                CommerceOption commerceOption = OptionDataResource.getInstance().get(
                        (CSFSession) CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(mContext),
                        optionId, useCache);
                // A null option completes the Maybe empty, so subscribers see no value and no
                // error.
                if (commerceOption != null) {
                    maybeEmitter.onSuccess(commerceOption);
                } else {
                    maybeEmitter.onComplete();
                }
            } catch (Throwable e) {
                maybeEmitter.onError(e);
            }
        });
    }

    public Maybe<ProductPricingInfo> getCommerceOptionPrice(final String optionId) {
        return Maybe.create(maybeEmitter -> {
            try {
                // The third argument is always true here. getCommerceOption lets the caller choose
                // useCache instead.
                ProductPricingInfo productPricingInfo = ProductPricingResource.getInstance().get(
                        (CSFSession) CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(mContext),
                        optionId, true);

                if (productPricingInfo != null) {
                    maybeEmitter.onSuccess(productPricingInfo);
                } else {
                    maybeEmitter.onComplete();
                }
            } catch (Throwable t) {
                maybeEmitter.onError(t);
            }
        });
    }

    public Maybe<List<ProductPricingInfo>> getCommerceOptionPrices(final List<String> optionIdList) {
        return Maybe.create(maybeEmitter -> {
            try {
                List<ProductPricingInfo> productPricingInfo = ProductPricingResource.getInstance().get(
                        (CSFSession) CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(mContext),
                        optionIdList);

                // An empty returned list still succeeds. Only getCommerceOptionsForSku treats an
                // empty list as no result.
                if (productPricingInfo != null) {
                    maybeEmitter.onSuccess(productPricingInfo);
                } else {
                    maybeEmitter.onComplete();
                }
            } catch (Throwable t) {
                maybeEmitter.onError(t);
            }
        });
    }

    public List<CommerceOption> blockingGetCommerceOptionsForSku(final String Sku, final boolean useCache) {
        // Blocks the calling thread. RxJava's blockingGet returns null when the Maybe completes
        // empty and rethrows its error.
        return getCommerceOptionsForSku(Sku, useCache).blockingGet();
    }

    public Maybe<List<CommerceOption>> getCommerceOptionsForSku(String Sku, boolean useCache) {
        return Maybe.create(emitter -> {
            try {
                CSFSession session = (CSFSession) CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(mContext);
                List<CommerceOption> options = OptionDataResource.getInstance().getOptionsForSku(session, Sku, useCache);

                // An empty list is treated like null and completes without a value.
                if ((options != null) && !options.isEmpty()) {
                    emitter.onSuccess(options);
                } else {
                    emitter.onComplete();
                }
            } catch (Exception e) {
                // Every failure becomes an InvalidProjectDataException that carries the original
                // message and the SKU id. Only the message of the original exception is passed on.
                emitter.onError(new InvalidProjectDataException(e.getMessage(), "SKU ID: " + Sku));
            }
        });
    }
}
