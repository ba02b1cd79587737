/*
 * HeapBridgeSupport connects a host runtime to the Heap SDK in both directions. Inbound calls
 * arrive through invokeMethod as a method name plus an argument map, and are parsed by argument
 * helpers and forwarded to Heap. Outbound, once registered as a RuntimeBridge, lifecycle events go
 * to the host through the delegate with a callback id, and each call suspends until
 * resolveCallback settles that id or the callback store gives up. Once attached as the LogSink, it
 * also forwards Logger2 output to the host. Pageviews cross the bridge as string keys that the
 * pageview store maps back to Pageview objects.
 */
package io.heap.core.support

import android.content.Context
import io.heap.core.Heap
import io.heap.core.Options
import io.heap.core.api.contract.ActivityRef
import io.heap.core.api.plugin.contract.RuntimeBridge
import io.heap.core.api.plugin.model.Pageview
import io.heap.core.logs.LogLevel
import io.heap.core.logs.LogSink
import io.heap.core.logs.Logger2
import java.util.Date
import java.util.UUID
import kotlin.coroutines.suspendCoroutine

internal class HeapBridgeSupport(private val context: Context) : RuntimeBridge, LogSink {
    /**
     * Must be set before attachLogChannel or attachRuntimeBridge, which return false while it is
     * null; with no delegate, outbound calls fail at once and log messages are dropped.
     */
    var delegate: BridgeDelegate? = null

    /**
     * A null callbackId marks a one-way message; for any other id the host is expected to answer
     * through resolveCallback with that same id.
     */
    internal interface BridgeDelegate {
        fun send(method: String, arguments: Map<*, *>?, callbackId: String?)
    }

    /**
     * Separate from Logger2 so that this class's own diagnostics can be switched off once Logger2
     * output is routed through this object.
     */
    private val logger = PipelineLogger()
    /**
     * Holds the pending callbacks of every outbound bridge call, not only interactions;
     * resolveCallback and the timeout settle them.
     */
    private val interactionRegistry = CallbackStore()
    private val store = BridgedPageviewStore()
    /**
     * Passed to the callback store with each outbound call; setBridgeTimeout changes it for later
     * calls only.
     */
    private var bridgeTimeout: Long = 5000.toLong()
    /**
     * The sink that was active before attachLogChannel, kept so detachLogger can put it back.
     */
    private var previousLogger: LogSink? = null
    private var loggerAttached = false

    /**
     * Returns the value handed back to the host; methods with no result return null, and an
     * unrecognized name is logged and then raises UnknownMethodException.
     */
    @Throws(UnknownMethodException::class, InvalidParametersException::class)
    fun invokeMethod(method: String, arguments: Map<Any, Any?>): Any? {
        return when (method) {
            "heapLogger_log" -> handleHeapLoggerLog(arguments)
            "heapLogger_setLogLevel" -> handleSetLogLevel(arguments)
            "heapLogger_logLevel" -> levelName()
            "attachLogChannel" -> {
                // The sink check makes a repeated attach return false, so previousLogger keeps the
                // original sink instead of being overwritten with this object.
                if (delegate != null && Logger2.sink() != this) {
                    logger.logInfo("Attaching HeapLogger to HeapBridgeSupport. Messages will appear in the target framework.")
                    logger.logDebug("Disabling log messages about HeapBridgeSupport to prevent recursive logging.")
                    // The two messages above are logged first, so they still reach the old sink
                    // before the internal logger goes quiet.
                    logger.enabled = false
                    loggerAttached = true
                    previousLogger = Logger2.sink()
                    Logger2.setSink(this)
                    // This is the first message routed through log() to the host.
                    Logger2.logInfo("Heap logger has been attached to the console.")
                    true
                } else {
                    false
                }
            }
            "attachRuntimeBridge" -> {
                if (delegate != null) {
                    // After registration Heap can invoke the on* and reissuePageview callbacks
                    // below; detachLogger undoes it.
                    Heap.addRuntimeBridge(this)
                    true
                } else {
                    false
                }
            }
            "startRecording" -> startRecording(arguments)
            "stopRecording" -> stopRecording()
            "track" -> track(arguments)
            "trackPageview" -> trackPageview(arguments)
            "trackInteraction" -> trackInteraction(arguments)
            "identify" -> identify(arguments)
            "addUserProperties" -> addUserProperties(arguments)
            "addEventProperties" -> addEventProperties(arguments)
            "removeEventProperty" -> removeEventProperty(arguments)
            "clearEventProperties" -> clearEventProperties()
            "resetIdentity" -> resetIdentity()
            "environmentId" -> getEnvironmentId()
            "identity" -> getIdentity()
            "userId" -> getUserId()
            "sessionId" -> getSessionId()
            "fetchSessionId" -> fetchSessionId()
            else -> {
                logger.logDebug("HeapBridgeSupport received an unknown method invocation: $method.")
                throw UnknownMethodException()
            }
        }
    }

    /**
     * A missing options entry gives null options, which are passed on unchanged.
     */
    private fun startRecording(arguments: Map<Any, Any?>): Any? {
        val environmentId =
            arguments.getRequiredString(
                "environmentId",
                "HeapBridgeSupport.startRecording received an invalid environmentId and will not complete the bridged method call.",
                logger)
        val options: Options? = arguments.parseOptions(logger)
        Heap.startRecording(context, environmentId, options)
        return null
    }

    private fun stopRecording(): Any? {
        Heap.stopRecording()
        return null
    }

    private fun track(arguments: Map<Any, Any?>): Any? {
        val event =
            arguments.getRequiredString(
                "event",
                "HeapBridgeSupport.track received an invalid event name will not complete the bridged method call.",
                logger)
        val properties =
            arguments.getStringMap(
                "properties",
                "HeapBridgeSupport.track received invalid properties and will not complete the bridged method call.",
                logger)
        // Each helper gets the bridged method's name, which it uses in its own diagnostic
        // messages.
        val timestamp = arguments.getTimestamp("track", logger)
        val sourceLibrary = arguments.getSourceLibrary("track", logger)
        // Turns a pageview key sent by the host back into the stored Pageview, so events attach to
        // that pageview.
        val pageviewRef = arguments.resolvePageview("track", store, logger)

        Heap.track(event, properties, timestamp, sourceLibrary, pageviewRef)
        return null
    }

    /**
     * Every call creates a fresh random key for the new pageview, which the host uses to refer to
     * it later.
     */
    private fun trackPageview(arguments: Map<Any, Any?>): Any {
        val pageviewKey = UUID.randomUUID().toString()
        val properties = arguments.getProperties("trackPageview", logger)
        val timestamp = arguments.getTimestamp("trackPageview", logger)
        val sourceLibrary = arguments.getSourceLibrary("track", logger)
        val deadKeys =
            arguments.getStringList(
                "deadKeys",
                "HeapBridgeSupport.trackPageview received an invalid list of dead keys and will not complete the bridged method call.",
                logger)
        // Dead keys are removed before tracking, so stale entries are gone even if tracking fails
        // below.
        val removedKeys: List<String?> = store.removeKeys(deadKeys)
        val pageviewRef = Heap.trackPageview(properties, timestamp, sourceLibrary, null, pageviewKey)
        if (pageviewRef != null) {
            // Keys that the store reports while adding are sent back as removed too; for example,
            // if deadKeys removes "a" and the add reports "b", removedKeys is ["a", "b"].
            val addedKeys: List<String?> = store.add(pageviewRef, pageviewKey)
            return mapOf(
                "pageviewKey" to pageviewKey,
                "sessionId" to pageviewRef.sessionId,
                "removedKeys" to removedKeys + addedKeys)
        } else {
            // If we fail to track to the Heap SDK, we still need to ensure
            // dead pageviews get removed
            return mapOf("removedKeys" to removedKeys)
        }
    }

    /**
     * Receives the host's answer to an outbound call; the callback store resumes the matching
     * suspended sendBridgeCall with the value or the error.
     */
    fun resolveCallback(callbackId: String, value: Any?, error: String?) {
        interactionRegistry.resolve(callbackId, value, error)
    }

    /**
     * The callback name is optional and is passed to Heap as given, null included.
     */
    private fun trackInteraction(arguments: Map<Any, Any?>): Any? {
        val interaction = arguments.getInteraction("trackInteraction", logger)
        val interactionProperties = arguments.getNodes("trackInteraction", logger)
        val bridgeCallbackId =
            arguments.getOptionalString(
                "callbackName",
                "HeapBridgeSupport.trackInteraction received an invalid callback name and will not complete the bridged method call.",
                logger)
        val timestamp = arguments.getTimestamp("trackInteraction", logger)
        val sourceLibrary = arguments.getSourceLibrary("trackInteraction", logger)
        val pageviewRef = arguments.resolvePageview("trackInteraction", store, logger)
        val sourceProperties =
            arguments.getStringMap(
                "sourceProperties",
                "HeapBridgeSupport.trackInteraction received invalid source properties and will not complete the bridged method call",
                logger)
        // The parsed interaction is a pair; a non-null first element selects the first
        // Heap.trackInteraction overload, and otherwise the second element is used.
        val interactionTarget = interaction.first
        if (interactionTarget != null) {
            Heap.trackInteraction(
                interactionTarget,
                interactionProperties,
                bridgeCallbackId,
                timestamp,
                sourceLibrary,
                pageviewRef,
                null,
                sourceProperties)
        } else {
            Heap.trackInteraction(
                interaction.second,
                interactionProperties,
                bridgeCallbackId,
                timestamp,
                sourceLibrary,
                pageviewRef,
                null,
                sourceProperties)
        }
        return null
    }

    private fun identify(arguments: Map<Any, Any?>): Any? {
        val identity =
            arguments.getRequiredString(
                "identity",
                "HeapBridgeSupport.identify received an invalid identity and will not complete the bridged method call.",
                logger)
        Heap.identify(identity)
        return null
    }

    private fun addUserProperties(arguments: Map<Any, Any?>): Any? {
        val properties =
            arguments.getStringMap(
                "properties",
                "HeapBridgeSupport.addUserProperties received invalid properties and will not complete the bridged method call.",
                logger)
        Heap.addUserProperties(properties)
        return null
    }

    private fun addEventProperties(arguments: Map<Any, Any?>): Any? {
        val properties =
            arguments.getStringMap(
                "properties",
                "HeapBridgeSupport.addEventProperties received invalid properties and will not complete the bridged method call.",
                logger)
        Heap.addEventProperties(properties)
        return null
    }

    private fun removeEventProperty(arguments: Map<Any, Any?>): Any? {
        val property =
            arguments.getRequiredString(
                "name",
                "HeapBridgeSupport.removeEventProperty received an invalid property name and will not complete the bridged method call.",
                logger)
        Heap.removeEventProperty(property)
        return null
    }

    private fun clearEventProperties(): Any? {
        Heap.clearEventProperties()
        return null
    }

    private fun resetIdentity(): Any? {
        Heap.resetIdentity()
        return null
    }

    private fun getEnvironmentId(): Any {
        return Heap.getEnvironmentId()
    }

    private fun getIdentity(): Any? {
        return Heap.getIdentity()
    }

    private fun getUserId(): Any? {
        return Heap.getUserId()
    }

    private fun getSessionId(): Any? {
        return Heap.getSessionId()
    }

    private fun fetchSessionId(): Any? {
        return Heap.fetchSessionId()
    }

    /**
     * Without an argument it names the current Logger2 level; covering every LogLevel lets the
     * when act as an expression with no else branch.
     */
    private fun levelName(logLevel: LogLevel = Logger2.level()): String {
        return when (logLevel) {
            LogLevel.NONE -> "none"
            LogLevel.ERROR -> "error"
            LogLevel.WARN -> "warn"
            LogLevel.INFO -> "info"
            LogLevel.DEBUG -> "debug"
            LogLevel.TRACE -> "trace"
        }
    }

    @Throws(InvalidParametersException::class)
    private fun handleSetLogLevel(arguments: Map<Any, Any?>): Any? {
        val logLevel = arguments.getLogLevel("heapLogger_log", logger)
        Logger2.setLevel(logLevel)
        return null
    }

    @Throws(InvalidParametersException::class)
    private fun handleHeapLoggerLog(arguments: Map<Any, Any?>): Any? {
        val logLevel = arguments.getLogLevel("heapLogger_log", logger)
        val message = arguments.getRequiredString("message", "HeapBridgeSupport.heapLogger_log received an invalid message and will not complete the bridged method call.", logger)
        val category = arguments.getOptionalString("source", "HeapBridgeSupport.heapLogger_log received an invalid message and will not complete the bridged method call.", logger)
        when (logLevel) {
            // A message at level NONE is accepted but discarded.
            LogLevel.NONE -> { }
            LogLevel.ERROR -> Logger2.logError(message, category)
            LogLevel.WARN -> Logger2.logWarn(message, category)
            LogLevel.INFO -> Logger2.logInfo(message, category)
            LogLevel.DEBUG -> Logger2.logDebug(message, category)
            LogLevel.TRACE -> Logger2.logTrace(message, category)
        }
        return null
    }

    /**
     * Always unregisters the runtime bridge; the earlier sink is restored only if this object is
     * still the sink and an earlier sink was saved.
     */
    fun detachLogger() {
        Heap.removeRuntimeBridge(this)
        val previous = previousLogger
        if (loggerAttached) {
            if (Logger2.sink() == this && previous != null) {
                Logger2.setSink(previous)
            }
        }
    }


    /**
     * Each lifecycle callback catches every Throwable, so a failed call, timeout or missing
     * delegate is only logged and never reaches Heap; Date.time gives epoch milliseconds, the same
     * unit as a JavaScript timestamp.
     */
    override suspend fun onApplicationBackgrounded(date: Date) {
        try {
            sendBridgeCall("applicationDidEnterBackground", mapOf("javascriptEpochTimestamp" to date.time))
        } catch (e: Throwable) {
            logger.logError("Runtime bridge threw an error while handling application backgrounding.", null, e)
        }
    }

    override suspend fun onApplicationForegrounded(date: Date) {
        try {
            sendBridgeCall("applicationDidEnterForeground", mapOf("javascriptEpochTimestamp" to date.time))
        } catch (e: Throwable) {
            logger.logError("Runtime bridge threw an error while handling application foregrounding.", null, e)
        }
    }

    override suspend fun onSessionStart(sessionId: String, date: Date, foregrounded: Boolean) {
        try {
            sendBridgeCall("sessionDidStart", mapOf(
                "sessionId" to sessionId,
                "javascriptEpochTimestamp" to date.time,
                "foregrounded" to foregrounded))
        } catch (e: Throwable) {
            logger.logError("Runtime bridge threw an error while handling session start.", null, e)
        }
    }

    override suspend fun onStartRecording(options: Options) {
        try {
            // Options are converted with toMap before crossing the bridge.
            sendBridgeCall("didStartRecording", mapOf("options" to options.toMap()))
        } catch (e: Throwable) {
            logger.logError("Runtime bridge threw an error while handling start recording.", null, e)
        }
    }

    override suspend fun onStopRecording() {
        try {
            sendBridgeCall("didStopRecording", emptyMap<String, Any>())
        } catch (e: Throwable) {
            logger.logError("Runtime bridge threw an error while handling stop recording.", null, e)
        }
    }

    /**
     * Asks the host to reissue a pageview for a new session and maps the host's reply, a pageview
     * key, back to a Pageview.
     */
    override suspend fun reissuePageview(pageview: Pageview, sessionId: String, date: Date): Pageview? {
        return try {
            // A pageview that the store has no key for is not sent to the host, and null is
            // returned.
            val key: String = store.keyOf(pageview) ?: return null
            val res = sendBridgeCall("reissuePageview", mapOf(
                "pageviewKey" to key,
                "sessionId" to sessionId,
                "javascriptEpochTimestamp" to date.time))
            // Any reply that is not a String gives null.
            val pageviewKey = res as? String ?: return null
            store.get(pageviewKey)
                ?: run {
                    logger.logWarn("Runtime bridge returned an unknown pageview key from reissuePageview.")
                    null
                }
        } catch (e: Throwable) {
            logger.logError("Runtime bridge threw an error while attempting to reissue a pageview.", null, e)
            null
        }
    }

    override suspend fun onActivityForegrounded(activityRef: ActivityRef, date: Date) {
        // Activity foregrounding is not forwarded to the bridge.
    }

    // Suspends until the callback registered with the callback store is resolved.
    private suspend fun sendBridgeCall(method: String, arguments: Map<String, Any>): Any? {
        // The continuation is resumed exactly once, either from the callback store when the id is
        // settled or at once with a failure when there is no delegate.
        return suspendCoroutine<Any?> { continuation ->
            val delegate = delegate
            if (delegate != null) {
                // The id returned by add is the callbackId the host must echo back to
                // resolveCallback.
                delegate.send(method, arguments, interactionRegistry.add(bridgeTimeout) { continuation.resumeWith(it) })
            } else {
                continuation.resumeWith(Result.failure(Throwable("No delegate")))
            }
        }
    }

    /**
     * These accessors give other code in the module access to the callback store, timeout,
     * pageview store and internal logger.
     */
    internal fun getInteractionRegistry(): CallbackStore {
        return interactionRegistry
    }

    internal fun getBridgeTimeout(): Long {
        return bridgeTimeout
    }

    internal fun setBridgeTimeout(timeout: Long) {
        bridgeTimeout = timeout
    }

    internal fun getStore(): BridgedPageviewStore {
        return store
    }

    internal fun getLogger(): PipelineLogger {
        return logger
    }

    /**
     * Forwards one Logger2 entry to the host with no callback id, so no reply is awaited.
     */
    override fun log(logLevel: LogLevel, message: String, source: String?, error: Throwable?) {
        // An error is appended after a blank line using its toString, so message "x" with
        // IllegalStateException("y") becomes "x\n\njava.lang.IllegalStateException: y".
        val serializedMessage = message + if (error != null) ("\n\n" + error.toString()) else ""
        val args: MutableMap<String, Any?> = mutableMapOf<String, Any?>("logLevel" to levelName(logLevel), "message" to serializedMessage)
        // The source key is omitted entirely when there is no source.
        if (source != null) {
            args.put("source", source)
        }
        delegate?.send("heapLogger_log", args, null)
    }

}
