/*
 * Binds the item_home_row layout to a RecyclerView and two text views under a LinearLayout root.
 * inflate builds the tree from that layout and passes the root to bind. bind looks up the three
 * children in order and builds the instance through the private constructor, or throws a
 * NullPointerException naming the first missing id. A caller therefore either gets every field set
 * or no instance at all.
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

public final class ItemHomeRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rowRecyclerView;

  @NonNull
  public final TextView rowTitle;

  @NonNull
  public final TextView seeAllButton;

  private ItemHomeRowBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rowRecyclerView, @NonNull TextView rowTitle,
      @NonNull TextView seeAllButton) {
    this.rootView = rootView;
    this.rowRecyclerView = rowRecyclerView;
    this.rowTitle = rowTitle;
    this.seeAllButton = seeAllButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation so the view is added at most once, by the addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_home_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeRowBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id to the error below.
    int id;
    missingId: {
      // The checks run rowRecyclerView, rowTitle, seeAllButton and stop at the first absent one,
      // so a missing rowRecyclerView hides whether the text views exist.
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

      id = R.id.seeAllButton;
      // The lookup is typed by this variable, so a view with this id that is not a TextView throws
      // ClassCastException here rather than being reported as missing.
      TextView seeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (seeAllButton == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast, which runs only after all three
      // children are found.
      return new ItemHomeRowBinding((LinearLayout) rootView, rowRecyclerView, rowTitle,
          seeAllButton);
    }
    // getResourceName turns the failing numeric id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
