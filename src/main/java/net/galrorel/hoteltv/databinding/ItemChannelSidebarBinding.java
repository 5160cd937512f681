/*
 * Binds the item_channel_sidebar layout to typed fields for a LinearLayout root and three
 * children. inflate creates the tree from that layout and passes the root to bind. bind checks the
 * children one at a time and, if all are present, calls the private constructor. It throws a
 * NullPointerException naming the first id it could not find, so a caller never gets an instance
 * with a null field.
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

public final class ItemChannelSidebarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChannelLogo;

  @NonNull
  public final TextView tvChannelName;

  @NonNull
  public final TextView tvChannelNumber;

  private ItemChannelSidebarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivChannelLogo, @NonNull TextView tvChannelName,
      @NonNull TextView tvChannelNumber) {
    this.rootView = rootView;
    this.ivChannelLogo = ivChannelLogo;
    this.tvChannelName = tvChannelName;
    this.tvChannelNumber = tvChannelNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelSidebarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the result is a detached tree whose root has no
    // parent-made layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelSidebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; it is not attached here, which
    // keeps the optional addView below the single place the view joins the parent.
    View root = inflater.inflate(R.layout.item_channel_sidebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelSidebarBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id to the error below.
    int id;
    missingId: {
      // Each id is stored before its lookup, so the error path below names whichever child was
      // being looked up when the search stopped.
      id = R.id.ivChannelLogo;
      ImageView ivChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivChannelLogo == null) {
        break missingId;
      }

      id = R.id.tvChannelName;
      TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelName == null) {
        break missingId;
      }

      id = R.id.tvChannelNumber;
      // A view with this id that is not a TextView fails with ClassCastException on this
      // assignment instead of taking the missing-view path.
      TextView tvChannelNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelNumber == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a non-LinearLayout root with
      // a missing child reports the child first.
      return new ItemChannelSidebarBinding((LinearLayout) rootView, ivChannelLogo, tvChannelName,
          tvChannelNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
