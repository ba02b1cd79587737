/*
 * Provides an undoable foil change that passes a foil option id to a handler. execute sends the
 * new id and undo sends the old one. With a null handler, both do nothing.
 */
package com.branetec.mobile.builder.commands;

public class CardFoilChangeCommand implements ICommand {
    private String oldFoilOptionId;
    private String newFoilOptionId;
    private CardFoilChangeCommandHandler cardFoilChangeCommandHandler;

    /**
     * The old id comes first and the new id second.
     */
    public CardFoilChangeCommand(
            String oldFoilOptionId,
            String newFoilOptionId,
            CardFoilChangeCommandHandler cardFoilChangeCommandHandler) {
        this.oldFoilOptionId = oldFoilOptionId;
        this.newFoilOptionId = newFoilOptionId;
        this.cardFoilChangeCommandHandler = cardFoilChangeCommandHandler;
    }

    @Override
    public void execute() {
        if (cardFoilChangeCommandHandler != null) {
            cardFoilChangeCommandHandler.changeCardFoil(this.newFoilOptionId);
        }
    }

    @Override
    public void undo() {
        if (cardFoilChangeCommandHandler != null) {
            cardFoilChangeCommandHandler.changeCardFoil(this.oldFoilOptionId);
        }
    }

    /**
     * Called with the foil option id to apply, both for the change and for its undo.
     */
    public interface CardFoilChangeCommandHandler {
        void changeCardFoil(String cardFoilId);
    }
}
