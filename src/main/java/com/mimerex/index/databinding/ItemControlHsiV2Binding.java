/*
 * Binds the views of the item_control_hsi_v2 layout to typed final fields, so callers can reach
 * each view without repeated id lookups. The inflate methods build the view hierarchy, attach it
 * to a parent if asked, and then pass the root to bind. bind looks up each required child by id in
 * a fixed order and hands them all to the private constructor. The fields never change after
 * construction. The first view that cannot be found stops the lookups and raises an exception
 * naming that view's resource id.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.PickerTipView;
import com.mimerex.common.widget.controlv2.BreathView;
import com.mimerex.common.widget.controlv2.ColorPicker;
import com.mimerex.common.widget.controlv2.SingleSeekView;
import com.mimerex.index.R;

/**
 * Instances come only from bind, because the constructor is private. Every field therefore refers
 * to a view that was found under the same root.
 */
public final class ItemControlHsiV2Binding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which is the one member the ViewBinding interface
   * requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The twelve BreathView fields, bv1 to bv6 and bvL1 to bvL6, are each required. A missing one
   * makes bind throw instead of leaving the field null.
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
   * A ConstraintLayout Group applies visibility and elevation to the views it references, so
   * changing this one view changes them together.
   */
  @NonNull
  public final Group gParam;

  @NonNull
  public final Group gPicker;

  @NonNull
  public final ImageView ivPickerTip;

  @NonNull
  public final ImageView ivPresetAdd;

  @NonNull
  public final ImageView ivPresetAddL;

  /**
   * Typed as the custom ColorPicker, so its own methods can be called without a cast.
   */
  @NonNull
  public final ColorPicker pickerHsi;

  /**
   * The three SingleSeekView fields use the same custom type, so code can treat them alike.
   */
  @NonNull
  public final SingleSeekView seekCct;

  @NonNull
  public final SingleSeekView seekHue;

  @NonNull
  public final SingleSeekView seekSat;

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
   * These fields are typed only as View, so code that needs a subclass method must cast them
   * itself.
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

  @NonNull
  public final PickerTipView vPickerTip;

  /**
   * Stores the arguments without checking them. bind reaches this only after all 46 lookups have
   * returned non-null, which is what backs the NonNull annotations.
   */
  private ItemControlHsiV2Binding(@NonNull ConstraintLayout rootView, @NonNull BreathView bv1,
      @NonNull BreathView bv2, @NonNull BreathView bv3, @NonNull BreathView bv4,
      @NonNull BreathView bv5, @NonNull BreathView bv6, @NonNull BreathView bvL1,
      @NonNull BreathView bvL2, @NonNull BreathView bvL3, @NonNull BreathView bvL4,
      @NonNull BreathView bvL5, @NonNull BreathView bvL6, @NonNull Group gParam,
      @NonNull Group gPicker, @NonNull ImageView ivPickerTip, @NonNull ImageView ivPresetAdd,
      @NonNull ImageView ivPresetAddL, @NonNull ColorPicker pickerHsi,
      @NonNull SingleSeekView seekCct, @NonNull SingleSeekView seekHue,
      @NonNull SingleSeekView seekSat, @NonNull TextView tvHue, @NonNull TextView tvPickerTip,
      @NonNull TextView tvPickerTipL, @NonNull TextView tvSat, @NonNull View v1,
      @NonNull View vColor, @NonNull View vColor1, @NonNull View vColor2, @NonNull View vColor3,
      @NonNull View vColor4, @NonNull View vColor5, @NonNull View vColor6,
      @NonNull View vColorLine, @NonNull View vColorTemperature, @NonNull View vHsiValue,
      @NonNull View vLColor, @NonNull View vLColor1, @NonNull View vLColor2,
      @NonNull View vLColor3, @NonNull View vLColor4, @NonNull View vLColor5,
      @NonNull View vLColor6, @NonNull View vLColorLine, @NonNull View vLColorTemperature,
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
    this.gParam = gParam;
    this.gPicker = gPicker;
    this.ivPickerTip = ivPickerTip;
    this.ivPresetAdd = ivPresetAdd;
    this.ivPresetAddL = ivPresetAddL;
    this.pickerHsi = pickerHsi;
    this.seekCct = seekCct;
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
   * Returns the same object bind received, after bind has cast it to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach. With no parent, the inflater cannot build layout params
   * from the root's layout attributes, so those take effect only once the view is added somewhere.
   */
  @NonNull
  public static ItemControlHsiV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlHsiV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the inflated root rather than the
    // parent. Passing the parent still lets the inflater build matching layout params.
    View root = inflater.inflate(R.layout.item_control_hsi_v2, parent, false);
    // The parent must be non-null when attachToParent is true, or this addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach. The lookups search only under root, so whether it has a
    // parent does not change what is found.
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout, not only one from inflate. Each lookup
   * searches the views under rootView by id, and the first one missing ends the method with an
   * exception.
   */
  @NonNull
  public static ItemControlHsiV2Binding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name.
    int id;
    // Every failed check breaks out of this labeled block and skips the return. Only passing all
    // 46 checks reaches the constructor, and falling out of the block always leads to the throw
    // below.
    missingId: {
      // Example: if bv_1 is found but bv_2 is not, id still holds R.id.bv_2 at the break, so the
      // error message names bv_2 and not bv_1.
      id = R.id.bv_1;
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

      id = R.id.g_param;
      // findChildViewById returns a generic type that is cast to the declared variable type. A
      // view with this id but of another class causes a ClassCastException, not the missing-view
      // error.
      Group gParam = ViewBindings.findChildViewById(rootView, id);
      if (gParam == null) {
        break missingId;
      }

      id = R.id.g_picker;
      Group gPicker = ViewBindings.findChildViewById(rootView, id);
      if (gPicker == null) {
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

      // The check order follows the constructor's parameter order. When several views are missing,
      // only the first in this order is reported.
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

      // Like every other lookup, this one is required, so the layout must keep a view with this
      // id.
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

      // This is the last lookup. Getting past it means every field the constructor needs is
      // non-null.
      id = R.id.v_picker_tip;
      PickerTipView vPickerTip = ViewBindings.findChildViewById(rootView, id);
      if (vPickerTip == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all lookups succeed. A root of any other
      // class throws ClassCastException here, even when every child was found.
      return new ItemControlHsiV2Binding((ConstraintLayout) rootView, bv1, bv2, bv3, bv4, bv5, bv6,
          bvL1, bvL2, bvL3, bvL4, bvL5, bvL6, gParam, gPicker, ivPickerTip, ivPresetAdd,
          ivPresetAddL, pickerHsi, seekCct, seekHue, seekSat, tvHue, tvPickerTip, tvPickerTipL,
          tvSat, v1, vColor, vColor1, vColor2, vColor3, vColor4, vColor5, vColor6, vColorLine,
          vColorTemperature, vHsiValue, vLColor, vLColor1, vLColor2, vLColor3, vLColor4, vLColor5,
          vLColor6, vLColorLine, vLColorTemperature, vPickerTip);
    }
    // Turns the failing id back into its full resource name, in the form package:id/entry, for the
    // message. The id comes from R, so it belongs to this package's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views raise an exception instead of returning null, so a caller never gets a binding
    // with an absent field. It fails as soon as bind runs, not later when the field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
