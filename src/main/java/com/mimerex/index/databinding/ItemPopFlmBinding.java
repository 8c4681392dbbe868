/*
 * Binds the item_pop_flm layout, giving typed access to an icon ImageView, a mode TextView and a
 * vSelect View under a ConstraintLayout root. The inflate overloads feed the new root to bind,
 * which finds iv_flm_icon, tv_mode and v_select in that order and throws a NullPointerException
 * naming the first id that is missing. Its structure matches ItemPopSlmBinding except for the
 * layout and the icon id.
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

public final class ItemPopFlmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivFlmIcon;

  @NonNull
  public final TextView tvMode;

  @NonNull
  public final View vSelect;

  private ItemPopFlmBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivFlmIcon,
      @NonNull TextView tvMode, @NonNull View vSelect) {
    this.rootView = rootView;
    this.ivFlmIcon = ivFlmIcon;
    this.tvMode = tvMode;
    this.vSelect = vSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopFlmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopFlmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; attaching happens below, so the returned root is
    // always the layout's own root view.
    View root = inflater.inflate(R.layout.item_pop_flm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopFlmBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error below.
    int id;
    // One throw site serves all three checks; the block cannot end normally, because its last
    // statement returns.
    missingId: {
      id = R.id.iv_flm_icon;
      ImageView ivFlmIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFlmIcon == null) {
        break missingId;
      }

      id = R.id.tv_mode;
      TextView tvMode = ViewBindings.findChildViewById(rootView, id);
      if (tvMode == null) {
        break missingId;
      }

      id = R.id.v_select;
      View vSelect = ViewBindings.findChildViewById(rootView, id);
      if (vSelect == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast needs the layout root to be a
      // ConstraintLayout.
      return new ItemPopFlmBinding((ConstraintLayout) rootView, ivFlmIcon, tvMode, vSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
