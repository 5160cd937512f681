/*
 * Binds the layout_epg_timeline hierarchy, a FrameLayout root holding an ImageButton, a
 * RecyclerView and TextViews, to typed final fields. Both inflate overloads inflate the layout and
 * hand the root to bind. bind looks up each child by ID, interleaved with a cast of the root
 * itself, and either returns a fully populated binding or throws a NullPointerException naming the
 * first missing ID.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class LayoutEpgTimelineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnCloseTimeline;

  @NonNull
  public final TextView btnReturnToLive;

  /**
   * Holds the root view itself, cast in bind, so it is the same object that getRoot returns.
   */
  @NonNull
  public final FrameLayout epgTimelineRoot;

  @NonNull
  public final RecyclerView rvEpgTimeline;

  @NonNull
  public final TextView tvTimelineChannelName;

  @NonNull
  public final TextView tvTimelineDate;

  private LayoutEpgTimelineBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnCloseTimeline, @NonNull TextView btnReturnToLive,
      @NonNull FrameLayout epgTimelineRoot, @NonNull RecyclerView rvEpgTimeline,
      @NonNull TextView tvTimelineChannelName, @NonNull TextView tvTimelineDate) {
    this.rootView = rootView;
    this.btnCloseTimeline = btnCloseTimeline;
    this.btnReturnToLive = btnReturnToLive;
    this.epgTimelineRoot = epgTimelineRoot;
    this.rvEpgTimeline = rvEpgTimeline;
    this.tvTimelineChannelName = tvTimelineChannelName;
    this.tvTimelineDate = tvTimelineDate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEpgTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the root therefore has no parent-derived layout params until a
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEpgTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root; attaching is done
    // manually below when asked.
    View root = inflater.inflate(R.layout.layout_epg_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated layout lacks any of the looked-up children, so a caller of
    // inflate sees the same NullPointerException.
    return bind(root);
  }

  @NonNull
  public static LayoutEpgTimelineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labelled block: any failed lookup breaks out with id set to the ID just tried, skipping the
    // constructor call.
    missingId: {
      id = R.id.btnCloseTimeline;
      ImageButton btnCloseTimeline = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseTimeline == null) {
        break missingId;
      }

      id = R.id.btnReturnToLive;
      TextView btnReturnToLive = ViewBindings.findChildViewById(rootView, id);
      if (btnReturnToLive == null) {
        break missingId;
      }

      // Done between lookups, so a root that is not a FrameLayout throws ClassCastException here
      // even when btnCloseTimeline and btnReturnToLive were found, and before rvEpgTimeline is
      // checked.
      FrameLayout epgTimelineRoot = (FrameLayout) rootView;

      id = R.id.rvEpgTimeline;
      RecyclerView rvEpgTimeline = ViewBindings.findChildViewById(rootView, id);
      if (rvEpgTimeline == null) {
        break missingId;
      }

      id = R.id.tvTimelineChannelName;
      TextView tvTimelineChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tvTimelineChannelName == null) {
        break missingId;
      }

      id = R.id.tvTimelineDate;
      TextView tvTimelineDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTimelineDate == null) {
        break missingId;
      }

      // rootView and epgTimelineRoot receive the same cast object.
      return new LayoutEpgTimelineBinding((FrameLayout) rootView, btnCloseTimeline, btnReturnToLive,
          epgTimelineRoot, rvEpgTimeline, tvTimelineChannelName, tvTimelineDate);
    }
    // If, say, only tvTimelineDate were missing, id would still hold that ID here and the message
    // would name it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
