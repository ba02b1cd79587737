/*
 * Fills the payment section of an order screen from the customer's stored card, and converts
 * PaymentType to and from its JSON string form. setPaymentInfoDisplay is static and works on
 * whatever region and view it is given, not on an instance's fields. It shows the card's last four
 * digits and switches the title, colour and icon when the card has expired.
 */
package com.branetec.ui.utils;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.android.generated.bean.PaymentType;
import com.branetec.ColorIds;
import com.branetec.DrawableIds;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.ViewIds;
import com.branetec.StringIds;
import com.branetec.ui.view.AOrderDetailView;
import com.branetec.util.CCreditCardUtil;
import com.branetec.util.CLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CPaymentInfoDisplayUtil extends AInfoSectionUtil
{
    
    public CPaymentInfoDisplayUtil(AOrderDetailView view, ViewGroup parentView)
    {
        super(view, parentView);
    }
    
    /**
     * With no stored payment, only the title changes and the description is hidden; the icon and
     * title colour keep whatever an earlier call set.
     */
    public static void setPaymentInfoDisplay(AOrderDetailView view, 
                                             FragmentManager fragmentManager,
                                             ViewGroup includeRegion,
                                             CBranetecCustomer consumer)
    {       
        ImageView paymentIcon = (ImageView)includeRegion.findViewById(ViewIds.editDetailIcon);
        TextView paymentMethodTitle = (TextView)includeRegion.findViewById(ViewIds.sectionTitle);
        TextView paymentMethodDesc = (TextView)includeRegion.findViewById(ViewIds.sectionDescription);

        PaymentType payment = consumer.getPaymentInfo();
        if (payment != null)
        {
            paymentMethodDesc.setVisibility(View.VISIBLE);
            // The description is the localized prefix followed by the last four characters of the
            // card number, or just the prefix when the number is null.
            String cardNumber = view.getResources().getString(StringIds.sf_order_creditcard_end_num) + getCCNoForDisplay(payment.getCardnumber());
            paymentMethodDesc.setText(cardNumber);
            
            // CCreditCardUtil decides expiry; an expired card gets the required-edit icon, the
            // error colour and the expired title.
            if (isExpired(payment))
            {
                paymentIcon.setImageResource(DrawableIds.ic_edit_alt_required);
                paymentMethodTitle.setTextColor(view.getResources().getColor(ColorIds.sf_error_message_txt_color));
                paymentMethodTitle.setText(view.getResources().getString(StringIds.sf_error_card_expired));
            }
            else
            {
                paymentIcon.setImageResource(DrawableIds.ic_edit_alt);
                paymentMethodTitle.setTextColor(view.getResources().getColor(ColorIds.sf_section_title_font));
                paymentMethodTitle.setText(view.getResources().getString(StringIds.sf_billing_known));
            }
        }
        else
        {
            paymentMethodTitle.setText(view.getResources().getString(StringIds.sf_billing_unknown));
            paymentMethodDesc.setVisibility(View.INVISIBLE);
        }       
    }
    
    /**
     * Returns the JSON text of the payment, or an empty string when serialization throws
     * JSONException.
     */
    public static String convertPaymentType2String(PaymentType pt)
    {
        String strPaymentInfo = "";
        try
        {
            strPaymentInfo = pt.toJSON().toString();
        }
        catch (JSONException e)
        {
            sLogger.error("failed to convert payment info to string: " + e.getStackTrace());
        }
        return strPaymentInfo;
    }
    
    /**
     * Reverses convertPaymentType2String; malformed JSON yields null, so callers must check the
     * result.
     */
    public static PaymentType convertString2PaymentType(String strPaymentInfo)
    {
        PaymentType payment = null;
        try
        {
            payment = PaymentType.newFromJSON(new JSONObject(strPaymentInfo));
        }
        catch (JSONException e)
        {
            sLogger.error("failed to convert payment info to PaymentType: " + e.getStackTrace());
        }
        return payment;
    }
    
    /**
     * Keeps the last four characters, e.g. "4111111111111111" gives "1111"; null gives "".
     */
    private static String getCCNoForDisplay(String cardNumber)
    {        
        if (cardNumber != null)
        {
            int length = cardNumber.length();
            cardNumber = cardNumber.substring((length - 4), length);
        }
        else
        {
            cardNumber = "";
        }
        
        return cardNumber;
    }
    
    public static boolean isExpired(PaymentType payment)
    {
        return CCreditCardUtil.isExpired(payment);
    }
    
    private static CLogger sLogger = CLogger.getInstance(CPaymentInfoDisplayUtil.class.getName());
}
