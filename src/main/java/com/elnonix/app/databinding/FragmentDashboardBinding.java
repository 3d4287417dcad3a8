/*
 * Binds the views of the dashboard layout to typed, final fields so screen code can reach each one
 * without its own id lookups. A caller either inflates the layout through one of the inflate
 * methods or hands an already inflated root to bind. Both routes end in bind, which finds every
 * required view under the root, wraps two sub-layouts in their own binding classes, and passes all
 * references to the private constructor. If any required view is absent, bind throws before a
 * binding object exists, so a returned instance has every field set. The root is a swipe-refresh
 * layout, exposed both through getRoot and through the swipeRefresh field.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.elnonix.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Immutable holder of view references for one inflated dashboard tree. Each instance belongs to
 * the single view hierarchy it was bound to. Re-inflating the layout gives new view objects, so a
 * fresh binding is needed rather than reusing an old one whose fields point at detached views. The
 * class is final and its constructor private, so instances come only from bind or the inflate
 * methods that call it.
 */
public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * Top of the bound hierarchy, returned by getRoot. bind stores the same object here and in the
   * public swipeRefresh field, so both names refer to one layout instance.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Each public field below is final, assigned once in the constructor, and filled only with a
   * non-null view found by bind. Code using the binding can dereference them without null checks
   * as long as it came from bind.
   */
  @NonNull
  public final MaterialButton btnAlertAction;

  /**
   * Several btn-prefixed fields are LinearLayout or ImageView rather than buttons. Listeners and
   * styling must go through the declared type, for example setOnClickListener on the container,
   * not button-only methods.
   */
  @NonNull
  public final LinearLayout btnChangePlanInline;

  @NonNull
  public final LinearLayout btnInvoices;

  @NonNull
  public final MaterialButton btnNewCard;

  @NonNull
  public final ImageView btnNotifications;

  @NonNull
  public final LinearLayout btnOffersSpotlightAction;

  @NonNull
  public final LinearLayout btnRechargeInline;

  @NonNull
  public final MaterialButton btnRechargeVoucher;

  @NonNull
  public final MaterialButton btnRenew;

  @NonNull
  public final MaterialButton btnSaveSpeed;

  @NonNull
  public final LinearLayout btnUsageDetails;

  @NonNull
  public final MaterialCardView cardAlertBanner;

  @NonNull
  public final MaterialCardView cardBalance;

  @NonNull
  public final MaterialCardView cardDailyUsage;

  @NonNull
  public final MaterialCardView cardFamilyControl;

  @NonNull
  public final MaterialCardView cardGuestsHub;

  @NonNull
  public final MaterialCardView cardOffersSpotlight;

  /**
   * Not a raw view but a nested binding built from the included card's root. Its inner views are
   * reached through that binding's own fields, for example cardOverdueInvoices.getRoot() for the
   * card container itself.
   */
  @NonNull
  public final CardOverdueInvoicesBinding cardOverdueInvoices;

  @NonNull
  public final MaterialCardView cardPeerServices;

  /**
   * Nested binding for the included meter card, created in bind from the view found under
   * cardScientificQuota. Its type comes from a different layout than the field name, so its inner
   * fields follow CardScientificMeterBinding, not this id.
   */
  @NonNull
  public final CardScientificMeterBinding cardScientificQuota;

  @NonNull
  public final MaterialCardView cardSpeedControl;

  @NonNull
  public final MaterialCardView cardSubscription;

  /**
   * Declared as a plain View, so only View-level calls such as visibility or background changes
   * are available without a cast.
   */
  @NonNull
  public final View dotOnlineStatus;

  @NonNull
  public final ImageView imgAlertIcon;

  @NonNull
  public final ImageView imgFamilyControlIcon;

  @NonNull
  public final ImageView imgProfile;

  @NonNull
  public final ShapeableImageView imgUserAvatar;

  @NonNull
  public final ImageView ivCopySubscriberId;

  @NonNull
  public final LinearLayout layoutCountdownTimer;

  /**
   * ConstraintLayout holding the main content. Its children are bound separately in the fields
   * here, so a screen can show or hide this whole container without touching each child.
   */
  @NonNull
  public final ConstraintLayout layoutDashboardContent;

  @NonNull
  public final FrameLayout layoutFamilyControlIconBg;

  @NonNull
  public final LinearLayout layoutHeroProfile;

  @NonNull
  public final LinearLayout layoutOffersChipsContainer;

  @NonNull
  public final LinearLayout layoutPlanExpiry;

  @NonNull
  public final LinearLayout layoutPlanHeader;

  @NonNull
  public final LinearLayout layoutQuickActionsGrid;

  @NonNull
  public final LinearLayout layoutSubscriberIdStrip;

  @NonNull
  public final LinearLayout layoutUserInfo;

  @NonNull
  public final LinearLayout layoutVoucherActions;

  @NonNull
  public final ProgressBar progressDaily;

  /**
   * SeekBar whose range and progress are set by the layout and by screen code, not here; the
   * binding only stores the reference.
   */
  @NonNull
  public final SeekBar seekBarSpeed;

  /**
   * Container from the shimmer library, bound like any other view. Starting or stopping its effect
   * is left to the screen code.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerDashboard;

  /**
   * Same object as rootView: bind fills this field by casting the root rather than searching for
   * it, so no separate child with this id is looked up.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvAlertMessage;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBalanceLabel;

  @NonNull
  public final TextView tvCopySubscriberIdLabel;

  /**
   * Days, hours, minutes and seconds are four separate TextViews, so a countdown update has to
   * write each part on its own.
   */
  @NonNull
  public final TextView tvCountDays;

  @NonNull
  public final TextView tvCountHours;

  @NonNull
  public final TextView tvCountMinutes;

  @NonNull
  public final TextView tvCountSeconds;

  @NonNull
  public final TextView tvDailyLimit;

  @NonNull
  public final TextView tvDailyTotal;

  @NonNull
  public final TextView tvDailyUsageTitle;

  @NonNull
  public final TextView tvExpirationInPlan;

  @NonNull
  public final TextView tvFamilyControlDesc;

  @NonNull
  public final TextView tvFamilyControlTitle;

  @NonNull
  public final TextView tvGuestsHubBadge;

  @NonNull
  public final TextView tvGuestsHubDesc;

  @NonNull
  public final TextView tvMaxSpeed;

  @NonNull
  public final TextView tvMinSpeed;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPeerServicesDesc;

  @NonNull
  public final TextView tvPlan;

  @NonNull
  public final TextView tvPlanTitle;

  @NonNull
  public final TextView tvPlanTypeBadge;

  @NonNull
  public final TextView tvSpeedPercent;

  @NonNull
  public final TextView tvSubscriberIdBadge;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvWelcome;

  /**
   * The View-typed fields from here on, like dotOnlineStatus, carry no widget type, so only base
   * View methods are available without a cast.
   */
  @NonNull
  public final View viewFamilyControlBgDeep;

  @NonNull
  public final View viewHeaderBg;

  @NonNull
  public final View viewNotifDot;

  @NonNull
  public final View viewSpeedBgDeep;

  /**
   * Private so the only way to get a binding is through bind, which has already checked each
   * argument for null. Parameter order must match the argument list in bind exactly; adding or
   * moving a view means changing the field, this signature, the assignments and that call
   * together.
   */
  private FragmentDashboardBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MaterialButton btnAlertAction, @NonNull LinearLayout btnChangePlanInline,
      @NonNull LinearLayout btnInvoices, @NonNull MaterialButton btnNewCard,
      @NonNull ImageView btnNotifications, @NonNull LinearLayout btnOffersSpotlightAction,
      @NonNull LinearLayout btnRechargeInline, @NonNull MaterialButton btnRechargeVoucher,
      @NonNull MaterialButton btnRenew, @NonNull MaterialButton btnSaveSpeed,
      @NonNull LinearLayout btnUsageDetails, @NonNull MaterialCardView cardAlertBanner,
      @NonNull MaterialCardView cardBalance, @NonNull MaterialCardView cardDailyUsage,
      @NonNull MaterialCardView cardFamilyControl, @NonNull MaterialCardView cardGuestsHub,
      @NonNull MaterialCardView cardOffersSpotlight,
      @NonNull CardOverdueInvoicesBinding cardOverdueInvoices,
      @NonNull MaterialCardView cardPeerServices,
      @NonNull CardScientificMeterBinding cardScientificQuota,
      @NonNull MaterialCardView cardSpeedControl, @NonNull MaterialCardView cardSubscription,
      @NonNull View dotOnlineStatus, @NonNull ImageView imgAlertIcon,
      @NonNull ImageView imgFamilyControlIcon, @NonNull ImageView imgProfile,
      @NonNull ShapeableImageView imgUserAvatar, @NonNull ImageView ivCopySubscriberId,
      @NonNull LinearLayout layoutCountdownTimer,
      @NonNull ConstraintLayout layoutDashboardContent,
      @NonNull FrameLayout layoutFamilyControlIconBg, @NonNull LinearLayout layoutHeroProfile,
      @NonNull LinearLayout layoutOffersChipsContainer, @NonNull LinearLayout layoutPlanExpiry,
      @NonNull LinearLayout layoutPlanHeader, @NonNull LinearLayout layoutQuickActionsGrid,
      @NonNull LinearLayout layoutSubscriberIdStrip, @NonNull LinearLayout layoutUserInfo,
      @NonNull LinearLayout layoutVoucherActions, @NonNull ProgressBar progressDaily,
      @NonNull SeekBar seekBarSpeed, @NonNull ShimmerFrameLayout shimmerDashboard,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvAlertMessage,
      @NonNull TextView tvBalance, @NonNull TextView tvBalanceLabel,
      @NonNull TextView tvCopySubscriberIdLabel, @NonNull TextView tvCountDays,
      @NonNull TextView tvCountHours, @NonNull TextView tvCountMinutes,
      @NonNull TextView tvCountSeconds, @NonNull TextView tvDailyLimit,
      @NonNull TextView tvDailyTotal, @NonNull TextView tvDailyUsageTitle,
      @NonNull TextView tvExpirationInPlan, @NonNull TextView tvFamilyControlDesc,
      @NonNull TextView tvFamilyControlTitle, @NonNull TextView tvGuestsHubBadge,
      @NonNull TextView tvGuestsHubDesc, @NonNull TextView tvMaxSpeed,
      @NonNull TextView tvMinSpeed, @NonNull TextView tvName,
      @NonNull TextView tvPeerServicesDesc, @NonNull TextView tvPlan,
      @NonNull TextView tvPlanTitle, @NonNull TextView tvPlanTypeBadge,
      @NonNull TextView tvSpeedPercent, @NonNull TextView tvSubscriberIdBadge,
      @NonNull TextView tvUsername, @NonNull TextView tvWelcome,
      @NonNull View viewFamilyControlBgDeep, @NonNull View viewHeaderBg,
      @NonNull View viewNotifDot, @NonNull View viewSpeedBgDeep) {
    // Plain one-to-one stores. Nothing is copied or validated here because bind has done the null
    // checks before calling.
    this.rootView = rootView;
    this.btnAlertAction = btnAlertAction;
    this.btnChangePlanInline = btnChangePlanInline;
    this.btnInvoices = btnInvoices;
    this.btnNewCard = btnNewCard;
    this.btnNotifications = btnNotifications;
    this.btnOffersSpotlightAction = btnOffersSpotlightAction;
    this.btnRechargeInline = btnRechargeInline;
    this.btnRechargeVoucher = btnRechargeVoucher;
    this.btnRenew = btnRenew;
    this.btnSaveSpeed = btnSaveSpeed;
    this.btnUsageDetails = btnUsageDetails;
    this.cardAlertBanner = cardAlertBanner;
    this.cardBalance = cardBalance;
    this.cardDailyUsage = cardDailyUsage;
    this.cardFamilyControl = cardFamilyControl;
    this.cardGuestsHub = cardGuestsHub;
    this.cardOffersSpotlight = cardOffersSpotlight;
    this.cardOverdueInvoices = cardOverdueInvoices;
    this.cardPeerServices = cardPeerServices;
    this.cardScientificQuota = cardScientificQuota;
    this.cardSpeedControl = cardSpeedControl;
    this.cardSubscription = cardSubscription;
    this.dotOnlineStatus = dotOnlineStatus;
    this.imgAlertIcon = imgAlertIcon;
    this.imgFamilyControlIcon = imgFamilyControlIcon;
    this.imgProfile = imgProfile;
    this.imgUserAvatar = imgUserAvatar;
    this.ivCopySubscriberId = ivCopySubscriberId;
    this.layoutCountdownTimer = layoutCountdownTimer;
    this.layoutDashboardContent = layoutDashboardContent;
    this.layoutFamilyControlIconBg = layoutFamilyControlIconBg;
    this.layoutHeroProfile = layoutHeroProfile;
    this.layoutOffersChipsContainer = layoutOffersChipsContainer;
    this.layoutPlanExpiry = layoutPlanExpiry;
    this.layoutPlanHeader = layoutPlanHeader;
    this.layoutQuickActionsGrid = layoutQuickActionsGrid;
    this.layoutSubscriberIdStrip = layoutSubscriberIdStrip;
    this.layoutUserInfo = layoutUserInfo;
    this.layoutVoucherActions = layoutVoucherActions;
    this.progressDaily = progressDaily;
    this.seekBarSpeed = seekBarSpeed;
    this.shimmerDashboard = shimmerDashboard;
    this.swipeRefresh = swipeRefresh;
    this.tvAlertMessage = tvAlertMessage;
    this.tvBalance = tvBalance;
    this.tvBalanceLabel = tvBalanceLabel;
    this.tvCopySubscriberIdLabel = tvCopySubscriberIdLabel;
    this.tvCountDays = tvCountDays;
    this.tvCountHours = tvCountHours;
    this.tvCountMinutes = tvCountMinutes;
    this.tvCountSeconds = tvCountSeconds;
    this.tvDailyLimit = tvDailyLimit;
    this.tvDailyTotal = tvDailyTotal;
    this.tvDailyUsageTitle = tvDailyUsageTitle;
    this.tvExpirationInPlan = tvExpirationInPlan;
    this.tvFamilyControlDesc = tvFamilyControlDesc;
    this.tvFamilyControlTitle = tvFamilyControlTitle;
    this.tvGuestsHubBadge = tvGuestsHubBadge;
    this.tvGuestsHubDesc = tvGuestsHubDesc;
    this.tvMaxSpeed = tvMaxSpeed;
    this.tvMinSpeed = tvMinSpeed;
    this.tvName = tvName;
    this.tvPeerServicesDesc = tvPeerServicesDesc;
    this.tvPlan = tvPlan;
    this.tvPlanTitle = tvPlanTitle;
    this.tvPlanTypeBadge = tvPlanTypeBadge;
    this.tvSpeedPercent = tvSpeedPercent;
    this.tvSubscriberIdBadge = tvSubscriberIdBadge;
    this.tvUsername = tvUsername;
    this.tvWelcome = tvWelcome;
    this.viewFamilyControlBgDeep = viewFamilyControlBgDeep;
    this.viewHeaderBg = viewHeaderBg;
    this.viewNotifDot = viewNotifDot;
    this.viewSpeedBgDeep = viewSpeedBgDeep;
  }

  /**
   * Required by ViewBinding. The returned layout is what a fragment hands back as its view, and it
   * is the same object as swipeRefresh.
   */
  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    // Never null for a built binding, since bind casts the root to this type before the
    // constructor runs.
    return rootView;
  }

  /**
   * Convenience form with no parent and no attaching. The root gets no layout params from a
   * parent, so the caller must add it to a container itself if needed.
   */
  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, the only combination where a null
    // parent is accepted safely by the overload.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the dashboard layout and binds it in one step. When attachToParent is true, parent
   * must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach false, even when attachToParent is true. With a
    // non-null parent the inflater still builds layout params from it, and the returned view is
    // the layout's own root rather than the parent, which is what bind needs to cast and search.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    // Attaching by hand after inflation gives the same placement as inflating with attach true,
    // while keeping the root reference that bind requires.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView, so a missing view throws only after the root has already
    // been added to the parent.
    return bind(root);
  }

  /**
   * Builds a binding from an existing root, for example one inflated elsewhere. Each required view
   * is fetched in a fixed order inside the labeled block; the first lookup that yields null breaks
   * out with id still holding that view's id, and the code after the block turns it into an
   * exception. Success returns from inside the block, so the statements after it run only on a
   * missing view. A view found under an id but of a different class fails at the typed assignment
   * with a ClassCastException instead.
   */
  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it always names the view that was just
    // missing rather than an earlier one.
    int id;
    // Labeled block used as a single exit for all failures; break missingId skips the remaining
    // lookups and the constructor call.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first one in this
      // sequence is reported.
      id = R.id.btnAlertAction;
      // findChildViewById is generic, so the result is cast to the declared local type at this
      // assignment.
      MaterialButton btnAlertAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAlertAction == null) {
        break missingId;
      }

      id = R.id.btnChangePlanInline;
      LinearLayout btnChangePlanInline = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePlanInline == null) {
        break missingId;
      }

      // Worked case: if the layout lacks btnInvoices, the two earlier lookups succeed, id becomes
      // R.id.btnInvoices, this lookup returns null, the break leaves id unchanged, and the thrown
      // message ends with id/btnInvoices.
      id = R.id.btnInvoices;
      LinearLayout btnInvoices = ViewBindings.findChildViewById(rootView, id);
      if (btnInvoices == null) {
        break missingId;
      }

      id = R.id.btnNewCard;
      MaterialButton btnNewCard = ViewBindings.findChildViewById(rootView, id);
      if (btnNewCard == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      ImageView btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.btnOffersSpotlightAction;
      LinearLayout btnOffersSpotlightAction = ViewBindings.findChildViewById(rootView, id);
      if (btnOffersSpotlightAction == null) {
        break missingId;
      }

      id = R.id.btnRechargeInline;
      LinearLayout btnRechargeInline = ViewBindings.findChildViewById(rootView, id);
      if (btnRechargeInline == null) {
        break missingId;
      }

      id = R.id.btnRechargeVoucher;
      MaterialButton btnRechargeVoucher = ViewBindings.findChildViewById(rootView, id);
      if (btnRechargeVoucher == null) {
        break missingId;
      }

      id = R.id.btnRenew;
      MaterialButton btnRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnRenew == null) {
        break missingId;
      }

      id = R.id.btnSaveSpeed;
      MaterialButton btnSaveSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveSpeed == null) {
        break missingId;
      }

      id = R.id.btnUsageDetails;
      LinearLayout btnUsageDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnUsageDetails == null) {
        break missingId;
      }

      id = R.id.cardAlertBanner;
      MaterialCardView cardAlertBanner = ViewBindings.findChildViewById(rootView, id);
      if (cardAlertBanner == null) {
        break missingId;
      }

      id = R.id.cardBalance;
      MaterialCardView cardBalance = ViewBindings.findChildViewById(rootView, id);
      if (cardBalance == null) {
        break missingId;
      }

      id = R.id.cardDailyUsage;
      MaterialCardView cardDailyUsage = ViewBindings.findChildViewById(rootView, id);
      if (cardDailyUsage == null) {
        break missingId;
      }

      id = R.id.cardFamilyControl;
      MaterialCardView cardFamilyControl = ViewBindings.findChildViewById(rootView, id);
      if (cardFamilyControl == null) {
        break missingId;
      }

      id = R.id.cardGuestsHub;
      MaterialCardView cardGuestsHub = ViewBindings.findChildViewById(rootView, id);
      if (cardGuestsHub == null) {
        break missingId;
      }

      id = R.id.cardOffersSpotlight;
      MaterialCardView cardOffersSpotlight = ViewBindings.findChildViewById(rootView, id);
      if (cardOffersSpotlight == null) {
        break missingId;
      }

      // Looked up as a plain View because the field stores a nested binding, not the view; the
      // null check here covers only the included root.
      id = R.id.cardOverdueInvoices;
      View cardOverdueInvoices = ViewBindings.findChildViewById(rootView, id);
      if (cardOverdueInvoices == null) {
        break missingId;
      }
      // The nested bind receives the included subtree and builds its own fields. Any exception it
      // raises propagates straight out of this method and is not routed through the missingId
      // block.
      CardOverdueInvoicesBinding binding_cardOverdueInvoices = CardOverdueInvoicesBinding.bind(cardOverdueInvoices);

      id = R.id.cardPeerServices;
      MaterialCardView cardPeerServices = ViewBindings.findChildViewById(rootView, id);
      if (cardPeerServices == null) {
        break missingId;
      }

      // Same pattern as the overdue-invoices card: find the included root as a View, check it,
      // then wrap it.
      id = R.id.cardScientificQuota;
      View cardScientificQuota = ViewBindings.findChildViewById(rootView, id);
      if (cardScientificQuota == null) {
        break missingId;
      }
      // Wrapped immediately after its null check so the nested binding exists before the remaining
      // lookups run.
      CardScientificMeterBinding binding_cardScientificQuota = CardScientificMeterBinding.bind(cardScientificQuota);

      id = R.id.cardSpeedControl;
      MaterialCardView cardSpeedControl = ViewBindings.findChildViewById(rootView, id);
      if (cardSpeedControl == null) {
        break missingId;
      }

      id = R.id.cardSubscription;
      MaterialCardView cardSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cardSubscription == null) {
        break missingId;
      }

      id = R.id.dotOnlineStatus;
      View dotOnlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (dotOnlineStatus == null) {
        break missingId;
      }

      id = R.id.imgAlertIcon;
      ImageView imgAlertIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgAlertIcon == null) {
        break missingId;
      }

      id = R.id.imgFamilyControlIcon;
      ImageView imgFamilyControlIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgFamilyControlIcon == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      ImageView imgProfile = ViewBindings.findChildViewById(rootView, id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.imgUserAvatar;
      ShapeableImageView imgUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgUserAvatar == null) {
        break missingId;
      }

      id = R.id.ivCopySubscriberId;
      ImageView ivCopySubscriberId = ViewBindings.findChildViewById(rootView, id);
      if (ivCopySubscriberId == null) {
        break missingId;
      }

      id = R.id.layoutCountdownTimer;
      LinearLayout layoutCountdownTimer = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountdownTimer == null) {
        break missingId;
      }

      id = R.id.layoutDashboardContent;
      // The content container is required like every other view; a layout variant without it fails
      // here even though its children are looked up separately.
      ConstraintLayout layoutDashboardContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutDashboardContent == null) {
        break missingId;
      }

      id = R.id.layoutFamilyControlIconBg;
      FrameLayout layoutFamilyControlIconBg = ViewBindings.findChildViewById(rootView, id);
      if (layoutFamilyControlIconBg == null) {
        break missingId;
      }

      id = R.id.layoutHeroProfile;
      LinearLayout layoutHeroProfile = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeroProfile == null) {
        break missingId;
      }

      id = R.id.layoutOffersChipsContainer;
      LinearLayout layoutOffersChipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutOffersChipsContainer == null) {
        break missingId;
      }

      id = R.id.layoutPlanExpiry;
      LinearLayout layoutPlanExpiry = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlanExpiry == null) {
        break missingId;
      }

      id = R.id.layoutPlanHeader;
      LinearLayout layoutPlanHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlanHeader == null) {
        break missingId;
      }

      id = R.id.layoutQuickActionsGrid;
      LinearLayout layoutQuickActionsGrid = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuickActionsGrid == null) {
        break missingId;
      }

      id = R.id.layoutSubscriberIdStrip;
      LinearLayout layoutSubscriberIdStrip = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubscriberIdStrip == null) {
        break missingId;
      }

      id = R.id.layoutUserInfo;
      LinearLayout layoutUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserInfo == null) {
        break missingId;
      }

      id = R.id.layoutVoucherActions;
      LinearLayout layoutVoucherActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutVoucherActions == null) {
        break missingId;
      }

      id = R.id.progressDaily;
      ProgressBar progressDaily = ViewBindings.findChildViewById(rootView, id);
      if (progressDaily == null) {
        break missingId;
      }

      id = R.id.seekBarSpeed;
      SeekBar seekBarSpeed = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSpeed == null) {
        break missingId;
      }

      id = R.id.shimmerDashboard;
      ShimmerFrameLayout shimmerDashboard = ViewBindings.findChildViewById(rootView, id);
      if (shimmerDashboard == null) {
        break missingId;
      }

      // The swipe-refresh layout is the root itself, so it is taken by casting rootView rather
      // than searched for among the children. This line does not change id, so a later failure
      // still reports the right view; a root of another class throws ClassCastException here
      // instead of the missing-view error.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tvAlertMessage;
      TextView tvAlertMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertMessage == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvBalanceLabel;
      TextView tvBalanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceLabel == null) {
        break missingId;
      }

      id = R.id.tvCopySubscriberIdLabel;
      TextView tvCopySubscriberIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCopySubscriberIdLabel == null) {
        break missingId;
      }

      id = R.id.tvCountDays;
      TextView tvCountDays = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDays == null) {
        break missingId;
      }

      id = R.id.tvCountHours;
      TextView tvCountHours = ViewBindings.findChildViewById(rootView, id);
      if (tvCountHours == null) {
        break missingId;
      }

      id = R.id.tvCountMinutes;
      TextView tvCountMinutes = ViewBindings.findChildViewById(rootView, id);
      if (tvCountMinutes == null) {
        break missingId;
      }

      id = R.id.tvCountSeconds;
      TextView tvCountSeconds = ViewBindings.findChildViewById(rootView, id);
      if (tvCountSeconds == null) {
        break missingId;
      }

      id = R.id.tvDailyLimit;
      TextView tvDailyLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyLimit == null) {
        break missingId;
      }

      id = R.id.tvDailyTotal;
      TextView tvDailyTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyTotal == null) {
        break missingId;
      }

      id = R.id.tvDailyUsageTitle;
      TextView tvDailyUsageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyUsageTitle == null) {
        break missingId;
      }

      id = R.id.tvExpirationInPlan;
      TextView tvExpirationInPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvExpirationInPlan == null) {
        break missingId;
      }

      id = R.id.tvFamilyControlDesc;
      TextView tvFamilyControlDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFamilyControlDesc == null) {
        break missingId;
      }

      id = R.id.tvFamilyControlTitle;
      TextView tvFamilyControlTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFamilyControlTitle == null) {
        break missingId;
      }

      id = R.id.tvGuestsHubBadge;
      TextView tvGuestsHubBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvGuestsHubBadge == null) {
        break missingId;
      }

      id = R.id.tvGuestsHubDesc;
      TextView tvGuestsHubDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvGuestsHubDesc == null) {
        break missingId;
      }

      id = R.id.tvMaxSpeed;
      TextView tvMaxSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxSpeed == null) {
        break missingId;
      }

      id = R.id.tvMinSpeed;
      TextView tvMinSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvMinSpeed == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPeerServicesDesc;
      TextView tvPeerServicesDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerServicesDesc == null) {
        break missingId;
      }

      id = R.id.tvPlan;
      TextView tvPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan == null) {
        break missingId;
      }

      id = R.id.tvPlanTitle;
      TextView tvPlanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanTitle == null) {
        break missingId;
      }

      id = R.id.tvPlanTypeBadge;
      TextView tvPlanTypeBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanTypeBadge == null) {
        break missingId;
      }

      id = R.id.tvSpeedPercent;
      TextView tvSpeedPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedPercent == null) {
        break missingId;
      }

      id = R.id.tvSubscriberIdBadge;
      TextView tvSubscriberIdBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriberIdBadge == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvWelcome;
      TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      id = R.id.viewFamilyControlBgDeep;
      View viewFamilyControlBgDeep = ViewBindings.findChildViewById(rootView, id);
      if (viewFamilyControlBgDeep == null) {
        break missingId;
      }

      id = R.id.viewHeaderBg;
      View viewHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (viewHeaderBg == null) {
        break missingId;
      }

      id = R.id.viewNotifDot;
      View viewNotifDot = ViewBindings.findChildViewById(rootView, id);
      if (viewNotifDot == null) {
        break missingId;
      }

      id = R.id.viewSpeedBgDeep;
      View viewSpeedBgDeep = ViewBindings.findChildViewById(rootView, id);
      if (viewSpeedBgDeep == null) {
        break missingId;
      }

      // Reached only after every lookup above returned a view, so each argument is non-null. The
      // root is cast again for the rootView parameter, and swipeRefresh passes that same object a
      // second time.
      return new FragmentDashboardBinding((SwipeRefreshLayout) rootView, btnAlertAction,
          btnChangePlanInline, btnInvoices, btnNewCard, btnNotifications,
          btnOffersSpotlightAction, btnRechargeInline, btnRechargeVoucher, btnRenew,
          btnSaveSpeed, btnUsageDetails, cardAlertBanner, cardBalance, cardDailyUsage,
          cardFamilyControl, cardGuestsHub, cardOffersSpotlight, binding_cardOverdueInvoices,
          cardPeerServices, binding_cardScientificQuota, cardSpeedControl, cardSubscription,
          dotOnlineStatus, imgAlertIcon, imgFamilyControlIcon, imgProfile, imgUserAvatar,
          ivCopySubscriberId, layoutCountdownTimer, layoutDashboardContent,
          layoutFamilyControlIconBg, layoutHeroProfile, layoutOffersChipsContainer,
          layoutPlanExpiry, layoutPlanHeader, layoutQuickActionsGrid, layoutSubscriberIdStrip,
          layoutUserInfo, layoutVoucherActions, progressDaily, seekBarSpeed, shimmerDashboard,
          swipeRefresh, tvAlertMessage, tvBalance, tvBalanceLabel, tvCopySubscriberIdLabel,
          tvCountDays, tvCountHours, tvCountMinutes, tvCountSeconds, tvDailyLimit, tvDailyTotal,
          tvDailyUsageTitle, tvExpirationInPlan, tvFamilyControlDesc, tvFamilyControlTitle,
          tvGuestsHubBadge, tvGuestsHubDesc, tvMaxSpeed, tvMinSpeed, tvName, tvPeerServicesDesc,
          tvPlan, tvPlanTitle, tvPlanTypeBadge, tvSpeedPercent, tvSubscriberIdBadge, tvUsername,
          tvWelcome, viewFamilyControlBgDeep, viewHeaderBg, viewNotifDot, viewSpeedBgDeep);
    }
    // Turns the numeric id into its full resource name so the message is readable, for example
    // "com.elnonix.app:id/tvBalance" when tvBalance is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException even though nothing was dereferenced, so
    // callers cannot tell it apart from other null errors by type alone; the message text carries
    // the view name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
