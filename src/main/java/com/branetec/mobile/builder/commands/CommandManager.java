package com.branetec.mobile.builder.commands;

import com.branetec.mobile.checkout.util.CLogger;

import java.util.Stack;

/**
 * @description The CommandManager acts as an stack handler for the commands. This class supports undo redo
 * operation for keeping track of different commands performed by the user.
 */
public class CommandManager {
    private static final String TAG = CommandManager.class.getCanonicalName();
    protected static final CLogger sLogger = CLogger.getInstance(CommandManager.class.getName());
    /**
     * The most recent command sits on top of each stack. A command moves from one stack to the
     * other on each undo or redo.
     */
    private Stack<ICommand> mUndoStack;
    private Stack<ICommand> mRedoStack;

    /**
     * Default constructor for the command manager.
     */
    public CommandManager(){
        mUndoStack = new Stack<ICommand>();
        mRedoStack = new Stack<ICommand>();
    }

    /**
     * Checks if the command manager has any existing commands that can be recreated by redoing them.
     * @return A boolean parameter indicating if a command is there in the hierarchy.
     */
    public boolean canRedo() {
        return !mRedoStack.empty();
    }

    /**
     * Checks if the command manager has any existing commands that can be recreated by undoing them.
     * @return A boolean parameter indicating if a command can be undone before it.
     */
    public boolean canUndo() {
        return !mUndoStack.empty();
    }

    /**
     * Accept a new command to execute and places it in hierarchy. This call would perform the
     * required action associated with the command and also make an entry in the handler.
     *
     * @param command The command that has to be performed.
     */
    public void executeCommand(ICommand command) {
        // Null is ignored. The command is pushed only after execute returns, so one that throws is
        // not recorded and the exception reaches the caller. A recorded command clears the redo stack.
        if (command != null) {
            command.execute();
            mUndoStack.push(command);
            mRedoStack.clear();
        }
    }

    /**
     * Call this ot redo the changes that were last undone. This call will try to recreate the
     * changes that were just undone.
     */
    public void redoLatest() {
        if (mRedoStack.empty()) {
            sLogger.debug("Nothing to redo");
            return;
        }
        // Any exception is swallowed after the pop, so a command that fails on redo is left in
        // neither stack.
        try {
            ICommand command = mRedoStack.pop();
            sLogger.debug("Redo command " + command.getClass().getName());
            command.execute();
            mUndoStack.push(command);
        } catch (Exception e) {

        }
    }

    /**
     * Call this function to undo the last operation in the command hierarchy. This call can be
     * made repeatedly to revert back the changes made in the session.
     */
    public void undoLatest() {
        if (mUndoStack.empty()) {
            sLogger.debug( "Nothing to undo");
            return;
        }
        // Same as redo: a command whose undo throws is popped and then dropped from both stacks.
        try {
            ICommand command = mUndoStack.pop();
            sLogger.debug( "Undo command " + command.getClass().getName());
            command.undo();
            mRedoStack.push(command);
        } catch (Exception e) {

        }
    }
}
