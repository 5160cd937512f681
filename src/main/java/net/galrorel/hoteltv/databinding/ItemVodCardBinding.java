/*
 * Gives typed access to the item_vod_card layout: a material card with a poster image, a title, a
 * progress bar and two plain views for the poster frame and gradient overlay. inflate defers to
 * bind, which resolves the five required children in order and builds the holder only when all
 * exist, so code reading these fields never sees null.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.galrorel.hoteltv.R;

public final class ItemVodCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed as plain View, as is posterFrame, so any view type with this id is accepted.
   */
  @NonNull
  public final View gradientOverlay;

  @NonNull
  public final View posterFrame;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Same object as the root; bind takes it from the root rather than by lookup.
   */
  @NonNull
  public final MaterialCardView vodCard;

  @NonNull
  public final ImageView vodPoster;

  @NonNull
  public final TextView vodTitle;

  private ItemVodCardBinding(@NonNull MaterialCardView rootView,
      @NonNull View gradientOverlay, @NonNull View posterFrame, @NonNull ProgressBar progressBar,
      @NonNull MaterialCardView vodCard, @NonNull ImageView vodPoster,
      @NonNull TextView vodTitle) {
    this.rootView = rootView;
    this.gradientOverlay = gradientOverlay;
    this.posterFrame = posterFrame;
    this.progressBar = progressBar;
    this.vodCard = vodCard;
    this.vodPoster = vodPoster;
    this.vodTitle = vodTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVodCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the card, not the parent; a true flag requires a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.item_vod_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVodCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The break leaves id at the child that was not found, so the thrown message names that one
    // view; for a card lacking only vodTitle, four lookups succeed first.
    missingId: {
      id = R.id.gradientOverlay;
      View gradientOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gradientOverlay == null) {
        break missingId;
      }

      id = R.id.posterFrame;
      View posterFrame = ViewBindings.findChildViewById(rootView, id);
      if (posterFrame == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast sits after three lookups, so a non-card root missing one of those earlier
      // children reports the missing id rather than ClassCastException.
      MaterialCardView vodCard = (MaterialCardView) rootView;

      id = R.id.vodPoster;
      ImageView vodPoster = ViewBindings.findChildViewById(rootView, id);
      if (vodPoster == null) {
        break missingId;
      }

      id = R.id.vodTitle;
      TextView vodTitle = ViewBindings.findChildViewById(rootView, id);
      if (vodTitle == null) {
        break missingId;
      }

      return new ItemVodCardBinding((MaterialCardView) rootView, gradientOverlay, posterFrame,
          progressBar, vodCard, vodPoster, vodTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
