/*
 * Robolectric tests for LoginActivity's entry paths against the test backend: the sign-in form, a
 * saved token that skips the form, auto-login when the server allows it, and changing the network
 * code to another server. Each test drives the views, then checks the started activity, the token
 * in prefs and in ApiClient, toasts, and which endpoints the backend recorded. On opening, the
 * activity asks subscriber/system-info and, when no token is saved, subscriber/auto-login; several
 * tests wait on those requests to know background work has run.
 */
package com.elnonix.app.ui

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.ui.dashboard.MainActivity
import com.elnonix.app.ui.login.LoginActivity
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

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {
    private fun open(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun signInWith(login: Activity, username: String, password: String) {
        login.findViewById<EditText>(R.id.etUsername).setText(username)
        login.findViewById<EditText>(R.id.etPassword).setText(password)
        login.findViewById<Button>(R.id.btnLogin).performClick()
    }

    /**
     * Class name of the next queued started activity, or null; reading it also removes it from the
     * queue.
     */
    private fun opened(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun signInWithUsernameAndPasswordOpensTheDashboard() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUsername).setText(backend.state.username)
        login.findViewById<EditText>(R.id.etPassword).setText(backend.state.password)
        login.findViewById<Button>(R.id.btnLogin).performClick()
        // peek leaves the intent queued so the next line can still consume it.
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        // A successful sign-in stores the main token both in prefs and in ApiClient.
        assertEquals(backend.state.mainToken, prefs().getString("token", null))
        assertEquals(backend.state.mainToken, ApiClient.authToken)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val login = open()
        signInWith(login, backend.state.username, "wrong")
        waitUntil { toast() != null }
        assertEquals("Invalid username or password.", toast())
        assertNull(opened(login))
        // A refused sign-in opens nothing and stores no token.
        assertNull(prefs().getString("token", null))
    }

    @Test
    fun emptyFieldIsRefusedWithoutAsking() {
        val login = open()
        // A blank password counts as empty, and the toast is checked right after the click with no
        // wait.
        signInWith(login, backend.state.username, " ")
        assertEquals(login.getString(R.string.empty_fields), toast())
        // Waiting for the start-up auto-login request ensures background calls have run, so a
        // missing login request is not merely late.
        waitUntil { backend.lastRequest("subscriber/auto-login") != null }
        assertNull(backend.lastRequest("subscriber/login"))
    }

    @Test
    fun savedTokenGoesStraightToTheDashboard() {
        prefs().edit().putString("token", "saved-token").commit()
        val login = open()
        // Checked right after setup without waiting: a saved token opens MainActivity at once.
        assertEquals(MainActivity::class.java.name, opened(login))
        assertEquals("saved-token", ApiClient.authToken)
        waitUntil { backend.lastRequest("subscriber/system-info") != null }
        // With a token saved, auto-login is never asked.
        assertNull(backend.lastRequest("subscriber/auto-login"))
    }

    @Test
    fun autoLoginSignsInWhenTheServerAllowsIt() {
        // Auto-login stays refused unless the backend enables it, and the other tests rely on that
        // refusal.
        backend.state.autoLoginEnabled = true
        val login = open()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, opened(login))
        assertEquals(backend.state.mainToken, prefs().getString("token", null))
        // Auto-login also writes the token and base URL into freenet_prefs, where the worker reads
        // them.
        assertEquals(backend.state.mainToken, prefs("freenet_prefs").getString("auth_token", null))
        assertEquals(backend.baseUrl, prefs("freenet_prefs").getString("base_url", null))
    }

    @Test
    fun refusedAutoLoginLeavesTheFormSilently() {
        val login = open()
        waitUntil { backend.lastRequest("subscriber/auto-login") != null }
        // Advancing one second lets any delayed reaction to the refusal run before the test
        // asserts that none happened.
        advance(1000)
        assertNull(toast())
        assertNull(opened(login))
        assertFalse(login.isFinishing)
        // The login card stays at full opacity.
        assertEquals(1f, login.findViewById<View>(R.id.layoutLoginCard).alpha)
    }

    @Test
    fun changeNetworkCodeSwitchesToTheNewServer() {
        // A second backend on its own port with a different app name.
        val second = StubBackend().apply { state.appName = "Second Net"; start() }
        try {
            val login = open()
            waitUntil { backend.lastRequest("subscriber/system-info") != null }
            login.findViewById<View>(R.id.btnChangeNetworkCode).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(shadowOf(dialog).isCancelable)
            // The network code entered is that backend's port number.
            dialog.findViewById<EditText>(R.id.etLicenseCode).setText(second.port.toString())
            dialog.findViewById<View>(R.id.btnConnect).performClick()
            waitUntil { toast() != null }
            assertEquals(login.getString(R.string.op_success), toast())
            assertFalse(dialog.isShowing)
            assertEquals("Second Net", login.findViewById<TextView>(R.id.tvAppName).text.toString())
            // ApiClient, prefs and license_key all switch to a base URL built around the second
            // server's port.
            val url = "http://1.server.example:${second.port}/api/"
            assertEquals(url, ApiClient.baseUrl)
            assertEquals(url, prefs().getString("base_url", null))
            assertEquals(second.port.toString(), prefs().getString("license_key", null))
        } finally {
            // Shutting down in finally frees the second server even when an assertion fails.
            second.shutdown()
        }
    }

    @Test
    fun changeNetworkCodeToADeadServerFailsAndKeepsTheServer() {
        // Binding port 0 and closing the socket yields a free port that nothing listens on.
        val deadPort = java.net.ServerSocket(0).use { it.localPort }
        val login = open()
        login.findViewById<View>(R.id.btnChangeNetworkCode).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etLicenseCode).setText(deadPort.toString())
        dialog.findViewById<View>(R.id.btnConnect).performClick()
        waitUntil { toast() != null }
        // The toast text doubles as the assertion message, so a failure shows it.
        assertTrue(toast()!!, toast()!!.startsWith("Failed: "))
        // On failure the dialog stays open, and neither license_key nor ApiClient.baseUrl changes.
        assertTrue(dialog.isShowing)
        assertNull(prefs().getString("license_key", null))
        assertEquals(backend.baseUrl, ApiClient.baseUrl)
    }
}
