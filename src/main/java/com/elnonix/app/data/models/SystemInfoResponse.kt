/*
 * Carries the system information payload, including license, branding, currency, support contacts,
 * update info, status and permissions, parsed from snake_case JSON keys.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Only licenseKey and appName lack defaults, so direct Kotlin construction must pass both;
 * currency is the only property with a non-null default.
 */
data class SystemInfoResponse(
    @SerializedName("license_key") val licenseKey: String?,
    @SerializedName("app_name") val appName: String?,
    @SerializedName("logo_url") val logoUrl: String? = null,
    @SerializedName("banner_url") val bannerUrl: String? = null,
    @SerializedName("currency") val currency: String? = "EGP",
    @SerializedName("support_phone") val supportPhone: String? = null,
    @SerializedName("support_contacts") val supportContacts: List<SupportContact>? = null,
    @SerializedName("latest_version") val latestVersion: AppUpdateInfo? = null,
    val status: String? = null,
    val permissions: Permissions? = null
)
