/*
 * Maps the views of the dialog_notif_inbox layout onto typed fields. Each inflate overload parses
 * the layout and passes its root to bind. bind looks up eight child views by id in a fixed order
 * and creates the holder only when every lookup succeeds, so a returned binding has no null
 * fields. A missing view raises a NullPointerException with the full resource name of the first
 * one not found, and the root is cast to RelativeLayout.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnonix.app.R;

public final class DialogNotifInboxBinding implements ViewBinding {
  /**
   * The top-level container of the inbox layout, exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnMarkAllRead;

  @NonNull
  public final ImageView ivEmptyNotifIcon;

  @NonNull
  public final LinearLayout layoutEmptyNotif;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final RecyclerView rvNotifications;

  @NonNull
  public final TextView tvErrorLog;

  @NonNull
  public final TextView tvInboxTitle;

  /**
   * Declared as plain View, so bind accepts any view class that carries this id.
   */
  @NonNull
  public final View viewHandle;

  /**
   * The constructor is reachable only from bind, which supplies the views it has already found and
   * checked for null.
   */
  private DialogNotifInboxBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnMarkAllRead, @NonNull ImageView ivEmptyNotifIcon,
      @NonNull LinearLayout layoutEmptyNotif, @NonNull RelativeLayout layoutHeader,
      @NonNull RecyclerView rvNotifications, @NonNull TextView tvErrorLog,
      @NonNull TextView tvInboxTitle, @NonNull View viewHandle) {
    this.rootView = rootView;
    this.btnMarkAllRead = btnMarkAllRead;
    this.ivEmptyNotifIcon = ivEmptyNotifIcon;
    this.layoutEmptyNotif = layoutEmptyNotif;
    this.layoutHeader = layoutHeader;
    this.rvNotifications = rvNotifications;
    this.tvErrorLog = tvErrorLog;
    this.tvInboxTitle = tvInboxTitle;
    this.viewHandle = viewHandle;
  }

  /**
   * Returns the RelativeLayout type, not just View, so callers can use layout-specific methods
   * without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNotifInboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated detached and without layout params taken from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNotifInboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params during inflation; attaching is left to
    // addView, and that call requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_notif_inbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNotifInboxBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Every lookup must succeed for the return inside the block to run; a null result jumps past
    // it to the throw. With several views missing, only the first in this order is named; for
    // example, if both rvNotifications and tvInboxTitle are absent, the message names
    // rvNotifications.
    missingId: {
      id = R.id.btnMarkAllRead;
      TextView btnMarkAllRead = ViewBindings.findChildViewById(rootView, id);
      if (btnMarkAllRead == null) {
        break missingId;
      }

      id = R.id.ivEmptyNotifIcon;
      ImageView ivEmptyNotifIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyNotifIcon == null) {
        break missingId;
      }

      id = R.id.layoutEmptyNotif;
      LinearLayout layoutEmptyNotif = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyNotif == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      RelativeLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.rvNotifications;
      RecyclerView rvNotifications = ViewBindings.findChildViewById(rootView, id);
      if (rvNotifications == null) {
        break missingId;
      }

      id = R.id.tvErrorLog;
      TextView tvErrorLog = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorLog == null) {
        break missingId;
      }

      id = R.id.tvInboxTitle;
      TextView tvInboxTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInboxTitle == null) {
        break missingId;
      }

      id = R.id.viewHandle;
      View viewHandle = ViewBindings.findChildViewById(rootView, id);
      if (viewHandle == null) {
        break missingId;
      }

      // Casting here ties this class to a layout whose root is a RelativeLayout; any other root
      // type throws ClassCastException.
      return new DialogNotifInboxBinding((RelativeLayout) rootView, btnMarkAllRead,
          ivEmptyNotifIcon, layoutEmptyNotif, layoutHeader, rvNotifications, tvErrorLog,
          tvInboxTitle, viewHandle);
    }
    // Example message: "Missing required view with ID: com.elnonix.app:id/rvNotifications".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
