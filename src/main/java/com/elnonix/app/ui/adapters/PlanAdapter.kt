/*
 * Shows a fixed list of plans as RecyclerView rows from item_plan, each with a name, a price and a
 * subscribe button that passes its plan to the required callback.
 */
package com.elnonix.app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnonix.app.R
import com.elnonix.app.data.models.Plan

class PlanAdapter(
    private val plans: List<Plan>,
    private val currency: String = "EGP",
    private val onSubscribeClick: (Plan) -> Unit
) : RecyclerView.Adapter<PlanAdapter.PlanViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_plan, parent, false)
        return PlanViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        val plan = plans[position]
        holder.tvName.text = plan.name
        // The price is not formatted; its string form is joined with the currency code, which
        // defaults to "EGP".
        holder.tvPrice.text = "${plan.price} $currency"
        // The listener is replaced on every bind, so a reused holder reports the plan now at its
        // position.
        holder.btnSubscribe.setOnClickListener { onSubscribeClick(plan) }
    }

    override fun getItemCount() = plans.size

    class PlanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvPlanName)
        val tvPrice: TextView = view.findViewById(R.id.tvPlanPrice)
        val btnSubscribe: Button = view.findViewById(R.id.btnSubscribe)
    }
}
