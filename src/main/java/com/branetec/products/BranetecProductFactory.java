/*
 * Builds the product builder that matches a merchandise item: book, generic project, print or
 * single photo. Each public factory method takes the same path. It converts the caller's session
 * into the internal CSFSession, validates the merchandise against that session, looks up the
 * project spec by merchandise id, and passes the session context, merchandise and spec to the
 * builder's constructor. Session conversion has to come first, because both the merchandise check
 * and the spec lookup need the CSFSession.
 */
package com.branetec.products;

import com.branetec.android.generated.bean.GenericProjectDetailSpec;
import com.branetec.auth.ISFSession;
import com.branetec.checkout.ErrorCodes;
import com.branetec.checkout.Merchandise;
import com.branetec.checkout.SFException;
import com.branetec.internal.datamodel.CAppMrchManager;
import com.branetec.internal.datamodel.CProjectSpecManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.error.CExceptionManager;
import com.branetec.products.impl.CBookBuilder;
import com.branetec.products.impl.CGenericProjectBuilder;
import com.branetec.products.impl.CPrintBuilder;
import com.branetec.products.impl.CSinglePhotoProjectBuilder;
import com.branetec.util.CLogger;

public class BranetecProductFactory {

	private static final CLogger sLogger = CLogger.getInstance(BranetecProductFactory.class.getName());

    public static IBookBuilder getBookBuilder(ISFSession session, Merchandise mrch) throws SFException {
    	CSFSession sess = CSessionManager.validateSessionFromAppOrThrow(session);
    	// This call sits outside the try block, so an invalid-merchandise SFException reaches the
    	// caller with its own code and message rather than being rewrapped. On success it has
    	// already updated the app description before any builder exists.
    	validateMerch(sess, mrch);
    	
    	try {
    		// The spec is chosen only by merchandise id. Whatever is returned is handed straight
    		// to the builder constructor below, with no null check in this method.
    		GenericProjectDetailSpec spec = CProjectSpecManager.getSpecForMrch(sess, mrch.getMrchId());
    		return new CBookBuilder(sess.getContext(), mrch, spec);
    	}
    	catch(Exception e) {
    		// Any exception from the spec lookup or the builder constructor, checked or runtime,
    		// is converted to an SFException. The error code comes from CExceptionManager, and the
    		// original message and cause are kept. The same wrapping is repeated in each of the
    		// four factory methods.
    		throw new SFException(CExceptionManager.asErrorCode(e).getErrorCode(), e.getMessage(), e);    		
    	}
    }
    
    public static IGenericProjectBuilder getGenericProjectBuilder(ISFSession session, Merchandise mrch) throws SFException {
    	CSFSession sess = CSessionManager.validateSessionFromAppOrThrow(session);
    	validateMerch(sess, mrch);
    	
    	try {
    		GenericProjectDetailSpec spec = CProjectSpecManager.getSpecForMrch(sess, mrch.getMrchId());
    		return new CGenericProjectBuilder(sess.getContext(), mrch, spec);
    	}
    	catch(Exception e) {
    		throw new SFException(CExceptionManager.asErrorCode(e).getErrorCode(), e.getMessage(), e);    		
    	}
    }

    public static IPrintBuilder getPrintBuilder(ISFSession session, Merchandise mrch) throws SFException {
    	CSFSession sess = CSessionManager.validateSessionFromAppOrThrow(session);
    	validateMerch(sess, mrch);

    	try {
    		GenericProjectDetailSpec spec = CProjectSpecManager.getSpecForMrch(sess, mrch.getMrchId());
    		return new CPrintBuilder(sess.getContext(), mrch, spec);
    	}
    	catch(Exception e) {
    		throw new SFException(CExceptionManager.asErrorCode(e).getErrorCode(), e.getMessage(), e);    		
    	}
   	}
    
    public static ISinglePhotoProjectBuilder getSinglePhotoProjectBuilder(ISFSession session, Merchandise mrch) throws SFException {
    	CSFSession sess = CSessionManager.validateSessionFromAppOrThrow(session);
    	validateMerch(sess, mrch);

    	try {
    		GenericProjectDetailSpec spec = CProjectSpecManager.getSpecForMrch(sess, mrch.getMrchId());
    		return new CSinglePhotoProjectBuilder(sess.getContext(), mrch, spec);
    	}
    	catch(Exception e) {
    		throw new SFException(CExceptionManager.asErrorCode(e).getErrorCode(), e.getMessage(), e);    		
    	}
    }
    
    // verifies specified merch is a valid merch. If it is, updates the app description with it.
    private static void validateMerch(CSFSession sess, Merchandise mrch) throws SFException {
    	// For merchandise id 42 the thrown message is the INVALID_MERCHANDISE text followed by "
    	// 42". A rejected merchandise never reaches updateAppDesc, so it leaves the app
    	// description unchanged.
    	if(!CAppMrchManager.isValidMerch(sess, mrch)) {
    		throw new SFException(ErrorCodes.INVALID_MERCHANDISE.getErrorCode(), ErrorCodes.INVALID_MERCHANDISE.getMessage() + " " + mrch.getMrchId());
    	}
    	else {
    		CAppMrchManager.updateAppDesc(sess, mrch);
    	}
    }
}
