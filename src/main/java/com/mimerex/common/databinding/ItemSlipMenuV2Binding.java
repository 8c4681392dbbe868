/*
 * Binds the item_slip_menu_v2 layout to three ImageViews and one menu TextView under its
 * ConstraintLayout root. inflate builds the tree, and bind resolves each child in field order. The
 * binding is constructed only when all four exist; otherwise bind throws with the first missing
 * id's name.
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

public final class ItemSlipMenuV2Binding implements ViewBinding {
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

  /**
   * Only bind calls this, after each view has been found non-null.
   */
  private ItemSlipMenuV2Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ImageView ivIconEnd, @NonNull ImageView ivIconRight, @NonNull TextView tvMenu) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivIconEnd = ivIconEnd;
    this.ivIconRight = ivIconRight;
    this.tvMenu = tvMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSlipMenuV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSlipMenuV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the item root that bind expects; the
    // parent, if any, only shapes LayoutParams.
    View root = inflater.inflate(R.layout.item_slip_menu_v2, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSlipMenuV2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The block exits at the first null lookup with id still naming that view, so later lookups
    // are skipped.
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

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemSlipMenuV2Binding((ConstraintLayout) rootView, ivIcon, ivIconEnd, ivIconRight,
          tvMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
