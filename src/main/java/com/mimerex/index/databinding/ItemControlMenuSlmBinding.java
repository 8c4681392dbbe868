/*
 * Binds the item_control_menu_slm layout. inflate builds the tree, and bind fetches two
 * ImageViews, a NanRecyclerView, a TextView and a plain View by id, then wraps them with the
 * ConstraintLayout root. Any absent id stops binding with a NullPointerException naming that id,
 * so a partial binding is never returned.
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

import com.mimerex.common.widget.NanRecyclerView;
import com.mimerex.index.R;

public final class ItemControlMenuSlmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  /**
   * Looked up under R.id.rvControl, the only camel-case id here, which sorts between iv_right and
   * tv_menu in the lookup order.
   */
  @NonNull
  public final NanRecyclerView rvControl;

  @NonNull
  public final TextView tvMenu;

  @NonNull
  public final View vPopHandle;

  private ItemControlMenuSlmBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLeft,
      @NonNull ImageView ivRight, @NonNull NanRecyclerView rvControl, @NonNull TextView tvMenu,
      @NonNull View vPopHandle) {
    this.rootView = rootView;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.rvControl = rvControl;
    this.tvMenu = tvMenu;
    this.vPopHandle = vPopHandle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlMenuSlmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlMenuSlmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value; when attachToParent is true the
    // root is added to parent afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_control_menu_slm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlMenuSlmBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.rvControl;
      NanRecyclerView rvControl = ViewBindings.findChildViewById(rootView, id);
      if (rvControl == null) {
        break missingId;
      }

      id = R.id.tv_menu;
      TextView tvMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvMenu == null) {
        break missingId;
      }

      id = R.id.v_pop_handle;
      View vPopHandle = ViewBindings.findChildViewById(rootView, id);
      if (vPopHandle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout fails with ClassCastException if the layout's root element is
      // any other type.
      return new ItemControlMenuSlmBinding((ConstraintLayout) rootView, ivLeft, ivRight, rvControl,
          tvMenu, vPopHandle);
    }
    // id names the lookup that returned null, for example iv_right when iv_left was found but
    // iv_right was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
