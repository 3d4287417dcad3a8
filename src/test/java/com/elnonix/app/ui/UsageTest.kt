/*
 * Opens MainActivity for a signed-in user and checks the usage screen against the backend's usage
 * and session data. loadedUsage() waits for the sessions request and for the content layout to be
 * visible. The text helper then reads values with Arabic-Indic digits turned into ASCII.
 * rowsAfterDaily() collects the views placed below the daily RecyclerView, where either the
 * session header and rows or the no_usage_data text appear.
 */
package com.elnonix.app.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.ui.dashboard.DashboardFragment
import com.elnonix.app.ui.dashboard.MainActivity
import com.elnonix.app.ui.dashboard.UsageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Usage details: totals, daily rows and recent sessions from the stand-in, or no_usage_data. */
@RunWith(RobolectricTestRunner::class)
class UsageTest : AppTest() {
    /**
     * Built fresh for each test by openMain() after signIn(), so the shell starts with a session
     * in place.
     */
    private lateinit var main: MainActivity

    @Before
    fun openMain() {
        signIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun usage() = main.supportFragmentManager.findFragmentById(R.id.fragment_container) as? UsageFragment

    /** The usage screen's view once the stand-in's answers are bound. */
    private fun loadedUsage(): View {
        // Both conditions are needed: the sessions route is the last of the three usage requests,
        // and the content layout turns visible only once answers are bound.
        waitUntil { backend.requestsTo("subscriber/usage/sessions").isNotEmpty() && usage()?.view?.findViewById<View>(R.id.layoutUsageContent)?.visibility == View.VISIBLE }
        return usage()!!.requireView()
    }

    /** The view's text with Arabic-Indic digits (the app's default locale is Arabic) read as ASCII. */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
        .map { if (it in '٠'..'٩') '0' + (it - '٠') else if (it == '٫') '.' else it }.joinToString("")

    /** Texts of the views appended after the daily list. */
    private fun rowsAfterDaily(view: View): List<View> {
        val content = view.findViewById<LinearLayout>(R.id.layoutUsageContent)
        // The daily list's index plus one; the first view after it is the sessions header or the
        // no-data text.
        val from = content.indexOfChild(view.findViewById(R.id.rvDailyUsage)) + 1
        return (from until content.childCount).map { content.getChildAt(it) }
    }

    @Test
    fun usageShortcutShowsTotalsDaysAndSessions() {
        waitUntil { (main.supportFragmentManager.findFragmentById(R.id.fragment_container) as? DashboardFragment)?.view != null &&
            prefs().contains("cached_dashboard_data") }
        main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView().findViewById<View>(R.id.btnUsageDetails).performClick()
        val view = loadedUsage()
        // The three usage routes are asked in this order, once each, and the next check shows none
        // carries query parameters.
        assertEquals(listOf("subscriber/usage/summary", "subscriber/usage/daily", "subscriber/usage/sessions"),
            backend.requests.map { it.route }.filter { it.startsWith("subscriber/usage/") })
        assertTrue(backend.requests.filter { it.route.startsWith("subscriber/usage/") }.all { it.query.isEmpty() })
        assertTrue(view.text(R.id.tvTotalDownload), view.text(R.id.tvTotalDownload).endsWith("30.76 GB"))
        assertTrue(view.text(R.id.tvTotalUpload), view.text(R.id.tvTotalUpload).endsWith("4.10 GB"))
        // 34.86 GB is the 30.76 GB download plus the 4.10 GB upload.
        assertTrue(view.text(R.id.tvTotalUsage), view.text(R.id.tvTotalUsage).endsWith("34.86 GB"))

        val rv = view.findViewById<RecyclerView>(R.id.rvDailyUsage)
        assertEquals(14, rv.adapter!!.itemCount)
        // Measuring 1080 px wide with unspecified height, then laying out, makes the list create
        // its row views, so getChildAt(0) has a row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        val first = rv.getChildAt(0)
        assertEquals(backend.state.usage[0].date.toString(), first.text(R.id.tvDate))
        // Download 300 MB, upload 40 MB and their sum, 340 MB.
        assertEquals("↓ 300 MB • ↑ 40 MB • 340 MB", first.text(R.id.tvDetails))

        // Destructuring takes the first three views: the header, then sessions newest first, 3h 0m
        // before 1h 30m; the size check below rules out extras.
        val (header, latest, older) = rowsAfterDaily(view)
        assertEquals(usage()!!.getString(R.string.recent_sessions), (header as TextView).text.toString())
        assertTrue(latest.text(R.id.tvSessionDuration), latest.text(R.id.tvSessionDuration).endsWith(": 3h 0m"))
        assertTrue(older.text(R.id.tvSessionDuration), older.text(R.id.tvSessionDuration).endsWith(": 1h 30m"))
        assertEquals(3, rowsAfterDaily(view).size)
    }

    @Test
    fun nothingToShowSaysNoUsageData() {
        backend.state.usage.clear()
        backend.state.sessions.clear()
        // Opens the usage screen directly rather than through the dashboard shortcut.
        main.loadUsageFragment()
        val view = loadedUsage()
        assertEquals(0, view.findViewById<RecyclerView>(R.id.rvDailyUsage).adapter!!.itemCount)
        // With no data the total reads 0 MB, not an empty text.
        assertTrue(view.text(R.id.tvTotalUsage), view.text(R.id.tvTotalUsage).endsWith("0 MB"))
        val rows = rowsAfterDaily(view)
        // Only the no_usage_data text follows the daily list; no sessions header is added.
        assertEquals(1, rows.size)
        assertEquals(usage()!!.getString(R.string.no_usage_data), (rows[0] as TextView).text.toString())
    }
}
