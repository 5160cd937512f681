/*
 * Holds the views of one inflated row layout: a LinearLayout root with a title text and a
 * RecyclerView. Callers get the tree through either inflate overload or give an existing one to
 * bind, which checks both children before building the binding.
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

public final class ItemNetflixRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as found; nothing here sets an adapter or items on it.
   */
  @NonNull
  public final RecyclerView rowRecyclerView;

  @NonNull
  public final TextView rowTitle;

  private ItemNetflixRowBinding(@NonNull LinearLayout rootView,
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
  public static ItemNetflixRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from its layout_ attributes until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNetflixRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_netflix_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNetflixRowBinding bind(@NonNull View rootView) {
    int id;
    // rowRecyclerView is searched before rowTitle, so when both are absent the message names
    // rowRecyclerView.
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

      return new ItemNetflixRowBinding((LinearLayout) rootView, rowRecyclerView, rowTitle);
    }
    // Resolving the name only after a failed search means the message names the view rather than a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
