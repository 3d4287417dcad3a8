/*
 * Loads daily usage for a seven-day window ending today, stores the returned items through
 * LiveUsageBarHelper, then refreshes the live usage bar with the caller's dashboard data.
 */
package com.elnonix.app.ui.dashboard

import android.content.Context
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.DashboardResponse
import com.elnonix.app.utils.LiveUsageBarHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// Fetches the last seven days of usage, caches it and refreshes the live usage bar
internal suspend fun cacheUsageBars(ctx: Context, freshData: DashboardResponse) {
    try {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val endDate = sdf.format(Date())
        // Going back six days gives seven days counting both ends: if today is day 10 of a month,
        // the start is day 4.
        val startCal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -6) }
        val startDate = sdf.format(startCal.time)
        val resp = ApiClient.api.getDailyUsage(startDate, endDate)
        if (resp.isSuccessful && resp.body() != null) {
            LiveUsageBarHelper.cacheDailyUsageItems(ctx, resp.body()!!.dailyUsage)
            LiveUsageBarHelper.showOrUpdate(ctx, freshData)
        }
    } catch (e: Exception) {}
}
