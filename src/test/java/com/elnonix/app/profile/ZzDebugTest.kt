package com.elnonix.app.profile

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
        val full = Configuration(context.resources.configuration)
        println("DBG full=" + full)
        val a = Configuration(full).apply { setLocale(Locale("ar")) }
        println("DBG a=" + context.createConfigurationContext(a).resources.configuration.locales)
        val b = Configuration(full).apply { setLocale(Locale("ar")); seq = 0 }
        println("DBG b seq0=" + context.createConfigurationContext(b).resources.configuration.locales)
        val c = Configuration(full).apply { setLocale(Locale("ar")); assetsSeq = 0 }
        println("DBG c assetsSeq0=" + context.createConfigurationContext(c).resources.configuration.locales)
        val d = Configuration().apply { setLocale(Locale("ar")); setLayoutDirection(Locale("ar")) }
        println("DBG d=" + context.createConfigurationContext(d).resources.configuration.locales + " dir=" + context.createConfigurationContext(d).resources.configuration.layoutDirection)
        val e = Configuration(full).apply { setLocales(android.os.LocaleList(Locale("ar"))) }
        println("DBG e=" + context.createConfigurationContext(e).resources.configuration.locales)
        val f = Configuration(full).apply { setLocale(Locale("ar")); windowConfiguration.setToDefaults() }
        println("DBG f winDefaults=" + context.createConfigurationContext(f).resources.configuration.locales)
    }
}
