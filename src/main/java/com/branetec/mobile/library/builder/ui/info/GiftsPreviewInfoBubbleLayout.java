/*
 * Preview-mode gift help bubble whose tips depend on the 3D model. When the preview data manager
 * reports the SKU's Android 3D model ready, it lists two tips. Otherwise it falls back to the same
 * single tip the edit bubble shows.
 */
package com.branetec.mobile.library.builder.ui.info;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.gifts.preview3d.PreviewDataManagerFactory;
import com.branetec.mobile.library.commons.logging.Logger;

public class GiftsPreviewInfoBubbleLayout extends GiftsInfoBubbleLayout {

    public GiftsPreviewInfoBubbleLayout(Context context) {
        super(context);
    }

    public GiftsPreviewInfoBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftsPreviewInfoBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected StringBuilder getBulletProductTips() {
        StringBuilder bulletProductTips = new StringBuilder();
        try {
            // is3DReady is given the SKU id and its Android 3D model, with null as the third
            // argument. A true result adds tips 2 and 3, and a false result adds tip 1. Any
            // exception is logged, and lines already appended are kept, so a failure on tip 3
            // still returns tip 2.
            if (PreviewDataManagerFactory.get3DDataManager(getContext())
                    .is3DReady(mSku.get_id(), mSku.getAttributes().getAndroid3dModel(), null)) {
                bulletProductTips.append("\u2022" + " " + getResources().getString(R.string.gift_info_customization_tips_2) + "\n");
                bulletProductTips.append("\u2022" + " " + getResources().getString(R.string.gift_info_customization_tips_3) + "\n");
            } else {
                bulletProductTips.append("\u2022" + " " + getResources().getString(R.string.gift_info_customization_tips_1) + "\n");
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return bulletProductTips;
    }
}
