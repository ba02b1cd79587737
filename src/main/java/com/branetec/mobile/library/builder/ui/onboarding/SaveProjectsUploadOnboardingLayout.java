/*
 * Saved-projects-upload variant of the onboarding frame. It sets the regular font across its
 * content and then makes one message bold. initView runs from the base constructor and calls the
 * base version first, so the placeholder exists before content is inflated into it.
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

public class SaveProjectsUploadOnboardingLayout extends OnboardingLayout {

    public final static String PREF_SHOW_SAVED_PROJECTS_UPLOAD_ONBOARDING = "settings_show_saved_projects_upload_onboarding";


    public SaveProjectsUploadOnboardingLayout(Context context) {
        super(context);
    }

    public SaveProjectsUploadOnboardingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SaveProjectsUploadOnboardingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected String getShowOnboardingPrefString()
    {
        return PREF_SHOW_SAVED_PROJECTS_UPLOAD_ONBOARDING;
    }

    @Override
    protected void initView() {
        super.initView();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.saved_projects_upload_onboarding, mPlaceHolderLayout);
        // The regular font is applied to the whole placeholder first and the bold one after, so
        // the root-wide call does not override the single bold view.
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) v);
        FontUtils.setCustomFontBold(v.findViewById(R.id.main_message_1));
    }
}
