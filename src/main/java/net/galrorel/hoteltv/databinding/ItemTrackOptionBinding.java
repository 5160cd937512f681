/*
 * Gives typed access to the item_track_option layout, a LinearLayout row with a check icon, a name
 * and an info line. It has the same view ids and types as the other track row holders but reads
 * its own layout resource. Both inflate overloads finish in bind, which checks the three children
 * in order before building the holder.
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

public final class ItemTrackOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final TextView trackInfo;

  @NonNull
  public final TextView trackName;

  private ItemTrackOptionBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkIcon,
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
  public static ItemTrackOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent, so the row gets no container layout params
    // and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrackOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the row itself, which bind requires; attaching is done
    // by addView only when asked.
    View root = inflater.inflate(R.layout.item_track_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrackOptionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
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

      // Reached only after checkIcon, trackInfo and trackName were all found; the root cast to
      // LinearLayout can still throw ClassCastException for another root type.
      return new ItemTrackOptionBinding((LinearLayout) rootView, checkIcon, trackInfo, trackName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
