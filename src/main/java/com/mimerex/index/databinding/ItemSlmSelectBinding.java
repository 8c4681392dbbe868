/*
 * Inflates or wraps the SLM selection item, made of an icon, a label and a vBg view. inflate
 * builds the tree and calls bind. bind looks up the three children by ID in order and throws on
 * the first one missing.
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

public final class ItemSlmSelectBinding implements ViewBinding {
  /**
   * The ConstraintLayout root returned by getRoot; the fields below are views inside it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSlm;

  @NonNull
  public final TextView tvSlm;

  /**
   * Typed as plain View, so the lookup for v_bg succeeds for any view class with that ID.
   */
  @NonNull
  public final View vBg;

  private ItemSlmSelectBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSlm,
      @NonNull TextView tvSlm, @NonNull View vBg) {
    this.rootView = rootView;
    this.ivSlm = ivSlm;
    this.tvSlm = tvSlm;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSlmSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the item with no parent, so no layout params come from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSlmSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forcing false here and calling addView below splits layout-param creation from attaching; a
    // true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_slm_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSlmSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id tracks the current lookup so a null result can break out and still report which ID was
      // missing.
      id = R.id.iv_slm;
      ImageView ivSlm = ViewBindings.findChildViewById(rootView, id);
      if (ivSlm == null) {
        break missingId;
      }

      id = R.id.tv_slm;
      TextView tvSlm = ViewBindings.findChildViewById(rootView, id);
      if (tvSlm == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of item_slm_select is not a
      // ConstraintLayout.
      return new ItemSlmSelectBinding((ConstraintLayout) rootView, ivSlm, tvSlm, vBg);
    }
    // For example, if iv_slm is found but tv_slm is not, this resolves tv_slm's resource name and
    // v_bg is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
