/*
 * Wraps the data array of Transaction objects, which is null when the key is absent.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class TransactionPagination(
    @SerializedName("data") val data: List<Transaction>? = null
)
