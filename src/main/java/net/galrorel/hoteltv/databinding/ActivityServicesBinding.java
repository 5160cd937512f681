/*
 * Binds the services screen layout, a FrameLayout-rooted tree, to eleven typed fields. inflate
 * builds the tree from activity_services and always passes the root on to bind. bind looks up each
 * id in field order, stops at the first one that is absent with an exception naming it, and
 * otherwise passes every view to the private constructor. All fields are final, so a binding keeps
 * the views it was built with.
 */
package net.galrorel.hoteltv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.galrorel.hoteltv.R;

public final class ActivityServicesBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the incoming view to FrameLayout, so the layout's
   * root must be that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cartCount;

  @NonNull
  public final RecyclerView cartRecycler;

  @NonNull
  public final LinearLayout cartSidebar;

  @NonNull
  public final TextView cartTotal;

  @NonNull
  public final RecyclerView categoryRecycler;

  @NonNull
  public final Button clearCartButton;

  @NonNull
  public final TextView emptyCartText;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final Button orderButton;

  @NonNull
  public final TextView roomText;

  @NonNull
  public final RecyclerView servicesGrid;

  /**
   * Only bind calls this, after every lookup has returned a view, so none of the twelve arguments
   * is null.
   */
  private ActivityServicesBinding(@NonNull FrameLayout rootView, @NonNull TextView cartCount,
      @NonNull RecyclerView cartRecycler, @NonNull LinearLayout cartSidebar,
      @NonNull TextView cartTotal, @NonNull RecyclerView categoryRecycler,
      @NonNull Button clearCartButton, @NonNull TextView emptyCartText,
      @NonNull ProgressBar loadingView, @NonNull Button orderButton, @NonNull TextView roomText,
      @NonNull RecyclerView servicesGrid) {
    this.rootView = rootView;
    this.cartCount = cartCount;
    this.cartRecycler = cartRecycler;
    this.cartSidebar = cartSidebar;
    this.cartTotal = cartTotal;
    this.categoryRecycler = categoryRecycler;
    this.clearCartButton = clearCartButton;
    this.emptyCartText = emptyCartText;
    this.loadingView = loadingView;
    this.orderButton = orderButton;
    this.roomText = roomText;
    this.servicesGrid = servicesGrid;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root has no container-derived layout params until it is added to a
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout params. Attaching happens through addView below,
    // which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a missing view is reported after the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityServicesBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run alphabetically by id name. If cartCount and servicesGrid were both missing, id
    // would still hold R.id.cartCount at the first break, and only that name would appear in the
    // message.
    missingId: {
      id = R.id.cartCount;
      TextView cartCount = ViewBindings.findChildViewById(rootView, id);
      if (cartCount == null) {
        break missingId;
      }

      id = R.id.cartRecycler;
      RecyclerView cartRecycler = ViewBindings.findChildViewById(rootView, id);
      if (cartRecycler == null) {
        break missingId;
      }

      id = R.id.cartSidebar;
      LinearLayout cartSidebar = ViewBindings.findChildViewById(rootView, id);
      if (cartSidebar == null) {
        break missingId;
      }

      id = R.id.cartTotal;
      TextView cartTotal = ViewBindings.findChildViewById(rootView, id);
      if (cartTotal == null) {
        break missingId;
      }

      id = R.id.categoryRecycler;
      RecyclerView categoryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecycler == null) {
        break missingId;
      }

      id = R.id.clearCartButton;
      // Declared as Button, so any Button subclass with this id, such as a MaterialButton, passes.
      // A view of an unrelated class throws ClassCastException at this assignment instead.
      Button clearCartButton = ViewBindings.findChildViewById(rootView, id);
      if (clearCartButton == null) {
        break missingId;
      }

      id = R.id.emptyCartText;
      TextView emptyCartText = ViewBindings.findChildViewById(rootView, id);
      if (emptyCartText == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.orderButton;
      Button orderButton = ViewBindings.findChildViewById(rootView, id);
      if (orderButton == null) {
        break missingId;
      }

      id = R.id.roomText;
      TextView roomText = ViewBindings.findChildViewById(rootView, id);
      if (roomText == null) {
        break missingId;
      }

      id = R.id.servicesGrid;
      RecyclerView servicesGrid = ViewBindings.findChildViewById(rootView, id);
      if (servicesGrid == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The FrameLayout cast still throws
      // ClassCastException if bind is handed a root of another type.
      return new ActivityServicesBinding((FrameLayout) rootView, cartCount, cartRecycler,
          cartSidebar, cartTotal, categoryRecycler, clearCartButton, emptyCartText, loadingView,
          orderButton, roomText, servicesGrid);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message ends
    // in id/ followed by the view's name. This runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
