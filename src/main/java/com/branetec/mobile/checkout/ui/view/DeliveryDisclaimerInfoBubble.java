/*
 * A RelativeLayout that shows the delivery-options disclaimer bubble. The constructors only pass
 * their arguments to RelativeLayout, and nothing is inflated until inflateBubble is called. That
 * call fills the view from the bubble layout and sets the regular custom font on its info text.
 */
package com.branetec.mobile.checkout.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.util.FontUtils;

public class DeliveryDisclaimerInfoBubble extends RelativeLayout {

    public DeliveryDisclaimerInfoBubble(Context context) {
        super(context);
    }

    /**
     * Inflates the bubble layout into this view and applies the regular font to its text.
     * @return this bubble, holding the inflated content
     */
    public DeliveryDisclaimerInfoBubble inflateBubble() {


        View customBubbleView = RelativeLayout.inflate(getContext(), R.layout.delivery_options_info_bubble, this);
        TextView sampleTextView = (TextView) customBubbleView.findViewById(R.id.infoText);
        FontUtils.setCustomFontRegular(sampleTextView);

        // Because this view is passed as the inflate root, inflate attaches the layout to it and
        // returns this same view, so the cast succeeds.
        return (DeliveryDisclaimerInfoBubble) customBubbleView;
    }

    public DeliveryDisclaimerInfoBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeliveryDisclaimerInfoBubble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public DeliveryDisclaimerInfoBubble(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
