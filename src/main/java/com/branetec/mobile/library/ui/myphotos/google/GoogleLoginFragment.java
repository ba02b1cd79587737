/*
 * Shows a login screen whose one action is a button that forwards its click to a listener supplied
 * at creation. The listener lives in a plain field set by getInstance and is not stored in the
 * arguments. An instance recreated by the system therefore has no listener, and the null check
 * makes its button clicks do nothing.
 */
package com.branetec.mobile.library.ui.myphotos.google;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;

public class GoogleLoginFragment extends SFBaseFragment {

    private View.OnClickListener listener;

    public static GoogleLoginFragment getInstance(View.OnClickListener listener){
        GoogleLoginFragment googleLoginFragment = new GoogleLoginFragment();
        googleLoginFragment.setGoogleTokenReceivedEvent(listener);
        return googleLoginFragment;
    }

    private void setGoogleTokenReceivedEvent(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates without a parent view, then applies the regular custom font across the whole
        // inflated tree; the cast requires the layout root to be a ViewGroup.
        View view = inflater.inflate(R.layout.google_login_fragment, null);
        view.findViewById(R.id.google_login_fragment_login_button).setOnClickListener(view1 -> {
                                                                                           if (listener != null) {
                                                                                               listener.onClick(
                                                                                                       view1);
                                                                                           }
                                                                                       });
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);
        return view;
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
