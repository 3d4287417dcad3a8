/*
 * Turns the bottom_sheet_renewal_options layout into a typed holder of its views. Callers either
 * inflate the layout through one of the two inflate methods or pass an already inflated root to
 * bind. Both paths end in bind, which looks up each required child by resource id in a fixed order
 * and stops at the first id it cannot find, throwing an exception that carries that id's resource
 * name. Only when every lookup succeeds does it call the private constructor, which stores the
 * root and each child in a final field. The object holds no other state, and getRoot returns the
 * root so callers can place it in the UI.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnonix.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding so code written against that interface can reach the root through
 * getRoot. Each reference is final and set once, so an instance always points at the views found
 * during one bind call, while the views themselves stay mutable.
 */
public final class BottomSheetRenewalOptionsBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy. The root view must be a NestedScrollView, because it is cast
   * to that type when the constructor is called, and any other type fails there with
   * ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Every public field from here down is non-null once bind returns, because bind throws instead
   * of passing a missing child. Callers can therefore dereference them without checks, as long as
   * the layout keeps each view under exactly these ids.
   */
  @NonNull
  public final TextView btnCancelRenewal;

  /**
   * Declared as MaterialButton, so the view under btnConfirmRenewal must be a MaterialButton or a
   * subclass of it. A plain Button under that id would fail the cast at its lookup in bind.
   */
  @NonNull
  public final MaterialButton btnConfirmRenewal;

  @NonNull
  public final TextView btnModeLumpSum;

  @NonNull
  public final TextView btnModeQueued;

  /**
   * Typed as ImageButton, unlike the other btn fields, which are TextView, so its lookup in bind
   * expects that class.
   */
  @NonNull
  public final ImageButton btnPasteRenewalVoucher;

  @NonNull
  public final TextView btnTabDeferred;

  @NonNull
  public final TextView btnTabInstant;

  @NonNull
  public final TextView btnTabVoucher;

  /**
   * The chipCycle fields appear in the order 1, 12, 2, 3, 6, which is sorted by name text rather
   * than by number. The constructor and bind use the same order.
   */
  @NonNull
  public final TextView chipCycle1;

  @NonNull
  public final TextView chipCycle12;

  @NonNull
  public final TextView chipCycle2;

  @NonNull
  public final TextView chipCycle3;

  @NonNull
  public final TextView chipCycle6;

  /**
   * Bound independently of tilRenewalVoucherCode. bind looks each one up by id on its own and does
   * not check that one sits inside the other.
   */
  @NonNull
  public final TextInputEditText etRenewalVoucherCode;

  @NonNull
  public final LinearLayout layoutCyclesContainer;

  @NonNull
  public final LinearLayout layoutDeferredDetails;

  @NonNull
  public final LinearLayout layoutInstantCycles;

  @NonNull
  public final LinearLayout layoutInstantTaxLines;

  @NonNull
  public final LinearLayout layoutInsufficientDeficit;

  @NonNull
  public final LinearLayout layoutMultiCycleMode;

  @NonNull
  public final LinearLayout layoutOfferBanner;

  @NonNull
  public final LinearLayout layoutOfferReward;

  @NonNull
  public final LinearLayout layoutPaymentMethodTabs;

  @NonNull
  public final LinearLayout layoutSufficientBalance;

  @NonNull
  public final LinearLayout layoutVoucherRecharge;

  /**
   * The row fields are typed RelativeLayout. If a row's element type changes in the layout, the
   * declared type here and the local type in bind must change with it, or the lookup cast fails.
   */
  @NonNull
  public final RelativeLayout rowDeferredFee;

  @NonNull
  public final RelativeLayout rowDeferredTax;

  @NonNull
  public final RelativeLayout rowDeferredTotalCost;

  @NonNull
  public final RelativeLayout rowInstantSubtotal;

  @NonNull
  public final RelativeLayout rowInstantTax;

  @NonNull
  public final RelativeLayout rowOfferDiscount;

  @NonNull
  public final TextInputLayout tilRenewalVoucherCode;

  @NonNull
  public final TextView tvAvailableBalanceSufficient;

  @NonNull
  public final TextView tvDeferredBasePrice;

  @NonNull
  public final TextView tvDeferredDueDate;

  @NonNull
  public final TextView tvDeferredFeeAmount;

  @NonNull
  public final TextView tvDeferredFeeLabel;

  @NonNull
  public final TextView tvDeferredPaidUpfront;

  @NonNull
  public final TextView tvDeferredRemainingDebt;

  @NonNull
  public final TextView tvDeferredTaxAmount;

  @NonNull
  public final TextView tvDeferredTaxLabel;

  @NonNull
  public final TextView tvDeferredTotalCost;

  @NonNull
  public final TextView tvDeficitCurrentBalance;

  @NonNull
  public final TextView tvDeficitPlanCost;

  @NonNull
  public final TextView tvInstantOfferDiscount;

  @NonNull
  public final TextView tvInstantSubtotal;

  @NonNull
  public final TextView tvInstantTaxAmount;

  @NonNull
  public final TextView tvInstantTaxLabel;

  @NonNull
  public final TextView tvInstantTotalCost;

  @NonNull
  public final TextView tvLumpSumPreview;

  @NonNull
  public final TextView tvOfferBadge;

  @NonNull
  public final TextView tvOfferDescription;

  @NonNull
  public final TextView tvOfferReward;

  @NonNull
  public final TextView tvOfferTitle;

  @NonNull
  public final TextView tvOfferUsage;

  @NonNull
  public final TextView tvRenewPlanBasePrice;

  @NonNull
  public final TextView tvRenewPlanName;

  @NonNull
  public final TextView tvRenewPlanTaxHint;

  @NonNull
  public final TextView tvRenewalShortageAmount;

  /**
   * Private, so instances come only from bind, which has already made sure every argument is
   * non-null. Parameters are positional and sorted by name, and most share the TextView type.
   * Reordering them without reordering the call in bind would still compile but would store views
   * in the wrong fields.
   */
  private BottomSheetRenewalOptionsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView btnCancelRenewal, @NonNull MaterialButton btnConfirmRenewal,
      @NonNull TextView btnModeLumpSum, @NonNull TextView btnModeQueued,
      @NonNull ImageButton btnPasteRenewalVoucher, @NonNull TextView btnTabDeferred,
      @NonNull TextView btnTabInstant, @NonNull TextView btnTabVoucher, @NonNull TextView chipCycle1,
      @NonNull TextView chipCycle12, @NonNull TextView chipCycle2, @NonNull TextView chipCycle3,
      @NonNull TextView chipCycle6, @NonNull TextInputEditText etRenewalVoucherCode,
      @NonNull LinearLayout layoutCyclesContainer, @NonNull LinearLayout layoutDeferredDetails,
      @NonNull LinearLayout layoutInstantCycles, @NonNull LinearLayout layoutInstantTaxLines,
      @NonNull LinearLayout layoutInsufficientDeficit, @NonNull LinearLayout layoutMultiCycleMode,
      @NonNull LinearLayout layoutOfferBanner, @NonNull LinearLayout layoutOfferReward,
      @NonNull LinearLayout layoutPaymentMethodTabs, @NonNull LinearLayout layoutSufficientBalance,
      @NonNull LinearLayout layoutVoucherRecharge, @NonNull RelativeLayout rowDeferredFee,
      @NonNull RelativeLayout rowDeferredTax, @NonNull RelativeLayout rowDeferredTotalCost,
      @NonNull RelativeLayout rowInstantSubtotal, @NonNull RelativeLayout rowInstantTax,
      @NonNull RelativeLayout rowOfferDiscount, @NonNull TextInputLayout tilRenewalVoucherCode,
      @NonNull TextView tvAvailableBalanceSufficient, @NonNull TextView tvDeferredBasePrice,
      @NonNull TextView tvDeferredDueDate, @NonNull TextView tvDeferredFeeAmount,
      @NonNull TextView tvDeferredFeeLabel, @NonNull TextView tvDeferredPaidUpfront,
      @NonNull TextView tvDeferredRemainingDebt, @NonNull TextView tvDeferredTaxAmount,
      @NonNull TextView tvDeferredTaxLabel, @NonNull TextView tvDeferredTotalCost,
      @NonNull TextView tvDeficitCurrentBalance, @NonNull TextView tvDeficitPlanCost,
      @NonNull TextView tvInstantOfferDiscount, @NonNull TextView tvInstantSubtotal,
      @NonNull TextView tvInstantTaxAmount, @NonNull TextView tvInstantTaxLabel,
      @NonNull TextView tvInstantTotalCost, @NonNull TextView tvLumpSumPreview,
      @NonNull TextView tvOfferBadge, @NonNull TextView tvOfferDescription,
      @NonNull TextView tvOfferReward, @NonNull TextView tvOfferTitle,
      @NonNull TextView tvOfferUsage, @NonNull TextView tvRenewPlanBasePrice,
      @NonNull TextView tvRenewPlanName, @NonNull TextView tvRenewPlanTaxHint,
      @NonNull TextView tvRenewalShortageAmount) {
    // Plain assignments with no checks. Nullness is enforced by bind before this point, not here.
    this.rootView = rootView;
    this.btnCancelRenewal = btnCancelRenewal;
    this.btnConfirmRenewal = btnConfirmRenewal;
    this.btnModeLumpSum = btnModeLumpSum;
    this.btnModeQueued = btnModeQueued;
    this.btnPasteRenewalVoucher = btnPasteRenewalVoucher;
    this.btnTabDeferred = btnTabDeferred;
    this.btnTabInstant = btnTabInstant;
    this.btnTabVoucher = btnTabVoucher;
    this.chipCycle1 = chipCycle1;
    this.chipCycle12 = chipCycle12;
    this.chipCycle2 = chipCycle2;
    this.chipCycle3 = chipCycle3;
    this.chipCycle6 = chipCycle6;
    this.etRenewalVoucherCode = etRenewalVoucherCode;
    this.layoutCyclesContainer = layoutCyclesContainer;
    this.layoutDeferredDetails = layoutDeferredDetails;
    this.layoutInstantCycles = layoutInstantCycles;
    this.layoutInstantTaxLines = layoutInstantTaxLines;
    this.layoutInsufficientDeficit = layoutInsufficientDeficit;
    this.layoutMultiCycleMode = layoutMultiCycleMode;
    this.layoutOfferBanner = layoutOfferBanner;
    this.layoutOfferReward = layoutOfferReward;
    this.layoutPaymentMethodTabs = layoutPaymentMethodTabs;
    this.layoutSufficientBalance = layoutSufficientBalance;
    this.layoutVoucherRecharge = layoutVoucherRecharge;
    this.rowDeferredFee = rowDeferredFee;
    this.rowDeferredTax = rowDeferredTax;
    this.rowDeferredTotalCost = rowDeferredTotalCost;
    this.rowInstantSubtotal = rowInstantSubtotal;
    this.rowInstantTax = rowInstantTax;
    this.rowOfferDiscount = rowOfferDiscount;
    this.tilRenewalVoucherCode = tilRenewalVoucherCode;
    this.tvAvailableBalanceSufficient = tvAvailableBalanceSufficient;
    this.tvDeferredBasePrice = tvDeferredBasePrice;
    this.tvDeferredDueDate = tvDeferredDueDate;
    this.tvDeferredFeeAmount = tvDeferredFeeAmount;
    this.tvDeferredFeeLabel = tvDeferredFeeLabel;
    this.tvDeferredPaidUpfront = tvDeferredPaidUpfront;
    this.tvDeferredRemainingDebt = tvDeferredRemainingDebt;
    this.tvDeferredTaxAmount = tvDeferredTaxAmount;
    this.tvDeferredTaxLabel = tvDeferredTaxLabel;
    this.tvDeferredTotalCost = tvDeferredTotalCost;
    this.tvDeficitCurrentBalance = tvDeficitCurrentBalance;
    this.tvDeficitPlanCost = tvDeficitPlanCost;
    this.tvInstantOfferDiscount = tvInstantOfferDiscount;
    this.tvInstantSubtotal = tvInstantSubtotal;
    this.tvInstantTaxAmount = tvInstantTaxAmount;
    this.tvInstantTaxLabel = tvInstantTaxLabel;
    this.tvInstantTotalCost = tvInstantTotalCost;
    this.tvLumpSumPreview = tvLumpSumPreview;
    this.tvOfferBadge = tvOfferBadge;
    this.tvOfferDescription = tvOfferDescription;
    this.tvOfferReward = tvOfferReward;
    this.tvOfferTitle = tvOfferTitle;
    this.tvOfferUsage = tvOfferUsage;
    this.tvRenewPlanBasePrice = tvRenewPlanBasePrice;
    this.tvRenewPlanName = tvRenewPlanName;
    this.tvRenewPlanTaxHint = tvRenewPlanTaxHint;
    this.tvRenewalShortageAmount = tvRenewalShortageAmount;
  }

  /**
   * Returns the same view that bind received, typed as NestedScrollView instead of View so callers
   * need no cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent by delegating with parent null and attachToParent false. The returned
   * root gets no layout params from a container and is not attached anywhere.
   */
  @NonNull
  public static BottomSheetRenewalOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. A non-null parent is used only so the inflater can build the
   * root's layout params; attaching happens separately below. attachToParent true requires a
   * non-null parent, because that branch calls parent.addView.
   */
  @NonNull
  public static BottomSheetRenewalOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the return value the layout's own root. With true, the inflater
    // would return parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.bottom_sheet_renewal_options, parent, false);
    if (attachToParent) {
      // Added after inflation but before binding. If bind then throws, the root stays attached to
      // parent.
      parent.addView(root);
    }
    // bind receives the inflated root in both cases, so the same lookups and the same error apply
    // whether or not the view was attached.
    return bind(root);
  }

  /**
   * Binds an already inflated view. Each child is fetched with ViewBindings.findChildViewById,
   * which searches the views below rootView and returns null when none has the id. The generic
   * result is cast to the declared local type at each assignment, so a view of the wrong class
   * fails with ClassCastException rather than with the missing-id error.
   */
  @NonNull
  public static BottomSheetRenewalOptionsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. It is assigned before each lookup so that, after a break, it
    // still holds the id that was not found.
    int id;
    // Labeled block used as an early exit. A failed lookup breaks to the code after the block, and
    // full success returns from inside it, so the code after the block runs only on failure.
    missingId: {
      // Lookups run in the same sorted order as the fields, so when several ids are missing only
      // the first in that order is reported. For example, if both chipCycle3 and tvOfferBadge are
      // absent, the error names chipCycle3.
      id = R.id.btnCancelRenewal;
      TextView btnCancelRenewal = ViewBindings.findChildViewById(rootView, id);
      // A null means no view below rootView has this id. The sequence never continues past a miss,
      // so the remaining views are not looked up at all.
      if (btnCancelRenewal == null) {
        break missingId;
      }

      id = R.id.btnConfirmRenewal;
      MaterialButton btnConfirmRenewal = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmRenewal == null) {
        break missingId;
      }

      id = R.id.btnModeLumpSum;
      TextView btnModeLumpSum = ViewBindings.findChildViewById(rootView, id);
      if (btnModeLumpSum == null) {
        break missingId;
      }

      id = R.id.btnModeQueued;
      TextView btnModeQueued = ViewBindings.findChildViewById(rootView, id);
      if (btnModeQueued == null) {
        break missingId;
      }

      id = R.id.btnPasteRenewalVoucher;
      ImageButton btnPasteRenewalVoucher = ViewBindings.findChildViewById(rootView, id);
      if (btnPasteRenewalVoucher == null) {
        break missingId;
      }

      id = R.id.btnTabDeferred;
      TextView btnTabDeferred = ViewBindings.findChildViewById(rootView, id);
      if (btnTabDeferred == null) {
        break missingId;
      }

      id = R.id.btnTabInstant;
      TextView btnTabInstant = ViewBindings.findChildViewById(rootView, id);
      if (btnTabInstant == null) {
        break missingId;
      }

      id = R.id.btnTabVoucher;
      TextView btnTabVoucher = ViewBindings.findChildViewById(rootView, id);
      if (btnTabVoucher == null) {
        break missingId;
      }

      id = R.id.chipCycle1;
      TextView chipCycle1 = ViewBindings.findChildViewById(rootView, id);
      if (chipCycle1 == null) {
        break missingId;
      }

      id = R.id.chipCycle12;
      TextView chipCycle12 = ViewBindings.findChildViewById(rootView, id);
      if (chipCycle12 == null) {
        break missingId;
      }

      id = R.id.chipCycle2;
      TextView chipCycle2 = ViewBindings.findChildViewById(rootView, id);
      if (chipCycle2 == null) {
        break missingId;
      }

      id = R.id.chipCycle3;
      TextView chipCycle3 = ViewBindings.findChildViewById(rootView, id);
      if (chipCycle3 == null) {
        break missingId;
      }

      id = R.id.chipCycle6;
      TextView chipCycle6 = ViewBindings.findChildViewById(rootView, id);
      if (chipCycle6 == null) {
        break missingId;
      }

      // The local is typed TextInputEditText, so a plain EditText under this id would be found but
      // would fail the cast into it.
      id = R.id.etRenewalVoucherCode;
      TextInputEditText etRenewalVoucherCode = ViewBindings.findChildViewById(rootView, id);
      if (etRenewalVoucherCode == null) {
        break missingId;
      }

      // Container views are fetched the same way as leaf views. bind does not check nesting, so
      // any of these may sit anywhere under rootView.
      id = R.id.layoutCyclesContainer;
      LinearLayout layoutCyclesContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutCyclesContainer == null) {
        break missingId;
      }

      id = R.id.layoutDeferredDetails;
      LinearLayout layoutDeferredDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeferredDetails == null) {
        break missingId;
      }

      id = R.id.layoutInstantCycles;
      LinearLayout layoutInstantCycles = ViewBindings.findChildViewById(rootView, id);
      if (layoutInstantCycles == null) {
        break missingId;
      }

      id = R.id.layoutInstantTaxLines;
      LinearLayout layoutInstantTaxLines = ViewBindings.findChildViewById(rootView, id);
      if (layoutInstantTaxLines == null) {
        break missingId;
      }

      id = R.id.layoutInsufficientDeficit;
      LinearLayout layoutInsufficientDeficit = ViewBindings.findChildViewById(rootView, id);
      if (layoutInsufficientDeficit == null) {
        break missingId;
      }

      id = R.id.layoutMultiCycleMode;
      LinearLayout layoutMultiCycleMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutMultiCycleMode == null) {
        break missingId;
      }

      id = R.id.layoutOfferBanner;
      LinearLayout layoutOfferBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutOfferBanner == null) {
        break missingId;
      }

      id = R.id.layoutOfferReward;
      LinearLayout layoutOfferReward = ViewBindings.findChildViewById(rootView, id);
      if (layoutOfferReward == null) {
        break missingId;
      }

      id = R.id.layoutPaymentMethodTabs;
      LinearLayout layoutPaymentMethodTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymentMethodTabs == null) {
        break missingId;
      }

      id = R.id.layoutSufficientBalance;
      LinearLayout layoutSufficientBalance = ViewBindings.findChildViewById(rootView, id);
      if (layoutSufficientBalance == null) {
        break missingId;
      }

      id = R.id.layoutVoucherRecharge;
      LinearLayout layoutVoucherRecharge = ViewBindings.findChildViewById(rootView, id);
      if (layoutVoucherRecharge == null) {
        break missingId;
      }

      id = R.id.rowDeferredFee;
      RelativeLayout rowDeferredFee = ViewBindings.findChildViewById(rootView, id);
      if (rowDeferredFee == null) {
        break missingId;
      }

      id = R.id.rowDeferredTax;
      RelativeLayout rowDeferredTax = ViewBindings.findChildViewById(rootView, id);
      if (rowDeferredTax == null) {
        break missingId;
      }

      id = R.id.rowDeferredTotalCost;
      RelativeLayout rowDeferredTotalCost = ViewBindings.findChildViewById(rootView, id);
      if (rowDeferredTotalCost == null) {
        break missingId;
      }

      id = R.id.rowInstantSubtotal;
      RelativeLayout rowInstantSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (rowInstantSubtotal == null) {
        break missingId;
      }

      id = R.id.rowInstantTax;
      RelativeLayout rowInstantTax = ViewBindings.findChildViewById(rootView, id);
      if (rowInstantTax == null) {
        break missingId;
      }

      id = R.id.rowOfferDiscount;
      RelativeLayout rowOfferDiscount = ViewBindings.findChildViewById(rootView, id);
      if (rowOfferDiscount == null) {
        break missingId;
      }

      id = R.id.tilRenewalVoucherCode;
      TextInputLayout tilRenewalVoucherCode = ViewBindings.findChildViewById(rootView, id);
      if (tilRenewalVoucherCode == null) {
        break missingId;
      }

      id = R.id.tvAvailableBalanceSufficient;
      TextView tvAvailableBalanceSufficient = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableBalanceSufficient == null) {
        break missingId;
      }

      id = R.id.tvDeferredBasePrice;
      TextView tvDeferredBasePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDeferredBasePrice == null) {
        break missingId;
      }

      id = R.id.tvDeferredDueDate;
      TextView tvDeferredDueDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDeferredDueDate == null) {
        break missingId;
      }

      id = R.id.tvDeferredFeeAmount;
      TextView tvDeferredFeeAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeferredFeeAmount == null) {
        break missingId;
      }

      id = R.id.tvDeferredFeeLabel;
      TextView tvDeferredFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeferredFeeLabel == null) {
        break missingId;
      }

      id = R.id.tvDeferredPaidUpfront;
      TextView tvDeferredPaidUpfront = ViewBindings.findChildViewById(rootView, id);
      if (tvDeferredPaidUpfront == null) {
        break missingId;
      }

      id = R.id.tvDeferredRemainingDebt;
      TextView tvDeferredRemainingDebt = ViewBindings.findChildViewById(rootView, id);
      if (tvDeferredRemainingDebt == null) {
        break missingId;
      }

      id = R.id.tvDeferredTaxAmount;
      TextView tvDeferredTaxAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeferredTaxAmount == null) {
        break missingId;
      }

      id = R.id.tvDeferredTaxLabel;
      TextView tvDeferredTaxLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeferredTaxLabel == null) {
        break missingId;
      }

      id = R.id.tvDeferredTotalCost;
      TextView tvDeferredTotalCost = ViewBindings.findChildViewById(rootView, id);
      if (tvDeferredTotalCost == null) {
        break missingId;
      }

      id = R.id.tvDeficitCurrentBalance;
      TextView tvDeficitCurrentBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvDeficitCurrentBalance == null) {
        break missingId;
      }

      id = R.id.tvDeficitPlanCost;
      TextView tvDeficitPlanCost = ViewBindings.findChildViewById(rootView, id);
      if (tvDeficitPlanCost == null) {
        break missingId;
      }

      id = R.id.tvInstantOfferDiscount;
      TextView tvInstantOfferDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvInstantOfferDiscount == null) {
        break missingId;
      }

      id = R.id.tvInstantSubtotal;
      TextView tvInstantSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (tvInstantSubtotal == null) {
        break missingId;
      }

      id = R.id.tvInstantTaxAmount;
      TextView tvInstantTaxAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvInstantTaxAmount == null) {
        break missingId;
      }

      id = R.id.tvInstantTaxLabel;
      TextView tvInstantTaxLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvInstantTaxLabel == null) {
        break missingId;
      }

      id = R.id.tvInstantTotalCost;
      TextView tvInstantTotalCost = ViewBindings.findChildViewById(rootView, id);
      if (tvInstantTotalCost == null) {
        break missingId;
      }

      id = R.id.tvLumpSumPreview;
      TextView tvLumpSumPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvLumpSumPreview == null) {
        break missingId;
      }

      id = R.id.tvOfferBadge;
      TextView tvOfferBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferBadge == null) {
        break missingId;
      }

      id = R.id.tvOfferDescription;
      TextView tvOfferDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferDescription == null) {
        break missingId;
      }

      id = R.id.tvOfferReward;
      TextView tvOfferReward = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferReward == null) {
        break missingId;
      }

      id = R.id.tvOfferTitle;
      TextView tvOfferTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferTitle == null) {
        break missingId;
      }

      id = R.id.tvOfferUsage;
      TextView tvOfferUsage = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferUsage == null) {
        break missingId;
      }

      id = R.id.tvRenewPlanBasePrice;
      TextView tvRenewPlanBasePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewPlanBasePrice == null) {
        break missingId;
      }

      id = R.id.tvRenewPlanName;
      TextView tvRenewPlanName = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewPlanName == null) {
        break missingId;
      }

      id = R.id.tvRenewPlanTaxHint;
      TextView tvRenewPlanTaxHint = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewPlanTaxHint == null) {
        break missingId;
      }

      // Last required lookup; only after it succeeds does control reach the return below.
      id = R.id.tvRenewalShortageAmount;
      TextView tvRenewalShortageAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalShortageAmount == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView here, after every child has been found. A layout with
      // a different root type therefore passes all lookups and then fails with ClassCastException
      // instead of the missing-id error. The arguments must stay in the constructor's parameter
      // order.
      return new BottomSheetRenewalOptionsBinding((NestedScrollView) rootView, btnCancelRenewal,
          btnConfirmRenewal, btnModeLumpSum, btnModeQueued, btnPasteRenewalVoucher,
          btnTabDeferred, btnTabInstant, btnTabVoucher, chipCycle1, chipCycle12, chipCycle2,
          chipCycle3, chipCycle6, etRenewalVoucherCode, layoutCyclesContainer,
          layoutDeferredDetails, layoutInstantCycles, layoutInstantTaxLines,
          layoutInsufficientDeficit, layoutMultiCycleMode, layoutOfferBanner, layoutOfferReward,
          layoutPaymentMethodTabs, layoutSufficientBalance, layoutVoucherRecharge,
          rowDeferredFee, rowDeferredTax, rowDeferredTotalCost, rowInstantSubtotal, rowInstantTax,
          rowOfferDiscount, tilRenewalVoucherCode, tvAvailableBalanceSufficient,
          tvDeferredBasePrice, tvDeferredDueDate, tvDeferredFeeAmount, tvDeferredFeeLabel,
          tvDeferredPaidUpfront, tvDeferredRemainingDebt, tvDeferredTaxAmount, tvDeferredTaxLabel,
          tvDeferredTotalCost, tvDeficitCurrentBalance, tvDeficitPlanCost, tvInstantOfferDiscount,
          tvInstantSubtotal, tvInstantTaxAmount, tvInstantTaxLabel, tvInstantTotalCost,
          tvLumpSumPreview, tvOfferBadge, tvOfferDescription, tvOfferReward, tvOfferTitle,
          tvOfferUsage, tvRenewPlanBasePrice, tvRenewPlanName, tvRenewPlanTaxHint,
          tvRenewalShortageAmount);
    }
    // Reached only through a break from the block above, with id still holding the value of the
    // failed lookup. getResourceName turns that number into the full resource name, ending in id/
    // followed by the entry, for example id/tvOfferBadge, which is easier to read in a crash
    // report than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null is what keeps every public field non-null. The
    // message is the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
