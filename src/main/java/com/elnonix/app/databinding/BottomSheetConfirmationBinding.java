/*
 * Gives typed, non-null access to the views of the confirmation bottom-sheet layout. Either
 * inflate overload builds the view tree and passes its root to bind. bind looks up each of the
 * twelve required children by ID and calls the private constructor only when all of them are
 * found. bind can also be called directly on a tree inflated elsewhere. Every field is final and
 * set once there, so all the references point into the one tree that getRoot() returns and never
 * change.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnonix.app.R;

public final class BottomSheetConfirmationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSheetCancel;

  @NonNull
  public final AppCompatButton btnSheetConfirm;

  @NonNull
  public final View dividerBalance;

  @NonNull
  public final LinearLayout layoutBalance;

  @NonNull
  public final ConstraintLayout layoutPlanDetails;

  @NonNull
  public final TextView tvDialogCurrentBalance;

  @NonNull
  public final TextView tvPlanName;

  @NonNull
  public final TextView tvPlanPrice;

  @NonNull
  public final TextView tvPlanTaxBreakdown;

  @NonNull
  public final TextView tvRemainingBalanceNote;

  @NonNull
  public final TextView tvSheetMessage;

  @NonNull
  public final TextView tvSheetTitle;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private BottomSheetConfirmationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnSheetCancel, @NonNull AppCompatButton btnSheetConfirm,
      @NonNull View dividerBalance, @NonNull LinearLayout layoutBalance,
      @NonNull ConstraintLayout layoutPlanDetails, @NonNull TextView tvDialogCurrentBalance,
      @NonNull TextView tvPlanName, @NonNull TextView tvPlanPrice,
      @NonNull TextView tvPlanTaxBreakdown, @NonNull TextView tvRemainingBalanceNote,
      @NonNull TextView tvSheetMessage, @NonNull TextView tvSheetTitle) {
    this.rootView = rootView;
    this.btnSheetCancel = btnSheetCancel;
    this.btnSheetConfirm = btnSheetConfirm;
    this.dividerBalance = dividerBalance;
    this.layoutBalance = layoutBalance;
    this.layoutPlanDetails = layoutPlanDetails;
    this.tvDialogCurrentBalance = tvDialogCurrentBalance;
    this.tvPlanName = tvPlanName;
    this.tvPlanPrice = tvPlanPrice;
    this.tvPlanTaxBreakdown = tvPlanTaxBreakdown;
    this.tvRemainingBalanceNote = tvRemainingBalanceNote;
    this.tvSheetMessage = tvSheetMessage;
    this.tvSheetTitle = tvSheetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays detached, so the caller
    // must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the inflater returns the layout's own root rather than
    // the parent. Passing true would hand the parent to bind and break the LinearLayout cast. The
    // parent is still passed so that layout params can be generated for it.
    View root = inflater.inflate(R.layout.bottom_sheet_confirmation, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly; a null parent here throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetConfirmationBinding bind(@NonNull View rootView) {
    // Each lookup records its ID; the first missing view breaks out and is reported.
    int id;
    missingId: {
      // Lookups run in this fixed order, so if tvPlanName and tvSheetTitle are both absent, only
      // tvPlanName is named in the error.
      id = R.id.btnSheetCancel;
      // findChildViewById searches rootView's descendants, not rootView itself, and returns null
      // rather than throwing when nothing matches.
      TextView btnSheetCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnSheetCancel == null) {
        break missingId;
      }

      id = R.id.btnSheetConfirm;
      AppCompatButton btnSheetConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnSheetConfirm == null) {
        break missingId;
      }

      id = R.id.dividerBalance;
      View dividerBalance = ViewBindings.findChildViewById(rootView, id);
      if (dividerBalance == null) {
        break missingId;
      }

      id = R.id.layoutBalance;
      LinearLayout layoutBalance = ViewBindings.findChildViewById(rootView, id);
      if (layoutBalance == null) {
        break missingId;
      }

      id = R.id.layoutPlanDetails;
      ConstraintLayout layoutPlanDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlanDetails == null) {
        break missingId;
      }

      id = R.id.tvDialogCurrentBalance;
      TextView tvDialogCurrentBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogCurrentBalance == null) {
        break missingId;
      }

      id = R.id.tvPlanName;
      TextView tvPlanName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanName == null) {
        break missingId;
      }

      id = R.id.tvPlanPrice;
      TextView tvPlanPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanPrice == null) {
        break missingId;
      }

      id = R.id.tvPlanTaxBreakdown;
      TextView tvPlanTaxBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanTaxBreakdown == null) {
        break missingId;
      }

      id = R.id.tvRemainingBalanceNote;
      TextView tvRemainingBalanceNote = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingBalanceNote == null) {
        break missingId;
      }

      id = R.id.tvSheetMessage;
      TextView tvSheetMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetMessage == null) {
        break missingId;
      }

      id = R.id.tvSheetTitle;
      TextView tvSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetTitle == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the cast assumes the inflated root is a
      // LinearLayout and throws ClassCastException otherwise.
      return new BottomSheetConfirmationBinding((LinearLayout) rootView, btnSheetCancel,
          btnSheetConfirm, dividerBalance, layoutBalance, layoutPlanDetails, tvDialogCurrentBalance,
          tvPlanName, tvPlanPrice, tvPlanTaxBreakdown, tvRemainingBalanceNote, tvSheetMessage,
          tvSheetTitle);
    }
    // id still holds the ID of the failed lookup. getResourceName turns it into a
    // package:type/entry name ending in :id/tvPlanName, for example, so the message names the view
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partial binding keeps the @NonNull promise of every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
