// Stand-in for the Afterpay payment SDK's price breakdown view (com.afterpay.android.view), which
// no registry serves here: one TextView (the view's first child, which the app restyles) that
// shows the total split into four payments.
package com.afterpay.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AfterpayPriceBreakdown extends LinearLayout {

    private final TextView mTextView;
    private BigDecimal mTotalAmount = BigDecimal.ZERO;

    public AfterpayPriceBreakdown(Context context) {
        this(context, null);
    }

    public AfterpayPriceBreakdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        addView(mTextView);
        updateText();
    }

    public BigDecimal getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        mTotalAmount = totalAmount != null ? totalAmount : BigDecimal.ZERO;
        updateText();
    }

    private void updateText() {
        BigDecimal instalment = mTotalAmount.divide(BigDecimal.valueOf(4), 2, RoundingMode.HALF_UP);
        mTextView.setText("or 4 payments of " + instalment.toPlainString() + " with Afterpay");
    }
}
