/*
 * Gives the activity_fixture layout typed, non-null fields for its title, close button, add-device
 * text and three lists. Both inflate overloads create the tree and hand it to bind. bind builds
 * the instance only after each child lookup succeeds; otherwise it throws a NullPointerException
 * naming the first absent id.
 */
package com.mimerex.lightingdiagram.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.lightingdiagram.R;

/**
 * Binding for R.layout.activity_fixture. The root ConstraintLayout doubles as dl; the six child views are required.
 */
public final class ActivityFixtureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dl;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final RecyclerView rvBrand;

  @NonNull
  public final RecyclerView rvSeries;

  @NonNull
  public final TextView tvAddDevice;

  @NonNull
  public final TextView tvTitle;

  private ActivityFixtureBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout dl, @NonNull ImageView ivClose, @NonNull RecyclerView rv, @NonNull RecyclerView rvBrand, @NonNull RecyclerView rvSeries, @NonNull TextView tvAddDevice, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dl = dl;
    this.ivClose = ivClose;
    this.rv = rv;
    this.rvBrand = rvBrand;
    this.rvSeries = rvSeries;
    this.tvAddDevice = tvAddDevice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFixtureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFixtureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root suitable layout params. The
    // addView that follows needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_fixture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFixtureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any child is searched, so a root of another type fails with a
      // ClassCastException straight away.
      ConstraintLayout dl = (ConstraintLayout) rootView;

      // Checks run in the order iv_close, rv, rv_brand, rv_series, tv_add_device, tv_title. The
      // first one missing in this sequence is the one reported.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.rv_brand;
      RecyclerView rvBrand = ViewBindings.findChildViewById(rootView, id);
      if (rvBrand == null) {
        break missingId;
      }

      id = R.id.rv_series;
      RecyclerView rvSeries = ViewBindings.findChildViewById(rootView, id);
      if (rvSeries == null) {
        break missingId;
      }

      id = R.id.tv_add_device;
      TextView tvAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvAddDevice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityFixtureBinding((ConstraintLayout) rootView, dl, ivClose, rv, rvBrand, rvSeries, tvAddDevice, tvTitle);
    }
    // id still holds the value from the failed lookup, and getResourceName turns it into a
    // readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
