package com.elnonix.app

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import com.elnonix.app.data.api.ApiClient
import com.elnonix.stub.StubBackend
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URI
import java.time.Duration

/** Base of the Robolectric tests: a fresh backend stand-in at api.base_url for each test, and waits for the app's coroutines. */
abstract class AppTest {
    protected lateinit var backend: StubBackend
    protected val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend = StubBackend().apply { start(URI(System.getProperty("api.base_url")).port) }
        ApiClient.setDynamicBaseUrl(backend.baseUrl)
        ApiClient.authToken = null
        ApiClient.onLogout = null
    }

    @After
    fun stopBackend() {
        // shutdown() closes the listening socket first; a connection thread still ending after its
        // 5 s wait only makes it throw, and the port is free again either way.
        try { backend.shutdown() } catch (e: java.io.IOException) { }
    }

    protected fun prefs(name: String = "app_prefs"): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** Signs in as the stand-in's main account, as a saved token does. */
    protected fun signIn() {
        prefs().edit().putString("token", backend.state.mainToken).commit()
        ApiClient.authToken = backend.state.mainToken
    }

    /** Runs the main looper until [done] holds, while the app's requests go to the stand-in. */
    protected fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(10)
        }
    }

    /** Moves the main looper's clock on by [ms] (delays, polling, debounces). */
    protected fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}
