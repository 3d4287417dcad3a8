/*
 * Shows a subscriber's account dashboard in a fragment. It fetches system info and the dashboard
 * payload through ApiClient, caches the payload as JSON in app_prefs, and binds it into cards for
 * quota, status, invoices, offers, peer services, speed and family control. loadData is the entry
 * point for every refresh: view creation, a swipe, the five-minute loop, and sheets, dialogs or
 * launched activities that report success. It binds the cached copy first and then the network
 * copy, and both go through bindUI. bindUI also writes derived values back into preferences and
 * attaches the handlers that start renewal, payment, voucher and navigation flows. Those flows run
 * as lifecycleScope coroutines and mostly end by reloading or by switching tabs in the host
 * MainActivity.
 */
package com.elnonix.app.ui.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.DashboardResponse
import com.elnonix.app.utils.LiveUsageBarHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Per-instance state is limited to refreshJob, countdownTimer and the last* fields. Every view is
 * looked up again on each bind, so bindUI can run repeatedly on the same view, and each run
 * overwrites the visibility, texts and listeners left by the previous one.
 */
class DashboardFragment : Fragment() {

    /**
     * Holds the periodic reload loop so that startAutoRefresh can cancel it before starting
     * another; null until the first view is created.
     */
    private var refreshJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    /**
     * Wires the swipe gesture and the notification button, performs the first load and starts the
     * periodic loop. The swipe listener and the first call both pass this view, so those reloads
     * bind into the view that exists now.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipeRefresh.setColorSchemeResources(R.color.brand_primary)
        // During a swipe, loadData skips the cached copy and the shimmer, and its finally block
        // clears the refreshing spinner once the request ends.
        swipeRefresh.setOnRefreshListener {
            loadData(view)
        }
        
        // loadData only launches a coroutine for the network part, so the listeners below are
        // attached without waiting for any request.
        loadData(view)
        
        // Hook status notification dot click
        val btnNotifications = view.findViewById<View>(R.id.btnNotifications)
        btnNotifications?.setOnClickListener {
            showNotificationInbox()
        }
        
        // Start auto-refresh
        startAutoRefresh()
    }

    /**
     * The loop lives in lifecycleScope, which follows the fragment rather than its view, and ends
     * only when cancelled here or when the fragment is destroyed.
     */
    private fun startAutoRefresh() {
        // onViewCreated runs again each time the view is recreated while the fragment survives.
        // Without this cancel, every recreation would add another five-minute loop.
        refreshJob?.cancel()
        refreshJob = lifecycleScope.launch {
            while (true) {
                delay(5 * 60 * 1000L) // 5 minutes
                // Skips a tick when the fragment has no view, instead of letting requireView
                // throw; the loop keeps running and tries again five minutes later.
                if (isAdded && view != null) {
                    loadData(requireView())
                }
            }
        }
    }

    // Last bound dashboard data and status
    private var lastDashboardData: DashboardResponse? = null
    /**
     * Status summary from the latest bindUI run: the label, its text color and whether the state
     * counts as an alert, meaning anything but a clean connection. The starting color equals the
     * offline color in bindUI.
     */
    private var lastStatusText: String = ""
    private var lastStatusColor: String = "#94A3B8"
    private var lastStatusIsAlert: Boolean = false

    /**
     * Binds cached data at once, then fetches fresh data and binds it again. Views are looked up
     * on the passed view on every call. The network part runs in a lifecycleScope coroutine, so
     * the method returns before any request finishes. Being internal, it can also be called from
     * elsewhere in the module.
     */
    internal fun loadData(view: View) {
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvBalance = view.findViewById<TextView>(R.id.tvBalance)
        val tvPlan = view.findViewById<TextView>(R.id.tvPlan)
        val progressMeter = view.findViewById<ProgressBar>(R.id.progressMeter)
        val tvMeterValue = view.findViewById<TextView>(R.id.tvMeterValue)
        val tvMeterUnit = view.findViewById<TextView>(R.id.tvMeterUnit)
        val tvUsedGB = view.findViewById<TextView>(R.id.tvUsedGB)
        val tvRemainingGB = view.findViewById<TextView>(R.id.tvRemainingGB)
        val tvTotalGB = view.findViewById<TextView>(R.id.tvTotalGB)
        val btnRenew = view.findViewById<View>(R.id.btnRenew)
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        val shimmer = view.findViewById<com.facebook.shimmer.ShimmerFrameLayout>(R.id.shimmerDashboard)
        val layoutContent = view.findViewById<View>(R.id.layoutDashboardContent)

        // Show cached data first for instant display (only when not refreshing)
        val prefs = requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // The key holds the Gson JSON written after the last successful fetch; a missing key, as
        // on a first run, leads straight to the shimmer.
        val cachedJson = prefs.getString("cached_dashboard_data", null)
        // During a swipe the cached copy is not rebound, so the screen keeps what it shows until
        // fresh data arrives.
        if (cachedJson != null && !(swipeRefresh?.isRefreshing ?: false)) {
            try {
                // A cached string that no longer parses into DashboardResponse is dropped by the
                // outer empty catch, and the code falls through to the shimmer check.
                val cachedData = com.google.gson.Gson().fromJson(cachedJson, DashboardResponse::class.java)
                if (cachedData != null) {
                    // Content is made visible before binding. If bindUI throws partway, the inner
                    // catch leaves a partly filled screen rather than the shimmer.
                    shimmer?.stopShimmer()
                    shimmer?.visibility = View.GONE
                    layoutContent?.visibility = View.VISIBLE
                    try {
                        bindUI(this, tvName, view, tvBalance, tvPlan, btnRenew, progressMeter, tvMeterValue, tvMeterUnit, tvRemainingGB, tvUsedGB, tvTotalGB, cachedData)
                    } catch (_: Exception) {}
                }
            } catch (_: Exception) {}
        }

        // Show shimmer if no cached content yet
        if (!(swipeRefresh?.isRefreshing ?: false) && (layoutContent?.visibility != View.VISIBLE)) {
            // Reached only while the content is hidden. After a cached bind, or after any earlier
            // load on this view whose finally block showed the content, the shimmer is skipped, so
            // periodic refreshes do not flash placeholders.
            shimmer?.visibility = View.VISIBLE
            shimmer?.startShimmer()
            layoutContent?.visibility = View.GONE
        }

        // Normal data loading
        lifecycleScope.launch {
            // The coroutine follows the fragment's lifecycle, not the view's, so it can start
            // after the fragment has been removed; this exit avoids requests nobody will see.
            if (!isAdded) return@launch
            // The inner try isolates the system-info call, so its failure never blocks the
            // dashboard request. The outer try handles dashboard errors and always reaches the
            // finally block that removes the shimmer.
            try {
                try {
                    val infoResponse = ApiClient.api.getSystemInfo()
                    // isAdded is checked again because the fragment may have been detached while
                    // getSystemInfo was suspended. A failed status or an empty body only skips the
                    // logo and name updates.
                    if (infoResponse.isSuccessful && infoResponse.body() != null && isAdded) {
                        val info = infoResponse.body()!!
                        if (!info.logoUrl.isNullOrEmpty()) {
                            // Saved before bindUI runs on the network copy, so a non-blank
                            // subscriber logoUrl in that payload overwrites this same key
                            // afterwards.
                            prefs.edit().putString("logo_url", info.logoUrl).apply()
                            // The logo is also handed to the live usage bar helper for
                            // prefetching, but only while a context is still available.
                            context?.let { LiveUsageBarHelper.prefetchNetworkLogo(it, info.logoUrl) }
                            val imgProfile = view.findViewById<ImageView>(R.id.imgProfile)
                            if (imgProfile != null) {
                                // Glide is bound to the fragment, so the request follows the
                                // fragment's lifecycle; the bundled logo is shown while loading
                                // and on failure.
                                com.bumptech.glide.Glide.with(this@DashboardFragment)
                                    .load(ApiClient.resolveImageUrl(info.logoUrl))
                                    .placeholder(R.drawable.logo)
                                    .error(R.drawable.logo)
                                    .into(imgProfile)
                            }
                        }
                        // Store app name from API if available
                        if (!info.appName.isNullOrBlank()) {
                            // The same order applies: bindUI runs afterwards and overwrites
                            // app_name with brandName when that is non-blank.
                            prefs.edit().putString("app_name", info.appName).apply()
                        }
                    }
                } catch (_: Exception) {
                    // Ignore system info errors here
                }

                // This call sits outside the inner catch, so a network or parsing exception goes
                // to the outer catch below, which shows a toast.
                val response = ApiClient.api.getDashboard()
                // Rechecked after suspending, as above. Returning here still runs the finally
                // block, which checks isAdded itself.
                if (!isAdded) return@launch
                if (response.isSuccessful && response.body() != null) {
                    val data = response.body()!!
                    
                    // Cache response for next quick load
                    try {
                        // Overwrites the cache before binding; a serialization failure only loses
                        // the cache update, not the bind.
                        prefs.edit().putString("cached_dashboard_data", com.google.gson.Gson().toJson(data)).apply()
                    } catch (_: Exception) {}
                    
                    // --- Rendering of valid data ---
                    bindUI(this@DashboardFragment, tvName, view, tvBalance, tvPlan, btnRenew, progressMeter, tvMeterValue, tvMeterUnit, tvRemainingGB, tvUsedGB, tvTotalGB, data)

                    // Sync the daily usage curve when the response carries none
                    context?.let { ctx ->
                        val hasDaily = !data.subscription.recentDailyBytes.isNullOrEmpty()
                        // Starts a curve sync only when the payload has no recentDailyBytes and
                        // LiveUsageBarHelper reports the feature on and a sync due. It runs in its
                        // own coroutine, so this load's finally block hides the shimmer without
                        // waiting for it.
                        if (!hasDaily && LiveUsageBarHelper.isEnabled(ctx) && LiveUsageBarHelper.shouldSyncDailyCurve(ctx)) {
                            lifecycleScope.launch { cacheUsageBars(ctx, data) }
                        }
                    }

                } else {
                    // A failed status or an empty body shows the host's error dialog but leaves on
                    // screen whatever was bound before, cached or not.
                    if (isAdded) {
                        (activity as? MainActivity)?.showCustomDialog("error", getString(R.string.error), getString(R.string.error_loading_data))
                    }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that lifecycle teardown ends the coroutine normally
                // instead of showing an error toast. The catches in updateSpeed, performRenewal,
                // executeDeferredRenewal and performHotspotLogout do the same.
                if (e is kotlinx.coroutines.CancellationException) throw e
                if (isAdded) {
                    Toast.makeText(context, "Error loading dashboard: ${e.message}", Toast.LENGTH_SHORT).show()
                    // An unauthorized failure is recognised only when the exception message
                    // contains "401"; a match logs out through MainActivity when that is the host.
                    if (e.message?.contains("401") == true) {
                        (activity as? MainActivity)?.logout()
                    }
                }
            } finally {
                // Runs on success, error and early return alike, so no completed attempt leaves
                // the shimmer on screen while the fragment is attached.
                if (isAdded) {
                    // Clears the spinner only if it is showing, which leaves the swipe layout
                    // untouched on non-swipe loads.
                    if (swipeRefresh?.isRefreshing == true) swipeRefresh.isRefreshing = false
                    // Hide shimmer, show content
                    shimmer?.stopShimmer()
                    shimmer?.visibility = View.GONE
                    layoutContent?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Fills every dashboard section from one DashboardResponse, using fragment for all context,
     * string and navigation calls. Later sections can override visibility set earlier: tvName, the
     * renew button and the plan-change button are each set more than once, and the last assignment
     * for the account type wins. It also writes currency, balance, phone, name, logo, brand, user
     * id and the peer-services flag into app_prefs, starts the expiry countdown, fires usage
     * alerts and updates the live usage bar.
     */
    private fun bindUI(
        fragment: DashboardFragment,
        tvName: TextView,
        view: View,
        tvBalance: TextView,
        tvPlan: TextView,
        btnRenew: View,
        progressMeter: ProgressBar,
        tvMeterValue: TextView,
        tvMeterUnit: TextView,
        tvRemainingGB: TextView?,
        tvUsedGB: TextView?,
        tvTotalGB: TextView?,
        data: DashboardResponse
    ) {
                    // A null currency symbol is treated as EGP. For display, only EGP is swapped
                    // for a local-script label and other symbols are shown unchanged; the raw
                    // symbol, not the label, is what gets stored.
                    val currency = data.subscriber.currencySymbol ?: "EGP"
                    val currencyStr = if (currency == "EGP") "ج.م" else currency
                    
                    // Store balance and currency for other functions
                    fragment.requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                        .putString("app_currency", currency)
                        .putFloat("app_balance", (data.subscriber.balance ?: 0.0).toFloat())
                        .putString("user_phone", data.subscriber.phone ?: "")
                        .putString("user_name", data.subscriber.name ?: "")
                        .apply()
                        
                    // logo_url and app_name are only overwritten by non-blank values, so a payload
                    // without them keeps what system info or an earlier bind stored.
                    if (!data.subscriber.logoUrl.isNullOrBlank()) {
                        fragment.requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                            .putString("logo_url", data.subscriber.logoUrl)
                            .apply()
                    }
                    
                    if (!data.subscriber.brandName.isNullOrBlank()) {
                        fragment.requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                            .putString("app_name", data.subscriber.brandName)
                            .apply()
                    }
                        
                    // Provisional: in guest mode the branch further down replaces this with the
                    // sub-user's name.
                    tvName.text = data.subscriber.name ?: "User"

                    // --- Dynamic Avatar rendering ---
                    val imgUserAvatar = view.findViewById<ImageView>(R.id.imgUserAvatar)
                    // Nothing is loaded when avatarUrl is null or empty, so the image keeps
                    // whatever it showed before, including an avatar from an earlier bind.
                    if (imgUserAvatar != null && !data.subscriber.avatarUrl.isNullOrEmpty()) {
                        com.bumptech.glide.Glide.with(fragment)
                            .load(ApiClient.resolveImageUrl(data.subscriber.avatarUrl))
                            .placeholder(R.drawable.ic_user)
                            .error(R.drawable.ic_user)
                            .into(imgUserAvatar)
                    }

                    val tvUsername = view.findViewById<TextView>(R.id.tvUsername)
                    // The handle is shown with a leading @ and hidden when absent. In guest mode
                    // the same view can later be reused for the owner's name.
                    if (!data.subscriber.username.isNullOrEmpty()) {
                        tvUsername?.text = "@" + data.subscriber.username
                        tvUsername?.visibility = View.VISIBLE
                    } else {
                        tvUsername?.visibility = View.GONE
                    }

                    // --- Subscriber ID strip ---
                    val layoutSubscriberIdStrip = view.findViewById<View>(R.id.layoutSubscriberIdStrip)
                    val tvSubscriberIdBadge = view.findViewById<TextView>(R.id.tvSubscriberIdBadge)
                    val tvCopySubscriberIdLabel = view.findViewById<TextView>(R.id.tvCopySubscriberIdLabel)

                    // The id strip and the stored user_id are only for main accounts. A payload
                    // flagged isSubUser hides the strip and leaves any previously stored user_id
                    // in place. The !! is covered by the null check in the same condition.
                    if (data.subscriber.id != null && data.isSubUser != true) {
                        fragment.requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                            .putInt("user_id", data.subscriber.id!!)
                            .apply()
                        tvSubscriberIdBadge?.text = "#${data.subscriber.id}"
                        layoutSubscriberIdStrip?.visibility = View.VISIBLE
                        // The listener captures this payload, so it copies the id from the bind
                        // that set it; a later bind replaces it with its own listener.
                        layoutSubscriberIdStrip?.setOnClickListener { clicked ->
                            val clipboard = fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as? android.content.ClipboardManager
                            clipboard?.setPrimaryClip(android.content.ClipData.newPlainText("subscriber_id", data.subscriber.id!!.toString()))
                            // Button pulse animation + visual feedback
                            clicked.animate().scaleX(0.97f).scaleY(0.97f).setDuration(80).withEndAction {
                                clicked.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                            }.start()
                            // The label turns to a green confirmation and is restored after 1600
                            // ms, unless the fragment has been removed by then. The press effect
                            // is two chained animations: 80 ms down to 97 percent scale, then 100
                            // ms back to full size.
                            tvCopySubscriberIdLabel?.text = "✓ تم النسخ"
                            tvCopySubscriberIdLabel?.setTextColor(android.graphics.Color.parseColor("#34D399"))
                            clicked.postDelayed({
                                if (fragment.isAdded) {
                                    tvCopySubscriberIdLabel?.text = "نسخ"
                                    tvCopySubscriberIdLabel?.setTextColor(android.graphics.Color.parseColor("#7DD3FC"))
                                }
                            }, 1600)
                            Toast.makeText(fragment.requireContext(), "تم نسخ رقم المشترك: ${data.subscriber.id}", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        layoutSubscriberIdStrip?.visibility = View.GONE
                    }

                    // Uses the default locale, so the decimal separator follows the device; a null
                    // balance shows as 0.00 and 12.5 shows as 12.50. The currency label is
                    // appended inside a colored font tag that Html.fromHtml turns into a styled
                    // span.
                    val balanceStr = String.format("%.2f", data.subscriber.balance ?: 0.0)
                    tvBalance.text = android.text.Html.fromHtml(
                        "$balanceStr <font color='#38BDF8'>$currencyStr</font>",
                        android.text.Html.FROM_HTML_MODE_LEGACY
                    )

                    // The parent plan's name wins when present; otherwise the subscription's
                    // current plan is shown.
                    val displayPlanName = data.subscription.parentPlan?.planName ?: data.subscription.currentPlan
                    tvPlan.text = displayPlanName

                    val tvPlanTypeBadge = view.findViewById<TextView>(R.id.tvPlanTypeBadge)
                    val planTypeLabel = data.subscription.planTypeLabel
                    if (!planTypeLabel.isNullOrEmpty() && tvPlanTypeBadge != null) {
                        tvPlanTypeBadge.text = data.subscription.planTypeLabel
                        tvPlanTypeBadge.visibility = View.VISIBLE
                        // Only the three known plan types set a tint; any other value leaves the
                        // badge's previous tint in place.
                        when (data.subscription.planType) {
                            "prepaid" -> tvPlanTypeBadge.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#10B981"))
                            "postpaid" -> tvPlanTypeBadge.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#3B82F6"))
                            "fup" -> tvPlanTypeBadge.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#F59E0B"))
                        }
                    } else {
                        tvPlanTypeBadge?.visibility = View.GONE
                    }

                    val cardDailyUsage = view.findViewById<View>(R.id.cardDailyUsage)
                    val dailyUsage = data.subscription.dailyUsage
                    // The daily card needs dailyUsage in the payload, the card in the layout, a
                    // daily limit flag and a limit above zero; every other case hides it.
                    if (dailyUsage != null && cardDailyUsage != null) {
                        val progressDaily = view.findViewById<ProgressBar>(R.id.progressDaily)
                        val tvDailyTotal = view.findViewById<TextView>(R.id.tvDailyTotal)
                        val tvDailyLimit = view.findViewById<TextView>(R.id.tvDailyLimit)
                        val tvDailyUsageTitle = view.findViewById<TextView>(R.id.tvDailyUsageTitle)
                        
                        tvDailyUsageTitle?.text = fragment.getString(R.string.consumption_today)
                        
                        // Bytes are converted with 1024-based units, and GB is used from 1024 MB
                        // upward. For example 1610612736 bytes is 1536 MB and shows as 1.50 GB,
                        // while 524288000 bytes is 500 MB and shows as 500 MB.
                        val usedMb = dailyUsage.usedBytes / (1024.0 * 1024.0)
                        val limitMb = dailyUsage.limitBytes / (1024.0 * 1024.0)
                        
                        val usedStr = if (usedMb >= 1024.0) String.format("%.2f GB", usedMb / 1024.0)
                                      else String.format("%.0f MB", usedMb)
                                      
                        if (dailyUsage.hasDailyLimit && limitMb > 0) {
                            progressDaily.visibility = View.VISIBLE
                            progressDaily.progress = dailyUsage.percentage
                            // The color follows how much of the day's allowance remains. A
                            // percentage of 40 leaves 60 and stays cyan, 65 leaves 35 and turns
                            // amber, and 85 leaves 15 and turns red. Only the first color of each
                            // pair is used.
                            val remPct = 100 - dailyUsage.percentage
                            val dailyColorPair = when {
                                remPct >= 50 -> "#0EA5E9" to "#22D3EE"
                                remPct >= 20 -> "#F59E0B" to "#FCD34D"
                                else -> "#E11D48" to "#FDA4AF"
                            }
                            progressDaily.progressTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor(dailyColorPair.first))
                            // The track is white with a 0x15 alpha prefix, which gives a faint
                            // track whatever the card color.
                            progressDaily.progressBackgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#15FFFFFF"))
                            
                            val limitStr = if (limitMb >= 1024.0) String.format("%.2f GB", limitMb / 1024.0)
                                           else String.format("%.0f MB", limitMb)
                                           
                            tvDailyTotal.text = usedStr
                            tvDailyLimit.text = "${fragment.getString(R.string.limit)}: $limitStr"
                            tvDailyLimit.visibility = View.VISIBLE
                            cardDailyUsage.visibility = View.VISIBLE
                        } else {
                            cardDailyUsage.visibility = View.GONE
                        }
                    } else {
                        cardDailyUsage?.visibility = View.GONE
                    }

                    // Inline Quick Action Buttons in Card
                    view.findViewById<View>(R.id.btnChangePlanInline)?.setOnClickListener {
                        // These quick actions are wired on every bind, including guest mode, where
                        // the change-plan button is hidden later. navigateMain does nothing unless
                        // the host is MainActivity.
                        navigateMain(fragment) { it.navigateToTab(R.id.nav_plans) }
                    }
                    view.findViewById<View>(R.id.btnRechargeInline)?.setOnClickListener {
                        navigateMain(fragment) { it.navigateToTab(R.id.nav_wallet) }
                    }

                    // Click listener for quota card
                    view.findViewById<View>(R.id.cardDailyUsage)?.setOnClickListener {
                        // The daily card and the details button both open the usage screen; the
                        // card gets this listener even when it was hidden above.
                        navigateMain(fragment) { it.loadUsageFragment() }
                    }
                    view.findViewById<View>(R.id.btnUsageDetails)?.setOnClickListener {
                        navigateMain(fragment) { it.loadUsageFragment() }
                    }

                    // Click listener for invoice shortcut button
                    view.findViewById<View>(R.id.btnInvoices)?.setOnClickListener {
                        navigateMain(fragment) { it.loadInvoicesFragment() }
                    }
                    
                    // Show renew button for all accounts
                    btnRenew.visibility = View.VISIBLE
                    // This visibility is only a starting point. The guest and voucher branches
                    // further down hide the button again, and the later assignment wins.
                    btnRenew.setOnClickListener { fragment.performRenewal() }

        // Either signal counts: a true isSubUser or any subUser object puts the bind in guest
        // mode. That hides owner-only cards and drives setGuestMode, the peer-services flag, the
        // overdue card and the offers card.
        val isSubUserMode = data.isSubUser == true || data.subUser != null

        // Guest mode overrides the earlier name with the sub-user's name, falling back to the
        // subscriber's name and then to a fixed label, and it replaces the welcome line.
        if (isSubUserMode) {
            // Simplified design for Sub-User / Guest Mode
            tvName.text = data.subUser?.name ?: data.subscriber.name ?: "Guest"
            val tvWelcome = view.findViewById<TextView>(R.id.tvWelcome)
            tvWelcome?.text = "مرحباً بك (حساب ضيف) 👤"
            
            // When the owner's name is known, the handle view is reused to show it, replacing the
            // @username set earlier; otherwise the handle keeps its earlier state.
            if (!data.subUser?.mainSubscriberName.isNullOrEmpty()) {
                tvUsername?.text = "تابع للمشترك: ${data.subUser?.mainSubscriberName}"
                tvUsername?.visibility = View.VISIBLE
            }
            
            // Hide balance card, renew button, plan change and owner-only cards for guests
            view.findViewById<View>(R.id.cardBalance)?.visibility = View.GONE
            // Hides what a guest cannot act on. The voucher and family sections below repeat some
            // of these hides, so they stay hidden whichever branch runs there.
            btnRenew.visibility = View.GONE
            view.findViewById<View>(R.id.btnChangePlanInline)?.visibility = View.GONE
            view.findViewById<View>(R.id.cardGuestsHub)?.visibility = View.GONE
            
            view.findViewById<View>(R.id.cardFamilyControl)?.visibility = View.GONE
            view.findViewById<View>(R.id.btnInvoices)?.visibility = View.GONE
        } else {
            // Owners always get the invoices shortcut back, because a guest-mode bind hides it.
            view.findViewById<View>(R.id.btnInvoices)?.visibility = View.VISIBLE
            
            // Render Guests Hub Card
            val cardGuestsHub = view.findViewById<View>(R.id.cardGuestsHub)
            val summary = data.subUsersSummary
            if (cardGuestsHub != null) {
                // The hub needs a summary whose allowed flag is true; a missing summary hides it.
                if (summary != null && summary.allowed) {
                    cardGuestsHub.visibility = View.VISIBLE
                    
                    val tvGuestsHubBadge = view.findViewById<TextView>(R.id.tvGuestsHubBadge)
                    // The badge shows online guests first, then the total, then an invitation when
                    // there are none. For example totalCount 3 with onlineCount 1 shows the online
                    // count in green, and totalCount 3 with onlineCount 0 shows the total in blue.
                    if (summary.totalCount > 0) {
                        if (summary.onlineCount > 0) {
                            tvGuestsHubBadge?.text = "${summary.onlineCount} متصل 🟢"
                            tvGuestsHubBadge?.setTextColor(android.graphics.Color.parseColor("#10B981"))
                        } else {
                            tvGuestsHubBadge?.text = "${summary.totalCount} ضيوف"
                            tvGuestsHubBadge?.setTextColor(android.graphics.Color.parseColor("#38BDF8"))
                        }
                    } else {
                        tvGuestsHubBadge?.text = "إضافة ضيف +"
                        tvGuestsHubBadge?.setTextColor(android.graphics.Color.parseColor("#38BDF8"))
                    }
                    
                    cardGuestsHub.setOnClickListener {
                        val intent = Intent(fragment.requireContext(), SubUsersActivity::class.java)
                        fragment.startActivity(intent)
                    }
                } else {
                    cardGuestsHub.visibility = View.GONE
                }
            }
        }

        // Tell MainActivity whether guest mode is active
        (fragment.activity as? MainActivity)?.setGuestMode(isSubUserMode)

        // Render Peer Services Tray
        val layoutPeerServices = view.findViewById<View>(R.id.cardPeerServices)
        val peerServices = data.peerServices
        // Forced off in guest mode and when peerServices is missing or anyEnabled is false. It is
        // stored in app_prefs on every bind, whether or not this layout has the card.
        val isPeerServicesEnabled = !isSubUserMode && peerServices != null && peerServices.anyEnabled
        
        // Cache state to SharedPreferences
        fragment.requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("peer_services_enabled", isPeerServicesEnabled)
            .apply()
            
        if (layoutPeerServices != null) {
            // peerServices is checked for null again here, so its fields can be read directly
            // inside the branch.
            if (isPeerServicesEnabled && peerServices != null) {
                layoutPeerServices.visibility = View.VISIBLE
                // Each allowed service adds its tab title, and the titles are joined with a spaced
                // bullet. An empty list, which happens when anyEnabled is true but none of the
                // three flags is, falls back to the generic subtitle.
                val allowedServices = mutableListOf<String>()
                if (peerServices.allowTransfer) allowedServices.add(fragment.getString(R.string.peer_tab_transfer))
                if (peerServices.allowVoucher) allowedServices.add(fragment.getString(R.string.peer_tab_voucher))
                if (peerServices.allowRenew) allowedServices.add(fragment.getString(R.string.peer_tab_renew))
                
                val tvPeerServicesDesc = view.findViewById<TextView>(R.id.tvPeerServicesDesc)
                tvPeerServicesDesc?.text = if (allowedServices.isNotEmpty()) {
                    allowedServices.joinToString(" • ")
                } else {
                    fragment.getString(R.string.peer_services_subtitle)
                }
                
                // Launched through peerOperationsLauncher, so a RESULT_OK from that activity
                // reloads the dashboard.
                layoutPeerServices.setOnClickListener {
                    val intent = Intent(fragment.requireContext(), PeerOperationsActivity::class.java)
                    fragment.peerOperationsLauncher.launch(intent)
                }
            } else {
                layoutPeerServices.visibility = View.GONE
            }
        }

        val cardOverdueInvoices = view.findViewById<View>(R.id.cardOverdueInvoices)
        val unpaidInvoices = data.unpaidInvoicesSummary
        if (cardOverdueInvoices != null) {
            // The card needs an owner account, an unpaid summary with hasUnpaid set and a positive
            // totalDue; if any of these fails, it is hidden.
            if (!isSubUserMode && unpaidInvoices != null && unpaidInvoices.hasUnpaid && unpaidInvoices.totalDue > 0) {
                cardOverdueInvoices.visibility = View.VISIBLE
                val tvOverdueCountDesc = cardOverdueInvoices.findViewById<TextView>(R.id.tvOverdueCountDesc)
                val tvOverdueTotalAmount = cardOverdueInvoices.findViewById<TextView>(R.id.tvOverdueTotalAmount)
                val tvOverdueDateInfo = cardOverdueInvoices.findViewById<TextView>(R.id.tvOverdueDateInfo)
                val btnQuickPayInvoice = cardOverdueInvoices.findViewById<com.google.android.material.button.MaterialButton>(R.id.btnQuickPayInvoice)
                val btnViewInvoices = cardOverdueInvoices.findViewById<View>(R.id.btnViewInvoices)

                // Description text
                tvOverdueCountDesc?.text = fragment.getString(R.string.invoices_overdue_count_desc, unpaidInvoices.count)

                // A server-formatted amount is preferred. Otherwise totalDue gets US digits, two
                // decimals and the raw symbol, so 150.5 with no symbol becomes 150.50 EGP. The
                // same string is used in the button label and in the confirmation dialog.
                val totalDueStr = unpaidInvoices.formattedTotalDue ?: "${String.format(java.util.Locale.US, "%.2f", unpaidInvoices.totalDue)} ${data.subscriber.currencySymbol ?: "EGP"}"
                tvOverdueTotalAmount?.text = totalDueStr

                // Prioritize showing first invoice due date
                val firstInv = unpaidInvoices.firstInvoice
                // The due-date line needs both a first invoice and its due date; dueDateDiff, when
                // present, is appended in parentheses.
                if (firstInv != null && firstInv.dueDate != null) {
                    tvOverdueDateInfo?.visibility = View.VISIBLE
                    val diffPart = firstInv.dueDateDiff?.let { " ($it)" } ?: ""
                    tvOverdueDateInfo?.text = fragment.getString(R.string.invoices_overdue_due_date, firstInv.dueDate) + diffPart
                } else {
                    tvOverdueDateInfo?.visibility = View.GONE
                }

                // Adjust Quick Pay / Recharge button based on whether balance covers all or partial coverage
                val canPayAll = unpaidInvoices.canPayAll
                val shortage = unpaidInvoices.shortageToPayAll

                // canPayAll switches the button between paying and topping up. When paying, more
                // than one invoice goes through the pay-all confirmation. A single invoice uses
                // its own id, number and remaining amount, or falls back to pay-all if
                // firstInvoice is missing.
                if (canPayAll) {
                    val buttonText = if (unpaidInvoices.count > 1) {
                        "سداد الكل ($totalDueStr)"
                    } else {
                        "سداد الآن ($totalDueStr)"
                    }
                    btnQuickPayInvoice?.text = buttonText
                    btnQuickPayInvoice?.backgroundTintList = android.content.res.ColorStateList.valueOf(
                        androidx.core.content.ContextCompat.getColor(fragment.requireContext(), R.color.status_error)
                    )
                    btnQuickPayInvoice?.setOnClickListener {
                        if (unpaidInvoices.count > 1) {
                            fragment.confirmAndPayAllInvoices(unpaidInvoices.count, unpaidInvoices.totalDue, totalDueStr)
                        } else {
                            if (firstInv != null) {
                                // Uses the server's formatted remaining amount when present. The
                                // fallback prints remainingAmount as Kotlin's default Double text,
                                // such as 75.0, followed by the symbol.
                                val amtStr = firstInv.formattedRemaining ?: "${firstInv.remainingAmount} ${data.subscriber.currencySymbol ?: "EGP"}"
                                fragment.confirmAndPayInvoice(firstInv.id, firstInv.invoiceNumber, firstInv.remainingAmount, amtStr)
                            } else {
                                fragment.confirmAndPayAllInvoices(unpaidInvoices.count, unpaidInvoices.totalDue, totalDueStr)
                            }
                        }
                    }
                } else {
                    // When the balance falls short, the button offers to top up exactly
                    // shortageToPayAll; a shortage of 40 shows as 40.00 plus the symbol. It opens
                    // the wallet tab with that amount, a fixed target name and auto_renew set to
                    // false.
                    val shortageStr = "${String.format(java.util.Locale.US, "%.2f", shortage)} ${data.subscriber.currencySymbol ?: "EGP"}"
                    btnQuickPayInvoice?.text = "شحن المتبقي ($shortageStr)"
                    btnQuickPayInvoice?.backgroundTintList = android.content.res.ColorStateList.valueOf(
                        androidx.core.content.ContextCompat.getColor(fragment.requireContext(), R.color.status_success)
                    )
                    btnQuickPayInvoice?.setOnClickListener {
                        // Open the wallet with the missing amount for paying invoices
                        val bundle = Bundle()
                        bundle.putBoolean("auto_renew", false)
                        bundle.putDouble("required_amount", shortage)
                        bundle.putString("target_plan_name", "سداد الفواتير")
                        navigateMain(fragment) { it.navigateToTab(R.id.nav_wallet, bundle) }
                    }
                }

                btnViewInvoices?.setOnClickListener {
                    navigateMain(fragment) { it.loadInvoicesFragment() }
                }
            } else {
                cardOverdueInvoices.visibility = View.GONE
            }
        }

        val cardOffersSpotlight = view.findViewById<View>(R.id.cardOffersSpotlight)
        val layoutOffersChipsContainer = view.findViewById<LinearLayout>(R.id.layoutOffersChipsContainer)
        val summaryOffers = data.offersSummary

        // An explicit isVoucherUser from the server wins, including an explicit false. Only when
        // it is null is the account inferred: a voucherId, or a name starting with one of three
        // fixed card-user prefixes, marks a voucher user.
        val isVoucherUser = data.subscriber.isVoucherUser ?: (data.subscriber.voucherId != null || 
            (data.subscriber.name?.let { 
                it.startsWith("Card User - ") || 
                it.startsWith("مستخدم كارت - ") || 
                it.startsWith("مشترك كارت - ") 
            } ?: false))

        val potentialOffers = summaryOffers?.potentialOffers
        if (cardOffersSpotlight != null) {
            // Offers are hidden for guests, for voucher users and when there are none. The
            // container is emptied first because chips are added in code, and a repeated bind
            // would otherwise stack duplicates.
            if (!isSubUserMode && !isVoucherUser && !potentialOffers.isNullOrEmpty()) {
                cardOffersSpotlight.visibility = View.VISIBLE
                layoutOffersChipsContainer?.removeAllViews()
                val ctx = fragment.requireContext()
                val density = fragment.resources.displayMetrics.density
                
                // At most four offers become chips. Months 1, 2, 3, 6 and 12 use string resources,
                // and any other count, such as 9, gets a generated label with the number. Sizes
                // are dp times density: at density 2.0 the padding is 20 by 10 pixels and the end
                // margin is 16.
                potentialOffers.take(4).forEach { offer ->
                    val cycleLabel = when (offer.minMonths) {
                        1 -> fragment.getString(R.string.cycle_1_month)
                        2 -> fragment.getString(R.string.cycle_2_months)
                        3 -> fragment.getString(R.string.cycle_3_months)
                        6 -> fragment.getString(R.string.cycle_6_months)
                        12 -> fragment.getString(R.string.cycle_12_months)
                        else -> "${offer.minMonths} شهر"
                    }
                    
                    val chipTv = TextView(ctx).apply {
                        text = "$cycleLabel: ${offer.rewardDescription}"
                        setTextColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.text_primary))
                        setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 11f)
                        typeface = androidx.core.content.res.ResourcesCompat.getFont(ctx, R.font.cairo)
                        setBackgroundResource(R.drawable.bg_offer_pill)
                        val px10 = (10f * density).toInt()
                        val px5 = (5f * density).toInt()
                        setPadding(px10, px5, px10, px5)
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginEnd = (8f * density).toInt()
                        }
                    }
                    layoutOffersChipsContainer?.addView(chipTv)
                }
                
                // The spotlight action opens the same renewal flow as the renew button.
                view.findViewById<View>(R.id.btnOffersSpotlightAction)?.setOnClickListener {
                    fragment.performRenewal()
                }
            } else {
                cardOffersSpotlight.visibility = View.GONE
            }
        }

        val isManuallyPaused = data.subscriber.isPaused == true
        val isConnected = data.session.isOnline
        // These values feed the status label below, and isConnected is also passed to the alert
        // banner at the end. The daily limit counts as exceeded only when a limit is enabled, is
        // above zero and is reached; for example 2 GB used of a 2 GB limit qualifies.
        val hotspotStatus = data.subscription.status
        
        // Check daily limit exceeded state proactively from daily usage stats
        val isDailyLimitExceeded = dailyUsage != null && dailyUsage.hasDailyLimit &&
                dailyUsage.limitBytes > 0L && dailyUsage.usedBytes >= dailyUsage.limitBytes
        
        // The first matching case wins. A manual pause overrides everything, and an online session
        // with a blocking status gets a connected-but-limited label instead of an offline one.
        // Each Triple holds the label, a text color and a background color with a leading alpha
        // byte; for example #30F59E0B is the same amber at alpha 0x30.
        val (statusText, colorHex, bgHex) = when {
            isManuallyPaused -> Triple(fragment.getString(R.string.status_paused), "#F59E0B", "#30F59E0B")
            isConnected && hotspotStatus == "suspended" -> Triple(fragment.getString(R.string.status_connected_suspended), "#F97316", "#30F97316")
            isConnected && hotspotStatus == "expired" -> Triple(fragment.getString(R.string.status_connected_expired), "#F43F5E", "#30F43F5E")
            isConnected && hotspotStatus == "expired_quota" -> Triple(fragment.getString(R.string.status_connected_quota), "#F43F5E", "#30F43F5E")
            isConnected && isDailyLimitExceeded -> Triple(fragment.getString(R.string.status_connected_daily), "#F97316", "#30F97316")
            isConnected -> Triple(fragment.getString(R.string.status_connected), "#10B981", "#2010B981")
            // Offline hotspot status fallbacks
            hotspotStatus == "suspended" -> Triple(fragment.getString(R.string.status_suspended), "#EF4444", "#30EF4444")
            hotspotStatus == "expired" -> Triple(fragment.getString(R.string.status_expired), "#F43F5E", "#30F43F5E")
            hotspotStatus == "expired_quota" -> Triple(fragment.getString(R.string.status_quota_exceeded), "#F43F5E", "#30F43F5E")
            hotspotStatus == "pending_activation" -> Triple(fragment.getString(R.string.status_pending), "#06B6D4", "#3006B6D4")
            else -> Triple(fragment.getString(R.string.status_offline), "#94A3B8", "#3094A3B8")
        }

        // A session counts as cleanly connected only when it is online, has none of the blocking
        // statuses and has not exceeded its daily limit; anything else marks the stored status as
        // an alert. A manual pause is not part of this value, so an online paused session counts
        // as connected here.
        val isConnectedFinal = isConnected && hotspotStatus != "suspended" && hotspotStatus != "expired" && hotspotStatus != "expired_quota" && !isDailyLimitExceeded

        // Stored before the remaining steps, so the fragment keeps this payload even if a later
        // step throws.
        fragment.lastDashboardData = data
        
        // Manage red dot visibility inside dashboard dynamically
        val notifPrefs = fragment.requireContext().getSharedPreferences("freenet_notif_prefs", Context.MODE_PRIVATE)
        // clear_dot_once is a one-shot flag in a separate preferences file. When it is set, this
        // bind clears it and records the current status label as last_dismissed_status.
        val clearDotOnce = notifPrefs.getBoolean("clear_dot_once", false)
        
        if (clearDotOnce) {
            notifPrefs.edit()
                .putBoolean("clear_dot_once", false)
                .putString("last_dismissed_status", statusText)
                .apply()
        }

        fragment.lastStatusText = statusText
        fragment.lastStatusColor = colorHex
        fragment.lastStatusIsAlert = !isConnectedFinal

        val viewNotifDot = view.findViewById<View>(R.id.viewNotifDot)
        // The red dot follows unread notification history, not the computed status. The alert
        // check and the live usage bar update below run on every bind, so a load that starts from
        // a cached copy runs them once per payload.
        if (com.elnonix.app.utils.NotifHistoryManager.hasUnread(fragment.requireContext())) {
            viewNotifDot?.visibility = View.VISIBLE
        } else {
            viewNotifDot?.visibility = View.GONE
        }

        // Check and fire usage alerts
        com.elnonix.app.utils.NotificationHelper.checkAndFireAlerts(fragment.requireContext(), data, false)

        // Show or update live usage bar
        LiveUsageBarHelper.showOrUpdate(fragment.requireContext(), data)

        // Check for pending deep-link navigation flag
        val appPrefs = fragment.requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // A pending deep-link renewal runs once: the flag is cleared first, and the renewal is
        // posted to the view's queue so it starts after this bind. It is skipped if the fragment
        // is gone by then. Cached binds read the flag too, so it can fire before the network copy
        // arrives.
        if (appPrefs.getBoolean("pending_open_renew", false)) {
            appPrefs.edit().putBoolean("pending_open_renew", false).apply()
            // Post so it runs after binding finishes
            view.post {
                if (fragment.isAdded) {
                    fragment.performRenewal()
                }
            }
        }

        // Update Connection-State: dynamic scientific status banner color and label
        val tvScientificStatus = view.findViewById<TextView>(R.id.tvScientificStatus)
        // The text takes the solid color, and the parent's background drawable is tinted with the
        // alpha-prefixed color; a parent without a background keeps its look.
        if (tvScientificStatus != null) {
            tvScientificStatus.text = statusText
            tvScientificStatus.setTextColor(android.graphics.Color.parseColor(colorHex))
            
            // Adjust background
            val statusParent = tvScientificStatus.parent
            if (statusParent is View) {
                val drawable = statusParent.background
                if (drawable != null) {
                    drawable.setTint(android.graphics.Color.parseColor(bgHex))
                }
            }
        }
        
        // Dynamic dot background color
        val dotScientificStatus = view.findViewById<View>(R.id.dotScientificStatus)
        if (dotScientificStatus != null) {
            dotScientificStatus.background?.setTint(android.graphics.Color.parseColor(colorHex))
        }

        val tvExpirationInPlan = view.findViewById<TextView>(R.id.tvExpirationInPlan)
        // The parent plan's expiry wins over the subscription's own, matching the plan name choice
        // above.
        val expiresAt = data.subscription.parentPlan?.expiresAt ?: data.subscription.expiresAt
        
        val layoutCountdownTimer = view.findViewById<View>(R.id.layoutCountdownTimer)
        val tvCountDays = view.findViewById<TextView>(R.id.tvCountDays)
        val tvCountHours = view.findViewById<TextView>(R.id.tvCountHours)
        val tvCountMinutes = view.findViewById<TextView>(R.id.tvCountMinutes)
        val tvCountSeconds = view.findViewById<TextView>(R.id.tvCountSeconds)

        // Stops any countdown from a previous bind before a new one can start, so repeated
        // refreshes never leave two timers writing to the same digits.
        fragment.countdownTimer?.cancel()

        if (!expiresAt.isNullOrEmpty()) {
            try {
                // Expected format has six fractional digits and a literal Z, read as UTC. Anything
                // else falls through to the space-separated format. SimpleDateFormat would read all
                // six digits as milliseconds, so only the first three are parsed.
                val inputFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", java.util.Locale.US)
                inputFormat.timeZone = java.util.TimeZone.getTimeZone("UTC")
                val date = try {
                    // The regex acts only when at least four fractional digits follow the dot;
                    // values with three or fewer pass through unchanged.
                    inputFormat.parse(expiresAt.replace(Regex("(\\.\\d{3})\\d+"), "$1"))
                } catch (e1: Exception) {
                    try {
                        // The fallback format has no time zone set, so it reads the value in the
                        // device's default zone, unlike the UTC primary format. If both formats
                        // fail, date is null and the raw text is shown without a countdown.
                        val fallbackFormat = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                        fallbackFormat.parse(expiresAt)
                    } catch (e2: Exception) {
                        null
                    }
                }

                if (date != null) {
                    // Formats with Arabic-locale month names and a 12-hour clock, in the device's
                    // default time zone.
                    val targetFormat = java.text.SimpleDateFormat("d MMMM yyyy, h:mm a", java.util.Locale.forLanguageTag("ar"))
                    val formattedDate = targetFormat.format(date)
                    
                    tvExpirationInPlan?.text = "تنتهي في: $formattedDate"
                    tvExpirationInPlan?.visibility = View.VISIBLE
                    layoutCountdownTimer?.visibility = View.VISIBLE

                    // timeDiff is the remaining time in milliseconds. An expiry that is now or
                    // past skips the timer and shows all zeros.
                    val timeDiff = date.time - System.currentTimeMillis()
                    if (timeDiff > 0) {
                        fragment.countdownTimer = object : android.os.CountDownTimer(timeDiff, 1000L) {
                            override fun onTick(millisUntilFinished: Long) {
                                // Splits the remaining seconds into days, hours, minutes and
                                // seconds, each with at least two digits. For example 90061
                                // seconds gives 1 day, 1 hour, 1 minute and 1 second, shown as 01
                                // 01 01 01; a value of 100 days or more shows three digits for
                                // days.
                                val seconds = millisUntilFinished / 1000L
                                val days = seconds / 86400L
                                val hours = (seconds % 86400L) / 3600L
                                val minutes = (seconds % 3600L) / 60L
                                val secs = seconds % 60L

                                tvCountDays?.text = String.format(java.util.Locale.US, "%02d", days)
                                tvCountHours?.text = String.format(java.util.Locale.US, "%02d", hours)
                                tvCountMinutes?.text = String.format(java.util.Locale.US, "%02d", minutes)
                                tvCountSeconds?.text = String.format(java.util.Locale.US, "%02d", secs)
                            }

                            override fun onFinish() {
                                tvCountDays?.text = "00"
                                tvCountHours?.text = "00"
                                tvCountMinutes?.text = "00"
                                tvCountSeconds?.text = "00"
                            }
                        }.start()
                    } else {
                        tvCountDays?.text = "00"
                        tvCountHours?.text = "00"
                        tvCountMinutes?.text = "00"
                        tvCountSeconds?.text = "00"
                    }
                } else {
                    // Whether parsing yields no date or formatting throws, the raw expiry text is
                    // shown and the countdown hidden.
                    tvExpirationInPlan?.text = expiresAt
                    tvExpirationInPlan?.visibility = View.VISIBLE
                    layoutCountdownTimer?.visibility = View.GONE
                }
            } catch (e: Exception) {
                tvExpirationInPlan?.text = expiresAt
                tvExpirationInPlan?.visibility = View.VISIBLE
                layoutCountdownTimer?.visibility = View.GONE
            }
        } else {
            tvExpirationInPlan?.visibility = View.GONE
            layoutCountdownTimer?.visibility = View.GONE
        }

                    // A null remaining quota becomes -1, which the meter treats as unlimited.
                    val remainingBytes = data.subscription.remainingQuota ?: -1L
                    // A missing total or usage percentage becomes 0, which sends a limited plan
                    // with no total into the zero branch below.
                    val totalBytes = data.subscription.totalQuota ?: 0L
                    val rawPercentage = data.subscription.usagePercentage ?: 0
                    
                    // Determine if quota mode is remaining or usage based from backend
                    val isRemainingMode = data.subscription.quotaGraphMode == "remaining"
                    
                    // In remaining mode the meter shows 100 minus the used percentage, and
                    // anything over 100 counts as nothing left: 30 gives 70 and 120 gives 0. In
                    // usage mode the raw value is capped, so 130 shows 100.
                    val displayPct = if (isRemainingMode) {
                        if (rawPercentage > 100) 0 else 100 - rawPercentage
                    } else {
                        rawPercentage.coerceAtMost(100)
                    }

                    // Non-positive byte counts become 0 GB, which also covers the -1 unlimited
                    // marker. The divisor is 1024 cubed, so 5368709120 bytes is 5.00.
                    val remGb = if (remainingBytes > 0) remainingBytes / (1024.0 * 1024.0 * 1024.0) else 0.0
                    val totalGb = if (totalBytes > 0) totalBytes / (1024.0 * 1024.0 * 1024.0) else 0.0
                    
                    // The meter has three states. Unlimited fills the bar and shows a word; a
                    // known total shows the percentage with colors; anything else, such as 0
                    // remaining with 0 total, shows 0. Only the middle branch sets the GB texts
                    // and colors; the other two leave them as the previous bind set them.
                    if (remainingBytes == -1L) {
                        progressMeter.progress = 100
                        tvMeterValue.text = "Unlimited"
                        tvMeterValue.textSize = 24f
                        tvMeterUnit.text = ""
                    } else if (totalBytes > 0) {
                        progressMeter.progress = displayPct
                        tvMeterValue.text = displayPct.toString()
                        tvMeterUnit.text = ""
                        
                        // Color Transition for Quota Meter
                        val isLowQuotaStatus = if (isRemainingMode) displayPct < 20 else displayPct >= 80
                        val isMediumQuotaStatus = if (isRemainingMode) displayPct in 20..49 else displayPct in 50..79
                        
                        // The thresholds flip with the mode, so red always means little quota
                        // left. In remaining mode below 20 is red, 20 to 49 amber and 50 up blue.
                        // In usage mode 80 up is red, 50 to 79 amber and below 50 blue. So 15
                        // percent remaining is red, while 15 percent used is blue.
                        val colorPair = when {
                            isLowQuotaStatus -> "#E11D48" to "#FDA4AF" // Rose/Red (Danger)
                            isMediumQuotaStatus -> "#F59E0B" to "#FCD34D" // Amber (Warning)
                            else -> "#0EA5E9" to "#22D3EE" // Blue/Cyan (Great)
                        }
                        
                        val startColor = android.graphics.Color.parseColor(colorPair.first)
                        val endColor = android.graphics.Color.parseColor(colorPair.second)
                        
                        // 1. ProgressBar Fill Color
                        progressMeter.progressTintList = android.content.res.ColorStateList.valueOf(startColor)
                        progressMeter.progressBackgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#15FFFFFF"))
                        
                        // 2. Dynamic stat pills colors synced
                        val statParent = view.findViewById<View>(R.id.tvRemainingGB)?.parent as? LinearLayout
                        // Replacing # with #30 gives the same color at alpha 0x30, so #E11D48
                        // becomes #30E11D48. It tints the pill row that holds tvRemainingGB.
                        statParent?.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor(colorPair.first.replace("#", "#30"))) // soft faded tint
                        statParent?.invalidate()
                        tvRemainingGB?.setTextColor(startColor)
                        
                        // 3. Gradient on large quota digits
                        try {
                            // The gradient runs diagonally from the text's top-left to its
                            // measured width and text-size height, and is clamped beyond that. It
                            // is skipped when the width measures zero, and any exception is
                            // ignored.
                            val textWidth = tvMeterValue.paint.measureText(tvMeterValue.text.toString())
                            if (textWidth > 0f) {
                                val textHeight = tvMeterValue.textSize
                                val gradient = android.graphics.LinearGradient(
                                    0f, 0f, textWidth, textHeight,
                                    intArrayOf(startColor, endColor),
                                    null,
                                    android.graphics.Shader.TileMode.CLAMP
                                )
                                tvMeterValue.paint.shader = gradient
                            }
                        } catch (e: Exception) {
                        }

                        tvRemainingGB?.text = String.format("%.2f", remGb)
                        
                        // Used is total minus remaining, so 20 GB total with 5 GB remaining shows
                        // 15.00. All three values use two decimals in the default locale.
                        val usedGb = totalGb - remGb
                        tvUsedGB?.text = String.format("%.2f", usedGb)
                        tvTotalGB?.text = String.format("%.2f", totalGb)
                    } else {
                        progressMeter.progress = 0
                        tvMeterValue.text = "0"
                        tvMeterUnit.text = ""
                    }

                    // --- Speed Control Render ---
                    val cardSpeedControl = view.findViewById<View>(R.id.cardSpeedControl)
                    val speedControl = data.subscriber.speedControl
                    
                    // The speed card appears only when customization is allowed and the layout has
                    // the card. maxIncreasePct and maxDecreasePct set an asymmetric range around
                    // 100 percent.
                    if (speedControl?.allowCustomization == true && cardSpeedControl != null) {
                        cardSpeedControl.visibility = View.VISIBLE
                        val seekBarSpeed = view.findViewById<android.widget.SeekBar>(R.id.seekBarSpeed)
                        val tvSpeedPercent = view.findViewById<TextView>(R.id.tvSpeedPercent)
                        val tvMinSpeed = view.findViewById<TextView>(R.id.tvMinSpeed)
                        val tvMaxSpeed = view.findViewById<TextView>(R.id.tvMaxSpeed)
                        val btnSaveSpeed = view.findViewById<View>(R.id.btnSaveSpeed)

                        val maxUp = speedControl.maxIncreasePct
                        val maxDown = speedControl.maxDecreasePct
                        val currentPct = speedControl.currentPercentage

                        // SeekBar from 0 to max_up + max_down
                        val totalRange = maxUp + maxDown
                        // A SeekBar starts at zero, so the range is shifted by maxDown. With maxUp
                        // 50 and maxDown 30 the bar runs from 0 to 80; a current value of -10 sits
                        // at 20, and values outside the range are clamped to its ends.
                        seekBarSpeed.max = totalRange
                        // Initial progress = currentPct + maxDown
                        seekBarSpeed.progress = (currentPct + maxDown).coerceIn(0, totalRange)

                        tvMinSpeed.text = "-$maxDown%"
                        tvMaxSpeed.text = "+$maxUp%"

                        val speedCard = cardSpeedControl as? com.google.android.material.card.MaterialCardView
                        val viewSpeedBgDeep = view.findViewById<View>(R.id.viewSpeedBgDeep)

                        // Shared by the first render and the change listener, so both produce the
                        // same label and colors. In the example above, progress 20 gives offset
                        // -10 and a label of 90% in orange; offset 0 is blue and any positive
                        // offset is green. The card stroke and backdrop use the same color at
                        // alpha 0x30 and 0x10.
                        val updateUI = { progress: Int ->
                            val offsetPct = progress - maxDown
                            tvSpeedPercent.text = "${100 + offsetPct}%"
                            
                            // Colors by speed direction
                            val speedColorHex = when {
                                offsetPct > 0 -> "#10B981" // Green for speeding up
                                offsetPct < 0 -> "#F97316" // Orange for slowdown
                                else -> "#0EA5E9" // Cyan/Blue for equilibrium
                            }
                            val themeColor = android.graphics.Color.parseColor(speedColorHex)
                            val themeColorList = android.content.res.ColorStateList.valueOf(themeColor)
                            
                            tvSpeedPercent.setTextColor(themeColor)
                            seekBarSpeed.progressTintList = themeColorList
                            seekBarSpeed.thumbTintList = themeColorList
                            
                            speedCard?.setStrokeColor(android.graphics.Color.parseColor(speedColorHex.replace("#", "#30")))
                            viewSpeedBgDeep?.setBackgroundColor(android.graphics.Color.parseColor(speedColorHex.replace("#", "#10")))
                        }

                        // Initialize colors
                        updateUI(seekBarSpeed.progress)

                        // Dragging only updates the label and colors; nothing is sent until the
                        // save button is pressed.
                        seekBarSpeed.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                                updateUI(progress)
                            }
                            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {}
                            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {}
                        })

                        // Sends the offset from 100, not the bar position: with maxDown 30, a bar
                        // at 45 sends 15.
                        btnSaveSpeed.setOnClickListener {
                            val finalPct = seekBarSpeed.progress - maxDown
                            fragment.updateSpeed(finalPct)
                        }
                    } else {
                        cardSpeedControl?.visibility = View.GONE
                    }

                    val cardFamilyControl = view.findViewById<View>(R.id.cardFamilyControl)
                    val btnChangePlan = view.findViewById<View>(R.id.btnChangePlanInline)
                    val layoutVoucherActions = view.findViewById<View>(R.id.layoutVoucherActions)
                    val btnNewCard = view.findViewById<android.widget.Button>(R.id.btnNewCard)
                    val btnRechargeVoucher = view.findViewById<android.widget.Button>(R.id.btnRechargeVoucher)

                    // Voucher accounts get their own action row and lose renewal, plan change and
                    // family control, whatever the guest-mode code above set.
                    if (isVoucherUser) {
                        // Voucher Hotspot Mode: Hide family control and plan change
                        cardFamilyControl?.visibility = View.GONE
                        btnChangePlan?.visibility = View.GONE
                        btnRenew.visibility = View.GONE
                        layoutVoucherActions?.visibility = View.VISIBLE
                        
                        // A new card means ending the current hotspot session; the app logs out
                        // only if that request succeeds.
                        btnNewCard?.setOnClickListener {
                            fragment.performHotspotLogout()
                        }
                        
                        btnRechargeVoucher?.setOnClickListener {
                            fragment.showRechargeVoucherDialog()
                        }

                        // Override greeting for voucher users
                        val tvWelcome = view.findViewById<TextView>(R.id.tvWelcome)
                        tvWelcome?.text = "مرحباً، كرت مستخدم"
                    } else {
                        // Non-voucher accounts hide the voucher row and set renew and plan-change
                        // visibility from guest mode alone. This brings them back for owners after
                        // a voucher bind has hidden them.
                        layoutVoucherActions?.visibility = View.GONE
                        
                        // Guest/Sub-user mode hides renewal & plan change
                        if (isSubUserMode) {
                            btnRenew.visibility = View.GONE
                            btnChangePlan?.visibility = View.GONE
                        } else {
                            btnRenew.visibility = View.VISIBLE
                            btnChangePlan?.visibility = View.VISIBLE
                        }

                        // --- Family Control Render ---
                        val allowManualPause = data.subscriber.allowManualPause == true
                        val isPaused = data.subscriber.isPaused == true

                        // Family control needs allowManualPause, an owner account and the card in
                        // the layout. It starts from a violet default. It switches to a red resume
                        // state when paused without scheduled access, and to a green clock state
                        // whenever scheduled access is on, even while paused.
                        if (allowManualPause && !isSubUserMode && cardFamilyControl != null) {
                            cardFamilyControl.visibility = View.VISIBLE
                            val tvFamilyControlTitle = view.findViewById<TextView>(R.id.tvFamilyControlTitle)
                            val tvFamilyControlDesc = view.findViewById<TextView>(R.id.tvFamilyControlDesc)
                            val imgFamilyControlIcon = view.findViewById<ImageView>(R.id.imgFamilyControlIcon)
                            val layoutFamilyControlIconBg = view.findViewById<View>(R.id.layoutFamilyControlIconBg)

                            // Default to Violet Theme for scheduling
                            tvFamilyControlTitle.text = fragment.getString(R.string.family_control)
                            tvFamilyControlDesc.text = fragment.getString(R.string.family_control_desc)
                            imgFamilyControlIcon.setImageResource(R.drawable.ic_shield_full)
                            imgFamilyControlIcon.imageTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#8B5CF6"))
                            layoutFamilyControlIconBg.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#308B5CF6"))

                            val viewFamilyControlBgDeep = view.findViewById<View>(R.id.viewFamilyControlBgDeep)
                            val familyControlCard = cardFamilyControl as? com.google.android.material.card.MaterialCardView
                            familyControlCard?.setStrokeColor(android.graphics.Color.parseColor("#308B5CF6"))
                            viewFamilyControlBgDeep?.setBackgroundColor(android.graphics.Color.parseColor("#158B5CF6"))

                            // Dynamic theme updates
                            if (isPaused && data.subscriber.allowScheduledAccess != true) {
                                // Internet is Paused (Manual)
                                imgFamilyControlIcon.setImageResource(R.drawable.ic_pause_modern)
                                imgFamilyControlIcon.imageTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#EF4444"))
                                layoutFamilyControlIconBg.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#30EF4444"))
                                
                                familyControlCard?.setStrokeColor(android.graphics.Color.parseColor("#30EF4444"))
                                viewFamilyControlBgDeep?.setBackgroundColor(android.graphics.Color.parseColor("#15EF4444"))

                                tvFamilyControlTitle.text = fragment.getString(R.string.resume_internet)
                                tvFamilyControlDesc.text = fragment.getString(R.string.resume_internet_desc)
                            } else if (data.subscriber.allowScheduledAccess == true) {
                                // Scheduled access is active
                                tvFamilyControlTitle.text = fragment.getString(R.string.family_control)
                                tvFamilyControlDesc.text = "جدول زمني نشط"
                                imgFamilyControlIcon.setImageResource(R.drawable.ic_clock)
                                imgFamilyControlIcon.imageTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#10B981"))
                                layoutFamilyControlIconBg.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#3010B981"))
                                
                                familyControlCard?.setStrokeColor(android.graphics.Color.parseColor("#3010B981"))
                                viewFamilyControlBgDeep?.setBackgroundColor(android.graphics.Color.parseColor("#1510B981"))
                            }

                            // Opens the schedule sheet, whose success callback reloads the
                            // dashboard.
                            cardFamilyControl.setOnClickListener {
                                fragment.showScheduleSheet()
                            }
                        } else {
                            cardFamilyControl?.visibility = View.GONE
                        }
                    }

                    // --- Alert Banner Rendering (Paused / Suspended) ---
                    fragment.bindAlertBanner(view, data.subscriber, data.subscription, isConnected, isVoucherUser)
    }

    /**
     * Runs the action only when the host activity is a MainActivity; with any other host, every
     * navigation from this class does nothing.
     */
    private fun navigateMain(fragment: DashboardFragment, action: (MainActivity) -> Unit) {
        (fragment.activity as? MainActivity)?.let { action(it) }
    }

    /**
     * The success callback reloads only while the fragment is still added.
     */
    private fun showScheduleSheet() {
        val sheet = ScheduleBottomSheetFragment()
        sheet.onSuccess = {
            if (isAdded) {
                loadData(requireView())
            }
        }
        sheet.show(parentFragmentManager, "ScheduleBottomSheetFragment")
    }

    /**
     * Set up as a property initializer, which runs during construction, because activity-result
     * launchers must be registered before the fragment is created. Only RESULT_OK reloads; any
     * other result, including a back press, leaves the screen as it is.
     */
    private val peerOperationsLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            if (isAdded && view != null) {
                loadData(requireView())
            }
        }
    }

    /**
     * Fire-and-forget. The dashboard is not reloaded after the speed change; a request that throws
     * shows its error.
     */
    private fun updateSpeed(percentage: Int) {
        lifecycleScope.launch {
            try {
                ApiClient.api.updateSpeed(percentage)
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Fetches the dashboard again instead of reusing lastDashboardData, so the price and the guest
     * check use current server data. It finds a pre-tax price, falls back to the plans list when
     * none is positive, and opens RenewalOptionsBottomSheet. The sheet's callbacks lead to
     * immediate renewal, deferred renewal, voucher recharge or the wallet tab.
     */
    private fun performRenewal() {
        lifecycleScope.launch {
            try {
                val response = ApiClient.api.getDashboard()
                if (response.isSuccessful && response.body() != null) {
                    val data = response.body()!!
                    
                    // Guests are refused here as well. This path is also reached from the alert
                    // banner and the pending deep-link flag, and neither of those checks guest
                    // mode.
                    if (data.isSubUser == true || data.subUser != null) {
                        Toast.makeText(context, "غير مصرح لحسابات الضيوف بتجديد أو تغيير الباقة.", Toast.LENGTH_LONG).show()
                        return@launch
                    }

                    // 1. Resolve current plan ID, name & pricing info
                    val currentPlanId = data.subscription.planId
                    // An empty parent plan name falls through to currentPlan here, whereas
                    // bindUI's display name only falls through on null.
                    val planName = data.subscription.parentPlan?.planName?.takeIf { it.isNotEmpty() } ?: data.subscription.currentPlan
                    val walletBalance = data.subscriber.balance ?: 0.0
                    val currency = data.subscriber.currencySymbol ?: "EGP"
                    
                    // Tax amount, total with tax and tax names
                    var taxAmount = data.subscription.planTaxAmount
                    // These tax values can be replaced by the matching plan's figures in the
                    // fallback below, but only when the subscription reports no positive tax.
                    var totalWithTax: Double? = data.subscription.planPriceWithTax
                    var taxNames: String? = data.subscription.planTaxNames
                    
                    // Compute pre-tax base price using prioritized plan price keys
                    var finalPrice = when {
                        (data.subscription.planSubtotal ?: 0.0) > 0.0 -> data.subscription.planSubtotal!!
                        (data.subscription.price ?: 0.0) > 0.0 -> data.subscription.price!!
                        (data.subscription.planPrice ?: 0.0) > 0.0 -> data.subscription.planPrice!!
                        (data.subscription.parentPlan?.price ?: 0.0) > 0.0 -> data.subscription.parentPlan?.price!!
                        else -> -1.0
                    }
                    
                    // Fallback: if price lookup fails, query plans API for matching subscriber package
                    if (finalPrice < 0.0) {
                        // Reached when none of planSubtotal, price, planPrice or the parent plan's
                        // price, checked in that order, is positive, so the -1 marker remains. The
                        // first plan that matches by id, or by either plan name ignoring case and
                        // surrounding spaces, is used, and its subtotal is preferred over its list
                        // price.
                        val planRes = ApiClient.api.getPlans()
                        if (planRes.isSuccessful && planRes.body() != null) {
                            val cName = data.subscription.currentPlan?.trim() ?: ""
                            val pName = planName?.trim() ?: ""
                            val foundPlan = planRes.body()!!.find { p ->
                                (currentPlanId != null && p.id == currentPlanId) ||
                                p.name.trim().equals(cName, ignoreCase = true) ||
                                p.name.trim().equals(pName, ignoreCase = true)
                            }
                            if (foundPlan != null) {
                                finalPrice = foundPlan.subtotalAmount ?: foundPlan.price
                                // The plan's tax replaces the subscription's only when the
                                // subscription reported none and the plan's amount is positive; a
                                // found plan with zero tax keeps the subscription's values.
                                if (taxAmount <= 0.0) {
                                    if (foundPlan.taxAmount > 0.0) {
                                        taxAmount = foundPlan.taxAmount
                                        totalWithTax = foundPlan.totalWithTax
                                        taxNames = foundPlan.taxNames
                                    }
                                }
                            }
                        }
                    }

                    // Zero passes this check, so a fallback plan priced at 0 still opens the
                    // sheet. Only the -1 marker, meaning no price was found, ends in the error
                    // toast.
                    if (finalPrice >= 0.0) {
                        val displayCurrency = if (currency == "EGP") "ج.م" else currency
                        // The sheet gets the wallet balance and tax figures and reports the chosen
                        // cycles and mode back. When funds are short it returns the shortage and
                        // target, which go to the wallet tab with auto_renew true, unlike the
                        // overdue-invoice top-up.
                        val bottomSheet = RenewalOptionsBottomSheet(
                            planName = planName,
                            pricePerCycle = finalPrice,
                            currency = displayCurrency,
                            deferredInfo = data.deferredRenewalInfo,
                            offersSummary = data.offersSummary,
                            totalQuota = data.subscription.totalQuota,
                            walletBalance = walletBalance,
                            taxAmount = taxAmount,
                            totalWithTax = totalWithTax,
                            taxNames = taxNames,
                            onRenew = { cycles, mode ->
                                executeRenewal(cycles, mode)
                            },
                            onDeferredRenew = {
                                executeDeferredRenewal()
                            },
                            onProceedWithVoucher = { code ->
                                performVoucherRechargeAndRenew(code)
                            },
                            onInsufficientFunds = { shortage, pName, cycles, mode ->
                                val bundle = Bundle().apply {
                                    putDouble("required_amount", shortage)
                                    putString("target_plan_name", pName)
                                    putInt("target_cycles", cycles)
                                    putString("target_mode", mode)
                                    putBoolean("auto_renew", true)
                                }
                                navigateMain(this@DashboardFragment) { it.navigateToTab(R.id.nav_wallet, bundle) }
                            }
                        )
                        // Shown through the child fragment manager, so the sheet belongs to this
                        // fragment.
                        bottomSheet.show(childFragmentManager, "RenewalOptionsBottomSheet")
                    } else {
                        Toast.makeText(context, "لم نتمكن من تحديد سعر الباقة للتجديد.", Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(context, "Failed to get dashboard data for renewal.", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * On success it shows the server message, or a default string, and reloads. On failure it
     * shows the message field of a JSON error body; an error body that is not JSON, or is empty,
     * is shown as it is.
     */
    private fun executeDeferredRenewal() {
        lifecycleScope.launch {
            try {
                val response = ApiClient.api.renewDeferred()
                if (response.isSuccessful) {
                    val data = response.body()
                    val successMsg = data?.message ?: getString(R.string.deferred_renew_success)
                    (activity as? MainActivity)?.showCustomDialog("success", "نجاح", successMsg)
                    if (isAdded && view != null) loadData(requireView())
                } else {
                    // errorBody().string() consumes the body, so it is read once into errText and
                    // reused below.
                    val errText = response.errorBody()?.string() ?: ""
                    var friendlyError = errText
                    try {
                        // optString returns the raw text when the object has no message key; a
                        // body that is not JSON throws and keeps the raw text.
                        val json = org.json.JSONObject(errText)
                        friendlyError = json.optString("message", errText)
                    } catch (_: Exception) {}
                    Toast.makeText(context, friendlyError, Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows a blocking progress dialog, then runs the recharge-and-renew work in lifecycleScope
     * through the two-argument overload.
     */
    private fun performVoucherRechargeAndRenew(code: String) {
        // Null when the fragment has no context. It is passed on either way.
        val progressDialog = context?.let { 
            android.app.ProgressDialog(it).apply {
                setMessage(getString(R.string.recharging_card_progress))
                setCancelable(false)
                show()
            }
        }
        lifecycleScope.launch {
            performVoucherRechargeAndRenew(code, progressDialog)
        }
    }

    /**
     * Builds the confirmation from a layout on a transparent window, so only the layout's own
     * background shows. The badge always ends up with exactly one leading #, so 123 and #123 look
     * the same after the fixed prefix. Confirm dismisses the dialog before starting the payment.
     */
    private fun confirmAndPayInvoice(invoiceId: Long, invoiceNumber: String, amount: Double, formattedAmount: String) {
        val builder = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.dialog_invoice_payment_confirmation, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))

        val tvInvoiceNumberBadge = dialogView.findViewById<TextView>(R.id.tvInvoiceNumberBadge)
        val tvInvoiceConfirmAmount = dialogView.findViewById<TextView>(R.id.tvInvoiceConfirmAmount)
        val btnInvoiceConfirmPay = dialogView.findViewById<View>(R.id.btnInvoiceConfirmPay)
        val btnInvoiceCancelPay = dialogView.findViewById<View>(R.id.btnInvoiceCancelPay)

        tvInvoiceNumberBadge?.text = (if (invoiceNumber.startsWith("#")) "فاتورة رقم " else "فاتورة رقم #") + invoiceNumber
        tvInvoiceConfirmAmount?.text = formattedAmount

        btnInvoiceConfirmPay?.setOnClickListener {
            dialog.dismiss()
            payInvoice(invoiceId, amount)
        }

        btnInvoiceCancelPay?.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Runs settleInvoice in lifecycleScope; the confirmation dialog is already dismissed by then.
     */
    private fun payInvoice(invoiceId: Long, amount: Double) {
        lifecycleScope.launch {
            settleInvoice(invoiceId, amount)
        }
    }

    /**
     * Reuses the single-invoice dialog layout with a count-based title, and a count of 1 uses the
     * singular wording. Confirming always takes the pay-all path, whatever the count.
     */
    private fun confirmAndPayAllInvoices(count: Int, totalDue: Double, formattedAmount: String) {
        val builder = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.dialog_invoice_payment_confirmation, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))

        val tvInvoiceNumberBadge = dialogView.findViewById<TextView>(R.id.tvInvoiceNumberBadge)
        val tvInvoiceConfirmAmount = dialogView.findViewById<TextView>(R.id.tvInvoiceConfirmAmount)
        val btnInvoiceConfirmPay = dialogView.findViewById<View>(R.id.btnInvoiceConfirmPay)
        val btnInvoiceCancelPay = dialogView.findViewById<View>(R.id.btnInvoiceCancelPay)

        tvInvoiceNumberBadge?.text = if (count > 1) "سداد جميع الفواتير المستحقة ($count فواتير)" else "سداد الفاتورة المستحقة"
        tvInvoiceConfirmAmount?.text = formattedAmount

        btnInvoiceConfirmPay?.setOnClickListener {
            dialog.dismiss()
            payAllInvoices()
        }

        btnInvoiceCancelPay?.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * The non-cancelable progress dialog is created before the coroutine starts and handed to
     * settleAllInvoices; without a context it is null.
     */
    private fun payAllInvoices() {
        val progressDialog = context?.let { 
            android.app.ProgressDialog(it).apply {
                setMessage("جاري سداد كافة الفواتير من المحفظة...")
                setCancelable(false)
                show()
            }
        }
        lifecycleScope.launch {
            settleAllInvoices(progressDialog)
        }
    }

    /**
     * Show dialog informing user of insufficient funds and redirect to the wallet.
     */
    internal fun showInsufficientFundsDialog(
        shortageAmount: Double, 
        currency: String, 
        targetPlanName: String? = null, 
        targetCycles: Int = 1, 
        targetMode: String = "lump_sum"
    ) {
        val builder = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.dialog_insufficient_funds, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))

        val tvDialogMessage = dialogView.findViewById<TextView>(R.id.tvDialogMessage)
        val btnRecharge = dialogView.findViewById<View>(R.id.btnRecharge)
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel)

        val displayCurrency = if (currency == "EGP") "ج.م" else currency
        // A non-positive shortage keeps the layout's default message and leaves required_amount
        // out of the bundle.
        if (shortageAmount > 0) {
            tvDialogMessage.text = getString(R.string.insufficient_funds_shortage_msg, shortageAmount, displayCurrency)
        }

        btnRecharge.setOnClickListener {
            dialog.dismiss()
            val bundle = Bundle()
            if (shortageAmount > 0) {
                bundle.putDouble("required_amount", shortageAmount)
            }
            // The target plan, cycles and mode go into the bundle only with a non-empty plan name,
            // together with auto_renew true; the defaults are one cycle and lump_sum.
            if (!targetPlanName.isNullOrEmpty()) {
                bundle.putString("target_plan_name", targetPlanName)
                bundle.putInt("target_cycles", targetCycles)
                bundle.putString("target_mode", targetMode)
                bundle.putBoolean("auto_renew", true)
            }
            navigateMain(this@DashboardFragment) { it.navigateToTab(R.id.nav_wallet, bundle) }
        }

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Called from the renewal sheet's onRenew. runRenewal does the work inside lifecycleScope, and
     * lump_sum is the default mode.
     */
    internal fun executeRenewal(cycles: Int, mode: String = "lump_sum") {
        lifecycleScope.launch {
            runRenewal(cycles, mode)
        }
    }

    /**
     * Shows the notifications inbox dialog.
     */
    private fun showNotificationInbox() {
        // Showing a dialog fragment after state is saved throws, so both the fragment's and the
        // manager's saved state are checked; if either is saved, the tap does nothing.
        if (context == null || !isAdded || isStateSaved) return
        try {
            val dialog = NotificationInboxDialog.newInstance()
            // When the inbox closes, the red dot is recomputed from unread history, independent of
            // any reload.
            dialog.onDismissListener = {
                try {
                    if (isAdded && view != null) {
                        val hasUnread = com.elnonix.app.utils.NotifHistoryManager.hasUnread(requireContext())
                        view?.findViewById<View>(R.id.viewNotifDot)?.visibility = if (hasUnread) View.VISIBLE else View.GONE
                    }
                } catch (_: Exception) {}
            }
            val fm = parentFragmentManager
            if (!fm.isStateSaved) {
                dialog.show(fm, "NotificationInboxDialog")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Picks at most one banner by priority: a manual pause first, then suspended status, then
     * expired or quota-expired status; any other state hides the card. Colors start as red, and
     * the suspended case and the voucher expiry case keep that.
     */
    private fun bindAlertBanner(
        view: View,
        subscriber: com.elnonix.app.data.models.User,
        subscription: com.elnonix.app.data.models.SubscriptionStats,
        isConnected: Boolean,
        isVoucherUser: Boolean
    ) {
        val cardAlertBanner = view.findViewById<com.google.android.material.card.MaterialCardView>(R.id.cardAlertBanner)
        val imgAlertIcon = view.findViewById<ImageView>(R.id.imgAlertIcon)
        val tvAlertMessage = view.findViewById<TextView>(R.id.tvAlertMessage)
        val btnAlertAction = view.findViewById<com.google.android.material.button.MaterialButton>(R.id.btnAlertAction)

        // Without the banner card, nothing else is looked up or changed.
        if (cardAlertBanner == null) return

        val isManuallyPaused = subscriber.isPaused == true
        val subStatus = subscription.status

        var showBanner = false
        var bannerMessage = ""
        var bannerIcon = R.drawable.ic_info
        var bannerIconColor = "#EF4444"
        var bannerBgColor = "#1AEF4444"
        var strokeHex = "#30EF4444"
        var actionText: String? = null
        var actionBtnVisible = false
        var onActionClick: (() -> Unit)? = null

        when {
            // Case 1: Scheduled/manually paused (Even if connected)
            isManuallyPaused -> {
                showBanner = true
                bannerIcon = R.drawable.ic_pause_circle
                bannerIconColor = "#8B5CF6" // violet
                bannerBgColor = "#1A8B5CF6" // soft violet tint
                strokeHex = "#308B5CF6"
                bannerMessage = getString(R.string.resume_internet_desc)
                actionText = getString(R.string.resume_internet)
                actionBtnVisible = true
                // Resume opens the schedule sheet, whose success callback reloads the dashboard.
                onActionClick = {
                    val sheet = ScheduleBottomSheetFragment()
                    sheet.onSuccess = {
                        loadData(requireView())
                    }
                    sheet.show(parentFragmentManager, "ScheduleBottomSheetFragment")
                }
            }
            // Case 2: Administratively suspended
            subStatus == "suspended" -> {
                showBanner = true
                bannerMessage = "عذراً، تم تعليق الخدمة مؤقتاً لوجود مديونية مستحقة. يرجى سداد الفواتير المتأخرة لإعادة تفعيل الخدمة تلقائياً."
                actionText = getString(R.string.my_invoices)
                actionBtnVisible = true
                onActionClick = { navigateMain(this@DashboardFragment) { it.loadInvoicesFragment() } }
                bannerIconColor = "#EF4444"
                bannerBgColor = "#1AEF4444"
                strokeHex = "#30EF4444"
            }
            // Case 3: Expired or Exhausted
            subStatus == "expired" || subStatus == "expired_quota" -> {
                showBanner = true
                
                // Voucher accounts are offered a new card, which logs out of the hotspot; other
                // accounts get amber colors and the renewal flow.
                if (isVoucherUser) {
                    bannerMessage = "عفواً، لقد انتهت صلاحية كرت الهوتسبوت الحالي. يمكنك تسجيل الدخول بكرت جديد الآن."
                    actionText = "كرت جديد"
                    actionBtnVisible = true
                    onActionClick = { performHotspotLogout() }
                } else {
                    bannerIconColor = "#F59E0B" // Amber Warning color
                    bannerBgColor = "#1AF59E0B"
                    strokeHex = "#30F59E0B"
                    bannerMessage = "عفواً، لقد انتهت صلاحية اشتراكك أو نفدت الكوتة. يرجى تجديد الاشتراك لتجنب انقطاع الخدمة."
                    actionText = getString(R.string.renew_btn)
                    actionBtnVisible = true
                    onActionClick = { performRenewal() }
                }
            }
        }

        if (showBanner) {
            tvAlertMessage.text = bannerMessage
            cardAlertBanner.visibility = View.VISIBLE
            cardAlertBanner.setCardBackgroundColor(android.graphics.Color.parseColor(bannerBgColor))
            cardAlertBanner.setStrokeColor(android.graphics.Color.parseColor(strokeHex))
            imgAlertIcon.setImageResource(bannerIcon)
            imgAlertIcon.imageTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor(bannerIconColor))

            // The action button appears only when the chosen case set visibility, text and a
            // handler; a click runs the handler captured for this bind.
            if (actionBtnVisible && actionText != null && onActionClick != null) {
                btnAlertAction.text = actionText
                btnAlertAction.setTextColor(android.graphics.Color.parseColor(bannerIconColor))
                btnAlertAction.visibility = View.VISIBLE
                btnAlertAction.setOnClickListener { onActionClick?.invoke() }
            } else {
                btnAlertAction.visibility = View.GONE
            }
        } else {
            cardAlertBanner.visibility = View.GONE
        }
    }

    /**
     * Only a successful logout request ends the app session through MainActivity. A failure status
     * shows the HTTP message and keeps the user signed in.
     */
    private fun performHotspotLogout() {
        lifecycleScope.launch {
            try {
                val response = ApiClient.api.hotspotLogout()
                if (response.isSuccessful) {
                    (activity as? MainActivity)?.logout()
                } else {
                    val msg = "فشل تسجيل الخروج: ${response.message()}"
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                Toast.makeText(context, "حدث خطأ: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds the entry dialog in code: a numbers-only field inside a vertical container with 20 dp
     * of padding scaled by density. A recharge starts only with a non-empty trimmed code;
     * otherwise a toast asks for one.
     */
    private fun showRechargeVoucherDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.enter_voucher_code))
        
        val input = android.widget.EditText(requireContext())
        input.inputType = android.text.InputType.TYPE_CLASS_NUMBER
        input.hint = getString(R.string.enter_voucher_code)
        
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        input.layoutParams = lp
        
        val container = LinearLayout(requireContext())
        container.orientation = LinearLayout.VERTICAL
        val padding = (20 * resources.displayMetrics.density).toInt()
        container.setPadding(padding, padding, padding, padding)
        container.addView(input)
        
        builder.setView(container)
        
        builder.setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
            val code = input.text.toString().trim()
            if (code.isNotEmpty()) {
                dialog.dismiss()
                performVoucherRecharge(code)
            } else {
                Toast.makeText(context, getString(R.string.enter_voucher_code), Toast.LENGTH_SHORT).show()
            }
        }
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        
        builder.show()
    }

    /**
     * Follows the same pattern as the recharge-and-renew path: a non-cancelable progress dialog,
     * null without a context, is handed to the two-argument overload in lifecycleScope.
     */
    private fun performVoucherRecharge(code: String) {
        val progressDialog = context?.let {
            android.app.ProgressDialog(it).apply {
                setMessage("جاري شحن الكارت...")
                setCancelable(false)
                show()
            }
        }
        
        lifecycleScope.launch {
            performVoucherRecharge(code, progressDialog)
        }
    }

    /**
     * Held by the fragment so that bindUI can cancel the previous countdown and onDestroyView can
     * stop the current one.
     */
    private var countdownTimer: android.os.CountDownTimer? = null

    /**
     * CountDownTimer keeps ticking after the view is destroyed, and its callbacks hold the old
     * views, so it is cancelled here. The auto-refresh job keeps running and skips its ticks while
     * there is no view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countdownTimer?.cancel()
    }
}
