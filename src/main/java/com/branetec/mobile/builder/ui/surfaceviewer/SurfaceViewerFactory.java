/*
 * Picks and builds the SurfaceViewer for a project and SKU, and picks the surface to show.
 * Single-surface products get a gift viewer: 3D when requested and the model is ready, otherwise a
 * 3D overlay or 2D viewer that receives the orientation metadata. Foil cards get a viewer carrying
 * the project's first foil commerce option, and everything else gets a base viewer. Foil lookup
 * goes through mOptionsDataManager, which the constructor creates and setOptionsDataManager can
 * replace. Books show their front cover; other products show their first surface.
 */
package com.branetec.mobile.builder.ui.surfaceviewer;

import android.content.Context;

import androidx.annotation.y0;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.books.BooksSurfaceManager;
import com.branetec.mobile.builder.gifts.GiftsSurfaceViewer2D;
import com.branetec.mobile.builder.gifts.GiftsSurfaceViewer3DOverlay;
import com.branetec.mobile.builder.gifts.preview3d.GiftsSurfaceViewer3D;
import com.branetec.mobile.builder.gifts.preview3d.I3DDataManager;
import com.branetec.mobile.builder.gifts.preview3d.PreviewDataManagerFactory;
import com.branetec.mobile.builder.util.FoilUtil;
import com.branetec.mobile.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.checkout.util.CProjectUtil;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class SurfaceViewerFactory
{
    protected Context mContext;

    protected OptionsDataManager mOptionsDataManager;

    public SurfaceViewerFactory(Context context)
    {
        mContext = context;
        mOptionsDataManager = new OptionsDataManager(mContext);
    }

    protected SurfaceViewer createFoilCardsSurfaceViewer(final Project project)
    {
        final CommerceOption foilOption = getFoilCommerceOption(project);
        if (foilOption != null)
        {
            SurfaceViewer surfaceViewer = new SurfaceViewer(mContext);
            surfaceViewer.setFoilCommerceOption(foilOption);
            return surfaceViewer;
        }

        return null;
    }

    protected SurfaceViewer createGiftSurfaceViewer(final Project project, final SKUInfo sku, boolean useNgViewer)
    {
        // get orientation for gift project
        Metadata metadata = CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "orientation");

        I3DDataManager previewDataManager = PreviewDataManagerFactory.get3DDataManager(mContext);
        // The readiness check runs only when useNgViewer is true, because the && short-circuits. A
        // model that is not ready falls back to the overlay or 2D choice.
        if (useNgViewer && previewDataManager.is3DReady(sku.get_id(), sku.getAttributes().getAndroid3dModel(), null))
        {
            return new GiftsSurfaceViewer3D(mContext);
        }
        else if (CSKUManager.uses3DOverlay(sku))
        {
            LoadedSurfaceViewer loadedSurfaceViewer = new GiftsSurfaceViewer3DOverlay(mContext);
            loadedSurfaceViewer.setOrientation(metadata);

            return loadedSurfaceViewer;
        }
        else
        {
            LoadedSurfaceViewer loadedSurfaceViewer = new GiftsSurfaceViewer2D(mContext);
            loadedSurfaceViewer.setOrientation(metadata);

            return loadedSurfaceViewer;
        }
    }

    public Single<SurfaceViewer> createSurfaceViewer(final Project project, SKUInfo sku, boolean useNgViewer)
    {
        return Single.A(emitter ->
        {
            final SurfaceViewer surfaceViewer;
            // A category of singlesurface in any letter case wins over the foil check; a foil card
            // with no foil option yields null and then an error.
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
                surfaceViewer = new SurfaceViewer(mContext);
            }

            if (surfaceViewer != null)
            {
                emitter.onSuccess(surfaceViewer);
            }
            else
            {
                emitter.onError(new Throwable("could not create surface viewer"));
            }
        });
    }

    @y0
    protected CommerceOption getFoilCommerceOption(final Project project)
    {
        // Every option is resolved before the scan, so all lookups run even when the first one is
        // foil. The first foil option in project order wins, and a project with no options returns
        // null.
        final List<CommerceOption> options = new ArrayList<>();
        for (CommerceOptionProject commerceOptionProject : project.getCommerceOptions())
        {
            options.add(
                mOptionsDataManager.getCommerceOption(commerceOptionProject.getCommerceOption(), true)
                    .toSingle().i()
            );
        }

        for (CommerceOption commerceOption : options)
        {
            if (OptionsDataManager.isAnyFoilOption(commerceOption))
            {
                return commerceOption;
            }
        }
        return null;
    }

    protected Surface getSurfaceForBooksSurfaceViewer(final Project project)
    {
        // Only the first surface category is searched, and null is returned when it has no front
        // cover. An empty category list throws IndexOutOfBoundsException from get(0).
        final SurfaceCategory surfaceCategory = project.getSurfaceCategories().get(0);

        for (Surface surface : surfaceCategory.getSurfaces())
        {
            if (BooksSurfaceManager.isSurfaceFrontCover(surface))
            {
                return surface;
            }
        }
        return null;
    }

    public Surface getSurfaceForSurfaceViewer(final Project project, final SKUInfo sku)
    {
        Surface surface;
        // The books match ignores case; every other category takes the first surface of the first
        // category.
        if (CSKUManager.getSkuBuilderCategory(sku).equalsIgnoreCase("books"))
        {
            surface = getSurfaceForBooksSurfaceViewer(project);
        }
        else
        {
            surface = project.getSurfaceCategories().get(0).getSurfaces().get(0);
        }

        return surface;
    }

    /**
     * Replaces the manager the constructor built; getFoilCommerceOption uses whichever manager is
     * set when it runs.
     */
    public void setOptionsDataManager(OptionsDataManager optionsDataManager)
    {
        mOptionsDataManager = optionsDataManager;
    }
}
