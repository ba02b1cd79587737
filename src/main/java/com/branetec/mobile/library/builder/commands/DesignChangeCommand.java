/*
 * Replaces the current design by id as an undoable command. It forwards the new id to the handler
 * on execute and the old id on undo, and does nothing without a handler.
 */
package com.branetec.mobile.library.builder.commands;

public class DesignChangeCommand implements ICommand {

	private String oldDesignId;
	private String newDesignId;
	private DesignChangeCommandHandler designChangeCommandHandler;
	
	public interface DesignChangeCommandHandler{
		void changeDesign(String designId);
	}
	
	/**
	 * The old id comes first in the arguments.
	 */
	public DesignChangeCommand(String oldDesignId, String newDesignId, DesignChangeCommandHandler handler) {
		this.oldDesignId = oldDesignId;
		this.newDesignId = newDesignId;
		this.designChangeCommandHandler = handler;
	}
	
	@Override
	public void execute() {
		if(designChangeCommandHandler!=null){
			designChangeCommandHandler.changeDesign(newDesignId);
		}
	}
	
	@Override
	public void undo() {
		if(designChangeCommandHandler!=null){
			designChangeCommandHandler.changeDesign(oldDesignId);
		}
	}
}
