/*
 * Product info bubble for the preview screen, whose tips depend on whether the SKU's 3D model is
 * ready. A ready model gives the second and third customization tips; otherwise the first tip is
 * shown. Each tip is a bullet line ending in a newline.
 */
package com.branetec.mobile.builder.ui.info;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.R;
import com.branetec.mobile.builder.gifts.preview3d.PreviewDataManagerFactory;

public class GiftsPreviewInfoBubbleLayout extends GiftsInfoBubbleLayout {

    public GiftsPreviewInfoBubbleLayout(Context context) {
        super(context);
    }

    @Override
    protected StringBuilder getBulletProductTips(){
        StringBuilder customizationTips = new StringBuilder();

        try {
            // The readiness check uses the SKU id and its Android 3D model attribute. Any
            // exception, including one from a null mSku, is printed, and whatever was appended so
            // far is returned.
            if(PreviewDataManagerFactory.get3DDataManager(getContext()).is3DReady(mSku.get_id(), mSku.getAttributes().getAndroid3dModel(), null)) {
                customizationTips.append("\u2022 ").append(getResources().getString(R.string.gift_info_customization_tips_2)).append("\n");
                customizationTips.append("\u2022 ").append(getResources().getString(R.string.gift_info_customization_tips_3)).append("\n");
            } else {
                customizationTips.append("\u2022 ").append(getResources().getString(R.string.gift_info_customization_tips_1)).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customizationTips;
    }

    public GiftsPreviewInfoBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftsPreviewInfoBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
