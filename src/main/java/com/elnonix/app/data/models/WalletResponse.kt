/*
 * Holds a wallet balance, currency symbol, subscriber phone and a nullable page of transactions,
 * read through Gson.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class WalletResponse(
    val balance: Double,
    @SerializedName("currency_symbol") val currencySymbol: String? = "EGP",
    @SerializedName("subscriber_phone") val subscriberPhone: String? = null,
    val transactions: TransactionPagination?
)
