// Stand-in for the Heap SDK's interaction node (io.heap.core.api.model.InteractionProperty), which
// no registry serves here: one node of an interaction's hierarchy, built field by field through
// NodeBuilder as the bridge support parses it.
package io.heap.core.api.model

data class InteractionProperty(
    val nodeName: String,
    val nodeText: String?,
    val nodeHtmlClass: String?,
    val nodeId: String?,
    val href: String?,
    val accessibilityLabel: String?,
    val referencingPropertyName: String?,
    val attributes: Map<String, String>,
) {
    class NodeBuilder {
        private var nodeName: String = ""
        private var nodeText: String? = null
        private var nodeHtmlClass: String? = null
        private var nodeId: String? = null
        private var href: String? = null
        private var accessibilityLabel: String? = null
        private var referencingPropertyName: String? = null
        private var attributes: Map<String, String> = emptyMap()

        fun setNodeName(value: String) = apply { nodeName = value }

        fun setNodeText(value: String) = apply { nodeText = value }

        fun setNodeHtmlClass(value: String) = apply { nodeHtmlClass = value }

        fun setNodeId(value: String) = apply { nodeId = value }

        fun setHref(value: String) = apply { href = value }

        fun setAccessibilityLabel(value: String) = apply { accessibilityLabel = value }

        fun setReferencingPropertyName(value: String) = apply { referencingPropertyName = value }

        fun setAttributes(value: Map<String, String>) = apply { attributes = value }

        fun build() = InteractionProperty(
            nodeName, nodeText, nodeHtmlClass, nodeId, href, accessibilityLabel,
            referencingPropertyName, attributes,
        )
    }
}
