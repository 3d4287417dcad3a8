/*
 * Turns a list of Transaction records into RecyclerView rows, each with a title, a date, an
 * optional description and a signed, colored amount with an icon. onCreateViewHolder inflates a
 * row and ViewHolder keeps its child views. onBindViewHolder reads the item at the position and
 * sets every view, choosing the direction from the type, the description and the amount's sign.
 * updateData replaces the whole list and asks for every row to be bound again.
 */
package com.elnonix.app.ui.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elnonix.app.R
import com.elnonix.app.data.models.Transaction
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Both getItemCount and onBindViewHolder read this list, and only updateData replaces it, so
 * positions stay valid as long as a notify call follows each swap.
 */
class TransactionsAdapter(private var transactions: List<Transaction>) :
    RecyclerView.Adapter<TransactionsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconContainer: View = view.findViewById(R.id.cardTransIcon)
        val imgIcon: ImageView = view.findViewById(R.id.imgTransIcon)
        val tvType: TextView = view.findViewById(R.id.tvTransType)
        val tvDate: TextView = view.findViewById(R.id.tvTransDate)
        val tvDesc: TextView = view.findViewById(R.id.tvTransDesc)
        val tvAmount: TextView = view.findViewById(R.id.tvTransAmount)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, while passing parent
     * still gives the row its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transaction, parent, false)
        return ViewHolder(view)
    }

    /**
     * Rows are reused, so every branch below must set the text, color, icon and visibility again,
     * or the previous item's values stay on screen.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = transactions[position]
        val context = holder.itemView.context

        // Localized title and direction logic
        val rawType = item.type.lowercase()
        // Only the language code of the first configured locale is checked.
        val currentLanguage = context.resources.configuration.locales[0].language
        
        // Types are matched by substring in this order, so the first match wins: a type like
        // "plan_renew" hits the renew branch before the plan one, and a type that matches none is
        // shown exactly as stored.
        val displayTitle = if (currentLanguage == "ar") {
            when {
                rawType.contains("deposit") -> "\u0625\u064a\u062f\u0627\u0639 \u0631\u0635\u064a\u062f" // Deposit
                rawType.contains("withdraw") -> "\u0633\u062d\u0628 \u0631\u0635\u064a\u062f" // Withdraw
                rawType.contains("voucher") || rawType.contains("recharge") -> "\u0634\u062d\u0646 \u0643\u0631\u062a" // Voucher
                rawType.contains("renew") -> "\u062a\u062c\u062f\u064a\u062f \u0628\u0627\u0642\u0629" // Renew
                rawType.contains("plan") -> "\u0627\u0634\u062a\u0631\u0627\u0643 \u0628\u0627\u0642\u0629" // Plan Sub
                rawType.contains("loan") -> "\u062e\u062f\u0645\u0629 \u0633\u0644\u0641\u0646\u064a" // Loan Service
                rawType.contains("addon") -> "\u0634\u0631\u0627\u0621 \u0625\u0636\u0627\u0641\u064a" // Addon Purchase
                rawType.contains("transfer") -> "\u062a\u062d\u0648\u064a\u0644 \u0631\u0635\u064a\u062f" // Transfer
                else -> item.type
            }
        } else {
            // Outside Arabic the stored type is shown with only its first character uppercased,
            // for example "deposit" becomes "Deposit".
            item.type.replaceFirstChar { it.uppercase() }
        }
        holder.tvType.text = displayTitle

        // Date
        try {
            // format: yyyy-MM-dd'T'HH:mm:ss
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC") // parse as UTC
            
            // Handle potential format diffs
            val dateStr = if(item.date.length > 19) item.date.substring(0,19) else item.date
            // The text is cut to its first 19 characters, so a trailing fraction or zone suffix
            // such as ".123Z" is dropped and the rest is read as UTC.
            val date = sdf.parse(dateStr)

            if (date != null) {
                // This formatter uses the device's default time zone and locale, so the UTC time
                // is shown in local time.
                val outputFormat = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
                holder.tvDate.text = outputFormat.format(date)
            } else {
                holder.tvDate.text = item.date
            }
        } catch (e: Exception) {
            // Any exception during parsing, such as a malformed string, shows the raw date instead
            // of leaving the view blank.
            holder.tvDate.text = item.date
        }

        // Description
        holder.tvDesc.text = item.description ?: ""
        // GONE is used rather than INVISIBLE so an empty description takes no space in the row.
        holder.tvDesc.visibility = if (item.description.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Amount formatting
        val formattedAmount = String.format(Locale.US, "%.2f", Math.abs(item.amount))

        // Currency symbol
        val currency = context.getString(R.string.invoice_currency)

        // Incoming by type
        val typeIsIncoming = item.type.equals("deposit", ignoreCase = true) || 
                             item.type.equals("recharge", ignoreCase = true) ||
                             item.type.equals("voucher", ignoreCase = true)
        
        // A transfer is incoming when its description says so
        val descIsIncoming = if (item.type.equals("transfer", ignoreCase = true)) {
            // A null description becomes an empty string, which matches none of the keywords, so
            // such a transfer is not incoming by description.
            val desc = item.description?.lowercase() ?: ""
            desc.contains("from") || desc.contains("receive") || 
            desc.contains("admin") || desc.contains("start") || 
            desc.contains("manager") || desc.contains("\u0627\u0633\u062a\u0644\u0627\u0645") || 
            desc.contains("\u0645\u0646") || desc.contains("\u0625\u062f\u0627\u0631\u0629") || 
            desc.contains("\u0627\u0644\u0645\u062f\u064a\u0631")
        } else false

        // Otherwise a positive amount counts as incoming unless the type is outgoing
        val isIncoming = typeIsIncoming || descIsIncoming || 
                         (item.amount > 0 && !rawType.contains("withdraw") && !rawType.contains("plan") && !rawType.contains("addon"))

        val greenColor = ContextCompat.getColor(context, R.color.status_success)
        val redColor = ContextCompat.getColor(context, R.color.status_error)
        
        // The amount is printed without its sign and the direction adds "+" or "-". For example,
        // type "withdraw" with amount 5 is outgoing and shows "- 5.00", while type "refund" with
        // amount 3 is incoming and shows "+ 3.00".
        if (isIncoming) {
            holder.tvAmount.text = "+ $formattedAmount $currency"
            holder.tvAmount.setTextColor(greenColor)
            
            // Set matching icons and tint
            if (rawType.contains("voucher") || rawType.contains("card")) {
                // The type is checked by substring here, so any incoming type containing "card"
                // also gets the voucher icon.
                holder.imgIcon.setImageResource(R.drawable.ic_voucher_card)
            } else {
                holder.imgIcon.setImageResource(R.drawable.ic_deposit_wallet)
            }
            holder.imgIcon.setColorFilter(greenColor)
        } else {
            // An amount of zero that is not incoming by type or description also ends up here and
            // shows a minus sign.
            holder.tvAmount.text = "- $formattedAmount $currency"
            holder.tvAmount.setTextColor(redColor)
            
            // Set matching icon and tint for outgoing
            holder.imgIcon.setImageResource(R.drawable.ic_receipt)
            holder.imgIcon.setColorFilter(redColor)
        }
    }

    override fun getItemCount() = transactions.size

    fun updateData(newTransactions: List<Transaction>) {
        transactions = newTransactions
        // The whole list is treated as changed, so every visible row is bound again with no item
        // animations.
        notifyDataSetChanged()
    }
}
