/*
 * Binds the item_episode layout to three text fields and one image field under a LinearLayout
 * root. inflate builds the tree from the layout and passes the root to bind, which checks the four
 * children in order and then calls the private constructor. A missing child stops the checks and
 * turns into a NullPointerException that names it, so an instance never has a null field.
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

public final class ItemEpisodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView episodeDuration;

  @NonNull
  public final TextView episodeNumber;

  @NonNull
  public final TextView episodeTitle;

  @NonNull
  public final ImageView thumbnailImage;

  private ItemEpisodeBinding(@NonNull LinearLayout rootView, @NonNull TextView episodeDuration,
      @NonNull TextView episodeNumber, @NonNull TextView episodeTitle,
      @NonNull ImageView thumbnailImage) {
    this.rootView = rootView;
    this.episodeDuration = episodeDuration;
    this.episodeNumber = episodeNumber;
    this.episodeTitle = episodeTitle;
    this.thumbnailImage = thumbnailImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attach false, so the new tree is detached and its root has no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the view joins the parent only through the addView below,
    // and only when a non-null parent is given with attachToParent true.
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id to the error below.
    int id;
    missingId: {
      // Order is episodeDuration, episodeNumber, episodeTitle, thumbnailImage. For example, with
      // episodeNumber and episodeTitle both absent, the break happens at episodeNumber and
      // episodeTitle is never checked.
      id = R.id.episodeDuration;
      TextView episodeDuration = ViewBindings.findChildViewById(rootView, id);
      if (episodeDuration == null) {
        break missingId;
      }

      id = R.id.episodeNumber;
      TextView episodeNumber = ViewBindings.findChildViewById(rootView, id);
      if (episodeNumber == null) {
        break missingId;
      }

      id = R.id.episodeTitle;
      TextView episodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (episodeTitle == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      // Any view with this id that is not an ImageView throws ClassCastException on assignment
      // rather than reaching the missing-view path.
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast, after every child lookup has
      // passed.
      return new ItemEpisodeBinding((LinearLayout) rootView, episodeDuration, episodeNumber,
          episodeTitle, thumbnailImage);
    }
    // A missing view is reported by name, e.g. "net.galrorel.hoteltv:id/thumbnailImage", so the
    // failing id can be read from the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
