/*
 * Adds three foil customization bullets to the tips list inherited from the cards info bubble. The
 * constructors only pass their arguments to the parent.
 */
package com.branetec.mobile.builder.ui.info;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.R;
import com.branetec.mobile.commons.logging.Logger;

public class CardDesignsBuilderInfoBubbleLayout extends CardsBuilderInfoBubbleLayout{

	public CardDesignsBuilderInfoBubbleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CardDesignsBuilderInfoBubbleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CardDesignsBuilderInfoBubbleLayout(Context context) {
		super(context);
	}
	
	@Override
	protected StringBuilder getBulletProductTips() {
		
		// The parent's tips come first; each foil bullet is prefixed with a newline because the
		// parent text has no trailing one. A failed resource lookup is logged, and the tips built
		// so far are returned.
		final StringBuilder productTipsBuilder = super.getBulletProductTips();
		try{
			productTipsBuilder.append("\n").append("\u2022 ")
			.append(getResources().getString(R.string.cards_help_customization_tips_foil_text_1))
			.append("\n").append("\u2022 ")
			.append(getResources().getString(R.string.cards_help_customization_tips_foil_text_2))
			.append("\n").append("\u2022 ")
			.append(getResources().getString(R.string.cards_help_customization_tips_foil_text_3));
		} catch (Exception ex){
			ex.printStackTrace();
			Logger.e(TAG, ex.getMessage());
		}
		
		return productTipsBuilder;
	}
}
