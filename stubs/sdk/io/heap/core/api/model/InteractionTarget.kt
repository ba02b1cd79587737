// Stand-in for the Heap SDK's interaction kinds (io.heap.core.api.model.InteractionTarget), which
// no registry serves here: the five that the bridge support maps from "click", "change",
// "submit", "touch" and "unspecified".
package io.heap.core.api.model

enum class InteractionTarget {
    CLICK,
    CHANGE,
    SUBMIT,
    TOUCH,
    UNSPECIFIED,
}
