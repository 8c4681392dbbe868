/*
 * Gives typed access to the child views of the item_device_group layout, so callers do not repeat
 * ID lookups. Both inflate overloads create the layout and pass its root to bind. bind looks up
 * all eleven child IDs in a fixed order and builds the instance through the private constructor.
 * bind can also be called on its own for a view that was inflated elsewhere. Every reference is
 * final, so a binding stays tied to the one view tree it was built from.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.DimView;
import com.mimerex.common.widget.VerticalTextView;
import com.mimerex.index.R;

/**
 * Child fields are public and final, so callers read and update the views directly; only the root
 * stays private behind getRoot.
 */
public final class ItemDeviceGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEffect;

  @NonNull
  public final ImageView ivExpand;

  @NonNull
  public final ImageView ivLight;

  @NonNull
  public final ImageView ivOption;

  @NonNull
  public final ImageView ivShrink;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final VerticalTextView tvDim;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View vColor;

  @NonNull
  public final DimView vDim;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private ItemDeviceGroupBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivEffect,
      @NonNull ImageView ivExpand, @NonNull ImageView ivLight, @NonNull ImageView ivOption,
      @NonNull ImageView ivShrink, @NonNull RecyclerView rv, @NonNull TextView tvCount,
      @NonNull VerticalTextView tvDim, @NonNull TextView tvName, @NonNull View vColor,
      @NonNull DimView vDim) {
    this.rootView = rootView;
    this.ivEffect = ivEffect;
    this.ivExpand = ivExpand;
    this.ivLight = ivLight;
    this.ivOption = ivOption;
    this.ivShrink = ivShrink;
    this.rv = rv;
    this.tvCount = tvCount;
    this.tvDim = tvDim;
    this.tvName = tvName;
    this.vColor = vColor;
    this.vDim = vDim;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no LayoutParams from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater uses parent only to build the root's
    // LayoutParams and returns the layout's own root rather than parent. Attaching happens
    // separately below, and parent must be non-null when attachToParent is true or addView throws.
    View root = inflater.inflate(R.layout.item_device_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceGroupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a null result breaks out with id naming
    // exactly that view. Lookups run in field order and stop at the first miss. Example: if
    // iv_effect is found but iv_expand is not, the block exits with id equal to R.id.iv_expand and
    // rv through v_dim are never checked.
    missingId: {
      id = R.id.iv_effect;
      ImageView ivEffect = ViewBindings.findChildViewById(rootView, id);
      if (ivEffect == null) {
        break missingId;
      }

      id = R.id.iv_expand;
      ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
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

      id = R.id.iv_shrink;
      ImageView ivShrink = ViewBindings.findChildViewById(rootView, id);
      if (ivShrink == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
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

      // The cast requires the layout root to be a ConstraintLayout; any other root type fails here
      // with ClassCastException, even after every lookup succeeded.
      return new ItemDeviceGroupBinding((ConstraintLayout) rootView, ivEffect, ivExpand, ivLight,
          ivOption, ivShrink, rv, tvCount, tvDim, tvName, vColor, vDim);
    }
    // Reached only through a break. getResourceName turns the numeric ID into a readable name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
