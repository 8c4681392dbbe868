/*
 * Wraps an inflated item_control_color_manual layout, exposing a RecyclerView and two
 * SingleSeekView controls from the control package as final non-null fields. Either inflate
 * overload builds the layout and forwards its root to bind. bind searches for rv_color,
 * seek_amount and seek_sat in that order. It creates the instance only once all three are found,
 * and otherwise throws a NullPointerException naming the first one missing.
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

public final class ItemControlColorManualBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the supplied root to this type, so other root types fail with
   * a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvColor;

  @NonNull
  public final SingleSeekView seekAmount;

  @NonNull
  public final SingleSeekView seekSat;

  private ItemControlColorManualBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemControlColorManualBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching. The caller decides where getRoot goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlColorManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the inflated root, not parent, comes back. parent still lets the
    // inflater set the root's layout params.
    View root = inflater.inflate(R.layout.item_control_color_manual, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlColorManualBinding bind(@NonNull View rootView) {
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

      // seekAmount and seekSat share a type, so their positions here must match the constructor or
      // each field would hold the other's control.
      return new ItemControlColorManualBinding((ConstraintLayout) rootView, rvColor, seekAmount,
          seekSat);
    }
    // id is the failing one, e.g. a name ending in :id/rv_color when the list is absent, as
    // rv_color is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
