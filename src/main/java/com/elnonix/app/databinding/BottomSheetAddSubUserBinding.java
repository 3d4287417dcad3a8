/*
 * Gives typed access to the twenty-six named child views of the add-sub-user bottom sheet layout,
 * whose root is a NestedScrollView. The two inflate overloads inflate that layout, optionally add
 * it to a parent and pass the root to bind; bind may also be called directly on an already
 * inflated tree. bind fetches every required view in a fixed order and only then calls the private
 * constructor, so every public field of a returned binding is non-null. A single absent view
 * instead ends the call with an exception naming it.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnonix.app.R;
import com.google.android.material.button.MaterialButton;

public final class BottomSheetAddSubUserBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Declared as TextView although named as a button, so only TextView and View API is reachable
   * through this field.
   */
  @NonNull
  public final TextView btnGenerateRandom;

  @NonNull
  public final MaterialButton btnSaveGuest;

  /**
   * The seven duration chips and six quota chips are plain TextViews, each bound by its own id.
   * Adding a chip to the layout therefore needs a new field, constructor parameter and lookup
   * here.
   */
  @NonNull
  public final TextView chipDur1Day;

  @NonNull
  public final TextView chipDur1Hour;

  @NonNull
  public final TextView chipDur1Week;

  @NonNull
  public final TextView chipDur3Days;

  @NonNull
  public final TextView chipDur6Hours;

  @NonNull
  public final TextView chipDurCustom;

  @NonNull
  public final TextView chipDurMainPlan;

  @NonNull
  public final TextView chipQuota10GB;

  @NonNull
  public final TextView chipQuota1GB;

  @NonNull
  public final TextView chipQuota3GB;

  @NonNull
  public final TextView chipQuota5GB;

  @NonNull
  public final TextView chipQuotaCustom;

  @NonNull
  public final TextView chipQuotaUnlimited;

  /**
   * The eight EditText fields give direct access to the input views. The binding only holds them;
   * reading or checking their text happens outside this class.
   */
  @NonNull
  public final EditText etCustomExpiryDate;

  @NonNull
  public final EditText etCustomQuotaGb;

  @NonNull
  public final EditText etDownloadSpeedMbps;

  @NonNull
  public final EditText etGuestName;

  @NonNull
  public final EditText etGuestNotes;

  @NonNull
  public final EditText etGuestPassword;

  @NonNull
  public final EditText etGuestUsername;

  @NonNull
  public final EditText etUploadSpeedMbps;

  /**
   * Looked up independently of the chip fields. bind checks only that each id exists somewhere
   * under the root, not which parent holds which view.
   */
  @NonNull
  public final LinearLayout layoutDurationChips;

  @NonNull
  public final LinearLayout layoutQuotaChips;

  @NonNull
  public final TextView tvSheetTitle;

  /**
   * Private, so a binding is built only by bind after all twenty-six lookups succeed. Parameters
   * mirror the field order, and since many share the type TextView, swapping two arguments would
   * still compile but bind the wrong views.
   */
  private BottomSheetAddSubUserBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView btnGenerateRandom, @NonNull MaterialButton btnSaveGuest,
      @NonNull TextView chipDur1Day, @NonNull TextView chipDur1Hour, @NonNull TextView chipDur1Week,
      @NonNull TextView chipDur3Days, @NonNull TextView chipDur6Hours,
      @NonNull TextView chipDurCustom, @NonNull TextView chipDurMainPlan,
      @NonNull TextView chipQuota10GB, @NonNull TextView chipQuota1GB, @NonNull TextView chipQuota3GB,
      @NonNull TextView chipQuota5GB, @NonNull TextView chipQuotaCustom,
      @NonNull TextView chipQuotaUnlimited, @NonNull EditText etCustomExpiryDate,
      @NonNull EditText etCustomQuotaGb, @NonNull EditText etDownloadSpeedMbps,
      @NonNull EditText etGuestName, @NonNull EditText etGuestNotes, @NonNull EditText etGuestPassword,
      @NonNull EditText etGuestUsername, @NonNull EditText etUploadSpeedMbps,
      @NonNull LinearLayout layoutDurationChips, @NonNull LinearLayout layoutQuotaChips,
      @NonNull TextView tvSheetTitle) {
    this.rootView = rootView;
    this.btnGenerateRandom = btnGenerateRandom;
    this.btnSaveGuest = btnSaveGuest;
    this.chipDur1Day = chipDur1Day;
    this.chipDur1Hour = chipDur1Hour;
    this.chipDur1Week = chipDur1Week;
    this.chipDur3Days = chipDur3Days;
    this.chipDur6Hours = chipDur6Hours;
    this.chipDurCustom = chipDurCustom;
    this.chipDurMainPlan = chipDurMainPlan;
    this.chipQuota10GB = chipQuota10GB;
    this.chipQuota1GB = chipQuota1GB;
    this.chipQuota3GB = chipQuota3GB;
    this.chipQuota5GB = chipQuota5GB;
    this.chipQuotaCustom = chipQuotaCustom;
    this.chipQuotaUnlimited = chipQuotaUnlimited;
    this.etCustomExpiryDate = etCustomExpiryDate;
    this.etCustomQuotaGb = etCustomQuotaGb;
    this.etDownloadSpeedMbps = etDownloadSpeedMbps;
    this.etGuestName = etGuestName;
    this.etGuestNotes = etGuestNotes;
    this.etGuestPassword = etGuestPassword;
    this.etGuestUsername = etGuestUsername;
    this.etUploadSpeedMbps = etUploadSpeedMbps;
    this.layoutDurationChips = layoutDurationChips;
    this.layoutQuotaChips = layoutQuotaChips;
    this.tvSheetTitle = tvSheetTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetAddSubUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, the one combination in which the
    // three-argument overload never touches parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetAddSubUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the NestedScrollView itself; with
    // true it would return parent, and bind would search and cast the wrong view. parent, when
    // given, still shapes the root's layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_add_sub_user, parent, false);
    // addView is called on parent directly, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAddSubUserBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      // Lookups run in name-sorted order, so if several views are absent only the first of them in
      // that order is reported, and fixing it may reveal the next.
      id = R.id.btnGenerateRandom;
      // findChildViewById searches inside rootView's children, never rootView itself. Its generic
      // result is cast at this assignment, so an id bound to a view of another class throws
      // ClassCastException instead of breaking out.
      TextView btnGenerateRandom = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerateRandom == null) {
        break missingId;
      }

      id = R.id.btnSaveGuest;
      MaterialButton btnSaveGuest = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveGuest == null) {
        break missingId;
      }

      id = R.id.chipDur1Day;
      TextView chipDur1Day = ViewBindings.findChildViewById(rootView, id);
      if (chipDur1Day == null) {
        break missingId;
      }

      id = R.id.chipDur1Hour;
      TextView chipDur1Hour = ViewBindings.findChildViewById(rootView, id);
      if (chipDur1Hour == null) {
        break missingId;
      }

      id = R.id.chipDur1Week;
      TextView chipDur1Week = ViewBindings.findChildViewById(rootView, id);
      if (chipDur1Week == null) {
        break missingId;
      }

      id = R.id.chipDur3Days;
      TextView chipDur3Days = ViewBindings.findChildViewById(rootView, id);
      if (chipDur3Days == null) {
        break missingId;
      }

      id = R.id.chipDur6Hours;
      TextView chipDur6Hours = ViewBindings.findChildViewById(rootView, id);
      if (chipDur6Hours == null) {
        break missingId;
      }

      id = R.id.chipDurCustom;
      TextView chipDurCustom = ViewBindings.findChildViewById(rootView, id);
      if (chipDurCustom == null) {
        break missingId;
      }

      id = R.id.chipDurMainPlan;
      TextView chipDurMainPlan = ViewBindings.findChildViewById(rootView, id);
      if (chipDurMainPlan == null) {
        break missingId;
      }

      // Sorting is by character, so chipQuota10GB comes before chipQuota1GB: after the shared
      // prefix, '0' sorts before 'G'.
      id = R.id.chipQuota10GB;
      TextView chipQuota10GB = ViewBindings.findChildViewById(rootView, id);
      if (chipQuota10GB == null) {
        break missingId;
      }

      id = R.id.chipQuota1GB;
      TextView chipQuota1GB = ViewBindings.findChildViewById(rootView, id);
      if (chipQuota1GB == null) {
        break missingId;
      }

      id = R.id.chipQuota3GB;
      TextView chipQuota3GB = ViewBindings.findChildViewById(rootView, id);
      if (chipQuota3GB == null) {
        break missingId;
      }

      id = R.id.chipQuota5GB;
      TextView chipQuota5GB = ViewBindings.findChildViewById(rootView, id);
      if (chipQuota5GB == null) {
        break missingId;
      }

      id = R.id.chipQuotaCustom;
      TextView chipQuotaCustom = ViewBindings.findChildViewById(rootView, id);
      if (chipQuotaCustom == null) {
        break missingId;
      }

      id = R.id.chipQuotaUnlimited;
      TextView chipQuotaUnlimited = ViewBindings.findChildViewById(rootView, id);
      if (chipQuotaUnlimited == null) {
        break missingId;
      }

      // The custom-value fields are required like every other view. bind has no optional ids, so
      // none of these may be left out of the layout.
      id = R.id.etCustomExpiryDate;
      EditText etCustomExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (etCustomExpiryDate == null) {
        break missingId;
      }

      id = R.id.etCustomQuotaGb;
      EditText etCustomQuotaGb = ViewBindings.findChildViewById(rootView, id);
      if (etCustomQuotaGb == null) {
        break missingId;
      }

      id = R.id.etDownloadSpeedMbps;
      EditText etDownloadSpeedMbps = ViewBindings.findChildViewById(rootView, id);
      if (etDownloadSpeedMbps == null) {
        break missingId;
      }

      id = R.id.etGuestName;
      EditText etGuestName = ViewBindings.findChildViewById(rootView, id);
      if (etGuestName == null) {
        break missingId;
      }

      id = R.id.etGuestNotes;
      EditText etGuestNotes = ViewBindings.findChildViewById(rootView, id);
      if (etGuestNotes == null) {
        break missingId;
      }

      id = R.id.etGuestPassword;
      EditText etGuestPassword = ViewBindings.findChildViewById(rootView, id);
      if (etGuestPassword == null) {
        break missingId;
      }

      id = R.id.etGuestUsername;
      EditText etGuestUsername = ViewBindings.findChildViewById(rootView, id);
      if (etGuestUsername == null) {
        break missingId;
      }

      id = R.id.etUploadSpeedMbps;
      EditText etUploadSpeedMbps = ViewBindings.findChildViewById(rootView, id);
      if (etUploadSpeedMbps == null) {
        break missingId;
      }

      id = R.id.layoutDurationChips;
      LinearLayout layoutDurationChips = ViewBindings.findChildViewById(rootView, id);
      if (layoutDurationChips == null) {
        break missingId;
      }

      id = R.id.layoutQuotaChips;
      LinearLayout layoutQuotaChips = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuotaChips == null) {
        break missingId;
      }

      id = R.id.tvSheetTitle;
      TextView tvSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-six lookups returned non-null. The cast throws
      // ClassCastException if bind was given a root that is not a NestedScrollView.
      return new BottomSheetAddSubUserBinding((NestedScrollView) rootView, btnGenerateRandom,
          btnSaveGuest, chipDur1Day, chipDur1Hour, chipDur1Week, chipDur3Days, chipDur6Hours,
          chipDurCustom, chipDurMainPlan, chipQuota10GB, chipQuota1GB, chipQuota3GB, chipQuota5GB,
          chipQuotaCustom, chipQuotaUnlimited, etCustomExpiryDate, etCustomQuotaGb,
          etDownloadSpeedMbps, etGuestName, etGuestNotes, etGuestPassword, etGuestUsername,
          etUploadSpeedMbps, layoutDurationChips, layoutQuotaChips, tvSheetTitle);
    }
    // Converts the id to its resource name, e.g. "com.elnonix.app:id/etGuestName", for the
    // message. getResourceName throws Resources.NotFoundException if rootView's resources do not
    // hold that id.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resource name, e.g. "Missing required view
    // with ID: com.elnonix.app:id/tvSheetTitle".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
