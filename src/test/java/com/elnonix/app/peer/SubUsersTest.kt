/*
 * Exercises SubUsersActivity, which lists the subscriber's guests from the backend and adds,
 * edits, pauses, resumes, disconnects, deletes and shares them. Sign-in runs in @Before, and each
 * test sets guest state before open, which waits until the adapter holds as many items as the
 * backend has guests. Row views come from measuring and laying out the RecyclerView, and actions
 * are clicked on them. Outcomes are read from toasts, recorded requests and the reloaded list. The
 * add and edit form is a DialogFragment looked up by sheetTag.
 */
package com.elnonix.app.peer

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.ui.dashboard.SubUsersActivity
import com.elnonix.stub.StubGuest
import com.google.android.material.button.MaterialButton
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Guests: list, add, edit, pause/resume, disconnect, delete and share. */
@RunWith(RobolectricTestRunner::class)
class SubUsersTest : AppTest() {
    private lateinit var activity: SubUsersActivity
    /**
     * Tag of the add/edit sheet. sheet() and the checks that the sheet closed or stayed open all
     * look it up by this tag.
     */
    private val sheetTag = "AddSubUserBottomSheet"

    @Before
    fun signInFirst() = signIn()

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun shown(v: View) = v.visibility == View.VISIBLE

    private fun open() {
        activity = Robolectric.buildActivity(SubUsersActivity::class.java).setup().get()
        // Matching the item count to the backend list shows the reply has been bound. With no
        // guests this count could already match early, so the empty-state test waits on the empty
        // layout instead.
        waitUntil { activity.findViewById<RecyclerView>(R.id.rvSubUsers).adapter?.itemCount == backend.state.guests.size }
    }

    private fun rows(): List<View> {
        val rv = activity.findViewById<RecyclerView>(R.id.rvSubUsers)
        // Rows exist only after layout, so the list is measured 1080 px wide and at most 6000 px
        // tall, then laid out before its children are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Defaults to the first row, which every single-guest test acts on.
     */
    private fun row(i: Int = 0) = rows()[i]
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Clicks [button] of the first row, waits for the toast [message], then until the reloaded list shows [status]. */
    private fun rowAction(button: Int, message: String, status: Int) {
        row().findViewById<View>(button).performClick()
        waitUntil { toast() == message }
        // The first wait confirms the action's reply through its toast. The second waits for the
        // reloaded list to show the new status.
        waitUntil { row().text(R.id.tvStatusLabel) == activity.getString(status) }
    }

    /** The add/edit sheet's root view, once it shows. */
    private fun sheet(): View {
        // An existing fragment is not enough. Its dialog must be showing before requireView can be
        // read safely in the test.
        waitUntil { (activity.supportFragmentManager.findFragmentByTag(sheetTag) as? DialogFragment)?.dialog?.isShowing == true }
        return activity.supportFragmentManager.findFragmentByTag(sheetTag)!!.requireView()
    }

    @Test
    fun listShowsCountsAndRows() {
        // Adds a second, inactive guest without a quota. The counters then read 2 total and 1
        // online, and rows follow backend order with the active guest first.
        backend.state.guests += StubGuest(2, "Kids tablet", "guest_5678", "654321", isActive = false)
        open()
        assertEquals("2", text(R.id.tvTotalCount))
        assertEquals("1", text(R.id.tvOnlineCount))
        val (online, paused) = rows()
        assertEquals("Living room TV", online.text(R.id.tvGuestName))
        assertEquals("# guest_1234", online.text(R.id.tvGuestUsername))
        assertEquals("123456", online.text(R.id.tvGuestPassword))
        assertEquals(activity.getString(R.string.guest_online_now), online.text(R.id.tvStatusLabel))
        // 2 GB used of a 10 GB quota is 2 / 10 = 20%.
        assertEquals("2.00 GB / 10.00 GB (20%)", online.text(R.id.tvQuotaText))
        assertTrue(shown(online.findViewById(R.id.btnDisconnect)))
        assertEquals(activity.getString(R.string.status_paused), paused.text(R.id.tvStatusLabel))
        // With no quota the text shows 0 MB with the unlimited label, and the remaining time uses
        // the main plan label.
        assertEquals("0 MB (${activity.getString(R.string.sub_users_quota_unlimited)})", paused.text(R.id.tvQuotaText))
        assertEquals(activity.getString(R.string.guest_time_remaining_label, activity.getString(R.string.sub_users_dur_main_plan)),
            paused.text(R.id.tvTimeRemaining))
        assertTrue(!shown(paused.findViewById(R.id.btnDisconnect)))

        // The copy button puts the password on the clipboard as the primary clip and confirms with
        // a toast.
        online.findViewById<ImageView>(R.id.btnCopyPassword).performClick()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456", clipboard.primaryClip?.getItemAt(0)?.text.toString())
        assertEquals("تم نسخ كلمة المرور", toast())
    }

    @Test
    fun noGuestsShowsTheEmptyState() {
        backend.state.guests.clear()
        activity = Robolectric.buildActivity(SubUsersActivity::class.java).setup().get()
        waitUntil { shown(activity.findViewById(R.id.layoutEmptyState)) }
        assertTrue(!shown(activity.findViewById(R.id.rvSubUsers)))
        activity.findViewById<MaterialButton>(R.id.btnEmptyAddGuest).performClick()
        assertNotNull(sheet())
    }

    @Test
    fun addGuestPostsTheFormAndReloads() {
        open()
        activity.findViewById<MaterialButton>(R.id.btnAddNewGuestHero).performClick()
        val form = sheet()
        val username = form.findViewById<EditText>(R.id.etGuestUsername).text.toString()
        // The form is prefilled with a generated username of guest_ plus four digits and a
        // six-digit password. The username is kept to compare against what is posted.
        assertTrue(username.matches(Regex("guest_\\d{4}")))
        assertTrue(form.findViewById<EditText>(R.id.etGuestPassword).text.matches(Regex("\\d{6}")))
        form.findViewById<EditText>(R.id.etGuestName).setText("Guest room")
        form.findViewById<EditText>(R.id.etDownloadSpeedMbps).setText("2")
        form.findViewById<TextView>(R.id.chipQuota5GB).performClick()
        form.findViewById<TextView>(R.id.chipDur1Day).performClick()
        form.findViewById<MaterialButton>(R.id.btnSaveGuest).performClick()

        waitUntil { text(R.id.tvTotalCount) == "2" }
        assertEquals("تمت إضافة الضيف بنجاح! 🎉", toast())
        val calls = backend.requestsTo("subscriber/sub-users")
        // The list is fetched, the new guest posted, then the list fetched again.
        assertEquals(listOf("GET", "POST", "GET"), calls.map { it.method })
        val post = calls[1].form
        assertEquals("Guest room", post["name"])
        assertEquals(username, post["username"])
        // Speeds are sent in kbps: 2 Mbps × 1024 = 2048. The 5 GB chip posts 5.0 and the one-day
        // chip the preset 24_hours, while the empty upload field is left out of the form.
        assertEquals("2048", post["download_speed"])
        assertEquals("5.0", post["quota_limit_gb"])
        assertEquals("preset", post["expiration_type"])
        assertEquals("24_hours", post["duration_preset"])
        assertNull(post["upload_speed"])
        assertEquals("Guest room", row(1).text(R.id.tvGuestName))
        // After a successful save the sheet is gone from the fragment manager.
        assertNull(activity.supportFragmentManager.findFragmentByTag(sheetTag))
    }

    @Test
    fun addRefusedByTheServerShowsItsMessage() {
        // With maxGuests 1 and one guest already present, the server refuses the add. Its message
        // is a toast, the sheet stays open with save enabled again, and no guest is added.
        backend.state.maxGuests = 1
        open()
        activity.findViewById<ImageView>(R.id.btnAddGuestTop).performClick()
        val form = sheet()
        form.findViewById<EditText>(R.id.etGuestName).setText("One too many")
        form.findViewById<MaterialButton>(R.id.btnSaveGuest).performClick()
        waitUntil { toast() != null }
        assertEquals("You have reached the maximum of 1 guests.", toast())
        assertTrue(form.findViewById<MaterialButton>(R.id.btnSaveGuest).isEnabled)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(sheetTag))
        assertEquals(1, backend.state.guests.size)
    }

    @Test
    fun closingTheSheetWhileItSavesShowsNoError() {
        open()
        activity.findViewById<MaterialButton>(R.id.btnAddNewGuestHero).performClick()
        val form = sheet()
        form.findViewById<EditText>(R.id.etGuestName).setText("Guest room")
        synchronized(backend.state) { // the stand-in holds its answer until the sheet is gone
            form.findViewById<MaterialButton>(R.id.btnSaveGuest).performClick()
            // The POST is already recorded when the sheet is dismissed, so the reply is still
            // pending at that moment.
            waitUntil { backend.requestsTo("subscriber/sub-users").any { it.method == "POST" } }
            (activity.supportFragmentManager.findFragmentByTag(sheetTag) as DialogFragment).dismiss()
            waitUntil { activity.supportFragmentManager.findFragmentByTag(sheetTag) == null }
        }
        // Once the lock is released, the reply arrives after the sheet is gone. Advancing 1000 ms
        // with no toast shows that such a late reply is dropped without an error.
        advance(1000)
        assertNull(toast())
    }

    @Test
    fun editGuestPutsTheFormAndReloads() {
        // The expiry is saved before editing, to show that a PUT with expiration_type custom
        // leaves it unchanged.
        val expiry = backend.state.guests[0].expiresAt
        backend.state.guests[0].uploadKbps = 1536 // 1.5 Mbps
        open()
        row().findViewById<View>(R.id.btnEditGuest).performClick()
        val form = sheet()
        assertEquals("Living room TV", form.findViewById<EditText>(R.id.etGuestName).text.toString())
        assertTrue(!form.findViewById<EditText>(R.id.etGuestUsername).isEnabled)
        // The form shows the stored kbps as Mbps and the quota in GB. Saving converts back, 4 ×
        // 1024 = 4096, and sends the unedited password, upload 1536 and active flag along with the
        // new name.
        assertEquals("4", form.findViewById<EditText>(R.id.etDownloadSpeedMbps).text.toString())
        assertEquals("10.0", form.findViewById<EditText>(R.id.etCustomQuotaGb).text.toString())
        form.findViewById<EditText>(R.id.etGuestName).setText("Bedroom TV")
        form.findViewById<MaterialButton>(R.id.btnSaveGuest).performClick()

        waitUntil { rows().firstOrNull()?.text(R.id.tvGuestName) == "Bedroom TV" }
        assertEquals("تم تحديث الضيف بنجاح", toast())
        val put = backend.lastRequest("subscriber/sub-users/1")!!
        assertEquals("PUT", put.method)
        assertEquals("Bedroom TV", put.form["name"])
        assertEquals("123456", put.form["password"])
        assertEquals("4096", put.form["download_speed"])
        assertEquals("1536", put.form["upload_speed"])
        assertEquals("10.0", put.form["quota_limit_gb"])
        assertEquals("1", put.form["is_active"])
        assertEquals("custom", put.form["expiration_type"])
        assertEquals(expiry, backend.state.guests[0].expiresAt)
    }

    @Test
    fun pauseThenResumeAGuest() {
        open()
        // Both toggles use the same route. Pausing drops the online count to 0, and resuming shows
        // offline rather than online.
        rowAction(R.id.btnToggleActive, "Guest paused", R.string.status_paused)
        assertEquals("0", text(R.id.tvOnlineCount))
        rowAction(R.id.btnToggleActive, "Guest resumed", R.string.status_offline)
        assertEquals(2, backend.requestsTo("subscriber/sub-users/1/toggle-active").size)
    }

    @Test
    fun disconnectAnOnlineGuest() {
        open()
        // After a disconnect the guest is offline and its disconnect button is hidden, as for the
        // paused guest in listShowsCountsAndRows.
        rowAction(R.id.btnDisconnect, "Guest disconnected", R.string.status_offline)
        assertEquals("0", text(R.id.tvOnlineCount))
        assertTrue(!shown(row().findViewById(R.id.btnDisconnect)))
        assertEquals(1, backend.requestsTo("subscriber/sub-users/1/disconnect").size)
    }

    @Test
    fun deleteAfterTheConfirmation() {
        open()
        // Delete first asks in a sheet. No DELETE is sent until btnSheetConfirm is clicked, after
        // which the only guest is gone and the empty state shows.
        row().findViewById<View>(R.id.btnDeleteGuest).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("حذف الضيف", confirm.findViewById<TextView>(R.id.tvSheetTitle).text.toString())
        assertTrue(backend.requests.none { it.method == "DELETE" })
        confirm.findViewById<View>(R.id.btnSheetConfirm).performClick()
        waitUntil { shown(activity.findViewById(R.id.layoutEmptyState)) }
        assertEquals("Guest deleted", toast())
        assertEquals("DELETE", backend.lastRequest("subscriber/sub-users/1")?.method)
        assertEquals("0", text(R.id.tvTotalCount))
    }

    @Test
    fun deleteNotAllowedIsRefusedWithoutAsking() {
        // With deletion disallowed, the tap only shows a toast: no dialog opens and no request is
        // sent.
        backend.state.allowGuestDeletion = false
        open()
        row().findViewById<View>(R.id.btnDeleteGuest).performClick()
        assertEquals("حذف الضيوف غير مسموح به لحسابك.", toast())
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(backend.requests.none { it.method == "DELETE" })
    }

    @Test
    fun shareShowsAndCopiesTheCredentials() {
        open()
        row().findViewById<View>(R.id.btnShowQr).performClick()
        val share = ShadowDialog.getLatestDialog()
        assertTrue(share.isShowing)
        assertEquals("guest_1234", share.findViewById<TextView>(R.id.tvShareUsername).text.toString())
        assertEquals("123456", share.findViewById<TextView>(R.id.tvSharePassword).text.toString())
        val qr = (share.findViewById<ImageView>(R.id.ivQrCode).drawable as BitmapDrawable).bitmap
        // The QR bitmap's pixels are fed to the ZXing QR reader, so the test checks the encoded
        // text itself: a Wi-Fi network string carrying the guest's credentials.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val scanned = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))))
        assertEquals("WIFI:T:WPA;S:FREENET;P:123456;;USER:guest_1234", scanned.text)

        // Copy puts both credentials on the clipboard as one two-line text.
        share.findViewById<View>(R.id.btnCopyCredentialsAction).performClick()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("المستخدم: guest_1234\nكلمة المرور: 123456", clipboard.primaryClip?.getItemAt(0)?.text.toString())
        assertEquals("تم نسخ بيانات الضيف بنجاح", toast())

        // Sharing starts an ACTION_VIEW intent whose URL carries the message in its text query
        // parameter. That message includes the username, the password and the 4 Mbps download
        // speed.
        share.findViewById<View>(R.id.btnShareWhatsAppAction).performClick()
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        val text = sent.data!!.getQueryParameter("text")!!
        assertTrue(sent.data.toString().startsWith("https://api.whatsapp.com/send?text="))
        assertTrue(text.contains("guest_1234") && text.contains("123456") && text.contains("4 Mbps"))
    }
}
