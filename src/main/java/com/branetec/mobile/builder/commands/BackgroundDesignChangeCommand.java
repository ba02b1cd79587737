/*
 * Provides an undoable background design change that passes an asset id to a handler. execute
 * sends the new id and undo sends the old one. With a null handler, both do nothing.
 */
package com.branetec.mobile.builder.commands;

public class BackgroundDesignChangeCommand implements ICommand {
    private String oldBackgroundAssetId;
    private String newBackgroundAssetId;
    private BackgroundDesignChangeCommandHandler handler;

    /**
     * The new id comes first and the old id second, the reverse of CardFoilChangeCommand and
     * DesignChangeCommand.
     */
    public BackgroundDesignChangeCommand(
            String newBackgroundAssetId,
            String oldBackgroundAssetId,
            BackgroundDesignChangeCommandHandler handler) {
        this.newBackgroundAssetId = newBackgroundAssetId;
        this.oldBackgroundAssetId = oldBackgroundAssetId;
        this.handler = handler;
    }

    @Override
    public void execute() {
        if (handler != null) {
            handler.changeBackgroundDesign(this.newBackgroundAssetId);
        }
    }

    @Override
    public void undo() {
        if (handler != null) {
            handler.changeBackgroundDesign(this.oldBackgroundAssetId);
        }
    }

    public interface BackgroundDesignChangeCommandHandler {
        void changeBackgroundDesign(String backgroundDesignId);
    }
}
