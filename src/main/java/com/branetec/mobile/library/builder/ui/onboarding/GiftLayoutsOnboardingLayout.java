/*
 * Gift-layouts variant of the onboarding frame. The base class builds the frame and wires
 * dismissal, and this class supplies only its content layout and preference key. Its initView runs
 * during the base constructor, so it must not rely on instance fields of this class.
 */
package com.branetec.mobile.library.builder.ui.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.FontUtils;

public class GiftLayoutsOnboardingLayout extends OnboardingLayout {

    public final static String PREF_SHOW_GIFT_LAYOUTS_ONBOARDING = "settings_show_gift_layouts_onboarding";


    public GiftLayoutsOnboardingLayout(Context context) {
        super(context);
    }

    public GiftLayoutsOnboardingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftLayoutsOnboardingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected String getShowOnboardingPrefString()
    {
        // The base class writes the checkbox state under this key, and a non-empty value is what
        // makes that write happen.
        return PREF_SHOW_GIFT_LAYOUTS_ONBOARDING;
    }

    @Override
    protected void initView() {
        super.initView();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.gift_layouts_onboarding, mPlaceHolderLayout);
        FontUtils.setCustomFontBoldFromRoot((ViewGroup)view);
    }
}
