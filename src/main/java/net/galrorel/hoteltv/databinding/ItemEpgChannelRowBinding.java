/*
 * Binds the item_epg_channel_row layout to one field: a LinearLayout child inside a LinearLayout
 * root. inflate creates the tree from the layout and passes the root to bind. bind looks up the
 * child by id and builds the instance, or throws a NullPointerException naming the id when the
 * child is absent.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ItemEpgChannelRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by id under the root and kept apart from rootView, even though both have the same
   * type.
   */
  @NonNull
  public final LinearLayout programsContainer;

  private ItemEpgChannelRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout programsContainer) {
    this.rootView = rootView;
    this.programsContainer = programsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpgChannelRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpgChannelRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the addView below does any attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_epg_channel_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpgChannelRowBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id to the error below.
    int id;
    missingId: {
      // With a single required child, an error from this method can only name programsContainer.
      id = R.id.programsContainer;
      LinearLayout programsContainer = ViewBindings.findChildViewById(rootView, id);
      if (programsContainer == null) {
        break missingId;
      }

      // The cast on the root comes after the lookup, so a missing child is reported before a wrong
      // root type.
      return new ItemEpgChannelRowBinding((LinearLayout) rootView, programsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
