/*
 * Decides whether an edited Project differs enough from an earlier copy to need saving.
 * isSaveNeeded compares ids, names, photo well and SKU, then pairs surface categories and commerce
 * options by index. Any category whose Gson JSON differs goes to checkAndLogSurfaceDifferences,
 * which checks each surface and passes differing layers to checkAndLogLayerDifferences and
 * hasLayerChanged. That last check lets container and user-data geometry drift by up to 3 units,
 * so JSON differences within that tolerance do not force a save. The class keeps no state; every
 * comparison works only on its arguments.
 */
package com.branetec.mobile.library.builder.util;

import com.google.gson.Gson;
import com.branetec.mobile.library.builder.common.CBuilderPhoto;
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.Content;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONObject;

/**
 * All helpers are static, but isSaveNeeded is an instance method, so callers need an instance to
 * ask the question.
 */
public class ProjectComparator {
    /**
     * Walks the layers of two surfaces in index order and returns true at the first layer
     * hasLayerChanged reports. The i and j arguments are used only in the log message. The caller
     * must first make sure both layer lists have the same size, because the new list is read at
     * every index of the old one.
     */
    private static boolean checkAndLogLayerDifferences(int i, int j, Surface surfaceOld, Surface surfaceNew) {
        boolean hasLayerChanged = false;
        int k = 0;
        // The bound is the old list's size. Both lists are read at the same k, which the caller's
        // equal-size check covers.
        while(k < surfaceOld.getSurfaceData().getLayeredItems().size()) {
            LayerItem newLayer = surfaceNew.getSurfaceData().getLayeredItems().get(k);
            LayerItem oldLayer = surfaceOld.getSurfaceData().getLayeredItems().get(k);
            String oldLayerStr = new Gson().toJson(oldLayer);
            String newLayerStr = new Gson().toJson(newLayer);
            // Identical JSON needs no deeper check. Only a differing layer is
            // passed to hasLayerChanged, which allows small geometry differences.
            if (oldLayerStr.equals(newLayerStr)) {
                k++;
            } else {
                Logger.d("Found layer difference: i=" + i + ",j=" + j + ",k=" + k + ", newLayer: " + oldLayerStr + ", oldLayer: " + newLayerStr);
                // The flag is overwritten for each differing layer, but the loop breaks as soon as
                // it is true, so the result is true only if some layer really changed.
                hasLayerChanged = hasLayerChanged(newLayer, oldLayer);
                if (hasLayerChanged) {
                    break;
                }
                k++;
            }
        }
        return hasLayerChanged;
    }

    /**
     * Compares two surface categories surface by surface and returns true on the first real
     * difference; otherwise it returns false. Each check, in order, either returns at once or lets
     * the loop go on to the next pair.
     */
    private static boolean checkAndLogSurfaceDifferences(int i, SurfaceCategory oldCategory, SurfaceCategory newCategory) {
        boolean hasLayerChanged = false;
        // A category name that differs other than in case counts as a change straight away.
        if (!fieldsMatch(newCategory.getCategoryName(), oldCategory.getCategoryName())) {
            return true;
        }
        int j = 0;
        // Surfaces are paired by index up to the new count; isSaveNeeded has already checked that
        // both lists have the same size.
        while (j < newCategory.getSurfaces().size()) {
            Surface oldSurface = oldCategory.getSurfaces().get(j);
            Surface newSurface = newCategory.getSurfaces().get(j);
            // When the old surface has no number, the number is not compared at all.
            if (oldSurface.getSurfaceNumber() != null && !oldSurface.getSurfaceNumber().equals(newSurface.getSurfaceNumber())) {
                return true;
            }
            // Missing metadata becomes an empty string, so null on one side and metadata on the
            // other compares as different. The two JSON texts are compared ignoring case.
            String oldMetaData = "";
            String newMetaData = "";
            if (oldSurface.getSurfaceMetadata() != null) {
                newMetaData = new Gson().toJson(oldSurface.getSurfaceMetadata());
            }
            if (newSurface.getSurfaceMetadata() != null) {
                oldMetaData = new Gson().toJson(newSurface.getSurfaceMetadata());
            }
            if (!newMetaData.equalsIgnoreCase(oldMetaData)) {
                return true;
            }
            // This only checks that surface data is null on both sides or present on both.
            if (!objectsPtrsMatch(oldSurface.getSurfaceData(), newSurface.getSurfaceData())) {
                return true;
            }
            if (oldSurface.getSurfaceQuantity() != null && !oldSurface.getSurfaceQuantity().equals(newSurface.getSurfaceQuantity())) {
                return true;
            }
            if (oldSurface.getSurfaceData() != null && !objectsPtrsMatch(oldSurface.getSurfaceData().getLayeredItems(), newSurface.getSurfaceData().getLayeredItems())) {
                return true;
            }
            // The layer-level checks run only when both surfaces carry surface data.
            if (oldSurface.getSurfaceData() != null && newSurface.getSurfaceData() != null) {
                if (!objectsPtrsMatch(oldSurface.getSurfaceData().getLayeredItems(), newSurface.getSurfaceData().getLayeredItems())) {
                    return true;
                }
                // The equal-size check is the precondition that checkAndLogLayerDifferences relies
                // on when it indexes both lists.
                if (oldSurface.getSurfaceData().getLayeredItems() != null && oldSurface.getSurfaceData().getLayeredItems().size() != newSurface.getSurfaceData().getLayeredItems().size()) {
                    return true;
                }
                String oldSurfaceStr = new Gson().toJson(oldSurface);
                String newSurfaceStr = new Gson().toJson(newSurface);
                // Identical whole-surface JSON means nothing changed. Only a differing surface
                // goes on to the page-detail, metadata and tolerant layer checks.
                if (!oldSurfaceStr.equals(newSurfaceStr)) {
                    String oldPageDetailStr = "";
                    String newPageDetailStr = "";
                    if (!(oldSurface.getSurfaceData() == null || oldSurface.getSurfaceData().getPageDetails() == null)) {
                        oldPageDetailStr = new Gson().toJson(oldSurface.getSurfaceData().getPageDetails());
                    }
                    if (!(newSurface.getSurfaceData() == null || newSurface.getSurfaceData().getPageDetails() == null)) {
                        newPageDetailStr = new Gson().toJson(newSurface.getSurfaceData().getPageDetails());
                    }
                    if (!oldPageDetailStr.equalsIgnoreCase(newPageDetailStr)) {
                        return true;
                    }
                    oldMetaData = "";
                    newMetaData = "";
                    if (oldSurface.getSurfaceMetadata() != null) {
                        oldMetaData = new Gson().toJson(oldSurface.getSurfaceMetadata());
                    }
                    if (newSurface.getSurfaceMetadata() != null) {
                        newMetaData = new Gson().toJson(newSurface.getSurfaceMetadata());
                    }
                    if (!oldMetaData.equalsIgnoreCase(newMetaData)) {
                        return true;
                    }
                    // Layers are examined only when the old surface has a layer list. A true
                    // result stops the surface loop.
                    hasLayerChanged = oldSurface.getSurfaceData().getLayeredItems() != null && checkAndLogLayerDifferences(i, j, oldSurface, newSurface);
                    Logger.d("Found surfaceCategory difference: newSurface: " + newSurfaceStr + ", oldSurface: " + oldSurfaceStr);
                    if (hasLayerChanged) {
                        break;
                    }
                }
            }
            j++;
        }
        // False here means every surface pair either matched exactly or differed only within the
        // layer tolerances.
        return hasLayerChanged;
    }

    /**
     * A null-safe, case-insensitive string comparison. For example, "Card" and "card" match, two
     * nulls match, and null against "" does not.
     */
    private static boolean fieldsMatch(String a, String b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null && b != null) {
            return false;
        }
        if (a != null && b == null) {
            return false;
        }
        if (a.equalsIgnoreCase(b)) {
            return true;
        }
        return false;
    }

    /**
     * Builds a text signature of a layer that leaves out container geometry and photo data,
     * because those are compared separately with a tolerance or an image check. Text lines are
     * joined as JSON, and missing metadata or journal core become empty. The layer's content and
     * user data must be non-null, since both are dereferenced.
     */
    private static String getLayerStringNoContainersOrPhotoData(LayerItem layerItem) {
        String string = "";
        StringBuilder builder = new StringBuilder(string);
        String journalCore = string;
        if (layerItem.getContent().getUserData().getLinesOfText() != null) {
            for (LineOfText textLine : layerItem.getContent().getUserData().getLinesOfText()) {
                builder.append(new Gson().toJson(textLine));
            }
        }
        if (layerItem.getLayerMetadata() != null) {
            string = new Gson().toJson(layerItem.getLayerMetadata());
        }
        if (layerItem.getContent().getUserData().getJournalCore() != null) {
            journalCore = layerItem.getContent().getUserData().getJournalCore();
        }
        return " isActive=" + layerItem.isActive() + " layerMetadata=" + string + " position=" + layerItem.getContent().getUserData().getAlignmentAnchor() + " fontColor=" + layerItem.getContent().getUserData().getFontColor() + " linesOfText=" + builder.toString() + " pointSize=" + layerItem.getContent().getUserData().getFontSize() + " assetId=" + layerItem.getContent().getUserData().getAssetId() + " fill=" + layerItem.getContent().getUserData().getFill() + " journalCore=" + journalCore + " type=" + layerItem.getType() + " contentType=" + layerItem.getContent().getContentType();
    }

    /**
     * Returns true when exactly one container is null, or when width, height, x, y or rotation
     * moved by more than the tolerance. For example, with tolerance 3 a width of 100 against 103
     * is unchanged, and against 104 it is changed.
     */
    private static boolean hasContainerChangedWithTolerance(Container oldContainer, Container newContainer, int tolerance) {
        if (oldContainer == null && newContainer == null) {
            return false;
        }
        if (oldContainer == null && newContainer != null) {
            return true;
        }
        if (oldContainer != null && newContainer == null) {
            return true;
        }
        if (Math.abs(oldContainer.getWidth() - newContainer.getWidth()) > ((long) tolerance)) {
            return true;
        }
        if (Math.abs(oldContainer.getHeight() - newContainer.getHeight()) > ((long) tolerance)) {
            return true;
        }
        if (Math.abs(oldContainer.getX() - newContainer.getX()) > ((long) tolerance)) {
            return true;
        }
        if (Math.abs(oldContainer.getY() - newContainer.getY()) > ((long) tolerance)) {
            return true;
        }
        if (Math.abs(oldContainer.getRotation() - newContainer.getRotation()) > ((long) tolerance)) {
            return true;
        }
        return false;
    }

    /**
     * Checks container geometry, then user-data position, then photo data, then the remaining
     * layer signature. It returns true at the first check that finds a change. The tolerance is
     * fixed at 3 for both geometry checks.
     */
    private static boolean hasLayerChanged(LayerItem newLayer, LayerItem oldLayer) {
        if (!hasContainerChangedWithTolerance(newLayer.getContainer(), oldLayer.getContainer(), 3)) {
            if (!hasUserDataPositionChangedWithTolerance(newLayer.getContent(), oldLayer.getContent(), 3)) {
                if (!hasPhotoDataChanged(newLayer.getContent().getUserData().getPhotoData(), oldLayer.getContent().getUserData().getPhotoData())) {
                    return !getLayerStringNoContainersOrPhotoData(newLayer).equals(getLayerStringNoContainersOrPhotoData(oldLayer));
                }
                return true;
            }
            return true;
        }
        return true;
    }

    /**
     * Two nulls are the same image, and one null is a change. Otherwise each image is turned into
     * JSON, parsed into a CBuilderPhoto and compared with BuilderUtils.isSameImage. Any exception
     * during conversion counts as a change.
     */
    private static boolean hasPhotoDataChanged(ImageObject a, ImageObject b) {
        if (a == null && b == null) {
            return false;
        }
        if (a != null && b == null) {
            return true;
        }
        if (a == null && b != null) {
            return true;
        }
        try {
            return !BuilderUtils.isSameImage(CBuilderPhoto.newFromJSON(new JSONObject(new Gson().toJson(a))), CBuilderPhoto.newFromJSON(new JSONObject(new Gson().toJson(b))));
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Compares user-data width, height, x, y and rotation within the tolerance. A value missing on
     * one side is a change only if the other side's value is positive. For example, null against 0
     * is unchanged, null against 5 is changed, and x of 10 against 12 with tolerance 3 is
     * unchanged.
     */
    private static boolean hasUserDataPositionChangedWithTolerance(Content oldContent, Content newContent, int tolerance) {
        if (oldContent == null && newContent == null) {
            return false;
        }
        if (oldContent == null && newContent != null) {
            return true;
        }
        if (oldContent != null && newContent == null) {
            return true;
        }
        UserData oldUserData = oldContent.getUserData();
        UserData newUserData = newContent.getUserData();
        if (oldUserData == null && newUserData == null) {
            return false;
        }
        if (oldUserData == null && newUserData != null) {
            return true;
        }
        if (oldUserData != null && newUserData == null) {
            return true;
        }
        if (oldUserData.getWidth() != null) {
            if (newUserData.getWidth() == null && oldUserData.getWidth() > 0) {
                return true;
            }
            if (newUserData.getWidth() != null && ((long) tolerance) < Math.abs(oldUserData.getWidth() - newUserData.getWidth())) {
                return true;
            }
        } else if (newUserData.getWidth() != null && newUserData.getWidth() > 0) {
            return true;
        }
        if (oldUserData.getHeight() != null) {
            if (newUserData.getHeight() == null && oldUserData.getHeight() > 0) {
                return true;
            }
            if (newUserData.getHeight() != null && ((long) tolerance) < Math.abs(oldUserData.getHeight() - newUserData.getHeight())) {
                return true;
            }
        } else if (newUserData.getHeight() != null && newUserData.getHeight() > 0) {
            return true;
        }
        if (oldUserData.getX() != null) {
            if (newUserData.getX() == null && oldUserData.getX() > 0) {
                return true;
            }
            if (newUserData.getX() != null && ((long) tolerance) < Math.abs(oldUserData.getX() - newUserData.getX())) {
                return true;
            }
        } else if (newUserData.getX() != null && newUserData.getX() > 0) {
            return true;
        }
        if (oldUserData.getY() != null) {
            if (newUserData.getY() == null && oldUserData.getY() > 0) {
                return true;
            }
            if (newUserData.getY() != null && ((long) tolerance) < Math.abs(oldUserData.getY() - newUserData.getY())) {
                return true;
            }
        } else if (newUserData.getY() != null && newUserData.getY() > 0) {
            return true;
        }
        if (oldUserData.getRotation() != null) {
            if (newUserData.getRotation() == null && oldUserData.getRotation() > 0) {
                return true;
            }
            if (newUserData.getRotation() != null && ((long) tolerance) < Math.abs(oldUserData.getRotation() - newUserData.getRotation())) {
                return true;
            }
        } else if (newUserData.getRotation() != null && newUserData.getRotation() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Compares nullness only: the result is true when both are null or both are non-null. The
     * contents are never examined.
     */
    private static boolean objectsPtrsMatch(Object a, Object b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null && b != null) {
            return false;
        }
        if (a == null || b != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns true at the first difference found, and false when both projects are null or
     * everything matched. When either project has no id, including both lacking one, it always
     * returns true.
     */
    public boolean isSaveNeeded(Project oldProject, Project newProject) {
        if (newProject == null && oldProject == null) {
            return false;
        }
        boolean hasSurfaceChanged = false;
        if (newProject == null && oldProject != null) {
            return true;
        }
        if (newProject != null && oldProject == null) {
            return true;
        }
        if (oldProject.getId() == null && newProject.getId() == null) {
            return true;
        }
        if (oldProject.getId() == null && newProject.getId() != null) {
            return true;
        }
        if (oldProject.getId() != null && newProject.getId() == null) {
            return true;
        }
        if (oldProject.getId() != null && newProject.getId() != null && !oldProject.getId().equalsIgnoreCase(newProject.getId())) {
            return true;
        }
        if (!fieldsMatch(oldProject.getProjectName(), newProject.getProjectName())) {
            return true;
        }
        // The photo wells are compared as case-insensitive Gson JSON text.
        if (!fieldsMatch(new Gson().toJson(oldProject.getPhotoWell()), new Gson().toJson(newProject.getPhotoWell()))) {
            return true;
        }
        if (!fieldsMatch(oldProject.getCommerceSku(), newProject.getCommerceSku())) {
            return true;
        }
        if (!objectsPtrsMatch(oldProject.getSurfaceCategories(), newProject.getSurfaceCategories())) {
            return true;
        }
        // Neither side has categories or commerce options, and the scalar fields already matched,
        // so nothing is left to compare.
        if (oldProject.getSurfaceCategories() == null && newProject.getSurfaceCategories() == null && oldProject.getCommerceOptions() == null && newProject.getCommerceOptions() == null) {
            return false;
        }
        // The size check guards the loop below, which reads the old list at each index of the new
        // list.
        if (oldProject.getSurfaceCategories() != null && oldProject.getSurfaceCategories().size() != newProject.getSurfaceCategories().size()) {
            return true;
        }
        int i = 0;
        while (true) {
            // If the new category list is null, the nullness check above means the old one is too,
            // and the loop does nothing.
            if (newProject.getSurfaceCategories() == null || i >= newProject.getSurfaceCategories().size()) {
                break;
            }
            SurfaceCategory surfaceCategoryNew = newProject.getSurfaceCategories().get(i);
            SurfaceCategory surfaceCategoryOld = oldProject.getSurfaceCategories().get(i);
            if (!objectsPtrsMatch(surfaceCategoryOld.getSurfaces(), surfaceCategoryNew.getSurfaces())) {
                hasSurfaceChanged = true;
                break;
            } else if (surfaceCategoryOld.getSurfaces() == null || surfaceCategoryNew.getSurfaces() == null) {
                i++;
            } else if (surfaceCategoryOld.getSurfaces().size() != surfaceCategoryNew.getSurfaces().size()) {
                hasSurfaceChanged = true;
                break;
            } else if (!fieldsMatch(surfaceCategoryOld.getCommerceSku(), surfaceCategoryNew.getCommerceSku())) {
                hasSurfaceChanged = true;
                break;
            } else if (!new Gson().toJson(surfaceCategoryOld).equals(new Gson().toJson(surfaceCategoryNew))) {
                Logger.d("Found surfaceCategory difference");
                hasSurfaceChanged = checkAndLogSurfaceDifferences(i, surfaceCategoryOld, surfaceCategoryNew);
                if (hasSurfaceChanged) {
                    break;
                }
                i++;
            } else {
                i++;
            }
        }
        if (hasSurfaceChanged) {
            return hasSurfaceChanged;
        }
        // Commerce options are compared the same way: nullness first, then size, then pairs by
        // index.
        if (!objectsPtrsMatch(oldProject.getCommerceOptions(), newProject.getCommerceOptions())) {
            return true;
        }
        if (oldProject.getCommerceOptions() == null && newProject.getCommerceOptions() == null) {
            return false;
        }
        if (oldProject.getCommerceOptions().size() != newProject.getCommerceOptions().size()) {
            return true;
        }
        for (int j = 0; j < newProject.getCommerceOptions().size(); j++) {
            CommerceOptionProject newCommerceOption = newProject.getCommerceOptions().get(j);
            CommerceOptionProject oldCommerceOption = oldProject.getCommerceOptions().get(j);
            if (!fieldsMatch(oldCommerceOption.getCommerceOption(), newCommerceOption.getCommerceOption())) {
                return true;
            }
            if (!objectsPtrsMatch(oldCommerceOption.getSurfaceCategories(), newCommerceOption.getSurfaceCategories())) {
                return true;
            }
            // Both lists being null means the option has no categories to compare.
            if (!(oldCommerceOption.getSurfaceCategories() == null && newCommerceOption.getSurfaceCategories() == null)) {
                if (oldCommerceOption.getSurfaceCategories().size() != newCommerceOption.getSurfaceCategories().size()) {
                    return true;
                }
                int k = 0;
                while (true) {
                    if (k >= newCommerceOption.getSurfaceCategories().size()) {
                        break;
                    }
                    SurfaceCategory oldCategory = oldCommerceOption.getSurfaceCategories().get(k);
                    SurfaceCategory newCategory = newCommerceOption.getSurfaceCategories().get(k);
                    if (!objectsPtrsMatch(oldCategory.getSurfaces(), newCategory.getSurfaces())) {
                        return true;
                    }
                    // Surface lists that are null on both sides are skipped; a null on one side
                    // only was already reported above.
                    if (oldCategory.getSurfaces() != null && newCategory.getSurfaces() != null) {
                        if (oldCategory.getSurfaces().size() != newCategory.getSurfaces().size()) {
                            return true;
                        }
                        if (!fieldsMatch(oldCategory.getCommerceSku(), newCategory.getCommerceSku())) {
                            hasSurfaceChanged = true;
                            break;
                        } else if (!new Gson().toJson(oldCategory).equals(new Gson().toJson(newCategory))) {
                            Logger.d("Found commerceOption surfaceCategory difference");
                            // The commerce-option index j is passed as the category index, which
                            // affects only the log output.
                            hasSurfaceChanged = checkAndLogSurfaceDifferences(j, oldCategory, newCategory);
                            if (hasSurfaceChanged) {
                                break;
                            }
                        }
                    }
                    k++;
                }
            }
            if (hasSurfaceChanged) {
                return hasSurfaceChanged;
            }
        }
        // This is reached with false unless a commerce-option category check found a change and
        // the loop ended normally.
        return hasSurfaceChanged;
    }
}
