// Stand-in for the Heap SDK's property helpers (io.heap.core.common.util), which no registry
// serves here. sanitizeProperties keeps the properties that have a value, as text (3 becomes
// "3"); toProtobufMap wraps each text value for a message's property map; fromDate sets a
// protobuf Timestamp from a Date.
package io.heap.core.common.util

import com.google.protobuf.Timestamp
import io.heap.core.common.proto.CommonProtos
import java.util.Date

fun sanitizeProperties(properties: Map<String, Any?>): Map<String, String> =
    properties.entries
        .filter { it.value != null }
        .associate { it.key to it.value.toString() }

fun toProtobufMap(properties: Map<String, String>): Map<String, CommonProtos.Value> =
    properties.mapValues { CommonProtos.Value.newBuilder().setString(it.value).build() }

fun Timestamp.Builder.fromDate(date: Date): Timestamp.Builder {
    val millis = date.time
    return setSeconds(Math.floorDiv(millis, 1000L))
        .setNanos((Math.floorMod(millis, 1000L) * 1_000_000L).toInt())
}
