/*
 * Shows a bottom sheet form that creates a new guest sub-user or, when given an existing SubUser,
 * edits it, then sends the form through ApiClient.api and calls onSubUserSaved on success.
 * onViewCreated looks up the views, wires two rows of chips whose clicks go through
 * selectQuotaChip and selectDurationChip, and either prefills the form from the edited guest or
 * fills random credentials. Those helpers and the date-then-time picker write the private
 * selection fields, which the save handler reads along with the text fields when it builds the
 * create or update request. Saving runs in lifecycleScope, and the button stays disabled while a
 * request is running.
 */
package com.elnonix.app.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.SubUser
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import java.security.SecureRandom
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * A null subUserToEdit means create mode; every later branch checks it to choose wording, prefill
 * and whether createSubUser or updateSubUser is called. onSubUserSaved runs only after a
 * successful response, just before the sheet closes.
 */
class AddSubUserBottomSheet(
    private val subUserToEdit: SubUser? = null,
    private val onSubUserSaved: () -> Unit
) : BottomSheetDialogFragment() {
    /**
     * Gigabytes chosen by a preset quota chip; the unlimited and custom chips both set null. Save
     * reads it only while the custom quota field is hidden, otherwise the typed number wins.
     */
    private var selectedQuotaGb: Double? = null
    /**
     * Starts on the main-plan chip. Editing a guest with its own expiry starts on the custom chip
     * with that date, so an update keeps it unless another chip is tapped.
     */
    private var selectedDurationType: String? = "same_as_main"
    /**
     * Non-null only after a preset chip, holding tokens such as 1_hour or 1_week; every other chip
     * resets it to null through selectDurationChip.
     */
    private var selectedDurationPreset: String? = null
    /**
     * Only the time picker and the edited guest's expiry set this, and picking a chip never clears
     * it. Once set, every later save sends it, whatever chip is selected.
     */
    private var customExpiresAtString: String? = null

    /**
     * Inflates without attaching to container, leaving the bottom sheet dialog to host the view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_add_sub_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvSheetTitle = view.findViewById<TextView>(R.id.tvSheetTitle)
        val etGuestName = view.findViewById<EditText>(R.id.etGuestName)
        val etGuestUsername = view.findViewById<EditText>(R.id.etGuestUsername)
        val etGuestPassword = view.findViewById<EditText>(R.id.etGuestPassword)
        val btnGenerateRandom = view.findViewById<TextView>(R.id.btnGenerateRandom)
        val etDownloadSpeedMbps = view.findViewById<EditText>(R.id.etDownloadSpeedMbps)
        val etUploadSpeedMbps = view.findViewById<EditText>(R.id.etUploadSpeedMbps)
        val etCustomQuotaGb = view.findViewById<EditText>(R.id.etCustomQuotaGb)
        val etCustomExpiryDate = view.findViewById<EditText>(R.id.etCustomExpiryDate)
        val etGuestNotes = view.findViewById<EditText>(R.id.etGuestNotes)
        val btnSave = view.findViewById<MaterialButton>(R.id.btnSaveGuest)

        // Chips Quota
        val chipQuotaUnlimited = view.findViewById<TextView>(R.id.chipQuotaUnlimited)
        val chipQuota1GB = view.findViewById<TextView>(R.id.chipQuota1GB)
        val chipQuota3GB = view.findViewById<TextView>(R.id.chipQuota3GB)
        val chipQuota5GB = view.findViewById<TextView>(R.id.chipQuota5GB)
        val chipQuota10GB = view.findViewById<TextView>(R.id.chipQuota10GB)
        val chipQuotaCustom = view.findViewById<TextView>(R.id.chipQuotaCustom)

        // The list lets selectQuotaChip restyle every quota chip in one pass so only one shows as
        // selected.
        val quotaChips = listOf(chipQuotaUnlimited, chipQuota1GB, chipQuota3GB, chipQuota5GB, chipQuota10GB, chipQuotaCustom)

        // Unlimited and custom both pass null; they differ only in whether the custom field is
        // shown, and when it is, save reads its text instead.
        chipQuotaUnlimited.setOnClickListener { selectQuotaChip(quotaChips, etCustomQuotaGb, chipQuotaUnlimited, null, isCustom = false) }
        chipQuota1GB.setOnClickListener { selectQuotaChip(quotaChips, etCustomQuotaGb, chipQuota1GB, 1.0, isCustom = false) }
        chipQuota3GB.setOnClickListener { selectQuotaChip(quotaChips, etCustomQuotaGb, chipQuota3GB, 3.0, isCustom = false) }
        chipQuota5GB.setOnClickListener { selectQuotaChip(quotaChips, etCustomQuotaGb, chipQuota5GB, 5.0, isCustom = false) }
        chipQuota10GB.setOnClickListener { selectQuotaChip(quotaChips, etCustomQuotaGb, chipQuota10GB, 10.0, isCustom = false) }
        chipQuotaCustom.setOnClickListener { selectQuotaChip(quotaChips, etCustomQuotaGb, chipQuotaCustom, null, isCustom = true) }

        // Chips Duration
        val chipDurMainPlan = view.findViewById<TextView>(R.id.chipDurMainPlan)
        val chipDur1Hour = view.findViewById<TextView>(R.id.chipDur1Hour)
        val chipDur6Hours = view.findViewById<TextView>(R.id.chipDur6Hours)
        val chipDur1Day = view.findViewById<TextView>(R.id.chipDur1Day)
        val chipDur3Days = view.findViewById<TextView>(R.id.chipDur3Days)
        val chipDur1Week = view.findViewById<TextView>(R.id.chipDur1Week)
        val chipDurCustom = view.findViewById<TextView>(R.id.chipDurCustom)

        val durationChips = listOf(chipDurMainPlan, chipDur1Hour, chipDur6Hours, chipDur1Day, chipDur3Days, chipDur1Week, chipDurCustom)

        // Each chip passes a duration type, and preset chips also a preset token; these go
        // unchanged into the request as quotaDurationType and quotaDurationPreset.
        chipDurMainPlan.setOnClickListener { selectDurationChip(durationChips, etCustomExpiryDate, chipDurMainPlan, "same_as_main", null, isCustom = false) }
        chipDur1Hour.setOnClickListener { selectDurationChip(durationChips, etCustomExpiryDate, chipDur1Hour, "preset", "1_hour", isCustom = false) }
        chipDur6Hours.setOnClickListener { selectDurationChip(durationChips, etCustomExpiryDate, chipDur6Hours, "preset", "6_hours", isCustom = false) }
        chipDur1Day.setOnClickListener { selectDurationChip(durationChips, etCustomExpiryDate, chipDur1Day, "preset", "24_hours", isCustom = false) }
        chipDur3Days.setOnClickListener { selectDurationChip(durationChips, etCustomExpiryDate, chipDur3Days, "preset", "3_days", isCustom = false) }
        chipDur1Week.setOnClickListener { selectDurationChip(durationChips, etCustomExpiryDate, chipDur1Week, "preset", "1_week", isCustom = false) }
        chipDurCustom.setOnClickListener { selectDurationChip(durationChips, etCustomExpiryDate, chipDurCustom, "custom", null, isCustom = true) }

        // One Calendar is shared across picker openings, so reopening starts from the last pick.
        // Only year, month, day, hour and minute are ever set, so the seconds in the API string
        // keep whatever second the Calendar was created at.
        val calendar = Calendar.getInstance()
        etCustomExpiryDate.setOnClickListener {
            val datePicker = android.app.DatePickerDialog(requireContext(), { _, year, month, day ->
                calendar.set(Calendar.YEAR, year)
                // DatePickerDialog months are zero-based like Calendar.MONTH, so the value passes
                // through unchanged.
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, day)

                // Show TimePicker next
                val timePickerDialog = android.app.TimePickerDialog(requireContext(), { _, hour, minute ->
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                    calendar.set(Calendar.MINUTE, minute)

                    // Two formats of the same instant: a minute-precision one for display and a
                    // seconds-precision one with a T separator for the API. The ENGLISH locale
                    // keeps digits ASCII whatever the device language.
                    val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ENGLISH)
                    val apiFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.ENGLISH)
                    etCustomExpiryDate.setText(sdf.format(calendar.time))
                    customExpiresAtString = apiFormat.format(calendar.time)
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true)
                timePickerDialog.show()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            datePicker.show()
        }

        // Generate Random Credentials
        btnGenerateRandom.setOnClickListener {
            generateRandomCredentials(etGuestUsername, etGuestPassword)
        }

        // Initialize UI with respect to editing
        if (subUserToEdit != null) {
            tvSheetTitle.text = "تعديل حساب الضيف ✏️"
            btnSave.text = "تحديث بيانات الضيف"
            etGuestName.setText(subUserToEdit.name)
            etGuestUsername.setText(subUserToEdit.username)
            // updateSubUser is never given a username, so the field is locked and the random
            // generator hidden.
            etGuestUsername.isEnabled = false // prevent changing username
            // A null password shows blank; if it is left blank, save sends null.
            etGuestPassword.setText(subUserToEdit.password ?: "")
            btnGenerateRandom.visibility = View.GONE

            // Set up Speed Limits
            if (subUserToEdit.downloadSpeed != null && subUserToEdit.downloadSpeed > 0) {
                // Divides by 1024 to show Mbps, the inverse of the save conversion: 2048 shows as
                // 2 and 1536 as 1.5. Zero or null leaves the field blank.
                etDownloadSpeedMbps.setText((subUserToEdit.downloadSpeed / 1024.0).toString().removeSuffix(".0"))
            }
            if (subUserToEdit.uploadSpeed != null && subUserToEdit.uploadSpeed > 0) {
                etUploadSpeedMbps.setText((subUserToEdit.uploadSpeed / 1024.0).toString().removeSuffix(".0"))
            }

            // Set up Quota
            if (subUserToEdit.quotaLimitBytes != null && subUserToEdit.quotaLimitBytes > 0) {
                // Bytes to gigabytes with binary units: 5368709120 bytes gives 5.0. Selecting the
                // custom chip shows the field, so save reads its one-decimal text, not
                // selectedQuotaGb.
                val quotaGb = subUserToEdit.quotaLimitBytes / (1024.0 * 1024.0 * 1024.0)
                selectQuotaChip(quotaChips, etCustomQuotaGb, chipQuotaCustom, quotaGb, isCustom = true)
                etCustomQuotaGb.setText(String.format(java.util.Locale.ENGLISH, "%.1f", quotaGb))
            }

            // Any stored expiry puts the form on the custom chip. The first 16 characters,
            // yyyy-MM-dd plus HH:mm with T swapped for a space, fill the field; the first 19,
            // normalised to a T separator, match the apiFormat pattern the picker produces.
            subUserToEdit.expiresAt?.let { expiresAt ->
                selectDurationChip(durationChips, etCustomExpiryDate, chipDurCustom, "custom", null, isCustom = true)
                etCustomExpiryDate.setText(expiresAt.take(16).replace('T', ' '))
                customExpiresAtString = expiresAt.take(19).replace(' ', 'T')
            }

            etGuestNotes.setText(subUserToEdit.notes ?: "")
        } else {
            // New Sub User, generate defaults
            generateRandomCredentials(etGuestUsername, etGuestPassword)
        }

        // Handle Save / Update Button click
        btnSave.setOnClickListener {
            // Fields are trimmed first, so whitespace-only input counts as empty everywhere below.
            val name = etGuestName.text.toString().trim()
            val username = etGuestUsername.text.toString().trim()
            val password = etGuestPassword.text.toString().trim()

            // Name is the only required field; the error shows on the field and nothing is sent.
            if (name.isEmpty()) {
                etGuestName.error = "يرجى كتابة اسم الضيف"
                return@setOnClickListener
            }

            // Parse download speed in Mbps, convert to Kbps for API
            val dlMbps = etDownloadSpeedMbps.text.toString().trim().toDoubleOrNull()
            // Mbps times 1024, truncated: 1.5 gives 1536, and 0.3 gives 307 since 307.2 is cut.
            // Blank or non-numeric text gives null.
            val downloadSpeedKbps = if (dlMbps != null) (dlMbps * 1024).toInt() else null

            val upMbps = etUploadSpeedMbps.text.toString().trim().toDoubleOrNull()
            val uploadSpeedKbps = if (upMbps != null) (upMbps * 1024).toInt() else null

            // A visible custom field wins: its text parses to the quota, and unparsable text gives
            // null. When hidden, the value is a preset chip's number, or null for unlimited.
            val quotaGb = if (etCustomQuotaGb.visibility == View.VISIBLE) {
                etCustomQuotaGb.text.toString().trim().toDoubleOrNull()
            } else {
                selectedQuotaGb
            }

            // Blank notes go as null rather than an empty string.
            val notes = etGuestNotes.text.toString().trim().ifEmpty { null }

            // Disabled before launching so a second tap cannot start another request; the
            // non-success and connection-error paths re-enable it and restore the label.
            btnSave.isEnabled = false
            btnSave.text = "جاري الحفظ..."

            lifecycleScope.launch {
                try {
                    val apiService = ApiClient.api
                    // Create sends the username too, as null when cleared; update identifies the
                    // guest by id instead.
                    val response = if (subUserToEdit == null) {
                        apiService.createSubUser(
                            name = name,
                            username = username.ifEmpty { null },
                            password = password.ifEmpty { null },
                            downloadSpeed = downloadSpeedKbps,
                            uploadSpeed = uploadSpeedKbps,
                            trafficQuotaGb = quotaGb,
                            quotaDurationType = selectedDurationType,
                            quotaDurationPreset = selectedDurationPreset,
                            customExpiresAt = customExpiresAtString,
                            notes = notes
                        )
                    } else {
                        // Passes the guest's current isActive as 1 or 0, so an edit here leaves
                        // the active state as it was.
                        apiService.updateSubUser(
                            id = subUserToEdit.id,
                            name = name,
                            password = password.ifEmpty { null },
                            downloadSpeed = downloadSpeedKbps,
                            uploadSpeed = uploadSpeedKbps,
                            trafficQuotaGb = quotaGb,
                            quotaDurationType = selectedDurationType,
                            quotaDurationPreset = selectedDurationPreset,
                            customExpiresAt = customExpiresAtString,
                            notes = notes,
                            isActive = if (subUserToEdit.isActive) 1 else 0
                        )
                    }

                    if (response.isSuccessful) {
                        val successMsg = if (subUserToEdit == null) "تمت إضافة الضيف بنجاح! 🎉" else "تم تحديث الضيف بنجاح"
                        Toast.makeText(requireContext(), successMsg, Toast.LENGTH_SHORT).show()
                        // The callback runs before dismiss, while the fragment is still attached.
                        onSubUserSaved()
                        dismiss()
                    } else {
                        // Error text is the JSON message field if present and non-blank, else the
                        // raw body; a body that is not JSON throws inside the try and also falls
                        // back to the raw body. An empty body ends in the generic failure text.
                        val errBody = response.errorBody()?.string() ?: ""
                        val serverMsg = try {
                            val json = org.json.JSONObject(errBody)
                            val msg = json.optString("message")
                            if (msg.isNullOrBlank()) errBody else msg
                        } catch (e: Exception) { errBody }
                        
                        val finalMsg = if (serverMsg.isNullOrBlank()) "فشل في حفظ البيانات" else serverMsg
                        Toast.makeText(requireContext(), finalMsg, Toast.LENGTH_LONG).show()
                        btnSave.isEnabled = true
                        btnSave.text = if (subUserToEdit == null) "حفظ وتفعيل الضيف" else "تحديث بيانات الضيف"
                    }
                } catch (e: Exception) {
                    // Cancellation, as when lifecycleScope is cancelled with the fragment, is
                    // rethrown so it ends the coroutine instead of showing a connection error.
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    Toast.makeText(requireContext(), "خطأ في الاتصال: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
                    btnSave.isEnabled = true
                    btnSave.text = if (subUserToEdit == null) "حفظ وتفعيل الضيف" else "تحديث بيانات الضيف"
                }
            }
        }
    }

    /**
     * Restyles each chip by comparing it to selected, stores quotaGb, and shows the custom field
     * only for the custom chip; the styling loop matches selectDurationChip's.
     */
    private fun selectQuotaChip(chips: List<TextView>, editText: EditText, selected: TextView, quotaGb: Double?, isCustom: Boolean = false) {
        chips.forEach { chip ->
            chip.setBackgroundResource(if (chip == selected) R.drawable.bg_chip_selected else R.drawable.bg_chip_unselected)
            chip.setTextColor(if (chip == selected) 0xFFFFFFFF.toInt() else resources.getColor(R.color.text_secondary, null))
        }
        selectedQuotaGb = quotaGb
        editText.visibility = if (isCustom) View.VISIBLE else View.GONE
    }

    /**
     * Stores both type and preset on every call, so picking a non-preset chip clears an earlier
     * preset. The expiry text and customExpiresAtString are left as they are.
     */
    private fun selectDurationChip(chips: List<TextView>, editText: EditText, selected: TextView, durationType: String?, preset: String? = null, isCustom: Boolean = false) {
        chips.forEach { chip ->
            chip.setBackgroundResource(if (chip == selected) R.drawable.bg_chip_selected else R.drawable.bg_chip_unselected)
            chip.setTextColor(if (chip == selected) 0xFFFFFFFF.toInt() else resources.getColor(R.color.text_secondary, null))
        }
        selectedDurationType = durationType
        selectedDurationPreset = preset
        editText.visibility = if (isCustom) View.VISIBLE else View.GONE
    }

    private fun generateRandomCredentials(usernameField: EditText, passwordField: EditText) {
        val random = SecureRandom()
        // nextInt(9000) yields 0 to 8999, so ids run 1000 to 9999 and always have four digits, as
        // in guest_1000 at the low end; passwords likewise run 100000 to 999999, always six
        // digits.
        val randomId = 1000 + random.nextInt(9000)
        val randomPass = 100000 + random.nextInt(900000)
        usernameField.setText("guest_$randomId")
        passwordField.setText("$randomPass")
    }
}
