/*
 * Binds the views of the dialog_payment_selection layout to typed public fields, so the dialog
 * code can reach buttons, cards, texts and the list directly. Both inflate overloads parse the
 * layout and give its root to bind. bind looks up twenty child views by id, in the order of the
 * lookups below, and builds the holder only when every one is present. The first view that cannot
 * be found ends the process with a NullPointerException naming its resource id. The root must be a
 * MaterialCardView, or the final cast throws ClassCastException. The class keeps no state beyond
 * these references and attaches no listeners or adapters.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnonix.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class DialogPaymentSelectionBinding implements ViewBinding {
  /**
   * The outer card returned by getRoot; it is separate from the three nested card fields, each of
   * which bind finds by its own id.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Like every public field here, it is final and non-null once the binding exists, because bind
   * refuses to build an instance with any view missing.
   */
  @NonNull
  public final MaterialButton btnBackToRenew;

  @NonNull
  public final MaterialButton btnCancelPendingFawry;

  @NonNull
  public final ImageView btnCloseDialog;

  @NonNull
  public final MaterialButton btnResumePendingFawry;

  @NonNull
  public final MaterialButton btnTabManual;

  @NonNull
  public final MaterialButton btnTabOnline;

  @NonNull
  public final MaterialButton btnVerifyPendingFawry;

  @NonNull
  public final MaterialCardView cardActivePendingFawry;

  @NonNull
  public final MaterialCardView cardAutoRenewHeader;

  @NonNull
  public final MaterialCardView cardPaymentTabs;

  @NonNull
  public final LinearLayout headerActionsContainer;

  @NonNull
  public final LinearLayout layoutEmptyMethods;

  /**
   * Only the reference is held; this class sets no adapter or layout manager on the list.
   */
  @NonNull
  public final RecyclerView rvPaymentMethods;

  @NonNull
  public final TextView tvAutoRenewAmount;

  @NonNull
  public final TextView tvAutoRenewBadge;

  @NonNull
  public final TextView tvAutoRenewPlanName;

  @NonNull
  public final TextView tvDialogSubtitle;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvPendingFawryAmount;

  @NonNull
  public final TextView tvPendingFawryCode;

  /**
   * The constructor is private, so the only way to get an instance is through bind or inflate; it
   * copies the twenty checked views into fields and does nothing else.
   */
  private DialogPaymentSelectionBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnBackToRenew, @NonNull MaterialButton btnCancelPendingFawry,
      @NonNull ImageView btnCloseDialog, @NonNull MaterialButton btnResumePendingFawry,
      @NonNull MaterialButton btnTabManual, @NonNull MaterialButton btnTabOnline,
      @NonNull MaterialButton btnVerifyPendingFawry,
      @NonNull MaterialCardView cardActivePendingFawry,
      @NonNull MaterialCardView cardAutoRenewHeader, @NonNull MaterialCardView cardPaymentTabs,
      @NonNull LinearLayout headerActionsContainer, @NonNull LinearLayout layoutEmptyMethods,
      @NonNull RecyclerView rvPaymentMethods, @NonNull TextView tvAutoRenewAmount,
      @NonNull TextView tvAutoRenewBadge, @NonNull TextView tvAutoRenewPlanName,
      @NonNull TextView tvDialogSubtitle, @NonNull TextView tvDialogTitle,
      @NonNull TextView tvPendingFawryAmount, @NonNull TextView tvPendingFawryCode) {
    this.rootView = rootView;
    this.btnBackToRenew = btnBackToRenew;
    this.btnCancelPendingFawry = btnCancelPendingFawry;
    this.btnCloseDialog = btnCloseDialog;
    this.btnResumePendingFawry = btnResumePendingFawry;
    this.btnTabManual = btnTabManual;
    this.btnTabOnline = btnTabOnline;
    this.btnVerifyPendingFawry = btnVerifyPendingFawry;
    this.cardActivePendingFawry = cardActivePendingFawry;
    this.cardAutoRenewHeader = cardAutoRenewHeader;
    this.cardPaymentTabs = cardPaymentTabs;
    this.headerActionsContainer = headerActionsContainer;
    this.layoutEmptyMethods = layoutEmptyMethods;
    this.rvPaymentMethods = rvPaymentMethods;
    this.tvAutoRenewAmount = tvAutoRenewAmount;
    this.tvAutoRenewBadge = tvAutoRenewBadge;
    this.tvAutoRenewPlanName = tvAutoRenewPlanName;
    this.tvDialogSubtitle = tvDialogSubtitle;
    this.tvDialogTitle = tvDialogTitle;
    this.tvPendingFawryAmount = tvPendingFawryAmount;
    this.tvPendingFawryCode = tvPendingFawryCode;
  }

  /**
   * The covariant return type exposes the root as a MaterialCardView instead of a bare View.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with a null parent and no attaching, so the root is
    // inflated detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the parent, when given, only shapes the layout
    // params. Attaching is left to addView, which needs a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.dialog_payment_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaymentSelectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each successful lookup falls through to the next one, and the return at the end of the block
    // is reached only when all twenty succeed. Any null result breaks out with id still set to
    // that view's id, which the code after the block turns into the error message. Because
    // checking stops at the first failure, the order here decides what is reported; for example,
    // if both btnTabManual and rvPaymentMethods are missing, only btnTabManual is named.
    missingId: {
      id = R.id.btnBackToRenew;
      MaterialButton btnBackToRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToRenew == null) {
        break missingId;
      }

      id = R.id.btnCancelPendingFawry;
      MaterialButton btnCancelPendingFawry = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelPendingFawry == null) {
        break missingId;
      }

      id = R.id.btnCloseDialog;
      ImageView btnCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialog == null) {
        break missingId;
      }

      id = R.id.btnResumePendingFawry;
      MaterialButton btnResumePendingFawry = ViewBindings.findChildViewById(rootView, id);
      if (btnResumePendingFawry == null) {
        break missingId;
      }

      id = R.id.btnTabManual;
      MaterialButton btnTabManual = ViewBindings.findChildViewById(rootView, id);
      if (btnTabManual == null) {
        break missingId;
      }

      id = R.id.btnTabOnline;
      MaterialButton btnTabOnline = ViewBindings.findChildViewById(rootView, id);
      if (btnTabOnline == null) {
        break missingId;
      }

      id = R.id.btnVerifyPendingFawry;
      MaterialButton btnVerifyPendingFawry = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyPendingFawry == null) {
        break missingId;
      }

      // The three cards looked up from here on share the root's MaterialCardView type but are
      // found by their own ids, so they are distinct from the root passed in.
      id = R.id.cardActivePendingFawry;
      MaterialCardView cardActivePendingFawry = ViewBindings.findChildViewById(rootView, id);
      if (cardActivePendingFawry == null) {
        break missingId;
      }

      id = R.id.cardAutoRenewHeader;
      MaterialCardView cardAutoRenewHeader = ViewBindings.findChildViewById(rootView, id);
      if (cardAutoRenewHeader == null) {
        break missingId;
      }

      id = R.id.cardPaymentTabs;
      MaterialCardView cardPaymentTabs = ViewBindings.findChildViewById(rootView, id);
      if (cardPaymentTabs == null) {
        break missingId;
      }

      id = R.id.headerActionsContainer;
      LinearLayout headerActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerActionsContainer == null) {
        break missingId;
      }

      id = R.id.layoutEmptyMethods;
      LinearLayout layoutEmptyMethods = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyMethods == null) {
        break missingId;
      }

      // The list is required like every other view here, so a layout without it fails at this step
      // before the remaining text views are checked.
      id = R.id.rvPaymentMethods;
      RecyclerView rvPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (rvPaymentMethods == null) {
        break missingId;
      }

      id = R.id.tvAutoRenewAmount;
      TextView tvAutoRenewAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoRenewAmount == null) {
        break missingId;
      }

      id = R.id.tvAutoRenewBadge;
      TextView tvAutoRenewBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoRenewBadge == null) {
        break missingId;
      }

      id = R.id.tvAutoRenewPlanName;
      TextView tvAutoRenewPlanName = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoRenewPlanName == null) {
        break missingId;
      }

      id = R.id.tvDialogSubtitle;
      TextView tvDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogSubtitle == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tvPendingFawryAmount;
      TextView tvPendingFawryAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingFawryAmount == null) {
        break missingId;
      }

      id = R.id.tvPendingFawryCode;
      TextView tvPendingFawryCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingFawryCode == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order, since several neighboring
      // parameters have the same type and a swap would still compile. The cast requires the
      // layout's root element to be a MaterialCardView.
      return new DialogPaymentSelectionBinding((MaterialCardView) rootView, btnBackToRenew,
          btnCancelPendingFawry, btnCloseDialog, btnResumePendingFawry, btnTabManual, btnTabOnline,
          btnVerifyPendingFawry, cardActivePendingFawry, cardAutoRenewHeader, cardPaymentTabs,
          headerActionsContainer, layoutEmptyMethods, rvPaymentMethods, tvAutoRenewAmount,
          tvAutoRenewBadge, tvAutoRenewPlanName, tvDialogSubtitle, tvDialogTitle,
          tvPendingFawryAmount, tvPendingFawryCode);
    }
    // Example message when the code text is absent: "Missing required view with ID:
    // com.elnonix.app:id/tvPendingFawryCode".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
