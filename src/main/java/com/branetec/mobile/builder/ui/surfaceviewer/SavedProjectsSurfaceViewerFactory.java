/*
 * Builds viewers for saved projects by the same rules as SurfaceViewerFactory, but plain and
 * foil-card cases get a SavedProjectsSurfaceViewer, which skips cropping. Single-surface products
 * still use the inherited gift viewers.
 */
package com.branetec.mobile.builder.ui.surfaceviewer;

import android.content.Context;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.util.FoilUtil;
import com.branetec.mobile.checkout.datamodel.project.Project;

import io.reactivex.Single;

public class SavedProjectsSurfaceViewerFactory extends SurfaceViewerFactory
{
    public SavedProjectsSurfaceViewerFactory(Context context)
    {
        super(context);
    }

    @Override
    protected SurfaceViewer createFoilCardsSurfaceViewer(final Project project)
    {
        // Null when none of the project's commerce options is a foil option; createSurfaceViewer
        // turns that null into an error.
        final CommerceOption foilOption = getFoilCommerceOption(project);
        if (foilOption != null)
        {
            SurfaceViewer surfaceViewer = new SavedProjectsSurfaceViewer(mContext);
            surfaceViewer.setFoilCommerceOption(foilOption);
            return surfaceViewer;
        }

        return null;
    }

    @Override
    public Single<SurfaceViewer> createSurfaceViewer(final Project project, SKUInfo sku, boolean useNgViewer)
    {
        return Single.create(emitter ->
        {
            final SurfaceViewer surfaceViewer;
            // The case-insensitive category check comes before the foil check, so a single-surface
            // SKU that is also a foil card gets a gift viewer.
            if (sku.getAttributes().getBuilderProductCategory().equalsIgnoreCase("singlesurface"))
            {
                surfaceViewer = createGiftSurfaceViewer(project, sku, useNgViewer);
            }
            else if (FoilUtil.isFoilCard(sku))
            {
                surfaceViewer = createFoilCardsSurfaceViewer(project);
            }
            else
            {
                surfaceViewer = new SavedProjectsSurfaceViewer(mContext);
            }

            if (surfaceViewer != null)
            {
                emitter.onSuccess(surfaceViewer);
            }
            else
            {
                // Only the foil path can yield null here; it is reported as an error rather than
                // emitted.
                emitter.onError(new Throwable("could not create surface viewer"));
            }
        });
    }

}
