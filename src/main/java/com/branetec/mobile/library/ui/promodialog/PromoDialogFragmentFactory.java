/*
 * Builds the four promo dialog variants, each taking its title, description and button label from
 * its own string resources and sharing one fine-print string. The two booleans passed to
 * PromoDialogFragment.newInstance set the behaviour: the first makes the button start login, and
 * the second makes the dialog store its display date.
 */
package com.branetec.mobile.library.ui.promodialog;

import android.content.Context;

import com.branetec.mobile.library.R;

public class PromoDialogFragmentFactory {

    /**
     * New member: the button shares and no display date is stored.
     */
    public static PromoDialogFragment buildPromoDialog_NewMember( Context context ) {
        return PromoDialogFragment.newInstance(
                context.getString(R.string.loyalty_promo_title_new_user),
                context.getString(R.string.loyalty_promo_description_new_user),
                context.getString(R.string.loyalty_promo_cta_new_user),
                context.getString(R.string.loyalty_promo_fine_print),
                false,
                false
                );
    }

    /**
     * Existing member: same behaviour as the new-member variant, with different text.
     */
    public static PromoDialogFragment buildPromoDialog_ExistingMember( Context context ) {
        return PromoDialogFragment.newInstance(
                context.getString(R.string.loyalty_promo_title_existing_user),
                context.getString(R.string.loyalty_promo_description_existing_user),
                context.getString(R.string.loyalty_promo_cta_existing_user),
                context.getString(R.string.loyalty_promo_fine_print),
                false,
                false
                );
    }

    /**
     * The only variant whose button starts the login flow instead of sharing.
     */
    public static PromoDialogFragment buildPromoDialog_Offline( Context context ) {
        return PromoDialogFragment.newInstance(
                context.getString(R.string.loyalty_promo_title_not_logged_in),
                context.getString(R.string.loyalty_promo_description_not_logged_in),
                context.getString(R.string.loyalty_promo_cta_not_logged_in),
                context.getString(R.string.loyalty_promo_fine_print),
                true,
                false
                );
    }

    /**
     * The only variant that makes the dialog record its display time when shown.
     */
    public static PromoDialogFragment buildPromoDialog_ExistingMember_NewPromo( Context context ) {
        return PromoDialogFragment.newInstance(
                context.getString(R.string.loyalty_promo_title_existing_user_new_promo),
                context.getString(R.string.loyalty_promo_description_existing_user_new_promo),
                context.getString(R.string.loyalty_promo_cta_existing_user_new_promo),
                context.getString(R.string.loyalty_promo_fine_print),
                false,
                true
                );
    }
}
