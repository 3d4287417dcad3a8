package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Built positionally by ScheduleBottomSheetFragment.submitSchedule, so the parameter order matters.
 */
data class ScheduleRequest(
    @SerializedName("pin") val pin: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("routine_days") val days: List<String>? = null,
    @SerializedName("vacation_start") val vacationStart: String? = null,
    @SerializedName("vacation_end") val vacationEnd: String? = null
)
