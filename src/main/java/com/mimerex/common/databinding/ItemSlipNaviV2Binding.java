/*
 * Binds the item_slip_navi_v2 layout, exposing iv_left and tv_menu as an ImageView and a TextView
 * alongside the ConstraintLayout root. Either inflate overload ends in bind, which looks both up
 * in order and throws, naming the first absent id, if either is missing.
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

public final class ItemSlipNaviV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final TextView tvMenu;

  /**
   * Private; bind passes views it has already confirmed are non-null.
   */
  private ItemSlipNaviV2Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLeft,
      @NonNull TextView tvMenu) {
    this.rootView = rootView;
    this.ivLeft = ivLeft;
    this.tvMenu = tvMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSlipNaviV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSlipNaviV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, since that would return the parent instead of the item root
    // that bind needs.
    View root = inflater.inflate(R.layout.item_slip_navi_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSlipNaviV2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A null lookup breaks out with id naming that view, so a binding is built only when both
    // views were found.
    missingId: {
      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.tv_menu;
      TextView tvMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvMenu == null) {
        break missingId;
      }

      return new ItemSlipNaviV2Binding((ConstraintLayout) rootView, ivLeft, tvMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A layout mismatch surfaces as a NullPointerException carrying the name from getResourceName,
    // which itself throws Resources.NotFoundException for an unknown id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
