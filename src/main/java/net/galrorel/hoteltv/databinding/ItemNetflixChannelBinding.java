/*
 * Holds the views of one inflated channel item layout: a LinearLayout root with a CardView, a logo
 * image and a name text. bind is the one routine that resolves the children, and both inflate
 * overloads end in it, so any instance carries all three children.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ItemNetflixChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView channelCard;

  @NonNull
  public final ImageView channelLogo;

  @NonNull
  public final TextView channelName;

  private ItemNetflixChannelBinding(@NonNull LinearLayout rootView,
      @NonNull CardView channelCard, @NonNull ImageView channelLogo,
      @NonNull TextView channelName) {
    this.rootView = rootView;
    this.channelCard = channelCard;
    this.channelLogo = channelLogo;
    this.channelName = channelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNetflixChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the caller to add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNetflixChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The parent only shapes layout params, and attaching, when asked
    // for, happens through addView below.
    View root = inflater.inflate(R.layout.item_netflix_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNetflixChannelBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the failing child. For a tree lacking channelLogo, the error names
    // channelLogo and channelName is not searched.
    missingId: {
      id = R.id.channelCard;
      CardView channelCard = ViewBindings.findChildViewById(rootView, id);
      if (channelCard == null) {
        break missingId;
      }

      id = R.id.channelLogo;
      ImageView channelLogo = ViewBindings.findChildViewById(rootView, id);
      if (channelLogo == null) {
        break missingId;
      }

      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      return new ItemNetflixChannelBinding((LinearLayout) rootView, channelCard, channelLogo,
          channelName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
