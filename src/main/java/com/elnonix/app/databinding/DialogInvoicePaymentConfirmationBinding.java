/*
 * Binds the views of the dialog_invoice_payment_confirmation layout to typed fields. Either
 * inflate overload parses the layout and hands its root to bind, which finds five child views by
 * id and builds the holder only if none is missing. The first missing view ends the search with a
 * NullPointerException naming its resource id, and the root must be a MaterialCardView for the
 * final cast to succeed.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnonix.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class DialogInvoicePaymentConfirmationBinding implements ViewBinding {
  /**
   * Holds the card at the top of the layout; it is returned by getRoot and is the view to attach
   * to a window or container.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnInvoiceCancelPay;

  @NonNull
  public final MaterialButton btnInvoiceConfirmPay;

  @NonNull
  public final TextView tvInvoiceConfirmAmount;

  @NonNull
  public final TextView tvInvoiceConfirmTitle;

  @NonNull
  public final TextView tvInvoiceNumberBadge;

  /**
   * The constructor is private and does no checking, because bind has confirmed that every view
   * exists before it calls this.
   */
  private DialogInvoicePaymentConfirmationBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnInvoiceCancelPay, @NonNull MaterialButton btnInvoiceConfirmPay,
      @NonNull TextView tvInvoiceConfirmAmount, @NonNull TextView tvInvoiceConfirmTitle,
      @NonNull TextView tvInvoiceNumberBadge) {
    this.rootView = rootView;
    this.btnInvoiceCancelPay = btnInvoiceCancelPay;
    this.btnInvoiceConfirmPay = btnInvoiceConfirmPay;
    this.tvInvoiceConfirmAmount = tvInvoiceConfirmAmount;
    this.tvInvoiceConfirmTitle = tvInvoiceConfirmTitle;
    this.tvInvoiceNumberBadge = tvInvoiceNumberBadge;
  }

  /**
   * The covariant return type gives callers the MaterialCardView directly.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInvoicePaymentConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInvoicePaymentConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so params come from the parent
    // but attaching happens only through addView below; a null parent with attachToParent true
    // fails on that call.
    View root = inflater.inflate(R.layout.dialog_invoice_payment_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInvoicePaymentConfirmationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Reaching the end of this block without returning means a break fired, so id then holds the
    // missing view's id. Lookups go from the cancel button to the number badge, and only the first
    // absent view in that order is reported.
    missingId: {
      id = R.id.btnInvoiceCancelPay;
      MaterialButton btnInvoiceCancelPay = ViewBindings.findChildViewById(rootView, id);
      if (btnInvoiceCancelPay == null) {
        break missingId;
      }

      id = R.id.btnInvoiceConfirmPay;
      MaterialButton btnInvoiceConfirmPay = ViewBindings.findChildViewById(rootView, id);
      if (btnInvoiceConfirmPay == null) {
        break missingId;
      }

      id = R.id.tvInvoiceConfirmAmount;
      TextView tvInvoiceConfirmAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceConfirmAmount == null) {
        break missingId;
      }

      id = R.id.tvInvoiceConfirmTitle;
      TextView tvInvoiceConfirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceConfirmTitle == null) {
        break missingId;
      }

      id = R.id.tvInvoiceNumberBadge;
      TextView tvInvoiceNumberBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceNumberBadge == null) {
        break missingId;
      }

      // A root of any type other than MaterialCardView raises ClassCastException here rather than
      // the missing-view error.
      return new DialogInvoicePaymentConfirmationBinding((MaterialCardView) rootView,
          btnInvoiceCancelPay, btnInvoiceConfirmPay, tvInvoiceConfirmAmount, tvInvoiceConfirmTitle,
          tvInvoiceNumberBadge);
    }
    // Example message: "Missing required view with ID: com.elnonix.app:id/tvInvoiceNumberBadge".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
