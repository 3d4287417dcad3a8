/*
 * Holds a peer action reply that Gson builds from JSON, mapping the snake_case balance and
 * currency keys onto camelCase properties.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class PeerActionResponse(
    val status: String,
    val message: String? = null,

    @SerializedName("wallet_balance_local")
    val walletBalanceLocal: Double? = null,

    @SerializedName("currency_symbol")
    val currencySymbol: String? = null,

    val capabilities: PeerCapabilitiesResponse? = null
)
