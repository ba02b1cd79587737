/*
 * Wraps an AlertDialog.Builder so that running it builds and shows the dialog.
 */
package com.branetec.mobile.component.imagemanager

import androidx.appcompat.app.AlertDialog

internal class PopPhotoUsedRunnable(private val builder: AlertDialog.Builder): Runnable {

    override fun run() {
        builder.show()
    }
}
