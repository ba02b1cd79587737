/*
 * Derives asset references from thumbnail URLs and builds renderer URLs from an endpoint and an
 * asset reference. getAssetRef picks an asset's thumbnail file and passes its URL to
 * assetRefFromUrl. The make*Url methods concatenate the endpoint, a fixed path, the reference and
 * optional height and journal query parameters. The preview and thumbnail builders return "" when
 * the endpoint or reference is empty. No slash is inserted after the endpoint, so it must already
 * end with one.
 */
package com.branetec.mobile.library.checkout.util;

import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.File;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;

public class CUserAssetUtils
{
	/**
	 * Matched exactly and case-sensitively against each file's type in getAssetRef.
	 */
	public static final String	FILE_TYPE_THUMBNAIL	= "THUMBNAIL";
	private static final String	THUMBNAIL_PREFIX	= "thumbnail/";
	private static final String	TN_SUFFIX			= "thumbnail/";
	private static final String	JOURNAL				= "journal";
	private static final String	PARAM_HEIGHT		= "height";
	private static final String	HIRES_SUFFIX		= "productrenderer/original/";
	private static final String	PRODUCTRENDER		= "productrender";
	private static final String	ASSET_RENDERER_PREVIEW		= "thumbnail/edit/preview/";
	private static final String	TAG					= CUserAssetUtils.class.getName();

	public static String assetRefFromUrl(String assetUrl)
	{
		String assetRef = assetUrl;

		// The search is case-insensitive, but the cut is made on the original string after the
		// first match, so "a/Thumbnail/abc" gives "abc". A URL without the marker is returned
		// unchanged.
		int tnpos = assetUrl.toLowerCase().indexOf(TN_SUFFIX);
		if (tnpos >= 0)
		{
			assetRef = assetUrl.substring(tnpos + TN_SUFFIX.length());
		}

		Logger.d("assetRef from url " + assetUrl + " ==> " + assetRef);
		return assetRef;
	}

	public static String getAssetRef(Asset asset)
	{
		String thumbnailUrl = null;
		List<File> files = asset.getFilesList();
		// Only the first file of type THUMBNAIL is used, and an asset without one throws
		// IllegalArgumentException.
		for (File file : files)
		{
			if (FILE_TYPE_THUMBNAIL.equals(file.getFileType()))
			{
				thumbnailUrl = file.getUrl();
				break;
			}
		}

		if (thumbnailUrl == null)
		{
			throw new IllegalArgumentException("Invalid asset - asset ref no found.");
		}

		return CUserAssetUtils.assetRefFromUrl(thumbnailUrl);

	}

	public static String getTruncatedPath(String urlPath)
	{
		if (urlPath != null)
		{
			// Cuts at the last "/time", so "a/b/time1/c" becomes "a/b". Paths without it, and
			// null, come back unchanged.
			int lastTimestamp = urlPath.lastIndexOf("/time");
			if (lastTimestamp >= 0)
			{
				urlPath = urlPath.substring(0, lastTimestamp);
			}
		}
		
		return urlPath;
	}

	public static String makeAssetRendererPreviewUrl(String rendererEndpoint, String assetRef, int pixelsWanted, String journalId)
	{
		String url;
		if (TextUtils.isEmpty(rendererEndpoint) || TextUtils.isEmpty(assetRef))
		{
			url = "";
		}
		else
		{
			StringBuilder builder = new StringBuilder();
			// Only zero omits the height parameter; any other value, including a negative one, is
			// written as height.
			if (pixelsWanted == 0)
			{
				builder.append(rendererEndpoint);
				builder.append(ASSET_RENDERER_PREVIEW);
				builder.append(assetRef);
				if (journalId != null)
				{
					// The journal parameter starts the query with ? when there is no height and
					// follows it with & otherwise. For example, endpoint "E/", ref "r", 300 pixels
					// and journal "j" give "E/thumbnail/edit/preview/r?height=300&journal=j".
					builder.append("?");
					builder.append(JOURNAL);
					builder.append("=");
					builder.append(journalId);
				}
			}
			else
			{
				builder.append(rendererEndpoint);
				builder.append(ASSET_RENDERER_PREVIEW);
				builder.append(assetRef);
				builder.append("?");
				builder.append(PARAM_HEIGHT);
				builder.append("=");
				builder.append(pixelsWanted);
				if (journalId != null)
				{
					builder.append("&");
					builder.append(JOURNAL);
					builder.append("=");
					builder.append(journalId);
				}
			}
			url = builder.toString();
		}
		
		return url;
	}

	public static final String makeHiresUrl(String rendererEndpoint, String assetRef)
	{
		if (assetRef != null)
		{
			// A reference containing "http" anywhere is treated as a full URL and returned as is.
			int httppos = assetRef.indexOf("http");
			if (httppos >= 0)
			{
				return assetRef;
			}
		}

		// For example, endpoint "E/productrenderer/" and ref "r" are trimmed to "E/" and give
		// "E/productrenderer/original/r".
		return saneRendererEndpoint(rendererEndpoint) + HIRES_SUFFIX + assetRef;
	}

	public static String makeImagingPreviewUrl(String rendererEndpoint, String assetRef, int pixelsWanted, String journalId)
	{
		String url;
		// Works like makeAssetRendererPreviewUrl but puts no path between endpoint and reference,
		// so "E/", "r", 0 and null give "E/r".
		if (TextUtils.isEmpty(rendererEndpoint) || TextUtils.isEmpty(assetRef))
		{
			url = "";
		}
		else
		{
			StringBuilder builder = new StringBuilder();
			if (pixelsWanted == 0)
			{
				builder.append(rendererEndpoint);
				builder.append(assetRef);
				if (journalId != null)
				{
					builder.append("?");
					builder.append(JOURNAL);
					builder.append("=");
					builder.append(journalId);
				}
			}
			else
			{
				builder.append(rendererEndpoint);
				builder.append(assetRef);
				builder.append("?");
				builder.append(PARAM_HEIGHT);
				builder.append("=");
				builder.append(pixelsWanted);
				if (journalId != null)
				{
					builder.append("&");
					builder.append(JOURNAL);
					builder.append("=");
					builder.append(journalId);
				}
			}
			url = builder.toString();
		}

		return url;
	}

	public static String makeThumbnailUrl(String rendererEndpoint, String assetRef, int pixelsWanted)
	{
		String url;
		if (TextUtils.isEmpty(rendererEndpoint) || TextUtils.isEmpty(assetRef))
		{
			url = "";
		}
		else if (pixelsWanted == 0)
		{
			// For example, "E/", "r" and 0 give "E/thumbnail/r", and with 120 pixels the result is
			// "E/thumbnail/r?height=120".
			url = rendererEndpoint + THUMBNAIL_PREFIX + assetRef;
		}
		else
		{
			url = rendererEndpoint + THUMBNAIL_PREFIX + assetRef + "?" + PARAM_HEIGHT + "=" + pixelsWanted;
		}

		return url;
	}

	static String saneRendererEndpoint(String rendererEndpoint)
	{
		String saneEndpoint = rendererEndpoint;
		// Keeps everything before the first "productrender", and an endpoint without it is used
		// whole.
		int prpos = rendererEndpoint.indexOf(PRODUCTRENDER);
		if (prpos >= 0)
		{
			saneEndpoint = rendererEndpoint.substring(0, prpos);
		}
		Logger.d("Sane endpoint " + rendererEndpoint + " ==> " + saneEndpoint);
		return saneEndpoint;
	}

}
