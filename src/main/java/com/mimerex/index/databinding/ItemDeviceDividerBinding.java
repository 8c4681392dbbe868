/*
 * Inflates or wraps the item_device_divider layout and exposes three required children, tvDesc, v1
 * and v2, as final fields. inflate produces the layout root without attaching it during inflation
 * and passes it to bind. bind resolves the ids in that order and throws, naming the first id that
 * is missing, before building the object.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.index.R;

public final class ItemDeviceDividerBinding implements ViewBinding {
  /**
   * The private ConstraintLayout root, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final View v1;

  @NonNull
  public final View v2;

  private ItemDeviceDividerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvDesc,
      @NonNull View v1, @NonNull View v2) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.v1 = v1;
    this.v2 = v2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceDividerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so nothing is attached and the root gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflation so the returned view is the layout root, which bind
    // requires.
    View root = inflater.inflate(R.layout.item_device_divider, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceDividerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order tvDesc, v1, v2 and stop at the first null. If tvDesc is found but
    // v1 is not, v2 is never searched and the message names v1.
    missingId: {
      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.v1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.v2;
      View v2 = ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout or the cast throws.
      return new ItemDeviceDividerBinding((ConstraintLayout) rootView, tvDesc, v1, v2);
    }
    // Reached only after a break, with id holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
