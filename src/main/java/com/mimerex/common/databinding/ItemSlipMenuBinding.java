/*
 * Binds the item_slip_menu layout to three ImageViews and two TextViews under its ConstraintLayout
 * root. inflate creates the view tree and passes it to bind. bind resolves the children in field
 * order and builds the binding only when all five exist; otherwise it throws with the name of the
 * first missing id.
 */
package com.mimerex.common.databinding;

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

import com.mimerex.common.R;

public final class ItemSlipMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivIconEnd;

  @NonNull
  public final ImageView ivIconRight;

  @NonNull
  public final TextView tvMenu;

  @NonNull
  public final TextView tvMenu2;

  /**
   * Private; bind is the only caller and passes views it has already checked.
   */
  private ItemSlipMenuBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ImageView ivIconEnd, @NonNull ImageView ivIconRight, @NonNull TextView tvMenu,
      @NonNull TextView tvMenu2) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivIconEnd = ivIconEnd;
    this.ivIconRight = ivIconRight;
    this.tvMenu = tvMenu;
    this.tvMenu2 = tvMenu2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSlipMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSlipMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the item root, not the parent, is returned and bound; the parent
    // only provides LayoutParams.
    View root = inflater.inflate(R.layout.item_slip_menu, parent, false);
    // Requires a non-null parent when the flag is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSlipMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Example: if iv_icon, iv_icon_end and iv_icon_right are found but tv_menu is not, id is left
    // at tv_menu and tv_menu2 is never searched.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon_end;
      ImageView ivIconEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivIconEnd == null) {
        break missingId;
      }

      id = R.id.iv_icon_right;
      ImageView ivIconRight = ViewBindings.findChildViewById(rootView, id);
      if (ivIconRight == null) {
        break missingId;
      }

      id = R.id.tv_menu;
      TextView tvMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvMenu == null) {
        break missingId;
      }

      id = R.id.tv_menu2;
      TextView tvMenu2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMenu2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemSlipMenuBinding((ConstraintLayout) rootView, ivIcon, ivIconEnd, ivIconRight,
          tvMenu, tvMenu2);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to the root's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
