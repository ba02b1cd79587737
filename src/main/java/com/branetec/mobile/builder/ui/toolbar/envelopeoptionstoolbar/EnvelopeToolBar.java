/*
 * Shows up to three envelope choices for the current card SKU in a horizontal row and reports the
 * one the user picks. loadCommerceOptions reads the SKU's commerce options from the view model and
 * keeps the envelope ones. It shows a matching button only when a price text can be built for it,
 * and marks the button selected if the project already uses that option. A click runs all three
 * selection handlers, so the clicked button becomes selected and disabled while the others are
 * reset, and the listener receives the matching option. Whether the with-design option is selected
 * and shown is published on RxBus, both on clicks and when this toolbar's visibility changes.
 */
package com.branetec.mobile.builder.ui.toolbar.envelopeoptionstoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.PriceGroup;
import com.branetec.android.generated.v2.bean.PriceTier;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.builder.util.EnvelopeUtil;
import com.branetec.mobile.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.CurrencyUtil;
import com.branetec.mobile.commons.Util.RxBus;

import java.util.List;
import java.util.Locale;

public class EnvelopeToolBar extends LinearLayout implements View.OnClickListener {
    private static final CLogger LOGGER = CLogger.getInstance(EnvelopeToolBar.class.getName());

    /**
     * Only the constructor that takes a view model sets this. The XML constructors leave it null,
     * so loadCommerceOptions returns at once and every button stays hidden.
     */
    private CardsBuilderViewModel mViewModel;

    private BlankEnvelopeButton mBlankAddressOption;
    private ReturnAddressEnvelopeButton mReturnAddressOption;
    private ReturnAddressEnvelopeDesignButton mReturnAddressDesignOption;

    public interface EnvelopeOptionChangeListenter {
        void onEnvelopeOptionSelected(CommerceOption envelopeOption);
    }

    /**
     * Must be set before any button is clicked, because the selection handlers call it directly.
     */
    private EnvelopeOptionChangeListenter mEnvelopeOptionChangeListener;

    public void setOnEnvelopeOptionChangeListener(EnvelopeOptionChangeListenter changeListener) {
        mEnvelopeOptionChangeListener = changeListener;
    }


    public EnvelopeToolBar(Context context, CardsBuilderViewModel viewModel) {
        super(context);
        mViewModel = viewModel;
        setOrientation(LinearLayout.HORIZONTAL);
        inflateToolbarOptions();
    }

    public EnvelopeToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        inflateToolbarOptions();
    }

    public EnvelopeToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        inflateToolbarOptions();
    }

    /**
     * Uses only the first price level of the first tier of the first price group. For example, a
     * price of 2.5 gives "+" followed by 2.5 formatted as currency and then the per-envelope
     * suffix string. A price of 0 or less gives a different fixed string instead.
     */
    private String getEnvelopeOptionPriceDisplay(ProductPricingInfo pricingInfo) {
        try {
            PriceGroup priceGroup = pricingInfo.getPriceGroupsList().get(0);
            PriceTier priceTier = priceGroup.getTiersList().get(0);
            float price = priceTier.getPriceLevelList().get(0);
            String formattedString;
            Locale appCaLocale = CommonSettingsPreferences.getAppLocale(getContext());

            formattedString = CurrencyUtil.formatCurrency(getContext(), appCaLocale, price);
            if (price > 0) {
                formattedString = "+" + formattedString + getContext().getResources().getString(R.string.envelope_return_address_each);
            } else {
                formattedString = getContext().getResources().getString(R.string.cards_help_pricing_table_rounded_corners_disclousure_3);
            }
            return formattedString;
        } catch (Exception e) {
            setVisibility(View.INVISIBLE); // hide envelope options if they don't have pricing or any other error
            e.printStackTrace();
            return null;
        }
    }

    private void inflateToolbarOptions() {
        mBlankAddressOption = new BlankEnvelopeButton(getContext());
        mBlankAddressOption.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mBlankAddressOption.setOnClickListener(this);
        mBlankAddressOption.setVisibility(GONE);
        this.addView(mBlankAddressOption);

        mReturnAddressOption = new ReturnAddressEnvelopeButton(getContext());
        mReturnAddressOption.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mReturnAddressOption.setOnClickListener(this);
        mReturnAddressOption.setVisibility(GONE);
        this.addView(mReturnAddressOption);

        mReturnAddressDesignOption = new ReturnAddressEnvelopeDesignButton(getContext());
        mReturnAddressDesignOption.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mReturnAddressDesignOption.setOnClickListener(this);
        mReturnAddressDesignOption.setVisibility(GONE);
        this.addView(mReturnAddressDesignOption);

        loadCommerceOptions();
    }

    /**
     * Gets the envelope option recorded in the project for the current SKU and compares its id
     * with the given id, ignoring case. If the project has no recorded option, the result is
     * false.
     */
    private boolean isOptionSelectedInProject(String commerceOptionId) {
        CommerceOptionProject commerceOptionProject = EnvelopeUtil.getEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getSku());

        if (commerceOptionProject == null) {
            return false;
        }

        return commerceOptionProject.getCommerceOption().equalsIgnoreCase(commerceOptionId);
    }

    private void loadCommerceOptions() {
        if (mViewModel == null) {
            return;
        }
        // A missing SKU hides the toolbar, but the reset and the lookup below still run.
        if (mViewModel.getSku() == null) {
            setVisibility(View.GONE);
        }

        // Every button is first reset to enabled, unselected and hidden, so a reload after a
        // project change drops the state left by the previous project.
        mBlankAddressOption.setEnabled(true);
        mBlankAddressOption.setSelected(false);
        mBlankAddressOption.setVisibility(GONE);
        mReturnAddressOption.setEnabled(true);
        mReturnAddressOption.setSelected(false);
        mReturnAddressOption.setVisibility(GONE);
        mReturnAddressDesignOption.setEnabled(true);
        mReturnAddressDesignOption.setSelected(false);
        mReturnAddressDesignOption.setVisibility(GONE);
        List<CommerceOption> commerceOptionList = mViewModel.getCommerceOptionMap().get(mViewModel.getSku());
        List<CommerceOption> envelopeCommerceOptionList = EnvelopeUtil.getAvailableEnvelopeOptions(getContext(), commerceOptionList);
        if (envelopeCommerceOptionList != null) {
            // Each option kind drives one button, and options that match none of the three checks
            // are ignored. A second option of the same kind overwrites the first one's price and
            // selection on the shared button.
            for (CommerceOption commerceOption : envelopeCommerceOptionList) {
                if (EnvelopeUtil.isBlankEnvelopeOption(commerceOption)) {
                    String pricingString = getEnvelopeOptionPriceDisplay(mViewModel.getOptionsPricingInfoMap().get(commerceOption.get_id()));
                    if (pricingString != null) {
                        mBlankAddressOption.setVisibility(VISIBLE);
                        mBlankAddressOption.setToolbarOptionPrice(pricingString);
                        mBlankAddressOption.setSelected(isOptionSelectedInProject(commerceOption.get_id()));
                    }
                } else if (EnvelopeUtil.isReturnAddressOption(commerceOption)) {
                    String pricingString = getEnvelopeOptionPriceDisplay(mViewModel.getOptionsPricingInfoMap().get(commerceOption.get_id()));
                    if (pricingString != null) {
                        mReturnAddressOption.setVisibility(VISIBLE);
                        mReturnAddressOption.setToolbarOptionPrice(pricingString);
                        mReturnAddressOption.setSelected(isOptionSelectedInProject(commerceOption.get_id()));
                    }
                } else if (EnvelopeUtil.isReturnAddressWithDesignOption(commerceOption)) {
                    String pricingString = getEnvelopeOptionPriceDisplay(mViewModel.getOptionsPricingInfoMap().get(commerceOption.get_id()));
                    if (pricingString != null) {
                        mReturnAddressDesignOption.setVisibility(VISIBLE);
                        mReturnAddressDesignOption.setToolbarOptionPrice(pricingString);
                        mReturnAddressDesignOption.setSelected(isOptionSelectedInProject(commerceOption.get_id()));
                    }
                }
            }
        }
    }

    private void onNoReturnAddressOptionSelected(boolean selected) {
        mBlankAddressOption.setSelected(selected);
        // Disabling the chosen button stops it from taking more clicks until another option is
        // picked and this handler runs with false.
        if (selected) {
            mBlankAddressOption.setEnabled(false);
            // The listener gets an option that EnvelopeUtil looks up again from the SKU's full
            // option list, not the one used when the buttons were loaded.
            CommerceOption blankOption = EnvelopeUtil.getBlankEnvelopeOption(mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
            mEnvelopeOptionChangeListener.onEnvelopeOptionSelected(blankOption);
        } else {
            mBlankAddressOption.setEnabled(true);
        }
    }

    private void onReturnAddressDesignOptionSelected(boolean selected) {
        mReturnAddressDesignOption.setSelected(selected);
        // Published on every click. The value is true only when this option was the one clicked,
        // so subscribers also learn when it is deselected.
        RxBus.getInstance().publish(RxBus.ReturnAddressDesignSelectedEvent, selected);
        if (selected) {
            mReturnAddressDesignOption.setEnabled(false);
            CommerceOption blankOption = EnvelopeUtil.getAvailableReturnAddressWithDesignOption(getContext(), mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
            mEnvelopeOptionChangeListener.onEnvelopeOptionSelected(blankOption);
        } else {
            mReturnAddressDesignOption.setEnabled(true);
        }
    }

    private void onReturnAddressOptionSelected(boolean selected) {
        mReturnAddressOption.setSelected(selected);
        if (selected) {
            mReturnAddressOption.setEnabled(false);
            CommerceOption blankOption = EnvelopeUtil.getFirstAvailableReturnAddressOption(getContext(), mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
            mEnvelopeOptionChangeListener.onEnvelopeOptionSelected(blankOption);
        } else {
            mReturnAddressOption.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Records the click through HeapInternal first. The handlers below get true only for the
        // clicked button, so the listener is called once per click, with that button's option.
        HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
        // disable the View for this option and reset the rest
        onNoReturnAddressOptionSelected(view instanceof BlankEnvelopeButton);
        onReturnAddressOptionSelected(view instanceof ReturnAddressEnvelopeButton);
        onReturnAddressDesignOptionSelected(view instanceof ReturnAddressEnvelopeDesignButton);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only changes to this view's own visibility count, not changes to an ancestor. When the
        // toolbar is not VISIBLE, false is published even if the with-design option stays
        // selected.
        if (changedView == this) {
            boolean shouldShow = visibility == VISIBLE && mReturnAddressDesignOption.isSelected();
            RxBus.getInstance().publish(RxBus.ReturnAddressDesignSelectedEvent, shouldShow);
        }
    }

    public void resetEnvelopesToolbarOnProjectChanged() {
        // Reloads from the view model, then redraws and re-measures, because the set of visible
        // buttons may have changed.
        loadCommerceOptions();
        invalidate();
        requestLayout();
    }
}
