/*
 * Edit-mode gift help bubble, whose tips section holds a single bullet.
 */
package com.branetec.mobile.library.builder.ui.info;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.logging.Logger;

public class GiftsEditInfoBubbleLayout extends GiftsInfoBubbleLayout {


    public GiftsEditInfoBubbleLayout(Context context) {
        super(context);
    }

    public GiftsEditInfoBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftsEditInfoBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected StringBuilder getBulletProductTips() {
        StringBuilder bulletProductTips = new StringBuilder();
        try {
            // Builds one line of a bullet, a space, the tip text and a newline. If the resource
            // lookup throws, the error is logged and an empty builder is returned.
            bulletProductTips.append("\u2022" + " " + getResources().getString(R.string.gift_info_customization_tips_1) + "\n");
        } catch (Exception e) {
            Logger.e(e);
        }
        return bulletProductTips;
    }
}
