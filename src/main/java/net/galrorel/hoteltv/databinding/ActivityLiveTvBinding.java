/*
 * Gives typed, final references to the seven views of the activity_live_tv layout, whose root is a
 * ConstraintLayout rather than a FrameLayout. The inflate overloads build the tree and pass its
 * root to bind. bind resolves the two RecyclerViews, three TextViews, header LinearLayout and
 * ProgressBar in a fixed order. It then either constructs the binding or throws a
 * NullPointerException naming the first ID not found.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ActivityLiveTvBinding implements ViewBinding {

    /**
     * Typed ConstraintLayout, matching both the cast in bind and the covariant return of getRoot.
     */
    private final ConstraintLayout rootView;

    public final RecyclerView categoriesRecyclerView;

    public final TextView channelCount;

    public final RecyclerView channelsRecyclerView;

    public final TextView emptyView;

    public final LinearLayout headerLayout;

    public final ProgressBar loadingView;

    public final TextView titleText;

    /**
     * Private, so instances come only from bind. categoriesRecyclerView and channelsRecyclerView
     * share a type, as do the three TextViews, so a misplaced argument compiles and binds a field
     * to the wrong view.
     */
    private ActivityLiveTvBinding(ConstraintLayout rootView,
            RecyclerView categoriesRecyclerView, TextView channelCount,
            RecyclerView channelsRecyclerView, TextView emptyView, LinearLayout headerLayout,
            ProgressBar loadingView, TextView titleText) {
        this.rootView = rootView;
        this.categoriesRecyclerView = categoriesRecyclerView;
        this.channelCount = channelCount;
        this.channelsRecyclerView = channelsRecyclerView;
        this.emptyView = emptyView;
        this.headerLayout = headerLayout;
        this.loadingView = loadingView;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityLiveTvBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches directly; with attachToParent true the root is added through
     * addView, which fails on a null parent.
     */
    public static ActivityLiveTvBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_live_tv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityLiveTvBinding bind(View rootView) {
        int id;
        // Every null lookup jumps past the return to the throw, where id still names the view that
        // was missing.
        missingId: {
            id = R.id.categoriesRecyclerView;
            RecyclerView categoriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (categoriesRecyclerView == null) {
                break missingId;
            }

            id = R.id.channelCount;
            TextView channelCount = ViewBindings.findChildViewById(rootView, id);
            if (channelCount == null) {
                break missingId;
            }

            id = R.id.channelsRecyclerView;
            RecyclerView channelsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (channelsRecyclerView == null) {
                break missingId;
            }

            id = R.id.emptyView;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            // R.id.loadingView is also looked up for activity_hotel_info; each lookup searches
            // only this root's tree, so the shared ID does not clash.
            id = R.id.loadingView;
            ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout throws ClassCastException here after all seven
            // lookups passed.
            return new ActivityLiveTvBinding((ConstraintLayout) rootView, categoriesRecyclerView,
                    channelCount, channelsRecyclerView, emptyView, headerLayout, loadingView,
                    titleText);
        }
        // The message carries the full resource name, not the bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
