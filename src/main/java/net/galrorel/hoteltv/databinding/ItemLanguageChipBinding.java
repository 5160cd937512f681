/*
 * Holds the views of one inflated item_language_chip layout: a MaterialCardView root with two text
 * views, langEnglish and langNative. bind resolves both texts by id and builds the binding only
 * when both exist. The inflate overloads are thin wrappers that create the tree first.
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

public final class ItemLanguageChipBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView langCard;

  @NonNull
  public final TextView langEnglish;

  @NonNull
  public final TextView langNative;

  private ItemLanguageChipBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView langCard, @NonNull TextView langEnglish,
      @NonNull TextView langNative) {
    this.rootView = rootView;
    this.langCard = langCard;
    this.langEnglish = langEnglish;
    this.langNative = langNative;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_language_chip, parent, false);
    // attachToParent true relies on parent being non-null. The inflation above never attaches, so
    // this is the only place the view is added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageChipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
      // before any child is checked. langCard and rootView end up as the same card.
      MaterialCardView langCard = (MaterialCardView) rootView;

      id = R.id.langEnglish;
      TextView langEnglish = ViewBindings.findChildViewById(rootView, id);
      if (langEnglish == null) {
        break missingId;
      }

      id = R.id.langNative;
      TextView langNative = ViewBindings.findChildViewById(rootView, id);
      if (langNative == null) {
        break missingId;
      }

      return new ItemLanguageChipBinding((MaterialCardView) rootView, langCard, langEnglish,
          langNative);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
