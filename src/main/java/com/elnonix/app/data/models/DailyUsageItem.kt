/*
 * Gson maps one dated JSON entry's upload_bytes, download_bytes and total_bytes keys into Long
 * properties.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class DailyUsageItem(
    val date: String,
    @SerializedName("upload_bytes") val upload: Long,
    @SerializedName("download_bytes") val download: Long,
    @SerializedName("total_bytes") val total: Long
)
