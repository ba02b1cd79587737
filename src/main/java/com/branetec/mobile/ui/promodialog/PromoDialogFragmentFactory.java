/*
 * Builds the four promo dialog variants from string resources, and all of them share the same fine
 * print. Only the offline variant sets the call-to-action to start login, and only the
 * existing-member new-promo variant sets the flag that also stores its own display date.
 */
package com.branetec.mobile.ui.promodialog;

import android.content.Context;

import com.branetec.mobile.R;

public class PromoDialogFragmentFactory {

    public static PromoDialogFragment buildPromoDialog_ExistingMember(Context context){
        return PromoDialogFragment.newInstance(context.getString(R.string.loyalty_promo_title_existing_user),
                context.getString(R.string.loyalty_promo_description_existing_user),
                context.getString(R.string.loyalty_promo_cta_existing_user),
                context.getString(R.string.loyalty_promo_fine_print),
                false, false);
    }

    /**
     * isNewPromo is true, so showing this dialog also updates the existing-user new-promo display
     * date.
     */
    public static PromoDialogFragment buildPromoDialog_ExistingMember_NewPromo(Context context){
        return PromoDialogFragment.newInstance(context.getString(R.string.loyalty_promo_title_existing_user_new_promo),
                context.getString(R.string.loyalty_promo_description_existing_user_new_promo),
                context.getString(R.string.loyalty_promo_cta_existing_user_new_promo),
                context.getString(R.string.loyalty_promo_fine_print),
                false, true);
    }

    public static PromoDialogFragment buildPromoDialog_NewMember(Context context){
        return PromoDialogFragment.newInstance(context.getString(R.string.loyalty_promo_title_new_user),
                context.getString(R.string.loyalty_promo_description_new_user),
                context.getString(R.string.loyalty_promo_cta_new_user),
                context.getString(R.string.loyalty_promo_fine_print),
                false, false);
    }

    /**
     * ctaIsLoginButton is true, so the call-to-action opens the login screen instead of the share
     * sheet.
     */
    public static PromoDialogFragment buildPromoDialog_Offline(Context context){
        return PromoDialogFragment.newInstance(context.getString(R.string.loyalty_promo_title_not_logged_in),
                context.getString(R.string.loyalty_promo_description_not_logged_in),
                context.getString(R.string.loyalty_promo_cta_not_logged_in),
                context.getString(R.string.loyalty_promo_fine_print),
                true, false);
    }

}
