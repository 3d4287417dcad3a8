/*
 * Wraps the notif_live_usage_compact layout, whose root is a LinearLayout, in an object holding
 * typed references to its named views. Either inflate overload inflates the layout and passes the
 * root to bind. bind checks each required child in order, throws on the first one absent, and only
 * then builds the instance. The root is exposed both through getRoot and as rootLiveCompact.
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

public final class NotifLiveUsageCompactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLiveCompactLogo;

  @NonNull
  public final ImageView ivLiveCompactMeter;

  /**
   * The same object as rootView, taken in bind by casting the root rather than by a lookup.
   */
  @NonNull
  public final LinearLayout rootLiveCompact;

  @NonNull
  public final TextView tvLiveCompactExpiry;

  @NonNull
  public final TextView tvLiveCompactPlan;

  @NonNull
  public final TextView tvLiveCompactQuota;

  @NonNull
  public final TextView tvLiveCompactStatus;

  @NonNull
  public final TextView tvLiveCompactUsed;

  private NotifLiveUsageCompactBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivLiveCompactLogo, @NonNull ImageView ivLiveCompactMeter,
      @NonNull LinearLayout rootLiveCompact, @NonNull TextView tvLiveCompactExpiry,
      @NonNull TextView tvLiveCompactPlan, @NonNull TextView tvLiveCompactQuota,
      @NonNull TextView tvLiveCompactStatus, @NonNull TextView tvLiveCompactUsed) {
    this.rootView = rootView;
    this.ivLiveCompactLogo = ivLiveCompactLogo;
    this.ivLiveCompactMeter = ivLiveCompactMeter;
    this.rootLiveCompact = rootLiveCompact;
    this.tvLiveCompactExpiry = tvLiveCompactExpiry;
    this.tvLiveCompactPlan = tvLiveCompactPlan;
    this.tvLiveCompactQuota = tvLiveCompactQuota;
    this.tvLiveCompactStatus = tvLiveCompactStatus;
    this.tvLiveCompactUsed = tvLiveCompactUsed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifLiveUsageCompactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * An attachToParent of true needs a non-null parent for the addView call; the inflater is told
   * not to attach, so the root is added at most once.
   */
  @NonNull
  public static NotifLiveUsageCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notif_live_usage_compact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifLiveUsageCompactBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivLiveCompactLogo;
      ImageView ivLiveCompactLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveCompactLogo == null) {
        break missingId;
      }

      id = R.id.ivLiveCompactMeter;
      ImageView ivLiveCompactMeter = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveCompactMeter == null) {
        break missingId;
      }

      // Taken by cast because findChildViewById searches only beneath rootView and would never
      // return the root itself. A root that is not a LinearLayout throws ClassCastException here,
      // after the two image lookups and before the text views, so a wrong root that also lacks
      // ivLiveCompactLogo still fails with NullPointerException.
      LinearLayout rootLiveCompact = (LinearLayout) rootView;

      id = R.id.tvLiveCompactExpiry;
      TextView tvLiveCompactExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCompactExpiry == null) {
        break missingId;
      }

      id = R.id.tvLiveCompactPlan;
      TextView tvLiveCompactPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCompactPlan == null) {
        break missingId;
      }

      id = R.id.tvLiveCompactQuota;
      TextView tvLiveCompactQuota = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCompactQuota == null) {
        break missingId;
      }

      id = R.id.tvLiveCompactStatus;
      TextView tvLiveCompactStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCompactStatus == null) {
        break missingId;
      }

      id = R.id.tvLiveCompactUsed;
      TextView tvLiveCompactUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCompactUsed == null) {
        break missingId;
      }

      // This cast repeats the one above on the same object, so getRoot and rootLiveCompact return
      // one view.
      return new NotifLiveUsageCompactBinding((LinearLayout) rootView, ivLiveCompactLogo,
          ivLiveCompactMeter, rootLiveCompact, tvLiveCompactExpiry, tvLiveCompactPlan,
          tvLiveCompactQuota, tvLiveCompactStatus, tvLiveCompactUsed);
    }
    // id holds the last value set before the break; for example, if tvLiveCompactPlan is absent
    // the message names it, and the quota, status and used ids after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
