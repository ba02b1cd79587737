/*
 * Runs one fragment transaction whose steps are chosen by a FragmentNavigatorOptions object:
 * animation, back-stack pop, add or replace, back-stack entry and commit mode. The instance tag
 * field is separate from that static path.
 */
package com.branetec.mobile.library.component.util;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentNavigator {

    private String tag;

    public static void navigateTo(FragmentManager fragmentManager, Fragment fragment, int viewId, FragmentNavigatorOptions options) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // A fragment that is already added returns early, and the transaction begun above is left
        // uncommitted with no effect.
        if (fragment.isAdded()) {
            return;
        }

        // Animations must be set before add or replace, because FragmentTransaction applies them
        // only to operations recorded after them.
        if (options.getFragmentCustomAnimation() != null) {
            fragmentTransaction.setCustomAnimations(options.getFragmentCustomAnimation().getEnter(), options.getFragmentCustomAnimation().getExit(),
                    options.getFragmentCustomAnimation().getPopEnter(), options.getFragmentCustomAnimation().getPopExit());
        }

        if (options.isNoHistoryForCurrent()) {
            // Clean history
            fragmentManager.popBackStack();
        }

        // The default tag, the fragment's class name, is written back into options, so later calls
        // using the same options object keep it.
        if (TextUtils.isEmpty(options.getTag())) {
            options.setTag(fragment.getClass().getName());
        }

        if (options.isShouldReplace()) {
            fragmentTransaction.replace(viewId, fragment, options.getTag());
        } else {
            fragmentTransaction.add(viewId, fragment, options.getTag());
        }

        if (options.isAddingToStack()) {
            fragmentTransaction.addToBackStack(options.getTag());
        }

        if (options.isAllowingStateLoss()) {
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            fragmentTransaction.commit();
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
