/*
 * Inflates or wraps the item_device layout and exposes its twelve required children as final
 * fields: five ImageViews, two TextViews, a VerticalTextView, a DimView and three plain Views.
 * inflate always ends in bind, which resolves the twelve ids in field order and either returns one
 * object holding them all or throws, naming the first id not found. Because of that order, a
 * layout change that drops or renames an id fails at bind time with that id's name, not later at
 * first use. The root must be a ConstraintLayout.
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

public final class ItemDeviceBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view to add to a list or parent when inflating without
   * attaching.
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

  /**
   * Declared as VerticalTextView, so the view under tv_dim must be that class or a subclass for
   * bind to succeed.
   */
  @NonNull
  public final VerticalTextView tvDim;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View vColor;

  /**
   * Declared as DimView. bind's assignment casts to it, so another class under v_dim throws
   * ClassCastException.
   */
  @NonNull
  public final DimView vDim;

  @NonNull
  public final View vPower;

  @NonNull
  public final View vType;

  private ItemDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivEffect,
      @NonNull ImageView ivLight, @NonNull ImageView ivOption, @NonNull ImageView ivPower,
      @NonNull ImageView ivType, @NonNull TextView tvCh, @NonNull VerticalTextView tvDim,
      @NonNull TextView tvName, @NonNull View vColor, @NonNull DimView vDim, @NonNull View vPower,
      @NonNull View vType) {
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
    this.vPower = vPower;
    this.vType = vType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that bind gets the layout root. The parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.item_device, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Up to twelve searches run on each call. Calling bind again on the same root repeats them and
    // returns a new object holding the same views. On the first null the block is left, so with
    // iv_effect through tv_ch present and tv_dim absent, six lookups succeed, the seventh breaks,
    // and the message names tv_dim.
    missingId: {
      id = R.id.iv_effect;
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

      id = R.id.tv_ch;
      TextView tvCh = ViewBindings.findChildViewById(rootView, id);
      if (tvCh == null) {
        break missingId;
      }

      id = R.id.tv_dim;
      // Besides the null check, this assignment casts to VerticalTextView.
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

      // Runs only when all twelve lookups returned views. The ConstraintLayout cast is the final
      // requirement.
      return new ItemDeviceBinding((ConstraintLayout) rootView, ivEffect, ivLight, ivOption, ivPower,
          ivType, tvCh, tvDim, tvName, vColor, vDim, vPower, vType);
    }
    // id holds the failed lookup's id, which is turned into a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
