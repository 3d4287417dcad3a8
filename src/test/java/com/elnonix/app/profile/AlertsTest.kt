/*
 * Robolectric tests for the quota alerts. Each test sets the used bytes in the test backend's
 * state. It then lets either MainActivity's dashboard or a direct
 * NotificationHelper.checkAndFireAlerts call evaluate the fetched DashboardResponse. Two outputs
 * are checked: the inbox kept by NotifHistoryManager and the notifications shadowed on the
 * NotificationManager. The tests fix these rules: an alert fires once per episode, and fires again
 * only after its condition was seen cleared. A used-up quota raises only the full alert. Without
 * POST_NOTIFICATIONS the alert reaches only the inbox. Opening an entry from the inbox sheet marks
 * it read and hides the dashboard dot.
 */
package com.elnonix.app.profile

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.DashboardResponse
import com.elnonix.app.ui.dashboard.MainActivity
import com.elnonix.app.utils.NotifHistoryManager
import com.elnonix.app.utils.NotificationHelper
import com.elnonix.stub.GB
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlertsTest : AppTest() {

    /**
     * Notification id under which the 90 % quota alert is posted; the test reads it back and
     * cancels it by this id.
     */
    private val quota90Id = 3002

    /**
     * Grants the runtime permission on the application shadow so alerts are really posted; tests
     * that skip this see inbox-only alerts.
     */
    private fun grantNotifications() =
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    /**
     * Shadow of the system NotificationManager, used to look up posted notifications by id and to
     * count them.
     */
    private fun notifications() = shadowOf(context.getSystemService(NotificationManager::class.java))

    /**
     * Reads the stored alert history; its size, types and titles are what the tests count.
     */
    private fun inbox() = NotifHistoryManager.getHistory(context)

    /** The dashboard as the stand-in answers it now. */
    private fun dashboard(): DashboardResponse = runBlocking { ApiClient.api.getDashboard().body()!! }

    /** Signs in and opens the app on the dashboard, which checks the alerts when it binds. */
    private fun openDashboard(): MainActivity {
        signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Binding fetches in the background, so this waits for the first inbox entry; every caller
        // must therefore set a usage that raises an alert.
        waitUntil { inbox().isNotEmpty() }
        return activity
    }

    @Test
    fun quotaAbove90PercentAlertsOnceWithANotificationAndAnInboxEntry() {
        grantNotifications()
        backend.state.usedBytes = 230L * GB // 92 % of 250 GB
        val activity = openDashboard()

        // single() also asserts that opening the dashboard recorded exactly one alert, not a
        // duplicate.
        val entry = inbox().single()
        assertEquals(activity.getString(R.string.notif_quota_90_title), entry.title)
        assertEquals(activity.getString(R.string.notif_quota_90_body), entry.message)
        assertEquals("quota", entry.type)
        val posted = notifications().getNotification(quota90Id)
        assertNotNull(posted)
        // The posted title must equal the inbox entry's, tying both outputs to one alert.
        assertEquals(entry.title, posted.extras.getCharSequence("android.title").toString())
        // The tap intent carries from_notification=true, read back through the PendingIntent
        // shadow.
        assertTrue(shadowOf(posted.contentIntent).savedIntent.getBooleanExtra("from_notification", false))

        // The user swipes it away; the same data checked again fires nothing new.
        context.getSystemService(NotificationManager::class.java).cancel(quota90Id)
        // Same 230 × GB usage in a still-running episode: the check adds no inbox entry and does
        // not repost the cancelled notification.
        NotificationHelper.checkAndFireAlerts(context, dashboard(), false)
        assertEquals(1, inbox().size)
        assertNull(notifications().getNotification(quota90Id))
    }

    @Test
    fun anAlertFiresAgainOnlyAfterItsConditionClearedInBetween() {
        signIn()
        backend.state.usedBytes = 230L * GB
        // Direct calls bypass the activity; the false argument is passed the same way in every
        // direct call here.
        NotificationHelper.checkAndFireAlerts(context, dashboard(), false)
        backend.state.usedBytes = 100L * GB // 40 %: the episode ends
        NotificationHelper.checkAndFireAlerts(context, dashboard(), false)
        // Dropping below the threshold adds no entry of its own, so the count is still 1.
        assertEquals(1, inbox().size)

        backend.state.usedBytes = 230L * GB
        NotificationHelper.checkAndFireAlerts(context, dashboard(), false)
        // Rising above 90 % again after a cleared check yields a second quota entry.
        assertEquals(listOf("quota", "quota"), inbox().map { it.type })
    }

    @Test
    fun usedUpQuotaRaisesOnlyTheFullAlert() {
        signIn()
        backend.state.usedBytes = 250L * GB
        // At 250 × GB (230 was 92 %, so this is 100 %) both thresholds are met, yet the inbox
        // holds only the full-quota title.
        NotificationHelper.checkAndFireAlerts(context, dashboard(), false)
        assertEquals(listOf(context.getString(R.string.notif_quota_full_title)), inbox().map { it.title })
    }

    @Test
    fun withoutNotificationPermissionTheAlertOnlyReachesTheInbox() {
        backend.state.usedBytes = 230L * GB
        // No grantNotifications here: the alert is still stored, but the shadow reports zero
        // posted notifications.
        openDashboard()
        assertEquals(1, inbox().size)
        assertEquals(0, notifications().size())
    }

    @Test
    fun inboxFromTheDashboardListsTheAlertAndMarksItRead() {
        backend.state.usedBytes = 230L * GB
        val activity = openDashboard()
        // Root view of the fragment now in the container, which after setup is the dashboard.
        val dashboard = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
        // The dot is computed before a bind checks the alerts, so it shows from the next refresh (every 5 minutes).
        advance(5 * 60 * 1000L)
        // The dot turns visible on that refresh because an unread entry now exists.
        waitUntil { dashboard.findViewById<View>(R.id.viewNotifDot).visibility == View.VISIBLE }

        dashboard.findViewById<View>(R.id.btnNotifications).performClick()
        // Idling the main looper commits the inbox dialog's transaction before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("NotificationInboxDialog") as DialogFragment
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.rvNotifications)
        // Measuring and laying out at a fixed size creates the view holders; without it
        // findViewHolderForAdapterPosition finds none.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(activity.getString(R.string.notif_quota_90_title), row.findViewById<TextView>(R.id.tvNotifTitle).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.viewUnreadDot).visibility)

        row.findViewById<View>(R.id.layoutNotifItem).performClick()
        // Tapping the row persists isRead on the stored entry.
        assertEquals(true, inbox().single().isRead)
        // A second layout rebinds the row so it shows the read state.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.viewUnreadDot).visibility)

        sheet.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // Dismissing the sheet refreshes the dashboard dot, which hides because no entry is unread
        // any more.
        assertEquals(View.GONE, dashboard.findViewById<View>(R.id.viewNotifDot).visibility)
    }
}
