/*
 * Binds the layout_epg_overlay hierarchy, a FrameLayout root holding a ProgressBar and several
 * TextViews, to typed final fields. Both inflate overloads inflate the layout and pass the root to
 * bind. bind looks up the children in declaration order and either builds the binding or throws a
 * NullPointerException naming the missing ID. The root appears twice, as rootView and as
 * epgOverlay.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class LayoutEpgOverlayBinding implements ViewBinding {
  /**
   * Same object as epgOverlay, because bind passes the cast root for both constructor arguments.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView epgChannelName;

  @NonNull
  public final TextView epgError;

  @NonNull
  public final ProgressBar epgLoading;

  @NonNull
  public final TextView epgNextTime;

  @NonNull
  public final TextView epgNextTitle;

  @NonNull
  public final TextView epgNowTime;

  @NonNull
  public final TextView epgNowTitle;

  /**
   * Filled from the root view itself, not from a child lookup, so it aliases rootView.
   */
  @NonNull
  public final FrameLayout epgOverlay;

  private LayoutEpgOverlayBinding(@NonNull FrameLayout rootView, @NonNull TextView epgChannelName,
      @NonNull TextView epgError, @NonNull ProgressBar epgLoading, @NonNull TextView epgNextTime,
      @NonNull TextView epgNextTitle, @NonNull TextView epgNowTime, @NonNull TextView epgNowTitle,
      @NonNull FrameLayout epgOverlay) {
    this.rootView = rootView;
    this.epgChannelName = epgChannelName;
    this.epgError = epgError;
    this.epgLoading = epgLoading;
    this.epgNextTime = epgNextTime;
    this.epgNextTitle = epgNextTitle;
    this.epgNowTime = epgNowTime;
    this.epgNowTitle = epgNowTitle;
    this.epgOverlay = epgOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEpgOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are generated for the root until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEpgOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root that bind expects;
    // attaching happens below instead.
    View root = inflater.inflate(R.layout.layout_epg_overlay, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEpgOverlayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each findChildViewById, id is set to that view's ID, so the code after this block can
    // report exactly which lookup failed.
    missingId: {
      id = R.id.epgChannelName;
      TextView epgChannelName = ViewBindings.findChildViewById(rootView, id);
      if (epgChannelName == null) {
        break missingId;
      }

      id = R.id.epgError;
      TextView epgError = ViewBindings.findChildViewById(rootView, id);
      if (epgError == null) {
        break missingId;
      }

      id = R.id.epgLoading;
      ProgressBar epgLoading = ViewBindings.findChildViewById(rootView, id);
      if (epgLoading == null) {
        break missingId;
      }

      id = R.id.epgNextTime;
      TextView epgNextTime = ViewBindings.findChildViewById(rootView, id);
      if (epgNextTime == null) {
        break missingId;
      }

      id = R.id.epgNextTitle;
      TextView epgNextTitle = ViewBindings.findChildViewById(rootView, id);
      if (epgNextTitle == null) {
        break missingId;
      }

      id = R.id.epgNowTime;
      TextView epgNowTime = ViewBindings.findChildViewById(rootView, id);
      if (epgNowTime == null) {
        break missingId;
      }

      id = R.id.epgNowTitle;
      TextView epgNowTitle = ViewBindings.findChildViewById(rootView, id);
      if (epgNowTitle == null) {
        break missingId;
      }

      // Cast only after all seven lookups succeed; a root of another type throws
      // ClassCastException here instead of the missing-view error.
      FrameLayout epgOverlay = (FrameLayout) rootView;

      return new LayoutEpgOverlayBinding((FrameLayout) rootView, epgChannelName, epgError,
          epgLoading, epgNextTime, epgNextTitle, epgNowTime, epgNowTitle, epgOverlay);
    }
    // getResourceName turns the numeric ID into a package:type/entry name, for example one ending
    // in id/epgNowTitle, and throws Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
