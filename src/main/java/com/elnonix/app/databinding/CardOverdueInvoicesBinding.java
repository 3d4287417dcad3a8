/*
 * Gives typed access to the views of the overdue-invoices card, whose root is a MaterialCardView.
 * inflate builds the layout and passes its root to bind, which looks up five required children by
 * ID and throws on the first missing one. The card is held twice, as the private root and as the
 * public cardOverdueInvoices field, and both are the same object.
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

public final class CardOverdueInvoicesBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnQuickPayInvoice;

  @NonNull
  public final MaterialButton btnViewInvoices;

  /**
   * Same object as getRoot(), exposed as a public field alongside the child views.
   */
  @NonNull
  public final MaterialCardView cardOverdueInvoices;

  @NonNull
  public final TextView tvOverdueCountDesc;

  @NonNull
  public final TextView tvOverdueDateInfo;

  @NonNull
  public final TextView tvOverdueTotalAmount;

  private CardOverdueInvoicesBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnQuickPayInvoice, @NonNull MaterialButton btnViewInvoices,
      @NonNull MaterialCardView cardOverdueInvoices, @NonNull TextView tvOverdueCountDesc,
      @NonNull TextView tvOverdueDateInfo, @NonNull TextView tvOverdueTotalAmount) {
    this.rootView = rootView;
    this.btnQuickPayInvoice = btnQuickPayInvoice;
    this.btnViewInvoices = btnViewInvoices;
    this.cardOverdueInvoices = cardOverdueInvoices;
    this.tvOverdueCountDesc = tvOverdueCountDesc;
    this.tvOverdueDateInfo = tvOverdueDateInfo;
    this.tvOverdueTotalAmount = tvOverdueTotalAmount;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardOverdueInvoicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardOverdueInvoicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the card itself, not the parent, reaches bind; a true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.card_overdue_invoices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardOverdueInvoicesBinding bind(@NonNull View rootView) {
    // Each lookup records its ID; the first missing view breaks out and is reported.
    int id;
    missingId: {
      id = R.id.btnQuickPayInvoice;
      // findChildViewById searches only below the card and returns null when nothing matches,
      // which sends control to the throw.
      MaterialButton btnQuickPayInvoice = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickPayInvoice == null) {
        break missingId;
      }

      id = R.id.btnViewInvoices;
      MaterialButton btnViewInvoices = ViewBindings.findChildViewById(rootView, id);
      if (btnViewInvoices == null) {
        break missingId;
      }

      // Taken by casting the root rather than by lookup, so it needs no ID check. A root that is
      // not a MaterialCardView throws ClassCastException here, before the three text-view lookups.
      MaterialCardView cardOverdueInvoices = (MaterialCardView) rootView;

      id = R.id.tvOverdueCountDesc;
      TextView tvOverdueCountDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvOverdueCountDesc == null) {
        break missingId;
      }

      id = R.id.tvOverdueDateInfo;
      TextView tvOverdueDateInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvOverdueDateInfo == null) {
        break missingId;
      }

      id = R.id.tvOverdueTotalAmount;
      TextView tvOverdueTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvOverdueTotalAmount == null) {
        break missingId;
      }

      // The root is cast a second time here; both casts yield the same reference, which ends up in
      // both rootView and cardOverdueInvoices.
      return new CardOverdueInvoicesBinding((MaterialCardView) rootView, btnQuickPayInvoice,
          btnViewInvoices, cardOverdueInvoices, tvOverdueCountDesc, tvOverdueDateInfo,
          tvOverdueTotalAmount);
    }
    // For example, a missing tvOverdueDateInfo gives a message ending in :id/tvOverdueDateInfo,
    // since id still holds that lookup's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
