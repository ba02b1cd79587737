/*
 * Provides an undoable design change that passes a design id to a handler. execute sends the new
 * id and undo sends the old one. With a null handler, both do nothing.
 */
package com.branetec.mobile.builder.commands;

public class DesignChangeCommand implements ICommand {
    private String oldDesignId;
    private String newDesignId;
    private DesignChangeCommandHandler designChangeCommandHandler;

    /**
     * The old id comes first and the new id second, the same order as CardFoilChangeCommand.
     */
    public DesignChangeCommand(
            String oldDesignId,
            String newDesignId,
            DesignChangeCommandHandler designChangeCommandHandler) {
        this.oldDesignId = oldDesignId;
        this.newDesignId = newDesignId;
        this.designChangeCommandHandler = designChangeCommandHandler;
    }

    @Override
    public void execute() {
        if (designChangeCommandHandler != null) {
            designChangeCommandHandler.changeDesign(newDesignId);
        }
    }

    @Override
    public void undo() {
        if (designChangeCommandHandler != null) {
            designChangeCommandHandler.changeDesign(this.oldDesignId);
        }
    }

    /**
     * Called with the design id to show, both for the change and for its undo.
     */
    public interface DesignChangeCommandHandler {
        void changeDesign(String designId);
    }
}
