package com.elnonix.app.utils

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.elnonix.app.data.api.ApiClient
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * StatusCheckWorker — Coroutine-based Worker that fetches the dashboard and
 * refreshes the live usage bar notification and alerts.
 */
class StatusCheckWorker(private val ctx: Context, workerParams: WorkerParameters) :
    CoroutineWorker(ctx, workerParams) {

    override suspend fun doWork(): Result {
        try {
            // Load the persisted base URL and auth token from SharedPreferences
            val freenetPrefs = ctx.getSharedPreferences("freenet_prefs", Context.MODE_PRIVATE)
            val appPrefs = ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            
            // freenet_prefs wins and app_prefs is the fallback. The token keys differ between the
            // two ("auth_token" vs "token").
            val baseUrl = freenetPrefs.getString("base_url", null)
                ?: appPrefs.getString("base_url", null)
            
            val authToken = freenetPrefs.getString("auth_token", null)
                ?: appPrefs.getString("token", null)

            // Success, not retry, so WorkManager does not keep rescheduling while logged out.
            if (baseUrl == null || authToken == null) {
                // Not logged in, cannot check dashboard
                return Result.success()
            }

            // Point ApiClient at the stored server and token.
            ApiClient.setDynamicBaseUrl(baseUrl)
            // These are process-wide ApiClient settings and also affect other callers.
            ApiClient.authToken = authToken

            // Sync the last 7 days of daily usage in background when due
            if (LiveUsageBarHelper.isEnabled(ctx) && LiveUsageBarHelper.shouldSyncDailyCurve(ctx)) {
                try {
                    // Locale.US keeps the date digits and format independent of the device locale.
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    val cal = Calendar.getInstance()
                    val endDate = sdf.format(cal.time)
                    // Going back 6 days gives 7 days counting both ends. For example, day 10 gives
                    // a range of day 4 to day 10.
                    cal.add(Calendar.DAY_OF_YEAR, -6)
                    val startDate = sdf.format(cal.time)
                    val res = ApiClient.api.getDailyUsage(startDate, endDate)
                    if (res.isSuccessful) {
                        res.body()?.let { LiveUsageBarHelper.cacheDailyUsageItems(ctx, it.dailyUsage) }
                    }
                } catch (_: Exception) {}
            }

            val response = ApiClient.api.getDashboard()
            if (!response.isSuccessful) {
                // A non-2xx response asks WorkManager to retry later. A missing body ends with
                // success and no update.
                return Result.retry()
            }
            val dashboardData = response.body() ?: return Result.success()

            // Save dashboard data in cache
            try {
                // Failure to cache is ignored; the bar and alerts still update from the fetched
                // data.
                appPrefs.edit().putString("cached_dashboard_data", Gson().toJson(dashboardData)).apply()
            } catch (_: Exception) {}

            // Refresh the live usage bar.
            LiveUsageBarHelper.showOrUpdate(ctx, dashboardData)

            // Check and fire native OS notifications based on the fetched dashboard data
            NotificationHelper.checkAndFireAlerts(ctx, dashboardData, false)

            return Result.success()
        } catch (_: Exception) {
            // Any other exception, such as a network failure, is retried.
            return Result.retry()
        }
    }
}
