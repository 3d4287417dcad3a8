/*
 * Robolectric tests for the background path that refreshes the live usage notification: the bar's
 * refresh button, LiveUsageActionReceiver, and the StatusCheckWorker runs, found by their
 * class-name tag. Before each test WorkManager's static instance is reset. Each test signs in the
 * way the worker reads credentials, from freenet_prefs. The tests then check the bar's title and
 * expanded layout, the cached dashboard JSON, the daily-usage query range and the alert inbox. The
 * signed-out case proves the run still succeeds while sending no request.
 */
package com.elnonix.app.profile

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.utils.LiveUsageActionReceiver
import com.elnonix.app.utils.LiveUsageBarHelper
import com.elnonix.app.utils.NotifHistoryManager
import com.elnonix.app.utils.StatusCheckWorker
import com.elnonix.stub.GB
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class SystemJobsTest : AppTest() {

    /** WorkManager keeps one process-wide instance bound to the first test's application; start each test with one of its own. */
    @Before
    fun freshWorkManager() {
        // Clearing both static fields by reflection makes the next WorkManager.getInstance build
        // an instance for this test's context; both names are internal fields of the library
        // class.
        val impl = Class.forName("androidx.work.impl.WorkManagerImpl")
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) impl.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }

    private fun grantNotifications() =
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    /** Signed in as sign-in leaves it for the worker: token and base URL in freenet_prefs. */
    private fun signedInForWorker() {
        signIn()
        // commit() writes synchronously, so the worker finds the token and base URL on its first
        // run.
        prefs("freenet_prefs").edit().putString("auth_token", backend.state.mainToken).putString("base_url", backend.baseUrl).commit()
    }

    private fun liveBar(): Notification? =
        shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(LiveUsageBarHelper.NOTIF_ID_LIVE_USAGE)

    private fun refreshRuns(): List<WorkInfo> =
        WorkManager.getInstance(context).getWorkInfosByTag(StatusCheckWorker::class.java.name).get()

    @Test
    fun refreshButtonOfTheLiveBarFetchesAndRedrawsIt() {
        grantNotifications()
        signedInForWorker()
        // Posts the bar from a freshly fetched dashboard; its title joins the app name and the
        // plan name with a bullet.
        LiveUsageBarHelper.showOrUpdate(context, runBlocking { ApiClient.api.getDashboard().body()!! })
        assertEquals("Elnonix Net • Home 50", liveBar()!!.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // FLAG_ONGOING_EVENT marks the bar as an ongoing notification.
        assertTrue(liveBar()!!.flags and Notification.FLAG_ONGOING_EVENT != 0)

        // Only the backend's plan changes, so only a new fetch can change the title.
        backend.state.planId = 3
        val refresh = Intent(context, LiveUsageActionReceiver::class.java).setAction(LiveUsageBarHelper.ACTION_REFRESH)
        // FLAG_NO_CREATE returns the PendingIntent only if the bar already registered one with
        // this request code and action, so non-null proves the button exists.
        val button = PendingIntent.getBroadcast(context, LiveUsageBarHelper.NOTIF_ID_LIVE_USAGE + 1, refresh,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        assertNotNull(button)
        button.send()

        waitUntil { liveBar()!!.extras.getCharSequence(Notification.EXTRA_TITLE).toString() == "Elnonix Net • Unlimited 100" }
    }

    @Test
    fun aPlanThatNeverExpiresGetsNoQuickRenewButton() {
        grantNotifications()
        signedInForWorker()
        val data = runBlocking { ApiClient.api.getDashboard().body()!! }
        // Null expiry and remaining days describe a plan that never expires.
        LiveUsageBarHelper.showOrUpdate(context, data.copy(subscription = data.subscription.copy(expiresAt = null, remainingDays = null)))
        // Inflates the expanded RemoteViews into a throwaway parent so its child views can be
        // inspected.
        val expanded = liveBar()!!.bigContentView.apply(context, FrameLayout(context))
        assertEquals(View.GONE, expanded.findViewById<View>(R.id.tvLiveQuickRenew).visibility)
    }

    @Test
    fun workerRunFetchesTheDashboardCachesItAndChecksAlerts() {
        grantNotifications()
        signedInForWorker()
        backend.state.usedBytes = 230L * GB
        // Calling onReceive directly with the refresh action starts the same background fetch
        // without a PendingIntent.
        LiveUsageActionReceiver().onReceive(context, Intent(LiveUsageBarHelper.ACTION_REFRESH))

        waitUntil { prefs().getString("cached_dashboard_data", null) != null }
        val daily = backend.lastRequest("subscriber/usage/daily")!!.query
        // The daily range spans seven days inclusive, from today minus 6 to today; for example the
        // 4th through the 10th when today is the 10th.
        assertEquals(mapOf("start_date" to LocalDate.now().minusDays(6).toString(), "end_date" to LocalDate.now().toString()), daily)
        // The cached JSON holds the used byte count that the backend returned.
        assertTrue(prefs().getString("cached_dashboard_data", null)!!.contains("\"used_data_bytes\":${230L * GB}"))
        // Alerts and the bar appear after caching, so this waits a second time.
        waitUntil { NotifHistoryManager.getHistory(context).isNotEmpty() && liveBar() != null }
        assertEquals(context.getString(R.string.notif_quota_90_title), NotifHistoryManager.getHistory(context).single().title)
    }

    @Test
    fun workerDoesNothingWhenSignedOut() {
        // Only base_url is stored and there is no sign-in, so the worker has no token.
        prefs().edit().putString("base_url", backend.baseUrl).commit()
        LiveUsageActionReceiver().onReceive(context, Intent(LiveUsageBarHelper.ACTION_REFRESH))

        // Waiting for a SUCCEEDED run ensures the checks below follow a completed run rather than
        // a pending one.
        waitUntil { refreshRuns().any { it.state == WorkInfo.State.SUCCEEDED } }
        // No request reached the backend and nothing was cached.
        assertEquals(emptyList<Any>(), backend.requests)
        assertEquals(null, prefs().getString("cached_dashboard_data", null))
    }
}
