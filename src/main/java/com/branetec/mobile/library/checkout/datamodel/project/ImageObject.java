package com.branetec.mobile.library.checkout.datamodel.project;

import android.content.ContentUris;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.util.CUserAssetUtils;
import com.branetec.mobile.library.commons.logging.Logger;

/*
{
    "height": 1500,
    "url": "",
    "thumbnailUrl": "...",
    "source": "GOOGLE",
    "id": "1482828697964,-1973402240",
    "width": 2000
}
"imageObject":{"source":"VAULT","height":384,"width":512,"url":"","id":"","assetRef":"LB8CD2","durableUri":"..."}
*/

public class ImageObject {

	@SerializedName("height")
	private long height;

	@SerializedName("url")
	private String url;

	@SerializedName("thumbnailUrl")
	private String thumbnailUrl;

	@SerializedName("source")
	private String source;

    /**
     * "mediaId" is also accepted as the key for id.
     */
    @SerializedName(value = "id", alternate = {"mediaId"})
    private String id;

	@SerializedName("width")
	private long width;

    @SerializedName("assetRef")
    private String assetRef;

    @SerializedName("durableUri")
    private String durableUri;


    /**
     * An asset ref without a source marks the image as Branetec. The source is stored in
     * lowercase.
     */
    public static ImageObject objectFromData(String str) {

        ImageObject obj = new Gson().fromJson(str, ImageObject.class);
        if (TextUtils.isEmpty(obj.getSource()) &&
            !TextUtils.isEmpty(obj.getAssetRef())) {
            // We have no source, but we know this came from branetec
            obj.setSource(CAssetManager.AssetSourceType.BRANETEC.toString().toLowerCase());
        }
        return obj;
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
	 * Checks are made in order: a durable URI wins over any source, then local, then Branetec (or
	 * no source with an asset ref), then Google. Source names match ignoring case. If no endpoint
	 * is cached, no branch matches, or anything throws, the plain url is returned.
	 */
	public String getPreviewUrl(String size) {
        try {
            if (durableUri != null) {
                String endpoint = CEndpointsManager.getCachedEndpoints(CSessionManager.getActiveSession()).getImagingEndpoint();
                if (endpoint != null) {
                    return CUserAssetUtils.makeImagingPreviewUrl(endpoint, durableUri, 800, size);
                }
            } else if (source != null && source.equalsIgnoreCase(CAssetManager.AssetSourceType.LOCAL.toString())) {
                // The id must parse as a long; id "123" gives the external images content URI with
                // "/123" appended. A non-numeric id throws, and the url is returned.
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(getId()))
                        .toString();
            } else if ((source == null && assetRef != null) || (source != null && source.equalsIgnoreCase(CAssetManager.AssetSourceType.BRANETEC.toString()))) {
			// Without a size, build a url from the thumbnail endpoint; otherwise use the asset renderer.
			// If no endpoint is available, fall back to the plain url.
                if (TextUtils.isEmpty(size)) {
                    String endpoint = CEndpointsManager.getCachedEndpoints(CSessionManager.getActiveSession()).getThumbnailerEndpoint();
                    if (endpoint != null) {
                        return CUserAssetUtils.makeThumbnailUrl(endpoint, assetRef, 800);
                    }
                } else {
                    String endpoint = CEndpointsManager.getCachedEndpoints(CSessionManager.getActiveSession()).getAssetRendererEndpoint();
                    if (endpoint != null) {
                        return CUserAssetUtils.makeAssetRendererPreviewUrl(endpoint, assetRef, 800, size);
                    }
                }
            } else if (source != null && source.equalsIgnoreCase(CAssetManager.AssetSourceType.GOOGLE.toString())) {
                // Google images use their thumbnail URL when one is present and otherwise fall
                // back to url.
                if (this.thumbnailUrl != null)
                    return thumbnailUrl;
            }
        } catch (Exception e) {
            Logger.e(e);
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
