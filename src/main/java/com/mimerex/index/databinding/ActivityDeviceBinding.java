/*
 * Binds the activity_device layout, whose root is a DrawerLayout, to typed fields for its child
 * views. inflate builds the tree and hands the root to bind. bind casts the root, then finds
 * eleven children by id in a fixed order and passes all of them to the private constructor. If any
 * child is absent, bind throws with the name of the first missing id, so a constructed binding has
 * no null fields.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NaviView;
import com.mimerex.common.widget.SlideDrawerView;
import com.mimerex.index.R;

public final class ActivityDeviceBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout dl;

  @NonNull
  public final Group gEmpty;

  @NonNull
  public final ImageView ivCreate;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final RecyclerView rvPreset;

  @NonNull
  public final SlideDrawerView sdl;

  @NonNull
  public final TextView tvCreate;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final View vPreset;

  @NonNull
  public final View vPresetCreate;

  private ActivityDeviceBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout dl,
      @NonNull Group gEmpty, @NonNull ImageView ivCreate, @NonNull ImageView ivEmpty,
      @NonNull NaviView navi, @NonNull RecyclerView rv, @NonNull RecyclerView rvPreset,
      @NonNull SlideDrawerView sdl, @NonNull TextView tvCreate, @NonNull TextView tvEmpty,
      @NonNull View vPreset, @NonNull View vPresetCreate) {
    this.rootView = rootView;
    this.dl = dl;
    this.gEmpty = gEmpty;
    this.ivCreate = ivCreate;
    this.ivEmpty = ivEmpty;
    this.navi = navi;
    this.rv = rv;
    this.rvPreset = rvPreset;
    this.sdl = sdl;
    this.tvCreate = tvCreate;
    this.tvEmpty = tvEmpty;
    this.vPreset = vPreset;
    this.vPresetCreate = vPresetCreate;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout's DrawerLayout root rather
    // than the parent. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_device, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The cast comes before any lookup. A root that is not a DrawerLayout therefore throws
      // ClassCastException at once, even if every child id is present.
      DrawerLayout dl = (DrawerLayout) rootView;

      // Each failed lookup breaks out with id still holding its value, so the error names the
      // first missing view in this order. For example, if g_empty and v_preset were both absent,
      // g_empty is reported.
      id = R.id.g_empty;
      Group gEmpty = ViewBindings.findChildViewById(rootView, id);
      if (gEmpty == null) {
        break missingId;
      }

      id = R.id.iv_create;
      ImageView ivCreate = ViewBindings.findChildViewById(rootView, id);
      if (ivCreate == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.navi;
      NaviView navi = ViewBindings.findChildViewById(rootView, id);
      if (navi == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.rv_preset;
      RecyclerView rvPreset = ViewBindings.findChildViewById(rootView, id);
      if (rvPreset == null) {
        break missingId;
      }

      id = R.id.sdl;
      SlideDrawerView sdl = ViewBindings.findChildViewById(rootView, id);
      if (sdl == null) {
        break missingId;
      }

      id = R.id.tv_create;
      TextView tvCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreate == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.v_preset;
      View vPreset = ViewBindings.findChildViewById(rootView, id);
      if (vPreset == null) {
        break missingId;
      }

      id = R.id.v_preset_create;
      View vPresetCreate = ViewBindings.findChildViewById(rootView, id);
      if (vPresetCreate == null) {
        break missingId;
      }

      // The second cast is of the same root that was already cast, so it cannot fail here, and the
      // first two constructor arguments are one object.
      return new ActivityDeviceBinding((DrawerLayout) rootView, dl, gEmpty, ivCreate, ivEmpty, navi,
          rv, rvPreset, sdl, tvCreate, tvEmpty, vPreset, vPresetCreate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, which keeps every field non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
