/*
 * Connects the views of the layout_tv_track_panel resource to typed fields: an audio list, a
 * subtitle list with their headers, and a subtitle offset row with minus and plus buttons and a
 * value label. Both inflate overloads build the view tree and pass it to bind, which looks up
 * every child by id and then calls the private constructor. The finished binding only holds
 * references to views that were found, and getRoot returns the same FrameLayout that the inflater
 * produced.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.galrorel.hoteltv.R;

public final class LayoutTvTrackPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvAudioHeader;

  @NonNull
  public final RecyclerView tvAudioList;

  @NonNull
  public final TextView tvSubtitleHeader;

  @NonNull
  public final RecyclerView tvSubtitleList;

  @NonNull
  public final MaterialButton tvSubtitleOffsetMinus;

  @NonNull
  public final MaterialButton tvSubtitleOffsetPlus;

  @NonNull
  public final LinearLayout tvSubtitleOffsetSection;

  @NonNull
  public final TextView tvSubtitleOffsetValue;

  /**
   * This refers to the root view itself, so tvTrackPanel and getRoot() return the same object.
   */
  @NonNull
  public final FrameLayout tvTrackPanel;

  private LayoutTvTrackPanelBinding(@NonNull FrameLayout rootView, @NonNull TextView tvAudioHeader,
      @NonNull RecyclerView tvAudioList, @NonNull TextView tvSubtitleHeader,
      @NonNull RecyclerView tvSubtitleList, @NonNull MaterialButton tvSubtitleOffsetMinus,
      @NonNull MaterialButton tvSubtitleOffsetPlus,
      @NonNull LinearLayout tvSubtitleOffsetSection, @NonNull TextView tvSubtitleOffsetValue,
      @NonNull FrameLayout tvTrackPanel) {
    this.rootView = rootView;
    this.tvAudioHeader = tvAudioHeader;
    this.tvAudioList = tvAudioList;
    this.tvSubtitleHeader = tvSubtitleHeader;
    this.tvSubtitleList = tvSubtitleList;
    this.tvSubtitleOffsetMinus = tvSubtitleOffsetMinus;
    this.tvSubtitleOffsetPlus = tvSubtitleOffsetPlus;
    this.tvSubtitleOffsetSection = tvSubtitleOffsetSection;
    this.tvSubtitleOffsetValue = tvSubtitleOffsetValue;
    this.tvTrackPanel = tvTrackPanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTvTrackPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root is not attached, and LayoutInflater creates no
    // parent-based layout params for it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTvTrackPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with false, and the view is added by hand, so the returned
    // view is always the inflated root. Calling inflate with true would return the parent instead.
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.layout_tv_track_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTvTrackPanelBinding bind(@NonNull View rootView) {
    // Each lookup leaves its id in 'id', so a missing view breaks out with the id to report.
    int id;
    missingId: {
      // The lookups run in this fixed order, so when several views are missing, only the first one
      // in this order is reported.
      id = R.id.tvAudioHeader;
      TextView tvAudioHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioHeader == null) {
        break missingId;
      }

      id = R.id.tvAudioList;
      RecyclerView tvAudioList = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioList == null) {
        break missingId;
      }

      id = R.id.tvSubtitleHeader;
      TextView tvSubtitleHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleHeader == null) {
        break missingId;
      }

      id = R.id.tvSubtitleList;
      RecyclerView tvSubtitleList = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleList == null) {
        break missingId;
      }

      id = R.id.tvSubtitleOffsetMinus;
      MaterialButton tvSubtitleOffsetMinus = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleOffsetMinus == null) {
        break missingId;
      }

      id = R.id.tvSubtitleOffsetPlus;
      MaterialButton tvSubtitleOffsetPlus = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleOffsetPlus == null) {
        break missingId;
      }

      id = R.id.tvSubtitleOffsetSection;
      LinearLayout tvSubtitleOffsetSection = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleOffsetSection == null) {
        break missingId;
      }

      id = R.id.tvSubtitleOffsetValue;
      TextView tvSubtitleOffsetValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitleOffsetValue == null) {
        break missingId;
      }

      // The root is cast here without a check. A root that is not a FrameLayout fails with
      // ClassCastException, not with the missing-view exception.
      FrameLayout tvTrackPanel = (FrameLayout) rootView;

      return new LayoutTvTrackPanelBinding((FrameLayout) rootView, tvAudioHeader, tvAudioList,
          tvSubtitleHeader, tvSubtitleList, tvSubtitleOffsetMinus, tvSubtitleOffsetPlus,
          tvSubtitleOffsetSection, tvSubtitleOffsetValue, tvTrackPanel);
    }
    // getResourceName returns the full package:type/entry form. For example, a missing list would
    // be reported as "Missing required view with ID: net.galrorel.hoteltv:id/tvAudioList".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
