/*
 * REST error exception whose user-facing message is always the resource-not-found string.
 */
package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.net.Response;

public class CResourceNotFoundException extends CServerRestErrorException {
    private static final long serialVersionUID = 1L;

    public CResourceNotFoundException(
                    String errorMessage,
                    String errorCode,
                    Response response) {
        super(errorMessage, errorCode, response);
    }

    /**
     * Overrides the inherited id, so any message id set elsewhere is never returned from here.
     */
    @Override
    public int getErrorMessageId() {
        return R.string.sf_resource_not_found;
    }
}
