/*
 * Binds the views of the invoices screen: a ConstraintLayout root holding a header container, a
 * swipe-to-refresh wrapper, a RecyclerView, an empty-state text and a pay-all banner card with its
 * own title, subtitle and button. The inflate overloads inflate the layout and send its root to
 * bind, and bind can also be called on a root that is already inflated. bind finds each required
 * child by id in a fixed order and builds the binding only when all of them exist. Otherwise it
 * throws naming the first id it could not find, so code using the fields never has to check them
 * for null.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnonix.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class FragmentInvoicesBinding implements ViewBinding {
    /**
     * Private, and exposed through getRoot with its ConstraintLayout type, so callers can use it
     * as a constraint layout without casting.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton btnPayAllInvoices;

    @NonNull
    public final MaterialCardView cardPayAllInvoicesBanner;

    @NonNull
    public final FrameLayout headerContainer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final TextView tvEmpty;

    @NonNull
    public final TextView tvPayAllSubtitle;

    @NonNull
    public final TextView tvPayAllTitle;

    /**
     * The private constructor leaves bind as the only factory, so each field is a view that bind
     * found under the root.
     */
    private FragmentInvoicesBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton btnPayAllInvoices, @NonNull MaterialCardView cardPayAllInvoicesBanner,
            @NonNull FrameLayout headerContainer, @NonNull RecyclerView recyclerView,
            @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvEmpty,
            @NonNull TextView tvPayAllSubtitle, @NonNull TextView tvPayAllTitle) {
        this.rootView = rootView;
        this.btnPayAllInvoices = btnPayAllInvoices;
        this.cardPayAllInvoicesBanner = cardPayAllInvoicesBanner;
        this.headerContainer = headerContainer;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.tvEmpty = tvEmpty;
        this.tvPayAllSubtitle = tvPayAllSubtitle;
        this.tvPayAllTitle = tvPayAllTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentInvoicesBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attaching, so the root keeps no container layout parameters and is
        // returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentInvoicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is always called with attach set to false, so it returns the
        // ConstraintLayout root that bind casts; with attach set to true it would return the
        // parent instead, and that cast would fail.
        View root = inflater.inflate(R.layout.fragment_invoices, parent, false);
        // When this flag is true the parent must be non-null, because addView is invoked on it
        // with no check.
        if (attachToParent) {
            parent.addView(root);
        }
        return FragmentInvoicesBinding.bind(root);
    }

    @NonNull
    public static FragmentInvoicesBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the error.
        int id;
        // Each missing view breaks out of this labelled block, so the return is skipped and the
        // code after the block throws for whatever id was assigned last.
        missingId: {
            id = R.id.btnPayAllInvoices;
            MaterialButton btnPayAllInvoices = ViewBindings.findChildViewById(rootView, id);
            if (btnPayAllInvoices == null) {
                break missingId;
            }

            // Each lookup searches from rootView itself, not from the banner card, so the banner's
            // title, subtitle and button only need to be somewhere under the root for bind to find
            // them.
            id = R.id.cardPayAllInvoicesBanner;
            MaterialCardView cardPayAllInvoicesBanner = ViewBindings.findChildViewById(rootView, id);
            if (cardPayAllInvoicesBanner == null) {
                break missingId;
            }

            id = R.id.headerContainer;
            FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
            if (headerContainer == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // For example, if swipeRefresh were removed from the layout, the four earlier lookups
            // would succeed, this one would break, and the message would name swipeRefresh even if
            // tvEmpty were also missing.
            id = R.id.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.tvEmpty;
            TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) {
                break missingId;
            }

            id = R.id.tvPayAllSubtitle;
            TextView tvPayAllSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPayAllSubtitle == null) {
                break missingId;
            }

            id = R.id.tvPayAllTitle;
            TextView tvPayAllTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPayAllTitle == null) {
                break missingId;
            }

            // The cast depends on the layout's root element being a ConstraintLayout; a different
            // root type throws ClassCastException here rather than the missing-view exception.
            return new FragmentInvoicesBinding((ConstraintLayout) rootView, btnPayAllInvoices,
                    cardPayAllInvoicesBanner, headerContainer, recyclerView, swipeRefresh, tvEmpty,
                    tvPayAllSubtitle, tvPayAllTitle);
        }
        // id still holds the value of the lookup that failed, and getResourceName expands it to
        // package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
