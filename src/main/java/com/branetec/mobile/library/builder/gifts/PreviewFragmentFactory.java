/*
 * Chooses a preview fragment for a SKU. The 3D variants are used when the SKU uses a 3D overlay or
 * its 3D model data is ready, and within them mugs take precedence over view-in-home. Otherwise
 * the result is the view-in-home or the plain fragment.
 */
package com.branetec.mobile.library.builder.gifts;

import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.gifts.mugs.Mugs3DPreviewFragment;
import com.branetec.mobile.library.builder.gifts.preview3d.PreviewDataManagerFactory;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;

public class PreviewFragmentFactory {

	public static GiftsPreviewFragment createGiftsPreviewFragment(SKUInfo sku, Context context) {

		if (CSKUManager.uses3DOverlay(sku) || PreviewDataManagerFactory.get3DDataManager(context).is3DReady(sku.get_id(), sku.getAttributes().getAndroid3dModel(), null)) {
			if (isMugsSku(sku)) {
				return new Mugs3DPreviewFragment();
			} else if (CSKUManager.isViewInHomeSupported(sku)) {
                return new GiftsPreviewInHome3DFragment();
            } else {
				return new Gifts3DPreviewFragment();
			}
		} else if(CSKUManager.isViewInHomeSupported(sku)) {
            return new GiftsPreviewInHomeFragment();
        } else {
			return new GiftsPreviewFragment();
		}
	}

	/**
	 * Matches "mugs" ignoring case; a null category gives false instead of throwing.
	 */
	private static boolean isMugsSku(SKUInfo sku) {

		return sku.getAttributes().getMobileBuilderProductCategory() != null && sku
				.getAttributes().getMobileBuilderProductCategory()
				.equalsIgnoreCase("mugs");
	}
}
