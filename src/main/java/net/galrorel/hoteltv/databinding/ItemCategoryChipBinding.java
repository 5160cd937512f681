/*
 * Binds the item_category_chip layout to typed fields: inflate builds the view tree from that
 * layout and passes its root to bind, which looks up the one required child by id and builds the
 * instance. The constructor is private, so every instance comes out of bind. A missing child ends
 * in a NullPointerException that names its id.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.galrorel.hoteltv.R;

public final class ItemCategoryChipBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Holds the same object as rootView, because bind casts the root itself for this field rather
   * than looking up a child.
   */
  @NonNull
  public final MaterialCardView chipCard;

  @NonNull
  public final TextView chipText;

  private ItemCategoryChipBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView chipCard, @NonNull TextView chipText) {
    this.rootView = rootView;
    this.chipCard = chipCard;
    this.chipText = chipText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root layout params from it; attaching
    // is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_category_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryChipBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id to the error below.
    MaterialCardView chipCard = (MaterialCardView) rootView;

    int id;
    missingId: {
      id = R.id.chipText;
      TextView chipText = ViewBindings.findChildViewById(rootView, id);
      if (chipText == null) {
        break missingId;
      }

      return new ItemCategoryChipBinding((MaterialCardView) rootView, chipCard, chipText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
