/*
 * Fills the shared onboarding frame with canvas content and gives its checkbox a canvas-specific
 * preference key. The base constructors call initView, so this override runs during construction,
 * before any instance field of this class would be set.
 */
package com.branetec.mobile.builder.ui.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.i0;

import com.branetec.mobile.R;
import com.branetec.mobile.commons.Util.FontUtils;

public class CanvasOnboardingLayout extends OnboardingLayout {

    public final static String PREF_SHOW_CANVAS_ONBOARDING = "settings_show_canavs_onboarding";

    public CanvasOnboardingLayout(Context context) {
        super(context);
    }

    public CanvasOnboardingLayout(Context context, @i0 AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasOnboardingLayout(Context context, @i0 AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected String getShowOnboardingPrefString()
    {
        return PREF_SHOW_CANVAS_ONBOARDING;
    }

    @Override
    protected void initView() {
        // Must come first: it inflates the frame and assigns mPlaceHolderLayout, which the next
        // inflate uses as its parent.
        super.initView();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a parent given, inflate attaches the layout and returns that parent, so the font
        // call is handed the placeholder as its root.
        View view = inflater.inflate(R.layout.canvas_onboarding, mPlaceHolderLayout);
        FontUtils.setCustomFontBoldFromRoot(getContext(), (ViewGroup)view);
    }
}
