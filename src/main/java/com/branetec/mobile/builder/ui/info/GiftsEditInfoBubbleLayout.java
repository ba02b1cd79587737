/*
 * Product info bubble for the edit screen, whose tips section always holds the single first
 * customization tip as a bullet line. Any exception while reading the string resource is printed
 * and an empty builder is returned.
 */
package com.branetec.mobile.builder.ui.info;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.R;

public class GiftsEditInfoBubbleLayout extends GiftsInfoBubbleLayout {

    public GiftsEditInfoBubbleLayout(Context context) {
        super(context);
    }

    @Override
    protected StringBuilder getBulletProductTips(){
        StringBuilder customizationTips = new StringBuilder();

        try {
            customizationTips.append("\u2022 ").append(getResources().getString(R.string.gift_info_customization_tips_1)).append("\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customizationTips;
    }

    public GiftsEditInfoBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftsEditInfoBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
