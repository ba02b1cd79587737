// Stand-in for the Heap SDK's stored user (io.heap.core.common.model.EnvironmentUser), which no
// registry serves here: one user of one environment as the state store lists them.
package io.heap.core.common.model

import java.util.Date

data class EnvironmentUser(
    val environmentId: String,
    val userId: String,
    val identity: String?,
    val creationDate: Date,
)
