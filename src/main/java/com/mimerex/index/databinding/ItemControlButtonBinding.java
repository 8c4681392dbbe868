/*
 * Binds the item_control_button layout to typed references for a nested ConstraintLayout with ID
 * cl_add and an image view with ID iv_icon. Both inflate overloads inflate the layout and pass the
 * root to bind, and bind also accepts a root inflated elsewhere. bind looks up cl_add and then
 * iv_icon, and constructs the object only if both exist. Otherwise it throws a
 * NullPointerException naming the first absent ID.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.index.R;

public final class ItemControlButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout found under the root by ID. It is a separate view from rootView, which is
   * what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clAdd;

  @NonNull
  public final ImageView ivIcon;

  private ItemControlButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAdd, @NonNull ImageView ivIcon) {
    this.rootView = rootView;
    this.clAdd = clAdd;
    this.ivIcon = ivIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes only layout parameters during inflation, and the attach is done
    // explicitly below. A true flag with a null parent throws on addView.
    View root = inflater.inflate(R.layout.item_control_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlButtonBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Example: if cl_add is found but iv_icon is not, the break leaves id at R.id.iv_icon and the
    // message names that resource.
    missingId: {
      id = R.id.cl_add;
      ConstraintLayout clAdd = ViewBindings.findChildViewById(rootView, id);
      if (clAdd == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout.
      return new ItemControlButtonBinding((ConstraintLayout) rootView, clAdd, ivIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
