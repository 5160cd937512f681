/*
 * Gives typed, final references to the four views of the activity_message_display layout: a Button
 * and three TextViews. inflate builds the tree and calls bind, which finds each ID beneath the
 * FrameLayout root. It then builds the binding, or throws a NullPointerException naming the first
 * ID it cannot find.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ActivityMessageDisplayBinding implements ViewBinding {

    private final FrameLayout rootView;

    public final Button btnDismissMessage;

    public final TextView messageBody;

    public final TextView messageTimestamp;

    public final TextView messageTitle;

    /**
     * Only bind calls this. The three TextViews share a type, so their argument order must match
     * the fields.
     */
    private ActivityMessageDisplayBinding(FrameLayout rootView, Button btnDismissMessage,
            TextView messageBody, TextView messageTimestamp, TextView messageTitle) {
        this.rootView = rootView;
        this.btnDismissMessage = btnDismissMessage;
        this.messageBody = messageBody;
        this.messageTimestamp = messageTimestamp;
        this.messageTitle = messageTitle;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityMessageDisplayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Parent only supplies layout params during inflation; it is attached afterwards, and only if
     * requested, so a null parent works unless attachToParent is true.
     */
    public static ActivityMessageDisplayBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_message_display, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMessageDisplayBinding bind(View rootView) {
        int id;
        // Checks run in the written order, so btnDismissMessage is reported first if several views
        // are missing.
        missingId: {
            id = R.id.btnDismissMessage;
            Button btnDismissMessage = ViewBindings.findChildViewById(rootView, id);
            if (btnDismissMessage == null) {
                break missingId;
            }

            id = R.id.messageBody;
            TextView messageBody = ViewBindings.findChildViewById(rootView, id);
            if (messageBody == null) {
                break missingId;
            }

            id = R.id.messageTimestamp;
            TextView messageTimestamp = ViewBindings.findChildViewById(rootView, id);
            if (messageTimestamp == null) {
                break missingId;
            }

            id = R.id.messageTitle;
            TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
            if (messageTitle == null) {
                break missingId;
            }

            // Reached only when all four lookups succeeded; the cast assumes a FrameLayout root.
            return new ActivityMessageDisplayBinding((FrameLayout) rootView, btnDismissMessage,
                    messageBody, messageTimestamp, messageTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
