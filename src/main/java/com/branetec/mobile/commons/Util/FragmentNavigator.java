/*
 * navigateTo performs a fragment change driven by a FragmentNavigatorOptions object, which must
 * not be null. The steps are an optional four-part custom animation, an fm.P0() call when the
 * current screen keeps no history, a tag that defaults to the fragment's class name, an optional o
 * call with that tag, and then r or q depending on whether state loss is allowed. The instance tag
 * field is separate and is not read by navigateTo.
 */
package com.branetec.mobile.commons.Util;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.p;

public class FragmentNavigator {
    private String tag = null;

    public FragmentNavigator() {
    }

    public static void navigateTo(FragmentManager fm, Fragment fragment, int placeholderId, FragmentNavigatorOptions options) {
        p transaction = fm.j();

        if (options.getFragmentCustomAnimation() != null ) {
            transaction.N(options.getFragmentCustomAnimation().getEnter(), options.getFragmentCustomAnimation().getExit(),
                        options.getFragmentCustomAnimation().getPopEnter(), options.getFragmentCustomAnimation().getPopExit());
        }

        // no history for the current fragment - pop it off the back stack immediately
        if (options.isNoHistoryForCurrent()) {
            fm.P0();
        }

        if (TextUtils.isEmpty(options.getTag())) {
            // The default is written back into options, so reusing the same options for another
            // fragment keeps this first tag.
            options.setTag(fragment.getClass().getName());
        }
        transaction.D(placeholderId, fragment, options.getTag());

        if (options.isAddingToStack()) {
            transaction.o(options.getTag());
        }
        if ( options.isAllowingStateLoss() ) {
            transaction.r();
        } else {
            transaction.q();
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
