/*
 * Binds the item_control_color_block layout, whose single required child is the v_color view, to a
 * typed reference. Both inflate overloads inflate the layout and pass the root to bind. bind
 * checks that one child and throws a NullPointerException naming its ID when it is absent.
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

public final class ItemControlColorBlockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View vColor;

  private ItemControlColorBlockBinding(@NonNull ConstraintLayout rootView, @NonNull View vColor) {
    this.rootView = rootView;
    this.vColor = vColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlColorBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlColorBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies only layout parameters here. The attach is done below and needs
    // a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.item_control_color_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlColorBlockBinding bind(@NonNull View rootView) {
    // A single required child needs no labeled block, so the null check throws directly with
    // v_color's resource name.
    int id = R.id.v_color;
    View vColor = ViewBindings.findChildViewById(rootView, id);
    if (vColor == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the root passed to bind to be a ConstraintLayout.
    return new ItemControlColorBlockBinding((ConstraintLayout) rootView, vColor);
  }
}
