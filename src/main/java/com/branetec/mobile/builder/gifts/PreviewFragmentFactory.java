/*
 * Picks the preview fragment for a SKU: a 3D fragment when the SKU uses a 3D overlay or its 3D
 * model is reported ready, a plain one otherwise. In each group the in-home variant is used when
 * supported, and mugs get their own 3D fragment.
 */
package com.branetec.mobile.builder.gifts;

import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.gifts.mugs.Mugs3DPreviewFragment;
import com.branetec.mobile.builder.gifts.preview3d.PreviewDataManagerFactory;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;

public class PreviewFragmentFactory {

    /**
     * Matches "mugs" without regard to case; a missing category counts as not a mug.
     */
    private static boolean isMugsSku(SKUInfo sku) {
        return sku.getAttributes().getMobileBuilderProductCategory() != null && 
            sku.getAttributes().getMobileBuilderProductCategory().equalsIgnoreCase("mugs");
    }

    public static GiftsPreviewFragment createGiftsPreviewFragment(SKUInfo sku, Context context) {
        // || binds tighter than ?:, so the readiness check is part of the condition and runs only
        // when uses3DOverlay is false. Example: a mug SKU with a ready model gets
        // Mugs3DPreviewFragment, while a mug without 3D gets the in-home or plain fragment.
        return  CSKUManager.uses3DOverlay(sku) ||
                PreviewDataManagerFactory.get3DDataManager(context).is3DReady(
                        sku.get_id(),
                        sku.getAttributes().getAndroid3dModel(),
                        null) ?
                isMugsSku(sku) ? new Mugs3DPreviewFragment() :
                CSKUManager.isViewInHomeSupported(sku) ? new GiftsPreviewInHome3DFragment()  : new Gifts3DPreviewFragment() :
                CSKUManager.isViewInHomeSupported(sku) ? new GiftsPreviewInHomeFragment() : new GiftsPreviewFragment();
    }
    
}
