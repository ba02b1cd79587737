/*
 * Builds the collapsible running-total section of an order detail view, showing line items,
 * discounts, shipping, subtotal, tax and grand total, plus a summary total and discount line in
 * the header. The constructor caches views from the include container, reads the cart and retail
 * flag from the view model, fills the product lines and calls setViews, which renders every part
 * and ends in the collapsed state. onOrderUpdate swaps in a new Order and rebuilds the same way.
 * setViewExpanded and setViewCollapsed toggle isViewExpanded and the breakdown panel, and each
 * reruns showDiscountsShortView because its visibility depends on that flag; promotion
 * descriptions are loaded asynchronously with RxJava into the shared CompositeDisposable.
 */
package com.branetec.mobile.library.checkout.ui.utils;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.DiscountDetails;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.api.v2.EcommercePromotionResource;
import com.branetec.mobile.library.checkout.datamodel.promotion.Promotion;
import com.branetec.mobile.library.checkout.ui.view.AOrderDetailView;
import com.branetec.mobile.library.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.checkout.util.CShippingOptionsUtil;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.checkout.util.BranetecUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableMaybeObserver;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CRunningTotalDisplayUtil extends AInfoSectionUtil {
    private LinearLayout mPriceBrakeDownView;
    private LinearLayout mProductListLayout;
    private LinearLayout mOrderDiscountDetailsLayout;
    private ImageView mCollapseViewIcon;
    private View mSectionDivider;
    private TextView mPriceTitleDisplay;
    private TextView mOrderTotalAmnt;

    /**
     * Starts false; read by manageSectionTitle, showDiscountsShortView and
     * showHideDiscountTitleForDummyUser to decide header visibility.
     */
    private boolean isViewExpanded;
    /**
     * Captured once at construction and not refreshed by onOrderUpdate; several methods instead
     * call mCartViewModel.isRetail() each time.
     */
    private boolean isP2RViewSelected;
    private ShoppingCartViewModel mCartViewModel;
    /**
     * Replaced on every onOrderUpdate; all display methods read totals from this field.
     */
    private Order mOrder;
    /**
     * May be null when passed in; updatePromotionDescription then creates one on first use and
     * keeps it here.
     */
    private CompositeDisposable mDisposables;

    public CRunningTotalDisplayUtil(AOrderDetailView view, ViewGroup container, ShoppingCartViewModel cartViewModel,
            CompositeDisposable disposables) {
        super(view, container);

        mCartViewModel = cartViewModel;

        isP2RViewSelected = mCartViewModel.isRetail();
        mOrder = mCartViewModel.getCart();

        mDisposables = disposables;
        mSectionDivider = super.getIncludeContainer().findViewById(R.id.horisontalDivider);
        mCollapseViewIcon = (ImageView) super.getIncludeContainer().findViewById(
                R.id.running_total_collapse_view_toggle);

        mPriceBrakeDownView = (LinearLayout) super.getIncludeContainer().findViewById(R.id.orderTotalDetail);
        FontUtils.setCustomFontBoldFromRoot(mPriceBrakeDownView);
        // The breakdown starts hidden; setViewExpanded is what shows it.
        mPriceBrakeDownView.setVisibility(View.GONE);

        mProductListLayout = (LinearLayout) mPriceBrakeDownView.findViewById(R.id.shoppingCartItemsList);

        mOrderDiscountDetailsLayout = (LinearLayout) mPriceBrakeDownView.findViewById(R.id.orderDiscountDetailsList);

        // Product lines are built with the app locale and the cart SKUs; setProductPriceDisplay
        // clears the list layout before adding them.
        List<CUiUtils.ItemDescPrice> productList = CUiUtils.getDescriptionAndPrice(mOrder,
                CommonSettingsPreferences.getAppLocale(getParentView().getContext()), isP2RViewSelected,
                mCartViewModel.getCartSkus());

        setProductPriceDisplay(productList);
        showDiscountsShortView();
        setViews();
    }

    /**
     * Uses the app locale from preferences, read again on each call, so amounts follow a locale
     * change on the next rebuild.
     */
    private String applyCurrencySign(float price) {
        Locale activeLocale = CommonSettingsPreferences.getAppLocale(getParentView().getContext());
        return BranetecUtils.formatCurrency(price, activeLocale);
    }

    /**
     * True when either the order-level or the shipping-level discount is positive; for example an
     * order discount of 0 and a shipping discount of 5 gives true.
     */
    private boolean enableAccountPromoView() {
        boolean bAccountProPromoDisp = false;

        float orderDiscountAmntVal = CUiUtils.getDiscountAmount(mOrder, false);
        float shippingDiscountAmntVal = CUiUtils.getDiscountAmount(mOrder, true);

        bAccountProPromoDisp = shippingDiscountAmntVal > 0 || orderDiscountAmntVal > 0;

        return bAccountProPromoDisp;
    }

    private void manageSectionTitle() {
        TextView sectionTitle = (TextView) super.getIncludeContainer().findViewById(R.id.runningTotalTitle);

        FontUtils.setCustomFontBold(sectionTitle);
        mPriceTitleDisplay = (TextView) super.getIncludeContainer().findViewById(R.id.runningTotalAmnt);
        FontUtils.setCustomFontBold(mPriceTitleDisplay);

        // The title switches to the final-total text only when the tax computed from the order is
        // nonzero.
        boolean isSalesTaxRequired = CUiUtils.getSalesTax(mOrder, 0) != 0;
        if (isSalesTaxRequired) {
            sectionTitle.setText(R.string.sf_order_total_final);
        }

        // When expanded the header amount is filled in but hidden, since the breakdown shows the
        // grand total.
        if (isViewExpanded) {
            mPriceTitleDisplay.setVisibility(View.INVISIBLE);
            mPriceTitleDisplay.setText(applyCurrencySign(CUiUtils.getOrderTotal(mOrder)));
        } else {
            // update the amount
            if (!mCartViewModel.isRetail()) {
                mPriceTitleDisplay.setVisibility(View.VISIBLE);
                mPriceTitleDisplay.setText(applyCurrencySign(CUiUtils.getOrderTotal(mOrder)));
            } else {
                // A retail order without store row data hides both the collapse toggle and the
                // header amount; with a store, the amount text is refreshed while its visibility
                // is left to setViewCollapsed.
                if (mCartViewModel.getStoreRowData() == null) {
                    Logger.d("p2r order - p2r store info is not available");
                    mCollapseViewIcon.setVisibility(View.INVISIBLE);
                    mPriceTitleDisplay.setVisibility(View.INVISIBLE);
                } else {
                    Logger.d("p2r order - p2r store info: " + mCartViewModel.getStoreRowData().getStoreInfoResource().getStoreId());
                    mCollapseViewIcon.setVisibility(View.VISIBLE);
                    mPriceTitleDisplay.setText(applyCurrencySign(CUiUtils.getOrderTotal(mOrder)));
                }
            }
        }
    }

    /**
     * Discount lines are inflated into mProductListLayout, after the product lines;
     * mOrderDiscountDetailsLayout is only shown or hidden. Because setProductPriceDisplay clears
     * that layout, it must run before setViews, as it does in the constructor and onOrderUpdate,
     * or discount lines would be added a second time.
     */
    private void setAccountPromoDisplay() {

        Map<String, DiscountDetails> discountDetailsMap = CUiUtils.getDiscountSummary(mOrder);

        if (enableAccountPromoView()) {
            mOrderDiscountDetailsLayout.setVisibility(View.VISIBLE);
            Set<String> keys = discountDetailsMap.keySet();
            for (String key : keys) {
                DiscountDetails discountDetails = discountDetailsMap.get(key);
                ViewGroup discountLine = (ViewGroup) LayoutInflater.from(mPriceBrakeDownView.getContext()).inflate(
                        R.layout.sf_layout_cartitem, mOrderDiscountDetailsLayout, false);

                TextView promoDescrnTextView = (TextView) discountLine.findViewById(R.id.productNameTxt);
                TextView promoPriceTextView = (TextView) discountLine.findViewById(R.id.orderProductPrice);
                // The Context overload of setTextAppearance is used below API 23; from API 23 the
                // single-argument form applies the style.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    promoDescrnTextView.setTextAppearance(mPriceBrakeDownView.getContext(), R.style.SF_SmallGreenTxt);
                    promoPriceTextView.setTextAppearance(mPriceBrakeDownView.getContext(), R.style.SF_SmallGreenTxt);
                } else {
                    promoDescrnTextView.setTextAppearance(R.style.SF_SmallGreenTxt);
                    promoPriceTextView.setTextAppearance(R.style.SF_SmallGreenTxt);
                }

                String promotionName = discountDetails.getPromotionName();
                // The lookup result arrives later on the main thread, so the promotion name set on
                // the next line shows first and may then be replaced by the description.
                updatePromotionDescription(promotionName, promoDescrnTextView);
                promoDescrnTextView.setText(promotionName);
                // Discounts show as a negative amount; for example 5.0 becomes "-" followed by the
                // locale-formatted 5.0.
                String discountAmountString = "-" + applyCurrencySign(discountDetails.getDiscountAmount().floatValue());
                promoPriceTextView.setText(discountAmountString);

                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                FontUtils.setCustomFontRegular(promoDescrnTextView);
                FontUtils.setCustomFontRegular(promoPriceTextView);

                mProductListLayout.addView(discountLine, itemLayoutParams);
            }
        } else {
            mOrderDiscountDetailsLayout.setVisibility(View.GONE);
        }
    }

    private void setOrderSubtotalDisplay() {

        TextView subTotalTextView = (TextView) mPriceBrakeDownView.findViewById(R.id.orderSubtotalTxt);
        TextView orderSubPriceView = (TextView) mPriceBrakeDownView
                .findViewById(R.id.orderSubtotalAmount);

        String orderSubTotalString = applyCurrencySign(CUiUtils.getOrderSubtotal(mOrder));

        Logger.d("setOrderSubtotalDisplay() - amount: " + orderSubTotalString);

        orderSubPriceView.setText(orderSubTotalString);

        // Subtotal visibility follows the sf_is_sales_tax_required resource flag, not the computed
        // tax that manageSectionTitle checks.
        boolean isSalesTaxRequired = mPriceBrakeDownView.getResources().getBoolean(R.bool.sf_is_sales_tax_required);
        if (!isSalesTaxRequired) {
            orderSubPriceView.setVisibility(View.GONE);
            subTotalTextView.setVisibility(View.GONE);
        }

        FontUtils.setCustomFontRegular(subTotalTextView);
        FontUtils.setCustomFontRegular(orderSubPriceView);
    }

    private void setOrderTotalDisplay() {

        // This assignment is what gives mOrderTotalAmnt a value; setViewExpanded calls isFocused
        // on it, so setViews must have run first.
        mOrderTotalAmnt = (TextView) mPriceBrakeDownView.findViewById(R.id.orderGrandTotalAmount);
        float orderGrandTotal = CUiUtils.getOrderTotal(mOrder);
        String orderTotalString = applyCurrencySign(orderGrandTotal);

        mOrderTotalAmnt.setText(orderTotalString);
        FontUtils.setCustomFontBold(mOrderTotalAmnt);
    }

    private void setProductPriceDisplay(List<CUiUtils.ItemDescPrice> contentsList) {
        mProductListLayout.removeAllViews();

        for (CUiUtils.ItemDescPrice descPriceMap : contentsList) {
            ViewGroup productLine = (ViewGroup) LayoutInflater.from(mPriceBrakeDownView.getContext()).inflate(
                    R.layout.sf_layout_cartitem, mProductListLayout, false);

            TextView productDescrnTextView = (TextView) productLine.findViewById(R.id.productNameTxt);

            TextView productPriceTextView = (TextView) productLine.findViewById(R.id.orderProductPrice);

            FontUtils.setCustomFontRegular(productDescrnTextView);
            FontUtils.setCustomFontRegular(productPriceTextView);

            Logger.d(" item updated price: " + descPriceMap.getItemPrice());
            productDescrnTextView.setText(descPriceMap.getItemDescription());
            productPriceTextView.setText(descPriceMap.getItemPrice());

            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            mProductListLayout.addView(productLine, itemLayoutParams);
        }
    }

    private void setSalesTaxDisplay() {

        TextView salesTaxTextView = (TextView) mPriceBrakeDownView.findViewById(R.id.orderSalesTaxTxt);
        TextView salesPriceView = (TextView) mPriceBrakeDownView.findViewById(R.id.orderSalesTaxAmount);

        String taxString = mPriceBrakeDownView.getResources().getString(R.string.sf_order_tax_totat_txt);

        boolean isSalesTaxRequired = mPriceBrakeDownView.getResources().getBoolean(R.bool.sf_is_sales_tax_required);

        // For non-retail orders the label gets the not-calculated suffix when tax including
        // shipping tax is zero, otherwise a colon, and the amount is filled either way. Retail
        // orders only get the pay-at-pickup-store suffix, and the amount view is left unchanged.
        if (isSalesTaxRequired) {
            if (!mCartViewModel.isRetail()) {
                if (CUiUtils.getSalesTax(mOrder, CUiUtils.getShippingTax(mOrder)) == 0) {
                    salesTaxTextView
                            .setText(taxString
                                    + mPriceBrakeDownView.getResources()
                                    .getString(
                                            R.string.sf_order_tax_not_calculated));
                } else {
                    salesTaxTextView.setText(taxString + ":");
                }

                salesPriceView.setText(applyCurrencySign(CUiUtils
                        .getSalesTax(mOrder,
                                CUiUtils.getShippingTax(mOrder))));

            } else {
                salesTaxTextView.setText(taxString
                        + mPriceBrakeDownView.getResources().getString(
                        R.string.sf_order_tax_at_pickup_store));
            }
        } else {
            salesTaxTextView.setVisibility(View.GONE);
            salesPriceView.setVisibility(View.GONE);
        }

        FontUtils.setCustomFontRegular(salesPriceView);
        FontUtils.setCustomFontRegular(salesTaxTextView);
    }

    private void setShippingPriceDisplay() {
        TextView shipMethod = (TextView) mPriceBrakeDownView.findViewById(R.id.shippingMethodTxt);
        TextView shipPriceAmount = (TextView) mPriceBrakeDownView.findViewById(R.id.orderShippingPrice);

        // hide by default, unhide only when valid data is found
        shipMethod.setVisibility(View.GONE);
        shipPriceAmount.setVisibility(View.GONE);

        // Both shipping views stay GONE for retail orders and when the order has no first ship
        // bin.
        Resources res = getParentView().getResources();

        ShipBin shipBin = CUiUtils.getShipBin(mOrder, 0);
        if (shipBin != null) {
            String deliveryOption = shipBin.getDeliveryOption();
            Logger.d("default delivery method: " + deliveryOption);
            // A "NoShipping" bin is labeled with the first shipping price option. Without shipping
            // options or with an empty prices list, the label falls back to "Standard".
            if (deliveryOption.equals("NoShipping")) {
                if (mCartViewModel.getShippingOptions() != null && !mCartViewModel.getShippingOptions().getPricesList().isEmpty())
                    deliveryOption = mCartViewModel.getShippingOptions()
                            .getPricesList().get(0).getDeliveryOption();
                else
                    deliveryOption = "Standard";
            }
            String shipText = res.getString(R.string.sf_order_shipping_cost_txt);

            if (!mCartViewModel.isRetail()) {
                // The localized name of the delivery option is prepended to the shipping cost
                // text.
                shipText = CShippingOptionsUtil.getLocalizedShippingOptions(
                        getParentView().getContext(), deliveryOption)
                        + shipText;
                // The amount is the order's shipping total, not the price of the chosen option.
                String shipMethodValueStr = applyCurrencySign(mOrder.getShippingTotal());

                shipMethod.setVisibility(View.VISIBLE);
                shipPriceAmount.setVisibility(View.VISIBLE);

                shipMethod.setText(shipText);
                shipPriceAmount.setText(shipMethodValueStr);
            }
        }

        FontUtils.setCustomFontRegular(shipMethod);
        FontUtils.setCustomFontRegular(shipPriceAmount);
    }

    /**
     * The view's layout params must be RelativeLayout.LayoutParams or this cast throws; margins
     * are set in raw pixels, with the bottom margin always 10.
     */
    private void setViewMargin(View view, int topMargin) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(0, topMargin, 0, 10);

        view.setLayoutParams(layoutParams);
    }

    /**
     * The order matters: manageSectionTitle assigns mPriceTitleDisplay and setOrderTotalDisplay
     * assigns mOrderTotalAmnt before setViewCollapsed and setViewExpanded use them. The margin of
     * 80 set first is replaced by 50 in setViewCollapsed, which also resets isViewExpanded.
     */
    private void setViews() {
        setViewMargin(mSectionDivider, 80);
        manageSectionTitle();
        setShippingPriceDisplay();
        setAccountPromoDisplay();
        setOrderSubtotalDisplay();
        setSalesTaxDisplay();
        setOrderTotalDisplay();
        showDiscountsShortView();
        setViewCollapsed();
    }

    private void showDiscountsShortView() {

        TextView discountTitleTxtVw = (TextView) super.getIncludeContainer().findViewById(R.id.runningTotalDiscount);

        FontUtils.setCustomFontRegular(discountTitleTxtVw);

        float discountTotal = CUiUtils.getTotalDiscounts(mOrder);

        Logger.d("shipping discountTotal: " + discountTotal);

        // Non-retail cases: a positive discount total, for example 7.5, shows the discount label
        // followed by "-" and the formatted 7.5, visible only when collapsed. With no discount,
        // guests get the logged-out title and everyone else has the line hidden.
        if (!isP2RViewSelected) {
            // discount section is visible when predefined discounts are
            // available
            if (discountTotal > 0) {
                String discountTitle = getParentView().getResources()
                        .getString(R.string.sf_order_discount)
                        + "-"
                        + applyCurrencySign(discountTotal);

                discountTitleTxtVw.setText(discountTitle);

                if (isViewExpanded) {
                    discountTitleTxtVw.setVisibility(View.INVISIBLE);
                } else {
                    discountTitleTxtVw.setVisibility(View.VISIBLE);
                }
            } else { // discount section is invisible when none is available...
                if (mCartViewModel.isGuest()) {
                    showHideDiscountTitleForDummyUser(discountTitleTxtVw);
                } else {
                    discountTitleTxtVw.setVisibility(View.INVISIBLE);
                }
            }
        } else { // P2R please select retail store text display
            // Retail orders reuse this line as a store prompt while the first ship bin has no
            // store ID, and hide it once a store is set.
            if (CUiUtils.getShipBin(mOrder, 0).getStoreId() == null) {
                discountTitleTxtVw.setText(R.string.sf_select_retail_store);
                discountTitleTxtVw.setTextColor(mPriceBrakeDownView.getResources().getColor(
                        R.color.sf_strd_edit_txt_color));

                discountTitleTxtVw.setVisibility(View.VISIBLE);
            } else {
                // hide it when the store is selected
                discountTitleTxtVw.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collapsed guests see the logged-out discount title; when expanded it is hidden but keeps its
     * layout space.
     */
    private void showHideDiscountTitleForDummyUser(TextView discountTitleTxtVw) {
        if (isViewExpanded) {
            discountTitleTxtVw.setVisibility(View.INVISIBLE);
        } else {
            String discountTitle = getParentView().getResources()
                    .getString(R.string.sf_order_logged_out_user_discount_title);
            discountTitleTxtVw.setText(discountTitle);
            discountTitleTxtVw.setVisibility(View.VISIBLE);

        }
    }

    /**
     * True for non-retail orders; for retail orders, true only when store row data exists, since
     * the isRetail test inside is always false there.
     */
    private boolean showTitleTotal() {
        if (!mCartViewModel.isRetail()) {
            return true;
        } else {
            return !mCartViewModel.isRetail()
                    || mCartViewModel.getStoreRowData() != null;
        }
    }

    /**
     * The lookup runs on the io scheduler and is observed on the main thread. Every outcome sets
     * some text: the description when the promotion has a non-empty one, and the promotion name
     * when it is null, has an empty description, fails, or completes without a value.
     */
    private void updatePromotionDescription(final String promoName, final TextView promoDescriptionView){
        if(mDisposables == null) {
            mDisposables = new CompositeDisposable();
        }
        mDisposables.add(EcommercePromotionResource.getPromotionByNameMaybe(getParentView().getContext(), promoName, true)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableMaybeObserver<Promotion>(){
                    @Override
                    public void onSuccess(Promotion promotion) {
                        if(promotion != null && !TextUtils.isEmpty(promotion.getDescription())){
                            promoDescriptionView.setText(promotion.getDescription());
                        }else{
                            promoDescriptionView.setText(promoName);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        promoDescriptionView.setText(promoName);
                    }

                    @Override
                    public void onComplete() {
                        promoDescriptionView.setText(promoName);
                    }
                }));
    }

    public boolean getExpandedState() {
        return isViewExpanded;
    }

    /**
     * Rebuilds everything from the new order and leaves the section collapsed; isP2RViewSelected
     * keeps the value captured at construction.
     */
    public void onOrderUpdate(Order order) {
        mOrder = order;
        List<CUiUtils.ItemDescPrice> productList = CUiUtils.getDescriptionAndPrice(mOrder,
                CommonSettingsPreferences.getAppLocale(getParentView().getContext()), isP2RViewSelected,
                mCartViewModel.getCartSkus());
        setProductPriceDisplay(productList);
        setViews();
    }

    /**
     * The header total comes back only when showTitleTotal allows it, so a retail order without
     * store data keeps it hidden.
     */
    public void setViewCollapsed() {
        isViewExpanded = false;

        setViewMargin(mSectionDivider, 50);

        mCollapseViewIcon.setImageResource(R.drawable.ic_collapsed_alt);
        if (showTitleTotal()) {
            mPriceTitleDisplay.setVisibility(View.VISIBLE);
        }

        mPriceBrakeDownView.setVisibility(View.GONE);

        showDiscountsShortView();
    }

    /**
     * The header total is set to GONE here, while manageSectionTitle uses INVISIBLE when expanded.
     * Focus then moves to the grand total in the breakdown.
     */
    public void setViewExpanded() {
        isViewExpanded = true;

        setViewMargin(mSectionDivider, 10);
        mCollapseViewIcon.setImageResource(R.drawable.ic_expanded_alt);
        mPriceBrakeDownView.setVisibility(View.VISIBLE);
        mPriceTitleDisplay.setVisibility(View.GONE);

        showDiscountsShortView();

        if (!mOrderTotalAmnt.isFocused()) {
            mOrderTotalAmnt.requestFocus();
        }
    }
}
