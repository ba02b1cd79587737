/*
 * Replaces the fragment in a container with a destination fragment in one transaction, using a
 * FragmentNavigatorOptions object for animation, back-stack entry, tag, popping the current entry
 * and how to commit. The instance tag field and its chained setter are separate from navigateTo.
 */
package com.branetec.mobile.library.commons.Util;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.branetec.mobile.library.component.util.FragmentNavigatorOptions;

public class FragmentNavigator {
    private String tag;

    /**
     * bubbleDepth is passed to replace as the container view id.
     */
    public static void navigateTo(FragmentManager fragmentManager, Fragment destinationFragment, int bubbleDepth, FragmentNavigatorOptions options) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (options.getFragmentCustomAnimation() != null) {
            transaction.setCustomAnimations(
                    options.getFragmentCustomAnimation().getEnter(),
                    options.getFragmentCustomAnimation().getExit(),
                    options.getFragmentCustomAnimation().getPopEnter(),
                    options.getFragmentCustomAnimation().getPopExit());
        }

        // The pop is requested before this transaction commits, so the current back-stack entry
        // goes first.
        if (options.isNoHistoryForCurrent()) {
            fragmentManager.popBackStack();
        }

        // An empty tag is written back into options as the fragment's class name, so a reused
        // options object keeps that tag.
        if (TextUtils.isEmpty(options.getTag()))
            options.setTag(destinationFragment.getClass().getName());

        transaction.replace(bubbleDepth, destinationFragment, options.getTag());
        if (options.isAddingToStack())
            transaction.addToBackStack(options.getTag());

        // commit throws if the host's state is already saved; commitAllowingStateLoss goes ahead
        // anyway.
        if (options.isAllowingStateLoss())
            transaction.commitAllowingStateLoss();
        else
            transaction.commit();
    }

    public String getTag() {
        return tag;
    }

    public FragmentNavigator setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
