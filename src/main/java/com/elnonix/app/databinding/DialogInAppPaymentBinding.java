/*
 * Gives typed access to the views of the dialog_in_app_payment layout, so callers can use them
 * without repeated id lookups. Both inflate overloads parse the layout and pass its root to bind.
 * bind looks up eleven child views by id in a fixed order and builds the holder only when all of
 * them are found. A missing view stops the lookup with a NullPointerException that names the first
 * absent id, and a root that is not a LinearLayout fails the cast with a ClassCastException.
 * Callers place getRoot() in the dialog and then work through the public final fields.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnonix.app.R;
import com.google.android.material.button.MaterialButton;

public final class DialogInAppPaymentBinding implements ViewBinding {
  /**
   * The layout's top element is kept private and handed out only through getRoot; bind fills it by
   * casting the view it receives to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnInAppCancel;

  @NonNull
  public final ImageView btnInAppClose;

  @NonNull
  public final MaterialButton btnInAppVerifyNow;

  @NonNull
  public final MaterialButton btnRetryLoadWeb;

  @NonNull
  public final LinearLayout layoutWebError;

  @NonNull
  public final LinearLayout layoutWebLoading;

  @NonNull
  public final ProgressBar pbInAppLoading;

  @NonNull
  public final TextView tvInAppPaymentSubtitle;

  @NonNull
  public final TextView tvInAppPaymentTitle;

  @NonNull
  public final TextView tvWebErrorMessage;

  @NonNull
  public final WebView webViewPayment;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null before calling it; the constructor itself only stores the references.
   */
  private DialogInAppPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnInAppCancel, @NonNull ImageView btnInAppClose,
      @NonNull MaterialButton btnInAppVerifyNow, @NonNull MaterialButton btnRetryLoadWeb,
      @NonNull LinearLayout layoutWebError, @NonNull LinearLayout layoutWebLoading,
      @NonNull ProgressBar pbInAppLoading, @NonNull TextView tvInAppPaymentSubtitle,
      @NonNull TextView tvInAppPaymentTitle, @NonNull TextView tvWebErrorMessage,
      @NonNull WebView webViewPayment) {
    this.rootView = rootView;
    this.btnInAppCancel = btnInAppCancel;
    this.btnInAppClose = btnInAppClose;
    this.btnInAppVerifyNow = btnInAppVerifyNow;
    this.btnRetryLoadWeb = btnRetryLoadWeb;
    this.layoutWebError = layoutWebError;
    this.layoutWebLoading = layoutWebLoading;
    this.pbInAppLoading = pbInAppLoading;
    this.tvInAppPaymentSubtitle = tvInAppPaymentSubtitle;
    this.tvInAppPaymentTitle = tvInAppPaymentTitle;
    this.tvWebErrorMessage = tvWebErrorMessage;
    this.webViewPayment = webViewPayment;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers get the concrete root without
   * casting it themselves.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInAppPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root comes
    // back unattached and without parent-derived params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInAppPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while never attaching here lets the inflater build layout params from the
    // parent's type; attaching is then done separately by addView. When attachToParent is true,
    // parent must not be null, because it is dereferenced on the next line.
    View root = inflater.inflate(R.layout.dialog_in_app_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInAppPaymentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each successful lookup falls through to the return inside this block, so the code after the
    // block runs only after a break. Lookups stop at the first null, so only the first missing
    // view in this order is reported; for example, if both the close icon and the WebView are
    // missing, the message names btnInAppClose.
    missingId: {
      id = R.id.btnInAppCancel;
      MaterialButton btnInAppCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnInAppCancel == null) {
        break missingId;
      }

      id = R.id.btnInAppClose;
      ImageView btnInAppClose = ViewBindings.findChildViewById(rootView, id);
      if (btnInAppClose == null) {
        break missingId;
      }

      id = R.id.btnInAppVerifyNow;
      MaterialButton btnInAppVerifyNow = ViewBindings.findChildViewById(rootView, id);
      if (btnInAppVerifyNow == null) {
        break missingId;
      }

      id = R.id.btnRetryLoadWeb;
      MaterialButton btnRetryLoadWeb = ViewBindings.findChildViewById(rootView, id);
      if (btnRetryLoadWeb == null) {
        break missingId;
      }

      id = R.id.layoutWebError;
      LinearLayout layoutWebError = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebError == null) {
        break missingId;
      }

      id = R.id.layoutWebLoading;
      LinearLayout layoutWebLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebLoading == null) {
        break missingId;
      }

      id = R.id.pbInAppLoading;
      ProgressBar pbInAppLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbInAppLoading == null) {
        break missingId;
      }

      id = R.id.tvInAppPaymentSubtitle;
      TextView tvInAppPaymentSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInAppPaymentSubtitle == null) {
        break missingId;
      }

      id = R.id.tvInAppPaymentTitle;
      TextView tvInAppPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInAppPaymentTitle == null) {
        break missingId;
      }

      id = R.id.tvWebErrorMessage;
      TextView tvWebErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvWebErrorMessage == null) {
        break missingId;
      }

      id = R.id.webViewPayment;
      WebView webViewPayment = ViewBindings.findChildViewById(rootView, id);
      if (webViewPayment == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; any other root type throws
      // ClassCastException here, after all eleven lookups have already succeeded.
      return new DialogInAppPaymentBinding((LinearLayout) rootView, btnInAppCancel, btnInAppClose,
          btnInAppVerifyNow, btnRetryLoadWeb, layoutWebError, layoutWebLoading, pbInAppLoading,
          tvInAppPaymentSubtitle, tvInAppPaymentTitle, tvWebErrorMessage, webViewPayment);
    }
    // Turns the numeric id into its full resource name for the message, e.g.
    // "com.elnonix.app:id/webViewPayment" when the WebView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
