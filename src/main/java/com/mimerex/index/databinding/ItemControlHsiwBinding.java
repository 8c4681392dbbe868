/*
 * Binds the views of the item_control_hsiw layout to typed final fields so callers can reach each
 * child without repeated lookups. Callers use one of the two inflate methods, which inflate the
 * layout and pass its root to bind, or call bind directly on a view that was already inflated.
 * bind looks up all 49 child views in a fixed order and hands them to the private constructor. The
 * first lookup that returns null stops binding and throws, so a returned binding never holds a
 * null field.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.PickerTipView;
import com.mimerex.common.widget.control.SingleSeekView;
import com.mimerex.common.widget.controlv2.BaseMultiBlockView;
import com.mimerex.common.widget.controlv2.BreathView;
import com.mimerex.common.widget.controlv2.ColorPicker;
import com.mimerex.index.R;

/**
 * Every public field is final and set once in the constructor, so a binding always reflects the
 * view tree it was built from; rebinding after the tree changes means calling bind again.
 */
public final class ItemControlHsiwBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind fills it by casting the view it was given, so it is the
   * same object the caller passed in.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bv1 to bv6 come from the ids bv_1 to bv_6, looked up in that order in bind, and pair by number
   * with the bvL fields and the vColor fields below.
   */
  @NonNull
  public final BreathView bv1;

  @NonNull
  public final BreathView bv2;

  @NonNull
  public final BreathView bv3;

  @NonNull
  public final BreathView bv4;

  @NonNull
  public final BreathView bv5;

  @NonNull
  public final BreathView bv6;

  /**
   * bvL1 to bvL6 come from bv_l_1 to bv_l_6; each L field mirrors the unlettered field of the same
   * number, so edits to one set of views usually need the same change in the other.
   */
  @NonNull
  public final BreathView bvL1;

  @NonNull
  public final BreathView bvL2;

  @NonNull
  public final BreathView bvL3;

  @NonNull
  public final BreathView bvL4;

  @NonNull
  public final BreathView bvL5;

  @NonNull
  public final BreathView bvL6;

  /**
   * Both container fields are ConstraintLayouts found below the root, not the root itself.
   */
  @NonNull
  public final ConstraintLayout clParam;

  @NonNull
  public final ConstraintLayout clPicker;

  @NonNull
  public final ImageView ivPickerTip;

  @NonNull
  public final ImageView ivPresetAdd;

  @NonNull
  public final ImageView ivPresetAddL;

  @NonNull
  public final BaseMultiBlockView mvMode;

  @NonNull
  public final ColorPicker pickerHsi;

  /**
   * The four SingleSeekView fields are bound from seek_cct, seek_gm, seek_hue and seek_sat; a view
   * with one of those ids but a different class makes bind fail with a ClassCastException, not
   * with the missing-view error.
   */
  @NonNull
  public final SingleSeekView seekCct;

  @NonNull
  public final SingleSeekView seekGm;

  @NonNull
  public final SingleSeekView seekHue;

  @NonNull
  public final SingleSeekView seekSat;

  /**
   * The TextView fields use ids tv_hue, tv_picker_tip, tv_picker_tip_l and tv_sat.
   */
  @NonNull
  public final TextView tvHue;

  @NonNull
  public final TextView tvPickerTip;

  @NonNull
  public final TextView tvPickerTipL;

  @NonNull
  public final TextView tvSat;

  @NonNull
  public final View v1;

  /**
   * vColor through vColorTemperature are typed as plain View, so only View methods are available
   * without a cast.
   */
  @NonNull
  public final View vColor;

  @NonNull
  public final View vColor1;

  @NonNull
  public final View vColor2;

  @NonNull
  public final View vColor3;

  @NonNull
  public final View vColor4;

  @NonNull
  public final View vColor5;

  @NonNull
  public final View vColor6;

  @NonNull
  public final View vColorLine;

  @NonNull
  public final View vColorTemperature;

  @NonNull
  public final View vHsiValue;

  /**
   * The vL fields repeat the vColor set for the l-prefixed ids, from v_l_color to
   * v_l_color_temperature.
   */
  @NonNull
  public final View vLColor;

  @NonNull
  public final View vLColor1;

  @NonNull
  public final View vLColor2;

  @NonNull
  public final View vLColor3;

  @NonNull
  public final View vLColor4;

  @NonNull
  public final View vLColor5;

  @NonNull
  public final View vLColor6;

  @NonNull
  public final View vLColorLine;

  @NonNull
  public final View vLColorTemperature;

  /**
   * Last lookup in bind, so a missing v_picker_tip is only reported once every other id has been
   * found.
   */
  @NonNull
  public final PickerTipView vPickerTip;

  /**
   * Private so that bind, which checks every argument for null first, is the only way to build an
   * instance; the parameter order must match the argument order in bind, because several
   * neighbouring parameters share a type and a swap would still compile.
   */
  private ItemControlHsiwBinding(@NonNull ConstraintLayout rootView, @NonNull BreathView bv1,
      @NonNull BreathView bv2, @NonNull BreathView bv3, @NonNull BreathView bv4,
      @NonNull BreathView bv5, @NonNull BreathView bv6, @NonNull BreathView bvL1,
      @NonNull BreathView bvL2, @NonNull BreathView bvL3, @NonNull BreathView bvL4,
      @NonNull BreathView bvL5, @NonNull BreathView bvL6, @NonNull ConstraintLayout clParam,
      @NonNull ConstraintLayout clPicker, @NonNull ImageView ivPickerTip,
      @NonNull ImageView ivPresetAdd, @NonNull ImageView ivPresetAddL,
      @NonNull BaseMultiBlockView mvMode, @NonNull ColorPicker pickerHsi,
      @NonNull SingleSeekView seekCct, @NonNull SingleSeekView seekGm,
      @NonNull SingleSeekView seekHue, @NonNull SingleSeekView seekSat, @NonNull TextView tvHue,
      @NonNull TextView tvPickerTip, @NonNull TextView tvPickerTipL, @NonNull TextView tvSat,
      @NonNull View v1, @NonNull View vColor, @NonNull View vColor1, @NonNull View vColor2,
      @NonNull View vColor3, @NonNull View vColor4, @NonNull View vColor5, @NonNull View vColor6,
      @NonNull View vColorLine, @NonNull View vColorTemperature, @NonNull View vHsiValue,
      @NonNull View vLColor, @NonNull View vLColor1, @NonNull View vLColor2, @NonNull View vLColor3,
      @NonNull View vLColor4, @NonNull View vLColor5, @NonNull View vLColor6,
      @NonNull View vLColorLine, @NonNull View vLColorTemperature,
      @NonNull PickerTipView vPickerTip) {
    this.rootView = rootView;
    this.bv1 = bv1;
    this.bv2 = bv2;
    this.bv3 = bv3;
    this.bv4 = bv4;
    this.bv5 = bv5;
    this.bv6 = bv6;
    this.bvL1 = bvL1;
    this.bvL2 = bvL2;
    this.bvL3 = bvL3;
    this.bvL4 = bvL4;
    this.bvL5 = bvL5;
    this.bvL6 = bvL6;
    this.clParam = clParam;
    this.clPicker = clPicker;
    this.ivPickerTip = ivPickerTip;
    this.ivPresetAdd = ivPresetAdd;
    this.ivPresetAddL = ivPresetAddL;
    this.mvMode = mvMode;
    this.pickerHsi = pickerHsi;
    this.seekCct = seekCct;
    this.seekGm = seekGm;
    this.seekHue = seekHue;
    this.seekSat = seekSat;
    this.tvHue = tvHue;
    this.tvPickerTip = tvPickerTip;
    this.tvPickerTipL = tvPickerTipL;
    this.tvSat = tvSat;
    this.v1 = v1;
    this.vColor = vColor;
    this.vColor1 = vColor1;
    this.vColor2 = vColor2;
    this.vColor3 = vColor3;
    this.vColor4 = vColor4;
    this.vColor5 = vColor5;
    this.vColor6 = vColor6;
    this.vColorLine = vColorLine;
    this.vColorTemperature = vColorTemperature;
    this.vHsiValue = vHsiValue;
    this.vLColor = vLColor;
    this.vLColor1 = vLColor1;
    this.vLColor2 = vLColor2;
    this.vLColor3 = vLColor3;
    this.vLColor4 = vLColor4;
    this.vLColor5 = vLColor5;
    this.vLColor6 = vLColor6;
    this.vLColorLine = vLColorLine;
    this.vLColorTemperature = vLColorTemperature;
    this.vPickerTip = vPickerTip;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers can use it without
   * casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching; with no parent, LayoutInflater cannot
   * build layout params for the root, so the root's own layout_width and layout_height attributes
   * are not applied.
   */
  @NonNull
  public static ItemControlHsiwBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the code calls parent.addView on
   * it; when it is false, parent may be null and only supplies layout params.
   */
  @NonNull
  public static ItemControlHsiwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater give the root layout params
    // generated by parent while still returning the inflated root, not parent, which bind needs.
    View root = inflater.inflate(R.layout.item_control_hsiw, parent, false);
    // Attaching here, after inflation, means the view is added to parent before binding, so a bind
    // failure still leaves the inflated view inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child surfaces from here as a NullPointerException, even though inflation
    // succeeded.
    return bind(root);
  }

  /**
   * Accepts any view, but the final cast requires a ConstraintLayout root, and every required id
   * must be found among its descendants; for example, a layout variant without tv_sat fails at
   * that lookup, after twenty-six earlier ids were found.
   */
  @NonNull
  public static ItemControlHsiwBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so when a break jumps out of the block it still
    // names the view that was not found.
    int id;
    // The labeled block acts as a single exit for failure: each break skips the return and lands
    // on the throw below, replacing what would otherwise be 49 separate throw statements.
    missingId: {
      id = R.id.bv_1;
      // ViewBindings.findChildViewById searches the children of rootView and their subtrees, so an
      // id that only the root itself carries is not matched here; the generic result is cast to
      // the declared field type by assignment.
      BreathView bv1 = ViewBindings.findChildViewById(rootView, id);
      if (bv1 == null) {
        break missingId;
      }

      id = R.id.bv_2;
      BreathView bv2 = ViewBindings.findChildViewById(rootView, id);
      if (bv2 == null) {
        break missingId;
      }

      id = R.id.bv_3;
      BreathView bv3 = ViewBindings.findChildViewById(rootView, id);
      if (bv3 == null) {
        break missingId;
      }

      id = R.id.bv_4;
      BreathView bv4 = ViewBindings.findChildViewById(rootView, id);
      if (bv4 == null) {
        break missingId;
      }

      id = R.id.bv_5;
      BreathView bv5 = ViewBindings.findChildViewById(rootView, id);
      if (bv5 == null) {
        break missingId;
      }

      id = R.id.bv_6;
      BreathView bv6 = ViewBindings.findChildViewById(rootView, id);
      if (bv6 == null) {
        break missingId;
      }

      id = R.id.bv_l_1;
      BreathView bvL1 = ViewBindings.findChildViewById(rootView, id);
      if (bvL1 == null) {
        break missingId;
      }

      id = R.id.bv_l_2;
      BreathView bvL2 = ViewBindings.findChildViewById(rootView, id);
      if (bvL2 == null) {
        break missingId;
      }

      id = R.id.bv_l_3;
      BreathView bvL3 = ViewBindings.findChildViewById(rootView, id);
      if (bvL3 == null) {
        break missingId;
      }

      id = R.id.bv_l_4;
      BreathView bvL4 = ViewBindings.findChildViewById(rootView, id);
      if (bvL4 == null) {
        break missingId;
      }

      id = R.id.bv_l_5;
      BreathView bvL5 = ViewBindings.findChildViewById(rootView, id);
      if (bvL5 == null) {
        break missingId;
      }

      id = R.id.bv_l_6;
      BreathView bvL6 = ViewBindings.findChildViewById(rootView, id);
      if (bvL6 == null) {
        break missingId;
      }

      id = R.id.cl_param;
      ConstraintLayout clParam = ViewBindings.findChildViewById(rootView, id);
      if (clParam == null) {
        break missingId;
      }

      id = R.id.cl_picker;
      ConstraintLayout clPicker = ViewBindings.findChildViewById(rootView, id);
      if (clPicker == null) {
        break missingId;
      }

      id = R.id.iv_picker_tip;
      ImageView ivPickerTip = ViewBindings.findChildViewById(rootView, id);
      if (ivPickerTip == null) {
        break missingId;
      }

      id = R.id.iv_preset_add;
      ImageView ivPresetAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivPresetAdd == null) {
        break missingId;
      }

      id = R.id.iv_preset_add_l;
      ImageView ivPresetAddL = ViewBindings.findChildViewById(rootView, id);
      if (ivPresetAddL == null) {
        break missingId;
      }

      id = R.id.mvMode;
      BaseMultiBlockView mvMode = ViewBindings.findChildViewById(rootView, id);
      if (mvMode == null) {
        break missingId;
      }

      id = R.id.picker_hsi;
      ColorPicker pickerHsi = ViewBindings.findChildViewById(rootView, id);
      if (pickerHsi == null) {
        break missingId;
      }

      id = R.id.seek_cct;
      SingleSeekView seekCct = ViewBindings.findChildViewById(rootView, id);
      if (seekCct == null) {
        break missingId;
      }

      id = R.id.seek_gm;
      SingleSeekView seekGm = ViewBindings.findChildViewById(rootView, id);
      if (seekGm == null) {
        break missingId;
      }

      id = R.id.seek_hue;
      SingleSeekView seekHue = ViewBindings.findChildViewById(rootView, id);
      if (seekHue == null) {
        break missingId;
      }

      id = R.id.seek_sat;
      SingleSeekView seekSat = ViewBindings.findChildViewById(rootView, id);
      if (seekSat == null) {
        break missingId;
      }

      id = R.id.tv_hue;
      TextView tvHue = ViewBindings.findChildViewById(rootView, id);
      if (tvHue == null) {
        break missingId;
      }

      id = R.id.tv_picker_tip;
      TextView tvPickerTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPickerTip == null) {
        break missingId;
      }

      id = R.id.tv_picker_tip_l;
      TextView tvPickerTipL = ViewBindings.findChildViewById(rootView, id);
      if (tvPickerTipL == null) {
        break missingId;
      }

      id = R.id.tv_sat;
      TextView tvSat = ViewBindings.findChildViewById(rootView, id);
      if (tvSat == null) {
        break missingId;
      }

      id = R.id.v1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.v_color;
      View vColor = ViewBindings.findChildViewById(rootView, id);
      if (vColor == null) {
        break missingId;
      }

      id = R.id.v_color_1;
      View vColor1 = ViewBindings.findChildViewById(rootView, id);
      if (vColor1 == null) {
        break missingId;
      }

      id = R.id.v_color_2;
      View vColor2 = ViewBindings.findChildViewById(rootView, id);
      if (vColor2 == null) {
        break missingId;
      }

      id = R.id.v_color_3;
      View vColor3 = ViewBindings.findChildViewById(rootView, id);
      if (vColor3 == null) {
        break missingId;
      }

      id = R.id.v_color_4;
      View vColor4 = ViewBindings.findChildViewById(rootView, id);
      if (vColor4 == null) {
        break missingId;
      }

      id = R.id.v_color_5;
      View vColor5 = ViewBindings.findChildViewById(rootView, id);
      if (vColor5 == null) {
        break missingId;
      }

      id = R.id.v_color_6;
      View vColor6 = ViewBindings.findChildViewById(rootView, id);
      if (vColor6 == null) {
        break missingId;
      }

      id = R.id.v_color_line;
      View vColorLine = ViewBindings.findChildViewById(rootView, id);
      if (vColorLine == null) {
        break missingId;
      }

      id = R.id.v_color_temperature;
      View vColorTemperature = ViewBindings.findChildViewById(rootView, id);
      if (vColorTemperature == null) {
        break missingId;
      }

      id = R.id.v_hsi_value;
      View vHsiValue = ViewBindings.findChildViewById(rootView, id);
      if (vHsiValue == null) {
        break missingId;
      }

      id = R.id.v_l_color;
      View vLColor = ViewBindings.findChildViewById(rootView, id);
      if (vLColor == null) {
        break missingId;
      }

      id = R.id.v_l_color_1;
      View vLColor1 = ViewBindings.findChildViewById(rootView, id);
      if (vLColor1 == null) {
        break missingId;
      }

      id = R.id.v_l_color_2;
      View vLColor2 = ViewBindings.findChildViewById(rootView, id);
      if (vLColor2 == null) {
        break missingId;
      }

      id = R.id.v_l_color_3;
      View vLColor3 = ViewBindings.findChildViewById(rootView, id);
      if (vLColor3 == null) {
        break missingId;
      }

      id = R.id.v_l_color_4;
      View vLColor4 = ViewBindings.findChildViewById(rootView, id);
      if (vLColor4 == null) {
        break missingId;
      }

      id = R.id.v_l_color_5;
      View vLColor5 = ViewBindings.findChildViewById(rootView, id);
      if (vLColor5 == null) {
        break missingId;
      }

      id = R.id.v_l_color_6;
      View vLColor6 = ViewBindings.findChildViewById(rootView, id);
      if (vLColor6 == null) {
        break missingId;
      }

      id = R.id.v_l_color_line;
      View vLColorLine = ViewBindings.findChildViewById(rootView, id);
      if (vLColorLine == null) {
        break missingId;
      }

      id = R.id.v_l_color_temperature;
      View vLColorTemperature = ViewBindings.findChildViewById(rootView, id);
      if (vLColorTemperature == null) {
        break missingId;
      }

      id = R.id.v_picker_tip;
      PickerTipView vPickerTip = ViewBindings.findChildViewById(rootView, id);
      if (vPickerTip == null) {
        break missingId;
      }

      // Reached only when all 49 lookups returned non-null views, which is what lets the
      // constructor parameters be marked NonNull.
      return new ItemControlHsiwBinding((ConstraintLayout) rootView, bv1, bv2, bv3, bv4, bv5, bv6,
          bvL1, bvL2, bvL3, bvL4, bvL5, bvL6, clParam, clPicker, ivPickerTip, ivPresetAdd,
          ivPresetAddL, mvMode, pickerHsi, seekCct, seekGm, seekHue, seekSat, tvHue, tvPickerTip,
          tvPickerTipL, tvSat, v1, vColor, vColor1, vColor2, vColor3, vColor4, vColor5, vColor6,
          vColorLine, vColorTemperature, vHsiValue, vLColor, vLColor1, vLColor2, vLColor3, vLColor4,
          vLColor5, vLColor6, vLColorLine, vLColorTemperature, vPickerTip);
    }
    // The local String can share the name missingId with the label because Java keeps labels and
    // variables in separate namespaces; getResourceName turns the numeric id into its full
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so a layout that has drifted out of step with this class
    // fails at binding time instead of at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
