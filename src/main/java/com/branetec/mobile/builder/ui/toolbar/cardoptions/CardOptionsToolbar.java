/*
 * Builds a toolbar with two toggle groups, paper type (standard or premium cardstock) and trim
 * (square or rounded die cut), and maps each click to one SKU among the supplied variants.
 * initialize must run before anything else. It stores the helper, listener and variants, derives
 * the current SKU from the project's commerce SKU, then creates the views, adds them and marks the
 * buttons that match that SKU. onClick combines the clicked option with the other attribute of the
 * current SKU and checks that the combination exists among the variants. If it does, mSkuInfo is
 * replaced and the listener is notified (when one is set); if not, the previous marking is
 * restored and a warning dialog may be shown. mSkuInfo and mSkuVariants are the shared state that
 * every click reads.
 */
package com.branetec.mobile.builder.ui.toolbar.cardoptions;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.i0;
import androidx.appcompat.app.c_2;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.cards.BuilderHelper;
import com.branetec.mobile.builder.ui.toolbar.BuilderToolbarHelper;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.commons.Util.FontUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Create the card options toolbar to deal with paper type and trimming.
 *
 */
public class CardOptionsToolbar extends LinearLayout implements View.OnClickListener{
    /**
     * Paper type values, compared case-insensitively with a SKU's paper type attribute and passed
     * to the BuilderHelper lookups. Only the standard and premium values get buttons here.
     */
    public static final String STANDARD_CARDSTOCK = "stationeryCardstock";
    public static final String PREMIUM_CARDSTOCK  = "stationeryCardstockPremium";
    public static final String SEAL_AND_SEND_CARDSTOCK = "stationeryCardstockSealAndSend";
    public static final String FOIL_CARDSTOCK = "stationeryCardstockFoil";

    /**
     * Die cut values matched against a SKU's die cut attribute. The square value is also used to
     * look up the paper type names shown on the stock buttons.
     */
    public static final String SQUARE_DIE_CUT = "square";
    public static final String ROUND_DIE_CUT = "rounded";

    /**
     * Created in createViews and grouped into the two option lists below; null until initialize
     * runs.
     */
    private ToggleButton mStandardStockBtn;
    private ToggleButton mPremiumStockBtn;
    private ToggleButton mRoundTrimBtn;
    private ToggleButton mSquareTrimBtn;
    
    private BuilderToolbarHelper mBuilderToolbarHelper;
    private BuilderHelper mBuilderHelper;
    
    private SKUInfo mSkuInfo;
    private OnOptionChangeListener mOnOptionChangeListener;
    

    /**
     * Computed once in initialize; false hides that section together with the divider.
     */
    private boolean mShowTrimOption;
    private boolean mShowPaperTypeOption;
    /**
     * Gate for the rounded trim. initialize resets it to false, so a round click succeeds only
     * after enableRoundOption(true) has been called following initialize.
     */
    private boolean mRoundOptionAvailability;
    
    /**
     * Each list holds one option group, so handleButtonStates can be given the whole group plus
     * the button to mark.
     */
    private List<ToggleButton> mTrimButtonOptions = new ArrayList<ToggleButton>();
    private List<ToggleButton> mPaperTypeButtonOptions = new ArrayList<ToggleButton>();
    private List<SKUInfo> mSkuVariants;

    private LinearLayout mHeaderContainer;
    private TextView mPaperTypeHeader;
    private TextView mTrimHeader;
    private LinearLayout mButtonContainer;
    private View mDivider;

    public interface OnOptionChangeListener{
        /**
         * Notify the caller with the SKUInfo object when its set by user.
         *
         * @param skuInfo - the new SKU info
         */
        void onOptionChanged(SKUInfo skuInfo);
    }

    /**
     * Every constructor builds its own BuilderHelper; the toolbar stays empty until initialize is
     * called.
     */
    public CardOptionsToolbar(Context context) {
        super(context);
        mBuilderHelper = new BuilderHelper(new ShoppingCartDataManager());
    }

    public CardOptionsToolbar(Context context, @i0 AttributeSet attrs) {
        super(context, attrs);
        mBuilderHelper = new BuilderHelper(new ShoppingCartDataManager());
    }

    public CardOptionsToolbar(Context context, @i0 AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBuilderHelper = new BuilderHelper(new ShoppingCartDataManager());
    }

    /**
     * Set the SKU info, sku variants and onchange listener to notify the caller.
     *
     * @param builderToolbarHelper - the Builder Toolbar helper object
     * @param project - the project whose commerce sku is the current selection.
     * @param skuVariants - the sku variant used to toggle options correctly.
     * @param listener - the onchange listener to toggle option.
     */
    public void initialize(BuilderToolbarHelper builderToolbarHelper, Project project, List<SKUInfo> skuVariants,
                           OnOptionChangeListener listener){

        // These fields are set before createViews because the button factories read
        // mBuilderToolbarHelper and the name lookups read mSkuVariants.
        mBuilderToolbarHelper = builderToolbarHelper;
        mOnOptionChangeListener = listener;
        mSkuVariants = skuVariants;

        // If this yields null, setUIOptions marks nothing and onClick ignores every click until
        // the toolbar is initialized again.
        mSkuInfo = mBuilderHelper.getSkuInfoByCommerceId(project.getCommerceSku(),mSkuVariants);

        //Determine which options to show to the user based on a product.
        mShowTrimOption = mBuilderHelper.hasOption(ROUND_DIE_CUT,mSkuVariants);
        mShowPaperTypeOption = mBuilderHelper.hasOption(PREMIUM_CARDSTOCK,mSkuVariants);

        mRoundOptionAvailability = false;

        // Views must exist before addViews attaches them and before setUIOptions marks buttons.
        createViews();
        addViews();

        setUIOptions(mSkuInfo);
        
        // Hiding happens after the buttons are marked, so a hidden group still holds the state set
        // by setUIOptions.
        if(!mShowTrimOption){
            hideTrimOption();
        }

        if(!mShowPaperTypeOption){
            hidePaperTypeOption();
        }
    }
    
    /**
     * Determine what UIOptions to show to the end user.
     * 
     * @param skuInfo - the current sku info 
     */
    private void setUIOptions(SKUInfo skuInfo){
        // Does nothing for a null SKU or one without a die cut; the paper type marking sits inside
        // the die cut check, so it is skipped in that case too. Any die cut other than rounded
        // marks the square button, and any paper type other than standard marks the premium
        // button, so the foil or seal and send values would show as premium.
        if(skuInfo != null){
            if(skuInfo.getAttributes().getDieCut() != null){
                //Option 1 - Trim button configurator
                if(skuInfo.getAttributes().getDieCut().equalsIgnoreCase(ROUND_DIE_CUT)){
                    mBuilderToolbarHelper.handleButtonStates(mTrimButtonOptions, mRoundTrimBtn);
                }else{
                    mBuilderToolbarHelper.handleButtonStates(mTrimButtonOptions, mSquareTrimBtn);
                }

                //Option 2 - PaperType button configurator
                if(skuInfo.getAttributes().getPaperType().equalsIgnoreCase(STANDARD_CARDSTOCK)){
                    mBuilderToolbarHelper.handleButtonStates(mPaperTypeButtonOptions, mStandardStockBtn);
                }else{
                    mBuilderToolbarHelper.handleButtonStates(mPaperTypeButtonOptions, mPremiumStockBtn);
                }
            }
        }
    }

    /**
     * Creates the view needed for the toolbar.
     */
    private void createViews(){
        // Divider and containers come first. Each button factory appends to its option list, in
        // the order square then round, standard then premium.
        createDivider();
        createButtonContainer();
        createHeaderContainer();
        createTrimOptionHeader();
        createPaperTypeHeader();
        createSquareTrimButton();
        createRoundTrimButton();
        createStandardStockButton();
        createPremiumStockButton();
    }

    private void createHeaderContainer(){
        mHeaderContainer = new LinearLayout(getContext());
        // The header row spans the full width and wraps its text height; the button row added
        // after it fills the rest.
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mHeaderContainer.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderContainer.setLayoutParams(param);
    }

    private void createButtonContainer(){
        mButtonContainer = new LinearLayout(getContext());
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
        mButtonContainer.setLayoutParams(param);
    }

    /**
     * Child order sets the layout: paper type buttons, divider, then trim buttons in one row, with
     * the headers above them in the same left-to-right order.
     */
    private void addViews(){
        mButtonContainer.addView(mStandardStockBtn);
        mButtonContainer.addView(mPremiumStockBtn);

        mButtonContainer.addView(mDivider);
        mButtonContainer.addView(mSquareTrimBtn);
        mButtonContainer.addView(mRoundTrimBtn);

        mHeaderContainer.addView(mPaperTypeHeader);
        mHeaderContainer.addView(mTrimHeader);

        addView(mHeaderContainer);
        addView(mButtonContainer);
    }

    /**
     * Create the divider between the paper type and trim buttons.
     */
    private void createDivider(){
        mDivider = new View(getContext());
        mDivider.setBackgroundColor(Color.LTGRAY);
        // The divider is 2 raw pixels wide and as tall as the button row.
        mDivider.setLayoutParams(new LayoutParams(2,LayoutParams.MATCH_PARENT));
    }
    
    /**
     * Create the trim option header
     */
    private void createTrimOptionHeader(){
        mTrimHeader = new TextView(getContext());
        HeapInternal.suppress_android_widget_TextView_setText(mTrimHeader,
                getResources().getString(R.string.trim_header_text));

        // Zero width with weight 1 makes the two headers split the header row equally.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        mTrimHeader.setGravity(Gravity.CENTER);
        mTrimHeader.setTextColor(getResources().getColor(R.color.sfb_text_white));
        mTrimHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));
        mTrimHeader.setLayoutParams(params);
        // Padding values are raw pixels, not density-independent units.
        mTrimHeader.setPadding(0, 10, 0, 0);
        mTrimHeader.setTypeface(FontUtils.getBranetecFont(getContext()));
    }

    /**
     * Create the paper type header
     */
    private void createPaperTypeHeader(){
        mPaperTypeHeader = new TextView(getContext());
        HeapInternal.suppress_android_widget_TextView_setText(mPaperTypeHeader,
                getResources().getString(R.string.paper_type_header_text));
        
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        mPaperTypeHeader.setGravity(Gravity.CENTER);
        mPaperTypeHeader.setTextColor(getResources().getColor(R.color.sfb_text_white));
        mPaperTypeHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));
        mPaperTypeHeader.setLayoutParams(params);
        mPaperTypeHeader.setPadding(0, 10, 0, 0);
        mPaperTypeHeader.setTypeface(FontUtils.getBranetecFont(getContext()));
    }

    /**
     * Create the Square card option button.
     */
    private void createSquareTrimButton(){
        // onClick switches on this tag string, so it must match the case label there exactly,
        // including its spelling.
        mSquareTrimBtn = mBuilderToolbarHelper.getToolBarBtn("sqaure_trim_tag",
                R.drawable.sfb_square_trim_button, R.string.sfb_menu_square, true, this);
        mSquareTrimBtn.setPadding(0, 0, 0, 0);
        mTrimButtonOptions.add(mSquareTrimBtn);
    }

    /**
     * Create the round card option button.
     */
    private void createRoundTrimButton(){
        mRoundTrimBtn = mBuilderToolbarHelper.getToolBarBtn("round_trim_tag",
                R.drawable.sfb_round_trim_button, R.string.sfb_menu_round, true, this);
        mRoundTrimBtn.setPadding(0, 0, 0, 0);
        mTrimButtonOptions.add(mRoundTrimBtn);
    }

    /**
     * Create the paper type button for Standard cardstock.
     */
    private void createStandardStockButton(){
        mStandardStockBtn = mBuilderToolbarHelper.getToolBarBtn("standard_stock_tag",
                R.drawable.paper_type_picked_selector, R.string.sfb_menu_standard_stock, true, this);

        // Set the name of the paper type
        SKUInfo standardSKU =
                BuilderHelper.getSkuInfoByDieCutAndWeight(SQUARE_DIE_CUT,STANDARD_CARDSTOCK,mSkuVariants);
        // The label comes from the square-cut variant with standard stock. If there is no such
        // variant, the button keeps whatever text getToolBarBtn gave it.
        if(standardSKU != null){
            // Every space becomes a line break, capped at two lines, so a two-word name shows one
            // word per line. The same text is used for the on, off and current states, so the
            // label does not change when the button is toggled.
            String name = standardSKU.getAttributes().getPaperTypeName().replace(" ", "\n");
            mStandardStockBtn.setMaxLines(2);
            mStandardStockBtn.setTextOn(name);
            mStandardStockBtn.setTextOff(name);
            HeapInternal.suppress_android_widget_TextView_setText(mStandardStockBtn, name);
        }

        mStandardStockBtn.setPadding(0, 0, 0, 0);
        mPaperTypeButtonOptions.add(mStandardStockBtn);
    }

    /**
     * Create the paper type button for premium cardstock.
     */
    private void createPremiumStockButton(){
        mPremiumStockBtn = mBuilderToolbarHelper.getToolBarBtn("premium_stock_tag",
                R.drawable.paper_type_picked_selector, R.string.sfb_menu_premium_stock, true, this);


        // Set the name of the paper type
        SKUInfo premiumSKU =
                BuilderHelper.getSkuInfoByDieCutAndWeight(SQUARE_DIE_CUT,PREMIUM_CARDSTOCK,mSkuVariants);
        // Same labelling as the standard button, taken from the square-cut premium variant.
        if(premiumSKU != null){
            String name = premiumSKU.getAttributes().getPaperTypeName().replace(" ", "\n");

            mPremiumStockBtn.setMaxLines(2);
            mPremiumStockBtn.setTextOn(name);
            mPremiumStockBtn.setTextOff(name);
            HeapInternal.suppress_android_widget_TextView_setText(mPremiumStockBtn, name);
        }

        mPremiumStockBtn.setPadding(0, 0, 0, 0);
        mPaperTypeButtonOptions.add(mPremiumStockBtn);
    }

    /**
     * the caller can enable and disable the round trim option.
     *
     * @param enabled - set if the option should be enabled or not.
     */
    public void enableRoundOption(boolean enabled){
        // Only stores the flag; the round click reads it later, and nothing here refreshes the
        // buttons.
        mRoundOptionAvailability = enabled;
    }


    /**
     * respond to user interation on the trim and paper type options.
     * @param view - the button being clicked.
     */
    @Override
    public void onClick(View view) {
        HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
        // Views without a String tag, and clicks while there is no current sku, are ignored.
        if(view.getTag() == null || mSkuInfo == null){
            return;
        }
        //Check what button got clicked and respond if its valid.
        if(view.getTag() instanceof String){
            switch ((String) view.getTag()){
                case "round_trim_tag":
                    // The clicked button is disabled and its sibling enabled before validity is
                    // checked.
                    mSquareTrimBtn.setEnabled(true);
                    mRoundTrimBtn.setEnabled(false);

					// Tracked on every round click, whether or not the option is then accepted.
					TrackingManager.getInstance().trackCardOptionRoundedClicked(getContext());

                    // Round is accepted only when a variant pairs round cut with the current paper
                    // type and enableRoundOption(true) was called. For example, premium stock
                    // without a round premium variant is refused with the premium-specific
                    // warning. Standard stock with the flag still false is refused with the
                    // general warning.
                    if(mBuilderHelper.hasSkuOption(ROUND_DIE_CUT, mSkuInfo.getAttributes().getPaperType(), mSkuVariants) &&
                            mRoundOptionAvailability){
                        // Marks the clicked button within the trim group, then looks up the new
                        // SKU while keeping the current paper type.
                        mBuilderToolbarHelper.handleButtonStates(mTrimButtonOptions, view);
                        handleOptionChange(ROUND_DIE_CUT,
                                mSkuInfo.getAttributes().getPaperType());
                    }else{
                        //Show previous selection since last option were not valid.
                        setUIOptions(mSkuInfo);
                        if(mSkuInfo.getAttributes().getPaperType().equalsIgnoreCase(PREMIUM_CARDSTOCK)){
                            showOptionUnavailableDialog(R.string.no_round_trim_on_premium_warning_text);
                        }else{
                            showOptionUnavailableDialog(R.string.no_round_trim_warning_text);
                        }
                    }

                    break;
                case "sqaure_trim_tag":
                    mRoundTrimBtn.setEnabled(true);
                    mSquareTrimBtn.setEnabled(false);
                    // Square needs only a matching variant; a refused square click restores the
                    // previous marking without a dialog.
                    if(mBuilderHelper.hasSkuOption(SQUARE_DIE_CUT, mSkuInfo.getAttributes().getPaperType(), mSkuVariants)){
                        mBuilderToolbarHelper.handleButtonStates(mTrimButtonOptions, view);
                        handleOptionChange(SQUARE_DIE_CUT,
                                mSkuInfo.getAttributes().getPaperType());
                    }else{
                        // show previous option when the prev option is not active.
                        setUIOptions(mSkuInfo);
                    }
                    break;
                case "standard_stock_tag":
                    mStandardStockBtn.setEnabled(false);
                    mPremiumStockBtn.setEnabled(true);
                    // Paper type clicks keep the current die cut and swap only the cardstock.
                    if(mBuilderHelper.hasSkuOption(mSkuInfo.getAttributes().getDieCut(), STANDARD_CARDSTOCK, mSkuVariants)){
                        mBuilderToolbarHelper.handleButtonStates(mPaperTypeButtonOptions, view);
                        handleOptionChange(mSkuInfo.getAttributes().getDieCut(),STANDARD_CARDSTOCK);
                    }else{
                        //show previous selection since the new option wasnt valid.
                        setUIOptions(mSkuInfo);
                    }
                    break;
                case "premium_stock_tag":
                    mStandardStockBtn.setEnabled(true);
                    mPremiumStockBtn.setEnabled(false);
					// Tracked before validation, like the round click.
					TrackingManager.getInstance().trackCardOptionPremiumPaperClicked(getContext());
                    if(mBuilderHelper.hasSkuOption(mSkuInfo.getAttributes().getDieCut(), PREMIUM_CARDSTOCK, mSkuVariants)){
                        mBuilderToolbarHelper.handleButtonStates(mPaperTypeButtonOptions, view);
                        handleOptionChange(mSkuInfo.getAttributes().getDieCut(),
                                PREMIUM_CARDSTOCK);
                    }else{
                        // show previous option when the prev option is not active.
                        setUIOptions(mSkuInfo);
                        // A warning appears only when the refused premium click happens on rounded
                        // trim; other refusals just restore the previous marking.
                        if(mSkuInfo.getAttributes().getDieCut().equalsIgnoreCase(ROUND_DIE_CUT)){
                            showOptionUnavailableDialog(R.string.no_round_trim_on_premium_warning_text);
                        }
                    }
                    break;
            }
        }

    }

    /**
     * show user that a new option is not available.
     */
    private void showOptionUnavailableDialog(int dialogTextID) {
        // The message text is resolved from dialogTextID and the button text from
        // sfb_error_dialog_button. That button's listener only dismisses the dialog.
        c_2.a_2 errorDialogBuilder = new c_2.a_2(getContext())
                .n(getContext().getResources().getString(dialogTextID))
                .C(getContext().getResources().getString(
                        R.string.sfb_error_dialog_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, which);
                                dialog.dismiss();
                            }
                        });

        c_2 errorDialog = errorDialogBuilder.a();
        errorDialog.show();
    }

    /**
     * notify the listener of an option change.
     * 
     * @param dieCut - the die cut of the current sku.
     * @param paperType - the paper type of the current sku.
     */
    private void handleOptionChange(String dieCut, String paperType){
        // mSkuInfo is replaced only when a listener is set. If the lookup returns null, mSkuInfo
        // becomes null and onClick ignores every later click.
        if(mOnOptionChangeListener != null){
            mSkuInfo =
                    BuilderHelper.getSkuInfoByDieCutAndWeight(dieCut,paperType,mSkuVariants);
            mOnOptionChangeListener.onOptionChanged(mSkuInfo);
        }
    }

    /**
     * Both hide methods also hide the divider, so it stays visible only when both groups are
     * shown.
     */
    private void hidePaperTypeOption(){
        mPaperTypeHeader.setVisibility(View.GONE);
        mStandardStockBtn.setVisibility(View.GONE);
        mPremiumStockBtn.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
    }

    /**
     * Hides the trim header and both trim buttons, mirroring hidePaperTypeOption.
     */
    private void hideTrimOption(){
        mTrimHeader.setVisibility(View.GONE);
        mSquareTrimBtn.setVisibility(View.GONE);
        mRoundTrimBtn.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
    }
}
