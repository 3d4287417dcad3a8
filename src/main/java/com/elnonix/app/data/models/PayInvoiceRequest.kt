/*
 * Request body whose single optional amount is sent under the JSON key amount.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class PayInvoiceRequest(
    @SerializedName("amount")
    val amount: Double? = null
)
