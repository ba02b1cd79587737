/*
 * Picks the delivery option that every shipping bundle in a checkout can use. The constructor
 * makes one blocking request per bundle, sorts each bundle's options by name, and folds the lists
 * into their intersection, mCommonOptions. getOption then chooses in order: the current option if
 * it is common to all bundles, the option the server flags as default, the caller's selection, and
 * finally a configured default of Economy, then Standard, then the first common option. Because
 * the constructor does network work, it has to run off the main thread.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.branetec.android.generated.v2.bean.DeliveryOptions;
import com.branetec.mobile.library.checkout.api.v2.ShippingBundleResource;
import com.branetec.mobile.library.checkout.internal.datamodel.CDeliveryOption;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class CShippingOptionFinder {

    public static final String OPTION_STANDARD = "Standard";
    private static final String OPTION_ECONOMY = "Economy";

    /**
     * Holds one name-sorted list per bundle. Bundles with no options are left out, and
     * getCommonOptions drains this list during construction.
     */
    private final List<List<CDeliveryOption>> mDeliveryOptions = new ArrayList<>();
    private final CSFSession mSession;
    private List<CDeliveryOption> mCommonOptions;
    private String mCurrentOption;

    /**
     * init and set sorted options for each bundle.
     *
     * @param bundleIds
     */

    @WorkerThread
    public CShippingOptionFinder(final CSFSession session, final Set<String> bundleIds, final String currentOption) {
        mSession = session;
        mCurrentOption = currentOption;
        // The fetch must finish before the intersection is computed. getCommonOptions removes
        // entries from mDeliveryOptions, so it can only be run once.
        fetchDeliveryOptions(bundleIds);
        mCommonOptions = getCommonOptions(mDeliveryOptions);
    }

    /**
     * @param options1 and
     * @param options2 should already be sorted
     */
    @VisibleForTesting
    static List<CDeliveryOption> extractCommons(final List<CDeliveryOption> options1, final List<CDeliveryOption> options2) {
        // If one side is empty, the other list itself is returned, not a copy. If both are empty
        // but non-null, the loop never runs and the result is an empty list.
        if (isEmpty(options1) && !isEmpty(options2)) {
            return options2;
        }
        if (!isEmpty(options1) && isEmpty(options2)) {
            return options1;
        }

        final List<CDeliveryOption> results = new ArrayList<>();
        int i = 0;
        int j = 0;

        // This is a merge walk over two name-sorted lists. Example: [Economy, Standard] and
        // [Express, Standard]. Economy sorts before Express, so i advances; Standard sorts after
        // Express, so j advances; Standard then matches and is added, giving [Standard].
        while (i < options1.size() && j < options2.size()) {
            if (options1.get(i).getName().compareTo(options2.get(j).getName()) < 0) {
                i++;
            } else if (options1.get(i).getName().compareTo(options2.get(j).getName()) > 0) {
                j++;
            } else {
                results.add(options1.get(i));
                i++;
                j++;
            }
        }
        return results;
    }

    @WorkerThread
    private void fetchDeliveryOptions(final Set<String> bundleIds) {
        for (final String bundleId : bundleIds) {
            // Makes one blocking request per bundle id, passing true as the third argument.
            final List<CDeliveryOption> options = getOptions(ShippingBundleResource.getsInstance().get(mSession, bundleId, true)
                    .getDeliveryOptions());

            // Sorting uses the same case-sensitive String.compareTo as extractCommons. The merge
            // walk depends on both using the same order.
            Collections.sort(options, new Comparator<CDeliveryOption>() {
                @Override
                public int compare(final CDeliveryOption option1, final CDeliveryOption option2) {
                    return option1.getName().compareTo(option2.getName());
                }
            });
            // A bundle without options adds no constraint, so it is not kept for the fold.
            if (!isEmpty(options)) {
                mDeliveryOptions.add(options);
            }
        }
    }

    /**
     * A single remaining bundle's list is returned as-is, so mCommonOptions may be the very list
     * that was fetched for that bundle.
     */
    private List<CDeliveryOption> getCommonOptions(final List<List<CDeliveryOption>> allOptions) {
        if (allOptions == null || allOptions.isEmpty()) {
            return new ArrayList<>();
        }

        // Removes the head and then recurses, so the list is emptied and the fold runs from the
        // last bundle back. Recursion depth equals the bundle count. The last bundle is the base
        // result, and an empty intersection of later bundles stays empty.
        final List<CDeliveryOption> head = allOptions.remove(0);
        if (allOptions.isEmpty()) {
            return head;
        }
        final List<CDeliveryOption> rest = getCommonOptions(allOptions);
        return rest.isEmpty() ? rest : extractCommons(head, rest);
    }

    private List<CDeliveryOption> getOptions(final DeliveryOptions deliveryOptions) {
        return CDeliveryOption.newListFromDeliveryOptions(deliveryOptions);
    }

    /**
     * Returns the name of the first option whose details flag it as the default. A null flag
     * counts as false.
     */
    private String getSTEPDefaultOption(final List<CDeliveryOption> options) {
        for (final CDeliveryOption option : options) {
            final Boolean defaultDeliveryOption = option.getOptionDetails().getDefaultDeliveryOption();
            if (defaultDeliveryOption != null && defaultDeliveryOption) {
                return option.getName();
            }
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive. A null optionName never matches, because equals(null)
     * is false.
     */
    private boolean hasOption(final List<CDeliveryOption> options, final String optionName) {
        for (final CDeliveryOption option : options) {
            if (option.getName().equals(optionName)) {
                return true;
            }
        }
        return false;
    }

    private static <T> boolean isEmpty(final List<T> list) {
        if (list == null) {
            return true;
        }

        return list.isEmpty() ? true : false;
    }

    /**
     * Economy wins over Standard wherever each appears in the list. Otherwise the first entry is
     * used, which is the alphabetically first name when the list is mCommonOptions.
     */
    public String getConfiguredDefault(final List<CDeliveryOption> deliveryOptions) {
        if (deliveryOptions == null || deliveryOptions.isEmpty()) {
            throw new IllegalArgumentException("Delivery option cannot be null.");
        }

        if (hasOption(deliveryOptions, OPTION_ECONOMY)) {
            return OPTION_ECONOMY;
        } else if (hasOption(deliveryOptions, OPTION_STANDARD)) {
            return OPTION_STANDARD;
        }
        return deliveryOptions.get(0).getName();
    }

    public String getOption(final String userSelectedOption) {
        // mCurrentOption is the option passed to the constructor. It is only kept if every bundle
        // offers it.
        if (hasOption(mCommonOptions, mCurrentOption)) {
            return mCurrentOption;
        }

        // server default
        String selectedOption = getSTEPDefaultOption(mCommonOptions);
        // TextUtils.isEmpty treats both null and "" as having no server default.
        if (!TextUtils.isEmpty(selectedOption)) {
            return selectedOption;
        }

        // The caller's selection is returned without checking that it is in mCommonOptions.
        if (userSelectedOption != null) {
            return userSelectedOption;
        }

        // client default
        return getConfiguredDefault(mCommonOptions);
    }

}
