/*
 * Provides an undoable command that sets one surface's background color. The constructor records
 * the surface's current color from its first SolidColor layer so that undo can restore it. execute
 * and undo follow the same path: write the color through a new BaseSurfaceManager, mark it in the
 * color toolbar, then ask the command handler to refresh the page.
 */
package com.branetec.mobile.builder.commands;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.branetec.mobile.builder.common.BaseBuilderFragment;
import com.branetec.mobile.builder.common.BaseSurfaceManager;
import com.branetec.mobile.builder.ui.toolbar.backgroundcolor.ColorToolbar;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Surface;

import java.util.List;

public class BackgroundColorChangeCommand implements ICommand {

    private ColorToolbar mColorToolbar;
    private String mColor;
    private Surface mSurface;
    private BaseBuilderFragment.CommandHandler mCommandHandler;

    /**
     * Stays null when the surface has no SolidColor layer, and undo is then a no-op.
     */
    private String mPreviousColor = null;

    public BackgroundColorChangeCommand(@NonNull ColorToolbar colorToolbar,
                                        @NonNull String color,
                                        @NonNull Surface surface,
                                        BaseBuilderFragment.CommandHandler commandHandler) {
        mColorToolbar = colorToolbar;
        mColor = color;
        // Read before any change is applied, so it holds the color that was there before this
        // command.
        mPreviousColor = getPreviousColor(surface);

        mSurface = surface;

        mCommandHandler = commandHandler;
    }

    @Override
    public void execute() {
        // A null or empty color makes execute do nothing, not even a refresh.
        if (mColor == null || mColor.isEmpty()) {
            return;
        }

        BaseSurfaceManager surfaceManager = new BaseSurfaceManager();
        surfaceManager.updateSurfaceBackgroundColor(mSurface, mColor);

        if (mColorToolbar!= null) {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for others. That happens after the surface has already been updated.
            mColorToolbar.setSelectColor(Color.parseColor(mColor));
        }

        if (mCommandHandler != null) {
            mCommandHandler.refreshPage();
        }
    }

    /**
     * Returns the fill of the first layer whose content type equals "SolidColor", ignoring case.
     * It returns null when the surface, its data or its layer list is missing, or when no layer
     * matches.
     */
    protected String getPreviousColor(Surface surface) {
        String previousColor = null;
        if (surface != null && surface.getSurfaceData() != null &&
                surface.getSurfaceData().getLayeredItems() != null) {
            List<LayerItem> oldLayeredItems = surface.getSurfaceData().getLayeredItems();

            for (LayerItem oldLayeredItem : oldLayeredItems) {
                if (oldLayeredItem != null && oldLayeredItem.getContent() != null &&
                        oldLayeredItem.getContent().getContentType() != null &&
                        oldLayeredItem.getContent().getContentType().equalsIgnoreCase("SolidColor")) {
                    previousColor = oldLayeredItem.getContent().getUserData().getFill();
                    // The first match wins, so any later SolidColor layers are ignored.
                    break;
                }
            }
        }

        return previousColor;
    }

    @Override
    public void undo() {
        // Without a recorded color there is nothing to restore, so undo leaves the surface as it
        // is.
        if (mPreviousColor == null || mPreviousColor.isEmpty()) {
            return;
        }

        BaseSurfaceManager surfaceManager = new BaseSurfaceManager();
        surfaceManager.updateSurfaceBackgroundColor(mSurface, mPreviousColor);

        if (mColorToolbar!= null) {
            mColorToolbar.setSelectColor(Color.parseColor(mPreviousColor));
        }

        if (mCommandHandler != null) {
            mCommandHandler.refreshPage();
        }
    }
}
