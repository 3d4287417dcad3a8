/*
 * Wraps the item_sub_user layout, whose root is a material card, in an object that holds a typed
 * reference to each named child view, so callers read fields instead of repeating lookups by id.
 * Either inflate overload inflates the layout and hands the root to bind. bind looks up every
 * required child in a fixed order, throws on the first one absent, and only then calls the private
 * constructor. Because bind is the only caller of that constructor, every instance holds all its
 * views non-null, and no field changes afterwards.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnonix.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemSubUserBinding implements ViewBinding {
  /**
   * The card the layout inflates to; bind casts the view it is given to this type, and getRoot
   * returns it.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView btnCopyPassword;

  @NonNull
  public final ImageView btnCopyUsername;

  @NonNull
  public final FrameLayout btnDeleteGuest;

  @NonNull
  public final FrameLayout btnDisconnect;

  @NonNull
  public final FrameLayout btnEditGuest;

  @NonNull
  public final FrameLayout btnShareWhatsApp;

  @NonNull
  public final FrameLayout btnShowQr;

  @NonNull
  public final FrameLayout btnToggleActive;

  /**
   * Declared as a plain View, so any class of view carrying this id passes the lookup in bind.
   */
  @NonNull
  public final View dotStatus;

  @NonNull
  public final ImageView ivToggleActive;

  @NonNull
  public final LinearLayout layoutQuotaSection;

  @NonNull
  public final LinearLayout layoutStatusBadge;

  @NonNull
  public final ProgressBar pbQuota;

  @NonNull
  public final TextView tvDlSpeed;

  @NonNull
  public final TextView tvGuestName;

  @NonNull
  public final TextView tvGuestPassword;

  @NonNull
  public final TextView tvGuestUsername;

  @NonNull
  public final TextView tvQuotaText;

  @NonNull
  public final TextView tvStatusLabel;

  @NonNull
  public final TextView tvTimeRemaining;

  @NonNull
  public final TextView tvUlSpeed;

  /**
   * Only bind calls this, after every lookup has succeeded; it stores the references themselves,
   * so each field points at a live view inside the card.
   */
  private ItemSubUserBinding(@NonNull MaterialCardView rootView, @NonNull ImageView btnCopyPassword,
      @NonNull ImageView btnCopyUsername, @NonNull FrameLayout btnDeleteGuest,
      @NonNull FrameLayout btnDisconnect, @NonNull FrameLayout btnEditGuest,
      @NonNull FrameLayout btnShareWhatsApp, @NonNull FrameLayout btnShowQr,
      @NonNull FrameLayout btnToggleActive, @NonNull View dotStatus,
      @NonNull ImageView ivToggleActive, @NonNull LinearLayout layoutQuotaSection,
      @NonNull LinearLayout layoutStatusBadge, @NonNull ProgressBar pbQuota,
      @NonNull TextView tvDlSpeed, @NonNull TextView tvGuestName, @NonNull TextView tvGuestPassword,
      @NonNull TextView tvGuestUsername, @NonNull TextView tvQuotaText,
      @NonNull TextView tvStatusLabel, @NonNull TextView tvTimeRemaining,
      @NonNull TextView tvUlSpeed) {
    this.rootView = rootView;
    this.btnCopyPassword = btnCopyPassword;
    this.btnCopyUsername = btnCopyUsername;
    this.btnDeleteGuest = btnDeleteGuest;
    this.btnDisconnect = btnDisconnect;
    this.btnEditGuest = btnEditGuest;
    this.btnShareWhatsApp = btnShareWhatsApp;
    this.btnShowQr = btnShowQr;
    this.btnToggleActive = btnToggleActive;
    this.dotStatus = dotStatus;
    this.ivToggleActive = ivToggleActive;
    this.layoutQuotaSection = layoutQuotaSection;
    this.layoutStatusBadge = layoutStatusBadge;
    this.pbQuota = pbQuota;
    this.tvDlSpeed = tvDlSpeed;
    this.tvGuestName = tvGuestName;
    this.tvGuestPassword = tvGuestPassword;
    this.tvGuestUsername = tvGuestUsername;
    this.tvQuotaText = tvQuotaText;
    this.tvStatusLabel = tvStatusLabel;
    this.tvTimeRemaining = tvTimeRemaining;
    this.tvUlSpeed = tvUlSpeed;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the card gets no layout params from a parent
   * and is not on screen until the caller adds it.
   */
  @NonNull
  public static ItemSubUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * An attachToParent of true needs a non-null parent, because parent.addView is then called on
   * it.
   */
  @NonNull
  public static ItemSubUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params suited to it, while false keeps the
    // inflater from attaching, so the addView below is the only attach. It runs before bind, so if
    // bind throws, the card is already in the parent.
    View root = inflater.inflate(R.layout.item_sub_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each required id among the descendants of rootView and throws NullPointerException for
   * the first one absent; if all are present but the root is not a MaterialCardView, the final
   * cast throws ClassCastException instead.
   */
  @NonNull
  public static ItemSubUserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so at a break id names the failed lookup: if
    // btnCopyPassword is found and btnCopyUsername is not, the block exits with id equal to
    // R.id.btnCopyUsername, and the later nineteen ids are never checked.
    missingId: {
      id = R.id.btnCopyPassword;
      // findChildViewById returns null rather than throwing when no descendant has the id, which
      // is what routes a missing view to the break.
      ImageView btnCopyPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyPassword == null) {
        break missingId;
      }

      id = R.id.btnCopyUsername;
      ImageView btnCopyUsername = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyUsername == null) {
        break missingId;
      }

      id = R.id.btnDeleteGuest;
      // The lookup's result is cast to the declared type at this assignment, so a view that has
      // the id but is of another class throws ClassCastException here instead of reaching the null
      // check.
      FrameLayout btnDeleteGuest = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteGuest == null) {
        break missingId;
      }

      id = R.id.btnDisconnect;
      FrameLayout btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.btnEditGuest;
      FrameLayout btnEditGuest = ViewBindings.findChildViewById(rootView, id);
      if (btnEditGuest == null) {
        break missingId;
      }

      id = R.id.btnShareWhatsApp;
      FrameLayout btnShareWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (btnShareWhatsApp == null) {
        break missingId;
      }

      id = R.id.btnShowQr;
      FrameLayout btnShowQr = ViewBindings.findChildViewById(rootView, id);
      if (btnShowQr == null) {
        break missingId;
      }

      id = R.id.btnToggleActive;
      FrameLayout btnToggleActive = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleActive == null) {
        break missingId;
      }

      id = R.id.dotStatus;
      View dotStatus = ViewBindings.findChildViewById(rootView, id);
      if (dotStatus == null) {
        break missingId;
      }

      id = R.id.ivToggleActive;
      ImageView ivToggleActive = ViewBindings.findChildViewById(rootView, id);
      if (ivToggleActive == null) {
        break missingId;
      }

      id = R.id.layoutQuotaSection;
      LinearLayout layoutQuotaSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuotaSection == null) {
        break missingId;
      }

      id = R.id.layoutStatusBadge;
      LinearLayout layoutStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatusBadge == null) {
        break missingId;
      }

      id = R.id.pbQuota;
      ProgressBar pbQuota = ViewBindings.findChildViewById(rootView, id);
      if (pbQuota == null) {
        break missingId;
      }

      id = R.id.tvDlSpeed;
      TextView tvDlSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvDlSpeed == null) {
        break missingId;
      }

      id = R.id.tvGuestName;
      TextView tvGuestName = ViewBindings.findChildViewById(rootView, id);
      if (tvGuestName == null) {
        break missingId;
      }

      id = R.id.tvGuestPassword;
      TextView tvGuestPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvGuestPassword == null) {
        break missingId;
      }

      id = R.id.tvGuestUsername;
      TextView tvGuestUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvGuestUsername == null) {
        break missingId;
      }

      id = R.id.tvQuotaText;
      TextView tvQuotaText = ViewBindings.findChildViewById(rootView, id);
      if (tvQuotaText == null) {
        break missingId;
      }

      id = R.id.tvStatusLabel;
      TextView tvStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusLabel == null) {
        break missingId;
      }

      id = R.id.tvTimeRemaining;
      TextView tvTimeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRemaining == null) {
        break missingId;
      }

      id = R.id.tvUlSpeed;
      TextView tvUlSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvUlSpeed == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned views.
      return new ItemSubUserBinding((MaterialCardView) rootView, btnCopyPassword, btnCopyUsername,
          btnDeleteGuest, btnDisconnect, btnEditGuest, btnShareWhatsApp, btnShowQr, btnToggleActive,
          dotStatus, ivToggleActive, layoutQuotaSection, layoutStatusBadge, pbQuota, tvDlSpeed,
          tvGuestName, tvGuestPassword, tvGuestUsername, tvQuotaText, tvStatusLabel,
          tvTimeRemaining, tvUlSpeed);
    }
    // getResourceName turns the numeric id into its full name, of the form package:id/entry, so in
    // the example above the message names btnCopyUsername rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Only one id is reported even when several are absent, because the block exits at the first
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
