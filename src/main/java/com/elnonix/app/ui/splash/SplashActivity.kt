/*
 * Shows a splash screen, then finds a server address that answers before moving on to login. On
 * create it shows a cached logo and starts checkConnection in the activity's lifecycle scope. That
 * method points ApiClient at the default URL, then at a URL built from the saved code, and probes
 * each with getSystemInfo. The first address that answers has its system info written to
 * "app_prefs", and the activity hands over to LoginActivity. If neither answers, a dialog asks for
 * a code and repeats the probe and save for that address, since ApiClient's base URL is shared
 * state that each probe sets before calling.
 */
package com.elnonix.app.ui.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.elnonix.app.R
import com.elnonix.app.ui.base.BaseActivity
import com.elnonix.app.ui.login.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        
        // Any failure while reading preferences or starting Glide is only logged and does not stop
        // the connection check below.
        try {
            // Load logo from cache
            val prefs = getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE)
            val cachedLogoUrl = prefs.getString("logo_url", null)
            val imgSplash = findViewById<android.widget.ImageView>(R.id.imgSplashLogo)
            
            // "logo_url" exists only after an earlier successful connection stored it, so on first
            // launch the layout's own image stays. The bundled logo is shown while loading and on
            // error.
            if (cachedLogoUrl != null && imgSplash != null) {
                 com.bumptech.glide.Glide.with(this)
                    .load(com.elnonix.app.data.api.ApiClient.resolveImageUrl(cachedLogoUrl))
                    .placeholder(R.drawable.logo)
                    .error(R.drawable.logo)
                    .into(imgSplash)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // lifecycleScope cancels this coroutine if the activity is destroyed.
        lifecycleScope.launch {
             checkConnection()
        }
    }

    
    private suspend fun checkConnection() {
        val prefs = getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE)
        // Read before the default attempt but used only if the default URL fails. It stays null
        // until some successful connection has stored it.
        val savedCode = prefs.getString("license_key", null)
        
        // Try Default First
        com.elnonix.app.data.api.ApiClient.setDynamicBaseUrl(com.elnonix.app.data.api.ApiClient.DEFAULT_LOCAL_URL)
        
        if (isServerReachable()) {
             // This makes a second getSystemInfo call to the same base URL rather than reusing the
             // probe's response.
             fetchAndSaveLicense()
             proceedToLogin()
             return
        }
        
        // Try Saved Code if default failed
        if (savedCode != null) {
            val url = "http://1.license-server.example:$savedCode/api/"
            com.elnonix.app.data.api.ApiClient.setDynamicBaseUrl(url)
            if (isServerReachable()) {
                fetchAndSaveLicense()
                proceedToLogin()
                return
            }
        }
        
        // Failed: Show Dialog
        withContext(Dispatchers.Main) {
            showLicenseDialog()
        }
    }
    
    private suspend fun isServerReachable(): Boolean {
        return try {
            // Try with current ApiClient configuration
            val response = com.elnonix.app.data.api.ApiClient.api.getSystemInfo()
            // isSuccessful is true only for HTTP 200–299, so a 404 or 500 reply counts as
            // unreachable even though the server answered. Any exception also gives false.
            response.isSuccessful
        } catch (e: Exception) {
            false
        }
    }
    
    private suspend fun fetchAndSaveLicense() {
        try {
            val response = com.elnonix.app.data.api.ApiClient.api.getSystemInfo()
            // Nothing is written unless there is a successful response with a body. On any other
            // response or an exception, preferences keep their old values and the caller still
            // proceeds to login.
            if (response.isSuccessful && response.body() != null) {
                val info = response.body()!!
                val key = info.licenseKey
                val logoUrl = info.logoUrl
                val appName = info.appName
                
                val editor = getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE).edit()
                // Stores whichever base URL is current, which is the one the probe just succeeded
                // on.
                editor.putString("base_url", com.elnonix.app.data.api.ApiClient.baseUrl)
                
                // Save key
                if (key != null) {
                    editor.putString("license_key", key)
                }
                
                // Save Logo
                if (logoUrl != null) {
                    editor.putString("logo_url", logoUrl)
                }
                
                // Save App Name
                if (appName != null) {
                    editor.putString("app_name", appName)
                }
                
                // Save Permissions
                val perms = info.permissions
                // A missing permissions block is treated as allowing all three edits.
                if (perms != null) {
                    editor.putBoolean("allow_edit_name", perms.allowEditName)
                    editor.putBoolean("allow_edit_phone", perms.allowEditPhone)
                    editor.putBoolean("allow_edit_password", perms.allowEditPassword)
                } else {
                     // Defaults if missing
                    editor.putBoolean("allow_edit_name", true)
                    editor.putBoolean("allow_edit_phone", true)
                    editor.putBoolean("allow_edit_password", true)
                }
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so LoginActivity started next sees the new values.
                editor.apply()
            }
        } catch (e: Exception) {
            // Ignore error
        }
    }



    fun proceedToLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
        // finish removes the splash from the back stack, so Back from login does not return here.
        finish()
    }

    private fun showLicenseDialog() {
        val dialog = android.app.Dialog(this)
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_network_code)
        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        // Not cancelable, so the dialog can only close through a successful connection.
        dialog.setCancelable(false)
        
        // The width is 90% of the screen. On a 1080-pixel-wide display, 1080 × 0.9 = 972 px.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog.window?.setLayout(width, android.view.WindowManager.LayoutParams.WRAP_CONTENT)
        
        val etCode = dialog.findViewById<EditText>(R.id.etLicenseCode)
        val btnConnect = dialog.findViewById<View>(R.id.btnConnect)
        
        btnConnect.setOnClickListener {
            val code = etCode.text.toString().trim()
            // An empty or all-whitespace entry does nothing and shows no message.
            if (code.isNotEmpty()) {
                lifecycleScope.launch {
                    val url = "http://1.license-server.example:$code/api/"
                    // The base URL changes before the request, so a failing code leaves ApiClient
                    // pointed at it until the next attempt.
                    com.elnonix.app.data.api.ApiClient.setDynamicBaseUrl(url)
                    try {
                        // Only the request runs on the IO dispatcher. The coroutine then resumes
                        // on the main thread for the Toasts and the preference write.
                        val response = withContext(Dispatchers.IO) {
                            com.elnonix.app.data.api.ApiClient.api.getSystemInfo()
                        }
                        
                        if (response.isSuccessful && response.body() != null) {
                           // Save
                           val info = response.body()!!
                           // Unlike fetchAndSaveLicense, this stores the typed code as
                           // "license_key", which checkConnection tries as the port on the next
                           // launch if the default URL fails.
                           getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE).edit()
                                .putString("license_key", code)
                                .putString("base_url", url)
                                .also { editor ->
                                    if (info.appName != null) editor.putString("app_name", info.appName)
                                    if (info.logoUrl != null) editor.putString("logo_url", info.logoUrl)
                                    
                                    // Save Permissions
                                    info.permissions?.let { perms ->
                                        editor.putBoolean("allow_edit_name", perms.allowEditName)
                                        editor.putBoolean("allow_edit_phone", perms.allowEditPhone)
                                        editor.putBoolean("allow_edit_password", perms.allowEditPassword)
                                    } ?: run {
                                        editor.putBoolean("allow_edit_name", true)
                                        editor.putBoolean("allow_edit_phone", true)
                                        editor.putBoolean("allow_edit_password", true)
                                    }
                                }
                                .apply()
                                
                           dialog.dismiss()
                           proceedToLogin()
                        } else {
                           // A non-2xx reply shows the status code and message, and the dialog
                           // stays open for another try.
                           Toast.makeText(this@SplashActivity, "Error: ${response.code()} ${response.message()}", Toast.LENGTH_LONG).show()
                        }
                    } catch (e: Exception) {
                        // Network or parsing failures show the exception message, and the dialog
                        // also stays open.
                        Toast.makeText(this@SplashActivity, "Failed: ${e.message}", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        dialog.show()
    }
}
