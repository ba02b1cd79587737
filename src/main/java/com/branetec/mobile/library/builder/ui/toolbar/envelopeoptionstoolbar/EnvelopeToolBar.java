/*
 * Shows up to three envelope choices for the current card SKU (blank, return address, return
 * address with design) and reports the chosen one to a listener. The view model supplies the
 * project, SKU, per-SKU commerce options and per-option pricing. loadCommerceOptions resets the
 * three buttons, then reveals and fills each one whose option comes back from EnvelopeUtil with a
 * readable price, marking it selected if the project already uses it. A click selects and disables
 * the tapped button, deselects and re-enables the others, and passes the matching CommerceOption
 * to the listener. The design button's selection is also published on RxBus.
 */
package com.branetec.mobile.library.builder.ui.toolbar.envelopeoptionstoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.PriceGroup;
import com.branetec.android.generated.v2.bean.PriceTier;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.library.builder.util.EnvelopeUtil;
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.CurrencyUtil;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;

public class EnvelopeToolBar extends ConstraintLayout implements View.OnClickListener {

    private EnvelopeOptionChangeListenter mEnvelopeOptionChangeListener;

    private BlankEnvelopeButton mBlankAddressOption;
    private ReturnAddressEnvelopeButton mReturnAddressOption;
    private ReturnAddressEnvelopeDesignButton mReturnAddressDesignOption;

    /**
     * Source of the project, SKU, commerce option map and pricing map; only the first constructor
     * sets it.
     */
    private CardsBuilderViewModel mViewModel;

    // Interface for changing the envelope option for a card project
    public interface EnvelopeOptionChangeListenter {
        void onEnvelopeOptionSelected(CommerceOption commerceOption);
    }

    /**
     * The view model is stored before inflating because inflation ends in loadCommerceOptions,
     * which reads it.
     */
    public EnvelopeToolBar(Context context, CardsBuilderViewModel viewModel) {
        super(context);
        mViewModel = viewModel;
        inflateToolbarOptions(context);
    }

    /**
     * Leaves the view model null, so loadCommerceOptions returns early and all three buttons stay
     * hidden.
     */
    public EnvelopeToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateToolbarOptions(context);
    }

    public EnvelopeToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateToolbarOptions(context);
    }

    /**
     * Reads the first price level of the first tier of the first price group. A price of 1.5 gives
     * '+', the formatted amount and the each suffix; zero or a negative price gives a fixed
     * resource string instead. Any exception, such as a null pricing info or an empty list, is
     * logged and yields null, which the caller treats as a reason to keep that button hidden.
     */
    private String getEnvelopeOptionPriceDisplay(ProductPricingInfo pricingInfo) {
        try {
            List<PriceGroup> priceGroups = pricingInfo.getPriceGroupsList();
            PriceGroup priceGroup = priceGroups.get(0);
            PriceTier priceTier = priceGroup.getTiersList().get(0);
            float price = priceTier.getPriceLevelList().get(0);
            String priceDisplay = CurrencyUtil.formatCurrency(getContext(), CommonSettingsPreferences.getAppLocale(getContext()), price);
            if (price > 0) {
                priceDisplay = '+' + priceDisplay + getContext().getResources().getString(R.string.envelope_return_address_each);
            } else {
                priceDisplay = getContext().getResources().getString(R.string.cards_help_pricing_table_rounded_corners_disclousure_3);
            }
            return priceDisplay;
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    private void inflateToolbarOptions(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout, so container is this toolbar and the
        // lookups find the three buttons inside it.
        View container = layoutInflater.inflate(R.layout.envelope_toolbar, this);

        mBlankAddressOption = container.findViewById(R.id.blank_envelope_button);
        mBlankAddressOption.setOnClickListener(this);
        mBlankAddressOption.setVisibility(GONE);

        mReturnAddressOption = container.findViewById(R.id.return_address_button);
        mReturnAddressOption.setOnClickListener(this);
        mReturnAddressOption.setVisibility(GONE);

        mReturnAddressDesignOption = container.findViewById(R.id.return_address_design_button);
        mReturnAddressDesignOption.setOnClickListener(this);
        mReturnAddressDesignOption.setVisibility(GONE);

        loadCommerceOptions();
    }

    /**
     * Looks up the option the project currently holds for the SKU and compares its id
     * case-insensitively; no stored option means not selected.
     */
    private boolean isOptionSelectedInProject(String optionID) {
        CommerceOptionProject selectedOpt = EnvelopeUtil.getEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getSku());
        if (selectedOpt == null)
            return false;

        String selectedOptID = selectedOpt.getCommerceOption();
        return selectedOptID.equalsIgnoreCase(optionID);
    }

    private void loadCommerceOptions() {
        // The attribute-set constructors leave the view model unset, so there is nothing to load.
        if (mViewModel == null) {
            return;
        }
        if(mViewModel.getSku() == null) {
            setVisibility(GONE);
        }
        // All three buttons are reset first because this also runs on project change; otherwise a
        // button shown, selected or disabled for the old project would keep that state.
        mBlankAddressOption.setEnabled(true);
        mBlankAddressOption.setSelected(false);
        mBlankAddressOption.setVisibility(GONE);

        mReturnAddressOption.setEnabled(true);
        mReturnAddressOption.setSelected(false);
        mReturnAddressOption.setVisibility(GONE);

        mReturnAddressDesignOption.setEnabled(true);
        mReturnAddressDesignOption.setSelected(false);
        mReturnAddressDesignOption.setVisibility(GONE);

        // Options for the current SKU come from EnvelopeUtil; a null list leaves every button
        // hidden.
        List<CommerceOption> commerceOptions = EnvelopeUtil.getAvailableEnvelopeOptions(getContext(), mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
        if (commerceOptions == null) { return; }
        // The else-if chain puts each option into at most one button; a second option of the same
        // kind overwrites that button's price, selection and image.
        for (CommerceOption commerceOption : commerceOptions) {
            if (EnvelopeUtil.isBlankEnvelopeOption(commerceOption)) {
                String priceDisplay = getEnvelopeOptionPriceDisplay(mViewModel.getOptionsPricingInfoMap().get(commerceOption.get_id()));
                // A null price display means pricing could not be read, so the button stays
                // hidden.
                if (priceDisplay != null) {
                    mBlankAddressOption.setVisibility(VISIBLE);
                    mBlankAddressOption.setToolbarOptionPrice(priceDisplay);
                    boolean isOptionSelected = isOptionSelectedInProject(commerceOption.get_id());
                    mBlankAddressOption.setSelected(isOptionSelected);
                    mBlankAddressOption.setMenuOptionImageResource(commerceOption.getAttributes().getMobileProductOverlayDesignTrayLandscape());
                }
            } else if (EnvelopeUtil.isReturnAddressOption(commerceOption)) {
                String priceDisplay = getEnvelopeOptionPriceDisplay(mViewModel.getOptionsPricingInfoMap().get(commerceOption.get_id()));
                if (priceDisplay != null) {
                    mReturnAddressOption.setVisibility(VISIBLE);
                    mReturnAddressOption.setToolbarOptionPrice(priceDisplay);
                    boolean isOptionSelected = isOptionSelectedInProject(commerceOption.get_id());
                    mReturnAddressOption.setSelected(isOptionSelected);
                    mReturnAddressOption.setMenuOptionImageResource(commerceOption.getAttributes().getMobileProductOverlayDesignTrayLandscape());
                }
            } else if (EnvelopeUtil.isReturnAddressWithDesignOption(commerceOption)) {
                String priceDisplay = getEnvelopeOptionPriceDisplay(mViewModel.getOptionsPricingInfoMap().get(commerceOption.get_id()));
                if (priceDisplay != null) {
                    mReturnAddressDesignOption.setVisibility(VISIBLE);
                    mReturnAddressDesignOption.setToolbarOptionPrice(priceDisplay);
                    boolean isOptionSelected = isOptionSelectedInProject(commerceOption.get_id());
                    mReturnAddressDesignOption.setSelected(isOptionSelected);
                    mReturnAddressDesignOption.setMenuOptionImageResource(commerceOption.getAttributes().getMobileProductOverlayDesignTrayLandscape());
                }
            }
        }
    }

    /**
     * Called with true only for a click on the blank button. Selecting disables the button, so
     * tapping it again delivers no click and the listener is not notified twice; false deselects
     * and re-enables it.
     */
    private void onNoReturnAddressOptionSelected(boolean isSelected) {
        mBlankAddressOption.setSelected(isSelected);
        if (isSelected) {
            mBlankAddressOption.setEnabled(!isSelected);

            // The option passed on is looked up again from the SKU's option map rather than taken
            // from the list loaded earlier.
            CommerceOption commerceOption = EnvelopeUtil.getBlankEnvelopeOption(mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
            mEnvelopeOptionChangeListener.onEnvelopeOptionSelected(commerceOption);
        } else {
            mBlankAddressOption.setEnabled(true);
        }
    }

    private void onReturnAddressOptionSelected(boolean isSelected) {
        mReturnAddressOption.setSelected(isSelected);
        if (isSelected) {
            mReturnAddressOption.setEnabled(!isSelected);

            // Passes the first available return-address option for the SKU, as chosen by
            // EnvelopeUtil.
            CommerceOption commerceOption = EnvelopeUtil.getFirstAvailableReturnAddressOption(getContext(), mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
            mEnvelopeOptionChangeListener.onEnvelopeOptionSelected(commerceOption);
        } else {
            mReturnAddressOption.setEnabled(true);
        }
    }

    private void onReturnAddressDesignOptionSelected(boolean isSelected) {
        mReturnAddressDesignOption.setSelected(isSelected);
        // Publishes on every click, true or false, so subscribers learn when the design option is
        // dropped as well as when it is chosen.
        RxBus.getInstance().publish(RxBus.ReturnAddressDesignSelectedEvent, isSelected);
        if (isSelected) {
            mReturnAddressDesignOption.setEnabled(!isSelected);

            CommerceOption commerceOption = EnvelopeUtil.getAvailableReturnAddressWithDesignOption(getContext(), mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
            mEnvelopeOptionChangeListener.onEnvelopeOptionSelected(commerceOption);
        } else {
            mReturnAddressDesignOption.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // When one of the three buttons is clicked, exactly one of these calls gets true and the
        // other two buttons are cleared, in the order blank, return address, design.
        onNoReturnAddressOptionSelected(v instanceof BlankEnvelopeButton);
        onReturnAddressOptionSelected(v instanceof ReturnAddressEnvelopeButton);
        onReturnAddressDesignOptionSelected(v instanceof ReturnAddressEnvelopeDesignButton);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this toolbar's own change counts, not a change on an ancestor; hiding it publishes
        // false, and showing it republishes the design button's current selection.
        if (changedView == this) {
            boolean isSelected = (visibility == VISIBLE) && mReturnAddressDesignOption.isSelected();
            RxBus.getInstance().publish(RxBus.ReturnAddressDesignSelectedEvent, isSelected);
        }
    }

    /**
     * Reloads the buttons from the view model's current project and SKU, then invalidates and
     * requests layout so the new visibility and texts are measured and drawn.
     */
    public void resetEnvelopesToolbarOnProjectChanged() {
        // Discard current updates to the envelopes ui in order to get back to the updated view for the new project.
        loadCommerceOptions();
        invalidate();
        requestLayout();
    }

    /**
     * The click handlers call this listener directly, so set it before the toolbar can receive
     * clicks.
     */
    public void setOnEnvelopeOptionChangeListener(EnvelopeOptionChangeListenter listener) {
        mEnvelopeOptionChangeListener = listener;
    }
}
