/*
 * Checks a URL with a header request and reports the outcome as a string: null when the response
 * succeeds, otherwise the response text, so callers test for null rather than a boolean.
 */
package com.branetec.mobile.library.checkout.api.v2;

import android.content.Context;

import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.Response;

import java.net.URL;

public class ImageExistsResource extends AResource {
    private static ImageExistsResource s_caller = new ImageExistsResource();

    public static ImageExistsResource getInstance() {
        return s_caller;
    }

    public String head(Context context, String uri) throws Exception {
        Response response = CSFNetworkUtils.getUrlHeader(context, new URL(uri));
        if (response.isSuccess()) {
            return null;
        }
        return response.getResponseString();
    }
}
