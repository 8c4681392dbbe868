/*
 * Gives typed access to the views of the view_range_seek layout. Either inflate overload inflates
 * the layout and passes its root to bind. bind looks up each required child by ID in a fixed order
 * and calls the private constructor only after all of them are found. bind also accepts a root
 * inflated elsewhere, and every field is final, so a binding never changes after it is created.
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
import com.mimerex.nancomponent.view.SeekBar;

public final class ViewRangeSeekBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivE;

  @NonNull
  public final ImageView ivFade;

  @NonNull
  public final ImageView ivS;

  @NonNull
  public final ImageView ivSub;

  @NonNull
  public final SeekBar seek;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValueE;

  @NonNull
  public final TextView tvValueS;

  @NonNull
  public final View vLine;

  @NonNull
  public final View vValue;

  private ViewRangeSeekBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAdd,
      @NonNull ImageView ivE, @NonNull ImageView ivFade, @NonNull ImageView ivS,
      @NonNull ImageView ivSub, @NonNull SeekBar seek, @NonNull TextView tvTitle,
      @NonNull TextView tvValueE, @NonNull TextView tvValueS, @NonNull View vLine,
      @NonNull View vValue) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivE = ivE;
    this.ivFade = ivFade;
    this.ivS = ivS;
    this.ivSub = ivSub;
    this.seek = seek;
    this.tvTitle = tvTitle;
    this.tvValueE = tvValueE;
    this.tvValueS = tvValueS;
    this.vLine = vLine;
    this.vValue = vValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRangeSeekBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container, and the
    // caller must add getRoot() to one itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRangeSeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflater only uses parent to build layout params.
    // Passing true would return the parent instead of the layout root, and bind would then search
    // the wrong view.
    View root = inflater.inflate(R.layout.view_range_seek, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRangeSeekBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Stops at the first failed lookup and leaves that view's ID in id. For example, if iv_add and
    // iv_e are found but iv_fade is not, the exception names iv_fade even when later views are
    // also missing.
    missingId: {
      id = R.id.iv_add;
      // findChildViewById searches only below rootView, not rootView itself, and returns null on a
      // miss; each check below depends on that null.
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_e;
      ImageView ivE = ViewBindings.findChildViewById(rootView, id);
      if (ivE == null) {
        break missingId;
      }

      id = R.id.iv_fade;
      ImageView ivFade = ViewBindings.findChildViewById(rootView, id);
      if (ivFade == null) {
        break missingId;
      }

      id = R.id.iv_s;
      ImageView ivS = ViewBindings.findChildViewById(rootView, id);
      if (ivS == null) {
        break missingId;
      }

      id = R.id.iv_sub;
      ImageView ivSub = ViewBindings.findChildViewById(rootView, id);
      if (ivSub == null) {
        break missingId;
      }

      id = R.id.seek;
      SeekBar seek = ViewBindings.findChildViewById(rootView, id);
      if (seek == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_value_e;
      TextView tvValueE = ViewBindings.findChildViewById(rootView, id);
      if (tvValueE == null) {
        break missingId;
      }

      id = R.id.tv_value_s;
      TextView tvValueS = ViewBindings.findChildViewById(rootView, id);
      if (tvValueS == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.v_value;
      View vValue = ViewBindings.findChildViewById(rootView, id);
      if (vValue == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ViewRangeSeekBinding((ConstraintLayout) rootView, ivAdd, ivE, ivFade, ivS, ivSub,
          seek, tvTitle, tvValueE, tvValueS, vLine, vValue);
    }
    // Turns the numeric ID into its package:type/entry resource name so the message shows the
    // layout ID rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing, so callers never receive a binding with an absent
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
