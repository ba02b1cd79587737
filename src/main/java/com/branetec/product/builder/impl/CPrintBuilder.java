/*
 * Builds print projects that may hold several SKUs, one surface category per SKU. Each setImages
 * call fetches the SKU for the active session and registers it. It then turns every image into a
 * numbered full-bleed surface and stores that list under a category derived from the SKU id, ready
 * for the base class's build.
 */
package com.branetec.product.builder.impl;

import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.api.v2.SKUResource;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.product.ISFPrintBuilder;
import com.branetec.product.SFImage;
import com.branetec.util.CLogger;

import java.util.List;

/**
 * Project builder for print project.
 */
public class CPrintBuilder extends CProjectBuilderBase implements ISFPrintBuilder {

    private static final CLogger sLogger = CLogger.getInstance(CPrintBuilder.class
            .getName());

    public CPrintBuilder(Context context) {
        super(context);
        // Multi-SKU mode makes build put each category's SKU id on its SurfaceCategory instead of
        // setting one project-level commerce SKU, and lets surface quantities through.
        m_isMultSkus = true;
    }

    @Override
    public void setImages(String skuId, List<SFImage> projectImages) {
        SKUInfo sku = SKUResource.getInstance().get(CSessionManager.getActiveSession(), skuId);
        // getCategoryName on the next line reads the SKU from m_skuMap, so it must be registered
        // first; the repeat inside asFullBleedSurfaceList just overwrites the same entry.
        addSKU(sku);
        String catName = getCategoryName(skuId);

        List<CProjectSurface> projectSurfaces = asFullBleedSurfaceList(sku, catName,
                projectImages);

        CCategorySkuInfo catInfo = new CCategorySkuInfo(catName, skuId);
        setProjectSurfaces(catInfo, projectSurfaces);
    }
}
