/*
 * Moves a Project onto a different SKU. convertProjectToNewSku first validates the inputs, which
 * also rewrites "either"-orientation SKU dimensions in place so that width is the longer side. It
 * then rejects a change whose surface size moves by more than the pixel tolerance. Only after both
 * checks pass does it rewrite the SKU id, project name and type name, and record the original SKU
 * id as metadata. The Completable variant reports failures as a stream error rather than throwing.
 */
package com.branetec.mobile.library.builder.util;

import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.ProjectGenerator;
import com.branetec.mobile.library.builder.common.SurfaceManagerException;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;

import io.reactivex.Completable;

public class ProjectConverter {
    /**
     * Records the original SKU id under type "Builder" and name "sourceUpSellSku".
     */
    protected void addUpsellMetadata(Project proj, SKUInfo inputSkuOrig) {
        Metadata metadata = new Metadata();
        metadata.setType("Builder");
        metadata.setName("sourceUpSellSku");
        metadata.setValue(inputSkuOrig.get_id());
        proj.addProjectMetadata(metadata);
    }

    /**
     * Runs after validateData, so both SKUs' dimensions are already normalized to landscape for
     * "either" orientation.
     */
    protected void adjustSurfacesIfNeeded(Project proj, SKUInfo inputSkuNew, SKUInfo inputSkuOrig) throws SurfaceManagerException {
        if (isTooMuchScalingNeeded(inputSkuNew, inputSkuOrig, getScaleToleranceInPixels())) {
            throw new SurfaceManagerException("Unsupported sku change found.");
        }
    }

    /**
     * Validation and the scaling check run before any write to the project, so a thrown
     * SurfaceManagerException leaves the project as it was.
     */
    public void convertProjectToNewSku(Project proj, SKUInfo inputSkuNew, SKUInfo inputSkuOrig) throws SurfaceManagerException {
        validateData(proj, inputSkuNew, inputSkuOrig);
        adjustSurfacesIfNeeded(proj, inputSkuNew, inputSkuOrig);
        proj.setCommerceSku(inputSkuNew.get_id());
        String newProjectTitle = ProjectGenerator.getProjectTitle(inputSkuNew);
        String oldProjectTitle = ProjectGenerator.getProjectTitle(inputSkuOrig);
        // When both SKUs give the same title, the new SKU's mobile short title is used, or its
        // long title if there is no short one; otherwise the title is kept.
        if (oldProjectTitle.equalsIgnoreCase(newProjectTitle)) {
            if (inputSkuNew.getAttributes().getMobileShortTitle() != null) {
                newProjectTitle = inputSkuNew.getAttributes().getMobileShortTitle();
            } else if (inputSkuNew.getAttributes().getLongTitle() != null) {
                newProjectTitle = inputSkuNew.getAttributes().getLongTitle();
            }
        }
        // Every occurrence of the original title in the name is replaced, and the match is
        // case-sensitive. For example, "Holiday Card" with old title "Card" and new title "Poster"
        // becomes "Holiday Poster".
        if (proj.getProjectName().contains(ProjectGenerator.getProjectTitle(inputSkuOrig))) {
            proj.setProjectName(proj.getProjectName().replace(ProjectGenerator.getProjectTitle(inputSkuOrig), newProjectTitle));
        }
        if (inputSkuNew.getName() != null) {
            proj.getProjectType().setName(inputSkuNew.getName());
        }
        addUpsellMetadata(proj, inputSkuOrig);
    }

    /**
     * The conversion runs right away on the calling thread, not when the Completable is
     * subscribed. Any exception becomes an error Completable.
     */
    public Completable convertProjectToNewSkuCompletable(final Context context, final Project proj, final SKUInfo inputSkuNew, final SKUInfo inputSkuOrig) {
        try {
            convertProjectToNewSku(proj, inputSkuNew, inputSkuOrig);
            return Completable.complete();
        } catch (Exception ex) {
            return Completable.error(ex);
        }
    }

    /**
     * Public so it can be overridden; it is used as the per-dimension limit in
     * isTooMuchScalingNeeded.
     */
    public Float getScaleToleranceInPixels() {
        return 100.0f;
    }

    /**
     * Returns true when width or height differs by more than pixelLimit once "either"-orientation
     * sizes are turned to landscape. For example, an old 1200x1800 "either" SKU becomes 1800x1200,
     * and a new 1800x1250 then differs by 0 and 50, which is within 100.
     */
    public boolean isTooMuchScalingNeeded(SKUInfo inputSkuNew, SKUInfo inputSkuOrig, Float pixelLimit) {
        boolean isTooLarge = false;
        // If either SKU is null, the answer is false.
        if (inputSkuNew != null && inputSkuOrig != null) {
            float newW = inputSkuNew.getAttributes().getSurfaceWidthPixels().floatValue();
            float newH = inputSkuNew.getAttributes().getSurfaceHeightPixels().floatValue();
            float oldW = inputSkuOrig.getAttributes().getSurfaceWidthPixels().floatValue();
            float oldH = inputSkuOrig.getAttributes().getSurfaceHeightPixels().floatValue();
            Float temp;
            if (inputSkuOrig.getAttributes().getOrientation().equalsIgnoreCase("either") && oldW < oldH) {
                temp = Float.valueOf(oldH);
                oldH = oldW;
                oldW = temp.floatValue();
            }
            if (inputSkuNew.getAttributes().getOrientation().equalsIgnoreCase("either") && newW < newH) {
                temp = Float.valueOf(newH);
                newH = newW;
                newW = temp.floatValue();
            }
            if (Math.abs(oldW - newW) > pixelLimit.floatValue() || Math.abs(oldH - newH) > pixelLimit.floatValue()) {
                isTooLarge = true;
            }
        }
        return isTooLarge;
    }

    /**
     * Throws for a missing project, project type, category list or either SKU's attributes or
     * print resolution. Otherwise it changes the SKU attributes themselves rather than copies of
     * them.
     */
    protected void validateData(Project proj, SKUInfo inputSkuNew, SKUInfo inputSkuOrig) throws SurfaceManagerException {
        if (proj == null || proj.getProjectType() == null || proj.getSurfaceCategories() == null) {
            throw new SurfaceManagerException("invalid project to convert");
        } else if (inputSkuNew == null || inputSkuNew.getAttributes() == null || inputSkuNew.getAttributes().getPrintResolution() == null) {
            throw new SurfaceManagerException("invalid new sku data");
        } else if (inputSkuOrig == null || inputSkuOrig.getAttributes() == null || inputSkuOrig.getAttributes().getPrintResolution() == null) {
            throw new SurfaceManagerException("invalid old sku data");
        } else {
            Float oldW = inputSkuOrig.getAttributes().getSurfaceWidthPixels();
            Float oldH = inputSkuOrig.getAttributes().getSurfaceHeightPixels();
            // Swapping the values keeps the longer side as width, so portrait and landscape forms
            // of the same "either" SKU compare as equal.
            if (inputSkuOrig.getAttributes().getOrientation().equalsIgnoreCase("either") && oldW < oldH) {
                inputSkuOrig.getAttributes().setSurfaceWidthPixels(oldH);
                inputSkuOrig.getAttributes().setSurfaceHeightPixels(oldW);
            }
            Float newW = inputSkuNew.getAttributes().getSurfaceWidthPixels();
            Float newH = inputSkuNew.getAttributes().getSurfaceHeightPixels();
            if (inputSkuNew.getAttributes().getOrientation().equalsIgnoreCase("either") && newW < newH) {
                inputSkuNew.getAttributes().setSurfaceWidthPixels(newH);
                inputSkuNew.getAttributes().setSurfaceHeightPixels(newW);
            }
        }
    }
}
