/*
 * Builds and keeps up to date one persistent, silent notification that shows a subscriber's plan
 * status, data quota and remaining subscription time, using custom RemoteViews and bitmaps drawn
 * by LiveUsageGraphRenderer. showOrUpdate does the work: it turns a DashboardResponse into status
 * text, meter fractions, colours and labels, renders the graphs and posts them under one fixed ID.
 * restoreFromCache replays showOrUpdate from dashboard JSON kept in shared preferences. A private
 * preferences file holds the enabled flag, up to seven daily MB values for the expanded curve with
 * their sync time, and the URL of a logo saved as a PNG in filesDir. prefetchNetworkLogo downloads
 * that logo on an IO coroutine and then calls restoreFromCache, so the bar is drawn a second time
 * with the new image.
 */
package com.elnonix.app.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bumptech.glide.Glide
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.DailyUsageItem
import com.elnonix.app.data.models.DashboardResponse
import com.elnonix.app.ui.dashboard.MainActivity
import com.elnonix.app.util.LocaleHelper
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The only in-memory state is logoFetchInFlightUrl. Values this object owns are stored in the
 * PREFS_LIVE file, while the login token and dashboard JSON are read from other preference files.
 */
object LiveUsageBarHelper {

    /**
     * All keys below live in this one preferences file. KEY_LAST_DAILY_SYNC_MS is written in the
     * same edit as KEY_DAILY_MB_POINTS, so the stored time matches the stored curve.
     */
    private const val PREFS_LIVE = "freenet_live_bar_prefs"
    private const val KEY_ENABLED = "live_bar_enabled"
    private const val KEY_CACHED_LOGO_URL = "cached_logo_url"
    /**
     * Kept under filesDir. A file of 100 bytes or less counts as missing, both in the prefetch
     * skip check and in loadFramedLogoBitmap.
     */
    private const val LOGO_CACHE_FILE = "live_bar_logo_cache.png"
    private const val KEY_DAILY_MB_POINTS = "cached_daily_mb_points"
    private const val KEY_LAST_DAILY_SYNC_MS = "last_daily_sync_ms"

    // Dedicated notification ID for the persistent Live Usage Bar
    const val NOTIF_ID_LIVE_USAGE = 2026

    // Dedicated channel — no sound, vibration, lights or badge
    const val LIVE_CHANNEL_ID = "freenet_live_strip_v1"

    // Broadcast action fired by the refresh button on the expanded bar
    const val ACTION_REFRESH = "com.elnonix.app.ACTION_REFRESH_LIVE_BAR"

    /** Creates the silent live channel on O+. Safe to call repeatedly. */
    fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Returns early once the channel exists. Android ignores later changes to importance,
        // sound or vibration on an existing channel, so edits to the settings below only reach
        // devices that never created this channel ID.
        if (nm.getNotificationChannel(LIVE_CHANNEL_ID) != null) return

        // Default importance with sound, vibration and lights turned off lets the bar appear in
        // the shade without alerting the user.
        val channel = NotificationChannel(
            LIVE_CHANNEL_ID,
            context.getString(R.string.live_bar_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = context.getString(R.string.live_bar_channel_desc)
            setSound(null, null)
            enableVibration(false)
            enableLights(false)
            setShowBadge(false)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }

        nm.createNotificationChannel(channel)
    }

    /**
     * All checks must pass: the app-level permission through NotificationHelper, the app's
     * notification toggle and, on O and later, a live channel the user has not set to
     * IMPORTANCE_NONE. createChannel runs first so the lookup finds the channel on first use.
     */
    fun hasNotificationAccess(context: Context): Boolean {
        if (!NotificationHelper.canPostNotifications(context)) return false
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context)
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val ch = nm.getNotificationChannel(LIVE_CHANNEL_ID)
            if (ch != null && ch.importance == NotificationManager.IMPORTANCE_NONE) return false
        }
        return true
    }

    fun isEnabled(context: Context): Boolean {
        // Defaults to true, so the bar stays on until the user turns it off.
        return context.getSharedPreferences(PREFS_LIVE, Context.MODE_PRIVATE)
            .getBoolean(KEY_ENABLED, true)
    }

    fun setEnabled(context: Context, enabled: Boolean): Boolean {
        // The flag is saved before anything else because restoreFromCache checks it again through
        // isEnabled and would refuse to post if it were still false.
        context.getSharedPreferences(PREFS_LIVE, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_ENABLED, enabled).apply()
        // When enabling, the result is restoreFromCache's, which is false when no token or cached
        // dashboard exists. Disabling always reports true.
        if (enabled) {
            return restoreFromCache(context)
        } else {
            dismiss(context)
            return true
        }
    }

    /** Returns true when the cached daily curve is older than 10 minutes. */
    fun shouldSyncDailyCurve(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS_LIVE, Context.MODE_PRIVATE)
        val last = prefs.getLong(KEY_LAST_DAILY_SYNC_MS, 0L)
        // A cache that was never synced reads 0, so the difference is huge and a sync is asked
        // for. A sync 9 minutes ago gives false, one 11 minutes ago gives true.
        return System.currentTimeMillis() - last > 10 * 60 * 1000L
    }

    fun cacheDailyUsageItems(context: Context, items: List<DailyUsageItem>) {
        // An empty list leaves the previous curve and its sync time untouched.
        if (items.isEmpty()) return
        // Sorts by date ascending, keeps the newest seven and converts bytes to MB with negatives
        // clamped to 0. For example, a total of 5,242,880 bytes becomes 5.0.
        val mbPoints = items.sortedBy { it.date }.takeLast(7).map { item ->
            (item.total / (1024f * 1024f)).coerceAtLeast(0f)
        }
        cacheDailyUsageMb(context, mbPoints)
    }

    fun cacheDailyUsageBytes(context: Context, bytesList: List<Long>) {
        if (bytesList.isEmpty()) return
        // Unlike cacheDailyUsageItems, no sorting is done. The list order is kept as given and
        // only its last seven entries are stored.
        val mbPoints = bytesList.takeLast(7).map { bytes ->
            (bytes / (1024f * 1024f)).coerceAtLeast(0f)
        }
        cacheDailyUsageMb(context, mbPoints)
    }

    private fun cacheDailyUsageMb(context: Context, mbList: List<Float>) {
        // Locale.US keeps the decimal separator a dot. A comma separator, as in Arabic or many
        // European locales, would clash with the list delimiter. For example, [1.5, 0.333] is
        // stored as "1.50,0.33".
        val encoded = mbList.joinToString(",") { String.format(Locale.US, "%.2f", it) }
        context.getSharedPreferences(PREFS_LIVE, Context.MODE_PRIVATE).edit()
            .putString(KEY_DAILY_MB_POINTS, encoded)
            .putLong(KEY_LAST_DAILY_SYNC_MS, System.currentTimeMillis())
            .apply()
    }

    private fun getCachedDailyUsageMb(context: Context): List<Float> {
        val raw = context.getSharedPreferences(PREFS_LIVE, Context.MODE_PRIVATE)
            .getString(KEY_DAILY_MB_POINTS, null) ?: return emptyList()
        // mapNotNull skips malformed entries instead of failing. A missing key gives an empty
        // list, which resolveCurvePoints treats as no history.
        return raw.split(",").mapNotNull { it.trim().toFloatOrNull() }
    }

    /** Downloads the network logo into the local cache file in the background. */
    fun prefetchNetworkLogo(context: Context, rawLogoUrl: String?) {
        if (rawLogoUrl.isNullOrBlank()) return
        // The resolved form is used both for the skip check and as the value saved after a
        // download, so the two comparisons line up.
        val resolved = ApiClient.resolveImageUrl(rawLogoUrl)
        val prefs = context.getSharedPreferences(PREFS_LIVE, Context.MODE_PRIVATE)
        val cacheFile = File(context.filesDir, LOGO_CACHE_FILE)
        // Skips the download when this URL was already saved and the cache file holds more than
        // 100 bytes.
        if (prefs.getString(KEY_CACHED_LOGO_URL, null) == resolved && cacheFile.exists() && cacheFile.length() > 100L) {
            return
        }

        // Drops a repeat request for a URL whose download is still running. A different URL
        // replaces the marker and starts its own download.
        if (logoFetchInFlightUrl == resolved) return
        logoFetchInFlightUrl = resolved

        // Only the application context goes into the coroutine, so no Activity or Service is held
        // while the download runs.
        val appContext = context.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // submit(128, 128).get() blocks this IO thread until Glide delivers the bitmap or
                // throws. Any exception is swallowed below, leaving the previous file and stored
                // URL as they were.
                val bitmap = Glide.with(appContext)
                    .asBitmap()
                    .load(resolved)
                    .submit(128, 128)
                    .get()
                if (bitmap != null) {
                    FileOutputStream(cacheFile).use { out ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 95, out)
                    }
                    // The URL is recorded only after the file was written without throwing, so the
                    // skip check never pairs a new URL with an old image.
                    prefs.edit().putString(KEY_CACHED_LOGO_URL, resolved).apply()
                    // Redraws the bar with the new logo. The nested prefetch call inside
                    // showOrUpdate returns at the skip check, because the URL and file now match
                    // and the in-flight marker is still set.
                    restoreFromCache(appContext)
                }
            } catch (_: Exception) {
            } finally {
                // Clears the marker only if it still names this URL, so a newer download started
                // meanwhile keeps its guard.
                if (logoFetchInFlightUrl == resolved) logoFetchInFlightUrl = null
            }
        }
    }

    /**
     * Volatile so that a value written by the IO coroutine is seen by callers on other threads.
     */
    @Volatile
    private var logoFetchInFlightUrl: String? = null

    private fun loadFramedLogoBitmap(context: Context, isNight: Boolean): Bitmap? {
        return try {
            val cacheFile = File(context.filesDir, LOGO_CACHE_FILE)
            // inSampleSize 2 halves each dimension. It applies only to the bundled drawable below.
            // The cached file is already about 128 px from prefetchNetworkLogo and is decoded at
            // full size.
            val opts = BitmapFactory.Options().apply { inSampleSize = 2 }
            val raw = if (cacheFile.exists() && cacheFile.length() > 100L) {
                BitmapFactory.decodeFile(cacheFile.absolutePath)
            } else {
                BitmapFactory.decodeResource(context.resources, R.drawable.logo, opts)
            }
            // A decode that fails or throws gives null. showOrUpdate then sets no logo on either
            // view.
            raw?.let { LiveUsageGraphRenderer.createFramedLogoBitmap(it, isNight) }
        } catch (_: Exception) {
            null
        }
    }

    fun dismiss(context: Context) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels only the live bar ID and leaves the enabled flag alone, so a later
        // restoreFromCache or showOrUpdate call can post it again. setEnabled(false) is the way to
        // stop that.
        nm.cancel(NOTIF_ID_LIVE_USAGE)
    }

    /**
     * Rebuilds the live bar from cached `cached_dashboard_data` JSON when a login token is stored.
     */
    fun restoreFromCache(context: Context): Boolean {
        if (!isEnabled(context)) return false
        // The token's value is never used. Its presence in either of the two preference files only
        // decides whether a logged-in state is assumed.
        val appPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val token = appPrefs.getString("token", null)
        if (token.isNullOrEmpty()) {
            val fallbackToken = context.getSharedPreferences("freenet_prefs", Context.MODE_PRIVATE)
                .getString("auth_token", null)
            if (fallbackToken.isNullOrEmpty()) return false
        }
        // Without stored dashboard JSON there is nothing to draw, so the method returns false.
        val json = appPrefs.getString("cached_dashboard_data", null) ?: return false
        return try {
            // Gson returns null for JSON that is the literal null, which leads to false. Malformed
            // JSON throws and is caught below, which also gives false.
            val data = Gson().fromJson(
                json,
                DashboardResponse::class.java
            ) ?: return false
            showOrUpdate(context, data)
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Returns true when either the custom or the plain fallback notification was posted. It
     * returns false when the bar is disabled, notifications are blocked, subscriber or
     * subscription is missing, or both posts throw.
     */
    fun showOrUpdate(context: Context, data: DashboardResponse): Boolean {
        if (!isEnabled(context)) return false
        if (!hasNotificationAccess(context)) return false
        createChannel(context)

        val appPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val subscriber = data.subscriber ?: return false
        val subscription = data.subscription ?: return false

        // The prefetch is asynchronous, so this render uses whatever logo is already cached. A
        // finished download triggers a second render through restoreFromCache.
        val logoUrl = subscriber.logoUrl ?: appPrefs.getString("logo_url", null)
        if (!logoUrl.isNullOrBlank()) prefetchNetworkLogo(context, logoUrl)
        // The cache is refreshed before resolveCurvePoints reads it further down, so this render
        // already shows the server's daily values.
        subscription.recentDailyBytes?.takeIf { it.isNotEmpty() }?.let { cacheDailyUsageBytes(context, it) }

        val isNight = LiveUsageGraphRenderer.isSystemNightMode(context)
        val langCode = LocaleHelper.getLanguage(context)
        // Only "ar" switches the hard-coded labels. Every other language gets the English strings.
        val isArabic = langCode == "ar"

        val session = data.session
        val statusStr = subscription.status ?: ""
        val isPaused = subscriber.isPaused == true
        val isOnline = session?.isOnline == true
        // A daily limit counts as reached only when the limit is enabled, positive and used bytes
        // have met it. For example, 1 GB used of a 1 GB limit gives true.
        val isFupReached = subscription.dailyUsage?.let {
            it.hasDailyLimit && it.limitBytes > 0 && it.usedBytes >= it.limitBytes
        } == true

        // A blank brand from the server goes to ifBlank and skips the stored app_name, falling
        // straight to the string resource.
        val brandName = (subscriber.brandName
            ?: appPrefs.getString("app_name", null)
            ?: context.getString(R.string.app_name))
            .ifBlank { context.getString(R.string.app_name) }
        // When parentPlan exists but its planName is null, currentPlan is used. A blank parent
        // plan name fails takeIf and falls back to the string resource instead.
        val planName = (subscription.parentPlan?.planName ?: subscription.currentPlan)
            ?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.active_plan)

        // ------- Status pill -------
        val statusText: String
        val statusColor: Int
        // Checked in order: paused, the three expired statuses, suspended, then connection state.
        // Daily FUP appears only when the user is online and the daily limit is reached. An
        // offline user with the limit reached shows Pending or Offline.
        if (isPaused) {
            statusText = if (isArabic) "⏸ موقف" else "⏸ Paused"
            statusColor = if (isNight) 0xFFFBBF24.toInt() else 0xFFD97706.toInt()
        } else if (statusStr == "expired" || statusStr == "expired_quota" || statusStr == "expired_daily_quota") {
            statusText = if (isArabic) "● منتهي" else "● Expired"
            statusColor = if (isNight) 0xFFFB7185.toInt() else 0xFFE11D48.toInt()
        } else if (statusStr == "suspended") {
            statusText = if (isArabic) "● معلق" else "● Suspended"
            statusColor = if (isNight) 0xFFFB923C.toInt() else 0xFFEA580C.toInt()
        } else if (!isOnline || !isFupReached) {
            if (isOnline) {
                statusText = if (isArabic) "● متصل الآن" else "● Online"
                statusColor = if (isNight) 0xFF34D399.toInt() else 0xFF059669.toInt()
            } else if (statusStr == "pending_activation") {
                statusText = if (isArabic) "● قيد التفعيل" else "● Pending"
                statusColor = if (isNight) 0xFF22D3EE.toInt() else 0xFF0284C7.toInt()
            } else {
                statusText = if (isArabic) "● غير متصل" else "● Offline"
                statusColor = if (isNight) 0xFF94A3B8.toInt() else 0xFF64748B.toInt()
            }
        } else {
            statusText = if (isArabic) "● حد يومي" else "● Daily FUP"
            statusColor = if (isNight) 0xFFFB923C.toInt() else 0xFFEA580C.toInt()
        }

        // ------- Quota meter -------
        val remainingBytes = subscription.remainingQuota ?: -1L
        // A missing remainingQuota becomes -1 and a missing totalQuota becomes 0, and either one
        // marks the plan unlimited below.
        val totalQuotaBytes = subscription.totalQuota ?: 0L
        // When the server gives no used value, it is derived as total minus remaining. For
        // example, 10 GB total with 4 GB remaining gives 6 GB used.
        val usedFromQuota = subscription.usedQuota
            ?: if (totalQuotaBytes > 0 && remainingBytes >= 0) {
                (totalQuotaBytes - remainingBytes).coerceAtLeast(0)
            } else 0L
        val isUnlimited = remainingBytes == -1L || totalQuotaBytes <= 0L

        // Truncates and caps at 100. For example, 6 GB of 10 GB gives 60, and an overrun such as
        // 11 of 10 gives 100. Without a total, the server's percentage is used, clamped to 0–100.
        val usagePercent = if (totalQuotaBytes > 0) {
            minOf(100, (usedFromQuota * 100.0 / totalQuotaBytes).toInt())
        } else {
            subscription.usagePercentage?.coerceIn(0, 100) ?: 0
        }
        val remainingPercent = (100 - usagePercent).coerceIn(0, 100)
        val graphMode = subscription.quotaGraphMode ?: "usage"
        // "remaining" mode flips only the displayed percent. The colour bands and the compact text
        // below always use remainingPercent.
        val displayPercent = if (graphMode == "remaining") remainingPercent else usagePercent
        // An unlimited plan draws a full meter.
        val meterFraction = if (isUnlimited) 1f else (displayPercent / 100f).coerceIn(0f, 1f)

        // The first matching rule wins. For example, 25% remaining is past the 10 band and inside
        // the 30 band, so the second palette is used.
        val (meterFill, meterFillEnd, quotaTextColor) = when {
            isUnlimited -> Triple(
                0xFF059669.toInt(),
                0xFF10B981.toInt(),
                if (isNight) 0xFF34D399.toInt() else 0xFF047857.toInt()
            )
            remainingPercent <= 10 -> Triple(
                0xFFE11D48.toInt(),
                0xFFFB7185.toInt(),
                if (isNight) 0xFFFB7185.toInt() else 0xFFBE123C.toInt()
            )
            remainingPercent <= 30 -> Triple(
                0xFFD97706.toInt(),
                0xFFF59E0B.toInt(),
                if (isNight) 0xFFFBBF24.toInt() else 0xFFB45309.toInt()
            )
            else -> Triple(
                0xFF0284C7.toInt(),
                0xFF0EA5E9.toInt(),
                if (isNight) 0xFF22D3EE.toInt() else 0xFF0369A1.toInt()
            )
        }

        val usedBytes = usedFromQuota.coerceAtLeast(0)
        val usedStr = formatDataSizeCompact(usedBytes)
        val totalStr = if (isUnlimited) "∞" else formatDataSizeCompact(totalQuotaBytes)
        val leftStr = if (isUnlimited) {
            context.getString(R.string.live_bar_unlimited)
        } else {
            formatDataSizeCompact(remainingBytes.coerceAtLeast(0))
        }

        // The compact text shows remainingPercent while the headline shows displayPercent. For
        // example, with 6 of 10 GB used in usage mode, the compact text reads "4.00 GB left (40%)"
        // and the headline reads "4.00 GB left • 60%".
        val compactQuotaText = if (isUnlimited) {
            "∞ $usedStr"
        } else if (isArabic) {
            "متبقي $leftStr (${remainingPercent}%)"
        } else {
            "$leftStr left ($remainingPercent%)"
        }
        val headlineQuota = if (isUnlimited) {
            if (isArabic) "استهلاك $usedStr • غير محدود ∞" else "Used $usedStr • Unlimited ∞"
        } else {
            if (isArabic) "متبقي $leftStr • ${displayPercent}%" else "$leftStr left • ${displayPercent}%"
        }
        val compactUsedText = if (isUnlimited) {
            if (isArabic) "المستخدم: $usedStr • باقة مفتوحة" else "Used: $usedStr • Open Plan"
        } else {
            if (isArabic) "المستخدم: $usedStr / $totalStr" else "Used: $usedStr / $totalStr"
        }
        val expandedUsedText = if (isUnlimited) {
            if (isArabic) "إجمالي الاستهلاك: $usedStr" else "Total consumed: $usedStr"
        } else {
            if (isArabic) "المستخدم: $usedStr من $totalStr" else "Used: $usedStr of $totalStr"
        }

        // ------- Optional daily usage row -------
        var dailyLimitText: String? = null
        // The row is filled only when some bytes were used today. The limit part is added only for
        // an enabled, positive limit, otherwise just today's usage is shown.
        subscription.dailyUsage?.takeIf { it.usedBytes > 0 }?.let { du ->
            val usedToday = formatDataSizeCompact(du.usedBytes)
            dailyLimitText = if (du.hasDailyLimit && du.limitBytes > 0) {
                val limitToday = formatDataSizeCompact(du.limitBytes)
                if (isArabic) "اليوم: $usedToday / $limitToday" else "Today: $usedToday / $limitToday"
            } else {
                if (isArabic) "اليوم: $usedToday" else "Today: $usedToday"
            }
        }

        // ------- Duration -------
        // The parent plan's expiry takes precedence over the subscription's own.
        val nominalExpiryStr = subscription.parentPlan?.expiresAt ?: subscription.expiresAt
        // A missing or unparseable expiry string gives null, which later shows the no-expiry label
        // and a full duration bar.
        val expiryDate = parseFlexibleDate(nominalExpiryStr)
        val startedDate = parseFlexibleDate(subscription.startedAt)
        val nowMs = System.currentTimeMillis()
        // The server's remainingDays wins. Otherwise whole days are truncated, e.g. 36 h left
        // gives 1. After expiry the value can be zero or negative. No expiry never runs short.
        val daysLeft = subscription.remainingDays ?: run {
            if (expiryDate != null) ((expiryDate.time - nowMs) / (24 * 60 * 60 * 1000L)).toInt() else Int.MAX_VALUE
        }
        // Only "expired" and "expired_quota" count here. "expired_daily_quota" changes the status
        // pill but not this flag, unless the parsed expiry has also passed.
        val isDurationExpired = (statusStr == "expired" || statusStr == "expired_quota"
                || (expiryDate != null && expiryDate.time <= nowMs))

        // Clamped at zero once expiry has passed, and zero when there is no expiry date.
        val diffMs = expiryDate?.let { maxOf(0L, it.time - nowMs) } ?: 0L
        val durationFraction = computeDurationFraction(
            nowMs, expiryDate, startedDate, subscription.totalDays, daysLeft
        )

        // Expired comes first, then three days or fewer, then the default palette.
        val (durationFill, durationFillEnd, durationTextColor) = when {
            isDurationExpired -> Triple(
                0xFFE11D48.toInt(),
                0xFFF43F5E.toInt(),
                if (isNight) 0xFFFB7185.toInt() else 0xFFBE123C.toInt()
            )
            daysLeft <= 3 -> Triple(
                0xFFD97706.toInt(),
                0xFFF59E0B.toInt(),
                if (isNight) 0xFFFBBF24.toInt() else 0xFFB45309.toInt()
            )
            else -> Triple(
                0xFF059669.toInt(),
                0xFF10B981.toInt(),
                if (isNight) 0xFF34D399.toInt() else 0xFF047857.toInt()
            )
        }

        val durationLabel = formatDurationCountdown(isArabic, isDurationExpired, expiryDate, diffMs)

        var expandedExpiryTime = ""
        val compactExpiryPill: String
        if (expiryDate != null) {
            // dd/MM uses Locale.US so the digits are Western. Both formats use the device time
            // zone.
            val dayMonthFormat = SimpleDateFormat("dd/MM", Locale.US)
            val fullDateFormat = if (isArabic) {
                SimpleDateFormat("d MMMM • h:mm a", Locale.forLanguageTag("ar"))
            } else {
                SimpleDateFormat("MMM d • h:mm a", Locale.US)
            }
            val shortDate = dayMonthFormat.format(expiryDate)
            expandedExpiryTime = fullDateFormat.format(expiryDate)
            compactExpiryPill = if (isDurationExpired) {
                if (isArabic) "⏳ منتهي • $shortDate" else "⏳ Expired • $shortDate"
            } else if (daysLeft >= 1) {
                if (isArabic) "⏳ ${daysLeft} يوم • $shortDate" else "⏳ ${daysLeft}d • $shortDate"
            } else {
                val hoursLeft = maxOf(1L, diffMs / (60 * 60 * 1000L))
                if (isArabic) "⏳ ${hoursLeft} س • $shortDate" else "⏳ ${hoursLeft}h • $shortDate"
            }
        } else {
            val noExp = context.getString(R.string.live_bar_no_expiry)
            compactExpiryPill = noExp
            expandedExpiryTime = noExp
        }

        val curvePoints = resolveCurvePoints(
            context,
            todayBytes = subscription.dailyUsage?.usedBytes ?: 0L,
            totalUsedBytes = usedFromQuota
        )
        val logoBitmap = loadFramedLogoBitmap(context, isNight)

        // ---------------- Render graphs ----------------
        val compactMeterBitmap = LiveUsageGraphRenderer.renderCompactMeterBitmap(
            isNight, meterFraction, isUnlimited, durationFraction,
            meterFill, meterFillEnd, durationFill, durationFillEnd
        )
        val curveBitmap = LiveUsageGraphRenderer.renderExpandedCurveBitmap(
            isNight, isArabic, curvePoints, meterFraction, isUnlimited,
            meterFill, meterFillEnd
        )
        val durationBitmap = LiveUsageGraphRenderer.renderDurationBarBitmap(
            isNight, durationFraction, durationFill, durationFillEnd
        )

        // ---------------- Pending intents ----------------
        val openAppIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("from_live_bar", true)
        }
        // Each PendingIntent gets its own request code: the ID, the ID plus 1 and the ID plus 2.
        // PendingIntent matching ignores extras, so with a shared code FLAG_UPDATE_CURRENT would
        // overwrite the other intent's extras. FLAG_IMMUTABLE is required on Android 12 and later.
        val openAppPending = PendingIntent.getActivity(
            context, NOTIF_ID_LIVE_USAGE, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // An explicit broadcast to LiveUsageActionReceiver carrying ACTION_REFRESH.
        val refreshIntent = Intent(context, LiveUsageActionReceiver::class.java).apply {
            action = ACTION_REFRESH
        }
        val refreshPending = PendingIntent.getBroadcast(
            context, NOTIF_ID_LIVE_USAGE + 1, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val renewDataIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("from_live_bar", true)
            // The open_renew extra is what sets this apart from the plain open-app intent.
            // MainActivity is expected to act on it.
            putExtra("open_renew", true)
        }
        val renewDataPending = PendingIntent.getActivity(
            context, NOTIF_ID_LIVE_USAGE + 2, renewDataIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Sub-users never get the quick renew button
        val quickRenewBtnVisible = (isDurationExpired
                || daysLeft <= 2
                || (!isUnlimited && remainingPercent <= 10))
                && data.isSubUser != true

        // ---------------- Compact view ----------------
        val compactViews = RemoteViews(context.packageName, R.layout.notif_live_usage_compact)
        // Without a bitmap, the image view keeps whatever the layout defines.
        logoBitmap?.let { compactViews.setImageViewBitmap(R.id.ivLiveCompactLogo, it) }
        compactViews.setTextViewText(R.id.tvLiveCompactPlan, planName)
        compactViews.setTextViewText(R.id.tvLiveCompactStatus, statusText)
        compactViews.setTextColor(R.id.tvLiveCompactStatus, statusColor)
        compactViews.setTextViewText(R.id.tvLiveCompactQuota, compactQuotaText)
        compactViews.setTextColor(R.id.tvLiveCompactQuota, quotaTextColor)
        compactViews.setImageViewBitmap(R.id.ivLiveCompactMeter, compactMeterBitmap)
        compactViews.setTextViewText(R.id.tvLiveCompactUsed, compactUsedText)
        compactViews.setTextViewText(R.id.tvLiveCompactExpiry, compactExpiryPill)
        // The RemoteViews are built fresh on every call, so the colour only needs setting in the
        // expired case. There is no old colour to reset.
        if (isDurationExpired) {
            compactViews.setTextColor(
                R.id.tvLiveCompactExpiry,
                if (isNight) 0xFFFCA5A5.toInt() else 0xFFB91C1C.toInt()
            )
        }

        // ---------------- Expanded view ----------------
        val expandedViews = RemoteViews(context.packageName, R.layout.notif_live_usage_expanded)
        logoBitmap?.let { expandedViews.setImageViewBitmap(R.id.ivLiveExpandedLogo, it) }
        expandedViews.setTextViewText(R.id.tvLiveExpandedBrand, brandName)
        expandedViews.setTextViewText(R.id.tvLiveExpandedPlan, planName)
        expandedViews.setTextViewText(R.id.tvLiveExpandedStatusPill, statusText)
        expandedViews.setTextColor(R.id.tvLiveExpandedStatusPill, statusColor)

        // The refresh button is wired only in the expanded view.
        expandedViews.setOnClickPendingIntent(R.id.tvLiveRefreshBtn, refreshPending)

        expandedViews.setTextViewText(R.id.tvLiveQuotaHeadline, headlineQuota)
        expandedViews.setTextColor(R.id.tvLiveQuotaHeadline, quotaTextColor)
        expandedViews.setImageViewBitmap(R.id.ivLiveExpandedCurve, curveBitmap)
        expandedViews.setTextViewText(R.id.tvLiveQuotaDetails, expandedUsedText)

        // Visibility is set on both branches because the daily row may appear and disappear
        // between updates.
        if (!dailyLimitText.isNullOrEmpty()) {
            expandedViews.setViewVisibility(R.id.tvLiveDailyLimit, View.VISIBLE)
            expandedViews.setTextViewText(R.id.tvLiveDailyLimit, dailyLimitText)
        } else {
            expandedViews.setViewVisibility(R.id.tvLiveDailyLimit, View.GONE)
        }

        expandedViews.setTextViewText(R.id.tvLiveDurationRemaining, durationLabel)
        expandedViews.setTextColor(R.id.tvLiveDurationRemaining, durationTextColor)
        expandedViews.setImageViewBitmap(R.id.ivLiveDurationBar, durationBitmap)

        expandedViews.setTextViewText(R.id.tvLiveExpiryValue, expandedExpiryTime)
        if (isDurationExpired) {
            expandedViews.setTextColor(
                R.id.tvLiveExpiryValue,
                if (isNight) 0xFFFECDD3.toInt() else 0xFFB91C1C.toInt()
            )
        }

        // Visibility is set either way and the click action is attached only when the button is
        // shown.
        if (quickRenewBtnVisible) {
            expandedViews.setViewVisibility(R.id.tvLiveQuickRenew, View.VISIBLE)
            expandedViews.setOnClickPendingIntent(R.id.tvLiveQuickRenew, renewDataPending)
        } else {
            expandedViews.setViewVisibility(R.id.tvLiveQuickRenew, View.GONE)
        }

        // ------- Notification -------
        val notification = NotificationCompat.Builder(context, LIVE_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_graph)
            .setContentTitle("$brandName • $planName")
            .setContentText("$compactQuotaText | $compactExpiryPill")
            .setCustomContentView(compactViews)
            .setCustomBigContentView(expandedViews)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setOngoing(true)
            .setAutoCancel(false)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setColor(0xFF0EA5E9.toInt())
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(openAppPending)
            .build()

        // Posting under the same ID replaces the existing bar instead of stacking a new
        // notification.
        try {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.notify(NOTIF_ID_LIVE_USAGE, notification)
            return true
        } catch (e: Exception) {
            // Fall back to a plain text notification if the custom views fail
            Log.e("LiveUsageBar", "Custom RemoteViews notify failed, falling back", e)
            try {
                // Plain text with BigTextStyle and no custom views, logo or graphs. It reuses the
                // same strings and content intent, and false is returned only if this post also
                // throws.
                val fallbackNotification = NotificationCompat.Builder(context, LIVE_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_graph)
                    .setContentTitle("$brandName • $planName ($statusText)")
                    .setContentText("$compactQuotaText | $durationLabel")
                    .setStyle(
                        NotificationCompat.BigTextStyle().bigText(
                            "$compactQuotaText\n" +
                            "$expandedUsedText\n" +
                            "$durationLabel • $expandedExpiryTime"
                        )
                    )
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setOnlyAlertOnce(true)
                    .setSilent(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(openAppPending)
                    .build()
                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.notify(NOTIF_ID_LIVE_USAGE, fallbackNotification)
                return true
            } catch (eInner: Exception) {
                return false
            }
        }
    }

    /**
     * Chooses curve data in order. First come cached daily points, if there are at least two and
     * one exceeds 0.01 MB. Next is a rising ramp ending at today's usage, for example 100 MB gives
     * 0, 25, 45, 70, 82, 90, 100. Then total usage split over seven days with fixed multipliers,
     * for example 700 MB gives 60, 90, 75, 115, 105, 120, 110. Otherwise the list is empty.
     */
    private fun resolveCurvePoints(
        context: Context,
        todayBytes: Long,
        totalUsedBytes: Long
    ): List<Float> {
        val cached = getCachedDailyUsageMb(context)
        if (cached.size >= 2 && cached.any { it > 0.01f }) return cached

        val todayMb = (todayBytes / (1024f * 1024f)).coerceAtLeast(0f)
        if (todayMb > 0.1f) {
            return listOf(
                0f,
                todayMb * 0.25f,
                todayMb * 0.45f,
                todayMb * 0.70f,
                todayMb * 0.82f,
                todayMb * 0.90f,
                todayMb
            )
        }

        val usedMb = (totalUsedBytes / (1024f * 1024f)).coerceAtLeast(0f)
        if (usedMb > 0.1f) {
            val avg = usedMb / 7f
            return listOf(
                avg * 0.6f,
                avg * 0.9f,
                avg * 0.75f,
                avg * 1.15f,
                avg * 1.05f,
                avg * 1.20f,
                avg * 1.10f
            )
        }

        return emptyList()
    }

    /**
     * Returns the share of the term still left, from 0 to 1. No expiry gives 1 and a passed expiry
     * gives 0.
     */
    private fun computeDurationFraction(
        nowMs: Long,
        expiryDate: Date?,
        startedDate: Date?,
        totalDays: Int?,
        daysLeft: Int
    ): Float {
        if (expiryDate == null) return 1f
        val remainingMs = maxOf(0L, expiryDate.time - nowMs)
        if (remainingMs <= 0) return 0f

        // With a start date before expiry, the real term is used. For example, a 30-day term with
        // 12 days left gives 0.4.
        if (startedDate != null && expiryDate.time > startedDate.time) {
            val total = (expiryDate.time - startedDate.time).toDouble()
            return (remainingMs.toDouble() / total).toFloat().coerceIn(0f, 1f)
        }

        // Without a usable start date, the term length comes from totalDays, otherwise max(30,
        // daysLeft), otherwise 30. For example, 45 days left and no totalDays gives a 45-day span
        // and a fraction near 1.
        val effectiveTotalDays = when {
            totalDays != null && totalDays > 0 -> totalDays
            daysLeft > 0 -> maxOf(30, daysLeft)
            else -> 30
        }
        val totalMs = effectiveTotalDays.toDouble() * 24 * 60 * 60 * 1000.0
        return (remainingMs / totalMs).toFloat().coerceIn(0f, 1f)
    }

    private fun formatDurationCountdown(
        isArabic: Boolean,
        isExpired: Boolean,
        expiryDate: Date?,
        diffMs: Long
    ): String {
        // Expired wins over everything else, then a missing expiry.
        return when {
            isExpired -> if (isArabic) "منتهية الصلاحية" else "Expired"
            expiryDate == null -> if (isArabic) "مفتوحة" else "No limit"
            else -> {
                // For example, 93,780,000 ms is 93,780 s. That gives d = 1, h = 7,380 / 3,600 = 2
                // and m = 180 / 60 = 3, so the label is "1d • 2h". Minutes appear only when there
                // are no whole days.
                val diffSeconds = diffMs / 1000
                val d = diffSeconds / (24 * 3600)
                val h = (diffSeconds % (24 * 3600)) / 3600
                val m = (diffSeconds % 3600) / 60
                if (isArabic) {
                    when {
                        d > 0 -> "$d يوم • $h س"
                        h > 0 -> "$h س • $m د"
                        else -> "$m دقيقة"
                    }
                } else {
                    when {
                        d > 0 -> "${d}d • ${h}h"
                        h > 0 -> "${h}h • ${m}m"
                        else -> "${m}m left"
                    }
                }
            }
        }
    }

    /**
     * Uses binary units with 1,048,576 bytes per MB. Zero or negative input gives "0 MB".
     */
    private fun formatDataSizeCompact(bytes: Long): String {
        if (bytes <= 0L) return "0 MB"
        val mb = bytes / (1024.0 * 1024.0)
        // GB starts at 1024 MB and shows fewer decimals as the value grows. For example,
        // 1,610,612,736 bytes gives "1.50 GB" and 20 GB gives "20.0 GB". A value just under 1024
        // MB can round up and print as "1024 MB".
        if (mb >= 1024.0) {
            val gb = mb / 1024.0
            return when {
                gb >= 100.0 -> "%.0f GB".format(Locale.US, gb)
                gb >= 10.0 -> "%.1f GB".format(Locale.US, gb)
                else -> "%.2f GB".format(Locale.US, gb)
            }
        }
        return "%.0f MB".format(Locale.US, mb)
    }

    private fun parseFlexibleDate(raw: String?): Date? {
        if (raw.isNullOrBlank()) return null
        // Order matters because SimpleDateFormat.parse accepts a matching prefix and ignores the
        // rest. "yyyy-MM-dd" would accept any longer timestamp and drop the time, so the more
        // specific patterns must come first. Patterns with a literal 'Z' are parsed as UTC. The
        // other patterns without an offset use the device time zone. Fraction digits past the
        // milliseconds are dropped, as "SSSSSS" would read microseconds as milliseconds.
        val patterns = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'" to true,
            "yyyy-MM-dd'T'HH:mm:ss'Z'" to true,
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX" to false,
            "yyyy-MM-dd'T'HH:mm:ssXXX" to false,
            "yyyy-MM-dd'T'HH:mm:ss" to false,
            "yyyy-MM-dd HH:mm:ss" to false,
            "yyyy-MM-dd" to false
        )
        // A fresh SimpleDateFormat is made for each attempt. That class is not thread-safe, and
        // this code can run on the logo coroutine's IO thread through restoreFromCache.
        for ((pattern, useUtc) in patterns) {
            try {
                val sdf = SimpleDateFormat(pattern, Locale.US)
                if (useUtc) sdf.timeZone = TimeZone.getTimeZone("UTC")
                // A parse failure throws and the loop moves on to the next pattern.
                sdf.parse(raw.trim().replace(Regex("(\\.\\d{3})\\d+"), "$1"))?.let { return it }
            } catch (_: Exception) {
            }
        }
        // Null when no pattern matches. Callers then treat the date as absent.
        return null
    }
}
