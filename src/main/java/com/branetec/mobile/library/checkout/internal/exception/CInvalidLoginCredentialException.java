/*
 * REST error exception for rejected login credentials that can read a failed-attempt count from
 * the inherited JSON body m_base.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CInvalidLoginCredentialException extends CServerRestErrorException {

    private static final long serialVersionUID = 1L;
    private static final String ATTEMPTS = "attempts";

    public CInvalidLoginCredentialException(String message, String uri, Response httpResponse) {
        super(message, uri, httpResponse);
    }

    /**
     * Gets the number of failed attempts
     * @return the number of failed attempts
     */
    public int getAttempts(){
    	try {            
    	    // -1 means the count is unknown. It is returned when m_base is null or has no
    	    // "attempts" key.
    	    int attempts = -1;
    	    JSONObject base = this.m_base;
    	    if(base != null && base.has(ATTEMPTS)){
    	        // getInt throws JSONException if the value can't be read as an int. That error is
    	        // logged and -1 is returned.
    	        attempts = this.m_base.getInt(ATTEMPTS);
            }
            return attempts;
	    } catch (JSONException e) {
	        Logger.e(e);
	    } catch (Throwable e) {
	        // catch OutOfMemoryError, etc
	    }
    	return -1;
    }
    
}
