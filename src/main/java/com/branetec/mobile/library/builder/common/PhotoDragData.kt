package com.branetec.mobile.library.builder.common

import android.view.View

/**
 * All four fields are mutable and default to null, so callers must null-check each.
 */
data class PhotoDragData(
    var targetView: View? = null, //Photo frame view where the dragged photo will be placed.
    var targetImage: IBuilderPhoto? = null, //Photo that was already inserted in the photo frame.
    var source //Photo that is being dragged.
            : View? = null,
    var imageReplaced //Photo that is being replaced.
            : IBuilderPhoto? = null
)
