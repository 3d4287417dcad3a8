/*
 * Holds typed references to the thirteen child views of the sub-users screen layout, plus its
 * CoordinatorLayout root, so an activity can reach them without its own lookups. Callers get an
 * instance from either inflate overload or from bind on an existing view. inflate only inflates
 * the layout and optionally attaches it, then delegates to bind. bind resolves each id in a fixed
 * order and builds the binding only when all thirteen are found; otherwise it throws, naming the
 * first id it could not find.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.elnonix.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ActivitySubUsersBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView btnAddGuestTop;

  @NonNull
  public final MaterialButton btnAddNewGuestHero;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final MaterialButton btnEmptyAddGuest;

  @NonNull
  public final MaterialCardView cardHeroSummary;

  @NonNull
  public final LinearLayout headerSubUsersWrapper;

  @NonNull
  public final LinearLayout layoutEmptyState;

  @NonNull
  public final RecyclerView rvSubUsers;

  @NonNull
  public final ShimmerFrameLayout shimmerSubUsers;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvHeroSubTitle;

  @NonNull
  public final TextView tvOnlineCount;

  @NonNull
  public final TextView tvTotalCount;

  /**
   * Private, so instances come only from bind, which every factory ends in and which passes only
   * views it has found. The parameters follow the alphabetical field order.
   */
  private ActivitySubUsersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView btnAddGuestTop, @NonNull MaterialButton btnAddNewGuestHero,
      @NonNull ImageView btnBack, @NonNull MaterialButton btnEmptyAddGuest,
      @NonNull MaterialCardView cardHeroSummary, @NonNull LinearLayout headerSubUsersWrapper,
      @NonNull LinearLayout layoutEmptyState, @NonNull RecyclerView rvSubUsers,
      @NonNull ShimmerFrameLayout shimmerSubUsers, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvHeroSubTitle, @NonNull TextView tvOnlineCount,
      @NonNull TextView tvTotalCount) {
    this.rootView = rootView;
    this.btnAddGuestTop = btnAddGuestTop;
    this.btnAddNewGuestHero = btnAddNewGuestHero;
    this.btnBack = btnBack;
    this.btnEmptyAddGuest = btnEmptyAddGuest;
    this.cardHeroSummary = cardHeroSummary;
    this.headerSubUsersWrapper = headerSubUsersWrapper;
    this.layoutEmptyState = layoutEmptyState;
    this.rvSubUsers = rvSubUsers;
    this.shimmerSubUsers = shimmerSubUsers;
    this.swipeRefresh = swipeRefresh;
    this.tvHeroSubTitle = tvHeroSubTitle;
    this.tvOnlineCount = tvOnlineCount;
    this.tvTotalCount = tvTotalCount;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the CoordinatorLayout itself; with true it
    // would return parent, and bind would search and cast the wrong view. parent, when given,
    // still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_sub_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubUsersBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      // Views are looked up in field-name order, so when several are absent only the first in this
      // sequence is reported. For example, with both btnBack and tvTotalCount gone, the message
      // names btnBack, and tvTotalCount shows up only after btnBack is restored.
      id = R.id.btnAddGuestTop;
      // findChildViewById searches inside rootView's children, never rootView itself. Its generic
      // result is cast at this assignment, so an id bound to a view of another class throws
      // ClassCastException here rather than breaking out.
      ImageView btnAddGuestTop = ViewBindings.findChildViewById(rootView, id);
      if (btnAddGuestTop == null) {
        break missingId;
      }

      id = R.id.btnAddNewGuestHero;
      MaterialButton btnAddNewGuestHero = ViewBindings.findChildViewById(rootView, id);
      if (btnAddNewGuestHero == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnEmptyAddGuest;
      MaterialButton btnEmptyAddGuest = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyAddGuest == null) {
        break missingId;
      }

      id = R.id.cardHeroSummary;
      MaterialCardView cardHeroSummary = ViewBindings.findChildViewById(rootView, id);
      if (cardHeroSummary == null) {
        break missingId;
      }

      id = R.id.headerSubUsersWrapper;
      LinearLayout headerSubUsersWrapper = ViewBindings.findChildViewById(rootView, id);
      if (headerSubUsersWrapper == null) {
        break missingId;
      }

      id = R.id.layoutEmptyState;
      LinearLayout layoutEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyState == null) {
        break missingId;
      }

      id = R.id.rvSubUsers;
      RecyclerView rvSubUsers = ViewBindings.findChildViewById(rootView, id);
      if (rvSubUsers == null) {
        break missingId;
      }

      id = R.id.shimmerSubUsers;
      ShimmerFrameLayout shimmerSubUsers = ViewBindings.findChildViewById(rootView, id);
      if (shimmerSubUsers == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tvHeroSubTitle;
      TextView tvHeroSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroSubTitle == null) {
        break missingId;
      }

      id = R.id.tvOnlineCount;
      TextView tvOnlineCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineCount == null) {
        break missingId;
      }

      id = R.id.tvTotalCount;
      TextView tvTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCount == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null. The cast assumes the layout's
      // root is a CoordinatorLayout and throws ClassCastException for any other view passed to
      // bind.
      return new ActivitySubUsersBinding((CoordinatorLayout) rootView, btnAddGuestTop,
          btnAddNewGuestHero, btnBack, btnEmptyAddGuest, cardHeroSummary, headerSubUsersWrapper,
          layoutEmptyState, rvSubUsers, shimmerSubUsers, swipeRefresh, tvHeroSubTitle,
          tvOnlineCount, tvTotalCount);
    }
    // getResourceName turns the int id into "package:type/name", e.g.
    // "com.elnonix.app:id/tvTotalCount", so the message names the view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Any absent required id makes bind fail at once with this message, so a returned binding
    // never carries a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
