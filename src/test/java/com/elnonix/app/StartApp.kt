package com.elnonix.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elnonix.app.ui.login.LoginActivity
import com.elnonix.app.ui.splash.SplashActivity
import com.elnonix.stub.StubBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URI

/**
 * The start command (README): runs the app in its host, Robolectric, against the backend stand-in.
 * It starts the stand-in at api.base_url, lets Robolectric create FreenetApp from the manifest,
 * starts SplashActivity and then each activity the app asks for, printing every screen's class
 * and visible texts, until the login screen shows. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val backend = StubBackend()
        backend.start(URI(System.getProperty("api.base_url")).port)
        try {
            var intent = Intent(Intent.ACTION_MAIN).setClassName("com.elnonix.app", SplashActivity::class.java.name)
            var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
            show(activity)
            val end = System.currentTimeMillis() + 30_000
            while (activity !is LoginActivity && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                val next = shadowOf(activity).nextStartedActivity
                if (next == null) { Thread.sleep(20); continue }
                intent = next
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(cls, next).setup().get()
                show(activity)
            }
            shadowOf(Looper.getMainLooper()).idle()
            if (activity is LoginActivity) show(activity) else error("the login screen did not show")
        } finally {
            backend.shutdown()
        }
    }

    private fun show(activity: Activity) {
        println("== " + activity.javaClass.name)
        texts(activity.window.decorView).forEach { println("   " + it) }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOfNotNull((view.text?.toString() ?: "").ifBlank { view.hint?.toString() }?.takeIf { it.isNotBlank() })
        else -> emptyList()
    }
}
