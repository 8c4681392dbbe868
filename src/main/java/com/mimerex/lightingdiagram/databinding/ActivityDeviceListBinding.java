/*
 * Gives the activity_device_list layout typed, non-null fields for its root and six id-bearing
 * children. Either inflate overload creates the view tree and passes it to bind. bind can also
 * wrap a tree inflated elsewhere, as long as its root is a ConstraintLayout. The constructor is
 * private, so bind's checks are the only way to get an instance.
 */
package com.mimerex.lightingdiagram.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.lightingdiagram.R;
import com.mimerex.lightingdiagram.view.LightingDiagramView;

/**
 * Binding for R.layout.activity_device_list: the plot preview, the device list panel and the control fragment container.
 */
public final class ActivityDeviceListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDeviceList;

  @NonNull
  public final FrameLayout frag;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LightingDiagramView preview;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final View vMask;

  private ActivityDeviceListBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clDeviceList, @NonNull FrameLayout frag, @NonNull ImageView ivClose, @NonNull LightingDiagramView preview, @NonNull RecyclerView rv, @NonNull View vMask) {
    this.rootView = rootView;
    this.clDeviceList = clDeviceList;
    this.frag = frag;
    this.ivClose = ivClose;
    this.preview = preview;
    this.rv = rv;
    this.vMask = vMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to inflate only for its layout params. Attaching is left to the addView
    // below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order (cl_device_list, frag, iv_close, preview, rv, v_mask), and id
    // is set before each one. If both frag and rv are absent, the block breaks at frag and the
    // exception names frag.
    missingId: {
      id = R.id.cl_device_list;
      ConstraintLayout clDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (clDeviceList == null) {
        break missingId;
      }

      id = R.id.frag;
      FrameLayout frag = ViewBindings.findChildViewById(rootView, id);
      if (frag == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.preview;
      LightingDiagramView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.v_mask;
      View vMask = ViewBindings.findChildViewById(rootView, id);
      if (vMask == null) {
        break missingId;
      }

      // The root is cast rather than searched for. A tree whose root is not a ConstraintLayout
      // therefore fails here with a ClassCastException, after all six children were found.
      return new ActivityDeviceListBinding((ConstraintLayout) rootView, clDeviceList, frag, ivClose, preview, rv, vMask);
    }
    // getResourceName turns the int id kept from the failed lookup into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
