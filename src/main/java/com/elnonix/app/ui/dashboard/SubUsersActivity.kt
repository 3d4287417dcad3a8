package com.elnonix.app.ui.dashboard

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.SubUser
import com.elnonix.app.data.models.SubUserListResponse
import com.elnonix.app.ui.base.BaseActivity
import com.elnonix.app.utils.ModernDialogHelper
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Response

/**
 * Guest (sub-user) accounts of the subscriber. Creating and editing are done by
 * AddSubUserBottomSheet, which reloads the list through its callback.
 */
class SubUsersActivity : BaseActivity() {

    private lateinit var adapter: SubUsersAdapter
    /** The last loaded reply; read for allow_deletion. */
    private var lastResponse: SubUserListResponse? = null

    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var shimmerSubUsers: ShimmerFrameLayout
    private lateinit var rvSubUsers: RecyclerView
    private lateinit var layoutEmptyState: LinearLayout
    private lateinit var tvTotalCount: TextView
    private lateinit var tvOnlineCount: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_users)

        swipeRefresh = findViewById(R.id.swipeRefresh)
        shimmerSubUsers = findViewById(R.id.shimmerSubUsers)
        rvSubUsers = findViewById(R.id.rvSubUsers)
        layoutEmptyState = findViewById(R.id.layoutEmptyState)
        tvTotalCount = findViewById(R.id.tvTotalCount)
        tvOnlineCount = findViewById(R.id.tvOnlineCount)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }

        val openAddSheet = View.OnClickListener {
            AddSubUserBottomSheet(null) { loadSubUsers() }.show(supportFragmentManager, "AddSubUserBottomSheet")
        }
        findViewById<ImageView>(R.id.btnAddGuestTop).setOnClickListener(openAddSheet)
        findViewById<MaterialButton>(R.id.btnAddNewGuestHero).setOnClickListener(openAddSheet)
        findViewById<MaterialButton>(R.id.btnEmptyAddGuest).setOnClickListener(openAddSheet)

        adapter = SubUsersAdapter(
            emptyList(),
            onToggleActive = { su -> runAction { ApiClient.api.toggleSubUserActive(su.id) } },
            onDisconnect = { su -> runAction { ApiClient.api.disconnectSubUserSession(su.id) } },
            onEdit = { su ->
                AddSubUserBottomSheet(su) { loadSubUsers() }.show(supportFragmentManager, "AddSubUserBottomSheet")
            },
            onDelete = { su -> confirmDelete(su) },
            onShareWhatsApp = { su -> ShareGuestDialog(this, su).show() },
            onShowQr = { su -> ShareGuestDialog(this, su).show() }
        )
        rvSubUsers.layoutManager = LinearLayoutManager(this)
        rvSubUsers.adapter = adapter

        swipeRefresh.setColorSchemeResources(R.color.brand_primary)
        swipeRefresh.setOnRefreshListener { loadSubUsers() }

        loadSubUsers()
    }

    fun loadSubUsers() {
        // Shimmer only for the first load; later loads keep the list on screen.
        if (lastResponse == null && !swipeRefresh.isRefreshing) {
            shimmerSubUsers.visibility = View.VISIBLE
            shimmerSubUsers.startShimmer()
        }
        lifecycleScope.launch {
            try {
                val response = ApiClient.api.getSubUsers()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    lastResponse = body
                    tvTotalCount.text = body.totalCount.toString()
                    tvOnlineCount.text = body.onlineCount.toString()
                    // Gson leaves a missing sub_users null despite its type.
                    val subUsers: List<SubUser> = body.subUsers ?: emptyList()
                    adapter.updateList(subUsers)
                    rvSubUsers.visibility = if (subUsers.isEmpty()) View.GONE else View.VISIBLE
                    layoutEmptyState.visibility = if (subUsers.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    Toast.makeText(this@SubUsersActivity, errorMessage(response.errorBody()?.string()), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                Toast.makeText(this@SubUsersActivity, getString(R.string.connection_failed), Toast.LENGTH_SHORT).show()
            } finally {
                shimmerSubUsers.stopShimmer()
                shimmerSubUsers.visibility = View.GONE
                swipeRefresh.isRefreshing = false
            }
        }
    }

    private fun confirmDelete(su: SubUser) {
        if (lastResponse?.allowDeletion == false) {
            Toast.makeText(this, "حذف الضيوف غير مسموح به لحسابك.", Toast.LENGTH_SHORT).show()
            return
        }
        ModernDialogHelper.showConfirmationBottomSheet(
            this,
            title = "حذف الضيف",
            message = "هل تريد حذف الضيف \"${su.name}\" نهائياً؟",
            confirmButtonText = "حذف"
        ) {
            runAction { ApiClient.api.deleteSubUser(su.id) }
        }
    }

    /** Runs one row action, toasts its message and reloads the list. */
    private fun runAction(call: suspend () -> Response<Map<String, Any>>) {
        lifecycleScope.launch {
            try {
                val response = call()
                if (response.isSuccessful) {
                    val message = response.body()?.get("message")?.toString() ?: getString(R.string.op_success)
                    Toast.makeText(this@SubUsersActivity, message, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@SubUsersActivity, errorMessage(response.errorBody()?.string()), Toast.LENGTH_SHORT).show()
                }
                loadSubUsers()
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                Toast.makeText(this@SubUsersActivity, getString(R.string.connection_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun errorMessage(errStr: String?): String {
        val raw = errStr ?: ""
        val msg = try { JSONObject(raw).optString("message", raw) } catch (e: Exception) { raw }
        return msg.ifBlank { getString(R.string.generic_error) }
    }
}
