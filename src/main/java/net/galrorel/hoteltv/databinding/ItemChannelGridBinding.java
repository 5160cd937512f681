/*
 * Binds the item_channel_grid layout to typed fields: a card that is the root itself, plus an
 * image and a text child. inflate builds the tree from that layout and passes the root to bind,
 * which checks the two children in order and then calls the private constructor. The first child
 * that is missing is reported by name in a NullPointerException.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.galrorel.hoteltv.R;

public final class ItemChannelGridBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Holds the same object as rootView, since bind fills it from a cast of the root and not from a
   * lookup.
   */
  @NonNull
  public final MaterialCardView channelCard;

  @NonNull
  public final ImageView channelLogo;

  @NonNull
  public final TextView channelName;

  private ItemChannelGridBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView channelCard, @NonNull ImageView channelLogo,
      @NonNull TextView channelName) {
    this.rootView = rootView;
    this.channelCard = channelCard;
    this.channelLogo = channelLogo;
    this.channelName = channelName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root keeps no layout params from a container, and attaching cannot
    // happen.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false here so the view is added only by the addView call below, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_channel_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelGridBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id to the error below.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a MaterialCardView throws
      // ClassCastException before child ids are checked.
      MaterialCardView channelCard = (MaterialCardView) rootView;

      id = R.id.channelLogo;
      ImageView channelLogo = ViewBindings.findChildViewById(rootView, id);
      if (channelLogo == null) {
        break missingId;
      }

      // This is reached only after channelLogo was found, so a NullPointerException that names
      // channelName means the logo was present.
      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      return new ItemChannelGridBinding((MaterialCardView) rootView, channelCard, channelLogo,
          channelName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
