@file:JvmName("c")
@file:RequiresApi(26)

package androidx.work.impl.utils

import androidx.annotation.RequiresApi
import androidx.annotation.u
import java.time.Duration

@u
internal fun Duration.a(): Long {
    return toMillis()
}
