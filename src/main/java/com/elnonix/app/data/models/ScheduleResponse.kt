/*
 * Gson model of the pause flag, the access mode and its ScheduleData, where missing keys keep
 * false, "none" and null.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class ScheduleResponse(
    @SerializedName("is_paused") val isPaused: Boolean = false,
    @SerializedName("scheduled_access_mode") val scheduledAccessMode: String = "none",
    @SerializedName("scheduled_access_data") val scheduledAccessData: ScheduleData? = null
)
