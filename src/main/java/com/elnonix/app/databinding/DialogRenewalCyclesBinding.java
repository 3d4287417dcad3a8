/*
 * Holds typed references to the views of the renewal-cycles dialog: a card with a cycles spinner,
 * cancel and confirm buttons, and text views for the title, plan name, total price and user
 * balance. Callers get an instance from an inflate overload, which inflates the layout and passes
 * its root to bind, or they call bind on a root they already inflated. bind looks up every
 * required child by id. It either builds the binding from all of them or throws naming the first
 * id it could not find, so a returned binding never holds a missing view.
 */
package com.elnonix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnonix.app.R;

public final class DialogRenewalCyclesBinding implements ViewBinding {
    /**
     * Private, and handed out by getRoot with its CardView type, so callers receive the card
     * itself rather than a plain View.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final AppCompatButton btnCancelRenewal;

    @NonNull
    public final AppCompatButton btnConfirmRenewal;

    @NonNull
    public final Spinner spinnerCycles;

    @NonNull
    public final TextView tvDialogTitle;

    @NonNull
    public final TextView tvPlanName;

    @NonNull
    public final TextView tvTotalPrice;

    @NonNull
    public final TextView tvUserBalance;

    /**
     * Private, so bind is the only way to create an instance and every field holds a view that
     * bind actually found.
     */
    private DialogRenewalCyclesBinding(@NonNull CardView rootView, @NonNull AppCompatButton btnCancelRenewal,
            @NonNull AppCompatButton btnConfirmRenewal, @NonNull Spinner spinnerCycles,
            @NonNull TextView tvDialogTitle, @NonNull TextView tvPlanName, @NonNull TextView tvTotalPrice,
            @NonNull TextView tvUserBalance) {
        this.rootView = rootView;
        this.btnCancelRenewal = btnCancelRenewal;
        this.btnConfirmRenewal = btnConfirmRenewal;
        this.spinnerCycles = spinnerCycles;
        this.tvDialogTitle = tvDialogTitle;
        this.tvPlanName = tvPlanName;
        this.tvTotalPrice = tvTotalPrice;
        this.tvUserBalance = tvUserBalance;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRenewalCyclesBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root's layout parameters from the XML
        // are not turned into parameters for any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRenewalCyclesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is never told to attach, so it returns the inflated root rather than the
        // parent, and that root is what bind needs; the parent, when given, only supplies layout
        // parameters here.
        View root = inflater.inflate(R.layout.dialog_renewal_cycles, parent, false);
        // Passing true requires a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return DialogRenewalCyclesBinding.bind(root);
    }

    @NonNull
    public static DialogRenewalCyclesBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the error.
        int id;
        // A failed lookup breaks out of this block, which skips the return and falls through to
        // the throw while id still holds the id that failed.
        missingId: {
            id = R.id.btnCancelRenewal;
            AppCompatButton btnCancelRenewal = ViewBindings.findChildViewById(rootView, id);
            if (btnCancelRenewal == null) {
                break missingId;
            }

            id = R.id.btnConfirmRenewal;
            AppCompatButton btnConfirmRenewal = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirmRenewal == null) {
                break missingId;
            }

            // Lookups run in this fixed order, so if both spinnerCycles and tvPlanName were
            // absent, control would leave the block here and the error would name only
            // spinnerCycles.
            id = R.id.spinnerCycles;
            Spinner spinnerCycles = ViewBindings.findChildViewById(rootView, id);
            if (spinnerCycles == null) {
                break missingId;
            }

            id = R.id.tvDialogTitle;
            TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogTitle == null) {
                break missingId;
            }

            id = R.id.tvPlanName;
            TextView tvPlanName = ViewBindings.findChildViewById(rootView, id);
            if (tvPlanName == null) {
                break missingId;
            }

            id = R.id.tvTotalPrice;
            TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalPrice == null) {
                break missingId;
            }

            id = R.id.tvUserBalance;
            TextView tvUserBalance = ViewBindings.findChildViewById(rootView, id);
            if (tvUserBalance == null) {
                break missingId;
            }

            // The cast requires the layout root to be a CardView; any other root type fails here
            // with a ClassCastException instead of the missing-view error.
            return new DialogRenewalCyclesBinding((CardView) rootView, btnCancelRenewal, btnConfirmRenewal,
                    spinnerCycles, tvDialogTitle, tvPlanName, tvTotalPrice, tvUserBalance);
        }
        // getResourceName returns the full package:type/entry form of the failed id, and that
        // string is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
