/*
 * Returns the ConnectivityManager's active default network, which is null when no default network
 * is active; it is marked for API 23 and above.
 */
@file:JvmName("p")
@file:RequiresApi(23)

package androidx.work.impl.utils

import android.net.ConnectivityManager
import android.net.Network
import androidx.annotation.RequiresApi
import androidx.annotation.DoNotInline

@DoNotInline
internal fun ConnectivityManager.a(): Network? {
    return activeNetwork
}
