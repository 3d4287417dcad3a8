/*
 * Binds the views of the item_invoice layout, a MaterialCardView root with seven required
 * children, to typed final fields. Both inflate overloads finish in bind, which looks up the seven
 * ids in order, throws on the first missing one and otherwise builds the instance through the
 * private constructor, so each field of a returned object refers to a view inside that card.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnonix.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemInvoiceBinding implements ViewBinding {
  /**
   * The card itself is the layout root; it is not among the looked-up views, so it is reached only
   * through getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnPayInvoiceItem;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView tvInvoiceAmount;

  @NonNull
  public final TextView tvInvoiceDate;

  @NonNull
  public final TextView tvInvoiceNumber;

  @NonNull
  public final TextView tvInvoiceStatus;

  @NonNull
  public final TextView tvInvoiceTaxMeta;

  private ItemInvoiceBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnPayInvoiceItem, @NonNull ImageView imgIcon,
      @NonNull TextView tvInvoiceAmount, @NonNull TextView tvInvoiceDate,
      @NonNull TextView tvInvoiceNumber, @NonNull TextView tvInvoiceStatus,
      @NonNull TextView tvInvoiceTaxMeta) {
    this.rootView = rootView;
    this.btnPayInvoiceItem = btnPayInvoiceItem;
    this.imgIcon = imgIcon;
    this.tvInvoiceAmount = tvInvoiceAmount;
    this.tvInvoiceDate = tvInvoiceDate;
    this.tvInvoiceNumber = tvInvoiceNumber;
    this.tvInvoiceStatus = tvInvoiceStatus;
    this.tvInvoiceTaxMeta = tvInvoiceTaxMeta;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When the card goes into a container that adds children itself, pass that container with
    // attachToParent false so the card gets layout parameters suited to it while the container
    // keeps control of adding; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_invoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInvoiceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported below.
    int id;
    missingId: {
      id = R.id.btnPayInvoiceItem;
      MaterialButton btnPayInvoiceItem = ViewBindings.findChildViewById(rootView, id);
      if (btnPayInvoiceItem == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.tvInvoiceAmount;
      TextView tvInvoiceAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceAmount == null) {
        break missingId;
      }

      id = R.id.tvInvoiceDate;
      TextView tvInvoiceDate = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceDate == null) {
        break missingId;
      }

      id = R.id.tvInvoiceNumber;
      TextView tvInvoiceNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceNumber == null) {
        break missingId;
      }

      id = R.id.tvInvoiceStatus;
      TextView tvInvoiceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceStatus == null) {
        break missingId;
      }

      id = R.id.tvInvoiceTaxMeta;
      TextView tvInvoiceTaxMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceTaxMeta == null) {
        break missingId;
      }

      // The cast to MaterialCardView comes only after all seven lookups succeed, so a wrong root
      // type surfaces as a ClassCastException instead of a missing-id message.
      return new ItemInvoiceBinding((MaterialCardView) rootView, btnPayInvoiceItem, imgIcon,
          tvInvoiceAmount, tvInvoiceDate, tvInvoiceNumber, tvInvoiceStatus, tvInvoiceTaxMeta);
    }
    // Only one id is named even if several are missing: with tvInvoiceDate and tvInvoiceTaxMeta
    // both absent, the message ends in id/tvInvoiceDate because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
