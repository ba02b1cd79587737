/*
 * Picks and builds the surface viewer for a saved project from its SKU info, wrapped in a Single.
 * The checks run in order: single-surface category, then foil card, then cards category, then the
 * plain saved-projects viewer as the fallback. If the chosen builder gives null, the Single fails
 * instead of emitting.
 */
package com.branetec.mobile.library.builder.ui.surfaceviewer;

import android.content.Context;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.cards.CardsSurfaceViewer;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.checkout.datamodel.project.Project;

import io.reactivex.Single;

public class SavedProjectsSurfaceViewerFactory extends SurfaceViewerFactory {

    public SavedProjectsSurfaceViewerFactory(Context context) {
        super(context);
    }

    @Override
    protected SurfaceViewer createFoilCardsSurfaceViewer(Project project) {
        // A foil viewer is made only when a foil commerce option is found for the project.
        // Otherwise null is returned, which createSurfaceViewer turns into an error.
        CommerceOption commerceOption = getFoilCommerceOption(project);

        if (commerceOption != null) {
            SurfaceViewer surfaceViewer = new SavedProjectsSurfaceViewer(mContext);
            surfaceViewer.setFoilCommerceOption(commerceOption);
            return surfaceViewer;
        }
        return null;
    }

    /**
     *
     * @param project              The current project instance.
     * @param skuInfo              The SKUInfo corresponding to the product being customized.
     * @param continuousAreaDefaultWidthInInches
     *                             Flag passed on when creating a single surface viewer.
     * @return The Single.
     */
    @Override
    public Single<SurfaceViewer> createSurfaceViewer(Project project, SKUInfo skuInfo,
                                                         boolean continuousAreaDefaultWidthInInches) {
        // The selection runs inside Single.create, so it runs again for each subscription.
        return Single.create(viewerSingleEmitter -> {
            SurfaceViewer commerceOptionSurfaceViewer;

			// The category is compared ignoring case, so "SingleSurface" matches too.
			if (skuInfo.getAttributes().getBuilderProductCategory().equalsIgnoreCase
					("singlesurface")) {
                commerceOptionSurfaceViewer = createGiftSurfaceViewer(
                        project, skuInfo, continuousAreaDefaultWidthInInches);
            }
            else if (FoilUtil.isFoilCard(skuInfo)) {
                commerceOptionSurfaceViewer = createFoilCardsSurfaceViewer(project);
            }
			else if (skuInfo.getAttributes().getBuilderProductCategory().equalsIgnoreCase
					("cards")) {
                commerceOptionSurfaceViewer = new CardsSurfaceViewer(mContext);
            }
            else {
                commerceOptionSurfaceViewer = new SavedProjectsSurfaceViewer(mContext);
			}

            // Null from either helper becomes an error; otherwise the viewer is emitted.
            if (commerceOptionSurfaceViewer != null) {
                // Success
                viewerSingleEmitter.onSuccess(commerceOptionSurfaceViewer);
            } else {
                // Error
                viewerSingleEmitter.onError(new Throwable("could not create surface viewer"));
            }
        });
    }
}
