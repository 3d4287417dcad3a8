/*
 * Wraps the notif_live_usage_expanded layout, whose root is a LinearLayout, in an object holding
 * typed references to its named views. Either inflate overload inflates the layout and passes the
 * root to bind. bind looks up each required child in a fixed order, throws on the first one
 * absent, and only after all succeed calls the private constructor, so every instance has all its
 * fields non-null. The root is exposed twice, through getRoot and as rootLiveExpanded, which are
 * the same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnonix.app.R;

public final class NotifLiveUsageExpandedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLiveDurationBar;

  @NonNull
  public final ImageView ivLiveExpandedCurve;

  @NonNull
  public final ImageView ivLiveExpandedLogo;

  @NonNull
  public final LinearLayout layoutLiveExpiryHighlight;

  /**
   * Not a child: bind fills this by casting the root, so it always equals rootView.
   */
  @NonNull
  public final LinearLayout rootLiveExpanded;

  @NonNull
  public final TextView tvLiveDailyLimit;

  @NonNull
  public final TextView tvLiveDurationLabel;

  @NonNull
  public final TextView tvLiveDurationRemaining;

  @NonNull
  public final TextView tvLiveExpandedBrand;

  @NonNull
  public final TextView tvLiveExpandedPlan;

  @NonNull
  public final TextView tvLiveExpandedStatusPill;

  @NonNull
  public final TextView tvLiveExpiryCaption;

  @NonNull
  public final TextView tvLiveExpiryValue;

  @NonNull
  public final TextView tvLiveGraphTitle;

  @NonNull
  public final TextView tvLiveQuickRenew;

  @NonNull
  public final TextView tvLiveQuotaDetails;

  @NonNull
  public final TextView tvLiveQuotaHeadline;

  @NonNull
  public final TextView tvLiveRefreshBtn;

  /**
   * Only bind calls this; it stores each reference as given, so the fields point at live views in
   * the inflated layout and never change afterwards.
   */
  private NotifLiveUsageExpandedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivLiveDurationBar, @NonNull ImageView ivLiveExpandedCurve,
      @NonNull ImageView ivLiveExpandedLogo, @NonNull LinearLayout layoutLiveExpiryHighlight,
      @NonNull LinearLayout rootLiveExpanded, @NonNull TextView tvLiveDailyLimit,
      @NonNull TextView tvLiveDurationLabel, @NonNull TextView tvLiveDurationRemaining,
      @NonNull TextView tvLiveExpandedBrand, @NonNull TextView tvLiveExpandedPlan,
      @NonNull TextView tvLiveExpandedStatusPill, @NonNull TextView tvLiveExpiryCaption,
      @NonNull TextView tvLiveExpiryValue, @NonNull TextView tvLiveGraphTitle,
      @NonNull TextView tvLiveQuickRenew, @NonNull TextView tvLiveQuotaDetails,
      @NonNull TextView tvLiveQuotaHeadline, @NonNull TextView tvLiveRefreshBtn) {
    this.rootView = rootView;
    this.ivLiveDurationBar = ivLiveDurationBar;
    this.ivLiveExpandedCurve = ivLiveExpandedCurve;
    this.ivLiveExpandedLogo = ivLiveExpandedLogo;
    this.layoutLiveExpiryHighlight = layoutLiveExpiryHighlight;
    this.rootLiveExpanded = rootLiveExpanded;
    this.tvLiveDailyLimit = tvLiveDailyLimit;
    this.tvLiveDurationLabel = tvLiveDurationLabel;
    this.tvLiveDurationRemaining = tvLiveDurationRemaining;
    this.tvLiveExpandedBrand = tvLiveExpandedBrand;
    this.tvLiveExpandedPlan = tvLiveExpandedPlan;
    this.tvLiveExpandedStatusPill = tvLiveExpandedStatusPill;
    this.tvLiveExpiryCaption = tvLiveExpiryCaption;
    this.tvLiveExpiryValue = tvLiveExpiryValue;
    this.tvLiveGraphTitle = tvLiveGraphTitle;
    this.tvLiveQuickRenew = tvLiveQuickRenew;
    this.tvLiveQuotaDetails = tvLiveQuotaDetails;
    this.tvLiveQuotaHeadline = tvLiveQuotaHeadline;
    this.tvLiveRefreshBtn = tvLiveRefreshBtn;
  }

  /**
   * Returns the root LinearLayout, the view to add to a parent when inflate was called without
   * attaching.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a parent and stays
   * detached until the caller places it.
   */
  @NonNull
  public static NotifLiveUsageExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * An attachToParent of true needs a non-null parent, since addView is called on it; with false,
   * the parent only informs the layout params the inflater builds.
   */
  @NonNull
  public static NotifLiveUsageExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notif_live_usage_expanded, parent, false);
    // The inflater was told not to attach, so this is the only attach, and it happens before bind;
    // if bind throws, the root is already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required id among the descendants of rootView; a missing id throws
   * NullPointerException naming it, and a view of the wrong class throws ClassCastException at its
   * typed assignment.
   */
  @NonNull
  public static NotifLiveUsageExpandedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every lookup sets id first, so at any break id identifies the failed lookup. With
    // ivLiveDurationBar present and ivLiveExpandedCurve absent, the block exits holding
    // R.id.ivLiveExpandedCurve and the other lookups are skipped.
    missingId: {
      id = R.id.ivLiveDurationBar;
      ImageView ivLiveDurationBar = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveDurationBar == null) {
        break missingId;
      }

      id = R.id.ivLiveExpandedCurve;
      ImageView ivLiveExpandedCurve = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveExpandedCurve == null) {
        break missingId;
      }

      id = R.id.ivLiveExpandedLogo;
      ImageView ivLiveExpandedLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveExpandedLogo == null) {
        break missingId;
      }

      id = R.id.layoutLiveExpiryHighlight;
      LinearLayout layoutLiveExpiryHighlight = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveExpiryHighlight == null) {
        break missingId;
      }

      // The root cannot be found by findChildViewById, which searches only beneath rootView, so it
      // is cast instead. This cast runs after the first four lookups, so a root that is not a
      // LinearLayout fails here only if those four views exist.
      LinearLayout rootLiveExpanded = (LinearLayout) rootView;

      // The remaining thirteen lookups are all TextViews; the first absent one ends the block.
      id = R.id.tvLiveDailyLimit;
      TextView tvLiveDailyLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveDailyLimit == null) {
        break missingId;
      }

      id = R.id.tvLiveDurationLabel;
      TextView tvLiveDurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveDurationLabel == null) {
        break missingId;
      }

      id = R.id.tvLiveDurationRemaining;
      TextView tvLiveDurationRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveDurationRemaining == null) {
        break missingId;
      }

      id = R.id.tvLiveExpandedBrand;
      TextView tvLiveExpandedBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveExpandedBrand == null) {
        break missingId;
      }

      id = R.id.tvLiveExpandedPlan;
      TextView tvLiveExpandedPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveExpandedPlan == null) {
        break missingId;
      }

      id = R.id.tvLiveExpandedStatusPill;
      TextView tvLiveExpandedStatusPill = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveExpandedStatusPill == null) {
        break missingId;
      }

      id = R.id.tvLiveExpiryCaption;
      TextView tvLiveExpiryCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveExpiryCaption == null) {
        break missingId;
      }

      id = R.id.tvLiveExpiryValue;
      TextView tvLiveExpiryValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveExpiryValue == null) {
        break missingId;
      }

      id = R.id.tvLiveGraphTitle;
      TextView tvLiveGraphTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveGraphTitle == null) {
        break missingId;
      }

      id = R.id.tvLiveQuickRenew;
      TextView tvLiveQuickRenew = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveQuickRenew == null) {
        break missingId;
      }

      id = R.id.tvLiveQuotaDetails;
      TextView tvLiveQuotaDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveQuotaDetails == null) {
        break missingId;
      }

      id = R.id.tvLiveQuotaHeadline;
      TextView tvLiveQuotaHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveQuotaHeadline == null) {
        break missingId;
      }

      id = R.id.tvLiveRefreshBtn;
      TextView tvLiveRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveRefreshBtn == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the root is cast again to the type it
      // was already cast to above, so this cast cannot fail here.
      return new NotifLiveUsageExpandedBinding((LinearLayout) rootView, ivLiveDurationBar,
          ivLiveExpandedCurve, ivLiveExpandedLogo, layoutLiveExpiryHighlight, rootLiveExpanded,
          tvLiveDailyLimit, tvLiveDurationLabel, tvLiveDurationRemaining, tvLiveExpandedBrand,
          tvLiveExpandedPlan, tvLiveExpandedStatusPill, tvLiveExpiryCaption, tvLiveExpiryValue,
          tvLiveGraphTitle, tvLiveQuickRenew, tvLiveQuotaDetails, tvLiveQuotaHeadline,
          tvLiveRefreshBtn);
    }
    // Converts the numeric id to a name of the form package:id/entry, so in the example above the
    // message names ivLiveExpandedCurve.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent id is reported, even if several are missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
