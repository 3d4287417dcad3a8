/*
 * Request body for an instant renewal, by default one cycle in lump_sum mode.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class InstantRenewRequest(
    val cycles: Int = 1,
    @SerializedName("multi_cycle_mode") val multiCycleMode: String = "lump_sum"
)
