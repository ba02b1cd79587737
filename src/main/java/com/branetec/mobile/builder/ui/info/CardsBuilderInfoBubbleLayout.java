/*
 * Fills an info bubble for a selected card SKU with two tabs, product details and pricing, which
 * the tab buttons switch between. Callers must call inflateInfoBubbleLayout first. It stores the
 * view model and SKU, inflates the bubble into this view and finds the child views, then applies
 * fonts, fills the details and builds the pricing tables; onClick and setSelectedSku depend on the
 * fields it sets. Pricing reads the view model's map from SKU to pricing. Foil and seal-and-send
 * SKUs get one table for their die cut and paper type, while other SKUs get basic and premium
 * cardstock tables; each row comes from maps that BuilderHelper produces. When pricing throws or
 * no pricing is found, both tab buttons are hidden.
 */
package com.branetec.mobile.builder.ui.info;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.d_2;

import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.cards.BuilderHelper;
import com.branetec.mobile.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.FoilUtil;
import com.branetec.mobile.builder.util.SealAndSendUtil;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.CurrencyUtil;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardsBuilderInfoBubbleLayout extends RelativeLayout
    implements View.OnClickListener {

  /**
   * Used as the Logger tag when loading the customization tips fails.
   */
  public static final String TAG = CardsBuilderInfoBubbleLayout.class.getName();
  /**
   * Created fresh on each inflate; turns a pricing info and a set size into the row maps the
   * tables are built from.
   */
  private BuilderHelper mCardBuilderHelper;
  private Button mProductDetailButton;
  private Button mProductPriceButton;
  private ScrollView mProductPriceTableLayout;
  private ScrollView mProductDetailLayout;
  private View mMainView;
  private TextView mTitle;
  private TextView mCustomizationTipsTitle;
  private TextView mProductDetailsText;
  private TextView mCustomizationTipsText;
  private TextView mProductDetailsTitle;
  private TableLayout mPremiumCardStockTableLayout;
  private TableLayout mTableLayout;
  private CardsOptionPricingTable mOptionPricingTableLayout;
  private CardsBuilderViewModel mViewModel;
  private SKUInfo mSelectedSku;
  private SealAndSendUtil mSealAndSendUtil;

  public CardsBuilderInfoBubbleLayout(Context context) {
    super(context);
  }

  public CardsBuilderInfoBubbleLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CardsBuilderInfoBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Shows the table, labels its header from the SKU, then appends one row per map for the SKU's
   * set size. Nothing removes earlier rows, so building into the same table twice leaves both sets
   * of rows.
   */
  private void buildPricingTable(TableLayout tableLayout, SKUInfo sku,
      ProductPricingInfo pricingInfo) {
    tableLayout.setVisibility(View.VISIBLE);
    setupPricingTableHeader(tableLayout, sku);
    buildPricingTableRows(tableLayout,
        mCardBuilderHelper.getCardsPricingTable(pricingInfo, sku.getAttributes().getSetSize()));
  }

  /**
   * Appends a three-column row of set range, price per set and price per card, read from the keys
   * "setrange", "priceperset" and "pricepercard". Float.valueOf throws on a missing or unparsable
   * price, and setPricingInfo catches that and hides both tabs.
   */
  private void buildPricingTableRow(TableLayout tableLayout, Map<String, String> tableRowData, boolean showRowBottomDivider) {
    TableRow tableRow = new TableRow(getContext());
    TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams();
    tableRowParams.gravity = Gravity.CENTER;

    tableRow.setLayoutParams(tableRowParams);
    tableRow.setGravity(Gravity.CENTER);
    // Converts 5dp to pixels for the left padding of the price-per-set text.
    int marginSize = (int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5 , getContext().getResources().getDisplayMetrics());
    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10 , getContext().getResources().getDisplayMetrics());
    tableRow.setPadding(0, padding, 0, padding);

    TextView setRangeText = new TextView(getContext());
    // Column index 0; the two price cells use 1 and 2, so the divider's span of 3 covers the whole
    // row.
    TableRow.LayoutParams setRangeTextLayoutParams = new TableRow.LayoutParams(0);
    setRangeTextLayoutParams.width = TableRow.LayoutParams.WRAP_CONTENT;
    setRangeTextLayoutParams.gravity =Gravity.CENTER;
    setRangeText.setLayoutParams(setRangeTextLayoutParams);
    setRangeText.setGravity(Gravity.CENTER);
    setRangeText.setTextColor(d_2.e(getContext(), R.color.cards_info_text_grey));
    setRangeText.setTypeface(FontUtils.getCustomFontBold(getContext()));
    setRangeText.setText(tableRowData.get("setrange"));
    tableRow.addView(setRangeText);

    TextView pricePerSetText = new TextView(getContext());
    TableRow.LayoutParams pricePerSetTextLayoutParams = new TableRow.LayoutParams(1);
    pricePerSetTextLayoutParams.width = TableRow.LayoutParams.WRAP_CONTENT;
    pricePerSetTextLayoutParams.gravity = Gravity.CENTER;
    pricePerSetTextLayoutParams.setMarginStart((int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5 , getResources().getDisplayMetrics()));
    pricePerSetText.setLayoutParams(pricePerSetTextLayoutParams);
    pricePerSetText.setGravity(Gravity.CENTER);
    pricePerSetText.setPadding(marginSize, 0, 0, 0);
    pricePerSetText.setTextColor(d_2.e(getContext(), R.color.cards_info_text_grey));
    pricePerSetText.setTypeface(FontUtils.getCustomFontBold(getContext()));
    // Caps the cell at 80dp so longer localized price text wraps instead of widening the column.
    pricePerSetText.setMaxWidth(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80
       , getResources().getDisplayMetrics())));
    // Formats the per-set price with the app locale chosen in settings, not the device locale.
    String priceSetValue = CurrencyUtil.formatCurrency(getContext(),
      CommonSettingsPreferences.getAppLocale(getContext()),
      Float.valueOf(tableRowData.get("priceperset")));
    // The span below starts just after the last occurrence of the formatted price. For a price
    // "$2.00" found at index 0, it would shrink everything from index 5 to the end.
    SpannableString priceSetValueString = new SpannableString(
        getContext()
            .getString(R.string.cards_help_pricing_table_price_per_set, priceSetValue)
    );
    // Shrink the text that follows the price
    priceSetValueString.setSpan(new RelativeSizeSpan(0.8f), priceSetValueString.toString().lastIndexOf(priceSetValue) + priceSetValue.length(), priceSetValueString.length(), 0);

    pricePerSetText.setText(priceSetValueString);
    tableRow.addView(pricePerSetText);

    TextView pricePerCardText = new TextView(getContext());

    TableRow.LayoutParams pricePerCardTextLayoutParams = new TableRow.LayoutParams(2);
    pricePerCardTextLayoutParams.setMarginStart((int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5 , getResources().getDisplayMetrics()));
    pricePerCardTextLayoutParams.width = TableRow.LayoutParams.WRAP_CONTENT;
    pricePerCardTextLayoutParams.gravity = Gravity.CENTER;
    pricePerCardText.setLayoutParams(pricePerCardTextLayoutParams);
    pricePerCardText.setGravity(Gravity.CENTER);
    pricePerCardText.setTextColor(d_2.e(getContext(), R.color.cards_info_text_grey));
    pricePerCardText.setMaxWidth(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80
        , getResources().getDisplayMetrics())));
    pricePerCardText.setTypeface(FontUtils.getCustomFontBold(getContext()));
    // The per-card cell reuses the per-set variables; only the map key and the string resource
    // differ.
    priceSetValue = CurrencyUtil.formatCurrency(getContext(),
        CommonSettingsPreferences.getAppLocale(getContext()),
        Float.valueOf(tableRowData.get("pricepercard")));
    // Unlike the per-set span, this one starts one character later. With "$0.10" at index 0, it
    // starts at 6 rather than 5, so the character right after the price keeps full size.
    priceSetValueString = new SpannableString(
        getContext()
            .getString(R.string.cards_help_pricing_table_price_per_card, priceSetValue)
    );

    // Shrink the text that follows the price and its separator
    priceSetValueString
        .setSpan(new RelativeSizeSpan(0.8f), priceSetValueString.toString().lastIndexOf(priceSetValue) + priceSetValue.length() + 1,
            priceSetValueString.length(), 0);

    pricePerCardText.setText(priceSetValueString);
    tableRow.addView(pricePerCardText);
    tableLayout.addView(tableRow);

    // Dividers go only between rows, so the last row has none.
    if (showRowBottomDivider) {
      TableRow dividerTableRow = new TableRow(getContext());
      View view = new View(getContext());
      TableRow.LayoutParams viewParams = new TableRow.LayoutParams(0);
      viewParams.gravity = Gravity.CENTER;
      viewParams.width = TableRow.LayoutParams.MATCH_PARENT;
      // The 1-pixel-high line spans all three columns of its own row.
      viewParams.height = 1;
      viewParams.span = 3;
      view.setLayoutParams(viewParams);
      view
          .setBackground(getResources().getDrawable(R.drawable.divider_color));
      dividerTableRow.addView(view);
      tableLayout.addView(dividerTableRow);
    }
  }

  private void buildPricingTableRows(TableLayout tableLayout,
      List<Map<String, String>> tableRows) {
    for(int i = 0; i < tableRows.size(); i++) {
      Map<String, String> tableRow = tableRows.get(i);
      // True for every row except the last. For three rows, i = 0 and 1 get dividers and i = 2
      // does not; an empty list adds nothing.
      boolean showRowBottomDivider = i < (tableRows.size()-1);

      buildPricingTableRow(tableLayout, tableRow, showRowBottomDivider);
    }
  }

  /**
   * Tries a square-cut SKU of "stationeryCardstock" among the priced SKUs, then falls back to a
   * lookup by that weight alone. It may still return null, which leaves the basic pricing null.
   */
  private SKUInfo findBasicSku() {

    SKUInfo basicSKUInfo = BuilderHelper.getSkuInfoByDieCutAndWeight("square", "stationeryCardstock", new ArrayList<>(
        mViewModel.getProductPricingInfo().keySet()));
    if (basicSKUInfo == null) {
      basicSKUInfo = BuilderHelper
          .getSkuInfoByWeight("stationeryCardstock", new ArrayList<>(
              mViewModel.getProductPricingInfo().keySet()));
    }
    return basicSKUInfo;
  }

  /**
   * Same search as findBasicSku, but for "stationeryCardstockPremium"; it feeds the premium table.
   */
  private SKUInfo findPremiumSku() {

    SKUInfo premiumSKUInfo = BuilderHelper
        .getSkuInfoByDieCutAndWeight("square", "stationeryCardstockPremium", new ArrayList<>(
            mViewModel.getProductPricingInfo().keySet()));
    if (premiumSKUInfo == null) {
      premiumSKUInfo = BuilderHelper
          .getSkuInfoByWeight("stationeryCardstockPremium", new ArrayList<>(
              mViewModel.getProductPricingInfo().keySet()));
    }
    return premiumSKUInfo;
  }

  /**
   * Initializes the option pricing table first, then builds the foil or seal-and-send table or the
   * basic and premium tables. Any exception, including one from a row, hides both tab buttons, but
   * rows already added stay in place.
   */
  private void setPricingInfo() {
    try {
      mOptionPricingTableLayout.initializePricingTable(mViewModel.getProductPricingInfo(), mCardBuilderHelper, mViewModel);
      // mSealAndSendUtil is set in inflateInfoBubbleLayout, which must run before this.
      if (FoilUtil.isFoilCard(mSelectedSku) || mSealAndSendUtil.isSealAndSendSku(mSelectedSku)) {
        setSpecialCardPricingInfo();
      } else {
        setStandardAndPremiumPricingInfo();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      mProductDetailButton.setVisibility(View.GONE);
      mProductPriceButton.setVisibility(View.GONE);
    }
  }

  /**
   * Sets the title and the bulleted tips. The description title and text are shown only when the
   * description bullet text is non-null and non-empty; otherwise both are hidden.
   */
  private void setProductDetails() {

    mTitle.setText(CSKUManager.getSkuTitle(mSelectedSku));
    mCustomizationTipsText.setText(getBulletProductTips());
    String mobilityText = BuilderUtils.getMobileDescriptionBullet(mSelectedSku);
    if (mobilityText != null && !mobilityText.isEmpty()) {
      mProductDetailsText.setText(mobilityText);
      mProductDetailsTitle.setVisibility(View.VISIBLE);
      mProductDetailsText.setVisibility(View.VISIBLE);
    } else {
      mProductDetailsTitle.setVisibility(View.GONE);
      mProductDetailsText.setVisibility(View.GONE);
    }
  }

  /**
   * Looks up the priced SKU with the selected SKU's die cut and paper type. Only mTableLayout is
   * filled; the premium table is left untouched.
   */
  private void setSpecialCardPricingInfo() {
    SKUInfo specialCardWithLowestPrice = BuilderHelper.getSkuInfoByDieCutAndWeight(mSelectedSku.getAttributes().getDieCut(), mSelectedSku.getAttributes().getPaperType(), new ArrayList<>(
        mViewModel.getProductPricingInfo().keySet()));
    ProductPricingInfo specialCardPricing = mViewModel.getProductPricingInfo().get(specialCardWithLowestPrice);
    buildPricingTable(mTableLayout, specialCardWithLowestPrice, specialCardPricing);
  }

  /**
   * Hides both tabs only when basic and premium pricing are both missing. Otherwise each available
   * pricing goes to its own table: basic to mTableLayout and premium to
   * mPremiumCardStockTableLayout.
   */
  private void setStandardAndPremiumPricingInfo() {
    SKUInfo basicSKUInfo = findBasicSku();
    ProductPricingInfo productPricingInfo = mViewModel.getProductPricingInfo().get(basicSKUInfo);
    SKUInfo premiumSKUInfo = findPremiumSku();
    ProductPricingInfo premiumProductPricingInfo = mViewModel.getProductPricingInfo().get(premiumSKUInfo);
    if (premiumProductPricingInfo == null && productPricingInfo == null) {
      mProductDetailButton.setVisibility(View.GONE);
      mProductPriceButton.setVisibility(View.GONE);
    } else {
      if (productPricingInfo != null) {
        buildPricingTable(mTableLayout, basicSKUInfo, productPricingInfo);
      }
      if (premiumProductPricingInfo != null) {
        buildPricingTable(mPremiumCardStockTableLayout, premiumSKUInfo, premiumProductPricingInfo);
      }
    }
  }

  /**
   * The regular font is applied to the whole tree first, so the bold settings that follow are the
   * last ones set on the title, buttons and section titles.
   */
  private void setTypeface() {
    FontUtils.setCustomFontRegularFromRoot(getContext(), (ViewGroup) mMainView);
    mTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));
    mProductDetailButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
    mProductPriceButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
    mCustomizationTipsTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));
    mProductDetailsTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));
  }

  /**
   * Header views are looked up inside the given table, so each table labels its own header. A
   * table without these views is skipped without error.
   */
  private void setupPricingTableHeader(TableLayout tableLayout, SKUInfo sku) {
    TextView paperTypeTextView = tableLayout.findViewById(R.id.paper_type_text_view);
    TextView setsTextView = tableLayout.findViewById(R.id.sets_text_view);

    if (setsTextView != null) {
      setsTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
    }
    if (paperTypeTextView != null) {
      paperTypeTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
      paperTypeTextView.setText(sku.getAttributes().getPaperTypeName());
    }
  }

  /**
   * Builds three "• " bullets joined by newlines, with no trailing newline. If loading a string
   * throws, it logs and returns whatever was built up to that point.
   */
  protected StringBuilder getBulletProductTips() {
    StringBuilder strBuilder = new StringBuilder();
    try {
      strBuilder.append("\u2022" + " ");
      strBuilder.append(getResources().getString(R.string.cards_help_customization_tips_1));
      strBuilder.append("\n");
      strBuilder.append("\u2022" + " ");
      strBuilder.append(getResources().getString(R.string.cards_help_customization_tips_2));
      strBuilder.append("\n");
      strBuilder.append("\u2022" + " ");
      strBuilder.append(getResources().getString(R.string.cards_help_customization_tips_3));
    } catch (Exception ex) {
      ex.printStackTrace();
      Logger.e(TAG, ex.getMessage());
    }

    return strBuilder;
  }

  /**
   * Must be called before onClick or setSelectedSku, which use the views found here. A second call
   * inflates another copy of the bubble into this view.
   */
  public void inflateInfoBubbleLayout(final SKUInfo selectedSKUInfo,
      CardsBuilderViewModel viewModel) {

    mViewModel = viewModel;
    mSelectedSku = selectedSKUInfo;
    mCardBuilderHelper = new BuilderHelper(new ShoppingCartDataManager());
    mSealAndSendUtil = new SealAndSendUtil();
    LayoutInflater inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With this view as the root, inflate attaches the bubble as children and returns this view,
    // so mMainView is this layout itself.
    mMainView = inflater.inflate(R.layout.cards_builder_help_bubble, this);

    mProductDetailButton = mMainView.findViewById(R.id.productInfoTab);
    mProductPriceButton = mMainView.findViewById(R.id.productPricingTab);
    mProductPriceTableLayout = mMainView.findViewById(R.id.productPriceTableLayout);
    mProductDetailLayout = mMainView.findViewById(R.id.productDetailsLayout);
    mCustomizationTipsTitle = mMainView.findViewById(R.id.customizationTipsSectionTitle);
    mCustomizationTipsText = mMainView.findViewById(R.id.productTipsText);
    mProductDetailsText = mMainView.findViewById(R.id.productDetailsText);
    mProductDetailsTitle = mMainView.findViewById(R.id.productDetailsSectionTitle);
    mTableLayout = mMainView.findViewById(R.id.pricing_table);
    mOptionPricingTableLayout = mMainView.findViewById(R.id.option_pricing_table);
    mPremiumCardStockTableLayout = mMainView
        .findViewById(R.id.premium_card_stock_pricing_table);
    mTitle = mMainView.findViewById(R.id.info_text_title);
    mProductDetailButton.setOnClickListener(this);
    // Only marks the details tab as active; which section is visible is left as inflated.
    mProductDetailButton.setActivated(true);
    mProductPriceButton.setOnClickListener(this);
    setTypeface();
    setProductDetails();
    // Pricing runs last, so a failure there hides the tabs only after the title and details are
    // already filled.
    setPricingInfo();
  }

  @Override
  public void onClick(View v) {
    // Each tab button activates itself, deactivates the other, and shows its own scroll view while
    // hiding the other.
    if (v.getId() == R.id.productInfoTab) {
      mProductDetailButton.setActivated(true);
      mProductPriceButton.setActivated(false);
      mProductDetailLayout.setVisibility(VISIBLE);
      mProductPriceTableLayout.setVisibility(GONE);
    } else if (v.getId() == R.id.productPricingTab) {
      mProductPriceButton.setActivated(true);
      mProductDetailButton.setActivated(false);
      mProductDetailLayout.setVisibility(GONE);
      mProductPriceTableLayout.setVisibility(VISIBLE);
    }
  }

  /**
   * Refreshes only the title, tips and details; the pricing tables keep the SKU passed at inflate
   * time.
   */
  public void setSelectedSku(SKUInfo selectedSku) {
    mSelectedSku = selectedSku;
    setProductDetails();
  }
}
