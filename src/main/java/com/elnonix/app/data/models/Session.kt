/*
 * Holds started_at and duration from JSON as nullable strings, which nothing here interprets.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class Session(
    @SerializedName("started_at") val startedAt: String? = null,
    @SerializedName("duration") val duration: String? = null
)
