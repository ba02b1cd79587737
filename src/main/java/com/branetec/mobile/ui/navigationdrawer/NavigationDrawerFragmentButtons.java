/*
 * Builds a drawer panel that starts hidden and holds a share button for sending plain-text share
 * text. onCreateView inflates the layout, hides its root, looks up the share button and only then
 * calls setupOnClickListeners, because the listener is attached to the button found in that
 * lookup. A click records an app-share event and sends an ACTION_SEND intent carrying the share
 * body string.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;

import java.util.Calendar;

public class NavigationDrawerFragmentButtons extends Fragment {

    private View mButtonShare;

    private void handleButtonClickedShare() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_email_body));
        TrackingManager.getInstance().trackAppShare();

        // The share event is tracked before this check, so it is recorded even when no installed
        // app can take ACTION_SEND; the check stops startActivity from throwing
        // ActivityNotFoundException in that case.
        if (shareIntent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(shareIntent);
        }
    }

    private void setupOnClickListeners() {
        mButtonShare.setOnClickListener(view -> handleButtonClickedShare());
    }

    // Returns whether the current date is still before the expire date
    private boolean showNewFeatureText() {
        // Only year, month and day are set, so the rest of the fields keep the current time; the
        // app locale on compareDate does not change which instant after() compares.
        Calendar expireDate = Calendar.getInstance();
        expireDate.set(Calendar.YEAR, 2018);
        expireDate.set(Calendar.MONTH, 3);
        expireDate.set(Calendar.DAY_OF_MONTH, 19);

        Calendar compareDate = Calendar.getInstance(CommonSettingsPreferences.getAppLocale(getContext()));
        return expireDate.after(compareDate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.drawer_fragment_buttons, container, false);
        rootView.setVisibility(View.GONE);
        mButtonShare = rootView.findViewById(R.id.drawer_fragment_buttons_share);

        setupOnClickListeners();

        return rootView;
    }


}
