/*
 * Flags whether the name, phone and password may be edited.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Each flag is true when it is left out of a Kotlin constructor call.
 */
data class Permissions(
    @SerializedName("allow_edit_name")
    val allowEditName: Boolean = true,
    
    @SerializedName("allow_edit_phone")
    val allowEditPhone: Boolean = true,
    
    @SerializedName("allow_edit_password")
    val allowEditPassword: Boolean = true
)
