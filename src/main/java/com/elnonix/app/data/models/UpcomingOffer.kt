/*
 * Gson-parsed upcoming offer; only the notice is nullable, and it defaults to null.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class UpcomingOffer(
    val id: Long,
    val name: String,
    @SerializedName("reward_description") val rewardDescription: String,
    val notice: String? = null
)
