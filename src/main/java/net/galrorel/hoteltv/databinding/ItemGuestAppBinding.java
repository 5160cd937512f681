/*
 * Binds the item_guest_app layout to an image field and two text fields under a LinearLayout root.
 * inflate creates the tree from that layout and gives the root to bind. bind checks each child by
 * id in a fixed order and returns an instance from the private constructor. Otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ItemGuestAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView appStatus;

  private ItemGuestAppBinding(@NonNull LinearLayout rootView, @NonNull ImageView appIcon,
      @NonNull TextView appName, @NonNull TextView appStatus) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
    this.appStatus = appStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGuestAppBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there are no container layout params for the root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGuestAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the addView below is the only place the view is
    // added; it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_guest_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGuestAppBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id to the error below.
    int id;
    missingId: {
      // The checks run appIcon, appName, appStatus, and the first one that is missing ends them.
      // If all three are absent, only appIcon is named.
      id = R.id.appIcon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.appStatus;
      // The return type follows this variable, so a view with this id that is not a TextView
      // throws ClassCastException instead of breaking out.
      TextView appStatus = ViewBindings.findChildViewById(rootView, id);
      if (appStatus == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type shows up only when all three children
      // exist.
      return new ItemGuestAppBinding((LinearLayout) rootView, appIcon, appName, appStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
