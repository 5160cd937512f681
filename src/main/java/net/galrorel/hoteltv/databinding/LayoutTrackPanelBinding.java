/*
 * Binds the layout_track_panel hierarchy, a FrameLayout root holding two RecyclerViews, each with
 * a TextView header, to typed final fields. Both inflate overloads inflate the layout and then
 * call bind, which looks up the four children and casts the root for the trackPanel field. If any
 * lookup returns null, bind throws a NullPointerException that names the missing ID instead of
 * returning a partial binding.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class LayoutTrackPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvAudioList;

  @NonNull
  public final RecyclerView rvSubtitleList;

  /**
   * Assigned the root view in bind, not a looked-up child, so it refers to the same FrameLayout as
   * rootView.
   */
  @NonNull
  public final FrameLayout trackPanel;

  @NonNull
  public final TextView tvAudioHeader;

  @NonNull
  public final TextView tvSubtitleHeader;

  private LayoutTrackPanelBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvAudioList, @NonNull RecyclerView rvSubtitleList,
      @NonNull FrameLayout trackPanel, @NonNull TextView tvAudioHeader,
      @NonNull TextView tvSubtitleHeader) {
    this.rootView = rootView;
    this.rvAudioList = rvAudioList;
    this.rvSubtitleList = rvSubtitleList;
    this.trackPanel = trackPanel;
    this.tvAudioHeader = tvAudioHeader;
    this.tvSubtitleHeader = tvSubtitleHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTrackPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout_ attributes produce no layout params until a caller
    // adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTrackPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation makes the inflater return the panel root that bind needs;
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.layout_track_panel, parent, false);
    // A true attachToParent requires a non-null parent for this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTrackPanelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its ID in id, so the error path after this block knows which one
    // failed.
    missingId: {
      id = R.id.rvAudioList;
      RecyclerView rvAudioList = ViewBindings.findChildViewById(rootView, id);
      if (rvAudioList == null) {
        break missingId;
      }

      id = R.id.rvSubtitleList;
      RecyclerView rvSubtitleList = ViewBindings.findChildViewById(rootView, id);
      if (rvSubtitleList == null) {
        break missingId;
      }

      // If the root is not a FrameLayout this cast throws ClassCastException after both
      // RecyclerViews were found, before the header TextViews are checked.
      FrameLayout trackPanel = (FrameLayout) rootView;

      id = R.id.tvAudioHeader;
      TextView tvAudioHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioHeader == null) {
        break missingId;
      }

      id = R.id.tvSubtitleHeader;
      TextView tvSubtitleHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleHeader == null) {
        break missingId;
      }

      return new LayoutTrackPanelBinding((FrameLayout) rootView, rvAudioList, rvSubtitleList,
          trackPanel, tvAudioHeader, tvSubtitleHeader);
    }
    // Converts the failed numeric ID into a readable name, for example
    // "net.galrorel.hoteltv:id/rvSubtitleList".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced, and the
    // message carries the resolved resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
