/*
 * Shows two lists of purchasable packages, add-ons and loans, which come from one services call
 * and use the same adapter type. onViewCreated sets up both lists and pull-to-refresh, then calls
 * loadData; each refresh calls it again, and it installs fresh adapters whose click callback opens
 * a confirmation dialog. Confirming passes the package id and the stored currency to
 * runSubscribeToService inside the fragment's lifecycle scope. showInsufficientFundsDialog is a
 * separate public dialog that can send the user to the wallet tab.
 */
package com.elnonix.app.ui.dashboard

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.Package
import com.elnonix.app.ui.adapters.ServiceAdapter
import kotlinx.coroutines.launch
import java.util.Locale

class ServicesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_services, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvAddons = view.findViewById<RecyclerView>(R.id.rvAddons)
        val rvLoans  = view.findViewById<RecyclerView>(R.id.rvLoans)
        val swipe    = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)

        rvAddons.layoutManager = LinearLayoutManager(context)
        rvLoans.layoutManager  = LinearLayoutManager(context)
        
        // Disable nested scrolling
        rvAddons.isNestedScrollingEnabled = false
        rvLoans.isNestedScrollingEnabled  = false

        swipe.setColorSchemeResources(R.color.brand_primary)
        // Each pull reloads both lists, and loadData's finally block always stops the spinner,
        // whether the load succeeds, fails or returns no body.
        swipe.setOnRefreshListener { loadData(view) }

        loadData(view)
    }

    /**
     * Looks the views up again from the root it is given instead of keeping references, so it
     * needs the fragment's current view. On every successful load both adapters are replaced
     * whole, so old and new rows are never merged.
     */
    private fun loadData(view: View) {
        val rvAddons = view.findViewById<RecyclerView>(R.id.rvAddons)
        val rvLoans  = view.findViewById<RecyclerView>(R.id.rvLoans)
        val swipe    = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)

        lifecycleScope.launch {
            try {
                val response = ApiClient.api.getServices()
                if (response.isSuccessful) {
                    // A successful response with a null body ends the coroutine quietly and leaves
                    // any earlier adapters in place; the finally block still runs.
                    val data = response.body() ?: return@launch
                    // The currency is read again on every load, so a changed preference shows
                    // after the next refresh; a missing key gives an empty string.
                    val currency = requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                        .getString("app_currency", "") ?: ""
                    rvAddons.adapter = ServiceAdapter(data.addons, currency) { confirmPurchase(it, currency) }
                    rvLoans.adapter  = ServiceAdapter(data.loans,  currency) { confirmPurchase(it, currency) }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that leaving the screen ends the coroutine normally
                // instead of showing the error toast.
                if (e is kotlinx.coroutines.CancellationException) throw e
                Toast.makeText(context, "Error loading services", Toast.LENGTH_SHORT).show()
            } finally {
                swipe.isRefreshing = false
            }
        }
    }

    /**
     * Inflates a custom-layout dialog. Only packages that are not loans (loanAmount zero or less)
     * and carry a positive tax get the itemised breakdown; every other package gets the plain
     * confirmation text.
     */
    private fun confirmPurchase(pkg: Package, currency: String) {
        val builder = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.dialog_confirmation, null)
        builder.setView(dialogView)

        val dialog = builder.create()

        // Transparent dialog window background
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val tvTitle = dialogView.findViewById<TextView>(R.id.tvDialogTitle)
        val tvMessage = dialogView.findViewById<TextView>(R.id.tvDialogMessage)
        val btnCancel = dialogView.findViewById<View>(R.id.btnDialogCancel)
        val btnConfirm = dialogView.findViewById<View>(R.id.btnDialogConfirm)

        tvTitle.text = getString(R.string.confirm_purchase_title)
        val displayMsg = if (pkg.loanAmount <= 0 && pkg.taxAmount > 0) {
            // Locale.US keeps a dot as the decimal separator on any device locale. For example,
            // subtotalAmount 10.0, taxAmount 1.5, totalWithTax 11.5 and currency "X" give "10.00
            // X", "1.50 X" and "11.50 X"; a null subtotal or total falls back to price.
            val subtotal = String.format(Locale.US, "%.2f %s", pkg.subtotalAmount ?: pkg.price, currency)
            val taxAmt = String.format(Locale.US, "%.2f %s", pkg.taxAmount, currency)
            val total = String.format(Locale.US, "%.2f %s", pkg.totalWithTax ?: pkg.price, currency)
            // Uses the package's tax names when they are non-blank; otherwise it uses the default
            // label with trailing colons trimmed, because a colon is appended when the line is
            // built.
            val taxLabel = pkg.taxNames.takeIf { !it.isNullOrBlank() }
                ?: getString(R.string.invoice_tax_label_default).trimEnd(':')
            buildString {
                append(getString(R.string.confirm_addon_purchase_detail, pkg.name))
                append("\n\n")
                append(getString(R.string.plan_sim_breakdown_fmt, subtotal))
                append("\n")
                append("$taxLabel: +$taxAmt")
                append("\n")
                append(getString(R.string.deferred_total_due_label) + " " + total)
            }
        } else {
            getString(R.string.confirm_purchase_msg, pkg.name)
        }
        tvMessage.text = displayMsg

        btnCancel.setOnClickListener { dialog.dismiss() }
        btnConfirm.setOnClickListener {
            // The dialog closes first, then the subscription runs in its own coroutine.
            dialog.dismiss()
            subscribeToService(pkg.id, currency)
        }

        dialog.show()
    }

    /**
     * Runs in lifecycleScope, so the work is tied to the fragment's lifecycle, and it hands the
     * fragment and the currency on to runSubscribeToService.
     */
    private fun subscribeToService(packageId: Int, currency: String) {
        lifecycleScope.launch {
            runSubscribeToService(packageId, this@ServicesFragment, currency)
        }
    }

    /**
     * Recharge closes the dialog and switches to the wallet tab only when the host activity is a
     * MainActivity; otherwise it just closes.
     */
    fun showInsufficientFundsDialog(currency: String) {
        val builder = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.dialog_insufficient_funds, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val btnRecharge = dialogView.findViewById<View>(R.id.btnRecharge)
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel)

        btnRecharge.setOnClickListener {
            dialog.dismiss()
            (activity as? MainActivity)?.navigateToTab(R.id.nav_wallet)
        }
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
