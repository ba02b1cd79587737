/*
 * Shows a screen, flagged FLAG_SECURE so its content is kept out of screenshots and non-secure
 * displays, whose text link opens this app's details page in system settings and then closes the
 * screen.
 */
package com.branetec.mobile.library.checkout.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import android.widget.TextView
import com.branetec.mobile.library.R
import com.branetec.mobile.library.ui.settings.SettingsFragment

class PermissionDeniedActivity : Activity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE)
        }

        setContentView(R.layout.permission_denied_layout)
        val permissionDeinedTextView: TextView = findViewById(R.id.permission_denied_text_view)
        permissionDeinedTextView.setOnClickListener {
            val intent = SettingsFragment.getDeviceSettingsIntent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,this)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The package URI scopes the settings page to this app, NEW_TASK starts it in its own
            // task, and finish() closes this screen once settings has been launched.
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivity(intent)
            finish()
        }
    }
}
