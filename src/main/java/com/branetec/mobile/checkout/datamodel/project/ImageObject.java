package com.branetec.mobile.checkout.datamodel.project;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.util.CUserAssetUtils;

/**
 * Photo data of a layer. Sizes are longs and default to 0 when absent.
 */
public class ImageObject {

    @SerializedName("assetRef")
    private String assetRef;

    @SerializedName("durableUri")
    private String durableUri;

    @SerializedName("height")
    private long height;

    /**
     * The JSON may name this "id" or "mediaId". If both appear, Gson keeps the one read last.
     */
    @SerializedName(value = "id", alternate = { "mediaId" })
    private String id;

    @SerializedName("source")
    private String source;

    @SerializedName("url")
    private String url;

    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    @SerializedName("width")
    private long width;

    public static ImageObject objectFromData(String str) {

        ImageObject contentImageData = new Gson().fromJson(str, ImageObject.class);

        // Only an empty source is filled. A source present in the JSON is never overridden.
        if (TextUtils.isEmpty(contentImageData.getSource())
                && !TextUtils.isEmpty(contentImageData.getAssetRef())) {
            // An asset ref without source info is treated as a Branetec asset
            contentImageData.setSource(CAssetManager.AssetSourceType.BRANETEC.toString().toLowerCase());

        }

        return contentImageData;
    }

    public String getAssetRef() {
        return assetRef;
    }

    public String getDurableUri() {
        return durableUri;
    }

    public long getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    /**
     * Preview URL, tried in this order. A durableUri gives an imaging preview. A Branetec asset
     * gives a thumbnail without a journal core, or an asset-renderer preview with one. A Google
     * photo gives its thumbnailUrl. Otherwise, if the needed endpoint is null, or on any
     * exception, the result is url, which may be null. Every builder is asked for size 800.
     */
    public String getPreviewUrl(String journalCore) {

        try {

            // A durableUri takes precedence over the source, even a Branetec source.
            if (durableUri != null) {
                String imagingEndpoint = (CEndpointsManager.getCachedEndpoints(CSessionManager.getActiveSession()))
                        .getImagingEndpoint();

                if (imagingEndpoint != null) {
                    return CUserAssetUtils.makeImagingPreviewUrl(imagingEndpoint, durableUri, 800, journalCore);
                }

            }
            else if ((source == null && assetRef != null)
                    || (source != null && source.equalsIgnoreCase(CAssetManager.AssetSourceType.BRANETEC.toString()))) {

                // Reached for a Branetec source, or a null source with an assetRef. The journal
                // core goes only to the asset renderer.
                if (TextUtils.isEmpty(journalCore)) {
                    String thumbnailerEndpoint = (CEndpointsManager.getCachedEndpoints(CSessionManager.getActiveSession()))
                            .getThumbnailerEndpoint();

                    if (thumbnailerEndpoint != null) {
                        return CUserAssetUtils
                                .makeThumbnailUrl(thumbnailerEndpoint, assetRef, 800);
                    }

                }
                else {

                    String assetRendererEndpoint = (CEndpointsManager.getCachedEndpoints(CSessionManager.getActiveSession()))
                            .getAssetRendererEndpoint();

                    if (assetRendererEndpoint != null) {
                        return CUserAssetUtils.makeAssetRendererPreviewUrl(assetRendererEndpoint, assetRef, 800,
                                journalCore);
                    }
                }

            }
            else if(source != null
                    && source.equalsIgnoreCase(CAssetManager.AssetSourceType.GOOGLE.toString())
                    && thumbnailUrl != null){
                // Returned only when present; otherwise falls through to url.
                return thumbnailUrl;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return url;

    }

    public String getSource() {
        return source;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public long getWidth() {
        return width;
    }

    public void setAssetRef(String assetRef) {
        this.assetRef = assetRef;
    }

    public void setDurableUri(String durableUri) {
        this.durableUri = durableUri;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(long width) {
        this.width = width;
    }
}
