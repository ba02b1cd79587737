/*
 * Builds, in code, a card options toolbar where the user picks a trim (die cut) and a paper type
 * (cardstock weight) from the SKU variants held by a CardsBuilderViewModel. initialize must run
 * first: it stores the toolbar helper, view model and listener, creates and nests the buttons,
 * dims choices the current design does not support, selects the buttons matching the current SKU,
 * and hides a group unless it offers a real choice. Each click is routed through onClick by the
 * button's String tag. When the variant list, the design and the enable flags allow the choice, a
 * matching SKUInfo is looked up and sent to the OnOptionChangeListener; otherwise the old
 * selection is restored and a dialog explains why. The field mSkuInfo holds the currently chosen
 * SKU, and every click handler reads its die cut and paper type.
 */
package com.branetec.mobile.library.builder.ui.toolbar.cardoptions;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.BuilderHelper;
import com.branetec.mobile.library.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.library.builder.cards.folded.FoldedCardUtils;
import com.branetec.mobile.library.builder.ui.toolbar.BuilderToolbarHelper;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.Util.FontUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal LinearLayout that is its own click listener for every option button, so all selection
 * logic meets in onClick.
 */
public class CardOptionsToolbar extends LinearLayout implements View.OnClickListener {
    /**
     * Die cut values, compared case-insensitively against SKU attributes' die cut and passed to
     * the BuilderHelper lookups and support checks.
     */
    public static final String SQUARE_DIE_CUT = "square";
    public static final String ROUND_DIE_CUT = "rounded";
    public static final String SCALLOPED_DIE_CUT = "scalloped";
    public static final String ELEGANT_DIE_CUT = "elegant";
    /**
     * Paper type values, matched against SKU attributes' paper type and used as the weight key in
     * BuilderHelper lookups.
     */
    public static final String STANDARD_CARDSTOCK = "stationeryCardstock";
    public static final String PREMIUM_CARDSTOCK = "stationeryCardstockPremium";
    public static final String FOIL_CARDSTOCK = "stationeryCardstockFoil";
    public static final String SEAL_AND_SEND_CARDSTOCK = "stationeryCardstockSealAndSend";
    /**
     * Decides whether the current SKU is a folded card; for folded cards, paper type lookups
     * ignore the die cut.
     */
    private FoldedCardUtils mFoldedCardUtils = new FoldedCardUtils();
    private ToggleButton mSquareTrimBtn;
    private ToggleButton mRoundTrimBtn;
    private ToggleButton mScallopedTrimBtn;
    private ToggleButton mElegantTrimBtn;
    private ToggleButton mPremiumStockBtn;
    private ToggleButton mStandardStockBtn;
    private LinearLayout mHeaderContainer;
    private LinearLayout mButtonContainer;
    private LinearLayout mPaperTypeContainer;
    private LinearLayout mPaperTrimContainer;
    private LinearLayout mPaperTypeButtonContainer;
    private LinearLayout mPaperTrimButtonContainer;
    private View mDivider;
    /**
     * Both show flags are set by checkForOptionAvailability during initialize.
     */
    private boolean mShowPaperTypeOption;
    private boolean mShowTrimOption;
    private TextView mPaperTypeHeader;
    private TextView mTrimHeader;
    /**
     * Button groups passed to handleButtonStates so the selected state is kept within one group;
     * filled by the create methods in creation order.
     */
    private List<ToggleButton> mTrimButtonOptions = new ArrayList<ToggleButton>();
    private List<ToggleButton> mPaperTypeButtonOptions = new ArrayList<ToggleButton>();
    private BuilderToolbarHelper mBuilderToolbarHelper;
    /**
     * Gates for round, scalloped and elegant clicks, read only in onClick; initialize resets all
     * three to false, so they must be enabled after initialize.
     */
    private boolean mRoundOptionAvailability;
    private boolean mScallopedOptionAvailability;
    private boolean mElegantOptionAvailability;
    /**
     * Receives the new SKU from handleOptionChange after each accepted choice.
     */
    private OnOptionChangeListener mOnOptionChangeListener;
    /**
     * Instance used for hasOption and hasSkuOption checks; SKU lookups and design support checks
     * go through BuilderHelper's static methods instead.
     */
    private BuilderHelper mBuilderHelper = new BuilderHelper(new ShoppingCartDataManager());
    /**
     * Current selection; starts as the view model's SKU and is replaced on each accepted change,
     * and its attributes decide which combinations later clicks test.
     */
    private SKUInfo mSkuInfo;
    /**
     * Variant list captured once in initialize; the lookups use this reference, while the design
     * support checks read viewModel.getSkuVariants() afresh.
     */
    private List<SKUInfo> mSkuVariants;
    private CardsBuilderViewModel mViewModel;

    /**
     * None of the constructors build any UI; the toolbar stays empty until initialize is called.
     */
    public CardOptionsToolbar(Context context) {
        super(context);
    }

    public CardOptionsToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardOptionsToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Nests the views: this toolbar holds one horizontal row with the paper type column (header
     * above the standard and premium buttons) and the trim column (header above a row of divider,
     * square, round, elegant and scalloped). Child order here is display order, and every field
     * must already exist, so createViews has to run first.
     */
    private void addViews() {
        mPaperTypeButtonContainer.addView(mStandardStockBtn);
        mPaperTypeButtonContainer.addView(mPremiumStockBtn);

        mPaperTypeContainer.addView(mPaperTypeHeader);
        mPaperTypeContainer.addView(mPaperTypeButtonContainer);
        mPaperTrimButtonContainer.addView(mDivider);
        mPaperTrimButtonContainer.addView(mSquareTrimBtn);
        mPaperTrimButtonContainer.addView(mRoundTrimBtn);
        mPaperTrimButtonContainer.addView(mElegantTrimBtn);
        mPaperTrimButtonContainer.addView(mScallopedTrimBtn);
        mPaperTrimContainer.addView(mTrimHeader);
        mPaperTrimContainer.addView(mPaperTrimButtonContainer);
        mButtonContainer.addView(mPaperTypeContainer);
        mButtonContainer.addView(mPaperTrimContainer);
        addView(mButtonContainer);
    }

    /**
     * Dims a trim button to 0.3 alpha and a paper button to 0.5 when the design cannot use that
     * option with the view model's current SKU, and restores full alpha otherwise. This is only
     * visual, because the buttons stay clickable and onClick repeats the support check. The method
     * runs during initialize and again after every accepted change.
     */
    private void checkDesignForOptionAvailability() {
        if (!BuilderHelper.doesCurrentDesignSupportDieCut(this.getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mViewModel.getDesign(), ROUND_DIE_CUT)) {
            if (mRoundTrimBtn != null) {
                mRoundTrimBtn.setAlpha(0.3f);
            }
        } else {
            if (mRoundTrimBtn != null) {
                mRoundTrimBtn.setAlpha(1f);
            }
        }
        if (!BuilderHelper.doesCurrentDesignSupportDieCut(this.getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mViewModel.getDesign(), SQUARE_DIE_CUT)) {
            if (mSquareTrimBtn != null) {
                mSquareTrimBtn.setAlpha(0.3f);
            }
        } else {
            if (mSquareTrimBtn != null) {
                mSquareTrimBtn.setAlpha(1f);
            }
        }
        if (!BuilderHelper.doesCurrentDesignSupportDieCut(this.getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mViewModel.getDesign(), SCALLOPED_DIE_CUT)) {
            if (mScallopedTrimBtn != null) {
                mScallopedTrimBtn.setAlpha(0.3f);
            }
        } else {
            if (mElegantTrimBtn != null) {
                mScallopedTrimBtn.setAlpha(1f);
            }
        }
        if (!BuilderHelper.doesCurrentDesignSupportDieCut(this.getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mViewModel.getDesign(), ELEGANT_DIE_CUT)) {
            if (mElegantTrimBtn != null) {
                mElegantTrimBtn.setAlpha(0.3f);
            }
        } else {
            if (mElegantTrimBtn != null) {
                mElegantTrimBtn.setAlpha(1f);
            }
        }
        if (!BuilderHelper.doesCurrentDesignSupportPaperType(this.getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mViewModel.getDesign(), PREMIUM_CARDSTOCK)) {
            if (mPremiumStockBtn != null) {
                mPremiumStockBtn.setAlpha(0.5f);
            }
        } else {
            if (mPremiumStockBtn != null) {
                mPremiumStockBtn.setAlpha(1f);
            }
        }
        if (!BuilderHelper.doesCurrentDesignSupportPaperType(this.getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mViewModel.getDesign(), STANDARD_CARDSTOCK)) {
            if (mStandardStockBtn != null) {
                mStandardStockBtn.setAlpha(0.5f);
            }
        } else {
            if (mStandardStockBtn != null) {
                mStandardStockBtn.setAlpha(1f);
            }
        }
    }

    /**
     * Decides which groups and trim buttons appear, using only the variant list. For example, if
     * the variants offer square and round trims on both papers, both groups stay, and scalloped
     * and elegant are hidden, which also sets both group weights to 0.5.
     */
    private void checkForOptionAvailability() {
        mShowTrimOption = isShowTrimOption();
        // hideTrimOption hides the trim container itself, so the showX calls below cannot make a
        // trim button visible inside a hidden group.
        if (!mShowTrimOption) {
            hideTrimOption();
        }
        // The paper type group is kept only when both standard and premium variants exist.
        mShowPaperTypeOption = mBuilderHelper.hasOption(PREMIUM_CARDSTOCK, mSkuVariants) && mBuilderHelper.hasOption(STANDARD_CARDSTOCK, mSkuVariants);
        if (!mShowPaperTypeOption) {
            hidePaperTypeOption();
        }
        boolean hasRound = mBuilderHelper.hasOption(ROUND_DIE_CUT, mSkuVariants);
        boolean hasScalloped = mBuilderHelper.hasOption(SCALLOPED_DIE_CUT, mSkuVariants);
        boolean hasElegant = mBuilderHelper.hasOption(ELEGANT_DIE_CUT, mSkuVariants);
        showRoundOption(hasRound);
        showScallopedOption(hasScalloped);
        showElegantOption(hasElegant);
    }

    /**
     * Builds the outer row and the two columns. Weights of 0.6 for paper type and 0.4 for trim
     * share the row until a showX(false) call switches both to 0.5. Each inner button row carries
     * a 0.4 weight against its header's 0.6 within its vertical column.
     */
    private void createButtonContainers() {
        mButtonContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
        mButtonContainer.setLayoutParams(buttonLayoutParams);

        mPaperTypeContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams paperTypeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, .6F);
        mPaperTypeContainer.setOrientation(LinearLayout.VERTICAL);
        mPaperTypeContainer.setLayoutParams(paperTypeLayoutParams);

        mPaperTypeButtonContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams paperTypeButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, .4F);
        mPaperTypeButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
        mPaperTypeButtonContainer.setLayoutParams(paperTypeButtonLayoutParams);

        mPaperTrimContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams trimLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, .4F);
        mPaperTrimContainer.setOrientation(LinearLayout.VERTICAL);
        mPaperTrimContainer.setLayoutParams(trimLayoutParams);

        mPaperTrimButtonContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams trimButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, .4F);
        mPaperTrimButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
        mPaperTrimButtonContainer.setLayoutParams(trimButtonLayoutParams);
    }

    /**
     * Thin 2-pixel light gray line that is the first child of the trim button row, separating it
     * from the paper type column; hiding either group hides it too.
     */
    private void createDivider() {
        mDivider = new View(getContext());
        mDivider.setBackgroundColor(Color.LTGRAY);
        mDivider.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Besides the toolbar helper's default setup, the elegant icon is resized to the corner trim
     * dimensions. setCompoundDrawables uses the drawable's own bounds, so setBounds has to come
     * first or the icon would not be drawn at the intended size.
     */
    private void createElegantTrimButton() {
        mElegantTrimBtn = mBuilderToolbarHelper.getToolBarBtn("elegant_trim_tag", R.drawable.sfb_elegant_trim_button, 0, true, this);
        mElegantTrimBtn.setPadding(0, 10, 0, 0);
        int width = (int) getResources().getDimension(R.dimen.corner_trim_icon_size);
        int height = (int) getResources().getDimension(R.dimen.corner_trim_icon_height);

        Drawable storage = ResourcesCompat.getDrawable(getResources(), R.drawable.sfb_elegant_trim_button, getContext().getTheme());
        storage.setBounds(0, 0, width, height);
        mElegantTrimBtn.setCompoundDrawables(null, storage, null, null);
        // Registered in the trim group so that selecting another trim clears this button's state.
        mTrimButtonOptions.add(mElegantTrimBtn);

    }

    private void createHeaderContainer() {
        mHeaderContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mHeaderContainer.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderContainer.setLayoutParams(headerLayoutParams);
    }

    /**
     * The text size is given in pixels because getDimensionPixelSize has already converted the
     * dimension, so it is not scaled a second time.
     */
    private void createPaperTypeHeader() {
        mPaperTypeHeader = new TextView(getContext());
        mPaperTypeHeader.setText(getResources().getString(R.string.paper_type_header_text));
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, .6F);
        mPaperTypeHeader.setGravity(Gravity.CENTER);
        mPaperTypeHeader.setTextColor(getResources().getColor(R.color.sfb_text_white));
        mPaperTypeHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));
        mPaperTypeHeader.setLayoutParams(headerLayoutParams);
        mPaperTypeHeader.setPadding(0, 10, 0, 2);
        mPaperTypeHeader.setTypeface(FontUtils.getBranetecFont(this.getContext()));
    }

    /**
     * Labels the premium button with the paper name of a sample premium variant. Folded cards
     * match on weight alone, while flat cards match the square die cut with premium weight. Spaces
     * become line breaks, so a two-word name "A B" shows as "A" over "B" within the two-line
     * limit. If no variant matches, the button keeps the label set by getToolBarBtn.
     */
    private void createPremiumStockButton() {
        mPremiumStockBtn = mBuilderToolbarHelper.getToolBarBtn("premium_stock_tag", R.drawable.paper_type_picked_selector, R.string.sfb_menu_premium_stock, true, this);
        SKUInfo sku;
        if (mFoldedCardUtils.isFoldedCard(mViewModel.getSku())) {
            sku = BuilderHelper.getSkuInfoByWeight(PREMIUM_CARDSTOCK, mSkuVariants);
        } else {
            sku = BuilderHelper.getSkuInfoByDieCutAndWeight(SQUARE_DIE_CUT, PREMIUM_CARDSTOCK, mSkuVariants);
        }
        if (sku != null) {
            String paperTypeName = sku.getAttributes().getPaperTypeName().replace(" ", "\n");
            mPremiumStockBtn.setMaxLines(2);
            // ToggleButton replaces its text with textOn or textOff when its checked state
            // changes, so all three must carry the name for it to stay after a toggle.
            mPremiumStockBtn.setTextOn(paperTypeName);
            mPremiumStockBtn.setTextOff(paperTypeName);
            mPremiumStockBtn.setText(paperTypeName);
        }
        mPremiumStockBtn.setPadding(10, 0, 10, 0);
        mPaperTypeButtonOptions.add(mPremiumStockBtn);
    }

    /**
     * The tag passed to getToolBarBtn is the key onClick switches on, so it must match the case
     * label there exactly.
     */
    private void createRoundTrimButton() {
        mRoundTrimBtn = mBuilderToolbarHelper.getToolBarBtn("round_trim_tag", R.drawable.sfb_round_trim_button, 0, true, this);
        mRoundTrimBtn.setPadding(0, 10, 0, 0);
        mTrimButtonOptions.add(mRoundTrimBtn);
    }

    private void createScallopedTrimButton() {
        mScallopedTrimBtn = mBuilderToolbarHelper.getToolBarBtn("scalloped_trim_tag", R.drawable.sfb_scalloped_trim_button, 0, true, this);
        mScallopedTrimBtn.setPadding(0, 10, 0, 0);

        int width = (int) getResources().getDimension(R.dimen.corner_trim_icon_size);
        int height = (int) getResources().getDimension(R.dimen.corner_trim_icon_height);
        Drawable storage = ResourcesCompat.getDrawable(getResources(), R.drawable.sfb_scalloped_trim_button, getContext().getTheme());
        storage.setBounds(0, 0, width, height);
        mScallopedTrimBtn.setCompoundDrawables(null, storage, null, null);
        mTrimButtonOptions.add(mScallopedTrimBtn);
    }

    /**
     * This tag, spelled "sqaure_trim_tag", is matched literally by onClick and by
     * switchStandardToSquareTrim, so all three places must stay identical.
     */
    private void createSquareTrimButton() {
        mSquareTrimBtn = mBuilderToolbarHelper.getToolBarBtn("sqaure_trim_tag", R.drawable.sfb_square_trim_button, 0, true, this);
        mSquareTrimBtn.setPadding(5, 10, 0, 0);
        mTrimButtonOptions.add(mSquareTrimBtn);
    }

    /**
     * Same labeling as the premium button, using standard cardstock for the sample variant lookup.
     */
    private void createStandardStockButton() {
        mStandardStockBtn = mBuilderToolbarHelper.getToolBarBtn("standard_stock_tag", R.drawable.paper_type_picked_selector, R.string.sfb_menu_standard_stock, true, this);
        SKUInfo sku;
        if (mFoldedCardUtils.isFoldedCard(mViewModel.getSku())) {
            sku = BuilderHelper.getSkuInfoByWeight(STANDARD_CARDSTOCK, mSkuVariants);
        } else {
            sku = BuilderHelper.getSkuInfoByDieCutAndWeight(SQUARE_DIE_CUT, STANDARD_CARDSTOCK, mSkuVariants);
        }
        if (sku != null) {
            String paperTypeName = sku.getAttributes().getPaperTypeName().replace(" ", "\n");
            mStandardStockBtn.setMaxLines(2);
            mStandardStockBtn.setTextOn(paperTypeName);
            mStandardStockBtn.setTextOff(paperTypeName);
            mStandardStockBtn.setText(paperTypeName);
        }
        mStandardStockBtn.setPadding(10, 0, 0, 0);
        mPaperTypeButtonOptions.add(mStandardStockBtn);
    }

    /**
     * Trim group header, styled the same way as the paper type header.
     */
    private void createTrimOptionHeader() {
        mTrimHeader = new TextView(getContext());
        mTrimHeader.setText(getResources().getString(R.string.trim_header_text));
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, .6F);
        mTrimHeader.setGravity(Gravity.CENTER);
        mTrimHeader.setTextColor(getResources().getColor(R.color.sfb_text_white));
        mTrimHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));
        mTrimHeader.setLayoutParams(headerLayoutParams);
        mTrimHeader.setPadding(0, 10, 0, 2);
        mTrimHeader.setTypeface(FontUtils.getBranetecFont(getContext()));
    }

    /**
     * Containers and headers are made before the buttons, and the buttons are appended to the
     * option lists in this order, so the trim list runs square, round, elegant, scalloped. The
     * stock buttons read mViewModel and mSkuVariants, and every button needs
     * mBuilderToolbarHelper, so the fields set in initialize must be in place.
     */
    private void createViews() {
        createDivider();
        createButtonContainers();
        createHeaderContainer();
        createTrimOptionHeader();
        createPaperTypeHeader();

        createSquareTrimButton();
        createRoundTrimButton();
        createElegantTrimButton();
        createScallopedTrimButton();

        createStandardStockButton();
        createPremiumStockButton();
    }

    /**
     * Chooses the lookup by which arguments are non-null: both gives a die cut plus weight match,
     * die cut alone a die cut match, paper type alone a weight match, and neither leaves mSkuInfo
     * unchanged. For example, a folded card with no die cut clicking premium arrives here as
     * (null, premium) and is looked up by weight only. The lookup happens only while a listener is
     * set.
     */
    private void handleOptionChange(String dieCut, String paperType) {
        if (mOnOptionChangeListener != null) {
            if (dieCut != null && paperType != null) {
                mSkuInfo = BuilderHelper.getSkuInfoByDieCutAndWeight(dieCut, paperType, mSkuVariants);
            } else if (dieCut != null) {
                mSkuInfo = BuilderHelper.getSkuInfoByDieCut(dieCut, mSkuVariants);
            } else if (paperType != null) {
                mSkuInfo = BuilderHelper.getSkuInfoByWeight(paperType, mSkuVariants);
            }
        }
        mOnOptionChangeListener.onOptionChanged(mSkuInfo);
        // Re-run so the dimming reflects the state after the listener has handled the new SKU.
        checkDesignForOptionAvailability();
    }

    /**
     * Hides every paper type view, along with the divider that sits in the trim row.
     */
    private void hidePaperTypeOption() {
        mPaperTypeContainer.setVisibility(GONE);
        mPaperTypeButtonContainer.setVisibility(GONE);
        mPaperTypeHeader.setVisibility(GONE);
        mStandardStockBtn.setVisibility(GONE);
        mPremiumStockBtn.setVisibility(GONE);
        mDivider.setVisibility(GONE);
    }

    /**
     * Hides the whole trim group, including the divider.
     */
    private void hideTrimOption() {
        mPaperTrimContainer.setVisibility(GONE);
        mPaperTrimButtonContainer.setVisibility(GONE);
        mTrimHeader.setVisibility(GONE);
        mSquareTrimBtn.setVisibility(GONE);
        mRoundTrimBtn.setVisibility(GONE);
        mElegantTrimBtn.setVisibility(GONE);
        mScallopedTrimBtn.setVisibility(GONE);
        mDivider.setVisibility(GONE);
    }

    /**
     * The trim group needs square plus at least one other die cut. For example, variants with only
     * square trims give false, and variants with square and scalloped trims give true.
     */
    private boolean isShowTrimOption() {
        return mBuilderHelper.hasOption(SQUARE_DIE_CUT, mSkuVariants) && (mBuilderHelper.hasOption(ROUND_DIE_CUT, mSkuVariants) ||
                mBuilderHelper.hasOption(SCALLOPED_DIE_CUT, mSkuVariants) ||
                mBuilderHelper.hasOption(ELEGANT_DIE_CUT, mSkuVariants));

    }

    /**
     * Marks the buttons matching a SKU as selected. A die cut other than round, scalloped or
     * elegant falls to square, and any paper type other than standard falls to premium. A null SKU
     * or a null attribute leaves that group as it is. onClick calls this on refusal to put back
     * the state the click had toggled.
     */
    private void setUIOptions(SKUInfo sku) {
        if (sku != null && sku.getAttributes().getDieCut() != null) {
            if (sku.getAttributes().getDieCut().equalsIgnoreCase(ROUND_DIE_CUT)) {
                mBuilderToolbarHelper.handleButtonStates(mTrimButtonOptions, mRoundTrimBtn);
            } else if (sku.getAttributes().getDieCut().equalsIgnoreCase(SCALLOPED_DIE_CUT)) {
                mBuilderToolbarHelper.handleButtonStates(mTrimButtonOptions, mScallopedTrimBtn);
            } else if (sku.getAttributes().getDieCut().equalsIgnoreCase(ELEGANT_DIE_CUT)) {
                mBuilderToolbarHelper.handleButtonStates(mTrimButtonOptions, mElegantTrimBtn);
            } else {
                mBuilderToolbarHelper.handleButtonStates(mTrimButtonOptions, mSquareTrimBtn);
            }
        }

        if (sku != null && sku.getAttributes().getPaperType() != null) {
            if (sku.getAttributes().getPaperType().equalsIgnoreCase(STANDARD_CARDSTOCK)) {
                mBuilderToolbarHelper.handleButtonStates(mPaperTypeButtonOptions, mStandardStockBtn);
            } else {
                mBuilderToolbarHelper.handleButtonStates(mPaperTypeButtonOptions, mPremiumStockBtn);
            }
        }
    }

    /**
     * Shows the given message with a single button whose handler only dismisses the dialog.
     */
    private void showOptionUnavailableDialog(int resId) {
        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getResources().getString(resId))
                .setPositiveButton(getContext().getResources().getString(R.string.sfb_error_dialog_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    // Falls back to square trim on standard stock when the current trim has no standard paper variant.
    private boolean switchStandardToSquareTrim(View btn) {
        // Folded cards never fall back, so the caller goes on to show the unavailable dialog.
        if (mFoldedCardUtils.isFoldedCard(mViewModel.getSku())) {
            return false;
        }
        // Design support is checked against the square standard variant itself rather than the
        // current SKU, because that is the SKU the switch would produce.
        SKUInfo sku = BuilderHelper.getSkuInfoByDieCutAndWeight(SQUARE_DIE_CUT, STANDARD_CARDSTOCK, mSkuVariants);
        boolean isDesignSupportSquare = BuilderHelper.doesCurrentDesignSupportDieCut(this.getContext(), sku, mViewModel.getSkuVariants(), mViewModel.getDesign(), SQUARE_DIE_CUT);
        boolean isDesignSupportStandard = BuilderHelper.doesCurrentDesignSupportPaperType(this.getContext(), sku, mViewModel.getSkuVariants(), mViewModel.getDesign(), STANDARD_CARDSTOCK);
        // When the square standard variant exists and the design accepts both parts, it moves both
        // groups at once: the chosen buttons are disabled so they cannot be re-clicked, square is
        // selected by its tag, and the listener gets the new SKU. Returning true tells onClick to
        // skip the dialog.
        if (mBuilderHelper.hasSkuOption(SQUARE_DIE_CUT, STANDARD_CARDSTOCK, mSkuVariants) && isDesignSupportSquare && isDesignSupportStandard) {
            mStandardStockBtn.setEnabled(false);
            mPremiumStockBtn.setEnabled(true);
            mRoundTrimBtn.setEnabled(true);
            mSquareTrimBtn.setEnabled(false);
            mScallopedTrimBtn.setEnabled(true);
            mElegantTrimBtn.setEnabled(true);
            mBuilderToolbarHelper.handleButtonStates(mPaperTypeButtonOptions, btn);
            mBuilderToolbarHelper.handleButtonStatesForTag(mTrimButtonOptions, "sqaure_trim_tag");
            handleOptionChange(SQUARE_DIE_CUT, STANDARD_CARDSTOCK);
            return true;
        }
        return false;
    }

    /**
     * Stores the flag only, with no visual change; onClick reads it when elegant is clicked.
     */
    public void enableElegantOption(boolean enable) {
        mElegantOptionAvailability = enable;
    }

    /**
     * Stores the flag only; it gates round clicks in onClick.
     */
    public void enableRoundOption(boolean enable) {
        mRoundOptionAvailability = enable;
    }

    /**
     * Stores the flag only; it gates scalloped clicks in onClick.
     */
    public void enableScallopedOption(boolean enable) {
        mScallopedOptionAvailability = enable;
    }

    /**
     * The order matters: fields are set before createViews because button creation reads the
     * helper, view model and variants; addViews needs the created views; and the availability pass
     * runs last so hiding and weight changes apply to the nested layout. It also resets the three
     * enable flags to false.
     */
    public void initialize(BuilderToolbarHelper builderToolbarHelper, CardsBuilderViewModel viewModel, OnOptionChangeListener listener) {
        mBuilderToolbarHelper = builderToolbarHelper;
        mOnOptionChangeListener = listener;
        mViewModel = viewModel;
        mSkuVariants = viewModel.getSkuVariants();
        mSkuInfo = mViewModel.getSku();
        mRoundOptionAvailability = false;
        mElegantOptionAvailability = false;
        mScallopedOptionAvailability = false;
        createViews();
        addViews();
        checkDesignForOptionAvailability();
        setUIOptions(mSkuInfo);
        checkForOptionAvailability();
    }

    /**
     * Clicks on views without a String tag, or with an unknown tag, are ignored.
     */
    @Override
    public void onClick(final View view) {
        if (view.getTag() == null) {
            return;
        }
        if (view.getTag() instanceof String) {
            switch ((String) view.getTag()) {
                // Square is accepted when a variant pairs it with the current paper type and the
                // design supports it; unlike the other trims, it has no enable flag. The selected
                // trim button is disabled and the others are enabled, so a second click on the
                // current choice does nothing.
                case "sqaure_trim_tag":
                    boolean isDesignSupportsSquare = BuilderHelper.doesCurrentDesignSupportDieCut(this.getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mViewModel.getDesign(), SQUARE_DIE_CUT);
                    if (mBuilderHelper.hasSkuOption(SQUARE_DIE_CUT, mSkuInfo.getAttributes().getPaperType(), mSkuVariants) && isDesignSupportsSquare) {
                        mRoundTrimBtn.setEnabled(true);
                        mSquareTrimBtn.setEnabled(false);
                        mScallopedTrimBtn.setEnabled(true);
                        mElegantTrimBtn.setEnabled(true);
                        mBuilderToolbarHelper.handleButtonStates(mTrimButtonOptions, view);
                        handleOptionChange(SQUARE_DIE_CUT, mSkuInfo.getAttributes().getPaperType());
                    } else {
                        setUIOptions(mSkuInfo);
                        showOptionUnavailableDialog(R.string.no_square_trim_warning_text);
                    }
                    break;
                case "round_trim_tag":
                    // The click is tracked before the checks, so refused attempts are counted too.
                    TrackingManager.getInstance().trackCardOptionRoundedClicked(this.getContext());
                    boolean isDesignSupportRounded = BuilderHelper.doesCurrentDesignSupportDieCut(this.getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mViewModel.getDesign(), ROUND_DIE_CUT);
                    // Round needs a variant with the current paper type, mRoundOptionAvailability
                    // set after initialize, and design support.
                    if (mBuilderHelper.hasSkuOption(ROUND_DIE_CUT, mSkuInfo.getAttributes().getPaperType(), mSkuVariants) && mRoundOptionAvailability && isDesignSupportRounded) {
                        mSquareTrimBtn.setEnabled(true);
                        mRoundTrimBtn.setEnabled(false);
                        mScallopedTrimBtn.setEnabled(true);
                        mElegantTrimBtn.setEnabled(true);
                        mBuilderToolbarHelper.handleButtonStates(mTrimButtonOptions, view);
                        handleOptionChange(ROUND_DIE_CUT, mSkuInfo.getAttributes().getPaperType());
                    } else {
                        setUIOptions(mSkuInfo);
                        // The refusal message depends on the current paper: premium gets the
                        // premium text, and any other paper type gets the standard text.
                        if (mSkuInfo.getAttributes().getPaperType().equalsIgnoreCase(PREMIUM_CARDSTOCK)) {
                            showOptionUnavailableDialog(R.string.no_round_trim_on_premium_warning_text);
                        } else {
                            showOptionUnavailableDialog(R.string.no_round_trim_on_standard_warning_text);
                        }
                    }
                    break;
                case "scalloped_trim_tag":
                    boolean isDesignSupportScalloped = BuilderHelper.doesCurrentDesignSupportDieCut(this.getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mViewModel.getDesign(), SCALLOPED_DIE_CUT);
                    TrackingManager.getInstance().trackCardOptionScallopedClicked(this.getContext());
                    // Same rule as round, gated by mScallopedOptionAvailability.
                    if (mBuilderHelper.hasSkuOption(SCALLOPED_DIE_CUT, mSkuInfo.getAttributes().getPaperType(), mSkuVariants)&& mScallopedOptionAvailability && isDesignSupportScalloped) {
                        mSquareTrimBtn.setEnabled(true);
                        mRoundTrimBtn.setEnabled(true);
                        mScallopedTrimBtn.setEnabled(false);
                        mElegantTrimBtn.setEnabled(true);
                        mBuilderToolbarHelper.handleButtonStates(mTrimButtonOptions, view);
                        handleOptionChange(SCALLOPED_DIE_CUT, mSkuInfo.getAttributes().getPaperType());
                    } else {
                        setUIOptions(mSkuInfo);
                        if (mSkuInfo.getAttributes().getPaperType().equalsIgnoreCase(PREMIUM_CARDSTOCK)) {
                            showOptionUnavailableDialog(R.string.no_scalloped_trim_on_premium_warning_text);
                        } else {
                            showOptionUnavailableDialog(R.string.no_scalloped_trim_on_standard_warning_text);
                        }
                    }
                    break;

                case "elegant_trim_tag":
                    boolean isDesignSupportElegant = BuilderHelper.doesCurrentDesignSupportDieCut(this.getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mViewModel.getDesign(), ELEGANT_DIE_CUT);
                    TrackingManager.getInstance().trackCardOptionElegantClicked(this.getContext());
                    // Same rule as round, gated by mElegantOptionAvailability.
                    if (mBuilderHelper.hasSkuOption(ELEGANT_DIE_CUT, mSkuInfo.getAttributes().getPaperType(), mSkuVariants) && mElegantOptionAvailability && isDesignSupportElegant) {
                        mSquareTrimBtn.setEnabled(true);
                        mRoundTrimBtn.setEnabled(true);
                        mScallopedTrimBtn.setEnabled(true);
                        mElegantTrimBtn.setEnabled(false);
                        mBuilderToolbarHelper.handleButtonStates(mTrimButtonOptions, view);
                        handleOptionChange(ELEGANT_DIE_CUT, mSkuInfo.getAttributes().getPaperType());
                    } else {
                        setUIOptions(mSkuInfo);
                        if (mSkuInfo.getAttributes().getPaperType().equalsIgnoreCase(PREMIUM_CARDSTOCK)) {
                            showOptionUnavailableDialog(R.string.no_elegant_trim_on_premium_warning_text);
                        } else {
                            showOptionUnavailableDialog(R.string.no_elegant_trim_on_standard_warning_text);
                        }
                    }
                    break;

                case "premium_stock_tag":
                    // For a folded card any premium variant is enough; for a flat card a variant
                    // must pair premium with the current die cut.
                    boolean isDesignSupportsPremium = BuilderHelper.doesCurrentDesignSupportPaperType(this.getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mViewModel.getDesign(), PREMIUM_CARDSTOCK);
                    TrackingManager.getInstance().trackCardOptionPremiumPaperClicked(this.getContext());
                    boolean hasPremiumOption;
                    if (mFoldedCardUtils.isFoldedCard(mViewModel.getSku())) {
                        hasPremiumOption = mBuilderHelper.hasOption(PREMIUM_CARDSTOCK, mSkuVariants);
                    } else {
                        hasPremiumOption = mBuilderHelper.hasSkuOption(mSkuInfo.getAttributes().getDieCut(), PREMIUM_CARDSTOCK, mSkuVariants);
                    }
                    if (hasPremiumOption && isDesignSupportsPremium) {
                        mStandardStockBtn.setEnabled(true);
                        mPremiumStockBtn.setEnabled(false);
                        mBuilderToolbarHelper.handleButtonStates(mPaperTypeButtonOptions, view);
                        // The current die cut is passed along, so for a folded card with a null
                        // die cut, handleOptionChange falls back to a weight-only lookup.
                        handleOptionChange(mSkuInfo.getAttributes().getDieCut(), PREMIUM_CARDSTOCK);
                    } else {
                        setUIOptions(mSkuInfo);
                        // The refusal message is chosen by the current die cut; a null die cut
                        // gets the generic design message, and an unrecognized one gets the square
                        // text.
                        if (mSkuInfo.getAttributes().getDieCut() == null) {
                            showOptionUnavailableDialog(R.string.option_unsupported_by_design_warning_text);
                        } else if (mSkuInfo.getAttributes().getDieCut().equalsIgnoreCase(SCALLOPED_DIE_CUT)) {
                            showOptionUnavailableDialog(R.string.no_scalloped_trim_on_premium_warning_text);
                        } else if (mSkuInfo.getAttributes().getDieCut().equalsIgnoreCase(ELEGANT_DIE_CUT)) {
                            showOptionUnavailableDialog(R.string.no_elegant_trim_on_premium_warning_text);
                        } else if (mSkuInfo.getAttributes().getDieCut().equalsIgnoreCase(ROUND_DIE_CUT)) {
                            showOptionUnavailableDialog(R.string.no_round_trim_on_premium_warning_text);
                        } else {
                            showOptionUnavailableDialog(R.string.no_square_trim_warning_text);
                        }
                    }
                    break;

                case "standard_stock_tag":
                    // Same availability test as premium, but using standard cardstock.
                    boolean isDesignSupportsStandard = BuilderHelper.doesCurrentDesignSupportPaperType(this.getContext(), mViewModel.getSku(), mViewModel.getSkuVariants(), mViewModel.getDesign(), STANDARD_CARDSTOCK);
                    boolean hasStandardOption;
                    if (mFoldedCardUtils.isFoldedCard(mViewModel.getSku())) {
                        hasStandardOption = mBuilderHelper.hasOption(STANDARD_CARDSTOCK, mSkuVariants);
                    } else {
                        hasStandardOption = mBuilderHelper.hasSkuOption(mSkuInfo.getAttributes().getDieCut(), STANDARD_CARDSTOCK, mSkuVariants);
                    }
                    if (hasStandardOption && isDesignSupportsStandard) {
                        mStandardStockBtn.setEnabled(false);
                        mPremiumStockBtn.setEnabled(true);
                        mBuilderToolbarHelper.handleButtonStates(mPaperTypeButtonOptions, view);
                        handleOptionChange(mSkuInfo.getAttributes().getDieCut(), STANDARD_CARDSTOCK);
                    } else if (!switchStandardToSquareTrim(view)) {
                        setUIOptions(mSkuInfo);
                        if (mSkuInfo.getAttributes().getDieCut() == null) {
                            showOptionUnavailableDialog(R.string.option_unsupported_by_design_warning_text);
                        } else if (mSkuInfo.getAttributes().getDieCut().equalsIgnoreCase(SCALLOPED_DIE_CUT)) {
                            showOptionUnavailableDialog(R.string.no_scalloped_trim_on_standard_warning_text);
                        } else if (mSkuInfo.getAttributes().getDieCut().equalsIgnoreCase(ELEGANT_DIE_CUT)) {
                            showOptionUnavailableDialog(R.string.no_elegant_trim_on_standard_warning_text);
                        } else if (mSkuInfo.getAttributes().getDieCut().equalsIgnoreCase(ROUND_DIE_CUT)) {
                            showOptionUnavailableDialog(R.string.no_round_trim_on_standard_warning_text);
                        } else {
                            showOptionUnavailableDialog(R.string.no_square_trim_warning_text);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hiding also sets both group columns to equal 0.5 weights in place of 0.6 and 0.4; showing
     * again does not restore the earlier weights.
     */
    public void showElegantOption(boolean show) {
        if (show) {
            mElegantTrimBtn.setVisibility(VISIBLE);
        } else {
            mElegantTrimBtn.setVisibility(GONE);
            LinearLayout.LayoutParams trimLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, .5F);
            mPaperTrimContainer.setLayoutParams(trimLayoutParams);
            LinearLayout.LayoutParams paperTypeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, .5F);
            mPaperTypeContainer.setLayoutParams(paperTypeLayoutParams);
        }
    }

    /**
     * Same visibility and weight handling as showElegantOption, for the round button.
     */
    public void showRoundOption(boolean show) {
        if (show) {
            mRoundTrimBtn.setVisibility(VISIBLE);
        } else {
            mRoundTrimBtn.setVisibility(GONE);
            LinearLayout.LayoutParams trimLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, .5F);
            mPaperTrimContainer.setLayoutParams(trimLayoutParams);
            LinearLayout.LayoutParams paperTypeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, .5F);
            mPaperTypeContainer.setLayoutParams(paperTypeLayoutParams);
        }
    }

    /**
     * Same visibility and weight handling as showElegantOption, for the scalloped button.
     */
    public void showScallopedOption(boolean show) {
        if (show) {
            mScallopedTrimBtn.setVisibility(VISIBLE);
        } else {
            mScallopedTrimBtn.setVisibility(GONE);
            LinearLayout.LayoutParams trimLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, .5F);
            mPaperTrimContainer.setLayoutParams(trimLayoutParams);
            LinearLayout.LayoutParams paperTypeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, .5F);
            mPaperTypeContainer.setLayoutParams(paperTypeLayoutParams);
        }
    }

    /**
     * Callback for accepted option changes.
     */
    public interface OnOptionChangeListener {

        /**
         * Called from handleOptionChange with the SKU found for the new combination, which is also
         * stored as the toolbar's current selection.
         */
        void onOptionChanged(SKUInfo sku);
    }
}
