/*
 * Builds the running-total section of an order screen: a short header with the order total and a
 * discount line, plus a breakdown panel with item rows, shipping, credits, coupons, subtotal, tax
 * and grand total that can be collapsed or expanded. The constructor and onOrderUpdate pick the
 * current order from the customer, add item rows, and run setViews, which fills each breakdown
 * part and then always ends in the collapsed state. setViewCollapsed and setViewExpanded toggle
 * the panel, divider margin and icon, and flip isViewExpanded. manageSectionTitle and
 * showDiscountsShortView read that flag to decide which header views stay visible.
 */
package com.branetec.ui.utils;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption;
import com.branetec.BoolResources;
import com.branetec.ColorIds;
import com.branetec.DrawableIds;
import com.branetec.internal.biz.CAppConfigManager;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.ViewIds;
import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ui.view.AOrderDetailView;
import com.branetec.ui.view.CRetailPickupOrderView;
import com.branetec.util.CLogger;
import com.branetec.util.CShippingOptionsUtil;
import com.branetec.util.CUiUtils;
import com.branetec.util.BranetecUtils;

import java.util.List;

public class CRunningTotalDisplayUtil extends AInfoSectionUtil {

  private static final CLogger sLogger = CLogger.getInstance(CRunningTotalDisplayUtil.class.getName());

  /**
   * Customer whose order is shown; replaced wholesale by onOrderUpdate.
   */
  private CBranetecCustomer mConsumer;
  /**
   * The pickup order when the customer's order is a pickup order, otherwise the mail order; every
   * display step reads amounts from it.
   */
  private Order mOrder;

  private LinearLayout mPriceBrakeDownView;
  private TextView mPriceTitleDisplay;
  private TextView mOrderTotalAmnt;
  private ImageView mCollapseViewIcon;
  private LinearLayout mProductListLayout;
  private View mSectionDivider;
  /**
   * Fixed at construction from the parent view's type, so it can differ from
   * mConsumer.isP2ROrder(); credit, coupon and discount-line logic key off this flag, while title,
   * tax and shipping logic key off the customer.
   */
  private boolean isP2RViewSelected;
  /**
   * Starts false and is set only by setViewCollapsed and setViewExpanded.
   */
  private boolean isViewExpanded;

  public CRunningTotalDisplayUtil(AOrderDetailView aOrderDetailView, ViewGroup container, CBranetecCustomer consumer) {
    super(aOrderDetailView, container);
    mConsumer = consumer;
    isP2RViewSelected = getParentView() instanceof CRetailPickupOrderView;
    mOrder = mConsumer.isP2ROrder() ? mConsumer.getP2ROrder() : mConsumer.getMailOrder();
    mSectionDivider = getIncludeContainer().findViewById(ViewIds.horisontalDivider);
    mCollapseViewIcon = (ImageView) getIncludeContainer().findViewById(ViewIds.collapseExpandIcn);
    mPriceBrakeDownView = (LinearLayout) getIncludeContainer().findViewById(ViewIds.orderTotalDetail);
    // The breakdown starts hidden; setViews finishes by collapsing, so the section always first
    // appears collapsed.
    mPriceBrakeDownView.setVisibility(View.GONE);
    mProductListLayout = (LinearLayout) mPriceBrakeDownView.findViewById(ViewIds.shoppingCartItemsList);
    // Item rows are built only here and in onOrderUpdate, not in setViews, so toggling the panel
    // never rebuilds them.
    setProductPriceDisplay(CUiUtils.getDescriptionAndPrice(mOrder, mConsumer.getUserLocale(), isP2RViewSelected, true));
    showDiscountsShortView();
    // Must run before setViewExpanded can be used, because setOrderTotalDisplay inside it assigns
    // mOrderTotalAmnt and manageSectionTitle assigns mPriceTitleDisplay.
    setViews();
  }

  /**
   * Formats the amount with the customer's locale.
   */
  private String applyCurrencySign(float amount) {
    return BranetecUtils.formatCurrency(amount, mConsumer.getUserLocale());
  }

  /**
   * Returns true when any item description contains "4x6" (case-sensitive) and "print"
   * (case-insensitive), e.g. a row such as "4x6 Prints" matches. An empty item list gives false.
   */
  private boolean isCreditApplicable() {
    List<CUiUtils.ItemDescPrice> itemDescPrices = CUiUtils.getDescriptionAndPrice(mOrder, mConsumer.getUserLocale(), isP2RViewSelected, false);
    boolean isPrintingOnly = false;
    for (CUiUtils.ItemDescPrice i : itemDescPrices) {
      String itemDescription = i.getItemDescription();
      if (itemDescription.contains("4x6") && (itemDescription.toLowerCase().contains("print"))) {
        isPrintingOnly = true;
        break;
      }
    }
    return isPrintingOnly;
  }

  /**
   * Checks the session's guest flag, not mConsumer's, together with the app's guest-checkout
   * setting.
   */
  private boolean isDummyUserAndGuestCheckoutIsNotEnabled() {
    return (getUserSession().isGuest() && !CAppConfigManager.isGuestCheckoutEnabled(getParentView().getContext()));
  }

  public boolean getExpandedState() {
  	return isViewExpanded;
  }

  /**
   * Looks up mPriceTitleDisplay every time it runs, so it must come before any collapse or expand
   * call. The title switches to the final-total text when sales tax is non-zero. While expanded,
   * the header total is filled but hidden. On a mail order it is shown. On a pickup order without
   * store info, both the icon and the total are hidden. On a pickup order with store info, the
   * icon is shown and the total is set from the pickup order.
   */
  private void manageSectionTitle() {
    TextView priceTitle = (TextView) getIncludeContainer().findViewById(ViewIds.runningTotalTitle);
    mPriceTitleDisplay = (TextView) getIncludeContainer().findViewById(ViewIds.runningTotalAmnt);
    if (CUiUtils.getSalesTax(mOrder, 0) != 0f) {
      priceTitle.setText(StringIds.sf_order_total_final);
    }

    if (isViewExpanded) {
      mPriceTitleDisplay.setVisibility(View.INVISIBLE);
      mPriceTitleDisplay.setText(applyCurrencySign(CUiUtils.getOrderTotal(mOrder)));
    } else if (!mConsumer.isP2ROrder()) {
      mPriceTitleDisplay.setVisibility(View.VISIBLE);
      mPriceTitleDisplay.setText(applyCurrencySign(CUiUtils.getOrderTotal(mOrder)));
    } else {
      if (mConsumer.getP2RStoreInfo() == null) {
        sLogger.debug("p2r order - p2r store info is not available");
        mCollapseViewIcon.setVisibility(View.INVISIBLE);
        mPriceTitleDisplay.setVisibility(View.INVISIBLE);
      } else {
      	sLogger.debug("p2r order - p2r store info: " + mConsumer.getP2RStoreInfo().getStoreId());
        mCollapseViewIcon.setVisibility(View.VISIBLE);
        mPriceTitleDisplay.setText(applyCurrencySign(CUiUtils.getOrderTotal(mConsumer.getP2ROrder())));
      }
    }
  }

  /**
   * Swaps in the new customer and order, clears the old item rows before adding the new ones so
   * rows do not pile up, then reruns setViews, which collapses the section again even if it was
   * expanded.
   */
  public void onOrderUpdate(CBranetecCustomer consumer) {
    mConsumer = consumer;
    mOrder = mConsumer.isP2ROrder() ? mConsumer.getP2ROrder() : mConsumer.getMailOrder();
    mProductListLayout.removeAllViews();
    setProductPriceDisplay(CUiUtils.getDescriptionAndPrice(mOrder, mConsumer.getUserLocale(), isP2RViewSelected, true));
    setViews();
  }

  /**
   * All three views are hidden first, so a rerun clears the previous state. They stay hidden in
   * the pickup view. A guest with a 4x6 print item sees the credits title, the amount and the
   * login prompt; the amount text is not set on that path. A signed-in customer with credits above
   * zero sees them as a negative amount.
   */
  private void setAccountCreditsDisplay() {
    TextView loginToCreditTitle = (TextView) mPriceBrakeDownView.findViewById(ViewIds.loginForCreditsTxt);
    TextView accountCreditsTitle = (TextView) mPriceBrakeDownView.findViewById(ViewIds.accountCreditsTxt);
    TextView accountCreditsAmnt = (TextView) mPriceBrakeDownView.findViewById(ViewIds.orderCreditsDiscount);
    float accountCredits = CUiUtils.getAccountCredits(mOrder);

    accountCreditsTitle.setVisibility(View.GONE);
    accountCreditsAmnt.setVisibility(View.GONE);
    loginToCreditTitle.setVisibility(View.GONE);

    if (!isP2RViewSelected) {
      if (mConsumer.isGuest() && isCreditApplicable()) { // user has not logged in, order contains 4x6
        // prints
        accountCreditsTitle.setVisibility(View.VISIBLE);
        accountCreditsAmnt.setVisibility(View.VISIBLE);
        loginToCreditTitle.setVisibility(View.VISIBLE);
      } else if (!mConsumer.isGuest() && (accountCredits > 0)) {
        accountCreditsTitle.setVisibility(View.VISIBLE);
        accountCreditsAmnt.setVisibility(View.VISIBLE);
        accountCreditsAmnt.setText("-" + applyCurrencySign(accountCredits));
      }
    }
  }

  private void setCouponDiscountDisplay() {
    TextView accountSavingsTitle = (TextView) mPriceBrakeDownView.findViewById(ViewIds.couponDiscountTxt);
    TextView accountSavingsAmnt = (TextView) mPriceBrakeDownView.findViewById(ViewIds.orderCouponDiscount);

    accountSavingsTitle.setVisibility(View.GONE);
    accountSavingsAmnt.setVisibility(View.GONE);

    // Both product discount kinds are summed, e.g. 2.00 + 1.50 shows "-" followed by 3.50 in the
    // customer's currency format.
    float totalDiscount = CUiUtils.getProductDiscount(mOrder, false) + CUiUtils.getProductDiscount(mOrder, true);
    sLogger.debug("account promotions available: " + totalDiscount);
    if (totalDiscount > 0 && !isP2RViewSelected) {
      accountSavingsTitle.setVisibility(View.VISIBLE);
      accountSavingsAmnt.setVisibility(View.VISIBLE);
      accountSavingsAmnt.setText("-" + applyCurrencySign(totalDiscount));
    }
  }

  private void setOrderSubtotalDisplay() {
    // Uses the pickup order for pickup customers, otherwise the current order.
    Order order = mConsumer.isP2ROrder() ? mConsumer.getP2ROrder() : mOrder;
    TextView subTotalTextView = (TextView) mPriceBrakeDownView.findViewById(ViewIds.orderSubtotalTxt);
    TextView subTotalAmntView = (TextView) mPriceBrakeDownView.findViewById(ViewIds.orderSubtotalAmount);
    String subTotalAmnt = applyCurrencySign(CUiUtils.getOrderSubtotal(order));
    sLogger.debug("setOrderSubtotalDisplay() - amount: " + subTotalAmnt);
    subTotalAmntView.setText(subTotalAmnt);
    // The subtotal text is always set, but both views are hidden when the sales-tax resource flag
    // is false.
    boolean isTaxRequired = mPriceBrakeDownView.getResources().getBoolean(BoolResources.sf_is_sales_tax_required);
    if (!isTaxRequired) {
      subTotalAmntView.setVisibility(View.GONE);
      subTotalTextView.setVisibility(View.GONE);
    }
  }

  private void setOrderTotalDisplay() {
    mOrderTotalAmnt = (TextView) mPriceBrakeDownView.findViewById(ViewIds.orderGrandTotalAmount);
    mOrderTotalAmnt.setText(applyCurrencySign(CUiUtils.getOrderTotal(mOrder)));
  }

  /**
   * Inflates one cart-item row per entry without attaching it, then adds it with wrap-content
   * sizing. Rows are appended, so callers must clear mProductListLayout first when replacing them.
   */
  private void setProductPriceDisplay(List<CUiUtils.ItemDescPrice> itemPrices) {
    // layout inflater to inflate layout into parent view
    for (CUiUtils.ItemDescPrice itemDescPrice : itemPrices) {
      ViewGroup cartItemView = (ViewGroup) LayoutInflater.from(mPriceBrakeDownView.getContext()).inflate(
          LayoutIds.sf_layout_cartitem, mProductListLayout, false);

      TextView priceTitle = (TextView) cartItemView.findViewById(ViewIds.productNameTxt);
      TextView priceText = (TextView) cartItemView.findViewById(ViewIds.orderProductPrice);
      sLogger.debug(" item updated price: " + itemDescPrice.getItemPrice());
      priceTitle.setText(itemDescPrice.getItemDescription());
      priceText.setText(itemDescPrice.getItemPrice());
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      mProductListLayout.addView(cartItemView, params);
    }
  }

  private void setSalesTaxDisplay() {
    TextView salesTaxTitle = (TextView) mPriceBrakeDownView.findViewById(ViewIds.orderSalesTaxTxt);
    TextView salesTaxAmnt = (TextView) mPriceBrakeDownView.findViewById(ViewIds.orderSalesTaxAmount);
    Resources resources = mPriceBrakeDownView.getResources();
    String taxTitle = resources.getString(StringIds.sf_order_tax_totat_txt);
    boolean isTaxRequired = resources.getBoolean(BoolResources.sf_is_sales_tax_required);

    // With tax required on a mail order, a zero tax (computed with the shipping tax passed in)
    // adds the not-calculated suffix to the title, and the amount is shown either way. On a pickup
    // order, only the title changes, to say tax is paid at the store. With tax not required, both
    // views are hidden.
    if (isTaxRequired) {

      if (!mConsumer.isP2ROrder()) {

        if (CUiUtils.getSalesTax(mOrder, CUiUtils.getShippingTax(mOrder)) == 0) {
          salesTaxTitle.setText(taxTitle + resources.getString(StringIds.sf_order_tax_not_calculated));
        } else {
          salesTaxTitle.setText(taxTitle + ":");
        }

        salesTaxAmnt.setText(applyCurrencySign(CUiUtils.getSalesTax(mOrder, CUiUtils.getShippingTax(mOrder))));
      } else {
        salesTaxTitle.setText(taxTitle + mPriceBrakeDownView.getResources().getString(StringIds.sf_order_tax_at_pickup_store));
      }
    } else {
      salesTaxTitle.setVisibility(View.GONE);
      salesTaxAmnt.setVisibility(View.GONE);
    }
  }

  private void setShippingPriceDisplay() {
    TextView shippingMethod = (TextView) mPriceBrakeDownView.findViewById(ViewIds.shippingMethodTxt);
    TextView shippingPrice = (TextView) mPriceBrakeDownView.findViewById(ViewIds.orderShippingPrice);

    shippingMethod.setVisibility(View.GONE);
    shippingPrice.setVisibility(View.GONE);
    Resources resources = getParentView().getResources();
    // Reads the first ship bin's delivery option. "NoShipping" is replaced by the first option in
    // the customer's shipping price list, or by "Standard" when there is no list.
    String deliveryOption = CUiUtils.getShipBin(mOrder, 0).getDeliveryOption();
    sLogger.debug("default delivery method: " + deliveryOption);
    if (deliveryOption.equals("NoShipping")) {
      deliveryOption = mConsumer.getShippingOptions() != null
          ? ((ShippingPriceForDeliveryOption) mConsumer.getShippingOptions().getPricesList().get(0)).getDeliveryOption()
          : "Standard";
    }
    String shipPriceName = resources.getString(StringIds.sf_order_shipping_cost_txt);
    // Shipping label and price appear only for mail orders, and the label is the localized option
    // name followed by the shipping-cost text.
    if (!mConsumer.isP2ROrder()) {
      String method = resources.getString(CShippingOptionsUtil.getLocalizedShippingOptions(deliveryOption)) + shipPriceName;
      String price = applyCurrencySign(mOrder.getShippingTotal());
      shippingMethod.setVisibility(View.VISIBLE);
      shippingPrice.setVisibility(View.VISIBLE);
      shippingMethod.setText(method);
      shippingPrice.setText(price);
    }
  }

  /**
   * Requires the view's parent to give RelativeLayout params, otherwise the cast fails. Only the
   * top margin varies; the bottom margin is always 10.
   */
  private void setViewMargin(View view, int margin) {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
    params.setMargins(0, margin, 0, 10);
    view.setLayoutParams(params);
  }

  /**
   * The divider margin of 80 set here is always overridden by setViewCollapsed at the end.
   * showDiscountsShortView runs again inside setViewCollapsed after the flag is cleared, and that
   * later call decides the final discount-line state.
   */
  private void setViews() {
    setViewMargin(mSectionDivider, 80);
    manageSectionTitle();
    setShippingPriceDisplay();
    setAccountCreditsDisplay();
    setCouponDiscountDisplay();
    setOrderSubtotalDisplay();
    setSalesTaxDisplay();
    setOrderTotalDisplay();
    showDiscountsShortView();
    setViewCollapsed();
  }

  private void showDiscountsShortView() {
    TextView discountDisplayView = (TextView) getIncludeContainer().findViewById(ViewIds.runningTotalDiscount);
    // Sums both product discounts and account credits, e.g. 2.00 + 1.50 + 0.50 gives 4.00 for the
    // header line.
    float totalDiscount = CUiUtils.getProductDiscount(mOrder, true) + CUiUtils.getProductDiscount(mOrder, false)
        + CUiUtils.getAccountCredits(mOrder);
    sLogger.debug("shipping discountTotal: " + totalDiscount);

    // Outside the pickup view, a positive total is shown only while collapsed. With no discount, a
    // guest without guest checkout sees the logged-out title instead, and anyone else sees
    // nothing. In the pickup view, a missing store id on the first ship bin shows a prompt in the
    // edit-text color; otherwise the line is removed.
    if (!isP2RViewSelected) {
      if (totalDiscount > 0) {
        discountDisplayView.setText(getParentView().getResources().getString(StringIds.sf_order_discount) + "-" + applyCurrencySign(totalDiscount));
        if (isViewExpanded) {
          discountDisplayView.setVisibility((View.INVISIBLE));
        } else {
          discountDisplayView.setVisibility(View.VISIBLE);
        }
      } else if (isDummyUserAndGuestCheckoutIsNotEnabled()) {
        showHideDiscountTitleForDummyUser(discountDisplayView);
      } else {
        discountDisplayView.setVisibility((View.INVISIBLE));
      }
    } else {
      String storeId = CUiUtils.getShipBin(mOrder, 0).getStoreId();
      if (storeId == null) {
        discountDisplayView.setText(StringIds.sf_select_retail_store);
        discountDisplayView.setTextColor(mPriceBrakeDownView.getResources().getColor(ColorIds.sf_strd_edit_txt_color));
        discountDisplayView.setVisibility(View.VISIBLE);
      } else {
        discountDisplayView.setVisibility(View.GONE);
      }
    }
  }

  private void showHideDiscountTitleForDummyUser(TextView discountDisplayView) {
    if (isViewExpanded) {
      discountDisplayView.setVisibility(View.INVISIBLE);
    } else {
      discountDisplayView.setText(getParentView().getResources().getString(StringIds.sf_order_logged_out_user_discount_title));
      discountDisplayView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Reduces to false only for a pickup order with no store info, which matches the case where
   * manageSectionTitle hid the header total.
   */
  private boolean showTitleTotal() {
    return !mConsumer.isP2ROrder() || !(mConsumer.isP2ROrder() && (mConsumer.getP2RStoreInfo() == null));
  }

  public void setViewCollapsed() {
    isViewExpanded = false;
    setViewMargin(mSectionDivider, 50);
    mCollapseViewIcon.setImageResource(DrawableIds.ic_collapsed_alt);
    if (showTitleTotal()) {
      mPriceTitleDisplay.setVisibility(View.VISIBLE);
    }
    mPriceBrakeDownView.setVisibility(View.GONE);
    // Runs after isViewExpanded is cleared so the discount line becomes visible again where it
    // applies.
    showDiscountsShortView();
  }

  public void setViewExpanded() {
    isViewExpanded = true;
    setViewMargin(mSectionDivider, 10);
    mCollapseViewIcon.setImageResource(DrawableIds.ic_expanded_alt);
    mPriceBrakeDownView.setVisibility(View.VISIBLE);
    // The header total is removed while the breakdown shows its own grand total.
    mPriceTitleDisplay.setVisibility(View.GONE);
    showDiscountsShortView();
    // mOrderTotalAmnt is null until setOrderTotalDisplay has run.
    if (!mOrderTotalAmnt.isFocused()) {
      mOrderTotalAmnt.requestFocus();
    }
  }
}
