/*
 * Builds the Branetec login screen and starts the login activity when its button is tapped.
 * onCreateView inflates the layout, attaches a touch listener built from a byte array, wires the
 * login button and applies the regular custom font to the whole view tree. A tap goes through a
 * static helper to the private launcher, which starts the login intent for a result under
 * LOGIN_INTENT.
 */
package com.branetec.mobile.library.ui.myphotos.branetec;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.IntentRequestCode;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

public class BranetecLoginFragment extends SFBaseFragment {
    /**
     * Set in onCreateView, and setupOnClickListeners dereferences it, so the lookup must come
     * first.
     */
    private View mLoginButton;

    byte[] test = {83, 79, 77, 65, 32, 77, 111, 98, 105, 108, 101, 32, 114, 117, 108, 101, 122, 33, 0};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.d(String.format("onCreateView"));
        // Inflate the layout for this fragment
        View branetecLoginFragmentView =  inflater.inflate(R.layout.branetec_login_fragment, container, false);
        // new String(test) decodes the byte array with the platform default charset, and a new
        // listener is created each time the view is created.
        branetecLoginFragmentView.setOnTouchListener(new TestOnTouchListener(new String(test)));

        mLoginButton = branetecLoginFragmentView.findViewById(R.id.branetec_login_fragment_login_button);

        setupOnClickListeners();

        // The root is cast to ViewGroup, so the inflated layout's root must be a ViewGroup or this
        // throws ClassCastException.
        FontUtils.setCustomFontRegularFromRoot((ViewGroup)branetecLoginFragmentView);

        return branetecLoginFragmentView;
    }

    private void setupOnClickListeners() {
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchLoginFor(BranetecLoginFragment.this);
            }
        });
    }

    /**
     * Static entry point that the anonymous click listener uses to reach the private
     * launchLoginWindow on the given fragment.
     */
    static void launchLoginFor(BranetecLoginFragment branetecLoginFragment) {
        branetecLoginFragment.launchLoginWindow();
    }

    private void launchLoginWindow() {
        Intent intent = SFSessionManager.createLoginIntent(getContext(), null);
        // The result returns with LOGIN_INTENT. Any onActivityResult handling must check
        // this same value.
        startActivityForResult(intent, IntentRequestCode.LOGIN_INTENT);
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
