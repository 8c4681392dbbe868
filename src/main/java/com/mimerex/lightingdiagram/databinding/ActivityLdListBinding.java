/*
 * Inflates or wraps the activity_ld_list layout and keeps typed references to its DrawerLayout
 * root and eight child views. Both inflate overloads build the view tree and pass it to bind,
 * which looks up each required child by id in a fixed order. Only when every lookup succeeds does
 * bind call the private constructor, so a returned binding never has a null field. The root is
 * exposed twice, through getRoot and through dl.
 */
package com.mimerex.lightingdiagram.databinding;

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
import com.mimerex.lightingdiagram.R;

public final class ActivityLdListBinding implements ViewBinding {
  @NonNull
  private final androidx.drawerlayout.widget.DrawerLayout rootView;

  /**
   * Not a separate child view: bind passes the same cast root for both rootView and dl, so dl and
   * getRoot return one object.
   */
  @NonNull
  public final androidx.drawerlayout.widget.DrawerLayout dl;

  /**
   * A ConstraintLayout Group, whose visibility setting is applied to all the views it references
   * together.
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

  private ActivityLdListBinding(@NonNull androidx.drawerlayout.widget.DrawerLayout rootView,
      @NonNull androidx.drawerlayout.widget.DrawerLayout dl, @NonNull Group gEmpty,
      @NonNull ImageView ivCreate, @NonNull ImageView ivEmpty, @NonNull NaviView navi,
      @NonNull RecyclerView rv, @NonNull SlideDrawerView sdl, @NonNull TextView tvCreate,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.dl = dl;
    this.gEmpty = gEmpty;
    this.ivCreate = ivCreate;
    this.ivEmpty = ivEmpty;
    this.navi = navi;
    this.rv = rv;
    this.sdl = sdl;
    this.tvCreate = tvCreate;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public androidx.drawerlayout.widget.DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLdListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLdListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to produce layout params for the root, since attaching is always
    // false here and done by addView below; when attachToParent is true the parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_ld_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLdListBinding bind(@NonNull View rootView) {
    // The root is cast, not searched for, because findChildViewById looks only below the root; a
    // root that is not a DrawerLayout throws ClassCastException here, before any child lookup.
    androidx.drawerlayout.widget.DrawerLayout dl = (androidx.drawerlayout.widget.DrawerLayout) rootView;

    int id;
    // Each step sets id before searching, so a break leaves id naming the first missing view: with
    // g_empty found but iv_create absent, id is R.id.iv_create and the later lookups never run.
    missingId: {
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

      return new ActivityLdListBinding((androidx.drawerlayout.widget.DrawerLayout) rootView, dl,
          gEmpty, ivCreate, ivEmpty, navi, rv, sdl, tvCreate, tvEmpty);
    }
    // Turns the integer id into its full resource name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
