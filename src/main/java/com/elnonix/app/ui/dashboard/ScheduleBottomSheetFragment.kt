/*
 * Lets the user choose how internet access is scheduled, using one of four modes: instant, a
 * weekly routine, a one-off window, or a vacation range. onViewCreated fills in default dates,
 * wires the mode toggle, the day chips and the pickers, and then loads the server's current
 * schedule, which overwrites those defaults. The mode, times, dates and chosen days live in
 * mutable fields that the pickers write and submitSchedule reads. Saving or removing always asks
 * for a four-digit PIN first, then posts a ScheduleRequest. On success the fragment calls
 * onSuccess and dismisses itself.
 */
package com.elnonix.app.ui.dashboard

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.ScheduleRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputEditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Bottom-sheet dialog fragment that holds all scheduling state in fields, so the values survive
 * switching between modes but are lost when the fragment is recreated.
 */
class ScheduleBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Called only after the server accepts an update, just before the sheet dismisses itself.
     */
    var onSuccess: (() -> Unit)? = null

    private var requiresPin = false
    /**
     * Set by the toggle listener and by fetchCurrentSchedule, and used as the submit type when no
     * explicit target is given. If the server returns a mode outside the four, it is stored here
     * but no toggle button is checked.
     */
    private var currentMode = "instant" // "instant", "routine", "once", "vacation"
    /**
     * Comes from the server's isPaused flag and only affects the save button's label and color in
     * instant mode.
     */
    private var isCurrentlyPaused = false

    // Selection tracking
    private val selectedDays = mutableSetOf<String>()

    /**
     * Times are kept as "HH:mm" strings, the form showTimePicker both reads and produces.
     */
    private var routineStart = "22:00"
    private var routineEnd = "06:00"

    /**
     * Filled with today's date in onViewCreated; an empty value makes showDatePicker start from
     * today.
     */
    private var onceDate = ""
    private var onceStart = "22:00"
    private var onceEnd = "06:00"

    /**
     * Kept as "yyyy-MM-dd HH:mm:ss" strings so showDateTimePicker can parse them back; both are
     * empty until onViewCreated sets them.
     */
    private var vacationStart = ""
    private var vacationEnd = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_bottom_sheet_schedule, container, false)
    }

    /**
     * Defaults are computed before the network fetch starts, so any values from the server replace
     * them. The chips must exist before the fetch so that it can check them by tag. The text views
     * show values only after updateUITexts runs, which happens when a fetch succeeds or a picker
     * returns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Force expand completely
        dialog?.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            // The container id comes from the Material library. Its BottomSheetBehavior is
            // reachable only once the dialog is shown, which is why this runs in the show
            // listener.
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // With collapsing skipped, dragging down goes from expanded straight to hidden.
                behavior.skipCollapsed = true
                behavior.isFitToContents = true
            }
        }

        // Initialize default dates
        val c = Calendar.getInstance()
        val sdfDate = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Locale.US keeps the digits ASCII. Seconds are always written as 00, so a clock time of
        // 21:30 becomes "21:30:00".
        val sdfDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.US)
        onceDate = sdfDate.format(c.time)
        vacationStart = sdfDateTime.format(c.time)
        
        // DAY_OF_YEAR addition rolls over month and year ends, so the default vacation lasts a
        // week from now.
        c.add(Calendar.DAY_OF_YEAR, 7)
        vacationEnd = sdfDateTime.format(c.time)

        setupSegmentedControl(view)
        setupDaysChips(view)
        setupTimePickers(view)

        view.findViewById<MaterialButton>(R.id.btnRemoveSchedule).setOnClickListener {
            // Passing "none" overrides the current mode. submitSchedule then matches none of its
            // branches and sends only the PIN and type, with every time, date and day field null.
            promptPinAndSubmit("none")
        }

        view.findViewById<MaterialButton>(R.id.btnSaveSchedule).setOnClickListener {
            // With no argument, the mode is read from currentMode when the PIN is confirmed, not
            // when this button is clicked.
            promptPinAndSubmit()
        }

        // Fetch current state
        fetchCurrentSchedule(view)
    }

    /**
     * Shows only the panel for the checked mode and keeps currentMode in step with the toggle
     * group.
     */
    private fun setupSegmentedControl(view: View) {
        val toggleGroup = view.findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupMode)
        val layoutInstant = view.findViewById<View>(R.id.layoutInstant)
        val layoutRoutine = view.findViewById<View>(R.id.layoutRoutine)
        val layoutOnce = view.findViewById<View>(R.id.layoutOnce)
        val layoutVacation = view.findViewById<View>(R.id.layoutVacation)

        // In a single-selection group the listener also fires for the button being unchecked, so
        // work is done only on the checked event. A programmatic check() from fetchCurrentSchedule
        // also lands here.
        toggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                // Hide all
                layoutInstant.visibility = View.GONE
                layoutRoutine.visibility = View.GONE
                layoutOnce.visibility = View.GONE
                layoutVacation.visibility = View.GONE

                // Show selected
                when (checkedId) {
                    R.id.btnInstant -> {
                        currentMode = "instant"
                        layoutInstant.visibility = View.VISIBLE
                    }
                    R.id.btnRoutine -> {
                        currentMode = "routine"
                        layoutRoutine.visibility = View.VISIBLE
                    }
                    R.id.btnOnce -> {
                        currentMode = "once"
                        layoutOnce.visibility = View.VISIBLE
                    }
                    R.id.btnVacation -> {
                        currentMode = "vacation"
                        layoutVacation.visibility = View.VISIBLE
                    }
                }

                // Update save button text based on mode
                updateSaveButtonText(view)
            }
        }
    }

    /**
     * In instant mode the button acts as a pause or resume switch chosen by isCurrentlyPaused.
     * Every other mode shows a plain save label with its own color.
     */
    private fun updateSaveButtonText(view: View) {
        val btnSave = view.findViewById<MaterialButton>(R.id.btnSaveSchedule)
        if (currentMode == "instant") {
            if (isCurrentlyPaused) {
                btnSave.text = getString(R.string.resume_internet)
                btnSave.setBackgroundColor(Color.parseColor("#10B981"))
            } else {
                btnSave.text = getString(R.string.stop_internet)
                btnSave.setBackgroundColor(Color.parseColor("#EF4444"))
            }
        } else {
            btnSave.text = getString(R.string.save)
            btnSave.setBackgroundColor(Color.parseColor("#8B5CF6"))
        }
    }

    /**
     * Builds seven chips whose order matches daysCodes index by index. Only the codes reach
     * selectedDays and the chip tags; the labels are for display only. The localized label list is
     * used only when the family_control string equals that exact Arabic text.
     */
    private fun setupDaysChips(view: View) {
        val layoutDays = view.findViewById<LinearLayout>(R.id.layoutDays)
        val daysCodes = listOf("Sat", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri")
        val daysLabels = listOf("السبت", "الأحد", "الإثنين", "الثلاثاء", "الأربعاء", "الخميس", "الجمعة")
        val displayLabels = if (getString(R.string.family_control) == "الرقابة الأبوية") daysLabels else daysCodes

        for (i in displayLabels.indices) {
            val chip = layoutInflater.inflate(R.layout.item_day_chip, layoutDays, false) as Chip
            chip.text = displayLabels[i]
            val code = daysCodes[i]
            // Checking a chip programmatically also fires this listener, so selectedDays stays
            // consistent when the fetch syncs chips.
            chip.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) selectedDays.add(code) else selectedDays.remove(code)
            }
            // fetchCurrentSchedule finds chips through this tag, which holds the English code, not
            // the label.
            chip.tag = code
            layoutDays.addView(chip)
        }
    }

    /**
     * Rewrites every field's text at once, so any picker callback refreshes all panels, not only
     * its own.
     */
    private fun updateUITexts(view: View) {
        view.findViewById<TextView>(R.id.tvRoutineStartTime).text = routineStart
        view.findViewById<TextView>(R.id.tvRoutineEndTime).text = routineEnd
        
        view.findViewById<TextView>(R.id.tvOnceDate).text = onceDate
        view.findViewById<TextView>(R.id.tvOnceStartTime).text = onceStart
        view.findViewById<TextView>(R.id.tvOnceEndTime).text = onceEnd
        
        view.findViewById<TextView>(R.id.tvVacationStart).text = vacationStart
        view.findViewById<TextView>(R.id.tvVacationEnd).text = vacationEnd
    }

    /**
     * Each picker opens at the field's current value. Its callback stores the new value and
     * refreshes the texts; cancelling a dialog changes nothing.
     */
    private fun setupTimePickers(view: View) {
        view.findViewById<View>(R.id.tvRoutineStartTime).setOnClickListener {
            showTimePicker(routineStart) { t -> 
                routineStart = t
                updateUITexts(view)
            }
        }
        view.findViewById<View>(R.id.tvRoutineEndTime).setOnClickListener {
            showTimePicker(routineEnd) { t -> 
                routineEnd = t
                updateUITexts(view)
            }
        }
        
        view.findViewById<View>(R.id.tvOnceDate).setOnClickListener {
            showDatePicker(onceDate) { d -> 
                onceDate = d
                updateUITexts(view)
            }
        }
        view.findViewById<View>(R.id.tvOnceStartTime).setOnClickListener {
            showTimePicker(onceStart) { t -> 
                onceStart = t
                updateUITexts(view)
            }
        }
        view.findViewById<View>(R.id.tvOnceEndTime).setOnClickListener {
            showTimePicker(onceEnd) { t -> 
                onceEnd = t
                updateUITexts(view)
            }
        }
        
        view.findViewById<View>(R.id.tvVacationStart).setOnClickListener {
            showDateTimePicker(vacationStart) { d -> 
                vacationStart = d
                updateUITexts(view)
            }
        }
        view.findViewById<View>(R.id.tvVacationEnd).setOnClickListener {
            showDateTimePicker(vacationEnd) { d -> 
                vacationEnd = d
                updateUITexts(view)
            }
        }
    }

    /**
     * Parses "HH:mm" leniently. "22:00" opens at 22:00, "7" opens at 07:00, and a missing or
     * non-numeric hour falls back to 12. The dialog uses 24-hour mode.
     */
    private fun showTimePicker(current: String, onTimeSelected: (String) -> Unit) {
        val parts = current.split(":")
        val h = if (parts.isNotEmpty() && parts[0].isNotEmpty()) parts[0].toIntOrNull() ?: 12 else 12
        val m = if (parts.size > 1 && parts[1].isNotEmpty()) parts[1].toIntOrNull() ?: 0 else 0
        
        // The result is zero-padded, so 7:05 is returned as "07:05", matching the format the
        // fields store.
        TimePickerDialog(requireContext(), { _, hour, minute ->
            onTimeSelected(String.format(Locale.US, "%02d:%02d", hour, minute))
        }, h, m, true).show()
    }

    /**
     * An unparseable or empty value silently leaves the calendar at today.
     */
    private fun showDatePicker(current: String, onDateSelected: (String) -> Unit) {
        val c = Calendar.getInstance()
        if (current.isNotEmpty()) {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            try { c.time = sdf.parse(current)!! } catch (e: Exception) {}
        }
        
        // Calendar months are zero-based, so month + 1 is written out: January arrives as 0 and is
        // stored as "01".
        DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
            onDateSelected(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth))
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * Parses with seconds because the stored vacation strings always carry ":00" seconds.
     */
    private fun showDateTimePicker(current: String, onDateTimeSelected: (String) -> Unit) {
        val c = Calendar.getInstance()
        if (current.isNotEmpty()) {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            try { c.time = sdf.parse(current)!! } catch (e: Exception) {}
        }

        // The time dialog opens only after a date is picked, and it is seeded from the parsed
        // calendar. If the time dialog is cancelled, nothing is stored even though a date was
        // chosen.
        DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
            TimePickerDialog(requireContext(), { _, hour, minute ->
                onDateTimeSelected(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00", year, month + 1, dayOfMonth, hour, minute))
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show()
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * Runs in lifecycleScope, so it is cancelled with the fragment's lifecycle. A non-successful
     * response or a null body leaves the defaults in place without any message.
     */
    private fun fetchCurrentSchedule(view: View) {
        lifecycleScope.launch {
            try {
                val response = ApiClient.api.getInternetSchedule()
                if (response.isSuccessful && response.body() != null) {
                    val data = response.body()!!
                    isCurrentlyPaused = data.isPaused
                    val accessMode = data.scheduledAccessMode
                    val accessData = data.scheduledAccessData
                    
                    if (accessMode != "none") {
                        // Calling check() triggers the toggle listener, which also sets
                        // currentMode and shows the matching panel.
                        currentMode = accessMode
                        val toggleGroup = view.findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupMode)
                        when (accessMode) {
                            "instant" -> toggleGroup.check(R.id.btnInstant)
                            "routine" -> toggleGroup.check(R.id.btnRoutine)
                            "once" -> toggleGroup.check(R.id.btnOnce)
                            "vacation" -> toggleGroup.check(R.id.btnVacation)
                        }
                    } else {
                        // If "none", default to "instant" mode
                        view.findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupMode).check(R.id.btnInstant)
                    }
                    // Called explicitly because isCurrentlyPaused changed after the listener may
                    // already have set the button text.
                    updateSaveButtonText(view)

                    if (accessData != null) {
                        if (!accessData.startTime.isNullOrEmpty()) {
                            // take(5) trims "HH:mm:ss" to "HH:mm", so "22:30:00" becomes "22:30".
                            // The routine and one-off fields share the same server times.
                            routineStart = accessData.startTime.take(5)
                            onceStart = accessData.startTime.take(5)
                        }
                        if (!accessData.endTime.isNullOrEmpty()) {
                            routineEnd = accessData.endTime.take(5)
                            onceEnd = accessData.endTime.take(5)
                        }
                        if (!accessData.date.isNullOrEmpty()) onceDate = accessData.date
                        if (!accessData.vacationStart.isNullOrEmpty()) vacationStart = accessData.vacationStart
                        if (!accessData.vacationEnd.isNullOrEmpty()) vacationEnd = accessData.vacationEnd
                        
                        // Routine days:
                        if (accessData.routineDays != null) {
                            // The server list replaces the local selection. Each chip is then set
                            // to checked if its tag is in the set, and the listener it triggers
                            // adds or removes the same code, so the set ends unchanged.
                            selectedDays.clear()
                            selectedDays.addAll(accessData.routineDays)
                            val layoutDays = view.findViewById<LinearLayout>(R.id.layoutDays)
                            for (i in 0 until layoutDays.childCount) {
                                val chip = layoutDays.getChildAt(i) as? Chip
                                if (chip != null) {
                                    chip.isChecked = selectedDays.contains(chip.tag as? String)
                                }
                            }
                        }
                    }
                    updateUITexts(view)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that the coroutine stops normally instead of showing
                // the error toast.
                if (e is kotlinx.coroutines.CancellationException) throw e
                Toast.makeText(context, getString(R.string.error_fetch_schedule), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds the PIN dialog on every call. targetMode is null for a normal save and "none" for
     * removal.
     */
    private fun promptPinAndSubmit(targetMode: String? = null) {
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_pin_input, null)
        val input = dialogView.findViewById<TextInputEditText>(R.id.etPin)
        dialogView.findViewById<TextView>(R.id.tvPinMessage).text = getString(R.string.pin_required)

        val dlg = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setCancelable(true)
            .create()
        // The transparent window lets the inflated layout's own background show as the dialog's
        // shape.
        dlg.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))

        dialogView.findViewById<View>(R.id.btnCancelPin).setOnClickListener { dlg.dismiss() }
        dialogView.findViewById<View>(R.id.btnConfirmPin).setOnClickListener {
            val pin = input.text?.toString()?.trim().orEmpty()
            // After trimming, the PIN must be exactly four characters, all digits. Char.isDigit
            // also accepts non-ASCII decimal digits. On failure the dialog stays open with an
            // error on the field.
            if (pin.length != 4 || !pin.all { it.isDigit() }) {
                input.error = getString(R.string.pin_must_be_4_digits)
                return@setOnClickListener
            }
            dlg.dismiss()
            submitSchedule(targetMode ?: currentMode, pin)
        }
        dlg.show()
    }

    /**
     * Only fields that belong to the given type are filled; the rest are null. For "routine",
     * start, end and days are sent. For "once", start, end and date are sent. For "vacation", only
     * the range is sent. For "instant" or "none", only the PIN and type are sent.
     */
    private fun submitSchedule(type: String, pin: String) {
        val start = if (type == "routine") routineStart else if (type == "once") onceStart else null
        val end = if (type == "routine") routineEnd else if (type == "once") onceEnd else null
        val date = if (type == "once") onceDate else null
        // A copy of the set is sent, so later chip changes do not alter the request.
        val days = if (type == "routine") selectedDays.toList() else null
        val vStart = if (type == "vacation") vacationStart else null
        val vEnd = if (type == "vacation") vacationEnd else null

        // Arguments are positional, so their order must match ScheduleRequest's constructor
        // parameters.
        val req = ScheduleRequest(
            pin,
            type,
            start,
            end,
            date,
            days,
            vStart,
            vEnd
        )

        lifecycleScope.launch {
            try {
                val response = ApiClient.api.updateInternetSchedule(req)
                if (response.isSuccessful) {
                    // onSuccess runs before dismiss, while the fragment is still attached.
                    onSuccess?.invoke()
                    dismiss()
                } else {
                    // A non-successful response shows the response's message and keeps the sheet
                    // open so the user can try again.
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that closing the sheet mid-request does not show a
                // toast.
                if (e is kotlinx.coroutines.CancellationException) throw e
                Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
