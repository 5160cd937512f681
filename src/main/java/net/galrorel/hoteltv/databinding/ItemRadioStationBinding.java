/*
 * Holds the views of one inflated item_radio_station layout: a MaterialCardView root holding a
 * play icon, a logo image, and name and status texts. bind resolves the four children and exposes
 * the root a second time as radioCard. The inflate overloads create the tree and delegate to bind.
 * Every public field is set once in the private constructor and never reassigned.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.galrorel.hoteltv.R;

public final class ItemRadioStationBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView playIcon;

  /**
   * Refers to the root card itself, taken by cast in bind, not to a child view.
   */
  @NonNull
  public final MaterialCardView radioCard;

  @NonNull
  public final ImageView radioLogo;

  @NonNull
  public final TextView radioName;

  @NonNull
  public final TextView radioStatus;

  private ItemRadioStationBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView playIcon, @NonNull MaterialCardView radioCard,
      @NonNull ImageView radioLogo, @NonNull TextView radioName, @NonNull TextView radioStatus) {
    this.rootView = rootView;
    this.playIcon = playIcon;
    this.radioCard = radioCard;
    this.radioLogo = radioLogo;
    this.radioName = radioName;
    this.radioStatus = radioStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRadioStationBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form suits callers that add getRoot() themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRadioStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_radio_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRadioStationBinding bind(@NonNull View rootView) {
    int id;
    // playIcon is searched before the root is cast, so a missing playIcon is reported even on a
    // root of another type. Later misses leave id at radioLogo, radioName or radioStatus.
    missingId: {
      id = R.id.playIcon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      MaterialCardView radioCard = (MaterialCardView) rootView;

      id = R.id.radioLogo;
      ImageView radioLogo = ViewBindings.findChildViewById(rootView, id);
      if (radioLogo == null) {
        break missingId;
      }

      id = R.id.radioName;
      TextView radioName = ViewBindings.findChildViewById(rootView, id);
      if (radioName == null) {
        break missingId;
      }

      id = R.id.radioStatus;
      TextView radioStatus = ViewBindings.findChildViewById(rootView, id);
      if (radioStatus == null) {
        break missingId;
      }

      // rootView is cast a second time here, giving the same object as radioCard.
      return new ItemRadioStationBinding((MaterialCardView) rootView, playIcon, radioCard,
          radioLogo, radioName, radioStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
