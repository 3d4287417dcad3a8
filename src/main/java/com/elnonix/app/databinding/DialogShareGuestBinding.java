/*
 * Binds the views of the guest-sharing dialog, a Material card holding a QR code image, username
 * and password text views, a title and subtitle, and buttons to copy the credentials, share them
 * by WhatsApp or close. The two inflate overloads inflate the layout and pass its root to bind,
 * and callers can also call bind on a root they inflated themselves. bind looks up each required
 * child in a fixed order and either returns a binding holding all of them or throws naming the
 * first id it could not find. An instance is therefore either complete or never created.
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

public final class DialogShareGuestBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot as a MaterialCardView, so the caller gets the card type
   * without casting.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnCloseShareAction;

  @NonNull
  public final MaterialButton btnCopyCredentialsAction;

  @NonNull
  public final MaterialButton btnShareWhatsAppAction;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final TextView tvSharePassword;

  @NonNull
  public final TextView tvShareSubtitle;

  @NonNull
  public final TextView tvShareTitle;

  @NonNull
  public final TextView tvShareUsername;

  /**
   * Only bind calls this, after every lookup has succeeded, so none of the public fields can be
   * null.
   */
  private DialogShareGuestBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnCloseShareAction, @NonNull MaterialButton btnCopyCredentialsAction,
      @NonNull MaterialButton btnShareWhatsAppAction, @NonNull ImageView ivQrCode,
      @NonNull TextView tvSharePassword, @NonNull TextView tvShareSubtitle,
      @NonNull TextView tvShareTitle, @NonNull TextView tvShareUsername) {
    this.rootView = rootView;
    this.btnCloseShareAction = btnCloseShareAction;
    this.btnCopyCredentialsAction = btnCopyCredentialsAction;
    this.btnShareWhatsAppAction = btnShareWhatsAppAction;
    this.ivQrCode = ivQrCode;
    this.tvSharePassword = tvSharePassword;
    this.tvShareSubtitle = tvShareSubtitle;
    this.tvShareTitle = tvShareTitle;
    this.tvShareUsername = tvShareUsername;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareGuestBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the card is neither attached nor
    // given layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareGuestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to the code below, so the inflater returns the card root itself;
    // with attach set to true it would return the parent, and bind would then search the wrong
    // view.
    View root = inflater.inflate(R.layout.dialog_share_guest, parent, false);
    // A true flag with a null parent would fail at addView, so attaching needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return DialogShareGuestBinding.bind(root);
  }

  @NonNull
  public static DialogShareGuestBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Any null lookup breaks out of this labelled block, which skips the return and reaches the
    // error path with id set to the view that was not found.
    missingId: {
      id = R.id.btnCloseShareAction;
      MaterialButton btnCloseShareAction = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseShareAction == null) {
        break missingId;
      }

      id = R.id.btnCopyCredentialsAction;
      MaterialButton btnCopyCredentialsAction = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyCredentialsAction == null) {
        break missingId;
      }

      id = R.id.btnShareWhatsAppAction;
      MaterialButton btnShareWhatsAppAction = ViewBindings.findChildViewById(rootView, id);
      if (btnShareWhatsAppAction == null) {
        break missingId;
      }

      // For example, if the layout had no ivQrCode, the three button lookups would succeed, this
      // one would break, and the exception would name ivQrCode even if later views were also
      // absent.
      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.tvSharePassword;
      TextView tvSharePassword = ViewBindings.findChildViewById(rootView, id);
      if (tvSharePassword == null) {
        break missingId;
      }

      id = R.id.tvShareSubtitle;
      TextView tvShareSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareSubtitle == null) {
        break missingId;
      }

      id = R.id.tvShareTitle;
      TextView tvShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareTitle == null) {
        break missingId;
      }

      id = R.id.tvShareUsername;
      TextView tvShareUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvShareUsername == null) {
        break missingId;
      }

      // The cast holds only while the layout's root element is a MaterialCardView; any other root
      // type throws ClassCastException here rather than the missing-view error.
      return new DialogShareGuestBinding((MaterialCardView) rootView, btnCloseShareAction,
          btnCopyCredentialsAction, btnShareWhatsAppAction, ivQrCode, tvSharePassword,
          tvShareSubtitle, tvShareTitle, tvShareUsername);
    }
    // Turns the numeric id into its full resource name so that the message names the view instead
    // of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
