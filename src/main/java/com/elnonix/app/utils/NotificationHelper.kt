package com.elnonix.app.utils

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.elnonix.app.R
import com.elnonix.app.data.models.DashboardResponse
import com.elnonix.app.ui.dashboard.MainActivity

/**
 * NotificationHelper — quota, daily-limit, expiry and account-state alerts built from the
 * dashboard data. Each alert goes to the in-app inbox and, when allowed, to the system tray.
 */
object NotificationHelper {

    private const val CHANNEL_ID = "usage_alerts"
    private const val PREFS_NOTIF = "freenet_notif_prefs"
    private const val KEY_FIRED = "fired_alerts"

    private class Alert(val key: String, val id: Int, val titleRes: Int, val bodyRes: Int, val type: String)

    /** Creates the alert channel on O+. Safe to call repeatedly. */
    fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        nm.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.system_notifications),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }

    /** Only the runtime permission (API 33+); app and channel switches are checked by callers. */
    fun canPostNotifications(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
    }

    /**
     * Fires every alert whose condition holds and whose key is not in fired_alerts. A key whose
     * condition no longer holds is dropped, so the alert can fire again later; force ignores the
     * stored keys. Called from the main thread and the worker, hence the lock.
     */
    @Synchronized
    fun checkAndFireAlerts(context: Context, data: DashboardResponse, force: Boolean) {
        val subscription = data.subscription ?: return
        val status = subscription.status ?: ""

        // Used = usedQuota, else total − remaining, as the live bar computes it.
        val total = subscription.totalQuota ?: 0L
        val remaining = subscription.remainingQuota
        val used = subscription.usedQuota
            ?: if (total > 0 && remaining != null && remaining >= 0) (total - remaining).coerceAtLeast(0) else 0L
        val usedPercent = if (total > 0) used * 100.0 / total else 0.0
        val quotaFull = (total > 0 && remaining != null && remaining <= 0) || status == "expired_quota"

        val daily = subscription.dailyUsage
        val dailyLimited = daily != null && daily.hasDailyLimit && daily.limitBytes > 0
        val dailyFull = (dailyLimited && daily!!.usedBytes >= daily.limitBytes) || status == "expired_daily_quota"
        val daily70 = !dailyFull && dailyLimited && daily!!.usedBytes * 100.0 / daily.limitBytes >= 70.0

        val expired = status == "expired"
        val remainingDays = subscription.remainingDays

        val alerts = listOf(
            Alert("quota_full", 3001, R.string.notif_quota_full_title, R.string.notif_quota_full_body, "quota") to quotaFull,
            Alert("quota_90", 3002, R.string.notif_quota_90_title, R.string.notif_quota_90_body, "quota") to
                (!quotaFull && total > 0 && usedPercent >= 90.0),
            Alert("quota_70", 3003, R.string.notif_quota_70_title, R.string.notif_quota_70_body, "quota") to
                (!quotaFull && total > 0 && usedPercent >= 70.0 && usedPercent < 90.0),
            Alert("daily_full", 3004, R.string.notif_daily_quota_full_title, R.string.notif_daily_quota_full_body, "daily") to dailyFull,
            Alert("daily_70", 3005, R.string.notif_daily_quota_70_title, R.string.notif_daily_quota_70_body, "daily") to daily70,
            Alert("expired", 3006, R.string.notif_expired_title, R.string.notif_expired_body, "expiry") to expired,
            Alert("expiry_soon", 3007, R.string.notif_expiry_soon_title, R.string.notif_expiry_soon_body, "expiry") to
                (!expired && remainingDays != null && remainingDays in 1..3),
            Alert("paused", 3008, R.string.app_name, R.string.notif_paused_body, "info") to (data.subscriber?.isPaused == true),
            Alert("suspended", 3009, R.string.app_name, R.string.notif_suspended_body, "info") to (status == "suspended")
        )

        val prefs = context.getSharedPreferences(PREFS_NOTIF, Context.MODE_PRIVATE)
        // Copied: the set returned by getStringSet must not be modified.
        val fired = HashSet(prefs.getStringSet(KEY_FIRED, emptySet()) ?: emptySet())
        for ((alert, holds) in alerts) {
            if (!holds) {
                fired.remove(alert.key)
                continue
            }
            if (!force && alert.key in fired) continue
            fired.add(alert.key)
            fire(context, alert)
        }
        prefs.edit().putStringSet(KEY_FIRED, fired).apply()
    }

    private fun fire(context: Context, alert: Alert) {
        val title = context.getString(alert.titleRes)
        val body = context.getString(alert.bodyRes)
        NotifHistoryManager.addNotification(context, title, body, alert.type)

        if (!canPostNotifications(context)) return
        createChannel(context)
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("from_notification", true)
        }
        val pending = PendingIntent.getActivity(
            context, alert.id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_bell)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pending)
            .build()
        NotificationManagerCompat.from(context).notify(alert.id, notification)
    }
}
