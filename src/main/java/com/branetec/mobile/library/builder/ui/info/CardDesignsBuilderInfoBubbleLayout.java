/*
 * Extends the parent's customization tips with three foil-text bullets, keeping the parent's three
 * constructors.
 */
package com.branetec.mobile.library.builder.ui.info;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.logging.Logger;

public class CardDesignsBuilderInfoBubbleLayout extends CardsBuilderInfoBubbleLayout {
    public CardDesignsBuilderInfoBubbleLayout(Context context) {
        super(context);
    }

    public CardDesignsBuilderInfoBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardDesignsBuilderInfoBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected StringBuilder getBulletProductTips() {
        // Appends to the builder the parent returns, so the result is the parent's tips followed
        // by the foil bullets.
        StringBuilder response = super.getBulletProductTips();
        try {
            // The leading newline puts the first foil bullet on a new line after the parent's
            // text.
            response.append("\n");

            response.append("\u2022 ");
            response.append(getResources().getString(R.string.cards_help_customization_tips_foil_text_1));
            response.append("\n");

            response.append("\u2022 ");
            response.append(getResources().getString(R.string.cards_help_customization_tips_foil_text_2));
            response.append("\n");

            response.append("\u2022 ");
            response.append(getResources().getString(R.string.cards_help_customization_tips_foil_text_3));
        } catch (Exception ex) {
            // A failed resource lookup is logged and the bullets appended before it are kept.
            Logger.e(ex);
            Logger.e(ex.getMessage());
        }
        return response;
    }
}
