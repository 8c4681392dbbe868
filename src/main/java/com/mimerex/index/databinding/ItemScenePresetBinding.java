/*
 * Inflates or wraps the preset scene item with its option icon, name text and a vSelect view.
 * inflate creates the tree and passes it to bind. bind requires all three IDs, looked up in order,
 * and a ConstraintLayout root before it builds the instance.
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

public final class ItemScenePresetBinding implements ViewBinding {
  /**
   * The root view, handed out as a ConstraintLayout through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivOption;

  @NonNull
  public final TextView tvName;

  /**
   * Looked up as a plain View, so any view type carrying v_select fits this field.
   */
  @NonNull
  public final View vSelect;

  private ItemScenePresetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivOption,
      @NonNull TextView tvName, @NonNull View vSelect) {
    this.rootView = rootView;
    this.ivOption = ivOption;
    this.tvName = tvName;
    this.vSelect = vSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScenePresetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScenePresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params; adding to it happens in the next step and only
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_scene_preset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScenePresetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run iv_option, tv_name, v_select, and id follows along so a break leaves the
      // failing ID in it.
      id = R.id.iv_option;
      ImageView ivOption = ViewBindings.findChildViewById(rootView, id);
      if (ivOption == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_select;
      View vSelect = ViewBindings.findChildViewById(rootView, id);
      if (vSelect == null) {
        break missingId;
      }

      return new ItemScenePresetBinding((ConstraintLayout) rootView, ivOption, tvName, vSelect);
    }
    // If both tv_name and v_select are missing, only tv_name is named, because the break happens
    // at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
