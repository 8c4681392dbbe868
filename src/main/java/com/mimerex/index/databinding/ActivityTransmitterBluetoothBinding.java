/*
 * Binds the activity_transmitter_bluetooth layout, which has no NaviView. Under a ConstraintLayout
 * root it holds its own ImageView and TextView for the title row, a second ImageView, a Button, a
 * RecyclerView and a SweepView. inflate makes the tree, bind collects the six children by id, and
 * the private constructor stores them. A binding therefore exists only when all six were found;
 * otherwise bind throws with the missing id's name.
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

/**
 * Binding for the activity_transmitter_bluetooth layout; all 6 child views are required.
 */
public final class ActivityTransmitterBluetoothBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final ImageView ivNaviLeft;

  @NonNull
  public final ImageView ivRescan;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SweepView sweep;

  @NonNull
  public final TextView tvNaviTitle;

  /**
   * Takes the views in the order bind found them, and is reached only from bind.
   */
  private ActivityTransmitterBluetoothBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDone, @NonNull ImageView ivNaviLeft, @NonNull ImageView ivRescan,
      @NonNull RecyclerView rv, @NonNull SweepView sweep, @NonNull TextView tvNaviTitle) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.ivNaviLeft = ivNaviLeft;
    this.ivRescan = ivRescan;
    this.rv = rv;
    this.sweep = sweep;
    this.tvNaviTitle = tvNaviTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransmitterBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created but placed nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransmitterBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so that inflate returns this layout's root. The addView just below attaches
    // it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_transmitter_bluetooth, parent, false);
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
  public static ActivityTransmitterBluetoothBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the first of six lookups. A layout lacking both btn_done and sweep reports
      // btn_done, because the search stops at the first null.
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.iv_navi_left;
      ImageView ivNaviLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivNaviLeft == null) {
        break missingId;
      }

      id = R.id.iv_rescan;
      ImageView ivRescan = ViewBindings.findChildViewById(rootView, id);
      if (ivRescan == null) {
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

      id = R.id.tv_navi_title;
      TextView tvNaviTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNaviTitle == null) {
        break missingId;
      }

      // Casting the root requires the layout's top view to be a ConstraintLayout.
      return new ActivityTransmitterBluetoothBinding((ConstraintLayout) rootView, btnDone,
          ivNaviLeft, ivRescan, rv, sweep, tvNaviTitle);
    }
    // The failed id is turned into its resource name so that the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
