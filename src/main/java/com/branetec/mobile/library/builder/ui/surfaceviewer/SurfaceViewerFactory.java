/*
 * Chooses and builds the viewer that previews a project's surface, based on the SKU's builder
 * product category, whether it is a foil card and, for single-surface gifts, whether a 3D model is
 * ready on a phone. createSurfaceViewer wraps that choice in a Single that emits the viewer, or an
 * error when no viewer could be built. The foil path resolves every commerce option on the project
 * through the shared OptionsDataManager and waits for each lookup in turn.
 * getSurfaceForSurfaceViewer separately picks which surface of the project the viewer should show.
 */
package com.branetec.mobile.library.builder.ui.surfaceviewer;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.books.BooksSurfaceManager;
import com.branetec.mobile.library.builder.cards.CardsSurfaceViewer;
import com.branetec.mobile.library.builder.gifts.GiftsSurfaceViewer2D;
import com.branetec.mobile.library.builder.gifts.GiftsSurfaceViewer3DOverlay;
import com.branetec.mobile.library.builder.gifts.preview3d.GiftsSurfaceViewer3D;
import com.branetec.mobile.library.builder.gifts.preview3d.I3DDataManager;
import com.branetec.mobile.library.builder.gifts.preview3d.PreviewDataManagerFactory;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.checkout.util.CProjectUtil;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class SurfaceViewerFactory {
    protected Context mContext;
    /**
     * Resolves commerce options for the foil path; setOptionsDataManager can swap it after
     * construction, for example in tests.
     */
    protected OptionsDataManager mOptionsDataManager;

    public SurfaceViewerFactory(Context context) {
        mContext = context;
        mOptionsDataManager = new OptionsDataManager(context);
    }

    /**
     * Returns null when the project carries no foil option, which createSurfaceViewer turns into
     * an error.
     */
    protected SurfaceViewer createFoilCardsSurfaceViewer(Project project) {
        SurfaceViewer surfaceViewer = null;

        CommerceOption foilOption = getFoilCommerceOption(project);
        if(foilOption != null) {
            surfaceViewer = new SurfaceViewer(mContext);
            surfaceViewer.setFoilCommerceOption(foilOption);
        }

        return surfaceViewer;
    }

    protected SurfaceViewer createGiftSurfaceViewer(Project project, SKUInfo skuInfo, boolean isPhone)
    {
        SurfaceViewer surfaceViewer = null;

        // The same orientation metadata is handed to whichever gift viewer is chosen below.
        Metadata orientation = CProjectUtil.findMetadataByName2(project.getProjectMetadata(), "orientation");

        I3DDataManager dataManager = PreviewDataManagerFactory.get3DDataManager(mContext);
        boolean is3DReady = false;

        // 3D readiness is only checked on phones; otherwise is3DReady stays false and the choice
        // falls through to the overlay or 2D viewer.
        if (isPhone) {
            is3DReady = dataManager.is3DReady(skuInfo.get_id(), skuInfo.getAttributes().getAndroid3dModel(), null);
        }

        // Precedence is a ready 3D model on a phone, then a SKU that uses the 3D overlay, then the
        // 2D viewer, so this method never returns null.
        if(isPhone && is3DReady)
        {
            LoadedSurfaceViewer lvSurfaceViewer = new GiftsSurfaceViewer3D(mContext);
            lvSurfaceViewer.setOrientation(orientation);
            surfaceViewer = lvSurfaceViewer;
        }
        else if(CSKUManager.uses3DOverlay(skuInfo))
        {
            LoadedSurfaceViewer lvSurfaceViewer = new GiftsSurfaceViewer3DOverlay(mContext);
            lvSurfaceViewer.setOrientation(orientation);
            surfaceViewer = lvSurfaceViewer;
        }
        else
        {
            LoadedSurfaceViewer lvSurfaceViewer = new GiftsSurfaceViewer2D(mContext);
            lvSurfaceViewer.setOrientation(orientation);
            surfaceViewer = lvSurfaceViewer;
        }

        return surfaceViewer;
    }

    /**
     * Factory method for creating a SurfaceViewer
     */
    public Single<SurfaceViewer> createSurfaceViewer(final Project project, final SKUInfo skuInfo, final boolean isPhone)
    {
        // The body runs on the subscribing thread unless a scheduler is applied, and the foil path
        // waits on blocking lookups there.
        return Single.create( (e) -> {
            SurfaceViewer surfaceViewer = null;

            // Checked before foil status, so a single-surface SKU always gets a gift viewer even
            // if it is also a foil card; the comparison ignores case.
            boolean isGift = skuInfo.getAttributes().getBuilderProductCategory().equalsIgnoreCase("singlesurface");

            if (isGift)
            {
                surfaceViewer = createGiftSurfaceViewer(project, skuInfo, isPhone);
            }
            else if (FoilUtil.isFoilCard(skuInfo))
            {
                surfaceViewer = createFoilCardsSurfaceViewer(project);
            }
            else if(skuInfo.getAttributes().getBuilderProductCategory().equalsIgnoreCase("cards"))
            {
                surfaceViewer = new CardsSurfaceViewer(mContext);
            }
            else
            {
                surfaceViewer = new SurfaceViewer(mContext);
            }

            // Only the foil path can leave the viewer null here.
            if(surfaceViewer != null)
            {
                e.onSuccess(surfaceViewer);
            }
            else
            {
                e.onError(new Throwable("could not create surface viewer"));
            }
        });
    }

    /**
     * @return the appropriate foil commerce option to be used with this project
     */
    @VisibleForTesting
    protected CommerceOption getFoilCommerceOption(Project project)
    {
        List<CommerceOption> commerceOptions = new ArrayList<CommerceOption>();

        //setup commerce options for this project
        for(CommerceOptionProject optionProject: project.getCommerceOptions())
        {
            // blockingGet waits for each lookup in turn, so the loop takes as long as all lookups
            // combined; options keep the project's order.
            commerceOptions.add(mOptionsDataManager.getCommerceOption(optionProject.getCommerceOption(), true).toSingle().blockingGet());
        }

        CommerceOption foilOption = null;
        // The first foil option in project order wins; for options matte, gold foil, silver foil,
        // gold foil is returned and silver is ignored.
        for (CommerceOption option : commerceOptions) {
            if (OptionsDataManager.isAnyFoilOption(option)) {
                foilOption = option;
                break;
            }
        }

        return foilOption;
    }

    /**
     * Given the provided project, returns a surface located on project that is specifically
     * tied to the needs of the surface viewer for books.  Conditions on surface
     * selection may be different for surface viewers.
     */
    protected Surface getSurfaceForBooksSurfaceViewer(Project project) {
        Surface selectedSurface = null;
        // Only the first surface category is searched, and the result stays null if none of its
        // surfaces is a front cover.
        SurfaceCategory surfaceCategory = project.getSurfaceCategories().get(0);
        for (Surface surface : surfaceCategory.getSurfaces()) {
            if (BooksSurfaceManager.isSurfaceFrontCover(surface)) {
                selectedSurface = surface;
                break;
            }
        }
        return selectedSurface;
    }

    /**
     * Given the provided project, returns a surface located on project that is specifically
     * tied to the needs of the surface viewer.  Conditions on surface
     * selection may be different for surface viewers.
     */
    public Surface getSurfaceForSurfaceViewer(final Project project, SKUInfo skuInfo)
    {
        Surface selectedSurface;
        // Books look for the front cover; every other category takes the first surface of the
        // first category, which throws IndexOutOfBoundsException if either list is empty.
        if(CSKUManager.getSkuBuilderCategory(skuInfo).equalsIgnoreCase("books")) {
            selectedSurface = getSurfaceForBooksSurfaceViewer(project);
        } else {
            //below is the current method used for all types
            selectedSurface = project.getSurfaceCategories().get(0).getSurfaces().get(0);
        }
        return selectedSurface;
    }

    /**
     * Replaces the manager used by later getFoilCommerceOption calls, including those made when an
     * existing Single is subscribed.
     */
    public void setOptionsDataManager(OptionsDataManager optionsDataManager) {
        mOptionsDataManager = optionsDataManager;
    }
}
