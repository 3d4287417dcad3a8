/*
 * Keeps a newest-first notification history as a JSON array in private SharedPreferences, capped
 * at 30 entries. Every method re-reads the whole list through getHistory, and the writers change
 * it in memory and store the whole list back with apply. All methods lock the same object, so one
 * read-modify-write finishes before another starts. Calls into getHistory from the others reenter
 * the lock held by the same thread.
 */
package com.elnonix.app.utils

import android.content.Context
import com.elnonix.app.data.models.PersistentNotification
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID

/**
 * NotifHistoryManager — Stores up to the last 30 notifications in SharedPreferences
 * in JSON list format. Each entry tracks read/unread status.
 */
object NotifHistoryManager {

    private const val PREFS_NAME = "freenet_history_prefs"
    private const val KEY_HISTORY = "notif_history_list"
    private const val MAX_HISTORY = 30

    private val gson = Gson()

    @Synchronized
    fun addNotification(context: Context, title: String, message: String, type: String = "info") {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // getHistory yields an empty list on missing or unreadable JSON, so an unreadable store is
        // replaced by a list holding just the new item.
        val history = getHistory(context).toMutableList()

        val newItem = PersistentNotification(
            id = UUID.randomUUID().toString(),
            title = title,
            message = message,
            timestamp = System.currentTimeMillis(),
            isRead = false,
            type = type
        )

        // Add to the top of the list (index 0)
        history.add(0, newItem)

        // Trim list to max 30 entries
        val trimmedList = if (history.size > MAX_HISTORY) {
            // With 30 stored entries the new one makes 31; subList(0, 30) keeps the newest 30 and
            // drops the oldest at the end.
            history.subList(0, MAX_HISTORY)
        } else {
            history
        }

        prefs.edit()
            .putString(KEY_HISTORY, gson.toJson(trimmedList))
            .apply()
    }

    @Synchronized
    fun getHistory(context: Context): List<PersistentNotification> {
        return try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val json = prefs.getString(KEY_HISTORY, null) ?: return emptyList()
            val listType = object : TypeToken<List<PersistentNotification>>() {}.type
            val list = gson.fromJson<List<PersistentNotification>>(json, listType)

            // Safeguard against null entries (e.g. if a corrupted/partial list is deserialized)
            list?.filterNotNull() ?: emptyList()
        } catch (e: Exception) {
            // Any read or parse failure is swallowed and reported as empty history.
            emptyList()
        }
    }

    @Synchronized
    fun markAsRead(context: Context, id: String?) {
        // A null or unknown id causes no write, and only the first matching entry is updated.
        if (id == null) return
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val list = getHistory(context).toMutableList()
        val index = list.indexOfFirst { it.id == id }
        if (index != -1) {
            list[index] = list[index].copy(isRead = true)
            prefs.edit().putString(KEY_HISTORY, gson.toJson(list)).apply()
        }
    }

    @Synchronized
    fun markAllAsRead(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Writes back even when the history is empty, storing an empty JSON array.
        val list = getHistory(context).map { it.copy(isRead = true) }
        prefs.edit().putString(KEY_HISTORY, gson.toJson(list)).apply()
    }

    @Synchronized
    fun hasUnread(context: Context): Boolean {
        // Any entry not marked read counts, and an empty history gives false.
        return getHistory(context).any { it.isRead != true }
    }
}
