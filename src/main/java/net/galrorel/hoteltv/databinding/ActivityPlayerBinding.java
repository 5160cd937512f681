/*
 * Holds typed references to every view the player screen layout must contain, so callers look each
 * one up once rather than by id each time. Callers either inflate the layout through one of the
 * two inflate methods, both of which end in bind, or pass an already inflated root to bind
 * directly. bind looks up each required id in turn, wraps the four included sub-layouts in their
 * own binding objects, and passes everything to the private constructor. The first id it cannot
 * find stops binding with an exception that names that id. Every field is final and set only in
 * the constructor, so a binding never changes after creation.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.material.button.MaterialButton;

import net.galrorel.hoteltv.R;

/**
 * Implements ViewBinding so generic code can reach the inflated root through getRoot without
 * knowing which layout it came from.
 */
public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the root to FrameLayout, so the
   * layout's top-level view must be that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView btnReturnToLiveTop;

  @NonNull
  public final ImageButton btnToggleChannelList;

  @NonNull
  public final TextView channelInfoText;

  /**
   * Holds the binding object built for the included sidebar, not the raw view that was found by
   * this id. The same holds for the other three include fields.
   */
  @NonNull
  public final LayoutChannelSidebarBinding channelSidebarInclude;

  @NonNull
  public final ImageButton epgButton;

  @NonNull
  public final LayoutEpgTimelineBinding epgTimelineInclude;

  @NonNull
  public final TextView liveBadge;

  @NonNull
  public final LinearLayout liveBottomBar;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final ImageButton nextChannelButton;

  @NonNull
  public final LayoutNextEpisodeOverlayBinding nextEpisodeOverlayInclude;

  @NonNull
  public final StyledPlayerView playerView;

  @NonNull
  public final ImageButton prevChannelButton;

  @NonNull
  public final ImageButton qualityButton;

  @NonNull
  public final ImageButton serverButton;

  @NonNull
  public final MaterialButton skipIntroButton;

  @NonNull
  public final ImageButton subtitleButton;

  @NonNull
  public final SubtitleView subtitleView;

  @NonNull
  public final TextView timeshiftBadge;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout topControls;

  @NonNull
  public final LayoutTvTrackPanelBinding tvTrackPanelInclude;

  @NonNull
  public final ImageView watermarkLive;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is null.
   * Because the constructor is private, every instance comes from bind.
   */
  private ActivityPlayerBinding(@NonNull FrameLayout rootView, @NonNull ImageButton backButton,
      @NonNull TextView btnReturnToLiveTop, @NonNull ImageButton btnToggleChannelList,
      @NonNull TextView channelInfoText, @NonNull LayoutChannelSidebarBinding channelSidebarInclude,
      @NonNull ImageButton epgButton, @NonNull LayoutEpgTimelineBinding epgTimelineInclude,
      @NonNull TextView liveBadge, @NonNull LinearLayout liveBottomBar,
      @NonNull ProgressBar loadingView, @NonNull ImageButton nextChannelButton,
      @NonNull LayoutNextEpisodeOverlayBinding nextEpisodeOverlayInclude,
      @NonNull StyledPlayerView playerView, @NonNull ImageButton prevChannelButton,
      @NonNull ImageButton qualityButton, @NonNull ImageButton serverButton,
      @NonNull MaterialButton skipIntroButton, @NonNull ImageButton subtitleButton,
      @NonNull SubtitleView subtitleView, @NonNull TextView timeshiftBadge,
      @NonNull TextView titleText, @NonNull LinearLayout topControls,
      @NonNull LayoutTvTrackPanelBinding tvTrackPanelInclude, @NonNull ImageView watermarkLive) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnReturnToLiveTop = btnReturnToLiveTop;
    this.btnToggleChannelList = btnToggleChannelList;
    this.channelInfoText = channelInfoText;
    this.channelSidebarInclude = channelSidebarInclude;
    this.epgButton = epgButton;
    this.epgTimelineInclude = epgTimelineInclude;
    this.liveBadge = liveBadge;
    this.liveBottomBar = liveBottomBar;
    this.loadingView = loadingView;
    this.nextChannelButton = nextChannelButton;
    this.nextEpisodeOverlayInclude = nextEpisodeOverlayInclude;
    this.playerView = playerView;
    this.prevChannelButton = prevChannelButton;
    this.qualityButton = qualityButton;
    this.serverButton = serverButton;
    this.skipIntroButton = skipIntroButton;
    this.subtitleButton = subtitleButton;
    this.subtitleView = subtitleView;
    this.timeshiftBadge = timeshiftBadge;
    this.titleText = titleText;
    this.topControls = topControls;
    this.tvTrackPanelInclude = tvTrackPanelInclude;
    this.watermarkLive = watermarkLive;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same view that bind received, which is the view to display or add to a
    // container.
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater has no container from which to build layout params for
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can create matching layout params for the root.
    // Attaching is always done by the explicit addView below, which is why false is passed here in
    // every case.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    // attachToParent set to true needs a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view is attached, so if it throws for a missing view, the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order, which is alphabetical by id name, so when several views are
    // missing, the first one in that order is reported. For example, if both backButton and
    // watermarkLive are absent, id still holds R.id.backButton at the first break, and that name
    // is the one reported.
    missingId: {
      id = R.id.backButton;
      // findChildViewById searches the views under rootView, not rootView itself. If a view with
      // this id exists but has an unrelated class, the assignment throws ClassCastException
      // instead of producing the missing-view report.
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnReturnToLiveTop;
      TextView btnReturnToLiveTop = ViewBindings.findChildViewById(rootView, id);
      if (btnReturnToLiveTop == null) {
        break missingId;
      }

      id = R.id.btnToggleChannelList;
      ImageButton btnToggleChannelList = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleChannelList == null) {
        break missingId;
      }

      id = R.id.channelInfoText;
      TextView channelInfoText = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoText == null) {
        break missingId;
      }

      id = R.id.channelSidebarInclude;
      // An include is fetched as a plain View because its concrete type belongs to the included
      // layout. It is wrapped only after the null check.
      View channelSidebarInclude = ViewBindings.findChildViewById(rootView, id);
      if (channelSidebarInclude == null) {
        break missingId;
      }
      // The nested binding is built right away, before the remaining lookups. Any exception it
      // throws therefore ends this bind too, and a sidebar binding built here is discarded if a
      // later lookup fails.
      LayoutChannelSidebarBinding binding_channelSidebarInclude = LayoutChannelSidebarBinding.bind(channelSidebarInclude);

      id = R.id.epgButton;
      ImageButton epgButton = ViewBindings.findChildViewById(rootView, id);
      if (epgButton == null) {
        break missingId;
      }

      id = R.id.epgTimelineInclude;
      View epgTimelineInclude = ViewBindings.findChildViewById(rootView, id);
      if (epgTimelineInclude == null) {
        break missingId;
      }
      LayoutEpgTimelineBinding binding_epgTimelineInclude = LayoutEpgTimelineBinding.bind(epgTimelineInclude);

      id = R.id.liveBadge;
      TextView liveBadge = ViewBindings.findChildViewById(rootView, id);
      if (liveBadge == null) {
        break missingId;
      }

      id = R.id.liveBottomBar;
      LinearLayout liveBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (liveBottomBar == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.nextChannelButton;
      ImageButton nextChannelButton = ViewBindings.findChildViewById(rootView, id);
      if (nextChannelButton == null) {
        break missingId;
      }

      id = R.id.nextEpisodeOverlayInclude;
      View nextEpisodeOverlayInclude = ViewBindings.findChildViewById(rootView, id);
      if (nextEpisodeOverlayInclude == null) {
        break missingId;
      }
      LayoutNextEpisodeOverlayBinding binding_nextEpisodeOverlayInclude = LayoutNextEpisodeOverlayBinding.bind(nextEpisodeOverlayInclude);

      id = R.id.playerView;
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.prevChannelButton;
      ImageButton prevChannelButton = ViewBindings.findChildViewById(rootView, id);
      if (prevChannelButton == null) {
        break missingId;
      }

      id = R.id.qualityButton;
      ImageButton qualityButton = ViewBindings.findChildViewById(rootView, id);
      if (qualityButton == null) {
        break missingId;
      }

      id = R.id.serverButton;
      ImageButton serverButton = ViewBindings.findChildViewById(rootView, id);
      if (serverButton == null) {
        break missingId;
      }

      id = R.id.skipIntroButton;
      MaterialButton skipIntroButton = ViewBindings.findChildViewById(rootView, id);
      if (skipIntroButton == null) {
        break missingId;
      }

      id = R.id.subtitleButton;
      ImageButton subtitleButton = ViewBindings.findChildViewById(rootView, id);
      if (subtitleButton == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      SubtitleView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.timeshiftBadge;
      TextView timeshiftBadge = ViewBindings.findChildViewById(rootView, id);
      if (timeshiftBadge == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.topControls;
      LinearLayout topControls = ViewBindings.findChildViewById(rootView, id);
      if (topControls == null) {
        break missingId;
      }

      id = R.id.tvTrackPanelInclude;
      View tvTrackPanelInclude = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackPanelInclude == null) {
        break missingId;
      }
      // Same two steps as the other includes: find the included root, then build its binding
      // before the final lookup.
      LayoutTvTrackPanelBinding binding_tvTrackPanelInclude = LayoutTvTrackPanelBinding.bind(tvTrackPanelInclude);

      id = R.id.watermarkLive;
      ImageView watermarkLive = ViewBindings.findChildViewById(rootView, id);
      if (watermarkLive == null) {
        break missingId;
      }

      // Reached only when all 24 lookups succeeded. The cast still fails with ClassCastException
      // if the root passed in is not a FrameLayout.
      return new ActivityPlayerBinding((FrameLayout) rootView, backButton, btnReturnToLiveTop,
          btnToggleChannelList, channelInfoText, binding_channelSidebarInclude, epgButton,
          binding_epgTimelineInclude, liveBadge, liveBottomBar, loadingView, nextChannelButton,
          binding_nextEpisodeOverlayInclude, playerView, prevChannelButton, qualityButton,
          serverButton, skipIntroButton, subtitleButton, subtitleView, timeshiftBadge, titleText,
          topControls, binding_tvTrackPanelInclude, watermarkLive);
    }
    // getResourceName turns the int id into its package:type/entry form, so a missing titleText
    // yields a name ending in id/titleText. This lookup runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException whose message carries the resource name, both
    // from bind and from either inflate method.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
