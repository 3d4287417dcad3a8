// Stand-in for the internet provider's subscriber backend: NOT the real server. It is used only by the tests and by the
// start command (`main` below). It serves every endpoint of ApiService under /api/ from the in-memory StubState, with the
// JSON names that the app's models read, and records every request it receives.
package com.elnonix.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import kotlin.random.Random
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/** One request the stand-in received. [route] is the path after /api/, e.g. "subscriber/login". */
class StubRequest(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val form: Map<String, String>,
    val body: String,
    val headers: Map<String, String> // names in lower case
) {
    val route: String get() = path.removePrefix("/api/")
    val token: String? get() = headers["authorization"]?.removePrefix("Bearer")?.trim()?.ifEmpty { null }
    val json: JsonObject? by lazy { runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() }

    /** A form field, else a query parameter, else a top-level JSON property (as text). */
    fun param(name: String): String? = form[name] ?: query[name]
        ?: json?.get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    override fun toString() = "$method $path query=$query form=$form body=$body"
}

/** Thrown by handlers: answers [code] with [body] as JSON. */
class StubFail(val code: Int, val body: Any?) : RuntimeException("HTTP $code")

private fun fail(code: Int, message: String): Nothing = throw StubFail(code, mapOf("message" to message))

class StubBackend(val state: StubState = StubState()) {
    private val server = MockWebServer()
    private val gson = Gson()
    private val log = CopyOnWriteArrayList<StubRequest>()

    /** Every request received, oldest first. */
    val requests: List<StubRequest> get() = log
    fun requestsTo(route: String): List<StubRequest> = log.filter { it.route == route }
    fun lastRequest(route: String): StubRequest? = requestsTo(route).lastOrNull()
    fun clearRequests() = log.clear()

    val port: Int get() = server.port
    val baseUrl: String get() = "http://127.0.0.1:$port/api/"

    fun start(port: Int = 0) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    fun shutdown() = server.shutdown()

    // ── Plumbing ────────────────────────────────────────────────────────────

    private class Ctx(val req: StubRequest, val id: Int, val guestId: Int?) {
        fun str(name: String): String? = req.param(name)?.ifEmpty { null }
        fun int(name: String): Int? = str(name)?.toDoubleOrNull()?.toInt()
        fun dbl(name: String): Double? = str(name)?.toDoubleOrNull()
        val host: String get() = req.headers["host"] ?: "127.0.0.1"
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        val body = request.body.clone().readUtf8()
        val headers = request.headers.toMultimap().mapValues { it.value.last() }
        val form = if (headers["content-type"]?.contains("x-www-form-urlencoded") == true) {
            body.split("&").filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }
        } else emptyMap()
        val query = url?.let { u -> u.queryParameterNames.associateWith { u.queryParameter(it) ?: "" } } ?: emptyMap()
        val req = StubRequest(request.method ?: "GET", url?.encodedPath ?: request.path ?: "/", query, form, body, headers)
        log += req
        return try {
            when (val out = synchronized(state) { handle(req) }) {
                is MockResponse -> out
                else -> reply(200, out)
            }
        } catch (f: StubFail) {
            reply(f.code, f.body)
        } catch (e: Exception) {
            reply(500, mapOf("message" to "Stub error: $e"))
        }
    }

    private fun reply(code: Int, body: Any?) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    private val openRoutes = setOf("GET subscriber/system-info", "POST subscriber/login", "POST subscriber/auto-login")

    private val routes = HashMap<String, (Ctx) -> Any?>().apply {
        put("GET subscriber/system-info", ::systemInfo)
        put("POST subscriber/login", ::login)
        put("POST subscriber/auto-login", ::autoLogin)
        put("POST subscriber/profile/update", ::updateProfile)
        put("GET subscriber/dashboard", ::dashboard)
        put("GET subscriber/profile/notifications") { state.notifications }
        put("GET subscriber/wallet") { wallet() }
        put("GET subscriber/wallet/methods") { state.methods.map(::methodJson) }
        put("POST subscriber/wallet/deposit", ::deposit)
        put("GET subscriber/wallet/deposit-preview") { c -> depositQuote(c.dbl("amount") ?: 0.0, state.methods.firstOrNull { it.id == c.int("payment_method_id") }) }
        put("GET subscriber/wallet/recharge-info") { rechargeInfo() }
        put("POST subscriber/wallet/deposit/{id}/verify") { c -> depositStatus(c, true) }
        put("POST subscriber/wallet/deposit/{id}/cancel", ::cancelDeposit)
        put("GET subscriber/wallet/deposit-status/{id}") { c -> depositStatus(c, false) }
        put("POST subscriber/wallet/recharge") { c -> useVoucher(c.str("code")) }
        put("GET subscriber/plans") { state.plans.map(::planJson) }
        put("GET subscriber/current-plan") { state.plan(state.planId)?.let(::planJson) }
        put("POST subscriber/internet/toggle", ::toggleInternet)
        put("POST subscriber/internet/verify-password", ::verifyPausePassword)
        put("GET subscriber/usage/history") { usageHistory() }
        put("GET subscriber/usage/summary", ::usageSummary)
        put("GET subscriber/usage/daily", ::dailyUsage)
        put("GET subscriber/usage/sessions") { state.sessions.map(::sessionJson) }
        put("GET subscriber/invoices") { mapOf("data" to state.invoices.sortedByDescending { it.createdAt }.map(::invoiceJson), "current_page" to 1, "last_page" to 1, "total" to state.invoices.size) }
        put("POST subscriber/invoices/{id}/pay", ::payInvoice)
        put("POST subscriber/invoices/pay-all") { payAll() }
        put("GET subscriber/plans/simulate", ::simulate)
        put("GET subscriber/renewal-preview") { c -> renewQuote(c.int("cycles") ?: 1, c.str("multi_cycle_mode") ?: "lump_sum") }
        put("POST subscriber/subscribe", ::subscribe)
        put("POST subscriber/renew", ::renew)
        put("POST subscriber/voucher/redeem") { c -> useVoucher(c.str("voucher_code")) }
        put("POST subscriber/renew-deferred") { renewDeferred() }
        put("GET subscriber/peer/capabilities") { capabilities() }
        put("POST subscriber/peer/lookup", ::peerLookup)
        put("POST subscriber/peer/transfer", ::peerTransfer)
        put("POST subscriber/peer/renew", ::peerRenew)
        put("POST subscriber/peer/voucher", ::peerVoucher)
        put("POST subscriber/speed/update", ::updateSpeed)
        put("GET subscriber/settings/support") { c -> support(c) }
        put("GET subscriber/services") { mapOf("addons" to state.addons.map(::packageJson), "loans" to state.loans.map(::packageJson)) }
        put("POST subscriber/services/subscribe", ::subscribeService)
        put("POST subscriber/hotspot-logout", ::hotspotLogout)
        put("GET subscriber/internet/schedule") { scheduleJson() }
        put("POST subscriber/internet/schedule", ::updateSchedule)
        put("GET subscriber/sub-users") { subUsers() }
        put("POST subscriber/sub-users", ::createGuest)
        put("PUT subscriber/sub-users/{id}", ::updateGuest)
        put("DELETE subscriber/sub-users/{id}", ::deleteGuest)
        put("POST subscriber/sub-users/{id}/disconnect") { c -> guest(c.id).isOnline = false; mapOf("message" to "Guest disconnected") }
        put("POST subscriber/sub-users/{id}/toggle-active", ::toggleGuest)
    }

    private fun handle(req: StubRequest): Any? {
        val segs = req.path.trim('/').split('/')
        val isId = { s: String -> s.isNotEmpty() && s.all(Char::isDigit) }
        val id = segs.firstOrNull(isId)?.toIntOrNull() ?: 0
        if (req.method == "GET" && req.path == state.logoPath) return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(logoPng))
        if (segs[0] == "pay" && segs.size >= 2 && req.method == "GET") return payPage(id, segs.getOrNull(2), req)
        if (segs[0] != "api") fail(404, "Not found")
        val key = req.method + " " + segs.drop(1).joinToString("/") { if (isId(it)) "{id}" else it }
        val handler = routes[key] ?: fail(404, "Not found")
        val guestId = if (key in openRoutes) null else {
            val token = req.token
            if (token == null || token !in state.tokens) fail(401, "Unauthenticated.")
            state.tokens[token]
        }
        return handler(Ctx(req, id, guestId))
    }

    // ── Formatting ──────────────────────────────────────────────────────────

    private val localFmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val utcFmt = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
    private fun local(t: LocalDateTime?) = t?.format(localFmt)
    private fun utc(t: LocalDateTime) = t.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).format(utcFmt)
    private fun money(d: Double) = String.format(Locale.US, "%.2f %s", d, state.currency)
    private fun bytes(b: Long) = if (b >= GB) String.format(Locale.US, "%.2f GB", b.toDouble() / GB)
        else String.format(Locale.US, "%.0f MB", b.toDouble() / MB)
    private fun speed(kbps: Int?) = kbps?.let { if (it >= 1024 && it % 1024 == 0) "${it / 1024} Mbps" else "$it Kbps" }
    private fun timeLeft(until: LocalDateTime?): String? {
        until ?: return null
        val mins = ChronoUnit.MINUTES.between(LocalDateTime.now(), until)
        return when {
            mins <= 0 -> "Expired"
            mins >= 1440 -> "${mins / 1440} days ${mins % 1440 / 60} hours"
            else -> "${mins / 60} hours ${mins % 60} minutes"
        }
    }
    private fun later(a: LocalDateTime, b: LocalDateTime) = if (a.isAfter(b)) a else b
    private fun tax(amount: Double, ratePct: Double = state.taxRatePct) = round2(amount * ratePct / 100.0)
    private fun taxNames(ratePct: Double = state.taxRatePct) = if (ratePct > 0) state.taxName else null
    private fun taxLines(amount: Double, ratePct: Double = state.taxRatePct): List<Map<String, Any?>> =
        if (ratePct <= 0) emptyList() else listOf(mapOf(
            "id" to 1, "name" to state.taxName, "code" to state.taxName.uppercase(), "type" to "percentage", "rate" to ratePct,
            "formatted_rate" to String.format(Locale.US, "%.0f%%", ratePct), "calculation_mode" to "exclusive",
            "tax_amount" to tax(amount, ratePct), "amount" to tax(amount, ratePct), "formatted_tax_amount" to money(tax(amount, ratePct))
        ))

    private val logoPng: ByteArray by lazy {
        val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = Color(14, 165, 233); fillRect(0, 0, 96, 96); dispose() }
        ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    // ── Sign-in, system info, profile ───────────────────────────────────────

    private fun systemInfo(c: Ctx) = with(state) {
        mapOf(
            "status" to "success", "app_name" to appName, "logo_url" to logoPath?.let { "http://${c.host}$it" },
            "license_key" to (licenseKey ?: port.toString()), "currency" to currency, "support_phone" to supportPhone,
            "support_contacts" to supportContacts.map { mapOf("name" to it.first, "phone" to it.second) },
            "permissions" to mapOf("allow_edit_name" to allowEditName, "allow_edit_phone" to allowEditPhone, "allow_edit_password" to allowEditPassword)
        )
    }

    private fun subscriberJson(c: Ctx) = with(state) {
        mapOf(
            "id" to subscriberId, "name" to name, "username" to username, "phone" to phone, "avatar_url" to null,
            "balance" to balance, "currency_symbol" to currency, "is_active" to true, "status" to subscriptionStatus(),
            "brand_name" to brandName, "logo_url" to logoPath?.let { "http://${c.host}$it" },
            "is_paused" to paused, "allow_manual_pause" to allowManualPause, "has_pause_password" to (pausePassword != null),
            "speed_control" to mapOf("allow_customization" to speedCustomization, "max_increase_pct" to maxIncreasePct,
                "max_decrease_pct" to maxDecreasePct, "current_percentage" to speedPercentage),
            "allow_scheduled_access" to allowScheduledAccess, "scheduled_access_mode" to scheduleMode, "scheduled_access_data" to scheduleData,
            "voucher_id" to voucherId, "is_voucher_user" to isVoucherUser
        )
    }

    private fun login(c: Ctx): Any {
        val user = c.str("username")?.trim()
        val pass = c.str("password")
        if (user == null || pass == null) fail(422, "The username and password fields are required.")
        val g = state.guests.firstOrNull { it.username == user && it.password == pass }
        val token = when {
            (user == state.username || user == state.phone) && pass == state.password -> state.mainToken.also { state.tokens[it] = null }
            g != null -> {
                if (!g.isActive) fail(422, "This guest account is paused.")
                "stub-guest-token-${g.id}".also { state.tokens[it] = g.id }
            }
            else -> fail(401, "Invalid username or password.")
        }
        return mapOf("message" to "Login successful", "token" to token, "subscriber" to subscriberJson(c))
    }

    private fun autoLogin(c: Ctx): Any {
        if (!state.autoLoginEnabled) fail(401, "Unauthenticated.")
        state.tokens[state.mainToken] = null
        return mapOf("message" to "Login successful", "token" to state.mainToken, "subscriber" to subscriberJson(c))
    }

    private fun updateProfile(c: Ctx): Any {
        val name = c.str("name")?.trim()
        val phone = c.str("phone")?.trim()
        val pass = c.str("password")
        if (name == null && phone == null && pass == null) fail(422, "Nothing to update.")
        c.guestId?.let { id -> // a guest has no phone and changes only its own name and password
            if (phone != null) fail(422, "Guests have no phone number.")
            guest(id).apply { name?.let { this.name = it }; pass?.let { password = it } }
            return mapOf("message" to "Profile updated successfully")
        }
        if (name != null && name != state.name && !state.allowEditName) fail(422, "Changing the name is not allowed.")
        if (phone != null && phone != state.phone && !state.allowEditPhone) fail(422, "Changing the phone is not allowed.")
        if (pass != null && !state.allowEditPassword) fail(422, "Changing the password is not allowed.")
        if (phone != null && phone.count(Char::isDigit) < 10) fail(422, "The phone number is invalid.")
        if (pass != null && pass.length < 6) fail(422, "The password must be at least 6 characters.")
        name?.let { state.name = it }
        phone?.let { state.phone = it }
        pass?.let { state.password = it }
        return mapOf("message" to "Profile updated successfully")
    }

    private fun hotspotLogout(c: Ctx): Any {
        state.tokens.remove(c.req.token)
        state.online = false
        state.hotspotLoggedOut = true
        return mapOf("message" to "Logged out")
    }

    private fun support(c: Ctx) = with(state) {
        mapOf(
            "name" to (brandName ?: appName), "phone" to supportPhone, "whatsapp" to supportPhone, "brand_name" to brandName,
            "logo_url" to logoPath?.let { "http://${c.host}$it" }, "working_hours" to "09:00 - 21:00", "email" to "support@example.com",
            "tax_display" to taxDisplay()
        )
    }

    private fun taxDisplay() = mapOf("invoice_show_tax_breakdown" to true, "invoice_show_detailed_tax_names" to true, "invoice_show_tax_number" to true)

    // ── Dashboard ───────────────────────────────────────────────────────────

    private fun dashboard(c: Ctx): Any = with(state) {
        val p = plan(planId)
        val price = p?.price ?: 0.0
        val total = quotaBytes
        val today = usage.firstOrNull { it.date == LocalDate.now() }?.let { it.download + it.upload } ?: 0L
        val unpaid = invoices.filter { it.remaining > 0 }.sortedBy { it.dueDate ?: LocalDate.MAX }
        val due = round2(unpaid.sumOf { it.remaining })
        val guest = c.guestId?.let { id -> guests.firstOrNull { it.id == id } }
        mapOf(
            "subscriber" to subscriberJson(c),
            "subscription" to mapOf(
                "current_plan" to (p?.name ?: "No plan"), "plan_id" to planId, "status" to subscriptionStatus(),
                "started_at" to local(startedAt), "total_days" to ChronoUnit.DAYS.between(startedAt, expiresAt).toInt(),
                "expires_at" to utc(expiresAt),
                "remaining_data_bytes" to total?.let { maxOf(0L, it - usedBytes) }, "total_data_bytes" to total, "used_data_bytes" to usedBytes,
                "usage_percentage" to total?.let { if (it > 0) minOf(100L, usedBytes * 100 / it).toInt() else 0 },
                "quota_graph_mode" to quotaGraphMode,
                "remaining_days" to maxOf(0L, ChronoUnit.DAYS.between(LocalDateTime.now(), expiresAt)).toInt(),
                "recent_daily_bytes" to if (sendRecentDailyBytes) usage.takeLast(7).map { it.download + it.upload } else null,
                "download_speed" to p?.let { "${it.downloadMbps} Mbps" }, "upload_speed" to p?.let { "${it.uploadMbps} Mbps" },
                "plan_type" to p?.type, "plan_type_label" to p?.let { typeLabel(it.type) },
                "daily_usage" to mapOf(
                    "has_daily_limit" to (dailyLimitBytes != null), "used_bytes" to today, "limit_bytes" to (dailyLimitBytes ?: 0L),
                    "percentage" to (dailyLimitBytes?.let { if (it > 0) minOf(100L, today * 100 / it).toInt() else 0 } ?: 0)
                ),
                "plan_price" to price, "price" to price, "plan_subtotal" to price, "plan_tax_amount" to tax(price),
                "plan_price_with_tax" to round2(price + tax(price)), "plan_tax_names" to taxNames(), "applied_taxes" to taxLines(price)
            ),
            "session" to mapOf(
                "is_online" to (online && !paused), "ip_address" to if (online) ipAddress else null,
                "status_text" to if (online && !paused) "Online" else "Offline", "status_color" to if (online && !paused) "#22C55E" else "#94A3B8"
            ),
            "is_sub_user" to (guest != null),
            "sub_user" to guest?.let { subUserMode(it) },
            "sub_users_summary" to mapOf("allowed" to guestsAllowed, "total_count" to guests.size,
                "online_count" to guests.count { it.isOnline }, "max_limit" to maxGuests),
            "unpaid_invoices_summary" to mapOf(
                "has_unpaid" to unpaid.isNotEmpty(), "count" to unpaid.size, "total_due" to due, "formatted_total_due" to money(due),
                "can_pay_all" to (unpaid.isNotEmpty() && balance >= due), "wallet_balance" to balance,
                "shortage_to_pay_all" to round2(maxOf(0.0, due - balance)),
                "first_invoice" to unpaid.firstOrNull()?.let { inv ->
                    mapOf("id" to inv.id, "invoice_number" to inv.number, "remaining_amount" to inv.remaining,
                        "formatted_remaining" to money(inv.remaining), "due_date" to inv.dueDate?.toString(),
                        "due_date_diff" to inv.dueDate?.let { d ->
                            val n = ChronoUnit.DAYS.between(LocalDate.now(), d)
                            if (n < 0) "${-n} days ago" else if (n == 0L) "today" else "in $n days"
                        },
                        "is_overdue" to (inv.dueDate?.isBefore(LocalDate.now()) == true))
                }
            ),
            "deferred_renewal_info" to deferredQuote(),
            "offers_summary" to mapOf(
                "has_applicable_offer" to false, "has_upcoming_offer" to false,
                "potential_offers" to offers.map { mapOf("id" to it.id, "name" to it.name, "min_months" to it.minMonths,
                    "reward_description" to it.reward, "full_offer_description" to "${it.name}: ${it.reward} when renewing ${it.minMonths} months") }
            ),
            "tax_display" to taxDisplay(),
            "peer_services" to mapOf("any_enabled" to (allowTransfer || allowVoucher || allowRenew), "allow_transfer" to allowTransfer,
                "allow_voucher" to allowVoucher, "allow_renew" to allowRenew)
        )
    }

    private fun typeLabel(type: String) = when (type) { "prepaid" -> "Prepaid"; "postpaid" -> "Postpaid"; "fup" -> "FUP"; else -> type }

    private fun subUserMode(g: StubGuest) = mapOf(
        "id" to g.id, "name" to g.name, "username" to g.username,
        "download_speed" to speed(g.downloadKbps), "upload_speed" to speed(g.uploadKbps),
        "quota_used" to bytes(g.quotaUsedBytes), "quota_limit" to g.quotaLimitBytes?.let { bytes(it) },
        "quota_used_bytes" to g.quotaUsedBytes, "quota_limit_bytes" to g.quotaLimitBytes,
        "remaining_data_bytes" to g.quotaLimitBytes?.let { maxOf(0L, it - g.quotaUsedBytes) },
        "usage_percentage" to g.quotaLimitBytes?.let { if (it > 0) minOf(100L, g.quotaUsedBytes * 100 / it).toInt() else 0 },
        "expires_at" to local(g.expiresAt ?: state.expiresAt), "remaining_time" to timeLeft(g.expiresAt ?: state.expiresAt),
        "is_expired" to isExpired(g), "is_active" to g.isActive, "is_online" to g.isOnline, "main_subscriber_name" to state.name
    )

    // ── Plans, renewal, subscription ────────────────────────────────────────

    private fun planJson(p: StubPlan) = mapOf(
        "id" to p.id, "name" to p.name, "price" to p.price, "description" to p.description,
        "formatted_download_speed" to "${p.downloadMbps} Mbps", "formatted_upload_speed" to "${p.uploadMbps} Mbps",
        "type" to p.type, "type_label" to typeLabel(p.type), "type_badge_color" to "#0EA5E9",
        "total_traffic_limit" to p.quotaGb?.let { (it * GB).toLong() },
        "formatted_total_traffic_limit" to p.quotaGb?.let { String.format(Locale.US, "%.0f GB", it) },
        "subtotal_amount" to p.price, "tax_amount" to tax(p.price), "total_with_tax" to round2(p.price + tax(p.price)),
        "tax_names" to taxNames(), "applied_taxes" to taxLines(p.price), "currency_symbol" to state.currency
    )

    /** Takes [amount] from the balance, or fails with 400 "Insufficient balance". */
    private fun charge(amount: Double, type: String, description: String) {
        if (state.balance + 0.001 < amount) {
            throw StubFail(400, mapOf("message" to "Insufficient balance", "required_amount" to round2(amount),
                "balance" to state.balance, "shortage" to round2(amount - state.balance)))
        }
        state.credit(-amount, type, description)
    }

    /** Starts [p] afresh for one cycle (plan change, plan card). */
    private fun activatePlan(p: StubPlan) = with(state) {
        planId = p.id
        startedAt = LocalDateTime.now().withNano(0)
        expiresAt = startedAt.plusDays(30)
        quotaBytes = p.quotaGb?.let { (it * GB).toLong() }
        usedBytes = 0
        statusOverride = null
    }

    /** Renews the current plan [p] for [cycles] months from the current expiry (or now, when expired). */
    private fun extend(p: StubPlan, cycles: Int, mode: String) = with(state) {
        val now = LocalDateTime.now().withNano(0)
        if (expiresAt.isBefore(now)) startedAt = now
        expiresAt = later(expiresAt, now).plusDays(30L * cycles)
        quotaBytes = p.quotaGb?.let { (it * GB * (if (mode == "lump_sum") cycles else 1)).toLong() }
        usedBytes = 0
        statusOverride = null
    }

    private fun renewQuote(cycles: Int, mode: String): Map<String, Any?> {
        val p = state.plan(state.planId) ?: fail(422, "There is no plan to renew.")
        if (cycles !in 1..12) fail(422, "Cycles must be between 1 and 12.")
        val base = round2(p.price * cycles)
        val t = tax(base)
        val net = round2(base + t)
        return mapOf(
            "cycles" to cycles, "multi_cycle_mode" to mode, "base_unit_price" to p.price,
            "total_base_cost" to base, "formatted_total_base_cost" to money(base),
            "discount_amount" to 0.0, "formatted_discount_amount" to money(0.0),
            "subtotal_cost" to base, "formatted_subtotal_cost" to money(base),
            "tax_amount" to t, "formatted_tax_amount" to money(t), "has_tax" to (t > 0), "tax_names" to taxNames(),
            "tax_lines" to taxLines(base), "applied_taxes" to taxLines(base),
            "net_cost" to net, "formatted_net_cost" to money(net), "currency_symbol" to state.currency,
            "lump_sum_summary" to if (mode == "lump_sum" && cycles > 1) mapOf(
                "quota" to (p.quotaGb?.let { String.format(Locale.US, "%.0f GB", it * cycles) } ?: "Unlimited"),
                "quota_bytes" to p.quotaGb?.let { (it * GB * cycles).toLong() }, "days" to 30 * cycles, "months" to cycles,
                "preview_text" to "${30 * cycles} days in one period"
            ) else null
        )
    }

    private fun renew(c: Ctx): Any {
        val cycles = c.int("cycles") ?: 1
        val mode = c.str("multi_cycle_mode") ?: "lump_sum"
        val quote = renewQuote(cycles, mode)
        val p = state.plan(state.planId)!!
        charge(quote["net_cost"] as Double, "renew", "Renewal of ${p.name} ($cycles months)")
        extend(p, cycles, mode)
        return mapOf("message" to "Subscription renewed successfully", "new_balance" to state.balance, "expires_at" to local(state.expiresAt))
    }

    private fun deferredQuote(): Map<String, Any?> = with(state) {
        val base = plan(planId)?.price ?: 0.0
        val fee = round2(base * deferredFeePct / 100)
        val t = tax(base + fee)
        val total = round2(base + fee + t)
        val open = invoices.count { it.kind == "deferred" && it.remaining > 0 }
        mapOf(
            "is_allowed" to deferredAllowed, "can_renew_deferred" to (deferredAllowed && base > 0 && open < maxDeferredInvoices),
            "fee_percentage" to deferredFeePct, "fee_amount" to fee, "base_cost" to base, "subtotal_amount" to round2(base + fee),
            "tax_amount" to t, "tax_names" to taxNames(), "applied_taxes" to taxLines(base + fee), "total_cost" to total,
            "paid_upfront" to 0.0, "deferred_remaining" to total, "due_date" to LocalDate.now().plusDays(deferredDueDays).toString(),
            "max_deferred_invoices" to maxDeferredInvoices, "unpaid_deferred_invoices" to open
        )
    }

    private fun renewDeferred(): Any {
        val q = deferredQuote()
        if (q["is_allowed"] != true) fail(422, "Deferred renewal is not available.")
        if (q["can_renew_deferred"] != true) fail(422, "You already have an unpaid deferred invoice.")
        val p = state.plan(state.planId)!!
        val id = state.newId()
        state.invoices += StubInvoice(id.toLong(), String.format(Locale.US, "INV-%04d", id), q["subtotal_amount"] as Double, q["tax_amount"] as Double,
            "Deferred renewal of ${p.name}", dueDate = LocalDate.now().plusDays(state.deferredDueDays), kind = "deferred")
        extend(p, 1, "lump_sum")
        return mapOf("message" to "Renewed; pay the invoice by ${q["due_date"]}", "deferred_remaining" to q["deferred_remaining"], "due_date" to q["due_date"])
    }

    private fun simulate(c: Ctx): Any {
        val p = state.plan(c.int("plan_id")) ?: fail(404, "Plan not found.")
        val t = tax(p.price)
        val total = round2(p.price + t)
        return mapOf(
            "plan_name" to p.name, "subtotal_cost" to p.price, "tax_amount" to t, "cost" to p.price, "total_with_tax" to total,
            "tax_names" to taxNames(), "applied_taxes" to taxLines(p.price), "original_cost" to p.price,
            "current_balance" to state.balance, "remaining_balance" to round2(state.balance - total),
            "is_sufficient" to (state.balance >= total), "description" to p.description
        )
    }

    private fun subscribe(c: Ctx): Any {
        val p = state.plan(c.int("plan_id")) ?: fail(404, "Plan not found.")
        charge(round2(p.price + tax(p.price)), "plan", "Subscription to ${p.name}")
        activatePlan(p)
        return mapOf("message" to "Subscribed to ${p.name} successfully")
    }

    private fun useVoucher(code: String?): Any {
        val v = state.vouchers[code?.trim()] ?: fail(422, "Invalid voucher code.")
        if (v.used) fail(422, "This voucher has already been used.")
        val p = v.planId?.let { state.plan(it) ?: fail(422, "The plan of this voucher no longer exists.") }
        v.used = true
        if (p != null) {
            activatePlan(p)
            state.transactions += StubTx("voucher", 0.0, "Plan card ${v.code}: ${p.name}")
            return mapOf("message" to "Plan ${p.name} activated", "voucher_type" to "plan", "plan_name" to p.name)
        }
        state.credit(v.amount, "voucher", "Voucher ${v.code}")
        return mapOf("message" to "Recharged ${money(v.amount)}", "voucher_type" to "balance", "amount" to v.amount, "new_balance" to state.balance)
    }

    // ── Wallet and deposits ─────────────────────────────────────────────────

    private fun wallet() = with(state) {
        mapOf(
            "balance" to balance, "currency_symbol" to currency, "subscriber_phone" to phone,
            "transactions" to mapOf("current_page" to 1, "data" to transactions.asReversed().mapIndexed { i, t ->
                mapOf("id" to transactions.size - i, "type" to t.type, "created_at" to utc(t.createdAt), "description" to t.description, "amount" to t.amount)
            })
        )
    }

    private val channelNames = mapOf("fawry" to "Fawry", "wallet" to "Mobile wallet", "visa" to "Card", "link" to "Payment link")

    private fun methodJson(m: StubMethod) = mapOf(
        "id" to m.id, "name" to m.name, "receiver_phone" to m.receiverPhone, "notes" to m.notes, "logo_url" to null,
        "gateway_key" to m.gatewayKey, "fee_percentage" to m.feePct, "default_mode" to m.defaultMode,
        "channels" to m.channels.map { (key, on) ->
            mapOf("key" to key, "name" to (channelNames[key] ?: key), "title" to channelNames[key], "service_code" to if (key == "fawry") "788" else null,
                "is_enabled" to on)
        }.ifEmpty { null }
    )

    private fun depositQuote(amount: Double, m: StubMethod?): Map<String, Any?> {
        val fee = round2(amount * (m?.feePct ?: 0.0) / 100)
        val t = tax(amount, state.topupTaxRatePct)
        val total = round2(amount + fee + t)
        return mapOf(
            "amount" to amount, "wallet_credit_amount" to amount, "subtotal_amount" to amount, "tax_amount" to t, "has_tax" to (t > 0),
            "tax_names" to taxNames(state.topupTaxRatePct), "tax_lines" to taxLines(amount, state.topupTaxRatePct),
            "fee_percentage" to (m?.feePct ?: 0.0), "fee_amount" to fee, "total_amount" to total, "currency_symbol" to state.currency,
            "formatted_subtotal_amount" to money(amount), "formatted_tax_amount" to money(t), "formatted_fee_amount" to money(fee),
            "formatted_total_amount" to money(total)
        )
    }

    private fun deposit(c: Ctx): Any {
        val amount = c.dbl("amount") ?: 0.0
        if (amount <= 0) fail(422, "The amount must be greater than zero.")
        val phone = c.str("phone").orEmpty()
        if (phone.count(Char::isDigit) < 10) fail(422, "The phone number is invalid.")
        val m = state.methods.firstOrNull { it.id == c.int("payment_method_id") } ?: fail(422, "Unknown payment method.")
        val mode = if (m.gatewayKey == "yallacash") {
            val md = c.str("mode") ?: m.defaultMode ?: fail(422, "Choose a payment channel.")
            if (m.channels[md] != true) fail(422, "This payment channel is not available.")
            md
        } else "manual"
        if (mode == "wallet" && amount < 10) fail(422, "The minimum for wallet payments is 10.")
        val q = depositQuote(amount, m)
        val id = state.newId()
        val d = StubDeposit(id, amount, q["fee_amount"] as Double, q["tax_amount"] as Double, mode, m.id, phone,
            reference = if (mode == "fawry") (900_000_000L + id).toString() else null,
            paymentUrl = if (mode == "visa" || mode == "link") "http://${c.host}/pay/$id" else null)
        state.deposits[id] = d
        val message = when (mode) {
            "fawry" -> "Pay reference ${d.reference} at any Fawry outlet."
            "wallet" -> "Approve the payment request on your mobile wallet."
            "visa", "link" -> "Complete the payment on the payment page."
            else -> "Your deposit request was received and is awaiting review."
        }
        return mapOf(
            "status" to "success", "message" to message, "mode" to mode, "deposit_request_id" to id,
            "reference_number" to d.reference, "payment_url" to d.paymentUrl, "service_code" to "788",
            "amount" to amount, "total_amount" to d.total, "tax_amount" to d.tax, "fee_amount" to d.fee
        )
    }

    private fun depositStatus(c: Ctx, verify: Boolean): Any {
        val d = state.deposits[c.id] ?: fail(404, "Deposit not found.")
        if (state.autoApproveDeposits && d.status == "pending") state.markDepositPaid(d.id)
        val paid = d.status == "paid"
        return mapOf(
            "id" to d.id, "status" to d.status, "is_paid" to paid, "amount" to d.amount, "total_amount" to d.total,
            "message" to if (paid) "Payment confirmed." else if (verify) "The payment is still pending." else null
        )
    }

    private fun cancelDeposit(c: Ctx): Any {
        val d = state.deposits[c.id] ?: fail(404, "Deposit not found.")
        if (d.status == "paid") fail(422, "This deposit is already paid.")
        d.status = "cancelled"
        return mapOf("message" to "Deposit cancelled.")
    }

    private fun rechargeInfo() = with(state) {
        val pending = deposits.values.lastOrNull { it.mode == "fawry" && it.status == "pending" }
        mapOf(
            "preferred_tab" to preferredTab, "has_online" to methods.any { it.gatewayKey == "yallacash" },
            "has_manual" to methods.any { it.gatewayKey != "yallacash" }, "subscriber_phone" to phone,
            "active_pending_fawry" to pending?.let {
                mapOf("id" to it.id, "reference_number" to it.reference, "service_code" to "788", "amount" to it.amount,
                    "total_amount" to it.total, "payment_expiry" to local(it.createdAt.plusDays(1)), "currency_symbol" to currency,
                    "created_at" to utc(it.createdAt))
            },
            "has_topup_tax" to (topupTaxRatePct > 0), "topup_tax_names" to taxNames(topupTaxRatePct)
        )
    }

    /** The payment page a visa/link deposit points to: /pay/{id} → /pay/{id}/confirm (marks it paid) → /pay/{id}/callback?status=paid. */
    private fun payPage(id: Int, step: String?, req: StubRequest): MockResponse {
        val d = state.deposits[id] ?: fail(404, "Deposit not found.")
        val html = { text: String -> MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body>$text</body></html>") }
        return when (step) {
            null -> html("<h3>Stand-in payment page</h3><p>Deposit #$id: ${money(d.total)}</p>" +
                "<a id=\"pay\" href=\"/pay/$id/confirm\">Pay</a> <a id=\"cancel\" href=\"/pay/$id/callback?status=cancelled\">Cancel</a>")
            "confirm" -> {
                state.markDepositPaid(id)
                MockResponse().setResponseCode(302).setHeader("Location", "/pay/$id/callback?status=paid")
            }
            "callback" -> html("<p>Payment ${req.query["status"] ?: d.status}</p>")
            else -> fail(404, "Not found")
        }
    }

    // ── Invoices ────────────────────────────────────────────────────────────

    private fun invoiceJson(i: StubInvoice): Map<String, Any?> = mapOf(
        "id" to i.id, "invoice_number" to i.number, "status" to i.status, "created_at" to utc(i.createdAt),
        "due_date" to i.dueDate?.toString(), "paid_at" to i.payments.lastOrNull()?.takeIf { i.status == "paid" }?.let { utc(it.at) },
        "payment_method" to if (i.payments.isEmpty()) null else "wallet", "notes" to null,
        "subtotal_amount" to i.subtotal, "formatted_subtotal_amount" to money(i.subtotal),
        "tax_amount" to i.tax, "formatted_tax_amount" to money(i.tax), "tax_label" to taxNames(),
        "tax_summary" to mapOf(
            "has_tax" to (i.tax > 0), "name" to state.taxName, "label" to state.taxName, "tax_names_label" to state.taxName,
            "rate" to state.taxRatePct, "show_tax_breakdown" to true, "display_detailed" to true, "show_tax_number" to true,
            "subtotal_amount" to i.subtotal, "tax_amount" to i.tax, "formatted_tax_amount" to money(i.tax),
            "total_amount" to i.total, "formatted_total_amount" to money(i.total),
            "applied_taxes" to if (i.tax > 0) listOf(mapOf("name" to state.taxName, "rate" to state.taxRatePct, "tax_amount" to i.tax,
                "formatted_tax_amount" to money(i.tax))) else emptyList<Map<String, Any>>()
        ),
        "total_amount" to i.total, "formatted_total_amount" to money(i.total), "discount_amount" to 0.0,
        "net_total" to i.total, "formatted_net_total" to money(i.total),
        "paid_amount" to i.paid, "formatted_paid_amount" to money(i.paid),
        "remaining_amount" to i.remaining, "formatted_remaining_amount" to money(i.remaining),
        "is_overdue" to (i.remaining > 0 && i.dueDate?.isBefore(LocalDate.now()) == true),
        "items" to listOf(mapOf("id" to i.id, "description" to i.description, "quantity" to 1, "unit_price" to i.subtotal,
            "total_price" to i.subtotal, "formatted_price" to money(i.subtotal))),
        "payments" to i.payments.map { mapOf("id" to it.id, "amount" to it.amount, "formatted_amount" to money(it.amount),
            "admin_name" to null, "created_at" to utc(it.at), "notes" to "Paid from wallet") }
    )

    private fun payInvoice(c: Ctx): Any {
        val inv = state.invoices.firstOrNull { it.id == c.id.toLong() } ?: fail(404, "Invoice not found.")
        if (inv.remaining <= 0) fail(422, "This invoice is already paid.")
        val amount = minOf(c.dbl("amount") ?: inv.remaining, inv.remaining)
        if (amount <= 0) fail(422, "The amount must be greater than zero.")
        charge(amount, "invoice", "Invoice ${inv.number}")
        inv.payments += StubPayment(state.newId().toLong(), round2(amount), LocalDateTime.now())
        return mapOf("message" to "Invoice paid successfully", "remaining_amount" to inv.remaining, "new_balance" to state.balance)
    }

    private fun payAll(): Any {
        val unpaid = state.invoices.filter { it.remaining > 0 }
        if (unpaid.isEmpty()) fail(422, "There are no unpaid invoices.")
        val total = round2(unpaid.sumOf { it.remaining })
        charge(total, "invoice", "Invoices ${unpaid.joinToString { it.number }}")
        unpaid.forEach { it.payments += StubPayment(state.newId().toLong(), it.remaining, LocalDateTime.now()) }
        return mapOf("message" to "Paid ${unpaid.size} invoices (${money(total)})", "paid_count" to unpaid.size,
            "total_paid" to total, "new_balance" to state.balance)
    }

    // ── Services (add-ons and loans) ────────────────────────────────────────

    private fun packageJson(p: StubPackage): Map<String, Any?> {
        val t = if (p.loanAmount > 0) 0.0 else tax(p.price)
        return mapOf(
            "id" to p.id, "name" to p.name, "price" to p.price, "loan_amount" to p.loanAmount, "description" to p.description,
            "data_limit" to p.dataGb?.let { (it * GB).toLong() }, "duration_days" to p.durationDays,
            "subtotal_amount" to p.price, "tax_amount" to t, "total_with_tax" to round2(p.price + t),
            "tax_names" to if (t > 0) taxNames() else null, "applied_taxes" to if (t > 0) taxLines(p.price) else emptyList()
        )
    }

    private fun subscribeService(c: Ctx): Any {
        val id = c.int("package_id")
        val p = (state.addons + state.loans).firstOrNull { it.id == id } ?: fail(404, "Package not found.")
        if (p.loanAmount > 0) {
            if (state.invoices.any { it.kind == "loan" && it.remaining > 0 }) fail(422, "You already have an unpaid loan.")
            state.credit(p.loanAmount, "loan", p.name)
            val n = state.newId()
            state.invoices += StubInvoice(n.toLong(), String.format(Locale.US, "INV-%04d", n), p.loanAmount, 0.0, "Loan: ${p.name}",
                dueDate = LocalDate.now().plusDays(30), kind = "loan")
            return mapOf("message" to "Loan of ${money(p.loanAmount)} added to your balance")
        }
        charge(round2(p.price + tax(p.price)), "addon", p.name)
        state.quotaBytes = state.quotaBytes?.let { it + ((p.dataGb ?: 0.0) * GB).toLong() }
        return mapOf("message" to "${p.name} activated")
    }

    // ── Internet: pause, schedule, speed ────────────────────────────────────

    private fun toggleInternet(c: Ctx): Any {
        if (!state.allowManualPause) fail(422, "Pausing is not enabled for this account.")
        if (state.pausePassword != null && c.str("password") != state.pausePassword) fail(422, "Wrong password.")
        state.paused = when (c.str("action")) {
            "pause", "stop", "off", "disable" -> true
            "resume", "start", "on", "enable" -> false
            else -> fail(422, "Unknown action.")
        }
        return mapOf("message" to if (state.paused) "Internet paused" else "Internet resumed", "is_paused" to state.paused)
    }

    private fun verifyPausePassword(c: Ctx): Any {
        if (state.pausePassword != null && c.str("password") != state.pausePassword) fail(422, "Wrong password.")
        return mapOf("valid" to true, "message" to "Password verified")
    }

    private fun scheduleJson() = mapOf("is_paused" to state.paused, "scheduled_access_mode" to state.scheduleMode,
        "scheduled_access_data" to state.scheduleData)

    private fun updateSchedule(c: Ctx): Any {
        if (c.str("pin") != state.pin) fail(422, "Invalid PIN.")
        val type = c.str("type") ?: fail(422, "The type field is required.")
        val need = { name: String -> c.str(name) ?: fail(422, "The $name field is required.") }
        if (type == "instant" && !state.allowManualPause) fail(422, "Pausing is not enabled for this account.")
        if (type in setOf("routine", "once", "vacation") && !state.allowScheduledAccess) fail(422, "Scheduled access is not enabled for this account.")
        val data: MutableMap<String, Any>? = when (type) {
            "none" -> null.also { state.paused = false }
            "instant" -> null.also { state.paused = !state.paused }
            "routine" -> {
                val days = c.req.json?.getAsJsonArray("routine_days")?.map { it.asString }.orEmpty()
                if (days.isEmpty()) fail(422, "Choose at least one day.")
                mutableMapOf("start_time" to need("start_time"), "end_time" to need("end_time"), "routine_days" to days)
            }
            "once" -> mutableMapOf("date" to need("date"), "start_time" to need("start_time"), "end_time" to need("end_time"))
            "vacation" -> mutableMapOf("vacation_start" to need("vacation_start"), "vacation_end" to need("vacation_end"))
            else -> fail(422, "Unknown schedule type.")
        }
        state.scheduleMode = if (type == "instant" && !state.paused) "none" else type
        state.scheduleData = data
        return mapOf("message" to "Schedule saved", "is_paused" to state.paused, "scheduled_access_mode" to state.scheduleMode)
    }

    private fun updateSpeed(c: Ctx): Any {
        if (!state.speedCustomization) fail(422, "Speed changes are not enabled for this account.")
        val pct = c.int("speed_percentage") ?: fail(422, "The speed_percentage field is required.")
        if (pct !in -state.maxDecreasePct..state.maxIncreasePct) fail(422, "The speed must be between -${state.maxDecreasePct}% and +${state.maxIncreasePct}%.")
        state.speedPercentage = pct
        return mapOf("message" to "Speed updated", "current_percentage" to pct.toString())
    }

    // ── Usage ───────────────────────────────────────────────────────────────

    private fun usageDays(c: Ctx): Triple<LocalDate?, LocalDate?, List<StubDay>> {
        val from = c.str("start_date")?.let { LocalDate.parse(it) }
        val to = c.str("end_date")?.let { LocalDate.parse(it) }
        return Triple(from, to, state.usage.filter { (from == null || !it.date.isBefore(from)) && (to == null || !it.date.isAfter(to)) })
    }

    private fun dayJson(d: StubDay) = mapOf("date" to d.date.toString(), "download_bytes" to d.download, "upload_bytes" to d.upload,
        "total_bytes" to d.download + d.upload)

    private fun dailyUsage(c: Ctx): Any {
        val (from, to, days) = usageDays(c)
        return mapOf("period" to mapOf("start_date" to (from ?: days.firstOrNull()?.date)?.toString(), "end_date" to (to ?: days.lastOrNull()?.date)?.toString()),
            "daily_usage" to days.map(::dayJson))
    }

    private fun usageSummary(c: Ctx): Any {
        val (from, to, days) = usageDays(c)
        val down = days.sumOf { it.download }
        val up = days.sumOf { it.upload }
        return mapOf("download_bytes" to down, "upload_bytes" to up, "total_bytes" to down + up,
            "period" to mapOf("start_date" to (from ?: days.firstOrNull()?.date)?.toString(), "end_date" to (to ?: days.lastOrNull()?.date)?.toString()))
    }

    private fun usageHistory() = state.usage.groupBy { it.date.toString().substring(0, 7) }.map { (month, days) ->
        val down = days.sumOf { it.download }
        val up = days.sumOf { it.upload }
        mapOf("month" to month, "download_bytes" to down, "upload_bytes" to up, "total_bytes" to down + up)
    }

    private fun sessionJson(s: StubSession) = mapOf(
        "started_at" to local(s.startedAt), "ended_at" to local(s.startedAt.plusSeconds(s.seconds)),
        "duration" to "${s.seconds / 3600}h ${s.seconds % 3600 / 60}m", "ip_address" to s.ip,
        "download_bytes" to s.download, "upload_bytes" to s.upload, "total_bytes" to s.download + s.upload
    )

    // ── Peer operations ─────────────────────────────────────────────────────

    private fun usedThisMonth(type: String) = state.peerOps.count {
        it.type == type && it.createdAt.year == LocalDate.now().year && it.createdAt.month == LocalDate.now().month
    }

    private fun capabilities(): Map<String, Any?> = with(state) {
        val used = { type: String -> usedThisMonth(type) }
        mapOf(
            "my_subscriber_id" to subscriberId, "any_enabled" to (allowTransfer || allowVoucher || allowRenew),
            "allow_transfer" to allowTransfer, "allow_voucher" to allowVoucher, "allow_renew" to allowRenew, "scope" to "same_admin",
            "allowed_lookup_methods" to lookupMethods, "currency_symbol" to currency, "wallet_balance_local" to balance,
            "transfer_min_local" to transferMin, "transfer_max_local" to transferMax, "transfer_fee_pct" to transferFeePct,
            "transfer_monthly_limit" to transferMonthlyLimit, "transfer_used_month" to used("balance_transfer"),
            "transfer_remaining_month" to transferMonthlyLimit?.let { maxOf(0, it - used("balance_transfer")) },
            "voucher_monthly_limit" to voucherMonthlyLimit, "voucher_used_month" to used("voucher_recharge"),
            "voucher_remaining_month" to voucherMonthlyLimit?.let { maxOf(0, it - used("voucher_recharge")) },
            "renew_monthly_limit" to renewMonthlyLimit, "renew_used_month" to used("renew"),
            "renew_remaining_month" to renewMonthlyLimit?.let { maxOf(0, it - used("renew")) },
            "recent_operations" to peerOps.asReversed().take(10).map {
                mapOf("id" to it.id, "operation_type" to it.type, "type_label" to it.label, "recipient_name" to it.recipientName,
                    "amount_local" to it.amount, "fee_local" to it.fee, "total_local" to round2(it.amount + it.fee),
                    "currency_symbol" to currency, "plan_name" to it.planName, "status" to "completed", "created_at" to local(it.createdAt))
            }
        )
    }

    private fun recipient(c: Ctx): StubRecipient {
        val id = c.int("recipient_id")
        return state.recipients.firstOrNull { it.id == id }
            ?: throw StubFail(404, mapOf("status" to "not_found", "message" to "Recipient not found."))
    }

    private fun checkLimit(type: String, limit: Int?) {
        if (limit != null && usedThisMonth(type) >= limit) fail(422, "You have reached this month's limit for this operation.")
    }

    private fun action(message: String) = mapOf("status" to "success", "message" to message, "wallet_balance_local" to state.balance,
        "currency_symbol" to state.currency, "capabilities" to capabilities())

    private fun peerLookup(c: Ctx): Any {
        val type = c.str("lookup_type")
        val ident = c.str("identifier")?.trim() ?: fail(422, "The identifier field is required.")
        val cycles = c.int("cycles") ?: 1
        if (type !in state.lookupMethods) throw StubFail(422, mapOf("status" to "error", "message" to "This lookup method is not allowed."))
        if ((type == "subscriber_id" && ident == state.subscriberId.toString()) || (type == "phone" && ident == state.phone)) {
            throw StubFail(422, mapOf("status" to "error", "message" to "You cannot choose your own account."))
        }
        val r = state.recipients.firstOrNull {
            when (type) {
                "phone" -> it.phone == ident
                "contract_number" -> it.contractNumber.equals(ident, ignoreCase = true)
                else -> it.id.toString() == ident
            }
        } ?: throw StubFail(404, mapOf("status" to "not_found", "message" to "No subscriber matches this identifier."))
        val sub = round2(r.planPrice * cycles)
        val t = tax(sub)
        return mapOf("status" to "found", "recipient" to mapOf(
            "recipient_id" to r.id, "display_name" to r.name, "plan_name" to r.planName, "plan_speed" to r.planSpeed,
            "plan_validity" to "Until ${r.expiresAt.toLocalDate()}", "status_label" to r.statusLabel, "can_renew" to r.canRenew,
            "renew_blocked_reason" to r.blockedReason, "cycles" to cycles, "renew_subtotal_local" to sub, "renew_tax_local" to t,
            "renew_total_local" to round2(sub + t), "renew_tax_names" to taxNames(), "currency_symbol" to state.currency
        ))
    }

    private fun peerTransfer(c: Ctx): Any {
        if (!state.allowTransfer) fail(422, "Balance transfer is not enabled.")
        val r = recipient(c)
        val amount = c.dbl("amount") ?: 0.0
        if (amount <= 0 || amount < state.transferMin || amount > state.transferMax) {
            fail(422, "The amount must be between ${money(state.transferMin)} and ${money(state.transferMax)}.")
        }
        checkLimit("balance_transfer", state.transferMonthlyLimit)
        val fee = round2(amount * state.transferFeePct / 100)
        charge(round2(amount + fee), "transfer", "Transfer to ${r.name}")
        r.balance = round2(r.balance + amount)
        state.peerOps += StubPeerOp(state.newId(), "balance_transfer", "Balance transfer", r.name, amount, fee, null)
        return action("Transferred ${money(amount)} to ${r.name}.")
    }

    private fun peerVoucher(c: Ctx): Any {
        if (!state.allowVoucher) fail(422, "Voucher recharge for others is not enabled.")
        val r = recipient(c)
        checkLimit("voucher_recharge", state.voucherMonthlyLimit)
        val v = state.vouchers[c.str("voucher_code")?.trim()] ?: fail(422, "Invalid voucher code.")
        if (v.used) fail(422, "This voucher has already been used.")
        v.used = true
        val p = v.planId?.let { state.plan(it) }
        if (p != null) {
            r.planName = p.name
            r.planPrice = p.price
            r.expiresAt = later(r.expiresAt, LocalDateTime.now()).plusDays(30)
        } else r.balance = round2(r.balance + v.amount)
        state.peerOps += StubPeerOp(state.newId(), "voucher_recharge", "Voucher recharge", r.name, v.amount, 0.0, p?.name)
        return action("Voucher recharged for ${r.name}.")
    }

    private fun peerRenew(c: Ctx): Any {
        if (!state.allowRenew) fail(422, "Renewing for others is not enabled.")
        val r = recipient(c)
        if (!r.canRenew) fail(422, r.blockedReason ?: "This subscription cannot be renewed.")
        val cycles = c.int("cycles") ?: 1
        if (cycles !in 1..12) fail(422, "Cycles must be between 1 and 12.")
        checkLimit("renew", state.renewMonthlyLimit)
        val sub = round2(r.planPrice * cycles)
        val total = round2(sub + tax(sub))
        charge(total, "renew", "Renewal for ${r.name} ($cycles months)")
        r.expiresAt = later(r.expiresAt, LocalDateTime.now()).plusDays(30L * cycles)
        state.peerOps += StubPeerOp(state.newId(), "renew", "Subscription renewal", r.name, total, 0.0, r.planName)
        return action("Renewed ${r.name}'s subscription.")
    }

    // ── Guests (sub-users) ──────────────────────────────────────────────────

    private fun isExpired(g: StubGuest) = g.expiresAt?.isBefore(LocalDateTime.now()) == true

    private fun guestJson(g: StubGuest) = mapOf(
        "id" to g.id, "name" to g.name, "username" to g.username, "password" to g.password,
        "is_active" to g.isActive, "is_online" to g.isOnline, "active_ip" to if (g.isOnline) "10.10.1.${g.id % 250}" else null,
        "download_speed" to g.downloadKbps, "upload_speed" to g.uploadKbps,
        "formatted_download_speed" to (speed(g.downloadKbps) ?: "Main plan speed"), "formatted_upload_speed" to (speed(g.uploadKbps) ?: "Main plan speed"),
        "quota_used_bytes" to g.quotaUsedBytes, "quota_limit_bytes" to g.quotaLimitBytes,
        "remaining_quota_bytes" to g.quotaLimitBytes?.let { maxOf(0L, it - g.quotaUsedBytes) },
        "usage_percentage" to g.quotaLimitBytes?.let { if (it > 0) minOf(100L, g.quotaUsedBytes * 100 / it).toInt() else 0 },
        "formatted_quota_used" to bytes(g.quotaUsedBytes), "formatted_quota_limit" to g.quotaLimitBytes?.let { bytes(it) },
        "expires_at" to local(g.expiresAt), "formatted_expires_at" to local(g.expiresAt), "remaining_time_human" to timeLeft(g.expiresAt),
        "is_expired" to isExpired(g), "notes" to g.notes, "created_at" to utc(g.createdAt)
    )

    private fun subUsers() = with(state) {
        mapOf(
            "allowed" to guestsAllowed, "max_limit" to maxGuests, "speed_mode" to "custom", "quota_mode" to "custom",
            "allow_deletion" to allowGuestDeletion, "total_count" to guests.size, "online_count" to guests.count { it.isOnline },
            "sub_users" to guests.map(::guestJson)
        )
    }

    private fun guest(id: Int) = state.guests.firstOrNull { it.id == id } ?: fail(404, "Guest not found.")

    /** Applies the speed, quota, expiry and notes fields of the add/edit form (an absent field clears the limit). */
    private fun applyGuestForm(g: StubGuest, c: Ctx) {
        g.downloadKbps = c.int("download_speed")
        g.uploadKbps = c.int("upload_speed")
        g.quotaLimitBytes = c.dbl("quota_limit_gb")?.let { (it * GB).toLong() }
        g.notes = c.str("notes")
        val now = LocalDateTime.now().withNano(0)
        when (c.str("expiration_type")) {
            "same_as_main" -> g.expiresAt = null
            "preset" -> g.expiresAt = when (c.str("duration_preset")) {
                "1_hour" -> now.plusHours(1); "6_hours" -> now.plusHours(6); "24_hours" -> now.plusHours(24)
                "3_days" -> now.plusDays(3); "1_week" -> now.plusWeeks(1)
                else -> fail(422, "Unknown duration preset.")
            }
            "custom" -> g.expiresAt = LocalDateTime.parse(c.str("custom_expires_at") ?: fail(422, "The custom_expires_at field is required."))
            null -> {}
            else -> fail(422, "Unknown expiration type.")
        }
    }

    private fun createGuest(c: Ctx): MockResponse {
        if (!state.guestsAllowed) fail(422, "Guest accounts are not enabled.")
        if (state.guests.size >= state.maxGuests) fail(422, "You have reached the maximum of ${state.maxGuests} guests.")
        val name = c.str("name")?.trim()?.ifEmpty { null } ?: fail(422, "The name field is required.")
        val id = state.newId()
        val username = c.str("username")?.trim() ?: "guest_${1000 + id}"
        if (username == state.username || state.guests.any { it.username == username }) fail(422, "The username has already been taken.")
        val password = c.str("password") ?: String.format("%06d", Random.nextInt(1_000_000))
        val g = StubGuest(id, name, username, password)
        applyGuestForm(g, c)
        state.guests += g
        return reply(201, mapOf("message" to "Guest created", "sub_user" to guestJson(g)))
    }

    private fun updateGuest(c: Ctx): Any {
        val g = guest(c.id)
        g.name = c.str("name")?.trim()?.ifEmpty { null } ?: fail(422, "The name field is required.")
        c.str("password")?.let { g.password = it }
        c.str("is_active")?.let { g.isActive = it == "1" || it == "true" }
        if (!g.isActive) g.isOnline = false
        applyGuestForm(g, c)
        return mapOf("message" to "Guest updated", "sub_user" to guestJson(g))
    }

    private fun deleteGuest(c: Ctx): Any {
        if (!state.allowGuestDeletion) fail(422, "Deleting guests is not allowed.")
        val g = guest(c.id)
        state.guests.remove(g)
        state.tokens.values.removeAll { it == g.id }
        return mapOf("message" to "Guest deleted")
    }

    private fun toggleGuest(c: Ctx): Any {
        val g = guest(c.id)
        g.isActive = !g.isActive
        if (!g.isActive) g.isOnline = false
        return mapOf("message" to if (g.isActive) "Guest resumed" else "Guest paused", "is_active" to g.isActive)
    }
}

/** Start command: runs the stand-in on 127.0.0.1 at the port given as the first argument (default 8080) until killed. */
fun main(args: Array<String>) {
    val stub = StubBackend()
    stub.start(args.firstOrNull()?.toIntOrNull() ?: 8080)
    Runtime.getRuntime().addShutdownHook(Thread { stub.shutdown() })
    println("Backend stand-in (not the real server) at ${stub.baseUrl} - sign in as ${stub.state.username} / ${stub.state.password}")
    Thread.currentThread().join()
}
