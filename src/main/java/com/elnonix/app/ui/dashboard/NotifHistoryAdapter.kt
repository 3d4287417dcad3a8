/*
 * Binds a list of PersistentNotification records into RecyclerView rows that show a title, the
 * message, a formatted time, an unread dot and an icon tinted by type. Each view and field is
 * treated as possibly missing, so a row is left blank instead of throwing. The caller replaces the
 * whole list through updateData, and row clicks go to the caller's callback.
 */
package com.elnonix.app.ui.dashboard

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.elnonix.app.R
import com.elnonix.app.data.models.PersistentNotification
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotifHistoryAdapter(
    private var items: List<PersistentNotification>,
    private val onItemClicked: (PersistentNotification) -> Unit
) : RecyclerView.Adapter<NotifHistoryAdapter.ViewHolder>() {

    /**
     * The fields are nullable because findViewById returns null when the inflated view lacks an
     * id, as the plain fallback View from onCreateViewHolder does.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layout: View? = view.findViewById(R.id.layoutNotifItem)
        val title: TextView? = view.findViewById(R.id.tvNotifTitle)
        val body: TextView? = view.findViewById(R.id.tvNotifBody)
        val time: TextView? = view.findViewById(R.id.tvNotifTime)
        val unreadDot: View? = view.findViewById(R.id.viewUnreadDot)
        val icon: ImageView? = view.findViewById(R.id.ivNotifType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = try {
            LayoutInflater.from(parent.context).inflate(R.layout.item_notif_history, parent, false)
        } catch (e: Exception) {
            // If inflation throws, an empty View is used instead, so every holder field is null
            // and binding leaves the row blank.
            View(parent.context)
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A position outside the list binds nothing instead of throwing.
        val notif = items.getOrNull(position) ?: return

        holder.apply {
            title?.text = notif.title ?: ""
            body?.text = notif.message ?: ""
            
            // A missing timestamp becomes 0, which formats as the start of the epoch in the device
            // time zone.
            val ts = notif.timestamp ?: 0L
            try {
                val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
                time?.text = dateFormat.format(Date(ts))
            } catch (e: Exception) {
                time?.text = ""
            }

            // Only an explicit true hides the dot, so a null isRead shows as unread.
            unreadDot?.visibility = if (notif.isRead == true) View.GONE else View.VISIBLE

            try {
                val type = notif.type ?: "info"
                // The type picks the icon and the tint together. For example, "daily" gets the
                // data icon in orange, and a null type falls back to "info", which takes both else
                // branches (bell, cyan).
                val iconRes = when(type) { "quota", "daily" -> R.drawable.ic_data; "expiry" -> R.drawable.ic_calendar; else -> R.drawable.ic_bell }
                val colorHex = when(type) { "quota" -> "#F59E0B"; "daily" -> "#F97316"; "expiry" -> "#EF4444"; else -> "#06B6D4" }

                icon?.let { iv ->
                    iv.setImageDrawable(AppCompatResources.getDrawable(iv.context, iconRes))
                    // If the colour fails to parse, the tint is cleared so a recycled row does not
                    // keep another row's colour.
                    try { iv.setColorFilter(Color.parseColor(colorHex)) } catch(e: Exception) { iv.clearColorFilter() }
                }
            } catch (e: Exception) {
                icon?.visibility = View.GONE
            }

            // The listener is attached to the inner layout, not itemView, and any exception from
            // the callback is swallowed.
            layout?.setOnClickListener { 
                try { onItemClicked(notif) } catch (e: Exception) {}
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Swaps the list reference and redraws every row, with no diffing.
     */
    fun updateData(newItems: List<PersistentNotification>) {
        items = newItems
        notifyDataSetChanged()
    }
}
