/*
 * Tests pausing and scheduling the internet: the dashboard's family-control card opens
 * ScheduleBottomSheetFragment in the activity's fragment manager, save opens a PIN dialog, and an
 * accepted PIN sends one POST to subscriber/internet/schedule. openSheet() signs in and waits
 * until the dashboard content and the sheet's date field are filled, and saveWithPin() fills and
 * confirms the dialog. Assertions check the JSON body's keys and values, backend.state flags and
 * the dashboard texts after the sheet closes, and that a guest never sees the card.
 */
package com.elnonix.app.dashboard

import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.ui.dashboard.MainActivity
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Pause, resume or schedule the internet from the dashboard through ScheduleBottomSheetFragment and its PIN dialog. */
@RunWith(RobolectricTestRunner::class)
class DashboardScheduleTest : AppTest() {
    private lateinit var activity: MainActivity
    private val tag = "ScheduleBottomSheetFragment"

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun sheet(): Fragment? = activity.supportFragmentManager.findFragmentByTag(tag)
    /**
     * Only POSTs count, so reading the current schedule on the same path does not add to the list.
     */
    private fun posts() = backend.requestsTo("subscriber/internet/schedule").filter { it.method == "POST" }

    /** Opens the dashboard, taps the family-control card and waits for the sheet to load the current schedule. */
    private fun openSheet(): View {
        signIn()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.findViewById<View>(R.id.layoutDashboardContent).visibility == View.VISIBLE }
        // Checks the dashboard's family-control description before the card is tapped.
        assertEquals("جدول زمني نشط", text(R.id.tvFamilyControlDesc))
        activity.findViewById<View>(R.id.cardFamilyControl).performClick()
        // tvOnceDate gets its text only once the sheet has loaded, so it marks the sheet as ready.
        waitUntil { sheet()?.view?.findViewById<TextView>(R.id.tvOnceDate)?.text?.isNotEmpty() == true }
        return sheet()!!.requireView()
    }

    /** Taps save, types [pin] in the PIN dialog and confirms; returns the dialog. */
    private fun saveWithPin(sheet: View, pin: String, save: Int = R.id.btnSaveSchedule): Dialog {
        sheet.findViewById<View>(save).performClick()
        // Takes the newest dialog, which must be the PIN dialog the save click just opened.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextInputEditText>(R.id.etPin).setText(pin)
        dialog.findViewById<View>(R.id.btnConfirmPin).performClick()
        return dialog
    }

    @Test
    fun pauseNeedsFourDigitPinThenDashboardShowsPaused() {
        val sheet = openSheet()
        assertEquals(activity.getString(R.string.stop_internet), sheet.findViewById<TextView>(R.id.btnSaveSchedule).text.toString())
        // Two digits fail the client check: the field shows an error, the dialog stays open and
        // nothing is posted.
        val pinDialog = saveWithPin(sheet, "12")
        assertEquals(activity.getString(R.string.pin_must_be_4_digits), pinDialog.findViewById<TextInputEditText>(R.id.etPin).error?.toString())
        assertTrue(pinDialog.isShowing)
        assertTrue(posts().isEmpty())

        pinDialog.findViewById<TextInputEditText>(R.id.etPin).setText("1234")
        pinDialog.findViewById<View>(R.id.btnConfirmPin).performClick()
        // Success closes the sheet and the dashboard then shows the paused status.
        waitUntil { sheet() == null && text(R.id.tvScientificStatus) == activity.getString(R.string.status_paused) }
        val body = posts().single().json!!
        // An instant pause sends only pin and type.
        assertEquals(setOf("pin", "type"), body.keySet())
        assertEquals("1234", body.get("pin").asString)
        assertEquals("instant", body.get("type").asString)
        assertTrue(backend.state.paused)
        // The banner now offers to resume.
        assertEquals(activity.getString(R.string.resume_internet), text(R.id.btnAlertAction))
    }

    @Test
    fun routineScheduleSendsOnlyItsFields() {
        val sheet = openSheet()
        sheet.findViewById<View>(R.id.btnRoutine).performClick()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.layoutRoutine).visibility)
        val days = sheet.findViewById<LinearLayout>(R.id.layoutDays)
        // Day chips are found by their day-code tags; clicking Sun then Mon selects them, and they
        // are sent in that order.
        for (code in listOf("Sun", "Mon")) days.findViewWithTag<Chip>(code).performClick()
        saveWithPin(sheet, "1234")
        waitUntil { sheet() == null }
        val body = posts().single().json!!
        // A routine schedule sends the default 22:00 to 06:00 times and the chosen days, but no
        // other fields.
        assertEquals(setOf("pin", "type", "start_time", "end_time", "routine_days"), body.keySet())
        assertEquals("routine", body.get("type").asString)
        assertEquals("22:00", body.get("start_time").asString)
        assertEquals("06:00", body.get("end_time").asString)
        assertEquals(listOf("Sun", "Mon"), body.getAsJsonArray("routine_days").map { it.asString })
        assertEquals("routine", backend.state.scheduleMode)
    }

    @Test
    fun pinRefusedByServerKeepsSheetOpenWithReason() {
        val sheet = openSheet()
        // The backend refuses this PIN; its message comes back as the toast, nothing is paused and
        // the sheet stays added.
        saveWithPin(sheet, "0000")
        waitUntil { posts().isNotEmpty() && toast() != null }
        assertEquals("Client Error", toast())
        assertFalse(backend.state.paused)
        assertTrue(sheet()!!.isAdded)
    }

    @Test
    fun guestGetsNoFamilyControlCard() {
        backend.state.tokens["guest-token"] = 1
        prefs().edit().putString("token", "guest-token").commit()
        ApiClient.authToken = "guest-token"
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.findViewById<View>(R.id.layoutDashboardContent).visibility == View.VISIBLE }
        assertEquals("مرحباً بك (حساب ضيف) 👤", text(R.id.tvWelcome))
        // For a guest the family-control card is hidden, so the schedule flow cannot be reached.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cardFamilyControl).visibility)
    }
}
