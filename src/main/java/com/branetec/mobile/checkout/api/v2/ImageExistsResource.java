/*
 * Checks whether the URL passed as imageToken answers successfully. head returns null on success
 * and the response body otherwise, and a malformed URL throws from the URL constructor.
 */
package com.branetec.mobile.checkout.api.v2;

import android.content.Context;

import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.Response;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.URL;

public class ImageExistsResource extends AResource {
    private static final CLogger sLogger = CLogger.getInstance(ImageExistsResource.class.getName());
    private static ImageExistsResource instance = new ImageExistsResource();

    public static ImageExistsResource getInstance() {
        return instance;
    }

    public String head(Context context, String imageToken) throws Exception {
        URL url = new URL(imageToken);
        Response httpResponse = CSFNetworkUtils.getUrlHeader(context, url);
        if(httpResponse.isSuccess()) {
            return null;
        } else {
            return httpResponse.getResponseString();
        }

    }
}
