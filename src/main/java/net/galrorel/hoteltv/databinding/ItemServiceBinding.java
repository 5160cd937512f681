/*
 * Gives typed access to the views of the item_service layout, a card holding an image and two text
 * views. Both inflate overloads end in bind, which looks each required child up once and packs the
 * results into an immutable holder, so callers read fields instead of searching the view tree
 * again.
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

public final class ItemServiceBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as the root; the root itself is the card, so no child lookup is made for it.
   */
  @NonNull
  public final CardView serviceCard;

  @NonNull
  public final ImageView serviceImage;

  @NonNull
  public final TextView serviceName;

  @NonNull
  public final TextView servicePrice;

  private ItemServiceBinding(@NonNull CardView rootView, @NonNull CardView serviceCard,
      @NonNull ImageView serviceImage, @NonNull TextView serviceName,
      @NonNull TextView servicePrice) {
    this.rootView = rootView;
    this.serviceCard = serviceCard;
    this.serviceImage = serviceImage;
    this.serviceName = serviceName;
    this.servicePrice = servicePrice;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the layout's own root, which bind needs, while
    // the parent still supplies layout params; a true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // A root that is not a CardView fails here with ClassCastException before any child is
      // searched.
      CardView serviceCard = (CardView) rootView;

      id = R.id.serviceImage;
      ImageView serviceImage = ViewBindings.findChildViewById(rootView, id);
      if (serviceImage == null) {
        break missingId;
      }

      id = R.id.serviceName;
      TextView serviceName = ViewBindings.findChildViewById(rootView, id);
      if (serviceName == null) {
        break missingId;
      }

      id = R.id.servicePrice;
      TextView servicePrice = ViewBindings.findChildViewById(rootView, id);
      if (servicePrice == null) {
        break missingId;
      }

      return new ItemServiceBinding((CardView) rootView, serviceCard, serviceImage, serviceName,
          servicePrice);
    }
    // getResourceName gives a package:type/entry name, so a missing name view yields a message
    // ending in net.galrorel.hoteltv:id/serviceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
