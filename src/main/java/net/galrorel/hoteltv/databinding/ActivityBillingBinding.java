/*
 * Gives typed access to the views of the billing screen. Both inflate overloads end in bind, which
 * looks up each required view under the root in a fixed order and only then calls the private
 * constructor. The local id always holds the id of the lookup in progress, so when one lookup
 * returns null the labeled block is left and that id names the missing view in the exception. bind
 * casts the root to LinearLayout, so the layout's top view must be one.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

/**
 * Holds the views of R.layout.activity_billing. Every field is non-null because bind throws
 * before construction if any lookup fails.
 */
public final class ActivityBillingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final RecyclerView billRecyclerView;

    @NonNull
    public final Button checkoutButton;

    @NonNull
    public final TextView emptyState;

    @NonNull
    public final TextView guestNameText;

    @NonNull
    public final TextView roomText;

    @NonNull
    public final TextView totalText;

    /**
     * Private, so instances come only from bind, after every lookup has returned a view.
     */
    private ActivityBillingBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
            @NonNull RecyclerView billRecyclerView, @NonNull Button checkoutButton,
            @NonNull TextView emptyState, @NonNull TextView guestNameText, @NonNull TextView roomText,
            @NonNull TextView totalText) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.billRecyclerView = billRecyclerView;
        this.checkoutButton = checkoutButton;
        this.emptyState = emptyState;
        this.guestNameText = guestNameText;
        this.roomText = roomText;
        this.totalText = totalText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflated with attach set to false, so this method decides whether to add the
        // root; passing parent still lets the inflater build layout params for the root from it.
        View root = inflater.inflate(R.layout.activity_billing, parent, false);
        // With attachToParent true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBillingBinding bind(@NonNull View rootView) {
        int id;
        // A break out of this labeled block skips the return and lands on the throw below, with id
        // still set to the lookup that failed.
        missingId: {
            id = R.id.backButton;
            // Lookups run in field order; the first missing view stops the search, so later ids
            // are never checked.
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.billRecyclerView;
            RecyclerView billRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (billRecyclerView == null) {
                break missingId;
            }

            id = R.id.checkoutButton;
            Button checkoutButton = ViewBindings.findChildViewById(rootView, id);
            if (checkoutButton == null) {
                break missingId;
            }

            id = R.id.emptyState;
            TextView emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }

            id = R.id.guestNameText;
            TextView guestNameText = ViewBindings.findChildViewById(rootView, id);
            if (guestNameText == null) {
                break missingId;
            }

            id = R.id.roomText;
            TextView roomText = ViewBindings.findChildViewById(rootView, id);
            if (roomText == null) {
                break missingId;
            }

            id = R.id.totalText;
            TextView totalText = ViewBindings.findChildViewById(rootView, id);
            if (totalText == null) {
                break missingId;
            }

            // Throws ClassCastException if the root passed in is not a LinearLayout.
            return new ActivityBillingBinding((LinearLayout) rootView, backButton, billRecyclerView,
                    checkoutButton, emptyState, guestNameText, roomText, totalText);
        }
        // For example, if emptyState is absent, getResourceName gives the full name such as
        // net.galrorel.hoteltv:id/emptyState, and the message reads "Missing required view with
        // ID: " followed by it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
