/*
 * Binds the activity_setup layout to typed view references. Both inflate overloads build the view
 * tree and pass its root to bind. bind finds five required children by id: two Buttons, two
 * EditTexts and a TextView. Only when all five are found does it call the private constructor,
 * which stores them in public final fields; otherwise no binding is made.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ActivitySetupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final EditText hotelCodeInput;

  @NonNull
  public final TextView macAddressText;

  @NonNull
  public final EditText roomNumberInput;

  @NonNull
  public final Button saveButton;

  private ActivitySetupBinding(@NonNull FrameLayout rootView, @NonNull Button cancelButton,
      @NonNull EditText hotelCodeInput, @NonNull TextView macAddressText,
      @NonNull EditText roomNumberInput, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.hotelCodeInput = hotelCodeInput;
    this.macAddressText = macAddressText;
    this.roomNumberInput = roomNumberInput;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout attributes with no parent to build LayoutParams from,
    // so the caller must give the root its params when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the layout's own root
    // rather than parent, and bind always receives that root.
    View root = inflater.inflate(R.layout.activity_setup, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cancelButton;
      // The lookup searches below rootView; a view found under this id but of another type makes
      // the typed assignment throw ClassCastException.
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.hotelCodeInput;
      EditText hotelCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (hotelCodeInput == null) {
        break missingId;
      }

      id = R.id.macAddressText;
      TextView macAddressText = ViewBindings.findChildViewById(rootView, id);
      if (macAddressText == null) {
        break missingId;
      }

      id = R.id.roomNumberInput;
      EditText roomNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (roomNumberInput == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The cast needs rootView to be a FrameLayout, which holds for a root from inflate; any
      // other root type fails here, after all five lookups have passed.
      return new ActivitySetupBinding((FrameLayout) rootView, cancelButton, hotelCodeInput,
          macAddressText, roomNumberInput, saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
