/*
 * Binds the activity_transmitter_add layout: a ConstraintLayout root holding a nested
 * ConstraintLayout, an ImageView, the NaviView and two TextViews. inflate turns the layout into
 * views and passes the root to bind. bind fetches each child by id and builds the binding only if
 * all five exist; otherwise it throws with the missing id's name. The fields are final and set
 * once.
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

import com.mimerex.common.widget.NaviView;
import com.mimerex.index.R;

/**
 * Binding for the activity_transmitter_add layout; all 5 child views are required.
 */
public final class ActivityTransmitterAddBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout nested inside the root; it is looked up by its own id, separately from
   * rootView.
   */
  @NonNull
  public final ConstraintLayout clBluetooth;

  @NonNull
  public final ImageView ivBluetooth;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final TextView tvBluetooth;

  @NonNull
  public final TextView tvWay;

  /**
   * The constructor only stores the views; every check happens in bind before it is called.
   */
  private ActivityTransmitterAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBluetooth, @NonNull ImageView ivBluetooth, @NonNull NaviView navi,
      @NonNull TextView tvBluetooth, @NonNull TextView tvWay) {
    this.rootView = rootView;
    this.clBluetooth = clBluetooth;
    this.ivBluetooth = ivBluetooth;
    this.navi = navi;
    this.tvBluetooth = tvBluetooth;
    this.tvWay = tvWay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransmitterAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransmitterAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate never attaches the root itself, so root is the layout's top view. A true
    // attachToParent then adds it by hand and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_transmitter_add, parent, false);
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
  public static ActivityTransmitterAddBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order cl_bluetooth, iv_bluetooth, navi, tv_bluetooth, tv_way. If
      // iv_bluetooth and tv_way are both absent, only iv_bluetooth is reported.
      id = R.id.cl_bluetooth;
      ConstraintLayout clBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (clBluetooth == null) {
        break missingId;
      }

      id = R.id.iv_bluetooth;
      ImageView ivBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivBluetooth == null) {
        break missingId;
      }

      id = R.id.navi;
      NaviView navi = ViewBindings.findChildViewById(rootView, id);
      if (navi == null) {
        break missingId;
      }

      id = R.id.tv_bluetooth;
      TextView tvBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetooth == null) {
        break missingId;
      }

      id = R.id.tv_way;
      TextView tvWay = ViewBindings.findChildViewById(rootView, id);
      if (tvWay == null) {
        break missingId;
      }

      // This cast requires the layout's root to be a ConstraintLayout.
      return new ActivityTransmitterAddBinding((ConstraintLayout) rootView, clBluetooth,
          ivBluetooth, navi, tvBluetooth, tvWay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is built from getResourceName, so it shows the id's resource name rather than a
    // number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
