/*
 * Keeps the undo and redo history for ICommand objects in two stacks. A command enters the undo
 * stack only through executeCommand. undoLatest undoes the top command and moves it to the redo
 * stack, and redoLatest executes it again and moves it back.
 */
package com.branetec.mobile.library.builder.commands;

import com.branetec.mobile.library.commons.logging.Logger;

import java.util.Stack;

public class CommandManager {

	private Stack<ICommand> mUndoStack;
	private Stack<ICommand> mRedoStack;
	
	public CommandManager() {
		mUndoStack = new Stack<ICommand>();
		mRedoStack = new Stack<ICommand>();
	}
	
	public boolean canRedo() {
		return !mRedoStack.empty();
	}
	
	public boolean canUndo() {
		return !mUndoStack.empty();
	}
	
	public void executeCommand(ICommand command) {
		if (command != null) {
			command.execute();
			// Pushed only after execute returns, so a command that throws is not recorded. A
			// recorded command clears the redo stack.
			mUndoStack.push(command);
			mRedoStack.clear();
		}
	}
	
	public void redoLatest() {
		if (mRedoStack.empty()) {
			Logger.d("Nothing to redo");
			return;
		}
		
		try {
			// If execute here, or undo in undoLatest, throws, the exception is swallowed and the
			// popped command is in neither stack, so it can no longer be undone or redone.
			ICommand c = mRedoStack.pop();
			Logger.d("Redo command " + c.getClass().getName());
			c.execute();
			mUndoStack.push(c);
		} catch (Exception e) {
		}
	}
	
	public void undoLatest() {
		if (mUndoStack.empty()) {
			Logger.d("Nothing to undo");
			return;
		}
		
		try {
			ICommand c = mUndoStack.pop();
			Logger.d("Undo command " + c.getClass().getName());
			c.undo();
			mRedoStack.push(c);
		} catch (Exception e) {
		}
	}
}
