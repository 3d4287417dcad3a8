package com.elnonix.app

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.util.LocaleHelper
import com.elnonix.app.utils.LiveUsageBarHelper
import com.elnonix.app.utils.NotificationHelper
import com.elnonix.app.utils.StatusCheckWorker
import java.util.concurrent.TimeUnit

/**
 * Application class.
 *
 * Handles app-wide initialization tasks:
 * - Locale customization
 * - API client base URL restoration
 * - Notification and live usage bar initialization
 * - Background status check work scheduling (every 15 min)
 */
class FreenetApp : Application(), Configuration.Provider {
    // On-demand WorkManager initialization, for hosts that run no manifest provider.
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(base))
    }

    override fun onCreate() {
        super.onCreate()

        // Apply dark mode by default
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)

        // Restore saved API base URL
        val prefs = getSharedPreferences("app_prefs", MODE_PRIVATE)
        val savedUrl = prefs.getString("base_url", null)
        if (savedUrl != null) {
            ApiClient.baseUrl = savedUrl
        }

        // Initialize notification channels and restore cached usage data
        NotificationHelper.createChannel(this)
        LiveUsageBarHelper.createChannel(this)
        LiveUsageBarHelper.restoreFromCache(this)

        // Schedule periodic status check
        scheduleStatusWorker()
    }

    private fun scheduleStatusWorker() {
        val workRequest = PeriodicWorkRequest.Builder(
            StatusCheckWorker::class.java, 15, TimeUnit.MINUTES
        )
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()

        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "freenet_status_check",
            ExistingPeriodicWorkPolicy.KEEP,
            workRequest
        )
    }
}
