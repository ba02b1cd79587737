/*
 * Renders the payment-method section of an order detail screen from the shopping cart view model.
 * setPaymentInfoDisplay is static and works only on the views passed in. It takes the first
 * matching case in this order: credit card, saved PayPal, new PayPal, Afterpay, then nothing
 * selected. It highlights that case's frame, clears the others, and afterwards hides the Afterpay
 * frame when Afterpay is unavailable. The smaller static helpers format card digits, serialize a
 * payment to JSON text and pass the expiry check along; the constructor only stores views in the
 * base class.
 */
package com.branetec.mobile.library.checkout.ui.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.branetec.android.generated.v2.bean.CreditCard;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.view.AOrderDetailView;
import com.branetec.mobile.library.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.library.checkout.util.CCreditCardViewHelper;
import com.branetec.mobile.library.checkout.util.CUiUtils;

import org.json.JSONException;

public class CPaymentInfoDisplayUtil extends AInfoSectionUtil {


    public CPaymentInfoDisplayUtil(final AOrderDetailView paymentMethodView, ViewGroup container) {
        super(paymentMethodView, container);

    }

    /**
     * Serializes through the payment's own toJSON. A JSONException is swallowed and null is
     * returned, so callers must handle null. A null payment throws NullPointerException, which
     * this catch does not cover.
     */
    public static String converPaymentToString(Payment payment){
        try {
            return payment.toJSON().toString();
        } catch (JSONException ignored) { }

        return null;
    }

    /**
     * Keeps only the last four characters, so a 16-digit number yields characters 12 to 15; null
     * yields an empty string. Input shorter than four characters makes substring throw
     * StringIndexOutOfBoundsException because the start index goes negative.
     */
    public static String getCCNoForDisplay(String ccNo) {
        if (ccNo != null) {
            int lenCCNo = ccNo.length();
            ccNo = ccNo.substring(lenCCNo - 4, lenCCNo);
        } else {
            ccNo = "";
        }
        return ccNo;
    }

    /**
     * Delegates wholly to CCreditCardViewHelper; the result drives the icon, title color and title
     * text in the card branch below.
     */
    public static boolean isExpired(CreditCard creditCard) {
        return CCreditCardViewHelper.isExpired(creditCard);
    }

    public static void setPaymentInfoDisplay(AOrderDetailView paymentMethodView, ViewGroup container, ShoppingCartViewModel shoppingCartViewModel) {

        // All six views are looked up by id inside the given container, so it must be inflated
        // from a layout that has every id; a missing id gives null, and the later calls on it
        // throw.
        ImageView editDetailsButton = container.findViewById(R.id.editDetailIcon);
        TextView sectionTitle = container.findViewById(R.id.sectionTitle);
        TextView sectionDescription = container.findViewById(R.id.sectionDescription);
        FrameLayout frameLayoutCC = container.findViewById(R.id.paymentViewCC);
        FrameLayout frameLayoutPaypal = container.findViewById(R.id.paymentViewPaypal);
        FrameLayout frameLayoutAfterpay = container.findViewById(R.id.paymentViewAfterpay);

        Payment payment = shoppingCartViewModel.getPayment();
        // Branch order sets priority: a payment with a credit card wins even if it also carries
        // PayPal or Afterpay data, and only the first matching branch is rendered.
        if ((payment != null) && (payment.getCreditCard() != null))
        {
            // Exactly one frame gets the selected foreground and the other two are cleared, so
            // switching methods between calls leaves no stale highlight.
            frameLayoutCC.setForeground(AppCompatResources.getDrawable(container.getContext(), R.drawable.payment_view_item_selected_background));
            frameLayoutPaypal.setForeground(null);
            frameLayoutAfterpay.setForeground(null);

            sectionDescription.setVisibility(View.VISIBLE);

            String ccDescription;
            // Prefers the display number and falls back to the raw card number; either way only
            // the last four characters follow the localized prefix.
            if(payment.getCreditCard().getDisplayNumber() != null){
                ccDescription = paymentMethodView.getResources().getString(R.string.sf_order_creditcard_end_num) + getCCNoForDisplay(payment.getCreditCard().getDisplayNumber());
                sectionDescription.setText(ccDescription);
            }
            else{
                ccDescription = paymentMethodView.getResources().getString(R.string.sf_order_creditcard_end_num) + getCCNoForDisplay(payment.getCreditCard().getCardNumber());
                sectionDescription.setText(ccDescription);
            }

            // An expired card swaps in the required-edit icon, the error color and the
            // card-expired title; otherwise the normal icon, color and title are set, so a later
            // call with a valid card resets them.
            boolean isPaymentExpired = isExpired(payment.getCreditCard());

            editDetailsButton.setImageResource(isPaymentExpired? R.drawable.ic_edit_alt_required:R.drawable.ic_edit_alt);
            sectionTitle.setTextColor(paymentMethodView.getResources().getColor(isPaymentExpired? R.color.sf_error_message_txt_color
                                                                                                     :R.color.sf_section_title_font));
            sectionTitle.setText(paymentMethodView.getResources().getString(isPaymentExpired? R.string.sf_error_card_expired
                                                                                                :R.string.sf_billing_payment_method));
            editDetailsButton.setContentDescription(paymentMethodView.getContext().getString(R.string.accessibility_cart_payment_edit_button_payment_selected));
            // The spoken label is the header formatted with the credit card name, then a space and
            // the same ending-digits text that is shown on screen.
            container.setContentDescription(paymentMethodView.getContext().getString(R.string.accessibility_cart_payment_header, paymentMethodView.getContext().getString(R.string.sf_billing_credit_card)) + " " + ccDescription);

        } else if ((payment != null) && (payment.getPaypal() != null))
        {

            frameLayoutPaypal.setForeground(AppCompatResources.getDrawable(container.getContext(), R.drawable.payment_view_item_selected_background));
            frameLayoutCC.setForeground(null);
            frameLayoutAfterpay.setForeground(null);


            // The description changes only when an email is present; otherwise its text and
            // visibility stay as an earlier call left them.
            if(payment.getPaypal().getEmailId() != null){
                sectionDescription.setVisibility(View.VISIBLE);
                sectionDescription.setText(container.getContext().getString(R.string.paypal) + ": " + payment.getPaypal().getEmailId() );
            }

            editDetailsButton.setImageResource(R.drawable.ic_edit_alt);
            sectionTitle.setTextColor(paymentMethodView.getResources().getColor(R.color.sf_section_title_font));

            sectionTitle.setText(paymentMethodView.getResources().getString(R.string.sf_billing_payment_method));
            editDetailsButton.setContentDescription(paymentMethodView.getContext().getString(R.string.accessibility_cart_payment_edit_button_payment_selected));
            container.setContentDescription(paymentMethodView.getContext().getString(R.string.accessibility_cart_payment_header, paymentMethodView.getContext().getString(R.string.paypal)));

        } else if (shoppingCartViewModel.isNewPaypalPayment(shoppingCartViewModel.getCart()))
        {

            // This case comes from the view model's check on the cart rather than from a payment
            // object, so the description shows only the PayPal label.
            frameLayoutPaypal.setForeground(AppCompatResources.getDrawable(container.getContext(), R.drawable.payment_view_item_selected_background));
            frameLayoutCC.setForeground(null);
            frameLayoutAfterpay.setForeground(null);

            sectionDescription.setVisibility(View.VISIBLE);
            sectionDescription.setText(paymentMethodView.getParentActivity().getString(R.string.paypal));
            editDetailsButton.setImageResource(R.drawable.ic_edit_alt);
            sectionTitle.setTextColor(paymentMethodView.getResources().getColor(R.color.sf_section_title_font));

            sectionTitle.setText(paymentMethodView.getResources().getString(R.string.sf_billing_payment_method));
            editDetailsButton.setContentDescription(paymentMethodView.getContext().getString(R.string.accessibility_cart_payment_edit_button_payment_selected));
            container.setContentDescription(paymentMethodView.getContext().getString(R.string.accessibility_cart_payment_header, paymentMethodView.getContext().getString(R.string.paypal)));

        } else if ((((payment != null) && (payment.getAfterpay() != null)) || shoppingCartViewModel.isAfterpayPayment()) && shoppingCartViewModel.getAfterpayConfiguration() != null){

            // Reached when the payment has Afterpay data or the view model flags Afterpay, and
            // only if an Afterpay configuration exists; without one, control falls through to the
            // unselected case.
            frameLayoutAfterpay.setForeground(AppCompatResources.getDrawable(container.getContext(), R.drawable.payment_view_item_selected_background));
            frameLayoutCC.setForeground(null);
            frameLayoutPaypal.setForeground(null);

            sectionDescription.setVisibility(View.VISIBLE);
            sectionDescription.setText(paymentMethodView.getParentActivity().getString(R.string.afterpay));
            editDetailsButton.setImageResource(R.drawable.ic_edit_alt);
            sectionTitle.setTextColor(paymentMethodView.getResources().getColor(R.color.sf_section_title_font));

            sectionTitle.setText(paymentMethodView.getResources().getString(R.string.sf_billing_payment_method));
            editDetailsButton.setContentDescription(paymentMethodView.getContext().getString(R.string.accessibility_cart_payment_edit_button_payment_selected));
            container.setContentDescription(paymentMethodView.getContext().getString(R.string.accessibility_cart_payment_header, paymentMethodView.getContext().getString(R.string.afterpay)));

        }else {

            // Nothing selected: all highlights are cleared and the description is hidden with
            // INVISIBLE, so it still takes up its space.
            frameLayoutPaypal.setForeground(null);
            frameLayoutCC.setForeground(null);
            frameLayoutAfterpay.setForeground(null);

            // A zero-price order keeps the plain edit icon; any other order shows the required
            // icon to ask for a payment method.
            if(CUiUtils.isZeroPriceOrder(shoppingCartViewModel.getCart())){
                editDetailsButton.setImageResource(R.drawable.ic_edit_alt);
            } else {
                editDetailsButton.setImageResource(R.drawable.ic_edit_alt_required);
            }

            sectionTitle.setText(paymentMethodView.getResources().getString(R.string.sf_billing_unknown));
            sectionDescription.setVisibility(View.INVISIBLE);
            editDetailsButton.setContentDescription(paymentMethodView.getContext().getString(R.string.accessibility_cart_payment_edit_button_no_payment_selected));
        }

        // Runs after every branch. The Afterpay frame is hidden when there is no configuration or
        // when the view model reports an invalid order range for Afterpay; otherwise its
        // visibility is not changed here.
        if(shoppingCartViewModel.getAfterpayConfiguration() == null){
            frameLayoutAfterpay.setVisibility(View.GONE);
        }else if(shoppingCartViewModel.isInvalidOrderRangeForAfterpay()){
            frameLayoutAfterpay.setVisibility(View.GONE);
        }


    }
}
