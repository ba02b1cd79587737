/*
 * Holds prints builder state: the project kept by the base class, the print SKUs taken from the
 * catalog and the selected surface. A position maps to and from the selected surface through the
 * list returned by PrintsUtils.getSortedSurfaces. Finish, quantity and SKU lookups go to
 * PrintsUtils with the cached SKU list. That list stays null until saveRelevantCatalogEntries
 * runs.
 */
package com.branetec.mobile.builder.prints;

import android.app.Application;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.common.ProjectGenerator;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.catalog.Category;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.internal.biz.AddToCartHelper;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrintsBuilderViewModel extends ProductBuilderViewModel {

    private Surface mSelectedSurface;

    /**
     * Null until saveRelevantCatalogEntries copies the PRINTS category SKUs.
     */
    private List<SKUInfo> mAllAvailablePrintSkus;


    public PrintsBuilderViewModel(@NonNull final Application application) {
        super(application);
    }

    public boolean setFinish(@NonNull final String finish) {
        return PrintsUtils.setFinish(finish, mProject, mAllAvailablePrintSkus);
    }


    public Map<SKUInfo, Integer> getQuantitiesBySKU() {
        return PrintsUtils.getQuantitiesBySKU(mProject, mAllAvailablePrintSkus);
    }

    public List<Surface> getSortedSurfaces() {
        return PrintsUtils.getSortedSurfaces(getProject());
    }

    public List<SKUInfo> getAllAvailablePrintSkus() {
        // Returns a fresh list on every call, so callers can change it without touching the cached
        // SKUs, and an empty list before the catalog is loaded.
        List<SKUInfo> klone = new ArrayList<>();
        if (mAllAvailablePrintSkus != null) {
            klone.addAll(mAllAvailablePrintSkus);
        }
        return klone;
    }

    public SKUInfo getSku(final String finish) {
        return PrintsUtils.getSku(finish, mAllAvailablePrintSkus);
    }

    public Surface getSelectedSurface() {
        return mSelectedSurface;
    }

    public void setSelectedSurface(final Surface surface) {
        mSelectedSurface = surface;
    }

    protected int getPosition() {
        // indexOf returns -1 when no surface is selected or the selection is not in the sorted
        // list, and that case is reported as position 0.
        int position = getSortedSurfaces().indexOf(getSelectedSurface());
        if (position < 0) {
            position = 0;
        }
        return position;
    }

    /**
     * With 3 sorted surfaces, positions 5 and -1 both select index 0, and position 2 selects the
     * last one. With no surfaces, the selection is left unchanged.
     */
    protected void setPosition(final int position) {
        List<Surface> sortedSurfaces = getSortedSurfaces();
        int internalPosition = 0;
        if (((                                                                 position >= 0) && (position < sortedSurfaces.size()))) {
            internalPosition = position;
        }
        if (! sortedSurfaces.isEmpty()) {
            final Surface selectedSurface = sortedSurfaces.get(internalPosition);
            setSelectedSurface(selectedSurface);
        }
    }

    @Override
    protected Completable getProjectFromServer(String projectId) {
        // A new helper is made on each call. doFinally runs the double-prints check whether the
        // load completes, fails or is disposed, using whatever mProject holds at that moment.
        AddToCartHelper mAddToCartHelper = new AddToCartHelper();
        return super.getProjectFromServer(projectId).doFinally(() -> {
            if (mAddToCartHelper.containsDoublePrintsQuantityMetadata(mProject)) {
                mAddToCartHelper.handleDoublePrintsChecked(false, mProject);
            }
        });
    }


    @Override
    public void saveRelevantCatalogEntries(final Catalog catalog) {
        // The category is found by the PRINTS builder type name, and its SKUs are copied into a
        // new list.
        Category category = catalog.getCategoryByName(Category.BuilderType.PRINTS.name());
        mAllAvailablePrintSkus = new ArrayList<>(category.getAllSKUs());
    }

    @Override
    protected Completable createProject() {
        return Completable.create(e -> {
            // Copies the picked photos at subscription time, so later picks do not change this
            // project.
            final List pickedPhotos = new ArrayList<>(PhotoPicker.getInstance().getPickedPhotos());
            PrintsProjectGenerator generator = new PrintsProjectGenerator(getApplication().getApplicationContext(), mSku, pickedPhotos);
            generator.createProject(new ProjectGenerator.ProjectBuilderCallbacks() {
                @Override
                public void projectGenerationComplete(Project project) {
                    // mProject is assigned before onComplete, so subscribers see the new project
                    // as soon as they are notified.
                    mProject = project;
                    e.onComplete();
                }

                @Override
                public void projectGenerationFailed() {
                    // A generation failure reaches subscribers as an error instead of completion.
                    e.onError(new Exception("failed to create gift product"));
                }
            });
        });
    }

}
