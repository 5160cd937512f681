/*
 * Turns the layout_channel_sidebar hierarchy into one object of typed final fields: a FrameLayout
 * root with a RecyclerView, a ProgressBar, an ImageView, several LinearLayout containers and many
 * TextViews. Callers get an instance from one of the inflate overloads, which both inflate and
 * then delegate to bind, or by calling bind on a view they already hold. bind resolves the
 * children one by one in a fixed order and stops at the first missing ID with a
 * NullPointerException. A returned binding therefore has every field set, and the root and
 * channelSidebar refer to the same FrameLayout.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class LayoutChannelSidebarBinding implements ViewBinding {
  /**
   * The view handed out by getRoot; bind sets it to the same object as channelSidebar.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomInfoBar;

  @NonNull
  public final LinearLayout btnAddFavorite;

  @NonNull
  public final TextView btnNextCategoryText;

  @NonNull
  public final TextView btnPrevCategoryText;

  @NonNull
  public final LinearLayout btnShowEpg;

  /**
   * Not searched for by ID: bind fills it with the root view itself, so it aliases rootView rather
   * than naming a child.
   */
  @NonNull
  public final FrameLayout channelSidebar;

  @NonNull
  public final LinearLayout currentChannelBox;

  @NonNull
  public final ImageView ivFavoriteIcon;

  @NonNull
  public final ProgressBar programProgress;

  @NonNull
  public final RecyclerView rvChannelList;

  @NonNull
  public final TextView tvCategoryName;

  @NonNull
  public final TextView tvCurrentChannelName;

  @NonNull
  public final TextView tvCurrentChannelNumber;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvFavoriteText;

  @NonNull
  public final TextView tvProgramDescription;

  @NonNull
  public final TextView tvProgramEndTime;

  @NonNull
  public final TextView tvProgramStartTime;

  @NonNull
  public final TextView tvProgramTitle;

  /**
   * Private, so instances come only from bind, which reaches this call only after every lookup
   * returned a non-null view.
   */
  private LayoutChannelSidebarBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomInfoBar, @NonNull LinearLayout btnAddFavorite,
      @NonNull TextView btnNextCategoryText, @NonNull TextView btnPrevCategoryText,
      @NonNull LinearLayout btnShowEpg, @NonNull FrameLayout channelSidebar,
      @NonNull LinearLayout currentChannelBox, @NonNull ImageView ivFavoriteIcon,
      @NonNull ProgressBar programProgress, @NonNull RecyclerView rvChannelList,
      @NonNull TextView tvCategoryName, @NonNull TextView tvCurrentChannelName,
      @NonNull TextView tvCurrentChannelNumber, @NonNull TextView tvCurrentTime,
      @NonNull TextView tvFavoriteText, @NonNull TextView tvProgramDescription,
      @NonNull TextView tvProgramEndTime, @NonNull TextView tvProgramStartTime,
      @NonNull TextView tvProgramTitle) {
    this.rootView = rootView;
    this.bottomInfoBar = bottomInfoBar;
    this.btnAddFavorite = btnAddFavorite;
    this.btnNextCategoryText = btnNextCategoryText;
    this.btnPrevCategoryText = btnPrevCategoryText;
    this.btnShowEpg = btnShowEpg;
    this.channelSidebar = channelSidebar;
    this.currentChannelBox = currentChannelBox;
    this.ivFavoriteIcon = ivFavoriteIcon;
    this.programProgress = programProgress;
    this.rvChannelList = rvChannelList;
    this.tvCategoryName = tvCategoryName;
    this.tvCurrentChannelName = tvCurrentChannelName;
    this.tvCurrentChannelNumber = tvCurrentChannelNumber;
    this.tvCurrentTime = tvCurrentTime;
    this.tvFavoriteText = tvFavoriteText;
    this.tvProgramDescription = tvProgramDescription;
    this.tvProgramEndTime = tvProgramEndTime;
    this.tvProgramStartTime = tvProgramStartTime;
    this.tvProgramTitle = tvProgramTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that bind received, which is what a caller adds to a container or
    // sets as content.
    return rootView;
  }

  @NonNull
  public static LayoutChannelSidebarBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no parent-derived layout
    // params here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChannelSidebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout root, not parent, which bind
    // needs; parent only supplies layout params at this point.
    View root = inflater.inflate(R.layout.layout_channel_sidebar, parent, false);
    // Attaching by hand needs parent to be non-null whenever attachToParent is true, otherwise
    // addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChannelSidebarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this labelled block skips the constructor call and falls through to the
    // error path with id still holding the last ID that was tried.
    missingId: {
      // The order of these lookups decides which ID the error reports when several are missing:
      // bottomInfoBar is checked first, tvProgramTitle last.
      id = R.id.bottomInfoBar;
      LinearLayout bottomInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomInfoBar == null) {
        break missingId;
      }

      id = R.id.btnAddFavorite;
      LinearLayout btnAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFavorite == null) {
        break missingId;
      }

      id = R.id.btnNextCategoryText;
      TextView btnNextCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (btnNextCategoryText == null) {
        break missingId;
      }

      id = R.id.btnPrevCategoryText;
      TextView btnPrevCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevCategoryText == null) {
        break missingId;
      }

      id = R.id.btnShowEpg;
      LinearLayout btnShowEpg = ViewBindings.findChildViewById(rootView, id);
      if (btnShowEpg == null) {
        break missingId;
      }

      // A cast rather than a lookup: if the root is not a FrameLayout this throws
      // ClassCastException, and does so before currentChannelBox and the later views are checked.
      FrameLayout channelSidebar = (FrameLayout) rootView;

      id = R.id.currentChannelBox;
      LinearLayout currentChannelBox = ViewBindings.findChildViewById(rootView, id);
      if (currentChannelBox == null) {
        break missingId;
      }

      id = R.id.ivFavoriteIcon;
      ImageView ivFavoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFavoriteIcon == null) {
        break missingId;
      }

      id = R.id.programProgress;
      ProgressBar programProgress = ViewBindings.findChildViewById(rootView, id);
      if (programProgress == null) {
        break missingId;
      }

      id = R.id.rvChannelList;
      RecyclerView rvChannelList = ViewBindings.findChildViewById(rootView, id);
      if (rvChannelList == null) {
        break missingId;
      }

      id = R.id.tvCategoryName;
      TextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      id = R.id.tvCurrentChannelName;
      TextView tvCurrentChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentChannelName == null) {
        break missingId;
      }

      id = R.id.tvCurrentChannelNumber;
      TextView tvCurrentChannelNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentChannelNumber == null) {
        break missingId;
      }

      id = R.id.tvCurrentTime;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tvFavoriteText;
      TextView tvFavoriteText = ViewBindings.findChildViewById(rootView, id);
      if (tvFavoriteText == null) {
        break missingId;
      }

      id = R.id.tvProgramDescription;
      TextView tvProgramDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramDescription == null) {
        break missingId;
      }

      id = R.id.tvProgramEndTime;
      TextView tvProgramEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramEndTime == null) {
        break missingId;
      }

      id = R.id.tvProgramStartTime;
      TextView tvProgramStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramStartTime == null) {
        break missingId;
      }

      id = R.id.tvProgramTitle;
      TextView tvProgramTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramTitle == null) {
        break missingId;
      }

      // rootView is cast again here and passed along with channelSidebar, which is the same
      // object, so both fields end up holding one view.
      return new LayoutChannelSidebarBinding((FrameLayout) rootView, bottomInfoBar, btnAddFavorite,
          btnNextCategoryText, btnPrevCategoryText, btnShowEpg, channelSidebar, currentChannelBox,
          ivFavoriteIcon, programProgress, rvChannelList, tvCategoryName, tvCurrentChannelName,
          tvCurrentChannelNumber, tvCurrentTime, tvFavoriteText, tvProgramDescription,
          tvProgramEndTime, tvProgramStartTime, tvProgramTitle);
    }
    // The message reads, for example, "Missing required view with ID:
    // net.galrorel.hoteltv:id/tvProgramTitle", in the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a mismatch between the layout and these fields fail at bind time instead
    // of later, when a caller touches a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
