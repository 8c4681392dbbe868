/*
 * Holds typed references to the eleven required views of the view_range_seek_v2 layout, which
 * includes v_left_space but no iv_fade. The inflate overloads create the layout and pass its root
 * to bind. bind resolves every child by ID in declaration order and constructs the binding only
 * once none is missing. Callers reach the views through the public final fields and the container
 * through getRoot.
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

public final class ViewRangeSeekV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivE;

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
  public final View vLeftSpace;

  @NonNull
  public final View vLine;

  @NonNull
  public final View vValue;

  private ViewRangeSeekV2Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAdd,
      @NonNull ImageView ivE, @NonNull ImageView ivS, @NonNull ImageView ivSub,
      @NonNull SeekBar seek, @NonNull TextView tvTitle, @NonNull TextView tvValueE,
      @NonNull TextView tvValueS, @NonNull View vLeftSpace, @NonNull View vLine,
      @NonNull View vValue) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivE = ivE;
    this.ivS = ivS;
    this.ivSub = ivSub;
    this.seek = seek;
    this.tvTitle = tvTitle;
    this.tvValueE = tvValueE;
    this.tvValueS = tvValueS;
    this.vLeftSpace = vLeftSpace;
    this.vLine = vLine;
    this.vValue = vValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRangeSeekV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so layout params that depend on a container
    // are not applied until the caller adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRangeSeekV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can create matching layout params; attaching
    // happens separately below so that the returned view is always the layout's own root.
    View root = inflater.inflate(R.layout.view_range_seek_v2, parent, false);
    // A true attachToParent with a null parent fails at addView, so the flag needs a real
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRangeSeekV2Binding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Each failed lookup jumps past the return and leaves the current ID in id. For example, if
    // everything up to tv_value_s resolves but v_left_space does not, the message names
    // v_left_space.
    missingId: {
      id = R.id.iv_add;
      // The search covers rootView's descendants but not rootView itself; a miss yields null
      // instead of an exception.
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_e;
      ImageView ivE = ViewBindings.findChildViewById(rootView, id);
      if (ivE == null) {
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

      id = R.id.v_left_space;
      View vLeftSpace = ViewBindings.findChildViewById(rootView, id);
      if (vLeftSpace == null) {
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

      // Runs only when all eleven lookups have succeeded. A root that is not a ConstraintLayout
      // makes this cast throw ClassCastException.
      return new ViewRangeSeekV2Binding((ConstraintLayout) rootView, ivAdd, ivE, ivS, ivSub, seek,
          tvTitle, tvValueE, tvValueS, vLeftSpace, vLine, vValue);
    }
    // Resolves the ID held in id to its full resource name, such as a package:id/name string, for
    // the error text.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a binding, once returned, always has every field
    // set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
