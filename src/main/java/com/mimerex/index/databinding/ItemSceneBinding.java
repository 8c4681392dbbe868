/*
 * Binds the item_scene layout: one ImageView and nine TextViews under a ConstraintLayout root,
 * kept as final fields for quick access. Both inflate overloads end in bind, which resolves the
 * ten children in a fixed order and constructs the binding only when every lookup succeeds. The
 * first child not found stops the search, and its resource name goes into a NullPointerException,
 * so any binding that is returned has all ten views.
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

import com.mimerex.index.R;

public final class ItemSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivOption;

  @NonNull
  public final TextView tvCreate;

  @NonNull
  public final TextView tvCreateTitle;

  @NonNull
  public final TextView tvGroupTip;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvNumTitle;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvSceneName;

  @NonNull
  public final TextView tvUpdate;

  @NonNull
  public final TextView tvUpdateTitle;

  /**
   * Private so the only way in is bind; it stores the views as given and does no checking of its
   * own.
   */
  private ItemSceneBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivOption,
      @NonNull TextView tvCreate, @NonNull TextView tvCreateTitle, @NonNull TextView tvGroupTip,
      @NonNull TextView tvNum, @NonNull TextView tvNumTitle, @NonNull TextView tvRemark,
      @NonNull TextView tvSceneName, @NonNull TextView tvUpdate, @NonNull TextView tvUpdateTitle) {
    this.rootView = rootView;
    this.ivOption = ivOption;
    this.tvCreate = tvCreate;
    this.tvCreateTitle = tvCreateTitle;
    this.tvGroupTip = tvGroupTip;
    this.tvNum = tvNum;
    this.tvNumTitle = tvNumTitle;
    this.tvRemark = tvRemark;
    this.tvSceneName = tvSceneName;
    this.tvUpdate = tvUpdate;
    this.tvUpdateTitle = tvUpdateTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no layout params from a parent; attach it yourself, or use the
    // three-argument form with a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachment happens below so root stays the layout's
    // own root, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSceneBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error below.
    int id;
    // Lookups stop at the first failure, so children after a missing one are never searched.
    missingId: {
      id = R.id.iv_option;
      ImageView ivOption = ViewBindings.findChildViewById(rootView, id);
      if (ivOption == null) {
        break missingId;
      }

      id = R.id.tv_create;
      TextView tvCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreate == null) {
        break missingId;
      }

      id = R.id.tv_create_title;
      TextView tvCreateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateTitle == null) {
        break missingId;
      }

      id = R.id.tv_group_tip;
      TextView tvGroupTip = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTip == null) {
        break missingId;
      }

      // For example, if tv_num is absent, the first four lookups pass, the block is left with id
      // equal to R.id.tv_num, and later children such as tv_remark are never looked up.
      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_num_title;
      TextView tvNumTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNumTitle == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_scene_name;
      TextView tvSceneName = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneName == null) {
        break missingId;
      }

      id = R.id.tv_update;
      TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      id = R.id.tv_update_title;
      TextView tvUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTitle == null) {
        break missingId;
      }

      // Argument order must follow the constructor's; nine of these are TextViews, so swapping two
      // would still compile and would bind the wrong views.
      return new ItemSceneBinding((ConstraintLayout) rootView, ivOption, tvCreate, tvCreateTitle,
          tvGroupTip, tvNum, tvNumTitle, tvRemark, tvSceneName, tvUpdate, tvUpdateTitle);
    }
    // The message names the missing id in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
