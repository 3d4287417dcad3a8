/*
 * Builds the login screen, which either goes straight to the dashboard or signs the user in and
 * lets them point the app at another server. Everything is kept in the "app_prefs"
 * SharedPreferences file and in the shared ApiClient state (base URL and auth token). onCreate
 * first shows cached branding and refreshes it in the background. It then skips to the dashboard
 * if a saved token exists, or tries auto-login and wires up the manual login form. The
 * network-code dialog switches ApiClient's base URL and rolls it back if the new server fails its
 * check; every successful sign-in goes through saveToken and then navigateToDashboard.
 */
package com.elnonix.app.ui.login

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.ui.base.BaseActivity
import com.elnonix.app.ui.dashboard.MainActivity
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class LoginActivity : BaseActivity() {
    /**
     * The steps run in a fixed order: branding setup and the background refresh come before the
     * saved-token shortcut. Everything after that shortcut (auto-login, form wiring, animation,
     * dialog button) is reached only when no token was stored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // 1. Reset auth token
        ApiClient.authToken = null

        // These cached values are read once here; later writes in this activity update the prefs
        // and views but not these locals.
        val sharedPref = getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val savedToken = sharedPref.getString("token", null)
        val savedLogo = sharedPref.getString("logo_url", null)
        val savedName = sharedPref.getString("app_name", null)

        // 2. Load Cached Logo Immediately
        val ivLogo = findViewById<ImageView>(R.id.ivLoginLogo)
        // The cached logo shows without waiting for the network. The app icon appears while
        // loading and if loading fails, and any exception from Glide is ignored.
        if (savedLogo != null) {
            try {
                Glide.with(this)
                    .load(ApiClient.resolveImageUrl(savedLogo))
                    .placeholder(R.drawable.app_icon)
                    .error(R.drawable.app_icon)
                    .into(ivLogo)
            } catch (e: Exception) { }
        } else {
            ivLogo.setImageResource(R.drawable.app_icon)
        }

        // 3. Refresh System Info (Background)
        lifecycleScope.launch {
            // This refresh overwrites both cached keys on success. A null name or logo passed to
            // putString removes that key, so the next launch falls back to the icon or the
            // layout's name. Failures are silently ignored, and lifecycleScope cancels the job
            // when the activity is destroyed.
            try {
                val response = ApiClient.api.getSystemInfo()
                if (response.isSuccessful && response.body() != null) {
                    val data = response.body()!!
                    // Save BOTH Name and Logo to shared prefs
                    sharedPref.edit()
                        .putString("app_name", data.appName)
                        .putString("logo_url", data.logoUrl)
                        .apply()

                    if (!data.appName.isNullOrEmpty()) {
                        // Only a non-empty name replaces the label, so an empty server value
                        // leaves the cached or layout text in place.
                        findViewById<TextView>(R.id.tvAppName)?.text = data.appName
                    }
                    if (!data.logoUrl.isNullOrEmpty()) {
                        Glide.with(this@LoginActivity).load(ApiClient.resolveImageUrl(data.logoUrl))
                            .placeholder(R.drawable.app_icon).into(ivLogo)
                    }
                }
            } catch (e: Exception) { }
        }

        // A stored token is trusted without checking it: it is installed on ApiClient and the
        // screen finishes at once, so no login UI is wired.
        if (savedToken != null) {
            ApiClient.authToken = savedToken
            navigateToDashboard()
            return
        }

        // Auto login (if no saved token)
        lifecycleScope.launch {
            try {
                // Auto-login runs alongside the visible form; if it succeeds first, the user lands
                // on the dashboard without typing anything. Any failure leaves the manual form as
                // the only path.
                val response = ApiClient.api.autoLogin()
                if (response.isSuccessful && response.body() != null) {
                    val data = response.body()!!
                    saveToken(data.token)
                    navigateToDashboard()
                }
            } catch (e: Exception) { /* Auto-login failed, proceed with manual login */ }
        }

        // The views are looked up after the early return, so they are only touched when the login
        // form is actually used.
        val btnLogin = findViewById<Button>(R.id.btnLogin)
        val etUsername = findViewById<EditText>(R.id.etUsername)
        val etPassword = findViewById<EditText>(R.id.etPassword)

        // Show saved app name if available
        if (savedName != null) findViewById<TextView>(R.id.tvAppName).text = savedName

        btnLogin.setOnClickListener {
            val username = etUsername.text.toString()
            val password = etPassword.text.toString()

            // Whitespace-only input counts as empty, but non-blank values are sent untrimmed
            // exactly as typed.
            if (username.isBlank() || password.isBlank()) {
                Toast.makeText(this, getString(R.string.empty_fields), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            lifecycleScope.launch {
                try {
                    val response = ApiClient.api.login(username, password)
                    if (response.isSuccessful && response.body() != null) {
                        val loginResponse = response.body()!!
                        // saveToken runs before navigation so the token is in ApiClient and in
                        // prefs when the dashboard starts.
                        saveToken(loginResponse.token)

                        // Save phone
                        if (!loginResponse.subscriber.phone.isNullOrBlank()) {
                            // The phone is written only when non-blank, so an earlier stored phone
                            // survives a response without one.
                            sharedPref.edit().putString("user_phone", loginResponse.subscriber.phone).apply()
                        }

                        navigateToDashboard()
                    } else {
                        // A failed HTTP response shows the server's "message" field when the error
                        // body is JSON. For example, {"message":"Wrong password"} shows that text.
                        // JSON without the key falls back to generic_error, and non-JSON bodies
                        // are caught and also show generic_error.
                        val errorBody = response.errorBody()?.string()
                        if (errorBody != null) {
                            try {
                                val jsonError = JSONObject(errorBody)
                                val message = jsonError.optString("message", getString(R.string.generic_error))
                                Toast.makeText(this@LoginActivity, message, Toast.LENGTH_LONG).show()
                            } catch (e: Exception) {
                                Toast.makeText(this@LoginActivity, getString(R.string.generic_error), Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(this@LoginActivity, getString(R.string.generic_error), Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: JSONException) {
                    // JSONException is caught before the general Exception branch, so JSON parse
                    // errors get data_error rather than the generic message.
                    Toast.makeText(this@LoginActivity, getString(R.string.data_error), Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    // Cancellation is rethrown so that leaving the screen ends the coroutine
                    // instead of showing an error toast.
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    // Errors whose message mentions IllegalStateException, or Gson syntax errors,
                    // are reported as data_error with a long toast; all other failures get
                    // generic_error.
                    if (e.message?.contains("IllegalStateException") == true || e is JsonSyntaxException) {
                        Toast.makeText(this@LoginActivity, getString(R.string.data_error), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(this@LoginActivity, getString(R.string.generic_error), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // Animate the login card in
        val loginCard = findViewById<View>(R.id.layoutLoginCard)
        // The card starts invisible and 100px lower, then fades in and slides up over 800ms with
        // deceleration. Safe calls let the layout omit the card.
        loginCard?.alpha = 0f
        loginCard?.translationY = 100f
        loginCard?.animate()
            ?.alpha(1f)
            ?.translationY(0f)
            ?.setDuration(800)
            ?.setInterpolator(DecelerateInterpolator())
            ?.start()

        val btnChangeCode = findViewById<View>(R.id.btnChangeNetworkCode)
        btnChangeCode?.setOnClickListener {
            showLicenseDialog()
        }

    }
    /**
     * The dialog stays open until a server passes the check, so the user can retry with another
     * code.
     */
    private fun showLicenseDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_network_code)

        // Make background transparent
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)

        // Width 90% of screen, height wraps content
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        dialog.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)

        val inputCode = dialog.findViewById<EditText>(R.id.etLicenseCode)
        val btnConnect = dialog.findViewById<View>(R.id.btnConnect)

        // Connect logic
        btnConnect.setOnClickListener {
            // Surrounding spaces are trimmed, and an empty code does nothing, with no message
            // shown.
            val code = inputCode.text.toString().trim()
            if (code.isNotEmpty()) {
                lifecycleScope.launch {
                    // Construct URL dynamically based on User Input
                    val dynamicUrl = "http://1.server.example:$code/api/"

                    // Switch ApiClient to the new base URL before checking it; a failed check
                    // switches back to the previous one.
                    val previousUrl = ApiClient.baseUrl
                    // The URL is switched globally before the check so getSystemInfo reaches the
                    // new server; previousUrl is kept so a failure can switch back.
                    ApiClient.setDynamicBaseUrl(dynamicUrl)

                    try {
                        // The request is made on the IO dispatcher, and the response is handled
                        // back on the main thread.
                        val response = withContext(Dispatchers.IO) {
                            ApiClient.api.getSystemInfo()
                        }

                        if (response.isSuccessful && response.body() != null) {
                            val data = response.body()!!
                            val sharedPref = getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

                            // SAVE EVERYTHING
                            sharedPref.edit().apply {
                                // The license key and URL are always stored. Name and logo are
                                // stored only when non-null, so cached values survive missing
                                // fields. The three permission flags are written only when the
                                // response includes a permissions object; otherwise earlier flags
                                // remain.
                                putString("license_key", code)
                                putString("base_url", dynamicUrl)
                                if (data.appName != null) putString("app_name", data.appName)
                                if (data.logoUrl != null) putString("logo_url", data.logoUrl)

                                // SAVE PERMISSIONS
                                data.permissions?.let { perms ->
                                    putBoolean("allow_edit_name", perms.allowEditName)
                                    putBoolean("allow_edit_phone", perms.allowEditPhone)
                                    putBoolean("allow_edit_password", perms.allowEditPassword)
                                }

                                // This apply() belongs to the editor inside the scope-function
                                // block, so all the puts above are committed together.
                                apply()
                            }

                            // UPDATE UI
                            val tvName = findViewById<TextView>(R.id.tvAppName)
                            if (!data.appName.isNullOrEmpty() && tvName != null) tvName.text = data.appName

                            val logoView = findViewById<ImageView>(R.id.ivLoginLogo)
                            if (!data.logoUrl.isNullOrEmpty() && logoView != null) {
                                Glide.with(this@LoginActivity).load(ApiClient.resolveImageUrl(data.logoUrl))
                                    .placeholder(R.drawable.app_icon).into(logoView)
                            }

                            // Dismissal and the success toast happen only after prefs and visible
                            // branding are updated.
                            dialog.dismiss()
                            Toast.makeText(this@LoginActivity, getString(R.string.op_success), Toast.LENGTH_SHORT).show()

                        } else {
                            // A non-success HTTP status restores the previous base URL before the
                            // code and message are shown.
                            ApiClient.setDynamicBaseUrl(previousUrl)
                            Toast.makeText(
                                this@LoginActivity,
                                "Error: ${response.code()} ${response.message()}",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: Exception) {
                        // The rollback happens before cancellation is rethrown, so ApiClient never
                        // stays pointed at an unverified server, even when the coroutine is
                        // cancelled.
                        ApiClient.setDynamicBaseUrl(previousUrl)
                        if (e is kotlinx.coroutines.CancellationException) throw e
                        Toast.makeText(
                            this@LoginActivity,
                            "Failed: ${e.message}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }

        dialog.show()
    }

    /**
     * The token goes into memory for immediate requests and into two prefs files. The "app_prefs"
     * copy is what onCreate reads on the next launch to skip login. The "freenet_prefs" copy also
     * records ApiClient's base URL at this moment, which may be one chosen in the dialog.
     */
    private fun saveToken(token: String) {
        ApiClient.authToken = token
        getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("token", token).apply()

        // Also store the token in freenet_prefs
        getSharedPreferences("freenet_prefs", Context.MODE_PRIVATE).edit()
            .putString("auth_token", token)
            .putString("base_url", ApiClient.baseUrl) // Also sync base URL
            .apply()
    }

    private fun navigateToDashboard() {
        // Finishing removes the login screen from the back stack, so Back from the dashboard does
        // not return here.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
