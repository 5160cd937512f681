/*
 * Binds the layout_next_episode_overlay hierarchy, a FrameLayout root holding Material Components
 * buttons, a ProgressBar, an ImageView and TextViews, to typed final fields. Both inflate
 * overloads inflate the layout and pass its root to bind, which a caller can also use directly on
 * an existing view. bind looks up the children by ID in a fixed order, casts the root for the
 * nextEpisodeOverlay field, and throws a NullPointerException naming the first missing ID. A
 * returned instance therefore has no null field.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.galrorel.hoteltv.R;

public final class LayoutNextEpisodeOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as MaterialButton, so the view with this ID in the layout must be a MaterialButton or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final MaterialButton nextEpisodeCancel;

  @NonNull
  public final TextView nextEpisodeCountdown;

  /**
   * Not a child: bind assigns it the root view, so it and rootView are one object.
   */
  @NonNull
  public final FrameLayout nextEpisodeOverlay;

  @NonNull
  public final MaterialButton nextEpisodePlayNow;

  @NonNull
  public final ProgressBar nextEpisodeProgress;

  @NonNull
  public final ImageView nextEpisodeThumbnail;

  @NonNull
  public final TextView nextEpisodeTitle;

  private LayoutNextEpisodeOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton nextEpisodeCancel, @NonNull TextView nextEpisodeCountdown,
      @NonNull FrameLayout nextEpisodeOverlay, @NonNull MaterialButton nextEpisodePlayNow,
      @NonNull ProgressBar nextEpisodeProgress, @NonNull ImageView nextEpisodeThumbnail,
      @NonNull TextView nextEpisodeTitle) {
    this.rootView = rootView;
    this.nextEpisodeCancel = nextEpisodeCancel;
    this.nextEpisodeCountdown = nextEpisodeCountdown;
    this.nextEpisodeOverlay = nextEpisodeOverlay;
    this.nextEpisodePlayNow = nextEpisodePlayNow;
    this.nextEpisodeProgress = nextEpisodeProgress;
    this.nextEpisodeThumbnail = nextEpisodeThumbnail;
    this.nextEpisodeTitle = nextEpisodeTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNextEpisodeOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; layout params for the root are then absent until
    // it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNextEpisodeOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the overlay root itself; parent only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.layout_next_episode_overlay, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNextEpisodeOverlayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so breaking out leaves it holding the ID that returned
    // null.
    missingId: {
      id = R.id.nextEpisodeCancel;
      MaterialButton nextEpisodeCancel = ViewBindings.findChildViewById(rootView, id);
      if (nextEpisodeCancel == null) {
        break missingId;
      }

      id = R.id.nextEpisodeCountdown;
      TextView nextEpisodeCountdown = ViewBindings.findChildViewById(rootView, id);
      if (nextEpisodeCountdown == null) {
        break missingId;
      }

      // Cast of the root placed between lookups: a non-FrameLayout root throws ClassCastException
      // here, after nextEpisodeCancel and nextEpisodeCountdown were found and before
      // nextEpisodePlayNow is checked.
      FrameLayout nextEpisodeOverlay = (FrameLayout) rootView;

      id = R.id.nextEpisodePlayNow;
      MaterialButton nextEpisodePlayNow = ViewBindings.findChildViewById(rootView, id);
      if (nextEpisodePlayNow == null) {
        break missingId;
      }

      id = R.id.nextEpisodeProgress;
      ProgressBar nextEpisodeProgress = ViewBindings.findChildViewById(rootView, id);
      if (nextEpisodeProgress == null) {
        break missingId;
      }

      id = R.id.nextEpisodeThumbnail;
      ImageView nextEpisodeThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (nextEpisodeThumbnail == null) {
        break missingId;
      }

      id = R.id.nextEpisodeTitle;
      TextView nextEpisodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextEpisodeTitle == null) {
        break missingId;
      }

      // The same cast root fills both rootView and nextEpisodeOverlay.
      return new LayoutNextEpisodeOverlayBinding((FrameLayout) rootView, nextEpisodeCancel,
          nextEpisodeCountdown, nextEpisodeOverlay, nextEpisodePlayNow, nextEpisodeProgress,
          nextEpisodeThumbnail, nextEpisodeTitle);
    }
    // For example, a layout lacking nextEpisodeThumbnail but having the views checked before it
    // would produce a message ending in id/nextEpisodeThumbnail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
