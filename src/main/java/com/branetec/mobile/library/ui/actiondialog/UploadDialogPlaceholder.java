/*
 * Declares an empty final class that holds no state or behavior.
 */
package com.branetec.mobile.library.ui.actiondialog;

public final class UploadDialogPlaceholder {
}
