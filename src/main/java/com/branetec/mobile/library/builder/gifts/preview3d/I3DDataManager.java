package com.branetec.mobile.library.builder.gifts.preview3d;

import android.net.Uri;

import com.branetec.android.generated.v2.bean.SKUInfo;

import io.reactivex.Completable;

import org.json.JSONException;

import java.io.IOException;

/**
 * Source of the 3-D preview models of gift products: their rendering metadata and asset files.
 * PreviewDataManagerFactory picks the implementation.
 */
public interface I3DDataManager {

    boolean has3DAssets(SKUInfo sku);

    boolean is3DReady(String skuId, String url, String orientation);

    SkuRenderingInfo getMetaData(String skuId, String url) throws IOException, JSONException;

    Uri getAssetUri(String url, String assetName);

    Completable downloadRenderingMetadataOnly(String url);

    Completable downloadRenderingAssetsForSku(String skuId, String url);
}
