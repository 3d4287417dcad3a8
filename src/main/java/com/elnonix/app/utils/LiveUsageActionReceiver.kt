package com.elnonix.app.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

/**
 * Receives the refresh tap of the expanded live bar. A one-time StatusCheckWorker run fetches the
 * dashboard, caches it, redraws the bar and checks alerts.
 */
class LiveUsageActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != LiveUsageBarHelper.ACTION_REFRESH) return
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(StatusCheckWorker::class.java))
    }
}
