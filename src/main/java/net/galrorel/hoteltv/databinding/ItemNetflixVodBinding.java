/*
 * Holds the views of one inflated vod item layout: a LinearLayout root with a poster image, a
 * title text, a CardView and a year text. bind resolves these four children in that order and
 * throws on the first missing one. Both inflate overloads feed their fresh tree into it.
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

public final class ItemNetflixVodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView posterImage;

  @NonNull
  public final TextView titleText;

  /**
   * A CardView cannot be the LinearLayout root, so this is always a descendant found by id.
   */
  @NonNull
  public final CardView vodCard;

  @NonNull
  public final TextView yearText;

  private ItemNetflixVodBinding(@NonNull LinearLayout rootView, @NonNull ImageView posterImage,
      @NonNull TextView titleText, @NonNull CardView vodCard, @NonNull TextView yearText) {
    this.rootView = rootView;
    this.posterImage = posterImage;
    this.titleText = titleText;
    this.vodCard = vodCard;
    this.yearText = yearText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNetflixVodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNetflixVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the view is then added through
    // addView.
    View root = inflater.inflate(R.layout.item_netflix_vod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNetflixVodBinding bind(@NonNull View rootView) {
    int id;
    // The order posterImage, titleText, vodCard, yearText decides which id is reported. With both
    // vodCard and yearText missing, id is left at vodCard.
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

      id = R.id.vodCard;
      CardView vodCard = ViewBindings.findChildViewById(rootView, id);
      if (vodCard == null) {
        break missingId;
      }

      id = R.id.yearText;
      TextView yearText = ViewBindings.findChildViewById(rootView, id);
      if (yearText == null) {
        break missingId;
      }

      // All four children exist by this point; only the root's type remains unchecked until this
      // cast.
      return new ItemNetflixVodBinding((LinearLayout) rootView, posterImage, titleText, vodCard,
          yearText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
