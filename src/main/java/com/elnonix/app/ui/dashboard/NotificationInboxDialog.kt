/*
 * Shows the stored notification history in a bottom sheet, with an empty state when there is none
 * and a button that marks everything read. NotifHistoryManager holds the data: each change is
 * written through it, and then refreshList reloads the whole history into one NotifHistoryAdapter.
 * That adapter is created on the first non-empty load and reused after that. Tapping a row marks
 * that one entry read and triggers the same reload, and onDismissListener runs when the view is
 * destroyed.
 */
package com.elnonix.app.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnonix.app.R
import com.elnonix.app.utils.NotifHistoryManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class NotificationInboxDialog : BottomSheetDialogFragment() {

    private var rvNotifications: RecyclerView? = null
    private var layoutEmpty: LinearLayout? = null
    private var adapter: NotifHistoryAdapter? = null
    /**
     * Called from onDestroyView, so it fires when the sheet's view is torn down.
     */
    var onDismissListener: (() -> Unit)? = null

    companion object {
        const val TAG = "NotificationInboxDialog"
        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance() = NotificationInboxDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If inflation throws, null is returned, so the fragment has no view and onViewCreated is
        // not called.
        return try {
            inflater.inflate(R.layout.dialog_notif_inbox, container, false)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            rvNotifications = view.findViewById(R.id.rvNotifications)
            layoutEmpty = view.findViewById(R.id.layoutEmptyNotif)
            val btnMarkAllRead = view.findViewById<TextView>(R.id.btnMarkAllRead)

            // The layout manager is set before refreshList attaches the adapter, so rows can be
            // laid out once it is attached.
            rvNotifications?.layoutManager = LinearLayoutManager(context)
            refreshList()

            // Marks every entry read in storage, then reloads so the unread dots disappear.
            btnMarkAllRead?.setOnClickListener {
                val ctx = context ?: return@setOnClickListener
                try {
                    NotifHistoryManager.markAllAsRead(ctx)
                    refreshList()
                } catch (e: Exception) { e.printStackTrace() }
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun refreshList() {
        try {
            val ctx = context ?: return
            // Stops a refresh that arrives after the fragment is detached, such as a late
            // row-click callback.
            if (!isAdded) return
            
            val notifications = NotifHistoryManager.getHistory(ctx)
            // This view is looked up again on each refresh, but the adapter's click callback keeps
            // the one found when the adapter was first built.
            val tvErrorLog = view?.findViewById<TextView>(R.id.tvErrorLog)
            
            // When the history is empty, the adapter keeps its previous data and only the
            // visibility changes.
            if (notifications.isEmpty()) {
                rvNotifications?.visibility = View.GONE
                layoutEmpty?.visibility = View.VISIBLE
            } else {
                rvNotifications?.visibility = View.VISIBLE
                layoutEmpty?.visibility = View.GONE
                
                // The adapter and its click lambda are built once and capture ctx and tvErrorLog
                // from this first call. Later refreshes go through updateData.
                if (adapter == null) {
                    adapter = NotifHistoryAdapter(notifications) { notif ->
                        try {
                            NotifHistoryManager.markAsRead(ctx, notif.id)
                            // Reloads through this same method, which then takes the updateData
                            // branch.
                            if (isAdded) refreshList()
                        } catch (e: Exception) {
                            // A failure to mark an entry read is shown in the dialog's error text
                            // instead of only being logged.
                            tvErrorLog?.visibility = View.VISIBLE
                            tvErrorLog?.text = "Error: ${e.message}"
                        }
                    }
                    rvNotifications?.adapter = adapter
                } else {
                    adapter?.updateData(notifications)
                }
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            onDismissListener?.invoke()
        } catch (e: Exception) { e.printStackTrace() }
    }
}
