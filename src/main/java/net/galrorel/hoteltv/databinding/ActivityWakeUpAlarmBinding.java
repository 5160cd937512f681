/*
 * Binds activity_wake_up_alarm, a FrameLayout root, to three TextViews, an ImageView and a Button
 * held in final fields. inflate builds the view tree and passes its root to bind. bind finds each
 * id in a fixed order and calls the private constructor only when all five exist; the first
 * missing id ends the search with a NullPointerException.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ActivityWakeUpAlarmBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView alarmGreeting;

  @NonNull
  public final ImageView alarmIcon;

  @NonNull
  public final TextView alarmMessage;

  @NonNull
  public final TextView alarmTime;

  @NonNull
  public final Button btnDismiss;

  private ActivityWakeUpAlarmBinding(@NonNull FrameLayout rootView,
      @NonNull TextView alarmGreeting, @NonNull ImageView alarmIcon, @NonNull TextView alarmMessage,
      @NonNull TextView alarmTime, @NonNull Button btnDismiss) {
    this.rootView = rootView;
    this.alarmGreeting = alarmGreeting;
    this.alarmIcon = alarmIcon;
    this.alarmMessage = alarmMessage;
    this.alarmTime = alarmTime;
    this.btnDismiss = btnDismiss;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWakeUpAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWakeUpAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself, the view that bind
    // expects to search.
    View root = inflater.inflate(R.layout.activity_wake_up_alarm, parent, false);
    // A true flag with a null parent throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWakeUpAlarmBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order decides the reported id. For example, if alarmIcon and btnDismiss are both
      // missing, the check for alarmIcon breaks first and the message names alarmIcon.
      id = R.id.alarmGreeting;
      TextView alarmGreeting = ViewBindings.findChildViewById(rootView, id);
      if (alarmGreeting == null) {
        break missingId;
      }

      id = R.id.alarmIcon;
      ImageView alarmIcon = ViewBindings.findChildViewById(rootView, id);
      if (alarmIcon == null) {
        break missingId;
      }

      id = R.id.alarmMessage;
      TextView alarmMessage = ViewBindings.findChildViewById(rootView, id);
      if (alarmMessage == null) {
        break missingId;
      }

      id = R.id.alarmTime;
      TextView alarmTime = ViewBindings.findChildViewById(rootView, id);
      if (alarmTime == null) {
        break missingId;
      }

      id = R.id.btnDismiss;
      // A view with this id that is not a Button fails the typed assignment with
      // ClassCastException.
      Button btnDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnDismiss == null) {
        break missingId;
      }

      // Reached only once all five views are found; the cast needs the root to be a FrameLayout.
      return new ActivityWakeUpAlarmBinding((FrameLayout) rootView, alarmGreeting, alarmIcon,
          alarmMessage, alarmTime, btnDismiss);
    }
    // Gives the full name, e.g. "net.galrorel.hoteltv:id/btnDismiss", rather than the bare integer
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
