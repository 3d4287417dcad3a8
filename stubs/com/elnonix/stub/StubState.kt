// Stand-in for the internet provider's subscriber backend: NOT the real server. It is used only by the tests and by the
// start command (StubBackendKt.main). This file holds its in-memory state; StubBackend.kt serves it over HTTP.
// Tests may seed and inspect every field below; requests to the stand-in change it.
package com.elnonix.stub

import java.time.LocalDate
import java.time.LocalDateTime

const val GB: Long = 1024L * 1024L * 1024L
const val MB: Long = 1024L * 1024L

data class StubPlan(
    var id: Int, var name: String, var price: Double, var downloadMbps: Int, var uploadMbps: Int,
    var quotaGb: Double?, // null = unlimited
    var type: String = "prepaid", var description: String? = null
)

/** A card: either balance ([amount]) or a plan card ([planId] set). A used card cannot be used again. */
data class StubVoucher(val code: String, var amount: Double = 0.0, var planId: Int? = null, var used: Boolean = false)

data class StubPayment(val id: Long, val amount: Double, val at: LocalDateTime)

data class StubInvoice(
    val id: Long, val number: String, var subtotal: Double, var tax: Double, var description: String,
    var createdAt: LocalDateTime = LocalDateTime.now(), var dueDate: LocalDate? = null,
    var kind: String = "renewal", // renewal, deferred, loan, addon
    var reversed: Boolean = false,
    val payments: MutableList<StubPayment> = mutableListOf()
) {
    val total get() = round2(subtotal + tax)
    val paid get() = round2(payments.sumOf { it.amount })
    val remaining get() = if (reversed) 0.0 else round2(maxOf(0.0, total - paid))
    val status get() = when {
        reversed -> "reversed"
        remaining <= 0.0 -> "paid"
        paid > 0.0 -> "partially_paid"
        else -> "unpaid"
    }
}

data class StubGuest(
    val id: Int, var name: String, val username: String, var password: String,
    var isActive: Boolean = true, var isOnline: Boolean = false,
    var downloadKbps: Int? = null, var uploadKbps: Int? = null,
    var quotaLimitBytes: Long? = null, var quotaUsedBytes: Long = 0,
    var expiresAt: LocalDateTime? = null, // null = same as the main plan
    var notes: String? = null, val createdAt: LocalDateTime = LocalDateTime.now()
)

data class StubDeposit(
    val id: Int, val amount: Double, val fee: Double, val tax: Double,
    val mode: String, // fawry, wallet, visa, link, manual
    val methodId: Int?, val phone: String, val reference: String?, var paymentUrl: String? = null,
    var status: String = "pending", // pending, paid, cancelled
    val createdAt: LocalDateTime = LocalDateTime.now()
) {
    val total get() = round2(amount + fee + tax)
}

/** A payment method; [channels] maps the channel key (fawry, wallet, visa, link) to its enabled flag. */
data class StubMethod(
    val id: Int, var name: String, var gatewayKey: String, var receiverPhone: String? = null, var notes: String? = null,
    var feePct: Double = 0.0, var defaultMode: String? = null, val channels: MutableMap<String, Boolean> = linkedMapOf()
)

data class StubRecipient(
    val id: Int, var name: String, var phone: String, var contractNumber: String,
    var planName: String, var planPrice: Double, var planSpeed: String?, var statusLabel: String,
    var canRenew: Boolean = true, var blockedReason: String? = null,
    var balance: Double = 0.0, var expiresAt: LocalDateTime = LocalDateTime.now().plusDays(5)
)

data class StubPeerOp(
    val id: Int, val type: String, // balance_transfer, voucher_recharge, renew
    val label: String, val recipientName: String, val amount: Double, val fee: Double, val planName: String?,
    val createdAt: LocalDateTime = LocalDateTime.now()
)

data class StubDay(val date: LocalDate, var download: Long, var upload: Long)

data class StubSession(val startedAt: LocalDateTime, val seconds: Long, val ip: String, val download: Long, val upload: Long)

data class StubTx(val type: String, val amount: Double, val description: String, val createdAt: LocalDateTime = LocalDateTime.now())

/** An add-on (loanAmount 0) or a loan (loanAmount > 0). */
data class StubPackage(
    val id: Int, var name: String, var price: Double, var loanAmount: Double = 0.0,
    var dataGb: Double? = null, var durationDays: Int? = null, var description: String? = null
)

data class StubOffer(val id: Int, var name: String, var minMonths: Int, var reward: String)

fun round2(d: Double) = Math.round(d * 100.0) / 100.0

class StubState {
    // ── Sign-in ─────────────────────────────────────────────────────────────
    var username = "demo"
    var password = "demo123"
    val mainToken = "stub-token"
    /** Valid bearer tokens → guest id (null = the main account). Seeded with [mainToken]. */
    val tokens = mutableMapOf<String, Int?>(mainToken to null)
    var autoLoginEnabled = false // auto-login answers 401 unless true

    // ── System info ─────────────────────────────────────────────────────────
    var appName = "Elnonix Net"
    var logoPath: String? = "/storage/logo.png" // served by the stand-in; sent as an absolute URL
    var licenseKey: String? = null // null = the port the stand-in listens on
    var allowEditName = true
    var allowEditPhone = true
    var allowEditPassword = true
    val supportContacts = mutableListOf("Technical Support" to "201001112223", "Billing" to "201001112224")
    var supportPhone = "201001112223"

    // ── Subscriber ──────────────────────────────────────────────────────────
    var subscriberId = 1001
    var name = "Ahmed Ali"
    var phone = "01012345678"
    var currency = "EGP"
    var brandName: String? = "Elnonix Net"
    var balance = 500.0
    var isVoucherUser = false
    var voucherId: Int? = null
    var hotspotLoggedOut = false

    // ── Subscription ────────────────────────────────────────────────────────
    var planId = 2
    var startedAt: LocalDateTime = LocalDateTime.now().minusDays(10).withNano(0)
    var expiresAt: LocalDateTime = LocalDateTime.now().plusDays(20).withNano(0)
    var quotaBytes: Long? = 250L * GB // null = unlimited
    var usedBytes: Long = 60L * GB
    var statusOverride: String? = null // e.g. "suspended", "pending_activation"; null = computed (active/expired/expired_quota)
    var online = true
    var ipAddress = "10.10.0.15"
    var dailyLimitBytes: Long? = null
    var quotaGraphMode = "consumed"
    var sendRecentDailyBytes = true // false: the dashboard leaves recent_daily_bytes out (the app then calls usage/daily)

    // ── Taxes and fees ──────────────────────────────────────────────────────
    var taxRatePct = 14.0 // on plans, renewals, add-ons; 0 = no tax
    var taxName = "VAT"
    var topupTaxRatePct = 0.0 // on deposits
    var deferredAllowed = true
    var deferredFeePct = 5.0
    var deferredDueDays = 7L
    var maxDeferredInvoices = 1

    // ── Pause, schedule, speed ──────────────────────────────────────────────
    var allowManualPause = true
    var allowScheduledAccess = true
    var paused = false
    var pin = "1234"
    var pausePassword: String? = null
    var scheduleMode = "none" // none, instant, routine, once, vacation
    var scheduleData: MutableMap<String, Any>? = null // start_time, end_time, date, vacation_start, vacation_end, routine_days
    var speedCustomization = true
    var maxIncreasePct = 20
    var maxDecreasePct = 50
    var speedPercentage = 0

    // ── Guests (sub-users) ──────────────────────────────────────────────────
    var guestsAllowed = true
    var maxGuests = 5
    var allowGuestDeletion = true
    val guests = mutableListOf(
        StubGuest(1, "Living room TV", "guest_1234", "123456", isOnline = true, downloadKbps = 4096, uploadKbps = 1024,
            quotaLimitBytes = 10L * GB, quotaUsedBytes = 2L * GB, expiresAt = LocalDateTime.now().plusDays(3).withNano(0))
    )

    // ── Peer operations ─────────────────────────────────────────────────────
    var allowTransfer = true
    var allowVoucher = true
    var allowRenew = true
    val lookupMethods = mutableListOf("phone", "contract_number", "subscriber_id")
    var transferMin = 10.0
    var transferMax = 1000.0
    var transferFeePct = 1.0
    var transferMonthlyLimit: Int? = 5
    var voucherMonthlyLimit: Int? = 5
    var renewMonthlyLimit: Int? = 3
    val recipients = mutableListOf(
        StubRecipient(2001, "Mona Hassan", "01122334455", "C-2001", "Home 50", 300.0, "50 Mbps", "Active"),
        StubRecipient(2002, "Omar Khaled", "01233445566", "C-2002", "Basic 20", 150.0, "20 Mbps", "Suspended",
            canRenew = false, blockedReason = "Account suspended by the administrator")
    )
    val peerOps = mutableListOf<StubPeerOp>()

    // ── Catalogue ───────────────────────────────────────────────────────────
    val plans = mutableListOf(
        StubPlan(1, "Basic 20", 150.0, 20, 5, 100.0, description = "20 Mbps / 100 GB"),
        StubPlan(2, "Home 50", 300.0, 50, 10, 250.0, description = "50 Mbps / 250 GB"),
        StubPlan(3, "Unlimited 100", 500.0, 100, 20, null, type = "fup", description = "100 Mbps / Unlimited")
    )
    val addons = mutableListOf(
        StubPackage(10, "Extra 10 GB", 50.0, dataGb = 10.0, durationDays = 30, description = "10 GB until the plan ends"),
        StubPackage(11, "Extra 50 GB", 200.0, dataGb = 50.0, durationDays = 30)
    )
    val loans = mutableListOf(StubPackage(20, "Emergency loan", 0.0, loanAmount = 50.0, description = "Repaid on the next invoice"))
    val offers = mutableListOf(
        StubOffer(1, "Quarter deal", 3, "5% discount"),
        StubOffer(2, "Half-year deal", 6, "One free month")
    )

    // ── Money ───────────────────────────────────────────────────────────────
    /** Cards by code: 111122223333 (100), 444455556666 (50), 777788889999 (plan card: Basic 20), 000000000000 (already used). */
    val vouchers = linkedMapOf(
        "111122223333" to StubVoucher("111122223333", 100.0),
        "444455556666" to StubVoucher("444455556666", 50.0),
        "777788889999" to StubVoucher("777788889999", planId = 1),
        "000000000000" to StubVoucher("000000000000", 100.0, used = true)
    )
    val invoices = mutableListOf(
        StubInvoice(1, "INV-0001", 150.0, 21.0, "Basic 20 renewal", LocalDateTime.now().minusDays(40).withNano(0),
            LocalDate.now().minusDays(30)).also { it.payments += StubPayment(1, 171.0, LocalDateTime.now().minusDays(35).withNano(0)) },
        StubInvoice(2, "INV-0002", 100.0, 14.0, "Technician visit", LocalDateTime.now().minusDays(10).withNano(0),
            LocalDate.now().minusDays(3))
    )
    val methods = mutableListOf(
        StubMethod(1, "YallaCash", "yallacash", feePct = 2.0, defaultMode = "fawry",
            channels = linkedMapOf("fawry" to true, "wallet" to true, "visa" to true, "link" to true)),
        StubMethod(2, "Vodafone Cash", "manual", receiverPhone = "01000000000", notes = "Send the amount, then confirm here")
    )
    var preferredTab = "online"
    val deposits = linkedMapOf<Int, StubDeposit>()
    /** true: a deposit becomes paid (and credited) the next time its status is checked or verified. */
    var autoApproveDeposits = false
    val transactions = mutableListOf(
        StubTx("deposit", 500.0, "Opening balance", LocalDateTime.now().minusDays(12).withNano(0))
    )

    // ── Usage ───────────────────────────────────────────────────────────────
    val usage = (13 downTo 0).map { back ->
        val n = 14 - back
        StubDay(LocalDate.now().minusDays(back.toLong()), n * 300L * MB, n * 40L * MB)
    }.toMutableList()
    val sessions = mutableListOf(
        StubSession(LocalDateTime.now().minusHours(3).withNano(0), 3 * 3600L, "10.10.0.15", 2L * GB, 200L * MB),
        StubSession(LocalDateTime.now().minusDays(1).withNano(0), 5400L, "10.10.0.15", 900L * MB, 90L * MB)
    )
    val notifications = mutableListOf<Map<String, Any?>>(
        mapOf("id" to 1, "title" to "Welcome", "message" to "Your account is active", "is_read" to false,
            "created_at" to "2025-01-01T10:00:00.000000Z")
    )

    // ── Helpers ─────────────────────────────────────────────────────────────
    var nextId = 100 // ids of everything the stand-in creates (deposits, guests, invoices, payments, operations)
    fun newId() = nextId++

    fun plan(id: Int?) = plans.firstOrNull { it.id == id }

    fun credit(amount: Double, type: String, description: String) {
        balance = round2(balance + amount)
        transactions += StubTx(type, round2(amount), description)
    }

    /** Marks deposit [id] paid and credits its amount once. Returns false when there is no such deposit or it was cancelled. */
    fun markDepositPaid(id: Int): Boolean {
        val d = deposits[id] ?: return false
        if (d.status == "cancelled") return false
        if (d.status != "paid") {
            d.status = "paid"
            credit(d.amount, "deposit", "Deposit #${d.id} (${d.mode})")
        }
        return true
    }

    fun subscriptionStatus(): String = statusOverride ?: when {
        expiresAt.isBefore(LocalDateTime.now()) -> "expired"
        quotaBytes != null && usedBytes >= quotaBytes!! -> "expired_quota"
        else -> "active"
    }
}
