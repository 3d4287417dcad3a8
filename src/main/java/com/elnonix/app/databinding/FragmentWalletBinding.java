/*
 * Binds the views of the fragment_wallet layout, whose root is a SwipeRefreshLayout, to typed
 * final fields. Both inflate overloads finish in bind, which searches the tree for each required
 * id in a fixed order, throws on the first one that is missing, and otherwise passes everything to
 * the private constructor. The root doubles as one of the public fields: swipeRefresh is not
 * searched for but taken from the root itself, so 12 lookups fill 13 public fields.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.elnonix.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

public final class FragmentWalletBinding implements ViewBinding {
  /**
   * Same object as the public swipeRefresh field; getRoot returns it through this private
   * reference.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final MaterialButton btnAddBalance;

  @NonNull
  public final ImageButton btnPasteVoucher;

  @NonNull
  public final MaterialButton btnRecharge;

  @NonNull
  public final ImageButton btnScanQr;

  @NonNull
  public final MaterialCardView cardWalletPeerServices;

  @NonNull
  public final TextInputEditText etVoucherCode;

  @NonNull
  public final RelativeLayout layoutWalletContent;

  @NonNull
  public final RecyclerView rvTransactionHistory;

  @NonNull
  public final ShimmerFrameLayout shimmerWallet;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvWalletBalance;

  @NonNull
  public final TextView tvWalletPeerDesc;

  @NonNull
  public final View viewHeaderBg;

  private FragmentWalletBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MaterialButton btnAddBalance, @NonNull ImageButton btnPasteVoucher,
      @NonNull MaterialButton btnRecharge, @NonNull ImageButton btnScanQr,
      @NonNull MaterialCardView cardWalletPeerServices, @NonNull TextInputEditText etVoucherCode,
      @NonNull RelativeLayout layoutWalletContent, @NonNull RecyclerView rvTransactionHistory,
      @NonNull ShimmerFrameLayout shimmerWallet, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvWalletBalance, @NonNull TextView tvWalletPeerDesc,
      @NonNull View viewHeaderBg) {
    this.rootView = rootView;
    this.btnAddBalance = btnAddBalance;
    this.btnPasteVoucher = btnPasteVoucher;
    this.btnRecharge = btnRecharge;
    this.btnScanQr = btnScanQr;
    this.cardWalletPeerServices = cardWalletPeerServices;
    this.etVoucherCode = etVoucherCode;
    this.layoutWalletContent = layoutWalletContent;
    this.rvTransactionHistory = rvTransactionHistory;
    this.shimmerWallet = shimmerWallet;
    this.swipeRefresh = swipeRefresh;
    this.tvWalletBalance = tvWalletBalance;
    this.tvWalletPeerDesc = tvWalletPeerDesc;
    this.viewHeaderBg = viewHeaderBg;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and attaching afterwards keeps root as the
    // SwipeRefreshLayout that bind requires; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Reports only the first missing id in the order below. A root that is not a SwipeRefreshLayout
   * throws ClassCastException at the swipeRefresh step, before the last three views are searched
   * for, so no missing-id message is produced for them in that case.
   */
  @NonNull
  public static FragmentWalletBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported below.
    int id;
    missingId: {
      id = R.id.btnAddBalance;
      MaterialButton btnAddBalance = ViewBindings.findChildViewById(rootView, id);
      if (btnAddBalance == null) {
        break missingId;
      }

      id = R.id.btnPasteVoucher;
      ImageButton btnPasteVoucher = ViewBindings.findChildViewById(rootView, id);
      if (btnPasteVoucher == null) {
        break missingId;
      }

      id = R.id.btnRecharge;
      MaterialButton btnRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.btnScanQr;
      ImageButton btnScanQr = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQr == null) {
        break missingId;
      }

      id = R.id.cardWalletPeerServices;
      MaterialCardView cardWalletPeerServices = ViewBindings.findChildViewById(rootView, id);
      if (cardWalletPeerServices == null) {
        break missingId;
      }

      id = R.id.etVoucherCode;
      TextInputEditText etVoucherCode = ViewBindings.findChildViewById(rootView, id);
      if (etVoucherCode == null) {
        break missingId;
      }

      id = R.id.layoutWalletContent;
      RelativeLayout layoutWalletContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutWalletContent == null) {
        break missingId;
      }

      id = R.id.rvTransactionHistory;
      RecyclerView rvTransactionHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvTransactionHistory == null) {
        break missingId;
      }

      id = R.id.shimmerWallet;
      ShimmerFrameLayout shimmerWallet = ViewBindings.findChildViewById(rootView, id);
      if (shimmerWallet == null) {
        break missingId;
      }

      // Filled from the root rather than by lookup, since findChildViewById searches only
      // descendants and would never return the root; after this cast swipeRefresh and rootView are
      // the same object.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tvWalletBalance;
      TextView tvWalletBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletBalance == null) {
        break missingId;
      }

      id = R.id.tvWalletPeerDesc;
      TextView tvWalletPeerDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletPeerDesc == null) {
        break missingId;
      }

      id = R.id.viewHeaderBg;
      // Held as a plain View, so callers get only View methods on it unless they cast.
      View viewHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (viewHeaderBg == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView parameter; both casts apply to the same
      // object, so the first argument and swipeRefresh are always identical.
      return new FragmentWalletBinding((SwipeRefreshLayout) rootView, btnAddBalance,
          btnPasteVoucher, btnRecharge, btnScanQr, cardWalletPeerServices, etVoucherCode,
          layoutWalletContent, rvTransactionHistory, shimmerWallet, swipeRefresh, tvWalletBalance,
          tvWalletPeerDesc, viewHeaderBg);
    }
    // The message names the first id that failed, for example ending in id/shimmerWallet if that
    // view and tvWalletBalance were both absent, because shimmerWallet is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
