/*
 * Gson maps this JSON summary of sub-user counts, a limit and an allowed flag from snake_case
 * keys.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * With every property defaulted, Kotlin adds a no-argument constructor, so absent fields stay
 * false or zero.
 */
data class SubUsersSummary(
    val allowed: Boolean = false,
    @SerializedName("total_count") val totalCount: Int = 0,
    @SerializedName("online_count") val onlineCount: Int = 0,
    @SerializedName("max_limit") val maxLimit: Int = 0
)
