/*
 * Converts loosely typed maps from bridged HeapBridgeSupport calls into typed values: string lists
 * and maps, options, pageviews, source info, timestamps, log levels, interaction nodes and
 * targets, and pageview properties. Most getters follow one pattern. A missing key yields an
 * empty, null or default result. A present value of the wrong shape is logged at info level
 * through the given PipelineLogger and then aborts the call with InvalidParametersException. The
 * option helpers used by parseOptions differ: they log a bad value and keep its default instead of
 * throwing, so within options only a non-map "options" value fails. Composite getters reuse
 * getRequiredString, getOptionalString and getStringMap with one shared message per call.
 */
package io.heap.core.support

import io.heap.core.Options
import io.heap.core.api.model.InteractionProperty
import io.heap.core.api.model.InteractionTarget
import io.heap.core.api.plugin.model.Pageview
import io.heap.core.api.plugin.model.PageviewProperties
import io.heap.core.api.plugin.model.SourceInfo
import io.heap.core.logs.LogLevel
import java.net.URI
import java.util.Date

/**
 * Reads the list under name, keeping element order. An absent or null entry gives an empty list. A
 * non-list, or any element that is not a String (null elements included), is logged with message
 * and throws.
 */
internal fun Map<*, *>.getStringList(
    name: String,
    message: String,
    pipelineLogger: PipelineLogger
): List<String> {
    val rawStringList = this[name] ?: return emptyList()

    if (rawStringList !is List<*>) {
        pipelineLogger.logInfo(message)
        throw InvalidParametersException()
    }

    val stringList = ArrayList<String>(rawStringList.size)
    for (raw in rawStringList) {
        if (raw !is String) {
            pipelineLogger.logInfo(message)
            throw InvalidParametersException()
        }
        stringList.add(raw)
    }

    return stringList
}

/**
 * Builds Options from the nested "options" map, and absence yields Options() with its own
 * defaults. Each field is read by an opt helper that keeps the given default on null or a wrong
 * type, so {"uploadInterval": "30"} logs and leaves uploadInterval at 15.0. The arguments are
 * positional, so their order must match the Options constructor's parameter order.
 */
internal fun Map<*, *>.parseOptions(
    pipelineLogger: PipelineLogger
): Options {
    val rawOptions = this["options"] ?: return Options()

    if (rawOptions !is Map<*, *>) {
        pipelineLogger.logInfo(
            "HeapBridgeSupport.startRecording received an invalid options parameter."
        )
        throw InvalidParametersException()
    }

    return Options(
        optUri(
            rawOptions,
            pipelineLogger,
            "baseUrl",
            Options.defaultBaseUrl()
        ),
        optDouble(
            rawOptions,
            pipelineLogger,
            "uploadInterval",
            15.0
        ),
        optBoolean(
            rawOptions,
            pipelineLogger,
            "captureAdvertiserId",
            false
        ),
        optBoolean(
            rawOptions,
            pipelineLogger,
            "disableInteractionTextCapture",
            false
        ),
        optBoolean(
            rawOptions,
            pipelineLogger,
            "startSessionImmediately",
            false
        ),
        optBoolean(
            rawOptions,
            pipelineLogger,
            "disableInteractionAccessibilityLabelCapture",
            false
        ),
        optBoolean(
            rawOptions,
            pipelineLogger,
            "captureVendorId",
            false
        ),
        optInt(
            rawOptions,
            pipelineLogger,
            "messageBatchMessageLimit",
            100
        ),
        optBoolean(
            rawOptions,
            pipelineLogger,
            "clearEventPropertiesOnNewUser",
            false
        )
    )
}

/**
 * Returns the Boolean under name, or default when it is absent or not a Boolean. A wrong type is
 * logged but never thrown.
 */
private fun optBoolean(
    rawOptions: Map<*, *>,
    pipelineLogger: PipelineLogger,
    name: String,
    default: Boolean
): Boolean {
    when (val opt = rawOptions[name]) {
        null -> return default
        is Boolean -> return opt
        else -> pipelineLogger.logInfo(
            "HeapBridgeSupport.startRecording received option $name of incompatible type " +
                "${opt.javaClass.simpleName}. It will be ignored."
        )
    }
    return default
}

/**
 * Accepts a Double as is and widens an Int, so 30 becomes 30.0. Other numeric types such as Long
 * or Float are logged and fall back to default.
 */
private fun optDouble(
    rawOptions: Map<*, *>,
    pipelineLogger: PipelineLogger,
    name: String,
    default: Double
): Double {
    when (val opt = rawOptions[name]) {
        null -> return default
        is Double -> return opt
        is Int -> return opt.toDouble()
        else -> pipelineLogger.logInfo(
            "HeapBridgeSupport.startRecording received option $name of incompatible type " +
                "${opt.javaClass.simpleName}. It will be ignored."
        )
    }
    return default
}

/**
 * Any Number is converted by toInt, so 2.9 becomes 2. Non-numbers are logged and return default.
 */
private fun optInt(
    rawOptions: Map<*, *>,
    pipelineLogger: PipelineLogger,
    name: String,
    default: Int
): Int {
    when (val opt = rawOptions[name]) {
        null -> return default
        is Number -> return opt.toInt()
        else -> pipelineLogger.logInfo(
            "HeapBridgeSupport.startRecording received option $name of incompatible type " +
                "${opt.javaClass.simpleName}. It will be ignored."
        )
    }
    return default
}

/**
 * Accepts a URI directly or a String parsed by URI(String). A parse failure is logged with its
 * exception and, like any other type, leaves the default in place.
 */
private fun optUri(
    rawOptions: Map<*, *>,
    pipelineLogger: PipelineLogger,
    name: String,
    default: URI?
): URI? {
    when (val opt = rawOptions[name]) {
        null -> return default
        is URI -> return opt
        is String -> {
            try {
                return URI(opt)
            } catch (e: Exception) {
                pipelineLogger.logInfo(
                    "HeapBridgeSupport.startRecording received option $name which could not be converted to a URI. " +
                        "It will be ignored.",
                    throwable = e
                )
            }
        }
        else -> pipelineLogger.logInfo(
            "HeapBridgeSupport.startRecording received option $name of incompatible type " +
                "${opt.javaClass.simpleName}. It will be ignored."
        )
    }
    return default
}

/**
 * Looks up the pageview named by "pageviewKey". When the key is absent it returns null without an
 * error log, and it throws if the key is not a String. When the store has no entry for the key it
 * returns null and logs an error, so callers must handle a null result.
 */
internal fun Map<*, *>.resolvePageview(
    methodName: String,
    pageviewStore: BridgedPageviewStore,
    pipelineLogger: PipelineLogger
): Pageview? {
    val key = getOptionalString(
        "pageviewKey",
        "HeapBridgeSupport.$methodName received an invalid pageview key and will not complete " +
            "the bridged method call.",
        pipelineLogger
    ) ?: return null

    // The key "none" stands for the default pageview rather than a stored one.
    if (key == "none") {
        return Pageview.default
    }

    val pageviewMaybe = pageviewStore.get(key)

    if (pageviewMaybe == null) {
        pipelineLogger.logError(
            "HeapBridgeSupport.$methodName received a pageview key $key does not exist. " +
                "It may have been culled."
        )
    }

    return pageviewMaybe
}

/**
 * Copies the map under name into a LinkedHashMap, keeping the source's iteration order. Absence
 * gives an empty map. A non-map, a non-String key or a null value is logged and throws, so the
 * result never holds nulls.
 */
internal fun Map<*, *>.getStringMap(
    name: String,
    message: String,
    pipelineLogger: PipelineLogger
): Map<String, Any> {

    val rawMap = this[name] ?: return emptyMap()

    if (rawMap !is Map<*, *>) {
        pipelineLogger.logInfo(message)
        throw InvalidParametersException()
    }

    val map = LinkedHashMap<String, Any>()
    for (i in rawMap.entries) {
        if (i.key !is String || i.value == null) {
            pipelineLogger.logInfo(message)
            throw InvalidParametersException()
        }
        // The cast and !! rely on the check above having already rejected non-String keys and null
        // values.
        map[i.key as String] = i.value!!
    }

    return map
}

/**
 * Returns null when "sourceLibrary" is absent. Otherwise name, version and platform must be
 * non-empty strings, and properties must be an optional string-keyed map. Any failure is logged
 * with one shared message and throws.
 */
internal fun Map<*, *>.getSourceLibrary(
    methodName: String,
    pipelineLogger: PipelineLogger
): SourceInfo? {
    val rawSourceLibrary = this["sourceLibrary"] ?: return null

    val message = "HeapBridgeSupport.$methodName " +
        "received an invalid sourceLibrary and will not complete " +
        "the bridged method call."

    if (rawSourceLibrary !is Map<*, *>) {
        pipelineLogger.logInfo(message)
        throw InvalidParametersException()
    }

    return SourceInfo(
        rawSourceLibrary.getRequiredString(
            "name",
            message,
            pipelineLogger
        ),
        rawSourceLibrary.getRequiredString(
            "version",
            message,
            pipelineLogger
        ),
        rawSourceLibrary.getRequiredString(
            "platform",
            message,
            pipelineLogger
        ),
        rawSourceLibrary.getStringMap("properties", message, pipelineLogger)
    )
}

/**
 * Treats null, a non-String and an empty string alike: each is logged and throws. A returned value
 * therefore always has at least one character.
 */
internal fun Map<*, *>.getRequiredString(
    name: String,
    message: String,
    pipelineLogger: PipelineLogger
): String {
    val rawString = this[name]

    if (rawString == null || rawString !is String || rawString.isEmpty()) {
        pipelineLogger.logInfo(message)
        throw InvalidParametersException()
    }

    return rawString
}

/**
 * Unlike getRequiredString, this lets an empty string through; only a present non-String value
 * throws.
 */
internal fun Map<*, *>.getOptionalString(
    name: String,
    message: String,
    pipelineLogger: PipelineLogger
): String? {

    val rawString = this[name] ?: return null

    if (rawString !is String) {
        pipelineLogger.logInfo(message)
        throw InvalidParametersException()
    }

    return rawString
}

/**
 * Reads "javascriptEpochTimestamp" as milliseconds since the epoch and falls back to the current
 * time when it is absent. Any Number is accepted and truncated by toLong, so 1234.9 becomes 1234.
 */
internal fun Map<*, *>.getTimestamp(
    methodName: String,
    pipelineLogger: PipelineLogger
): Date {
    val rawTimestamp = this["javascriptEpochTimestamp"] ?: return Date()

    if (rawTimestamp !is Number) {
        pipelineLogger.logInfo(
            "HeapBridgeSupport.$methodName received an invalid timestamp " +
                "and will not complete the bridged method call."
        )
        throw InvalidParametersException()
    }

    return Date(rawTimestamp.toLong())
}

/**
 * Maps the required "logLevel" string to a LogLevel by exact, case-sensitive match. "INFO" or any
 * unlisted name is logged and throws, and getRequiredString already throws for a missing or empty
 * value.
 */
@Throws(InvalidParametersException::class)
internal fun Map<*, *>.getLogLevel(
    methodName: String,
    pipelineLogger: PipelineLogger
): LogLevel {
    val value = this.getRequiredString(
        "logLevel",
        "HeapBridgeSupport.$methodName received an invalid log level " +
            "and will not complete the bridged method call.",
        pipelineLogger
    )

    when (value) {
        "none" -> return LogLevel.NONE
        "info" -> return LogLevel.INFO
        "debug" -> return LogLevel.DEBUG
        "trace" -> return LogLevel.TRACE
        "warn" -> return LogLevel.WARN
        "error" -> return LogLevel.ERROR
        else -> {
            pipelineLogger.logInfo(
                "HeapBridgeSupport.$methodName received an invalid log level " +
                    "and will not complete the bridged method call."
            )
            throw InvalidParametersException()
        }
    }
}

/**
 * A missing "nodes" entry, a non-list (turned into null by as?) and an empty list all throw, so an
 * interaction always carries at least one node. Elements are parsed in order by parseNode, and the
 * first bad element aborts the whole call.
 */
internal fun Map<*, *>.getNodes(
    methodName: String,
    pipelineLogger: PipelineLogger
): List<InteractionProperty> {
    val rawNodes = this["nodes"] as? List<*>

    if (rawNodes == null || rawNodes.isEmpty()) {
        pipelineLogger.logInfo(
            "HeapBridgeSupport.$methodName received an event without a list of nodes " +
                "and will not complete the bridged method call."
        )
        throw InvalidParametersException()
    }

    return rawNodes.map { parseNode(methodName, pipelineLogger, it) }
}

/**
 * Builds an InteractionProperty from one node map. "nodeName" is required and must be non-empty.
 * The other string fields are set only when present, and a present field of the wrong type throws
 * with the shared message.
 */
@Throws(InvalidParametersException::class)
private fun parseNode(
    methodName: String,
    pipelineLogger: PipelineLogger,
    rawNode: Any?
): InteractionProperty {
    val message =
        "HeapBridgeSupport.$methodName received an invalid list of nodes " +
            "and will not complete the bridged method call."

    if (rawNode !is Map<*, *>) {
        pipelineLogger.logInfo(message)
        throw InvalidParametersException()
    }

    val interactionPropertyBuilder = InteractionProperty.NodeBuilder()

    interactionPropertyBuilder.setNodeName(
        rawNode.getRequiredString(
            "nodeName",
            message,
            pipelineLogger
        )
    )

    rawNode
        .getOptionalString("nodeText", message, pipelineLogger)
        ?.let {
            interactionPropertyBuilder.setNodeText(it)
        }

    rawNode
        .getOptionalString(
            "nodeHtmlClass",
            message,
            pipelineLogger
        )?.let {
            interactionPropertyBuilder.setNodeHtmlClass(it)
        }

    rawNode
        .getOptionalString(
            "nodeId",
            message,
            pipelineLogger
        )?.let {
            interactionPropertyBuilder.setNodeId(it)
        }

    rawNode
        .getOptionalString(
            "href",
            message,
            pipelineLogger
        )?.let {
            interactionPropertyBuilder.setHref(it)
        }

    rawNode
        .getOptionalString(
            "accessibilityLabel",
            message,
            pipelineLogger
        )?.let {
            interactionPropertyBuilder.setAccessibilityLabel(it)
        }

    rawNode
        .getOptionalString(
            "referencingPropertyName",
            message,
            pipelineLogger
        )?.let {
            interactionPropertyBuilder.setReferencingPropertyName(it)
        }

    // Attributes are always set, to an empty map when absent. Values must be non-null but may be
    // of any type and are stringified, so 3 becomes "3".
    interactionPropertyBuilder.setAttributes(
        rawNode.getStringMap(
            "attributes",
            message,
            pipelineLogger
        ).mapValues { it.value.toString() }
    )

    return interactionPropertyBuilder.build()
}

/**
 * Returns the target together with the raw interaction name. A String must be one of five known
 * names, so "click" gives Pair(CLICK, "click"). A map with a String "custom" entry gives
 * Pair(null, that name). Absence, an unknown string or any other shape is logged and throws.
 */
internal fun Map<*, *>.getInteraction(
    methodName: String,
    pipelineLogger: PipelineLogger
): Pair<InteractionTarget?, String> {
    val rawInteractionType = this["interaction"]

    if (rawInteractionType == null) {
        pipelineLogger.logInfo(
            "HeapBridgeSupport.$methodName received an event without an interaction type " +
                "and will not complete the bridged method call."
        )
        throw InvalidParametersException()
    }

    if (rawInteractionType is String) {
        when (rawInteractionType) {
            "click" -> return Pair(InteractionTarget.CLICK, rawInteractionType)
            "change" -> return Pair(InteractionTarget.CHANGE, rawInteractionType)
            "submit" -> return Pair(InteractionTarget.SUBMIT, rawInteractionType)
            "touch" -> return Pair(InteractionTarget.TOUCH, rawInteractionType)
            "unspecified" -> return Pair(
                InteractionTarget.UNSPECIFIED,
                rawInteractionType
            )

            else -> {
                pipelineLogger.logInfo(
                    "HeapBridgeSupport.$methodName received an an unknown interaction type, " +
                        "$rawInteractionType, and will not complete the bridged method call."
                )
                throw InvalidParametersException()
            }
        }
    } else if (rawInteractionType is Map<*, *>) {
        // A custom interaction carries no predefined target, only its name.
        val customInteractionType = rawInteractionType["custom"] as? String
        if (customInteractionType != null) {
            return Pair(null, customInteractionType)
        }
    }

    // Reached for a map with no String "custom" value, or for a value that is neither a String nor
    // a map.
    pipelineLogger.logInfo(
        "HeapBridgeSupport.$methodName received an an invalid interaction type " +
            "and will not complete the bridged method call."
    )
    throw InvalidParametersException()
}

/**
 * "properties" must be present and must be a map, but each field inside it is optional.
 * componentOrClassName and title may be null, url goes through getUri, and sourceProperties, when
 * present, must be a string-keyed map without null values.
 */
internal fun Map<*, *>.getProperties(
    methodName: String,
    pipelineLogger: PipelineLogger
): PageviewProperties {
    val message =
        "HeapBridgeSupport.$methodName received an invalid properties and will not complete " +
            "the bridged method call."

    val rawProperties = this["properties"]

    if (rawProperties == null || rawProperties !is Map<*, *>) {
        pipelineLogger.logInfo(message)
        throw InvalidParametersException()
    }

    return PageviewProperties.Builder()
        .setComponentOrClassName(
            rawProperties.getOptionalString("componentOrClassName", message, pipelineLogger)
        )
        .setTitle(
            rawProperties.getOptionalString("title", message, pipelineLogger)
        )
        .setUri(
            rawProperties.getUri("url", message, pipelineLogger)
        )
        .addProperties(rawProperties.getStringMap("sourceProperties", message, pipelineLogger))
        .build()
}

/**
 * Returns null when the key is absent and parses a present string with URI(String). Unlike optUri,
 * a parse failure is not ignored: it is logged and becomes InvalidParametersException.
 */
@Throws(InvalidParametersException::class)
internal fun Map<*, *>.getUri(
    name: String,
    message: String,
    pipelineLogger: PipelineLogger
): URI? {
    val raw = this.getOptionalString(name, message, pipelineLogger) ?: return null
    return try {
        URI(raw)
    } catch (e: Throwable) {
        pipelineLogger.logInfo(message)
        throw InvalidParametersException()
    }
}
