/*
 * Binds the item_ota_device_divider layout, a ConstraintLayout root with one child view v1.
 * inflate builds the view and calls bind, which returns the binding when v1 is found and throws
 * naming it otherwise.
 */
package com.mimerex.ota.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.ota.R;

public final class ItemOtaDeviceDividerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View v1;

  private ItemOtaDeviceDividerBinding(@NonNull ConstraintLayout rootView, @NonNull View v1) {
    this.rootView = rootView;
    this.v1 = v1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOtaDeviceDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOtaDeviceDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added by hand; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_ota_device_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOtaDeviceDividerBinding bind(@NonNull View rootView) {
    // With a single lookup, a break here can only mean v1 is missing.
    int id;
    missingId: {
      id = R.id.v1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or the cast throws.
      return new ItemOtaDeviceDividerBinding((ConstraintLayout) rootView, v1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
