package com.branetec.product;

import android.content.Context;

import com.branetec.checkout.SFException;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.product.builder.ISFProjectBuilder;
import com.branetec.product.builder.ISFSinglePhotoProjectBuilder;
import com.branetec.product.builder.impl.CPrintBuilder;
import com.branetec.product.builder.impl.CProjectBuilderBase;
import com.branetec.product.builder.impl.CSinglePhotoProjectBuilder;
import com.branetec.util.CLogger;

/**
 * Static Factory used to create some of the different kind of project builders.
 * 
 */
public class SFProjectBuilderFactory {

    private static final CLogger sLogger = CLogger.getInstance(SFProjectBuilderFactory.class.getName());

    /**
     * Creates a generic project builder.
     * 
     * @param ctxt
     *            The application context.
     * 
     * @return An {@link ISFProjectBuilder} to build different types of
     *         projects.
     * @throws SFException
     *             if the session is invalid
     */
    public static ISFProjectBuilder getGenericBuilder(Context ctxt) throws SFException {

        // Runs before construction, so a builder is never returned without this check. If no
        // session exists, a guest session is created and then validated; a failed check throws
        // SFException.
        CSessionManager.validateSessionFromAppOrThrow(CSessionManager.getCurrentSessionOrCreateGuestSession(ctxt));

        ISFProjectBuilder projectBuilder = new CProjectBuilderBase(ctxt);

        return projectBuilder;
    }

    /**
     * Creates a print project builder.
     * 
     * @param ctxt
     *            The application context.
     * 
     * @return An {@link ISFPrintBuilder} to build print projects.
     * @throws SFException
     *             if the session is invalid
     */
    public static ISFPrintBuilder getPrintBuilder(Context ctxt) throws SFException {

        // Same session check as getGenericBuilder, done before the builder is created.
        CSessionManager.validateSessionFromAppOrThrow(CSessionManager.getCurrentSessionOrCreateGuestSession(ctxt));

        ISFPrintBuilder printBuilder = new CPrintBuilder(ctxt);
        return printBuilder;
    }

    /**
     * Creates a new single photo project builder for the given product id. Note
     * that this builder is meant to be used for products that print single
     * photos.
     * 
     * @param ctxt
     *            The application context.
     * @param productId
     *            The product id associated to the single photo.
     * 
     * @return An {@link ISFSinglePhotoProjectBuilder} object to create a single
     *         photo project.
     * @throws SFException
     *             if the session is invalid
     */
    public static ISFSinglePhotoProjectBuilder getSinglePhotoProjectBuilder(Context ctxt, String productId)
            throws SFException {

        // Same session check as getGenericBuilder. productId is passed to the builder without any
        // check here.
        CSessionManager.validateSessionFromAppOrThrow(CSessionManager.getCurrentSessionOrCreateGuestSession(ctxt));

        ISFSinglePhotoProjectBuilder singlePhotoProjectBuilder = new CSinglePhotoProjectBuilder(ctxt, productId);
        return singlePhotoProjectBuilder;
    }
}
