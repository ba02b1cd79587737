package com.branetec.util;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.File;

public class CUserAssetUtils
{
    static private final CLogger sLogger = CLogger.getInstance(CUserAssetUtils.class.getName());

    public static final String FILE_TYPE_THUMBNAIL = "THUMBNAIL";


    private static final String THUMBNAIL_PREFIX = "thumbnail/";
    private static final String TN_SUFFIX = THUMBNAIL_PREFIX + "stream/";
    private static final String PRODUCTRENDER = "productrender";
    private static final String HIRES_SUFFIX = "productrenderer/original/";
    private static final int TN_DIMENSION = 100;
    private static final String PARAM_DIMENTION = "dimension";

    /**
     * The prefix search is case-insensitive. For example, "X/Thumbnail/abc" gives "abc". A URL
     * without the prefix is returned unchanged.
     */
    public static String assetRefFromUrl(String url)
    {
        int idx = url.toLowerCase().indexOf(THUMBNAIL_PREFIX);
        String assetRef = url;

        if (idx >= 0)
        {
            assetRef = url.substring(idx + THUMBNAIL_PREFIX.length());
        }
        sLogger.debug("assetRef from url " + url + " ==> " + assetRef);
        return assetRef;
    }

    /**
     * Get assetRef from Asset object
     */
    public static String getAssetRef(Asset userAsset)
    {
        String url = null;

        for (File file : userAsset.getFilesList())
        {
            if (FILE_TYPE_THUMBNAIL.equals(file.getFileType()))
            {
                url = file.getUrl();
                break;
            }
        }
        if (url == null)
        {
            throw new IllegalArgumentException("Invalid asset - asset ref no found.");
        }

        return assetRefFromUrl(url);
    }

    // --------- HTTP image transport related -----------------

    public static final String makeHiresUrl(String endpoint, String hiResUrl)
    {
        if (hiResUrl.indexOf("http") < 0)
        {
            endpoint = saneRendererEndpoint(endpoint);
            hiResUrl = endpoint + HIRES_SUFFIX + hiResUrl;
        }
        return hiResUrl;
    }

    /**
     * Builds a thumbnail URL from the endpoint, the asset ref and the requested dimension.
     *
     * @param endpoint the thumbnail endpoint
     * @param assetRef the asset reference
     * @param dim the requested dimension
     * @return the thumbnail URL
     */
    public static final String makeThumbnailUrl(String endpoint, String assetRef, int dim)
    {
        // No separator is added, so the endpoint must end with "/". The assetRef is not encoded.
        // Example: "E/", "r", 100 gives "E/thumbnail/stream/r?dimension=100".
        return endpoint + TN_SUFFIX + assetRef + "?" + PARAM_DIMENTION + "=" + dim;
    }

    /*
     * Strips off the trailing part of the rendering endpoint, starting at the product renderer path,
     * to get the base endpoint.
     */
    static String saneRendererEndpoint(String endpoint)
    {
        // Cuts at the first occurrence of the text, and also matches inside "productrenderer".
        int idx = endpoint.indexOf(PRODUCTRENDER);
        String saneEndpoint = endpoint;

        if (idx >= 0)
        {
            saneEndpoint = endpoint.substring(0, idx);
        }
        sLogger.debug("Sane endpoint " + endpoint + " ==> " + saneEndpoint);
        return saneEndpoint;
    }
}
