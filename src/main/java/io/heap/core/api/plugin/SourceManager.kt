package io.heap.core.api.plugin

import io.heap.core.api.plugin.contract.RuntimeBridge
import io.heap.core.api.plugin.contract.Source
import io.heap.core.api.visibility.VisibilityMonitor
import io.heap.core.api.visibility.VisibilityTracker
import io.heap.core.common.util.CallbackExecutor
import io.heap.core.logs.Logger2
import io.heap.core.state.model.AppState
import kotlinx.coroutines.runBlocking
import java.util.Collections
import java.util.Date
import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * SourceManager is in charge of managing sources within the Heap library.
 *
 * @property callbackExecutor The callback executor used to run callback executions on the source and runtime bridge
 */
class SourceManager(val callbackExecutor: CallbackExecutor) {

    // Using a fair lock to help guarantee ordering of acquisition.
    private val lock = ReentrantLock(true)

    /**
     * A map of all available [Source]s, keyed by [Source.name].
     */
    val sources: MutableMap<String, Source> = mutableMapOf()

    /**
     * A set of all available [RuntimeBridge]s.
     */
    val bridges: MutableSet<RuntimeBridge> =
        Collections.newSetFromMap(WeakHashMap<RuntimeBridge, Boolean>())

    /**
     * The default source, if present.
     */
    var defaultSource: Source? = null
        private set

    /**
     * Register a new runtime bridge.
     *
     * @param bridge The runtime bridge to register
     * @param timestamp The time this registration was requested
     */
    fun addRuntimeBridge(bridge: RuntimeBridge, timestamp: Date, currentState: AppState) {
        // Register bridge if not already present and return early if duplicate was detected.
        var isAdded: Boolean = false
        runLocked { isAdded = bridges.add(bridge) }

        // A bridge already in the set gets no second round of start callbacks.
        if (!isAdded) {
            return
        }

        Logger2.info("Registered runtime bridge ${bridge::class.java.name}")

        // If app is not initialized, no-op.
        if (currentState == AppState.uninitialized) {
            return
        }

        // We capture and use the current activityRef and initialForegrounded until the callback executes.
        val activityRef = VisibilityTracker.currentActivityRef()
        val initialForegrounded = VisibilityMonitor.isForegrounded()

        runCallbacks {
            // Recording starts before any session, foreground or activity event is delivered.
            bridge.onStartRecording(currentState.options)

            // A session whose expiration is later than the request time is still live, so the
            // bridge gets a session start. Otherwise it only gets a foreground event, and only if
            // the app was foregrounded.
            if (currentState.environment.sessionExpirationDate > timestamp.time) {
                bridge.onSessionStart(
                    currentState.environment.activeSession.id,
                    timestamp,
                    initialForegrounded
                )
            } else if (initialForegrounded) {
                bridge.onApplicationForegrounded(timestamp)
            }
            if (activityRef != null) {
                bridge.onActivityForegrounded(activityRef, timestamp)
            }
        }
    }

    /**
     * Register a new source.
     *
     * @param source The source to register
     * @param isDefault Whether or not this Source is the default source
     */
    fun addSource(source: Source, isDefault: Boolean, timestamp: Date, currentState: AppState) {
        var previousSourceWithMatchingName: Source? = null
        var previousDefault: Source? = null
        var isDuplicate = false

        // State changes happen under the lock. Logging of the default change and every callback
        // happen after it is released, so source code never runs while the lock is held.
        runLocked {
            // Don't register a duplicate source.
            previousSourceWithMatchingName = sources[source.name]
            // Only the identical registration is ignored. A different source under an existing
            // name replaces it and later gets onStopRecording.
            if (previousSourceWithMatchingName == source) {
                Logger2.info("Source ${source.name} is already registered. Ignoring duplicate registration.")
                isDuplicate = true
                return@runLocked
            }

            // Register source by name mapping.
            sources[source.name] = source
            Logger2.info("Source ${source.name} successfully registered.")

            // Register source as the new default if it is marked as such.
            if (isDefault) {
                previousDefault = defaultSource
                defaultSource = source
            } else if (defaultSource?.name == source.name) {
                previousDefault = defaultSource
                defaultSource = null
            }
        }

        if (isDuplicate) {
            return
        }

        previousDefault?.let { previous ->
            if (isDefault) {
                Logger2.info(
                    "Replaced default source ${previous.name} with ${source.name}"
                )
            } else {
                Logger2.info(
                    "Removed default source ${previous.name} when setting a new non-default source of the same name."
                )
            }
        }

        // If app is not initialized, no-op.
        if (currentState == AppState.uninitialized) {
            return
        }

        // If a prior source was already registered under this name, notify it that recording has stopped.
        // We capture the current activityRef and foregrounded and use it until the callback is executed.
        val activityRef = VisibilityTracker.currentActivityRef()
        val initialForegrounded = VisibilityMonitor.isForegrounded()

        runCallbacks {
            // The replaced source with the same name is stopped before the new one starts. This is
            // null for a first registration, so nothing is stopped.
            previousSourceWithMatchingName?.onStopRecording()
            source.onStartRecording(currentState.options)

            if (currentState.environment.sessionExpirationDate > timestamp.time) {
                source.onSessionStart(
                    currentState.environment.activeSession.id,
                    timestamp,
                    initialForegrounded
                )
            } else if (initialForegrounded) {
                source.onApplicationForegrounded(timestamp)
            }
            if (activityRef != null) {
                // Sent in addition to the session or foreground event whenever an activity was
                // visible at registration.
                source.onActivityForegrounded(activityRef, timestamp)
            }
        }
    }

    /**
     * Remove a runtime bridge.
     *
     * @param bridge The runtime bridge to remove
     */
    fun removeRuntimeBridge(bridge: RuntimeBridge, currentState: AppState) {
        // Remove bridge and return early if it was not registered.
        var isRemoved: Boolean = false
        runLocked { isRemoved = bridges.remove(bridge) }

        if (!isRemoved) {
            return
        }

        // If app is not initialized, no-op.
        if (currentState == AppState.uninitialized) {
            // Before initialization nothing was started, so the bridge is dropped without
            // onStopRecording.
            Logger2.info("Removed runtime bridge ${bridge::class.java.name}")
            return
        }

        runCallbacks { bridge.onStopRecording() }
        Logger2.info("Removed runtime bridge ${bridge::class.java.name}")
    }

    /**
     * Remove a source by its name.
     *
     * @param name The name of the source to remove
     */
    fun removeSource(name: String, currentState: AppState) {
        var removedSource: Source? = null

        runLocked {
            // Remove source given name mapping and stop recording if removed.
            // Unset default source if it was previously marked as such.
            removedSource = sources.remove(name)?.let {
                Logger2.info("Removed source ${it.name}.")
                it
            }

            // Matched by name, so the default is cleared even when no source under that name was
            // removed from the map.
            if (defaultSource?.name == name) {
                defaultSource = null
            }
        }

        // If app is not initialized, no-op.
        if (currentState == AppState.uninitialized) {
            return
        }

        // Nothing happens inside this when no source was registered under the name.
        runCallbacks { removedSource?.onStopRecording() }
    }

    private fun runLocked(body: () -> Unit) {
        lock.withLock {
            body()
        }
    }

    private fun runCallbacks(block: suspend () -> Unit) {
        callbackExecutor.execute {
            // Blocks the executor's thread until the suspend block finishes.
            runBlocking {
                block()
            }
        }
    }
}
