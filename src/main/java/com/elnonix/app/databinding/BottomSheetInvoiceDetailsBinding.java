/*
 * Gives typed, non-null access to the views of the invoice-details bottom sheet, whose root is a
 * NestedScrollView. The inflate overloads build the layout and pass its root to bind. bind looks
 * up twenty-eight required descendants by ID in a fixed order and constructs the binding only when
 * every one is found; otherwise it throws, naming the first missing ID. The public final fields
 * are set once there and stay bound to the one tree returned by getRoot().
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class BottomSheetInvoiceDetailsBinding implements ViewBinding {
  /**
   * The scroll container is the root, so getRoot() returns it and every bound view below is one of
   * its descendants.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * A TextView rather than a button type: the field type must match the layout element or be a
   * supertype of it, because bind casts each lookup to the declared type.
   */
  @NonNull
  public final TextView btnCloseInvoiceDetails;

  /**
   * The pay and share actions are MaterialButtons while close is a TextView. Changing an element
   * type in the layout means changing the field, the local in bind and the constructor parameter
   * together.
   */
  @NonNull
  public final MaterialButton btnPayInvoiceDetails;

  @NonNull
  public final MaterialButton btnShareInvoiceDetails;

  @NonNull
  public final LinearLayout colDueDate;

  /**
   * Bound as a plain LinearLayout; the binding itself adds no children to this or the other
   * containers.
   */
  @NonNull
  public final LinearLayout layoutInvoiceItemsContainer;

  @NonNull
  public final LinearLayout layoutInvoiceNotesBox;

  @NonNull
  public final LinearLayout layoutOverdueWarning;

  @NonNull
  public final LinearLayout layoutPaymentsHistoryContainer;

  @NonNull
  public final LinearLayout layoutTaxRowsContainer;

  /**
   * The summary rows mix RelativeLayout (discount, net total, subtotal) and LinearLayout (paid
   * meta), and each field type must fit its layout element.
   */
  @NonNull
  public final RelativeLayout rowDiscount;

  @NonNull
  public final RelativeLayout rowNetTotal;

  @NonNull
  public final LinearLayout rowPaidMeta;

  @NonNull
  public final RelativeLayout rowSubtotal;

  @NonNull
  public final LinearLayout sectionPaymentsHistory;

  @NonNull
  public final TextView tvDiscountAdminTag;

  @NonNull
  public final TextView tvInvoiceCreatedAt;

  @NonNull
  public final TextView tvInvoiceDiscountAmount;

  @NonNull
  public final TextView tvInvoiceDueDate;

  @NonNull
  public final TextView tvInvoiceNetTotal;

  @NonNull
  public final TextView tvInvoiceNotesContent;

  @NonNull
  public final TextView tvInvoiceNumberHeader;

  @NonNull
  public final TextView tvInvoiceOriginalTotal;

  @NonNull
  public final TextView tvInvoicePaidAmount;

  @NonNull
  public final TextView tvInvoicePaidAt;

  @NonNull
  public final TextView tvInvoicePaymentMethod;

  @NonNull
  public final TextView tvInvoiceRemainingAmount;

  @NonNull
  public final TextView tvInvoiceStatusBadge;

  @NonNull
  public final TextView tvInvoiceSubtotal;

  /**
   * Private so that every instance comes from bind, after all twenty-eight views have been found
   * non-null.
   */
  private BottomSheetInvoiceDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView btnCloseInvoiceDetails, @NonNull MaterialButton btnPayInvoiceDetails,
      @NonNull MaterialButton btnShareInvoiceDetails, @NonNull LinearLayout colDueDate,
      @NonNull LinearLayout layoutInvoiceItemsContainer,
      @NonNull LinearLayout layoutInvoiceNotesBox, @NonNull LinearLayout layoutOverdueWarning,
      @NonNull LinearLayout layoutPaymentsHistoryContainer,
      @NonNull LinearLayout layoutTaxRowsContainer, @NonNull RelativeLayout rowDiscount,
      @NonNull RelativeLayout rowNetTotal, @NonNull LinearLayout rowPaidMeta,
      @NonNull RelativeLayout rowSubtotal, @NonNull LinearLayout sectionPaymentsHistory,
      @NonNull TextView tvDiscountAdminTag, @NonNull TextView tvInvoiceCreatedAt,
      @NonNull TextView tvInvoiceDiscountAmount, @NonNull TextView tvInvoiceDueDate,
      @NonNull TextView tvInvoiceNetTotal, @NonNull TextView tvInvoiceNotesContent,
      @NonNull TextView tvInvoiceNumberHeader, @NonNull TextView tvInvoiceOriginalTotal,
      @NonNull TextView tvInvoicePaidAmount, @NonNull TextView tvInvoicePaidAt,
      @NonNull TextView tvInvoicePaymentMethod, @NonNull TextView tvInvoiceRemainingAmount,
      @NonNull TextView tvInvoiceStatusBadge, @NonNull TextView tvInvoiceSubtotal) {
    this.rootView = rootView;
    this.btnCloseInvoiceDetails = btnCloseInvoiceDetails;
    this.btnPayInvoiceDetails = btnPayInvoiceDetails;
    this.btnShareInvoiceDetails = btnShareInvoiceDetails;
    this.colDueDate = colDueDate;
    this.layoutInvoiceItemsContainer = layoutInvoiceItemsContainer;
    this.layoutInvoiceNotesBox = layoutInvoiceNotesBox;
    this.layoutOverdueWarning = layoutOverdueWarning;
    this.layoutPaymentsHistoryContainer = layoutPaymentsHistoryContainer;
    this.layoutTaxRowsContainer = layoutTaxRowsContainer;
    this.rowDiscount = rowDiscount;
    this.rowNetTotal = rowNetTotal;
    this.rowPaidMeta = rowPaidMeta;
    this.rowSubtotal = rowSubtotal;
    this.sectionPaymentsHistory = sectionPaymentsHistory;
    this.tvDiscountAdminTag = tvDiscountAdminTag;
    this.tvInvoiceCreatedAt = tvInvoiceCreatedAt;
    this.tvInvoiceDiscountAmount = tvInvoiceDiscountAmount;
    this.tvInvoiceDueDate = tvInvoiceDueDate;
    this.tvInvoiceNetTotal = tvInvoiceNetTotal;
    this.tvInvoiceNotesContent = tvInvoiceNotesContent;
    this.tvInvoiceNumberHeader = tvInvoiceNumberHeader;
    this.tvInvoiceOriginalTotal = tvInvoiceOriginalTotal;
    this.tvInvoicePaidAmount = tvInvoicePaidAmount;
    this.tvInvoicePaidAt = tvInvoicePaidAt;
    this.tvInvoicePaymentMethod = tvInvoicePaymentMethod;
    this.tvInvoiceRemainingAmount = tvInvoiceRemainingAmount;
    this.tvInvoiceStatusBadge = tvInvoiceStatusBadge;
    this.tvInvoiceSubtotal = tvInvoiceSubtotal;
  }

  /**
   * Returns the root typed as NestedScrollView, narrowing the View return type of ViewBinding.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetInvoiceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetInvoiceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflater returns the NestedScrollView itself, which
    // bind casts; true would return the parent instead. The parent still supplies layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_invoice_details, parent, false);
    // Requires a non-null parent when true, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetInvoiceDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID; the first missing view breaks out and is reported.
    int id;
    // The block has no loop: break leaves it with id naming the failing lookup, and only the final
    // return inside skips the throw that follows.
    missingId: {
      id = R.id.btnCloseInvoiceDetails;
      // findChildViewById searches below rootView and returns null when no descendant has the ID.
      // The generic result is cast to TextView at this assignment, so a wrong element type throws
      // ClassCastException here rather than a missing-view error.
      TextView btnCloseInvoiceDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseInvoiceDetails == null) {
        break missingId;
      }

      id = R.id.btnPayInvoiceDetails;
      MaterialButton btnPayInvoiceDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnPayInvoiceDetails == null) {
        break missingId;
      }

      id = R.id.btnShareInvoiceDetails;
      MaterialButton btnShareInvoiceDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnShareInvoiceDetails == null) {
        break missingId;
      }

      id = R.id.colDueDate;
      LinearLayout colDueDate = ViewBindings.findChildViewById(rootView, id);
      if (colDueDate == null) {
        break missingId;
      }

      id = R.id.layoutInvoiceItemsContainer;
      LinearLayout layoutInvoiceItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutInvoiceItemsContainer == null) {
        break missingId;
      }

      // Every view here is required: removing an element such as the notes box from the layout
      // makes bind throw, even if the screen never shows it.
      id = R.id.layoutInvoiceNotesBox;
      LinearLayout layoutInvoiceNotesBox = ViewBindings.findChildViewById(rootView, id);
      if (layoutInvoiceNotesBox == null) {
        break missingId;
      }

      id = R.id.layoutOverdueWarning;
      LinearLayout layoutOverdueWarning = ViewBindings.findChildViewById(rootView, id);
      if (layoutOverdueWarning == null) {
        break missingId;
      }

      id = R.id.layoutPaymentsHistoryContainer;
      LinearLayout layoutPaymentsHistoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymentsHistoryContainer == null) {
        break missingId;
      }

      id = R.id.layoutTaxRowsContainer;
      LinearLayout layoutTaxRowsContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutTaxRowsContainer == null) {
        break missingId;
      }

      id = R.id.rowDiscount;
      RelativeLayout rowDiscount = ViewBindings.findChildViewById(rootView, id);
      if (rowDiscount == null) {
        break missingId;
      }

      id = R.id.rowNetTotal;
      RelativeLayout rowNetTotal = ViewBindings.findChildViewById(rootView, id);
      if (rowNetTotal == null) {
        break missingId;
      }

      id = R.id.rowPaidMeta;
      LinearLayout rowPaidMeta = ViewBindings.findChildViewById(rootView, id);
      if (rowPaidMeta == null) {
        break missingId;
      }

      id = R.id.rowSubtotal;
      RelativeLayout rowSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (rowSubtotal == null) {
        break missingId;
      }

      // Looked up separately from layoutPaymentsHistoryContainer, so both IDs must exist; finding
      // one does not imply the other.
      id = R.id.sectionPaymentsHistory;
      LinearLayout sectionPaymentsHistory = ViewBindings.findChildViewById(rootView, id);
      if (sectionPaymentsHistory == null) {
        break missingId;
      }

      id = R.id.tvDiscountAdminTag;
      TextView tvDiscountAdminTag = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountAdminTag == null) {
        break missingId;
      }

      id = R.id.tvInvoiceCreatedAt;
      TextView tvInvoiceCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceCreatedAt == null) {
        break missingId;
      }

      id = R.id.tvInvoiceDiscountAmount;
      TextView tvInvoiceDiscountAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceDiscountAmount == null) {
        break missingId;
      }

      // If both tvInvoiceDueDate and colDueDate are missing, colDueDate is reported, because it is
      // checked earlier.
      id = R.id.tvInvoiceDueDate;
      TextView tvInvoiceDueDate = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceDueDate == null) {
        break missingId;
      }

      id = R.id.tvInvoiceNetTotal;
      TextView tvInvoiceNetTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceNetTotal == null) {
        break missingId;
      }

      id = R.id.tvInvoiceNotesContent;
      TextView tvInvoiceNotesContent = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceNotesContent == null) {
        break missingId;
      }

      id = R.id.tvInvoiceNumberHeader;
      TextView tvInvoiceNumberHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceNumberHeader == null) {
        break missingId;
      }

      id = R.id.tvInvoiceOriginalTotal;
      TextView tvInvoiceOriginalTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceOriginalTotal == null) {
        break missingId;
      }

      // Paid amount, paid-at, payment method and remaining amount are separate required views;
      // bind checks only that each one exists, not how they relate.
      id = R.id.tvInvoicePaidAmount;
      TextView tvInvoicePaidAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoicePaidAmount == null) {
        break missingId;
      }

      id = R.id.tvInvoicePaidAt;
      TextView tvInvoicePaidAt = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoicePaidAt == null) {
        break missingId;
      }

      id = R.id.tvInvoicePaymentMethod;
      TextView tvInvoicePaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoicePaymentMethod == null) {
        break missingId;
      }

      id = R.id.tvInvoiceRemainingAmount;
      TextView tvInvoiceRemainingAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceRemainingAmount == null) {
        break missingId;
      }

      id = R.id.tvInvoiceStatusBadge;
      TextView tvInvoiceStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceStatusBadge == null) {
        break missingId;
      }

      id = R.id.tvInvoiceSubtotal;
      TextView tvInvoiceSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceSubtotal == null) {
        break missingId;
      }

      // Runs only after all twenty-eight lookups succeed; the cast requires the inflated root to
      // be a NestedScrollView.
      return new BottomSheetInvoiceDetailsBinding((NestedScrollView) rootView,
          btnCloseInvoiceDetails, btnPayInvoiceDetails, btnShareInvoiceDetails, colDueDate,
          layoutInvoiceItemsContainer, layoutInvoiceNotesBox, layoutOverdueWarning,
          layoutPaymentsHistoryContainer, layoutTaxRowsContainer, rowDiscount, rowNetTotal,
          rowPaidMeta, rowSubtotal, sectionPaymentsHistory, tvDiscountAdminTag, tvInvoiceCreatedAt,
          tvInvoiceDiscountAmount, tvInvoiceDueDate, tvInvoiceNetTotal, tvInvoiceNotesContent,
          tvInvoiceNumberHeader, tvInvoiceOriginalTotal, tvInvoicePaidAmount, tvInvoicePaidAt,
          tvInvoicePaymentMethod, tvInvoiceRemainingAmount, tvInvoiceStatusBadge, tvInvoiceSubtotal);
    }
    // id still holds the failing ID. For a missing tvInvoiceSubtotal, the last lookup, the message
    // ends in :id/tvInvoiceSubtotal, after the other twenty-seven were found.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partial binding keeps the promise of every @NonNull field
    // for callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
