/*
 * Loads pages of font assets for one SKU on a worker thread for the paging library. getData
 * resolves a category URI once, fetches the requested slice of assets, converts each to a font
 * asset and waits for its preview file to download. It keeps only fonts not seen before and, when
 * the premium-text flag is set, only those supporting premium text. The backing list carries seen
 * fonts across loadInitial and loadRange calls, and both loads turn any failure into an empty
 * page.
 */
package com.branetec.mobile.library.builder.ui.fontpicker;

import android.content.Context;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.paging.PositionalDataSource;

import com.google.gson.Gson;
import com.branetec.mobile.library.builder.common.DesignDataManager;
import com.branetec.mobile.library.checkout.api.v2.search.DesignAssetCategoryTreeResource;
import com.branetec.mobile.library.checkout.api.v2.search.DesignAssetResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAssetCategoryGroup;
import com.branetec.mobile.library.checkout.datamodel.search.FontDesignAsset;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class FontsDataSource extends PositionalDataSource<FontDesignAsset> {
    private Context mContext;
    private String mSkuId;
    /**
     * Null until the first getData call fills it; later pages reuse it.
     */
    private String mDesignAssetCategoryTreeUrl;
    /**
     * Grows with every font returned, so a font already handed out is never returned again by this
     * source.
     */
    private List<FontDesignAsset> mFontsBackingList;
    private final boolean mPremiumText;

    public FontsDataSource(Context context, String skuId, boolean premiumText) {
        mContext = context;
        mSkuId = skuId;
        mPremiumText = premiumText;
        mFontsBackingList = new ArrayList<>();
    }

    /**
     * A match needs both id and name equal, ignoring case; an asset with the same id but another
     * name counts as new.
     */
    private boolean containsInList(List<FontDesignAsset> fontsList, FontDesignAsset designAsset) {
        boolean answer = false;

        for (FontDesignAsset asset : fontsList) {
            if (asset.getId().equalsIgnoreCase(designAsset.getId())) {
                if (asset.getName().equalsIgnoreCase(designAsset.getName())) {
                    answer = true;
                    break;
                }
            }
        }
        return answer;
    }

    /**
     * Callers pass the requested load size as offSet.
     */
    @WorkerThread
    private List<FontDesignAsset> getData(final int startPosition, final int offSet) throws Exception {

        DesignDataManager designDataManager = new DesignDataManager(mContext);
        ISFSession session = SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);

        if (mDesignAssetCategoryTreeUrl == null) {
            // Takes the first category of the first group; an empty tree throws here, and the load
            // methods catch it.
            DesignAssetCategoryGroup categoryGroup = DesignAssetCategoryTreeResource.getInstance().getDesignAssetCategoryTree(session, DesignAssetResource.DesignAssetType.FONT, mSkuId, true).getDesignAssetCategoryGroups().get(0);
            mDesignAssetCategoryTreeUrl = categoryGroup.getDesignAssetCategories().get(0).getDesignAssetCategoryUri();
        }
        List<DesignAsset> assets = DesignAssetResource.getInstance().getDesignAssetsByTypeFromTree(session, mDesignAssetCategoryTreeUrl, DesignAssetResource.DesignAssetType.FONT, mSkuId, startPosition, offSet, null, true);

        List<FontDesignAsset> fontDesignAssets = new ArrayList<>();
        for (DesignAsset asset : assets) {
            try {
                // Round-trips through JSON to read the generic asset as a font asset.
                FontDesignAsset designAsset = FontDesignAsset.objectFromData(new Gson().toJson(asset));
                // Blocks this worker thread until the preview download finishes.
                FontDesignAsset resultAsset = designDataManager.downloadFontPreviewFile(designAsset).blockingGet();
                if (resultAsset != null) {
                    // Skipped duplicates and, with the premium flag, unsupported fonts make a page
                    // shorter than offSet, down to empty.
                    if (!containsInList(mFontsBackingList, resultAsset)) {
                        if (mPremiumText) {
                            if (resultAsset.isPremiumTextSupport()) {
                                fontDesignAssets.add(resultAsset);
                                mFontsBackingList.add(resultAsset);
                            }
                        } else {
                            fontDesignAssets.add(resultAsset);
                            mFontsBackingList.add(resultAsset);
                        }
                    }
                }
            } catch (Exception ex) {
                // A failing asset is logged and skipped; the rest of the page still loads.
                Logger.e(ex);
            }
        }

        return fontDesignAssets;
    }

    @WorkerThread
    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<FontDesignAsset> callback) {
        try {
            List<FontDesignAsset> items = getData(params.requestedStartPosition, params.requestedLoadSize);
            // The two-argument onResult reports no total count.
            callback.onResult(items, params.requestedStartPosition);
        } catch (Exception ex) {
            // Failure yields an empty page at the requested position instead of an error.
            callback.onResult(new ArrayList<FontDesignAsset>(), params.requestedStartPosition);
        }
    }

    @WorkerThread
    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<FontDesignAsset> callback) {
        try {
            List<FontDesignAsset> items = getData(params.startPosition, params.loadSize);
            callback.onResult(items);
        } catch (Exception ex) {
            callback.onResult(new ArrayList<FontDesignAsset>());
        }
    }
}
