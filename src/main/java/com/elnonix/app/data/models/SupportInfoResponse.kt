/*
 * Holds support contact and branding details read from JSON, with Gson's SerializedName mapping
 * snake_case keys to the camelCase properties.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so callers must handle any absent value.
 */
data class SupportInfoResponse(
    val name: String? = null,
    val phone: String? = null,
    val whatsapp: String? = null,
    @SerializedName("brand_name") val brandName: String? = null,
    @SerializedName("logo_url") val logoUrl: String? = null,
    @SerializedName("working_hours") val workingHours: String? = null,
    val email: String? = null,
    @SerializedName("tax_display") val taxDisplay: TaxDisplayConfig? = null
)
