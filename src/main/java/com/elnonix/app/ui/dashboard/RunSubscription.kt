package com.elnonix.app.ui.dashboard

import android.view.View
import android.widget.Toast
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.Plan
import org.json.JSONObject

/**
 * The overlay is looked up by id because PlansFragment keeps it private; it is hidden on every path.
 */
internal suspend fun runSubscription(plan: Plan, fragment: PlansFragment) {
    try {
        val response = ApiClient.api.subscribe(plan.id)
        if (response.isSuccessful) {
            val msg = response.body()?.get("message") ?: fragment.getString(R.string.op_success)
            (fragment.activity as? MainActivity)?.showCustomDialog("success", fragment.getString(R.string.op_success), msg)
        } else {
            val errStr = response.errorBody()?.string() ?: ""
            val msg = try { JSONObject(errStr).optString("message", errStr) } catch (e: Exception) { errStr }
            (fragment.activity as? MainActivity)?.showCustomDialog("error", fragment.getString(R.string.error), msg)
        }
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        Toast.makeText(fragment.context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    } finally {
        fragment.view?.findViewById<View>(R.id.loadingOverlay)?.visibility = View.GONE
    }
}
