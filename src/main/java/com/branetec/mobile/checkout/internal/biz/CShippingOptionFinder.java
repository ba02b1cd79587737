/*
 * Picks the delivery option that applies to a set of shipping tags. The constructor does network
 * work: it fetches the options for each tag, sorts each list by name and folds the lists into the
 * options common to every tag, stored in mCommonOptions. getOption keeps the requested option if
 * it is common. Otherwise it takes the option flagged as default, and failing that it falls back
 * to Economy, then Standard, then the first common option. The sort by name is required, because
 * extractCommons walks both lists in step and assumes name order.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.branetec.android.generated.v2.bean.DeliveryOptions;
import com.branetec.mobile.checkout.api.v2.ShippingBundleResource;
import com.branetec.mobile.checkout.internal.datamodel.CDeliveryOption;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.util.CLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class CShippingOptionFinder {
    private static final String OPTION_ECONOMY = "Economy";
    public static final String OPTION_STANDARD = "Standard";
    private final static CLogger sLogger = CLogger.getInstance(CShippingOptionFinder.class.getName());
    private final CSFSession mSession;
    private String mCurrentOption;
    /**
     * Options present in every tag that returned any, in name order. Built once in the constructor
     * and read by getOption.
     */
    private List<CDeliveryOption> mCommonOptions;
    /**
     * One name-sorted list per tag that returned options. getCommonOptions removes entries from
     * it, so it is empty once construction finishes.
     */
    private final List<List<CDeliveryOption>> mDeliveryOptions = new ArrayList<>();

    @WorkerThread
    public CShippingOptionFinder(CSFSession session, Set<String> shippingTag, String defaultShippingOption) {
        mSession = session;
        mCurrentOption = defaultShippingOption;
        // Order matters: fetchDeliveryOptions must fill mDeliveryOptions before getCommonOptions
        // consumes it.
        fetchDeliveryOptions(shippingTag);
        mCommonOptions = getCommonOptions(mDeliveryOptions);
    }

    private static <T> boolean isEmpty(List<T> mList) {
        if (mList == null) {
            return true;
        }
        return mList.isEmpty() ? true : false;
    }

    /**
     * extract common items from two sorted lists extract
     *
     * @param list1 first list of delivery options
     * @param list2 second list of delivery options
     * @return List list with common options
     */
    @VisibleForTesting
    static List<CDeliveryOption> extractCommons(List<CDeliveryOption> list1, List<CDeliveryOption> list2) {
        // When only one side has entries, that same list object is returned unchanged. When both
        // are empty, the loop never runs and a new empty list comes back.
        if (isEmpty(list1) && !isEmpty(list2)) {
            return list2;
        }

        if (!isEmpty(list1) && isEmpty(list2)) {
            return list1;
        }
        List<CDeliveryOption> commons = new ArrayList<>();
        int leftSize = list1.size();
        int rightSize = list2.size();
        // Merge-style walk over two name-sorted lists. Advance the side with the smaller name; on
        // equal names keep the entry from list1 and advance both. Example: [A, C, D] and [B, C,
        // D]: A<B moves i, C>B moves j, then C and D match, giving [C, D].
        for (int i = 0, j = 0; i < leftSize && j < rightSize; ) {
            if (list1.get(i).getName().compareTo(list2.get(j).getName()) < 0) {
                i++;
                continue;
            }
            if (list1.get(i).getName().compareTo(list2.get(j).getName()) > 0) {
                j++;
                continue;
            }
            commons.add(list1.get(i));
            i++;
            j++;
        }
        return commons;
    }

    @WorkerThread
    private void fetchDeliveryOptions(Set<String> shippingTag) {
        for (String tag : shippingTag) {
            // One ShippingBundleResource request per tag, made one after another on the calling
            // thread.
            DeliveryOptions deliveryOptions = ShippingBundleResource
				.getsInstance().get(mSession, tag, true).getDeliveryOptions();
            List<CDeliveryOption> options = getOptions(deliveryOptions);
            // Sorted by name so extractCommons can intersect the lists in one pass.
            Collections.sort(options, new Comparator<CDeliveryOption>() {
                @Override
                public int compare(CDeliveryOption o1, CDeliveryOption o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            // A tag without options adds no constraint, so it is not kept for the fold.
            if (!isEmpty(options)) {
                mDeliveryOptions.add(options);
            }
        }
    }

    /**
     * Works as L1 ∩ (L2 ∩ L3). The last tag is the base case, so one tag returns its own list,
     * and an empty intersection of later tags stays empty. Tags with no options were skipped when
     * fetched.
     */
    private List<CDeliveryOption> getCommonOptions(List<List<CDeliveryOption>> options) {
        if (options == null || options.isEmpty()) {
            return new ArrayList<>();
        }
        // remove(0) changes the caller's list, so the recursion consumes mDeliveryOptions. The
        // recursion is as deep as the number of lists.
        List<CDeliveryOption> lhs = options.remove(0);
        if (options.isEmpty()) {
            return lhs;
        }
        List<CDeliveryOption> rhs = getCommonOptions(options);
        // Example: lists [A,B], [B,C], [C]. The last two intersect to [C], then [A,B] with [C]
        // gives an empty list. An empty right side is returned at once, without merging.
        return rhs.isEmpty() ? rhs : extractCommons(lhs, rhs);
    }

    private List<CDeliveryOption> getOptions(DeliveryOptions options) {
        return CDeliveryOption.newListFromDeliveryOptions(options);
    }

    private String getSTEPDefaultOption(List<CDeliveryOption> options) {
        for (CDeliveryOption option : options) {
            // A null flag counts as not default, and the first option flagged true wins.
            Boolean isDefault = option.getOptionDetails().getDefaultDeliveryOption();
            if (isDefault != null && isDefault) {
                return option.getName();
            }
        }
        return null;
    }

    private boolean hasOption(List<CDeliveryOption> shippingOptions, String shippingOption) {
        for (CDeliveryOption shippingOPtion : shippingOptions) {
            if (shippingOPtion.getName().equals(shippingOption)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws when the list is empty. Economy is returned when the list offers it, then Standard,
     * else the first entry.
     */
    public String getConfiguredDefault(List<CDeliveryOption> shippingOptions) {
        if (shippingOptions == null || shippingOptions.isEmpty()) {
            throw new IllegalArgumentException("Delivery option cannot be null.");
        }
        if (hasOption(shippingOptions, OPTION_ECONOMY)) {
            return OPTION_ECONOMY;
        } else if (hasOption(shippingOptions, OPTION_STANDARD)) {
            return OPTION_STANDARD;
        }
        return shippingOptions.get(0).getName();
    }

    public String getOption() {
        // hasOption compares with String.equals, so a null mCurrentOption never matches.
        if (hasOption(mCommonOptions, mCurrentOption)) {
            return mCurrentOption;
        }
        String option = getSTEPDefaultOption(mCommonOptions);
        // TextUtils.isEmpty treats both a null result (no flagged option) and an empty name as
        // absent.
        if (!TextUtils.isEmpty(option)) {
            return option;
        }
        // Throws IllegalArgumentException when no option is common to the tags.
        return getConfiguredDefault(mCommonOptions);
    }
}
