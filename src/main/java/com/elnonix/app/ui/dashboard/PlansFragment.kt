/*
 * Lists subscription plans for the signed-in account and walks a main account holder through a
 * cost preview before subscribing. The fragment loads the dashboard first to learn whether the
 * account is a sub-user and which plan is active, then fetches plans and hands both to the nested
 * adapter, whose view holders draw price, tax, speed, quota and an active badge. Tapping a row's
 * subscribe button calls back into the fragment, which asks the server to simulate the cost,
 * builds breakdown lines and opens a confirmation sheet whose confirm action starts the
 * subscription coroutine. Currency, balance and a sub-user flag are read from the "app_prefs"
 * shared preferences by both the fragment and the view holders.
 */
package com.elnonix.app.ui.dashboard

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.Plan
import com.elnonix.app.utils.ModernDialogHelper
import java.util.Locale
import kotlinx.coroutines.launch

class PlansFragment : Fragment() {

    private lateinit var rvPlans: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var loadingOverlay: View
    private lateinit var adapter: PlansAdapter
    /**
     * Filled from the dashboard response in loadPlans and passed to the adapter so the matching
     * row shows a badge instead of a button; it keeps its previous value when the dashboard call
     * fails.
     */
    private var currentPlanId: Int? = null // Variable to store current active plan id

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_plans, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvPlans = view.findViewById(R.id.rvPlans)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
        loadingOverlay = view.findViewById(R.id.loadingOverlay)

        val btnBack = view.findViewById<View>(R.id.btnBack)
        // Safe call because the lookup may return null; the cast to MainActivity is also optional,
        // so under any other host activity the tap does nothing.
        btnBack?.setOnClickListener {
            (activity as? MainActivity)?.navigateToTab(R.id.nav_home)
        }

        // The adapter must exist before loadPlans runs, since loadPlans calls submitList on it.
        setupRecyclerView()
        // Pull-to-refresh reruns the same dashboard-then-plans load.
        swipeRefresh.setOnRefreshListener { loadPlans() }
        loadPlans()
    }

    private fun setupRecyclerView() {
        adapter = PlansAdapter { plan ->
            // When clicking on a plan (Subscribe button)
            confirmSubscription(plan)
        }
        rvPlans.layoutManager = LinearLayoutManager(context)
        rvPlans.adapter = adapter
    }

    private fun loadPlans() {
        // The spinner started here is stopped in the finally block, so errors and the sub-user
        // branch also end it.
        swipeRefresh.isRefreshing = true
        lifecycleScope.launch {
            try {
                val dashboardResponse = ApiClient.api.getDashboard()
                // A failed dashboard request counts as a main account, so plans are still fetched;
                // either the isSubUser flag or a non-null subUser object marks a sub-user.
                val isSubUser = dashboardResponse.isSuccessful &&
                    (dashboardResponse.body()?.isSubUser == true || dashboardResponse.body()?.subUser != null)
                
                if (dashboardResponse.isSuccessful && dashboardResponse.body() != null) {
                    // planId from the subscription becomes the active id that decides which row
                    // gets the badge.
                    currentPlanId = dashboardResponse.body()!!.subscription.planId
                }

                // Show available plans only for main account holders
                if (!isSubUser) {
                    val response = ApiClient.api.getPlans()
                    if (response.isSuccessful && response.body() != null) {
                        // The active id goes in with the list so both update in the same redraw.
                        adapter.submitList(response.body()!!, currentPlanId)
                    } else {
                        Toast.makeText(context, getString(R.string.error_loading_data), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Prevent sub-accounts from viewing plans list or changing plans
                    adapter.submitList(emptyList(), null)
                    // The list has just been emptied, so plans from an earlier load disappear, and
                    // this long toast explains why.
                    Toast.makeText(context, "غير مصرح لحسابات الضيوف بتغيير أو تجديد الباقة.", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                // Coroutine cancellation, for example when the view lifecycle ends, is rethrown so
                // the catch does not turn it into a connection toast.
                if (e is kotlinx.coroutines.CancellationException) throw e
                Toast.makeText(context, getString(R.string.connection_failed), Toast.LENGTH_SHORT).show()
            } finally {
                swipeRefresh.isRefreshing = false
            }
        }
    }

    // Simulates the plan cost and shows the breakdown in a confirmation sheet
    private fun confirmSubscription(plan: Plan) {
        val prefs = requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // This stored flag blocks the sheet even when rows are visible, using the same message as
        // loadPlans.
        val isGuest = prefs.getBoolean("is_sub_user", false)
        if (isGuest) {
            Toast.makeText(context, "غير مصرح لحسابات الضيوف بتغيير أو تجديد الباقة.", Toast.LENGTH_LONG).show()
            return
        }
        // An absent currency gives an empty suffix in every formatted amount and an absent balance
        // counts as 0.0.
        val currency = prefs.getString("app_currency", "") ?: ""
        val balance = prefs.getFloat("app_balance", 0.0f).toDouble()
        val planNameStr = plan.name

        loadingOverlay.visibility = View.VISIBLE

        lifecycleScope.launch {
            // Local estimate kept if simulation fails: totalWithTax 11.5 and a stored balance of
            // 20 give remaining 8.5 and isSufficient true; a null totalWithTax uses the plain
            // price.
            var finalCost = plan.totalWithTax ?: plan.price
            var currentBalance = balance
            var remainingBalance = currentBalance - finalCost
            var isSufficient = remainingBalance >= 0.0

            val infoLines = mutableListOf<String>()

            try {
                val simResponse = ApiClient.api.simulatePlan(plan.id)
                val sim = simResponse.body()
                if (simResponse.isSuccessful && sim != null) {
                    // A server total of zero or less falls back to sim.cost; all four values then
                    // come from the server and replace the local estimate.
                    finalCost = if (sim.totalWithTax > 0) sim.totalWithTax else sim.cost
                    currentBalance = sim.currentBalance
                    remainingBalance = sim.remainingBalance
                    isSufficient = sim.isSufficient

                    val subtotalStr = String.format(Locale.US, "%.2f %s", sim.subtotalCost, currency)

                    val offer = sim.applicableOffer
                    // The subtotal header is added only when a tax or a positive discount line
                    // follows it, so a plain price shows no breakdown.
                    if (sim.taxAmount > 0 || (offer != null && offer.discountAmount > 0)) {
                        infoLines.add(getString(R.string.plan_sim_breakdown_fmt, subtotalStr))
                    }

                    if (offer != null && offer.discountAmount > 0) {
                        val discountStr = String.format(Locale.US, "%.2f %s", offer.discountAmount, currency)
                        infoLines.add("${offer.name}: -$discountStr")
                    }

                    if (sim.taxAmount > 0) {
                        val taxLabel = if (sim.taxNames.isNullOrBlank()) {
                            // trimEnd drops the trailing colon of the default label because ": +"
                            // is appended below.
                            getString(R.string.invoice_tax_label_default).trimEnd(':')
                        } else {
                            sim.taxNames
                        }
                        val taxStr = String.format(Locale.US, "%.2f %s", sim.taxAmount, currency)
                        infoLines.add("$taxLabel: +$taxStr")
                    }
                } else {
                    // On a failed or empty response the breakdown comes from the plan's own
                    // fields, while cost, balance and sufficiency keep the local estimate.
                    buildFallbackPlanBreakdown(plan, currency, infoLines)
                }
            } catch (e: Exception) {
                buildFallbackPlanBreakdown(plan, currency, infoLines)
            } finally {
                // The overlay is touched only while the fragment is attached.
                if (isAdded) loadingOverlay.visibility = View.GONE
            }

            // Stops before getString and requireContext, which throw on a detached fragment.
            if (!isAdded) return@launch

            val costStr = String.format(Locale.US, "%.2f %s", finalCost, currency)
            val currentBalStr = String.format(Locale.US, "%.2f %s", currentBalance, currency)
            // When funds are short the sheet shows a warning instead of a remaining balance, and
            // isInsufficient is passed as true.
            val simAfterMsg = if (isSufficient) {
                getString(R.string.plan_sim_after_balance_fmt, String.format(Locale.US, "%.2f %s", remainingBalance, currency))
            } else {
                getString(R.string.plan_sim_insufficient_warn)
            }

            ModernDialogHelper.showConfirmationBottomSheet(
                context = requireContext(),
                title = getString(R.string.confirm_subscription),
                message = getString(R.string.confirm_subscription_msg, planNameStr),
                planName = planNameStr,
                planPrice = costStr,
                balance = currentBalStr,
                taxBreakdownText = if (infoLines.isEmpty()) null else infoLines.joinToString("\n"),
                remainingBalanceText = simAfterMsg,
                isInsufficient = !isSufficient,
                confirmButtonText = getString(R.string.subscribe_now),
                onConfirm = { executeSubscription(plan) }
            )
        }
    }

    /**
     * Appends a subtotal line and a tax line to the given list only when the plan has a positive
     * tax; otherwise nothing is added and the sheet gets no breakdown. No discount line is
     * produced on this path.
     */
    private fun buildFallbackPlanBreakdown(plan: Plan, currency: String, lines: MutableList<String>) {
        if (plan.taxAmount > 0) {
            // A null subtotal falls back to the plain price, so price 10 with tax 1.5 gives
            // "10.00" then "+1.50" with the currency.
            val subtotal = plan.subtotalAmount ?: plan.price
            val subtotalStr = String.format(Locale.US, "%.2f %s", subtotal, currency)
            val taxStr = String.format(Locale.US, "%.2f %s", plan.taxAmount, currency)
            lines.add(getString(R.string.plan_sim_breakdown_fmt, subtotalStr))
            val taxLabel = if (plan.taxNames.isNullOrBlank()) {
                getString(R.string.invoice_tax_label_default).trimEnd(':')
            } else {
                plan.taxNames
            }
            lines.add("$taxLabel: +$taxStr")
        }
    }

    private fun executeSubscription(plan: Plan) {
        // The overlay is shown before the coroutine starts, and runSubscription receives the
        // fragment itself.
        loadingOverlay.visibility = View.VISIBLE

        lifecycleScope.launch {
            runSubscription(plan, this@PlansFragment)
        }
    }

    /**
     * Holds the plan list and active id set by submitList and forwards each row's subscribe tap to
     * the callback given at construction.
     */
    class PlansAdapter(private val onSubscribeClick: (Plan) -> Unit) :
        RecyclerView.Adapter<PlansAdapter.PlanViewHolder>() {

        private var plans: List<Plan> = emptyList()
        private var activePlanId: Int? = null

        @SuppressLint("NotifyDataSetChanged")
        fun submitList(newData: List<Plan>, activeId: Int?) {
            plans = newData
            activePlanId = activeId
            // Each call replaces the whole list without a diff, so every row is rebound.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_plan, parent, false)
            return PlanViewHolder(view)
        }

        override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
            val plan = plans[position]
            // A null active id matches no plan, so every row then shows a subscribe button.
            val isActive = (plan.id == activePlanId)
            holder.bind(plan, isActive, onSubscribeClick)
        }

        override fun getItemCount(): Int = plans.size

        class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val tvName: TextView = itemView.findViewById(R.id.tvPlanName)
            private val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
            private val tvCurrency: TextView = itemView.findViewById(R.id.tvCurrency)
            /**
             * Nullable because findViewById returns null when the item layout lacks this view; the
             * safe calls below then skip it.
             */
            private val tvPlanTaxBreakdown: TextView? = itemView.findViewById(R.id.tvPlanTaxBreakdown)

            private val tvSpeed: TextView = itemView.findViewById(R.id.tvSpeed)
            private val tvQuota: TextView = itemView.findViewById(R.id.tvQuota)
            private val btnSubscribe: Button = itemView.findViewById(R.id.btnSubscribe)
            private val tvBadge: TextView = itemView.findViewById(R.id.tvCurrentPlanBadge)

            fun bind(plan: Plan, isActive: Boolean, onSubscribeClick: (Plan) -> Unit) {
                // 1. Bind Plan Name
                tvName.text = plan.name

                // 2. Display plan final price
                val finalPrice = plan.totalWithTax ?: plan.price
                // Locale.US keeps a dot as the decimal separator on any device locale; the
                // currency is shown in its own view.
                tvPrice.text = String.format(Locale.US, "%.2f", finalPrice)

                val context = itemView.context
                // Preferences are read on every bind, so a changed currency appears on the next
                // rebind.
                val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                val currency = prefs.getString("app_currency", "") ?: ""
                tvCurrency.text = currency

                // Show subtotal and tax amount
                if (plan.taxAmount > 0) {
                    val subtotal = plan.subtotalAmount ?: plan.price
                    val subtotalStr = String.format(Locale.US, "%.2f %s", subtotal, currency)
                    val taxStr = String.format(Locale.US, "%.2f %s", plan.taxAmount, currency)
                    tvPlanTaxBreakdown?.visibility = View.VISIBLE
                    // The two resource strings are joined with no separator, so any spacing must
                    // come from the resources.
                    tvPlanTaxBreakdown?.text = context.getString(R.string.price_before_tax_fmt, subtotalStr) +
                        context.getString(R.string.tax_added_fmt, taxStr)
                } else {
                    tvPlanTaxBreakdown?.visibility = View.GONE
                }

                // 3. Display Download Speed (Use parsed field, or parse description, or empty)
                if (!plan.formattedDownload.isNullOrEmpty()) {
                    tvSpeed.text = plan.formattedDownload
                } else if (!plan.description.isNullOrEmpty()) {
                    // With a description such as "10 Mbps/100 GB", speed becomes "10 Mbps" and the
                    // quota branch takes "100 GB"; a description without a slash is shown whole as
                    // the speed.
                    val parts = plan.description.split("/")
                    tvSpeed.text = parts[0].trim()
                } else {
                    tvSpeed.text = ""
                }

                // 4. Display Quota (Use parsed field, or parse description, or Unlimited)
                if (!plan.formattedTotalQuota.isNullOrEmpty()) {
                    tvQuota.text = plan.formattedTotalQuota
                } else if (!plan.description.isNullOrEmpty() && plan.description.contains("/")) {
                    val parts = plan.description.split("/")
                    // Reached only when the description has a slash; an empty second part, as in
                    // "10 Mbps/", gives an empty quota.
                    tvQuota.text = if (parts.size > 1) parts[1].trim() else ""
                } else {
                    // With no formatted quota and no slash in the description the quota reads
                    // "Unlimited".
                    tvQuota.text = "Unlimited"
                }

                // 5. Handle active plan badge and subscribe button visibility
                if (isActive) {
                    // The active plan hides its button, so it cannot be subscribed to again from
                    // this row; the badge takes its place.
                    btnSubscribe.visibility = View.GONE
                    tvBadge.visibility = View.VISIBLE
                } else {
                    btnSubscribe.visibility = View.VISIBLE
                    tvBadge.visibility = View.GONE
                    // The listener is set on each bind so a recycled holder calls back with the
                    // plan now bound to it.
                    btnSubscribe.setOnClickListener { onSubscribeClick(plan) }
                }
            }
        }
    }
}
