package com.branetec.mobile.builder.commands;

/**
 * @desc The ICommand is an interface for a command pattern implementation. This interface acts as a recipe
 *       for its sub class and allows them to implement a execute and undo functionality. Any event that needs the
 *       undo/redo functionality must implement this interface.
 */
public interface ICommand {
    /**
     * CommandManager also uses execute as redo, so it must work again after undo.
     */
    public void execute();
    public void undo();
}
