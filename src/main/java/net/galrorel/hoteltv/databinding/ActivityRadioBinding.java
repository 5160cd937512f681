/*
 * Binds the radio screen layout. inflate builds the view tree from activity_radio, and bind checks
 * that its four required views exist under a FrameLayout root before storing them in final fields.
 * Lookups follow field order, and the first missing id stops binding with an exception that names
 * it.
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

public final class ActivityRadioBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final TextView nowPlayingText;

  @NonNull
  public final RecyclerView radioRecyclerView;

  private ActivityRadioBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyView,
      @NonNull ProgressBar loadingView, @NonNull TextView nowPlayingText,
      @NonNull RecyclerView radioRecyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
    this.nowPlayingText = nowPlayingText;
    this.radioRecyclerView = radioRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params. Attaching, when requested, is done by
    // addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRadioBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Reaching the code after this block is only possible through a break, and id then holds the
    // lookup that failed. With both emptyView and radioRecyclerView missing, emptyView's name is
    // reported because it is checked first.
    missingId: {
      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.nowPlayingText;
      TextView nowPlayingText = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingText == null) {
        break missingId;
      }

      id = R.id.radioRecyclerView;
      RecyclerView radioRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (radioRecyclerView == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout. Any other root type throws
      // ClassCastException here even though every lookup succeeded.
      return new ActivityRadioBinding((FrameLayout) rootView, emptyView, loadingView,
          nowPlayingText, radioRecyclerView);
    }
    // Converts the failed id to its resource name only on this error path, then reports it as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
