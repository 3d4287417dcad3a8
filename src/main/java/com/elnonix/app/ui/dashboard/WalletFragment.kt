/*
 * Runs the wallet screen: it shows the balance and transaction history, redeems voucher codes that
 * are typed, pasted or scanned from a QR code, and drives deposits through a chain of dialogs.
 * Fragment arguments can switch on auto-renew mode, where the required deficit prefills the
 * deposit amount and a confirmed in-app payment leads to executeAutoRenewal. A deposit goes from
 * showDepositDialog to the method list in showMethodSelectionDialog and then to
 * showPaymentDetailsDialog; showPendingFawryDialog and showInAppPaymentSheet cover an existing
 * Fawry code and a payment page in a WebView. Network calls run in lifecycleScope, and most are
 * handed to helpers that receive this fragment and the dialog views they update. Shared state is
 * the deficit fields, the single activePollingJob, and the app_prefs values for currency, phone
 * and peer services, which loadWalletData and refreshWalletPeerAvailability write and the dialogs
 * read.
 */
package com.elnonix.app.ui.dashboard

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.PaymentMethod
import com.elnonix.app.data.models.PendingFawryInfo
import com.elnonix.app.data.models.RechargeInfoResponse
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

class WalletFragment : Fragment() {

    /**
     * Bound in onViewCreated. loadWalletData does not use this field: it looks the balance view up
     * again in the view it is given.
     */
    private lateinit var tvBalance: TextView
    /**
     * The paste button fills this field and the recharge button reads it. Its trimmed text is what
     * performRecharge receives.
     */
    lateinit var etVoucherCode: com.google.android.material.textfield.TextInputEditText
    /**
     * Set in onCreateView. Dialogs and callbacks that have no view of their own pass it to
     * loadWalletData, which returns at once when it is null.
     */
    var rootView: View? = null
    
    /**
     * The current polling job. startStatusPolling replaces it, onDestroyView cancels it, and so
     * does a manual check that confirms the payment.
     */
    internal var activePollingJob: Job? = null
    /**
     * Read from the "auto_renew" argument. It only switches on auto-renew behaviour when
     * requiredDeficitAmount is also above zero.
     */
    var isAutoRenew = false
    /**
     * From the "required_amount" argument. A value of 0.0 or less hides every deficit card and
     * badge. A positive value is prefilled into the amount field with two decimals, so 49.5
     * becomes "49.50".
     */
    private var requiredDeficitAmount = 0.0
    /**
     * Used only for display: the auto-renew header, and the success dialog after renewal. A null
     * value shows a fixed generic label.
     */
    private var targetPlanName: String? = null
    /**
     * Sent to renewSubscription and shown in the header next to the plan name. It defaults to 1
     * when the argument is missing.
     */
    private var targetCycles = 1
    /**
     * The renewal mode that executeAutoRenewal sends. It falls back to "lump_sum" when the
     * argument is absent.
     */
    private var targetRenewalMode = "lump_sum"

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * constructed. The Activity Result API requires that it happen before the fragment starts.
     */
    private val walletPeerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK && isAdded) {
            // Only a RESULT_OK from the peer operations screen reloads the wallet. Backing out of
            // it leaves the balance and list as they were. The isAdded check prevents a late
            // result from touching a detached fragment.
            rootView?.let { loadWalletData(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // The same view is kept in rootView for later reloads.
        rootView = inflater.inflate(R.layout.fragment_wallet, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Parse arguments
        arguments?.let { args ->
            isAutoRenew = args.getBoolean("auto_renew", false)
            // Missing keys give these defaults: no auto-renew, a 0.0 deficit, one cycle and
            // lump_sum mode. With those values every deficit feature stays hidden.
            requiredDeficitAmount = args.getDouble("required_amount", 0.0)
            targetPlanName = args.getString("target_plan_name")
            targetCycles = args.getInt("target_cycles", 1)
            targetRenewalMode = args.getString("target_mode", "lump_sum") ?: "lump_sum"
        }

        // Only this binding fills the tvBalance field. etVoucherCode must also be bound here,
        // before any click on paste or recharge can read it.
        tvBalance = view.findViewById(R.id.tvWalletBalance)
        etVoucherCode = view.findViewById(R.id.etVoucherCode)
        val btnScanQr = view.findViewById<ImageButton>(R.id.btnScanQr)
        val btnPasteVoucher = view.findViewById<ImageButton>(R.id.btnPasteVoucher)
        val btnRecharge = view.findViewById<Button>(R.id.btnRecharge)
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)

        // Load wallet data and recent transactions directly into fragment UI
        loadWalletData(view)

        // Setup pull-to-refresh
        swipeRefresh.setColorSchemeResources(R.color.brand_primary)
        // A pull starts a reload. While isRefreshing is true, loadWalletData skips its shimmer,
        // and it resets the spinner in its finally block.
        swipeRefresh.setOnRefreshListener { loadWalletData(view) }

        btnPasteVoucher?.setOnClickListener {
            // The safe cast and the null checks mean that a missing clipboard service, a null clip
            // and a clip with no items all end in the same empty-clipboard toast.
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val clip = clipboard?.primaryClip
            if (clip != null && clip.itemCount > 0) {
                val text = clip.getItemAt(0)?.text?.toString()?.trim() ?: ""
                // Removes all whitespace, including inside the code, so " AB 12\n34 " becomes
                // "AB1234". Text that was only spaces ends up empty and is reported as an empty
                // clipboard.
                val cleanedText = text.replace("\\s+".toRegex(), "")
                if (cleanedText.isNotEmpty()) {
                    etVoucherCode.setText(cleanedText)
                    // Moves the cursor to the end of the pasted code, so the user can keep typing
                    // after it.
                    etVoucherCode.setSelection(cleanedText.length)
                    Toast.makeText(context, "تم لصق كود الكرت", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "الحافظة فارغة", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, "الحافظة فارغة", Toast.LENGTH_SHORT).show()
            }
        }

        btnRecharge.setOnClickListener {
            // Only the trimmed text is checked. An empty field shows a hint toast instead of
            // starting a request.
            val code = etVoucherCode.text.toString().trim()
            if (code.isNotEmpty()) {
                performRecharge(code)
            } else {
                Toast.makeText(context, getString(R.string.enter_voucher_code), Toast.LENGTH_SHORT).show()
            }
        }

        btnScanQr.setOnClickListener {
            // The scanned code arrives through onActivityResult, which passes it to the same
            // performRecharge as the typed code.
            startQRScanner()
        }

        view.findViewById<Button>(R.id.btnAddBalance).setOnClickListener {
            // Opens the same flow that auto-renew mode opens on its own below.
            showDepositDialog()
        }

        val walletPeerCard = view.findViewById<View>(R.id.cardWalletPeerServices)
        // Reads the flag that refreshWalletPeerAvailability saved last time, so the card can
        // appear before the network answers. This code only ever shows the card; hiding it is left
        // to the refresh.
        val peerPrefs = requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        if (peerPrefs.getBoolean("peer_services_enabled", false) && walletPeerCard != null) {
            walletPeerCard.visibility = View.VISIBLE
        }
        walletPeerCard?.setOnClickListener {
            // Launches through walletPeerLauncher, so a RESULT_OK coming back from the peer screen
            // reloads the wallet.
            walletPeerLauncher.launch(Intent(requireContext(), PeerOperationsActivity::class.java))
        }
        // Asks the server about peer capabilities. The answer overrides the cached visibility set
        // just above.
        refreshWalletPeerAvailability(view)

        if (isAutoRenew && requiredDeficitAmount > 0) {
            // Open the deposit methods list right away when arriving for an auto-renewal
            view.post {
                // Posted to the view's message queue, so the dialog opens only after onViewCreated
                // has finished wiring the screen.
                showDepositDialog()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // lifecycleScope belongs to the fragment, not to its view. Without this cancel, a status
        // poll that updates dialogs could keep running after the view is gone.
        activePollingJob?.cancel()
    }

    private fun startQRScanner() {
        // Without camera permission, it requests the permission with code 1001.
        // onRequestPermissionsResult calls this method again after a grant, and the check then
        // passes.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 1001)
        } else {
            // forSupportFragment sends the scan result back to this fragment's onActivityResult
            // rather than to the activity.
            val integrator = com.google.zxing.integration.android.IntentIntegrator.forSupportFragment(this)
            integrator.setDesiredBarcodeFormats(com.google.zxing.integration.android.IntentIntegrator.QR_CODE)
            integrator.setPrompt("") // Hide default bottom prompt
            integrator.setOrientationLocked(true) // Disable rotation
            integrator.setBeepEnabled(false) // No beep on scan
            // Scanning runs in CustomScannerActivity, limited to QR codes, with the orientation
            // locked and the beep off.
            integrator.setCaptureActivity(CustomScannerActivity::class.java)
            integrator.initiateScan()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grant array, which the system can deliver when the request is interrupted, is
        // treated as a denial.
        if (requestCode == 1001 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startQRScanner()
        } else {
            Toast.makeText(context, "تم رفض إذن الكاميرا", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled and passes it to loadPaymentMethods in a
     * coroutine. Nothing in this method dismisses the dialog.
     */
    private fun showDepositDialog() {
        // Without a context no progress dialog is made, and loadPaymentMethods receives null.
        val progressDialog = context?.let { ctx ->
            ProgressDialog(ctx).apply {
                setMessage("جاري تحميل وسائل الدفع...")
                setCancelable(false)
                show()
            }
        }


        lifecycleScope.launch {
            loadPaymentMethods(progressDialog)
        }
    }

    /**
     * Lists the deposit methods in a dialog. Picking a method closes this dialog and opens
     * showPaymentDetailsDialog with the same rechargeInfo, so server data such as the subscriber
     * phone and the tax flag carries over.
     */
    fun showMethodSelectionDialog(methods: List<PaymentMethod>, rechargeInfo: RechargeInfoResponse?) {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_payment_selection)
        // The window background is transparent, so only the layout's own background is drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val rvPaymentMethods = dialog.findViewById<RecyclerView>(R.id.rvPaymentMethods)
        val tvDialogSubtitle = dialog.findViewById<TextView>(R.id.tvDialogSubtitle)
        val tvAutoRenewBadge = dialog.findViewById<TextView>(R.id.tvAutoRenewBadge)
        val btnBackToRenew = dialog.findViewById<View>(R.id.btnBackToRenew)
        val btnCloseDialog = dialog.findViewById<View>(R.id.btnCloseDialog)
        val cardAutoRenewHeader = dialog.findViewById<View>(R.id.cardAutoRenewHeader)
        val tvAutoRenewPlanName = dialog.findViewById<TextView>(R.id.tvAutoRenewPlanName)
        val tvAutoRenewAmount = dialog.findViewById<TextView>(R.id.tvAutoRenewAmount)
        
        // Pending Fawry elements
        val cardActivePendingFawry = dialog.findViewById<View>(R.id.cardActivePendingFawry)
        val tvPendingFawryCode = dialog.findViewById<TextView>(R.id.tvPendingFawryCode)
        val tvPendingFawryAmount = dialog.findViewById<TextView>(R.id.tvPendingFawryAmount)
        val btnResumePendingFawry = dialog.findViewById<View>(R.id.btnResumePendingFawry)
        val btnVerifyPendingFawry = dialog.findViewById<View>(R.id.btnVerifyPendingFawry)
        val btnCancelPendingFawry = dialog.findViewById<View>(R.id.btnCancelPendingFawry)

        // Tabs Elements
        val cardPaymentTabs = dialog.findViewById<View>(R.id.cardPaymentTabs)
        val btnTabOnline = dialog.findViewById<MaterialButton>(R.id.btnTabOnline)
        val btnTabManual = dialog.findViewById<MaterialButton>(R.id.btnTabManual)
        val layoutEmptyMethods = dialog.findViewById<View>(R.id.layoutEmptyMethods)

        btnCloseDialog?.setOnClickListener {
            dialog.dismiss()
        }

        // Check if methods list contains Yallacash or others
        val hasYallacash = methods.any { it.gatewayKey == "yallacash" }
        // Together these flags decide whether tabs appear. A list with one yallacash method and
        // one bank method sets both flags. A list with only yallacash entries, or an empty list,
        // leaves hasOtherGateways false.
        val hasOtherGateways = methods.any { it.gatewayKey != "yallacash" }

        // Configure Auto-Renew Header Card
        if (isAutoRenew && requiredDeficitAmount > 0) {
            // The header, the badge and the back button appear only in auto-renew mode with a
            // positive deficit. Otherwise the else branch hides all three and shows the generic
            // subtitle.
            tvAutoRenewBadge?.visibility = View.VISIBLE
            cardAutoRenewHeader?.visibility = View.VISIBLE
            btnBackToRenew?.visibility = View.VISIBLE
            // Going back to renewal only closes this dialog. No renewal call is made here.
            btnBackToRenew?.setOnClickListener {
                dialog.dismiss()
            }

            val displayPlanName = targetPlanName ?: "الباقة"
            tvAutoRenewPlanName?.text = "$displayPlanName ($targetCycles شهر)"
            // Locale.US keeps a dot as the decimal separator on any device, so 49.5 is shown as
            // "49.50".
            tvAutoRenewAmount?.text = String.format(Locale.US, "%.2f ج.م", requiredDeficitAmount)

            tvDialogSubtitle?.text = String.format(Locale.US, "المبلغ المطلوب (%.2f ج.م) سيُكتب تلقائياً فور اختيارك لأي وسيلة أدناه", requiredDeficitAmount)
        } else {
            tvAutoRenewBadge?.visibility = View.GONE
            cardAutoRenewHeader?.visibility = View.GONE
            btnBackToRenew?.visibility = View.GONE
            tvDialogSubtitle?.text = "اختر وسيلة الدفع المناسبة لشحن رصيد حسابك"
        }

        // Configure Pending Fawry Card
        val activePendingFawry = rechargeInfo?.activePendingFawry
        // The pending card appears only when the server reports an active Fawry code. Its three
        // buttons capture that one code object.
        if (activePendingFawry != null) {
            cardActivePendingFawry?.visibility = View.VISIBLE
            tvPendingFawryCode?.text = activePendingFawry.referenceNumber
            // This card uses the plain amount, while showPendingFawryDialog prefers totalAmount
            // when it is above zero. An amount of 100.0 is shown as "100.00" followed by the
            // server's currency symbol.
            val displayedPendingAmount = String.format(Locale.US, "%.2f %s", activePendingFawry.amount, activePendingFawry.currencySymbol)
            tvPendingFawryAmount?.text = displayedPendingAmount

            // Listener: reopen the pending Fawry code details
            btnResumePendingFawry?.setOnClickListener {
                dialog.dismiss()
                // Resuming dismisses this dialog first. showPendingFawryDialog then starts status
                // polling for the same code id.
                showPendingFawryDialog(activePendingFawry)
            }

            // Listener: Instantly verify pending status
            btnVerifyPendingFawry?.setOnClickListener {
                // The new progress dialog and this selection dialog are both handed to
                // verifyPendingFawry, together with the fragment.
                val loading = ProgressDialog(context).apply {
                    setMessage("جاري التحقق من السداد لدى فوري...")
                    setCancelable(false)
                    show()
                }
                lifecycleScope.launch {
                    verifyPendingFawry(activePendingFawry, loading, dialog, this@WalletFragment)
                }
            }

            // Listener: Cancel Fawry code reference
            btnCancelPendingFawry?.setOnClickListener {
                // Cancelling asks for confirmation first. Only the positive button launches
                // cancelPendingFawryAction, which also receives the pending card view.
                AlertDialog.Builder(requireContext())
                    .setTitle("إلغاء كود فوري")
                    .setMessage("هل أنت متأكد من إلغاء كود فوري الحالي (${activePendingFawry.referenceNumber})؟")
                    .setPositiveButton("نعم، إلغاء") { _, _ ->
                        lifecycleScope.launch {
                            cancelPendingFawryAction(activePendingFawry, cardActivePendingFawry, this@WalletFragment)
                        }
                    }
                    .setNegativeButton("تراجع", null)
                    .show()
            }
        } else {
            // With no pending code, the card is removed from the layout.
            cardActivePendingFawry?.visibility = View.GONE
        }

        // The adapter starts empty. It is filled either by updateTabs or by the direct
        // updateMethods call in the no-tabs branch.
        val adapter = PaymentMethodsAdapter(emptyList()) { method ->
            dialog.dismiss()
            showPaymentDetailsDialog(method, rechargeInfo)
        }

        rvPaymentMethods?.layoutManager = LinearLayoutManager(context)
        rvPaymentMethods?.adapter = adapter

        // Highlights the selected tab and shows only the methods belonging to it
        fun updateTabs(
            fragment: WalletFragment,
            onlineTab: MaterialButton?,
            manualTab: MaterialButton?,
            allMethods: List<PaymentMethod>,
            methodsAdapter: PaymentMethodsAdapter,
            emptyView: View?,
            selectedTab: String
        ) {
            val activeColor = ContextCompat.getColor(fragment.requireContext(), R.color.brand_primary)
            val inactiveBgColor = ContextCompat.getColor(fragment.requireContext(), R.color.surface_row)
            val inactiveTextColor = ContextCompat.getColor(fragment.requireContext(), R.color.text_secondary)
            // Any value other than "online" selects the manual tab. The online tab lists only
            // yallacash methods, and the manual tab lists every other gateway.
            val isOnline = selectedTab == "online"
            val activeTab = if (isOnline) onlineTab else manualTab
            val inactiveTab = if (isOnline) manualTab else onlineTab

            activeTab?.backgroundTintList = ColorStateList.valueOf(activeColor)
            activeTab?.setTextColor(Color.WHITE)
            activeTab?.iconTint = ColorStateList.valueOf(Color.WHITE)
            inactiveTab?.backgroundTintList = ColorStateList.valueOf(inactiveBgColor)
            inactiveTab?.setTextColor(inactiveTextColor)
            inactiveTab?.iconTint = ColorStateList.valueOf(inactiveTextColor)

            val filtered = if (isOnline) {
                allMethods.filter { it.gatewayKey == "yallacash" }
            } else {
                allMethods.filter { it.gatewayKey != "yallacash" }
            }
            methodsAdapter.updateMethods(filtered)
            // An empty filtered list shows the empty view. That can happen when the server's list
            // lacks methods for the tab that was picked.
            emptyView?.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
        }

        // Setup Tabs Listeners and Initial Selection State
        if (hasYallacash && hasOtherGateways) {
            cardPaymentTabs?.visibility = View.VISIBLE
            // A missing preferredTab starts on the online tab.
            val initialTab = rechargeInfo?.preferredTab ?: "online"
            
            // Use the server's preferred tab only if it has methods to show
            val finalTabState = if (initialTab == "manual" && hasOtherGateways) "manual" else "online"
            // Draws the first state before the listeners are attached. Each tap then re-filters
            // the full method list captured here.
            updateTabs(this, btnTabOnline, btnTabManual, methods, adapter, layoutEmptyMethods, finalTabState)

            btnTabOnline?.setOnClickListener {
                updateTabs(this, btnTabOnline, btnTabManual, methods, adapter, layoutEmptyMethods, "online")
            }
            btnTabManual?.setOnClickListener {
                updateTabs(this, btnTabOnline, btnTabManual, methods, adapter, layoutEmptyMethods, "manual")
            }
        } else {
            cardPaymentTabs?.visibility = View.GONE
            // Without tabs, the whole list is shown unfiltered. An empty list shows the empty
            // view.
            adapter.updateMethods(methods)
            layoutEmptyMethods?.visibility = if (methods.isEmpty()) View.VISIBLE else View.GONE
        }

        dialog.show()
    }

    /**
     * Builds the deposit form for one method. The form is handled here, while the Fawry result and
     * wallet waiting layouts are passed to DepositSubmitTask. This method only reads the waiting
     * layout's visibility to decide how closing and the back key behave.
     */
    private fun showPaymentDetailsDialog(method: PaymentMethod, rechargeInfo: RechargeInfoResponse? = null) {
        val builder = AlertDialog.Builder(requireContext())
        val view = layoutInflater.inflate(R.layout.dialog_payment_details, null)
        builder.setView(view)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Outside taps do not close the dialog. It closes only through the header, cancel, done
        // and wallet-exit handlers below.
        dialog.setCanceledOnTouchOutside(false)

        val layoutInputState = view.findViewById<View>(R.id.layoutInputState)
        val layoutFawryResultState = view.findViewById<View>(R.id.layoutFawryResultState)
        val layoutWalletWaitingState = view.findViewById<View>(R.id.layoutWalletWaitingState)
        val btnCloseHeader = view.findViewById<View>(R.id.btnCloseHeader)
        val btnVerifyWalletNow = view.findViewById<MaterialButton>(R.id.btnVerifyWalletNow)
        // A mutable holder for the wallet deposit id. It starts as null and is passed to
        // DepositSubmitTask. The verify button reads it later, so it sees whatever value the task
        // stored.
        val walletDepositIdRef = Ref.ObjectRef<Int?>()
        val tvMethodName = view.findViewById<TextView>(R.id.tvMethodName)
        val tvFeeBadge = view.findViewById<TextView>(R.id.tvFeeBadge)
        val ivMethodLogo = view.findViewById<ImageView>(R.id.ivMethodLogo)
        val tvNotes = view.findViewById<TextView>(R.id.tvNotes)
        val layoutChannelsContainer = view.findViewById<View>(R.id.layoutChannelsContainer)
        val btnChannelFawry = view.findViewById<MaterialButton>(R.id.btnChannelFawry)
        val btnChannelWallet = view.findViewById<MaterialButton>(R.id.btnChannelWallet)
        val btnChannelVisa = view.findViewById<MaterialButton>(R.id.btnChannelVisa)
        val btnChannelLink = view.findViewById<MaterialButton>(R.id.btnChannelLink)
        val cardRenewalDeficit = view.findViewById<MaterialCardView>(R.id.cardRenewalDeficit)
        val btnApplyDeficit = view.findViewById<View>(R.id.btnApplyDeficit)
        val ivRenewalDeficitIcon = view.findViewById<ImageView>(R.id.ivRenewalDeficitIcon)
        val tvRenewalDeficitTitle = view.findViewById<TextView>(R.id.tvRenewalDeficitTitle)
        val tvRenewalDeficitSubtitle = view.findViewById<TextView>(R.id.tvRenewalDeficitSubtitle)
        val tvRenewalDeficitTarget = view.findViewById<TextView>(R.id.tvRenewalDeficitTarget)
        val tvMinWalletWarning = view.findViewById<TextView>(R.id.tvMinWalletWarning)
        val layoutServiceFeeRow = view.findViewById<View>(R.id.layoutServiceFeeRow)
        val tvServiceFeePercentage = view.findViewById<TextView>(R.id.tvServiceFeePercentage)
        val cardFawryAutoRenewBadge = view.findViewById<View>(R.id.cardFawryAutoRenewBadge)
        val cardDepositTaxBreakdown = view.findViewById<View>(R.id.cardDepositTaxBreakdown)
        val tvPreviewCreditAmount = view.findViewById<TextView>(R.id.tvPreviewCreditAmount)
        val rowPreviewTax = view.findViewById<View>(R.id.rowPreviewTax)
        val tvPreviewTaxLabel = view.findViewById<TextView>(R.id.tvPreviewTaxLabel)
        val tvPreviewTaxAmount = view.findViewById<TextView>(R.id.tvPreviewTaxAmount)
        val rowPreviewFee = view.findViewById<View>(R.id.rowPreviewFee)
        val tvPreviewFeeLabel = view.findViewById<TextView>(R.id.tvPreviewFeeLabel)
        val tvPreviewFeeAmount = view.findViewById<TextView>(R.id.tvPreviewFeeAmount)
        val tvPreviewTotalPayable = view.findViewById<TextView>(R.id.tvPreviewTotalPayable)
        val layoutReceiverPhone = view.findViewById<View>(R.id.layoutReceiverPhone)
        val tvReceiverPhone = view.findViewById<TextView>(R.id.tvReceiverPhone)
        val btnCopyPhone = view.findViewById<View>(R.id.btnCopyPhone)
        val tilSenderPhone = view.findViewById<TextInputLayout>(R.id.tilSenderPhone)
        val etSenderPhone = view.findViewById<EditText>(R.id.etSenderPhone)
        val etAmount = view.findViewById<EditText>(R.id.etAmount)
        val btnConfirmDeposit = view.findViewById<MaterialButton>(R.id.btnConfirmDeposit)
        val btnCancelDeposit = view.findViewById<View>(R.id.btnCancelDeposit)

        val prefs = requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

        // Prefill the sender phone from the server, else from the saved phone
        val knownPhone = rechargeInfo?.subscriberPhone?.takeIf { it.isNotBlank() }
            ?: prefs.getString("user_phone", null)?.takeIf { it.isNotBlank() }
        // The server phone wins over the saved one, and blank values count as missing. A known
        // phone only fills the field when it is empty.
        if (!knownPhone.isNullOrEmpty()) {
            if (etSenderPhone.text.isNullOrEmpty()) {
                etSenderPhone.setText(knownPhone)
            }
        } else {
            lifecycleScope.launch {
                // With no phone from either source, fetchSenderPhone runs in the background with
                // the prefs and the field.
                fetchSenderPhone(prefs, this@WalletFragment, etSenderPhone)
            }
        }

        val chipAmount20 = view.findViewById<TextView>(R.id.chipAmount20)
        val chipAmount50 = view.findViewById<TextView>(R.id.chipAmount50)
        val chipAmount100 = view.findViewById<TextView>(R.id.chipAmount100)
        val chipAmount200 = view.findViewById<TextView>(R.id.chipAmount200)
        val chipAmount500 = view.findViewById<TextView>(R.id.chipAmount500)
        val tvFawryCode = view.findViewById<TextView>(R.id.tvFawryCode)
        val tvFawryAmountBadge = view.findViewById<TextView>(R.id.tvFawryAmountBadge)
        val btnCopyFawryCode = view.findViewById<View>(R.id.btnCopyFawryCode)
        val btnCopyFawryServiceCode = view.findViewById<View>(R.id.btnCopyFawryServiceCode)
        val btnDoneFawry = view.findViewById<View>(R.id.btnDoneFawry)
        val btnCancelWalletWaiting = view.findViewById<View>(R.id.btnCancelWalletWaiting)
        val btnUssdVodafone = view.findViewById<View>(R.id.btnUssdVodafone)
        val btnUssdOrange = view.findViewById<View>(R.id.btnUssdOrange)
        val btnUssdEtisalat = view.findViewById<View>(R.id.btnUssdEtisalat)
        val btnUssdWe = view.findViewById<View>(R.id.btnUssdWe)

        tvMethodName.text = method.name
        // Yallacash methods get the channel picker, the preview and the wallet minimum. Every
        // other method is treated as a manual transfer to a receiver phone.
        val isYallacash = method.gatewayKey == "yallacash"
        val selectedChannelRef = Ref.ObjectRef<String>()
        // A holder, so that the channel closures and DepositSubmitTask share the current channel.
        // It starts at "fawry" until updateChannelSelection sets the real initial channel.
        selectedChannelRef.element = "fawry"

        val feePercentage = method.feePercentage
        // A fee of 2.5 shows the fee badge and a "2.5%" row. A null or 0.0 fee shows the
        // direct-transfer badge and hides the fee row.
        if (feePercentage != null && feePercentage > 0.0) {
            tvFeeBadge.visibility = View.VISIBLE
            tvFeeBadge.text = getString(R.string.service_fee_format, feePercentage)
            layoutServiceFeeRow?.visibility = View.VISIBLE
            tvServiceFeePercentage?.text = String.format(Locale.US, "%.1f%%", feePercentage)
        } else {
            tvFeeBadge.visibility = View.VISIBLE
            tvFeeBadge.text = getString(R.string.direct_electronic_transfer)
            layoutServiceFeeRow?.visibility = View.GONE
        }

        // Loaded through ApiClient.resolveImageUrl. The wallet icon serves as placeholder, as
        // error image and as the fallback when no URL is given.
        if (!method.logoUrl.isNullOrEmpty()) {
            Glide.with(this)
                .load(ApiClient.resolveImageUrl(method.logoUrl))
                .placeholder(R.drawable.ic_wallet)
                .error(R.drawable.ic_wallet)
                .into(ivMethodLogo)
        } else {
            ivMethodLogo.setImageResource(R.drawable.ic_wallet)
        }

        // Holds the running preview coroutine, so each new amount can cancel the previous request.
        var previewJob: Job? = null
        val currency = prefs.getString("app_currency", "EGP") ?: "EGP"
        // The currency comes from the last loadWalletData save. "EGP" is replaced by the local
        // symbol text, and any other code is shown as it is.
        val displayCurrency = if (currency == "EGP") "ج.م" else currency

        // Colors and texts the renewal card depending on how the entered amount compares to the required one
        fun updateDeficitState(enteredAmount: Double) {
            if (!isAutoRenew || requiredDeficitAmount <= 0.0) {
                cardRenewalDeficit?.visibility = View.GONE
                return
            }
            cardRenewalDeficit?.visibility = View.VISIBLE
            tvRenewalDeficitTarget?.text = String.format(Locale.US, "%.2f ج.م", requiredDeficitAmount)
            // With a required amount of 50.00: entering 49.98 gives -0.02, the amber warning.
            // Entering 50.005 falls within the 0.01 tolerance, the renewal state. Entering 60
            // leaves 10 over, the green surplus state.
            val difference = enteredAmount - requiredDeficitAmount
            if (difference < -0.01) {
                cardRenewalDeficit?.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.amber_card_bg))
                cardRenewalDeficit?.setStrokeColor(ContextCompat.getColor(requireContext(), R.color.amber_border))
                ivRenewalDeficitIcon?.setImageResource(R.drawable.ic_alert)
                ivRenewalDeficitIcon?.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.amber_500))
                tvRenewalDeficitTitle?.text = "إضافة رصيد فقط (لن يتم التجديد تلقائياً)"
                tvRenewalDeficitTitle?.setTextColor(ContextCompat.getColor(requireContext(), R.color.amber_500))
                tvRenewalDeficitSubtitle?.text = String.format(Locale.US, "المبلغ المدخل أقل من المطلوب لتجديد باقتك (%.2f ج.م). اضغط لتطبيقه.", requiredDeficitAmount)
            } else if (abs(difference) <= 0.01) {
                cardRenewalDeficit?.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.indigo_card_bg))
                cardRenewalDeficit?.setStrokeColor(ContextCompat.getColor(requireContext(), R.color.indigo_border))
                ivRenewalDeficitIcon?.setImageResource(R.drawable.ic_flash)
                ivRenewalDeficitIcon?.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.brand_primary))
                tvRenewalDeficitTitle?.text = "تجديد تلقائي بعد الشحن"
                tvRenewalDeficitTitle?.setTextColor(ContextCompat.getColor(requireContext(), R.color.brand_primary))
                tvRenewalDeficitSubtitle?.text = "سيتم تجديد باقتك تلقائياً بعد إضافة الرصيد مباشرة"
            } else {
                cardRenewalDeficit?.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.emerald_card_bg))
                cardRenewalDeficit?.setStrokeColor(ContextCompat.getColor(requireContext(), R.color.emerald_border))
                ivRenewalDeficitIcon?.setImageResource(R.drawable.ic_check)
                ivRenewalDeficitIcon?.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.status_success))
                tvRenewalDeficitTitle?.text = "تجديد تلقائي + فائض بالرصيد 🎉"
                tvRenewalDeficitTitle?.setTextColor(ContextCompat.getColor(requireContext(), R.color.status_success))
                tvRenewalDeficitSubtitle?.text = "سيتم تجديد باقتك تلقائياً، وحفظ المبلغ الفائض كرصيد إضافي في محفظتك"
            }
        }

        // Restarts the tax/fee preview for the given amount, or hides it when it doesn't apply
        fun scheduleDepositPreview(amount: Double) {
            // Cancelling first means only the preview for the latest amount keeps running, even
            // when the user types quickly.
            previewJob?.cancel()
            // A preview runs only for a positive amount, and only for yallacash or when the server
            // flags a top-up tax. An amount of 0 or a non-yallacash method without that flag hides
            // the breakdown card.
            if (amount > 0.0 && (isYallacash || (rechargeInfo != null && rechargeInfo.hasTopupTax))) {
                previewJob = lifecycleScope.launch {
                    loadDepositPreview(
                        amount, method, dialog, displayCurrency, cardDepositTaxBreakdown, tvPreviewCreditAmount,
                        rowPreviewTax, tvPreviewTaxLabel, this@WalletFragment, tvPreviewTaxAmount, rowPreviewFee,
                        tvPreviewFeeLabel, tvPreviewFeeAmount, tvPreviewTotalPayable
                    )
                }
                return
            }
            cardDepositTaxBreakdown?.visibility = View.GONE
        }

        if (isAutoRenew && requiredDeficitAmount > 0.0) {
            // Prefilled before the TextWatcher is attached, so setText does not trigger it here.
            // That is why the deficit state and the preview are called by hand right after.
            etAmount.setText(String.format(Locale.US, "%.2f", requiredDeficitAmount))
            updateDeficitState(requiredDeficitAmount)
            scheduleDepositPreview(requiredDeficitAmount)
            // Restores the exact required amount after the user has changed it. By now the watcher
            // is attached, so setText triggers it as well.
            btnApplyDeficit?.setOnClickListener {
                etAmount.setText(String.format(Locale.US, "%.2f", requiredDeficitAmount))
                updateDeficitState(requiredDeficitAmount)
                scheduleDepositPreview(requiredDeficitAmount)
            }
        } else {
            cardRenewalDeficit?.visibility = View.GONE
        }

        etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Text that cannot be parsed, such as "" or ".", counts as 0.0. That shows the
                // amber state in auto-renew mode and hides the preview.
                val amount = s?.toString()?.trim()?.toDoubleOrNull() ?: 0.0
                updateDeficitState(amount)
                scheduleDepositPreview(amount)
            }
        })

        // Highlights the chosen payment channel and shows its texts
        fun updateChannelSelection(channel: String) {
            // Sets the shared holder first, so confirm-time validation and DepositSubmitTask see
            // the channel the user picked last.
            selectedChannelRef.element = channel
            val activeColor = ContextCompat.getColor(requireContext(), R.color.brand_primary_dark)
            val accentColor = ContextCompat.getColor(requireContext(), R.color.brand_primary)
            val surfaceColor = ContextCompat.getColor(requireContext(), R.color.surface_row)
            val textColor = ContextCompat.getColor(requireContext(), R.color.text_primary)
            val dividerColor = ContextCompat.getColor(requireContext(), R.color.divider)

            // Resets all four buttons, then styles one of them, so exactly one button looks
            // active.
            for (button in listOf(btnChannelFawry, btnChannelWallet, btnChannelVisa, btnChannelLink)) {
                button?.backgroundTintList = ColorStateList.valueOf(surfaceColor)
                button?.setTextColor(textColor)
                button?.iconTint = ColorStateList.valueOf(accentColor)
                button?.strokeColor = ColorStateList.valueOf(dividerColor)
                button?.strokeWidth = 1
            }

            // An unknown channel key highlights the Fawry button. The text blocks below leave
            // their texts unchanged for it.
            val activeButton = when (channel) {
                "wallet" -> btnChannelWallet
                "visa" -> btnChannelVisa
                "link" -> btnChannelLink
                else -> btnChannelFawry
            }
            activeButton?.backgroundTintList = ColorStateList.valueOf(activeColor)
            activeButton?.setTextColor(Color.WHITE)
            activeButton?.iconTint = ColorStateList.valueOf(Color.WHITE)
            activeButton?.strokeColor = ColorStateList.valueOf(accentColor)
            activeButton?.strokeWidth = 3

            // Server texts override only the fields they fill. A field the server leaves empty
            // keeps whatever the method or the previous channel last put there.
            val channelInfo = method.channels?.firstOrNull { it.key == channel }
            if (channelInfo != null) {
                if (!channelInfo.title.isNullOrEmpty()) {
                    tvMethodName.text = channelInfo.title
                }
                if (!channelInfo.badge.isNullOrEmpty()) {
                    tvFeeBadge.text = channelInfo.badge
                }
                if (!channelInfo.notes.isNullOrEmpty()) {
                    tvNotes.text = channelInfo.notes
                }
                if (!channelInfo.iconUrl.isNullOrEmpty()) {
                    Glide.with(this)
                        .load(ApiClient.resolveImageUrl(channelInfo.iconUrl))
                        .placeholder(R.drawable.ic_wallet)
                        .error(R.drawable.ic_wallet)
                        .into(ivMethodLogo)
                }
            } else {
                // Built-in texts are used when the server sends no entry for this channel.
                when (channel) {
                    "wallet" -> {
                        tvMethodName.text = getString(R.string.channel_wallet)
                        tvFeeBadge.text = "فودافون • أورنج • اتصالات • وي"
                        tvNotes.text = "خصم مباشر من محفظتك (فودافون/أورنج/اتصالات/وي كاش) عبر إشعار دفع يطلب رقمك السري."
                    }
                    "link" -> {
                        tvMethodName.text = getString(R.string.channel_link)
                        tvFeeBadge.text = "رابط شامل • كافة الوسائل"
                        tvNotes.text = "رابط دفع موحد يشمل جميع قنوات السداد المتاحة (فوري، محافظ، بطاقات) لاختيار ما يناسبك على صفحة موحدة."
                    }
                    "visa" -> {
                        tvMethodName.text = getString(R.string.channel_visa)
                        tvFeeBadge.text = "فيزا • ماستركارد • ميزة"
                        tvNotes.text = "دفع آمن بالبطاقات البنكية (فيزا / ماستركارد / ميزة) عبر بوابة الدفع الإلكتروني."
                    }
                    "fawry" -> {
                        tvMethodName.text = getString(R.string.channel_fawry)
                        tvFeeBadge.text = "كود فوري • منافذ فوري"
                        tvNotes.text = "استخراج كود دفع فوري (Fawry Pay) للسداد في أي منفذ أو ماكينة فوري بكود خدمة 788."
                    }
                    else -> {}
                }
            }

            // Only the wallet channel asks for the wallet number and shows the minimum-amount
            // warning. Every other channel restores the generic phone hint and clears the helper
            // text.
            if (channel == "wallet") {
                tilSenderPhone?.hint = "رقم محفظة كاش (المحول منها)"
                tilSenderPhone?.helperText = "مطلوب لتأكيد الخصم"
                tvMinWalletWarning?.visibility = View.VISIBLE
            } else {
                tilSenderPhone?.hint = "رقم الهاتف المحمول (لتأكيد العملية)"
                tilSenderPhone?.helperText = null
                tvMinWalletWarning?.visibility = View.GONE
            }

            // An unknown channel leaves the confirm button text as it was.
            when (channel) {
                "wallet" -> btnConfirmDeposit.text = getString(R.string.btn_wallet_confirm)
                "link" -> btnConfirmDeposit.text = getString(R.string.btn_link_confirm)
                "visa" -> btnConfirmDeposit.text = getString(R.string.btn_visa_confirm)
                "fawry" -> btnConfirmDeposit.text = getString(R.string.btn_fawry_confirm)
                else -> {}
            }
        }

        if (isYallacash) {
            layoutChannelsContainer.visibility = View.VISIBLE
            layoutReceiverPhone.visibility = View.GONE

            // Channels missing from the server list count as enabled
            val fawryEnabled = method.channels?.firstOrNull { it.key == "fawry" }?.isEnabled ?: true
            // A null channels list makes all four flags true as well.
            val walletEnabled = method.channels?.firstOrNull { it.key == "wallet" }?.isEnabled ?: true
            val visaEnabled = method.channels?.firstOrNull { it.key == "visa" }?.isEnabled ?: true
            val linkEnabled = method.channels?.firstOrNull { it.key == "link" }?.isEnabled ?: true

            // Disabled channels are removed from the layout, so they cannot be tapped.
            btnChannelFawry?.visibility = if (fawryEnabled) View.VISIBLE else View.GONE
            btnChannelWallet?.visibility = if (walletEnabled) View.VISIBLE else View.GONE
            btnChannelVisa?.visibility = if (visaEnabled) View.VISIBLE else View.GONE
            btnChannelLink?.visibility = if (linkEnabled) View.VISIBLE else View.GONE

            val defaultMode = method.defaultMode ?: "fawry"
            // The server's default is used only when its channel is enabled. Otherwise the first
            // enabled channel in the order Fawry, wallet, visa, link is chosen. For example, a
            // "visa" default with visa and Fawry disabled falls through to "wallet".
            val initialChannel = when {
                defaultMode == "fawry" && fawryEnabled -> "fawry"
                defaultMode == "wallet" && walletEnabled -> "wallet"
                defaultMode == "visa" && visaEnabled -> "visa"
                defaultMode == "link" && linkEnabled -> "link"
                fawryEnabled -> "fawry"
                walletEnabled -> "wallet"
                visaEnabled -> "visa"
                linkEnabled -> "link"
                else -> "fawry"
            }
            // Runs once so the highlight, texts and hint match the initial channel before any tap.
            updateChannelSelection(initialChannel)

            btnChannelFawry?.setOnClickListener { updateChannelSelection("fawry") }
            btnChannelWallet?.setOnClickListener { updateChannelSelection("wallet") }
            btnChannelVisa?.setOnClickListener { updateChannelSelection("visa") }
            btnChannelLink?.setOnClickListener { updateChannelSelection("link") }
        } else {
            // Manual methods hide the channel picker, so selectedChannelRef stays at "fawry". That
            // value is ignored because channel is sent as null for these methods.
            layoutChannelsContainer.visibility = View.GONE
            btnConfirmDeposit.text = getString(R.string.confirm_transfer_btn)
            // The receiver row and its copy button appear only for a non-blank phone. In both
            // cases the notes fall back to the default transfer text.
            if (!method.receiverPhone.isNullOrBlank()) {
                layoutReceiverPhone.visibility = View.VISIBLE
                tvReceiverPhone.text = method.receiverPhone
                tvNotes.text = method.notes ?: getString(R.string.default_transfer_note)
                btnCopyPhone.setOnClickListener {
                    val clipboard = ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
                    val clip = ClipData.newPlainText("Receiver Phone", method.receiverPhone)
                    clipboard?.setPrimaryClip(clip)
                    Toast.makeText(context, getString(R.string.phone_copied_success), Toast.LENGTH_SHORT).show()
                }
            } else {
                layoutReceiverPhone.visibility = View.GONE
                tvNotes.text = method.notes ?: getString(R.string.default_transfer_note)
            }
        }

        // Quick amount chips add to the current amount
        fun addQuickAmount(amount: Double) {
            // The chip adds to the current value. 12.3 plus 20 becomes "32" because of the %.0f
            // format, and text that cannot be parsed is treated as 0, so the chip simply sets 20.
            val current = etAmount.text.toString().toDoubleOrNull() ?: 0.0
            // setText triggers the amount watcher, so the deficit card and the preview follow chip
            // taps too.
            etAmount.setText(String.format(Locale.US, "%.0f", current + amount))
        }

        chipAmount20?.setOnClickListener { addQuickAmount(20.0) }
        chipAmount50?.setOnClickListener { addQuickAmount(50.0) }
        chipAmount100?.setOnClickListener { addQuickAmount(100.0) }
        chipAmount200?.setOnClickListener { addQuickAmount(200.0) }
        chipAmount500?.setOnClickListener { addQuickAmount(500.0) }

        fun dialUssd(code: String) {
            try {
                // A raw '#' in a tel: URI would begin a fragment and be cut off. Uri.encode turns
                // it into %23 so the whole code reaches the dialer.
                val encoded = Uri.encode(code)
                // ACTION_DIAL only opens the dialer with the code filled in and needs no call
                // permission. A failure to start it, such as having no dialer app, is shown in a
                // toast.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$encoded")))
            } catch (e: Exception) {
                Toast.makeText(context, "تعذر فتح لوحة الاتصال: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }

        btnUssdVodafone?.setOnClickListener { dialUssd("*9*7#") }
        btnUssdOrange?.setOnClickListener { dialUssd("#115#") }
        btnUssdEtisalat?.setOnClickListener { dialUssd("*777#") }
        btnUssdWe?.setOnClickListener { dialUssd("*4*4#") }

        btnCopyFawryServiceCode?.setOnClickListener {
            val clipboard = ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
            // Copies a fixed service code string. showPendingFawryDialog copies the
            // server-provided serviceCode instead.
            val clip = ClipData.newPlainText("Fawry Service Code", "788")
            clipboard?.setPrimaryClip(clip)
            Toast.makeText(context, getString(R.string.service_code_copied), Toast.LENGTH_SHORT).show()
        }

        // Leaving while a wallet debit is pending: verify now, continue in background, or keep waiting
        fun handleWalletExit() {
            // The verify choice reuses btnVerifyWalletNow's click handler through performClick. If
            // that button is absent, the choice does nothing. The neutral button closes only this
            // alert.
            AlertDialog.Builder(requireContext())
                .setTitle("عملية الخصم قيد المتابعة ⏳")
                .setMessage("إذا قمت بإدخال رقمك السري في محفظة كاش، اضغط 'تحقق من السداد الآن'. أو يمكنك المتابعة في الخلفية وسيتم إضافة الرصيد فور تأكيد المحفظة.")
                .setPositiveButton("تحقق من السداد الآن") { _, _ ->
                    btnVerifyWalletNow?.performClick()
                }
                .setNegativeButton("متابعة في الخلفية") { _, _ ->
                    dialog.dismiss()
                    Toast.makeText(context, "جاري متابعة العملية بالخلفية وسيتم إشعارك وتحديث رصيدك فور التأكيد", Toast.LENGTH_LONG).show()
                    // Reloads with rootView, because this dialog's own view is not the wallet
                    // screen.
                    loadWalletData(rootView)
                }
                .setNeutralButton("البقاء بالانتظار", null)
                .show()
        }

        btnCloseHeader.setOnClickListener {
            // Closing while the wallet waiting layout is visible asks first. In every other state
            // the header simply dismisses.
            if (layoutWalletWaitingState.visibility == View.VISIBLE) {
                handleWalletExit()
            } else {
                dialog.dismiss()
            }
        }

        btnCancelDeposit?.setOnClickListener {
            dialog.dismiss()
        }

        btnDoneFawry.setOnClickListener {
            dialog.dismiss()
            // Done also reloads the wallet, so a Fawry code created here shows up in the history.
            loadWalletData(rootView)
        }

        btnCancelWalletWaiting.setOnClickListener {
            handleWalletExit()
        }

        btnVerifyWalletNow?.setOnClickListener {
            // Reads the id only when the button is clicked, so it picks up a value that
            // DepositSubmitTask stored after the dialog opened.
            val depositId = walletDepositIdRef.element
            if (depositId != null) {
                val loading = ProgressDialog(context).apply {
                    setMessage("جاري التحقق من تأكيد الخصم بالمحفظة...")
                    setCancelable(false)
                    show()
                }
                lifecycleScope.launch {
                    checkPaymentStatus(depositId, loading, dialog, this@WalletFragment)
                }
            } else {
                // With no id yet, the tap only shows a toast and makes no request.
                Toast.makeText(context, "جاري فحص العملية تلقائياً...", Toast.LENGTH_SHORT).show()
            }
        }

        // The key listener gets both the press and the release. Acting only on ACTION_UP opens the
        // exit prompt once per back press. Returning false in other states keeps normal back
        // handling.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP &&
                layoutWalletWaitingState.visibility == View.VISIBLE
            ) {
                handleWalletExit()
                true
            } else {
                false
            }
        }

        btnConfirmDeposit.setOnClickListener {
            // Validation stops at the first failure. Phone errors show on the input layout, and
            // amount errors show as toasts.
            val senderPhone = etSenderPhone.text.toString().trim()
            val amount = etAmount.text.toString().trim().toDoubleOrNull()
            tilSenderPhone?.error = null

            if (senderPhone.isEmpty()) {
                tilSenderPhone?.error = getString(R.string.phone_invalid_error)
                return@setOnClickListener
            }
            // Only digits are counted, so "010-1234-567" passes with 10 digits, while "12345"
            // fails even though it is not empty.
            if (senderPhone.replace(Regex("[^0-9]"), "").length < 10) {
                tilSenderPhone?.error = getString(R.string.phone_invalid_error)
                return@setOnClickListener
            }
            if (amount == null || amount <= 0.0) {
                Toast.makeText(context, getString(R.string.amount_invalid_error), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The 10.0 minimum applies only to the yallacash wallet channel. Other channels accept
            // any positive amount.
            if (isYallacash && selectedChannelRef.element == "wallet" && amount < 10.0) {
                Toast.makeText(context, "⚠️ الحد الأدنى للشحن عبر المحافظ الإلكترونية هو 10 ج.م", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            val loading = context?.let { ctx ->
                ProgressDialog(ctx).apply {
                    setMessage(getString(R.string.deposit_recording))
                    setCancelable(false)
                    show()
                }
            }
            // Only yallacash sends a channel. Manual transfers pass null.
            val channel = if (isYallacash) selectedChannelRef.element else null
            lifecycleScope.launch {
                // The submit task gets the form values, the progress dialog, both result layouts,
                // the shared holders and the dialog itself, so its outcome is shown inside this
                // dialog.
                DepositSubmitTask(
                    senderPhone, amount, channel, method, loading, selectedChannelRef, layoutInputState,
                    layoutFawryResultState, cardFawryAutoRenewBadge, this@WalletFragment, tvFawryCode,
                    tvFawryAmountBadge, displayCurrency, btnCopyFawryCode, dialog, layoutWalletWaitingState,
                    walletDepositIdRef
                ).submit()
            }
        }

        dialog.show()
    }

    /**
     * Reuses the payment details layout with the input form hidden, so an existing Fawry code is
     * shown in the same result view that a new one uses.
     */
    private fun showPendingFawryDialog(pendingFawry: PendingFawryInfo) {
        val builder = AlertDialog.Builder(requireContext())
        val view = layoutInflater.inflate(R.layout.dialog_payment_details, null)
        builder.setView(view)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val layoutInput = view.findViewById<View>(R.id.layoutInputState)
        val layoutResult = view.findViewById<View>(R.id.layoutFawryResultState)
        val btnCloseHeader = view.findViewById<View>(R.id.btnCloseHeader)
        val tvFawryCode = view.findViewById<TextView>(R.id.tvFawryCode)
        val tvFawryAmountBadge = view.findViewById<TextView>(R.id.tvFawryAmountBadge)
        val btnCopyFawryCode = view.findViewById<View>(R.id.btnCopyFawryCode)
        val btnCopyFawryServiceCode = view.findViewById<View>(R.id.btnCopyFawryServiceCode)
        val btnDoneFawry = view.findViewById<View>(R.id.btnDoneFawry)
        val cardFawryAutoRenewBadge = view.findViewById<View>(R.id.cardFawryAutoRenewBadge)

        layoutInput.visibility = View.GONE
        layoutResult.visibility = View.VISIBLE

        // Auto-Renew status
        cardFawryAutoRenewBadge?.visibility = if (isAutoRenew) View.VISIBLE else View.GONE

        tvFawryCode.text = pendingFawry.referenceNumber
        // A totalAmount above zero wins. With a totalAmount of 0.0 and an amount of 150, the text
        // shows "150.00" followed by the currency symbol.
        val displayedAmount = String.format(Locale.US, "%.2f %s", pendingFawry.totalAmount.takeIf { it > 0 } ?: pendingFawry.amount, pendingFawry.currencySymbol)
        tvFawryAmountBadge.text = "المبلغ المطلوب سداده: $displayedAmount"

        btnCopyFawryCode.setOnClickListener {
            val clipboard = ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
            val clip = ClipData.newPlainText("Fawry Code", pendingFawry.referenceNumber)
            clipboard?.setPrimaryClip(clip)
            Toast.makeText(context, getString(R.string.fawry_copied_success), Toast.LENGTH_SHORT).show()
        }

        btnCopyFawryServiceCode?.setOnClickListener {
            val clipboard = ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
            // Copies the service code that the server sent for this pending payment.
            val clip = ClipData.newPlainText("Fawry Service Code", pendingFawry.serviceCode)
            clipboard?.setPrimaryClip(clip)
            Toast.makeText(context, getString(R.string.service_code_copied), Toast.LENGTH_SHORT).show()
        }

        btnCloseHeader.setOnClickListener {
            dialog.dismiss()
        }

        btnDoneFawry.setOnClickListener {
            dialog.dismiss()
            loadWalletData(rootView)
        }

        // Polling starts before the dialog is shown and replaces any poll already running, so only
        // one code is watched at a time.
        startStatusPolling(pendingFawry.id, dialog)
        dialog.show()
    }

    /**
     * Shows a payment page in a full-screen WebView. The verify button, the close and cancel
     * buttons, the back key and the PaymentWebViewClient share one success holder and this dialog,
     * so every path can close it through the same success handling.
     */
    fun showInAppPaymentSheet(url: String, depositId: Int?, totalAmount: Double, isAutoRenew: Boolean) {
        val dialog = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.dialog_in_app_payment)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))

        val tvInAppPaymentSubtitle = dialog.findViewById<TextView>(R.id.tvInAppPaymentSubtitle)
        val btnInAppClose = dialog.findViewById<View>(R.id.btnInAppClose)
        val pbInAppLoading = dialog.findViewById<android.widget.ProgressBar>(R.id.pbInAppLoading)
        val webViewPayment = dialog.findViewById<android.webkit.WebView>(R.id.webViewPayment)
        val layoutWebLoading = dialog.findViewById<View>(R.id.layoutWebLoading)
        val layoutWebError = dialog.findViewById<View>(R.id.layoutWebError)
        val tvWebErrorMessage = dialog.findViewById<TextView>(R.id.tvWebErrorMessage)
        val btnRetryLoadWeb = dialog.findViewById<View>(R.id.btnRetryLoadWeb)
        val btnInAppVerifyNow = dialog.findViewById<View>(R.id.btnInAppVerifyNow)
        val btnInAppCancel = dialog.findViewById<View>(R.id.btnInAppCancel)

        // The amount is always labelled with the local currency symbol, whatever currency is saved
        // in prefs.
        tvInAppPaymentSubtitle?.text = String.format(Locale.US, "المبلغ: %.2f ج.م • اتصال بنكي مشفر 256-bit", totalAmount)
        
        // Starts false. triggerSuccessAndDismiss sets it on the first success, so later success
        // signals from the buttons or the web client do nothing.
        val isSucceeded = Ref.BooleanRef()

        btnInAppVerifyNow?.setOnClickListener {
            checkPaymentStatusDirectly(depositId, this@WalletFragment, isSucceeded, dialog, isAutoRenew)
        }

        btnInAppClose?.setOnClickListener {
            confirmExit(this@WalletFragment, depositId, isSucceeded, dialog, isAutoRenew)
        }

        btnInAppCancel?.setOnClickListener {
            confirmExit(this@WalletFragment, depositId, isSucceeded, dialog, isAutoRenew)
        }

        // Back key: go back inside the page, or ask before leaving it
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                // Back first moves back through the page history. Only on the first page does it
                // show the exit prompt.
                if (webViewPayment.canGoBack()) {
                    webViewPayment.goBack()
                } else {
                    confirmExit(this@WalletFragment, depositId, isSucceeded, dialog, isAutoRenew)
                }
                true
            } else {
                false
            }
        }

        // Configure WebView
        val webSettings = webViewPayment.settings
        // JavaScript, DOM storage and script-opened windows are enabled for the payment page.
        // LOAD_NO_CACHE makes every load and every retry fetch the page from the network.
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.cacheMode = android.webkit.WebSettings.LOAD_NO_CACHE
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        // Track loading progress
        webViewPayment.webChromeClient = PaymentWebChromeClient(pbInAppLoading, layoutWebLoading)

        // Page loading and error handling
        webViewPayment.webViewClient = PaymentWebViewClient(layoutWebLoading, layoutWebError, tvWebErrorMessage, depositId, this@WalletFragment, isSucceeded, dialog, isAutoRenew)

        // Retry loading after an error
        btnRetryLoadWeb?.setOnClickListener {
            // Retry swaps the error layout for the loading one and reloads the original URL. It
            // does not reload the page that failed.
            layoutWebError?.visibility = View.GONE
            layoutWebLoading?.visibility = View.VISIBLE
            webViewPayment.loadUrl(url)
        }

        // Load the payment page
        webViewPayment.loadUrl(url)
        dialog.show()
    }

    /**
     * Runs the success path once per holder: the first call sets the flag, closes the dialog,
     * reloads the wallet and shows the success dialog. A second call with the same holder returns
     * at once. Renewal runs only when isRenew is true.
     */
    internal fun triggerSuccessAndDismiss(paymentHandled: Ref.BooleanRef, dialog: Dialog, fragment: WalletFragment, isRenew: Boolean) {
        if (paymentHandled.element) return
        paymentHandled.element = true
        dialog.dismiss()
        fragment.loadWalletData(fragment.rootView)
        if (isRenew) {
            (fragment.activity as? MainActivity)?.showCustomDialog(
                "success",
                "تم السداد بنجاح!",
                "تم استلام الدفعة وإيداع الرصيد بنجاح! جاري تفعيل باقتك الآن..."
            )
            // Runs after the wallet reload is launched, so both requests are in flight together.
            fragment.executeAutoRenewal()
        } else {
            (fragment.activity as? MainActivity)?.showCustomDialog(
                "success",
                "تم السداد بنجاح!",
                "تم تأكيد عملية الدفع وإيداع الرصيد في محفظتك بنجاح!"
            )
        }
    }

    /**
     * A null id goes straight to the success path without any request. Otherwise it shows a
     * progress dialog and hands everything to the suspend overload with the same name.
     */
    internal fun checkPaymentStatusDirectly(
        depositId: Int?,
        fragment: WalletFragment,
        isSucceeded: Ref.BooleanRef,
        dialog: Dialog,
        isAutoRenew: Boolean
    ) {
        if (depositId == null) {
            triggerSuccessAndDismiss(isSucceeded, dialog, fragment, isAutoRenew)
            return
        }
        
        val progressDialog = ProgressDialog(fragment.context).apply {
            setMessage("جاري التحقق من عملية السداد بالبنك...")
            setCancelable(false)
            show()
        }
        fragment.lifecycleScope.launch {
            // Calls the suspend overload, which also receives the progress dialog.
            checkPaymentStatusDirectly(depositId, progressDialog, fragment, isSucceeded, dialog, isAutoRenew)
        }
    }

    /**
     * Checking confirms through checkPaymentStatusDirectly. Leaving closes the sheet and reloads
     * the wallet without asking the server. Staying closes only this alert.
     */
    private fun confirmExit(
        fragment: WalletFragment,
        depositId: Int?,
        isSucceeded: Ref.BooleanRef,
        dialog: Dialog,
        isAutoRenew: Boolean
    ) {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle("مغادرة صفحة الدفع")
            .setMessage("إذا كنت قد أتممت عملية الدفع في البنك، اضغط 'تحقق وتأكيد السداد' لتسجيل الرصيد، أو اضغط 'مغادرة' للإلغاء.")
            .setPositiveButton("تحقق وتأكيد السداد") { _, _ ->
                checkPaymentStatusDirectly(depositId, fragment, isSucceeded, dialog, isAutoRenew)
            }
            .setNegativeButton("مغادرة وإلغاء") { _, _ ->
                dialog.dismiss()
                fragment.loadWalletData(fragment.rootView)
            }
            .setNeutralButton("البقاء بالصفحة", null)
            .show()
    }

    /**
     * Cancels any earlier poll before starting a new one, so activePollingJob always points to the
     * only poll this fragment runs.
     */
    fun startStatusPolling(depositId: Int, dialog: Dialog) {
        activePollingJob?.cancel()
        activePollingJob = lifecycleScope.launch {
            pollDepositStatus(depositId, dialog, this@WalletFragment)
        }
    }

    /**
     * Renews with the target fields from the arguments. A non-successful response shows the
     * server's message; an exception shows its text and reloads the wallet.
     */
    fun executeAutoRenewal() {
        lifecycleScope.launch {
            try {
                val res = ApiClient.api.renewSubscription(targetCycles, targetRenewalMode)
                if (res.isSuccessful) {
                    val planLabel = targetPlanName ?: "الباقة"
                    (activity as? MainActivity)?.showCustomDialog(
                        "success",
                        "تم تجديد الاشتراك!",
                        "تم تجديد اشتراكك في ($planLabel) بنجاح فوري!"
                    )
                    loadWalletData(rootView)
                } else {
                    val errStr = res.errorBody()?.string() ?: ""
                    // Takes the "message" field from a JSON error body and falls back to the raw
                    // text. A body of {"message":"x"} shows "x", a non-JSON body is shown as it
                    // is, and a missing body shows an empty message.
                    val msg = try { org.json.JSONObject(errStr).optString("message", errStr) } catch (e: Exception) { errStr }
                    Toast.makeText(context, "فشل التجديد: $msg", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                // A cancellation, for example when the fragment is destroyed mid-request, shows no
                // toast. The wallet reload still runs for any exception.
                if (e !is kotlinx.coroutines.CancellationException) context?.let { Toast.makeText(it, "خطأ: ${e.message}", Toast.LENGTH_SHORT).show() }
                loadWalletData(rootView)
            }
        }
    }

    /**
     * Reloads the balance and the transactions into the given view and caches the currency and
     * phone for the deposit dialogs. A null view does nothing, which is why callers pass rootView.
     */
    fun loadWalletData(view: View? = null) {
        if (view == null) return
        val tvBalance = view.findViewById<TextView>(R.id.tvWalletBalance)
        val rvTransactions = view.findViewById<RecyclerView>(R.id.rvTransactionHistory)
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        val shimmerWallet = view.findViewById<com.facebook.shimmer.ShimmerFrameLayout>(R.id.shimmerWallet)
        val layoutWalletContent = view.findViewById<View>(R.id.layoutWalletContent)

        // The adapter is attached only on the first load. Later loads reuse it through updateData.
        if (rvTransactions.adapter == null) {
            rvTransactions.layoutManager = LinearLayoutManager(context)
            rvTransactions.adapter = TransactionsAdapter(emptyList())
        }

        // Trigger shimmer if not a user pull-to-refresh
        if (swipeRefresh == null || !swipeRefresh.isRefreshing) {
            // The shimmer replaces the content only for loads that did not start from a pull.
            // During a pull, the refresh spinner alone shows progress.
            shimmerWallet?.apply {
                visibility = View.VISIBLE
                startShimmer()
            }
            layoutWalletContent?.visibility = View.GONE
        }

        lifecycleScope.launch {
            try {
                // isAdded is checked before and after the suspending call, so a response that
                // arrives after the fragment is detached changes nothing.
                if (!isAdded) return@launch
                val response = ApiClient.api.getWallet()
                if (!isAdded) return@launch
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // A missing symbol counts as "EGP". That value is both shown as the local
                    // symbol and saved as app_currency.
                    val currency = body.currencySymbol ?: "EGP"
                    val displayCurrency = if (currency == "EGP") "ج.م" else currency
                    tvBalance?.text = String.format("%.2f %s", body.balance, displayCurrency)

                    // Saves the currency on every successful load. The phone is saved only when it
                    // is not blank, so an empty server value does not erase a phone saved earlier.
                    context?.let { ctx ->
                        val editor = ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                            .edit()
                            .putString("app_currency", currency)
                        
                        if (!body.subscriberPhone.isNullOrBlank()) {
                            editor.putString("user_phone", body.subscriberPhone)
                        }

                        editor.apply()
                    }

                    // A missing transactions block clears the list rather than keeping the old
                    // rows.
                    val txList = body.transactions?.data ?: emptyList()
                    (rvTransactions?.adapter as? TransactionsAdapter)?.updateData(txList)
                } else {
                    // The content is revealed below even for a failed response, with this text in
                    // place of the balance.
                    tvBalance?.text = "Failed"
                }

                // Hide shimmer and show content seamlessly
                if (isAdded) {
                    // Hides the shimmer and shows the content for a successful or failed response
                    // alike.
                    shimmerWallet?.stopShimmer()
                    shimmerWallet?.visibility = View.GONE
                    layoutWalletContent?.visibility = View.VISIBLE
                }

                // Refresh visibility of the peer services card
                refreshWalletPeerAvailability(view)
            } catch (e: Exception) {
                // On an exception the content is revealed too, and the peer card refresh is
                // skipped.
                tvBalance?.text = "Error"
                if (isAdded) {
                    shimmerWallet?.stopShimmer()
                    shimmerWallet?.visibility = View.GONE
                    layoutWalletContent?.visibility = View.VISIBLE
                }
            } finally {
                if (isAdded) {
                    // Always stops the pull spinner while the fragment is attached, whatever the
                    // result was.
                    swipeRefresh?.isRefreshing = false
                }
            }
        }
    }

    /**
     * Asks the server which peer services are allowed, caches the overall flag in app_prefs for
     * the next onViewCreated, and shows or hides the card. It returns at once when the layout has
     * no such card.
     */
    private fun refreshWalletPeerAvailability(view: View) {
        val card = view.findViewById<View>(R.id.cardWalletPeerServices) ?: return
        lifecycleScope.launch {
            try {
                val res = ApiClient.api.getPeerCapabilities()
                if (!isAdded) return@launch
                val caps = res.body()
                if (!res.isSuccessful || caps == null) return@launch
                // Cached before the card is updated, so the value read in onViewCreated matches
                // what was shown last.
                context?.let { ctx ->
                    ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("peer_services_enabled", caps.anyEnabled)
                        .apply()
                }
                if (caps.anyEnabled) {
                    card.visibility = View.VISIBLE
                    // Transfer and renew allowed, with voucher off, gives the two tab labels
                    // joined by " • ". If none of the three flags is set, the generic subtitle is
                    // used.
                    val parts = mutableListOf<String>()
                    if (caps.allowTransfer) parts.add(getString(R.string.peer_tab_transfer))
                    if (caps.allowVoucher) parts.add(getString(R.string.peer_tab_voucher))
                    if (caps.allowRenew) parts.add(getString(R.string.peer_tab_renew))
                    view.findViewById<TextView>(R.id.tvWalletPeerDesc)?.text =
                        if (parts.isNotEmpty()) parts.joinToString(" • ") else getString(R.string.peer_services_subtitle)
                } else {
                    card.visibility = View.GONE
                }
            } catch (_: Exception) {
                // Keep previous visibility on error
            }
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // parseActivityResult returns null for requests that are not from the scanner, and those
        // go to super. A null contents means the scan was cancelled.
        val result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            if (result.contents == null) {
                Toast.makeText(context, "تم إلغاء المسح", Toast.LENGTH_SHORT).show()
            } else {
                // The scanned text is passed to performRecharge as it is, without the trimming or
                // whitespace removal applied to typed and pasted codes.
                performRecharge(result.contents)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Shares its flow between typed and scanned codes: it disables the button, shows a progress
     * dialog that cannot be cancelled and launches the request.
     */
    private fun performRecharge(code: String) {
        val btnRecharge = rootView?.findViewById<Button>(R.id.btnRecharge)
        // The button stays disabled while the request runs. It is handed to the performRecharge
        // extension along with the dialog.
        btnRecharge?.isEnabled = false

        // Without a context, no progress dialog is created and null is passed on.
        val progressDialog = context?.let { ctx ->
            ProgressDialog(ctx).apply {
                setMessage(getString(R.string.recharging_card_progress))
                setCancelable(false)
                show()
            }
        }

        lifecycleScope.launch {
            // Resolves to the three-argument performRecharge, not to this method, so there is no
            // recursion.
            performRecharge(code, progressDialog, btnRecharge)
        }
    }
}
