/*
 * Download, upload and total byte counts from JSON, each 0 when missing. They are held as Long so
 * that values above 2,147,483,647 fit.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class UsageSummaryResponse(
    @SerializedName("download_bytes") val downloadBytes: Long = 0L,
    @SerializedName("upload_bytes") val uploadBytes: Long = 0L,
    @SerializedName("total_bytes") val totalBytes: Long = 0L
)
