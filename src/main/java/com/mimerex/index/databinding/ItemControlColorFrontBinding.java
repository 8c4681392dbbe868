/*
 * Binds the single View with id v_color inside an item_control_color_front layout and exposes it
 * with the layout's root. The inflate overloads inflate the layout and pass the root to bind. bind
 * finds v_color below that root, then casts the root to ConstraintLayout; a missing v_color
 * produces a NullPointerException naming the id.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.index.R;

public final class ItemControlColorFrontBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is set from a cast, so a root that is not a ConstraintLayout fails
   * inside bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View vColor;

  private ItemControlColorFrontBinding(@NonNull ConstraintLayout rootView, @NonNull View vColor) {
    this.rootView = rootView;
    this.vColor = vColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlColorFrontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlColorFrontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the inflated root. parent is passed only so the inflater can
    // create layout params for it.
    View root = inflater.inflate(R.layout.item_control_color_front, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlColorFrontBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.v_color;
      View vColor = ViewBindings.findChildViewById(rootView, id);
      if (vColor == null) {
        break missingId;
      }

      return new ItemControlColorFrontBinding((ConstraintLayout) rootView, vColor);
    }
    // With only one lookup, id can only be R.id.v_color here, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
