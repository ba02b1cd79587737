/*
 * Swaps the background design by asset id as an undoable command. Execute passes the new id to the
 * handler and undo passes the old one, and without a handler both do nothing.
 */
package com.branetec.mobile.library.builder.commands;

public class BackgroundDesignChangeCommand implements ICommand {

	private String newBackgroundAssetId;
	private String oldBackgroundAssetId;
	private BackgroundDesignChangeCommandHandler handler;

	/**
	 * The caller that actually applies a background asset id implements this.
	 */
	public interface BackgroundDesignChangeCommandHandler{
		void changeBackgroundDesign(String backgroundDesignId);
	}

	public BackgroundDesignChangeCommand(String newBackgroundAssetId, String oldBackgroundAssetId, BackgroundDesignChangeCommandHandler backgroundDesignChangeCommandHandler) {
		this.newBackgroundAssetId = newBackgroundAssetId;
		this.oldBackgroundAssetId = oldBackgroundAssetId;
		this.handler = backgroundDesignChangeCommandHandler;
	}

	@Override
	public void execute() {
		if (handler != null) {
			handler.changeBackgroundDesign(newBackgroundAssetId);
		}
	}

	@Override
	public void undo() {
		if (handler != null) {
			handler.changeBackgroundDesign(oldBackgroundAssetId);
		}
	}
}
