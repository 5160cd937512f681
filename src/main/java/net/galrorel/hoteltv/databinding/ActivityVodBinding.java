/*
 * Binds the activity_vod layout, whose root is a ConstraintLayout, to 22 typed fields. The views
 * include three Material Chips, an ExoPlayer StyledPlayerView, a WebView, a SwipeRefreshLayout,
 * two ProgressBars, buttons, image views, text views and LinearLayout containers. inflate builds
 * the tree and hands its root to bind. bind looks up every id in a fixed order and calls the
 * constructor only once all 22 are present; otherwise it throws, naming the first id it could not
 * find. The fields are final and set once, so each binding stays tied to the one view tree it was
 * built from.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.chip.Chip;

import net.galrorel.hoteltv.R;

public final class ActivityVodBinding implements ViewBinding {
  /**
   * The top of the inflated tree and an ancestor of every view bind finds; getRoot returns this
   * same instance on every call.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Chip chipCategories;

  @NonNull
  public final Chip chipMovies;

  @NonNull
  public final Chip chipSeries;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final ImageView featuredBackdrop;

  @NonNull
  public final LinearLayout featuredGenreContainer;

  @NonNull
  public final ImageButton featuredMuteButton;

  @NonNull
  public final Button featuredMyListButton;

  @NonNull
  public final Button featuredPlayButton;

  @NonNull
  public final FrameLayout featuredSection;

  @NonNull
  public final TextView featuredTitle;

  /**
   * A view from ExoPlayer's UI library; the binding only holds the reference and sets no player on
   * it.
   */
  @NonNull
  public final StyledPlayerView featuredTrailerPlayer;

  @NonNull
  public final ProgressBar featuredTrailerProgress;

  /**
   * Like every field, this holds the view for as long as the binding is referenced, which also
   * keeps the view's parent tree reachable.
   */
  @NonNull
  public final WebView featuredTrailerWebView;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout rowsContainer;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout topFilterBar;

  @NonNull
  public final TextView tvSelectedCategory;

  /**
   * Takes views that bind has already checked for null and does no lookups itself; being private,
   * it cannot be used to build a binding with a view missing.
   */
  private ActivityVodBinding(@NonNull ConstraintLayout rootView, @NonNull Chip chipCategories,
      @NonNull Chip chipMovies, @NonNull Chip chipSeries, @NonNull LinearLayout emptyView,
      @NonNull ImageView featuredBackdrop, @NonNull LinearLayout featuredGenreContainer,
      @NonNull ImageButton featuredMuteButton, @NonNull Button featuredMyListButton,
      @NonNull Button featuredPlayButton, @NonNull FrameLayout featuredSection,
      @NonNull TextView featuredTitle, @NonNull StyledPlayerView featuredTrailerPlayer,
      @NonNull ProgressBar featuredTrailerProgress, @NonNull WebView featuredTrailerWebView,
      @NonNull LinearLayout header, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout rowsContainer, @NonNull ImageButton searchButton,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView titleText,
      @NonNull LinearLayout topFilterBar, @NonNull TextView tvSelectedCategory) {
    this.rootView = rootView;
    this.chipCategories = chipCategories;
    this.chipMovies = chipMovies;
    this.chipSeries = chipSeries;
    this.emptyView = emptyView;
    this.featuredBackdrop = featuredBackdrop;
    this.featuredGenreContainer = featuredGenreContainer;
    this.featuredMuteButton = featuredMuteButton;
    this.featuredMyListButton = featuredMyListButton;
    this.featuredPlayButton = featuredPlayButton;
    this.featuredSection = featuredSection;
    this.featuredTitle = featuredTitle;
    this.featuredTrailerPlayer = featuredTrailerPlayer;
    this.featuredTrailerProgress = featuredTrailerProgress;
    this.featuredTrailerWebView = featuredTrailerWebView;
    this.header = header;
    this.progressBar = progressBar;
    this.rowsContainer = rowsContainer;
    this.searchButton = searchButton;
    this.swipeRefresh = swipeRefresh;
    this.titleText = titleText;
    this.topFilterBar = topFilterBar;
    this.tvSelectedCategory = tvSelectedCategory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The covariant return gives callers a ConstraintLayout without a cast, while code typed
    // against ViewBinding still sees a View.
    return rootView;
  }

  @NonNull
  public static ActivityVodBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes cannot become LayoutParams and are dropped.
    // Whoever adds the root to a container supplies its params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent produce the root's LayoutParams while
    // inflate still returns the inflated root. If it attached, inflate would return parent
    // instead, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.activity_vod, parent, false);
    // This branch dereferences parent, so callers asking to attach must pass a non-null parent; a
    // null one throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVodBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The lookups run in this order, which decides the id that is reported. For example, if both
    // header and titleText are missing, the check for header breaks first and the message names
    // header.
    missingId: {
      id = R.id.chipCategories;
      // Each lookup walks the tree below rootView, so one bind call makes 22 searches. Building
      // the binding once and keeping it avoids repeating that work.
      Chip chipCategories = ViewBindings.findChildViewById(rootView, id);
      if (chipCategories == null) {
        break missingId;
      }

      id = R.id.chipMovies;
      Chip chipMovies = ViewBindings.findChildViewById(rootView, id);
      if (chipMovies == null) {
        break missingId;
      }

      id = R.id.chipSeries;
      Chip chipSeries = ViewBindings.findChildViewById(rootView, id);
      if (chipSeries == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.featuredBackdrop;
      ImageView featuredBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (featuredBackdrop == null) {
        break missingId;
      }

      id = R.id.featuredGenreContainer;
      LinearLayout featuredGenreContainer = ViewBindings.findChildViewById(rootView, id);
      if (featuredGenreContainer == null) {
        break missingId;
      }

      id = R.id.featuredMuteButton;
      ImageButton featuredMuteButton = ViewBindings.findChildViewById(rootView, id);
      if (featuredMuteButton == null) {
        break missingId;
      }

      id = R.id.featuredMyListButton;
      Button featuredMyListButton = ViewBindings.findChildViewById(rootView, id);
      if (featuredMyListButton == null) {
        break missingId;
      }

      id = R.id.featuredPlayButton;
      Button featuredPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (featuredPlayButton == null) {
        break missingId;
      }

      id = R.id.featuredSection;
      FrameLayout featuredSection = ViewBindings.findChildViewById(rootView, id);
      if (featuredSection == null) {
        break missingId;
      }

      id = R.id.featuredTitle;
      TextView featuredTitle = ViewBindings.findChildViewById(rootView, id);
      if (featuredTitle == null) {
        break missingId;
      }

      id = R.id.featuredTrailerPlayer;
      // The typed assignment checks the found view's class. If the layout puts this id on a view
      // that is not a StyledPlayerView, bind throws ClassCastException rather than returning a
      // binding.
      StyledPlayerView featuredTrailerPlayer = ViewBindings.findChildViewById(rootView, id);
      if (featuredTrailerPlayer == null) {
        break missingId;
      }

      id = R.id.featuredTrailerProgress;
      ProgressBar featuredTrailerProgress = ViewBindings.findChildViewById(rootView, id);
      if (featuredTrailerProgress == null) {
        break missingId;
      }

      id = R.id.featuredTrailerWebView;
      // If the id occurs more than once under rootView, only the first match the search reaches is
      // bound, and later duplicates stay unreachable through the binding.
      WebView featuredTrailerWebView = ViewBindings.findChildViewById(rootView, id);
      if (featuredTrailerWebView == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rowsContainer;
      LinearLayout rowsContainer = ViewBindings.findChildViewById(rootView, id);
      if (rowsContainer == null) {
        break missingId;
      }

      id = R.id.searchButton;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.topFilterBar;
      LinearLayout topFilterBar = ViewBindings.findChildViewById(rootView, id);
      if (topFilterBar == null) {
        break missingId;
      }

      id = R.id.tvSelectedCategory;
      TextView tvSelectedCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCategory == null) {
        break missingId;
      }

      // This cast is reached only after all 22 lookups succeed. It requires rootView to be a
      // ConstraintLayout, so a root of another type throws ClassCastException here.
      return new ActivityVodBinding((ConstraintLayout) rootView, chipCategories, chipMovies,
          chipSeries, emptyView, featuredBackdrop, featuredGenreContainer, featuredMuteButton,
          featuredMyListButton, featuredPlayButton, featuredSection, featuredTitle,
          featuredTrailerPlayer, featuredTrailerProgress, featuredTrailerWebView, header,
          progressBar, rowsContainer, searchButton, swipeRefresh, titleText, topFilterBar,
          tvSelectedCategory);
    }
    // The name has the form package:type/entry, e.g. "net.galrorel.hoteltv:id/header", so the message
    // points at the exact layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
