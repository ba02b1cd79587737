/*
 * Applies a layout surface's layers to an existing surface as an undoable command. The constructor
 * saves a deep copy of the old surface's layers, keeps the layout's own layer list, and asks the
 * subclass for the old and new layout ids. execute passes the new layers and id to
 * applyLayoutToSurface, which tags the layout, applies it to the old surface and refreshes the
 * toolbars. Subclasses must provide undo and the two id getters.
 */
package com.branetec.mobile.builder.commands;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.branetec.mobile.builder.common.BaseSurfaceManager;
import com.branetec.mobile.builder.ui.toolbar.BuilderToolBar;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Surface;

import java.util.ArrayList;
import java.util.List;

public abstract class LayoutChangeCommand implements ICommand {
    protected Surface mOldSurface;
    protected Surface mLayout;
    protected List<LayerItem> mOldSurfaceLayers;
    protected List<LayerItem> mNewSurfaceLayers;
    protected BaseSurfaceManager mSurfaceManager;
    protected BuilderToolBar mBuilderToolBar;
    protected String mOldLayoutId;
    protected String mNewLayoutId;

    protected abstract String getOldLayoutId();

    protected abstract String getNewLayoutId();

    public LayoutChangeCommand(@NonNull Surface oldSurface,
                               @NonNull Surface layout,
                               @NonNull BaseSurfaceManager surfaceManager,
                               @NonNull BuilderToolBar builderToolBar) {
        mOldSurface = oldSurface;
        mLayout = layout;
        mSurfaceManager = surfaceManager;
        mBuilderToolBar = builderToolBar;

        // The deep copy keeps the saved layers unchanged when the surface is edited later.
        mOldSurfaceLayers = copyLayoutList(oldSurface.getSurfaceData().getLayeredItems());
        // Not copied, so this shares its list with the layout surface.
        mNewSurfaceLayers = layout.getSurfaceData().getLayeredItems();

        // These abstract getters run inside this constructor, before any subclass field
        // initializers. They can rely only on the fields assigned above.
        mOldLayoutId = getOldLayoutId();
        mNewLayoutId = getNewLayoutId();
    }

    /**
     * Tags mLayout with the layout id, gives it the layers, then applies it to the old surface. If
     * applying throws, undo runs and the toolbar refresh is skipped.
     */
    protected void applyLayoutToSurface(List<LayerItem> layeredItems, String layoutId) {
        setLayoutId(layoutId);
        mLayout.getSurfaceData().setLayeredItems(layeredItems);
        try {
            mSurfaceManager.applyNewLayoutToSurface(mLayout, mOldSurface);
        } catch (Exception e) {
            undo();
            return;
        }
        mBuilderToolBar.refreshToolbars();
    }

    /**
     * Each item is turned into JSON with Gson and parsed back with LayerItem.objectFromData, which
     * yields independent objects. An empty list gives an empty copy, and a null list throws
     * NullPointerException in the loop.
     */
    protected List<LayerItem> copyLayoutList(List<LayerItem> mySourceList) {
        List<LayerItem> copiedList = new ArrayList<>();
        for (LayerItem item: mySourceList){
            Gson gson = new Gson();
            String jsonString = gson.toJson(item);
            LayerItem newLayerItem = LayerItem.objectFromData(jsonString);
            copiedList.add(newLayerItem);
        }
        return copiedList;
    }

    @Override
    public void execute() {
        applyLayoutToSurface(mNewSurfaceLayers, mNewLayoutId);
    }

    protected void setLayoutId(String currentLayoutId) {
        // A null id leaves the layout's metadata untouched.
        if (currentLayoutId == null) {
            return;
        }

        // Stored as Builder metadata named "layoutId" whose value is the id, then added to the
        // layout surface.
        Metadata metdata = new Metadata();
        metdata.setType("Builder");
        metdata.setName("layoutId");
        metdata.setValue(currentLayoutId);

        mLayout.addSurfaceMetadata(metdata);
    }
}
