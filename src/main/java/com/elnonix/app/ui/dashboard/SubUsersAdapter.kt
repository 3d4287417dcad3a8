/*
 * Renders a list of sub-users as cards, each showing credentials, a coloured status, speeds, a
 * quota bar and time remaining, plus action buttons. The adapter owns the current list and gives
 * each row to a view holder, which fills every view on each bind. The holder calls back into the
 * adapter's constructor lambdas whenever a button is pressed. Copying a username or password goes
 * through the system clipboard and shows a short toast.
 */
package com.elnonix.app.ui.dashboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.elnonix.app.R
import com.elnonix.app.data.models.SubUser

/**
 * Each lambda receives the SubUser bound to the row whose button was tapped, so the caller decides
 * what toggling, disconnecting, editing, deleting, sharing or showing a QR code actually does.
 */
class SubUsersAdapter(
    private var subUsers: List<SubUser>,
    private val onToggleActive: (SubUser) -> Unit,
    private val onDisconnect: (SubUser) -> Unit,
    private val onEdit: (SubUser) -> Unit,
    private val onDelete: (SubUser) -> Unit,
    private val onShareWhatsApp: (SubUser) -> Unit,
    private val onShowQr: (SubUser) -> Unit
) : RecyclerView.Adapter<SubUsersAdapter.SubUserViewHolder>() {

    /**
     * Swaps in the new list reference and redraws every row without diffing, so positions and
     * animations are not preserved across updates.
     */
    fun updateList(newList: List<SubUser>) {
        subUsers = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubUserViewHolder {
        // Inflating with attachToRoot false lets RecyclerView handle attaching the view and still
        // applies the parent's layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sub_user, parent, false)
        return SubUserViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubUserViewHolder, position: Int) {
        // Position indexes straight into the current list, so it must stay consistent with
        // getItemCount until updateList is called again.
        holder.bind(subUsers[position])
    }

    override fun getItemCount(): Int = subUsers.size

    /**
     * Declared inner so the holder can reach the adapter's callback lambdas; all views are looked
     * up once per holder rather than on every bind.
     */
    inner class SubUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvGuestName)
        private val tvUsername: TextView = itemView.findViewById(R.id.tvGuestUsername)
        private val btnCopyUsername: ImageView = itemView.findViewById(R.id.btnCopyUsername)
        private val dotStatus: View = itemView.findViewById(R.id.dotStatus)
        private val tvStatusLabel: TextView = itemView.findViewById(R.id.tvStatusLabel)
        private val tvPassword: TextView = itemView.findViewById(R.id.tvGuestPassword)
        private val btnCopyPassword: ImageView = itemView.findViewById(R.id.btnCopyPassword)
        
        private val tvDlSpeed: TextView = itemView.findViewById(R.id.tvDlSpeed)
        private val tvUlSpeed: TextView = itemView.findViewById(R.id.tvUlSpeed)
        
        private val layoutQuota: LinearLayout = itemView.findViewById(R.id.layoutQuotaSection)
        private val tvQuotaText: TextView = itemView.findViewById(R.id.tvQuotaText)
        private val pbQuota: ProgressBar = itemView.findViewById(R.id.pbQuota)
        private val tvTimeRemaining: TextView = itemView.findViewById(R.id.tvTimeRemaining)
        
        private val btnToggleActive: FrameLayout = itemView.findViewById(R.id.btnToggleActive)
        private val ivToggleActive: ImageView = itemView.findViewById(R.id.ivToggleActive)
        
        private val btnShareWhatsApp: FrameLayout = itemView.findViewById(R.id.btnShareWhatsApp)
        private val btnShowQr: FrameLayout = itemView.findViewById(R.id.btnShowQr)
        private val btnDisconnect: FrameLayout = itemView.findViewById(R.id.btnDisconnect)
        private val btnEdit: FrameLayout = itemView.findViewById(R.id.btnEditGuest)
        private val btnDelete: FrameLayout = itemView.findViewById(R.id.btnDeleteGuest)

        /**
         * Holders are recycled across users, so every view, colour, icon, visibility and listener
         * is set again on each bind to keep earlier rows from leaking through.
         */
        fun bind(subUser: SubUser) {
            val ctx = itemView.context

            tvName.text = subUser.name
            tvUsername.text = "# ${subUser.username}"
            // A null password shows a masked placeholder, and copying it then puts an empty string
            // on the clipboard.
            tvPassword.text = subUser.password ?: "******"

            btnCopyUsername.setOnClickListener {
                // The listener captures this bind's subUser, so a recycled holder copies the
                // current row's value.
                copyText(ctx, subUser.username, "تم نسخ اسم المستخدم")
            }
            btnCopyPassword.setOnClickListener {
                copyText(ctx, subUser.password ?: "", "تم نسخ كلمة المرور")
            }

            // Define visual mappings based on status and online state
            if (!subUser.isActive) {
                // Status: Paused (Red)
                dotStatus.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#EF4444"))
                // Inactive is checked first, so a user who is both paused and expired is shown as
                // paused.
                tvStatusLabel.setTextColor(Color.parseColor("#EF4444"))
                tvStatusLabel.text = ctx.getString(R.string.status_paused)
                
                // Toggle button shows START (Play) arrow
                ivToggleActive.setImageResource(R.drawable.ic_play_modern)
                ivToggleActive.imageTintList = ColorStateList.valueOf(Color.parseColor("#10B981"))
            } else if (subUser.isExpired) {
                // Status: Expired (Amber/Orange)
                dotStatus.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#F59E0B"))
                tvStatusLabel.setTextColor(Color.parseColor("#F59E0B"))
                tvStatusLabel.text = ctx.getString(R.string.status_expired)
                
                // Toggle button shows START
                ivToggleActive.setImageResource(R.drawable.ic_play_modern)
                // An expired user gets the same play icon as a paused one, so the toggle offers a
                // start action in both cases.
                ivToggleActive.imageTintList = ColorStateList.valueOf(Color.parseColor("#10B981"))
            } else {
                // Reached only for active, unexpired users; online and offline differ only in
                // colour and label, and both show the pause icon.
                if (subUser.isOnline) {
                    // Status: Online (Emerald Green)
                    dotStatus.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#10B981"))
                    tvStatusLabel.setTextColor(Color.parseColor("#10B981"))
                    tvStatusLabel.text = ctx.getString(R.string.guest_online_now)
                    
                    // Toggle button shows PAUSE
                    ivToggleActive.setImageResource(R.drawable.ic_pause_modern)
                    ivToggleActive.imageTintList = ColorStateList.valueOf(Color.parseColor("#EF4444"))
                } else {
                    // Status: Offline (Slate Gray)
                    dotStatus.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#94A3B8"))
                    tvStatusLabel.setTextColor(Color.parseColor("#94A3B8"))
                    tvStatusLabel.text = ctx.getString(R.string.status_offline)
                    
                    // Toggle button shows PAUSE
                    ivToggleActive.setImageResource(R.drawable.ic_pause_modern)
                    ivToggleActive.imageTintList = ColorStateList.valueOf(Color.parseColor("#EF4444"))
                }
            }

            // Usage speeds
            val dlLabel = ctx.getString(R.string.total_download)
            val ulLabel = ctx.getString(R.string.total_upload)
            val activePlanLabel = ctx.getString(R.string.active_plan)
            // When a formatted speed is null, the active-plan label is shown in place of a value,
            // for example "download label: active plan label".
            tvDlSpeed.text = "$dlLabel: ${subUser.formattedDownloadSpeed ?: activePlanLabel}"
            tvUlSpeed.text = "$ulLabel: ${subUser.formattedUploadSpeed ?: activePlanLabel}"

            // Quotas Section
            val limitBytes = subUser.quotaLimitBytes ?: 0L
            // A null or zero limit counts as unlimited and takes the else branch; only a positive
            // limit shows a used/limit ratio.
            if (limitBytes > 0L) {
                layoutQuota.visibility = View.VISIBLE
                val usedStr = subUser.formattedQuotaUsed ?: "0 MB"
                val limitStr = subUser.formattedQuotaLimit ?: "0 GB"
                val percent = subUser.usagePercentage ?: 0
                
                // For example, used "120 MB", limit "5 GB" and a percentage of 2 produce "120 MB /
                // 5 GB (2%)", with the bar set to 2.
                tvQuotaText.text = "$usedStr / $limitStr (${percent}%)"
                // ProgressBar clamps progress to its range, so an out-of-range percentage cannot
                // overflow the bar.
                pbQuota.progress = percent
            } else {
                layoutQuota.visibility = View.VISIBLE
                val usedStr = subUser.formattedQuotaUsed ?: "0 MB"
                val unlimitedLabel = ctx.getString(R.string.sub_users_quota_unlimited)
                // With no limit only usage is shown, for example "120 MB (unlimited label)", and
                // the bar gets a fixed value instead of a ratio.
                tvQuotaText.text = "$usedStr ($unlimitedLabel)"
                pbQuota.progress = 10
            }

            // Time Remaining display
            val fallbackTime = ctx.getString(R.string.sub_users_dur_main_plan)
            val timeStr = subUser.remainingTimeHuman ?: fallbackTime
            // The string resource takes the remaining time as a format argument, and the main-plan
            // text stands in when no human-readable time is available.
            tvTimeRemaining.text = ctx.getString(R.string.guest_time_remaining_label, timeStr)

            // Visibility of disconnect button (only when online)
            btnDisconnect.visibility = if (subUser.isOnline) View.VISIBLE else View.GONE

            // Register Listeners
            btnDisconnect.setOnClickListener { onDisconnect(subUser) }
            // These listeners are replaced on each bind, so each callback always receives the user
            // currently shown in this row.
            btnToggleActive.setOnClickListener { onToggleActive(subUser) }
            btnShareWhatsApp.setOnClickListener { onShareWhatsApp(subUser) }
            btnShowQr.setOnClickListener { onShowQr(subUser) }
            btnEdit.setOnClickListener { onEdit(subUser) }
            btnDelete.setOnClickListener { onDelete(subUser) }
        }

        private fun copyText(ctx: Context, text: String, toastMsg: String) {
            // The clip is stored under a fixed label, and it replaces whatever was on the primary
            // clipboard before.
            val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("SubUser Data", text)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(ctx, toastMsg, Toast.LENGTH_SHORT).show()
        }
    }
}
