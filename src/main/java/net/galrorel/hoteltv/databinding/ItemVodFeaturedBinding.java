/*
 * Gives typed access to the item_vod_featured layout, a FrameLayout with a backdrop image, a
 * title, a description and a play button. inflate creates the layout and hands the root to bind,
 * which finds the four children in order and builds the holder only when all are present, so
 * fields read later are never null.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ItemVodFeaturedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView featuredBackdrop;

  @NonNull
  public final TextView featuredDescription;

  @NonNull
  public final Button featuredPlayButton;

  @NonNull
  public final TextView featuredTitle;

  private ItemVodFeaturedBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView featuredBackdrop, @NonNull TextView featuredDescription,
      @NonNull Button featuredPlayButton, @NonNull TextView featuredTitle) {
    this.rootView = rootView;
    this.featuredBackdrop = featuredBackdrop;
    this.featuredDescription = featuredDescription;
    this.featuredPlayButton = featuredPlayButton;
    this.featuredTitle = featuredTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodFeaturedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVodFeaturedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the FrameLayout itself is returned; when attachToParent is true, the
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_vod_featured, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVodFeaturedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is updated before each lookup so that a break reports the exact missing child; with only
    // featuredPlayButton absent, two lookups pass and the message names id/featuredPlayButton.
    missingId: {
      id = R.id.featuredBackdrop;
      ImageView featuredBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (featuredBackdrop == null) {
        break missingId;
      }

      id = R.id.featuredDescription;
      TextView featuredDescription = ViewBindings.findChildViewById(rootView, id);
      if (featuredDescription == null) {
        break missingId;
      }

      id = R.id.featuredPlayButton;
      Button featuredPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (featuredPlayButton == null) {
        break missingId;
      }

      id = R.id.featuredTitle;
      TextView featuredTitle = ViewBindings.findChildViewById(rootView, id);
      if (featuredTitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after all four children are found, so a root of
      // another type throws ClassCastException at this point.
      return new ItemVodFeaturedBinding((FrameLayout) rootView, featuredBackdrop,
          featuredDescription, featuredPlayButton, featuredTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
