// Stand-in for the Afterpay payment SDK's checkout button (com.afterpay.android.view), which no
// registry serves here: a plain button.
package com.afterpay.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AfterpayPaymentButton extends Button {

    public AfterpayPaymentButton(Context context) {
        this(context, null);
    }

    public AfterpayPaymentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Pay with Afterpay");
    }
}
