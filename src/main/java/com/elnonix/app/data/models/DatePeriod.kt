/*
 * Holds two optional strings that Gson fills from the start_date and end_date keys.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class DatePeriod(
    @SerializedName("start_date") val startDate: String? = null,
    @SerializedName("end_date") val endDate: String? = null
)
