/*
 * Static helpers for the address flow: two look up a fragment of a given type among those the
 * FragmentManager currently holds, and one shows a fragment in the address frame with a back-stack
 * entry.
 */
package com.branetec.mobile.library.checkout.ui.address;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.address.fragment.AddressFormFragment;
import com.branetec.mobile.library.checkout.ui.payment.CreditCardBillingFragment;

public class AddressNavigationHelper {

    /**
     * Returns the first AddressFormFragment in the manager's list, or null when the manager is
     * null, holds no fragments or none matches.
     */
    public static AddressFormFragment getAddressFromFragment(final FragmentManager fragmentManager) {
        if (fragmentManager == null) return null;

        int size = fragmentManager.getFragments().size();
        if (size == 0) {
            return null;
        }

        for (int index = 0; index < fragmentManager.getFragments().size(); index++) {
            Fragment fragment = fragmentManager.getFragments().get(index);

            if (fragment instanceof AddressFormFragment) {
                return (AddressFormFragment) fragment;
            }
        }

        return null;
    }

    /**
     * Same scan as getAddressFromFragment but for CreditCardBillingFragment; the first match in
     * list order wins.
     */
    public static CreditCardBillingFragment getBillingInfoFragment(final FragmentManager fragmentManager) {
        if (fragmentManager == null) return null;

        int size = fragmentManager.getFragments().size();
        if (size == 0) {
            return null;
        }

        for (int index = 0; index < fragmentManager.getFragments().size(); index++) {
            Fragment fragment = fragmentManager.getFragments().get(index);

            if (fragment instanceof CreditCardBillingFragment) {
                return (CreditCardBillingFragment) fragment;
            }
        }

        return null;
    }

    /**
     * Does nothing when either argument is null.
     */
    public static void navigationTo(FragmentActivity fragmentActivity, Fragment displayFragment) {
        if (fragmentActivity == null || displayFragment == null) return;

        // Replaces the content of main_address_frame_layout; the tag and back-stack name are both
        // the simple class name, so Back restores the previous fragment.
        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_address_frame_layout, displayFragment, displayFragment.getClass().getSimpleName())
                .addToBackStack(displayFragment.getClass().getSimpleName()).commit();
    }
}
