/*
 * Base for commands that replace a surface's layout with another surface's layers. The constructor
 * deep-copies the current surface's layers so undo can restore them, and keeps the layout's own
 * layer list as the new layers. applyLayoutToSurface records the layout id as Builder metadata,
 * puts the chosen layers on the layout, has the surface manager apply it to the old surface, and
 * then refreshes the toolbars.
 */
package com.branetec.mobile.library.builder.commands;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.branetec.mobile.library.builder.common.BaseSurfaceManager;
import com.branetec.mobile.library.builder.ui.toolbar.BuilderToolBar;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;

import java.util.ArrayList;
import java.util.List;

public abstract class LayoutChangeCommand implements ICommand {

    protected Surface mLayout;
    protected Surface mOldSurface;
    protected List<LayerItem> mNewSurfaceLayers;
    protected List<LayerItem> mOldSurfaceLayers;
    protected BaseSurfaceManager mSurfaceManager;
    protected BuilderToolBar mBuilderToolBar;
    protected String mNewLayoutId;
    protected String mOldLayoutId;

    public LayoutChangeCommand(@NonNull Surface surface, @NonNull Surface layout, @NonNull BaseSurfaceManager surfaceManager, @NonNull BuilderToolBar builderToolBar) {
        mOldSurface = surface;
        mLayout = layout;
        mSurfaceManager = surfaceManager;
        mBuilderToolBar = builderToolBar;
        // A copy is kept rather than the live list, so later changes to the surface's layers do
        // not alter what undo restores.
        mOldSurfaceLayers = copyLayoutList(mOldSurface.getSurfaceData().getLayeredItems());
        mNewSurfaceLayers = mLayout.getSurfaceData().getLayeredItems();
        // These abstract getters run during construction, before any subclass constructor body, so
        // subclass fields not set here are still unassigned at this point.
        mOldLayoutId = getOldLayoutId();
        mNewLayoutId = getNewLayoutId();
    }

    protected void applyLayoutToSurface(List<LayerItem> layers, String layoutId) {
        setLayoutId(layoutId);
        mLayout.getSurfaceData().setLayeredItems(layers);
        try {
            mSurfaceManager.applyNewLayoutToSurface(mLayout, mOldSurface);
        } catch (Exception e) {
            // If applying fails, undo is called instead and the toolbar refresh is skipped.
            undo();
            return;
        }
        mBuilderToolBar.refreshToolbars();
    }


    /**
     * Use json serialization and deserialization to ensure an actual copy is made
     */
    protected List<LayerItem> copyLayoutList(List<LayerItem> list) {

        List<LayerItem> layerItemList = new ArrayList<LayerItem>();
        for (LayerItem item : list) {
            LayerItem lItem = null;
            Gson gson = new Gson();
            String strJson = gson.toJson(item);
            // Each item is round-tripped through JSON with Gson, so the copy is rebuilt from
            // serialized data rather than holding the source references.
            lItem = LayerItem.objectFromData(strJson);
            layerItemList.add(lItem);
        }

        return layerItemList;
    }

    public void execute() {
        applyLayoutToSurface(mNewSurfaceLayers, mNewLayoutId);
    }

    protected void setLayoutId(String layoutId) {
        // A null id leaves the layout's metadata untouched.
        if (layoutId != null) {
            Metadata metadata = new Metadata();
            metadata.setType("Builder");
            metadata.setName("layoutId");
            metadata.setValue(layoutId);
            mLayout.addSurfaceMetadata(metadata);
        }
    }

    protected abstract String getOldLayoutId();

    protected abstract String getNewLayoutId();
}
