/*
 * Gives typed access to the item_track layout, a LinearLayout row with a check icon and two text
 * views. inflate creates the row and hands it to bind, which finds the three children in order and
 * throws with the first missing id, so a holder only ever exists with all views present.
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

public final class ItemTrackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final TextView trackInfo;

  @NonNull
  public final TextView trackName;

  private ItemTrackBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkIcon,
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
  public static ItemTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the row, not the parent, comes back for bind; a true flag with a null
    // parent throws NullPointerException below.
    View root = inflater.inflate(R.layout.item_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrackBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run checkIcon, trackInfo, trackName in that order; if two are missing, only the
    // earlier one appears in the message.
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

      // The LinearLayout cast happens only after all children are found, so a wrong root type that
      // also lacks a child reports the id instead.
      return new ItemTrackBinding((LinearLayout) rootView, checkIcon, trackInfo, trackName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
