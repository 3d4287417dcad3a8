/*
 * Connects the views of the dialog_payment_details layout to typed, final fields, so callers reach
 * each view through a field instead of looking up ids themselves. Both inflate overloads lead into
 * bind, which finds 67 descendant views by id in a fixed order and passes them, with the root, to
 * the private constructor. bind returns only after every lookup has found a view; otherwise it
 * throws on the first id it cannot find, so a returned binding never holds a null field. The root
 * must be a MaterialCardView. After construction the fields are never reassigned.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnonix.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds one reference to each looked-up view plus one to the root, each assigned once in the
 * constructor, so a binding always points at the single view tree it was built from. Holding a
 * binding keeps every one of these views reachable, so an object that outlives the dialog and
 * keeps the binding also keeps the dialog's view tree in memory.
 */
public final class DialogPaymentDetailsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Declared as a LinearLayout, not a button, so only LinearLayout and View methods apply to it.
   * bind requires the view with this id to be a LinearLayout or a subclass; any other class makes
   * bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout btnApplyDeficit;

  /**
   * Each MaterialButton field from here through btnVerifyWalletNow needs a MaterialButton, or a
   * subclass, at its id. bind assigns each found view to a MaterialButton local, so any other
   * class at one of these ids throws ClassCastException before a binding exists.
   */
  @NonNull
  public final MaterialButton btnCancelDeposit;

  @NonNull
  public final MaterialButton btnCancelWalletWaiting;

  @NonNull
  public final MaterialButton btnChannelFawry;

  @NonNull
  public final MaterialButton btnChannelLink;

  @NonNull
  public final MaterialButton btnChannelVisa;

  @NonNull
  public final MaterialButton btnChannelWallet;

  /**
   * Declared as an ImageView, so MaterialButton methods are not available on it even though the
   * other btn fields around it are buttons; only ImageView and View methods apply.
   */
  @NonNull
  public final ImageView btnCloseHeader;

  @NonNull
  public final MaterialButton btnConfirmDeposit;

  @NonNull
  public final MaterialButton btnCopyFawryCode;

  @NonNull
  public final MaterialButton btnCopyFawryServiceCode;

  @NonNull
  public final MaterialButton btnCopyPhone;

  @NonNull
  public final MaterialButton btnDoneFawry;

  @NonNull
  public final MaterialButton btnUssdEtisalat;

  @NonNull
  public final MaterialButton btnUssdOrange;

  @NonNull
  public final MaterialButton btnUssdVodafone;

  @NonNull
  public final MaterialButton btnUssdWe;

  @NonNull
  public final MaterialButton btnVerifyWalletNow;

  /**
   * These card fields share the root's type but are always different views, because bind searches
   * only below the root and never matches the root itself.
   */
  @NonNull
  public final MaterialCardView cardAmountInput;

  /**
   * Declared as a LinearLayout, unlike the MaterialCardView card fields around it. A
   * MaterialCardView at this id would fail the lookup, since MaterialCardView derives from
   * FrameLayout and not from LinearLayout.
   */
  @NonNull
  public final LinearLayout cardDepositTaxBreakdown;

  @NonNull
  public final MaterialCardView cardFawryAutoRenewBadge;

  @NonNull
  public final MaterialCardView cardFawryServiceCode;

  @NonNull
  public final MaterialCardView cardMethodOverview;

  @NonNull
  public final MaterialCardView cardRenewalDeficit;

  @NonNull
  public final MaterialCardView cardUssdHub;

  /**
   * The five chipAmount fields are plain TextViews, declared in the string order of their names
   * rather than numeric order. For example chipAmount100 comes before chipAmount20, and
   * chipAmount20 before chipAmount200. The constructor and bind use the same order.
   */
  @NonNull
  public final TextView chipAmount100;

  @NonNull
  public final TextView chipAmount20;

  @NonNull
  public final TextView chipAmount200;

  @NonNull
  public final TextView chipAmount50;

  @NonNull
  public final TextView chipAmount500;

  /**
   * Declared as a plain EditText, so TextInputEditText-specific methods are not reachable through
   * it. A TextInputEditText placed at this id would still satisfy the lookup, because it extends
   * EditText.
   */
  @NonNull
  public final EditText etAmount;

  /**
   * This field and tilSenderPhone are looked up separately; the binding does not check that one
   * sits inside the other.
   */
  @NonNull
  public final TextInputEditText etSenderPhone;

  @NonNull
  public final ImageView ivMethodLogo;

  @NonNull
  public final ImageView ivRenewalDeficitIcon;

  @NonNull
  public final LinearLayout layoutChannelsContainer;

  @NonNull
  public final LinearLayout layoutFawryResultState;

  @NonNull
  public final LinearLayout layoutInputState;

  @NonNull
  public final LinearLayout layoutReceiverPhone;

  @NonNull
  public final LinearLayout layoutServiceFeeRow;

  @NonNull
  public final LinearLayout layoutWalletWaitingState;

  @NonNull
  public final ProgressBar pbWalletWaiting;

  @NonNull
  public final RelativeLayout rowPreviewFee;

  @NonNull
  public final RelativeLayout rowPreviewTax;

  @NonNull
  public final TextInputLayout tilSenderPhone;

  /**
   * The 23 TextView fields from here to the end accept any TextView subclass at their ids. Because
   * MaterialButton itself extends TextView, a button placed at one of these ids would bind without
   * error.
   */
  @NonNull
  public final TextView tvCurrencyBadge;

  @NonNull
  public final TextView tvFawryAmountBadge;

  @NonNull
  public final TextView tvFawryCode;

  @NonNull
  public final TextView tvFawryServiceCodeTitle;

  @NonNull
  public final TextView tvFeeBadge;

  @NonNull
  public final TextView tvHeaderTitle;

  @NonNull
  public final TextView tvMethodName;

  @NonNull
  public final TextView tvMinWalletWarning;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvPreviewCreditAmount;

  @NonNull
  public final TextView tvPreviewFeeAmount;

  @NonNull
  public final TextView tvPreviewFeeLabel;

  @NonNull
  public final TextView tvPreviewTaxAmount;

  @NonNull
  public final TextView tvPreviewTaxLabel;

  @NonNull
  public final TextView tvPreviewTotalPayable;

  @NonNull
  public final TextView tvReceiverPhone;

  @NonNull
  public final TextView tvRenewalDeficitSubtitle;

  @NonNull
  public final TextView tvRenewalDeficitTarget;

  @NonNull
  public final TextView tvRenewalDeficitTitle;

  @NonNull
  public final TextView tvServiceFeePercentage;

  @NonNull
  public final TextView tvUssdHubTitle;

  @NonNull
  public final TextView tvWalletCheckingStatus;

  @NonNull
  public final TextView tvWalletWaitingDesc;

  /**
   * Only bind calls this constructor. Many parameters share a type, with 23 TextViews in a row, so
   * moving a name in this list or in bind's call would still compile but would silently attach
   * fields to the wrong views. Both lists must stay in the same order.
   */
  private DialogPaymentDetailsBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout btnApplyDeficit, @NonNull MaterialButton btnCancelDeposit,
      @NonNull MaterialButton btnCancelWalletWaiting, @NonNull MaterialButton btnChannelFawry,
      @NonNull MaterialButton btnChannelLink, @NonNull MaterialButton btnChannelVisa,
      @NonNull MaterialButton btnChannelWallet, @NonNull ImageView btnCloseHeader,
      @NonNull MaterialButton btnConfirmDeposit, @NonNull MaterialButton btnCopyFawryCode,
      @NonNull MaterialButton btnCopyFawryServiceCode, @NonNull MaterialButton btnCopyPhone,
      @NonNull MaterialButton btnDoneFawry, @NonNull MaterialButton btnUssdEtisalat,
      @NonNull MaterialButton btnUssdOrange, @NonNull MaterialButton btnUssdVodafone,
      @NonNull MaterialButton btnUssdWe, @NonNull MaterialButton btnVerifyWalletNow,
      @NonNull MaterialCardView cardAmountInput, @NonNull LinearLayout cardDepositTaxBreakdown,
      @NonNull MaterialCardView cardFawryAutoRenewBadge,
      @NonNull MaterialCardView cardFawryServiceCode, @NonNull MaterialCardView cardMethodOverview,
      @NonNull MaterialCardView cardRenewalDeficit, @NonNull MaterialCardView cardUssdHub,
      @NonNull TextView chipAmount100, @NonNull TextView chipAmount20, @NonNull TextView chipAmount200,
      @NonNull TextView chipAmount50, @NonNull TextView chipAmount500, @NonNull EditText etAmount,
      @NonNull TextInputEditText etSenderPhone, @NonNull ImageView ivMethodLogo,
      @NonNull ImageView ivRenewalDeficitIcon, @NonNull LinearLayout layoutChannelsContainer,
      @NonNull LinearLayout layoutFawryResultState, @NonNull LinearLayout layoutInputState,
      @NonNull LinearLayout layoutReceiverPhone, @NonNull LinearLayout layoutServiceFeeRow,
      @NonNull LinearLayout layoutWalletWaitingState, @NonNull ProgressBar pbWalletWaiting,
      @NonNull RelativeLayout rowPreviewFee, @NonNull RelativeLayout rowPreviewTax,
      @NonNull TextInputLayout tilSenderPhone, @NonNull TextView tvCurrencyBadge,
      @NonNull TextView tvFawryAmountBadge, @NonNull TextView tvFawryCode,
      @NonNull TextView tvFawryServiceCodeTitle, @NonNull TextView tvFeeBadge,
      @NonNull TextView tvHeaderTitle, @NonNull TextView tvMethodName,
      @NonNull TextView tvMinWalletWarning, @NonNull TextView tvNotes,
      @NonNull TextView tvPreviewCreditAmount, @NonNull TextView tvPreviewFeeAmount,
      @NonNull TextView tvPreviewFeeLabel, @NonNull TextView tvPreviewTaxAmount,
      @NonNull TextView tvPreviewTaxLabel, @NonNull TextView tvPreviewTotalPayable,
      @NonNull TextView tvReceiverPhone, @NonNull TextView tvRenewalDeficitSubtitle,
      @NonNull TextView tvRenewalDeficitTarget, @NonNull TextView tvRenewalDeficitTitle,
      @NonNull TextView tvServiceFeePercentage, @NonNull TextView tvUssdHubTitle,
      @NonNull TextView tvWalletCheckingStatus, @NonNull TextView tvWalletWaitingDesc) {
    // Assigned as received; bind has already checked each argument for null, and nothing here
    // checks again.
    this.rootView = rootView;
    this.btnApplyDeficit = btnApplyDeficit;
    this.btnCancelDeposit = btnCancelDeposit;
    this.btnCancelWalletWaiting = btnCancelWalletWaiting;
    this.btnChannelFawry = btnChannelFawry;
    this.btnChannelLink = btnChannelLink;
    this.btnChannelVisa = btnChannelVisa;
    this.btnChannelWallet = btnChannelWallet;
    this.btnCloseHeader = btnCloseHeader;
    this.btnConfirmDeposit = btnConfirmDeposit;
    this.btnCopyFawryCode = btnCopyFawryCode;
    this.btnCopyFawryServiceCode = btnCopyFawryServiceCode;
    this.btnCopyPhone = btnCopyPhone;
    this.btnDoneFawry = btnDoneFawry;
    this.btnUssdEtisalat = btnUssdEtisalat;
    this.btnUssdOrange = btnUssdOrange;
    this.btnUssdVodafone = btnUssdVodafone;
    this.btnUssdWe = btnUssdWe;
    this.btnVerifyWalletNow = btnVerifyWalletNow;
    this.cardAmountInput = cardAmountInput;
    this.cardDepositTaxBreakdown = cardDepositTaxBreakdown;
    this.cardFawryAutoRenewBadge = cardFawryAutoRenewBadge;
    this.cardFawryServiceCode = cardFawryServiceCode;
    this.cardMethodOverview = cardMethodOverview;
    this.cardRenewalDeficit = cardRenewalDeficit;
    this.cardUssdHub = cardUssdHub;
    this.chipAmount100 = chipAmount100;
    this.chipAmount20 = chipAmount20;
    this.chipAmount200 = chipAmount200;
    this.chipAmount50 = chipAmount50;
    this.chipAmount500 = chipAmount500;
    this.etAmount = etAmount;
    this.etSenderPhone = etSenderPhone;
    this.ivMethodLogo = ivMethodLogo;
    this.ivRenewalDeficitIcon = ivRenewalDeficitIcon;
    this.layoutChannelsContainer = layoutChannelsContainer;
    this.layoutFawryResultState = layoutFawryResultState;
    this.layoutInputState = layoutInputState;
    this.layoutReceiverPhone = layoutReceiverPhone;
    this.layoutServiceFeeRow = layoutServiceFeeRow;
    this.layoutWalletWaitingState = layoutWalletWaitingState;
    this.pbWalletWaiting = pbWalletWaiting;
    this.rowPreviewFee = rowPreviewFee;
    this.rowPreviewTax = rowPreviewTax;
    this.tilSenderPhone = tilSenderPhone;
    this.tvCurrencyBadge = tvCurrencyBadge;
    this.tvFawryAmountBadge = tvFawryAmountBadge;
    this.tvFawryCode = tvFawryCode;
    this.tvFawryServiceCodeTitle = tvFawryServiceCodeTitle;
    this.tvFeeBadge = tvFeeBadge;
    this.tvHeaderTitle = tvHeaderTitle;
    this.tvMethodName = tvMethodName;
    this.tvMinWalletWarning = tvMinWalletWarning;
    this.tvNotes = tvNotes;
    this.tvPreviewCreditAmount = tvPreviewCreditAmount;
    this.tvPreviewFeeAmount = tvPreviewFeeAmount;
    this.tvPreviewFeeLabel = tvPreviewFeeLabel;
    this.tvPreviewTaxAmount = tvPreviewTaxAmount;
    this.tvPreviewTaxLabel = tvPreviewTaxLabel;
    this.tvPreviewTotalPayable = tvPreviewTotalPayable;
    this.tvReceiverPhone = tvReceiverPhone;
    this.tvRenewalDeficitSubtitle = tvRenewalDeficitSubtitle;
    this.tvRenewalDeficitTarget = tvRenewalDeficitTarget;
    this.tvRenewalDeficitTitle = tvRenewalDeficitTitle;
    this.tvServiceFeePercentage = tvServiceFeePercentage;
    this.tvUssdHubTitle = tvUssdHubTitle;
    this.tvWalletCheckingStatus = tvWalletCheckingStatus;
    // Once this assignment is done, every field holds a non-null view, because the only caller,
    // bind, passes only values it has checked.
    this.tvWalletWaitingDesc = tvWalletWaitingDesc;
  }

  /**
   * The return type is narrowed from ViewBinding's View to MaterialCardView, so callers can use
   * card methods on the root without a cast.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false. With no parent, the inflater cannot build LayoutParams from
    // the root tag's layout_ attributes, so whichever container later receives the root uses its
    // own default params unless the caller sets them.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because parent.addView
   * is called on it directly and a null parent throws NullPointerException there. With a non-null
   * parent and false, the parent only supplies the LayoutParams for the root.
   */
  @NonNull
  public static DialogPaymentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root. Passing true would return
    // parent instead, and bind would then search parent's children and try to cast parent to
    // MaterialCardView. Adding the root by hand afterwards attaches it the same way while keeping
    // the layout root as the value that bind receives.
    View root = inflater.inflate(R.layout.dialog_payment_details, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if bind throws, the view stays attached to parent
      // even though no binding is returned.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree, not only one inflated by the methods above, provided rootView is a
   * MaterialCardView with a descendant at every id listed below. The binding does not inflate
   * anything itself and holds exactly the views found here.
   */
  @NonNull
  public static DialogPaymentDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and landing on the
    // exception code after it. The label missingId and the later String missingId do not clash,
    // because Java keeps labels and local variables in separate namespaces.
    missingId: {
      id = R.id.btnApplyDeficit;
      // findChildViewById walks rootView's direct children in order and calls findViewById on each
      // one. As a result the root is never matched, and if an id appears twice, the copy under the
      // earliest child wins. The generic result is cast when assigned to the declared local type,
      // so a view of another class throws ClassCastException on this line.
      LinearLayout btnApplyDeficit = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyDeficit == null) {
        break missingId;
      }

      id = R.id.btnCancelDeposit;
      MaterialButton btnCancelDeposit = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelDeposit == null) {
        break missingId;
      }

      id = R.id.btnCancelWalletWaiting;
      MaterialButton btnCancelWalletWaiting = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelWalletWaiting == null) {
        break missingId;
      }

      id = R.id.btnChannelFawry;
      MaterialButton btnChannelFawry = ViewBindings.findChildViewById(rootView, id);
      if (btnChannelFawry == null) {
        break missingId;
      }

      id = R.id.btnChannelLink;
      MaterialButton btnChannelLink = ViewBindings.findChildViewById(rootView, id);
      if (btnChannelLink == null) {
        break missingId;
      }

      id = R.id.btnChannelVisa;
      MaterialButton btnChannelVisa = ViewBindings.findChildViewById(rootView, id);
      if (btnChannelVisa == null) {
        break missingId;
      }

      id = R.id.btnChannelWallet;
      MaterialButton btnChannelWallet = ViewBindings.findChildViewById(rootView, id);
      if (btnChannelWallet == null) {
        break missingId;
      }

      id = R.id.btnCloseHeader;
      // Any ImageView subclass satisfies this lookup; an ImageButton would pass, for example,
      // because ImageButton extends ImageView.
      ImageView btnCloseHeader = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseHeader == null) {
        break missingId;
      }

      id = R.id.btnConfirmDeposit;
      MaterialButton btnConfirmDeposit = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmDeposit == null) {
        break missingId;
      }

      id = R.id.btnCopyFawryCode;
      MaterialButton btnCopyFawryCode = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyFawryCode == null) {
        break missingId;
      }

      id = R.id.btnCopyFawryServiceCode;
      MaterialButton btnCopyFawryServiceCode = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyFawryServiceCode == null) {
        break missingId;
      }

      id = R.id.btnCopyPhone;
      MaterialButton btnCopyPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyPhone == null) {
        break missingId;
      }

      id = R.id.btnDoneFawry;
      MaterialButton btnDoneFawry = ViewBindings.findChildViewById(rootView, id);
      if (btnDoneFawry == null) {
        break missingId;
      }

      id = R.id.btnUssdEtisalat;
      MaterialButton btnUssdEtisalat = ViewBindings.findChildViewById(rootView, id);
      if (btnUssdEtisalat == null) {
        break missingId;
      }

      id = R.id.btnUssdOrange;
      MaterialButton btnUssdOrange = ViewBindings.findChildViewById(rootView, id);
      if (btnUssdOrange == null) {
        break missingId;
      }

      id = R.id.btnUssdVodafone;
      MaterialButton btnUssdVodafone = ViewBindings.findChildViewById(rootView, id);
      if (btnUssdVodafone == null) {
        break missingId;
      }

      id = R.id.btnUssdWe;
      MaterialButton btnUssdWe = ViewBindings.findChildViewById(rootView, id);
      if (btnUssdWe == null) {
        break missingId;
      }

      id = R.id.btnVerifyWalletNow;
      MaterialButton btnVerifyWalletNow = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyWalletNow == null) {
        break missingId;
      }

      id = R.id.cardAmountInput;
      MaterialCardView cardAmountInput = ViewBindings.findChildViewById(rootView, id);
      if (cardAmountInput == null) {
        break missingId;
      }

      id = R.id.cardDepositTaxBreakdown;
      // This lookup expects a LinearLayout even though the name matches the card fields that
      // follow; the declared type decides what passes, not the name.
      LinearLayout cardDepositTaxBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (cardDepositTaxBreakdown == null) {
        break missingId;
      }

      id = R.id.cardFawryAutoRenewBadge;
      MaterialCardView cardFawryAutoRenewBadge = ViewBindings.findChildViewById(rootView, id);
      if (cardFawryAutoRenewBadge == null) {
        break missingId;
      }

      id = R.id.cardFawryServiceCode;
      MaterialCardView cardFawryServiceCode = ViewBindings.findChildViewById(rootView, id);
      if (cardFawryServiceCode == null) {
        break missingId;
      }

      id = R.id.cardMethodOverview;
      MaterialCardView cardMethodOverview = ViewBindings.findChildViewById(rootView, id);
      if (cardMethodOverview == null) {
        break missingId;
      }

      id = R.id.cardRenewalDeficit;
      MaterialCardView cardRenewalDeficit = ViewBindings.findChildViewById(rootView, id);
      if (cardRenewalDeficit == null) {
        break missingId;
      }

      id = R.id.cardUssdHub;
      MaterialCardView cardUssdHub = ViewBindings.findChildViewById(rootView, id);
      if (cardUssdHub == null) {
        break missingId;
      }

      id = R.id.chipAmount100;
      // If both chipAmount20 and chipAmount50 are absent, the id reported is chipAmount20, because
      // it is looked up before chipAmount200, chipAmount50 and chipAmount500, and the break stops
      // the search there.
      TextView chipAmount100 = ViewBindings.findChildViewById(rootView, id);
      if (chipAmount100 == null) {
        break missingId;
      }

      id = R.id.chipAmount20;
      TextView chipAmount20 = ViewBindings.findChildViewById(rootView, id);
      if (chipAmount20 == null) {
        break missingId;
      }

      id = R.id.chipAmount200;
      TextView chipAmount200 = ViewBindings.findChildViewById(rootView, id);
      if (chipAmount200 == null) {
        break missingId;
      }

      id = R.id.chipAmount50;
      TextView chipAmount50 = ViewBindings.findChildViewById(rootView, id);
      if (chipAmount50 == null) {
        break missingId;
      }

      id = R.id.chipAmount500;
      TextView chipAmount500 = ViewBindings.findChildViewById(rootView, id);
      if (chipAmount500 == null) {
        break missingId;
      }

      id = R.id.etAmount;
      // This lookup accepts any EditText, while the one below accepts only a TextInputEditText; a
      // plain EditText at etSenderPhone's id would therefore throw ClassCastException.
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.etSenderPhone;
      TextInputEditText etSenderPhone = ViewBindings.findChildViewById(rootView, id);
      if (etSenderPhone == null) {
        break missingId;
      }

      id = R.id.ivMethodLogo;
      ImageView ivMethodLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivMethodLogo == null) {
        break missingId;
      }

      id = R.id.ivRenewalDeficitIcon;
      ImageView ivRenewalDeficitIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRenewalDeficitIcon == null) {
        break missingId;
      }

      id = R.id.layoutChannelsContainer;
      LinearLayout layoutChannelsContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutChannelsContainer == null) {
        break missingId;
      }

      id = R.id.layoutFawryResultState;
      LinearLayout layoutFawryResultState = ViewBindings.findChildViewById(rootView, id);
      if (layoutFawryResultState == null) {
        break missingId;
      }

      id = R.id.layoutInputState;
      LinearLayout layoutInputState = ViewBindings.findChildViewById(rootView, id);
      if (layoutInputState == null) {
        break missingId;
      }

      id = R.id.layoutReceiverPhone;
      LinearLayout layoutReceiverPhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutReceiverPhone == null) {
        break missingId;
      }

      id = R.id.layoutServiceFeeRow;
      LinearLayout layoutServiceFeeRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutServiceFeeRow == null) {
        break missingId;
      }

      id = R.id.layoutWalletWaitingState;
      LinearLayout layoutWalletWaitingState = ViewBindings.findChildViewById(rootView, id);
      if (layoutWalletWaitingState == null) {
        break missingId;
      }

      id = R.id.pbWalletWaiting;
      ProgressBar pbWalletWaiting = ViewBindings.findChildViewById(rootView, id);
      if (pbWalletWaiting == null) {
        break missingId;
      }

      id = R.id.rowPreviewFee;
      RelativeLayout rowPreviewFee = ViewBindings.findChildViewById(rootView, id);
      if (rowPreviewFee == null) {
        break missingId;
      }

      id = R.id.rowPreviewTax;
      RelativeLayout rowPreviewTax = ViewBindings.findChildViewById(rootView, id);
      if (rowPreviewTax == null) {
        break missingId;
      }

      id = R.id.tilSenderPhone;
      // Found independently of etSenderPhone; bind does not check that the two views are nested.
      TextInputLayout tilSenderPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilSenderPhone == null) {
        break missingId;
      }

      id = R.id.tvCurrencyBadge;
      TextView tvCurrencyBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrencyBadge == null) {
        break missingId;
      }

      id = R.id.tvFawryAmountBadge;
      TextView tvFawryAmountBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvFawryAmountBadge == null) {
        break missingId;
      }

      id = R.id.tvFawryCode;
      TextView tvFawryCode = ViewBindings.findChildViewById(rootView, id);
      if (tvFawryCode == null) {
        break missingId;
      }

      id = R.id.tvFawryServiceCodeTitle;
      TextView tvFawryServiceCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFawryServiceCodeTitle == null) {
        break missingId;
      }

      id = R.id.tvFeeBadge;
      TextView tvFeeBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeBadge == null) {
        break missingId;
      }

      id = R.id.tvHeaderTitle;
      TextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      id = R.id.tvMethodName;
      TextView tvMethodName = ViewBindings.findChildViewById(rootView, id);
      if (tvMethodName == null) {
        break missingId;
      }

      id = R.id.tvMinWalletWarning;
      TextView tvMinWalletWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvMinWalletWarning == null) {
        break missingId;
      }

      id = R.id.tvNotes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tvPreviewCreditAmount;
      TextView tvPreviewCreditAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewCreditAmount == null) {
        break missingId;
      }

      id = R.id.tvPreviewFeeAmount;
      TextView tvPreviewFeeAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewFeeAmount == null) {
        break missingId;
      }

      id = R.id.tvPreviewFeeLabel;
      TextView tvPreviewFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewFeeLabel == null) {
        break missingId;
      }

      id = R.id.tvPreviewTaxAmount;
      TextView tvPreviewTaxAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewTaxAmount == null) {
        break missingId;
      }

      id = R.id.tvPreviewTaxLabel;
      TextView tvPreviewTaxLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewTaxLabel == null) {
        break missingId;
      }

      id = R.id.tvPreviewTotalPayable;
      TextView tvPreviewTotalPayable = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewTotalPayable == null) {
        break missingId;
      }

      id = R.id.tvReceiverPhone;
      TextView tvReceiverPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiverPhone == null) {
        break missingId;
      }

      id = R.id.tvRenewalDeficitSubtitle;
      TextView tvRenewalDeficitSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalDeficitSubtitle == null) {
        break missingId;
      }

      id = R.id.tvRenewalDeficitTarget;
      TextView tvRenewalDeficitTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalDeficitTarget == null) {
        break missingId;
      }

      id = R.id.tvRenewalDeficitTitle;
      TextView tvRenewalDeficitTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalDeficitTitle == null) {
        break missingId;
      }

      id = R.id.tvServiceFeePercentage;
      TextView tvServiceFeePercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceFeePercentage == null) {
        break missingId;
      }

      id = R.id.tvUssdHubTitle;
      TextView tvUssdHubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUssdHubTitle == null) {
        break missingId;
      }

      id = R.id.tvWalletCheckingStatus;
      TextView tvWalletCheckingStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletCheckingStatus == null) {
        break missingId;
      }

      id = R.id.tvWalletWaitingDesc;
      // This is the last lookup. Passing its null check means all 67 views were found, so the
      // return below is the only way to leave the block without a break.
      TextView tvWalletWaitingDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletWaitingDesc == null) {
        break missingId;
      }

      // The cast to MaterialCardView runs only here, after every lookup has succeeded. A root of
      // another ViewGroup type that has all the ids beneath it fails with ClassCastException, not
      // with the missing-view message. A root that is not a ViewGroup at all makes the first
      // lookup return null, so it is reported as a missing btnApplyDeficit.
      return new DialogPaymentDetailsBinding((MaterialCardView) rootView, btnApplyDeficit,
          btnCancelDeposit, btnCancelWalletWaiting, btnChannelFawry, btnChannelLink, btnChannelVisa,
          btnChannelWallet, btnCloseHeader, btnConfirmDeposit, btnCopyFawryCode,
          btnCopyFawryServiceCode, btnCopyPhone, btnDoneFawry, btnUssdEtisalat, btnUssdOrange,
          btnUssdVodafone, btnUssdWe, btnVerifyWalletNow, cardAmountInput, cardDepositTaxBreakdown,
          cardFawryAutoRenewBadge, cardFawryServiceCode, cardMethodOverview, cardRenewalDeficit,
          cardUssdHub, chipAmount100, chipAmount20, chipAmount200, chipAmount50, chipAmount500,
          etAmount, etSenderPhone, ivMethodLogo, ivRenewalDeficitIcon, layoutChannelsContainer,
          layoutFawryResultState, layoutInputState, layoutReceiverPhone, layoutServiceFeeRow,
          layoutWalletWaitingState, pbWalletWaiting, rowPreviewFee, rowPreviewTax, tilSenderPhone,
          tvCurrencyBadge, tvFawryAmountBadge, tvFawryCode, tvFawryServiceCodeTitle, tvFeeBadge,
          tvHeaderTitle, tvMethodName, tvMinWalletWarning, tvNotes, tvPreviewCreditAmount,
          tvPreviewFeeAmount, tvPreviewFeeLabel, tvPreviewTaxAmount, tvPreviewTaxLabel,
          tvPreviewTotalPayable, tvReceiverPhone, tvRenewalDeficitSubtitle, tvRenewalDeficitTarget,
          tvRenewalDeficitTitle, tvServiceFeePercentage, tvUssdHubTitle, tvWalletCheckingStatus,
          tvWalletWaitingDesc);
    }
    // This line is reached only through a break, so id holds the first lookup in the sequence that
    // returned null. Later lookups are never tried, so restoring one missing id can expose the
    // next. getResourceName gives the qualified form, for example "com.elnonix.app:id/tvNotes" for
    // the tvNotes id.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so it reaches callers of both inflate overloads without a throws
    // clause. getResourceName either returns a name or throws Resources.NotFoundException for an
    // unknown id, so concat never receives null here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
