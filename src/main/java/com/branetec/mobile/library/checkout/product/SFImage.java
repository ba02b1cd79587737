/*
 * Holds one image picked for checkout: its sanitized full-size and thumbnail URIs, a print
 * quantity, and the asset source type taken from the image URI at construction. Only the quantity
 * can change afterwards.
 */
package com.branetec.mobile.library.checkout.product;

import android.net.Uri;

import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager.AssetSourceType;
import com.branetec.mobile.library.checkout.util.CImageUtils;
import com.branetec.mobile.library.checkout.util.BranetecUtils;

public class SFImage {

    private Uri m_imageUri;
    private Uri m_tnUri;
    /**
     * Defaults to one copy until setQuantity is called, and the setter accepts any int.
     */
    private int m_qty = 1;
    private CAssetManager.AssetSourceType m_type;

    public SFImage(Uri imageUri, Uri tnUri) {
        BranetecUtils.verifyNotNull("imageUri", imageUri);

        m_imageUri = CImageUtils.sane(imageUri);
        m_tnUri = CImageUtils.sane(tnUri);
        // The source type is derived from the sanitized URI, so this line must stay after the sane
        // call.
        m_type = CAssetManager.sourceTypeFromUri(m_imageUri);
    }

    public Uri getImageUri() {
        return m_imageUri;
    }

    public int getQuantity() {
        return m_qty;
    }

    public Uri getThumbnailUri() {
        return m_tnUri;
    }

    public CAssetManager.AssetSourceType getType() {
        return m_type;
    }

    public void setQuantity(int qty) {
        m_qty = qty;
    }

}
