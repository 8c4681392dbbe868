/*
 * Binds an inflated item_control_color_seek layout, exposing a SingleSeekView from the control
 * package and a plain View alongside the ConstraintLayout root. The inflate overloads inflate the
 * layout and hand its root to bind. bind looks up seekBar, then v_color, and builds the instance
 * only if both exist; otherwise it throws a NullPointerException naming the first absent id.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.control.SingleSeekView;
import com.mimerex.index.R;

public final class ItemControlColorSeekBinding implements ViewBinding {
  /**
   * Returned by getRoot. It comes from a cast in bind, so a root of another type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SingleSeekView seekBar;

  @NonNull
  public final View vColor;

  private ItemControlColorSeekBinding(@NonNull ConstraintLayout rootView,
      @NonNull SingleSeekView seekBar, @NonNull View vColor) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.vColor = vColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlColorSeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlColorSeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value. parent only feeds the inflater layout
    // params.
    View root = inflater.inflate(R.layout.item_control_color_seek, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent for this addView call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlColorSeekBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // This lookup uses the id named seekBar, unlike the snake_case id used for v_color.
      id = R.id.seekBar;
      SingleSeekView seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.v_color;
      View vColor = ViewBindings.findChildViewById(rootView, id);
      if (vColor == null) {
        break missingId;
      }

      return new ItemControlColorSeekBinding((ConstraintLayout) rootView, seekBar, vColor);
    }
    // id holds whichever lookup returned null, e.g. a name ending in :id/v_color when only that
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
