/*
 * Shows and edits the signed-in account's profile. loadCurrentProfileData reads edit permissions
 * from getSystemInfo, then fetches the dashboard to fill the fields and header, and it runs again
 * after each successful updateProfile save. The screen also binds up to two support contact cards
 * that open WhatsApp links, offers a language picker that restarts MainActivity, and routes
 * buttons into MainActivity and SubUsersActivity. A switch turns the live usage bar from
 * LiveUsageBarHelper on or off. Every programmatic isChecked write is wrapped in
 * isBindingLiveSwitch so that the switch's listener ignores it. Dashboard data fetched here is
 * cached as JSON under "cached_dashboard_data" in the "app_prefs" preferences.
 */
package com.elnonix.app.ui.dashboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.SupportContact
import com.elnonix.app.util.LocaleHelper
import com.elnonix.app.utils.LiveUsageBarHelper
import com.elnonix.app.utils.NotificationHelper
import com.google.android.material.switchmaterial.SwitchMaterial

import kotlinx.coroutines.launch

import org.json.JSONObject

class ProfileFragment : Fragment() {

    /** يمنع onCheckedChanged أثناء ضبط القيمة برمجيًا عند فتح الشاشة. */
    private var isBindingLiveSwitch = false

    /**
     * If inflating the layout throws, a centred red TextView with the exception message is
     * returned so the fragment still has a view. The null-safe id lookups in onViewCreated then
     * find nothing to bind.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return try {
            inflater.inflate(R.layout.fragment_profile, container, false)
        } catch (e: Exception) {
            e.printStackTrace()
            TextView(context).apply {
                text = "Error loading profile: ${e.message}"
                gravity = android.view.Gravity.CENTER
                setTextColor(android.graphics.Color.RED)
                textSize = 16f
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // These views are looked up once here and captured by the save listener. Reading them
        // again on each click is not needed.
        val etName = view.findViewById<EditText>(R.id.id_et_profile_name)
        val etPhone = view.findViewById<EditText>(R.id.id_et_profile_phone)
        val etPass = view.findViewById<EditText>(R.id.id_et_profile_pass)
        val btnSave = view.findViewById<View>(R.id.btnSaveProfile)

        // إظهار رقم الإصدار
        view.findViewById<TextView>(R.id.tvAppVersion)?.apply {
            text = "${getString(R.string.app_name)} 1.0.15"
        }

        //Load current profile data
        loadCurrentProfileData(view)

        loadNotifications()

        btnSave?.setOnClickListener {
            // A blank field becomes null, so only fields the user filled are passed. For example,
            // typing only a new name calls updateProfile(name, null, null).
            val nameStr = etName?.text?.toString()?.takeIf { it.isNotBlank() }
            val phoneStr = etPhone?.text?.toString()?.takeIf { it.isNotBlank() }
            val passStr = etPass?.text?.toString()?.takeIf { it.isNotBlank() }

            lifecycleScope.launch {
                try {
                    val response = ApiClient.api.updateProfile(nameStr, phoneStr, passStr)
                    if (response.isSuccessful) {
                        // The toast uses the body's "message" entry when present, otherwise the
                        // profile_updated string.
                        val msg = response.body()?.get("message")?.toString()
                            ?: getString(R.string.profile_updated)
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        // The password is cleared after success so the next save does not resend
                        // it. The reload then refreshes the header and the enabled and locked
                        // state of each field.
                        etPass?.setText("") // Clear password input on success
                        
                        // Reload
                        loadCurrentProfileData(view)
                    } else {
                        // Parse error message if possible
                        val errorStr = response.errorBody()?.string() ?: ""
                        val parsedMsg = try {
                            // A JSON error body with a "message" key shows that value. A JSON body
                            // without the key shows the whole error text. Text that is not a JSON
                            // object makes the constructor throw, which falls through to
                            // update_failed.
                            JSONObject(errorStr).optString("message", errorStr)
                        } catch (e: Exception) {
                            getString(R.string.update_failed)
                        }
                        Toast.makeText(context, parsedMsg, Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so the coroutine stops quietly when the fragment's
                    // lifecycle ends, instead of showing an error toast.
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // This binds logout and also starts the separate system-info request that fills the
        // support contact cards.
        setupActions(view)
        
        // Change language
        view.findViewById<View>(R.id.btnChangeLanguage)?.setOnClickListener {
            showLanguageDialog()
        }

        // This sets the switch and status pill from the stored setting before the listener is
        // attached, so the first state never triggers a toast.
        setupLiveBarToggle(view)

        // My invoices
        view.findViewById<View>(R.id.btnMyInvoices)?.setOnClickListener {
            (activity as? MainActivity)?.loadFragment(InvoicesFragment())
        }

        // Sub-users
        view.findViewById<View>(R.id.btnSubUsers)?.setOnClickListener {
            val intent = Intent(requireContext(), SubUsersActivity::class.java)
            startActivity(intent)
        }

        // Handle Extra Addons navigation
        view.findViewById<View>(R.id.btnExtraAddons)?.setOnClickListener {
            (activity as? MainActivity)?.navigateToTab(R.id.nav_services)
        }
        
    }

    /**
     * Two requests run in sequence in one coroutine: permissions first, then the dashboard. The
     * permission flags are only applied in the main-subscriber branch. Any dashboard failure, or
     * an unsuccessful response, leaves the fields as they were.
     */
    fun loadCurrentProfileData(view: View) {
        val etName = view.findViewById<EditText>(R.id.id_et_profile_name)
        val etPhone = view.findViewById<EditText>(R.id.id_et_profile_phone)
        val etPass = view.findViewById<EditText>(R.id.id_et_profile_pass)
        val tvHeaderName = view.findViewById<TextView>(R.id.tvHeaderName)
        val tvHeaderPhone = view.findViewById<TextView>(R.id.tvHeaderPhone)
        val imgProfileAvatar = view.findViewById<ImageView>(R.id.imgProfileAvatar)

        lifecycleScope.launch {
            // Default permissions = all allowed
            var allowName = true
            var allowPhone = true
            var allowPass = true
            try {
                val infoRes = ApiClient.api.getSystemInfo()
                val info = infoRes.body()
                if (infoRes.isSuccessful && info != null) {
                    info.permissions?.let { p ->
                        allowName = p.allowEditName
                        allowPhone = p.allowEditPhone
                        allowPass = p.allowEditPassword
                    }
                }
            } catch (e: Exception) {
                // Fallback to cached permissions first
                try {
                    // The cached flags are read only when the request throws. An unsuccessful HTTP
                    // response keeps the true defaults instead. If reading the preferences fails
                    // here, the coroutine ends and the dashboard is not loaded.
                    val cachedPrefs = requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    allowName = cachedPrefs.getBoolean("allow_edit_name", true)
                    allowPhone = cachedPrefs.getBoolean("allow_edit_phone", true)
                    allowPass = cachedPrefs.getBoolean("allow_edit_password", true)
                } catch (e2: Exception) {
                    return@launch
                }
            }

            try {
                val response = ApiClient.api.getDashboard()
                if (response.isSuccessful && response.body() != null) {
                    val dashData = response.body()!!
                    
                    // Cache the dashboard data
                    try {
                        // Caching and the live bar update are skipped once the fragment is
                        // detached. The empty catch keeps a failure there from stopping the form
                        // fill below.
                        context?.let { ctx ->
                            val cachePrefs = ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                            // This is the same "cached_dashboard_data" key that the live-bar
                            // toggle writes in setupLiveBarToggle, so either path refreshes the cached copy.
                            cachePrefs.edit().putString("cached_dashboard_data", com.google.gson.Gson().toJson(dashData)).apply()
                            
                            // Update the live usage bar
                            LiveUsageBarHelper.showOrUpdate(ctx, dashData)
                            
                        }
                    } catch (e: Exception) {}
                    
                    val sub = dashData.subscriber
                    // Either the isSubUser flag or a non-null subUser object switches the screen
                    // into sub-user mode.
                    val isSubUserMode = dashData.isSubUser == true || dashData.subUser != null

                    val layoutHeaderSubscriberId = view.findViewById<View>(R.id.layoutHeaderSubscriberId)
                    val tvHeaderSubscriberId = view.findViewById<TextView>(R.id.tvHeaderSubscriberId)
                    val btnMyInvoices = view.findViewById<View>(R.id.btnMyInvoices)
                    val btnSubUsers = view.findViewById<View>(R.id.btnSubUsers)
                    val btnExtraAddons = view.findViewById<View>(R.id.btnExtraAddons)

                    if (isSubUserMode) {
                        val subUser = dashData.subUser
                        etName?.setText(subUser?.name ?: "")
                        // In sub-user mode the phone is emptied, so save sends none, and locked with
                        // a placeholder hint. Name and password stay editable whatever the server
                        // permissions say.
                        etPhone?.setText("")
                        etPhone?.isEnabled = false
                        etPhone?.hint = "غير متاح لحسابات الضيوف"
                        
                        tvHeaderName?.text = subUser?.name ?: getString(R.string.app_name)
                        // The header line names the owning subscriber, falling back to the main
                        // subscriber's own name when the sub-user record has none.
                        tvHeaderPhone?.text = "تابع للمشترك: ${subUser?.mainSubscriberName ?: sub.name}"
                        layoutHeaderSubscriberId?.visibility = View.GONE
                        
                        // Server edit permissions are ignored in this branch. Name and password
                        // are always enabled here.
                        etName?.isEnabled = true
                        etPass?.isEnabled = true

                        // Hide restricted main user buttons from sub-user
                        btnMyInvoices?.visibility = View.GONE
                        btnSubUsers?.visibility = View.GONE
                        btnExtraAddons?.visibility = View.GONE
                    } else {
                        etName?.setText(sub.name ?: "")
                        etPhone?.setText(sub.phone ?: "")
                        
                        tvHeaderName?.text = sub.name ?: getString(R.string.app_name)
                        tvHeaderPhone?.text = sub.phone ?: "---"
                        
                        // The id badge is shown only when an id exists, prefixed with "#". Tapping
                        // it copies the id.
                        if (sub.id != null) {
                            tvHeaderSubscriberId?.text = "#${sub.id}"
                            layoutHeaderSubscriberId?.visibility = View.VISIBLE
                            
                            layoutHeaderSubscriberId?.setOnClickListener { v ->
                                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                                // The copied text is the id after toInt(), while the toast below
                                // interpolates sub.id directly.
                                val clip = ClipData.newPlainText("subscriber_id", sub.id.toInt().toString())
                                clipboard?.setPrimaryClip(clip)
                                // Scale bounce animation
                                v.animate()
                                    .scaleX(0.96f)
                                    .scaleY(0.96f)
                                    .setDuration(80)
                                    .withEndAction {
                                        v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                                    }
                                    .start()
                                Toast.makeText(requireContext(), "تم نسخ رقم المشترك: ${sub.id}", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            layoutHeaderSubscriberId?.visibility = View.GONE
                        }
                        
                        // The enabled state follows the permission flags. Each locked field gets a
                        // hint built from its label plus the locked string.
                        etName?.isEnabled = allowName
                        etPhone?.isEnabled = allowPhone
                        etPass?.isEnabled = allowPass

                        if (!allowName) etName?.hint = "${getString(R.string.hint_full_name)} (${getString(R.string.locked)})"
                        if (!allowPhone) etPhone?.hint = "${getString(R.string.hint_phone_number)} (${getString(R.string.locked)})"
                        if (!allowPass) etPass?.hint = "${getString(R.string.password)} (${getString(R.string.locked)})"

                        // Show sub-users button only when allowed, together with other main actions
                        val showSubUsers = dashData.subUsersSummary?.allowed == true
                        btnSubUsers?.visibility = if (showSubUsers) View.VISIBLE else View.GONE
                        btnMyInvoices?.visibility = View.VISIBLE
                        btnExtraAddons?.visibility = View.VISIBLE
                    }

                    // Load Avatar
                    imgProfileAvatar?.let {
                        // The avatar is requested only for a non-empty URL, after
                        // ApiClient.resolveImageUrl. ic_user is used while loading and on failure.
                        // Glide.with(fragment) ties the request to this fragment's lifecycle.
                        if (!sub.avatarUrl.isNullOrEmpty()) {
                            val resolvedUrl = ApiClient.resolveImageUrl(sub.avatarUrl)
                            Glide.with(this@ProfileFragment)
                                .load(resolvedUrl)
                                .placeholder(R.drawable.ic_user)
                                .error(R.drawable.ic_user)
                                .into(it)
                        }
                    }


                }
            } catch (e: Exception) {
                // Silently handled
            }
        }
    }

    /**
     * Wires the profile logout button to MainActivity.logout and then starts loading the support
     * contacts.
     */
    fun setupActions(view: View) {
        // Handle Logout in Profile
        view.findViewById<View>(R.id.btnLogout)?.setOnClickListener {
            (activity as? MainActivity)?.logout()
        }
        loadSupportContacts(view)
    }

    private fun loadSupportContacts(view: View) {
        val card1 = view.findViewById<View>(R.id.cardContact1)
        val card2 = view.findViewById<View>(R.id.cardContact2)

        // This is a separate getSystemInfo call from the one in loadCurrentProfileData. An
        // unsuccessful response leaves both cards in their layout state.
        lifecycleScope.launch {
            try {
                val resp = ApiClient.api.getSystemInfo()
                if (resp.isSuccessful && resp.body() != null) {
                    val data = resp.body()!!
                    val contacts = data.supportContacts ?: emptyList()
                    
                    // The first card takes the first contact. With an empty list it takes
                    // supportPhone wrapped as a "Support" contact, and with neither the card is
                    // hidden. Contacts after the second are never shown.
                    if (contacts.isNotEmpty()) {
                        // Bind Contact 1
                        bindContactCard(view, R.id.cardContact1, R.id.tvContact1Name, R.id.tvContact1Phone, R.id.btnContact1Action, contacts[0])
                    } else {
                        // Fallback to the single support phone number if the list is empty
                        val phone = data.supportPhone
                        if (!phone.isNullOrEmpty()) {
                            val legacyContact = SupportContact(name = "Support", phone = data.supportPhone)
                            bindContactCard(view, R.id.cardContact1, R.id.tvContact1Name, R.id.tvContact1Phone, R.id.btnContact1Action, legacyContact)
                        } else {
                            card1?.visibility = View.GONE
                        }
                    }

                    // The second card is shown only when the list has at least two entries. The
                    // supportPhone fallback never fills it.
                    if (contacts.size > 1) {
                        // Bind Contact 2
                        bindContactCard(view, R.id.cardContact2, R.id.tvContact2Name, R.id.tvContact2Phone, R.id.btnContact2Action, contacts[1])
                    } else {
                        card2?.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                // Silently ignore
            }
        }
    }

    /**
     * Fills one contact card. It changes nothing unless all four views exist under root, so a
     * missing id leaves that card as laid out.
     */
    private fun bindContactCard(
        root: View,
        cardId: Int,
        nameId: Int,
        phoneId: Int,
        btnId: Int,
        contact: SupportContact
    ) {
        val card = root.findViewById<View>(cardId)
        val tvName = root.findViewById<TextView>(nameId)
        val tvPhone = root.findViewById<TextView>(phoneId)
        val btnAction = root.findViewById<View>(btnId)

        if (card != null && tvName != null && tvPhone != null && btnAction != null) {
            card.visibility = View.VISIBLE
            // A missing name shows "Support" and a missing phone shows empty text.
            tvName.text = contact.name ?: "Support"
            tvPhone.text = contact.phone ?: ""
            
            btnAction.setOnClickListener {
                // A contact without a phone gets a button that does nothing when tapped.
                contact.phone?.let { openWhatsApp(it) }
            }
        }
    }

    private fun openWhatsApp(phone: String) {
        try {
            // The phone string is appended as given to the phone query parameter of the WhatsApp
            // send link, which is opened with ACTION_VIEW.
            val url = "https://api.whatsapp.com/send?phone=$phone"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = android.net.Uri.parse(url)
            startActivity(intent)
        } catch (e: Exception) {
            // Any failure to start the intent shows the "not installed" toast.
            Toast.makeText(context, "WhatsApp not installed", Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadNotifications() {
        // No-op
    }

    private fun showLanguageDialog() {
        // Item 0 maps to "en". Any other choice maps to "ar".
        val langs = arrayOf("English", "العربية")
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Choose Language")
        builder.setItems(langs) { _, which ->
            val lang = if (which == 0) "en" else "ar"
            setLocale(lang)
        }
        builder.show()
    }

    /**
     * After LocaleHelper.setLocale, MainActivity is started with NEW_TASK and CLEAR_TASK so the
     * whole task is rebuilt in the new language. The current activity is then finished.
     */
    private fun setLocale(langCode: String) {
        val ctx = requireContext()
        LocaleHelper.setLocale(ctx, langCode)
        // Restart activity
        val intent = Intent(ctx, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        activity?.finish()
    }

    /** عند العودة: مزامنة المفتاح مع [LiveUsageBarHelper] وإعادة الإظهار من البيانات المخزنة. */
    override fun onResume() {
        super.onResume()
        val root = view ?: return
        val ctx = context ?: return
        val sw = root.findViewById<SwitchMaterial>(R.id.switchLiveLockBar)
        val enabled = LiveUsageBarHelper.isEnabled(ctx)
        // This write is guarded so the listener does not act on it or show a toast.
        isBindingLiveSwitch = true
        sw?.isChecked = enabled
        isBindingLiveSwitch = false
        updateLiveBarStatePill(root, enabled)
        if (enabled && LiveUsageBarHelper.hasNotificationAccess(ctx)) {
            LiveUsageBarHelper.restoreFromCache(ctx)
        }
    }

    private fun setupLiveBarToggle(root: View) {
        // Without the switch, nothing is wired. The row click and the pill are not set up either.
        val sw = root.findViewById<SwitchMaterial>(R.id.switchLiveLockBar) ?: return
        val rowToggle = root.findViewById<View>(R.id.rowLiveBarToggle)
        val ctx = requireContext()
        val enabled = LiveUsageBarHelper.isEnabled(ctx)
        isBindingLiveSwitch = true
        sw.isChecked = enabled
        isBindingLiveSwitch = false
        updateLiveBarStatePill(root, enabled)

        // The pill is updated before any permission check, so it reflects the switch even when
        // enabling cannot show the bar yet.
        sw.setOnCheckedChangeListener { _, isChecked ->
            if (isBindingLiveSwitch) return@setOnCheckedChangeListener
            val c = context ?: return@setOnCheckedChangeListener
            updateLiveBarStatePill(root, isChecked)
            if (isChecked) {
                if (!LiveUsageBarHelper.hasNotificationAccess(c)) {
                    // The enabled flag is saved even without notification access. After the user
                    // grants access and returns, onResume restores the bar from cache.
                    LiveUsageBarHelper.setEnabled(c, true)
                    handleMissingNotificationPermission(c)
                    return@setOnCheckedChangeListener
                }
                // When setEnabled returns false, a fresh dashboard is fetched, cached under the
                // same key, and passed to showOrUpdate. The toast then reports whether that call
                // returned true.
                if (LiveUsageBarHelper.setEnabled(c, true)) {
                    Toast.makeText(c, getString(R.string.live_bar_enabled_toast), Toast.LENGTH_LONG).show()
                } else {
                    // The view lifecycle scope cancels this request if the view is destroyed. The
                    // isAdded check keeps getString from running on a detached fragment.
                    viewLifecycleOwner.lifecycleScope.launch {
                        var ok = false
                        try {
                            val response = ApiClient.api.getDashboard()
                            if (response.isSuccessful && response.body() != null) {
                                val dashData = response.body()!!
                                c.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                                    .putString("cached_dashboard_data", com.google.gson.Gson().toJson(dashData))
                                    .apply()
                                ok = LiveUsageBarHelper.showOrUpdate(c, dashData)
                            }
                        } catch (_: Exception) { }
                        if (isAdded) {
                            Toast.makeText(
                                c,
                                if (ok) getString(R.string.live_bar_enabled_toast) else getString(R.string.error_loading_data),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            } else {
                LiveUsageBarHelper.setEnabled(c, false)
                Toast.makeText(c, getString(R.string.live_bar_disabled_toast), Toast.LENGTH_SHORT).show()
            }
        }
        // Tapping anywhere on the row flips the switch, which goes through the same listener as a
        // direct tap.
        rowToggle?.setOnClickListener {
            sw.toggle()
        }
    }

    /** شارة «مُفعّل / مطفأ» داخل بطاقة المفتاح — تتلوّن تلقائياً بالأخضر أو الرمادي. */
    private fun updateLiveBarStatePill(root: View, enabled: Boolean) {
        // Returns early when the pill view is absent. Otherwise the text, text colour and
        // translucent background tint are each chosen by the enabled flag.
        val pill = root.findViewById<TextView>(R.id.tvLiveBarStatePill) ?: return
        val textColor = if (enabled) 0xFF10B981.toInt() else 0xFF94A3B8.toInt()
        pill.text = getString(if (enabled) R.string.live_bar_state_on else R.string.live_bar_state_off)
        pill.setTextColor(textColor)
        pill.backgroundTintList = ColorStateList.valueOf(
            if (enabled) 0x22_10_B9_81 else 0x22_64_74_8B
        )
    }

    /**
     * The permission request is made only on Android 13+ while posting is blocked and the system
     * says a rationale should be shown. Every other case shows a dialog leading to a settings
     * screen, including a permission never asked before, a permanently denied one, app-level
     * notifications switched off, or a blocked channel.
     */
    private fun handleMissingNotificationPermission(ctx: Context) {
        val needsPrompt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !NotificationHelper.canPostNotifications(ctx)
        if (needsPrompt && shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
            (activity as? MainActivity)?.requestNotificationPermission()
            Toast.makeText(ctx, getString(R.string.live_bar_notif_perm_desc), Toast.LENGTH_LONG).show()
            return
        }
        // إذا تم رفض الإذن نهائياً، أو كانت قناتنا هي المشكلة، نتوجه للإعدادات
        val isAppNotifEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat.from(ctx).areNotificationsEnabled()
        } else true

        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.getNotificationChannel(LiveUsageBarHelper.LIVE_CHANNEL_ID)
        } else null
        // A channel that has not been created yet returns null and counts as not blocked.
        val isChannelBlocked = channel != null && channel.importance == android.app.NotificationManager.IMPORTANCE_NONE

        // Channel settings are opened only when the permission is fine, app notifications are on
        // and only the live channel is blocked. Otherwise Android 8+ opens the app's notification
        // settings, and older versions open the app details screen.
        val showChannelSettings = !needsPrompt && isAppNotifEnabled && isChannelBlocked

        AlertDialog.Builder(ctx)
            .setTitle(getString(R.string.live_bar_notif_perm_title))
            .setMessage(getString(R.string.live_bar_notif_perm_desc))
            .setPositiveButton(getString(R.string.live_bar_open_settings)) { _, _ ->
                try {
                    val intent = Intent()
                    if (showChannelSettings && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, ctx.packageName)
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, LiveUsageBarHelper.LIVE_CHANNEL_ID)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, ctx.packageName)
                    } else {
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = android.net.Uri.fromParts("package", ctx.packageName, null)
                    }
                    startActivity(intent)
                } catch (_: Exception) { }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
