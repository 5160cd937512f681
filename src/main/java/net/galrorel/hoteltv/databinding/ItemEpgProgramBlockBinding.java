/*
 * Binds the item_epg_program_block layout to typed fields under a FrameLayout root: one
 * LinearLayout, one ProgressBar and two text views. inflate builds the tree from that layout and
 * hands the root to bind. bind looks up the four children in a fixed order and builds the instance
 * through the private constructor. If a child is missing, it throws a NullPointerException that
 * names the first id it missed.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ItemEpgProgramBlockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout programBlock;

  @NonNull
  public final ProgressBar programProgress;

  @NonNull
  public final TextView programTime;

  @NonNull
  public final TextView programTitle;

  private ItemEpgProgramBlockBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout programBlock, @NonNull ProgressBar programProgress,
      @NonNull TextView programTime, @NonNull TextView programTitle) {
    this.rootView = rootView;
    this.programBlock = programBlock;
    this.programProgress = programProgress;
    this.programTime = programTime;
    this.programTitle = programTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpgProgramBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root comes back detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpgProgramBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from the parent here; attaching is left to the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_epg_program_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpgProgramBlockBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id to the error below.
    int id;
    missingId: {
      // Checks go programBlock, programProgress, programTime, programTitle. For example, if only
      // programTime is absent, the first two succeed, id is left at R.id.programTime, and the
      // message names that entry.
      id = R.id.programBlock;
      LinearLayout programBlock = ViewBindings.findChildViewById(rootView, id);
      if (programBlock == null) {
        break missingId;
      }

      id = R.id.programProgress;
      // The lookup's generic type comes from this variable, so a non-ProgressBar view with this id
      // throws ClassCastException here instead of being reported as missing.
      ProgressBar programProgress = ViewBindings.findChildViewById(rootView, id);
      if (programProgress == null) {
        break missingId;
      }

      id = R.id.programTime;
      TextView programTime = ViewBindings.findChildViewById(rootView, id);
      if (programTime == null) {
        break missingId;
      }

      id = R.id.programTitle;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, but only once all four
      // children have been found.
      return new ItemEpgProgramBlockBinding((FrameLayout) rootView, programBlock, programProgress,
          programTime, programTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
