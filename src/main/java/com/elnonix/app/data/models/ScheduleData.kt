/*
 * Gson model of scheduled-access details: start and end times, a single date, a vacation range and
 * routine days, all nullable and kept as the raw JSON strings.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class ScheduleData(
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("vacation_start") val vacationStart: String? = null,
    @SerializedName("vacation_end") val vacationEnd: String? = null,
    @SerializedName("routine_days") val routineDays: List<String>? = null
)
