/*
 * Binds the activity_device_preset_edit layout, whose root is a ConstraintLayout, to typed fields
 * for its child views. inflate builds the tree and passes the root to bind. bind casts the root,
 * then finds eleven children by id and hands them, with the root, to the private constructor. A
 * missing child stops the lookups and makes bind throw with the first missing id's name, so a
 * constructed binding always has every field set.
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
import com.mimerex.index.widget.ModeTabView;

public final class ActivityDevicePresetEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dl;

  @NonNull
  public final ImageView ivFlm;

  @NonNull
  public final ImageView ivNaviLeft;

  @NonNull
  public final ImageView ivSlm;

  @NonNull
  public final ModeTabView mtv;

  @NonNull
  public final NanRecyclerView rv;

  @NonNull
  public final TextView tvFlm;

  @NonNull
  public final TextView tvNaviRight;

  @NonNull
  public final TextView tvNaviTitle;

  @NonNull
  public final TextView tvSlm;

  @NonNull
  public final View vFlm;

  @NonNull
  public final View vSlm;

  private ActivityDevicePresetEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dl, @NonNull ImageView ivFlm, @NonNull ImageView ivNaviLeft,
      @NonNull ImageView ivSlm, @NonNull ModeTabView mtv, @NonNull NanRecyclerView rv,
      @NonNull TextView tvFlm, @NonNull TextView tvNaviRight, @NonNull TextView tvNaviTitle,
      @NonNull TextView tvSlm, @NonNull View vFlm, @NonNull View vSlm) {
    this.rootView = rootView;
    this.dl = dl;
    this.ivFlm = ivFlm;
    this.ivNaviLeft = ivNaviLeft;
    this.ivSlm = ivSlm;
    this.mtv = mtv;
    this.rv = rv;
    this.tvFlm = tvFlm;
    this.tvNaviRight = tvNaviRight;
    this.tvNaviTitle = tvNaviTitle;
    this.tvSlm = tvSlm;
    this.vFlm = vFlm;
    this.vSlm = vSlm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDevicePresetEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevicePresetEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so the returned view is the layout root and
    // not the parent. The parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_device_preset_edit, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevicePresetEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException at once, before any id is checked.
      ConstraintLayout dl = (ConstraintLayout) rootView;

      // Every lookup records its id before searching, so a break leaves the first missing one in
      // id. If iv_flm and v_slm were both absent, iv_flm is reported.
      id = R.id.iv_flm;
      ImageView ivFlm = ViewBindings.findChildViewById(rootView, id);
      if (ivFlm == null) {
        break missingId;
      }

      id = R.id.iv_navi_left;
      ImageView ivNaviLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivNaviLeft == null) {
        break missingId;
      }

      id = R.id.iv_slm;
      ImageView ivSlm = ViewBindings.findChildViewById(rootView, id);
      if (ivSlm == null) {
        break missingId;
      }

      id = R.id.mtv;
      ModeTabView mtv = ViewBindings.findChildViewById(rootView, id);
      if (mtv == null) {
        break missingId;
      }

      id = R.id.rv;
      NanRecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tv_flm;
      TextView tvFlm = ViewBindings.findChildViewById(rootView, id);
      if (tvFlm == null) {
        break missingId;
      }

      id = R.id.tv_navi_right;
      TextView tvNaviRight = ViewBindings.findChildViewById(rootView, id);
      if (tvNaviRight == null) {
        break missingId;
      }

      id = R.id.tv_navi_title;
      TextView tvNaviTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNaviTitle == null) {
        break missingId;
      }

      id = R.id.tv_slm;
      TextView tvSlm = ViewBindings.findChildViewById(rootView, id);
      if (tvSlm == null) {
        break missingId;
      }

      id = R.id.v_flm;
      View vFlm = ViewBindings.findChildViewById(rootView, id);
      if (vFlm == null) {
        break missingId;
      }

      id = R.id.v_slm;
      View vSlm = ViewBindings.findChildViewById(rootView, id);
      if (vSlm == null) {
        break missingId;
      }

      // Re-casts the same root already cast into dl, so this cannot fail, and rootView and dl end
      // up as one object.
      return new ActivityDevicePresetEditBinding((ConstraintLayout) rootView, dl, ivFlm, ivNaviLeft,
          ivSlm, mtv, rv, tvFlm, tvNaviRight, tvNaviTitle, tvSlm, vFlm, vSlm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so callers never see a null view field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
