/*
 * Holds the views of one inflated item_photo_thumb layout: a MaterialCardView root with a single
 * ImageView. bind casts the root and finds the image. Both inflate overloads go through bind, so a
 * binding exists only when the image was found.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.galrorel.hoteltv.R;

public final class ItemPhotoThumbBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView, exposed under its own field name.
   */
  @NonNull
  public final MaterialCardView thumbCard;

  @NonNull
  public final ImageView thumbImage;

  private ItemPhotoThumbBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView thumbCard, @NonNull ImageView thumbImage) {
    this.rootView = rootView;
    this.thumbCard = thumbCard;
    this.thumbImage = thumbImage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoThumbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoThumbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_photo_thumb, parent, false);
    // When attaching, the parent must be non-null; the inflater itself was told not to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoThumbBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first, so a root that is not a card throws ClassCastException before the
      // image lookup runs.
      MaterialCardView thumbCard = (MaterialCardView) rootView;

      id = R.id.thumbImage;
      ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      return new ItemPhotoThumbBinding((MaterialCardView) rootView, thumbCard, thumbImage);
    }
    // The only break follows the thumbImage search, so the message here always names thumbImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
