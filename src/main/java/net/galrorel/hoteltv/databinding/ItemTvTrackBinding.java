/*
 * Gives typed access to the item_tv_track layout, a LinearLayout row whose check icon, trackName
 * and trackInfo views are resolved once by bind. inflate is a thin front for bind, which builds
 * the holder only when every required child exists and otherwise throws, naming the first missing
 * one.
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

public final class ItemTvTrackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final TextView trackInfo;

  @NonNull
  public final TextView trackName;

  private ItemTvTrackBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkIcon,
      @NonNull TextView trackInfo, @NonNull TextView trackName) {
    this.rootView = rootView;
    this.checkIcon = checkIcon;
    this.trackInfo = trackInfo;
    this.trackName = trackName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTvTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTvTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the row itself reaches bind, with the parent still giving layout
    // params; addView below runs only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_tv_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTvTrackBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // If checkIcon is present but trackInfo is absent, id holds trackInfo's id at the break and
    // trackName is never searched.
    missingId: {
      id = R.id.checkIcon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.trackInfo;
      TextView trackInfo = ViewBindings.findChildViewById(rootView, id);
      if (trackInfo == null) {
        break missingId;
      }

      id = R.id.trackName;
      TextView trackName = ViewBindings.findChildViewById(rootView, id);
      if (trackName == null) {
        break missingId;
      }

      return new ItemTvTrackBinding((LinearLayout) rootView, checkIcon, trackInfo, trackName);
    }
    // getResourceName turns the id into its package:type/entry name for the message, for example
    // net.galrorel.hoteltv:id/trackInfo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
