/*
 * Binds activity_wake_up, whose root is a LinearLayout, to two Buttons, two NumberPickers and
 * three TextViews in final fields. inflate builds the tree and hands its root to bind. bind looks
 * up each required id in a fixed order and calls the private constructor only after all seven are
 * found. Otherwise it reads the resource name of the first missing id and throws
 * NullPointerException with that name.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ActivityWakeUpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSetAlarm;

  /**
   * The binding only holds the picker and sets no range or value on it; any range comes from the
   * layout or from the code using the binding.
   */
  @NonNull
  public final NumberPicker hourPicker;

  @NonNull
  public final NumberPicker minutePicker;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private ActivityWakeUpBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSetAlarm, @NonNull NumberPicker hourPicker,
      @NonNull NumberPicker minutePicker, @NonNull TextView statusText,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSetAlarm = btnSetAlarm;
    this.hourPicker = hourPicker;
    this.minutePicker = minutePicker;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout on every call, typed narrower than View so callers need no
    // cast.
    return rootView;
  }

  @NonNull
  public static ActivityWakeUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes yield no LayoutParams until a
    // container supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWakeUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value the inflated root instead of parent, so bind
    // searches the right tree.
    View root = inflater.inflate(R.layout.activity_wake_up, parent, false);
    // parent must be non-null here, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWakeUpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSetAlarm;
      Button btnSetAlarm = ViewBindings.findChildViewById(rootView, id);
      if (btnSetAlarm == null) {
        break missingId;
      }

      // A view under this id that is not a NumberPicker makes the assignment throw
      // ClassCastException instead of returning null.
      id = R.id.hourPicker;
      NumberPicker hourPicker = ViewBindings.findChildViewById(rootView, id);
      if (hourPicker == null) {
        break missingId;
      }

      id = R.id.minutePicker;
      NumberPicker minutePicker = ViewBindings.findChildViewById(rootView, id);
      if (minutePicker == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // R.id.titleText is one app-wide constant shared with other layouts; the search below
      // rootView confines it to this layout's view.
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Requires a LinearLayout root; another root type throws ClassCastException after all seven
      // lookups have passed.
      return new ActivityWakeUpBinding((LinearLayout) rootView, btnCancel, btnSetAlarm, hourPicker,
          minutePicker, statusText, subtitleText, titleText);
    }
    // The name comes from the id left by the break, so it always matches the first lookup that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
