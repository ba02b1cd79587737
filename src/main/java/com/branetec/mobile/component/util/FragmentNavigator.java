/*
 * Runs one fragment transaction according to FragmentNavigatorOptions. These options set the
 * custom animations, optionally pop the current back-stack entry, choose add or replace under a
 * tag, optionally add a back-stack entry, and pick the commit mode. The instance tag field and its
 * fluent setter are independent of the static navigateTo.
 */
package com.branetec.mobile.component.util;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentNavigator {
    private String tag;

    public static void navigateTo(FragmentManager fragmentManager, Fragment fragment, int containerId, FragmentNavigatorOptions options) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment that is already added returns with no change, and the transaction begun above
        // is left uncommitted.
        if (fragment.isAdded()) {
            return;
        }

        if (options.getFragmentCustomAnimation() != null) {
            transaction.setCustomAnimations(options.getFragmentCustomAnimation().getEnter(), options.getFragmentCustomAnimation().getExit(),
                    options.getFragmentCustomAnimation().getPopEnter(), options.getFragmentCustomAnimation().getPopExit());
        }

        // popBackStackImmediate runs synchronously before the new transaction commits, so the
        // previous entry is gone and Back will not return to it.
        if (options.isNoHistoryForCurrent()) {
            fragmentManager.popBackStackImmediate();
        }

        // An empty tag defaults to the fragment's class name. This is written back into options,
        // so reused options keep it.
        if (TextUtils.isEmpty(options.getTag())) {
            options.setTag(fragment.getClass().getName());
        }

        if (options.isShouldReplace()) {
            transaction.replace(containerId, fragment, options.getTag());
        } else {
            transaction.add(containerId, fragment, options.getTag());
        }

        if (options.isAddingToStack()) {
            transaction.addToBackStack(options.getTag());
        }

        // commitAllowingStateLoss allows committing after the activity has saved its state, where
        // commit() would throw.
        if (options.isAllowingStateLoss()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public String getTag() {
        return tag;
    }

    public FragmentNavigator setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
