/*
 * Gives activities that extend it shared setup: a forced dark theme, edge-to-edge drawing, a base
 * context from LocaleHelper and a Play in-app update check. onCreate creates the AppUpdateManager
 * that checkPlayStoreUpdate later reads, and onResume runs that check each time the activity
 * returns to the foreground, so a pending immediate update is offered again after every return.
 */
package com.elnonix.app.ui.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.elnonix.app.util.LocaleHelper
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

open class BaseActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; onResume always follows onCreate, so it is set before
     * checkPlayStoreUpdate reads it.
     */
    private lateinit var appUpdateManager: AppUpdateManager
    private val updateRequestCode = 123

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both calls come before super.onCreate so the night mode and edge-to-edge settings are in
        // place as the activity is created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        
        appUpdateManager = AppUpdateManagerFactory.create(this)
        
        // isNavigationBarContrastEnforced exists only from API 29, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Replaces the base context with the one LocaleHelper.onAttach returns, so resources
        // resolve through that context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    override fun onResume() {
        super.onResume()
        checkPlayStoreUpdate()
    }

    private fun checkPlayStoreUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // Only a successful lookup is handled; no available update, a disallowed immediate type or
        // a failed task all leave the activity as it is.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // If an immediate update is allowed, show the Play Store prompt
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Exceptions from starting the flow are printed and dropped, so the screen
                    // keeps running without the update prompt.
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            updateRequestCode
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Forwards every result, including that of the update flow, to the superclass without handling
     * it here.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
