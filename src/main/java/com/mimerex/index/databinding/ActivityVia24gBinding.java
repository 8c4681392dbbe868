/*
 * Binds the activity_via24g layout: a Button, the NaviView and a RecyclerView under a
 * ConstraintLayout root. inflate builds the tree, and bind checks it. bind returns a binding with
 * all three views or throws with the missing id's name. The fields never change after
 * construction.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NaviView;
import com.mimerex.index.R;

/**
 * Binding for the activity_via24g layout; all 3 child views are required.
 */
public final class ActivityVia24gBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final RecyclerView rv;

  private ActivityVia24gBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDone,
      @NonNull NaviView navi, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.navi = navi;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVia24gBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the root without a parent and without attaching it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVia24gBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so the result is the layout root that bind expects. Attaching follows and
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_via24g, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in field order; the first missing one ends the search with its id left
   * in id.
   */
  @NonNull
  public static ActivityVia24gBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up in the order btn_done, navi, rv. If navi and rv are both missing, the error
      // names navi.
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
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

      // The root must be a ConstraintLayout, both for this cast and for getRoot's return type.
      return new ActivityVia24gBinding((ConstraintLayout) rootView, btnDone, navi, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException with the id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
