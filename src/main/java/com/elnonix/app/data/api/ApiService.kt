/*
 * Declares the subscriber endpoints as suspend Retrofit calls that ApiClient.api turns into a live
 * proxy. Each path has no leading slash, so it resolves under the base URL's own path instead of
 * replacing it. Form endpoints send fields URL-encoded, while the peer, invoice-payment and
 * schedule calls send Gson-serialized JSON bodies. Every call returns Response, so callers read
 * the status code and error body themselves instead of catching HTTP exceptions, and each request
 * still passes through ApiClient's header and logout interceptor.
 */
package com.elnonix.app.data.api

import com.elnonix.app.data.models.DailyUsageResponse
import com.elnonix.app.data.models.DashboardResponse
import com.elnonix.app.data.models.DeferredRenewalResponse
import com.elnonix.app.data.models.DepositPreviewResponse
import com.elnonix.app.data.models.InvoicePagination
import com.elnonix.app.data.models.LoginResponse
import com.elnonix.app.data.models.PayInvoiceRequest
import com.elnonix.app.data.models.PaymentMethod
import com.elnonix.app.data.models.PeerActionResponse
import com.elnonix.app.data.models.PeerCapabilitiesResponse
import com.elnonix.app.data.models.PeerLookupRequest
import com.elnonix.app.data.models.PeerLookupResponse
import com.elnonix.app.data.models.PeerRenewRequest
import com.elnonix.app.data.models.PeerTransferRequest
import com.elnonix.app.data.models.PeerVoucherRequest
import com.elnonix.app.data.models.Plan
import com.elnonix.app.data.models.PlanSimulationResponse
import com.elnonix.app.data.models.RechargeInfoResponse
import com.elnonix.app.data.models.RenewalPreviewResponse
import com.elnonix.app.data.models.ScheduleRequest
import com.elnonix.app.data.models.ScheduleResponse
import com.elnonix.app.data.models.ServiceResponse
import com.elnonix.app.data.models.Session
import com.elnonix.app.data.models.SubUserListResponse
import com.elnonix.app.data.models.SupportInfoResponse
import com.elnonix.app.data.models.SystemInfoResponse
import com.elnonix.app.data.models.Usage
import com.elnonix.app.data.models.UsageSummaryResponse
import com.elnonix.app.data.models.WalletResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    // ── Authentication ──────────────────────────────────────────────────────
    @FormUrlEncoded
    @POST("subscriber/login")
    suspend fun login(
        @Field("username") identifier: String,
        @Field("password") password: String
    ): Response<LoginResponse>

    /**
     * Sends no body; it relies on the Authorization header and host cookies that ApiClient
     * attaches, and a 401 or 403 here triggers the same logout callback as any other call.
     */
    @POST("subscriber/auto-login")
    suspend fun autoLogin(): Response<LoginResponse>

    // ── Profile ──────────────────────────────────────────────────────
    @FormUrlEncoded
    @POST("subscriber/profile/update")
    suspend fun updateProfile(
        @Field("name") name: String?,
        @Field("phone") phone: String?,
        @Field("password") password: String?
    ): Response<Map<String, Any>>

    // ── Dashboard ───────────────────────────────────────────────────────────
    @GET("subscriber/dashboard")
    suspend fun getDashboard(): Response<DashboardResponse>

    /**
     * Typed as List of Any, so Gson yields maps, strings, booleans and Doubles; a numeric id of 5
     * arrives as 5.0.
     */
    @GET("subscriber/profile/notifications")
    suspend fun getNotifications(): Response<List<Any>>

    @GET("subscriber/system-info")
    suspend fun getSystemInfo(): Response<SystemInfoResponse>

    // ── Wallet ──────────────────────────────────────────────────────────────
    @GET("subscriber/wallet")
    suspend fun getWallet(): Response<WalletResponse>
    
    @GET("subscriber/wallet/methods")
    suspend fun getPaymentMethods(): Response<List<PaymentMethod>>

    /**
     * Fields are sent via toString, so an amount of 10.0 goes out as "10.0"; a null mode or
     * paymentMethodId is omitted from the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("subscriber/wallet/deposit")
    suspend fun deposit(
        @Field("phone") phone: String,
        @Field("amount") amount: Double,
        @Field("mode") mode: String? = null,
        @Field("payment_method_id") paymentMethodId: Int? = null
    ): Response<Map<String, @JvmSuppressWildcards Any>>

    /**
     * A null paymentMethodId drops that query parameter, so only amount is sent.
     */
    @GET("subscriber/wallet/deposit-preview")
    suspend fun getDepositPreview(
        @Query("amount") amount: Double,
        @Query("payment_method_id") paymentMethodId: Int? = null,
    ): Response<DepositPreviewResponse>

    @GET("subscriber/wallet/recharge-info")
    suspend fun getRechargeInfo(): Response<RechargeInfoResponse>

    /**
     * These three deposit calls put the id into the path; verify and cancel are POSTs without a
     * body, while the status check is a GET.
     */
    @POST("subscriber/wallet/deposit/{id}/verify")
    suspend fun verifyPendingDeposit(@Path("id") id: Int): Response<Map<String, @JvmSuppressWildcards Any>>

    @POST("subscriber/wallet/deposit/{id}/cancel")
    suspend fun cancelPendingDeposit(@Path("id") id: Int): Response<Map<String, @JvmSuppressWildcards Any>>

    @GET("subscriber/wallet/deposit-status/{id}")
    suspend fun checkDepositStatus(@Path("id") id: Int): Response<Map<String, @JvmSuppressWildcards Any>>

    @FormUrlEncoded
    @POST("subscriber/wallet/recharge")
    suspend fun recharge(@Field("code") code: String): Response<Map<String, @JvmSuppressWildcards Any>>

    // ── Plans ───────────────────────────────────────────────────────────────
    @GET("subscriber/plans")
    suspend fun getPlans(): Response<List<Plan>>

    /**
     * Returns an untyped body, so callers must inspect whether Gson produced a map, a list or
     * null.
     */
    @GET("subscriber/current-plan")
    suspend fun getCurrentPlan(): Response<Any?>

    // ── Internet Toggle ─────────────────────────────────────────────────────
    @FormUrlEncoded
    @POST("subscriber/internet/toggle")
    suspend fun toggleInternet(
        @Field("action") action: String,
        @Field("password") password: String? = null
    ): Response<Map<String, @JvmSuppressWildcards Any>>

    /**
     * Checks a password only; the toggle call below takes its own optional password field.
     */
    @FormUrlEncoded
    @POST("subscriber/internet/verify-password")
    suspend fun verifyPausePassword(@Field("password") password: String): Response<Map<String, @JvmSuppressWildcards Any>>

    // ── Usage & Sessions ────────────────────────────────────────────────────
    @GET("subscriber/usage/history")
    suspend fun getUsageHistory(): Response<List<Usage>>

    /**
     * Both dates are optional and dropped when null, letting the server choose its default range;
     * the daily variant below follows the same rule.
     */
    @GET("subscriber/usage/summary")
    suspend fun getUsageSummary(
        @Query("start_date") start: String? = null,
        @Query("end_date") end: String? = null
    ): Response<UsageSummaryResponse>

    @GET("subscriber/usage/daily")
    suspend fun getDailyUsage(
        @Query("start_date") start: String? = null,
        @Query("end_date") end: String? = null
    ): Response<DailyUsageResponse>

    @GET("subscriber/usage/sessions")
    suspend fun getRecentSessions(): Response<List<Session>>

    // ── Invoices ────────────────────────────────────────────────────────────
    @GET("subscriber/invoices")
    suspend fun getInvoices(): Response<InvoicePagination>

    /**
     * The id is a Long in the path while the request object is serialized as a JSON body by the
     * Gson converter.
     */
    @POST("subscriber/invoices/{id}/pay")
    suspend fun payInvoice(
        @Path("id") invoiceId: Long,
        @Body request: PayInvoiceRequest
    ): Response<Map<String, @JvmSuppressWildcards Any>>

    @POST("subscriber/invoices/pay-all")
    suspend fun payAllInvoices(): Response<Map<String, @JvmSuppressWildcards Any>>

    // ── Simulate & Subscription ─────────────────────────────────────────────
    @GET("subscriber/plans/simulate")
    suspend fun simulatePlan(@Query("plan_id") planId: Int): Response<PlanSimulationResponse>

    /**
     * The defaults mean a bare call still sends cycles=1 and multi_cycle_mode=lump_sum; passing
     * null for the mode omits that parameter.
     */
    @GET("subscriber/renewal-preview")
    suspend fun getRenewalPreview(
        @Query("cycles") cycles: Int = 1,
        @Query("multi_cycle_mode") multiCycleMode: String? = "lump_sum"
    ): Response<RenewalPreviewResponse>

    @FormUrlEncoded
    @POST("subscriber/subscribe")
    suspend fun subscribe(@Field("plan_id") planId: Int): Response<Map<String, @JvmSuppressWildcards String>>

    /**
     * Uses the same defaults as the preview, so both sides see the same cycles and mode unless a
     * caller overrides only one of them.
     */
    @FormUrlEncoded
    @POST("subscriber/renew")
    suspend fun renewSubscription(
        @Field("cycles") cycles: Int = 1,
        @Field("multi_cycle_mode") multiCycleMode: String? = "lump_sum"
    ): Response<Map<String, Any?>>

    @FormUrlEncoded
    @POST("subscriber/voucher/redeem")
    suspend fun redeemVoucher(@Field("voucher_code") code: String): Response<Map<String, Any?>>

    /**
     * Posts with no body; the result is typed, unlike the map replies of the other renewal calls.
     */
    @POST("subscriber/renew-deferred")
    suspend fun renewDeferred(): Response<DeferredRenewalResponse>

    // ── Peer Billing ────────────────────────────────────────────────────────
    @GET("subscriber/peer/capabilities")
    suspend fun getPeerCapabilities(): Response<PeerCapabilitiesResponse>

    /**
     * Each peer call sends its request object as JSON and, except lookup, shares one
     * PeerActionResponse shape.
     */
    @POST("subscriber/peer/lookup")
    suspend fun lookupPeerRecipient(@Body request: PeerLookupRequest): Response<PeerLookupResponse>

    @POST("subscriber/peer/transfer")
    suspend fun executePeerTransfer(@Body request: PeerTransferRequest): Response<PeerActionResponse>

    @POST("subscriber/peer/renew")
    suspend fun executePeerRenew(@Body request: PeerRenewRequest): Response<PeerActionResponse>

    @POST("subscriber/peer/voucher")
    suspend fun executePeerVoucher(@Body request: PeerVoucherRequest): Response<PeerActionResponse>

    // ── Settings & Actions ──────────────────────────────────────────────────
    @FormUrlEncoded
    @POST("subscriber/speed/update")
    suspend fun updateSpeed(@Field("speed_percentage") percentage: Int): Response<Map<String, @JvmSuppressWildcards String>>

    @GET("subscriber/settings/support")
    suspend fun getSupport(): Response<SupportInfoResponse>

    @GET("subscriber/services")
    suspend fun getServices(): Response<ServiceResponse>

    /**
     * Form-encoded with a single package_id field; the reply map is typed with String values, so a
     * non-string value in the JSON cannot be read into it.
     */
    @FormUrlEncoded
    @POST("subscriber/services/subscribe")
    suspend fun subscribeService(@Field("package_id") packageId: Int): Response<Map<String, @JvmSuppressWildcards String>>

    @POST("subscriber/hotspot-logout")
    suspend fun hotspotLogout(): Response<Map<String, @JvmSuppressWildcards Any>>

    // ── Internet Schedule ───────────────────────────────────────────────────
    @GET("subscriber/internet/schedule")
    suspend fun getInternetSchedule(): Response<ScheduleResponse>

    /**
     * Reuses the GET path with POST and a JSON ScheduleRequest body.
     */
    @POST("subscriber/internet/schedule")
    suspend fun updateInternetSchedule(@Body request: ScheduleRequest): Response<Map<String, @JvmSuppressWildcards Any>>

    // ── Sub-Accounts Management ─────────────────────────────────────────────
    @GET("subscriber/sub-users")
    suspend fun getSubUsers(): Response<SubUserListResponse>

    /**
     * Only name is required; every nullable field left null is omitted from the form, so the
     * server applies its own defaults, and quota_limit_gb of 2.5 is sent as "2.5".
     */
    @FormUrlEncoded
    @POST("subscriber/sub-users")
    suspend fun createSubUser(
        @Field("name") name: String,
        @Field("username") username: String?,
        @Field("password") password: String?,
        @Field("download_speed") downloadSpeed: Int?,
        @Field("upload_speed") uploadSpeed: Int?,
        @Field("quota_limit_gb") trafficQuotaGb: Double?,
        @Field("expiration_type") quotaDurationType: String?,
        @Field("duration_preset") quotaDurationPreset: String?,
        @Field("custom_expires_at") customExpiresAt: String?,
        @Field("notes") notes: String?
    ): Response<Map<String, @JvmSuppressWildcards Any>>

    /**
     * Sent as PUT with form fields and the id in the path; username cannot be changed here, and
     * isActive is an Int, so callers pass 1 or 0 or null to leave it out.
     */
    @FormUrlEncoded
    @PUT("subscriber/sub-users/{id}")
    suspend fun updateSubUser(
        @Path("id") id: Int,
        @Field("name") name: String,
        @Field("password") password: String?,
        @Field("download_speed") downloadSpeed: Int?,
        @Field("upload_speed") uploadSpeed: Int?,
        @Field("quota_limit_gb") trafficQuotaGb: Double?,
        @Field("expiration_type") quotaDurationType: String?,
        @Field("duration_preset") quotaDurationPreset: String?,
        @Field("custom_expires_at") customExpiresAt: String?,
        @Field("notes") notes: String?,
        @Field("is_active") isActive: Int?
    ): Response<Map<String, @JvmSuppressWildcards Any>>

    /**
     * Deletes by path id with no body; disconnect and toggle-active below also carry no body, so
     * toggle flips whatever state the server holds.
     */
    @DELETE("subscriber/sub-users/{id}")
    suspend fun deleteSubUser(@Path("id") id: Int): Response<Map<String, @JvmSuppressWildcards Any>>

    @POST("subscriber/sub-users/{id}/disconnect")
    suspend fun disconnectSubUserSession(@Path("id") id: Int): Response<Map<String, @JvmSuppressWildcards Any>>

    @POST("subscriber/sub-users/{id}/toggle-active")
    suspend fun toggleSubUserActive(@Path("id") id: Int): Response<Map<String, @JvmSuppressWildcards Any>>
}
