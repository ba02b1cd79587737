/*
 * Holds the shop screen's data: promo banners keyed by string, deals, hero tiles, category tiles
 * and a Catalog. Every field starts null and is filled only through its setter.
 * get3DMetadataForProducts walks a category's child tiles and looks each SKU up in the stored
 * catalog. It keeps the SKUs that have 3D assets and reports any SKU the catalog lacks. For each
 * kept SKU it then downloads rendering metadata and emits the SKU id once the model is ready.
 * getCategoryPosition turns a category name into an index in the category list.
 */
package com.branetec.mobile.builder.shop;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.gifts.preview3d.I3DDataManager;
import com.branetec.mobile.builder.gifts.preview3d.PreviewDataManagerFactory;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.checkout.datamodel.shop.DealTile;
import com.branetec.mobile.checkout.datamodel.shop.HeroImageTile;
import com.branetec.mobile.checkout.datamodel.shop.PromoBanner;
import com.branetec.mobile.checkout.datamodel.shop.ShopTile;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;

import f.a.b0;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopViewModel extends AndroidViewModel {

    private Map<String, PromoBanner> mPromoMap = null;
    private List<DealTile> mDeals = null;
    private List<HeroImageTile> mHeroTiles = null;
    /**
     * Package-private, unlike the other fields, so code in this package can read or replace it
     * directly without going through setCategoryList.
     */
    List<CategoryShopTile> mCategoryList;

    private Catalog mCatalog = null;

    public ShopViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * get SKUInfos from CategoryShopTile and check with catalog to see if it has 3D model
     *
     * @param categoryShopTile - tells us which SKUInfos to retrieve
     * @return observable
     */
    public b0<String> get3DMetadataForProducts(final CategoryShopTile categoryShopTile) {
        // Obtained once, outside both lambdas, so the lookup pass and every per-SKU download share
        // the same data manager instance.
        final I3DDataManager dataManager = PreviewDataManagerFactory.get3DDataManager(getApplication().getApplicationContext());


        // The source lambda reads the catalog through getCatalog() with no null check, so
        // setCatalog must have run before this lambda executes. Child tiles that are not ShopTile
        // instances are ignored.
        return b0.p1(emitter -> {
            for (BaseTile baseTile : categoryShopTile.getChildTiles()) {
                if (baseTile instanceof ShopTile) {
                    ShopTile shopTile = (ShopTile) baseTile;
                    SKUInfo skuInfo = getCatalog().getSku(shopTile.getSkuId(), false);

                    // Each tile has three outcomes. A known SKU with 3D assets is emitted, a known
                    // SKU without them is skipped silently, and a SKU missing from the catalog
                    // only produces an error report.
                    if (skuInfo != null && dataManager.has3DAssets(skuInfo)) {
                        emitter.onNext(skuInfo);
                    } else if (skuInfo == null) {
                        // Building or sending the report can throw, and catching it here keeps one
                        // failed report from stopping the loop over the remaining tiles.
                        try {
                            JSONObject errorCustomAttributes = new JSONObject();
                            errorCustomAttributes.put("sku_id", shopTile.getSkuId());
                            SplunkReporter.getInstance().reportAppErrorEvent("missing_3d_logo", getClass().getSimpleName(), "", null, errorCustomAttributes);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                    }
                }
            }
            // Completes after every child tile has been examined, even when nothing was emitted,
            // for example when every SKU in the category lacks 3D assets.
            emitter.onComplete();
        }).j2(skuInfo -> {
            // Each kept SKUInfo gets its own emitter. It emits the SKU id only if is3DReady passes
            // after the metadata download call, completes either way, and turns anything thrown
            // into onError.
            return b0.p1(emitter -> {
                try {
                    dataManager.downloadRenderingMetadataOnly(skuInfo.getAttributes().getAndroid3dModel()).n();
                    if (dataManager.is3DReady(skuInfo.get_id(), skuInfo.getAttributes().getAndroid3dModel(), null)) {
                        emitter.onNext(skuInfo.get_id());
                    }
                    emitter.onComplete();
                } catch (Throwable t) {
                    emitter.onError(t);
                }
            });
        });
    }

    public Catalog getCatalog() {
        return mCatalog;
    }

    public List<CategoryShopTile> getCategoryList() {
        return mCategoryList;
    }

    /**
     * Returns the index of the first category whose name equals the argument, ignoring case. A
     * null list, an empty argument or no match all return 0, which cannot be told apart from a
     * match on the first entry. With names [Mugs, Books], "books" gives 1 and "Cards" gives 0.
     */
    public int getCategoryPosition(String category) {
        int position =0;
        if (getCategoryList()!=null && !TextUtils.isEmpty(category)) {

            for (int i=0; i<getCategoryList().size(); i++) {
                if(category.equalsIgnoreCase(getCategoryList().get(i).getName())) {
                    position=i;
                    break;
                }
            }
        }
        return position;
    }

    public List<DealTile> getDeals() {
        return mDeals;
    }

    public List<HeroImageTile> getHeroTiles() {
        return mHeroTiles;
    }

    public Map<String, PromoBanner> getPromoMap() {
        return mPromoMap;
    }

    public void setCatalog(Catalog catalog) {
        this.mCatalog = catalog;
    }

    public void setCategoryList(List<CategoryShopTile> categoryList) {
        this.mCategoryList = categoryList;
    }

    public void setDeals(List<DealTile> deals) {
        mDeals = deals;
    }

    public void setHeroTiles(List<HeroImageTile> heroTiles) {
        this.mHeroTiles = heroTiles;
    }

    public void setPromoMap(Map<String, PromoBanner> promoMap) {
        this.mPromoMap = promoMap;
    }
}
