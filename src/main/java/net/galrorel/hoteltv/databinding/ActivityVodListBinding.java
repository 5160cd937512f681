/*
 * Binds activity_vod_list, a FrameLayout root holding a RecyclerView, a ProgressBar and a
 * TextView, to three final fields. inflate builds the tree and passes its root to bind. bind finds
 * each id in turn and builds the binding only when all three exist; otherwise it throws
 * NullPointerException naming the first missing id.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ActivityVodListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView contentGrid;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final TextView titleText;

  private ActivityVodListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView contentGrid,
      @NonNull ProgressBar loadingView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentGrid = contentGrid;
    this.loadingView = loadingView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVodListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVodListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the return value the inflated root; parent, when given, only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_vod_list, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVodListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.contentGrid;
      RecyclerView contentGrid = ViewBindings.findChildViewById(rootView, id);
      if (contentGrid == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // R.id.titleText is one app-wide constant that other layouts use too. Searching only below
      // this rootView binds this layout's own view.
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout; another root type throws ClassCastException after
      // the three lookups.
      return new ActivityVodListBinding((FrameLayout) rootView, contentGrid, loadingView,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
