/*
 * Describes one channel record that Gson maps from JSON. Only key and name have no default, so
 * every other field can be left out when building one in Kotlin.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * isEnabled defaults to true, so a channel built without that argument counts as enabled. The
 * other optional fields default to null.
 */
data class PaymentChannel(
    @SerializedName("key")
    val key: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("badge")
    val badge: String? = null,

    @SerializedName("service_code")
    val serviceCode: String? = null,

    @SerializedName("icon_url")
    val iconUrl: String? = null,

    @SerializedName("is_enabled")
    val isEnabled: Boolean = true,

    @SerializedName("notes")
    val notes: String? = null
)
