/*
 * Lists payment methods as tappable rows with a name, a subtitle, an optional fee badge and a
 * logo, and passes the tapped PaymentMethod to onItemClick. updateMethods replaces the list and
 * redraws every row. The holder looks up its views as non-null, so the item layout must contain
 * all four ids or creating the holder fails.
 */
package com.elnonix.app.ui.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.PaymentMethod
import java.util.Locale

class PaymentMethodsAdapter(
    private var methods: List<PaymentMethod>,
    private val onItemClick: (PaymentMethod) -> Unit
) : RecyclerView.Adapter<PaymentMethodsAdapter.ViewHolder>() {

    /**
     * Replaces the list reference and redraws every row, with no diffing.
     */
    fun updateMethods(newMethods: List<PaymentMethod>) {
        methods = newMethods
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_payment_method_selection, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Indexes the list directly, so position must be within methods.
        val method = methods[position]
        holder.tvName.text = method.name

        // A null or blank receiverPhone selects the fixed transfer subtitle instead of the phone
        // label.
        if (!method.receiverPhone.isNullOrBlank()) {
            holder.tvSubtitle.text = "رقم المحفظة: ${method.receiverPhone}"
        } else {
            holder.tvSubtitle.text = "تحويل إلكتروني مباشر"
        }

        val fee = method.feePercentage
        // A null, zero or negative fee hides the badge. Visibility is set in both branches, so a
        // recycled row does not keep a stale badge.
        if (fee != null && fee > 0) {
            holder.tvFeeBadge.visibility = View.VISIBLE
            // Locale.US keeps a dot as the decimal separator and %% prints a literal percent sign,
            // so a fee of 2.5 shows as 2.5% with one decimal.
            holder.tvFeeBadge.text = String.format(Locale.US, "رسوم: %.1f%%", fee)
        } else {
            holder.tvFeeBadge.visibility = View.GONE
        }

        // The wallet icon is used as the placeholder, as the error image, and when no logo URL is
        // set.
        if (!method.logoUrl.isNullOrEmpty()) {
            Glide.with(holder.itemView.context)
                .load(ApiClient.resolveImageUrl(method.logoUrl))
                .placeholder(R.drawable.ic_wallet)
                .error(R.drawable.ic_wallet)
                .into(holder.ivLogo)
        } else {
            holder.ivLogo.setImageResource(R.drawable.ic_wallet)
        }

        // The click passes the method that was bound to this row.
        holder.itemView.setOnClickListener {
            onItemClick(method)
        }
    }

    override fun getItemCount(): Int = methods.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvMethodName)
        val tvSubtitle: TextView = view.findViewById(R.id.tvMethodSubtitle)
        val tvFeeBadge: TextView = view.findViewById(R.id.tvMethodFeeBadge)
        val ivLogo: ImageView = view.findViewById(R.id.ivMethodLogo)
    }
}
