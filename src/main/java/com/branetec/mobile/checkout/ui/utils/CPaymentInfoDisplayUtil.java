/*
 * Static helpers for the payment section of an order detail screen: they turn a Payment into JSON
 * text and back, find a payment in a list by id, and check for an expired card or missing PayPal
 * details. setPaymentInfoDisplay fills the section's title, description and edit icon from the
 * cart's payment. The constructor only passes the views to the base class; none of the static
 * methods reads that instance state.
 */
package com.branetec.mobile.checkout.ui.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.branetec.android.generated.v2.bean.CreditCard;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.view.AOrderDetailView;
import com.branetec.mobile.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.checkout.util.CCreditCardViewHelper;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.FontUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CPaymentInfoDisplayUtil extends AInfoSectionUtil {
    /**
     * Used only when parsing a payment string fails.
     */
    private static CLogger sLogger = CLogger.getInstance(CPaymentInfoDisplayUtil.class.getName());
    
    private static final String ACCOUNT_PAYMENTS = "accountPayments";
    
    public CPaymentInfoDisplayUtil(AOrderDetailView mDeliveryMethodView, ViewGroup mIncludeView) {
        super(mDeliveryMethodView, mIncludeView);
    }
    
    /**
     * Returns null instead of throwing when toJSON raises JSONException; a null payment is not
     * guarded and throws NullPointerException.
     */
    public static String converPaymentToString(Payment payment) {
        String paymentStr = null;
        try {
            paymentStr = payment.toJSON().toString();
        } catch (JSONException e) {
            paymentStr = null;
        }
        return paymentStr;
    }
    
    /**
     * Malformed JSON is logged at debug level and yields null, so callers must handle a null
     * result.
     */
    public static Payment converStringToPayment(String paymentStr) {
        Payment payment = null;
        try {
            payment = Payment.newFromJSON(new JSONObject(paymentStr));
        } catch (JSONException e) {
            sLogger.debug("Error creating Payment from str:" + paymentStr, e);
            payment = null;
        }
        return payment;
    }
    
    /**
     * Linear scan returning the first payment whose id matches, so with duplicate ids the earliest
     * one wins. A null or empty list returns null, as does no match.
     */
    public static Payment findPaymentById(List<Payment> paymentList, long paymentId) {
        if (paymentList == null) {
            return null;
        }

        if (paymentList.isEmpty()) {
            return null;
        }

        Payment result = null;
        for (Payment theP: paymentList) {
            if (theP.get_id() == paymentId) {
                result = theP;
                break;
            }
        }
        return result;
    }
    
    /**
     * Keeps the last four characters, e.g. "XXXXXXXXXXXX1234" gives "1234"; null gives an empty
     * string. Input shorter than four characters makes substring throw.
     */
    private static String getCCNoForDisplay(String displayCreditCardNum){
        String result = "";
        if(displayCreditCardNum != null){
            int lengthDisplayNum = displayCreditCardNum.length();
            result = displayCreditCardNum.substring(lengthDisplayNum - 4,lengthDisplayNum);
        }
        return result;
    }

   public static boolean isExpired(CreditCard cc) {
       return CCreditCardViewHelper.isExpired(cc);
   }

   /**
    * True only when the cart's payment id is "PAYPAL" (any case) and the payment has no PayPal
    * details. Expects a non-null cart payment id and payment.
    */
   public static boolean isPayPalInvalid(ShoppingCartViewModel shoppingCartViewModel) {
        boolean result = false;
        if (shoppingCartViewModel.getCart().getPaymentId().equalsIgnoreCase("PAYPAL")
                && shoppingCartViewModel.getPayment().getPaypal() == null) {
            result = true;
        }
        return result;
    }

    /**
     * Branches are checked in order: credit card, then existing PayPal, then a new PayPal payment,
     * then no payment. So a payment holding both a card and PayPal shows as a card.
     */
    public static void setPaymentInfoDisplay(AOrderDetailView printOrderDetailView, FragmentManager childFragmentManager, ViewGroup includeView,
            ShoppingCartViewModel shoppingCartViewModel){
        ImageView editIcon = (ImageView)includeView.findViewById(R.id.editDetailIcon);
        TextView deliveryMethodTypeTextView = (TextView)includeView.findViewById(R.id.sectionTitle);
        TextView deliveryMethodDescriptionTextView = (TextView)includeView.findViewById(R.id.sectionDescription);
        FontUtils.setCustomFontBold(deliveryMethodTypeTextView);
        FontUtils.setCustomFontRegular(deliveryMethodDescriptionTextView);
       
        Payment payment = shoppingCartViewModel.getPayment();
        if(payment != null && payment.getCreditCard() != null){
            deliveryMethodDescriptionTextView.setVisibility(View.VISIBLE);
            // Label followed by the card's last four digits.
            deliveryMethodDescriptionTextView.setText(printOrderDetailView.getResources().getString(R.string.sf_order_creditcard_end_num)+getCCNoForDisplay(payment.getCreditCard().getDisplayNumber()));
            // An expired card switches the icon to the required variant, the title to the error
            // color and the title text to the expired-card message.
            boolean isExpired = isExpired(payment.getCreditCard());
            editIcon.setImageResource(isExpired ? R.drawable.ic_edit_alt_required : R.drawable.ic_edit_alt);
            deliveryMethodTypeTextView.setTextColor(printOrderDetailView.getResources().getColor(
                isExpired ? R.color.sf_error_message_txt_color : R.color.sf_section_title_font));
            deliveryMethodTypeTextView.setText(isExpired ? printOrderDetailView.getResources().getString(R.string.sf_error_card_expired)
                                : printOrderDetailView.getResources().getString(R.string.sf_billing_payment_method));
        } else if (payment != null && payment.getPaypal() != null) {
            // Without an email the description's visibility and text are left as they were before
            // this call.
            if (payment.getPaypal().getEmailId() != null) {
                deliveryMethodDescriptionTextView.setVisibility(View.VISIBLE);
                deliveryMethodDescriptionTextView.setText(includeView.getContext().getString(R.string.paypal) + ": "
                        + payment.getPaypal().getEmailId());
            }
            editIcon.setImageResource(R.drawable.ic_edit_alt);
            deliveryMethodTypeTextView.setTextColor(printOrderDetailView.getResources().getColor(R.color.sf_section_title_font));
            deliveryMethodTypeTextView.setText(printOrderDetailView.getResources().getString(R.string.sf_billing_payment_method));
        } else if(shoppingCartViewModel.isNewPaypalPayment(shoppingCartViewModel.getCart())){
            deliveryMethodDescriptionTextView.setVisibility(View.VISIBLE);
            deliveryMethodDescriptionTextView.setText(printOrderDetailView.getParentActivity().getString(R.string.paypal));
            editIcon.setImageResource(R.drawable.ic_edit_alt);
            deliveryMethodTypeTextView.setTextColor(printOrderDetailView.getResources().getColor(R.color.sf_section_title_font));
            deliveryMethodTypeTextView.setText(printOrderDetailView.getResources().getString(R.string.sf_billing_payment_method));
        } else { //no payment set; a zero price order needs none
            // With no payment, the edit icon is marked required unless the cart is zero price.
            if (!CUiUtils.isZeroPriceOrder(shoppingCartViewModel.getCart())) {
                editIcon.setImageResource(R.drawable.ic_edit_alt_required);
            } else {
                editIcon.setImageResource(R.drawable.ic_edit_alt);
            }
            deliveryMethodTypeTextView.setText(printOrderDetailView.getResources().getString(R.string.sf_billing_unknown));
            // INVISIBLE keeps the description's layout space, so the section does not change
            // height.
            deliveryMethodDescriptionTextView.setVisibility(View.INVISIBLE);
        }
        
    }

}
