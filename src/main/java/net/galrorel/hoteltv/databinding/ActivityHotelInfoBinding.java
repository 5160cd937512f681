/*
 * Gives typed, final references to the eight views of the activity_hotel_info layout: two
 * RecyclerViews, two TextViews, a gallery FrameLayout with two ImageViews, and a ProgressBar.
 * Either inflate overload builds the tree and defers to bind. bind resolves the IDs in a fixed
 * order and either constructs the binding with all eight views or throws a NullPointerException
 * naming the first ID it could not find.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ActivityHotelInfoBinding implements ViewBinding {

    /**
     * Kept private and exposed through getRoot; its FrameLayout type matches the cast in bind.
     */
    private final FrameLayout rootView;

    public final RecyclerView categoryRecycler;

    public final TextView categoryTitle;

    public final TextView galleryCaption;

    public final FrameLayout galleryFrame;

    public final ImageView galleryImageA;

    public final ImageView galleryImageB;

    public final ProgressBar loadingView;

    public final RecyclerView pagesRecycler;

    /**
     * Only bind calls this, after every lookup was non-null. galleryImageA and galleryImageB, like
     * the two RecyclerViews, share a type, so swapping their arguments would compile yet
     * cross-wire the fields.
     */
    private ActivityHotelInfoBinding(FrameLayout rootView, RecyclerView categoryRecycler,
            TextView categoryTitle, TextView galleryCaption, FrameLayout galleryFrame,
            ImageView galleryImageA, ImageView galleryImageB, ProgressBar loadingView,
            RecyclerView pagesRecycler) {
        this.rootView = rootView;
        this.categoryRecycler = categoryRecycler;
        this.categoryTitle = categoryTitle;
        this.galleryCaption = galleryCaption;
        this.galleryFrame = galleryFrame;
        this.galleryImageA = galleryImageA;
        this.galleryImageB = galleryImageB;
        this.loadingView = loadingView;
        this.pagesRecycler = pagesRecycler;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityHotelInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot stays false so the parent only lends layout params; the optional addView then
     * attaches the root, and needs a non-null parent.
     */
    public static ActivityHotelInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_hotel_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts a root from any source, but it must be a FrameLayout and hold all eight IDs beneath
     * it.
     */
    public static ActivityHotelInfoBinding bind(View rootView) {
        int id;
        // A null lookup breaks to the throw below with id still set to that view's ID, so the
        // error names the first missing one in this order.
        missingId: {
            id = R.id.categoryRecycler;
            RecyclerView categoryRecycler = ViewBindings.findChildViewById(rootView, id);
            if (categoryRecycler == null) {
                break missingId;
            }

            id = R.id.categoryTitle;
            TextView categoryTitle = ViewBindings.findChildViewById(rootView, id);
            if (categoryTitle == null) {
                break missingId;
            }

            id = R.id.galleryCaption;
            TextView galleryCaption = ViewBindings.findChildViewById(rootView, id);
            if (galleryCaption == null) {
                break missingId;
            }

            // galleryFrame is a FrameLayout like the root, but the search begins below the root,
            // so the root can never satisfy this ID.
            id = R.id.galleryFrame;
            FrameLayout galleryFrame = ViewBindings.findChildViewById(rootView, id);
            if (galleryFrame == null) {
                break missingId;
            }

            id = R.id.galleryImageA;
            ImageView galleryImageA = ViewBindings.findChildViewById(rootView, id);
            if (galleryImageA == null) {
                break missingId;
            }

            id = R.id.galleryImageB;
            ImageView galleryImageB = ViewBindings.findChildViewById(rootView, id);
            if (galleryImageB == null) {
                break missingId;
            }

            id = R.id.loadingView;
            ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.pagesRecycler;
            RecyclerView pagesRecycler = ViewBindings.findChildViewById(rootView, id);
            if (pagesRecycler == null) {
                break missingId;
            }

            // A ClassCastException here means the layout root is not a FrameLayout.
            return new ActivityHotelInfoBinding((FrameLayout) rootView, categoryRecycler,
                    categoryTitle, galleryCaption, galleryFrame, galleryImageA, galleryImageB,
                    loadingView, pagesRecycler);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
