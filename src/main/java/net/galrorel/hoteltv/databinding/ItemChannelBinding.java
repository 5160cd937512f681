/*
 * Binds the item_channel layout to typed fields for one image and two text views. Both inflate
 * overloads create the tree from that layout and pass the root to bind, which checks each required
 * child in turn and builds the instance through the private constructor. If one child is absent,
 * bind throws a NullPointerException naming the first one it missed.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ItemChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView channelLogo;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final TextView channelNumber;

  private ItemChannelBinding(@NonNull LinearLayout rootView, @NonNull ImageView channelLogo,
      @NonNull TextView channelName, @NonNull TextView channelNumber) {
    this.rootView = rootView;
    this.channelLogo = channelLogo;
    this.channelName = channelName;
    this.channelNumber = channelNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent but never attaches, so the view is added at most once, by the
    // addView call below.
    View root = inflater.inflate(R.layout.item_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id to the error below.
    int id;
    missingId: {
      // The lookups run in field order and stop at the first null; if channelLogo and
      // channelNumber are both absent, only channelLogo is reported.
      id = R.id.channelLogo;
      ImageView channelLogo = ViewBindings.findChildViewById(rootView, id);
      if (channelLogo == null) {
        break missingId;
      }

      id = R.id.channelName;
      // The generic return type is taken from this variable, so a view with this id that is not a
      // TextView throws ClassCastException here rather than breaking out.
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.channelNumber;
      TextView channelNumber = ViewBindings.findChildViewById(rootView, id);
      if (channelNumber == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast only after all three
      // children were found.
      return new ItemChannelBinding((LinearLayout) rootView, channelLogo, channelName,
          channelNumber);
    }
    // getResourceName gives package:type/entry, e.g. "net.galrorel.hoteltv:id/channelName", which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
