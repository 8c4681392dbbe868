/*
 * Holds typed references to the views of the activity_scene_group layout, whose root is a
 * DrawerLayout. inflate builds the view tree and hands its root to bind, which finds each required
 * child by id. bind either returns a binding holding all of them or throws with the name of the
 * first id it could not find. Every field is set once in the constructor and is never null in a
 * returned binding.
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

/**
 * Binding for the activity_scene_group layout; the root is a DrawerLayout and is also bound as dl;
 * all eight child views are required.
 */
public final class ActivitySceneGroupBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * This is the same object as rootView: bind passes the root in twice, so dl and getRoot() are
   * one DrawerLayout.
   */
  @NonNull
  public final DrawerLayout dl;

  /**
   * A ConstraintLayout Group, whose visibility is applied to all the views it references at once.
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

  private ActivitySceneGroupBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout dl,
      @NonNull Group gEmpty, @NonNull ImageView ivCreate, @NonNull ImageView ivEmpty,
      @NonNull NaviView navi, @NonNull RecyclerView rv, @NonNull SlideDrawerView sdl,
      @NonNull TextView tvCreate, @NonNull TextView tvEmpty) {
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
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySceneGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent, so the root is not attached anywhere and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySceneGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, because inflating with true would return the parent
    // rather than the layout's root, and bind needs the root. Attaching is done just below
    // instead.
    View root = inflater.inflate(R.layout.activity_scene_group, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in field order; the first missing one ends the search with its id left
   * in id.
   */
  @NonNull
  public static ActivitySceneGroupBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that the code after the block can still read
    // the id that failed.
    int id;
    missingId: {
      // The root view itself must be a DrawerLayout, or this cast throws ClassCastException before
      // any child lookup.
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

      return new ActivitySceneGroupBinding((DrawerLayout) rootView, dl, gEmpty, ivCreate, ivEmpty,
          navi, rv, sdl, tvCreate, tvEmpty);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message names
    // the view as the layout does rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException; a binding with a null field is never
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
