/*
 * A Robolectric test that shows the upload album-name dialog fragment in a bare FragmentActivity,
 * records what its listener receives, then sends the keyboard's Done action to the name field,
 * first with the field empty and then with typed text, checking the OK button's enabled state, the
 * listener's result and whether the dialog is still showing after each step.
 */
package com.branetec.mobile.library.ui.actiondialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.branetec.mobile.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The album-name dialog of an upload refuses an empty name and passes a typed one on. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UploadAlbumNameDialogTest {

    /**
     * Text passed to clickedPositive; it stays null until that callback runs, so null after the
     * empty Done proves no hand-off happened.
     */
    private String mPositive;

    @Test
    public void emptyAlbumNameIsRefusedAndATypedNameIsPassedOn() {
        // setup() brings the activity to resumed, so its fragment manager can show the dialog.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UploadAlbumNameDialogFragment dialogFragment = new UploadAlbumNameDialogFragment();
        dialogFragment.setMessageDialogFragmentListener(new UploadAlbumNameDialogFragment.MessageDialogFragmentListener() {
            @Override
            public void clickedPositive(String newText) {
                mPositive = newText;
            }

            @Override
            public void clickedNegative() {
            }
        });
        dialogFragment.show(activity.getSupportFragmentManager(), "albumName");
        // show() only commits a transaction; idling the main looper runs it, so getDialog()
        // returns the created, showing dialog.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        EditText name = dialog.findViewById(R.id.branetecUploadAlbumNameEditText);

        // Empty: OK is disabled and Done does nothing; the dialog stays.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // Done goes straight to the EditText, as the keyboard's action key would, rather than
        // through the OK button.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
        assertNull(mPositive);
        assertTrue(dialog.isShowing());

        // Typed: OK is enabled and Done hands the name on and closes the dialog.
        name.setText("Summer 2026");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Idling lets the callback and the dismissal finish before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals("Summer 2026", mPositive);
        assertFalse(dialog.isShowing());
    }
}
