/*
 * Binds the R.layout.activity_scene layout, whose top view is a DrawerLayout, to typed final
 * fields. inflate inflates the layout unattached and passes its top view to bind. bind searches
 * for each required child by id in a fixed order and throws, naming the first id it cannot find;
 * otherwise it builds the binding through the private constructor.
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
import androidx.constraintlayout.widget.Group;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NaviView;
import com.mimerex.common.widget.SlideDrawerView;
import com.mimerex.index.R;

public final class ActivitySceneBinding implements ViewBinding {
  /**
   * Top view of the layout; bind stores this same DrawerLayout in dl as well.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ConstraintLayout clPermission;

  @NonNull
  public final DrawerLayout dl;

  /**
   * A ConstraintLayout Group: visibility set on it applies to every view it refers to by id.
   */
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
  public final SlideDrawerView sdl;

  @NonNull
  public final TextView tvCreate;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvPermissionContent;

  @NonNull
  public final TextView tvPermissionTitle;

  /**
   * Only bind calls this. Arguments match by position, and several share a type (four TextViews,
   * two ImageViews), so swapping two of them compiles but wires the wrong view.
   */
  private ActivitySceneBinding(@NonNull DrawerLayout rootView,
      @NonNull ConstraintLayout clPermission, @NonNull DrawerLayout dl, @NonNull Group gEmpty,
      @NonNull ImageView ivCreate, @NonNull ImageView ivEmpty, @NonNull NaviView navi,
      @NonNull RecyclerView rv, @NonNull SlideDrawerView sdl, @NonNull TextView tvCreate,
      @NonNull TextView tvEmpty, @NonNull TextView tvPermissionContent,
      @NonNull TextView tvPermissionTitle) {
    this.rootView = rootView;
    this.clPermission = clPermission;
    this.dl = dl;
    this.gEmpty = gEmpty;
    this.ivCreate = ivCreate;
    this.ivEmpty = ivEmpty;
    this.navi = navi;
    this.rv = rv;
    this.sdl = sdl;
    this.tvCreate = tvCreate;
    this.tvEmpty = tvEmpty;
    this.tvPermissionContent = tvPermissionContent;
    this.tvPermissionTitle = tvPermissionTitle;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout's top view rather than parent; parent
    // only shapes its layout params, and addView attaches it afterwards.
    View root = inflater.inflate(R.layout.activity_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a DrawerLayout, since it is cast without a check. Any break skips the return
   * and reaches the throw.
   */
  @NonNull
  public static ActivitySceneBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a break reports the first missing view.
    int id;
    missingId: {
      id = R.id.cl_permission;
      ConstraintLayout clPermission = ViewBindings.findChildViewById(rootView, id);
      if (clPermission == null) {
        break missingId;
      }

      // dl is the root itself, so it has no lookup, no null check and leaves id unchanged.
      DrawerLayout dl = (DrawerLayout) rootView;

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

      id = R.id.tv_permission_content;
      TextView tvPermissionContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionContent == null) {
        break missingId;
      }

      id = R.id.tv_permission_title;
      TextView tvPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionTitle == null) {
        break missingId;
      }

      return new ActivitySceneBinding((DrawerLayout) rootView, clPermission, dl, gEmpty, ivCreate,
          ivEmpty, navi, rv, sdl, tvCreate, tvEmpty, tvPermissionContent, tvPermissionTitle);
    }
    // If only sdl were absent, every earlier lookup succeeds, id is R.id.sdl at the break, and the
    // message ends in :id/sdl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
