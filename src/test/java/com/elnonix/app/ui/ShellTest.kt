/*
 * Drives MainActivity under Robolectric against the backend from the AppTest base, checking which
 * fragment sits in fragment_container and which bottom-navigation items are checked as the user
 * taps tabs and in-screen shortcuts. Each test opens the activity through open(), which keeps the
 * ActivityController so later helpers and newIntent calls reach the same instance. The sign-out
 * cases read every activity the shell started, then check that the tokens in both preference files
 * and in ApiClient are gone. Other cases cover the notification-permission result, alert taps and
 * live-bar intents, read through preferences, the NotificationManager shadow and child fragments.
 */
package com.elnonix.app.ui

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.ui.dashboard.DashboardFragment
import com.elnonix.app.ui.dashboard.InvoicesFragment
import com.elnonix.app.ui.dashboard.MainActivity
import com.elnonix.app.ui.dashboard.PlansFragment
import com.elnonix.app.ui.dashboard.ProfileFragment
import com.elnonix.app.ui.dashboard.ServicesFragment
import com.elnonix.app.ui.dashboard.WalletFragment
import com.elnonix.app.ui.login.LoginActivity
import com.elnonix.app.utils.LiveUsageBarHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The main shell: tabs and pushed screens, guest mode, sign-out, notification permission and notification taps. */
@RunWith(RobolectricTestRunner::class)
class ShellTest : AppTest() {
    /**
     * Set by open(); main and nav read through it, so open() must run before either is used.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()
    private val nav get() = main.findViewById<BottomNavigationView>(R.id.nav_view)

    private fun open(intent: Intent? = null): MainActivity {
        // setup() takes the activity through create, start and resume, so onCreate's work has
        // begun when this returns; a null intent gives the default launch intent.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return main
    }

    /**
     * The fragment now in the shell's single container, or null before any is added.
     */
    private fun shown(): Fragment? = main.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * The dashboard fragment alone is not enough: also waiting for the cached_dashboard_data key
     * lets the test go on only once the dashboard's answer has been stored.
     */
    private fun waitForDashboard() = waitUntil { shown() is DashboardFragment && prefs().contains("cached_dashboard_data") }

    private fun tap(itemId: Int) = nav.findViewById<View>(itemId).performClick()

    /**
     * Ids of the items whose isChecked is true; a tab should leave exactly its own id here, a
     * pushed screen none.
     */
    private fun checkedItems() = (0 until nav.menu.size()).map { nav.menu.getItem(it) }.filter { it.isChecked }.map { it.itemId }

    /** The login screen was opened exactly once (the permission request is started as an activity too) and the session cleared. */
    private fun assertSignedOut() {
        // generateSequence stops at the first null, so this drains every activity the shell
        // started, in order, keeping only class names.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
        assertEquals(1, started.count { it == LoginActivity::class.java.name })
        assertTrue(main.isFinishing)
        assertNull(prefs().getString("token", null))
        assertNull(prefs("freenet_prefs").getString("auth_token", null))
        assertNull(ApiClient.authToken)
    }

    @Test
    fun tabsAndShortcutsSwapTheScreen() {
        signIn()
        open()
        waitForDashboard()
        // Defaults written on start: language ar, and is_sub_user false for the main account; the
        // true fallback makes a missing key fail too.
        assertEquals("ar", prefs().getString("app_lang", null))
        assertFalse(prefs().getBoolean("is_sub_user", true))
        // The map keeps insertion order and ends on nav_home, so the dashboard's shortcut buttons
        // are on screen for the steps below.
        mapOf(R.id.nav_wallet to WalletFragment::class.java, R.id.nav_services to ServicesFragment::class.java,
            R.id.nav_profile to ProfileFragment::class.java, R.id.nav_home to DashboardFragment::class.java).forEach { (item, screen) ->
            tap(item)
            waitUntil { screen.isInstance(shown()) }
            assertEquals(listOf(item), checkedItems())
        }
        // The plans shortcut is in the dashboard's view, which may not be inflated yet right after
        // the home tab shows.
        waitUntil { shown()?.view?.findViewById<View>(R.id.btnChangePlanInline) != null }
        shown()!!.requireView().findViewById<View>(R.id.btnChangePlanInline).performClick()
        waitUntil { shown() is PlansFragment }
        // A screen pushed from the dashboard clears every item's checked state instead of leaving
        // home checked.
        assertEquals(emptyList<Int>(), checkedItems())

        tap(R.id.nav_home)
        waitUntil { shown() is DashboardFragment && shown()!!.view != null }
        shown()!!.requireView().findViewById<View>(R.id.btnInvoices).performClick()
        waitUntil { shown() is InvoicesFragment }
        assertEquals(emptyList<Int>(), checkedItems())
    }

    @Test
    fun guestHasNoWalletOrServicesTab() {
        backend.state.tokens["guest-token"] = 1
        prefs().edit().putString("token", "guest-token").commit()
        open()
        // The menu is read only after is_sub_user turns true, as that preference is written after
        // the shell starts.
        waitUntil { prefs().getBoolean("is_sub_user", false) }
        assertFalse(nav.menu.findItem(R.id.nav_wallet).isVisible)
        assertFalse(nav.menu.findItem(R.id.nav_services).isVisible)
        assertTrue(nav.menu.findItem(R.id.nav_home).isVisible)
        assertTrue(nav.menu.findItem(R.id.nav_profile).isVisible)
    }

    @Test
    fun logoutFromProfileClearsTheSession() {
        signIn()
        // A second token store is filled as well, so assertSignedOut can show that logout empties
        // both.
        prefs("freenet_prefs").edit().putString("auth_token", backend.state.mainToken).commit()
        open()
        waitForDashboard()
        tap(R.id.nav_profile)
        waitUntil { (shown() as? ProfileFragment)?.view != null }
        shown()!!.requireView().findViewById<View>(R.id.btnLogout).performClick()
        // Checked straight after the click with no wait, so the logout tap removes the cached
        // dashboard synchronously.
        assertNull(prefs().getString("cached_dashboard_data", null))
        // The login screen's auto-login is refused (401): that must not sign out a second time.
        runBlocking { ApiClient.api.autoLogin() }
        shadowOf(Looper.getMainLooper()).idle()
        assertSignedOut()
    }

    @Test
    fun tokenRefusedByTheServerSignsOutOnce() {
        signIn()
        open()
        waitForDashboard()
        // Clearing the known tokens makes the backend refuse the saved token on the next request.
        backend.state.tokens.clear()
        tap(R.id.nav_wallet)
        waitUntil { main.isFinishing }
        waitUntil { backend.requestsTo("subscriber/wallet").isNotEmpty() }
        // Gives any other refused request time to come back, so a second sign-out would show up as
        // a second LoginActivity.
        advance(1000)
        assertSignedOut()
    }

    @Test
    fun noSavedTokenSignsOutAtOnce() {
        // No signIn() here, so the shell starts with no token saved.
        open()
        // onCreate goes on after logout() (as its comment says); a 401 after that, such as the dashboard's, finds it finishing.
        runBlocking { ApiClient.api.getDashboard() }
        shadowOf(Looper.getMainLooper()).idle()
        assertSignedOut()
    }

    @Test
    fun grantedNotificationPermissionShowsTheLiveBar() {
        signIn()
        open()
        // The shell asks for POST_NOTIFICATIONS with request code 101 on start; the same code is
        // fed back below.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(101, request.requestCode)
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        waitForDashboard()
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Without the permission the live usage notification is not posted, even once the
        // dashboard has loaded.
        assertNull(notifications.getNotification(LiveUsageBarHelper.NOTIF_ID_LIVE_USAGE))

        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The result is delivered by calling the callback directly after granting; the
        // notification is then expected at once, with no wait.
        main.onRequestPermissionsResult(101, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertNotNull(notifications.getNotification(LiveUsageBarHelper.NOTIF_ID_LIVE_USAGE))
    }

    @Test
    fun openedFromAnAlertClearsTheDotOnce() {
        signIn()
        open(Intent(context, MainActivity::class.java).putExtra("from_notification", true))
        waitUntil { prefs("freenet_notif_prefs").contains("last_dismissed_status") }
        waitForDashboard()
        val status = shown()!!.requireView().findViewById<TextView>(R.id.tvScientificStatus).text.toString()
        // The status saved as dismissed must equal the dashboard's status text, and the one-shot
        // clear_dot_once flag must be false afterwards.
        assertEquals(status, prefs("freenet_notif_prefs").getString("last_dismissed_status", null))
        assertFalse(prefs("freenet_notif_prefs").getBoolean("clear_dot_once", true))
        assertEquals(listOf(R.id.nav_home), checkedItems())
    }

    @Test
    fun liveBarRenewTapOpensTheRenewalSheet() {
        signIn()
        open()
        waitForDashboard()
        // newIntent hands the live-bar intent to the running activity instead of building a new
        // one.
        controller.newIntent(Intent(context, MainActivity::class.java).putExtra("from_live_bar", true).putExtra("open_renew", true))
        // The renewal sheet is looked up by its tag in the shown fragment's child fragment
        // manager.
        waitUntil { shown()?.childFragmentManager?.findFragmentByTag("RenewalOptionsBottomSheet") != null }
        // Once the sheet is open the request is not kept for later: pending_open_renew must be
        // false.
        assertFalse(prefs().getBoolean("pending_open_renew", true))
    }
}
