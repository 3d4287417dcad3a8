/*
 * Turns an inflated card_scientific_meter view tree into typed, non-null fields. inflate never
 * lets the inflater attach the view; it attaches the root to parent itself when asked and then
 * passes the root to bind. bind looks up each child by id with ViewBindings.findChildViewById in a
 * fixed order and calls the private constructor only after every lookup has succeeded. The first
 * id that finds no view stops the lookups, and a NullPointerException reports that id, so a
 * binding that exists never holds a null view.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnonix.app.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for the card_scientific_meter layout. It keeps the MaterialCardView root and the eight
 * views bind resolves from it.
 */
public final class CardScientificMeterBinding implements ViewBinding {
  /**
   * The layout's root card, which getRoot returns as the same instance for callers to add to a
   * hierarchy.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final View dotScientificStatus;

  @NonNull
  public final ProgressBar progressMeter;

  @NonNull
  public final TextView tvMeterUnit;

  @NonNull
  public final TextView tvMeterValue;

  @NonNull
  public final TextView tvRemainingGB;

  @NonNull
  public final TextView tvScientificStatus;

  @NonNull
  public final TextView tvTotalGB;

  @NonNull
  public final TextView tvUsedGB;

  private CardScientificMeterBinding(@NonNull MaterialCardView rootView,
      @NonNull View dotScientificStatus, @NonNull ProgressBar progressMeter,
      @NonNull TextView tvMeterUnit, @NonNull TextView tvMeterValue,
      @NonNull TextView tvRemainingGB, @NonNull TextView tvScientificStatus,
      @NonNull TextView tvTotalGB, @NonNull TextView tvUsedGB) {
    this.rootView = rootView;
    this.dotScientificStatus = dotScientificStatus;
    this.progressMeter = progressMeter;
    this.tvMeterUnit = tvMeterUnit;
    this.tvMeterValue = tvMeterValue;
    this.tvRemainingGB = tvRemainingGB;
    this.tvScientificStatus = tvScientificStatus;
    this.tvTotalGB = tvTotalGB;
    this.tvUsedGB = tvUsedGB;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardScientificMeterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container and the
    // view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardScientificMeterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which bind
    // needs. parent still supplies the layout params, and attaching happens separately below.
    View root = inflater.inflate(R.layout.card_scientific_meter, parent, false);
    if (attachToParent) {
      // parent is used without a null check, so attachToParent set to true requires a non-null
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardScientificMeterBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so after a break, id still names the view that was
    // missing, and the later ids are never searched.
    missingId: {
      id = R.id.dotScientificStatus;
      View dotScientificStatus = ViewBindings.findChildViewById(rootView, id);
      if (dotScientificStatus == null) {
        break missingId;
      }

      id = R.id.progressMeter;
      ProgressBar progressMeter = ViewBindings.findChildViewById(rootView, id);
      if (progressMeter == null) {
        break missingId;
      }

      id = R.id.tvMeterUnit;
      TextView tvMeterUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMeterUnit == null) {
        break missingId;
      }

      id = R.id.tvMeterValue;
      TextView tvMeterValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMeterValue == null) {
        break missingId;
      }

      id = R.id.tvRemainingGB;
      TextView tvRemainingGB = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingGB == null) {
        break missingId;
      }

      id = R.id.tvScientificStatus;
      TextView tvScientificStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvScientificStatus == null) {
        break missingId;
      }

      id = R.id.tvTotalGB;
      TextView tvTotalGB = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalGB == null) {
        break missingId;
      }

      id = R.id.tvUsedGB;
      TextView tvUsedGB = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedGB == null) {
        break missingId;
      }

      // bind casts the root to MaterialCardView, so it must receive this layout's root card; any
      // other view type throws ClassCastException.
      return new CardScientificMeterBinding((MaterialCardView) rootView, dotScientificStatus,
          progressMeter, tvMeterUnit, tvMeterValue, tvRemainingGB, tvScientificStatus, tvTotalGB,
          tvUsedGB);
    }
    // getResourceName gives the full "package:type/entry" name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
