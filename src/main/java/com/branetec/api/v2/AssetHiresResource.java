/*
 * Reads the HTTP headers of an asset file URL and packs the URL, entity tag and content length
 * into an AssetRefData. The single instance is held statically and can be replaced through
 * setImplementation.
 */
package com.branetec.api.v2;

import android.content.Context;

import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.biz.CAcctAssetManager;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.util.CLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The asset resource is about access to asset information, hires is about access to actual image
 * files, and thumbnails are a special hires case.
 * 
 */
public class AssetHiresResource {
  private final static CLogger sLogger = CLogger.getInstance(AssetHiresResource.class.getName());
  
  private static AssetHiresResource s_caller;

  static {
    s_caller = new AssetHiresResource();
  }

  public static AssetHiresResource getInstance() {
    return s_caller;
  }

  public static void setImplementation(final AssetHiresResource caller) {
    sLogger.debug("reset implementation from " + s_caller + " to " + caller);
    s_caller = caller;
  }
  
  public AssetHiresResource(){};

  /**
   * Takes the first value of the "Etag" and "Content-Length" headers; a Content-Length that is not
   * a number throws NumberFormatException. A URL string that cannot be parsed is logged and
   * rethrown as CSFSDKException with the original cause.
   */
  public CAcctAssetManager.AssetRefData head(final Context ctxt, final String url) {
    try {
      final Map<String, List<String>> headers = CSFNetworkUtils.getResourceHeader(ctxt, new URL(url));
      final String etag = headers.get("Etag").get(0);
      final long contentLength = Long.parseLong(headers.get("Content-Length").get(0));
      return new CAcctAssetManager.AssetRefData(url, etag, contentLength);
    } catch (MalformedURLException ex) {
      sLogger.debug("Error getting headers for " + url, ex);
      throw new CSFSDKException("Error getting headers for " + url, ex);
    }
  }

}
