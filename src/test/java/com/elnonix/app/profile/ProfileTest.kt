/*
 * Robolectric tests for the profile tab of MainActivity. openProfile puts a token in prefs and in
 * ApiClient, starts the activity and switches to the profile tab. It then waits until the fetched
 * account and the contacts fill the screen. Each test drives views and checks the backend's
 * recorded requests, prefs, toasts and started intents. Together they cover the fields that the
 * server or a guest account locks, which fields a save sends, how a refused save is shown, the
 * support contact cards, a language switch with restart, and the live usage bar switch with and
 * without notification permission.
 */
package com.elnonix.app.profile

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.ui.dashboard.MainActivity
import com.elnonix.app.ui.dashboard.ProfileFragment
import com.elnonix.app.utils.LiveUsageBarHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileTest : AppTest() {

    /**
     * Set by openProfile, so any test that reads started intents or strings from it must call
     * openProfile first.
     */
    private lateinit var activity: MainActivity

    /** Opens MainActivity signed in and taps the profile tab; returns the profile's view once the account is shown. */
    private fun openProfile(token: String = backend.state.mainToken, shownName: String = backend.state.name): View {
        // The token goes to both prefs and ApiClient.authToken, so the activity and the HTTP
        // client agree on the account without a sign-in.
        prefs().edit().putString("token", token).commit()
        ApiClient.authToken = token
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clicks the profile item of the bottom navigation; the idle below runs the resulting
        // fragment swap.
        activity.findViewById<View>(R.id.nav_profile).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        // Fails at once if the tab did not swap in ProfileFragment.
        assertTrue(fragment is ProfileFragment)
        val root = fragment!!.requireView()
        // Waiting on both the name and the first contact card ensures the profile and the contacts
        // are bound before any assertion.
        waitUntil { text(root, R.id.id_et_profile_name) == shownName && root.findViewById<View>(R.id.cardContact1).visibility == View.VISIBLE }
        // Drains every intent queued at launch, so later nextStartedActivity reads see only what
        // the test itself triggers.
        while (shadowOf(activity).nextStartedActivity != null) Unit // the start-up permission request
        return root
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Titles of the bottom navigation items in menu order; they show which language the activity
     * was inflated in.
     */
    private fun tabTitles(main: MainActivity) = main.findViewById<BottomNavigationView>(R.id.nav_view).menu.let { menu ->
        (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    private fun grantNotifications() =
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    private fun notifications() = shadowOf(context.getSystemService(NotificationManager::class.java))

    @Test
    fun profileTabShowsTheAccountAndLocksTheFieldsTheServerForbids() {
        // With phone editing forbidden, the phone field must be disabled and its hint suffixed,
        // giving the phone hint followed by the localized locked label in parentheses.
        backend.state.allowEditPhone = false
        val root = openProfile()

        assertEquals(backend.state.phone, text(root, R.id.id_et_profile_phone))
        assertEquals(backend.state.name, text(root, R.id.tvHeaderName))
        // The header shows the subscriber id with a leading #.
        assertEquals("#1001", text(root, R.id.tvHeaderSubscriberId))
        val phone = root.findViewById<EditText>(R.id.id_et_profile_phone)
        assertFalse(phone.isEnabled)
        assertEquals("${activity.getString(R.string.hint_phone_number)} (${activity.getString(R.string.locked)})", phone.hint.toString())
        assertTrue(root.findViewById<View>(R.id.id_et_profile_name).isEnabled)
        assertTrue(root.findViewById<View>(R.id.id_et_profile_pass).isEnabled)
        // The sub-users button stays for this account; the guest test expects it gone.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.btnSubUsers).visibility)
    }

    @Test
    fun guestAccountHasNoPhoneOrMainAccountButtonsAndSavesItsName() {
        // Adds a second token to the backend's token map with the value 1; the assertions below
        // show this account as a guest owned by the main subscriber.
        backend.state.tokens["guest-token"] = 1
        val root = openProfile(token = "guest-token", shownName = "Living room TV")

        val phone = root.findViewById<EditText>(R.id.id_et_profile_phone)
        assertEquals("", phone.text.toString())
        // The exact Arabic hint and owner line hold because Arabic is the language in use before
        // any choice, as the language test confirms with ar.
        assertEquals("غير متاح لحسابات الضيوف", phone.hint.toString())
        assertFalse(phone.isEnabled)
        assertEquals("تابع للمشترك: ${backend.state.name}", text(root, R.id.tvHeaderPhone))
        // Every button tied to the main subscriber is hidden for a guest.
        for (id in listOf(R.id.layoutHeaderSubscriberId, R.id.btnMyInvoices, R.id.btnSubUsers, R.id.btnExtraAddons)) {
            assertEquals(View.GONE, root.findViewById<View>(id).visibility)
        }

        root.findViewById<EditText>(R.id.id_et_profile_name).setText("Bedroom TV")
        root.findViewById<View>(R.id.btnSaveProfile).performClick()
        waitUntil { text(root, R.id.tvHeaderName) == "Bedroom TV" }
        // The guest's form carries only the name key.
        assertEquals(mapOf("name" to "Bedroom TV"), backend.lastRequest("subscriber/profile/update")?.form)
    }

    @Test
    fun savingSendsOnlyTheFilledFieldsThenClearsThePasswordAndReloads() {
        val root = openProfile()
        root.findViewById<EditText>(R.id.id_et_profile_name).setText("Mona Ali")
        // A whitespace-only phone counts as empty, so it is left out of the form asserted below.
        root.findViewById<EditText>(R.id.id_et_profile_phone).setText("  ")
        root.findViewById<EditText>(R.id.id_et_profile_pass).setText("secret99")
        root.findViewById<View>(R.id.btnSaveProfile).performClick()

        // The header changes only after the post-save reload, so this wait puts the later checks
        // after the round trip.
        waitUntil { text(root, R.id.tvHeaderName) == "Mona Ali" }
        assertEquals(mapOf("name" to "Mona Ali", "password" to "secret99"), backend.lastRequest("subscriber/profile/update")?.form)
        assertEquals("Profile updated successfully", toast())
        // On success the password field is cleared, while the backend now holds the new password.
        assertEquals("", text(root, R.id.id_et_profile_pass))
        assertEquals("secret99", backend.state.password)
    }

    @Test
    fun aRefusedUpdateShowsTheServersMessageAndKeepsTheInput() {
        val root = openProfile()
        // A 3-character password is sent and refused by the backend; the toast shows the server's
        // message word for word.
        root.findViewById<EditText>(R.id.id_et_profile_pass).setText("123")
        root.findViewById<View>(R.id.btnSaveProfile).performClick()

        waitUntil { toast() == "The password must be at least 6 characters." }
        // On refusal the typed input stays and the stored password keeps its initial value.
        assertEquals("123", text(root, R.id.id_et_profile_pass))
        assertEquals("demo123", backend.state.password)
    }

    @Test
    fun supportCardOpensWhatsAppWithTheContactsNumber() {
        val root = openProfile()
        assertEquals("Technical Support", text(root, R.id.tvContact1Name))
        assertEquals("Billing", text(root, R.id.tvContact2Name))
        // The first card's action starts an ACTION_VIEW on a send link whose phone parameter is
        // the contact's number.
        root.findViewById<View>(R.id.btnContact1Action).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://api.whatsapp.com/send?phone=201001112223", intent.dataString)
    }

    @Test
    fun withoutAContactListTheSupportPhoneFillsTheFirstCardAndTheSecondIsHidden() {
        // With no contact list, the first card falls back to the single support phone under the
        // name Support, and the second card is hidden.
        backend.state.supportContacts.clear()
        backend.state.supportPhone = "201009998887"
        val root = openProfile()

        assertEquals("Support", text(root, R.id.tvContact1Name))
        assertEquals("201009998887", text(root, R.id.tvContact1Phone))
        assertEquals(View.GONE, root.findViewById<View>(R.id.cardContact2).visibility)
    }

    @Test
    fun choosingEnglishSavesItAndRestartsTheAppInEnglish() {
        val root = openProfile()
        // Before any choice, requests carry accept-language ar and the tabs show Arabic titles.
        assertEquals("ar", backend.lastRequest("subscriber/dashboard")?.headers?.get("accept-language"))
        assertEquals(listOf("الرئيسية", "محفظتي", "الخدمات", "حسابي"), tabTitles(activity))
        root.findViewById<View>(R.id.btnChangeLanguage).performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Clicks item 0 of the language list, which the assertions show is English.
        list.performItemClick(list.adapter.getView(0, null, list), 0, list.adapter.getItemId(0))

        assertEquals("en", prefs().getString("app_lang", null))
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        // Masking the flags checks that both are set, so the new task replaces the old stack while
        // the old activity finishes.
        val newTaskClearTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(newTaskClearTask, restart.flags and newTaskClearTask)
        assertTrue(activity.isFinishing)

        // Clearing the log lets lastRequest below see only the restarted activity's dashboard
        // call.
        backend.clearRequests()
        // Launches a new MainActivity from the captured restart intent, as the system would.
        val restarted = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        waitUntil { backend.lastRequest("subscriber/dashboard") != null }
        assertEquals("en", backend.lastRequest("subscriber/dashboard")?.headers?.get("accept-language"))
        assertEquals(listOf("Home", "My Wallet", "Services", "Profile"), tabTitles(restarted))
    }

    @Test
    fun liveBarSwitchRemovesAndRestoresTheOngoingNotification() {
        grantNotifications()
        val root = openProfile()
        // The live bar is posted in the background after the dashboard loads, hence the wait
        // before reading the switch.
        waitUntil { notifications().getNotification(LiveUsageBarHelper.NOTIF_ID_LIVE_USAGE) != null }
        val switch = root.findViewById<SwitchMaterial>(R.id.switchLiveLockBar)
        assertTrue(switch.isChecked)

        // Turning it off cancels the ongoing notification at once, stores false under
        // live_bar_enabled, shows a toast and sets the state pill to off.
        switch.performClick()
        assertNull(notifications().getNotification(LiveUsageBarHelper.NOTIF_ID_LIVE_USAGE))
        assertFalse(prefs("freenet_live_bar_prefs").getBoolean("live_bar_enabled", true))
        assertEquals(activity.getString(R.string.live_bar_disabled_toast), toast())
        assertEquals(activity.getString(R.string.live_bar_state_off), text(root, R.id.tvLiveBarStatePill))

        // Clicking the row rather than the switch turns the bar back on and reposts the
        // notification.
        root.findViewById<View>(R.id.rowLiveBarToggle).performClick()
        assertTrue(switch.isChecked)
        assertNotNull(notifications().getNotification(LiveUsageBarHelper.NOTIF_ID_LIVE_USAGE))
        assertTrue(prefs("freenet_live_bar_prefs").getBoolean("live_bar_enabled", false))
        assertEquals(activity.getString(R.string.live_bar_enabled_toast), toast())
        assertEquals(activity.getString(R.string.live_bar_state_on), text(root, R.id.tvLiveBarStatePill))
    }

    @Test
    fun turningTheBarOnWithoutNotificationPermissionSavesItAndOffersTheSettings() {
        // Starts with the bar stored as disabled and, with no grantNotifications, without
        // permission.
        prefs("freenet_live_bar_prefs").edit().putBoolean("live_bar_enabled", false).commit()
        val root = openProfile()
        root.findViewById<SwitchMaterial>(R.id.switchLiveLockBar).performClick()

        // The choice is saved even though nothing can be posted yet.
        assertTrue(prefs("freenet_live_bar_prefs").getBoolean("live_bar_enabled", false))
        assertNull(notifications().getNotification(LiveUsageBarHelper.NOTIF_ID_LIVE_USAGE))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After confirming the dialog, idling lets the settings intent start before it is read; it
        // targets this package's notification settings.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(context.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }
}
