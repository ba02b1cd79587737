package com.branetec.mobile.library.commons.Util;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.e0;

public class FragmentNavigator {
    private String tag;

    /**
     * When options carry no tag, the destination's class name is written back into options, so
     * reusing the same options object for another fragment keeps that first name.
     */
    public static void navigateTo(FragmentManager fragmentManager, Fragment destinationFragment, int bubbleDepth, FragmentNavigatorOptions options) {
        e0 transaction = fragmentManager.u();

        if (options.getFragmentCustomAnimation() != null) {
            transaction.N(
                    options.getFragmentCustomAnimation().getEnter(),
                    options.getFragmentCustomAnimation().getExit(),
                    options.getFragmentCustomAnimation().getPopEnter(),
                    options.getFragmentCustomAnimation().getPopExit());
        }

        // This runs on the manager itself, before the new transaction is committed.
        if (options.isNoHistoryForCurrent()) {
            fragmentManager.q1();
        }

        if (TextUtils.isEmpty(options.getTag()))
            options.setTag(destinationFragment.getClass().getName());

        transaction.D(bubbleDepth, destinationFragment, options.getTag());
        if (options.isAddingToStack())
            transaction.o(options.getTag());

        if (options.isAllowingStateLoss())
            transaction.r();
        else
            transaction.q();
    }

    /**
     * navigateTo never reads this field; it uses only the tag held in options.
     */
    public String getTag() {
        return tag;
    }

    public FragmentNavigator setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
