/*
 * A name and phone pair from JSON, each null when missing.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class SupportContact(
    @SerializedName("name") val name: String? = null,
    @SerializedName("phone") val phone: String? = null
)
