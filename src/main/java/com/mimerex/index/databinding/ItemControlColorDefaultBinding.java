/*
 * Holds the views of one inflated item_control_color_default layout as final non-null fields: a
 * RecyclerView and two SingleSeekView controls from the control package. Both inflate overloads
 * end in bind, and bind also accepts a root built elsewhere. bind looks up rv_color, seek_amount
 * and seek_sat in that order and builds the object only when all three are found. Otherwise it
 * throws a NullPointerException naming the first absent id.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.control.SingleSeekView;
import com.mimerex.index.R;

public final class ItemControlColorDefaultBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root it is given to ConstraintLayout, so a root of any
   * other type ends in a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvColor;

  @NonNull
  public final SingleSeekView seekAmount;

  @NonNull
  public final SingleSeekView seekSat;

  private ItemControlColorDefaultBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvColor, @NonNull SingleSeekView seekAmount,
      @NonNull SingleSeekView seekSat) {
    this.rootView = rootView;
    this.rvColor = rvColor;
    this.seekAmount = seekAmount;
    this.seekSat = seekSat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlColorDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlColorDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params from it. Passing false makes
    // the call return the inflated root rather than parent, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_control_color_default, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlColorDefaultBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.rv_color;
      RecyclerView rvColor = ViewBindings.findChildViewById(rootView, id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.seek_amount;
      SingleSeekView seekAmount = ViewBindings.findChildViewById(rootView, id);
      if (seekAmount == null) {
        break missingId;
      }

      id = R.id.seek_sat;
      SingleSeekView seekSat = ViewBindings.findChildViewById(rootView, id);
      if (seekSat == null) {
        break missingId;
      }

      // The cast runs only after all three lookups have succeeded.
      return new ItemControlColorDefaultBinding((ConstraintLayout) rootView, rvColor, seekAmount,
          seekSat);
    }
    // id still holds the lookup that failed. For example, with only seek_sat absent, the resolved
    // name ends in :id/seek_sat.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
