/*
 * Binds the item_epg_channel_name layout to an image field and a text field under a LinearLayout
 * root. inflate builds the tree from the layout and hands the root to bind. bind checks both
 * children in order and either returns an instance from the private constructor or throws a
 * NullPointerException naming the missing id.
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

public final class ItemEpgChannelNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView channelLogo;

  @NonNull
  public final TextView channelName;

  private ItemEpgChannelNameBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView channelLogo, @NonNull TextView channelName) {
    this.rootView = rootView;
    this.channelLogo = channelLogo;
    this.channelName = channelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpgChannelNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so the returned root stands alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpgChannelNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the addView below does it, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_epg_channel_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpgChannelNameBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id to the error below.
    int id;
    missingId: {
      id = R.id.channelLogo;
      ImageView channelLogo = ViewBindings.findChildViewById(rootView, id);
      if (channelLogo == null) {
        break missingId;
      }

      // Reached only when channelLogo was found, so an error naming channelName rules out the logo
      // as the cause.
      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both children were
      // found.
      return new ItemEpgChannelNameBinding((LinearLayout) rootView, channelLogo, channelName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
