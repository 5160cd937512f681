/*
 * Holds the views of one inflated item_info_page layout, whose root is a MaterialCardView
 * containing an icon container, an icon, an image, a snippet text and a title text. Callers
 * inflate through either overload, or hand an existing tree to bind. bind finds each child by id
 * and raises one error naming the first that is absent. The root is exposed twice, through getRoot
 * and the pageCard field, and both refer to the same object.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.galrorel.hoteltv.R;

public final class ItemInfoPageBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout iconContainer;

  /**
   * Same object as rootView: bind takes it by casting the root instead of searching for it by id.
   */
  @NonNull
  public final MaterialCardView pageCard;

  @NonNull
  public final ImageView pageIcon;

  @NonNull
  public final ImageView pageImage;

  @NonNull
  public final TextView pageSnippet;

  @NonNull
  public final TextView pageTitle;

  private ItemInfoPageBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout iconContainer, @NonNull MaterialCardView pageCard,
      @NonNull ImageView pageIcon, @NonNull ImageView pageImage, @NonNull TextView pageSnippet,
      @NonNull TextView pageTitle) {
    this.rootView = rootView;
    this.iconContainer = iconContainer;
    this.pageCard = pageCard;
    this.pageIcon = pageIcon;
    this.pageImage = pageImage;
    this.pageSnippet = pageSnippet;
    this.pageTitle = pageTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInfoPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent leaves the root's layout_ attributes unapplied until a parent
    // later adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInfoPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_info_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInfoPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iconContainer;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      // This cast runs after iconContainer is checked, so a tree missing iconContainer reports
      // that id even if its root is not a MaterialCardView.
      MaterialCardView pageCard = (MaterialCardView) rootView;

      id = R.id.pageIcon;
      ImageView pageIcon = ViewBindings.findChildViewById(rootView, id);
      if (pageIcon == null) {
        break missingId;
      }

      id = R.id.pageImage;
      ImageView pageImage = ViewBindings.findChildViewById(rootView, id);
      if (pageImage == null) {
        break missingId;
      }

      id = R.id.pageSnippet;
      TextView pageSnippet = ViewBindings.findChildViewById(rootView, id);
      if (pageSnippet == null) {
        break missingId;
      }

      id = R.id.pageTitle;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      return new ItemInfoPageBinding((MaterialCardView) rootView, iconContainer, pageCard, pageIcon,
          pageImage, pageSnippet, pageTitle);
    }
    // Reached only by a break, so id always holds a value that was just searched and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
