/*
 * Builds and shows two kinds of bottom sheet dialog from inflated layouts. The confirmation sheet
 * can carry an optional plan summary with price, tax, balance and remaining-balance rows. The info
 * sheet shows an animation chosen by type. Each call creates its own dialog, fills the views from
 * its arguments, hides rows whose inputs are absent, sets the buttons to dismiss, and then shows
 * it. No state is kept between calls.
 */
package com.elnonix.app.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.airbnb.lottie.LottieAnimationView
import com.elnonix.app.R
import com.google.android.material.bottomsheet.BottomSheetDialog

object ModernDialogHelper {

    /**
     * Shows a confirmation bottom sheet
     */
    fun showConfirmationBottomSheet(
        context: Context,
        title: String,
        message: String,
        planName: String? = null,
        planPrice: String? = null,
        balance: String? = null,
        taxBreakdownText: String? = null,
        remainingBalanceText: String? = null,
        isInsufficient: Boolean = false,
        confirmButtonText: String,
        onConfirm: () -> Unit
    ) {
        val dialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_confirmation, null)
        dialog.setContentView(view)
        // Clears the window background to transparent, so the layout's own background is what
        // shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val tvTitle = view.findViewById<TextView>(R.id.tvSheetTitle)
        val tvMessage = view.findViewById<TextView>(R.id.tvSheetMessage)
        val btnConfirm = view.findViewById<AppCompatButton>(R.id.btnSheetConfirm)
        val btnCancel = view.findViewById<TextView>(R.id.btnSheetCancel)

        tvTitle.text = title
        tvMessage.text = message
        btnConfirm.text = confirmButtonText

        val layoutPlanDetails = view.findViewById<View>(R.id.layoutPlanDetails)
        // The whole plan block depends only on planName: when it is null, planPrice, balance,
        // taxBreakdownText, remainingBalanceText and isInsufficient are all ignored and the block
        // is hidden.
        if (planName != null) {
            layoutPlanDetails.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvPlanName).text = planName
            
            val tvPrice = view.findViewById<TextView>(R.id.tvPlanPrice)
            // Price is checked only for null, so an empty string still shows an empty row, whereas
            // the tax and remaining rows below also hide on blank text such as "  ".
            if (planPrice != null) {
                tvPrice.visibility = View.VISIBLE
                tvPrice.text = planPrice
            } else {
                tvPrice.visibility = View.GONE
            }

            val tvTax = view.findViewById<TextView>(R.id.tvPlanTaxBreakdown)
            // This view and the remaining-balance note are null-checked, so the layout may leave
            // them out; the other lookups assume their views exist.
            if (tvTax != null) {
                if (!taxBreakdownText.isNullOrBlank()) {
                    tvTax.visibility = View.VISIBLE
                    tvTax.text = taxBreakdownText
                } else {
                    tvTax.visibility = View.GONE
                }
            }

            val layoutBalance = view.findViewById<View>(R.id.layoutBalance)
            val dividerBalance = view.findViewById<View>(R.id.dividerBalance)

            // The balance row and its divider are always shown or hidden together.
            if (balance != null) {
                layoutBalance.visibility = View.VISIBLE
                dividerBalance.visibility = View.VISIBLE
                val tvBalance = view.findViewById<TextView>(R.id.tvDialogCurrentBalance)
                tvBalance.text = balance
            } else {
                layoutBalance.visibility = View.GONE
                dividerBalance.visibility = View.GONE
            }

            val tvRemaining = view.findViewById<TextView>(R.id.tvRemainingBalanceNote)
            if (tvRemaining != null) {
                if (!remainingBalanceText.isNullOrBlank()) {
                    tvRemaining.visibility = View.VISIBLE
                    tvRemaining.text = remainingBalanceText
                    
                    // Set color based on status
                    val colorHex = if (isInsufficient) "#EF4444" else "#10B981"
                    // isInsufficient only takes effect here, choosing between two fixed colors, so
                    // it has no effect when the note is hidden or the plan block is absent.
                    tvRemaining.setTextColor(Color.parseColor(colorHex))
                } else {
                    tvRemaining.visibility = View.GONE
                }
            }
        } else {
            layoutPlanDetails.visibility = View.GONE
        }

        btnConfirm.setOnClickListener {
            // Dismisses before running onConfirm, so the callback runs once the sheet is closing;
            // the cancel button only dismisses and never calls it.
            dialog.dismiss()
            onConfirm()
        }

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Shows an info bottom sheet with an optional Lottie animation
     */
    fun showInfoBottomSheet(
        context: Context,
        type: String, // "success", "error", "loading" or "info"
        title: String,
        message: String
    ) {
        val dialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_info, null)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val tvTitle = view.findViewById<TextView>(R.id.tvSheetTitle)
        val tvMessage = view.findViewById<TextView>(R.id.tvSheetMessage)
        val btnClose = view.findViewById<AppCompatButton>(R.id.btnSheetClose)
        val lottie = view.findViewById<LottieAnimationView>(R.id.lottieAnimation)

        tvTitle.text = title
        tvMessage.text = message

        // Set animation based on type
        when (type) {
            "success" -> lottie.setAnimation(R.raw.lottie_success)
            "error" -> lottie.setAnimation(R.raw.lottie_error)
            "loading" -> lottie.setAnimation(R.raw.lottie_loading)
            else -> lottie.visibility = View.GONE
        }

        // Only "info" skips the play call; "info" and any unrecognized type have already hidden
        // the animation view above.
        if (type != "info") {
            lottie.playAnimation()
        }

        // The close button only dismisses; the sheet reports nothing back to the caller.
        btnClose.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
}
