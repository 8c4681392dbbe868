/*
 * Wraps the item_groupdevice row layout: it inflates the layout or takes an already inflated root,
 * looks up its thirteen child views by id, and keeps them as final fields so callers read views
 * without repeated lookups. Both inflate overloads end in bind, and bind is the only caller of the
 * private constructor, so every instance holds a full set of non-null views. bind checks the
 * children in a fixed order and stops at the first one not found, turning it into a
 * NullPointerException that names the missing id.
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

import com.mimerex.common.widget.DimView;
import com.mimerex.common.widget.VerticalTextView;
import com.mimerex.index.R;

public final class ItemGroupdeviceBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it is typed as ConstraintLayout because bind casts the root view
   * to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEffect;

  @NonNull
  public final ImageView ivLight;

  @NonNull
  public final ImageView ivOption;

  @NonNull
  public final ImageView ivPower;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final TextView tvCh;

  @NonNull
  public final VerticalTextView tvDim;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View vColor;

  @NonNull
  public final DimView vDim;

  @NonNull
  public final View vLine;

  @NonNull
  public final View vPower;

  @NonNull
  public final View vType;

  /**
   * Private so that instances come only from bind, after each argument has been checked for null.
   */
  private ItemGroupdeviceBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivEffect,
      @NonNull ImageView ivLight, @NonNull ImageView ivOption, @NonNull ImageView ivPower,
      @NonNull ImageView ivType, @NonNull TextView tvCh, @NonNull VerticalTextView tvDim,
      @NonNull TextView tvName, @NonNull View vColor, @NonNull DimView vDim, @NonNull View vLine,
      @NonNull View vPower, @NonNull View vType) {
    this.rootView = rootView;
    this.ivEffect = ivEffect;
    this.ivLight = ivLight;
    this.ivOption = ivOption;
    this.ivPower = ivPower;
    this.ivType = ivType;
    this.tvCh = tvCh;
    this.tvDim = tvDim;
    this.tvName = tvName;
    this.vColor = vColor;
    this.vDim = vDim;
    this.vLine = vLine;
    this.vPower = vPower;
    this.vType = vType;
  }

  /**
   * Returns the same root that was passed to bind, which is the view callers add to a list or
   * container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; without a parent the inflater cannot build layout
   * params for the root, so the root's layout_ attributes take effect only once some container
   * supplies them.
   */
  @NonNull
  public static ItemGroupdeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater create layout params from the root's layout_ attributes,
   * while attachment is done by hand afterwards; when attachToParent is true, parent must not be
   * null, because addView is called on it directly.
   */
  @NonNull
  public static ItemGroupdeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so root is the layout's own root rather
    // than parent, which is what bind needs.
    View root = inflater.inflate(R.layout.item_groupdevice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere; it must be a ConstraintLayout, or the cast at the end
   * throws ClassCastException after all lookups have passed.
   */
  @NonNull
  public static ItemGroupdeviceBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error below.
    int id;
    // The labeled block lets every failed lookup jump to one shared throw; the block cannot end
    // normally, because its last statement returns.
    missingId: {
      id = R.id.iv_effect;
      // findChildViewById searches the views under rootView; its generic result is cast to the
      // declared type, so a view with this id but another class fails here with
      // ClassCastException.
      ImageView ivEffect = ViewBindings.findChildViewById(rootView, id);
      if (ivEffect == null) {
        break missingId;
      }

      id = R.id.iv_light;
      ImageView ivLight = ViewBindings.findChildViewById(rootView, id);
      if (ivLight == null) {
        break missingId;
      }

      id = R.id.iv_option;
      ImageView ivOption = ViewBindings.findChildViewById(rootView, id);
      if (ivOption == null) {
        break missingId;
      }

      id = R.id.iv_power;
      ImageView ivPower = ViewBindings.findChildViewById(rootView, id);
      if (ivPower == null) {
        break missingId;
      }

      id = R.id.iv_type;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      // For example, if the layout lacks tv_ch, the five image lookups succeed, the block is left
      // with id equal to R.id.tv_ch, and the later children are never searched.
      id = R.id.tv_ch;
      TextView tvCh = ViewBindings.findChildViewById(rootView, id);
      if (tvCh == null) {
        break missingId;
      }

      id = R.id.tv_dim;
      VerticalTextView tvDim = ViewBindings.findChildViewById(rootView, id);
      if (tvDim == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_color;
      View vColor = ViewBindings.findChildViewById(rootView, id);
      if (vColor == null) {
        break missingId;
      }

      id = R.id.v_dim;
      DimView vDim = ViewBindings.findChildViewById(rootView, id);
      if (vDim == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.v_power;
      View vPower = ViewBindings.findChildViewById(rootView, id);
      if (vPower == null) {
        break missingId;
      }

      id = R.id.v_type;
      View vType = ViewBindings.findChildViewById(rootView, id);
      if (vType == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order; types alone would not catch
      // swapped views of the same class, such as the five ImageViews.
      return new ItemGroupdeviceBinding((ConstraintLayout) rootView, ivEffect, ivLight, ivOption,
          ivPower, ivType, tvCh, tvDim, tvName, vColor, vDim, vLine, vPower, vType);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message reads
    // like package:id/tv_ch instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
