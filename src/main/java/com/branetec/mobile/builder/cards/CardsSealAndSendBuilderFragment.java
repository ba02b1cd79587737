/*
 * Seal-and-send variant of the card designs builder. Return-address editing goes to the card back
 * editor, and a full-window onboarding overlay is shown once per view model.
 */
package com.branetec.mobile.builder.cards;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.branetec.mobile.builder.ui.onboarding.SealAndSendOnboardingLayout;
import com.branetec.mobile.builder.util.SealAndSendUtil;

public class CardsSealAndSendBuilderFragment extends CardDesignsBuilderFragment {

    @Override
    protected CardsBuilderViewModel.CardsSurfaceType getReturnAddressSurfaceType() {
        return CardsBuilderViewModel.CardsSurfaceType.CARDS_BACK_EDITOR;
    }

    @Override
    protected boolean shouldShowOnboardingView() {
        // The overlay is shown only for seal-and-send SKUs, when the preference flag is not turned
        // off (it defaults to true when absent), and when the view model has not shown onboarding
        // yet.
        return new SealAndSendUtil().isSealAndSendSku(mViewModel.getSku())
            && getContext()
            .getSharedPreferences("AppParameters", Context.MODE_PRIVATE)
            .getBoolean("settings_show_seal_and_send_onboarding", true)
            && !mViewModel.hasShownOnboarding();
    }

    @Override
    protected void showOnboardingView() {
        // The view model is marked before the overlay appears, so later checks return false;
        // dismissing the overlay opens the photo help dialog.
        mViewModel.setHasShownOnboarding(true);
        mBuilderOnboardingLayout = new SealAndSendOnboardingLayout(getContext());
        mBuilderOnboardingLayout.setDismissListener(() -> showPhotoHelpDialog());

        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT on the window's root view makes the overlay cover the whole screen.
        mBuilderOnboardingLayout.setLayoutParams(layoutParams);

        ((ViewGroup) getActivity().getWindow().getDecorView().getRootView())
            .addView(mBuilderOnboardingLayout);
    }
}
