/*
 * These tests drive a CommandManager through execute, undo and redo, and check canUndo and canRedo
 * after each step. Every DesignChangeCommand writes the design it applies into a shared list. The
 * list's last entry shows the current design, and its size counts how many times a design was
 * applied.
 */
package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branetec.mobile.library.builder.commands.CommandManager;
import com.branetec.mobile.library.builder.commands.DesignChangeCommand;
import com.branetec.mobile.library.builder.commands.ICommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The builders' undo/redo: a design change run through the CommandManager is undone back to the
 * old design and redone to the new one; a new change after an undo leaves nothing to redo; a
 * command whose undo fails is dropped from both stacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandUndoTest {

    @Test
    public void designChangeIsUndoneAndRedone() {
        // Receives every design the commands apply, in order, so its last element is the design
        // most recently applied.
        List<String> applied = new ArrayList<>();
        CommandManager manager = new CommandManager();
        // A new manager starts with an empty history.
        assertFalse(manager.canUndo());

        // executeCommand runs the command at once, which is why the next line already sees
        // design-new.
        manager.executeCommand(new DesignChangeCommand("design-old", "design-new", applied::add));
        assertEquals("design-new", applied.get(applied.size() - 1));
        assertTrue(manager.canUndo());
        assertFalse(manager.canRedo());

        manager.undoLatest();
        assertEquals("design-old", applied.get(applied.size() - 1));
        assertFalse(manager.canUndo());
        assertTrue(manager.canRedo());

        manager.redoLatest();
        assertEquals("design-new", applied.get(applied.size() - 1));
        assertTrue(manager.canUndo());
        assertFalse(manager.canRedo());

        // Nothing left to redo: the history stays as it is.
        manager.redoLatest();
        // Three entries, from execute, undo and redo; a fourth would mean the empty redo replayed
        // something.
        assertEquals(3, applied.size());
    }

    @Test
    public void newChangeAfterUndoLeavesNothingToRedo() {
        List<String> applied = new ArrayList<>();
        CommandManager manager = new CommandManager();
        manager.executeCommand(new DesignChangeCommand("design-a", "design-b", applied::add));
        manager.undoLatest();

        // A new execute after an undo clears the redo stack, so the undone a-to-b change can no
        // longer come back.
        manager.executeCommand(new DesignChangeCommand("design-a", "design-c", applied::add));
        assertFalse(manager.canRedo());

        // With nothing to redo this call applies nothing, so applied stays [b, a, c] and its last
        // entry is still design-c.
        manager.redoLatest();
        assertEquals("design-c", applied.get(applied.size() - 1));
    }

    @Test
    public void commandWhoseUndoFailsIsDropped() {
        CommandManager manager = new CommandManager();
        // The execute does nothing, and the undo always throws.
        manager.executeCommand(new ICommand() {
            @Override
            public void execute() {
            }

            @Override
            public void undo() {
                throw new IllegalStateException("surface is gone");
            }
        });

        // If undoLatest let the exception escape, this test would fail here rather than at the
        // assertions.
        manager.undoLatest();

        assertFalse(manager.canUndo());
        assertFalse(manager.canRedo());
    }
}
