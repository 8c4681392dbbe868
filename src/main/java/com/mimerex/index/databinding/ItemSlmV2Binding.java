/*
 * Inflates or wraps the SLM mode item with its icon, a mode text and a vSelect view. inflate makes
 * the tree and forwards it to bind. bind resolves the three children by ID in order and throws on
 * the first one it does not find.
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

public final class ItemSlmV2Binding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout, which the cast in bind guarantees.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSlmIcon;

  @NonNull
  public final TextView tvMode;

  /**
   * Plain View type, so v_select may be any view class in the layout.
   */
  @NonNull
  public final View vSelect;

  private ItemSlmV2Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSlmIcon,
      @NonNull TextView tvMode, @NonNull View vSelect) {
    this.rootView = rootView;
    this.ivSlmIcon = ivSlmIcon;
    this.tvMode = tvMode;
    this.vSelect = vSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSlmV2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller attaches getRoot later and no parent-based layout params
    // are set.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSlmV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; attaching happens below only when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_slm_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSlmV2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Checked in order iv_slm_icon, tv_mode, v_select; id is updated first so a break carries
      // the failing ID out of the block.
      id = R.id.iv_slm_icon;
      ImageView ivSlmIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSlmIcon == null) {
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

      return new ItemSlmV2Binding((ConstraintLayout) rootView, ivSlmIcon, tvMode, vSelect);
    }
    // Turns the failing ID into its resource name for the message; with tv_mode missing, the error
    // names tv_mode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
