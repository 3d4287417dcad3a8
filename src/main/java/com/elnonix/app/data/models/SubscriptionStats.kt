/*
 * Holds one subscription snapshot read from JSON: the plan and its status, dates, data quota in
 * bytes, speeds, linked plans, daily usage, and pricing with taxes. Each @SerializedName ties a
 * camelCase property to a snake_case JSON key, so a property can be renamed freely, but changing
 * the key string stops that field from parsing.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Not every parameter has a default, so the class has no no-argument constructor, and Gson builds
 * it without running the constructor. A missing key then becomes null or 0, even where a default
 * such as "consumed" is declared, and even for non-null types like currentPlan.
 */
data class SubscriptionStats(
    @SerializedName("current_plan") val currentPlan: String,
    @SerializedName("plan_id") val planId: Int?,
    val status: String,
    @SerializedName("started_at") val startedAt: String? = null,
    @SerializedName("total_days") val totalDays: Int? = null,
    @SerializedName("expires_at") val expiresAt: String?,
    @SerializedName("remaining_data_bytes") val remainingQuota: Long?,
    @SerializedName("total_data_bytes") val totalQuota: Long?,
    @SerializedName("used_data_bytes") val usedQuota: Long?,
    @SerializedName("usage_percentage") val usagePercentage: Int?,
    
    @SerializedName("quota_graph_mode") val quotaGraphMode: String? = "consumed",
    
    @SerializedName("remaining_days") val remainingDays: Int?,

    @SerializedName("recent_daily_bytes") val recentDailyBytes: List<Long>? = null,
    @SerializedName("download_speed") val downloadSpeed: String?,
    @SerializedName("upload_speed") val uploadSpeed: String?,
    @SerializedName("plan_type") val planType: String?,
    @SerializedName("plan_type_label") val planTypeLabel: String?,
    @SerializedName("parent_plan") val parentPlan: ParentPlan?,
    @SerializedName("upcoming_plan") val upcomingPlan: Plan?,

    @SerializedName("daily_usage") val dailyUsage: DailyUsageStats?,
    
    @SerializedName("plan_price") val planPrice: Double?,
    @SerializedName("price") val price: Double?,

    @SerializedName("plan_subtotal") val planSubtotal: Double? = null,
    @SerializedName("plan_tax_amount") val planTaxAmount: Double = 0.0,
    @SerializedName("plan_price_with_tax") val planPriceWithTax: Double? = null,
    @SerializedName("plan_tax_names") val planTaxNames: String? = null,
    @SerializedName("applied_taxes") val appliedTaxes: List<AppliedTaxItem>? = null
)
