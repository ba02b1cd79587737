/*
 * Converts a java.time.Duration to milliseconds; it is marked for API 26 and above.
 */
@file:JvmName("c")
@file:RequiresApi(26)

package androidx.work.impl.utils

import androidx.annotation.RequiresApi
import androidx.annotation.DoNotInline
import java.time.Duration

@DoNotInline
internal fun Duration.a(): Long {
    return toMillis()
}
