/*
 * Binds the views of the fragment_profile layout to typed final fields so screen code can reach
 * them without looking each one up. Both inflate overloads end in bind, which searches the
 * inflated tree for each of the 28 required child ids in a fixed order and hands the results to
 * the private constructor, the only way an instance is built. If any id is absent, bind throws
 * rather than returning a partial object, so every public field of a returned instance refers to a
 * view inside the same tree. The layout root is held privately and exposed only through getRoot.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnonix.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Root of the bound tree, typed as CoordinatorLayout because bind casts the view it was given to
   * that class; every public field below is a descendant of it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView btnChangeLanguage;

  @NonNull
  public final MaterialButton btnContact1Action;

  @NonNull
  public final MaterialButton btnContact2Action;

  @NonNull
  public final TextView btnExtraAddons;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final TextView btnMyInvoices;

  @NonNull
  public final MaterialButton btnSaveProfile;

  @NonNull
  public final TextView btnSubUsers;

  @NonNull
  public final MaterialCardView cardContact1;

  @NonNull
  public final MaterialCardView cardContact2;

  @NonNull
  public final TextInputEditText idEtProfileName;

  @NonNull
  public final TextInputEditText idEtProfilePass;

  @NonNull
  public final TextInputEditText idEtProfilePhone;

  @NonNull
  public final ShapeableImageView imgProfileAvatar;

  @NonNull
  public final LinearLayout layoutHeaderSubscriberId;

  @NonNull
  public final LinearLayout rowLiveBarToggle;

  @NonNull
  public final SwitchMaterial switchLiveLockBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvContact1Name;

  @NonNull
  public final TextView tvContact1Phone;

  @NonNull
  public final TextView tvContact2Name;

  @NonNull
  public final TextView tvContact2Phone;

  @NonNull
  public final TextView tvHeaderName;

  @NonNull
  public final TextView tvHeaderPhone;

  @NonNull
  public final TextView tvHeaderSubscriberId;

  @NonNull
  public final TextView tvLiveBarStatePill;

  @NonNull
  public final TextView tvNotifications;

  /**
   * Only bind calls this, after each lookup has returned non-null, so the arguments are stored
   * without checks; adding a view means adding a field, a parameter here and a lookup in bind,
   * with the argument list kept in the same order.
   */
  private FragmentProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView btnChangeLanguage, @NonNull MaterialButton btnContact1Action,
      @NonNull MaterialButton btnContact2Action, @NonNull TextView btnExtraAddons,
      @NonNull TextView btnLogout, @NonNull TextView btnMyInvoices,
      @NonNull MaterialButton btnSaveProfile, @NonNull TextView btnSubUsers,
      @NonNull MaterialCardView cardContact1, @NonNull MaterialCardView cardContact2,
      @NonNull TextInputEditText idEtProfileName, @NonNull TextInputEditText idEtProfilePass,
      @NonNull TextInputEditText idEtProfilePhone, @NonNull ShapeableImageView imgProfileAvatar,
      @NonNull LinearLayout layoutHeaderSubscriberId, @NonNull LinearLayout rowLiveBarToggle,
      @NonNull SwitchMaterial switchLiveLockBar, @NonNull Toolbar toolbar,
      @NonNull TextView tvAppVersion, @NonNull TextView tvContact1Name,
      @NonNull TextView tvContact1Phone, @NonNull TextView tvContact2Name,
      @NonNull TextView tvContact2Phone, @NonNull TextView tvHeaderName,
      @NonNull TextView tvHeaderPhone, @NonNull TextView tvHeaderSubscriberId,
      @NonNull TextView tvLiveBarStatePill, @NonNull TextView tvNotifications) {
    this.rootView = rootView;
    this.btnChangeLanguage = btnChangeLanguage;
    this.btnContact1Action = btnContact1Action;
    this.btnContact2Action = btnContact2Action;
    this.btnExtraAddons = btnExtraAddons;
    this.btnLogout = btnLogout;
    this.btnMyInvoices = btnMyInvoices;
    this.btnSaveProfile = btnSaveProfile;
    this.btnSubUsers = btnSubUsers;
    this.cardContact1 = cardContact1;
    this.cardContact2 = cardContact2;
    this.idEtProfileName = idEtProfileName;
    this.idEtProfilePass = idEtProfilePass;
    this.idEtProfilePhone = idEtProfilePhone;
    this.imgProfileAvatar = imgProfileAvatar;
    this.layoutHeaderSubscriberId = layoutHeaderSubscriberId;
    this.rowLiveBarToggle = rowLiveBarToggle;
    this.switchLiveLockBar = switchLiveLockBar;
    this.toolbar = toolbar;
    this.tvAppVersion = tvAppVersion;
    this.tvContact1Name = tvContact1Name;
    this.tvContact1Phone = tvContact1Phone;
    this.tvContact2Name = tvContact2Name;
    this.tvContact2Phone = tvContact2Phone;
    this.tvHeaderName = tvHeaderName;
    this.tvHeaderPhone = tvHeaderPhone;
    this.tvHeaderSubscriberId = tvHeaderSubscriberId;
    this.tvLiveBarStatePill = tvLiveBarStatePill;
    this.tvNotifications = tvNotifications;
  }

  /**
   * Returns the same root object on every call; the CoordinatorLayout return type lets callers use
   * that class's methods without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so the root gets no layout parameters
   * from a container and the caller must add the returned root to a hierarchy itself.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because the root is added
   * to it with addView; when it is false, parent only supplies layout parameters and may be null.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot set to false lets the inflater build the root's layout
    // parameters from that parent's type while leaving the adding step to the check below, so the
    // returned view is always the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // Attaching here instead of inside the inflater keeps root pointing at the inflated view,
    // which is what bind needs; with a null parent this call throws a NullPointerException before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already inflated from fragment_profile, not only one made by inflate. Ids
   * are checked one by one, so the first missing id in the order below is the one reported even
   * when several are absent, and a root that is not a CoordinatorLayout fails with a
   * ClassCastException only after every lookup succeeds.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported below.
    int id;
    missingId: {
      // Each lookup uses ViewBindings.findChildViewById, which searches the root's descendants but
      // not the root itself; id is assigned before searching so the shared variable always names
      // the view being checked when the block is left.
      id = R.id.btnChangeLanguage;
      TextView btnChangeLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeLanguage == null) {
        break missingId;
      }

      id = R.id.btnContact1Action;
      MaterialButton btnContact1Action = ViewBindings.findChildViewById(rootView, id);
      if (btnContact1Action == null) {
        break missingId;
      }

      id = R.id.btnContact2Action;
      MaterialButton btnContact2Action = ViewBindings.findChildViewById(rootView, id);
      if (btnContact2Action == null) {
        break missingId;
      }

      id = R.id.btnExtraAddons;
      TextView btnExtraAddons = ViewBindings.findChildViewById(rootView, id);
      if (btnExtraAddons == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnMyInvoices;
      TextView btnMyInvoices = ViewBindings.findChildViewById(rootView, id);
      if (btnMyInvoices == null) {
        break missingId;
      }

      id = R.id.btnSaveProfile;
      MaterialButton btnSaveProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveProfile == null) {
        break missingId;
      }

      id = R.id.btnSubUsers;
      TextView btnSubUsers = ViewBindings.findChildViewById(rootView, id);
      if (btnSubUsers == null) {
        break missingId;
      }

      id = R.id.cardContact1;
      MaterialCardView cardContact1 = ViewBindings.findChildViewById(rootView, id);
      if (cardContact1 == null) {
        break missingId;
      }

      id = R.id.cardContact2;
      MaterialCardView cardContact2 = ViewBindings.findChildViewById(rootView, id);
      if (cardContact2 == null) {
        break missingId;
      }

      // These three text fields are bound from snake_case ids such as id_et_profile_name while
      // their fields use camelCase; renaming an id in the layout means changing the R.id reference
      // here as well.
      id = R.id.id_et_profile_name;
      TextInputEditText idEtProfileName = ViewBindings.findChildViewById(rootView, id);
      if (idEtProfileName == null) {
        break missingId;
      }

      id = R.id.id_et_profile_pass;
      TextInputEditText idEtProfilePass = ViewBindings.findChildViewById(rootView, id);
      if (idEtProfilePass == null) {
        break missingId;
      }

      id = R.id.id_et_profile_phone;
      TextInputEditText idEtProfilePhone = ViewBindings.findChildViewById(rootView, id);
      if (idEtProfilePhone == null) {
        break missingId;
      }

      id = R.id.imgProfileAvatar;
      ShapeableImageView imgProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgProfileAvatar == null) {
        break missingId;
      }

      id = R.id.layoutHeaderSubscriberId;
      LinearLayout layoutHeaderSubscriberId = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeaderSubscriberId == null) {
        break missingId;
      }

      id = R.id.rowLiveBarToggle;
      LinearLayout rowLiveBarToggle = ViewBindings.findChildViewById(rootView, id);
      if (rowLiveBarToggle == null) {
        break missingId;
      }

      id = R.id.switchLiveLockBar;
      SwitchMaterial switchLiveLockBar = ViewBindings.findChildViewById(rootView, id);
      if (switchLiveLockBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvContact1Name;
      TextView tvContact1Name = ViewBindings.findChildViewById(rootView, id);
      if (tvContact1Name == null) {
        break missingId;
      }

      id = R.id.tvContact1Phone;
      TextView tvContact1Phone = ViewBindings.findChildViewById(rootView, id);
      if (tvContact1Phone == null) {
        break missingId;
      }

      id = R.id.tvContact2Name;
      TextView tvContact2Name = ViewBindings.findChildViewById(rootView, id);
      if (tvContact2Name == null) {
        break missingId;
      }

      id = R.id.tvContact2Phone;
      TextView tvContact2Phone = ViewBindings.findChildViewById(rootView, id);
      if (tvContact2Phone == null) {
        break missingId;
      }

      id = R.id.tvHeaderName;
      TextView tvHeaderName = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderName == null) {
        break missingId;
      }

      id = R.id.tvHeaderPhone;
      TextView tvHeaderPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderPhone == null) {
        break missingId;
      }

      id = R.id.tvHeaderSubscriberId;
      TextView tvHeaderSubscriberId = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderSubscriberId == null) {
        break missingId;
      }

      id = R.id.tvLiveBarStatePill;
      TextView tvLiveBarStatePill = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveBarStatePill == null) {
        break missingId;
      }

      id = R.id.tvNotifications;
      TextView tvNotifications = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifications == null) {
        break missingId;
      }

      // Reached only when all 28 lookups returned non-null; the cast to CoordinatorLayout happens
      // here, after the searches, and the arguments must follow the constructor's parameter order
      // exactly, since many neighbours share a type and a swap would still compile.
      return new FragmentProfileBinding((CoordinatorLayout) rootView, btnChangeLanguage,
          btnContact1Action, btnContact2Action, btnExtraAddons, btnLogout, btnMyInvoices,
          btnSaveProfile, btnSubUsers, cardContact1, cardContact2, idEtProfileName, idEtProfilePass,
          idEtProfilePhone, imgProfileAvatar, layoutHeaderSubscriberId, rowLiveBarToggle,
          switchLiveLockBar, toolbar, tvAppVersion, tvContact1Name, tvContact1Phone,
          tvContact2Name, tvContact2Phone, tvHeaderName, tvHeaderPhone, tvHeaderSubscriberId,
          tvLiveBarStatePill, tvNotifications);
    }
    // getResourceName turns the int id into its package:type/entry name, so if btnLogout and
    // tvNotifications were both absent the message would end in id/btnLogout, the one checked
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
