/*
 * Seal-and-send variant of the onboarding frame. After the base initView builds the frame, it
 * inflates its content into the placeholder and styles only a title and a main message, with no
 * root-wide font call. Like the other variants, its initView runs inside the base constructor.
 */
package com.branetec.mobile.library.builder.ui.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.FontUtils;

public class SealAndSendOnboardingLayout extends OnboardingLayout {

    /**
     * Key the base class uses when saving the checkbox state for this onboarding.
     */
    public final static String PREF_SHOW_SEAL_AND_SEND_ONBOARDING = "settings_show_seal_and_send_onboarding";


    public SealAndSendOnboardingLayout(Context context) {
        super(context);
    }

    public SealAndSendOnboardingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SealAndSendOnboardingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected String getShowOnboardingPrefString()
    {
        return PREF_SHOW_SEAL_AND_SEND_ONBOARDING;
    }

    @Override
    protected void initView() {
        super.initView();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.seal_and_send_onboarding, mPlaceHolderLayout);
        // The casts require title_message and main_message in seal_and_send_onboarding to be
        // TextViews.
        TextView titleView = (TextView) v.findViewById(R.id.title_message);
        TextView mainMessageView = (TextView) v.findViewById(R.id.main_message);

        FontUtils.setCustomFontBold(getContext(), titleView);
        FontUtils.setCustomFontRegular(getContext(), mainMessageView);

    }
}
