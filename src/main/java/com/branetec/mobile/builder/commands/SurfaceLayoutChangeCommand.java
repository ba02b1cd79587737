package com.branetec.mobile.builder.commands;

import androidx.annotation.NonNull;

import com.branetec.mobile.builder.common.BaseBuilderFragment;
import com.branetec.mobile.builder.common.BaseSurfaceManager;
import com.branetec.mobile.builder.ui.toolbar.BuilderToolBar;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.util.CProjectUtil;

import java.util.List;

/**
 * Covers the use case of changing SURFACE layouts from editor core.
 */

//Extends the Layout Change Command
public class SurfaceLayoutChangeCommand extends LayoutChangeCommand {
    /**
     * May be null; then applying or undoing the layout neither changes page nor refreshes it.
     */
    private BaseBuilderFragment.CommandHandler mCommandHandler;
    private int mSurfacePosition;

    /**
     * used in Builder for layout changes
     *
     * @param surfaceManager  - need here to be able to refresh the view
     * @param tb              - this is needed for calling .refreshToolbars
     * @param newSurface      to update
     * @param oldSurface      to update for undo
     * @param surfacePosition page to go to after the change, or -1 to refresh the current page
     * @param commandHandler  notified after the layout is applied or undone
     */
    public SurfaceLayoutChangeCommand(@NonNull BaseSurfaceManager surfaceManager,
                                      @NonNull BuilderToolBar tb, @NonNull Surface newSurface,
                                      @NonNull Surface oldSurface, @NonNull int surfacePosition,
                                      BaseBuilderFragment.CommandHandler commandHandler ) {
        super(oldSurface, newSurface, surfaceManager, tb);
        // Captures the old layoutId before the layout changes so undo can write it back. If the
        // old surface has no metadata, mOldLayoutId keeps whatever value the superclass gave it.
        if (oldSurface.getSurfaceMetadata() != null ) {
            Metadata md = CProjectUtil.findMetadataByName2(oldSurface.getSurfaceMetadata(), "layoutId");
            if (md != null && md.getValue() != null) {
                mOldLayoutId = md.getStringValue();
            } else {
                mOldLayoutId = null;
            }
        }
        mSurfacePosition = surfacePosition;
        mCommandHandler = commandHandler;
    }

    /**
     * Applies the layers to the surface layered items, and handles notifying the mCommandHandler of
     * the layout change so that page list can also be updated based on the surfaces
     */
    @Override
    protected void applyLayoutToSurface(List<LayerItem> activeAssets, String layoutId) {
        super.applyLayoutToSurface(activeAssets, layoutId);
        if (mCommandHandler != null) {
            // Any non-negative position jumps to that page. -1, or any negative value, only
            // refreshes the page already shown.
            if (mSurfacePosition > -1) {
                mCommandHandler.goToBuilderPage(mSurfacePosition);
            } else {
                mCommandHandler.refreshPage();
            }
        }
    }

    @Override
    public String getNewLayoutId() {
        // Returns "" rather than null when the new surface has no layoutId metadata.
        Metadata md = CProjectUtil.findMetadataByName2(mLayout.getSurfaceMetadata(), "layoutId");
        if (md != null) {
            return md.getStringValue();
        }
        return "";
    }

    @Override
    public String getOldLayoutId() {
        // Re-reads the old layoutId into mOldLayoutId as a side effect. The value returned is
        // always null.
        if (mOldSurface.getSurfaceMetadata() != null ) {
            Metadata md = CProjectUtil.findMetadataByName2(mOldSurface.getSurfaceMetadata(), "layoutId");
            if (md != null && md.getValue() != null) {
                mOldLayoutId = md.getStringValue();
            }
        }
        return null;
    }

    @Override
    public void undo() {
        // If the old surface carries no layoutId entry, restoring the id is skipped. The id is
        // restored first, then the old layers, then the toolbars are refreshed
        // before navigating.
        Metadata md = CProjectUtil.findMetadataByName2(mOldSurface.getSurfaceMetadata(), "layoutId");
        if (md != null) {
            md.setValue(mOldLayoutId);
        }
        mOldSurface.getSurfaceData().setLayeredItems(mOldSurfaceLayers);
        mBuilderToolBar.refreshToolbars();
        if (mCommandHandler != null) {
            if (mSurfacePosition > -1) {
                mCommandHandler.goToBuilderPage(mSurfacePosition);
            } else {
                mCommandHandler.refreshPage();
            }
        }
    }
}
