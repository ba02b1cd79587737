package com.branetec.product.builder.impl;

import android.content.Context;
import android.net.Uri;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.api.v2.SKUResource;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.product.SFImage;
import com.branetec.product.builder.ISFSinglePhotoProjectBuilder;
import com.branetec.util.CLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Project builder for single photo project.
 */
public class CSinglePhotoProjectBuilder extends CProjectBuilderBase implements
        ISFSinglePhotoProjectBuilder {

    private static final CLogger sLogger = CLogger.getInstance(CSinglePhotoProjectBuilder.class
            .getName());

    /**
     * Constructor.
     *
     * @param context the current context
     * @param skuId the desired SKUId (as opposed to product id)
     */
    public CSinglePhotoProjectBuilder(Context context, String skuId) {
        super(context);
        // Fetched and registered here so setImage and setProductImage can read the SKU from the
        // map.
        SKUInfo sku = SKUResource.getInstance()
                .get(CSessionManager.getActiveSession(), skuId);
        addSKU(sku);
    }

    /**
     * Specifies the project asset image.
     *
     * @param image the image object
     */
    @Override
    public void setImage(SFImage image) {
        List<CProjectSurface> projectSurfaces = new ArrayList<CProjectSurface>();
        // it's singlePhoto, there should be only one
        SKUInfo sku = m_skuMap.values().iterator().next();
        String catName = getCategoryName(sku.get_id());
        // A new key on every call, so calling setImage again adds a second category with the same
        // name.
        CCategorySkuInfo catInfo = new CCategorySkuInfo(catName, sku.get_id());

        projectSurfaces.add(asFullBleedSurface(sku, catName, image, 1));
        setProjectSurfaces(catInfo, projectSurfaces);
    }

    /**
     * Specifies the product image.
     *
     * @param imageUri the URI of the product image, such as:
     *            file://&lt;mnt&gt;&lt;sdcard&gt;&lt;folder&gt;&lt;image.jpg&gt;
     */
    @Override
    public void setProductImage(Uri imageUri) {
        // Uses the same category name as setImage, so the product image is keyed to that category.
        String catName = getCategoryName(m_skuMap.values().iterator().next().get_id());
        setProductImage(catName, imageUri);
    }

}
