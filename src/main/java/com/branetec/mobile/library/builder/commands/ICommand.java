/*
 * Contract for the undoable actions that CommandManager runs, undoes and redoes.
 */
package com.branetec.mobile.library.builder.commands;

public interface ICommand {
	public void execute();
	public void undo();
}
