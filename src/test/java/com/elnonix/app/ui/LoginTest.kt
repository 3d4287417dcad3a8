package com.elnonix.app.ui

import android.widget.Button
import android.widget.EditText
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.ui.dashboard.MainActivity
import com.elnonix.app.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {
    @Test
    fun signInWithUsernameAndPasswordOpensTheDashboard() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUsername).setText(backend.state.username)
        login.findViewById<EditText>(R.id.etPassword).setText(backend.state.password)
        login.findViewById<Button>(R.id.btnLogin).performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        assertEquals(backend.state.mainToken, prefs().getString("token", null))
        assertEquals(backend.state.mainToken, ApiClient.authToken)
    }
}
