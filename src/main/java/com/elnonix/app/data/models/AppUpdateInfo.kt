/*
 * Describes an available app update as read from JSON with Gson, mapping snake_case keys such as
 * version_code onto Kotlin properties.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class AppUpdateInfo(
    @SerializedName("version_code") val versionCode: Int,
    @SerializedName("version_name") val versionName: String,
    @SerializedName("url") val url: String,
    @SerializedName("changelog") val changelog: String?,
    @SerializedName("force_update") val forceUpdate: Boolean = false
)
