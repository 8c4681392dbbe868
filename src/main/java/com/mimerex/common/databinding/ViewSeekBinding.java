/*
 * Binds the nine required views of the view_seek layout, including iv_fade and tv_fade, to public
 * final fields. The inflate overloads inflate the layout and then call bind on the resulting root.
 * bind can also be used on an already inflated hierarchy; it either finds every view and builds
 * the binding, or throws for the first one it cannot find.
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

public final class ViewSeekBinding implements ViewBinding {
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
  public final TextView tvFade;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValue;

  private ViewSeekBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAdd,
      @NonNull ImageView ivE, @NonNull ImageView ivFade, @NonNull ImageView ivS,
      @NonNull ImageView ivSub, @NonNull SeekBar seek, @NonNull TextView tvFade,
      @NonNull TextView tvTitle, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivE = ivE;
    this.ivFade = ivFade;
    this.ivS = ivS;
    this.ivSub = ivSub;
    this.seek = seek;
    this.tvFade = tvFade;
    this.tvTitle = tvTitle;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSeekBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the caller is responsible for placing getRoot() into a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the returned view is the layout root that bind expects, while
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.view_seek, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSeekBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Lookups follow a fixed order and break out at the first null. For example, with seek present
    // but tv_fade absent, id holds R.id.tv_fade when the block is left.
    missingId: {
      id = R.id.iv_add;
      // Only views below rootView are searched; a missing ID returns null rather than throwing.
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

      id = R.id.tv_fade;
      TextView tvFade = ViewBindings.findChildViewById(rootView, id);
      if (tvFade == null) {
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

      // Reached only after all nine views are found; rootView must be a ConstraintLayout, or this
      // cast throws ClassCastException.
      return new ViewSeekBinding((ConstraintLayout) rootView, ivAdd, ivE, ivFade, ivS, ivSub, seek,
          tvFade, tvTitle, tvValue);
    }
    // Converts the ID into its package:type/entry name so the exception identifies the missing
    // view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
