/*
 * Relative-layout bubble that shows delivery disclaimer text. Callers construct it and then call
 * inflateBubble, which fills it from the delivery_options_info_bubble layout and applies the
 * regular custom font to its text.
 */
package com.branetec.mobile.library.checkout.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.FontUtils;

public class DeliveryDisclaimerInfoBubble extends RelativeLayout {

	public DeliveryDisclaimerInfoBubble(Context context) {
		super(context);
	}
	
	public DeliveryDisclaimerInfoBubble inflateBubble() {
		// Passing this as the root attaches the layout to the bubble, and inflate then returns
		// that root. That is why the cast below returns this same bubble.
		View inflatedView = inflate(getContext(), R.layout.delivery_options_info_bubble, this);
		
		/* Init the views */
		FontUtils.setCustomFontRegular((TextView)inflatedView.findViewById(R.id.infoText));
				
		return (DeliveryDisclaimerInfoBubble) inflatedView; 
	}

	public DeliveryDisclaimerInfoBubble(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeliveryDisclaimerInfoBubble(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
