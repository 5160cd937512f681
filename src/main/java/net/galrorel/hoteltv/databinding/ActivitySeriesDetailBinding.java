/*
 * Binds the series detail layout, whose root is a CoordinatorLayout, to twelve typed fields.
 * inflate builds the tree from activity_series_detail and then always hands the root to bind. bind
 * checks the ids one at a time in field order and either returns a fully populated binding or
 * throws on the first missing one. No field can be null in a returned binding, and none is
 * reassigned after construction.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.chip.ChipGroup;

import net.galrorel.hoteltv.R;

public final class ActivitySeriesDetailBinding implements ViewBinding {
  /**
   * Private and returned by getRoot. bind casts the incoming view to CoordinatorLayout, so a
   * layout with another root type cannot be bound.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView backdropImage;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final RecyclerView episodesRecyclerView;

  @NonNull
  public final TextView genresText;

  @NonNull
  public final TextView metaText;

  @NonNull
  public final ImageView posterImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ChipGroup seasonChipGroup;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Called only from bind after every lookup has returned a view, which is why every parameter can
   * be marked NonNull.
   */
  private ActivitySeriesDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView backdropImage,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull TextView descriptionText,
      @NonNull RecyclerView episodesRecyclerView, @NonNull TextView genresText,
      @NonNull TextView metaText, @NonNull ImageView posterImage, @NonNull ProgressBar progressBar,
      @NonNull ChipGroup seasonChipGroup, @NonNull TextView titleText, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.backdropImage = backdropImage;
    this.collapsingToolbar = collapsingToolbar;
    this.descriptionText = descriptionText;
    this.episodesRecyclerView = episodesRecyclerView;
    this.genresText = genresText;
    this.metaText = metaText;
    this.posterImage = posterImage;
    this.progressBar = progressBar;
    this.seasonChipGroup = seasonChipGroup;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeriesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container. The root's layout params come from whichever parent it is later
    // added to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeriesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to shape the root's layout params. The false flag leaves attaching
    // to the addView call below, which runs only when attachToParent is true and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_series_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if the layout lacks a required view the exception comes after
    // the root is already in parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySeriesDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // The block can only be left early by a break, which carries the failing id to the error code
    // below. Because appBarLayout is checked first, a layout missing both appBarLayout and toolbar
    // reports appBarLayout.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById looks only below rootView. A view found with the right id but an
      // unrelated class fails at this assignment with ClassCastException rather than the
      // missing-view message.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.backdropImage;
      ImageView backdropImage = ViewBindings.findChildViewById(rootView, id);
      if (backdropImage == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      // The view found here must be a Material CollapsingToolbarLayout or a subclass of it. A
      // plain FrameLayout with this id would fail the implicit cast.
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.episodesRecyclerView;
      RecyclerView episodesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (episodesRecyclerView == null) {
        break missingId;
      }

      id = R.id.genresText;
      TextView genresText = ViewBindings.findChildViewById(rootView, id);
      if (genresText == null) {
        break missingId;
      }

      id = R.id.metaText;
      TextView metaText = ViewBindings.findChildViewById(rootView, id);
      if (metaText == null) {
        break missingId;
      }

      id = R.id.posterImage;
      ImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.seasonChipGroup;
      ChipGroup seasonChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (seasonChipGroup == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The type is the androidx Toolbar, so a platform android.widget.Toolbar with this id would
      // not satisfy the cast.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. A root that is not a CoordinatorLayout
      // still throws ClassCastException here.
      return new ActivitySeriesDetailBinding((CoordinatorLayout) rootView, appBarLayout,
          backdropImage, collapsingToolbar, descriptionText, episodesRecyclerView, genresText,
          metaText, posterImage, progressBar, seasonChipGroup, titleText, toolbar);
    }
    // getResourceName gives the package:type/entry name of the failing id, for example one ending
    // in id/seasonChipGroup, so the message identifies the view without a numeric lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, which propagates out of both inflate methods as well as
    // bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
