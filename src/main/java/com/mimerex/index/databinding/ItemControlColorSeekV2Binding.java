/*
 * Wraps an inflated item_control_color_seek_v2 layout, whose root must be a ConstraintLayout, and
 * holds typed references to its seekBar and v_color children so callers skip repeated lookups.
 * Both inflate overloads end in bind, which looks up each child once in a fixed order. It either
 * builds the binding or throws, naming the first absent id. The fields are final, so a binding
 * always points at the views it was built with.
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

import com.mimerex.common.widget.controlv2.SingleSeekView;
import com.mimerex.index.R;

public final class ItemControlColorSeekV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SingleSeekView seekBar;

  @NonNull
  public final View vColor;

  private ItemControlColorSeekV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull SingleSeekView seekBar, @NonNull View vColor) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.vColor = vColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlColorSeekV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlColorSeekV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater build layout params from the
    // parent without adding the view. Attaching happens separately below, and with attachToParent
    // true the parent must not be null.
    View root = inflater.inflate(R.layout.item_control_color_seek_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlColorSeekV2Binding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.seekBar;
      SingleSeekView seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.v_color;
      View vColor = ViewBindings.findChildViewById(rootView, id);
      if (vColor == null) {
        break missingId;
      }

      return new ItemControlColorSeekV2Binding((ConstraintLayout) rootView, seekBar, vColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
