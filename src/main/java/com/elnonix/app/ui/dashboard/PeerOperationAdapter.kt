/*
 * Shows peer operation history items as RecyclerView rows, with a type label, recipient, a meta
 * line, the amount, an optional fee, and an icon whose drawable and colors depend on the operation
 * type. The ViewHolder looks up its views once per inflated row, so onBindViewHolder only fills
 * them in. updateData replaces the whole list and asks for every row to be rebound.
 */
package com.elnonix.app.ui.dashboard

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elnonix.app.R
import com.elnonix.app.data.models.PeerOperationHistoryItem

import java.util.Locale

class PeerOperationAdapter(private var items: List<PeerOperationHistoryItem>) :
    RecyclerView.Adapter<PeerOperationAdapter.ViewHolder>() {

    /**
     * Only the list reference is swapped and notifyDataSetChanged does no diffing, so all visible
     * rows are rebound even when few items changed.
     */
    fun updateData(newItems: List<PeerOperationHistoryItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val flIconBg: FrameLayout = view.findViewById(R.id.flPeerOpIconBg)
        val imgIcon: ImageView = view.findViewById(R.id.imgPeerOpIcon)
        val tvType: TextView = view.findViewById(R.id.tvPeerOpType)
        val tvRecipient: TextView = view.findViewById(R.id.tvPeerOpRecipient)
        val tvMeta: TextView = view.findViewById(R.id.tvPeerOpMeta)
        val tvAmount: TextView = view.findViewById(R.id.tvPeerOpAmount)
        val tvFee: TextView = view.findViewById(R.id.tvPeerOpFee)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_peer_operation, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.tvType.text = item.typeLabel
        holder.tvRecipient.text = "• ${item.recipientName}"
        
        // Meta info
        val metaParts = mutableListOf<String>()
        // Null or blank parts are skipped so the separator never doubles or dangles: with only
        // createdAt set, the meta line is just that value, and with neither it is empty text.
        if (!item.planName.isNullOrBlank()) metaParts.add(item.planName)
        if (!item.createdAt.isNullOrBlank()) metaParts.add(item.createdAt)
        holder.tvMeta.text = metaParts.joinToString("  •  ")

        // Amount
        val symbol = item.currencySymbol
        // Locale.US keeps a period decimal point whatever the device locale, so 12.5 with symbol X
        // becomes "12.50 X".
        holder.tvAmount.text = String.format(Locale.US, "%.2f %s", item.amountLocal, symbol)
        
        // Fee
        if (item.feeLocal > 0.001) {
            // Amounts of 0.001 or less count as no fee. Both branches set visibility because a
            // recycled holder keeps the previous row's state.
            holder.tvFee.visibility = View.VISIBLE
            holder.tvFee.text = String.format(Locale.US, "رسوم: %.2f %s", item.feeLocal, symbol)
        } else {
            holder.tvFee.visibility = View.GONE
        }

        // Icon and Colors
        val (iconRes, iconColor, bgColor) = when (item.operationType) {
            "balance_transfer" -> Triple(R.drawable.ic_swap_modern, "#34D399", "#2010B981")
            "voucher_recharge" -> Triple(R.drawable.ic_voucher_card, "#FBBF24", "#20F59E0B")
            else -> Triple(R.drawable.ic_refresh, "#818CF8", "#206366F1")
        }

        // Any unmatched operationType gets the refresh icon. The eight-digit background strings
        // are ARGB with alpha 0x20, which gives a faint backing behind the opaque icon tint. That
        // same icon color is reused for the amount text.
        val color = Color.parseColor(iconColor)
        holder.imgIcon.setImageResource(iconRes)
        holder.imgIcon.imageTintList = ColorStateList.valueOf(color)
        holder.flIconBg.backgroundTintList = ColorStateList.valueOf(Color.parseColor(bgColor))
        holder.tvAmount.setTextColor(color)
    }
}
