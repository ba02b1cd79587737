package io.heap.core.api.plugin.model

import io.heap.core.common.util.sanitizeProperties
import java.net.URI

/**
 * The data class used to represent the properties which are attached to a pageview object/event.
 *
 * @property componentOrClassName the name of the component or class for which the pageview was created
 * @property title the title String associated with the pageview
 * @property uri the hybrid URI/URL for which the pageview is created
 */
data class PageviewProperties @JvmOverloads private constructor(
    internal val componentOrClassName: String? = null,
    internal val title: String? = null,
    internal val uri: URI? = null,
    private val rawSourceProperties: Map<String, Any?> = emptyMap(),
) {
    /**
     * Resulting map of properties to send with the pageview, sanitized from the raw source properties.
     */
    internal val sanitizedProperties: Map<String, String>
        get() = sanitizeProperties(rawSourceProperties)

    /**
     * The constructor is private, so outside this class instances come only from this builder or
     * from EMPTY.
     */
    class Builder {
        private var componentOrClassName: String? = null
        private var title: String? = null
        private var uri: URI? = null
        private val rawSourceProperties: MutableMap<String, Any?> = mutableMapOf()

        // Setters accept null to clear a value and return this builder for chaining.
        fun setComponentOrClassName(componentOrClassName: String?): Builder {
            this.componentOrClassName = componentOrClassName
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setUri(uri: URI?): Builder {
            this.uri = uri
            return this
        }

        fun addProperties(properties: Map<String, Any?>): Builder {
            // Entries are merged into those already added; a key already present takes the new
            // value.
            rawSourceProperties += properties
            return this
        }

        fun addProperty(
            key: String,
            value: Any,
        ): Builder {
            // Unlike addProperties, the value here cannot be null; a repeated key replaces the
            // earlier value.
            rawSourceProperties[key] = value
            return this
        }

        fun build() = PageviewProperties(componentOrClassName, title, uri, rawSourceProperties.toMap())
    }

    companion object {
        val EMPTY = PageviewProperties()
    }
}
