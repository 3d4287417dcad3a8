/*
 * Loads the subscriber phone from the dashboard endpoint, caches it under "user_phone", and fills
 * the sender field only while the fragment is attached and the field is empty, so typed input is
 * kept; errors are ignored.
 */
package com.elnonix.app.ui.dashboard

import android.content.SharedPreferences
import android.widget.EditText

import com.elnonix.app.data.api.ApiClient

suspend fun fetchSenderPhone(
    prefs: SharedPreferences,
    fragment: WalletFragment,
    etSenderPhone: EditText
) {
    try {
        val resp = ApiClient.api.getDashboard()
        if (resp.isSuccessful && resp.body() != null) {
            val phone = resp.body()!!.subscriber.phone
            if (!phone.isNullOrBlank()) {
                prefs.edit().putString("user_phone", phone).apply()
                if (fragment.isAdded && etSenderPhone.text.isNullOrEmpty()) {
                    etSenderPhone.setText(phone)
                }
            }
        }
    } catch (e: Exception) {}
}
