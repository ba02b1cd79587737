/*
 * Layout change for a single builder surface, identified by its page position. It reads layout ids
 * from each surface's layoutId metadata. After the base class applies the layout, it sends the
 * handler to that page, or refreshes the page when the position is negative. Undo does not go
 * through the surface manager: it writes the old layout id back into the old surface's layoutId
 * metadata, restores the copied layers, and refreshes the toolbars and the page.
 */
package com.branetec.mobile.library.builder.commands;

import androidx.annotation.NonNull;

import com.branetec.mobile.library.builder.common.BaseBuilderFragment;
import com.branetec.mobile.library.builder.common.BaseSurfaceManager;
import com.branetec.mobile.library.builder.ui.toolbar.BuilderToolBar;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.util.CProjectUtil;

import java.util.List;

public class SurfaceLayoutChangeCommand extends LayoutChangeCommand {

    private int mSurfacePosition;
    private BaseBuilderFragment.CommandHandler mCommandHandler;

    public SurfaceLayoutChangeCommand(@NonNull BaseSurfaceManager surfaceManager, @NonNull BuilderToolBar builderToolBar, @NonNull Surface layout, @NonNull Surface surface, @NonNull int position, BaseBuilderFragment.CommandHandler handler) {
        super(surface, layout, surfaceManager, builderToolBar);
        // The base constructor leaves mOldLayoutId null, because getOldLayoutId assigns the field
        // and then returns null, so the value is read again here. With no metadata list at all,
        // the field keeps that null.
        if (surface.getSurfaceMetadata() != null) {
            Metadata meta = CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(), "layoutId");
            if (meta != null && meta.getValue() != null) {
                mOldLayoutId = meta.getStringValue();
            } else {
                mOldLayoutId = null;
            }
        }
        mSurfacePosition = position;
        mCommandHandler = handler;
    }

    @Override
    protected void applyLayoutToSurface(List<LayerItem> layers, String layoutId) {
        super.applyLayoutToSurface(layers, layoutId);
        if (mCommandHandler != null) {
            // A negative position refreshes the current page instead of navigating to one.
            if (mSurfacePosition > -1) {
                mCommandHandler.goToBuilderPage(mSurfacePosition);
            } else {
                mCommandHandler.refreshPage();
            }
        }
    }


    @Override
    public String getNewLayoutId() {
        Metadata metadata = CProjectUtil.findMetadataByName2(mLayout.getSurfaceMetadata(), "layoutId");
        // Without a layoutId entry on the layout, the new id is the empty string, which
        // setLayoutId still records because it is not null.
        if (null != metadata)
            return metadata.getStringValue();
        else
            return "";
    }

    @Override
    public String getOldLayoutId() {

        if (mOldSurface.getSurfaceMetadata() != null) {
            Metadata meta = CProjectUtil.findMetadataByName2(mOldSurface.getSurfaceMetadata(), "layoutId");
            if (meta != null && meta.getValue() != null) {
                mOldLayoutId = meta.getStringValue();
            }
        }
        return null;
    }

    @Override
    public void undo() {
        Metadata metadata = CProjectUtil.findMetadataByName2(mOldSurface.getSurfaceMetadata(), "layoutId");
        metadata.setValue(mOldLayoutId);
        // The copied layers taken at construction are placed directly on the old surface's data.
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
