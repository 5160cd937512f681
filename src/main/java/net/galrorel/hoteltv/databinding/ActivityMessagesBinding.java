/*
 * Holds typed references to the views of the activity_messages layout: a LinearLayout root with a
 * back button, an empty-state container, a text input, a message list and a send button. inflate
 * builds the layout and hands its root to bind. bind finds each child by id and either returns a
 * complete instance or throws.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ActivityMessagesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final LinearLayout emptyState;

    @NonNull
    public final EditText messageInput;

    @NonNull
    public final RecyclerView messagesRecyclerView;

    @NonNull
    public final Button sendButton;

    /**
     * Private, so every instance comes from bind, which calls this only after all five lookups
     * returned non-null; that is what keeps each NonNull field true.
     */
    private ActivityMessagesBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull LinearLayout emptyState, @NonNull EditText messageInput, @NonNull RecyclerView messagesRecyclerView, @NonNull Button sendButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.emptyState = emptyState;
        this.messageInput = messageInput;
        this.messagesRecyclerView = messagesRecyclerView;
        this.sendButton = sendButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is given to the inflater only to shape the root's layout parameters.
        // Attaching stays false here and is done by hand below, so bind always receives the
        // inflated root rather than the parent. A true attachToParent with a null parent throws at
        // addView.
        View root = inflater.inflate(R.layout.activity_messages, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMessagesBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step stores its id before searching, so a break leaves id on the first view, in
        // this order, that was not found. The lookups after it are skipped.
        missingId: {
            id = R.id.backButton;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.emptyState;
            LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }

            id = R.id.messageInput;
            EditText messageInput = ViewBindings.findChildViewById(rootView, id);
            if (messageInput == null) {
                break missingId;
            }

            id = R.id.messagesRecyclerView;
            RecyclerView messagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (messagesRecyclerView == null) {
                break missingId;
            }

            id = R.id.sendButton;
            Button sendButton = ViewBindings.findChildViewById(rootView, id);
            if (sendButton == null) {
                break missingId;
            }

            // The root is cast to LinearLayout here, after all lookups, so a layout whose top
            // element is another class fails with ClassCastException at this point.
            return new ActivityMessagesBinding((LinearLayout) rootView, backButton, emptyState, messageInput,
                    messagesRecyclerView, sendButton);
        }
        // For example, if backButton is found but emptyState is missing, id still holds
        // R.id.emptyState, and its full resource name ends the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
