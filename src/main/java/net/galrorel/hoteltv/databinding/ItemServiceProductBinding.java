/*
 * Gives typed access to the item_service_product layout: a material card with image, name,
 * description and price, an add-to-cart control, and a minus, count and plus quantity row. Both
 * inflate overloads share one path into bind, which searches the card for each of nine required
 * children in a fixed order. It builds the holder only when all nine are found, and otherwise
 * reports the first gap by name.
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

import com.google.android.material.card.MaterialCardView;

import net.galrorel.hoteltv.R;

public final class ItemServiceProductBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView addToCartButton;

  @NonNull
  public final TextView btnMinus;

  @NonNull
  public final TextView btnPlus;

  @NonNull
  public final LinearLayout quantityLayout;

  @NonNull
  public final TextView quantityText;

  /**
   * Same object as rootView, exposed under a second name for the card role.
   */
  @NonNull
  public final MaterialCardView serviceCard;

  @NonNull
  public final TextView serviceDescription;

  @NonNull
  public final ImageView serviceImage;

  @NonNull
  public final TextView serviceName;

  @NonNull
  public final TextView servicePrice;

  private ItemServiceProductBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView addToCartButton, @NonNull TextView btnMinus, @NonNull TextView btnPlus,
      @NonNull LinearLayout quantityLayout, @NonNull TextView quantityText,
      @NonNull MaterialCardView serviceCard, @NonNull TextView serviceDescription,
      @NonNull ImageView serviceImage, @NonNull TextView serviceName,
      @NonNull TextView servicePrice) {
    this.rootView = rootView;
    this.addToCartButton = addToCartButton;
    this.btnMinus = btnMinus;
    this.btnPlus = btnPlus;
    this.quantityLayout = quantityLayout;
    this.quantityText = quantityText;
    this.serviceCard = serviceCard;
    this.serviceDescription = serviceDescription;
    this.serviceImage = serviceImage;
    this.serviceName = serviceName;
    this.servicePrice = servicePrice;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the card itself rather than the parent; attaching happens
    // below, only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_service_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceProductBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step sets id before the lookup so that, on a break, id names exactly the child that was
    // missing; for example, if only btnPlus is absent, the first two lookups pass and the message
    // names id/btnPlus.
    missingId: {
      id = R.id.addToCartButton;
      TextView addToCartButton = ViewBindings.findChildViewById(rootView, id);
      if (addToCartButton == null) {
        break missingId;
      }

      id = R.id.btnMinus;
      TextView btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btnPlus;
      TextView btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.quantityLayout;
      LinearLayout quantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (quantityLayout == null) {
        break missingId;
      }

      id = R.id.quantityText;
      TextView quantityText = ViewBindings.findChildViewById(rootView, id);
      if (quantityText == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root of another type that also lacks an earlier child
      // reports the missing id, not a ClassCastException.
      MaterialCardView serviceCard = (MaterialCardView) rootView;

      id = R.id.serviceDescription;
      TextView serviceDescription = ViewBindings.findChildViewById(rootView, id);
      if (serviceDescription == null) {
        break missingId;
      }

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

      // Reached only when all nine lookups returned views, so every field of the holder is
      // non-null, as its annotations state.
      return new ItemServiceProductBinding((MaterialCardView) rootView, addToCartButton, btnMinus,
          btnPlus, quantityLayout, quantityText, serviceCard, serviceDescription, serviceImage,
          serviceName, servicePrice);
    }
    // Only the first missing id is reported, even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
