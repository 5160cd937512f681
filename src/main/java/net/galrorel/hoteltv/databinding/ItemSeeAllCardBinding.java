/*
 * Holds the views of one inflated item_see_all_card layout: a MaterialCardView root with two
 * texts, seeAllCount and seeAllLabel. bind casts the root, finds the two texts and builds the
 * binding only when both exist. Either inflate overload produces the tree first.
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

public final class ItemSeeAllCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The root card itself, reached by cast rather than by id, so it matches getRoot().
   */
  @NonNull
  public final MaterialCardView seeAllCard;

  @NonNull
  public final TextView seeAllCount;

  @NonNull
  public final TextView seeAllLabel;

  private ItemSeeAllCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView seeAllCard, @NonNull TextView seeAllCount,
      @NonNull TextView seeAllLabel) {
    this.rootView = rootView;
    this.seeAllCard = seeAllCard;
    this.seeAllCount = seeAllCount;
    this.seeAllLabel = seeAllLabel;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeeAllCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeeAllCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_see_all_card, parent, false);
    // Attachment happens here rather than in the inflater, so the returned binding is the same in
    // both cases, and true must not come with a null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeeAllCardBinding bind(@NonNull View rootView) {
    int id;
    // After the cast, seeAllCount is searched before seeAllLabel. With neither present, the error
    // names seeAllCount.
    missingId: {
      MaterialCardView seeAllCard = (MaterialCardView) rootView;

      id = R.id.seeAllCount;
      TextView seeAllCount = ViewBindings.findChildViewById(rootView, id);
      if (seeAllCount == null) {
        break missingId;
      }

      id = R.id.seeAllLabel;
      TextView seeAllLabel = ViewBindings.findChildViewById(rootView, id);
      if (seeAllLabel == null) {
        break missingId;
      }

      return new ItemSeeAllCardBinding((MaterialCardView) rootView, seeAllCard, seeAllCount,
          seeAllLabel);
    }
    // Thrown as a NullPointerException whose message names the first absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
