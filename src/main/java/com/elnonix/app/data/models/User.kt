/*
 * Describes one user as returned in JSON, with Gson mapping each snake_case key such as
 * "avatar_url" onto the matching camelCase property through @SerializedName. Every property is
 * nullable, so any reader must handle null for fields the payload omits. Nested SpeedControl and
 * ScheduleData objects carry the speed and schedule details alongside the flat flags.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Only id, name, username, phone and status lack Kotlin defaults. Scheduled access is described
 * twice: allowScheduledAccess gates it, while scheduledAccessMode defaults to "none" beside its
 * data.
 */
data class User(
    val id: Int?,
    val name: String?,
    val username: String?,
    val phone: String?,
    @SerializedName("avatar_url") val avatarUrl: String? = null,

    val balance: Double? = 0.0,
    @SerializedName("is_active") val isActive: Boolean? = true,
    val status: String?,
    @SerializedName("status_text") val statusText: String? = null,
    @SerializedName("status_color") val statusColor: String? = null,

    // Subscriber data
    @SerializedName("brand_name") val brandName: String? = null,
    @SerializedName("logo_url") val logoUrl: String? = null,
    @SerializedName("currency_symbol") val currencySymbol: String? = "EGP",

    @SerializedName("paused_at") val pausedAt: String? = null,

    // Pause support
    @SerializedName("is_paused") val isPaused: Boolean? = false,
    @SerializedName("allow_manual_pause") val allowManualPause: Boolean? = false,
    @SerializedName("has_pause_password") val hasPausePassword: Boolean? = false,

    // Speed control
    @SerializedName("speed_control") val speedControl: SpeedControl? = null,

    // Scheduled access
    @SerializedName("allow_scheduled_access") val allowScheduledAccess: Boolean? = false,
    @SerializedName("scheduled_access_mode") val scheduledAccessMode: String? = "none",
    @SerializedName("scheduled_access_data") val scheduledAccessData: ScheduleData? = null,

    // Voucher user
    @SerializedName("voucher_id") val voucherId: Int? = null,
    @SerializedName("is_voucher_user") val isVoucherUser: Boolean? = null
)
