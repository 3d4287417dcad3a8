package com.elnonix.app.profile

import android.content.ContextWrapper
import android.content.res.Configuration
import com.elnonix.app.AppTest
import com.elnonix.app.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ZzDebugTest : AppTest() {
    @Test
    fun dump() {
        val base = (context as ContextWrapper).baseContext
        println("DBG baseClass=" + base.javaClass + " appLocales=" + context.resources.configuration.locales)
        val cfg = Configuration(context.resources.configuration).apply { setLocale(Locale("ar")) }
        println("DBG cfg=" + cfg.locales)
        val c1 = context.createConfigurationContext(cfg)
        println("DBG c1=" + c1.resources.configuration.locales + " s=" + c1.getString(R.string.nav_profile_label) + " class=" + c1.javaClass)
        val c2 = base.createConfigurationContext(Configuration().apply { setLocale(Locale("ar")) })
        println("DBG c2=" + c2.resources.configuration.locales + " s=" + c2.getString(R.string.nav_profile_label))
        val c3 = (base as ContextWrapper?)?.baseContext
        println("DBG c3=" + c3)
    }
}
