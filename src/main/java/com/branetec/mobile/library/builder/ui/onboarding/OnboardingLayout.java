/*
 * Base for dismissible feature tips. Construction inflates a common frame with a dismiss button, a
 * "don't show again" checkbox and a placeholder, which subclasses fill in their initView
 * overrides. Tapping the button or the placeholder hides the view and notifies an optional
 * listener. Toggling the checkbox saves the show flag under the key from
 * getShowOnboardingPrefString.
 */
package com.branetec.mobile.library.builder.ui.onboarding;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.FontUtils;

public class OnboardingLayout  extends LinearLayout {

    /**
     * Parent for subclass content; it is set only after the base initView has run.
     */
    protected LinearLayout mPlaceHolderLayout;
    protected Button mDismissBtn;
    protected CheckBox mDontShowAgainBtn;

    private DismissOnboardingListener mDismissListener;

    public OnboardingLayout(Context context) {
        super(context);
        initView();
    }

    public OnboardingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OnboardingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void dontShowAgainToggled(boolean isChecked)
    {
        // The base key is empty, so a plain OnboardingLayout saves nothing; only subclasses that
        // return a key persist the choice.
        if (getContext() != null && !TextUtils.isEmpty(getShowOnboardingPrefString()))
        {
            // Readers of the flag must use the same file name.
            SharedPreferences prefs = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // when checked, the flag is set to false so that the onboarding isn't shown again
            prefsEditor.putBoolean(getShowOnboardingPrefString(), !isChecked);
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            prefsEditor.apply();
        }
    }

    protected String getShowOnboardingPrefString()
    {
        return "";
    }

    private void setOnClickListeners()
    {
        mDismissBtn.setOnClickListener(view -> hideOnboarding());

        // The listener fires only on a change, so the flag is written after the user toggles the
        // box and never for the box's initial state.
        mDontShowAgainBtn.setOnCheckedChangeListener((compoundButton, b) -> dontShowAgainToggled(b));
    }

    public void hideOnboarding()
    {
        // The view is hidden before the listener is notified, so the listener sees it already
        // gone.
        setVisibility(View.GONE);

        if (mDismissListener != null)
        {
            mDismissListener.onDismiss();
        }
    }

    protected void initView()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the parent attaches the frame and returns this, so the lookups below
        // search the whole layout.
        View view = inflater.inflate(R.layout.new_feature_onboarding, this);

        mDismissBtn = view.findViewById(R.id.onboarding_dismiss);
        mDontShowAgainBtn = view.findViewById(R.id.onboarding_check);
        mPlaceHolderLayout = view.findViewById(R.id.onboarding_placeholder);
        mPlaceHolderLayout.setOnClickListener(view1 -> hideOnboarding());
        setOnClickListeners();
        FontUtils.setCustomFontBoldFromRoot((ViewGroup)view);

    }

    public void setDismissListener(DismissOnboardingListener mDismissListener) {
        this.mDismissListener = mDismissListener;
    }

    public interface DismissOnboardingListener
    {
        void onDismiss();
    }
}
