/*
 * Binds the item_home_menu layout to four typed child fields under a LinearLayout root. inflate
 * builds the tree from the layout and passes the root to bind. bind looks up the children in order
 * and builds the instance through the private constructor. A missing child makes it throw a
 * NullPointerException that names the first one it missed.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ItemHomeMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView badgeCount;

  /**
   * A separate child found by its own id, not the root; the root is a LinearLayout while this is a
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout menuCard;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final TextView menuTitle;

  private ItemHomeMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView badgeCount,
      @NonNull FrameLayout menuCard, @NonNull ImageView menuIcon, @NonNull TextView menuTitle) {
    this.rootView = rootView;
    this.badgeCount = badgeCount;
    this.menuCard = menuCard;
    this.menuIcon = menuIcon;
    this.menuTitle = menuTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attach false, so the root is returned detached and without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; the addView below does the
    // attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_home_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeMenuBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id to the error below.
    int id;
    missingId: {
      // Order is badgeCount, menuCard, menuIcon, menuTitle. For example, if badgeCount is found
      // but menuCard is not, id is left at R.id.menuCard and the icon and title are never looked
      // up.
      id = R.id.badgeCount;
      TextView badgeCount = ViewBindings.findChildViewById(rootView, id);
      if (badgeCount == null) {
        break missingId;
      }

      id = R.id.menuCard;
      // If the view with this id is not a FrameLayout, this assignment throws ClassCastException
      // rather than taking the missing-view path.
      FrameLayout menuCard = ViewBindings.findChildViewById(rootView, id);
      if (menuCard == null) {
        break missingId;
      }

      id = R.id.menuIcon;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.menuTitle;
      TextView menuTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; this cast runs only after all four lookups succeed.
      return new ItemHomeMenuBinding((LinearLayout) rootView, badgeCount, menuCard, menuIcon,
          menuTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
