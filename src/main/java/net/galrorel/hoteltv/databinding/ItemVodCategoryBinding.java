/*
 * Gives typed access to the item_vod_category layout, a card holding an image, a category name and
 * an item count. inflate creates the card and passes it to bind, which checks the three children
 * in order and either returns a complete holder or throws, naming the first missing id.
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

public final class ItemVodCategoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as the root view, so no lookup is needed for it.
   */
  @NonNull
  public final CardView categoryCard;

  @NonNull
  public final ImageView categoryImage;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final TextView itemCount;

  private ItemVodCategoryBinding(@NonNull CardView rootView, @NonNull CardView categoryCard,
      @NonNull ImageView categoryImage, @NonNull TextView categoryName,
      @NonNull TextView itemCount) {
    this.rootView = rootView;
    this.categoryCard = categoryCard;
    this.categoryImage = categoryImage;
    this.categoryName = categoryName;
    this.itemCount = itemCount;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVodCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the card itself, not the parent, is returned for bind; passing true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_vod_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVodCategoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Casting before any lookup makes a non-CardView root fail at once with ClassCastException.
      CardView categoryCard = (CardView) rootView;

      id = R.id.categoryImage;
      ImageView categoryImage = ViewBindings.findChildViewById(rootView, id);
      if (categoryImage == null) {
        break missingId;
      }

      id = R.id.categoryName;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.itemCount;
      TextView itemCount = ViewBindings.findChildViewById(rootView, id);
      if (itemCount == null) {
        break missingId;
      }

      return new ItemVodCategoryBinding((CardView) rootView, categoryCard, categoryImage,
          categoryName, itemCount);
    }
    // The message uses the resource name, for example net.galrorel.hoteltv:id/itemCount when only
    // the count view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
