/*
 * Sets a surface's background colour as an undoable command. The constructor reads the colour the
 * surface already has from its first layer whose content type is SolidColor, ignoring case.
 * Execute writes the new colour through a fresh BaseSurfaceManager, and undo writes the saved
 * colour back the same way. Each then marks the colour on the colour toolbar and, when a handler
 * is given, asks it to refresh the page.
 */
package com.branetec.mobile.library.builder.commands;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.branetec.mobile.library.builder.common.BaseBuilderFragment;
import com.branetec.mobile.library.builder.common.BaseSurfaceManager;
import com.branetec.mobile.library.builder.ui.toolbar.backgroundcolor.ColorToolbar;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;

import java.util.List;

public class BackgroundColorChangeCommand implements ICommand {
    private ColorToolbar mColorToolbar;
    private String mColor;
    private Surface mSurface;
    private BaseBuilderFragment.CommandHandler mCommandHandler;
    private String mPreviousColor;

    public BackgroundColorChangeCommand(@NonNull ColorToolbar colorToolbar, @NonNull String color, @NonNull Surface surface, BaseBuilderFragment.CommandHandler commandHandler) {
        mColorToolbar = colorToolbar;
        mColor = color;
        // The previous colour is captured here, at construction, so undo restores the colour the
        // surface had when the command was built, not when it was executed.
        mPreviousColor = getPreviousColor(surface);
        mSurface = surface;
        mCommandHandler = commandHandler;
    }

    @Override
    public void execute() {
        // A null or empty colour makes execute do nothing at all, including the page refresh.
        if (mColor != null && !mColor.isEmpty()) {
            BaseSurfaceManager bsm = new BaseSurfaceManager();
            bsm.updateSurfaceBackgroundColor(mSurface, mColor);
            if (mColorToolbar != null) {
                // Color.parseColor takes strings such as "#RRGGBB" and throws
                // IllegalArgumentException for one it cannot parse, and by then the surface has
                // already been updated.
                mColorToolbar.setSelectColor(Color.parseColor(mColor));
            }
            if (mCommandHandler != null)
                mCommandHandler.refreshPage();
        }
    }

    /**
     * Returns the fill of the first SolidColor layer, or null when the surface, its data, its
     * layer list or any such layer is absent.
     */
    protected String getPreviousColor(Surface targetSurface) {
        String color = null;
        if (targetSurface != null && targetSurface.getSurfaceData() != null) {
                if (targetSurface.getSurfaceData().getLayeredItems() != null) {
                    List<LayerItem> layers = targetSurface.getSurfaceData().getLayeredItems();
                    for (LayerItem layer : layers) {
                        if (layer != null && layer.getContent() != null) {
                            if (layer.getContent().getContentType() != null && layer.getContent().getContentType().equalsIgnoreCase("SolidColor")) {
                                return layer.getContent().getUserData().getFill();
                            }
                        }
                    }
                }
            }
        return color;
    }

    @Override
    public void undo() {
        // If no previous colour was found, undo leaves the surface unchanged.
        if (mPreviousColor != null && !mPreviousColor.isEmpty()) {
            BaseSurfaceManager bsm = new BaseSurfaceManager();
            bsm.updateSurfaceBackgroundColor(mSurface, mPreviousColor);
            if (mColorToolbar != null) {
                mColorToolbar.setSelectColor(Color.parseColor(mPreviousColor));
            }
            if (mCommandHandler != null)
                mCommandHandler.refreshPage();
        }
    }
}
