/*
 * Gives typed access to the views of the audio and subtitle dialog. Either inflate overload
 * inflates the layout and hands the root to bind, which searches for the eight required views one
 * by one and builds the binding only when all are found. A shared local id tracks which lookup is
 * running; a null result breaks out of the labeled block and that id turns into a readable
 * resource name for the exception. The root is cast to FrameLayout, so the layout must have one at
 * the top.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

/**
 * Holds the views of R.layout.dialog_audio_subtitle. Every field is non-null because bind throws
 * before construction if any lookup fails.
 */
public final class DialogAudioSubtitleBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * audioSection, subtitleSection, the two offset buttons and closeButton are typed as plain
     * View, so callers get only View methods on them, such as visibility and click listeners.
     */
    @NonNull
    public final View audioSection;

    @NonNull
    public final RecyclerView audioRecyclerView;

    @NonNull
    public final View subtitleSection;

    @NonNull
    public final RecyclerView subtitleRecyclerView;

    /**
     * The only TextView here; it is the one field whose text can be set through the binding.
     */
    @NonNull
    public final TextView subtitleOffsetValue;

    @NonNull
    public final View subtitleOffsetMinus;

    @NonNull
    public final View subtitleOffsetPlus;

    @NonNull
    public final View closeButton;

    /**
     * Reached only from bind, once every lookup has returned a view.
     */
    private DialogAudioSubtitleBinding(@NonNull FrameLayout rootView, @NonNull View audioSection, @NonNull RecyclerView audioRecyclerView, @NonNull View subtitleSection, @NonNull RecyclerView subtitleRecyclerView, @NonNull TextView subtitleOffsetValue, @NonNull View subtitleOffsetMinus, @NonNull View subtitleOffsetPlus, @NonNull View closeButton) {
        this.rootView = rootView;
        this.audioSection = audioSection;
        this.audioRecyclerView = audioRecyclerView;
        this.subtitleSection = subtitleSection;
        this.subtitleRecyclerView = subtitleRecyclerView;
        this.subtitleOffsetValue = subtitleOffsetValue;
        this.subtitleOffsetMinus = subtitleOffsetMinus;
        this.subtitleOffsetPlus = subtitleOffsetPlus;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAudioSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAudioSubtitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is always false here; adding the root is done just below, only when asked.
        View root = inflater.inflate(R.layout.dialog_audio_subtitle, parent, false);
        // A null parent with attachToParent true throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAudioSubtitleBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block jumps past the return to the exception, with id holding the
        // failed lookup.
        missingId: {
            // Order matters for the report: if several views are missing, only the first in this
            // order is named.
            id = R.id.audioSection;
            View audioSection = ViewBindings.findChildViewById(rootView, id);
            if (audioSection == null) {
                break missingId;
            }

            id = R.id.audioRecyclerView;
            RecyclerView audioRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (audioRecyclerView == null) {
                break missingId;
            }

            id = R.id.subtitleSection;
            View subtitleSection = ViewBindings.findChildViewById(rootView, id);
            if (subtitleSection == null) {
                break missingId;
            }

            id = R.id.subtitleRecyclerView;
            RecyclerView subtitleRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleRecyclerView == null) {
                break missingId;
            }

            id = R.id.subtitleOffsetValue;
            TextView subtitleOffsetValue = ViewBindings.findChildViewById(rootView, id);
            if (subtitleOffsetValue == null) {
                break missingId;
            }

            id = R.id.subtitleOffsetMinus;
            View subtitleOffsetMinus = ViewBindings.findChildViewById(rootView, id);
            if (subtitleOffsetMinus == null) {
                break missingId;
            }

            id = R.id.subtitleOffsetPlus;
            View subtitleOffsetPlus = ViewBindings.findChildViewById(rootView, id);
            if (subtitleOffsetPlus == null) {
                break missingId;
            }

            id = R.id.closeButton;
            View closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a FrameLayout.
            return new DialogAudioSubtitleBinding((FrameLayout) rootView, audioSection, audioRecyclerView,
                    subtitleSection, subtitleRecyclerView, subtitleOffsetValue, subtitleOffsetMinus,
                    subtitleOffsetPlus, closeButton);
        }
        // For example, if subtitleOffsetPlus and closeButton are both absent, the search stops at
        // subtitleOffsetPlus and the message names only it, such as
        // net.galrorel.hoteltv:id/subtitleOffsetPlus.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
