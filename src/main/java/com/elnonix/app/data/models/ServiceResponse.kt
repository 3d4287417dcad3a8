/*
 * Holds two Package lists read by Gson, addons and loans, and each is empty when absent.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class ServiceResponse(
    @SerializedName("addons") val addons: List<Package> = emptyList(),
    @SerializedName("loans") val loans: List<Package> = emptyList()
)
