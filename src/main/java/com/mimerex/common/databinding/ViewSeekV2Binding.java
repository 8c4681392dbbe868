/*
 * Wraps the view_seek_v2 layout, exposing its eight required views, including v_disable, as public
 * final fields. Inflation goes through the inflate overloads, which hand the new root to bind.
 * bind finds each view by ID and creates the binding only if all are present; otherwise it throws,
 * naming the first missing ID.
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

public final class ViewSeekV2Binding implements ViewBinding {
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
  public final TextView tvValue;

  @NonNull
  public final View vDisable;

  private ViewSeekV2Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAdd,
      @NonNull ImageView ivE, @NonNull ImageView ivS, @NonNull ImageView ivSub,
      @NonNull SeekBar seek, @NonNull TextView tvTitle, @NonNull TextView tvValue,
      @NonNull View vDisable) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivE = ivE;
    this.ivS = ivS;
    this.ivSub = ivSub;
    this.seek = seek;
    this.tvTitle = tvTitle;
    this.tvValue = tvValue;
    this.vDisable = vDisable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSeekV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root is returned detached and without container-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSeekV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root rather than parent; any
    // attaching happens on the next lines.
    View root = inflater.inflate(R.layout.view_seek_v2, parent, false);
    // attachToParent true with a null parent fails at addView, so both must be given together.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSeekV2Binding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Exits on the first absent view with its ID still in id. For example, if all views up to
    // tv_value are found but v_disable is not, the exception names v_disable.
    missingId: {
      id = R.id.iv_add;
      // The search covers rootView's children and their descendants, not rootView itself, and
      // signals a miss by returning null.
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

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.v_disable;
      View vDisable = ViewBindings.findChildViewById(rootView, id);
      if (vDisable == null) {
        break missingId;
      }

      // Runs only when all eight views exist; the cast requires rootView to be a ConstraintLayout.
      return new ViewSeekV2Binding((ConstraintLayout) rootView, ivAdd, ivE, ivS, ivSub, seek,
          tvTitle, tvValue, vDisable);
    }
    // Builds the error text from the resource name of the ID left in id, not from the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
