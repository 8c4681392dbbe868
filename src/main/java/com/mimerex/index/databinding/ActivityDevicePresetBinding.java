/*
 * Binds the activity_device_preset layout, a ConstraintLayout root holding three child views, to
 * typed fields. inflate builds the tree and passes its root to bind. bind finds the children by id
 * in field order and constructs the binding only if all three exist. Otherwise it throws
 * NullPointerException naming the first missing id.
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
import androidx.viewpager.widget.ViewPager;

import com.mimerex.common.widget.NaviView;
import com.mimerex.index.R;

public final class ActivityDevicePresetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final RecyclerView rvTab;

  @NonNull
  public final ViewPager vpPreset;

  private ActivityDevicePresetBinding(@NonNull ConstraintLayout rootView, @NonNull NaviView navi,
      @NonNull RecyclerView rvTab, @NonNull ViewPager vpPreset) {
    this.rootView = rootView;
    this.navi = navi;
    this.rvTab = rvTab;
    this.vpPreset = vpPreset;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDevicePresetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevicePresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives the layout root rather than the parent. The
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_device_preset, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevicePresetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A null lookup breaks out with id still set. If both rv_tab and vp_preset were absent, rv_tab
    // would be named.
    missingId: {
      id = R.id.navi;
      NaviView navi = ViewBindings.findChildViewById(rootView, id);
      if (navi == null) {
        break missingId;
      }

      id = R.id.rv_tab;
      RecyclerView rvTab = ViewBindings.findChildViewById(rootView, id);
      if (rvTab == null) {
        break missingId;
      }

      id = R.id.vp_preset;
      ViewPager vpPreset = ViewBindings.findChildViewById(rootView, id);
      if (vpPreset == null) {
        break missingId;
      }

      // The root is cast only after all three lookups, so a root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new ActivityDevicePresetBinding((ConstraintLayout) rootView, navi, rvTab, vpPreset);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
