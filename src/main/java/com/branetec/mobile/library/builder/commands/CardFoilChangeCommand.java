/*
 * Changes the card foil option as an undoable command. Execute hands the new foil option id to the
 * handler and undo hands back the old one, and a null handler makes both do nothing.
 */
package com.branetec.mobile.library.builder.commands;

public class CardFoilChangeCommand implements ICommand {

	private String oldFoilOptionId;
	private String newFoilOptionId;
	private CardFoilChangeCommandHandler cardFoilChangeCommandHandler;
	
	public interface CardFoilChangeCommandHandler{
		void changeCardFoil(String designId);
	}
	
	/**
	 * The old id comes first in the arguments, which is the reverse of
	 * BackgroundDesignChangeCommand.
	 */
	public CardFoilChangeCommand(String oldFoilOptionId, String newFoilOptionId, CardFoilChangeCommandHandler handler) {
		this.oldFoilOptionId = oldFoilOptionId;
		this.newFoilOptionId = newFoilOptionId;
		this.cardFoilChangeCommandHandler = handler;
	}
	
	@Override
	public void execute() {
		if(cardFoilChangeCommandHandler!=null){
			cardFoilChangeCommandHandler.changeCardFoil(newFoilOptionId);
		}
	}
	
	@Override
	public void undo() {
		if(cardFoilChangeCommandHandler!=null){
			cardFoilChangeCommandHandler.changeCardFoil(oldFoilOptionId);
		}
	}
}
