/*
 * Holds typed references to the views of the activity_photos layout: a FrameLayout root with a
 * photo grid, loading and empty views, and a viewer overlay holding an image and a counter text.
 * inflate builds the layout and hands the root to bind. bind finds the six children by id and
 * returns only when all exist; otherwise it throws, naming the first one missing.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ActivityPhotosBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final ProgressBar loadingView;

    @NonNull
    public final RecyclerView photosGrid;

    @NonNull
    public final TextView viewerCounter;

    @NonNull
    public final ImageView viewerImage;

    /**
     * viewerOverlay, viewerImage and viewerCounter are bound as separate fields. The binding keeps
     * no state on whether the overlay is shown.
     */
    @NonNull
    public final FrameLayout viewerOverlay;

    /**
     * Private, and reached only from bind once all six children were found, so no field is ever
     * null.
     */
    private ActivityPhotosBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyView,
            @NonNull ProgressBar loadingView, @NonNull RecyclerView photosGrid, @NonNull TextView viewerCounter,
            @NonNull ImageView viewerImage, @NonNull FrameLayout viewerOverlay) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
        this.photosGrid = photosGrid;
        this.viewerCounter = viewerCounter;
        this.viewerImage = viewerImage;
        this.viewerOverlay = viewerOverlay;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPhotosBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPhotosBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only shapes the root's layout parameters. Attaching is done by hand so bind
        // receives the inflated root, and a true attachToParent with a null parent throws at
        // addView.
        View root = inflater.inflate(R.layout.activity_photos, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPhotosBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup stores its id first, so a break leaves id at the first missing view in the
        // order listed and skips the later lookups.
        missingId: {
            id = R.id.emptyView;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.loadingView;
            ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.photosGrid;
            RecyclerView photosGrid = ViewBindings.findChildViewById(rootView, id);
            if (photosGrid == null) {
                break missingId;
            }

            id = R.id.viewerCounter;
            TextView viewerCounter = ViewBindings.findChildViewById(rootView, id);
            if (viewerCounter == null) {
                break missingId;
            }

            id = R.id.viewerImage;
            ImageView viewerImage = ViewBindings.findChildViewById(rootView, id);
            if (viewerImage == null) {
                break missingId;
            }

            id = R.id.viewerOverlay;
            FrameLayout viewerOverlay = ViewBindings.findChildViewById(rootView, id);
            if (viewerOverlay == null) {
                break missingId;
            }

            // The cast to FrameLayout happens here, after all lookups, so a wrong top element
            // surfaces as ClassCastException rather than as the missing-view error.
            return new ActivityPhotosBinding((FrameLayout) rootView, emptyView, loadingView, photosGrid, viewerCounter,
                    viewerImage, viewerOverlay);
        }
        // For example, if emptyView, loadingView and photosGrid are found but viewerCounter is
        // not, id holds R.id.viewerCounter, and its full resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
