/*
 * Shows a Google login button and passes each click to a listener given through getInstance; the
 * fragment itself starts no login. The listener is kept only in a field, not in the arguments, so
 * a copy the framework recreates through the no-argument constructor has no listener and ignores
 * clicks.
 */
package com.branetec.mobile.ui.myphotos.google;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.SFBaseFragment;
import com.branetec.mobile.component.util.FontUtils;

public class GoogleLoginFragment extends SFBaseFragment {

    private static final String TAG = GoogleLoginFragment.class.getName();

    public static GoogleLoginFragment getInstance(View.OnClickListener googleTokenReceivedEvent) {
        GoogleLoginFragment fragment = new GoogleLoginFragment();
        fragment.setGoogleTokenReceivedEvent(googleTokenReceivedEvent);
        return fragment;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    private View.OnClickListener listener;

    private void setGoogleTokenReceivedEvent(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root params are not resolved against the
        // container.
        View mainView = inflater.inflate(R.layout.google_login_fragment, null);
        // Each button click is forwarded to the listener along with the clicked view. Clicks are
        // ignored when no listener is set.
        mainView.findViewById(R.id.google_login_fragment_login_button).setOnClickListener(onClickListener -> {
            if (listener != null) {
                listener.onClick(onClickListener);
            }
        });
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) mainView);
        return mainView;
    }
}
