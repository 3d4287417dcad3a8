/*
 * Hosts the signed-in screen: a bottom navigation bar whose selections swap fragments in one
 * container, plus the sign-out path. onCreate seeds the language preference, restores the saved
 * token into ApiClient.authToken or signs out, and registers the callback ApiClient uses to force
 * a sign-out. The "app_prefs" file is shared state: logout clears it, handleNotificationIntent and
 * setGuestMode write flags to it. Fragments reach back through navigateToTab, loadUsageFragment,
 * loadInvoicesFragment and showCustomDialog, and intents from notifications or the live usage bar
 * land on the home tab.
 */
package com.elnonix.app.ui.dashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.ui.base.BaseActivity
import com.elnonix.app.ui.login.LoginActivity
import com.elnonix.app.utils.LiveUsageBarHelper
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sharedPrefs = getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

        // 🌟 ضمان اللغة العربية كافتراضي للتطبيق بالكامل (إذا لم يقم المستخدم بتغييرها مسبقاً)
        if (!sharedPrefs.contains("app_lang")) {
            // The contains check means a language the user already picked is never overwritten;
            // apply writes in the background.
            sharedPrefs.edit().putString("app_lang", "ar").apply()
        }

        setContentView(R.layout.activity_main)

        // The saved token is read only when none is held in memory. With none saved, logout()
        // runs, and the rest of onCreate still executes because finish() only schedules the end.
        if (ApiClient.authToken == null) {
            val savedToken = sharedPrefs.getString("token", null)
            if (savedToken != null) {
                ApiClient.authToken = savedToken
            } else {
                logout()
            }
        }

        // logout() touches views and starts an activity, so it is posted to the UI thread
        // whichever thread ApiClient calls it from.
        // Once finishing, this activity has signed out already: a later 401 (the login screen's auto-login) is not its own.
        ApiClient.onLogout = { runOnUiThread { if (!isFinishing) logout() } }

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        // Each selection builds a new fragment instance, so the tab's state is not kept between
        // visits.
        navView.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> loadFragment(DashboardFragment())
                R.id.nav_wallet -> loadFragment(WalletFragment())
                R.id.nav_services -> loadFragment(ServicesFragment())
                R.id.nav_profile -> loadFragment(ProfileFragment())
            }

            val menu = navView.menu
            // The chosen item's view grows to 1.2x and every other item returns to 1.0x over 200
            // ms; items whose view lookup returns null are skipped.
            for (i in 0 until menu.size()) {
                val menuItem = menu.getItem(i)
                val view = navView.findViewById<View>(menuItem.itemId)
                if(view != null) {
                    if (menuItem.itemId == item.itemId) {
                        view.background = null
                        view.animate().scaleX(1.2f).scaleY(1.2f).translationY(0f).setDuration(200).start()
                    } else {
                        view.background = null
                        view.animate().scaleX(1.0f).scaleY(1.0f).translationY(0f).setDuration(200).start()
                    }
                }
            }
            true
        }

        // Posting waits until the bar is laid out so the home item's view can be found; a duration
        // of 0 applies the 1.2x selected scale at once, since the direct load below does not go
        // through the listener.
        navView.post {
            val firstItemView = navView.findViewById<View>(R.id.nav_home)
            firstItemView?.animate()?.scaleX(1.2f)?.scaleY(1.2f)?.setDuration(0)?.start()
        }

        // Handle notification intent
        handleNotificationIntent(intent)

        // Request notification permission (Android 13+)
        requestNotificationPermission()

        // This runs on every create, including recreation from saved state, and replaces whatever
        // is in the container with a fresh dashboard.
        loadFragment(DashboardFragment())
    }

    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this, android.Manifest.permission.POST_NOTIFICATIONS
                ) != android.content.pm.PackageManager.PERMISSION_GRANTED
            ) {
                // 101 is the request code that onRequestPermissionsResult matches; nothing is
                // requested if the permission is already granted.
                requestPermissions(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 101)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked because only one permission is requested under 101; a
        // denial does nothing.
        if (requestCode == 101 && grantResults.isNotEmpty() &&
            grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // Permission granted - restore live bar from cache
            LiveUsageBarHelper.restoreFromCache(this)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent() calls return this intent rather than the one that
        // first launched the activity.
        setIntent(intent)
        handleNotificationIntent(intent)
    }

    private fun handleNotificationIntent(intent: Intent?) {
        // from_notification wins when both extras are set; either one lands on the home tab.
        if (intent != null && intent.getBooleanExtra("from_notification", false)) {
            navigateToTab(R.id.nav_home)
            // Flag the notification dot to be cleared once
            getSharedPreferences("freenet_notif_prefs", MODE_PRIVATE)
                .edit()
                .putBoolean("clear_dot_once", true)
                .apply()
        } else if (intent != null && intent.getBooleanExtra("from_live_bar", false)) {
            // open_renew only counts when from_live_bar is also set.
            if (intent.getBooleanExtra("open_renew", false)) {
                // Save flag for a pending renewal request
                getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    .edit().putBoolean("pending_open_renew", true).apply()
            }
            navigateToTab(R.id.nav_home)
        }
    }

    /**
     * Called both from onCreate and from the ApiClient callback; the live bar is dismissed before
     * the stored credentials go.
     */
    fun logout() {
        LiveUsageBarHelper.dismiss(this)

        val sharedPrefs = getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.remove("token")
        editor.remove("user_data")
        editor.remove("cached_dashboard_data")
        editor.apply()
        // Also remove token from freenet_prefs
        getSharedPreferences("freenet_prefs", Context.MODE_PRIVATE)
            .edit().remove("auth_token").apply()
        // Nulling the in-memory token matters: onCreate only falls back to saved preferences when
        // authToken is null, so a stale value would skip the sign-in check.
        ApiClient.authToken = null
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    /**
     * No back-stack entry is added, so Back leaves the activity instead of returning to the
     * previous tab.
     */
    fun loadFragment(fragment: Fragment) {
        // 🌟 إضافة أنيميشن انسيابي عند التنقل بين الصفحات من قاع الشاشة
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.fragment_enter_slide_up,
                R.anim.fragment_exit_fade,
                R.anim.fragment_enter_slide_up,
                R.anim.fragment_exit_fade
            )
            .replace(R.id.fragment_container, fragment)
            .commit()
    }

    fun navigateToTab(itemId: Int, bundle: Bundle? = null) {
        val navView: BottomNavigationView = findViewById(R.id.nav_view)

        // Selecting the wallet item through selectedItemId would run the listener, which builds a
        // WalletFragment without arguments. So a bundle forces a direct load. Setting isChecked
        // does not fire the listener, so the icon scaling is not updated.
        if (itemId == R.id.nav_wallet && bundle != null) {
            val walletFragment = WalletFragment()
            walletFragment.arguments = bundle

            // Manually update selection before replacing fragment
            val item = navView.menu.findItem(itemId)
            if (item != null) item.isChecked = true

            loadFragment(walletFragment)
            return
        }

        if (navView.menu.findItem(itemId) != null) {
            // Setting selectedItemId runs the selection listener, which loads the fragment and
            // animates the icons. Ids that are neither in the menu nor nav_plans are ignored.
            navView.selectedItemId = itemId
        } else if (itemId == R.id.nav_plans) {
            // Plans has no item in the menu — uncheck all nav items
            val menu = navView.menu
            // In exclusive mode one item always stays checked. Turning exclusivity off for group 0
            // lets every item be unchecked, and it is then restored.
            menu.setGroupCheckable(0, true, false)
            for (i in 0 until menu.size()) menu.getItem(i).isChecked = false
            menu.setGroupCheckable(0, true, true)
            loadFragment(PlansFragment())
        }
    }

    /**
     * Same uncheck steps as navigateToTab, so the bar shows no tab while the usage screen is open.
     */
    fun loadUsageFragment() {
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        // Uncheck all nav items during push navigation
        val menu = navView.menu
        menu.setGroupCheckable(0, true, false)
        for (i in 0 until menu.size()) menu.getItem(i).isChecked = false
        menu.setGroupCheckable(0, true, true)
        loadFragment(UsageFragment())
    }

    /**
     * Identical to loadUsageFragment except for the fragment loaded.
     */
    fun loadInvoicesFragment() {
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val menu = navView.menu
        menu.setGroupCheckable(0, true, false)
        for (i in 0 until menu.size()) menu.getItem(i).isChecked = false
        menu.setGroupCheckable(0, true, true)
        loadFragment(InvoicesFragment())
    }

    fun showCustomDialog(type: String, title: String, message: String) {
        val builder = AlertDialog.Builder(this)

        // Any type other than "success" uses the error layout. Both layouts need tvDialogTitle,
        // tvDialogMessage and btnDialogOk, or the lookups below fail.
        val layoutId = if (type == "success") R.layout.dialog_success else R.layout.dialog_error
        val dialogView = layoutInflater.inflate(layoutId, null)
        builder.setView(dialogView)

        val dialog = builder.create()
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog box.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialogView.findViewById<TextView>(R.id.tvDialogTitle).text = title
        dialogView.findViewById<TextView>(R.id.tvDialogMessage).text = message

        dialogView.findViewById<View>(R.id.btnDialogOk).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Stores is_sub_user and hides wallet, services and plans; home and profile stay. The fragment
     * currently shown is left as it is.
     */
    fun setGuestMode(isGuest: Boolean) {
        getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            .edit().putBoolean("is_sub_user", isGuest).apply()
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        navView.menu.findItem(R.id.nav_wallet)?.isVisible = !isGuest
        navView.menu.findItem(R.id.nav_services)?.isVisible = !isGuest
        navView.menu.findItem(R.id.nav_plans)?.isVisible = !isGuest
    }

}
