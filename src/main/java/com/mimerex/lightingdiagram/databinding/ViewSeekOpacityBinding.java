/*
 * View binding for the view_seek_opacity layout: inflate turns the layout resource into a view
 * tree and passes it to bind, which finds the seek bar and the two text views by ID and keeps
 * them, with the ConstraintLayout root, in final fields. Callers then use those fields instead of
 * repeated findViewById calls, and getRoot hands back the root for adding to a parent.
 */
package com.mimerex.lightingdiagram.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.lightingdiagram.R;
import com.mimerex.nancomponent.view.SeekBar;

public final class ViewSeekOpacityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView tvOpacity;

  @NonNull
  public final TextView tvOpacityValue;

  private ViewSeekOpacityBinding(@NonNull ConstraintLayout rootView, @NonNull SeekBar seekBar,
      @NonNull TextView tvOpacity, @NonNull TextView tvOpacityValue) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.tvOpacity = tvOpacity;
    this.tvOpacityValue = tvOpacityValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSeekOpacityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSeekOpacityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached so that parent only supplies layout params; attaching
    // is done by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_seek_opacity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSeekOpacityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its ID in id before the lookup, so breaking out of this labeled block
    // leaves id naming the first view not found.
    missingId: {
      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_opacity;
      TextView tvOpacity = ViewBindings.findChildViewById(rootView, id);
      if (tvOpacity == null) {
        break missingId;
      }

      id = R.id.tv_opacity_value;
      TextView tvOpacityValue = ViewBindings.findChildViewById(rootView, id);
      if (tvOpacityValue == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; another root type throws
      // ClassCastException here.
      return new ViewSeekOpacityBinding((ConstraintLayout) rootView, seekBar, tvOpacity,
          tvOpacityValue);
    }
    // The resource name of the missing ID goes into the exception message, so the failure points
    // at the exact view absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
