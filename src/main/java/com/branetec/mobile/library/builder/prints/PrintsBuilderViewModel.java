/*
 * Holds the prints builder's state. It creates a project from the photos picked in PhotoPicker,
 * filters the catalog down to prints SKUs, and tracks which of the project's sorted surfaces is
 * selected. Quantities, SKU lookup, finish and surface sorting are passed to PrintsUtils along
 * with the stored project and SKU list. The SKU list stays null until saveRelevantCatalogEntries
 * runs, and until then getAllAvailablePrintSkus returns an empty list.
 */
package com.branetec.mobile.library.builder.prints;

import android.app.Application;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.common.ProjectGenerator;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.catalog.Category;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrintsBuilderViewModel extends ProductBuilderViewModel {

    private List<SKUInfo> mAllAvailablePrintSkus;

    public PrintsBuilderViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected Completable createProject() {
        return Completable.create(emitter -> {
            // Copies the picked photos into a new list for the generator. The emitter is completed
            // or failed only from the generator's callbacks.
            ArrayList beans = new ArrayList<>(PhotoPicker.getInstance().getPickedPhotos());
            PrintsProjectGenerator printsProjectGenerator
                    = new PrintsProjectGenerator(getApplication().getApplicationContext(), mSku, beans);
            printsProjectGenerator.createProject(new ProjectGenerator.ProjectBuilderCallbacks() {
                @Override
                public void projectGenerationComplete(Project project) {
                    mProject = project;
                    // Tracking uses the id text unknown when no SKU is set.
                    TrackingManager.getInstance().trackCreateProject(getApplication().getApplicationContext(), mSku != null ? mSku.get_id() : "unknown");
                    emitter.onComplete();
                }

                @Override
                public void projectGenerationFailed(InvalidProjectDataException exception) {
                    // The message is set on the exception before subscribers receive it through
                    // onError.
                    exception.setBuilderErrorMessage("failed to create Prints product");
                    emitter.onError(exception);
                }
            });
        });
    }

    public List<SKUInfo> getAllAvailablePrintSkus() {
        // return a copy so callers cannot change the stored list
        final List<SKUInfo> skuInfos = new ArrayList<>();
        if (mAllAvailablePrintSkus != null) {
            skuInfos.addAll(mAllAvailablePrintSkus);
        }
        return skuInfos;
    }
    protected int getPosition() {
        // indexOf gives -1 when the selected surface is null or not in the sorted list, and that
        // case maps to 0, the first surface.
        int position = getSortedSurfaces().indexOf(getSelectedSurface());
        if (position < 0) {
            position = 0;
        }
        return position;
    }
    @Override
    protected Completable getProjectFromServer(String projectID) {
        // The doOnComplete step runs only after the base load completes. If mProject then carries
        // double-prints quantity metadata, handleDoublePrintsChecked is called with false for it.
        final AddToCartHelper addToCartHelper = new AddToCartHelper();
        return super.getProjectFromServer(projectID)
                .doOnComplete(() -> {
                    if (addToCartHelper.containsDoublePrintsQuantityMetadata(mProject)) {
                        addToCartHelper.handleDoublePrintsChecked(false, mProject);
                    }
                });
    }
    /**
     * Generates a map relating the quantity of each prints sku in the current project.
     *
     * @return map of the sku to its quantity in the project
     */
    public Map<SKUInfo, Integer> getQuantitiesBySKU() {
        return PrintsUtils.getQuantitiesBySKU(mProject, mAllAvailablePrintSkus);
    }

    /**
     * Set only through setSelectedSurface, which setPosition also uses, and null until one of them
     * runs.
     */
    private Surface mSelectedSurface;

    public Surface getSelectedSurface() {
        return mSelectedSurface;
    }

    public SKUInfo getSku(String skuId) {
        return PrintsUtils.getSku(skuId, mAllAvailablePrintSkus);
    }

    /**
     * Get the sorted surfaces of the project
     * @return A list of surfaces
     */
    public List<Surface> getSortedSurfaces() {
        return PrintsUtils.getSortedSurfaces(getProject());
    }

    @Override
    public void saveRelevantCatalogEntries(Catalog catalog) {
        // Replaced on every call, so SKUs from an earlier catalog never remain.
        mAllAvailablePrintSkus = new ArrayList<>();
        try {
            Category cat = catalog.getCategoryByBuilderType(Category.BuilderType.PRINTS);
            for (SKUInfo sku : cat.getAllSKUs()) {
                // keep only SKUs whose builder product category is prints
                if (sku.getAttributes().getBuilderProductCategory().equalsIgnoreCase("prints")) {
                    mAllAvailablePrintSkus.add(sku);
                }
            }
        } catch (Exception e) {
            // Any exception stops the scan and is only logged, leaving the SKUs added up to that
            // point.
            Logger.e("No Prints products of PRODUCT_BUILDER_TYPE_PRINTS found", e);
        }
    }
    public boolean setFinish(@NonNull String skuSlug) {
        return PrintsUtils.setFinish(skuSlug, mProject, mAllAvailablePrintSkus);
    }
    protected void setPosition(int position) {
        // out-of-range positions fall back to the first surface
        List<Surface> surfaces = getSortedSurfaces();
        // With 3 surfaces, positions 0 to 2 are kept, and -1 or 5 become 0.
        position = position < 0 || position >= surfaces.size() ? 0 : position;
        // With no surfaces, the current selection is left as it was.
        if (!surfaces.isEmpty()) {
            setSelectedSurface(surfaces.get(position));
        }
    }
    public void setSelectedSurface(Surface surface) {
        mSelectedSurface = surface;
    }
}
