/*
 * Shows a dismissible hint about foil die-cut options only when the square and rounded foil SKUs
 * in the given list have equal prices. When the prices differ, a SKU is missing or anything
 * throws, nothing is inflated and the error is logged, so getDismissBtn returns null.
 */
package com.branetec.mobile.library.builder.ui.info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.BuilderHelper;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;

public class CardsFoilOptionsInfoBubbleLayout extends LinearLayout {

    private ImageButton mDismissBtn;
    private TextView mTextMsg;

    public CardsFoilOptionsInfoBubbleLayout(Context context) {
        super(context);
    }

    public CardsFoilOptionsInfoBubbleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardsFoilOptionsInfoBubbleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * If either foil SKU is missing, the null dereference in the price check is caught below, and
     * the view stays empty.
     */
    public void inflateInfoBubbleLayout(List<SKUInfo> skuList) {

        try {
            new BuilderHelper(new ShoppingCartDataManager());

            SKUInfo squareFoil = BuilderHelper.getSkuInfoByDieCutAndWeight("square", "stationeryCardstockFoil", skuList);
            SKUInfo roundedFoil = BuilderHelper.getSkuInfoByDieCutAndWeight("rounded", "stationeryCardstockFoil", skuList);
            // The bubble is only shown when both die cuts cost the same
            if (!squareFoil.getAttributes().getPrice().equals(roundedFoil.getAttributes().getPrice())) {
                return;
            }
            View mainView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cards_builder_foil_options_help_bubble, this);
            mDismissBtn = mainView.findViewById(R.id.dismissBtn);

            mTextMsg = mainView.findViewById(R.id.foil_option_help_text);
            mTextMsg.setTypeface(FontUtils.getBranetecFont(getContext()));
            // The message is filled with the rounded die cut's display name.
            mTextMsg.setText(getResources().getString(R.string.cards_builder_foil_option_text, roundedFoil.getAttributes().getDieCutName()));
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Null unless inflation succeeded, so callers must check before attaching a listener.
     */
    public ImageButton getDismissBtn() {
        return mDismissBtn;
    }
}
