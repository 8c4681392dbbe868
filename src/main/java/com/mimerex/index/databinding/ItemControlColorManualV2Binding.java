/*
 * Holds the views of an inflated item_control_color_manual_v2 layout: a RecyclerView plus two
 * SingleSeekView controls of the controlv2 package, each in a final non-null field. The inflate
 * overloads produce the root and pass it to bind, which can also take a root inflated elsewhere.
 * bind checks rv_color, seek_amount and seek_sat in turn and returns an instance only when none is
 * missing. The first missing id is named in a thrown NullPointerException.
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

import com.mimerex.common.widget.controlv2.SingleSeekView;
import com.mimerex.index.R;

public final class ItemControlColorManualV2Binding implements ViewBinding {
  /**
   * Returned by getRoot. bind's cast restricts it to a ConstraintLayout root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvColor;

  @NonNull
  public final SingleSeekView seekAmount;

  @NonNull
  public final SingleSeekView seekSat;

  private ItemControlColorManualV2Binding(@NonNull ConstraintLayout rootView,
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
  public static ItemControlColorManualV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Creates the layout detached and without parent layout params. Adding getRoot to a container
    // is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlColorManualV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate hand back the new root rather than parent. parent is used only for
    // layout params.
    View root = inflater.inflate(R.layout.item_control_color_manual_v2, parent, false);
    if (attachToParent) {
      // parent is dereferenced without a check, so attaching needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlColorManualV2Binding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.rv_color;
      RecyclerView rvColor = ViewBindings.findChildViewById(rootView, id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.seek_amount;
      // Reached only if rv_color was found. Each check runs only when every earlier one succeeded.
      SingleSeekView seekAmount = ViewBindings.findChildViewById(rootView, id);
      if (seekAmount == null) {
        break missingId;
      }

      id = R.id.seek_sat;
      SingleSeekView seekSat = ViewBindings.findChildViewById(rootView, id);
      if (seekSat == null) {
        break missingId;
      }

      return new ItemControlColorManualV2Binding((ConstraintLayout) rootView, rvColor, seekAmount,
          seekSat);
    }
    // getResourceName converts the failing id into package:id/entry form, for instance one ending
    // in :id/seek_amount when only that control is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
