/*
 * Starts SplashActivity and checks where it goes: to LoginActivity with the server's info saved in
 * preferences, or to a dialog that cannot be cancelled and asks for a network code. The code is a
 * server's port written as text. moveServer() shuts the default backend and starts one on a new
 * port, so only a saved or typed code can reach it. waitForLogin() takes the splash's next started
 * activity off the queue, so each test calls it once, after the splash has finished its network
 * work.
 */
package com.elnonix.app.ui

import android.app.Activity
import android.app.Dialog
import android.widget.EditText
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.ui.login.LoginActivity
import com.elnonix.app.ui.splash.SplashActivity
import com.elnonix.stub.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

/** Start and the splash's network code dialog. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    private fun startSplash(): Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun waitForLogin(splash: Activity) {
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        // nextStartedActivity removes the intent it returns, so a later check sees only activities
        // started after this one.
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    /** The default server stops answering; a second stand-in answers on another port, reached through a network code. */
    private fun moveServer(): StubBackend {
        backend.shutdown()
        // Reassigning the shared field makes every later backend use in the test refer to the new
        // server.
        backend = StubBackend().apply { start() }
        return backend
    }

    private fun codeDialog(): Dialog {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun startReachesTheDefaultServerAndSavesItsInfo() {
        // Turned off so the saved allow_edit_phone can be seen taking the server's false value
        // rather than a true default.
        backend.state.allowEditPhone = false
        val splash = startSplash()
        waitForLogin(splash)
        val p = prefs()
        assertEquals(ApiClient.DEFAULT_LOCAL_URL, p.getString("base_url", null))
        // The default server's port is saved as its code, the same form a user types in the
        // dialog.
        assertEquals(backend.port.toString(), p.getString("license_key", null))
        assertEquals("Elnonix Net", p.getString("app_name", null))
        assertEquals("http://127.0.0.1:${backend.port}/storage/logo.png", p.getString("logo_url", null))
        assertTrue(p.getBoolean("allow_edit_name", false))
        assertFalse(p.getBoolean("allow_edit_phone", true))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun savedCodeIsTriedWhenTheDefaultServerIsDown() {
        val second = moveServer()
        prefs().edit().putString("license_key", second.port.toString()).commit()
        waitForLogin(startSplash())
        // The saved code becomes the port of the base URL, and since that server answers no dialog
        // is shown.
        assertEquals("http://1.license-server.example:${second.port}/api/", prefs().getString("base_url", null))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun noServerShowsTheCodeDialogAndTheTypedCodeConnects() {
        val second = moveServer()
        second.state.appName = "Second Net"
        val splash = startSplash()
        val dialog = codeDialog()
        assertFalse(shadowOf(dialog).isCancelable)
        // Spaces around the typed code must be trimmed before it is used.
        dialog.findViewById<EditText>(R.id.etLicenseCode).setText(" ${second.port} ")
        dialog.findViewById<android.view.View>(R.id.btnConnect).performClick()
        waitForLogin(splash)
        assertFalse(dialog.isShowing)
        val url = "http://1.license-server.example:${second.port}/api/"
        assertEquals(url, ApiClient.baseUrl)
        assertEquals(url, prefs().getString("base_url", null))
        assertEquals(second.port.toString(), prefs().getString("license_key", null))
        assertEquals("Second Net", prefs().getString("app_name", null))
    }

    @Test
    fun codeDialogKeepsWaitingOnEmptyOrDeadCodes() {
        moveServer()
        // Binding port 0 picks a free port, and closing it at once leaves nothing listening there,
        // so a code for it cannot connect.
        val deadPort = ServerSocket(0).use { it.localPort }
        val splash = startSplash()
        val dialog = codeDialog()
        val code = dialog.findViewById<EditText>(R.id.etLicenseCode)
        val connect = dialog.findViewById<android.view.View>(R.id.btnConnect)

        code.setText("  ")
        connect.performClick()
        waitUntil { true }
        // A blank code is refused with no toast.
        assertNull(toast())

        code.setText(deadPort.toString())
        connect.performClick()
        waitUntil { toast() != null }
        // The toast is passed as the assertion message, so a mismatch shows what was actually
        // displayed.
        assertTrue(toast()!!, toast()!!.startsWith("Failed: "))
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(splash).nextStartedActivity)
        // A failed code is not saved, and the splash stays on the dialog without starting
        // anything.
        assertNull(prefs().getString("license_key", null))
    }
}
