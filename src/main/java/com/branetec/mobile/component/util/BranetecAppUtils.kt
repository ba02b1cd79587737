/*
 * Restarts the app by launching the splash screen in a new, cleared task and then ending the
 * current process.
 */
package com.branetec.mobile.component.util

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.branetec.mobile.ui.splashscreen.SplashScreenActivity

class BranetecAppUtils {
    fun restartApp(activity: FragmentActivity) {
        val intent = Intent(activity, SplashScreenActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        // Runs after the launch request, so in-memory state of the old process does not carry
        // over.
        Runtime.getRuntime().exit(0)
    }
}
