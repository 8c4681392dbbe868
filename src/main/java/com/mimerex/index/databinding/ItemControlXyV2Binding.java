/*
 * Inflates or wraps the item_control_xy_v2 layout with the same eight ids and field names as
 * ItemControlXyBinding. XyPicker and SingleSeekView here are the controlv2 classes, so the two
 * bindings are not interchangeable. inflate always passes the layout root to bind. bind resolves
 * each id in order, throws on the first one missing, and otherwise returns an object whose fields
 * are all non-null.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.controlv2.BaseMultiBlockView;
import com.mimerex.common.widget.controlv2.SingleSeekView;
import com.mimerex.common.widget.controlv2.XyPicker;
import com.mimerex.index.R;

public final class ItemControlXyV2Binding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, which bind enforces with a cast. It is exposed only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseMultiBlockView mvCurve;

  @NonNull
  public final XyPicker pickerXy;

  @NonNull
  public final SingleSeekView seekX;

  @NonNull
  public final SingleSeekView seekY;

  @NonNull
  public final TextView tvCurve;

  @NonNull
  public final TextView tvX;

  @NonNull
  public final TextView tvY;

  @NonNull
  public final View vColor;

  private ItemControlXyV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull BaseMultiBlockView mvCurve, @NonNull XyPicker pickerXy,
      @NonNull SingleSeekView seekX, @NonNull SingleSeekView seekY, @NonNull TextView tvCurve,
      @NonNull TextView tvX, @NonNull TextView tvY, @NonNull View vColor) {
    this.rootView = rootView;
    this.mvCurve = mvCurve;
    this.pickerXy = pickerXy;
    this.seekX = seekX;
    this.seekY = seekY;
    this.tvCurve = tvCurve;
    this.tvX = tvX;
    this.tvY = tvY;
    this.vColor = vColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlXyV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlXyV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the result is the layout root. The optional attach
    // follows as its own step.
    View root = inflater.inflate(R.layout.item_control_xy_v2, parent, false);
    if (attachToParent) {
      // NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlXyV2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so after a break it names the view that failed. For
    // example, a layout that has everything except tv_y breaks after seven successful lookups and
    // reports tv_y without looking up v_color.
    missingId: {
      id = R.id.mv_curve;
      BaseMultiBlockView mvCurve = ViewBindings.findChildViewById(rootView, id);
      if (mvCurve == null) {
        break missingId;
      }

      id = R.id.picker_xy;
      // The assignment casts to the controlv2 XyPicker. A layout declaring a different picker
      // class under picker_xy throws ClassCastException here instead of reaching the missing-id
      // message.
      XyPicker pickerXy = ViewBindings.findChildViewById(rootView, id);
      if (pickerXy == null) {
        break missingId;
      }

      id = R.id.seek_x;
      // The same cast rule applies to both seek views, which must be controlv2 SingleSeekView.
      SingleSeekView seekX = ViewBindings.findChildViewById(rootView, id);
      if (seekX == null) {
        break missingId;
      }

      id = R.id.seek_y;
      SingleSeekView seekY = ViewBindings.findChildViewById(rootView, id);
      if (seekY == null) {
        break missingId;
      }

      id = R.id.tv_curve;
      TextView tvCurve = ViewBindings.findChildViewById(rootView, id);
      if (tvCurve == null) {
        break missingId;
      }

      id = R.id.tv_x;
      TextView tvX = ViewBindings.findChildViewById(rootView, id);
      if (tvX == null) {
        break missingId;
      }

      id = R.id.tv_y;
      TextView tvY = ViewBindings.findChildViewById(rootView, id);
      if (tvY == null) {
        break missingId;
      }

      id = R.id.v_color;
      View vColor = ViewBindings.findChildViewById(rootView, id);
      if (vColor == null) {
        break missingId;
      }

      // All eight lookups succeeded. The remaining failure is the ConstraintLayout cast.
      return new ItemControlXyV2Binding((ConstraintLayout) rootView, mvCurve, pickerXy, seekX, seekY,
          tvCurve, tvX, tvY, vColor);
    }
    // Builds the message from the resource name of the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
