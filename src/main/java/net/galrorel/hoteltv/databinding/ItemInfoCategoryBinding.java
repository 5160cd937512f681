/*
 * Holds the views of one inflated item_info_category layout: a LinearLayout root with a count
 * text, an icon and a name text. Both inflate overloads build the tree and pass it to bind, which
 * finds and checks every child. The private constructor is reached only from bind, so a built
 * instance always has all its fields set.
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

import net.galrorel.hoteltv.R;

public final class ItemInfoCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoryCount;

  @NonNull
  public final ImageView categoryIcon;

  @NonNull
  public final TextView categoryName;

  private ItemInfoCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView categoryCount, @NonNull ImageView categoryIcon,
      @NonNull TextView categoryName) {
    this.rootView = rootView;
    this.categoryCount = categoryCount;
    this.categoryIcon = categoryIcon;
    this.categoryName = categoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInfoCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInfoCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides layout params here. Attaching is done by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_info_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInfoCategoryBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so breaking out leaves it naming the first absent child. With
    // categoryIcon missing, categoryName is never searched.
    missingId: {
      id = R.id.categoryCount;
      TextView categoryCount = ViewBindings.findChildViewById(rootView, id);
      if (categoryCount == null) {
        break missingId;
      }

      id = R.id.categoryIcon;
      ImageView categoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.categoryName;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      return new ItemInfoCategoryBinding((LinearLayout) rootView, categoryCount, categoryIcon,
          categoryName);
    }
    // getResourceName turns the numeric id into a readable package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
