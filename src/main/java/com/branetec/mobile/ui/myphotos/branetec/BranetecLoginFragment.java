/*
 * Shows a single login button that opens the Branetec sign-in screen. onCreateView inflates the
 * layout, puts a touch listener on the root view and looks up the button. It then wires the
 * button's click and applies the regular custom font to every view under the root. A click starts
 * the login intent from SFSessionManager for a result.
 */
package com.branetec.mobile.ui.myphotos.branetec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.ui.SFBaseFragment;
import com.branetec.mobile.component.util.FontUtils;
import com.branetec.mobile.component.util.Logger;

/**
 * Shown when the user needs to sign in to Branetec. The only action is the login button.
 */
public class BranetecLoginFragment extends SFBaseFragment {

    private static final String TAG = BranetecLoginFragment.class.getName();

    /**
     * Turned into a String with the platform default charset in onCreateView and handed to the
     * root view's touch listener.
     */
    byte[] test = {83, 79, 77, 65, 32, 77, 111, 98, 105, 108, 101, 32, 114, 117, 108, 101, 122, 33, 0};

    private View mLoginButton;

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    private void launchLoginWindow() {
        // The intent is built with the application's global context, not the fragment's context,
        // and with null as its second argument. The result comes back to this fragment tagged with
        // request code 10190.
        startActivityForResult(SFSessionManager.createLoginIntent(HpBranetecApp.getGlobalContext(), null), 10190);
    }



    private void setupOnClickListeners() {
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Heap capture runs first, so the click is recorded even if starting the
                // activity fails.
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                launchLoginWindow();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.d(TAG, String.format("onCreateView"));

        View view = inflater.inflate(R.layout.branetec_login_fragment, container, false);

        // This listener is set on the root view, not on the login button.
        view.setOnTouchListener(new TestOnTouchListener(new String(test)));

        // Must be assigned before setupOnClickListeners, which dereferences mLoginButton.
        mLoginButton = view.findViewById(R.id.branetec_login_fragment_login_button);

        setupOnClickListeners();

        // The cast needs the inflated root of branetec_login_fragment to be a ViewGroup.
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);

        return view;
    }
}
