/*
 * Loads fonts for one SKU a range at a time from the design-asset resources. The first fetch
 * resolves and caches the URI of the first category in the first FONT category group; each fetch
 * then requests a range of assets from that URI, converts each to a FontDesignAsset, downloads its
 * preview file, and keeps only fonts not delivered before and, when premium text is requested,
 * those that support it. Both load methods turn any failure into an empty list.
 */
package com.branetec.mobile.builder.ui.fontpicker;

import android.content.Context;

import androidx.annotation.h0;
import androidx.annotation.y0;

import c.t.n;

import com.google.gson.Gson;
import com.branetec.mobile.builder.common.network.DesignDataManager;
import com.branetec.mobile.checkout.api.v2.search.DesignAssetCategoryTreeResource;
import com.branetec.mobile.checkout.api.v2.search.DesignAssetResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.checkout.datamodel.search.DesignAssetCategory;
import com.branetec.mobile.checkout.datamodel.search.DesignAssetCategoryGroup;
import com.branetec.mobile.checkout.datamodel.search.FontDesignAsset;

import java.util.ArrayList;
import java.util.List;

public class FontsDataSource extends n<FontDesignAsset> {

    private Context mContext;
    private String mSkuId;
    private final boolean mPremiumText;
    /**
     * Every font delivered by this instance so far, used to drop repeats across ranges; it only
     * grows.
     */
    private List<FontDesignAsset> mFontsBackingList;
    /**
     * Null until the first getData resolves it, so the category tree is requested once per
     * instance.
     */
    private String mDesignAssetCategoryTreeUrl = null;

    public FontsDataSource(Context context, String skuId, boolean premiumText) {
        mContext = context;
        mSkuId = skuId;
        mPremiumText = premiumText;
        mFontsBackingList = new ArrayList<>();
    }

    private boolean containsInList(List<FontDesignAsset> list, FontDesignAsset item){
        for (FontDesignAsset fontDesignAsset: list
             ) {
            // Two fonts count as the same when both id and name match, ignoring case.
            if(fontDesignAsset.getId().equalsIgnoreCase(item.getId()) && fontDesignAsset.getName().equalsIgnoreCase(item.getName()))
                return true;
        }
        return false;
    }
    @y0
    private List<FontDesignAsset> getData(int startPosition, int count) throws Exception {

        DesignDataManager designDataManager = new DesignDataManager(mContext);
        ISFSession session = SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);

        if(mDesignAssetCategoryTreeUrl == null) {
            // An empty group or category list makes get(0) throw, which the load methods turn into
            // an empty list.
            DesignAssetCategoryGroup designAssetCategoryGroup = DesignAssetCategoryTreeResource.getInstance()
                    .getDesignAssetCategoryTree(session, DesignAssetResource.DesignAssetType.FONT, mSkuId, true).getDesignAssetCategoryGroups().get(0);
            DesignAssetCategory designAssetCategory = designAssetCategoryGroup.getDesignAssetCategories().get(0);

            mDesignAssetCategoryTreeUrl = designAssetCategory.getDesignAssetCategoryUri();
        }


        List<DesignAsset> designAssets= DesignAssetResource.getInstance().getDesignAssetsByTypeFromTree(session, mDesignAssetCategoryTreeUrl,
                DesignAssetResource.DesignAssetType.FONT, mSkuId, startPosition, count, null , true);

        List<FontDesignAsset> fontDesignAssets = new ArrayList<>();
        for (DesignAsset designAsset : designAssets) {
            try {
                // The Gson round-trip re-reads the generic asset as a FontDesignAsset from its
                // JSON form.
                Gson gson = new Gson();
                FontDesignAsset result = FontDesignAsset.objectFromData(gson.toJson(designAsset));
                result = designDataManager.downloadFontPreviewFile(result).i();
                // Kept only if non-null, unseen and, when mPremiumText is true, premium-text
                // capable; with the flag false every unseen font passes. Because of this filter a
                // result can hold fewer than count items.
                if(result != null && !containsInList(mFontsBackingList,result) && (!mPremiumText || (mPremiumText && result.isPremiumTextSupport()))) {
                    fontDesignAssets.add(result);
                    mFontsBackingList.add(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fontDesignAssets;
    }

    @y0
    @Override
    public void loadInitial(@h0 d_2 params, @h0 b_2<FontDesignAsset> callback) {

        try {
            // On success the start value is passed back alongside the list; on failure an empty
            // list is passed with it instead of rethrowing.
            callback.a(getData(params.a, params.b),
                    params.a);
        } catch (Exception e){
            callback.a(new ArrayList<>(),
                    params.a);

        }

    }

    @y0
    @Override
    public void loadRange(@h0 g_2 params, @h0 e_2<FontDesignAsset> callback) {

        try {
            callback.a(getData(params.a, params.b));
        } catch (Exception e){
            callback.a(new ArrayList<>());
        }
    }
}
