/*
 * Handles the seal-and-send variant of the card builder. It shows a full-window onboarding overlay
 * only when the SKU is a seal-and-send product, a stored preference allows it, and the view model
 * has not yet recorded it as shown. It also sends return-address editing to the card's back editor
 * surface.
 */
package com.branetec.mobile.library.builder.cards;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.branetec.mobile.library.builder.ui.onboarding.SealAndSendOnboardingLayout;
import com.branetec.mobile.library.builder.util.SealAndSendUtil;

public class CardsSealAndSendBuilderFragment extends CardDesignsBuilderFragment {
    @Override
    protected void showOnboardingView() {
        // The flag is set before the overlay is built, so a later call to shouldShowOnboardingView
        // returns false even if the overlay is never dismissed.
        mViewModel.setHasShownOnboarding(true);
        mBuilderOnboardingLayout = new SealAndSendOnboardingLayout(getContext());
        // Dismissing the overlay leads straight into the photo help dialog.
        mBuilderOnboardingLayout.setDismissListener(this::showPhotoHelpDialog);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBuilderOnboardingLayout.setLayoutParams(layoutParams);

        // The overlay is added to the window's root view rather than the fragment's own layout, so
        // it covers the whole window.
        ViewGroup container = (ViewGroup) getActivity().getWindow().getDecorView().getRootView();
        container.addView(mBuilderOnboardingLayout);
    }

    @Override
    protected boolean shouldShowOnboardingView() {
        SealAndSendUtil sealAndSendUtil = new SealAndSendUtil();
        // The preference defaults to true when it is absent.
        return sealAndSendUtil.isSealAndSendSku(mViewModel.getSku())
                && getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE)
                .getBoolean("settings_show_seal_and_send_onboarding", true)
                && !mViewModel.hasShownOnboarding();
    }

    @Override
    protected CardsBuilderViewModel.CardsSurfaceType getReturnAddressSurfaceType() {
        return CardsBuilderViewModel.CardsSurfaceType.CARDS_BACK_EDITOR;
    }
}
