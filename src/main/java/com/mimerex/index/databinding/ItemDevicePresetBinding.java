/*
 * Binds the item_device_preset layout's option icon, two text views and a View to typed fields.
 * inflate creates the layout, and bind checks that each of the four child IDs resolves before
 * building the instance. A missing child ends in a NullPointerException that names its ID.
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

public final class ItemDevicePresetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivOption;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvParams;

  @NonNull
  public final View vSelect;

  private ItemDevicePresetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivOption,
      @NonNull TextView tvName, @NonNull TextView tvParams, @NonNull View vSelect) {
    this.rootView = rootView;
    this.ivOption = ivOption;
    this.tvName = tvName;
    this.tvParams = tvParams;
    this.vSelect = vSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDevicePresetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container LayoutParams and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDevicePresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not parent. Attaching happens
    // by addView only when requested, and then parent cannot be null.
    View root = inflater.inflate(R.layout.item_device_preset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDevicePresetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID being searched, so breaking out leaves it pointing at the first
    // missing view. Example: if iv_option and tv_name exist but tv_params does not, id ends as
    // R.id.tv_params and v_select is skipped.
    missingId: {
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

      id = R.id.tv_params;
      TextView tvParams = ViewBindings.findChildViewById(rootView, id);
      if (tvParams == null) {
        break missingId;
      }

      id = R.id.v_select;
      View vSelect = ViewBindings.findChildViewById(rootView, id);
      if (vSelect == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other root type fails this cast.
      return new ItemDevicePresetBinding((ConstraintLayout) rootView, ivOption, tvName, tvParams,
          vSelect);
    }
    // Runs only after a break, building the message from the name of the ID left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
