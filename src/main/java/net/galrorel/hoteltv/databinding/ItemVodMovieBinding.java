/*
 * Gives typed access to the item_vod_movie layout, a card with a poster image, a title and a year.
 * inflate builds the card and passes it to bind, which locates the three children once; a missing
 * one stops the build and is reported by name.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ItemVodMovieBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView posterImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView yearText;

  private ItemVodMovieBinding(@NonNull CardView rootView, @NonNull ImageView posterImage,
      @NonNull TextView titleText, @NonNull TextView yearText) {
    this.rootView = rootView;
    this.posterImage = posterImage;
    this.titleText = titleText;
    this.yearText = yearText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodMovieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVodMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the card itself reaches bind; addView runs only when requested and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_vod_movie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVodMovieBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups go posterImage, titleText, yearText; only the first absent one is named, even if
    // several are missing.
    missingId: {
      id = R.id.posterImage;
      ImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.yearText;
      TextView yearText = ViewBindings.findChildViewById(rootView, id);
      if (yearText == null) {
        break missingId;
      }

      // The CardView cast comes last, so a wrong root type throws ClassCastException only once all
      // children were found.
      return new ItemVodMovieBinding((CardView) rootView, posterImage, titleText, yearText);
    }
    // A card without the year view, for example, yields a message ending in
    // net.galrorel.hoteltv:id/yearText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
