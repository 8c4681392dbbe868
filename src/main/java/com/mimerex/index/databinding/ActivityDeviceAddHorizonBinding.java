/*
 * Binds the views of the activity_device_add_horizon layout to typed fields, so callers can reach
 * them without their own findViewById calls. Either inflate overload builds the view tree and
 * passes its root to bind. bind looks up the seventeen child views by id in field order and passes
 * them to the private constructor. A binding is only built when every lookup succeeds. Otherwise
 * bind throws, naming the first id it could not find, so no public field of a constructed binding
 * is ever null.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.v2.SweepView;
import com.mimerex.index.R;

public final class ActivityDeviceAddHorizonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnSelect;

  @NonNull
  public final ConstraintLayout cl24g;

  @NonNull
  public final ConstraintLayout clBluetooth;

  @NonNull
  public final ConstraintLayout clDeviceAdd;

  @NonNull
  public final ConstraintLayout clScan;

  @NonNull
  public final ImageView iv24g;

  @NonNull
  public final ImageView ivBluetooth;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivRescan;

  @NonNull
  public final ImageView ivScanClose;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SweepView sweep;

  @NonNull
  public final TextView tv24;

  @NonNull
  public final TextView tvScanTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWay;

  /**
   * Private so that instances come only from bind, which passes a view it actually found under the
   * root for every argument.
   */
  private ActivityDeviceAddHorizonBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDone,
      @NonNull Button btnSelect, @NonNull ConstraintLayout cl24g,
      @NonNull ConstraintLayout clBluetooth, @NonNull ConstraintLayout clDeviceAdd,
      @NonNull ConstraintLayout clScan, @NonNull ImageView iv24g, @NonNull ImageView ivBluetooth,
      @NonNull ImageView ivClose, @NonNull ImageView ivRescan, @NonNull ImageView ivScanClose,
      @NonNull RecyclerView rv, @NonNull SweepView sweep, @NonNull TextView tv24,
      @NonNull TextView tvScanTitle, @NonNull TextView tvTitle, @NonNull TextView tvWay) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnSelect = btnSelect;
    this.cl24g = cl24g;
    this.clBluetooth = clBluetooth;
    this.clDeviceAdd = clDeviceAdd;
    this.clScan = clScan;
    this.iv24g = iv24g;
    this.ivBluetooth = ivBluetooth;
    this.ivClose = ivClose;
    this.ivRescan = ivRescan;
    this.ivScanClose = ivScanClose;
    this.rv = rv;
    this.sweep = sweep;
    this.tv24 = tv24;
    this.tvScanTitle = tvScanTitle;
    this.tvTitle = tvTitle;
    this.tvWay = tvWay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceAddHorizonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceAddHorizonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, LayoutInflater would return the parent instead
    // of the layout's own root, and bind needs the root. The parent is still passed so the root
    // gets layout params generated for that container.
    View root = inflater.inflate(R.layout.activity_device_add_horizon, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceAddHorizonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup stores its id before searching and breaks out of this labelled block on a null
    // result. The code after the block therefore always sees the id of the first view not found:
    // if both btn_done and tv_way were absent, only btn_done is reported.
    missingId: {
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_select;
      Button btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.cl_24g;
      ConstraintLayout cl24g = ViewBindings.findChildViewById(rootView, id);
      if (cl24g == null) {
        break missingId;
      }

      id = R.id.cl_bluetooth;
      ConstraintLayout clBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (clBluetooth == null) {
        break missingId;
      }

      id = R.id.cl_device_add;
      ConstraintLayout clDeviceAdd = ViewBindings.findChildViewById(rootView, id);
      if (clDeviceAdd == null) {
        break missingId;
      }

      id = R.id.cl_scan;
      ConstraintLayout clScan = ViewBindings.findChildViewById(rootView, id);
      if (clScan == null) {
        break missingId;
      }

      id = R.id.iv_24g;
      ImageView iv24g = ViewBindings.findChildViewById(rootView, id);
      if (iv24g == null) {
        break missingId;
      }

      id = R.id.iv_bluetooth;
      ImageView ivBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivBluetooth == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_rescan;
      ImageView ivRescan = ViewBindings.findChildViewById(rootView, id);
      if (ivRescan == null) {
        break missingId;
      }

      id = R.id.iv_scan_close;
      ImageView ivScanClose = ViewBindings.findChildViewById(rootView, id);
      if (ivScanClose == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.sweep;
      SweepView sweep = ViewBindings.findChildViewById(rootView, id);
      if (sweep == null) {
        break missingId;
      }

      id = R.id.tv_24;
      TextView tv24 = ViewBindings.findChildViewById(rootView, id);
      if (tv24 == null) {
        break missingId;
      }

      id = R.id.tv_scan_title;
      TextView tvScanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScanTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_way;
      TextView tvWay = ViewBindings.findChildViewById(rootView, id);
      if (tvWay == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The root cast is not checked earlier,
      // so a root of another type fails here with ClassCastException rather than with the
      // missing-view message.
      return new ActivityDeviceAddHorizonBinding((ConstraintLayout) rootView, btnDone, btnSelect,
          cl24g, clBluetooth, clDeviceAdd, clScan, iv24g, ivBluetooth, ivClose, ivRescan,
          ivScanClose, rv, sweep, tv24, tvScanTitle, tvTitle, tvWay);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the error names
    // the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
