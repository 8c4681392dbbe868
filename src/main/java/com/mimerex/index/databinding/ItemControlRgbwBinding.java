/*
 * Gathers the nine child views of the item_control_rgbw layout under its ConstraintLayout root.
 * These are a ConstraintLayout, a NestedScrollView, a BaseMultiBlockView, an RgbPicker, four
 * SingleSeekView instances from the control package, and a plain View. The inflate overloads
 * inflate the layout and delegate to bind, which looks up each child by id in a fixed order. bind
 * constructs the binding only after all nine lookups have succeeded. On the first failure it
 * throws NullPointerException carrying that child's resource name, so callers never see a
 * partially filled binding.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.control.SingleSeekView;
import com.mimerex.common.widget.controlv2.BaseMultiBlockView;
import com.mimerex.common.widget.controlv2.RgbPicker;
import com.mimerex.index.R;

@SuppressWarnings("ALL")
public final class ItemControlRgbwBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPicker;

  @NonNull
  public final NestedScrollView llParam;

  @NonNull
  public final BaseMultiBlockView mvMode;

  @NonNull
  public final RgbPicker pickerRgbw;

  @NonNull
  public final SingleSeekView seekB;

  @NonNull
  public final SingleSeekView seekG;

  @NonNull
  public final SingleSeekView seekR;

  @NonNull
  public final SingleSeekView seekW;

  /**
   * Typed as plain View, so bind accepts a view of any class carrying the v_color id.
   */
  @NonNull
  public final View vColor;

  /**
   * Private so that a binding exists only after bind has found all nine children.
   */
  private ItemControlRgbwBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPicker, @NonNull NestedScrollView llParam,
      @NonNull BaseMultiBlockView mvMode, @NonNull RgbPicker pickerRgbw,
      @NonNull SingleSeekView seekB, @NonNull SingleSeekView seekG, @NonNull SingleSeekView seekR,
      @NonNull SingleSeekView seekW, @NonNull View vColor) {
    this.rootView = rootView;
    this.clPicker = clPicker;
    this.llParam = llParam;
    this.mvMode = mvMode;
    this.pickerRgbw = pickerRgbw;
    this.seekB = seekB;
    this.seekG = seekG;
    this.seekR = seekR;
    this.seekW = seekW;
    this.vColor = vColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlRgbwBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlRgbwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params built for that parent
    // without adding it; addView attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_control_rgbw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlRgbwBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // The lookups run in this order: cl_picker, ll_param, mvMode, picker_rgbw, seek_b, seek_g,
      // seek_r, seek_w, v_color. The exception reports only the first missing id. For example, if
      // seek_g and v_color are both absent, the check on seek_g breaks out first and the message
      // names seek_g.
      id = R.id.cl_picker;
      ConstraintLayout clPicker = ViewBindings.findChildViewById(rootView, id);
      if (clPicker == null) {
        break missingId;
      }

      id = R.id.ll_param;
      NestedScrollView llParam = ViewBindings.findChildViewById(rootView, id);
      if (llParam == null) {
        break missingId;
      }

      id = R.id.mvMode;
      BaseMultiBlockView mvMode = ViewBindings.findChildViewById(rootView, id);
      if (mvMode == null) {
        break missingId;
      }

      id = R.id.picker_rgbw;
      // The generic lookup is assigned to a typed local. A view found under this id but of another
      // class throws ClassCastException here rather than reaching the null check.
      RgbPicker pickerRgbw = ViewBindings.findChildViewById(rootView, id);
      if (pickerRgbw == null) {
        break missingId;
      }

      id = R.id.seek_b;
      SingleSeekView seekB = ViewBindings.findChildViewById(rootView, id);
      if (seekB == null) {
        break missingId;
      }

      id = R.id.seek_g;
      SingleSeekView seekG = ViewBindings.findChildViewById(rootView, id);
      if (seekG == null) {
        break missingId;
      }

      id = R.id.seek_r;
      SingleSeekView seekR = ViewBindings.findChildViewById(rootView, id);
      if (seekR == null) {
        break missingId;
      }

      id = R.id.seek_w;
      SingleSeekView seekW = ViewBindings.findChildViewById(rootView, id);
      if (seekW == null) {
        break missingId;
      }

      id = R.id.v_color;
      View vColor = ViewBindings.findChildViewById(rootView, id);
      if (vColor == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed. Arguments follow the
      // constructor's parameter order, not alphabetical field naming, so seekB through seekW must
      // stay in this position.
      return new ItemControlRgbwBinding((ConstraintLayout) rootView, clPicker, llParam, mvMode,
          pickerRgbw, seekB, seekG, seekR, seekW, vColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
