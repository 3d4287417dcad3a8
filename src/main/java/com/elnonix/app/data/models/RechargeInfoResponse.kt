package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * معلومات الشحن: طرق الشحن المتاحة (الإلكتروني واليدوي)
 * وطلب فوري المعلّق وأسماء ضرائب الشحن (topup_tax_names).
 */
data class RechargeInfoResponse(
    @SerializedName("preferred_tab")
    val preferredTab: String = "online",
    
    @SerializedName("has_online")
    val hasOnline: Boolean = false,
    
    @SerializedName("has_manual")
    val hasManual: Boolean = false,
    
    @SerializedName("subscriber_phone")
    val subscriberPhone: String? = null,
    
    @SerializedName("active_pending_fawry")
    val activePendingFawry: PendingFawryInfo? = null,

    @SerializedName("has_topup_tax")
    val hasTopupTax: Boolean = false,

    @SerializedName("topup_tax_names")
    val topupTaxNames: String? = null
)
