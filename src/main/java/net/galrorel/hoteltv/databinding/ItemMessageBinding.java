/*
 * Holds the views of one inflated item_message layout: a LinearLayout root with a messageBubble
 * LinearLayout and two texts, messageText and messageTime. Either inflate overload creates the
 * tree and calls bind, which looks up the three children in a fixed order and throws on the first
 * absent one.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ItemMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by id in bind, while the root LinearLayout comes from the cast there and is the one
   * returned by getRoot.
   */
  @NonNull
  public final LinearLayout messageBubble;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTime;

  private ItemMessageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout messageBubble, @NonNull TextView messageText,
      @NonNull TextView messageTime) {
    this.rootView = rootView;
    this.messageBubble = messageBubble;
    this.messageText = messageText;
    this.messageTime = messageTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageBinding bind(@NonNull View rootView) {
    int id;
    // The search order is messageBubble, messageText, messageTime. If both texts are missing, only
    // messageText appears in the error.
    missingId: {
      id = R.id.messageBubble;
      LinearLayout messageBubble = ViewBindings.findChildViewById(rootView, id);
      if (messageBubble == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.messageTime;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; the child checks above do not test its
      // type.
      return new ItemMessageBinding((LinearLayout) rootView, messageBubble, messageText,
          messageTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
