package com.elnonix.app.data.models

/**
 * Stored locally by NotifHistoryManager through Gson; the JSON keys are the property names.
 */
data class PersistentNotification(
    val id: String? = null,
    val title: String? = null,
    val message: String? = null,
    val timestamp: Long? = null,
    val isRead: Boolean? = null,
    val type: String? = null
)
