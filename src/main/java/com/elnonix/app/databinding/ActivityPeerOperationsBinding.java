/*
 * Wraps the activity_peer_operations layout in one object holding a typed reference to each of its
 * 52 identified child views, plus the CoordinatorLayout root. Both inflate methods build the view
 * tree from the layout resource and pass its root to bind. bind looks up every child id in turn
 * and calls the private constructor only when all of them were found, so a returned binding never
 * holds a null view. If any id is missing from the tree, bind throws a NullPointerException naming
 * that id instead of returning.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.elnonix.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding so that getRoot returns the layout's root. Views are read straight from
 * public fields rather than getters, and there is no public constructor, so instances come only
 * from inflate or bind.
 */
public final class ActivityPeerOperationsBinding implements ViewBinding {
  /**
   * Holds the same object bind received, cast to CoordinatorLayout; it stays private and is
   * reached only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Like every view field below, it is assigned exactly once, in the constructor. The final
   * modifier fixes only the reference; the view's own state stays mutable for whoever holds the
   * binding.
   */
  @NonNull
  public final MaterialButton btnChangeRecipient;

  @NonNull
  public final MaterialButton btnExecuteRenew;

  @NonNull
  public final MaterialButton btnExecuteTransfer;

  @NonNull
  public final MaterialButton btnExecuteVoucher;

  /**
   * The declared type must match the class the layout uses for this id. The lookup in bind
   * converts the found view to ImageView, so a view of an unrelated class under this id raises
   * ClassCastException there.
   */
  @NonNull
  public final ImageView btnPeerBack;

  @NonNull
  public final ImageButton btnPeerPasteVoucher;

  @NonNull
  public final ImageButton btnPeerScanQr;

  /**
   * These three fields are declared as TextView whatever their prefix, so only TextView methods
   * are available on them without a further cast.
   */
  @NonNull
  public final TextView btnQuickAmt100;

  @NonNull
  public final TextView btnQuickAmt200;

  @NonNull
  public final TextView btnQuickAmt50;

  @NonNull
  public final MaterialButton btnRenewCycleMinus;

  @NonNull
  public final MaterialButton btnRenewCyclePlus;

  @NonNull
  public final MaterialButton btnVerifyRecipient;

  @NonNull
  public final MaterialCardView cardPeerStep2;

  @NonNull
  public final TextInputEditText etLookupIdentifier;

  @NonNull
  public final TextInputEditText etPeerVoucherCode;

  @NonNull
  public final TextInputEditText etTransferAmount;

  @NonNull
  public final LinearLayout heroPeerHeader;

  @NonNull
  public final LinearLayout layoutLookupInputRow;

  @NonNull
  public final LinearLayout layoutLookupTabsContainer;

  @NonNull
  public final LinearLayout layoutOpRenewForm;

  @NonNull
  public final LinearLayout layoutOpTransferForm;

  @NonNull
  public final LinearLayout layoutOpVoucherForm;

  @NonNull
  public final LinearLayout layoutPeerBody;

  @NonNull
  public final LinearLayout layoutPeerContentRoot;

  @NonNull
  public final LinearLayout layoutPeerMyIdPill;

  @NonNull
  public final LinearLayout layoutRenewEnabledBody;

  @NonNull
  public final LinearLayout layoutVerifiedRecipientCard;

  /**
   * Nothing in this class sets an adapter or layout manager on this RecyclerView; the binding only
   * locates and exposes it.
   */
  @NonNull
  public final RecyclerView rvPeerOperationsHistory;

  @NonNull
  public final ShimmerFrameLayout shimmerPeer;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshPeer;

  @NonNull
  public final TextView tabLookupContract;

  @NonNull
  public final TextView tabLookupId;

  @NonNull
  public final TextView tabLookupPhone;

  @NonNull
  public final TextView tabOpRenew;

  @NonNull
  public final TextView tabOpTransfer;

  @NonNull
  public final TextView tabOpVoucher;

  /**
   * A TextInputLayout kept separate from the TextInputEditText field etLookupIdentifier. bind
   * finds each by its own id, so neither reference is derived from the other.
   */
  @NonNull
  public final TextInputLayout tilLookupIdentifier;

  @NonNull
  public final TextView tvLookupError;

  @NonNull
  public final TextView tvPeerMyIdPill;

  @NonNull
  public final TextView tvPeerNoHistory;

  @NonNull
  public final TextView tvPeerWalletPill;

  @NonNull
  public final TextView tvRecipientDisplayName;

  @NonNull
  public final TextView tvRecipientPlanSummary;

  @NonNull
  public final TextView tvRenewBlockedReason;

  @NonNull
  public final TextView tvRenewCostBreakdown;

  @NonNull
  public final TextView tvRenewCyclesCount;

  @NonNull
  public final TextView tvRenewLimitHint;

  @NonNull
  public final TextView tvSingleLookupMethodBadge;

  @NonNull
  public final TextView tvTransferBreakdown;

  @NonNull
  public final TextView tvTransferLimitsHint;

  /**
   * Last field in both declaration and lookup order. The fields, the constructor parameters and
   * the lookups in bind all follow the same sequence, sorted by name.
   */
  @NonNull
  public final TextView tvVoucherLimitHint;

  private ActivityPeerOperationsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnChangeRecipient, @NonNull MaterialButton btnExecuteRenew,
      @NonNull MaterialButton btnExecuteTransfer, @NonNull MaterialButton btnExecuteVoucher,
      @NonNull ImageView btnPeerBack, @NonNull ImageButton btnPeerPasteVoucher,
      @NonNull ImageButton btnPeerScanQr, @NonNull TextView btnQuickAmt100,
      @NonNull TextView btnQuickAmt200, @NonNull TextView btnQuickAmt50,
      @NonNull MaterialButton btnRenewCycleMinus, @NonNull MaterialButton btnRenewCyclePlus,
      @NonNull MaterialButton btnVerifyRecipient, @NonNull MaterialCardView cardPeerStep2,
      @NonNull TextInputEditText etLookupIdentifier, @NonNull TextInputEditText etPeerVoucherCode,
      @NonNull TextInputEditText etTransferAmount, @NonNull LinearLayout heroPeerHeader,
      @NonNull LinearLayout layoutLookupInputRow, @NonNull LinearLayout layoutLookupTabsContainer,
      @NonNull LinearLayout layoutOpRenewForm, @NonNull LinearLayout layoutOpTransferForm,
      @NonNull LinearLayout layoutOpVoucherForm, @NonNull LinearLayout layoutPeerBody,
      @NonNull LinearLayout layoutPeerContentRoot, @NonNull LinearLayout layoutPeerMyIdPill,
      @NonNull LinearLayout layoutRenewEnabledBody,
      @NonNull LinearLayout layoutVerifiedRecipientCard,
      @NonNull RecyclerView rvPeerOperationsHistory, @NonNull ShimmerFrameLayout shimmerPeer,
      @NonNull SwipeRefreshLayout swipeRefreshPeer, @NonNull TextView tabLookupContract,
      @NonNull TextView tabLookupId, @NonNull TextView tabLookupPhone,
      @NonNull TextView tabOpRenew, @NonNull TextView tabOpTransfer, @NonNull TextView tabOpVoucher,
      @NonNull TextInputLayout tilLookupIdentifier, @NonNull TextView tvLookupError,
      @NonNull TextView tvPeerMyIdPill, @NonNull TextView tvPeerNoHistory,
      @NonNull TextView tvPeerWalletPill, @NonNull TextView tvRecipientDisplayName,
      @NonNull TextView tvRecipientPlanSummary, @NonNull TextView tvRenewBlockedReason,
      @NonNull TextView tvRenewCostBreakdown, @NonNull TextView tvRenewCyclesCount,
      @NonNull TextView tvRenewLimitHint, @NonNull TextView tvSingleLookupMethodBadge,
      @NonNull TextView tvTransferBreakdown, @NonNull TextView tvTransferLimitsHint,
      @NonNull TextView tvVoucherLimitHint) {
    // Each parameter is copied into the field of the same name. Many neighbouring parameters share
    // a type, such as the long run of TextView ones, so the compiler cannot catch a call that
    // passes two of them swapped.
    this.rootView = rootView;
    this.btnChangeRecipient = btnChangeRecipient;
    this.btnExecuteRenew = btnExecuteRenew;
    this.btnExecuteTransfer = btnExecuteTransfer;
    this.btnExecuteVoucher = btnExecuteVoucher;
    this.btnPeerBack = btnPeerBack;
    this.btnPeerPasteVoucher = btnPeerPasteVoucher;
    this.btnPeerScanQr = btnPeerScanQr;
    this.btnQuickAmt100 = btnQuickAmt100;
    this.btnQuickAmt200 = btnQuickAmt200;
    this.btnQuickAmt50 = btnQuickAmt50;
    this.btnRenewCycleMinus = btnRenewCycleMinus;
    this.btnRenewCyclePlus = btnRenewCyclePlus;
    this.btnVerifyRecipient = btnVerifyRecipient;
    this.cardPeerStep2 = cardPeerStep2;
    this.etLookupIdentifier = etLookupIdentifier;
    this.etPeerVoucherCode = etPeerVoucherCode;
    this.etTransferAmount = etTransferAmount;
    this.heroPeerHeader = heroPeerHeader;
    this.layoutLookupInputRow = layoutLookupInputRow;
    this.layoutLookupTabsContainer = layoutLookupTabsContainer;
    this.layoutOpRenewForm = layoutOpRenewForm;
    this.layoutOpTransferForm = layoutOpTransferForm;
    this.layoutOpVoucherForm = layoutOpVoucherForm;
    this.layoutPeerBody = layoutPeerBody;
    this.layoutPeerContentRoot = layoutPeerContentRoot;
    this.layoutPeerMyIdPill = layoutPeerMyIdPill;
    this.layoutRenewEnabledBody = layoutRenewEnabledBody;
    this.layoutVerifiedRecipientCard = layoutVerifiedRecipientCard;
    this.rvPeerOperationsHistory = rvPeerOperationsHistory;
    this.shimmerPeer = shimmerPeer;
    this.swipeRefreshPeer = swipeRefreshPeer;
    this.tabLookupContract = tabLookupContract;
    this.tabLookupId = tabLookupId;
    this.tabLookupPhone = tabLookupPhone;
    this.tabOpRenew = tabOpRenew;
    this.tabOpTransfer = tabOpTransfer;
    this.tabOpVoucher = tabOpVoucher;
    this.tilLookupIdentifier = tilLookupIdentifier;
    this.tvLookupError = tvLookupError;
    this.tvPeerMyIdPill = tvPeerMyIdPill;
    this.tvPeerNoHistory = tvPeerNoHistory;
    this.tvPeerWalletPill = tvPeerWalletPill;
    this.tvRecipientDisplayName = tvRecipientDisplayName;
    this.tvRecipientPlanSummary = tvRecipientPlanSummary;
    this.tvRenewBlockedReason = tvRenewBlockedReason;
    this.tvRenewCostBreakdown = tvRenewCostBreakdown;
    this.tvRenewCyclesCount = tvRenewCyclesCount;
    this.tvRenewLimitHint = tvRenewLimitHint;
    this.tvSingleLookupMethodBadge = tvSingleLookupMethodBadge;
    this.tvTransferBreakdown = tvTransferBreakdown;
    this.tvTransferLimitsHint = tvTransferLimitsHint;
    this.tvVoucherLimitHint = tvVoucherLimitHint;
  }

  /**
   * Returns the root stored by the constructor, which is the CoordinatorLayout that bind was
   * given; the ViewBinding interface requires this method.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false. With no parent, LayoutInflater has
   * nothing to build LayoutParams against, so the root's layout_ attributes are not turned into
   * LayoutParams.
   */
  @NonNull
  public static ActivityPeerOperationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Builds the tree, adds it to parent when asked, then binds it. A null parent is accepted only
   * when attachToParent is false.
   */
  @NonNull
  public static ActivityPeerOperationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attachToRoot false. The parent is still passed so the inflater can
    // build LayoutParams suited to it, and the returned View is the layout's own root rather than
    // the parent, which is what bind and its CoordinatorLayout cast expect.
    View root = inflater.inflate(R.layout.activity_peer_operations, parent, false);
    // Attaching is done by hand after inflation. If attachToParent is true while parent is null,
    // the addView call below throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing, the exception is thrown after the
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on a tree that is already inflated and checks the 52 required child ids one by one.
   * rootView itself must be a CoordinatorLayout, or the cast before construction throws
   * ClassCastException. bind neither attaches rootView anywhere nor changes its parent.
   */
  @NonNull
  public static ActivityPeerOperationsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The labeled block gives bind two exits: the return at its end when every lookup succeeds, or
    // a break to the code after the block, which can be reached no other way. Each step writes its
    // id into id before the lookup, so after a break the variable still names the failed one. For
    // example, if btnChangeRecipient is found and btnExecuteRenew is not, id equals
    // R.id.btnExecuteRenew when control leaves the block.
    missingId: {
      // findChildViewById is generic, so the cast to the local's type happens at this assignment.
      // A view with this id but of another class therefore fails with ClassCastException rather
      // than yielding null.
      id = R.id.btnChangeRecipient;
      MaterialButton btnChangeRecipient = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeRecipient == null) {
        break missingId;
      }

      id = R.id.btnExecuteRenew;
      MaterialButton btnExecuteRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnExecuteRenew == null) {
        break missingId;
      }

      id = R.id.btnExecuteTransfer;
      MaterialButton btnExecuteTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnExecuteTransfer == null) {
        break missingId;
      }

      id = R.id.btnExecuteVoucher;
      MaterialButton btnExecuteVoucher = ViewBindings.findChildViewById(rootView, id);
      if (btnExecuteVoucher == null) {
        break missingId;
      }

      id = R.id.btnPeerBack;
      ImageView btnPeerBack = ViewBindings.findChildViewById(rootView, id);
      if (btnPeerBack == null) {
        break missingId;
      }

      id = R.id.btnPeerPasteVoucher;
      ImageButton btnPeerPasteVoucher = ViewBindings.findChildViewById(rootView, id);
      if (btnPeerPasteVoucher == null) {
        break missingId;
      }

      id = R.id.btnPeerScanQr;
      ImageButton btnPeerScanQr = ViewBindings.findChildViewById(rootView, id);
      if (btnPeerScanQr == null) {
        break missingId;
      }

      // The lookups run in character order of the field names, so the id ending in 100 is checked
      // before those ending in 200 and 50. If both btnQuickAmt50 and btnQuickAmt100 were missing,
      // the message would name btnQuickAmt100.
      id = R.id.btnQuickAmt100;
      TextView btnQuickAmt100 = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickAmt100 == null) {
        break missingId;
      }

      id = R.id.btnQuickAmt200;
      TextView btnQuickAmt200 = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickAmt200 == null) {
        break missingId;
      }

      id = R.id.btnQuickAmt50;
      TextView btnQuickAmt50 = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickAmt50 == null) {
        break missingId;
      }

      id = R.id.btnRenewCycleMinus;
      MaterialButton btnRenewCycleMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnRenewCycleMinus == null) {
        break missingId;
      }

      id = R.id.btnRenewCyclePlus;
      MaterialButton btnRenewCyclePlus = ViewBindings.findChildViewById(rootView, id);
      if (btnRenewCyclePlus == null) {
        break missingId;
      }

      id = R.id.btnVerifyRecipient;
      MaterialButton btnVerifyRecipient = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyRecipient == null) {
        break missingId;
      }

      id = R.id.cardPeerStep2;
      MaterialCardView cardPeerStep2 = ViewBindings.findChildViewById(rootView, id);
      if (cardPeerStep2 == null) {
        break missingId;
      }

      id = R.id.etLookupIdentifier;
      TextInputEditText etLookupIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (etLookupIdentifier == null) {
        break missingId;
      }

      id = R.id.etPeerVoucherCode;
      TextInputEditText etPeerVoucherCode = ViewBindings.findChildViewById(rootView, id);
      if (etPeerVoucherCode == null) {
        break missingId;
      }

      id = R.id.etTransferAmount;
      TextInputEditText etTransferAmount = ViewBindings.findChildViewById(rootView, id);
      if (etTransferAmount == null) {
        break missingId;
      }

      id = R.id.heroPeerHeader;
      LinearLayout heroPeerHeader = ViewBindings.findChildViewById(rootView, id);
      if (heroPeerHeader == null) {
        break missingId;
      }

      id = R.id.layoutLookupInputRow;
      LinearLayout layoutLookupInputRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutLookupInputRow == null) {
        break missingId;
      }

      id = R.id.layoutLookupTabsContainer;
      LinearLayout layoutLookupTabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutLookupTabsContainer == null) {
        break missingId;
      }

      id = R.id.layoutOpRenewForm;
      LinearLayout layoutOpRenewForm = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpRenewForm == null) {
        break missingId;
      }

      id = R.id.layoutOpTransferForm;
      LinearLayout layoutOpTransferForm = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpTransferForm == null) {
        break missingId;
      }

      id = R.id.layoutOpVoucherForm;
      LinearLayout layoutOpVoucherForm = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpVoucherForm == null) {
        break missingId;
      }

      id = R.id.layoutPeerBody;
      LinearLayout layoutPeerBody = ViewBindings.findChildViewById(rootView, id);
      if (layoutPeerBody == null) {
        break missingId;
      }

      id = R.id.layoutPeerContentRoot;
      LinearLayout layoutPeerContentRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutPeerContentRoot == null) {
        break missingId;
      }

      id = R.id.layoutPeerMyIdPill;
      LinearLayout layoutPeerMyIdPill = ViewBindings.findChildViewById(rootView, id);
      if (layoutPeerMyIdPill == null) {
        break missingId;
      }

      id = R.id.layoutRenewEnabledBody;
      LinearLayout layoutRenewEnabledBody = ViewBindings.findChildViewById(rootView, id);
      if (layoutRenewEnabledBody == null) {
        break missingId;
      }

      id = R.id.layoutVerifiedRecipientCard;
      LinearLayout layoutVerifiedRecipientCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutVerifiedRecipientCard == null) {
        break missingId;
      }

      // Each check runs only after every earlier one has passed. A failure reported at this lookup
      // therefore means all 28 lookups before it succeeded.
      id = R.id.rvPeerOperationsHistory;
      RecyclerView rvPeerOperationsHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvPeerOperationsHistory == null) {
        break missingId;
      }

      id = R.id.shimmerPeer;
      ShimmerFrameLayout shimmerPeer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerPeer == null) {
        break missingId;
      }

      id = R.id.swipeRefreshPeer;
      SwipeRefreshLayout swipeRefreshPeer = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshPeer == null) {
        break missingId;
      }

      id = R.id.tabLookupContract;
      TextView tabLookupContract = ViewBindings.findChildViewById(rootView, id);
      if (tabLookupContract == null) {
        break missingId;
      }

      id = R.id.tabLookupId;
      TextView tabLookupId = ViewBindings.findChildViewById(rootView, id);
      if (tabLookupId == null) {
        break missingId;
      }

      id = R.id.tabLookupPhone;
      TextView tabLookupPhone = ViewBindings.findChildViewById(rootView, id);
      if (tabLookupPhone == null) {
        break missingId;
      }

      id = R.id.tabOpRenew;
      TextView tabOpRenew = ViewBindings.findChildViewById(rootView, id);
      if (tabOpRenew == null) {
        break missingId;
      }

      id = R.id.tabOpTransfer;
      TextView tabOpTransfer = ViewBindings.findChildViewById(rootView, id);
      if (tabOpTransfer == null) {
        break missingId;
      }

      id = R.id.tabOpVoucher;
      TextView tabOpVoucher = ViewBindings.findChildViewById(rootView, id);
      if (tabOpVoucher == null) {
        break missingId;
      }

      // Located by its own id, independently of etLookupIdentifier checked earlier, so a tree that
      // contains that edit text but not this layout still fails here.
      id = R.id.tilLookupIdentifier;
      TextInputLayout tilLookupIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (tilLookupIdentifier == null) {
        break missingId;
      }

      id = R.id.tvLookupError;
      TextView tvLookupError = ViewBindings.findChildViewById(rootView, id);
      if (tvLookupError == null) {
        break missingId;
      }

      id = R.id.tvPeerMyIdPill;
      TextView tvPeerMyIdPill = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerMyIdPill == null) {
        break missingId;
      }

      id = R.id.tvPeerNoHistory;
      TextView tvPeerNoHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerNoHistory == null) {
        break missingId;
      }

      id = R.id.tvPeerWalletPill;
      TextView tvPeerWalletPill = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerWalletPill == null) {
        break missingId;
      }

      id = R.id.tvRecipientDisplayName;
      TextView tvRecipientDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipientDisplayName == null) {
        break missingId;
      }

      id = R.id.tvRecipientPlanSummary;
      TextView tvRecipientPlanSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipientPlanSummary == null) {
        break missingId;
      }

      id = R.id.tvRenewBlockedReason;
      TextView tvRenewBlockedReason = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewBlockedReason == null) {
        break missingId;
      }

      id = R.id.tvRenewCostBreakdown;
      TextView tvRenewCostBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewCostBreakdown == null) {
        break missingId;
      }

      id = R.id.tvRenewCyclesCount;
      TextView tvRenewCyclesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewCyclesCount == null) {
        break missingId;
      }

      id = R.id.tvRenewLimitHint;
      TextView tvRenewLimitHint = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewLimitHint == null) {
        break missingId;
      }

      id = R.id.tvSingleLookupMethodBadge;
      TextView tvSingleLookupMethodBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSingleLookupMethodBadge == null) {
        break missingId;
      }

      id = R.id.tvTransferBreakdown;
      TextView tvTransferBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferBreakdown == null) {
        break missingId;
      }

      id = R.id.tvTransferLimitsHint;
      TextView tvTransferLimitsHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferLimitsHint == null) {
        break missingId;
      }

      // Last of the 52 checks; passing it is the only way to reach the constructor call below.
      id = R.id.tvVoucherLimitHint;
      TextView tvVoucherLimitHint = ViewBindings.findChildViewById(rootView, id);
      if (tvVoucherLimitHint == null) {
        break missingId;
      }

      // Arguments are positional and must follow the constructor's parameter order exactly. The
      // cast needs a CoordinatorLayout root, so any other root class throws ClassCastException
      // here, after every child lookup has already succeeded.
      return new ActivityPeerOperationsBinding((CoordinatorLayout) rootView, btnChangeRecipient,
          btnExecuteRenew, btnExecuteTransfer, btnExecuteVoucher, btnPeerBack,
          btnPeerPasteVoucher, btnPeerScanQr, btnQuickAmt100, btnQuickAmt200, btnQuickAmt50,
          btnRenewCycleMinus, btnRenewCyclePlus, btnVerifyRecipient, cardPeerStep2,
          etLookupIdentifier, etPeerVoucherCode, etTransferAmount, heroPeerHeader,
          layoutLookupInputRow, layoutLookupTabsContainer, layoutOpRenewForm,
          layoutOpTransferForm, layoutOpVoucherForm, layoutPeerBody, layoutPeerContentRoot,
          layoutPeerMyIdPill, layoutRenewEnabledBody, layoutVerifiedRecipientCard,
          rvPeerOperationsHistory, shimmerPeer, swipeRefreshPeer, tabLookupContract, tabLookupId,
          tabLookupPhone, tabOpRenew, tabOpTransfer, tabOpVoucher, tilLookupIdentifier,
          tvLookupError, tvPeerMyIdPill, tvPeerNoHistory, tvPeerWalletPill, tvRecipientDisplayName,
          tvRecipientPlanSummary, tvRenewBlockedReason, tvRenewCostBreakdown, tvRenewCyclesCount,
          tvRenewLimitHint, tvSingleLookupMethodBadge, tvTransferBreakdown, tvTransferLimitsHint,
          tvVoucherLimitHint);
    }
    // getResourceName gives the full name in package:type/entry form, for example
    // "com.elnonix.app:id/btnPeerBack". That is easier to trace in a crash log than the raw
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, with id still holding the failing lookup. The exception
    // propagates out of bind and out of both inflate methods, so a caller never receives a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
