/*
 * REST server error whose message resource id is always the resource-not-found string.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.net.Response;

public class CResourceNotFoundException extends CServerRestErrorException {

    private static final long serialVersionUID = 1L;

    public CResourceNotFoundException(String message, String uri, Response httpResponse) {
        super(message, uri, httpResponse);
    }

	/**
	 * Replaces the base getter, so an mErrorMessageId set anywhere else is ignored.
	 */
	@Override
	public int getErrorMessageId(){
    	return R.string.sf_resource_not_found;
    }
}
