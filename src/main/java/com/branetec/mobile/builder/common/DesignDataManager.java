/*
 * Extends the network DesignDataManager with queries for design groups, return-address envelope
 * designs and logos. Each query method returns a lambda that looks up the current or guest session
 * and calls a design resource. The lambda then reports the results through its emitter's onNext,
 * onSuccess, onError or onComplete callbacks. The category resource and availability helper are
 * created with the instance, and their setters replace them for later calls.
 */
package com.branetec.mobile.builder.common;

import android.content.Context;

import androidx.annotation.h0;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.checkout.api.v2.search.DesignAssetResource;
import com.branetec.mobile.checkout.api.v2.search.DesignCategoryResource;
import com.branetec.mobile.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.checkout.datamodel.search.LogoDesignAsset;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.commons.Util.ApplicationMetadata;
import com.branetec.mobile.commons.Util.ProductAvailabilityHelper;

import f.a.b0;
import f.a.k0;

import java.util.ArrayList;
import java.util.List;

public class DesignDataManager extends
    com.branetec.mobile.builder.common.network.DesignDataManager {
    protected static final String TAG = DesignDataManager.class.getName();

    /**
     * Created from DesignCategoryResource.getInstance() when the manager is built;
     * setDesignCategoryResource replaces it for calls made afterwards.
     */
    private DesignCategoryResource mDesignCategoryResource = DesignCategoryResource.getInstance();

    private ProductAvailabilityHelper mProductAvailabilityHelper = new ProductAvailabilityHelper();

    public DesignDataManager(@h0 Context context) {
        super(context);
    }

    public b0<DesignGroup> getDesignGroupsForDesignCategory(final List<String> skuIds, final String
        cat, final String subcat) {
        // All work runs inside the lambda and is reported through the emitter, so any exception,
        // including a null subcat failing equalsIgnoreCase, goes to onError instead of being
        // thrown.
        return b0.p1(e -> {
            try {
                CSFSession sesh = (CSFSession)mSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
                List<String> extraParams = new ArrayList<>();
                ApplicationMetadata appMetadata = sesh.getApplicationMetaData();
                // Foil text is requested only for the "cards" subcategory, matched
                // case-insensitively, and only when the helper reports that the app meets the
                // minimum version from the session's application metadata.
                if (subcat.equalsIgnoreCase("cards")
                    && mProductAvailabilityHelper
                    .isAvailableForVersionNonStatic(mContext,
                        appMetadata.getEnableCardsFoilTextMinAppVersion())) {
                    extraParams.add("incFoilText=true");
                }
                for (DesignGroup designGroup : mDesignCategoryResource.getDesignCategory(sesh,
                    cat, skuIds, subcat, extraParams, true).getDesignGroups()) {
                    // A null group or a null supported-design list ends the request with onError,
                    // after any groups already sent by onNext; a group whose supported list is
                    // empty is skipped without error.
                    if (designGroup == null || designGroup.getDesignsSupportedBySKUs(skuIds) ==
                        null) {
                        e.onError(new Throwable("DesignGroup is null"));
                        return;
                    } else if (designGroup.getDesignsSupportedBySKUs(skuIds).size() > 0) {
                        e.onNext(designGroup);
                    }
                }
                // Reached only when every group passed the null checks.
                e.onComplete();
            } catch (Exception e1) {
                e.onError(e1);
            }
        });
    }

    public k0<DesignAsset> getFirstReturnAddressEnvelopeDesign(final SKUInfo sku, final
    CommerceOption comOp) {
        return k0.A(e -> {

            // There is no try/catch here, so a failing session or resource call, or an empty list
            // making get(0) throw IndexOutOfBoundsException, leaves the lambda as an exception.
            CSFSession sesh = (CSFSession)mSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
            // Same query as getReturnAddressEnvelopeDesigns except that it passes 1 where that
            // method passes 100.
            List<DesignAsset> designs = mDesignAssetResource
                .getDesignAssetsByType(sesh,
                    DesignAssetResource.DesignAssetType.DESIGNSURFACE,
                    sku.get_id(),
                    comOp.getAttributes().getBuilderSurfaceType(),
                    0,
                    1,
                    null,
                    true);
            e.onSuccess(designs.get(0));
        });

    }

    public k0<LogoDesignAsset> getLogo(final SKUInfo sku, final boolean landscape, final
    boolean light) {
        // The predicate keeps a logo only when both its landscape and light flags equal the
        // requested ones; for example landscape=true, light=false matches only a landscape logo
        // that is not light.
        return getLogos(sku).f2(lda -> {
                boolean ret = true;
                if (lda.isLandscapeLogo() != landscape) {
                    ret = false;
                }
                if (lda.isLightLogo() != light) {
                    ret = false;
                }
                return ret;
            }
        ).i2();
    }

    public k0<List<DesignAsset>> getReturnAddressEnvelopeDesigns(final SKUInfo sku, final
    CommerceOption comOp) {
        return k0.A(e -> {
            CSFSession sesh = (CSFSession)mSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
            List<DesignAsset> designs = mDesignAssetResource
                .getDesignAssetsByType(sesh,
                    DesignAssetResource.DesignAssetType.DESIGNSURFACE,
                    sku.get_id(),
                    comOp.getAttributes().getBuilderSurfaceType(),
                    0,
                    100,
                    null,
                    true);
            // The whole list is passed to onSuccess, even when it is empty.
            e.onSuccess(designs);
        });
    }

    public void setDesignCategoryResource(DesignCategoryResource designCategoryResource) {
        mDesignCategoryResource = designCategoryResource;
    }

    /**
     * Replaces the helper used for the cards foil-text version check.
     */
    public void setProductAvailabilityHelper(ProductAvailabilityHelper productAvailabilityHelper) {
        mProductAvailabilityHelper = productAvailabilityHelper;
    }
}
