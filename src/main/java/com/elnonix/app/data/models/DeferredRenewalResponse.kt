/*
 * Holds a Gson-parsed reply: a message plus a nullable deferred remaining amount and due date.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class DeferredRenewalResponse(
    @SerializedName("message") val message: String,
    @SerializedName("deferred_remaining") val deferredRemaining: Double?,
    @SerializedName("due_date") val dueDate: String?
)
