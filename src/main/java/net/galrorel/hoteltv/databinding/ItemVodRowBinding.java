/*
 * Wraps an inflated item_vod_row layout, whose root is a LinearLayout holding a TextView and a
 * nested RecyclerView, in typed final fields. Both inflate overloads end in bind, and bind can
 * also be called on a view inflated elsewhere. bind looks up the two children by ID and throws a
 * NullPointerException naming the first one it cannot find, so no returned instance has a null
 * field.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ItemVodRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rowRecyclerView;

  @NonNull
  public final TextView rowTitle;

  private ItemVodRowBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rowRecyclerView, @NonNull TextView rowTitle) {
    this.rootView = rootView;
    this.rowRecyclerView = rowRecyclerView;
    this.rowTitle = rowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no layout params are built for the root, so its layout_ attributes apply
    // only once a caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVodRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root while parent
    // still supplies layout params; when attachToParent is true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.item_vod_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVodRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before every lookup, so after a break it holds the ID that failed, for
    // example rowTitle when rowRecyclerView was found but rowTitle was not.
    missingId: {
      id = R.id.rowRecyclerView;
      RecyclerView rowRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (rowRecyclerView == null) {
        break missingId;
      }

      id = R.id.rowTitle;
      TextView rowTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowTitle == null) {
        break missingId;
      }

      return new ItemVodRowBinding((LinearLayout) rootView, rowRecyclerView, rowTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
