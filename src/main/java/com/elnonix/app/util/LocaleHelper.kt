package com.elnonix.app.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * LocaleHelper — keeps the chosen app language in app_prefs ("app_lang", Arabic by default) and
 * wraps contexts so their resources resolve in it.
 */
object LocaleHelper {

    /** Reads prefs, not resources, so it also works from the worker. */
    fun getLanguage(context: Context): String =
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("app_lang", "ar") ?: "ar"

    fun onAttach(context: Context): Context = setLocale(context, getLanguage(context))

    fun setLocale(context: Context, language: String): Context {
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            .edit().putString("app_lang", language).apply()
        val locale = Locale(language)
        // ApiClient sends Accept-Language from the default locale.
        Locale.setDefault(locale)
        // An override configuration: only the values to change.
        val config = Configuration()
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        return context.createConfigurationContext(config)
    }
}
