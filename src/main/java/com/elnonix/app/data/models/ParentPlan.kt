/*
 * Holds the plan_name, expires_at and price JSON fields through Gson, and each stays null when the
 * key is absent.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class ParentPlan(
    @SerializedName("plan_name") val planName: String? = null,
    @SerializedName("expires_at") val expiresAt: String? = null,
    @SerializedName("price") val price: Double? = null
)
