/*
 * Shows the books onboarding inside the shared onboarding frame and stores its dismissal choice
 * under its own key. initView is called from the base constructors. Calling the base version first
 * creates the frame and placeholder before the books layout is inflated into them.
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

public class BooksOnboardingLayout extends OnboardingLayout {

    /**
     * Preference key returned by getShowOnboardingPrefString, used by the base class when the
     * checkbox changes.
     */
    public final static String PREF_SHOW_BOOKS_ONBOARDING = "settings_show_books_onboarding";


    public BooksOnboardingLayout(Context context) {
        super(context);
    }

    public BooksOnboardingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BooksOnboardingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected String getShowOnboardingPrefString()
    {
        return PREF_SHOW_BOOKS_ONBOARDING;
    }

    @Override
    protected void initView() {
        super.initView();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.books_onboarding, mPlaceHolderLayout);
        // inflate returns the placeholder it attached to, so the bold font call starts from the
        // placeholder rather than from the books layout alone.
        FontUtils.setCustomFontBoldFromRoot((ViewGroup)view);
    }
}
