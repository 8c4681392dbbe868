/*
 * Holds the five required views of the activity_transmitter layout under its ConstraintLayout
 * root: a Group, an ImageView, the NaviView, a RecyclerView and a TextView. inflate and bind work
 * as a pair. The first makes the view tree, and the second checks it, either returning a fully
 * filled binding or throwing with the name of the first id it lacked. A returned binding never
 * changes.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NaviView;
import com.mimerex.index.R;

/**
 * Binding for the activity_transmitter layout; all 5 child views are required.
 */
public final class ActivityTransmitterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group: setting its visibility sets the visibility of every view it
   * references.
   */
  @NonNull
  public final Group gEmpty;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvEmpty;

  private ActivityTransmitterBinding(@NonNull ConstraintLayout rootView, @NonNull Group gEmpty,
      @NonNull ImageView ivEmpty, @NonNull NaviView navi, @NonNull RecyclerView rv,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.gEmpty = gEmpty;
    this.ivEmpty = ivEmpty;
    this.navi = navi;
    this.rv = rv;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransmitterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransmitterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the return value the layout root, where true would return parent. The
    // addView below does the attaching instead.
    View root = inflater.inflate(R.layout.activity_transmitter, parent, false);
    if (attachToParent) {
      // Precondition: a true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in field order; the first missing one ends the search with its id left
   * in id.
   */
  @NonNull
  public static ActivityTransmitterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order g_empty, iv_empty, navi, rv, tv_empty. With g_empty and rv both
      // absent, only g_empty is reported.
      id = R.id.g_empty;
      Group gEmpty = ViewBindings.findChildViewById(rootView, id);
      if (gEmpty == null) {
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

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout fails here with ClassCastException.
      return new ActivityTransmitterBinding((ConstraintLayout) rootView, gEmpty, ivEmpty, navi, rv,
          tvEmpty);
    }
    // getResourceName maps the failed id back to its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
