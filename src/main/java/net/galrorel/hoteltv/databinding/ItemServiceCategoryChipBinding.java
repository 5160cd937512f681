/*
 * Wraps the item_service_category_chip layout, whose root is a single TextView that also serves as
 * the chip text; inflate builds the view and defers to bind.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.galrorel.hoteltv.R;

public final class ItemServiceCategoryChipBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView chipText;

  private ItemServiceCategoryChipBinding(@NonNull TextView rootView, @NonNull TextView chipText) {
    this.rootView = rootView;
    this.chipText = chipText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceCategoryChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceCategoryChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_service_category_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceCategoryChipBinding bind(@NonNull View rootView) {
    // bind does no child lookups, so within bind this null check is the only failure path apart
    // from the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as chipText, so both fields point to one view; a root of any other type
    // throws ClassCastException.
    TextView chipText = (TextView) rootView;

    return new ItemServiceCategoryChipBinding((TextView) rootView, chipText);
  }
}
