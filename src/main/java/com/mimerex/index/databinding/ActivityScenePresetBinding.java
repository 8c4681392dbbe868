/*
 * inflate builds the activity_scene_preset tree, and bind turns its root into this binding by
 * looking up navi and then rv by id. Either both views are found and the binding is returned, or
 * the throw at the end names the missing id. A partly filled binding is never returned.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NaviView;
import com.mimerex.index.R;

/**
 * Holds the two views of the activity_scene_preset layout: the title bar and the preset list.
 */
public final class ActivityScenePresetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final RecyclerView rv;

  private ActivityScenePresetBinding(@NonNull ConstraintLayout rootView, @NonNull NaviView navi,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.navi = navi;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScenePresetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScenePresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so that inflate returns the layout root itself. Attaching,
    // when asked, follows and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_scene_preset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * navi is looked up before rv, so when both are missing the error names navi.
   */
  @NonNull
  public static ActivityScenePresetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      // rootView must be a ConstraintLayout, since getRoot returns it with that type.
      return new ActivityScenePresetBinding((ConstraintLayout) rootView, navi, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException whose message holds the id's resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
