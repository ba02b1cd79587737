/*
 * Classifies commerce options and fetches option data and prices, using the current session or a
 * guest session if there is none. The static checks read an option's builder category or its first
 * availability entry. Any exception in them is caught and turned into false, so a missing
 * attribute counts as no match. Each instance method wraps one OptionDataResource or
 * ProductPricingResource call in a lambda. That lambda passes a result to emitter.onSuccess, a
 * missing result to emitter.onComplete and a thrown error to emitter.onError. The constructor's
 * context selects the session.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.content.Context;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.LineItemOptions;
import com.branetec.android.generated.v2.bean.OptionAvailability;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.mobile.checkout.api.v2.OptionDataResource;
import com.branetec.mobile.checkout.api.v2.ProductPricingResource;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.ProductAvailabilityHelper;

import f.a.s;

import java.util.List;

public class OptionsDataManager {

    public static final String ADDITIONAL_PAGES = "additionalPages";
    public static final String OPTION_CATEGORY_FIXED_TEXTURE = "FixedTexture";
    public static final String OPTION_CATEGORY_VARIABLE_TEXTURE = "VariableTexture";
    public static final String OPTION_CATEGORY_EXTRA_PAGES = "ExtraPages";
    public static final String OPTION_CATEGORY_ENVELOPES = "Envelopes";
    public static final String TAG = OptionsDataManager.class.getName();

    /**
     * Used only to get or create the session inside the fetch methods.
     */
    private Context mContext;

    public OptionsDataManager(Context context){
        mContext = context;
    }

    /**
     * Returns the first option whose id equals optionId ignoring case. It returns null when the
     * list is null, empty or has no match. Example: "foil" matches an entry with id "FOIL".
     */
    public static LineItemOptions getCommerceOptionFromLineItem(LineItem lineItem, String optionId) {
        LineItemOptions  reqCommerceOption = null;
        List<LineItemOptions> lineItemOptions = lineItem.getLineItemOptionsList();
        if(lineItemOptions==null || lineItemOptions.size() == 0) {
            return null;
        }
        for (LineItemOptions lineItemOption: lineItemOptions) {
            if (lineItemOption.getOptionId().equalsIgnoreCase(optionId)) {
                reqCommerceOption = lineItemOption;
                break;
            }
        }
        return reqCommerceOption;
    }

    public static boolean isAnyFoilOption(CommerceOption commerceOption) {
        // True when the builder category is VariableTexture or FixedTexture, compared ignoring
        // case.
        if(isFoilWithTextOption(commerceOption) || isFoilOnlyOption(commerceOption)){
            return true;
        }
        return false;
    }

    public static boolean isEnvelopeOption(CommerceOption option) {
        boolean isEnvelope = false;
        try {
            // A null option, attributes object or category throws inside the try, so the method
            // prints the trace and returns false.
            String category = option.getAttributes().getBuilderOptionCategory();
            if (category.equalsIgnoreCase(OPTION_CATEGORY_ENVELOPES)) {
                isEnvelope = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isEnvelope;
    }

    public static boolean isExtraPagesOption(CommerceOption option) {
        boolean isExtraPages = false;
        try {
            String category = option.getAttributes().getBuilderOptionCategory();
            // Both conditions are needed: category ExtraPages and an additional surfaces increment
            // of exactly 2. An increment of 4, or a null one, gives false.
            if (category.equalsIgnoreCase(OPTION_CATEGORY_EXTRA_PAGES)
                    && option.getAttributes().getAdditionalSurfacesIncrement().intValue() == 2) {
                isExtraPages = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isExtraPages;
    }

    public static boolean isFoilOnlyOption(CommerceOption  option) {
        boolean isFoil = false;
        try {
            String category = option.getAttributes().getBuilderOptionCategory();
            if (category.equalsIgnoreCase(OPTION_CATEGORY_FIXED_TEXTURE)) {
                isFoil = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isFoil;
    }

    public static boolean isFoilWithTextOption(CommerceOption  option) {
        boolean isFoilWithText = false;
        try {
            String category = option.getAttributes().getBuilderOptionCategory();
            if (category.equalsIgnoreCase(OPTION_CATEGORY_VARIABLE_TEXTURE)) {
                isFoilWithText = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isFoilWithText;
    }

    public static boolean isOptionAvailable(Context context,CommerceOption  option) {
        boolean isAvailable = false;
        try {
            // Only the first availability entry is read. An empty list throws inside the try, and
            // the option counts as unavailable.
            OptionAvailability availability = (OptionAvailability) option.getCobrandOptionAvailabilityList().get(0);
            String statusMobileAndroid = availability.getProductStatusMobileAndroid();
            // The endpoint is "prod" when the production API setting is on, else "stg". It is
            // passed along with the status and the minimum app version to
            // ProductAvailabilityHelper.
            String endpoint = (CommonSettingsPreferences.isUsingBranetecAPI_Production(context)) ? "prod" : "stg";
            String minAppVersionUpAllowed = availability.getMinAndroidAppVersion();
            isAvailable = ProductAvailabilityHelper.isAvailableForStatusAndVersion(context, endpoint, statusMobileAndroid, minAppVersionUpAllowed);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isAvailable;
    }

    public static boolean isOptionFuture(CommerceOption option) {
        boolean result = false;
        try{
            // A null option or an empty availability list returns false without calling the
            // helper.
            if(option != null && option.getCobrandOptionAvailabilityList() != null
                    && option.getCobrandOptionAvailabilityList().size() > 0){
                result = ProductAvailabilityHelper.isFutureProduct(((OptionAvailability)option.getCobrandOptionAvailabilityList().get(0)).getProductStatusMobileAndroid());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return  result;
    }

    public s<CommerceOption> getCommerceOption(String cobrandOptionId, boolean shouldUseCache){

        return s.create( emitter -> {
            try {
                CSFSession session = (CSFSession) CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(mContext);
                CommerceOption option = OptionDataResource.getInstance().get(session, cobrandOptionId, shouldUseCache);
                // A null option goes to emitter.onComplete rather than to emitter.onSuccess or
                // emitter.onError.
                if (option != null) {
                    emitter.onSuccess(option);
                } else {
                    emitter.onComplete();
                }
            }catch (Throwable e){
                emitter.onError(e);
            }
        });

    }
    public s<ProductPricingInfo> getCommerceOptionPrice(String cobrandOptionId) {

        return s.create( emitter -> {
            try {
                CSFSession session = (CSFSession) CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(mContext);
                // The price lookup is keyed by the same cobrand option id used for option data.
                ProductPricingInfo item = ProductPricingResource.getInstance().get(session, cobrandOptionId);
                if (item != null) {
                    emitter.onSuccess(item);
                } else {
                    emitter.onComplete();
                }
            }catch (Throwable e){
                emitter.onError(e);
            }
        });
    }
    public s<List<ProductPricingInfo>> getCommerceOptionPrices(List<String> cobrandOptionIds) {

        return s.create( emitter -> {
            try {
                CSFSession session = (CSFSession) CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(mContext);
                // One ProductPricingResource call covers the whole id list. Only a null result
                // completes without a value; an empty list still goes to emitter.onSuccess.
                List<ProductPricingInfo> option = ProductPricingResource.getInstance().get(session, cobrandOptionIds);
                if (option != null) {
                    emitter.onSuccess(option);
                }else{
                    emitter.onComplete();
                }
            }catch (Throwable e){
                emitter.onError(e);
            }
        });

    }


    public s<List<CommerceOption>> getCommerceOptionsForSku(String cobrandSkuId, boolean shouldUseCache) {
        return s.create( emitter -> {
            try{
                CSFSession session = (CSFSession) CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(mContext);
                List<CommerceOption> options = OptionDataResource.getInstance().getOptionsForSku(session,cobrandSkuId, shouldUseCache);
                // Unlike the price list, an empty option list is treated like null and goes to
                // emitter.onComplete.
                if( options != null && !options.isEmpty() ){
                    emitter.onSuccess(options);
                }else{
                    emitter.onComplete();
                }
            }catch(Exception e){
                emitter.onError(e);
            }
        });
    }
}
