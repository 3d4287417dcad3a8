/*
 * Binds a list of Package items into item_service cards in a RecyclerView, one card per list
 * entry. onCreateViewHolder inflates the card and ServiceViewHolder looks up its views once;
 * onBindViewHolder then fills them from the package at that position, choosing loan or
 * subscription mode from loanAmount. The list is read by position and never changed here, so
 * getItemCount and binding stay in step. A tap on a card's button hands that card's package back
 * through onBuyClick.
 */
package com.elnonix.app.ui.adapters

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnonix.app.R
import com.elnonix.app.data.models.Package
import java.util.Locale

/**
 * currency is only used as a suffix on every formatted amount, and onBuyClick receives the exact
 * Package shown on the tapped card.
 */
class ServiceAdapter(
    private val items: List<Package>,
    private val currency: String = "EGP",
    private val onBuyClick: (Package) -> Unit
) : RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder>() {

    /**
     * Holds the card's view references so findViewById runs once per inflated card rather than on
     * every bind.
     */
    class ServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvServiceName)
        // Quota widget (Data)
        val tvQuotaValue: TextView = view.findViewById(R.id.tvQuotaValue)
        val tvQuotaUnit: TextView = view.findViewById(R.id.tvQuotaUnit)
        // Duration widget
        val tvDurationValue: TextView = view.findViewById(R.id.tvDurationValue)
        val tvDurationUnit: TextView = view.findViewById(R.id.tvDurationUnit)
        val layoutQuota: View = view.findViewById(R.id.layoutQuota)
        val layoutDuration: View = view.findViewById(R.id.layoutDuration)
        // Price block
        val tvPrice: TextView = view.findViewById(R.id.tvServicePrice)
        /**
         * Nullable because findViewById returns null when the layout lacks this view; every use
         * goes through ?. so a missing view is simply skipped.
         */
        val tvTaxMeta: TextView? = view.findViewById(R.id.tvServiceTaxMeta)
        val btnBuy: Button = view.findViewById(R.id.btnSubscribe)
        val imgIcon: ImageView = view.findViewById(R.id.imgServiceIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_service, parent, false)
        return ServiceViewHolder(view)
    }

    /**
     * Every widget is set in both branches of its condition, because a recycled holder keeps the
     * visibility and text of whatever package it showed last.
     */
    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        val pkg = items[position]
        val context = holder.itemView.context

        // 1. Title
        holder.tvName.text = pkg.name

        // =========================================================================
        // 2. ZONE A: DATA CAPACITY WIDGET
        // =========================================================================
        // Loans get a green wallet icon, other services a blue layers icon
        if (pkg.loanAmount > 0) {
            holder.imgIcon.setImageResource(R.drawable.ic_wallet)
            holder.imgIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#10B981"))
        } else {
            holder.imgIcon.setImageResource(R.drawable.ic_layers)
            holder.imgIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#38BDF8"))
        }

        val dataLimitBytes = pkg.dataLimit
        // A null, zero or negative limit hides the whole quota block instead of showing 0.
        if (dataLimitBytes != null && dataLimitBytes > 0) {
            holder.layoutQuota.visibility = View.VISIBLE
            // Converts bytes to gigabytes with 1024^3; for example 2147483648 bytes gives 2.0 and
            // prints as "2", while 1610612736 bytes gives 1.5 and prints as "1.5".
            val gigabytes = dataLimitBytes / 1073741824.0
            // Whole values drop the decimal and others round to one place, so 1.96 would show as
            // "2.0"; Locale.US keeps a dot as the decimal separator whatever the app language.
            val displayValue = if (gigabytes % 1.0 == 0.0) String.format(Locale.US, "%.0f", gigabytes) else String.format(Locale.US, "%.1f", gigabytes)
            holder.tvQuotaValue.text = displayValue
            holder.tvQuotaUnit.text = context.getString(R.string.unit_gb)
        } else {
            holder.layoutQuota.visibility = View.GONE
        }

        // =========================================================================
        // 3. ZONE B: DURATION TIMER WIDGET
        // =========================================================================
        val days = pkg.durationDays
        if (days != null && days > 0) {
            holder.layoutDuration.visibility = View.VISIBLE
            holder.tvDurationValue.text = days.toString()
            // Only exactly 1 uses the singular string; every larger count uses the plural.
            holder.tvDurationUnit.text = if (days == 1) context.getString(R.string.unit_day) else context.getString(R.string.unit_days)
        } else {
            holder.layoutDuration.visibility = View.GONE
        }

        // =========================================================================
        // 4. ZONE C: PRICE & DUAL-MODE BUTTON ROUTING
        // =========================================================================
        if (pkg.loanAmount > 0) {
            // LOAN MODE OVERRIDE
            holder.tvPrice.text = String.format(Locale.US, "%.2f %s", pkg.loanAmount, currency)
            // Loan cards show no tax line, and the price field holds loanAmount instead of a
            // purchase price.
            holder.tvTaxMeta?.visibility = View.GONE
            holder.btnBuy.text = context.getString(R.string.get_loan)
        } else {
            // STANDARD SUBSCRIPTION MODE
            val totalPrice = pkg.totalWithTax ?: pkg.price
            holder.tvPrice.text = String.format(Locale.US, "%.2f %s", totalPrice, currency)
            
            // Set meta tax details if taxes were added
            if (pkg.taxAmount > 0) {
                val basePrice = pkg.subtotalAmount ?: pkg.price
                val baseFormatted = String.format(Locale.US, "%.2f %s", basePrice, currency)
                val taxFormatted = String.format(Locale.US, "%.2f %s", pkg.taxAmount, currency)
                // Null or blank tax names switch to the localized two-part text; otherwise base
                // 100 and tax 14 render as "100.00 EGP + 14.00 EGP (names)".
                val taxNames = pkg.taxNames?.takeIf { it.isNotBlank() }
                holder.tvTaxMeta?.visibility = View.VISIBLE
                holder.tvTaxMeta?.text = if (taxNames != null) {
                    "$baseFormatted + $taxFormatted ($taxNames)"
                } else {
                    context.getString(R.string.price_before_tax_fmt, baseFormatted) + " • " + context.getString(R.string.tax_added_fmt, taxFormatted)
                }
            } else {
                holder.tvTaxMeta?.visibility = View.GONE
            }
            
            holder.btnBuy.text = context.getString(R.string.buy_addon)
        }

        // Set again on each bind so the listener captures this position's package, not the one a
        // recycled holder showed before.
        holder.btnBuy.setOnClickListener {
            onBuyClick(pkg)
        }
    }

    override fun getItemCount(): Int = items.size
}
